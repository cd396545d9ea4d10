/*
 * Descends from a profile's sections to rooms, room layouts and layout items, and hands each
 * layout item to a LayoutVisitorAdapter that calls visitElement for every control found. The two
 * package-private fields are shared state that the adapter reads and updates during the descent.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.AbstractLayoutVisitor;

/**
 * Walks the layout items of a profile and reports each control together with
 * its parent and the layout item it belongs to.
 */
public abstract class LayoutWalker {
    PageLayoutComponent currentLayout = null;
    LayoutComponent currentParent = null;
    /**
     * Built with this walker, so the adapter writes currentParent back into these fields.
     */
    private final AbstractLayoutVisitor<Void> adapter = new LayoutVisitorAdapter(this);

    public final void walkSections(Profile profile) {
        for (Section section : profile.getSections()) {
            for (Room room : section.getRooms()) {
                this.walkRooms(room);
            }
        }
    }

    public final void walkRooms(Room room) {
        for (RoomLayout layout : room.getRoomLayouts()) {
            this.walkRoomLayouts(layout);
        }
    }

    private void walkRoomLayouts(RoomLayout layout) {
        for (PageLayoutComponent element : layout.getLayoutItems()) {
            walkLayout(element);
        }
    }

    private void walkLayout(PageLayoutComponent layout) {
        currentLayout = layout;
        // Resetting the parent gives controls at the top of each layout item a null parent instead
        // of one left over from the previous item.
        currentParent = null;
        adapter.visit(layout);
    }

    protected abstract void visitElement(ControlElementComponent control,
                                         LayoutComponent parent,
                                         PageLayoutComponent layout);
}
