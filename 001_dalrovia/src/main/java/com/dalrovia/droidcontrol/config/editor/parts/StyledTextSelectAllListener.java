/*
 * Selects all text of a StyledText when 'a' is released while exactly Ctrl or Command is held.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listener allowing to do a "select all" text selection with Cmd-a/Ctrl-a.
 */
final class StyledTextSelectAllListener extends KeyAdapter {

    private final StyledText text;

    StyledTextSelectAllListener(StyledText text) {
        this.text = text;
    }

    @Override
    public final void keyReleased(KeyEvent evt) {
        // stateMask must equal one modifier exactly, so Ctrl+Shift+a does not trigger; keyCode is
        // compared with lowercase 'a'.
        if ((evt.stateMask == SWT.CTRL || evt.stateMask == SWT.COMMAND) && evt.keyCode == 'a') {
            text.selectAll();
        }
    }
}
