/*
 * Double-clicking a row in the address table confirms the dialog as the OK button does, using
 * whatever addresses the selection listeners have already recorded.
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * A listener for double clicks on the address table viewer.
 */
final class DoubleClickListener implements IDoubleClickListener {
    private CreateControlsFromAddressesDialog dialog;
    
    DoubleClickListener(final CreateControlsFromAddressesDialog dialogIn) {
        this.dialog = dialogIn;
    }
     
     public final void doubleClick(final DoubleClickEvent e) {
         dialog.okPressed();
     } 
}
