/*
 * Adds a choice of slider symbol to the label page that ControlLabelPage builds. The chosen value
 * lives in symbolsValue, which the constructor registers with the observables manager.
 * createContents shows that value as an enum list and seeds it with the symbols passed in.
 * buildResult combines the parent page's configuration with that value into a SliderBinding.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.SliderBinding;

@SuppressWarnings("restriction")
public final class SliderSymbolsWizardPage extends ControlLabelPage {

    private final SliderSymbols symbols;

    /** widget value */
    private final WritableValue<SliderSymbols> symbolsValue = new WritableValue<SliderSymbols>();

    /**
     * @param context the Eclipse context
     * @param observablesManager the observables manager
     * @param title the page title
     * @param sliderName the slider name
     * @param symbols the slider symbols
     */
    public SliderSymbolsWizardPage(
            final IEclipseContext context,
            final ObservablesManager observablesManager,
            final String title,
            final String sliderName,
            final SliderSymbols symbols) {
        super(context, observablesManager, title, String.format(Messages.SliderSymbolsPage_Message, sliderName), true);
        this.symbols = symbols;
        // Registering hands the observable to the manager, so disposing the manager also disposes
        // it along with the page's other observables.
        observablesManager.addObservable(this.symbolsValue);
    }

    @Override
    protected final void createContents(final Composite parent) {
        super.createContents(parent);

        controlFactory.createEnumList(
            parent,
            Messages.SliderDetailsEditor_LabelSliderSymbol,
            Messages.SliderDetailsEditor_ToolTipSliderSymbol,
            SliderSymbols.class,
            this.symbolsValue,
            parent.getDisplay().getSystemColor(SWT.COLOR_WHITE),
            getSharedValue());

        // Set after the list is created and bound, so the initial symbols show as the list's
        // selection.
        this.symbolsValue.setValue(this.symbols);
    }

    /**
     * @return the binding
     */
    public final SliderBinding getSliderBinding() {
        // Calls super.buildResult explicitly: an unqualified buildResult here would reach the
        // override below and recurse without end.
        final ConfigBinding config = super.buildResult();
        return new SliderBinding(config.getConfig(), this.symbolsValue.getValue());
    }

    @Override
    public final ConfigBinding buildResult() {
        return getSliderBinding();
    }
}
