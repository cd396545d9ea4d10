package com.dalrovia.droidcontrol.config.editor.i18n;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Binds string fields to properties
 */
final class FieldBinder {
    /**
     * List of all unset string fields for the accessor type
     */
    private final List<Field> fields = new ArrayList<Field>();

    /**
     * Collection of filled fields
     */
    private final HashSet<Field> assignedFields = new HashSet<Field>();

    /**
     * Constructs a new binder for the given accessor type
     */
    public FieldBinder(Class<?> accessor) {
        // Get all the string fields not already set (keys)
        Field[] declaredFields = accessor.getDeclaredFields();
        // Only static String fields that are still null become keys; fields given a value in code
        // are left alone.
        for (Field field : declaredFields) {
            field.setAccessible(true);

            try {
                // Getting with a null target works for static fields only; instance fields throw
                // and are skipped by the catch.
                if (field.getType() == String.class && field.get(null) == null) {
                    fields.add(field);
                }
            } catch (Exception e) {
                // Let's ignore
            }
        }
    }

    /**
     * Assigns all String fields specified in the given properties
     */
    public final void assignFromProperties(final String filename, final Properties properties) {
        for (Field field : fields) {
            String bundleFieldName = field.getName();

            // Property keys must match the field names exactly.
            String value = properties.getProperty(bundleFieldName);
            if (value != null) {
                assignField(field, value);
            } else {
                // Each file warns about every key it lacks, even when a more specific file already
                // supplied it.
                MessageLoader.LOG.warn("Missing key {} in {}", bundleFieldName, filename);
            }
        }
    }

    /**
     * Assigns all missing fields with defaults
     */
    public final void assignMissingDefaults() {
        for (Field field : fields) {
            if (!assignedFields.contains(field)) {
                MessageLoader.LOG.warn("Missing definition for {}", field.getName());
                assignField(field, "!" + field.getName() + "!");
            }
        }
    }

    /**
     * Assigns the given value to the given field, unless it was already assigned
     */
    private void assignField(final Field field, final String value) {
        // The first value assigned wins; later files and defaults are ignored for that field.
        if (!assignedFields.add(field)) {
            return;
        }

        try {
            field.set(null, value);/* Always static fields */
        } catch (Exception e) {
            MessageLoader.LOG.warn("Error setting field {}", field.getName(), e);
        }
    }
}
