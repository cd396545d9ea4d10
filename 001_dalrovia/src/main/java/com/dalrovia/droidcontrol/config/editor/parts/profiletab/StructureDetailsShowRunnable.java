/*
 * Runnable that builds the details part for one profile structure element inside the owning
 * listener's detailsHolder and puts it on top of the given StackLayout.
 * ProfileStructureSelectionListener creates it, runs it under the observables manager and then
 * lays the holder out.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.editor.parts.profilestruct.StructureDetailsEditor;

import org.eclipse.swt.custom.StackLayout;

/**
 * Shows the details editor body for the element selected in the profile tree editor.
 */
final class StructureDetailsShowRunnable implements Runnable {

    private ProfileStructureSelectionListener owner;
    private final StackLayout layout;
    private final StructureDetailsEditor details;
    private final Object element;

    StructureDetailsShowRunnable(ProfileStructureSelectionListener owner, StackLayout layout, StructureDetailsEditor details, Object element) {
        this.owner = owner;
        this.layout = layout;
        this.details = details;
        this.element = element;
    }

    @Override
    public final void run() {
        // createPart uses detailsHolder as the parent of the new controls, so the holder must
        // still exist when this runs.
        layout.topControl = details.createPart(owner.editor.detailsHolder, element);
    }
}
