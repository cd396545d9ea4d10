/*
 * Lets the user pick one or more controls from an observable list shown in a filterable, sortable
 * table. A usage column is added only when the usage index built from the optional room layout
 * reports a non-empty profile. validate keeps an error while selectedControls is null, and
 * getResult returns that list. Both listeners on the viewer receive the dialog itself. The filter
 * text is saved in the Eclipse context when OK is pressed and restored the next time the dialog
 * area is built.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.editor.binding.ControlNoteProperty;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.label.StyledConfigLabelProvider;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.util.CellEditorSupport;
import com.dalrovia.droidcontrol.config.editor.util.ConfigTextFilter;

import java.util.List;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ControlSelectionDialog extends ValidatedDialog {

    /**
	 * Context key for the last used filter text.
	 */
	private static final java.lang.String FILTER_TEXT_KEY = new StringBuilder(
			ControlSelectionDialog.class.getName()).append("#filterText").toString();

	/**
	 * Eclipse context.
	 */
	private final IEclipseContext context;

	/**
	 * The edited list of controls.
	 */
	private final IObservableList<ControlConfig> controls;

	/**
	 * The settings.
	 */
	private final Profile settings;

	/**
	 * The selected controls.
	 */
	List<ControlConfig> selectedControls;

	/**
	 * The control usage index.
	 */
	final ControlUsageIndex options;

	/**
	 * The filter text field.
	 */
	private Text filterField;

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            Eclipse context
	 * @param controls
	 *            the edited list of controls.
	 */
	public ControlSelectionDialog(final IEclipseContext context, final IObservableList<ControlConfig> controls) {
		// Passing null as the layout means the usage index is built without a room layout.
		this(context, controls, null);
	}

	/**
	 * The constructor.
	 * 
	 * @param context
	 *            Eclipse context
	 * @param controls
	 *            the edited list of controls.
	 * @param root
	 *            the room layout, may be {@code null}.
	 */
	public ControlSelectionDialog(final IEclipseContext context, final IObservableList<ControlConfig> controls,
			final RoomLayout root) {
		super(context);
		this.context = context;
		this.controls = controls;
		// The Profile comes from the context and is shared by the styled label provider and the
		// text filter.
		this.settings = context.get(Profile.class);
		// Built once per dialog; isProfileEmpty later decides whether the usage column exists.
		this.options = new ControlUsageIndex(root);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		// Fixed 800 by 600 size, independent of the content's preferred size.
		shell.setSize(800, 600);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite top = (Composite) super.createDialogArea(parent);

		getShell().setText(Messages.ControlSelectionDialog_ShellTitle);
		setTitle(Messages.ControlSelectionDialog_Title);
		setMessage(Messages.ControlSelectionDialog_Message);
		setTitleImage(Images.getImage("wizban/extstr_wiz.png")); //$NON-NLS-1$

		// The group for all controls
		final Composite controlsGroup = controlFactory.createGridContainer2(top, 1);

		// Create the text field for the filter string
		this.filterField = controlFactory.createTextField(controlsGroup,
				Messages.ControlSelectionDialog_FilterField, Messages.ControlSelectionDialog_ToolTipControlLabelFilter,
				new WritableValue("", String.class)); //$NON-NLS-1$
		// Restores the previous filter and selects all of it, so typing replaces it instead of
		// appending.
		final java.lang.String initialFilter = (java.lang.String) context.get(FILTER_TEXT_KEY);
		if (initialFilter != null) {
			filterField.setText(initialFilter);
			filterField.selectAll();
		}

		ControlFactory.createFieldLabel(controlsGroup, Messages.ControlSelectionDialog_MatchingControls, null);

		// Table viewer
		final TableViewer controlSelector = controlFactory.createMultiColumnTable(controlsGroup,
				SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		ControlFactory.addColumn(controlSelector, 30, Messages.ProfileControlsEditor_LabelControlType);
		final TableViewerColumn column = ControlFactory.addColumn(controlSelector, 50,
				Messages.ControlSelectionDialog_LabelDisplayValue);
		if (options.isProfileEmpty() == false) {
			ControlFactory.addColumn(controlSelector, 20, Messages.ControlSelectionDialog_LabelUsage);
		}

		// Create the value/label binding
		EditorUtils.bindViewerProperties(controlSelector, controls, PojoProperties.value("controlType", ControlType.class), //$NON-NLS-1$
				ControlNoteProperty.instance, new CellEditorSupport(new UsageConverter(this)));
		// Replaces the display column's label provider after binding, so the styled provider
		// renders that column.
		column.setLabelProvider(new StyledConfigLabelProvider(settings));
		ControlFactory.enableColumnSorting(controlSelector, new ControlComparator(this));

		final TableViewer viewer = controlSelector;

		// Bind text field
		final ConfigTextFilter filterFilter = new ConfigTextFilter(settings, filterField);
		// Connects the text field to the viewer filter; the filter reads the field's text using
		// the profile settings.
		controlFactory.bindTableFilter(filterField, viewer, filterFilter);
		// Both listeners get the dialog itself rather than the viewer.
		viewer.addDoubleClickListener(new ControlSelectionDoubleClickListener(this));
		viewer.addSelectionChangedListener(new ControlSelectionListener(this));

		// Text for the advanced selection
		ControlFactory.createLabel(controlsGroup, SWT.NONE,
				Messages.ControlSelectionDialog_LabelHintSelectMultipleControls, null);

		return top;
	}

	@Override
	protected final IStatus validate() {
		// A null value means no selection has been stored yet, so the dialog reports an error.
		if (selectedControls == null) {
			return ValidationStatus.error(Messages.ControlSelectionDialog_ErrorSelectControl);
		}
		return ValidationStatus.ok();
	}

	@Override
	protected void okPressed() {
		// Saved only on OK, so cancelling leaves the previously stored filter in the context. It
		// is read before super.okPressed runs.
		context.set(FILTER_TEXT_KEY, filterField.getText());
		super.okPressed();
	}

	@Override
	protected final Object getResult() {
		// Returns null if no selection was ever stored.
		return selectedControls;
	}

	/**
	 * Describes components where a control is used.
	 */
	enum Usage {
		ROOM,
		UNUSED,
		PROFILE,
		SECTION,
		ROOM_LAYOUT
	}

}
