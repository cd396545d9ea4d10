package com.dalrovia.droidcontrol.config.editor.validation;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.runtime.IStatus;

/**
 * The interface for the validation status listener. Used to listen
 * for errors in the user entered data.
 */
public interface ValidationListener {
    /**
     * Called when new validation update is available.
     *
     * @param binding the databinding this update belong to
     * @param status the validation status.
     */
    void onValidationStatus(Binding binding, IStatus status);
}
