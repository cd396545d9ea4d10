package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.parts.profiletab.ProfileEditorTab;

import org.eclipse.swt.custom.CTabItem;

/**
 * Creates the control of a tab and puts it into its tab item. Runs inside the part's
 * ObservablesManager, which collects the observables made meanwhile and disposes them with the
 * part.
 */
final class TabDisposer implements Runnable {

    private final ProfileEditorPart part;
    private final CTabItem tab;
    private final ProfileEditorTab tabControl;

    TabDisposer(ProfileEditorPart part, CTabItem tab, ProfileEditorTab tabControl) {
        this.part = part;
        this.tab = tab;
        this.tabControl = tabControl;
    }

    @Override
    public final void run() {
        // The control is created with the part's tab folder as its parent, which SWT requires of
        // any control set on a CTabItem.
        tab.setControl(tabControl.createControl(part.tabFolder));
    }
}
