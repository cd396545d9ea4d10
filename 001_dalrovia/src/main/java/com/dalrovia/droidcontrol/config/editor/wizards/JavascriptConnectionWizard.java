/*
 * Wizard that edits a JavascriptConnectionConfig in place: a name page comes first, then one
 * ConfigValuePage per configuration entry. The pages' listeners write edits into the connection
 * and its entries as they happen. openWizard returns that same connection on OK and null
 * otherwise, but returning null does not undo changes already written. The observables are
 * disposed once the dialog closes.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user configure a {@link JavascriptConnectionConfig}.
 *
 */
public final class JavascriptConnectionWizard extends Wizard {
	final JavascriptConnectionConfig connection;
	private final ObservablesManager observables = new ObservablesManager();
	
	public JavascriptConnectionWizard(IEclipseContext context,
	        JavascriptConnectionConfig connection, String initialName) {
		this.connection = connection;
		addPage(new ConnectionNamePage(this, context, observables, initialName));
		Map<String, ConfigEntry> config = connection.getConfiguration();
		// Page order follows the key iteration order of the configuration map.
		for (Iterator<String> iterator = config.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			ConfigEntry entry = config.get(key);
			addPage(new ConfigValuePage(context, observables, entry));
		}
		setWindowTitle(String.format(
                Messages.NewJavascriptConnectionWizard_TitleFormatString,
                initialName));
	}

	@Override
	public boolean performFinish() {
		// Finishing only closes the dialog; openWizard decides the result.
		return true;
	}

	public JavascriptConnectionConfig openWizard(Shell shell) {
		WizardDialog dialog = new ConfigWizardDialog(shell, this);
		dialog.setMinimumPageSize(600, 300);
		int result = dialog.open();
		// Disposed after the dialog closes, whatever the result.
		observables.dispose();
		return result == Window.OK ? connection : null;
	}
}
