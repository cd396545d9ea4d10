/*
 * Base for wizard pages built from options that each add three cells to a parent: the button, a
 * one-column panel holding its description label, and an empty label.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.parts.ControlFactory;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Base for a page with a group of radio buttons.
 */
public abstract class RadioGroupPage extends AbstractWizardPage {

    RadioGroupPage(IEclipseContext context, ObservablesManager observables, String title) {

        super(context, observables, title);
    }

    /**
     * Creates a radio button followed by a description label.
     */
    final Button createRadioButton(Composite parent, String label, String description) {

        Button button = ControlFactory.createButton(parent, label, null, 1);

        // The description sits in its own panel created through the page's controlFactory, while
        // the button and the filler label use the static ControlFactory helpers.
        Composite labelContainer = controlFactory.createPanel(parent, 1);
        ControlFactory.createLabel(labelContainer, SWT.NONE, description, null);

        // The empty third cell gives every option the same number of cells in the parent.
        ControlFactory.addEmptyLabel(parent);

        // Only the button is returned, so callers can read or set its selection; the labels are
        // not kept.
        return button;
    }
}
