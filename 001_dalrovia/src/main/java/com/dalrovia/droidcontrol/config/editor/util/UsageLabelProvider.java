/*
 * Cell label provider for the usage column. It asks the shared usage index for the names of the
 * controls that use an address and shows that text in dark gray.
 */
package com.dalrovia.droidcontrol.config.editor.util;

import com.dalrovia.droidcontrol.config.Address;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the controls that use an address
 *
 */
public final class UsageLabelProvider extends StyledCellLabelProvider {

    private final StyledString.Styler styler;
	private final AddressUsageChecker labelProvider;

	public UsageLabelProvider(Shell shell, AddressUsageChecker labelProvider) {
        this.labelProvider = labelProvider;
		styler = new ForegroundStyler(shell);
	}

	/**
	 * {@see AddressUsageChecker#getUsageText}
	 *
	 * @param cell
	 * {@see org.eclipse.jface.viewers.ViewerCell}
	 */
    @Override
    public final void update(ViewerCell cell) {
        Address grp = (Address)cell.getElement();

        // Unused addresses show a dash instead of control names.
        String name = labelProvider.getUsageText(grp);
        StyledString styledString = new StyledString();
        // The whole text is appended with one styler, so a single gray range covers it.
        styledString.append(name, styler);

        cell.setText(styledString.getString());
        cell.setStyleRanges(styledString.getStyleRanges());
        // Text and style ranges are set before the base class update, so the cell is drawn with
        // them.
        super.update(cell);
    }
}
