/*
 * Paints all three columns of the feature comparison table from StatisticRow elements, and colours
 * a row's text red when the profile goes beyond the selected license.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;

final class StatisticsLabelProvider extends StyledCellLabelProvider {

    private ProfileStatisticsDialog dialog;

    StatisticsLabelProvider(final ProfileStatisticsDialog profileStatisticsDialog) {
        super();
        dialog = profileStatisticsDialog;
    }

    @Override
    public final void update(final ViewerCell cell) {
        /* Get the current data object. */
        final StatisticRow row = (StatisticRow) cell.getElement();

        if (!row.isCompatible()) {
            // The red comes from the display of the dialog's shell, so the dialog must be open
            // when cells are painted.
            cell.setForeground(dialog.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        }

        String value;
        // Indexes 0 to 2 map to the feature, current-profile and license columns. A fourth column
        // would hit the exception.
        switch (cell.getColumnIndex()) {
            case 0:
                value = row.getLabel();
            break;
            case 1:
                value = row.getLeftValue();
            break;
            case 2:
                value = row.getRightValue();
            break;
            default:
                throw new IllegalStateException();
        }

        cell.setText(value);
        super.update(cell);
    }
}
