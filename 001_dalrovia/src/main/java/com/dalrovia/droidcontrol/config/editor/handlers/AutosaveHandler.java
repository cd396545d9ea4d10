package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;
import com.dalrovia.droidcontrol.util.FileUtils;

import java.io.File;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutosaveHandler {

	/*
	 * Time of the last autosave in milliseconds, or -1 if none was made yet.
	 */
	private long lastSaveTime = -1;
	
	private Timer timer;
	
	private static final Logger logger = LoggerFactory.getLogger(AutosaveHandler.class);
	
	private ProfileEditorPart editorPart;
	private boolean running;
	
	/*
	 * Singleton instance.
	 */
	private final static AutosaveHandler INSTANCE = new AutosaveHandler();
	
	private AutosaveHandler() {
	}
	
	public static AutosaveHandler getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Every caller goes through start, so the interval is read again on each restart.
	 */
	public synchronized final void restart() {
		if (running) {
			stop();
		}
		start();
	}
	
	public synchronized final void start() {
		// an interval of -1 disables autosaving
		if (DebugFlags.getAutosaveInterval() == -1) {
			logger.info("Autosave disabled");
			return;
		}

		timer = new Timer();
		// The first run is immediate. The extra 50 ms makes each tick land after the interval has
		// fully passed, so the check in saveIfDue succeeds.
		timer.scheduleAtFixedRate(new AutosaveTask(this), 0, DebugFlags.getAutosaveInterval() + 50);
		logger.info("Starting AutosaveHandler with save interval {}", DebugFlags.getAutosaveInterval());
		running = true;
	}
	
	private synchronized void stop() {
		logger.info("Stopping AutosaveHandler");
		// Only reached while running, so the timer is non-null here.
		timer.cancel();
		timer = null;
		running = false;
	}
	
	/*
	 * Autosaves the current profile if the interval has passed since the last autosave, then
	 * cleans up old autosave files.
	 */
	public synchronized final void saveIfDue() {
		if (!running) {
			return;
		}
		
		// Ticks do nothing until an editor with a loaded profile has been set.
		if (editorPart == null || editorPart.getProfile() == null) {
			return;
		}
		// The first tick always saves; later ones save only once more than the interval has
		// passed.
		if (lastSaveTime == -1 || (System.currentTimeMillis() - lastSaveTime) > DebugFlags.getAutosaveInterval()) {
			doSave();
		}
	}
	
	private void doSave() {
		save();
		if (editorPart.getProfile().isFile()) {
			AutosaveFiles.cleanUpAutosaves(getAutosaveDirectory());
		}
	}
	
	/*
	 * Writes an autosave copy of the current profile into its autosave directory.
	 */
	public final void save() {
		// Stamped before the save starts, so a slow asynchronous write does not cause a second
		// save on the next tick.
		lastSaveTime = System.currentTimeMillis();

		// A profile that was never saved (an imported .plist) has no file to put the folder beside.
		if (!editorPart.getProfile().isFile()) {
			return;
		}
		File directory = getAutosaveDirectory();
		// The write is asynchronous, so the cleanup that follows can run before the new file
		// exists.
		editorPart.openFileAsync(directory);
		JavascriptDriverManager.scheduleUpdate();
	}
	
	private File getAutosaveDirectory() {
		ProfileInfo profileInfo = editorPart.getProfile();
		// named after the profile file without its extension
		String parent = profileInfo.getFile().getParent();
		File dir = new File(parent + File.separator
				+ FileUtils.stripExtension(profileInfo.getFile().getName())
				+ "_Autosave");
		if (!dir.exists()) {
			// A failed mkdir is not detected here; the later directory listing fails instead.
			dir.mkdir();
		}
		return dir;
	}
	
	public final void setEditorPart(ProfileEditorPart editorPart) {
		this.editorPart = editorPart;
	}
}
