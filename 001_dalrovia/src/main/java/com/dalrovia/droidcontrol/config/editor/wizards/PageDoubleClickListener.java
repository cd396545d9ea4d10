/*
 * Double-clicking on the address selection page advances the wizard to the next page. This happens
 * only when the page's validation currently returns OK; otherwise the double-click does nothing.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

final class PageDoubleClickListener implements IDoubleClickListener {

    private AddressSelectionPage2 page;

    PageDoubleClickListener(AddressSelectionPage2 addressSelectionPage) {
        this.page = addressSelectionPage;
    }

    @Override
    public final void doubleClick(DoubleClickEvent event) {
        if(page.validate().isOK()) {
            ((ConfigWizard)page.getWizard()).showNextPage(page);
        }
    }
}
