/*
 * Toggles the help part from a checkable menu item. The availability check keeps the item's check
 * mark in step with whether the help part is shown, and running the command hides a visible help
 * part or shows a hidden one.
 */
package com.dalrovia.droidcontrol.config.editor.handlers;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;

public class DynamicHelpHandler {
	
	@CanExecute
    public boolean canExecute(EPartService partService, MMenuItem menuItem) {
        // Runs on every enablement check, so the check mark follows the part even when it was
        // closed some other way; the command itself is always enabled.
        final MPart helpPart = findHelpPart(partService);
        menuItem.setSelected(partService.isPartVisible(helpPart));
        return true;
    }

    @Execute
    public void execute(EPartService partService) {
        final MPart helpPart = findHelpPart(partService);
        if (partService.isPartVisible(helpPart)) {
        	partService.hidePart(helpPart);
        } else {
        	partService.showPart(helpPart, PartState.VISIBLE);
        }
    }

    // =========================================================================
    // Private Methods
    // =========================================================================

    private static MPart findHelpPart(final EPartService partService) {
        return partService.findPart("com.dalrovia.droidcontrol.config.editor.part.help");
    }
}
