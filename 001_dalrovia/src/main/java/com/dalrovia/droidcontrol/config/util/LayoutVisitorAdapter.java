/*
 * Turns layout visitor callbacks into LayoutWalker events. Single-entry components and containers
 * become the walker's current parent while their children are visited, and each control element is
 * reported with the walker's current parent and layout.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.layout.SingleEntryComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutContainer;
import com.dalrovia.droidcontrol.config.layout.AbstractLayoutVisitor;

final class LayoutVisitorAdapter extends AbstractLayoutVisitor {
    private LayoutWalker walker;

    LayoutVisitorAdapter(LayoutWalker walker) {
        this.walker = walker;
    }

    @Override
    protected Object visitSingleEntry(SingleEntryComponent room) {
        // Make the room the parent while its children are visited,
        // then restore the previous parent.
        SingleEntryComponent r = room;
        LayoutWalker w = walker;
        // Saving and restoring the parent, rather than clearing it, lets nesting work. A control
        // inside a container inside a single-entry component gets the container as its parent, and
        // siblings after that container get the outer component again.
        LayoutComponent old = w.currentParent;
        w.currentParent = r;
        super.visitSingleEntry(r);
        walker.currentParent = old;
        return null;
    }

    @Override
    protected Object visitContainer(LayoutContainer folder) {
        // Make the folder the parent while its children are visited,
        // then restore the previous parent.
        LayoutContainer f = folder;
        LayoutWalker w = walker;
        LayoutComponent old = w.currentParent;
        w.currentParent = f;
        super.visitContainer(f);
        walker.currentParent = old;
        return null;
    }

    @Override
    public Object visit(ControlElementComponent widget) {
        ControlElementComponent c = widget;
        LayoutWalker w = walker;
        w.visitElement(c, w.currentParent, w.currentLayout);
        return null;
    }
}
