/*
 * Edits a snapper control: symbol choice, positive and negative sequence lists, a send interval in
 * milliseconds, and, for plain snappers only, highlight and text color editors. createFields
 * creates the widgets once, against detail observables of the master WritableValue fields.
 * setConfig points the masters at the selected SnapperConfig, sets the symbol chooser and updates
 * the highlight editor when one exists. setConfig dereferences symbolsEditor, so createFields must
 * run first. SnapperSwitchEditor builds on this class with its own color editors.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.EditPauseEventSequenceEntryDialog.DelayUnit;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.IconChooser;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SnapperEditor extends LabelBasedDetailsEditor {

	/**
	 * Help context keyed "snapper"; the public constructor uses it.
	 */
	private static HelpContext snapperKind = ProfileControlsEditor.helpContext.child("snapper");

	public SnapperEditor() {
		super(new HelpContextActivator(snapperKind));
	}

	/**
	 * Lets a subclass supply its own help context; SnapperSwitchEditor passes its "snapperSwitch"
	 * context here.
	 */
	protected SnapperEditor(HelpContextActivator helpContextActivator) {
		super(helpContextActivator);
	}

	/*
	 * model values
	 */
	private final WritableValue<IObservableValue<SliderSymbols>> symbolsValue = new WritableValue<IObservableValue<SliderSymbols>>();

	/**
	 * The two sequence masters hold observable lists, which setConfig fills through
	 * observableCache.
	 */
	private final WritableValue<IObservableList<SequenceEntry>> positiveSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();

	private final WritableValue<IObservableList<SequenceEntry>> negativeSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();

	/**
	 * The send interval master binds to the "snapperSendInterval" property.
	 */
	private final WritableValue<IObservableValue<Integer>> sendIntervalValue = new WritableValue<IObservableValue<Integer>>();

	/*
	 * color editor
	 */
	private IconChooser<SliderSymbols> symbolsEditor;
	/**
	 * The highlight masters are bound in setConfig even for SnapperSwitchEditor, where no
	 * highlight editor uses them.
	 */
	private final WritableValue<IObservableValue<Boolean>> useHighlightColorValue = new WritableValue<IObservableValue<Boolean>>();

	private final WritableValue<IObservableValue<Integer>> highlightColorValue = new WritableValue<IObservableValue<Integer>>();

	private ButtonSelectionBinder highlightEditor;

	@Override
	protected void createFields(Composite parent) {
		super.createFields(parent);
		// The chooser gets the white system color and the config id, or null when no config is set
		// yet.
		symbolsEditor = factory.createEnumList(parent, Messages.SnapperDetailsEditor_LabelSnapperSymbols, Messages.SnapperDetailsEditor_ToolTipSnapperSymbols,
				SliderSymbols.class, Properties.<SliderSymbols>observableValue(SliderSymbols.class).observeDetail(symbolsValue),
				parent.getDisplay().getSystemColor(SWT.COLOR_WHITE), config == null ? null : config.getId());
		// Unlike the slider sequence editor, these two list editors are given no variable set or
		// expression builder.
		factory.createListEditor(parent, Messages.SnapperDetailsEditor_LabelPositiveSequence, Messages.SnapperDetailsEditor_ToolTipSnapperNegativeSequence, Properties
				.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(positiveSequenceValue), profile);
		factory.createListEditor(parent, Messages.SnapperDetailsEditor_LabelNegativeSequence, Messages.SnapperDetailsEditor_ToolTipSnapperPositiveSequence, Properties
				.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(negativeSequenceValue), profile);
		// Bounds 100 and 1000 with an increment of 50, so the arrows step 100, 150, up to 1000:
		// nineteen values.
		factory.createSpinner(parent, Messages.SnapperDetailsEditor_LabelSnapperSendInterval, Messages.SnapperDetailsEditor_ToolTipSnapperSendInterval, Enums
				.getName(DelayUnit.MILLISECONDS), Properties.<Integer>observableValue(Integer.class).observeDetail(sendIntervalValue), 100, 1000).setIncrement(50);
		// Skipped for SnapperSwitchEditor, which creates its own color editors; highlightEditor
		// stays null in that case.
		if (!(this instanceof SnapperSwitchEditor)) {
			highlightEditor = factory.createAdjustedColorEditor(parent, (IObservableValue) useHighlightColorValue,
					(IObservableValue) highlightColorValue);
			colorFactory = factory.createTextColorEditor(parent, (IObservableValue) useTextColor,
					(IObservableValue) textColor);
		}
	}

	@Override
	protected void setConfig(Object config) {
		super.setConfig(config);
		// The cast also accepts SnapperSwitchConfig, which arrives here through super.setConfig.
		SnapperConfig sc = (SnapperConfig) config;
		// The symbols bind to the "sliderSymbols" property, the same name the slider editor uses.
		bindValue(symbolsValue, "sliderSymbols", SliderSymbols.class, sc);
		// The chooser's selection is set directly as well as bound; this fails if createFields has
		// not yet run.
		symbolsEditor.setSelected(sc.getSliderSymbols());
		// Each sequence list is wrapped by observableCache and placed in its own master.
		positiveSequenceValue.setValue(observableCache.observe(sc.getSnapperPositiveSequence()));
		negativeSequenceValue.setValue(observableCache.observe(sc.getSnapperNegativeSequence()));
		bindValue(sendIntervalValue, "snapperSendInterval", Integer.class, sc);
		bindValue(useHighlightColorValue, "useHighlightColor", Boolean.class, sc);
		bindValue(highlightColorValue, "highlightColor", Integer.class, sc);
		// The null check covers the SnapperSwitchEditor case.
		if (highlightEditor != null)
			highlightEditor.update();
	}

	@Override
	public void refresh() {
		// nothing to do here
	}
}
