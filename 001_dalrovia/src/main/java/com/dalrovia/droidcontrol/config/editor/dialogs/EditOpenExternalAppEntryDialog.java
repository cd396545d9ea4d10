package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.OpenExternalAppEditor;

import java.util.Map;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The dialog to edit an entry of an event sequence that opens another app on the device: the app
 * and the parameters it takes.
 */
public final class EditOpenExternalAppEntryDialog extends EventSequenceEntryDialog {

	/**
	 * The original entry, may be {@code null}.
	 */
	private final OpenExternalAppEntry entry;

	/**
	 * Set in createDialogArea; getResult() relies on it being set.
	 */
	private OpenExternalAppEditor editor;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            Eclipse context containing all services.
	 * @param entry
	 *            the original entry, may be {@code null}.
	 */
	public EditOpenExternalAppEntryDialog(final IEclipseContext context, final OpenExternalAppEntry entry) {
		super(context);
		this.entry = entry;
	}

	@Override
	protected final Control createDialogArea(final Composite parent) {
		final Composite top = (Composite) super.createDialogArea(parent);
		setTitle(Messages.EditOpenExternalAppEntryDialog_Title);
		setMessage(Messages.EditOpenExternalAppEntryDialog_Message);

		// The editor binds its fields in this dialog's binding context; every value it binds, also
		// those of fields it creates later for another app, re-runs the validation.
		final BindingListener listener = new BindingListener();
		// The listener goes on before the editor is created, so the bindings the editor adds while
		// it is built are caught too.
		bindingContext.getBindings().addListChangeListener(listener);
		editor = controlFactory.createOpenAppEditor(observables, top, entry);

		return top;
	}

	/**
	 * Every parameter of the app needs a value.
	 */
	@Override
	protected IStatus validate() {
		// Before the dialog area exists there is no editor, and only the base validation applies.
		if (editor != null) {
			final OpenExternalAppEntry current = editor.getEntry();
			if (current != null && current.getParameters() != null) {
				for (final Map.Entry<String, String> parameter : current.getParameters().entrySet()) {
					// A value of only whitespace counts as empty; the first such parameter ends
					// the check with an error.
					if (parameter.getValue() == null || parameter.getValue().trim().isEmpty()) {
						return ValidationStatus.error(Messages.EditOpenExternalAppEntryDialog_ErrorPleaseEnterFormatString);
					}
				}
			}
		}
		return super.validate();
	}

	@Override
	final String getShellTitle() {
		return Messages.EditOpenExternalAppEntryDialog_ShellTitle;
	}

	@Override
	protected final SequenceEntry getResult() {
		return editor.getEntry();
	}

	/**
	 * Re-runs the validation when a bound value changes, and when the editor adds the field of
	 * another app.
	 */
	private final class BindingListener implements IListChangeListener<Binding> {
		@Override
		public void handleListChange(final ListChangeEvent<? extends Binding> event) {
			// Only additions get a value listener; any other change just re-runs the validation
			// below.
			for (final ListDiffEntry<? extends Binding> difference : event.diff.getDifferences()) {
				if (difference.isAddition()) {
					listenTo(difference.getElement());
				}
			}
			// Runs for every change of the binding list, whether or not a binding was added.
			updateStatus();
		}

		/**
		 * Value listeners run in the order they were added, so the validation sees the editor's
		 * own updates of the entry made by its earlier listeners.
		 */
		void listenTo(final Binding binding) {
			// Bindings whose model is not a single value get no value listener.
			if (binding.getModel() instanceof IObservableValue) {
				addValueListeners((IObservableValue<?>) binding.getModel());
			}
		}
	}
}
