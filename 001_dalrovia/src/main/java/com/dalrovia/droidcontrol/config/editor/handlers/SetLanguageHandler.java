package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.inject.Named;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Sets the language of the UI by writing the osgi.nl entry of "config.ini"; the change takes
 * effect after a restart.
 */
public class SetLanguageHandler {
	private final static Logger logger = LoggerFactory.getLogger(SetLanguageHandler.class);

	@CanExecute
	public synchronized boolean canExecute(MMenuItem item) {
		// The first tag holds a language code that is compared case-insensitively with the default
		// locale's language.
		String language = item.getTags().get(0);
		item.setSelected(Locale.getDefault().getLanguage().equalsIgnoreCase(language));
		return true;
	}
	
	@Execute
	public synchronized void execute(MMenuItem item, @Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			IWorkbench workbench) {
		String language = item.getTags().get(0);
		if (Locale.getDefault().getLanguage().equalsIgnoreCase(language)) {
			return;
		}
		// The default locale is changed before the file is written, so it stays changed even if
		// writing config.ini fails.
		Locale.setDefault(new Locale(language));
		
		// The code is written in lower case so the config entry keeps one form whatever the tag's
		// case.
		if (!updateConfigLanguage(shell, language.toLowerCase())) {
			return;
		}
		
		if (MessageDialog.openConfirm(shell, Messages.SetLanguageHandler_DialogTitleChangeLanguage,
				Messages.SetLanguageHandler_DialogMessageChangeLanguage)) {
			shell.close();
			// A close that the window close handler refused (save prompt cancelled) keeps the
			// editor running with its unsaved profiles.
			if (!shell.isDisposed()) {
				return;
			}
			// Only a confirmed restart applies the language now; otherwise it takes effect at the
			// next launch.
			workbench.restart();
		}
	}
	
	/*
	 * Updates the config.ini file to launch in the new language. Returns whether we could successfully
	 * update it.
	 */
	private static boolean updateConfigLanguage(final Shell shell, final String newLanguage) {
		URL launchDirLocation = Platform.getInstallLocation().getURL();
		final String configurationDirPath;
		// When launched from within Eclipse, use the platform's configuration location
		if (launchDirLocation.toExternalForm().toLowerCase().contains("eclipse")) {
			configurationDirPath = Platform.getConfigurationLocation().getURL().toExternalForm().replace("file:", "");
		} else {
			configurationDirPath = launchDirLocation.toExternalForm().replace("file:", "") + "configuration/";
		}
		// paths taken from file URLs on Windows start with a slash
		String os = System.getProperty("os.name").toLowerCase();
		final String configIniPath;
		// Removes the leading slash of "/C:/..." so that File accepts the path on Windows.
		if (os.contains("windows") && configurationDirPath.startsWith("/")) {
			configIniPath = configurationDirPath.substring(1);
		} else {
			configIniPath = configurationDirPath;
		}
		return updateConfigLanguage(shell, new File(configIniPath + "config.ini"), newLanguage);
	}

	/*
	 * Sets osgi.nl in the given config.ini; returns whether that succeeded (an error dialog is shown
	 * on the shell otherwise).
	 */
	static boolean updateConfigLanguage(final Shell shell, final File configIniFile, final String newLanguage) {
		boolean eIsFile = configIniFile.exists();
		boolean eCanRead = configIniFile.canRead();
		boolean eCanWrite = configIniFile.canWrite();

		File testResult;
		// The file must already exist; it is never created, so a missing config.ini is reported as
		// an error.
		if (configIniFile.exists() && configIniFile.canRead() && configIniFile.canWrite()) {
			testResult = configIniFile;
		} else {
			logger.error("Could not get config file {}. exists: {}, canRead: {}, canWrite:{}.",
					new Object[]{ configIniFile.getAbsolutePath(), eIsFile, eCanRead, eCanWrite });
			testResult = null;
		}
		if (testResult == null) {
			showConfigError(shell);
			return false;
		}
		
		BufferedReader reader = null;
		BufferedWriter writer = null;
		StringBuilder updatedConfig = new StringBuilder();
		try {
			reader = new BufferedReader(new FileReader(configIniFile));
			String thisLine = reader.readLine();
			boolean replaced = false;
			while (thisLine != null) {
				// Every osgi.nl line is replaced, not only the first one.
				if (thisLine.startsWith("osgi.nl=")) {
					thisLine = "osgi.nl=" + newLanguage;
					replaced = true;
				}
				// Lines are rewritten with "\n" endings whatever endings the file had before.
				updatedConfig.append(thisLine + "\n");
				thisLine = reader.readLine();
			}
			if (!replaced) {
				// With no existing entry, one is appended at the end of the file.
				updatedConfig.append("osgi.nl=" + newLanguage + "\n");
			}
			
			// Opening the writer truncates the file; the whole content was read into memory first
			// so nothing is lost.
			writer = new BufferedWriter(new FileWriter(configIniFile));
			writer.write(updatedConfig.toString());
			writer.close();
			
		} catch (IOException e) {
			showConfigError(shell);
			logger.error("Error updating config file.", e);
			return false;
			
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				// Ignore; nothing we can do here
			}
		}
		
		return true;
	}
	
	private static void showConfigError(final Shell shell) {
		MessageDialog.openError(shell,
				Messages.SetLanguageHandler_DialogTitleErrorUpdatingConfigFile,
				Messages.SetLanguageHandler_DialogMessageErrorUpdatingConfigFile);
	}
}
