/*
 * Recomputes the enabled state of three page buttons after every selection change in a viewer it
 * is added to: merge by name, merge by address pattern and add join.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class SelectionUpdateListener implements ISelectionChangedListener {
    private AddressGroupingPage owner;

    SelectionUpdateListener(AddressGroupingPage owner) {
        this.owner = owner;
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent e) {
        owner.mergeByNameButton.setEnabled(owner.canMergeWithPattern());
        // canBatchMerge is static, so this button's state does not depend on the page instance or
        // its current selection.
        owner.mergeByAddressPatternButton.setEnabled(AddressGroupingPage.canBatchMerge());
        owner.addJoinButton.setEnabled(owner.canAddJoin());
    }
}
