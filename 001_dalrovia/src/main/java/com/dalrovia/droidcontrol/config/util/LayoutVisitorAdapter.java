package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.layout.FlowContainer;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutControl;
import com.dalrovia.droidcontrol.config.layout.LayoutFolder;
import com.dalrovia.droidcontrol.config.layout.LayoutVisitor;

final class LayoutVisitorAdapter extends LayoutVisitor {
    private LayoutWalker walker;

    LayoutVisitorAdapter(LayoutWalker walker) {
        this.walker = walker;
    }

    @Override
    protected Object visitRoom(FlowContainer room) {
        // Make the room the parent while its children are visited,
        // then restore the previous parent.
        FlowContainer r = room;
        LayoutWalker w = walker;
        // The saved parent lets nested containers restore the outer parent once their children are
        // done.
        LayoutComponent old = w.currentParent;
        w.currentParent = r;
        super.visitRoom(r);
        // Without restoring, controls that follow a nested room would be reported under that room.
        walker.currentParent = old;
        return null;
    }

    @Override
    protected Object visitFolder(LayoutFolder folder) {
        // Make the folder the parent while its children are visited,
        // then restore the previous parent.
        LayoutFolder f = folder;
        LayoutWalker w = walker;
        LayoutComponent old = w.currentParent;
        w.currentParent = f;
        super.visitFolder(f);
        // Without restoring, controls that follow a folder would be reported inside it.
        walker.currentParent = old;
        return null;
    }

    @Override
    public Object visitWidget(LayoutControl widget) {
        LayoutControl c = widget;
        LayoutWalker w = walker;
        // A control's parent is its innermost enclosing room or folder, or null at the top level.
        w.visitElement(c, w.currentParent, w.currentLayout);
        return null;
    }
}
