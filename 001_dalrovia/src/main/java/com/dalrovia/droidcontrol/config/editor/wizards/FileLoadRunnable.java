package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.util.AddressData;
import com.dalrovia.droidcontrol.config.editor.util.AddressParser;
import com.dalrovia.droidcontrol.config.editor.util.PasswordProtectedException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Runnable to load a file in a background thread
 * 
 */
final class FileLoadRunnable implements IRunnableWithProgress {

	/**
	 * The file being loaded
	 */
	private final File file;

	/**
	 * The list to populate
	 */
	private final List<AddressData> list;

	/**
	 * The display to use
	 */
	private final Display display;


	/**
	 * Create a new FileLoadRunnable
	 * 
	 * @param page
	 *            The parent page
	 * @param file
	 *            The file being loaded
	 * @param list
	 *            The list to populate
	 * @param display
	 *            The display to use
	 */
	FileLoadRunnable(AddressTypeMappingPage page, File file, List<AddressData> list, Display display) {
		// The page argument is not stored; the file, list and display are all this runnable holds.
		this.file = file;
		this.list = list;
		this.display = display;
	}

	/**
	 * Runs off the UI thread, so every dialog goes through showError and its syncExec. Each
	 * failure is reported and logged here rather than rethrown, so the runnable itself never
	 * throws.
	 */
	@Override
	public final void run(IProgressMonitor monitor) {
		try {
			AddressParser parser = AddressTypeMappingPage.createParser(file);
			// Parse the file and add the results to the list
			list.addAll(parser.parse(file, monitor));

			// Let the page process the loaded addresses
			AddressTypeMappingPage.makeNamesUnique(list);
		} catch (PasswordProtectedException ke) {
			// The PasswordProtectedException catch must stay before the generic Exception catch, or
			// this message would never be shown.
			showError(Messages.AddressTypeMappingPage_ErrorTitlePasswordProtected,
				Messages.AddressTypeMappingPage_ErrorMessagePasswordProtected);
			AddressTypeMappingPage.log.error("Project is password-protected", ke); //$NON-NLS-1$
		} catch (IOException ioe) {
			// Any other exception, including ones from makeNamesUnique, falls through to the
			// invalid-format message below.
			showError(Messages.AddressTypeMappingPage_ErrorOpeningFile, Messages.AddressTypeMappingPage_ErrorCouldNotReadFile + file.getName());
			AddressTypeMappingPage.log.error("Error loading file", ioe); //$NON-NLS-1$
		} catch (Exception e) {
			showError(Messages.AddressTypeMappingPage_ErrorParsingFile,
				String.format(Messages.AddressTypeMappingPage_ErrorInvalidFileFormat, file.getName()));
			AddressTypeMappingPage.log.error("Exception while parsing file", e); //$NON-NLS-1$
		}
	}

	/**
	 * Display an error message
	 * 
	 * @param title
	 *            The dialog title
	 * @param text
	 *            The dialog text
	 */
	private void showError(final String title, final String text) {
		// Create the runnable
		Runnable errorRunnable = new ErrorDialogRunnable(display, title, text);
		// And call it in the UI thread
		display.syncExec(errorRunnable);
	}

}
