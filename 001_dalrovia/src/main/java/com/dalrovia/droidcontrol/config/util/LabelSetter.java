package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutControl;
import com.dalrovia.droidcontrol.config.layout.LayoutElement2;

final class LabelSetter extends LayoutWalker
{
    private LabelTraverser owner;

    LabelSetter(LabelTraverser owner)
    {
        this.owner = owner;
    }

    @Override
    protected final void visitElement(LayoutControl control, LayoutComponent component, LayoutElement2 element)
    {
        LocalizedString l = control.getLabel();

        if (l != null)
        {
            owner.setLabel(control, "label", l);
        }
    }
}
