/*
 * Edits a switch control: its switch sequence list, the switch expression, the active and inactive
 * highlight colours, the indicator colour and the text colour. Fields are built once in
 * createFields against master holders. setConfig fills those holders from the chosen SwitchConfig
 * and then tells the highlight and indicator editors to pick up the new values. expressionText,
 * highlightEditor and indicatorEditor are only assigned in createFields, so that call must come
 * before setConfig or refresh.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profilecontrol;

import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.editor.help.HelpContext;
import com.dalrovia.droidcontrol.config.editor.help.HelpContextActivator;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.parts.ColorEditor;
import com.dalrovia.droidcontrol.config.editor.parts.ControlBindings;
import com.dalrovia.droidcontrol.config.editor.parts.ExpressionBuilder;
import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileControlsEditor;
import com.dalrovia.droidcontrol.config.expr.Expression;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SwitchEditor extends LabelBasedDetailsEditor {
    
    private static HelpContext key = ProfileControlsEditor.helpContext.child("switch");
    
    /**
     * Master for the sequence list; unlike the value holders it holds an observable list, which
     * setConfig sets directly from the observable cache instead of through bindValue.
     */
    private final WritableValue<IObservableList<SequenceEntry>> sequenceList
        = new WritableValue<IObservableList<SequenceEntry>>();
    
    private final WritableValue<IObservableValue<Expression>> switchExpressionValue
        = new WritableValue<IObservableValue<Expression>>();
    /**
     * Text widget of the expression editor, kept so refresh can revalidate it.
     */
    private Text expressionText;
    
    /**
     * Colour masters come in pairs of an enable flag and an integer colour value, and both members
     * of a pair go to the same colour editor.
     */
    private final WritableValue<IObservableValue<Boolean>> useActiveColorValue
        = new WritableValue<IObservableValue<Boolean>>();
    private final WritableValue<IObservableValue<Integer>> activeColorValue
        = new WritableValue<IObservableValue<Integer>>();
    private final WritableValue<IObservableValue<Boolean>> useInactiveColorValue
        = new WritableValue<IObservableValue<Boolean>>();
    private final WritableValue<IObservableValue<Integer>> inactiveColorValue
        = new WritableValue<IObservableValue<Integer>>();
    private ColorEditor highlightEditor;
    
    private final WritableValue<IObservableValue<Integer>> indicatorColorValue
        = new WritableValue<IObservableValue<Integer>>();
    private final WritableValue<IObservableValue<Boolean>> useIndicatorColorValue
        = new WritableValue<IObservableValue<Boolean>>();
    private final WritableValue<IObservableValue<Boolean>> hideIndicatorValue
        = new WritableValue<IObservableValue<Boolean>>();
    private ControlBindings indicatorEditor;
    
    public SwitchEditor() {
        super(new HelpContextActivator(key));
    }
    
    /**
     * Re-runs the binding validation of the switch expression text field; this is the only work
     * refresh does.
     */
    @Override
    public final void refresh() {
        validateBinding(expressionText);
    }
    
    @Override
    protected final void createFields(final Composite parent) {
        super.createFields(parent);
        // Sequence entries are edited against the profile, with the switch variables of
        // SwitchConfig and a boolean expression builder over its switch variable.
        factory.createListEditor(parent, Messages.SwitchDetailsEditor_LabelSwitchSequence,
                Messages.SwitchDetailsEditor_ToolTipSwitchSequence,
                Properties.<SequenceEntry>selfList(SequenceEntry.class).observeDetail(sequenceList),
                profile, SwitchConfig.switchVariables,
                ExpressionBuilder.ofBoolean(SwitchConfig.switchVariable));
        expressionText = factory.createExpressionEditor(parent,
                Messages.SwitchDetailsEditor_LabelSwitchExpression,
                Messages.SwitchDetailsEditor_ToolTipSwitchExpression,
                Properties.<Expression>observableValue(Expression.class).observeDetail(switchExpressionValue),
                profile).getText();
        highlightEditor = factory.createActiveInactiveColorEditor(parent,
                activeColorValue, useActiveColorValue,
                inactiveColorValue, useInactiveColorValue);
        indicatorEditor = factory.createIndicatorColorEditor(parent,
                indicatorColorValue, useIndicatorColorValue, hideIndicatorValue);
        // Created last, so it is laid out below the other fields; the raw casts drop the generic
        // types of the inherited text colour observables.
        colorFactory = factory.createTextColorEditor(parent, (IObservableValue) useTextColor,
                (IObservableValue) textColor);
    }
    
    @Override
    protected final void setConfig(final Object control) {
        super.setConfig(control);
        SwitchConfig config = (SwitchConfig) control;
        // A plain set from the observable cache rather than a bindValue call, so the list editor
        // edits the config's sequence through the cached observable list.
        sequenceList.setValue(observableCache.observe(config.getSwitchSequence()));
        // The only binding in this method that passes the extra true argument; the value
        // expression in ValueDisplayEditor is bound the same way.
        bindValue(switchExpressionValue, "switchExpression", Expression.class, config, true);
        bindValue(useActiveColorValue, "useActiveHighlightColor", Boolean.class, config);
        bindValue(activeColorValue, "activeHighlightColor", Integer.class, config);
        bindValue(useInactiveColorValue, "useInactiveHighlightColor", Boolean.class, config);
        bindValue(inactiveColorValue, "inactiveHighlightColor", Integer.class, config);
        bindValue(indicatorColorValue, "indicatorColor", Integer.class, config);
        bindValue(useIndicatorColorValue, "useIndicatorColor", Boolean.class, config);
        bindValue(hideIndicatorValue, "hideIndicator", Boolean.class, config);
        // Run after every bindValue call so both colour editors see holders that already point at
        // this config.
        highlightEditor.update();
        indicatorEditor.bind();
    }
}
