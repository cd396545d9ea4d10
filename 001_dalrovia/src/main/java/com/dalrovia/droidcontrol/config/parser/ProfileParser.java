/*
 * Turns a UTF-8 JSON profile document into a Profile object graph: a meta block gives the format
 * version, which must be at most 9, and revision data, then the profile block is read as
 * connections, addresses, controls, pages, rooms and sections. Each step resolves ids against maps
 * that earlier steps filled, so parseJson must run the steps in its fixed order. The version,
 * default language, collected label languages and the id maps are instance fields that are
 * overwritten by each parse, so one instance serves one parse at a time. JSON errors, unknown
 * references and duplicate ids end the parse, mostly as ProfileParserException.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.DelayEntry;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.DisplaySize;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.HttpConnectionConfig;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.Language;
import com.dalrovia.droidcontrol.config.LanguageSettings;
import com.dalrovia.droidcontrol.config.LocaleProvider;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.NavigationMode;
import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.RoomSymbol;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.SipProfileConfig;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosCommandType;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.SonosMember;
import com.dalrovia.droidcontrol.config.Theme;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.ActiveInactiveHighlightConfig;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.HighlightConfig;
import com.dalrovia.droidcontrol.config.control.IndicatorConfig;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.control.LabelStyle;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.SipCallConfig;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.TextColorConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.util.JsonUtil;
import com.dalrovia.droidcontrol.config.layout.ControlsGridBackgroundStyle;
import com.dalrovia.droidcontrol.config.layout.GridLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.GridExtent;
import com.dalrovia.droidcontrol.config.layout.LayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutConstraints;
import com.dalrovia.droidcontrol.config.layout.ControlElementComponent;
import com.dalrovia.droidcontrol.config.layout.SqueezeConstraints;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.PageConstraints;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below hold the state of a single parse call; a second call on the same instance,
 * including a concurrent one, replaces them.
 */
public final class ProfileParser implements ProfileReader {

	/**
	 * Input bytes are always decoded as UTF-8, whatever the platform default charset is.
	 */
	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
	/**
	 * Format version from the meta block; later branches read it to pick older or newer JSON
	 * layouts, and getVersion exposes it after parse returns (0 before any parse).
	 */
	private int version;
	private final LocaleProvider settings;
	/**
	 * Fallback language handed to every label parse and used by parsePage to choose a default page
	 * name; it must be set before the first label is read.
	 */
	private Language defaultLanguage;
	/**
	 * Gathers every language that appears in a label read through parseLabel or
	 * parseOptionalLabel; reset at the start of each parseJson and given to LanguageSettings at
	 * the end.
	 */
	private EnumSet<Language> allowedLanguages;

	/**
	 * Id-keyed lookup maps, each built by its own parse step and read by the steps that run after
	 * it; duplicate ids in any of them abort the parse.
	 */
	private HashMap<String, ControlConfig> controls;
	private HashMap<String, PageLayoutComponent> pages;
	private HashMap<String, Room> rooms;
	private HashMap<String, ConnectionConfig> connections;
	private HashMap<String, Address> addresses;

	public ProfileParser(LocaleProvider settings) {
		this.settings = settings;
	}

	/**
	 * Buffers the whole stream into one string first because JSONObject parses from complete text;
	 * copy closes the reader, and closing an InputStreamReader also closes the given input stream.
	 */
	@Override
	public Profile parse(InputStream input) throws IOException {
		Reader reader = new InputStreamReader(input, UTF8_CHARSET);
		Writer writer = new StringWriter();
		copy(reader, writer);
		String configJSONString = writer.toString();
		return parseJson(configJSONString);
	}

	/**
	 * Any JSONException raised inside the try, including those thrown on purpose by helpers such
	 * as the KNX and Sonos connection parsers, is wrapped as ProfileParserException;
	 * ProfileParserException and IllegalStateException pass through unchanged.
	 */
	private Profile parseJson(String configJSONString) {
		try {
			JSONObject configJSON = new JSONObject(configJSONString);
			JSONObject metaJSON = configJSON.getJSONObject("meta");
			version = metaJSON.getInt("version");
			// There is only an upper bound: 10 is rejected with UNSUPPORTED_VERSION, while 9 and
			// every lower number are accepted and steered through the version branches below.
			if (version > 9)
				throw new ProfileParserException(ProfileParserException.Reason.UNSUPPORTED_VERSION, "Version <= 9 expected");

			// Languages are set on this object only at the very end, after every label, including
			// the welcome messages, has been registered.
			LanguageSettings langSettings = new LanguageSettings();
			langSettings.setLastModified(metaJSON.optLong("lastModified", 0));
			langSettings.setRevision(metaJSON.optInt("revision", 0));

			JSONObject profileJSON = configJSON.getJSONObject("profile");
			String defaultLanguage = profileJSON.getString("defaultLanguage");
			// A code that Language.fromCode does not know yields null and aborts here, before the
			// first parseLabel call that needs the fallback language.
			this.defaultLanguage = Language.fromCode(defaultLanguage);
			if (this.defaultLanguage == null)
				throw new ProfileParserException("no such default language: " + defaultLanguage);
			// Fresh set per parse so languages from an earlier profile do not leak into this one.
			allowedLanguages = EnumSet.noneOf(Language.class);

			String id = profileJSON.getString("id");
			LocalizedString profileLabel = parseLabel(profileJSON, "label");
			Profile profile = new Profile(id, profileLabel, langSettings, settings);

			// The layout list is optional; a missing array gives an empty set and no layout
			// configurations on the profile.
			HashSet<DisplayLayout> compatibilities = parseDisplayCompatibilities(profileJSON.optJSONArray("layoutConfigurations"));
			addCompatibilities(profile, compatibilities);

			// This order is required: addresses look up connections, controls resolve expressions
			// and write targets against address ids, pages point at controls, rooms point at
			// pages, and sections and the default room point at rooms; moving a call earlier makes
			// its lookups fail.
			connections = parseConnections(profileJSON.getJSONArray("connections"));
			parseAddresses(profileJSON.getJSONArray("addresses"));
			parseControls(profileJSON.getJSONArray("controls"));
			pages = parsePages(profileJSON.getJSONArray("pages"));
			rooms = parseRooms(profileJSON.getJSONArray("rooms"));

			// The profile is filled from HashMap values, so the order in which addresses,
			// connections and controls reach it does not follow the JSON order.
			addAddresses(profile, addresses.values());
			addConnections(profile, connections.values());
			addControls(profile, controls.values());

			// Sections go last among the structural steps because they reference rooms by id.
			parseSections(profile, profileJSON.getJSONArray("sections"));

			profile.setWelcomeMessage(parseOptionalLabel(profileJSON, "welcomeMessage"));
			profile.setShortWelcomeMessage(parseOptionalLabel(profileJSON, "shortWelcomeMessage"));
			// A missing theme list gives an empty set; navigationMode is required, while
			// defaultTheme is set only when the key exists.
			profile.setAllowedThemes(parseStringSet(profileJSON.optJSONArray("allowedThemes")));
			profile.setNavigationMode(parseEnum(NavigationMode.class, profileJSON.getString("navigationMode")));
			if (profileJSON.has("defaultTheme")) {
				profile.setDefaultTheme(parseEnum(Theme.class, profileJSON.getString("defaultTheme")));
			}

			// optString with a null default returns null only when the key is absent; a present id
			// must name a parsed room or findRoom aborts.
			String defaultRoomId = profileJSON.optString("defaultRoomId", null);
			if (defaultRoomId != null) {
				Room defaultRoom = findRoom(defaultRoomId);
				profile.setDefaultRoom(defaultRoom);
			}

			// Each colour pair follows one pattern: the use flag defaults to false when absent,
			// and the colour is null when its key is missing, otherwise the boxed int value.
			profile.setUseActiveHighlightColor(profileJSON.optBoolean("useActiveHighlightColor"));
			profile.setActiveHighlightColor(profileJSON.has("activeHighlightColor") ? profileJSON.getInt("activeHighlightColor") : null);

			profile.setUseInactiveHighlightColor(profileJSON.optBoolean("useInactiveHighlightColor"));
			profile.setInactiveHighlightColor(profileJSON.has("inactiveHighlightColor") ? profileJSON.getInt("inactiveHighlightColor") : null);

			profile.setUseIndicatorColor(profileJSON.optBoolean("useIndicatorColor"));
			profile.setIndicatorColor(profileJSON.has("indicatorColor") ? profileJSON.getInt("indicatorColor") : null);
			profile.setHideIndicator(profileJSON.optBoolean("hideIndicator"));

			profile.setUseTextColor(profileJSON.optBoolean("useTextColor"));
			profile.setTextColor(profileJSON.has("textColor") ? profileJSON.getInt("textColor") : null);

			// Done last so the set contains languages from every label read above.
			langSettings.setLanguages(allowedLanguages);
			return profile;
		} catch (JSONException e) {
			throw new ProfileParserException(e);
		}
	}

	/**
	 * A null array yields an empty set; each element must carry displaySize and orientation.
	 */
	private static HashSet<DisplayLayout> parseDisplayCompatibilities(JSONArray compatibilitiesJSON) {
		HashSet<DisplayLayout> compatibilities = new HashSet<>();
		if (compatibilitiesJSON == null)
			return compatibilities;
		for (int i = 0; i < compatibilitiesJSON.length(); ++i) {
			JSONObject compatibilityJSON = compatibilitiesJSON.getJSONObject(i);
			DisplayLayout compatibility = parseCompatibility(compatibilityJSON);
			compatibilities.add(compatibility);
		}
		return compatibilities;
	}

	/**
	 * Both keys are required and must be exact enum constant names; parsePageNumberMap reuses this
	 * for navigation targets.
	 */
	private static DisplayLayout parseCompatibility(JSONObject compatibilityJSON) {
		DisplaySize size = parseEnum(DisplaySize.class, compatibilityJSON.getString("displaySize"));
		DisplayOrientation orientation = parseEnum(DisplayOrientation.class, compatibilityJSON.getString("orientation"));
		return new DisplayLayout(size, orientation);
	}

	/**
	 * Every connection needs id, name and protocol; the protocol picks one of five builders, and
	 * the result is keyed by the id the config reports.
	 */
	private HashMap<String, ConnectionConfig> parseConnections(JSONArray connectionsJSON) {
		HashMap<String, ConnectionConfig> connections = new HashMap<>();
		int count = connectionsJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject connectionJSON = connectionsJSON.getJSONObject(i);
			String id = connectionJSON.getString("id");
			String name = connectionJSON.getString("name");
			ConnectionConfig.Protocol protocol = parseEnum(ConnectionConfig.Protocol.class, connectionJSON.getString("protocol"));
			ConnectionConfig config;
			switch (protocol) {
			case HTTP:
				config = parseHttpConnection(connectionJSON, id, name);
				break;
			case IR:
				config = parseInfraredConnection(connectionJSON, id, name);
				break;
			case KNX:
				config = parseKnxConnection(connectionJSON, id, name);
				break;
			case SONOS:
				config = parseSonosConnection(connectionJSON, id, name);
				break;
			case JS:
				config = parseJavascriptConnection(connectionJSON, id, name);
				break;
			default:
				// Protocol constants other than the five handled end here with an unwrapped
				// IllegalStateException.
				throw new IllegalStateException();
			}
			// put returns the entry it replaced, so a non-null result means a second connection
			// used the same id; the whole parse then aborts.
			final ConnectionConfig previous = connections.put(config.getId(), config);
			if (previous != null)
				throw new ProfileParserException("Duplicate connection id " + config.getId());
		}
		return connections;
	}

	/**
	 * The url key is required; a string that URL rejects is wrapped as ProfileParserException.
	 */
	private static HttpConnectionConfig parseHttpConnection(JSONObject connectionJSON, String id, String name) {
		URL url;
		try {
			url = new URL(connectionJSON.getString("url"));
		} catch (MalformedURLException e) {
			throw new ProfileParserException(e);
		}
		return new HttpConnectionConfig(id, name, url);
	}

	/**
	 * address and port are required; "version" here is the connection's own field, defaulting to
	 * 1, and unrelated to the meta version.
	 */
	private static InfraredConnectionConfig parseInfraredConnection(JSONObject connectionJSON, String id, String name) {
		final String hostname = connectionJSON.getString("address");
		final int port = connectionJSON.getInt("port");
		InfraredConnectionConfig.Type type = InfraredConnectionConfig.Type.IRTRANS;
		try {
			// When "type" is missing, optString yields an empty string, parseEnum rejects it, and
			// the catch leaves IRTRANS in place; an unknown type name falls back the same way.
			final String typeStr = connectionJSON.optString("type");
			if (typeStr != null) {
				type = parseEnum(InfraredConnectionConfig.Type.class, typeStr);
			}
		} catch (ProfileParserException ex) {
			// ignore
		}
		final int remoteVersion = connectionJSON.optInt("version", 1);
		return new InfraredConnectionConfig(id, name, hostname, port, type, remoteVersion);
	}

	/**
	 * From version 5 the connection holds a non-empty "addresses" array of address/port objects;
	 * older profiles put address and port on the connection object itself, giving exactly one
	 * gateway.
	 */
	private KnxConnectionConfig parseKnxConnection(JSONObject connectionJSON, String id, String name) {
		List<NetworkAddress> addresses = new ArrayList<>();
		if (version >= 5) {
			JSONArray addressesJSON = connectionJSON.getJSONArray("addresses");
			if (addressesJSON.length() == 0) {
				// An empty array is reported as JSONException, which parseJson wraps.
				throw new JSONException("KnxConnection must have at least one address!");
			}
			for (int j = 0; j < addressesJSON.length(); j++) {
				final JSONObject addressJSON = addressesJSON.getJSONObject(j);
				NetworkAddress knxAddress = parseKnxGatewayAddress(addressJSON);
				addresses.add(knxAddress);
			}
		} else {
			NetworkAddress knxAddress = parseKnxGatewayAddress(connectionJSON);
			addresses.add(knxAddress);
		}
		return new KnxConnectionConfig(id, name, addresses);
	}

	/**
	 * Requires at least one member; member fields are optional, so a missing address or serial
	 * becomes an empty string and a missing port becomes 0.
	 */
	private static SonosConnectionConfig parseSonosConnection(JSONObject connectionJSON, String id, String name) {
		List<SonosMember> members = new ArrayList<>();
		JSONArray membersJSON = connectionJSON.getJSONArray("addresses");
		if (membersJSON.length() == 0) {
			throw new JSONException("SonosConnection must have at least one address!");
		}
		for (int j = 0; j < membersJSON.length(); j++) {
			final JSONObject memberJSON = membersJSON.getJSONObject(j);
			final String address = memberJSON.optString("address");
			final int port = memberJSON.optInt("port");
			final String serialNumber = memberJSON.optString("serialNumber");
			members.add(new SonosMember(address, port, serialNumber));
		}
		return new SonosConnectionConfig(id, name, members);
	}

	/**
	 * jsCode becomes an empty string when absent; configuration and driverData are optional.
	 */
	private JavascriptConnectionConfig parseJavascriptConnection(JSONObject connectionJSON, final String id, String name) {
		String jsCode = connectionJSON.optString("jsCode");
		Map<String, ConfigEntry> configuration = new HashMap<>();
		final JSONObject configurationJSON = connectionJSON.optJSONObject("configuration");
		if (configurationJSON != null) {
			for (Iterator<String> iterator = configurationJSON.keys(); iterator.hasNext(); ) {
				String key = iterator.next();
				// Before version 8 each configuration value is a plain string stored under its
				// key, not mandatory and without display texts; from version 8 each value is an
				// object whose own "key" field becomes the entry key, while the map stays keyed by
				// the outer name.
				if (version < 8) {
					final ConfigEntry configEntry = new ConfigEntry(key, configurationJSON.getString(key), false, null, null);
					configuration.put(key, configEntry);
				} else {
					final JSONObject entryJSON = configurationJSON.getJSONObject(key);
					final String realKey = entryJSON.getString("key");
					final String value = entryJSON.optString("value");
					final boolean mandatory = entryJSON.getBoolean("mandatory");
					// These labels are read with JsonUtil.getLabel rather than parseLabel, so
					// their languages are not added to allowedLanguages.
					final LocalizedString displayName = JsonUtil.getLabel(entryJSON, "displayname", defaultLanguage);
					final LocalizedString description = JsonUtil.getLabel(entryJSON, "description", defaultLanguage);
					final ConfigEntry configEntry = new ConfigEntry(realKey, value, mandatory, displayName, description);
					configuration.put(key, configEntry);
				}
			}
		}
		// driverData is a JSON document stored as a string and parsed again here; an absent key
		// gives a null driver data.
		final String driverDataStr = connectionJSON.optString("driverData", null);
		final JavascriptDriverData driverData = driverDataStr == null ? null : new JavascriptDriverData(new JSONObject(driverDataStr), defaultLanguage);
		return new JavascriptConnectionConfig(id, name, jsCode, configuration, driverData);
	}

	/**
	 * Both keys are required, whether read from an element of the gateway list or from the
	 * connection object of an older profile.
	 */
	private static NetworkAddress parseKnxGatewayAddress(JSONObject addressJSON) {
		String hostname = addressJSON.getString("address");
		int port = addressJSON.getInt("port");
		return new NetworkAddress(hostname, port);
	}

	/**
	 * Must run after parseConnections; each entry needs id, name and connectionId, refreshInterval
	 * defaults to 0, and the concrete address type follows the connection's protocol, which makes
	 * the casts below match.
	 */
	private void parseAddresses(JSONArray addressesJSON) {
		addresses = new HashMap<>();
		int count = addressesJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject addressJSON = addressesJSON.getJSONObject(i);
			String id = addressJSON.getString("id");
			String name = parseAddressName(addressJSON);
			int refreshInterval = addressJSON.optInt("refreshInterval");
			String connectionId = addressJSON.getString("connectionId");
			ConnectionConfig connection = connections.get(connectionId);
			if (connection == null)
				throw new ProfileParserException("No such connection: " + connectionId);
			Address address;
			switch (connection.getProtocol()) {
			case HTTP:
				address = new HttpAddress(id, (HttpConnectionConfig) connection, name);
				break;
			case IR:
				address = new InfraredAddress(id, (InfraredConnectionConfig) connection, name);
				break;
			case KNX:
				final String dataTypeStr = addressJSON.getString("type");
				final KnxDataType dataType;
				// version 1 profiles use the legacy data type names
				if (version == 1) {
					// Legacy names map one to one, for example "KNX_FLOAT_16" to FLOAT_16 and
					// "KNX_CONTROLLED_3" to CONTROLLED_3; any other string aborts, including
					// current constant names.
					switch (dataTypeStr) {
					case "BOOLEAN":
						dataType = KnxDataType.BOOLEAN;
						break;
					case "UNSIGNED_8":
						dataType = KnxDataType.UNSIGNED_8;
						break;
					case "SIGNED_8":
						dataType = KnxDataType.SIGNED_8;
						break;
					case "UNSIGNED_16":
						dataType = KnxDataType.UNSIGNED_16;
						break;
					case "SIGNED_16":
						dataType = KnxDataType.SIGNED_16;
						break;
					case "KNX_CONTROLLED_3":
						dataType = KnxDataType.CONTROLLED_3;
						break;
					case "KNX_FLOAT_16":
						dataType = KnxDataType.FLOAT_16;
						break;
					default:
						throw new ProfileParserException("Unexpected data type: " + dataTypeStr);
					}
				} else {
					// From version 2 the type must be the exact KnxDataType constant name.
					dataType = parseEnum(KnxDataType.class, dataTypeStr);
				}
				// Each group address is optional on its own, but an entry with neither cannot be
				// read or written and is rejected.
				GroupAddress readAddress = parseGroupAddress(addressJSON, "readAddress");
				GroupAddress writeAddress = parseGroupAddress(addressJSON, "writeAddress");
				if (readAddress == null && writeAddress == null) {
					throw new ProfileParserException("KNX address is missing both read and write addresses: " + addressJSON);
				}
				address = new KnxDataPoint(id, (KnxConnectionConfig) connection, dataType, name, readAddress, writeAddress);
				break;
			case SONOS:
				// Two layouts are accepted: without commandType (missing gives an empty string)
				// "type" holds the command type and the data type is VOID; with commandType,
				// "type" holds the data type. So {"type":"A"} gives command A with VOID, and
				// {"commandType":"A","type":"B"} gives command A with data type B.
				final String commandTypeStr = addressJSON.optString("commandType");
				final SonosCommandType commandType;
				final SonosAddress.DataType dataType2;
				if (commandTypeStr.isEmpty()) {
					commandType = parseEnum(SonosCommandType.class, addressJSON.getString("type"));
					dataType2 = SonosAddress.DataType.VOID;
				} else {
					commandType = parseEnum(SonosCommandType.class, commandTypeStr);
					dataType2 = parseEnum(SonosAddress.DataType.class, addressJSON.getString("type"));
				}
				address = new SonosAddress(id, (SonosConnectionConfig) connection, name, commandType, dataType2);
				break;
			case JS:
				// canRead, canWrite and propertyName are required; a missing or empty type becomes
				// STRING.
				final boolean readable = addressJSON.getBoolean("canRead");
				final boolean writable = addressJSON.getBoolean("canWrite");
				final String propertyName = addressJSON.getString("propertyName");
				String typeStr = addressJSON.optString("type");
				if (typeStr.isEmpty()) {
					typeStr = JavascriptAddress.Type.STRING.name();
				}
				final JavascriptAddress.Type type = parseEnum(JavascriptAddress.Type.class, typeStr);
				final JavascriptAddress javascriptAddress = new JavascriptAddress(id, (JavascriptConnectionConfig) connection, name, propertyName, type, readable, writable);
				javascriptAddress.setIconName(addressJSON.optString("iconName"));
				// Absent icon id and range bounds are stored as -1.
				javascriptAddress.setIconId(addressJSON.optInt("iconId", -1));
				javascriptAddress.setRangeFrom(addressJSON.optDouble("rangeFrom", -1d));
				javascriptAddress.setRangeTo(addressJSON.optDouble("rangeTo", -1d));
				address = javascriptAddress;
				break;
			default:
				throw new IllegalStateException("Unhandled connection type: " + connection.getProtocol());
			}
			// Applied after the switch so every protocol gets the same refresh interval handling.
			address.setRefreshInterval(refreshInterval);
			// The map already holds the new address when a duplicate is detected, but the parse
			// aborts so the replacement is never used.
			final Address previous = addresses.put(address.getId(), address);
			if (previous != null)
				throw new ProfileParserException("Duplicate address id " + address.getId());
		}
	}

	/**
	 * The name must be non-empty and differ from every address already in the map; the scan is
	 * linear per address, quadratic over the list, and runs before the new address is stored so it
	 * never meets itself.
	 */
	private String parseAddressName(JSONObject addressJSON) {
		final String name = addressJSON.getString("name");
		if (name.isEmpty()) {
			throw new ProfileParserException("Empty address name: " + addressJSON);
		}
		for (Address address : addresses.values()) {
			if (address.getName().equals(name)) {
				throw new ProfileParserException("Duplicate address name: " + name);
			}
		}
		return name;
	}

	/**
	 * An absent key gives null; a present string that GroupAddress cannot parse turns its
	 * KnxException into ProfileParserException.
	 */
	private static GroupAddress parseGroupAddress(JSONObject addressJSON, String addressKey) {
		String addressStr = addressJSON.optString(addressKey, null);
		if (addressStr == null)
			return null;
		try {
			return GroupAddress.parse(addressStr);
		} catch (KnxException e) {
			throw new ProfileParserException(e);
		}
	}

	/**
	 * Must run after parseAddresses because expressions and write actions resolve address ids;
	 * every control needs type and id, and every type except webcam also needs a label.
	 */
	private void parseControls(JSONArray controlsJSON) {
		controls = new HashMap<>();
		int count = controlsJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject controlJSON = controlsJSON.getJSONObject(i);
			String type = controlJSON.getString("type");
			ControlConfig control;
			switch (type) {
			case "button": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				EventSequence upClickSequence;
				EventSequence downLongPressSequence = null;
				// Before version 4 one "buttonSequence" serves as the release sequence and the
				// press sequence stays null; from version 4 both arrays are required.
				if (version < 4) {
					upClickSequence = parseEventSequence(controlJSON.getJSONArray("buttonSequence"));
				} else {
					upClickSequence = parseEventSequence(controlJSON.getJSONArray("releaseButtonSequence"));
					downLongPressSequence = parseEventSequence(controlJSON.getJSONArray("pressButtonSequence"));
				}
				ButtonConfig button = new ButtonConfig(id, label, upClickSequence, downLongPressSequence);
				applyInactiveHighlight(controlJSON, button);
				applyTextColor(controlJSON, button);
				control = button;
				break;
			}
			case "label": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				JSONObject styleJSON = controlJSON.optJSONObject("style");
				LabelStyle style = null;
				// Style is optional, but once present all five keys are required.
				if (styleJSON != null) {
					LabelStyle.Size size = parseEnum(LabelStyle.Size.class, styleJSON.getString("size"));
					LabelStyle.HorizontalAlignment horizontalAlignment = parseEnum(LabelStyle.HorizontalAlignment.class, styleJSON.getString("horizontalAlignment"));
					LabelStyle.VerticalAlignment verticalAlignment = parseEnum(LabelStyle.VerticalAlignment.class, styleJSON.getString("verticalAlignment"));
					boolean bold = styleJSON.getBoolean("bold");
					boolean italic = styleJSON.getBoolean("italic");
					style = new LabelStyle(horizontalAlignment, verticalAlignment, size, bold, italic);
				}
				if (style != null) {
					label.setStyle(style);
				}
				LabelConfig labelControl = new LabelConfig(id, label);
				applyTextColor(controlJSON, labelControl);
				control = labelControl;
				break;
			}
			case "switch": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				// These variables may be used only inside the switch sequence's write expressions;
				// switchExpression itself resolves address ids alone.
				Set<Identifier> variables = SwitchConfig.switchVariables;
				EventSequence switchSequence = parseSwitchSequence(controlJSON.getJSONArray("switchSequence"), variables);
				Expression switchExpression = parseExpression(controlJSON.getString("switchExpression"));
				SwitchConfig switchControl = new SwitchConfig(id, label, switchSequence, switchExpression);
				applyIndicatorStyle(controlJSON, switchControl);
				applyTextColor(controlJSON, switchControl);
				control = switchControl;
				break;
			}
			case "slider": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				Set<Identifier> variables = SliderConfig.sliderVariables;
				SliderSymbols symbols = parseEnum(SliderSymbols.class, controlJSON.getString("symbols"));
				EventSequence sliderSequence = parseSliderSequence(controlJSON.getJSONArray("sliderSequence"), variables);
				Expression sliderExpression = parseExpression(controlJSON.getString("sliderExpression"));
				int sliderSendInterval = controlJSON.getInt("sliderSendInterval");
				SliderConfig slider = new SliderConfig(id, label, symbols, sliderSequence, sliderExpression, sliderSendInterval);
				applyInactiveHighlight(controlJSON, slider);
				applyTextColor(controlJSON, slider);
				control = slider;
				break;
			}
			case "rgb": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				// The same variable set serves both the colour sequence and the switch sequence.
				Set<Identifier> variables = RgbConfig.VARIABLES;
				EventSequence sliderSequence = parseSliderSequence(controlJSON.getJSONArray("rgbSequence"), variables);
				Expression redExpression = parseExpression(controlJSON.getString("redExpression"));
				Expression greenExpression = parseExpression(controlJSON.getString("greenExpression"));
				Expression blueExpression = parseExpression(controlJSON.getString("blueExpression"));
				int sliderSendInterval = controlJSON.getInt("sliderSendInterval");
				EventSequence switchSequence = parseSwitchSequence(controlJSON.getJSONArray("switchSequence"), variables);
				Expression switchExpression = parseExpression(controlJSON.getString("switchExpression"));
				// Both display flags default to true when absent.
				boolean showColorIndicator = controlJSON.optBoolean("showColorIndicator", true);
				boolean showColorPresets = controlJSON.optBoolean("showColorPresets", true);
				RgbConfig rgbControl = new RgbConfig(
						id, label,
						sliderSequence,
						redExpression, greenExpression, blueExpression,
						sliderSendInterval,
						switchSequence, switchExpression,
						showColorIndicator, showColorPresets);
				applyIndicatorStyle(controlJSON, rgbControl);
				control = rgbControl;
				break;
			}
			case "blinds": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				boolean useSingleLabel;
				// Before version 3 the key does not exist and the single label is off; from
				// version 3 it is required.
				if (version < 3)
					useSingleLabel = false;
				else
					useSingleLabel = controlJSON.getBoolean("useSingleLabel");
				SliderSymbols downSymbol = parseEnum(SliderSymbols.class, controlJSON.getString("symbols"));
				// Direction labels are optional, while all four click and long-press sequences are
				// required.
				LocalizedString downLabel = parseOptionalLabel(controlJSON, "downLabel");
				EventSequence downClickSequence = parseEventSequence(controlJSON.getJSONArray("downClickSequence"));
				EventSequence downLongPressSequence = parseEventSequence(controlJSON.getJSONArray("downLongPressSequence"));
				LocalizedString upLabel = parseOptionalLabel(controlJSON, "upLabel");
				EventSequence upClickSequence = parseEventSequence(controlJSON.getJSONArray("upClickSequence"));
				EventSequence upLongPressSequence = parseEventSequence(controlJSON.getJSONArray("upLongPressSequence"));
				BlindsConfig blindsControl = new BlindsConfig(id, label, useSingleLabel, downSymbol,
						downLabel, downClickSequence, downLongPressSequence,
						upLabel, upClickSequence, upLongPressSequence);
				applyInactiveHighlight(controlJSON, blindsControl);
				applyTextColor(controlJSON, blindsControl);
				control = blindsControl;
				break;
			}
			case "snapper switch": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				Set<Identifier> variables = SnapperSwitchConfig.switchVariables;
				SliderSymbols symbols = parseEnum(SliderSymbols.class, controlJSON.getString("symbols"));
				EventSequence positiveSequence = parseEventSequence(controlJSON.getJSONArray("snapperPositiveSequence"));
				EventSequence negativeSequence = parseEventSequence(controlJSON.getJSONArray("snapperNegativeSequence"));
				// Version 1 profiles get a fixed 200 instead of reading the key.
				int sendInterval = parseSendInterval(controlJSON, "snapperSendInterval");
				EventSequence switchSequence = parseSwitchSequence(controlJSON.getJSONArray("switchSequence"), variables);
				Expression switchExpression = parseExpression(controlJSON.getString("switchExpression"));
				SnapperSwitchConfig snapperSwitch = new SnapperSwitchConfig(
						id, label,
						symbols,
						positiveSequence, negativeSequence,
						sendInterval,
						switchSequence, switchExpression);
				applyIndicatorStyle(controlJSON, snapperSwitch);
				applyTextColor(controlJSON, snapperSwitch);
				control = snapperSwitch;
				break;
			}
			case "slider switch": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				Set<Identifier> variables = SliderSwitchConfig.switchVariables;
				SliderSymbols symbols = parseEnum(SliderSymbols.class, controlJSON.getString("symbols"));
				EventSequence sliderSequence = parseSliderSequence(controlJSON.getJSONArray("sliderSequence"), variables);
				Expression sliderExpression = parseExpression(controlJSON.getString("sliderExpression"));
				int sliderSendInterval = controlJSON.getInt("sliderSendInterval");
				EventSequence switchSequence = parseSwitchSequence(controlJSON.getJSONArray("switchSequence"), variables);
				Expression switchExpression = parseExpression(controlJSON.getString("switchExpression"));
				SliderSwitchConfig sliderSwitch = new SliderSwitchConfig(
						id, label,
						symbols,
						sliderSequence, sliderExpression,
						sliderSendInterval,
						switchSequence, switchExpression);
				applyIndicatorStyle(controlJSON, sliderSwitch);
				applyTextColor(controlJSON, sliderSwitch);
				control = sliderSwitch;
				break;
			}
			case "snapper": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				SliderSymbols symbols = parseEnum(SliderSymbols.class, controlJSON.getString("symbols"));
				EventSequence positiveSequence = parseEventSequence(controlJSON.getJSONArray("snapperPositiveSequence"));
				EventSequence negativeSequence = parseEventSequence(controlJSON.getJSONArray("snapperNegativeSequence"));
				int sendInterval = parseSendInterval(controlJSON, "snapperSendInterval");
				SnapperConfig snapper = new SnapperConfig(id, label, symbols, positiveSequence, negativeSequence, sendInterval);
				applyInactiveHighlight(controlJSON, snapper);
				applyTextColor(controlJSON, snapper);
				control = snapper;
				break;
			}
			case "squeeze box": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				String host = controlJSON.getString("host");
				int port = controlJSON.getInt("port");
				String userName = controlJSON.getString("userName");
				String password = controlJSON.getString("password");
				control = new SqueezeBoxRemoteConfig(id, label, host, port, userName, password);
				break;
			}
			case "webcam": {
				String id = controlJSON.getString("id");
				String url = controlJSON.getString("url");
				int refreshInterval = controlJSON.getInt("refreshInterval");
				boolean motionJpeg = controlJSON.getBoolean("motionJpeg");
				control = new WebcamViewerConfig(id, url, refreshInterval, motionJpeg);
				break;
			}
			case "media button": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				// Missing note becomes an empty string; the same key is read again for every
				// control after the switch.
				String note = controlJSON.optString("note");
				MediaButtonType buttonType = parseEnum(MediaButtonType.class, controlJSON.getString("buttonType"));
				EventSequence buttonSequence = parseEventSequence(controlJSON.getJSONArray("buttonSequence"));
				MediaButtonConfig button = new MediaButtonConfig(id, label, note, buttonType, buttonSequence);
				applyInactiveHighlight(controlJSON, button);
				control = button;
				break;
			}
			case "value display": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				boolean visibleLabel = controlJSON.getBoolean("visibleLabel");
				Expression valueExpression = parseExpression(controlJSON.getString("valueExpression"));
				LocalizedString valueDescription = parseOptionalLabel(controlJSON, "valueDescription");
				LocalizedString unitString = parseOptionalLabel(controlJSON, "unitString");
				int precision = controlJSON.getInt("precision");
				// Display texts are optional; a missing array gives an empty list.
				List<ExpressionLabel> displayTexts = parseDisplayTexts(controlJSON.optJSONArray("displayTexts"));
				ValueDisplayConfig valueDisplay = new ValueDisplayConfig(id, label, visibleLabel,
						valueExpression, valueDescription, unitString, precision, displayTexts);
				applyTextColor(controlJSON, valueDisplay);
				control = valueDisplay;
				break;
			}
			case "sip": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				JSONObject localSipProfileJSON = controlJSON.getJSONObject("localSipProfile");
				// The local profile requires userName, password and sipDomain; the peer profile,
				// read with peer set to true, may omit them.
				SipProfileConfig localSipProfile = parseSipProfile(localSipProfileJSON, false);
				JSONObject peerSipProfileJSON = controlJSON.getJSONObject("peerSipProfile");
				SipProfileConfig peerSipProfile = parseSipProfile(peerSipProfileJSON, true);
				String dtmfTones = controlJSON.getString("dtmfTones");
				SipCallConfig sipCall = new SipCallConfig(id, label, localSipProfile, peerSipProfile, dtmfTones);
				applyHighlightColors(controlJSON, sipCall);
				applyTextColor(controlJSON, sipCall);
				control = sipCall;
				break;
			}
			case "scene button": {
				String id = controlJSON.getString("id");
				LocalizedString label = parseLabel(controlJSON, "label");
				SceneButtonConfig sceneButton = new SceneButtonConfig(id, label);
				// A missing target list gives an empty set and a missing scene object gives null;
				// targets are checked only after all controls exist.
				Set<String> targetControlIds = parseTargetControlIds(controlJSON.optJSONArray("targetControlIds"));
				sceneButton.setTargetControlIds(targetControlIds);
				JSONObject sceneJSON = controlJSON.optJSONObject("scene");
				sceneButton.setScene(parseParameters(sceneJSON));
				applyInactiveHighlight(controlJSON, sceneButton);
				applyTextColor(controlJSON, sceneButton);
				control = sceneButton;
				break;
			}
			default:
				// Any type string not matched above aborts the parse.
				throw new ProfileParserException("Invalid control type: " + type);
			}
			// Applied to every control type, so a missing note is stored as an empty string.
			String note = controlJSON.optString("note");
			control.setNote(note);
			final ControlConfig prev = controls.put(control.getId(), control);
			if (prev != null)
				throw new ProfileParserException("Duplicate control id " + control.getId());
		}
		// Runs after the loop so a scene button may name controls that appear later in the array.
		validateSceneButtons(controls);
	}

	/**
	 * Expressions here get an empty address set, so they may reference only the value display
	 * variables and no addresses.
	 */
	private List<ExpressionLabel> parseDisplayTexts(JSONArray displayTextsJSON) {
		List<ExpressionLabel> displayTexts = new ArrayList<>();
		if (displayTextsJSON == null) {
			return displayTexts;
		}
		int count = displayTextsJSON.length();
		for (int i = 0; i < count; i++) {
			JSONObject displayTextJSON = displayTextsJSON.getJSONObject(i);
			Expression expression = compileExpression(displayTextJSON.getString("expression"),
					Collections.<String>emptySet(), ValueDisplayConfig.valueVariables);
			LocalizedString text = parseLabel(displayTextJSON, "label");
			displayTexts.add(new ExpressionLabel(expression, text));
		}
		return displayTexts;
	}

	// version 1 profiles carry no send interval and use a fixed one
	private int parseSendInterval(JSONObject controlJSON, final String key) {
		if (version == 1)
			return 200;
		// From version 2 the key is required and getInt aborts when it is missing.
		return controlJSON.getInt(key);
	}

	/**
	 * Port defaults to 5060 and protocol to UDP; optional fields are passed to the config only
	 * when present, so otherwise it keeps what its constructor set.
	 */
	private static SipProfileConfig parseSipProfile(JSONObject sipProfileJSON, boolean peer) {
		String userName = peer ? sipProfileJSON.optString("userName", null) : sipProfileJSON.getString("userName");
		String password = peer ? sipProfileJSON.optString("password", null) : sipProfileJSON.getString("password");
		String authUserName = sipProfileJSON.optString("authUserName", null);
		String domain = peer ? sipProfileJSON.optString("sipDomain", null) : sipProfileJSON.getString("sipDomain");
		int port = sipProfileJSON.optInt("port", 5060);
		SipProfileConfig.Protocol protocol = parseEnum(SipProfileConfig.Protocol.class, sipProfileJSON.optString("protocol", SipProfileConfig.Protocol.UDP.name()));
		String proxyAddress = sipProfileJSON.optString("proxyAddress", null);
		boolean sendKeepAlive = sipProfileJSON.optBoolean("sendKeepAlive", false);

		SipProfileConfig sipProfileConfig = new SipProfileConfig(userName, domain, port);
		if (password != null) {
			sipProfileConfig.setPassword(password);
		}
		if (authUserName != null) {
			sipProfileConfig.setAuthUserName(authUserName);
		}
		sipProfileConfig.setProtocol(protocol);
		if (proxyAddress != null) {
			sipProfileConfig.setProxyAddress(proxyAddress);
		}
		sipProfileConfig.setSendKeepAlive(sendKeepAlive);

		return sipProfileConfig;
	}

	/**
	 * Returns null, not an empty map, when the object is absent; every key is copied with its
	 * value read through getString.
	 */
	private static Map<String, String> parseParameters(JSONObject parametersJSON) {
		if (parametersJSON == null) {
			return null;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		for (Iterator<String> iterator = parametersJSON.keys(); iterator.hasNext(); ) {
			String key = iterator.next();
			parameters.put(key, parametersJSON.getString(key));
		}
		return parameters;
	}

	/**
	 * Only the inactive pair is read, for controls that carry a single highlight colour.
	 */
	private static void applyInactiveHighlight(final JSONObject controlJSON, final HighlightConfig config) {
		config.setUseHighlightColor(controlJSON.optBoolean("useInactiveHighlightColor"));
		config.setHighlightColor(controlJSON.has("inactiveHighlightColor") ? controlJSON.getInt("inactiveHighlightColor") : null);
	}

	/**
	 * Both pairs use the same defaults as the profile level: flag false, colour null when its key
	 * is absent.
	 */
	private static void applyHighlightColors(final JSONObject controlJSON, final ActiveInactiveHighlightConfig control) {
		// active highlight color
		control.setUseActiveHighlightColor(controlJSON.optBoolean("useActiveHighlightColor"));
		control.setActiveHighlightColor(controlJSON.has("activeHighlightColor") ? controlJSON.getInt("activeHighlightColor") : null);
		// inactive highlight color
		control.setUseInactiveHighlightColor(controlJSON.optBoolean("useInactiveHighlightColor"));
		control.setInactiveHighlightColor(controlJSON.has("inactiveHighlightColor") ? controlJSON.getInt("inactiveHighlightColor") : null);
	}

	/**
	 * IndicatorConfig is accepted where ActiveInactiveHighlightConfig is expected, so indicator
	 * controls get both highlight pairs plus the indicator colour and hide flag.
	 */
	private static void applyIndicatorStyle(final JSONObject controlJSON, final IndicatorConfig control) {
		applyHighlightColors(controlJSON, control);
		// indicator color
		control.setUseIndicatorColor(controlJSON.optBoolean("useIndicatorColor"));
		control.setIndicatorColor(controlJSON.has("indicatorColor") ? controlJSON.getInt("indicatorColor") : null);
		// hide indicator
		control.setHideIndicator(controlJSON.optBoolean("hideIndicator"));
	}

	/**
	 * Text colour follows the same pattern: flag false and colour null when the keys are absent.
	 */
	private static void applyTextColor(final JSONObject controlJSON, final TextColorConfig config) {
		// text color
		config.setUseTextColor(controlJSON.optBoolean("useTextColor"));
		config.setTextColor(controlJSON.has("textColor") ? controlJSON.getInt("textColor") : null);
	}

	/**
	 * Duplicate ids collapse in the set; a missing array returns the immutable empty set.
	 */
	private static Set<String> parseTargetControlIds(final JSONArray targetControlIdsJSON) {
		if (targetControlIdsJSON == null) {
			return Collections.emptySet();
		}
		HashSet<String> targetControlIds = new HashSet<>();
		for (int i = 0, count = targetControlIdsJSON.length(); i < count; i++) {
			targetControlIds.add(targetControlIdsJSON.getString(i));
		}
		return targetControlIds;
	}

	/**
	 * Only identifiers in the "addr" namespace that name a parsed address resolve; no variables
	 * are allowed.
	 */
	private Expression parseExpression(String expressionString) {
		return compileExpression(expressionString, addresses.keySet(), Collections.<Identifier>emptySet());
	}

	private Expression parseExpressionWithVariables(String expressionString, Set<Identifier> variables) {
		return compileExpression(expressionString, addresses.keySet(), variables);
	}

	/**
	 * A null or empty string aborts with "missing expression"; the resolver accepts an identifier
	 * when its namespace is "addr" and its name is a known address id, or when the variable set
	 * contains it, and returns null for anything else.
	 */
	private static Expression compileExpression(String expressionString, final Set<String> addressIds, final Set<Identifier> variables) {
		if (expressionString == null || expressionString.length() == 0) {
			throw new ProfileParserException("missing expression");
		}
		ExpressionResolver resolver = new ExpressionResolver() {
			@Override
			public Identifier resolve(String expression) {
				Identifier id = Identifier.parse(expression);
				if (id.namespace.equals("addr") && addressIds.contains(id.name))
					return id;
				if (variables.contains(id))
					return id;
				return null;
			}
		};
		return new TokenParser(resolver).parse(expressionString);
	}

	/**
	 * Plain event sequences allow no variables; the slider and switch variants differ only in name
	 * and pass their variable set through.
	 */
	private EventSequence parseEventSequence(JSONArray sequenceJSON) {
		return buildEventSequence(sequenceJSON, Collections.<Identifier>emptySet());
	}

	private EventSequence parseSliderSequence(JSONArray sequenceJSON, Set<Identifier> variables) {
		return buildEventSequence(sequenceJSON, variables);
	}

	private EventSequence parseSwitchSequence(JSONArray sequenceJSON, Set<Identifier> variables) {
		return buildEventSequence(sequenceJSON, variables);
	}

	/**
	 * Actions keep their JSON order; a null array gives an empty sequence, and an unknown action
	 * name is skipped without error.
	 */
	private EventSequence buildEventSequence(JSONArray sequenceJSON, Set<Identifier> variables) {
		EventSequence sequence = new EventSequence();
		if (sequenceJSON == null) {
			return sequence;
		}
		for (int i = 0, count = sequenceJSON.length(); i < count; ++i) {
			JSONObject actionJSON = sequenceJSON.getJSONObject(i);
			String action = actionJSON.getString("action");
			switch (action) {
			case "write":
				WriteEntry writeEntry = parseWriteAction(actionJSON, variables);
				sequence.add(writeEntry);
				break;
			case "pause":
				DelayEntry pauseEntry = parsePauseAction(actionJSON);
				sequence.add(pauseEntry);
				break;
			case "navigateToPage":
				NavigateToPageEntry navigateEntry = parseNavigateAction(actionJSON);
				sequence.add(navigateEntry);
				break;
			case "openExternalApp":
				OpenExternalAppEntry openEntry = parseExternalAppAction(actionJSON);
				// An external app action with an unknown app name comes back as null and is
				// dropped.
				if (openEntry != null) {
					sequence.add(openEntry);
				}
				break;
			}
		}
		return sequence;
	}

	/**
	 * The target address must exist, and the expression may use address ids plus the given
	 * variables.
	 */
	private WriteEntry parseWriteAction(JSONObject actionJSON, Set<Identifier> variables) {
		String addressId = actionJSON.getString("addressId");
		Address address = findAddress(addressId);
		Expression expression = parseExpressionWithVariables(actionJSON.getString("expression"), variables);
		return new WriteEntry(address, expression);
	}

	/**
	 * Zero is allowed; any negative delay aborts.
	 */
	private static DelayEntry parsePauseAction(JSONObject actionJSON) {
		int delay = actionJSON.getInt("pause");
		if (delay < 0)
			throw new ProfileParserException("delay < 0: " + delay);
		return new DelayEntry(delay);
	}

	/**
	 * The target page id is stored as given; pages are parsed after controls, so it is not checked
	 * against them here.
	 */
	private NavigateToPageEntry parseNavigateAction(JSONObject actionJSON) {
		String targetPageId = actionJSON.getString("id");
		Map<DisplayLayout, Integer> pageNumberMap = parsePageNumberMap(actionJSON);
		return new NavigateToPageEntry(targetPageId, pageNumberMap);
	}

	/**
	 * The map is required; when two entries name the same layout, the later page number wins.
	 */
	private static Map<DisplayLayout, Integer> parsePageNumberMap(JSONObject actionJSON) {
		Map<DisplayLayout, Integer> pageNumberMap = new HashMap<>();
		JSONArray mapJSON = actionJSON.getJSONArray("pageNumberMap");
		for (int i = 0; i < mapJSON.length(); ++i) {
			JSONObject entryJSON = mapJSON.getJSONObject(i);
			JSONObject compatibilityJSON = entryJSON.getJSONObject("layout");
			DisplayLayout compatibility = parseCompatibility(compatibilityJSON);
			int pageNumber = entryJSON.getInt("page");
			pageNumberMap.put(compatibility, pageNumber);
		}
		return pageNumberMap;
	}

	/**
	 * An unknown app name returns null and the action is dropped, while a missing "app" key raises
	 * JSONException, which is not caught here.
	 */
	private static OpenExternalAppEntry parseExternalAppAction(JSONObject actionJSON) {
		try {
			OpenExternalAppEntry.App app = parseEnum(OpenExternalAppEntry.App.class, actionJSON.getString("app"));
			final Map<String, String> parameters = new HashMap<>();
			final JSONObject parametersJSON = actionJSON.optJSONObject("parameters");
			if (parametersJSON != null) {
				// names() is null for an empty object, hence the guard in the loop condition.
				final JSONArray names = parametersJSON.names();
				for (int i = 0; names != null && i < names.length(); i++) {
					final String name = names.getString(i);
					parameters.put(name, parametersJSON.getString(name));
				}
			}
			return new OpenExternalAppEntry(app, parameters);
		} catch (ProfileParserException ex) {
			return null;
		}
	}

	/**
	 * Every target of every scene button must exist and be scene capable; the error message names
	 * the button by its label.
	 */
	private static void validateSceneButtons(HashMap<String, ControlConfig> controls) throws ProfileParserException {
		for (ControlConfig control : controls.values()) {
			if (control instanceof SceneButtonConfig) {
				SceneButtonConfig sceneButton = (SceneButtonConfig) control;
				for (String targetControlId : sceneButton.getTargetControlIds()) {
					ControlConfig targetControl = controls.get(targetControlId);
					if (targetControl == null)
						throw new ProfileParserException("Scene Button " + sceneButton.getLabel() +
								": no such target: " + targetControlId);
					if (!targetControl.isSceneCapable())
						throw new ProfileParserException("Scene Button " + sceneButton.getLabel() +
								": target " + targetControlId + " is not scene capable");
				}
			}
		}
	}

	/**
	 * Only top-level pages enter the map; pages nested inside components are built but cannot be
	 * referenced by id.
	 */
	private HashMap<String, PageLayoutComponent> parsePages(JSONArray pagesJSON) {
		HashMap<String, PageLayoutComponent> pages = new HashMap<>();
		int count = pagesJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject pageJSON = pagesJSON.getJSONObject(i);
			PageLayoutComponent page = parsePage(pageJSON);
			final PageLayoutComponent prev = pages.put(page.getId(), page);
			if (prev != null)
				throw new ProfileParserException("Duplicate page id " + page.getId());
		}
		return pages;
	}

	/**
	 * Recursive: a missing or empty type means a nested page, while grid, squeeze and control each
	 * get their own branch.
	 */
	private LayoutComponent parseComponent(JSONObject componentJSON) {
		final String type = componentJSON.optString("type");
		if (type.isEmpty()) {
			return parsePage(componentJSON);
		} else if (type.equals("grid")) {
			JSONObject paramsJSON = componentJSON.getJSONObject("params");
			String name = paramsJSON.optString("name");
			int rowCount = paramsJSON.getInt("rows");
			int colCount = paramsJSON.getInt("columns");
			int rowSpacing = paramsJSON.optInt("rowSpacing");
			int colSpacing = paramsJSON.optInt("colSpacing");
			// The background style is read from the component object, not from params, and
			// defaults to NONE.
			ControlsGridBackgroundStyle backgroundStyle = parseEnum(ControlsGridBackgroundStyle.class, componentJSON.optString("backgroundStyle", ControlsGridBackgroundStyle.NONE.name()));

			GridLayoutComponent grid = new GridLayoutComponent(name, rowCount, colCount);
			grid.setSpacing(rowSpacing, colSpacing);
			grid.setBackgroundStyle(backgroundStyle);

			JSONArray entriesJSON = componentJSON.getJSONArray("components");
			int componentCount = entriesJSON.length();
			for (int j = 0; j < componentCount; ++j) {
				JSONObject entryJSON = entriesJSON.getJSONObject(j);
				// Each grid entry holds a child component and its extent; spans default to 1 and
				// margins sit on the entry.
				LayoutComponent component = parseComponent(entryJSON.getJSONObject("component"));
				JSONObject extentJSON = entryJSON.getJSONObject("extent");
				int row = extentJSON.getInt("row");
				int col = extentJSON.getInt("col");
				int rowSpan = extentJSON.optInt("rowSpan", 1);
				int colSpan = extentJSON.optInt("colSpan", 1);
				GridExtent layout = new GridExtent(row, col, rowSpan, colSpan);
				applyMargins(entryJSON.optJSONObject("margins"), layout);
				grid.addEntry(component, layout);
			}
			return grid;
		} else if (type.equals("squeeze")) {
			JSONObject paramsJSON = componentJSON.getJSONObject("params");
			// When keys are absent the defaults are scaling 1, aspect ratio from 0 to
			// Float.MAX_VALUE, and maximum size Integer.MAX_VALUE, so no limit applies.
			float widthScalingFactor = parseFloat(paramsJSON, "widthScalingFactor", 1f);
			float heightScalingFactor = parseFloat(paramsJSON, "heightScalingFactor", 1f);
			float minAspectRatio = parseFloat(paramsJSON, "minAspectRatio", 0f);
			float maxAspectRatio = parseFloat(paramsJSON, "maxAspectRatio", Float.MAX_VALUE);
			int maxWidth = paramsJSON.optInt("maxWidth", Integer.MAX_VALUE);
			int maxHeight = paramsJSON.optInt("maxHeight", Integer.MAX_VALUE);
			LayoutComponent component = parseComponent(componentJSON.getJSONObject("component"));
			SqueezeConstraints constraints = new SqueezeConstraints();
			// Squeeze margins are read from the squeeze object itself, unlike grid margins, which
			// sit on each entry.
			applyMargins(componentJSON.optJSONObject("margins"), constraints);
			SqueezeLayoutComponent form = new SqueezeLayoutComponent(component, constraints);
			form.setScalingFactors(widthScalingFactor, heightScalingFactor);
			form.setAspectRatioRange(minAspectRatio, maxAspectRatio);
			form.setMaxSize(maxWidth, maxHeight);
			return form;
		} else if (type.equals("control")) {
			// The control must already be parsed; the same control config may appear in several
			// components, each with its own optional label.
			String controlId = componentJSON.getString("controlId");
			ControlConfig control = controls.get(controlId);
			if (control == null)
				throw new ProfileParserException("No such control: " + controlId);
			LocalizedString label = parseOptionalLabel(componentJSON, "label");
			return new ControlElementComponent(control, label);
		} else {
			throw new ProfileParserException("Unexpected component type: " + type);
		}
	}

	/**
	 * id is required and the object must have no "type" key, so a nested component with "type": ""
	 * reaches here and is rejected.
	 */
	private PageLayoutComponent parsePage(JSONObject pageJSON) {
		String id = pageJSON.getString("id");
		if (pageJSON.has("type"))
			throw new ProfileParserException("page expected: " + pageJSON.get("type"));
		String name = pageJSON.optString("name");
		// A page without a name gets "Seite" for a German default language and "Page" for any
		// other.
		if (name == null || name.isEmpty()) {
			if (defaultLanguage == Language.GERMAN) {
				name = "Seite";
			} else {
				name = "Page";
			}
		}
		LayoutComponent component = parseComponent(pageJSON.getJSONObject("component"));

		PageConstraints margins = new PageConstraints();
		applyMargins(pageJSON.optJSONObject("margins"), margins);

		return new PageLayoutComponent(id, name, component, margins);
	}

	/**
	 * A missing object leaves the constraints untouched; missing sides become 0.
	 */
	private static void applyMargins(JSONObject marginsJSON, LayoutConstraints layoutConstraints) {
		if (marginsJSON == null) {
			return;
		}
		int left = marginsJSON.optInt("left");
		int top = marginsJSON.optInt("top");
		int right = marginsJSON.optInt("right");
		int bottom = marginsJSON.optInt("bottom");
		layoutConstraints.setMargins(left, top, right, bottom);
	}

	/**
	 * Must run after parsePages; room ids must be unique.
	 */
	private HashMap<String, Room> parseRooms(JSONArray roomsJSON) {
		HashMap<String, Room> rooms = new HashMap<>();
		int count = roomsJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject roomJSON = roomsJSON.getJSONObject(i);
			Room room = parseRoom(roomJSON);
			final Room prev = rooms.put(room.getId(), room);
			if (prev != null)
				throw new ProfileParserException("Duplicate room id " + room.getId());
		}
		return rooms;
	}

	private Room parseRoom(JSONObject roomJSON) {
		String id = roomJSON.getString("id");
		LocalizedString label = parseLabel(roomJSON, "label");
		RoomSymbol symbol = parseEnum(RoomSymbol.class, roomJSON.getString("symbol"));
		// pin is null when absent and fingerprint unlock defaults to false.
		String pin = roomJSON.optString("pin", null);
		Room room = new Room(id, label, symbol, pin);
		room.setFingerprintUnlock(roomJSON.optBoolean("fingerprintUnlock"));

		ArrayList<RoomLayout> layouts = room.getRoomLayouts();
		JSONArray layoutsJSON = roomJSON.getJSONArray("layouts");
		int count = layoutsJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject roomLayoutJSON = layoutsJSON.getJSONObject(i);
			// Layout compatibility is parsed inline with the same required keys as
			// parseCompatibility.
			JSONObject compatibilityJSON = roomLayoutJSON.getJSONObject("compatibility");
			DisplaySize displaySize = parseEnum(DisplaySize.class, compatibilityJSON.getString("displaySize"));
			DisplayOrientation orientation = parseEnum(DisplayOrientation.class, compatibilityJSON.getString("orientation"));
			RoomLayout layout = new RoomLayout(new DisplayLayout(displaySize, orientation));

			ArrayList<PageLayoutComponent> pages = layout.getLayoutItems();
			JSONArray pageIds = roomLayoutJSON.getJSONArray("pageIds");
			int pageCount = pageIds.length();
			for (int j = 0; j < pageCount; ++j) {
				String pageId = pageIds.getString(j);
				// this.pages is needed because the local list named pages shadows the field; the
				// same page object may be listed by several layouts and rooms.
				PageLayoutComponent page = this.pages.get(pageId);
				if (page == null)
					throw new ProfileParserException("No such page: " + pageId);
				pages.add(page);
			}
			layouts.add(layout);
		}
		return room;
	}

	private static void addCompatibilities(Profile profile, HashSet<DisplayLayout> compatibilities) {
		for (DisplayLayout compatibility : compatibilities) {
			profile.addLayoutConfiguration(compatibility);
		}
	}

	private static void addAddresses(Profile profile, Collection<Address> addresses) {
		for (Address address : addresses) {
			profile.addAddress(address);
		}
	}

	private static void addConnections(Profile profile, Collection<ConnectionConfig> connections) {
		for (ConnectionConfig connection : connections) {
			profile.addConnectionConfig(connection);
		}
	}

	private static void addControls(Profile profile, Collection<ControlConfig> controls) {
		for (ControlConfig control : controls)
			profile.addControlConfig(control);
	}

	/**
	 * roomIds spans all sections, so a room may appear in at most one section and only once in it;
	 * rooms in no section are allowed, and sections are appended in JSON order.
	 */
	private void parseSections(Profile profile, JSONArray sectionsJSON) {
		ArrayList<Section> sections = profile.getSections();
		HashSet<String> sectionIds = new HashSet<>();
		HashSet<String> roomIds = new HashSet<>();
		int count = sectionsJSON.length();
		for (int i = 0; i < count; ++i) {
			JSONObject sectionJSON = sectionsJSON.getJSONObject(i);
			Section section = parseSection(sectionJSON);
			for (Room room : section.getRooms()) {
				if (!roomIds.add(room.getId())) {
					throw new ProfileParserException("Rooms cannot be references multiple times: " + room.getId());
				}
			}
			if (!sectionIds.add(section.getId()))
				throw new ProfileParserException("Duplicate section id " + section.getId());
			sections.add(section);
		}
	}

	/**
	 * Every room id must name a parsed room or findRoom aborts.
	 */
	private Section parseSection(JSONObject sectionJSON) {
		String id = sectionJSON.getString("id");
		LocalizedString label = parseLabel(sectionJSON, "label");
		Section section = new Section(id, label);
		ArrayList<Room> rooms = section.getRooms();
		JSONArray roomIdsJSON = sectionJSON.getJSONArray("roomIds");
		int count = roomIdsJSON.length();
		for (int i = 0; i < count; ++i) {
			String roomId = roomIdsJSON.getString(i);
			Room room = findRoom(roomId);
			rooms.add(room);
		}
		return section;
	}

	/**
	 * Used by write actions; an unknown id aborts with the id in the message.
	 */
	private Address findAddress(String id) {
		Address address = addresses.get(id);
		if (address == null)
			throw new ProfileParserException("No such address: " + id);
		return address;
	}

	private Room findRoom(String id) {
		Room room = rooms.get(id);
		if (room == null)
			throw new ProfileParserException("No such room: " + id);
		return room;
	}

	/**
	 * Both label helpers register the label's languages, so every label parsed through them widens
	 * allowedLanguages.
	 */
	private LocalizedString parseLabel(JSONObject json, final String name) {
		final LocalizedString labelString = JsonUtil.parseLabel(json, name, defaultLanguage, settings);
		registerLanguages(labelString);
		return labelString;
	}

	private LocalizedString parseOptionalLabel(JSONObject json, final String name) {
		final LocalizedString labelString = JsonUtil.parseOptionalLabel(json, name, defaultLanguage, settings);
		registerLanguages(labelString);
		return labelString;
	}

	/**
	 * The EnumSet ignores repeats, so a language used by many labels is stored once.
	 */
	private void registerLanguages(LocalizedString labelString) {
		for (Map.Entry<Language, String> entry : labelString) {
			Language language = entry.getKey();
			allowedLanguages.add(language);
		}
	}

	/**
	 * Version of the most recent parse; meaningful only after parse has returned.
	 */
	public final int getVersion() {
		return version;
	}

	/**
	 * A null array gives an empty set; repeated strings collapse.
	 */
	private static Set<String> parseStringSet(JSONArray jsonArray) {
		HashSet<String> set = new HashSet<>();
		if (jsonArray == null) {
			return set;
		}
		for (int i = 0, length = jsonArray.length(); i < length; ++i) {
			final String string = jsonArray.getString(i);
			set.add(string);
		}
		return set;
	}

	/**
	 * Names must match constants exactly, including case; an unknown name becomes
	 * ProfileParserException, for example a Theme value of "x" reports "No such enum constant in
	 * Theme: x".
	 */
	private static <T extends Enum<T>> T parseEnum(Class<T> enumClass, String string) {
		try {
			return Enum.valueOf(enumClass, string);
		} catch (IllegalArgumentException e) {
			throw new ProfileParserException("No such enum constant in " + enumClass.getSimpleName() + ": " + string, e);
		}
	}

	/**
	 * A present value is read as double and narrowed to float; only an absent key falls back to
	 * the default.
	 */
	private static float parseFloat(JSONObject json, final String key, final float defaultValue) {
		if (json.has(key))
			return (float) json.getDouble(key);
		return defaultValue;
	}

	/**
	 * Copies in 512-char chunks until read returns -1, and the finally block closes both reader
	 * and writer even when reading fails.
	 */
	private static void copy(Reader reader, Writer writer) throws IOException {
		try {
			char buf[] = new char[512];
			for (int size; (size = reader.read(buf)) >= 0; )
				writer.write(buf, 0, size);
		} finally {
			reader.close();
			writer.close();
		}
	}
}
