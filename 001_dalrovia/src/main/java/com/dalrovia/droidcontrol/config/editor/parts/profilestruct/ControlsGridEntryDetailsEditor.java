/*
 * Builds and refreshes a detail panel for one grid layout entry: spinners for row, column, row
 * span and column span, plus a label editor shown only for some control elements. createControls
 * must run before updateFromEntry, because updateFromEntry shows and hides the panels that
 * createControls creates. Widgets are bound to the detail of WritableValue holders, so
 * updateFromEntry rebinds them to a newly selected entry by swapping the held observables, without
 * rebuilding any widget. The held observables route edits through the injected History. Validators
 * are handed this editor, whose package-visible layoutComponent and layoutEntry fields
 * updateFromEntry keeps current.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilestruct;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.editor.commands.HistoryObservableValue;
import com.dalrovia.droidcontrol.config.editor.history.History;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

import javax.inject.Inject;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Displays the detail values of the currently selected grid entry layout.
 */
class ControlsGridEntryDetailsEditor {
	@Inject private History history;
	/**
	 * Both injected fields must be set before createControls runs, since it calls the factory at
	 * once.
	 */
	@Inject private ControlFactory factory;
	private Composite positionGroup;
	private Composite labelGroup;
	/**
	 * Set on every updateFromEntry call; layoutEntry becomes null when nothing is selected.
	 */
	GridLayoutComponent layoutComponent;
	GridLayoutEntry layoutEntry;

	/**
	 * Each holder contains the observable for one property of the current entry; the spinners
	 * observe the holder's detail, so replacing the held value rebinds them.
	 */
	private final WritableValue<IObservableValue<Integer>> rowValue = new WritableValue<IObservableValue<Integer>>();
	private final WritableValue<IObservableValue<Integer>> colValue = new WritableValue<IObservableValue<Integer>>();
	private final WritableValue<IObservableValue<Integer>> rowSpanValue = new WritableValue<IObservableValue<Integer>>();
	private final WritableValue<IObservableValue<Integer>> colSpanValue = new WritableValue<IObservableValue<Integer>>();
	private final WritableValue<IObservableValue<LocalizedString>> labelValue = new WritableValue<IObservableValue<LocalizedString>>();

	public ControlsGridEntryDetailsEditor() {
	}

	/**
	 * Creates all UI elements.
	 */
	protected final Control createControls(Composite composite) {
		// Six columns in the panel; the cast below assumes the factory gives the panel GridData,
		// and span 3 widens it across three parent columns.
		positionGroup = factory.createPanel(composite, 6);
		GridData layoutData = (GridData) positionGroup.getLayoutData();
		layoutData.horizontalSpan = 3;
		factory.createTitleLabel(positionGroup, Messages.ControlsGridEntryDetailsEditor_TitleEntryDetails);

		factory.createGroupLabel(positionGroup, Messages.ControlsGridEntryDetailsEditor_GroupPosition,
			Messages.ControlsGridEntryDetailsEditor_ToolTipPosition);

		MoveEntryValidator moveValidator = new MoveEntryValidator(this);

		// Rows accept 1 to 15 and columns 1 to 9; the size spinners below use the same bounds.
		factory.createSpinner(positionGroup, Messages.ControlsGridEntryDetailsEditor_LabelPosRow,
			null, null, Properties.<Integer>observableValue(Integer.class).observeDetail(rowValue),
			1, 15, moveValidator);
		factory.createSpinner(positionGroup, Messages.ControlsGridEntryDetailsEditor_LabelPosColumn,
			null, null, Properties.<Integer>observableValue(Integer.class).observeDetail(colValue),
			1, 9, new GridEntryMoveValidator(this));


		factory.createGroupLabel(positionGroup, Messages.ControlsGridEntryDetailsEditor_GroupSize,
			Messages.ControlsGridEntryDetailsEditor_ToolTipSize);

		factory.createSpinner(positionGroup, Messages.ControlsGridEntryDetailsEditor_LabelSizeRows,
			null, null, Properties.<Integer>observableValue(Integer.class).observeDetail(rowSpanValue),
			1, 15, new RowExtendValidator(this));
		factory.createSpinner(positionGroup, Messages.ControlsGridEntryDetailsEditor_LabelSizeColumns,
			null, null, Properties.<Integer>observableValue(Integer.class).observeDetail(colSpanValue),
			1, 9, new ColumnExtendValidator(this));

		// Nested inside positionGroup and spanning all six of its columns, so hiding positionGroup
		// hides the label editor too.
		labelGroup = factory.createPanel(positionGroup, 3);
		layoutData = (GridData) labelGroup.getLayoutData();
		layoutData.horizontalSpan = 6;
		factory.createGroupLabel(labelGroup, Messages.ControlsGridEntryDetailsEditor_GroupLabel,
			Messages.ControlsGridEntryDetailsEditor_ToolTipLabel);
		factory.createTextWithEditButton(labelGroup, Messages.LabelDetailsEditor_LabelLabel,
			Messages.LabelDetailsEditor_ToolTipLabel, Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(labelValue),
			false);

		return positionGroup;
	}

	/**
	 * Update all displayed UI elements.
	 */
	protected final void updateFromEntry(GridLayoutComponent layoutComponent, GridLayoutEntry entry) {
		this.layoutComponent = layoutComponent;
		layoutEntry = entry;
		// With a null entry the method returns before touching the holders, so they keep the
		// previous entry's observables while the panel is hidden.
		positionGroup.setVisible(entry != null);
		if(entry == null) {
			return;
		}

		// All four position and size observables write into this one GridExtent object.
		final GridExtent gridEntryLayout = entry.getConstraints();
		rowValue.setValue(HistoryObservableValue.observeInteger(rowValue.getRealm(), history,
			"row", Integer.class, gridEntryLayout));
		colValue.setValue(HistoryObservableValue.observeInteger(colValue.getRealm(), history,
			"col", Integer.class, gridEntryLayout));
		rowSpanValue.setValue(HistoryObservableValue.observe(rowSpanValue.getRealm(), history,
			"rowSpan", Integer.class, gridEntryLayout));
		colSpanValue.setValue(HistoryObservableValue.observe(colSpanValue.getRealm(), history,
			"colSpan", Integer.class, gridEntryLayout));

		LayoutComponent component = entry.getComponent();
		// Reset to hidden on every call so a label editor from the previous entry does not stay
		// visible; labelValue is only replaced when the label is shown.
		labelGroup.setVisible(false);
		if(component instanceof ControlElementComponent) {
			ControlElementComponent controlChild = (ControlElementComponent) component;
			if(isLabelVisible(controlChild.getControlConfig())) {
				labelGroup.setVisible(true);
				labelValue.setValue(HistoryObservableValue.observe(labelValue.getRealm(), history,
					"label", LocalizedString.class, controlChild));
			}
		}
	}

	/**
	 * Decides per control type whether a label is edited; BLINDS and VALUE_DISPLAY depend on flags
	 * in their config, and the casts rely on the config class matching its type. ALL is rejected.
	 */
	static boolean isLabelVisible(ControlConfig controlConfig) {
		ControlType type = controlConfig.getControlType();
		switch(type) {
		case ALL:
			throw new IllegalStateException(type.name());
		case BLINDS:
			return ((BlindsConfig) controlConfig).isUseSingleLabel();
		case BUTTON:
			return true;
		case LABEL:
			return true;
		case MEDIA_BUTTON:
			return false;
		case RGB:
			return false;
		case SCENE_BUTTON:
			return true;
		case SIP_CALL:
			return false;
		case SLIDER:
			return true;
		case SLIDER_SWITCH:
			return true;
		case SNAPPER:
			return true;
		case SNAPPER_SWITCH:
			return true;
		case SQUEEZE_BOX_REMOTE:
			return false;
		case SWITCH:
			return true;
		case VALUE_DISPLAY:
			return ((ValueDisplayConfig) controlConfig).isVisibleLabel();
		case WEBCAM_VIEWER:
			return false;
		}
		// Reached for any control type the switch does not list.
		throw new IllegalStateException(type.name());
	}
}
