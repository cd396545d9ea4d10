/*
 * Carries the result of the blinds details page: the single label text goes to ConfigBinding, next
 * to the slider symbols, the label mode flag and the left and right labels.
 * BlindsDetailsPage.buildData fills it.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.editor.wizards.bindings.ConfigBinding;

final class BlindsConfigData extends ConfigBinding {
    private final SliderSymbols symbols;
    /**
     * When true the text holds the label and both side labels are empty strings; when false the
     * text is empty instead.
     */
    private final boolean singleLabel;
    private final LocalizedString rightLabel;
    private final LocalizedString leftLabel;

    /**
     * The right label comes before the left label in this argument list.
     */
    public BlindsConfigData(LocalizedString text, SliderSymbols symbols, boolean singleLabel,
            LocalizedString rightLabel, LocalizedString leftLabel) {
        super(text);
        this.singleLabel = singleLabel;
        this.symbols = symbols;
        this.rightLabel = rightLabel;
        this.leftLabel = leftLabel;
    }

    public SliderSymbols getSymbols() {
        return symbols;
    }

    public LocalizedString getRightLabel() {
        return rightLabel;
    }

    public LocalizedString getLeftLabel() {
        return leftLabel;
    }

    public boolean isSingleLabel() {
        return singleLabel;
    }
}
