/*
 * Reapplies line bullets to a StyledText through ControlFactory.addLineBullets after every
 * modification of its text.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener handling the line numbering updates of a styled text.
 */
final class StyledTextUpdateListener implements ModifyListener {

    private final StyledText text;

    StyledTextUpdateListener(@SuppressWarnings("rawtypes") ControlFactory factory, StyledText text) {
        this.text = text;
    }

    public final void modifyText(ModifyEvent evt) {
        // Runs on every modify event, so bullets are recomputed for each keystroke or paste.
        ControlFactory.addLineBullets(text);
    }
}
