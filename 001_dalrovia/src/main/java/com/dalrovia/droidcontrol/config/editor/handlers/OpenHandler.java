/*
 * Opens profile files in two ways. Once per run, the first availability check loads a .a3z file
 * named as the last command-line argument, and running the command shows a file chooser. Chosen
 * .a3z files and .a3p folders are loaded and added to the recent list, while .plist files are
 * imported after asking for a language, or only brought to front when already open. The chooser's
 * starting folder is remembered per class through DebugFlags.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.dialogs.ImportIseoDialog;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileRegistry;
import com.dalrovia.droidcontrol.config.editor.profiles.RecentProfilesList;
import com.dalrovia.droidcontrol.config.editor.util.DebugFlags;

import java.io.File;
import java.util.Locale;

import javax.inject.Named;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenHandler {

	/**
	 * Static, so the command-line file is opened at most once per run across every instance of the
	 * handler.
	 */
	private static boolean openedFromArgs = false;

	@CanExecute
	public synchronized boolean canExecute(@Named(IServiceConstants.ACTIVE_SHELL) final Shell shell,
			final ProfileRegistry profileRegistry) {

		// opens a *.a3z file given as last command-line argument, only once
		if (!openedFromArgs) {
			final String[] arguments = Platform.getCommandLineArgs();
			if (arguments.length != 0) {
				final String lastArgument = arguments[arguments.length - 1];
				// Lower-cased with a fixed locale, so PROFILE.A3Z matches as well, whatever the
				// user's locale is.
				if (lastArgument.toLowerCase(Locale.US).endsWith(".a3z")) {
					final File profileLocation = new File(lastArgument);
					if (profileLocation.isFile()) {
						final ProfileInfo profileInfo = ProfileInfo.fromFile(profileLocation);
						if (profileRegistry.loadProfile(shell, profileInfo)) {
							profileRegistry.openPart(profileInfo);
						}
					}
				}
			}
			// Set whether or not the argument named a loadable file, so a failed load is not
			// retried on later checks.
			openedFromArgs = true;
		}

		return true;
	}

	@Execute
	public void execute(final IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) final Shell shell,
			final ProfileRegistry profileRegistry, final RecentProfilesList recentProfilesList) {

		final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterPath(DebugFlags.getFileChooserDirectory(getClass()));
		// Semicolon-separated patterns form one filter entry; in dev mode the entry becomes
		// *.a3z;*.plist;*.a3p.
		String filterExtensions = "*.a3z;*.plist";
		if (ProfileEditorPlugin.isDevMode()) {
			filterExtensions += ";*.a3p";
		}
		dialog.setFilterNames(new String[] { String.format(Messages.OpenHandler_FilterNameProfileFiles,
				filterExtensions) });
		dialog.setFilterExtensions(new String[] { filterExtensions });
		final String eventFilePath = dialog.open();
		if (eventFilePath == null) {
			// Dialog has been canceled
			return;
		}

		// Stores the chosen file's folder so the next dialog starts there.
		DebugFlags.setFileChooserDirectory(getClass(), new File(eventFilePath).getParent());

			final File eventFile = new File(eventFilePath);
			if (!eventFile.isFile()) {
				MessageDialog.openError(shell, Messages.OpenHandler_TitleError,
						String.format(Messages.OpenHandler_ErrorNotAFile, eventFile.getName()));
				return;
			}

			final String fileName = eventFile.getName();
			if (fileName.endsWith(".a3z")) {
				// Profile file has been selected
				openProfile(shell, profileRegistry, recentProfilesList, ProfileInfo.fromFile(eventFile));
			}
			else if (fileName.endsWith(".a3p")) {
				// Directory in file system has been selected
				openProfile(shell, profileRegistry, recentProfilesList, ProfileInfo.fromFolder(eventFile));
			}
			else if (fileName.endsWith(".plist")) {
				// plist file is imported
				final ProfileInfo profileInfo = ProfileInfo.fromFileKeepingParent(eventFile);

				// An import that is already open is only brought to front, without asking for a
				// language again.
				if (profileRegistry.isOpen(profileInfo)) {
					profileRegistry.openPart(profileInfo);
					return;
				}

				final Language importLanguage = new ImportIseoDialog(context).openForResult();
				// A cancelled language dialog returns null and stops the command before anything
				// is imported.
				if (importLanguage != null && profileRegistry.importProfile(shell, profileInfo, eventFile, importLanguage)) {
					profileRegistry.openPart(profileInfo);
				}
			} else {
				// Reached when the name ends in none of the handled extensions; the checks in this
				// method are case-sensitive.
				throw new IllegalStateException();
			}
	}

	private static void openProfile(Shell shell, final ProfileRegistry profileRegistry,
			final RecentProfilesList recentProfilesList, final ProfileInfo profileInfo) {
		// Only a successful load is added to the recent list and opened.
		if (profileRegistry.loadProfile(shell, profileInfo)) {
			recentProfilesList.addRecentProfile(profileInfo);
			profileRegistry.openPart(profileInfo);
		}
	}

}
