/*
 * Shows a recent profile by its short name, with a tooltip that puts a localized heading above the
 * profile's own tooltip text.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.editor.i18n.Messages;
import com.dalrovia.droidcontrol.config.editor.profiles.ProfileInfo;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Provides a label and tooltip for a recent profile entry.
 */
final class RecentEntryLabelProvider extends StyledCellLabelProvider {
		
        @Override
		public final void update(ViewerCell cell) {
        	final ProfileInfo info = (ProfileInfo) cell.getElement();
        	// The text is set before delegating, so the styled rendering in the superclass uses
        	// it.
        	cell.setText(info.getShortName());
        	super.update(cell);
        }
        
		@Override
		public final String getToolTipText(Object element) {
			final ProfileInfo info = (ProfileInfo) element;
			return String.format("%s:\n%s", Messages.InfoPart_ToolTipRecentEntry, //$NON-NLS-1$
					info.getToolTip());
		}
}
