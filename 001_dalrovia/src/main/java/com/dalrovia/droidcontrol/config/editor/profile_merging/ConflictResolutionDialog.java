package com.dalrovia.droidcontrol.config.editor.profile_merging;

import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for resolving merge conflicts.
 * 
 *
 */
public final class ConflictResolutionDialog extends Dialog {
	private final String title;
	private final String message;
	private final String checkboxText;
	
	private final WritableValue<Boolean> checkboxValue = new WritableValue<Boolean>();
	private final DataBindingContext bindingContext = new DataBindingContext();
	private final ControlFactory controlFactory;
	
	/** {@code true} if the checkbox has been checked, {@code false} otherwise. */
	boolean replaceAll;
	
	/**
	 * Instantiates the dialog.
	 * @param shell the parent {@link Shell}.
	 * @param title the title of the dialog, <b>must not be {@code null}</b>!
	 * @param message the message of the dialog (the big text field on top), 
	 * <b>must not be {@code null}</b>!
	 * @param checkboxText the text caption of the check box, <b>must not be
	 * {@code null}</b>!
	 */
	public ConflictResolutionDialog(final Shell shell, 
			final String title, final String message, final String checkboxText) {
		super(shell);
		this.title = title;
		this.message = message;
		this.checkboxText = checkboxText;
		
		// Bind the control factory to our binding context 
		// so the widgets and the backing beans can be bound.
		final IEclipseContext context = EclipseContextFactory.create();
		context.set(DataBindingContext.class, bindingContext);
		controlFactory = ContextInjectionFactory.make(ControlFactory.class, context, null);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(title);
		
		// The default dialog area must come first; the grid container and widgets are built inside
		// it.
		final Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		final Composite composite = controlFactory.createGridContainer(dialogArea, 1);
		
		// Wraps at the width of a message dialog: the message holds names of any length.
		final Label messageLabel = ControlFactory.createLabel(composite, SWT.WRAP, message, null);
		((GridData) messageLabel.getLayoutData()).widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
		
		controlFactory.createCheckbox(composite, checkboxText, null, checkboxValue);
		// Added after the checkbox is bound so replaceAll follows every later toggle. It stays
		// false until the user checks the box.
		checkboxValue.addValueChangeListener(new ReplaceFlagListener(this));
		
		return dialogArea;
	}
	
	/**
	 * Opens the dialog and maps the user's answer to a {@link ConflictResolutionResult}.
	 */
	public final ConflictResolutionResult openForResult() {
		ConflictResolutionResult result = ConflictResolutionResult.CANCEL;
		
		// Blocks until the dialog closes. Any return code other than 0 (OK), such as closing the
		// window, counts as CANCEL.
		final int code = super.open();
		
		if (code == 0) { // 0 == OK
			// The checkbox only counts when the user confirms.
			result = replaceAll ? ConflictResolutionResult.REPLACE_ALL : 
				ConflictResolutionResult.REPLACE_ONE;
		}
		
		// Dispose the value holding instance.
		if (checkboxValue != null) {
			// Disposed after every open, so one dialog instance is meant to be opened once.
			checkboxValue.dispose();
		}
		
		return result;
	}
}
