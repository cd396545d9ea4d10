/*
 * Edits a scene button: besides the label and text color fields from the superclass, it lists the
 * controls that the scene targets and adds highlight color settings. setConfig must run before the
 * add and remove helpers, because it assigns targetControls and binds the table. Add and remove
 * never change the target list directly; they build RemoveElementsCommand, AddElementCommand or
 * CompositeHistoryItem objects and run them through the editor's history. Candidates for adding
 * are the profile's scene-capable controls that are not yet targets.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.editor.commands.AddElementCommand;
import com.dalrovia.droidcontrol.config.editor.commands.RemoveElementsCommand;
import com.dalrovia.droidcontrol.config.editor.dialogs.ControlSelectionDialog;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.beans.typed.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Extends the {@link LabelBasedDetailsEditor} to add a target control list and
 * a color chooser.
 */
@SuppressWarnings("all")
public class SceneButtonDetailsEditor extends LabelBasedDetailsEditor {

	/**
	 * Available help context.
	 */
	private static HelpContext descriptor = ProfileControlsEditor.helpContext.child("sceneButton");

	/**
	 * The target controls.
	 */
	IObservableList<ControlConfig> targetControls;

	/**
	 * Displays the target configs.
	 */
	TableViewer controlTable;

	/**
	 * The use highlight color model property.
	 */
	private final WritableValue<IObservableValue<Boolean>> useHighlightColor = new WritableValue<IObservableValue<Boolean>>();

	/**
	 * The highlight color model property.
	 */
	private final WritableValue<IObservableValue<Integer>> highlightColor = new WritableValue<IObservableValue<Integer>>();

	/**
	 * Binds additional model properties.
	 */
	private ButtonSelectionBinder colorFactory3;

	/**
	 * Creates a new instance.
	 */
	public SceneButtonDetailsEditor() {
		// The help context is the "sceneButton" child of the profile controls context.
		super(new HelpContextActivator(descriptor));
	}

	/**
	 * Extends the super class implementation to add a target control list.
	 * 
	 * @param body
	 *            the form body
	 */
	@Override
	protected final void createFields(final Composite body) {
		// The label field and the base control fields come first; the target table, buttons and
		// colors follow below them.
		super.createFields(body);

		ControlFactory.createFieldLabel(body,
				Messages.SceneButtonDetailsEditor_LabelTargetControls,
				Messages.SceneButtonDetailsEditor_ToolTipTargetControls);

		// A local variable is used while the table is configured; it is stored in the controlTable
		// field only after sorting and the key action are set up.
		TableViewer controlTable = factory.createMultiColumnTable(body);

		((GridData) controlTable.getControl().getParent().getLayoutData()).grabExcessVerticalSpace = false;
		((GridData) controlTable.getControl().getParent().getLayoutData()).heightHint = 150;

		// The two columns match the two properties that setConfig binds: the control type first,
		// then the label.
		ControlFactory.addColumn(controlTable, 25,
				Messages.SceneButtonDetailsEditor_LabelTypeColumn);
		ControlFactory.addColumn(controlTable, 75,
				Messages.SceneButtonDetailsEditor_LabelLabelColumn);

		// ControlConfigComparator is used when the user sorts by a column header.
		ControlFactory.enableColumnSorting(controlTable, new ControlConfigComparator());

		// The key action on the table runs a ProfileRefreshRunnable that holds this editor.
		ControlFactory.addKeyAction(controlTable, new ProfileRefreshRunnable(this));

		this.controlTable = controlTable;

		// The Add and Remove buttons sit in their own panel under the table, and each gets a
		// listener that holds this editor.
		Composite buttonPanel = factory.createButtonPanel(body);
		factory.createPanelButton(
				buttonPanel,
				Messages.Common_TableAdd,
				Images.getImage("famfamfam/table_add.png"))
				.addSelectionListener(new ProfileSelectionListener(this));
		factory.createPanelButton(
				buttonPanel,
				Messages.Common_TableRemove,
				Images.getImage("famfamfam/table_delete.png"))
				.addSelectionListener(new ProfileRefreshListener(this));

		// The highlight color editor gets its own binder, colorFactory3, which setConfig updates
		// after binding both highlight properties.
		colorFactory3 = factory.createAdjustedColorEditor(body,
				useHighlightColor, highlightColor);

		// Assigning the inherited colorFactory lets LabelBasedDetailsEditor.setConfig update the
		// text color widgets, since it does so only when that field is non-null.
		colorFactory = factory.createTextColorEditor(body, useTextColor,
				textColor);
	}

	/**
	 * Returns the profile's scene-capable controls minus the current targets, as a new
	 * WritableList for the selection dialog. Example: with controls A (scene-capable), B (not) and
	 * C (scene-capable), and C already a target, the result is [A].
	 */
	private WritableList<ControlConfig> collectSceneCapableControls(
			final Profile profile) {
		List<ControlConfig> targetControls = new ArrayList<ControlConfig>();
		// Profile order is kept, so the dialog lists the candidates in the order the profile holds
		// them.
		for (ControlConfig ctrl : profile.getControlConfigs()) {
			if (ctrl.isSceneCapable()) {
				targetControls.add(ctrl);
			}
		}

		// Current targets are removed with equals-based contains and remove; this reads
		// targetControls, so setConfig must have run first.
		for (ControlConfig ctrl : this.targetControls) {
			if (targetControls.contains(ctrl)) {
				targetControls.remove(ctrl);
			}
		}

		// Wrapping the list with ControlConfig as the element type gives the dialog an observable
		// list of the right type; the dialog gets a new list on each call.
		return new WritableList<ControlConfig>(targetControls,
				ControlConfig.class);
	}

	/**
	 * Extends the super class implementation to bind the target control list.
	 * 
	 * @param configValue
	 *            the scene button configuration
	 */
	@Override
	protected final void setConfig(final Object configValue) {
		// The superclass binds the label and text colors; colorFactory is already set by
		// createFields, so those widgets update there.
		super.setConfig(configValue);
		
		// A non-scene-button config fails with a ClassCastException after the superclass bindings
		// are done.
		SceneButtonConfig config = (SceneButtonConfig) configValue;

		// target controls
		targetControls = observableCache.observeSceneTargets(profile, config);

		// The table's content becomes the target list, showing controlType and label in the two
		// columns created in createFields.
		EditorUtils.bindViewerProperties(controlTable, targetControls,
				PojoProperties.value("controlType", ControlType.class),
				PojoProperties.value("label", LocalizedString.class));

		// colors
		bindValue(useHighlightColor, "useHighlightColor",
				Boolean.class, config);
		// Both highlight properties must be bound before colorFactory3.update, so the color
		// widgets reflect the new config.
		bindValue(highlightColor, "highlightColor",
				Integer.class, config);

		colorFactory3.update();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void refresh() {
		// do nothing
	}

	/**
	 * Removes the controls selected in the table from the target controls.
	 */
	static void removeSelectedControls(final SceneButtonDetailsEditor editor) {
		// The table selection gives the ControlConfig objects to remove; the selection order is
		// passed as-is to the command.
		List selected = ((IStructuredSelection) editor.controlTable.getSelection()).toList();
		// An empty selection does nothing, so no empty command reaches the history.
		if (!selected.isEmpty()) {
			editor.history.execute(new RemoveElementsCommand(editor.controlTable,
					editor.targetControls, selected));
		}
	}

	/**
	 * Lets the user choose from the scene capable controls that are not yet
	 * targets and adds the chosen ones as a single command.
	 */
	static void addControls(final SceneButtonDetailsEditor editor) {
		// The dialog offers only the controls that collectSceneCapableControls leaves; a null
		// result or an empty list adds nothing.
		List selected = (List) new ControlSelectionDialog(editor.context,
				editor.collectSceneCapableControls(editor.profile)).openForResult();
		if (selected != null && !selected.isEmpty()) {
			// Adding several controls in one CompositeHistoryItem makes the whole choice a single
			// history step instead of one step per control.
			CompositeHistoryItem command = new CompositeHistoryItem();
			for (ControlConfig ctrl : (List<ControlConfig>) selected) {
				command.add(new AddElementCommand(editor.controlTable,
						editor.targetControls, ctrl));
			}
			editor.history.execute(command);
		}
	}

}
