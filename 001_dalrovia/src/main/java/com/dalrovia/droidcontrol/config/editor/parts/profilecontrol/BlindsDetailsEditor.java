/*
 * Edits a blinds control's settings in a form: a slider symbol choice, either one label or
 * separate down and up labels, four event sequences (down and up, each for click and long press)
 * and optional highlight and text colours. createFields runs once from the base class and binds
 * each widget to the detail of a WritableValue field. setConfig then puts observables of the given
 * BlindsConfig into those WritableValues, so the same widgets edit each new config. The
 * single/two-label button choice flows through SingleLabelSelectionListener into setSingleLabel,
 * which enables the matching fields and writes useSingleLabel back to the model.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ButtonSelectionBinder;
import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;
import com.dalrovia.droidcontrol.config.editor.parts.IconChooser;
import com.dalrovia.droidcontrol.config.editor.parts.TextButtonPair;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for the details of a blinds control.
 *
 */
public class BlindsDetailsEditor extends ControlDetailsEditor {
	
	/**
	 * Help context for this editor, a child named "blinds" of the profile controls help context,
	 * handed to the HelpContextActivator in the constructor.
	 */
	private static HelpContext descriptor =  ProfileControlsEditor.helpContext.child("blinds");
	
	/**
	 * Each WritableValue below holds the observable for one property of the current config.
	 * Widgets observe its detail, so replacing the held observable in setConfig retargets them
	 * without rebuilding the form.
	 */
	private final WritableValue<IObservableValue<SliderSymbols>> symbolsValue = new WritableValue<IObservableValue<SliderSymbols>>();
	private final WritableValue<IObservableValue<LocalizedString>> labelValue = new WritableValue<IObservableValue<LocalizedString>>();
	private final WritableValue<IObservableValue<LocalizedString>> downLabelValue = new WritableValue<IObservableValue<LocalizedString>>();
	private final WritableValue<IObservableValue<LocalizedString>> upLabelValue = new WritableValue<IObservableValue<LocalizedString>>();
	private final WritableValue<IObservableValue<Boolean>> useSingleLabelValue = new WritableValue<IObservableValue<Boolean>>();
	private final WritableValue<IObservableList<SequenceEntry>> downClickSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();
	private final WritableValue<IObservableList<SequenceEntry>> downLongPressSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();
	private final WritableValue<IObservableList<SequenceEntry>> upClickSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();
	private final WritableValue<IObservableList<SequenceEntry>> upLongPressSequenceValue = new WritableValue<IObservableList<SequenceEntry>>();
	/**
	 * Package-visible so SingleLabelSelectionListener and setSingleLabel can reach these fields.
	 */
	Button singleLabelButton, twoLabelsButton;
	/**
	 * Detail observables over the three label WritableValues, created once in createFields and
	 * shared by the text fields.
	 */
	private IObservableValue<LocalizedString> labelObservable, downLabelObservable, upLabelObservable;
	IObservableValue<Boolean> useSingleLabelObservable;
	TextButtonPair labelField, leftLabelField, rightLabelField;
	private IconChooser<SliderSymbols> symbolsEditor;
	private final WritableValue<IObservableValue<Boolean>> useHighlightColorValue = new WritableValue<IObservableValue<Boolean>>();
	private final WritableValue<IObservableValue<Integer>> highlightColorValue = new WritableValue<IObservableValue<Integer>>();
	private final WritableValue<IObservableValue<Boolean>> useTextColorValue = new WritableValue<IObservableValue<Boolean>>();
	private final WritableValue<IObservableValue<Integer>> textColorValue = new WritableValue<IObservableValue<Integer>>();
	private ButtonSelectionBinder highlightColorEditor;
	private ButtonSelectionBinder textColorEditor;
	
	public BlindsDetailsEditor() {
		super(new HelpContextActivator(descriptor));
	}
	
	@Override
	protected final void createFields(Composite result) {
		super.createFields(result);
	
		// config is still null here on the first build, because createControl calls createFields
		// before setConfig, so no id is passed then.
		symbolsEditor = factory.createEnumList(result, Messages.BlindsDetailsEditor_LabelSymbols,
				Messages.BlindsDetailsEditor_ToolTipSymbols, SliderSymbols.class,
				Properties.<SliderSymbols>observableValue(SliderSymbols.class).observeDetail(symbolsValue),
				result.getDisplay().getSystemColor(SWT.COLOR_WHITE), config == null ? null : config.getId());
		
		labelObservable = Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(
				this.labelValue);
		downLabelObservable = Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(
				this.downLabelValue);
		upLabelObservable = Properties.<LocalizedString>observableValue(LocalizedString.class).observeDetail(
				this.upLabelValue);
		// Kept in a field because setSingleLabel reads and writes the mode through it and a change
		// listener is attached to it below.
		useSingleLabelObservable = Properties.<Boolean>observableValue(Boolean.class).observeDetail(useSingleLabelValue);
		
		ControlFactory.createSeparator(result);
		
		// Each label-mode button is followed by the fields it governs: the single label field, or
		// the left (down) and right (up) label fields.
		singleLabelButton = ControlFactory.createButton(result, Messages.BlindsDetailsEditor_LabelSingleLabel, null, 3);
		labelField = factory.createTextWithEditButton(result, Messages.LabelDetailsEditor_LabelLabel,
				Messages.LabelDetailsEditor_ToolTipLabel, labelObservable, false);
		
		twoLabelsButton = ControlFactory.createButton(result, Messages.BlindsDetailsEditor_LabelTwoLabels, null, 3);
		leftLabelField = factory.createTextWithEditButton(result, Messages.BlindsDetailsEditor_LabelLeftLabel,
				Messages.BlindsDetailsEditor_ToolTipLeftLabel, downLabelObservable, false);
		rightLabelField = factory.createTextWithEditButton(result, Messages.BlindsDetailsEditor_LabelRightLabel,
				Messages.BlindsDetailsEditor_ToolTipRightLabel, upLabelObservable, false);
		
		// One listener instance serves both buttons; it ignores events whose source button is not
		// selected.
		final SingleLabelSelectionListener singleLabelSelectionListener = new SingleLabelSelectionListener(this);
		singleLabelButton.addSelectionListener(singleLabelSelectionListener);
		twoLabelsButton.addSelectionListener(singleLabelSelectionListener);
		// Changes to useSingleLabel that do not come from the buttons, such as a new config being
		// bound, are also delivered to the editor through this listener.
		useSingleLabelObservable.addValueChangeListener(new SelectionSyncListener(this));
		
		ControlFactory.createSeparator(result);
		
		// The four sequence editors observe selfList details, so each shows whichever list
		// setConfig places in its WritableValue.
		factory.createListEditor(result, Messages.BlindsDetailsEditor_LabelDownClickSequence,
				Messages.BlindsDetailsEditor_ToolTipDownClickSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(downClickSequenceValue),
				profile);
		
		factory.createListEditor(result, Messages.BlindsDetailsEditor_LabelDownLongPressSequence,
				Messages.BlindsDetailsEditor_ToolTipDownLongPressSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(downLongPressSequenceValue),
				profile);
		
		factory.createListEditor(result, Messages.BlindsDetailsEditor_LabelUpClickSequence,
				Messages.BlindsDetailsEditor_ToolTipUpClickSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(upClickSequenceValue),
				profile);
		
		factory.createListEditor(result, Messages.BlindsDetailsEditor_LabelUpLongPressSequence,
				Messages.BlindsDetailsEditor_ToolTipUpLongPressSequence,
				Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(upLongPressSequenceValue),
				profile);
		
		// The colour editors take both the enable flag and the colour value, and they are
		// refreshed by update() at the end of setConfig.
		highlightColorEditor = factory.createAdjustedColorEditor(result, this.useHighlightColorValue, this.highlightColorValue);
		textColorEditor = factory.createTextColorEditor(result, this.useTextColorValue, this.textColorValue);
	}
	
	@Override
	protected final void setConfig(Object config) {
		super.setConfig(config);
		
		final BlindsConfig b;
		
		// Cast without a check: callers must pass a BlindsConfig, otherwise a ClassCastException
		// is thrown after the base class has already bound the note.
		b = (BlindsConfig) config;
		
		bindValue(symbolsValue, "symbols", SliderSymbols.class, b);
		// The icon chooser's selection is set explicitly from the config's current symbols right
		// after its observable is bound.
		symbolsEditor.setSelected(b.getSymbols());
		// The three labels pass true for the extra flag, which clears each root WritableValue to
		// null before the new history observable is set.
		bindValue(labelValue, "label", LocalizedString.class, b, true);
		bindValue(downLabelValue, "downLabel", LocalizedString.class, b, true);
		bindValue(upLabelValue, "upLabel", LocalizedString.class, b, true);
		bindValue(useSingleLabelValue, "useSingleLabel", Boolean.class, b);
		
		// Sequences are not bound through history. Their lists are wrapped by observableCache and
		// placed straight into the WritableValues.
		downClickSequenceValue.setValue(observableCache.observe(b.getDownClickSequence()));
		downLongPressSequenceValue.setValue(observableCache.observe(b.getDownLongPressSequence()));
		upClickSequenceValue.setValue(observableCache.observe(b.getUpClickSequence()));
		upLongPressSequenceValue.setValue(observableCache.observe(b.getUpLongPressSequence()));
		
		bindValue(this.useHighlightColorValue, "useHighlightColor", Boolean.class, b);
		bindValue(this.highlightColorValue, "highlightColor", Integer.class, b);
		bindValue(this.useTextColorValue, "useTextColor", Boolean.class, b);
		bindValue(this.textColorValue, "textColor", Integer.class, b);
		// The colour editors are updated only after all four colour properties are bound, so they
		// read the new config's values.
		this.highlightColorEditor.update();
		this.textColorEditor.update();
	}
	
	/**
	 * No action here; the fields change only through their bindings and setConfig.
	 */
	@Override
	public final void refresh() {
		// nothing
	}
	
	/**
	 * Switches between one label and separate down/up labels: true enables only labelField, false
	 * enables only the two side fields. The model is written only when the requested mode differs
	 * from the current one, so an unchanged mode causes no write. Afterwards each of the three
	 * text bindings re-runs target-to-model validation, so its state follows the new mode. The
	 * cast requires every field to store a Binding under the "binding" data key.
	 */
	static void setSingleLabel(BlindsDetailsEditor editor, boolean single) {
		final TextButtonPair[] list;
		
		editor.labelField.setControlsEnabled(single);
		editor.leftLabelField.setControlsEnabled(!single);
		editor.rightLabelField.setControlsEnabled(!single);
		
		if (single != editor.useSingleLabelObservable.getValue())
			editor.useSingleLabelObservable.setValue(single);
		
		list = new TextButtonPair[] {editor.labelField, editor.leftLabelField, editor.rightLabelField};
		
		for (int i = 0; i < 3; i++)
			((Binding) list[i].getText().getData("binding")).validateTargetToModel();
	}
	
}
