/*
 * Binds a localized label, kept in ConfigBinding, to a set of slider symbols; both are set at
 * construction and exposed through final getters.
 */
package com.dalrovia.droidcontrol.config.editor.wizards.bindings;

import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.LocalizedString;

public final class SliderBinding extends ConfigBinding {

    public SliderBinding(LocalizedString label, SliderSymbols symbols) {
        super(label);
        this.symbols = symbols;
    }

    public final SliderSymbols getSymbols() {
        return symbols;
    }

    private final SliderSymbols symbols;

}
