/*
 * Turns a plist-encoded profile into a Profile by reading connections, addresses and controls
 * first, then walking the "sections" array into sections, rooms and per-display page layouts.
 * parseProfile keeps per-parse state in fields (id allocator, default room, the connections and
 * controls objects), and addSections and the layout builders depend on it, so that state is reset
 * and rebuilt at the start of each parse. Each room gets three RoomLayouts, one per PageLayout
 * constant. Controls are packed into grids either as one fixed media grid or as rows that wrap
 * onto new pages. A last pass strips read or write addresses from KNX data points that only one
 * kind of connection uses.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.ProfileSettings;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlType;
import com.dalrovia.droidcontrol.config.layout.ControlsGridBackgroundStyle;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;
import com.dalrovia.droidcontrol.config.parser.ProfileReader;
import com.dalrovia.droidcontrol.util.PlistParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IseoProfileParser implements ProfileReader {

	/**
	 * PageLayout arguments are size, orientation, columns, rows, horizontal and vertical padding,
	 * then cell width and height. The handset layout has 6 columns and a single row, so each
	 * wrapped row of regular controls starts a new page.
	 */
	private static final PageLayout HANDSET_PORTRAIT_LAYOUT = new PageLayout(
			DisplaySize.HANDSET_3_2, DisplayOrientation.PORTRAIT,
			6, 1, 6, 6,
			2, 0);

	private static final PageLayout TABLET_LANDSCAPE_LAYOUT = new PageLayout(
			DisplaySize.TABLET_10IN_4_3, DisplayOrientation.LANDSCAPE,
			9, 2, 40, 40,
			8, 8);

	private static final PageLayout TABLET_PORTRAIT_LAYOUT = new PageLayout(
			DisplaySize.TABLET_10IN_4_3, DisplayOrientation.PORTRAIT,
			12, 2, 40, 40,
			8, 8);

	final IdGenerator idAllocator;
	final ErrorCollector warnings;
	final LabelFactory labels;
	IseoConnections connections;
	private ControlParser controls;
	/**
	 * Set by addSections when a room label ends in ":default", cleared at the start of each parse,
	 * and handed to the profile once all sections are read.
	 */
	private Room defaultRoom;
	private final LocalizedString language;

	public IseoProfileParser(final LocalizedString language) {
		idAllocator = new IdGenerator();
		warnings = new ErrorCollector();
		this.language = language;
		labels = new LabelFactory(language.getDefaultLanguage());
	}

	public ErrorCollector getWarnings() {
		return warnings;
	}

	@SuppressWarnings("resource")  // explicit closing
	@Override
	public Profile parse(final InputStream inputStream) throws ProfileParserException, IOException {
		try {
			// The profile bytes are decoded as UTF-8 before plist parsing, and JSONException from
			// the plist parser is wrapped as ProfileParserException.
			final Reader reader = new InputStreamReader(inputStream, "utf-8");
			try {
				final JSONObject jProfile = PlistParser.parse(reader);
				return parseProfile(jProfile);
			} catch (final JSONException e) {
				throw new ProfileParserException(e);
			}
		} finally {
			// The caller's stream is closed here on success and on every exception path alike.
			inputStream.close();
		}
	}

	private Profile parseProfile(final JSONObject jProfile) throws ProfileParserException {
		try {
			// Resetting ids and the default room lets one parser instance be reused, with ids
			// restarting from the allocator's initial state each time.
			idAllocator.reset();
			defaultRoom = null;
			// Connections and controls must exist before addSections runs, because the layout
			// builders resolve control ids through the controls field.
			connections = IseoConnections.create(this, jProfile);
			controls = ControlParser.create(this, jProfile);
			String digest = digestOf(jProfile);
			final Profile profile = new Profile(digest, language, ProfileSettings.getLocaleProvider());
			// Connection names are deduplicated in their own set, so a connection and an address
			// may share a name.
			final HashSet<String> connectionNames = new HashSet<String>();
			for (final ConnectionConfig connectionConfig : connections.getConnectionConfigs()) {
				connectionConfig.setName(uniqueName(connectionNames, connectionConfig.getName()));
				profile.addConnectionConfig(connectionConfig);
			}
			addUniqueItems(profile, connections.getConfigs());
			addControls(profile, controls.getControls());

			final JSONArray jPages = jProfile.getJSONArray("sections");
			addSections(profile, jPages);
			profile.setNavigationMode(NavigationMode.STATIC_SHEET);
			profile.setDefaultRoom(defaultRoom);

			// Runs last, after all sections and controls are in the profile, so both collected
			// connection sets cover the whole profile.
			clearUnusedAddresses(profile);
			return profile;
		} catch (final JSONException e) {
			throw new ProfileParserException(e);
		}
	}

	private static String digestOf(final JSONObject jProfile) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			final String jProfileString = jProfile.toString();
			final byte[] digestBytes = digest.digest(jProfileString.getBytes("UTF-8"));
			// Only the first 16 of the 20 SHA-1 bytes are formatted, giving a 32-character
			// lowercase hex id; the same JSON text always yields the same id.
			return String.format("%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x",
					digestBytes[0] & 0xff,
					digestBytes[1] & 0xff,
					digestBytes[2] & 0xff,
					digestBytes[3] & 0xff,
					digestBytes[4] & 0xff,
					digestBytes[5] & 0xff,
					digestBytes[6] & 0xff,
					digestBytes[7] & 0xff,
					digestBytes[8] & 0xff,
					digestBytes[9] & 0xff,
					digestBytes[10] & 0xff,
					digestBytes[11] & 0xff,
					digestBytes[12] & 0xff,
					digestBytes[13] & 0xff,
					digestBytes[14] & 0xff,
					digestBytes[15] & 0xff);
		} catch (final Exception e) {
			// On any failure (missing algorithm or encoding) the id falls back to a generated one
			// and no longer depends on the profile content.
			return Profile.generateId();
		}
	}

	private static void addUniqueItems(final Profile profile, final Collection<Address> addresses) {
		final HashSet<String> addressNames = new HashSet<String>();
		for (final Address address : addresses) {
			address.setName(uniqueName(addressNames, address.getName()));
			profile.addAddress(address);
		}
	}

	private static void addControls(final Profile profile, final Collection<ControlConfig> controls) {
		for (final ControlConfig control : controls) {
			profile.addControlConfig(control);
		}
	}

	/**
	 * Returns the name unchanged if it is new to the set, otherwise appends " (n)" from 2 upward
	 * until unused, and records the result. For example, three "Light" entries become "Light",
	 * "Light (2)", "Light (3)"; a null name is kept once and later becomes "null (2)".
	 */
	private static String uniqueName(final Set<String> range, final String name) {
		if (range.add(name)) {
			return name;
		}
		int count = 2;
		for (;;) {
			String uniqueName = new StringBuilder(String.valueOf(name)).append(" (").append(count).append(")").toString();
			if (range.add(uniqueName)) {
				return uniqueName;
			}
			count ++;
		}
	}

	private void addSections(final Profile profile, final JSONArray jSections) throws JSONException, ProfileParserException {
		final ArrayList<Section> sections = profile.getSections();
		for (int i = 0, count = jSections.length(); i < count; i ++) {
			final JSONObject jSection = jSections.getJSONObject(i);
			Section section = new Section(
					idAllocator.nextSecurityId(),
					labels.parseLabel(jSection.getString("label")));
			final ArrayList<Room> rooms = section.getRooms();
			final JSONArray jRooms = jSection.getJSONArray("pages");
			for (int j = 0, numRooms = jRooms.length(); j < numRooms; j ++) {
				final JSONObject jRoom = jRooms.getJSONObject(j);
				String label = jRoom.getString("label");
				final String category = jRoom.getString("category");
				// The pin is optional and stays null when absent.
				final String pin = jRoom.optString("pin", null);
				RoomSymbol symbol = RoomSymbolParser.find(category);
				if (symbol == null) {
					// An unknown category is reported as a warning rather than failing the parse,
					// and the room falls back to the alarm symbol.
					warnings.reportUnexpectedRoomCategory(category);
					symbol = RoomSymbol.ALARM;
				}
				final boolean isDefault = label.endsWith(":default");
				if (isDefault) {
					// Strips the 8-character ":default" suffix before the label is trimmed and
					// stored, so "Lobby:default" becomes the room "Lobby".
					label = label.substring(0, label.length() - 8);
				}
				final Room room = new Room(idAllocator.nextRoomId(), labels.parseLabel(label), symbol, pin);
				if (isDefault) {
					// At most one default room is accepted across all sections, and it must have
					// no pin; either violation aborts the parse.
					if (defaultRoom != null) throw new ProfileParserException("Only one default room allowed");
					if (room.isPinProtected()) throw new ProfileParserException("Default room cannot be pin protected");
					defaultRoom = room;
				}
				final ArrayList<RoomLayout> groups = room.getRoomLayouts();
				// Each room is laid out three times from the same JSON in this order, and every
				// page created draws a fresh page id.
				groups.add(buildControlGroup(HANDSET_PORTRAIT_LAYOUT, jRoom));
				groups.add(buildControlGroup(TABLET_LANDSCAPE_LAYOUT, jRoom));
				groups.add(buildControlGroup(TABLET_PORTRAIT_LAYOUT, jRoom));
				rooms.add(room);
			}

			final Section profileSection = section;
			// ignore logo sections
			if (i == 0) {
				String logoFileName = null;
				if (profileSection.getNumberOfRooms() != 0) {
					final String symbolName = profileSection.getFirstRoom().getLabel().getDefaultText();
					if (symbolName.startsWith("logo:http://") || symbolName.startsWith("logo:https://")) {
						logoFileName = symbolName.substring(5);
					}
				}
				if (logoFileName == null) {
					sections.add(profileSection);
				}
			} else {
				sections.add(profileSection);
			}
		}
	}

	private RoomLayout buildControlGroup(final PageLayout layout, final JSONObject jRoom) throws JSONException, ProfileParserException {
		final JSONArray jControls = jRoom.getJSONArray("controlAndDisplayElements");
		final RoomLayout controlGroup = layout.createControls();
		final String layoutType = jRoom.getString("type");
		final ArrayList<PageLayoutComponent> layoutItems = controlGroup.getLayoutItems();
		// Rooms of type "mediaControls" get a single fixed grid, and every other type gets
		// wrapping pages of regular controls.
		if (layoutType.equals("mediaControls")) {
			addMediaControls(layout, layoutItems, jControls);
		} else {
			addRegularControls(layout, layoutItems, jControls);
		}
		return controlGroup;
	}

	private void addMediaControls(final PageLayout layout, final ArrayList<PageLayoutComponent> layoutItems, final JSONArray jControls) throws JSONException, ProfileParserException {
		final int controlCount = jControls.length();
		// Up to 20 media controls fit, because the largest grid built below is 4 columns by 5
		// rows.
		if (controlCount > 20) {
			throw new ProfileParserException("Number of media controls > 20");
		}

		// determine grid rows and columns
		final int cols = controlCount > 15 ? 4 : 3;
		// Counts 1–9 give 3x3, 10–12 give 3x4, 13–15 give 3x5 and 16–20 give 4x5 (columns by
		// rows). For example, 14 controls use 3 columns and 5 rows, leaving one cell empty.
		final int rows =
			controlCount > 12 ? 5 :
				controlCount > 9 ? 4 :
					3;

		// create grid layout with proper cell sizes
		GridLayoutComponent grid = new GridLayoutComponent("Grid", rows, cols);
		grid.setBackgroundStyle(ControlsGridBackgroundStyle.MEDIA_CONTROL_FRAME);
		SqueezeLayoutComponent form = new SqueezeLayoutComponent(grid, new SqueezeConstraints());
		form.setScalingFactors(0.95F, 0.95F);
		// The squeeze form keeps width/height within 5% of the grid's column/row ratio and caps it
		// at 160 units per cell plus 10. For a 3x5 grid the ratio is 0.6, allowed 0.57–0.63, with
		// a maximum of 490 by 810.
		float ratio = (float) cols / rows;
		form.setAspectRatioRange(ratio * 0.95F, ratio * 1.05F);
		form.setMaxSize(cols * 160 + 10, rows * 160 + 10);

		// add grid as media controls page
		PageConstraints constraints = layout.createInsets();
		layoutItems.add(new PageLayoutComponent(idAllocator.nextPageId(), "page", form, constraints));

		// position controls in grid
		int col = 0, row = 0;
		for (int i = 0; i < controlCount; i ++) {
			final int controlId = jControls.getInt(i);
			final ControlConfig control = controls.getControl(controlId);
			// An id with no known control leaves an empty cell but still advances the position, so
			// later controls keep their intended slots.
			boolean isHole = control == null;
			if (!isHole) {
				GridExtent options = new GridExtent(row, col, 1, 1);
				ControlElementComponent control2 = new ControlElementComponent(control, labels.emptyLabel());
				grid.addEntry(control2, options);
			}
			col ++;
			if (col == cols) {
				col = 0;
				row ++;
			}
		}
	}

	private void addRegularControls(final PageLayout layout, final ArrayList<PageLayoutComponent> layoutItems, final JSONArray jControls) throws JSONException {
		GridLayoutComponent grid = null;
		int row = 0, col = 0;
		for (int i = 0, count = jControls.length(); i < count; i ++) {
			final int controlId = jControls.getInt(i);
			// Children of a slider switch are skipped entirely here and take no grid position of
			// their own.
			if (controls.isSliderSwitchChild(controlId)) {
				continue;
			}

			// get control and determine width
			final ControlConfig control = controls.getControl(controlId);
			boolean isHole = control == null;
			// An unknown id counts as a one-slot hole, so it reserves space without adding an
			// entry.
			final int width = isHole ? 1 : slotWidth(control.getControlType());

			// A control wider than the page cannot be wrapped, so this is raised as
			// IllegalStateException rather than ProfileParserException.
			if (width > layout.columns) {
				throw new IllegalStateException("Control " + control + " cannot fit on page");
			}

			// check if control fits onto current page
			if (col + width > layout.columns) {
				// wrap to next line?
				col = 0;
				row ++;
				// Wrapping example on the 9x2 tablet landscape layout: after widths 3 and 3 the
				// column is 6, and a width-6 control needs 12 > 9, so it moves to row 1 at column
				// 0. A later overflow from row 1 reaches row 2, which equals rows, so a new page
				// starts.
				if (row == layout.rows) {
					// end current page, start new page
					row = 0;
					grid = null;
				}
			}

			// make sure we have a page to add to
			if (grid == null) {
				// Pages are created lazily, so an empty control list adds no pages and a page is
				// only opened once a control or hole needs a slot.
				grid = layout.createGrid();
				PageConstraints constraints = layout.createInsets();
				layoutItems.add(new PageLayoutComponent(idAllocator.nextPageId(), "Page", grid, constraints));
			}

			// add to page
			if (!isHole) {
				ControlElementComponent c = new ControlElementComponent(control, labels.emptyLabel());
				GridExtent options = new GridExtent(row, col, 1, width);
				grid.addEntry(c, options);
			}

			col += width;
		}
	}

	/**
	 * Gives the number of grid columns a control spans; RGB and squeeze box remotes take 6, webcam
	 * viewers 3, and the other listed types 1.
	 */
	private static int slotWidth(final ControlType controlType) {
		switch (controlType) {
			case SNAPPER:
			case SNAPPER_SWITCH:
			case BLINDS:
				return 1;
			case RGB:
			case SQUEEZE_BOX_REMOTE:
				return 6;
			case WEBCAM_VIEWER:
				return 3;
			case ALL:
			case SCENE_BUTTON:
			case SIP_CALL:
				// These types, and any type not listed, have no slot width and end the parse with
				// IllegalStateException.
				throw new IllegalStateException();
			case BUTTON:
			case LABEL:
			case MEDIA_BUTTON:
			case SLIDER:
			case SLIDER_SWITCH:
			case SWITCH:
			case VALUE_DISPLAY:
				return 1;
		}
		throw new IllegalStateException();
	}

	private static void clearUnusedAddresses(final Profile profile) {
		// Collects the data points used by expression connections and by event connections across
		// the whole profile. Non-KNX addresses and KNX data points that appear in both sets keep
		// both addresses.
		final HashSet<Address> expressionConnections = CompositeHistoryItem.collectExpressionConnections(profile, new HashSet<Address>());
		final HashSet<Address> eventConnections = CompositeHistoryItem.collectEventConnections(profile, new HashSet<Address>());
		for (final Address address : expressionConnections) {
			if (address instanceof KnxDataPoint) {
				final KnxDataPoint dataPoint = (KnxDataPoint) address;
				if (!eventConnections.contains(dataPoint)) {
					// A data point used only by expressions loses its write address.
					dataPoint.setWriteAddress(null);
				}
			}
		}
		for (final Address address : eventConnections) {
			if (address instanceof KnxDataPoint) {
				final KnxDataPoint dataPoint = (KnxDataPoint) address;
				if (!expressionConnections.contains(dataPoint)) {
					// A data point used only by events loses its read address.
					dataPoint.setReadAddress(null);
				}
			}
		}
	}
}
