/*
 * Selects all text of a Text widget when 'a' is released while exactly Ctrl or Command is held.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Listener allowing to do a "select all" text selection with Cmd-a/Ctrl-a.
 */
final class TextSelectAllListener extends KeyAdapter {

    private final Text text;

    TextSelectAllListener(Text text) {
        this.text = text;
    }

    @Override
    public final void keyReleased(KeyEvent evt) {
        // Exact stateMask comparison means extra modifiers such as Shift suppress the selection;
        // the test uses lowercase 'a'.
        if ((evt.stateMask == SWT.CTRL || evt.stateMask == SWT.COMMAND) && evt.keyCode == 'a') {
            text.selectAll();
        }
    }
}
