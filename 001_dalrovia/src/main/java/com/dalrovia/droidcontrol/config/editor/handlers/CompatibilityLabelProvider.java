/*
 * Renders the Compatible column of the license table. Each row is a LicenseTier, and each cell
 * shows a tick or a cross depending on whether the ConfigUsage passed in fits that tier.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.parts.Images;
import com.dalrovia.droidcontrol.license.ConfigUsage;
import com.dalrovia.droidcontrol.license.LicenseTier;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

final class CompatibilityLabelProvider extends StyledCellLabelProvider {

    private final ConfigUsage comparison;

    public CompatibilityLabelProvider(final ConfigUsage comparison) {
        this.comparison = comparison;

    }

    @Override
    public final void update(final ViewerCell cell) {
        /* Get the current data object. */
        LicenseTier element = (LicenseTier) cell.getElement();

        // Only an image is set, with no text, and it comes from the usage figures given at
        // construction.
        cell.setImage(Images.getImage(comparison.fitsLicense(element) ? "famfamfam/tick.png" : "famfamfam/cross.png")); //$NON-NLS-1$ //$NON-NLS-2$
        super.update(cell);
    }
}
