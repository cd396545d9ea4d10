/*
 * Builds the About box. The constructor gets a ControlFactory from the injection context.
 * createDialogArea, which the JFace Dialog calls while building its contents, uses that factory to
 * lay out a one-column grid holding the editor name, the version, an about message and a website
 * link. The button bar holds a single close button.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.ProfileEditorPlugin;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

final class AboutDialog extends Dialog {
	private final ControlFactory controlFactory;

	public AboutDialog(Shell shell, IEclipseContext context) {
		super(shell);
		// Made through the context so the factory's own injected fields are filled from it;
		// createDialogArea uses this instance for the grid container.
		controlFactory = ContextInjectionFactory.make(ControlFactory.class, context, null);
	}

	@Override
	protected final Control createDialogArea(Composite parent) {
		getShell().setText(Messages.AboutDialog_ShellTitle);

		Composite composite = (Composite)super.createDialogArea(parent);
		Composite container = controlFactory.createGridContainer2(composite, 1);

		ControlFactory.createLabel(container, SWT.NONE, Messages.AboutDialog_NameEditor, null);
		String version = ProfileEditorPlugin.getVersion();
		ControlFactory.createLabel(container, SWT.NONE, String.format(Messages.AboutDialog_Version, version),
				null);

		// Runs after the name and version labels are added and before the about message and the
		// link.
		ControlFactory.applyMinimumWidth(container);

		ControlFactory.createLabel(container, SWT.NONE, Messages.AboutDialog_AboutMessage, null);
		Link link = new Link(container, SWT.NONE);
		// The href is only link markup; OpenWebsiteListener launches its own fixed address when
		// the link is selected.
		link.setText("<a href=\"https://www.vendor.example\">" + Messages.AboutDialog_Website + "</a>");
		link.addSelectionListener(new OpenWebsiteListener());
		return composite;
	}

	@Override
	protected final void createButtonsForButtonBar(Composite parent) {
		// The only button has OK_ID and the Close label, and true makes it the default button, so
		// pressing it closes the dialog with the OK code.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
}
