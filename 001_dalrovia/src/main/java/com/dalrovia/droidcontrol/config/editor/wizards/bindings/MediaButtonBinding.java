/*
 * Binds a localized label, stored through ConfigBinding, to a media button type; both are set once
 * at construction and read through final getters.
 */
package com.dalrovia.droidcontrol.config.editor.wizards.bindings;

import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.LocalizedString;

public final class MediaButtonBinding extends ConfigBinding {

    public MediaButtonBinding(LocalizedString label, MediaButtonType button) {
        super(label);
        this.button = button;
    }

    public final MediaButtonType getButton() {
        return button;
    }

    private final MediaButtonType button;

}
