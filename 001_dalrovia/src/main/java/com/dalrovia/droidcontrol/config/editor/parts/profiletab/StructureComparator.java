/*
 * Orders sibling nodes in the structure tree. Sections, rooms and pages keep their list position
 * in their owner, grid entries sort by row then column, and everything else falls back to
 * ViewerComparator's default ordering by label text.
 */
package com.dalrovia.droidcontrol.config.editor.parts.profiletab;

import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.GridLayoutEntry;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public final class StructureComparator extends ViewerComparator {

    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {

        // Sort sections by their order in the profile
        if (e1 instanceof Section && e2 instanceof Section) {
            final Section sec1 = (Section) e1;
            final Section sec2 = (Section) e2;
            // Example: sections [A, B, C]; comparing C with A gives 2 - 0 = 2, so C sorts after A.
            return compareIndex(sec1.getProfile().getSections(), sec1, sec2);
        }

        // Sort rooms by their order in their section
        else if (e1 instanceof Room && e2 instanceof Room) {
            final Room room1 = (Room) e1;
            final Room room2 = (Room) e2;
            final Section section1 = room1.getSection();
            final Section section2 = room2.getSection();
            // Rooms from different sections are ordered by comparing their sections' labels.
            if (!section1.equals(section2)) {
                return super.compare(viewer, section1, section2);
            } else {
                return compareIndex(section1.getRooms(), room1, room2);
            }
        }

        // Sort controls pages by their order in the room layout
        else if (e1 instanceof PageLayoutComponent
                && e2 instanceof PageLayoutComponent) {
            final PageLayoutComponent control1 = (PageLayoutComponent) e1;
            final PageLayoutComponent control2 = (PageLayoutComponent) e2;
            // Pages from different room layouts fall back to comparing the pages' own labels.
            if (!control1.getRoomLayout().equals(control2.getRoomLayout())) {
                return super.compare(viewer, control1, control2);
            } else {
                return compareIndex(control1.getRoomLayout().getLayoutItems(), control1, control2);
            }
        }

        // Sort Layout Entries within a grid by their row and column
        else if (e1 instanceof GridLayoutEntry
                && e2 instanceof GridLayoutEntry) {
            final GridLayoutEntry control1 = (GridLayoutEntry) e1;
            final GridLayoutEntry control2 = (GridLayoutEntry) e2;
            final GridExtent gridLayout1 = control1.getConstraints();
            final GridExtent gridLayout2 = control2.getConstraints();
            // Example: (row 1, col 3) against (row 1, col 0) gives a row difference of 0 and then
            // 3 - 0 = 3, so the first sorts after the second.
            final int rowDiff = gridLayout1.getRow() - gridLayout2.getRow();
            if (rowDiff != 0) {
                return rowDiff;
            }
            return gridLayout1.getCol() - gridLayout2.getCol();
        }

        // Otherwise use the default ordering
        else {
            return super.compare(viewer, e1, e2);
        }
    }

    /**
     * Uses equals-based indexOf; an element missing from the list gets -1 and therefore sorts
     * before all elements that are in it.
     */
    private static <T> int compareIndex(final List<T> list, final T sec1, final T sec2) {
        final int idx1 = list.indexOf(sec1);
        final int idx2 = list.indexOf(sec2);
        return idx1 - idx2;
    }
}
