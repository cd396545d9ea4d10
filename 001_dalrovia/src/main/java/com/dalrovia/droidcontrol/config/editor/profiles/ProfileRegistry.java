/*
 * Keeps track of which profiles are loaded into temporary working directories and which editor
 * parts show them, and runs every load, import and save of those profiles. Loading unpacks or
 * copies a profile into a fresh temp directory, parses it, registers it in profileEntries and then
 * may clean it up and write it back in place. Opening a part gives it a random contributor URI,
 * which is the key from the part to its ProfileInfo. Saves always start from the registered model
 * and working directory: they write profile.a3p, rebuild the resource INDEX and zip the directory,
 * or for .a3p sources write back beside the original.
 */
package com.dalrovia.droidcontrol.config.editor.profiles;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;
import com.dalrovia.droidcontrol.config.parser.ConfigJsonWriter;
import com.dalrovia.droidcontrol.config.parser.iseo.IseoProfileParser;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.res.ResourceScanner;
import com.dalrovia.droidcontrol.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ExcludeFileFilter;
import net.lingala.zip4j.model.ZipParameters;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Creatable
@Singleton
public class ProfileRegistry {
	
	private static final Logger logger = LoggerFactory.getLogger(ProfileRegistry.class);
	
	// Editor parts opened by this registry.
	final Set<MPart> openParts = new HashSet<MPart>();
	
	// Maps the contributor URI of each open editor part to its profile.
	final Map<String, ProfileInfo> profilesByPartUri = new HashMap<String, ProfileInfo>();
	
	// Loaded profiles together with their temporary working directories.
	final Map<ProfileInfo, ProfileAndFile> profileEntries = new HashMap<ProfileInfo, ProfileAndFile>();
	
	@Inject
	private EPartService partService;
	
	/**
	 * Found by its model ID during injection; openPart refuses to run while it is still null.
	 */
	private MPartStack editorPartStack;
	
	/**
	 * Injection calls this once the model is available, so later calls to openPart can add parts
	 * to the editor stack.
	 */
	@Inject
	private void locateEditorPartStack(MApplication application, EModelService modelService) {
		editorPartStack = (MPartStack) modelService.find(
				"com.dalrovia.droidcontrol.config.editor.partstack.editor", application);
	}
	
	@PostConstruct
	private void subscribe(IEventBroker eventBroker) {
		// The wildcard matches changes to the toBeRendered flag of any UI element; filtering to
		// this registry's parts is left to the handler.
		eventBroker.subscribe("org/eclipse/e4/ui/model/ui/UIElement/toBeRendered/*",
			eventHandler);
	}
	
	@PreDestroy
	private void unsubscribe(IEventBroker eventBroker) {
		eventBroker.unsubscribe(eventHandler);
	}
	
	private final EventHandler eventHandler = new PartEventHandler(this);
	

	/**
	 * The key is the random contributor URI given to the part in openPart, so this returns null
	 * for parts this registry did not create or has already forgotten.
	 */
	public final ProfileInfo findProfileByUri(String contributionUri) {
		return profilesByPartUri.get(contributionUri);
	}
	
	public final boolean isOpen(final ProfileInfo profileInfo) {
		MPart part = findPart(profileInfo);
		return part != null;
	}
	
	/**
	 * Precondition: injection has finished; otherwise this throws IllegalStateException rather
	 * than creating a part with nowhere to go. Calling it twice for an equal ProfileInfo activates
	 * the existing part instead of adding a second one.
	 */
	public final void openPart(final ProfileInfo profileInfo) {
		if (partService == null || editorPartStack == null) {
			throw new IllegalStateException("partService or editorPartStack have not been injected!");
		}
		
		// Either reuse open part or create a new one
		MPart part = findPart(profileInfo);
		if (part == null) {
			// A fresh UUID per part ensures that two editors never share a key in
			// profilesByPartUri.
			String contributorUri = UUID.randomUUID().toString();
			part = MBasicFactory.INSTANCE.createPart();
			// With this tag the workbench removes the part from the model when it is hidden,
			// rather than keeping it for reuse.
			part.getTags().add("removeOnHide");
			part.setContributorURI(contributorUri);
			part.setLabel(profileInfo.getShortName());
			part.setTooltip(profileInfo.getToolTip());
			// Every profile editor is backed by the same ProfileEditorPart class; the profile it
			// shows is found later through the contributor URI.
			part.setContributionURI("bundleclass://com.dalrovia.droidcontrol.config.editor/" +
					ProfileEditorPart.class.getName());
			part.setCloseable(true);
			part.setIconURI(Images.getIconPath("famfamfam/building.png"));
			editorPartStack.getChildren().add(part);
			openParts.add(part);
			profilesByPartUri.put(contributorUri, profileInfo);
		}
		
		// Now show it
		partService.showPart(part, PartState.ACTIVATE);
	}
	
	/**
	 * Linear scan over the open parts, matching by ProfileInfo.equals, so equal infos are treated
	 * as the same profile.
	 */
	private MPart findPart(final ProfileInfo profileInfo) {
		for (MPart part : openParts) {
			ProfileInfo check = profilesByPartUri.get(part.getContributorURI());
			if (profileInfo.equals(check)) {
				return part;
			}
		}
		return null;
	}
	
	/**
	 * Deletes every working directory and forgets the loaded models, but leaves openParts and
	 * profilesByPartUri as they are.
	 */
	public final void closeAll() {
		for (ProfileAndFile profileAndFile : profileEntries.values()) {
			deleteProfileDir(profileAndFile);
		}
		profileEntries.clear();
	}
	
	/**
	 * A null entry is ignored, so removePart can pass the result of a map removal straight in. A
	 * failed delete is only logged.
	 */
	private static void deleteProfileDir(final ProfileAndFile profileAndFile) {
		if (profileAndFile == null) {
			return;
		}
		if (!EditorUtils.deleteDirectory(profileAndFile.file)) {
			logger.warn("Error removing profile dir {}", profileAndFile.file);
		}
	}
	
	public final boolean isLoaded(final ProfileInfo profileInfo) {
		return profileEntries.containsKey(profileInfo);
	}
	
	public final Profile getProfileModel(final ProfileInfo profileInfo) {
		ProfileAndFile profileAndFile = profileEntries.get(profileInfo);
		if (profileAndFile == null) {
			return null;
		}
		return profileAndFile.profile;
	}
	
	/**
	 * Each call wraps the same working directory in a new TempFileManager; null means the profile
	 * is not loaded.
	 */
	public final TempFileManager getProfileDirectory(final ProfileInfo profileInfo) {
		ProfileAndFile profileAndFile = profileEntries.get(profileInfo);
		if (profileAndFile == null) {
			return null;
		}
		return new TempFileManager(profileAndFile.file);
	}
	
	/**
	 * Imports a profile from an ISEO profile file and registers it with the registry.
	 */
	public final boolean importProfile(
			final Shell shell, final ProfileInfo profileInfo, final File iseoProfile,
			final Language defaultLanguage) {
		// The parser uses the profile's short name in the default language as its initial
		// localized name.
		try {
			FileInputStream in = new FileInputStream(iseoProfile);
			IseoProfileParser parser = new IseoProfileParser(
					new LocalizedString(defaultLanguage, profileInfo.getShortName()));
			Profile profile = parser.parse(in);
			String warnings = parser.getWarnings().toString();
			if (!warnings.isEmpty()) {
				logger.warn(warnings);
			}
			// Passing no directory makes registerProfile create an empty temp directory, since an
			// imported profile has no bundle to unpack.
			registerProfile(profileInfo, profile, null);
			return true;
		} catch (IOException e) {
			logger.error("Error loading profile", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorLoading,
					Messages.Profiles_MessageErrorLoadingIO);
			return false;
		} catch (ProfileParserException e) {
			logger.error("Error parsing profile", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorLoading,
					String.format(Messages.Profiles_MessageErrorLoadingIseoParser, e.toString()));
			return false;
		}
	}
	
	/**
	 * Synchronized so that two loads cannot both pass the isFileLoaded check and register the same
	 * file twice. Returns false without a dialog when the file is already open, and false after an
	 * error dialog on parse or I/O failure.
	 */
	public final synchronized boolean loadProfile(final Shell shell, final ProfileInfo profileInfo) {
		if (!profileInfo.isA3z() && !profileInfo.isA3p()) {
			throw new IllegalArgumentException();
		}
		
		File sourceFile = profileInfo.getFile();
		
		// Don't have two entires for the same file (e.g. opening same .a3z twice)
		if (isFileLoaded(sourceFile)) {
			logger.debug("Profile {} already loaded.", sourceFile.getAbsolutePath());
			return false;
		}
		
		// Could result in lots of leftover temp directories if the program crashes...
		try {
			// Each load gets its own directory; it is removed only through closeAll or removePart.
			File profileDir = EditorUtils.createTempDirectory();
			
			if (profileInfo.isA3p()) {
				// Copy a3p file and res diretory (if existing)
				EditorUtils.copyFile(sourceFile, new File(profileDir, sourceFile.getName()));
				// An .a3p profile keeps its resources in a sibling "res" directory, which is
				// copied so edits never touch the originals until a save.
				File resourcesSrc = new File(sourceFile.getParentFile(), "res");
				if (resourcesSrc.isDirectory()) {
					File resourcesDest = new File(profileDir, "res");
					EditorUtils.copyDirectory(resourcesSrc, resourcesDest);
				}
			} else {
				ZipFile zip = new ZipFile(sourceFile);
				try {
					zip.extractAll(profileDir.getPath());
				} finally {
					zip.close();
				}
			}
			
			// Now the bundle has been extracted.
			
			FileInputStream in = new FileInputStream(new File(profileDir, "profile.a3p"));
			
			// Both kinds of source end up parsed from profile.a3p inside the working directory.
			ProfileParser parser = new ProfileParser(ProfileSettings.getLocaleProvider());
			Profile profile = parser.parse(in);
			
			if (profileInfo.isA3z()) {
			
				// Do a weak sanity check on file to detect profiles modified outside the editor.
				final long fileTime = sourceFile.lastModified();
				final long profileTime = profile.getMetaInfo().getLastModified();
				// Example: file time 1,000,000 ms and stored time 1,030,000 ms differ by 30,000,
				// which is under the 60,000 limit, so no warning. A stored time of 0 or less
				// always warns. Saves write the same timestamp into both, so a bundle saved by the
				// editor passes.
				final boolean tamperWarning = profileTime <= 0 || Math.abs(fileTime - profileTime) >= 60000; // one minute
				if (tamperWarning) {
					logger.debug("Profile appears to have been tampered with. " +
							"Profile timestamp: {}, file timestamp: {}",
							profile.getMetaInfo().getLastModified(), fileTime);
				}
			
			}
			
			// Must be registered before the cleanup steps below, because saveInPlace looks the
			// profile up in profileEntries and throws IllegalStateException if it is missing.
			registerProfile(profileInfo, profile, profileDir);
		
			// The cleanups run in this order, and each one that changes something saves in place
			// on its own, so a single load can write the source file up to three times.
			if (removeCorruptImages(profileDir)) {
				logger.warn("Corrupt image files were detected. Fixing and saving profile...");
				saveInPlace(shell, profileInfo);
			}
			
			if (removeUnusedResources(profile, profileDir)) {
				logger.warn("Unused resource files were detected. " +
						"Deleting and saving profile...");
				saveInPlace(shell, profileInfo);
			}
			
			// Profiles parsed as format version 8 or lower get fingerprint unlock on their PIN
			// rooms. For example, a version 8 profile with two PIN rooms has both set and is then
			// saved.
			if (parser.getVersion() < 9) {
				if (enableFingerprintUnlock(profile)) {
					logger.info("Opening old profile, added fingerprint unlock to pin protected rooms...");
					saveInPlace(shell, profileInfo);
				}
			}
			
		} catch (ProfileParserException e) {
			// An unsupported version gets its own message; every other parse failure shows the
			// exception text.
			switch (e.getReason()) {
				case UNSUPPORTED_VERSION:
					logger.error("Profile has unsupported version", e);
					MessageDialog.openError(shell, Messages.Profiles_TitleErrorLoading,
							Messages.ProfileRegistry_MessageErrorEditorOutdated);
					break;
				default:
					logger.error("Error parsing profile", e);
					MessageDialog.openError(shell, Messages.Profiles_TitleErrorLoading,
							String.format(Messages.Profiles_MessageErrorLoadingParser, e.toString()));
					break;
			}
			return false;
		} catch (IOException e) {
			logger.error("Error loading profile", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorLoading,
					Messages.Profiles_MessageErrorLoadingIO);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Looks only one level deep: plain files directly in res and the files inside each
	 * subdirectory of res. Each empty file counts as corrupt. The result is true when at least one
	 * deletion is recorded as successful.
	 */
	private static boolean removeCorruptImages(File profileDirectory) {
		
		if (!isExistingDirectory(profileDirectory)) {
			return false;
		}
		
		File resDir = new File(profileDirectory, "res");
		if (!isExistingDirectory(resDir)) {
			return false;
		}
		
		boolean corruptImageFound = false;
		
		for (File file : resDir.listFiles()) {
			if (file.isDirectory()) {
				// Delete individual image files.
				for (File image : file.listFiles()) {
					if (FileUtils.isEmptyFile(image)) {
						corruptImageFound |= image.delete();
					}
				}
			} else if (FileUtils.isEmptyFile(file)) {
				corruptImageFound = corruptImageFound || file.delete();
			}
		}
		
		return corruptImageFound;
	}
	
	/**
	 * Only subdirectories are checked; plain files in res are always kept.
	 */
	private static boolean removeUnusedResources(
			final Profile profile, final File profileDirectory) {
		
		if (!isExistingDirectory(profileDirectory)) {
			return false;
		}
		
		File resDirectory = new File(profileDirectory, "res");
		if (!isExistingDirectory(resDirectory)) {
			return false;
		}
		
		boolean unusedFilesFound = false;
		
		// Delete resource directories of controls that no longer exist in the profile.
		for (File imageBundleOrFile : resDirectory.listFiles()) {
			if (imageBundleOrFile.isDirectory()) {
				
				String id;
				// The lazy group takes the text up to the first dash after "control-". For
				// example, "control-42-icon" gives id "42", while "control-a-b-c" gives "a". Names
				// without this pattern give a null id, and those directories are kept.
				Matcher m = Pattern.compile("control-(.+?)-.*").matcher(imageBundleOrFile.getName());
				if (m.matches()) {
					id = m.group(1);
				} else {
					id = null;
				}
				
				boolean delete = id != null && !hasControlConfig(profile, id);
				if (delete) {
					unusedFilesFound |= EditorUtils.deleteDirectory(imageBundleOrFile);
				}
			}
		}
		
		return unusedFilesFound;
	}
	
	/**
	 * Also requires read access, so an unreadable res directory skips the cleanup instead of
	 * failing on listing it.
	 */
	private static boolean isExistingDirectory(final File dir) {
		return dir.exists() && dir.isDirectory() && dir.canRead();
	}
	
	/**
	 * Compares with equals against each control config id, so a null id on a config would throw
	 * here.
	 */
	private static boolean hasControlConfig(final Profile profile, final String id) {
		for (ControlConfig config : profile.getControlConfigs()) {
			if (config.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isFileLoaded(final File sourceFile) {
		if (sourceFile == null) {
			return false;
		}
		for (ProfileInfo profileInfo : profilesByPartUri.values()) {
			if (profileInfo.getFile() == null) {
				// Entries without a file can never clash with a file being opened.
				continue;	// new file, not yet saved, or imported profile
			}
			// Compares absolute paths as strings, so two spellings that resolve to the same file,
			// such as one through a symbolic link, are not seen as equal.
			if (profileInfo.getFile().getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Enables fingerprint unlock on all PIN protected rooms.
	 * Returns whether any room was changed.
	 */
	private static boolean enableFingerprintUnlock(final Profile profile) {
		// Rooms that already had fingerprint unlock still count as modified, so any PIN-protected
		// room makes this return true.
		boolean modified = false;
		for (Section section : profile.getSections()) {
			for (Room room : section.getRooms()) {
				if (room.isPinProtected()) {
					room.setFingerprintUnlock(true);
					modified = true;
				}
			}
		}
		return modified;
	}
	
	/**
	 * Replaces any earlier entry for an equal ProfileInfo without deleting that entry's directory.
	 */
	public final void registerProfile(
			final ProfileInfo profileInfo, final Profile profile, final File profileDir) {
		File directory = profileDir;
		if (directory == null) {
			directory = EditorUtils.createTempDirectory();
		}
		ProfileAndFile profileAndFile = new ProfileAndFile(profile, directory);
		profileEntries.put(profileInfo, profileAndFile);
	}
	
	/**
	 * Both branches end in saveAsNewProfile unless the user picks the backup. When saveAs is true
	 * the dialog opens with the backup button as the default.
	 */
	public final boolean saveProfile(
			final Shell shell, final ProfileInfo profileInfo, final boolean saveAs) {
		
		if (saveAs) {
			String[] buttonLabels = new String[] {
					Messages.ProfileRegistry_ButtonSaveBackup,
					Messages.ProfileRegistry_ButtonSaveAs,
					Messages.ProfileRegistry_ButtonCancel
			};
			int decision = new MessageDialog(shell, Messages.ProfileRegistry_TitleConfirmSavingAsDialog, null,
					Messages.ProfileRegistry_MessageConfirmSavingAsDialog, MessageDialog.INFORMATION, buttonLabels, 0)
					.open();
			switch (decision) {
				// Button index 0 is the backup choice and 1 is Save As; a backup, like cancelling or
				// closing the dialog, gives false, so the editor stays dirty.
				case 0: saveBackup(shell, profileInfo); return false;
				case 1: return saveAsNewProfile(shell, profileInfo);
				case 2: default: return false;
			}
			
		} else {
			return saveAsNewProfile(shell, profileInfo);
		}
	}
	
	/**
	 * Returns false and leaves the model untouched if the user cancels the file dialog or declines
	 * to replace an existing file.
	 */
	private boolean saveAsNewProfile(final Shell shell, final ProfileInfo profileInfo) {
		// User chooses destination file
		String path = chooseSaveFile(shell, profileInfo, profileInfo.getShortName());
		if (path == null) {
			// User cancelled
			return false;
		}
		File file = new File(path);
		
		if (file.exists()) {
			boolean confirm = MessageDialog.openQuestion(shell,
					Messages.Profiles_SaveAsTitleConfirmReplace,
					String.format(Messages.Profiles_SaveAsMessageConfirmReplace, file.getName()));
			if (!confirm) {
				return false;
			}
		}
		
		ProfileAndFile profileAndFile = profileEntries.get(profileInfo);
		Profile profile = profileAndFile.profile;

		// When breaking the link with the original profile, the ID must change.
		final String oldId = profile.getId();
		profile.setId(Profile.generateId());
		
		// The new profile starts at revision 1.
		int oldRevision = profile.getMetaInfo().getRevision();
		profile.getMetaInfo().setRevision(1);

		// This may fail for some reason!
		if (!saveProfileTo(shell, profileInfo, file, false)) {
			profile.setId(oldId);
			profile.getMetaInfo().setRevision(oldRevision);
			return false;
		}
		
		// Update entry to be linked with the newly saved file
		updateProfileFile(profileInfo, file);
		return true;
	}
	
	/**
	 * Returns the chosen path, or null if the dialog was cancelled. The start folder is used only
	 * when the hint is an existing directory.
	 */
	private static String chooseSaveFile(
			final Shell shell, final ProfileInfo profileInfo, final String initialName) {
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		final String filterProfileFiles = "*.a3z";
		fileDialog.setFilterNames(new String[] {
				String.format(Messages.OpenHandler_FilterNameProfileFiles, filterProfileFiles) });
		fileDialog.setFilterExtensions(new String[] { filterProfileFiles });
		File pathHint = profileInfo.getPathHint();
		if (pathHint != null && pathHint.isDirectory()) {
			fileDialog.setFilterPath(pathHint.getAbsolutePath());
		}
		fileDialog.setFileName(initialName);
		String path = fileDialog.open();
		if (path == null) {
			return null;
		}
		// Add ".a3z" extension automatically
		if (!path.endsWith(".a3z")) {
			path += ".a3z";
		}
		return path;
	}
	
	/**
	 * The entry is taken out before updateFromFile changes the info and put back afterwards, so
	 * the map stores it under the info's updated state.
	 */
	private void updateProfileFile(final ProfileInfo profileInfo, final File file) {
		ProfileAndFile profileAndFile = profileEntries.remove(profileInfo);
		profileInfo.updateFromFile(file);
		profileEntries.put(profileInfo, profileAndFile);
	}
	
	/**
	 * Writes the registered model back over its source. .a3z goes through the normal bundle path
	 * with the revision incremented. .a3p rewrites the file and its res directory after moving the
	 * originals aside. Other kinds return false.
	 */
	public final boolean saveInPlace(Shell shell, ProfileInfo profileInfo) {
		
		if (profileInfo.isA3z()) {
			
			return saveProfileTo(shell, profileInfo, profileInfo.getFile(), true);
			
		} else if (profileInfo.isA3p()) {
			
			final File a3pFile = profileInfo.getFile();
			final File resourcesDir = new File(a3pFile.getParentFile(), "res");
			
			if (!a3pFile.isFile()) {
				logger.error("Original profile file no longer exists");
				MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
						String.format(Messages.Profiles_MessageErrorSavingIO,
								a3pFile.getAbsolutePath()));
				return false;
			}

			if (resourcesDir.exists() && !resourcesDir.isDirectory()) {
				logger.error("Original resources dir is not a directory");
				MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
						String.format(Messages.Profiles_MessageErrorSavingIO,
								a3pFile.getAbsolutePath()));
				return false;
			}
			
			// Secure project file and resources before overwriting.
			
			File securedA3pFile = secureFile(a3pFile);
			if (securedA3pFile == null) {
				logger.error("Error securing original profile file before overwriting");
				MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
						String.format(Messages.Profiles_MessageErrorSavingIO,
								a3pFile.getAbsolutePath()));
				return false;
			}
			
			boolean hasRes = resourcesDir.isDirectory();
			File securedResDir = hasRes ? secureFile(resourcesDir) : null;
			if (hasRes && securedResDir == null) {
				// If res cannot be moved aside, the already moved .a3p is moved back, so the
				// caller is left with the original layout.
				restoreFile(securedA3pFile, a3pFile);
				logger.error("Error securing original resources directory before overwriting");
				MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
						String.format(Messages.Profiles_MessageErrorSavingIO,
								a3pFile.getAbsolutePath()));
				return false;
			}
			
			// Now we can attempt saving over the original one
			boolean saved = true;
			
			ProfileAndFile profileAndFile = profileEntries.get(profileInfo);
			if (profileAndFile == null) {
				throw new IllegalStateException();
			}
			
			// After both moves neither path should exist; if one still does, nothing is written
			// and the originals are restored below.
			if (a3pFile.exists() || resourcesDir.exists()) {
				// Paranoid check in any case
				logger.error("Not overwriting profile file or res dir...");
				MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
						String.format(Messages.Profiles_MessageErrorSavingIO,
								a3pFile.getAbsolutePath()));
				saved = false;
			}
			
			// Save profile and copy over the resources
			Profile profile = profileAndFile.profile;
			File destDir = profileAndFile.file;
			// One timestamp goes into the profile metadata and onto the file's modification time,
			// so they match when the profile is loaded again.
			long timestamp = System.currentTimeMillis(); // Just for consistency
			
			if (saved && !writeProfile(shell, profile, a3pFile, timestamp, true)) {
				saved = false;
			}
			
			if (saved) {
				// Copy back resources
				File sourceRes = new File(destDir, "res");
				if (sourceRes.isDirectory()) {
					// The working copy's res is copied to the now-empty original location, and the
					// INDEX there is then rebuilt to match.
					if (!copyResources(shell, profileInfo, sourceRes, resourcesDir)) {
						saved = false;
					} else {
						// Update index file as we modified resources
						if (!updateResourceIndex(shell, profileInfo, resourcesDir)) {
							saved = false;
						}
					}
				}
			}
			
			if (!saved) {
				// Restore original situation. We could end up with a mess, but let's be optimists...
				a3pFile.delete();
				restoreFile(securedA3pFile, a3pFile);
				if (hasRes) {
					EditorUtils.deleteDirectory(resourcesDir);
					restoreFile(securedResDir, resourcesDir);
				}
				return false;
			}
			
			// Code should never get here without saved == true.
			
			// Delete secured files
			
			securedA3pFile.delete();
			if (hasRes) {
				EditorUtils.deleteDirectory(securedResDir);
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Writes a timestamped copy next to the original .a3z without incrementing the revision or
	 * changing the linked file. For .a3p profiles nothing is saved and it returns false.
	 */
	public final boolean saveBackup(Shell shell, ProfileInfo profileInfo) {
		if (profileInfo.isA3z()) {
			File file = profileInfo.getFile();
			String backupFileName = backupFileName(file.getName());
			File backupFile = new File(file.getParent(), backupFileName);
			boolean saved = saveProfileTo(shell, profileInfo, backupFile, false);
			if (saved) {
				MessageDialog.openInformation(shell,
						Messages.ProfileRegistry_TitleSaveBackupConfirmation,
						Messages.ProfileRegistry_MessageSaveBackupConfirmation
							+ backupFile.getPath());
			}
			return saved;
		} else {
			return false;
		}
	}
	
	/**
	 * The file name is the source name with its extension removed, then "-Autosave-", a timestamp
	 * and ".a3z". The async flag is passed through as saveProfileTo's modifying flag, so true also
	 * increments the revision.
	 */
	public final boolean saveToFolder(
			Shell shell, File folder, ProfileInfo profileInfo, boolean async) {
		
		File profileFile = profileInfo.getFile();
		String profileFilename = profileFile.getName();
		String backupFilename = FileUtils.stripExtension(profileFilename)
				+ "-Autosave-"
				+ FileUtils.timestampForFile() + ".a3z";
		String path = folder.getPath() + File.separator + backupFilename;
		
		logger.info("Creating file {}", path);
		File backupFile = new File(path);
		boolean saved = saveProfileTo(shell, profileInfo, backupFile, async);
		if (saved) {
			logger.info("Successfully autosaved to file {}", backupFile.getPath());
		} else {
			logger.warn("Could not autosave file {}", backupFile.getPath());
		}
		return saved;
	}
	
	/**
	 * Unlike saveAsNewProfile, this keeps the profile ID and revision and leaves the profile
	 * linked to its original file; the new file is only a copy.
	 */
	public final boolean saveAs(Shell shell, ProfileInfo profileInfo) {
		if (profileInfo.isA3z()) {
			String path = chooseSaveFile(shell, profileInfo, backupFileName(profileInfo.getFile().getName()));
			if (path == null) {
				return false;
			}
			
			File file = new File(path);
			if (file.exists()) {
				boolean confirm = MessageDialog.openQuestion(shell,
						Messages.Profiles_SaveAsTitleConfirmReplace,
						String.format(Messages.Profiles_SaveAsMessageConfirmReplace, file.getName()));
				if (!confirm) {
					return false;
				}
			}
			
			return saveProfileTo(shell, profileInfo, file, false);
			
		} else {
			return false;
		}
	}
	
	/**
	 * For example, "house.a3z" gives "house-Backup-" followed by the timestamp and ".a3z", with
	 * the extension removed by FileUtils.
	 */
	private static String backupFileName(String filename) {
		String timestamp = FileUtils.timestampForFile();
		return FileUtils.stripExtension(filename)
				+ "-Backup-"
				+ timestamp + ".a3z";
	}
	
	public final File saveToTempFile(Shell shell, ProfileInfo profileInfo) {
		// The created file is deleted at once, so the bundle is written to a path where no file
		// exists yet; on failure any partial output is deleted too.
		File file = EditorUtils.createTempFile();
		file.delete();
		if (saveProfileTo(shell, profileInfo, file, false)) {
			return file;
		} else {
			file.delete();
			return null;
		}
	}
	
	/**
	 * Throws IllegalStateException for an unregistered profile. Each step stops the save at its
	 * first failure, after its own error dialog.
	 */
	private boolean saveProfileTo(
			Shell shell, ProfileInfo profileInfo, File targetFile, boolean modifying) {
		// Take model to save from register
		ProfileAndFile profileAndFile = profileEntries.get(profileInfo);
		if (profileAndFile == null) {
			throw new IllegalStateException();
		}
		Profile profile = profileAndFile.profile;
		File tempFolder = profileAndFile.file;
		long timestamp = System.currentTimeMillis();
		
		// Save current model
		if (!writeProfile(shell, profile, new File(tempFolder, "profile.a3p"), timestamp, modifying)) {
			return false;
		}
		
		// Update resources index
		File tempResources = new File(tempFolder, "res");
		if (!updateResourceIndex(shell, profileInfo, tempResources)) {
			return false;
		}
		
		// Zip all files altogether
		return zipProfileBundle(shell, tempFolder, targetFile, timestamp);
	}
	
	/**
	 * The file is moved to a random name in the same directory. On an IOException the error is
	 * logged and null is returned, and callers treat null as a failed save.
	 */
	private static File secureFile(final File toSecure) {
		try {
			File secured = new File(toSecure.getParentFile(), UUID.randomUUID().toString());
			EditorUtils.moveFile(toSecure, secured);
			return secured;
		} catch (IOException e) {
			logger.error("Error securing file", e);
			return null;
		}
	}
	
	/**
	 * Failures are only logged, so a failed restore leaves the original under its random name.
	 */
	private static void restoreFile(final File securedFile, final File restored) {
		try {
			EditorUtils.moveFile(securedFile, restored);
		} catch (IOException e) {
			logger.error("Error restoring file", e);
		}
	}
	
	/**
	 * When modifying is true, the revision is incremented before writing, so an in-place save of
	 * revision 4 writes revision 5. The same timestamp goes into the JSON metadata and onto the
	 * file's modification time. A failure to set the file time is only logged.
	 */
	private static boolean writeProfile(Shell shell, Profile profile, File file, long timestamp, boolean modifying) {
		try {
			if (modifying) {
				profile.getMetaInfo().incrementRevision();
			}
			final FileOutputStream out = new FileOutputStream(file);
			final String editorVersion = ProfileEditorPlugin.getVersion();
			new ConfigJsonWriter()
					.setEditorVersion(editorVersion)
					.setLastModified(timestamp)
					.write(profile, out);
			if (!file.setLastModified(timestamp)) {
				logger.warn("Error setting last modified date on profile!");
				// Carry on anyway
			}
			return true;
		} catch (IOException e) {
			logger.error("Error writing profile to bundle temp dir", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
					String.format(Messages.Profiles_MessageErrorSavingIO, file.getAbsolutePath()));
			return false;
		}
	}

	private static boolean copyResources(
			Shell shell, ProfileInfo profileInfo, File srcDir, File destDir) {
		try {
			EditorUtils.copyDirectory(srcDir, destDir);
			return true;
		} catch (IOException e) {
			logger.error("Error copying resources directory", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
					String.format(Messages.Profiles_MessageErrorSavingIO,
							profileInfo.getFile().getAbsolutePath()));
			return false;
		}
	}
	
	/**
	 * A missing res directory counts as success. The old INDEX is deleted first, so it neither
	 * goes stale nor gets scanned as a resource. Empty directories are pruned before scanning.
	 * When no resources are found, no INDEX is written.
	 */
	private static boolean updateResourceIndex(
			Shell shell, ProfileInfo profileInfo, File resourcesDir) {
		try {
			if (resourcesDir.isDirectory()) {
				File index = new File(resourcesDir, "INDEX");
				if (index.exists() && !index.delete()) {
					throw new IOException("Error deleting index file");
				}
				EditorUtils.deleteEmptyDirectories(resourcesDir);
				ResourceScanner resourceScanner = ResourceScanner.scan(resourcesDir);
				if (!resourceScanner.isEmpty()) {
					resourceScanner.writeTo(new FileOutputStream(index));
				}
			}
			return true;
		} catch (IOException e) {
			logger.error("Error updating resource index", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
					String.format(Messages.Profiles_MessageErrorSavingIO,
							profileInfo.getFile().getAbsolutePath()));
			return false;
		}
	}
	
	private static boolean zipProfileBundle(
			Shell shell, File tempFolder, File targetFile, long timestamp) {
		ZipFile zipOutput = null;
		try {
			
			// The same filter is checked for each top-level entry here, and it is passed in the
			// parameters so it also applies inside added folders.
			ExcludeFileFilter excludeFileFilter = new TempFileFilter();
			ZipParameters parameters = new ZipParameters();
			parameters.setExcludeFileFilter(excludeFileFilter);
			
			zipOutput = new ZipFile(targetFile);
			
			for (File entry : tempFolder.listFiles()) {
				if (!excludeFileFilter.isExcluded(entry)) {
					// Folders are added with their contents under their own names, while top-level
					// files are added without the filter parameters.
					if (entry.isDirectory()) {
						zipOutput.addFolder(entry, parameters);
					} else {
						zipOutput.addFile(entry);
					}
				}
			}
			if (!targetFile.setLastModified(timestamp)) {
				logger.warn("Error setting last modified date on profile bundle!");
				// Carry on anyway
			}
			
			return true;
		} catch (IOException e) {
			logger.error("Error saving profile bundle to file", e);
			MessageDialog.openError(shell, Messages.Profiles_TitleErrorSaving,
					String.format(Messages.Profiles_MessageErrorSavingIO, targetFile.getAbsolutePath()));
			return false;
		} finally {
			if (zipOutput != null) {
				try {
					zipOutput.close();
				} catch (IOException e) {}
			}
		}
	}
	
	// Forgets a closed editor part and discards its loaded profile.
	void removePart(MPart part) {
		// The part is removed from all three collections, and the profile's working directory is
		// deleted, so the profile is no longer loaded.
		String contributorUri = part.getContributorURI();
		ProfileInfo profileInfo = profilesByPartUri.get(contributorUri);
		openParts.remove(part);
		profilesByPartUri.remove(contributorUri);
		deleteProfileDir(profileEntries.remove(profileInfo));
	}
}
