package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.editor.dialogs.ControlSelectionDialog.Usage;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.util.LayoutWalker;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Finds where each control of the profile is used, seen from the room layout a control is chosen
 * for: in that room layout, in another layout of its room, in another room of its section, elsewhere
 * in the profile, or nowhere.
 */
final class ControlUsageIndex extends LayoutWalker {

	/**
	 * The room layout of each page of the profile.
	 */
	private final Map<PageLayoutComponent, RoomLayout> roomLayouts = new IdentityHashMap<>();

	/**
	 * The closest usage of each placed control.
	 */
	private final Map<ControlConfig, Usage> usages = new IdentityHashMap<>();

	private final RoomLayout root;

	/**
	 * @param root the room layout controls are chosen for, may be {@code null}: then no control
	 *            counts as used.
	 */
	ControlUsageIndex(final RoomLayout root) {
		this.root = root;
		// A root without a room, a room without a section or a section without a profile leaves
		// both maps empty, so every control reads as UNUSED.
		final Room room = root == null ? null : root.getRoom();
		final Section section = room == null ? null : room.getSection();
		final Profile profile = section == null ? null : section.getProfile();
		if (profile != null) {
			// The page map is filled before the walk because visitElement looks up each page's
			// room layout in it.
			for (final Section s : profile.getSections()) {
				for (final Room r : s.getRooms()) {
					for (final RoomLayout layout : r.getRoomLayouts()) {
						for (final PageLayoutComponent page : layout.getLayoutItems()) {
							// Identity maps compare pages by reference, so equal but distinct
							// pages stay apart.
							roomLayouts.put(page, layout);
						}
					}
				}
			}
			walkSections(profile);
		}
	}

	@Override
	protected final void visitElement(final ControlElementComponent control, final LayoutComponent parent,
			final PageLayoutComponent layout) {
		final ControlConfig config = control.getControlConfig();
		final RoomLayout roomLayout = roomLayouts.get(layout);
		// Controls without a configuration, and pages not found in the map, are skipped.
		if (config == null || roomLayout == null) {
			return;
		}
		final Usage usage;
		if (roomLayout == root) {
			usage = Usage.ROOM_LAYOUT;
		} else if (roomLayout.getRoom() == root.getRoom()) {
			usage = Usage.ROOM;
		} else if (roomLayout.getRoom() != null && roomLayout.getRoom().getSection() == root.getRoom().getSection()) {
			usage = Usage.SECTION;
		} else {
			usage = Usage.PROFILE;
		}
		// The closest usage wins.
		final Usage known = usages.get(config);
		// For example, a control first found in another room of the section (2) and then in the
		// root layout (4) ends as ROOM_LAYOUT.
		if (known == null || closeness(usage) > closeness(known)) {
			usages.put(config, usage);
		}
	}

	private static int closeness(final Usage usage) {
		switch (usage) {
		case ROOM_LAYOUT:
			return 4;
		case ROOM:
			return 3;
		case SECTION:
			return 2;
		case PROFILE:
			return 1;
		default:
			// UNUSED falls here; visitElement never stores it.
			return 0;
		}
	}

	/**
	 * @return {@code true} if no control is placed anywhere, so there is no usage to show
	 */
	final boolean isProfileEmpty() {
		// Also true when the root has no profile, since nothing was walked.
		return usages.isEmpty();
	}

	/**
	 * @return where the control is used, {@link Usage#UNUSED} if nowhere
	 */
	final Usage getUsage(final ControlConfig control) {
		final Usage usage = usages.get(control);
		return usage == null ? Usage.UNUSED : usage;
	}
}
