/*
 * Turns a LocalizedString into a String for data binding by returning its default text, and
 * registers both types with the binding framework through the constructor.
 */
package com.dalrovia.droidcontrol.config.editor.converter;

import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link Converter} that converts a {@link LocalizedString} to a {@link String}.
 */
public final class ConfigToStringConverter extends Converter<LocalizedString, String> {

    public ConfigToStringConverter() {
        super(LocalizedString.class, String.class);
    }

    @Override
    public String convert(LocalizedString fromObject) {
        final LocalizedString configObj;
        // A null source converts to null instead of throwing.
        if ((configObj = fromObject) == null)
            return null;
        return configObj.getDefaultText();
    }

}
