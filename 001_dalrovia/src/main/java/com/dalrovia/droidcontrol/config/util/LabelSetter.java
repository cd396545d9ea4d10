/*
 * Walks a room's layout through LayoutWalker. For each control element that has a label, it
 * reports that label to the owning LabelTraverser under the id "label".
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;

final class LabelSetter extends LayoutWalker
{
    private LabelTraverser owner;

    LabelSetter(LabelTraverser owner)
    {
        this.owner = owner;
    }

    @Override
    protected final void visitElement(ControlElementComponent control, LayoutComponent component, PageLayoutComponent element)
    {
        LocalizedString l = control.getLabel();

        // Unlabeled elements are skipped, so setLabel never receives a null label from here.
        if (l != null)
        {
            owner.setLabel(control, "label", l);
        }
    }
}
