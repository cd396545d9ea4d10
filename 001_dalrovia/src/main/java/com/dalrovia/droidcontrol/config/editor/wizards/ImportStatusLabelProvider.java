/*
 * Fills a column's cells with the display name of each ImportableAddress's import status code,
 * which is read anew on every cell update.
 */
package com.dalrovia.droidcontrol.config.editor.wizards;

import com.dalrovia.droidcontrol.config.editor.i18n.Enums;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

final class ImportStatusLabelProvider extends CellLabelProvider {
    @Override
    public final void update(ViewerCell cell) {
        ImportableAddress dataPoint = (ImportableAddress) cell.getElement();
        cell.setText(Enums.getName(dataPoint.getAddressImportStatus().getCode()));
    }
}
