/*
 * Fills the first column of the license table with the localized name of each tier's license type.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;
import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.license.LicenseTier;
import com.dalrovia.droidcontrol.license.LicenseType;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

final class LicenseTypeLabelProvider extends CellLabelProvider {

    public final void update(final ViewerCell cell) {
        final LicenseTier element = (LicenseTier) cell.getElement();
        // BASIC tiers have the name passed through a format string together with the free-version
        // label. Every other type shows the bare name.
        if (element.getLicenseType() == LicenseType.BASIC) {
            cell.setText(String.format(Messages.ProfileStatisticsHandler_FormatStringFreeVersion, Enums.getName(element.getLicenseType()),
                    Messages.ProfileStatisticsHandler_LabelFreeVersion));
        } else {
            cell.setText(Enums.getName(element.getLicenseType()));
        }
    }
}
