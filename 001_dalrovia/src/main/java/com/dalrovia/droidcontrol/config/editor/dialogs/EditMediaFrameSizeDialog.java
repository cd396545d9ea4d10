package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for the size of a new media control frame: its number of columns and rows.
 */
public final class EditMediaFrameSizeDialog extends ValidatedDialog<int[]> {

	/** The largest number of columns or rows of a frame. */
	private static final int MAX_SIZE = 10;

	/** Number of columns. */
	private final WritableValue<Integer> columnsValue = new WritableValue<>(2, Integer.class);
	/** Number of rows. */
	private final WritableValue<Integer> rowsValue = new WritableValue<>(3, Integer.class);

	/**
	 * Creates the dialog.
	 * @param context the Eclipse context
	 */
	public EditMediaFrameSizeDialog(IEclipseContext context) {
		// The frame starts at 2 columns and 3 rows.
		super(context);

		// Register observables
		observables.addObservable(columnsValue);
		observables.addObservable(rowsValue);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compositeContent = (Composite) super.createDialogArea(parent);

		final Shell shell = getShell();
		shell.setText(Messages.EditMediaFrameSizeDialog_ShellTitle);

		setTitle(Messages.EditMediaFrameSizeDialog_Title);
		setMessage(Messages.EditMediaFrameSizeDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// Fields
		final Composite controlContainer = controlFactory.createGridContainer2(compositeContent, 3);

		// The spinners keep both values between 1 and the maximum.
		controlFactory.createSpinner(controlContainer, Messages.EditMediaFrameSizeDialog_LabelColumns,
				Messages.EditMediaFrameSizeDialog_ToolTipColumns, columnsValue, 1, MAX_SIZE);
		controlFactory.createSpinner(controlContainer, Messages.EditMediaFrameSizeDialog_LabelRows,
				Messages.EditMediaFrameSizeDialog_ToolTipRows, rowsValue, 1, MAX_SIZE);

		return compositeContent;
	}

	/**
	 * @return rows and columns, in the order the grid component takes them
	 */
	@Override
	protected int[] getResult() {
		// Rows come first: the defaults give { 3, 2 }.
		return new int[] { rowsValue.getValue(), columnsValue.getValue() };
	}
}
