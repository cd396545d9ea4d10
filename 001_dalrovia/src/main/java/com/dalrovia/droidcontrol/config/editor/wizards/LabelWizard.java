package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Wizard for creating a label control. It has only the label page; the profile controls editor
 * also uses it to ask for the label of a new scene button or squeeze box remote.
 */
public final class LabelWizard extends ConfigWizard {

    public LabelWizard(IEclipseContext context) {
        super(context, true, Enums.getName(ControlType.LABEL));

        // The main page is the only page, so the label text is all this wizard asks for.
        addPage(mainPage);
    }

    @Override
    protected ControlConfig buildConfig() {
        final LocalizedString text = mainPage.buildResult().getConfig();
        // The label field comes from ConfigWizard; the page result supplies the localized text
        // shown.
        return new LabelConfig(label, text);
    }
}
