/*
 * Abstract base for form editors of a single control's details. createControl builds the form
 * once: a title, the shared note field, the subclass's createFields and width-fixing labels; it
 * then caches the result. Every call then runs setConfig, which subclasses extend to bind their
 * own WritableValue fields to the new config. bindValue wraps a bean property in a
 * HistoryObservableValue built with the injected History and stores it in a WritableValue that
 * widgets observe as a detail. The injected fields must be set before createControl, and
 * createFields must run before setConfig, since setConfig uses the copy-note button.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.BaseBean;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.help.ActivationListener;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.ObservableListCache;
import com.dalrovia.droidcontrol.config.editor.util.IdGenerator;

import javax.inject.Inject;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base class for editors for form-based control details
 *
 */
public abstract class ControlDetailsEditor implements ActivationListener {

	
	
	@Inject
	protected IEclipseContext context;
	@Inject
	protected Profile profile;
	@Inject
	protected ObservableListCache observableCache;
	@Inject
	protected IdGenerator idFactory;
	@Inject
	protected ControlFactory factory;
	@Inject
	protected History history;
	/**
	 * Cached form, built on the first createControl call and returned by every later one.
	 */
	private Control control = null;

	protected boolean suppressEvents = false;

	/**
	 * Holds the history observable for the current config's note; the note text field observes its
	 * detail.
	 */
	protected final WritableValue<IObservableValue<String>> noteValue = new WritableValue<IObservableValue<String>>();

	protected Text noteText;
	protected ControlConfig config;
	/**
	 * Help activator that setActive forwards to.
	 */
	private final HelpContextActivator host;
	private Button copyNoteButton;
	
	protected ControlDetailsEditor(HelpContextActivator host) {
		this.host = host;
	}
	
	
	public final Control createControl(Composite parent, Object config) {
		// The form is built only once; later calls reuse it and only rebind it to the new config.
		if (control == null) {
			final Composite result;
			
			result = factory.createFormContainer(parent);

			factory.createTitleLabel(result,
	                Messages.LabelDetailsEditor_TitleLabelDetails,
	                Messages.LabelDetailsEditor_ToolTipDetails);
			
			createFields(result);
			
			// Zero-height labels that fix the minimum column widths
			new Label(result, SWT.NONE).setLayoutData(new GridData(100, 0));
			new Label(result, SWT.NONE).setLayoutData(new GridData(SWT.DEFAULT, 0));
			new Label(result, SWT.NONE).setLayoutData(new GridData(210, 0));
			// The cached and returned control is the form container's parent, not the container
			// itself.
			control = result.getParent();
		}
		// Runs on every call, including the first, and after createFields, so subclass widgets
		// exist when they are bound.
		setConfig(config);

		return control;
	}
	

	/**
	 * Shorthand for the five-argument bindValue with the flag false, so the root WritableValue is
	 * not cleared first.
	 */
	@SuppressWarnings("unchecked")
	protected final <T> void bindValue(WritableValue<IObservableValue<T>> rootObservable,
	                        final String property, final Class<T> valueType, final BaseBean bean) {
		bindValue(rootObservable, property, valueType, bean, false);
	}

	@SuppressWarnings("unchecked")
	protected final <T> void bindValue(final WritableValue<IObservableValue<T>> rootObservable, final String property,
	        final Class<T> valueType, final BaseBean bean, final boolean trimSpaces) {
		// With the flag set, the root passes through null before the new observable is set, so
		// observers of the root see the old observable removed before the new one arrives.
		if (trimSpaces) {
			rootObservable.setValue(null);
		}

		// Replacing the held observable retargets every detail observable built on rootObservable
		// to the named property of the new bean.
		rootObservable.setValue(HistoryObservableValue.observe(rootObservable.getRealm(),
				history, property, valueType, bean));
	}

	protected void createFields(Composite result) {
		noteText = factory.createTextField(result, Messages.ControlDetailsEditor_LabelNote,
				Messages.ControlDetailsEditor_ToolTipNote,
				Properties.<String>observableValue(String.class).observeDetail(noteValue), new ControlNoteValidator(this));
		// The note field's span is reduced by one so the copy button fits in the same row; this
		// cast requires createTextField to give the field GridData.
		GridData layout = (GridData) noteText.getLayoutData();
		layout.horizontalSpan--;
		
		copyNoteButton = ControlFactory.createButton(result, Messages.ControlDetailsEditor_ButtonCopyNoteFromLabel, Images.getImage("famfamfam/page_copy.png"));
		copyNoteButton.addSelectionListener(new EditorSelectionListener(this));
		copyNoteButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// The empty label fills the first column of the next row, so the hint spanning two columns
		// lines up under the note field.
		ControlFactory.addEmptyLabel(result);
		
		final Label hint = new Label(result, SWT.WRAP);
		hint.setText(Messages.ControlDetailsEditor_LabelNoteDescription);
		final GridData layout2 = new GridData(GridData.FILL_HORIZONTAL);
		layout2.horizontalSpan = 2;
		hint.setLayoutData(layout2);
	}
	
	/**
	 * Copies the label's default text into the note. It needs setConfig to have run, so that
	 * config and the note observable exist, and does nothing when the control has no label.
	 */
	protected final void syncNoteFromLabel() {
		final LocalizedString label;
		
		if ((label = config.getLabel()) != null)
			noteValue.getValue().setValue(label.getDefaultText());
	}

	protected void setConfig(Object config) {
		this.config = (ControlConfig) config;

		bindValue(noteValue, "note", String.class, (ControlConfig) config);
		final LocalizedString label = this.config.getLabel();
		// The copy button is enabled only for controls that are not media buttons and whose label
		// is present and not empty.
		copyNoteButton.setEnabled(!(this.config instanceof MediaButtonConfig) && label != null && !label.isEmpty());
	}
	
	@Override
	public final void setActive(boolean active) {
		host.setActive(active);
	}
	
	public abstract void refresh();

	/**
	 * Re-runs target-to-model validation of the Binding stored under the field's "binding" data
	 * key; a null field, missing data or data that is not a Binding is ignored.
	 */
	protected static void validateBinding(Text field) {
		if (field == null)
			return;

		final Object binding;

		if ((binding = field.getData("binding")) != null && binding instanceof Binding)
			((Binding) binding).validateTargetToModel();
	}

}
