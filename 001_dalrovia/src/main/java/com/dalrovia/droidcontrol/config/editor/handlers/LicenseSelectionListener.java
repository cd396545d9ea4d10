/*
 * Handles a new row picked in the license table of ProfileStatisticsDialog. It stores the tier on
 * the dialog, renames the feature table's last column and rebuilds that table's rows against the
 * shared usage.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import com.dalrovia.droidcontrol.license.LicenseTier;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

final class LicenseSelectionListener implements ISelectionChangedListener {

    private ProfileStatisticsDialog dialog;

    LicenseSelectionListener(final ProfileStatisticsDialog profileStatisticsDialog) {
        dialog = profileStatisticsDialog;
    }

    public final void selectionChanged(final SelectionChangedEvent event) {
        StructuredSelection selection = (StructuredSelection) event.getSelection();
        dialog.selectedLicense = (LicenseTier) selection.getFirstElement();

        // By now dialog.licenseColumn is the feature table's third column, because
        // createDialogArea reassigns it after building the license table.
        dialog.licenseColumn.getColumn().setText(ProfileStatisticsDialog.getLicenseName(dialog.selectedLicense));

        dialog.featureViewer.setInput(ProfileStatisticsDialog.createStatisticRows(dialog.comparison, dialog.selectedLicense));
        dialog.featureViewer.refresh();
    }
}
