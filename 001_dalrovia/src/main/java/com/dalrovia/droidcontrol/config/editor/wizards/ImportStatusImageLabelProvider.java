/*
 * Cell label provider that shows the address name and, only for the DATATYPE_CHANGED_ADDRESS_USED
 * and ADDRESS_TYPE_CHANGED import status codes, a cross icon beside it.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.parts.Images;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

final class ImportStatusImageLabelProvider extends StyledCellLabelProvider {

    @Override
    public final void update(ViewerCell cell) {
        ImportableAddress address = (ImportableAddress) cell.getElement();
        // Stays null for every other code, so setImage clears any image left in a reused cell.
        Image img = null;

        AddressImportWizard.StatusCode code = address.getAddressImportStatus().getCode();
        if (code == AddressImportWizard.StatusCode.DATATYPE_CHANGED_ADDRESS_USED || code == AddressImportWizard.StatusCode.ADDRESS_TYPE_CHANGED) {
            img = Images.getImage("famfamfam/cross.png"); //$NON-NLS-1$
        }
        cell.setImage(img);
        cell.setText(address.getName());
        // Super runs after image and text are set, so the styled provider paints the cell with
        // them.
        super.update(cell);

    }
}
