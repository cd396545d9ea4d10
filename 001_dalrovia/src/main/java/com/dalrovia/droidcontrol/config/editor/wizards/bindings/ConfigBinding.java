/*
 * Holds a localized string given at construction and returns it through a final getter;
 * MediaButtonBinding and SliderBinding build on it.
 */
package com.dalrovia.droidcontrol.config.editor.wizards.bindings;

import com.dalrovia.droidcontrol.config.LocalizedString;

/**
 * A base class for wizard bindings.
 */
public class ConfigBinding {

    public ConfigBinding(LocalizedString config) {
        this.config = config;
    }

    public final LocalizedString getConfig() {
        return config;
    }

    private final LocalizedString config;

}
