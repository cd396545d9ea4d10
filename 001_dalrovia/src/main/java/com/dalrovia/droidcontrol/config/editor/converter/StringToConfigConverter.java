package com.dalrovia.droidcontrol.config.editor.converter;

import com.dalrovia.droidcontrol.config.LocalizedString;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * A {@link Converter} that converts {@link String} values into {@link LocalizedString}
 * values, based on the current value of the target.
 */
public final class StringToConfigConverter extends Converter<String, LocalizedString> {

    private final IObservableValue<LocalizedString> target;

    public StringToConfigConverter(IObservableValue<LocalizedString> target) {
        super(String.class, LocalizedString.class);
        this.target = target;
    }

    @Override
    public LocalizedString convert(String fromObject) {

        // Other attributes are inherited
        final String value = fromObject;
        final LocalizedString config;
        final LocalizedString existingProperties;
        // Without a current target value there is nothing to copy the other attributes from, so
        // the result is null.
        if ((existingProperties = target.getValue()) == null)
            return null;

        // Copies the existing value so only the default text changes and the target's current
        // object is not mutated.
        config = new LocalizedString(existingProperties);
        config.setDefaultText(value);
        return config;

    }

}
