/*
 * Base for title-area dialogs whose OK button and error message follow validation. Subclasses
 * build widgets with the injected ControlFactory and bind them through the shared
 * DataBindingContext. Binding results arrive through onValidationStatus and observable changes
 * through ValidationChangeListener, and both call updateStatus, which shows the subclass
 * validate() error ahead of the first failed binding. Callers must use openForResult, which
 * returns getResult() only on OK and then disposes bindings and observables.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.validation.ValidationListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for dialogs with validated input fields.
 */
public abstract class ValidatedDialog<T> extends TitleAreaDialog implements ValidationListener {
	protected final DataBindingContext bindingContext = new DataBindingContext();
	protected final ObservablesManager observables = new ObservablesManager();
	protected final ControlFactory controlFactory;
	
	/**
	 * Kept in insertion order so the earliest-reported failing binding is the one shown; reporting
	 * a binding again keeps its original position.
	 */
	private Map<Binding, IStatus> bindingStatuses = new LinkedHashMap<Binding, IStatus>();
	

	/**
     * The Eclipse 4 context.
     */
    protected static IEclipseContext eclipseContext;

	protected ValidatedDialog(final IEclipseContext context) {
		super(context.get(Shell.class));
		
		eclipseContext = EclipseContextFactory.create();
		eclipseContext.set(DataBindingContext.class, bindingContext);
		
		// The new context is passed as the static context, so the factory's injection sees this
		// dialog's DataBindingContext ahead of values in the given context.
		controlFactory = ContextInjectionFactory.make(ControlFactory.class, context, eclipseContext);
		controlFactory.setEditorState(this);
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
	}

    /**
     * Adds a listener to the specified observables that calls {@link #updateStatus()} if an observable value changes.
	 * @param observableValues the observable values to listen to
     */
	@SafeVarargs
    protected final <V> void addValueListeners(final IObservableValue<V>... observableValues) {
		final ValidationChangeListener listener = new ValidationChangeListener(this);
    	for (final IObservableValue observable : observableValues) {
    		observable.addValueChangeListener(listener);
    	}
    }
	
	@Override
    public void create() {
	    super.create();
	    // Widget values are pushed into the models once the widgets exist, and then the first
	    // updateStatus sets OK and the error message for the initial state.
	    bindingContext.updateModels();
	    getShell().setImage(Images.getImage("window/32x32_32.png"));
	    updateStatus();
	}
	

	@Override
    public int open() {
		// Blocks plain open() so callers always go through openForResult, which reads the result
		// and disposes bindings.
		throw new IllegalStateException("use openForResult() instead");
    }
	
	public T openForResult() {
		final int status = super.open();
		T selected = null;
		// Cancel or closing the window yields null.
		if (status == OK) {
			selected = getResult();
		}
		// Disposal comes after getResult, so the result can still read the bound observables.
		dispose();
		return selected;
	}

	protected abstract T getResult();


	protected final void updateStatus() {
	    // Status events that arrive before createDialogArea has run or after the dialog has closed
	    // are ignored.
	    if (dialogArea != null && !dialogArea.isDisposed()) {
	    	final IStatus status = computeStatus();
	    	final Control button = getButton(IDialogConstants.OK_ID);
	    	if (button != null) {
	    		button.setEnabled(status.isOK());
	    	}
	    	setErrorMessage(status.isOK() ? null : status.getMessage());
	   }
    }
	
	private IStatus computeStatus() {
		// the dialog's own validation comes first, then the first failed binding
    	IStatus status;
		status = validate();
		if (!status.isOK()) {
			return status;
		} else {
			for (final IStatus next : bindingStatuses.values()) {
				if (!next.isOK()) {
					return next;
				}
			}
			return ValidationStatus.ok();
		}
    }

	/**
	 * The default has no dialog-level rules; subclasses override it to add checks that span
	 * fields.
	 */
	protected IStatus validate() {
		return ValidationStatus.ok();
    }
	
	protected void dispose() {
	    observables.dispose();
	    bindingContext.dispose();
    }

	@Override
    public final void onValidationStatus(final Binding binding, final IStatus status) {
		// The latest status for a binding replaces the earlier one, so a binding that becomes
		// valid stops blocking OK.
		bindingStatuses.put(binding, status);
	    updateStatus();
    }
}
