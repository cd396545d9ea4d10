/*
 * Runs the merge-profile command: the user picks a profile archive (or, in dev mode, a plain
 * profile file), which is merged into the profile of the active editor part. execute stores the
 * shell, context, connection manager, registry and target profile in fields, then runs a
 * MergeProfileRunnable given this handler and the file inside a progress dialog. mergeProfile
 * tries the merge and queues a task on the display thread for each kind of conflict. The resolve
 * methods show a resolver dialog and, unless cancelled, call mergeProfile again with the same
 * parsed profile.
 */
package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.handlers.AutosaveHandler;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ProfileEditorPart;
import com.dalrovia.droidcontrol.config.editor.parts.SelectionSource;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.util.Platform;
import com.dalrovia.droidcontrol.config.parser.ProfileParser;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;

import javax.inject.Named;

import net.lingala.zip4j.ZipFile;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part handler for the Merge Profile command. <br/><br/>
 *
 */
public class MergeProfileHandler {
	static final Logger LOGGER = LoggerFactory.getLogger(MergeProfileHandler.class);

	/**
	 * Set by extractProfile and read by copyResources; execute resets it to null on each run, so
	 * null means no archive was extracted this time and no resources get copied.
	 */
	File tempDir;
	IEclipseContext eclipseContext;
	Shell shell;
	Profile profileConfig;
	ProfileEditorPart profilePart;
	
	private ProfileRegistry profileRegistry;
	private SelectionSource connectionManager;
	private ProfileInfo profileHandle;
	
	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MPart part) {
		if (part == null || !(part.getObject() instanceof ProfileEditorPart)) {
			return false;
		}
		return true;
	}
	
	@Execute
	public void execute(final IEclipseContext context, 
			@Named(IServiceConstants.ACTIVE_SHELL) final Shell shell,
			final SelectionSource connectionManager,
			@Named(IServiceConstants.ACTIVE_PART) MPart part,
			final ProfileRegistry profileRegistry) {
		eclipseContext = context;
		this.shell = shell;
		this.connectionManager = connectionManager;
		this.profileRegistry = profileRegistry;
		profilePart = (ProfileEditorPart) part.getObject();
		// The target profile is looked up by the part's contributor URI and its model is loaded
		// from the registry; every merge writes into this profileConfig.
		profileHandle = profileRegistry.findProfileByUri(part.getContributorURI());
		profileConfig = profileRegistry.getProfileModel(profileHandle);
		tempDir = null;
		
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			
		dialog.setFilterPath(Platform.toPlatformPath("templates"));
		// Archives are always offered; plain profile files join the same filter only in dev mode,
		// giving the single pattern '*.a3z;*.a3p'.
		String fileExtensions = "*.a3z";
		if (ProfileEditorPlugin.isDevMode()) {
			fileExtensions += ";*.a3p";
		}
		dialog.setFilterNames(new String[]{
				String.format(Messages.OpenHandler_FilterNameProfileFiles, fileExtensions)
		});
		dialog.setFilterExtensions(new String[]{
				fileExtensions
		});
		String profileName;	
		if ((profileName = dialog.open()) == null) {
			return;
		}		
		
		File file = new File(profileName);
		if (!file.isFile()) {
			MessageDialog.openError(shell, 
					Messages.OpenHandler_TitleError,
					String.format(Messages.OpenHandler_ErrorNotAFile, file.getName()));
			return;
		}
		
		final String realName = file.getName();
		
		final ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(shell);
		try {
			// Runs forked off the UI thread with no cancel button; any exception the dialog
			// throws, such as an InvocationTargetException wrapping a failure inside the runnable,
			// is logged and shown by reportMergeError.
			monitorDialog.run(true, false, new MergeProfileRunnable(this, realName, file));
		} catch (Exception e) {
			reportMergeError(shell, file, e);
			return;
		}
	}
	
	static void reportMergeError(final Shell shell, final File a3pFile, final Exception e) {
		// The stack trace is only logged at debug level; the user sees just the file name.
		LOGGER.debug("Error merging profile", e);
		MessageDialog.openError(shell, 
				Messages.MergeProfileHandler_ErrorTitleMergingProfile, 
				String.format(Messages.MergeProfileHandler_ErrorMessageMergingProfileFormatString
						, a3pFile.getName()));
	}

	@SuppressWarnings("resource")
	File extractProfile(File a3zFile) throws IOException {
		// Each extraction gets a new temp directory. The whole archive lands there, and the
		// profile.a3p at its root is returned without any check that it exists. The zip is closed
		// in finally even when extraction fails.
		tempDir = EditorUtils.createTempDirectory();
		ZipFile zipFile = new ZipFile(a3zFile);
		try {
			zipFile.extractAll(tempDir.getPath());
		} finally {
			zipFile.close();
		}
		return new File(tempDir, "profile.a3p");						
	}
	
	/**
	 * Parses the given profile file and merges it into the current profile.
	 */
	void parseAndMerge(File a3pFile) throws ProfileParserException, IOException {
		// Saves the current state before the file is opened or parsed.
		AutosaveHandler.getInstance().save();
		FileInputStream stream = new FileInputStream(a3pFile);
		mergeProfile(new ProfileParser(ProfileSettings.getLocaleProvider()).parse(stream));
	}
	
	private void mergeProfile(final Profile profile) {
		
		try {
			// Snapshot of the connections before the merge.
			final HashSet<ConnectionConfig> existingConnections = new HashSet<ConnectionConfig>(profileConfig.getConnectionConfigs());
			// Conflicts arrive as exceptions from ProfileMerger; any of the four caught below
			// skips copyResources and the success task, which run only once a merge completes.
			new ProfileMerger(profileConfig).merge(profile);
			
			copyResources(tempDir);
			
			// Follow-up work is queued with asyncExec on the display thread rather than run
			// inline; the success task receives the connection snapshot taken at the start of this
			// call.
			shell.getDisplay().asyncExec(new MergeSuccessTask(this, profile, existingConnections));			
		} catch (MissingLabelEntryException e) {
			shell.getDisplay().asyncExec(new AddressMergeTask(this, profile, e));
		} catch (DuplicateIdException e) {
			shell.getDisplay().asyncExec(new ResourceMergeTask(this, profile, e));
		} catch (AddressClashException e) {
			shell.getDisplay().asyncExec(new AddressClashTask(this, profile, e));
		} catch (DuplicateConnectionException e) {
			shell.getDisplay().asyncExec(new SectionMergeTask(this, profile, e));
		}
	}
	
	/**
	 * @return {@code true} if and only if each {@link DisplayLayout} of the current {@link Profile} is contained
	 * within the {@link Profile} represented by {@code profile}.
	 */
	protected final boolean containsAllLayouts(final Profile profile) {
		// Uses DisplayLayout equality through HashSet.contains, and an empty current set yields
		// true. Example: current {A, B} against incoming {A, B, C} gives true, while current {A,
		// D} returns false at D.
		final HashSet<DisplayLayout> layouts = profileConfig.getLayoutConfigurations();
		final HashSet<DisplayLayout> toAdd = profile.getLayoutConfigurations();
		for (DisplayLayout layout : layouts) {
			if (!toAdd.contains(layout)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Shows an informative icon message dialog about the {@link DisplayLayout}s.
	 */
	protected final void showAddLayoutsHint() {
		MessageDialog.openInformation(shell, 
				Messages.MergeProfileHandler_TitleAddLayoutsHint, 
				Messages.MergeProfileHandler_MessageAddLayoutsHint);
	}
	
	/**
	 * Passes the given {@link ConnectionConfig} to the connection manager.
	 */
	protected final void addConnection(ConnectionConfig bond) {
		connectionManager.accept(bond);
	}
	
	/**
	 * Informs the user that the user needs to configure the merged connections.
	 */
	protected final void showConfigureConnectionsHint() {
		MessageDialog.openInformation(shell, 
				Messages.MergeProfileHandler_TitleConfigureConnections, 
				Messages.MergeProfileHandler_MessageConfigureConnections);
	}
	

	private void copyResources(File tempDir) {
		if (tempDir == null) {
			return;
		}
		
		File parentDir = profileRegistry.getProfileDirectory(profileHandle).getRootDirectory();		
		File resourceDst = new File(parentDir, "res");		
		File resourceSrc = new File(tempDir, "res");		
		// Stops when the extracted res folder is missing, unreadable or empty.
		if (!resourceSrc.exists() || !resourceSrc.canRead() || resourceSrc.listFiles().length == 0) {
			return;
		}
		
		if (!resourceDst.exists()) {
			// Created on demand because isFreeResourceName lists this folder's entries.
			resourceDst.mkdirs();
		}
		for (File resource : resourceSrc.listFiles()) {
			if (resource.isDirectory() && isFreeResourceName(resource.getName(), resourceDst)) {
				//we don't have a resource with this name already
				try {
					EditorUtils.copyDirectory(resource, new File(resourceDst, resource.getName()));
				} catch (IOException ex) {
					// A failed copy is logged and the loop moves on, so one bad folder does not
					// stop the rest.
					LOGGER.error("Error copying resource files", ex);
				}
			}
		}
		
	}
	
	private static boolean isFreeResourceName(final String resourceName, final File basicDir) {
		// Names starting with 'profile' are never free, and neither is any name equal to an entry
		// already in basicDir; equals is case-sensitive, so 'Icons' counts as free beside 'icons'.
		if (resourceName.startsWith("profile")) {
			return false;
		}
		for (final File dir : basicDir.listFiles()) {
			if (dir.getName().equals(resourceName)) {
				return false;
			}
		}
		return true;
	}
	
	void resolveMissingLabelEntry(final Profile profile, final LocalizedString entry) {
		// Each resolve method follows one pattern: a resolver bound to the target profile asks the
		// user, and any chosen strategy reruns mergeProfile with the same parsed profile, possibly
		// surfacing the next conflict; cancel ends the merge.
		if (new MissingDefaultLanguageResolver(shell, profileConfig, entry).resolve(profile)) {
			mergeProfile(profile);
		}
	}
	
	void resolveIdClash(final Profile profile, final Object owner, final String id, final File file) {
		if (new IdClashResolver(shell, profileConfig, owner, id, file).resolve(profile)) {
			mergeProfile(profile);
		}
	}
	
	void resolveAddressClash(final Profile profile, final Address address) {
		if (new NameClashResolver(shell, profileConfig, address).resolve(profile)) {
			mergeProfile(profile);
		}
	}
	
	void resolveConnectionClash(final Profile profile, final ConnectionConfig existing, final ConnectionConfig duplicate) {
		// This resolver edits the incoming profile itself before the retry.
		if (new ConnectionClashResolver(shell, profileConfig, existing, duplicate).resolve(profile)) {
			mergeProfile(profile);
		}
	}
}
