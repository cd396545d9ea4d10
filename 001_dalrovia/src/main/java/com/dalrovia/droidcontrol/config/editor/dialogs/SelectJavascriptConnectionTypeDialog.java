/*
 * Lets the user choose a JavaScript driver from the installed ones plus a custom driver entry. The
 * dialog area builds a sortable two-column table bound to the drivers' displayName and category
 * properties, with a read-only description area below it. ConnectionSelectionListener writes the
 * chosen driver into selectedConnection and fills in the description, and
 * ConnectionDoubleClickListener confirms when validate() passes. validate() reports an error while
 * selectedConnection is null, and getResult returns it.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.JavascriptDriverManager;

import java.util.List;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog which allows selecting which connection type to use (lists the known connection types)
 */
public final class SelectJavascriptConnectionTypeDialog extends ValidatedDialog {
	/** Table of connection types. */
	private TableViewer connectionViewer;
	/** Selected connection. */
	JavascriptDriverData selectedConnection;

	/**
	 * Constructs a new selection dialog.
	 * @param parentContext The Eclipse context
	 */
	public SelectJavascriptConnectionTypeDialog(IEclipseContext parentContext) {
		super(parentContext);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setMinimumSize(800, 400);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The two lines below widen the dialog area's left and right margins; the casts assume the
		// inherited dialog area uses a GridLayout.
		final Composite dialogArea = (Composite) super.createDialogArea(parent);
		((GridLayout) dialogArea.getLayout()).marginLeft = 12;
		((GridLayout) dialogArea.getLayout()).marginRight = 12;

		Shell shell = getShell();
		shell.setText(Messages.SelectJavascriptConnectionTypeDialog_ShellTitle);

		setTitle(Messages.SelectJavascriptConnectionTypeDialog_Title);
		setMessage(Messages.SelectJavascriptConnectionTypeDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Content container
		final Composite formContainer = dialogArea;

		// Create table and bind content
		connectionViewer = controlFactory.createMultiColumnTable(formContainer, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		ControlFactory.addColumn(connectionViewer, 1, Messages.SelectJavascriptConnectionTypeDialog_LabelName);
		ControlFactory.addColumn(connectionViewer, 1, Messages.SelectJavascriptConnectionTypeDialog_LabelCategory);

		// The list returned by listInstalledDrivers is changed in place, so it must be mutable.
		// The custom driver is added after the installed ones, before any column sort.
		List<JavascriptDriverData> drivers = JavascriptDriverManager.listInstalledDrivers();
		drivers.add(JavascriptDriverManager.customDriver);
		// The columns read displayName and category through PojoProperties, so
		// JavascriptDriverData needs matching getters, in the same order as the columns added
		// above.
		EditorUtils.bindViewerProperties(connectionViewer,
				new WritableList<JavascriptDriverData>(drivers, JavascriptDriverData.class),
				PojoProperties.value("displayName", Label.class), //$NON-NLS-1$
				PojoProperties.value("category", Label.class)); //$NON-NLS-1$
		ControlFactory.enableColumnSorting(connectionViewer, new ColumnComparator());

		// Space for form layout when there is no label (empty)
		ControlFactory.addEmptyLabel(formContainer);

		// Connection description control
		StyledText descriptionText = new StyledText(formContainer, SWT.NONE);
		descriptionText.setText(" "); //$NON-NLS-1$
		GridLayout layout = (GridLayout) formContainer.getLayout();
		// The description spans every column of the form's GridLayout and reserves an 80 pixel
		// height. It fills horizontally but does not grow vertically.
		GridData descriptionTextLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false);
		descriptionTextLayoutData.horizontalSpan = layout.numColumns;
		descriptionTextLayoutData.heightHint = 80;
		descriptionText.setLayoutData(descriptionTextLayoutData);
		// Make sure the background color matches the dialog background
		descriptionText.setBackground(getShell().getBackground());
		// With editing off and no caret, the text behaves like a read-only label.
		descriptionText.setEditable(false);
		descriptionText.setCaret(null);

		// Both listeners share this dialog's selectedConnection; only the selection listener
		// changes the description.
		connectionViewer.addSelectionChangedListener(new ConnectionSelectionListener(this, descriptionText));
		connectionViewer.addDoubleClickListener(new ConnectionDoubleClickListener(this));

		// This runs while selectedConnection is still null, so the status starts with validate()'s
		// no-connection error until a driver is chosen.
		updateStatus();

		return dialogArea;
	}

	@Override
	protected IStatus validate() {
		// Only the presence of a selection is checked, so any listed driver, the custom one
		// included, is accepted.
		if (selectedConnection == null) {
			return ValidationStatus.error(Messages.SelectJavascriptConnectionTypeDialog_ErrorNoConnectionSelected);
		} else {
			return ValidationStatus.ok();
		}
	}

	@Override
	protected void okPressed() {
		// makes okPressed() reachable from the double-click listener in this package
		super.okPressed();
	}

	@Override
	protected Object getResult() {
		// Returns the driver last stored by ConnectionSelectionListener.
		return selectedConnection;
	}
}
