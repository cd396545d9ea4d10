/*
 * Serializes a Profile into one JSON document with a "meta" block and a "profile" block, and
 * writes it as UTF-8 to a stream. write stores the profile in a field, writes the profile-level
 * settings itself, and calls helpers that read that field to build the sections, rooms, pages,
 * controls, addresses and connections. Pages go through LayoutJsonVisitor and controls through
 * JsonControlWriter. Controls, addresses and connections are sorted by id first, so their output
 * order does not depend on the profile's collection order. setEditorVersion and setLastModified
 * only take effect if called before write, and write closes the stream it is given.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.HttpConnectionConfig;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptAddress;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.Section;
import com.dalrovia.droidcontrol.config.SonosAddress;
import com.dalrovia.droidcontrol.config.SonosConnectionConfig;
import com.dalrovia.droidcontrol.config.SonosMember;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConfigEntry;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.JavascriptConnectionConfig;
import com.dalrovia.droidcontrol.config.JavascriptDriverData;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.MultiAddressConnectionConfig;
import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.layout.LayoutVisitor2;
import com.dalrovia.droidcontrol.config.util.JsonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a configuration file to a stream as json.
 */
public final class ConfigJsonWriter {
	/**
	 * Fixes the output encoding to UTF-8, so the bytes written do not depend on the platform
	 * default charset.
	 */
	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/**
	 * Both visitors are created once per writer and reused by every write. The layout visitor
	 * turns page trees into JSON, and the control visitor turns each control config into one JSON
	 * object.
	 */
	private final LayoutVisitor2<JSONObject> 	layoutVisitor = new LayoutJsonVisitor();
	private final ControlVisitor<JSONObject> 	controlVisitor = new JsonControlWriter();
	
	/**
	 * Set at the start of each write and read by the non-static helpers instead of being passed to
	 * them, so those helpers only work after write has assigned it.
	 */
	private Profile config;
	private String  editorVersion;
	/**
	 * -1 means "not set"; in that case write stamps the current time instead.
	 */
	private long    lastModified = -1;

	/**
	 * @param editorVersion the editor version.
	 * @return this.
	 */
	public ConfigJsonWriter setEditorVersion(String editorVersion) {
		this.editorVersion = editorVersion;
		return this;
	}

	/**
	 * Sets the timestamp when the config file was last modified.
	 * @param lastModified the last modified timestamp.
	 * @return this.
	 */
	public ConfigJsonWriter setLastModified(long lastModified) {
		this.lastModified = lastModified;
		return this;
	}

	/**
	 * Writes a configuration file as json to an output stream.
	 * @param config the configuration.
	 * @param out the output stream.
	 */
	public void write(Profile config, OutputStream out) throws IOException {
		// The try covers both building and writing, so JSON failures surface as IOException and
		// the finally closes the caller's stream even on failure.
		try {
			this.config = config;
			
			JSONObject root = new JSONObject();

			JSONObject meta = new JSONObject();
			meta.put("version", 9);
			// If no editor version was set, the value stays null, and putting null removes the
			// key, so "editorVersion" is then absent from meta.
			meta.put("editorVersion", editorVersion);
			// Example: if setLastModified was never called, lastModified is still -1 and
			// System.currentTimeMillis() is written; a value of 0 is written as 0.
			meta.put("lastModified", lastModified == -1 ? System.currentTimeMillis() : lastModified);
			meta.put("revision", this.config.getMetaInfo().getRevision());
			root.put("meta", meta);

			JSONObject profile = new JSONObject();
			profile.put("id", this.config.getId());
			profile.put("defaultLanguage", this.config.getDefaultLanguage().getCode());
			profile.put("layoutConfigurations", compatibilitiesToJson(this.config.getLayoutConfigurations()));
			
			profile.put("label", JsonUtil.toJson(this.config.getLabel()));
			LocalizedString welcomeMessage = this.config.getWelcomeMessage();
			if (welcomeMessage != null && !welcomeMessage.isEmpty()) {
				profile.put("welcomeMessage", JsonUtil.toJson(welcomeMessage));
			}
			LocalizedString shortWelcomeMessage = this.config.getShortWelcomeMessage();
			if (shortWelcomeMessage != null && !shortWelcomeMessage.isEmpty()) {
				profile.put("shortWelcomeMessage", JsonUtil.toJson(shortWelcomeMessage));
			}
			Set<String> allowedThemes = this.config.getAllowedThemes();
			// Themes are copied into a TreeSet so the array is sorted and stable across runs. An
			// empty set maps to null, which removes the key, so readers see no "allowedThemes"
			// rather than an empty array.
			profile.put("allowedThemes", allowedThemes.isEmpty() ? null : new JSONArray(new TreeSet<>(allowedThemes)));
			profile.put("navigationMode", this.config.getNavigationMode().name());
			Room defaultRoom = this.config.getDefaultRoom();
			// With no default room, the null value drops the "defaultRoomId" key.
			profile.put("defaultRoomId", defaultRoom == null ? null : defaultRoom.getId());
			profile.put("defaultTheme", this.config.getDefaultTheme().name());
			profile.put("useActiveHighlightColor", this.config.getUseActiveHighlightColor());
			profile.put("activeHighlightColor", this.config.getActiveHighlightColor());
			profile.put("useInactiveHighlightColor", this.config.getUseInactiveHighlightColor());
			profile.put("inactiveHighlightColor", this.config.getInactiveHighlightColor());
			profile.put("useIndicatorColor", this.config.getUseIndicatorColor());
			profile.put("indicatorColor", this.config.getIndicatorColor());
			profile.put("hideIndicator", this.config.getHideIndicator());
			profile.put("useTextColor", this.config.getUseTextColor());
			profile.put("textColor", this.config.getTextColor());

			// Sections, rooms and pages are each produced by walking config.getSections() in the
			// same nested order, so room and page order in the output follows section order.
			profile.put("sections", sectionsToJson());
			profile.put("rooms", roomsToJson());
			profile.put("pages", pagesToJson());
			
			// Controls, addresses and connections come from the profile's flat collections, each
			// sorted by id.
			profile.put("controls", controlsToJson());
			profile.put("addresses", addressesToJson());
			profile.put("connections", connectionsToJson());
			
			root.put("profile", profile);

			// The writer wraps the caller's stream. It is flushed here but not closed, because the
			// finally block closes out.
			Writer w = new OutputStreamWriter(out, UTF8_CHARSET);
			// Pretty-prints with an indent of three spaces per level.
			String str = root.toString(3);
			// The regex matches a backslash followed by a slash, turning each escaped "\/" the
			// JSON library emits back into a plain "/", so URLs and paths appear unescaped in the
			// file.
			w.write(str.replaceAll("\\\\/", "/"));
			w.flush();
			
		} catch (JSONException ex) {
			throw new IOException("Error building JSON representation", ex);
			
		} catch (JsonRuntimeException ex) {
			// The layout visitor cannot throw checked exceptions, so it wraps JSONException in
			// JsonRuntimeException; here the wrapper is dropped and its cause becomes the
			// IOException cause. IllegalStateException from the helpers is not caught and passes
			// through unchanged.
			throw new IOException("Error building JSON representation", ex.getCause());
			
		} finally {
			// Runs on success and on every exception, so the stream is always closed and callers
			// must not write to it afterwards.
			out.close();
		}
	}

	/**
	 * Iterates a HashSet, so the order of layout configurations in the array is not fixed and can
	 * differ between runs, unlike the sorted lists below.
	 */
	private static JSONArray compatibilitiesToJson(HashSet<DisplayLayout> layoutCompatibilities) throws JSONException {
		JSONArray results = new JSONArray();
		for (DisplayLayout layoutCompatibility : layoutCompatibilities) {
			results.put(compatibilityToJson(layoutCompatibility));
		}
		return results;
	}

	/**
	 * Static and needs no writer state. Size and orientation are put as returned by the getters,
	 * not through name().
	 */
	static JSONObject compatibilityToJson(DisplayLayout layoutCompatibility) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("displaySize", layoutCompatibility.getSize());
		result.put("orientation", layoutCompatibility.getOrientation());
		return result;
	}

	/**
	 * Puts the value unless it equals the default, so a reader applies the default for a missing
	 * key.
	 */
	static JSONObject getJsonObject(JSONObject json, String key, Object value, Object defaultValue) throws JSONException {
		// Example: a value of 0 with a default of 0 is skipped, and a null value is skipped too.
		// equals is type-sensitive, so an Integer 0 against a Long 0 default is written. Returns
		// the same json for chaining.
		if (value != null && !value.equals(defaultValue)) {
			json.put(key, value);
		}
		return json;
	}

	/**
	 * Each section lists only the ids of its rooms; roomsToJson writes the room objects
	 * themselves.
	 */
	private JSONArray sectionsToJson() throws JSONException {
		JSONArray results = new JSONArray();
		for (Section section : config.getSections()) {
			JSONObject result = new JSONObject();
			result.put("id", section.getId());
			result.put("label", JsonUtil.toJson(section.getLabel()));
			result.put("roomIds", roomIdsToJson(section));
			results.put(result);
		}
		return results;
	}

	private static JSONArray roomIdsToJson(Section section) {
		JSONArray results = new JSONArray();
		for (Room room : section.getRooms()) {
			results.put(room.getId());
		}
		return results;
	}

	/**
	 * Walks all sections and writes each room as a full object.
	 */
	private JSONArray roomsToJson() throws JSONException {
		HashSet<String> roomIds = new HashSet<>();
		
		JSONArray results = new JSONArray();
		for (Section section : config.getSections()) {
			for (Room room : section.getRooms()) {
				// Set.add returns false for an id already seen, whether in another section or
				// earlier in the same one. The resulting IllegalStateException is not turned into
				// IOException by write.
				if (!roomIds.add(room.getId())) {
					throw new IllegalStateException("room referenced in multiple sections");
				}
				JSONObject result = new JSONObject();
				result.put("id", room.getId());
				result.put("label", JsonUtil.toJson(room.getLabel()));
				result.put("symbol", room.getRoomSymbol().name());
				// Blank pins are left out, so a room without a pin has no "pin" key.
				if (!EditorUtils.isBlank(room.getPin())) {
					result.put("pin", room.getPin());
				}
				// Only true is written; a missing key stands for false.
				if (room.isFingerprintUnlock()) {
					result.put("fingerprintUnlock", true);
				}
				result.put("layouts", roomLayoutsToJson(room));
				results.put(result);
			}
		}
		return results;
	}

	/**
	 * Each layout writes its orientation and size by enum name under "compatibility", followed
	 * only by the ids of its pages. The page bodies go into the top-level "pages" array.
	 */
	private static JSONArray roomLayoutsToJson(Room room) throws JSONException {
		JSONArray results = new JSONArray();
		for (RoomLayout roomLayout : room.getRoomLayouts()) {
			JSONObject result = new JSONObject();
			
			JSONObject compatibility = new JSONObject();
			compatibility.put("orientation", roomLayout.getOrientation().name());
			compatibility.put("displaySize", roomLayout.getSize().name());
			result.put("compatibility", compatibility);
			
			result.put("pageIds", pageIdsToJson(roomLayout));
			results.put(result);
		}
		return results;
	}

	private static JSONArray pageIdsToJson(RoomLayout roomLayout) {
		JSONArray results = new JSONArray();
		for (PageLayoutComponent page : roomLayout.getLayoutItems()) {
			results.put(page.getId());
		}
		return results;
	}

	/**
	 * Visits pages in the same section, room and layout order as roomsToJson. A page that appears
	 * in several layouts is written once per appearance.
	 */
	private JSONArray pagesToJson() throws JSONException {
		JSONArray pages = new JSONArray();
		for (Section section : config.getSections()) {
			for (Room room : section.getRooms()) {
				for (RoomLayout roomLayout : room.getRoomLayouts()) {
					for (PageLayoutComponent page : roomLayout.getLayoutItems()) {
						pages.put(layoutVisitor.visit(page));
					}
				}
			}
		}
		return pages;
	}
	
	private JSONArray controlsToJson() throws JSONException {
		// Copied into a new list before sorting, so the profile's own collection is not reordered.
		// Sorting by id keeps the output order stable between saves.
		ArrayList<ControlConfig> controlConfigs = new ArrayList<>(config.getControlConfigs());
		Collections.sort(controlConfigs, (c1, c2) -> c1.getId().compareTo(c2.getId()));

		JSONArray result = new JSONArray();
		for (ControlConfig controlConfig : controlConfigs) {
			// Each control produces its JSON through accept with JsonControlWriter.
			result.put(controlConfig.accept(controlVisitor));
		}
		return result;
	}
	
	private JSONArray addressesToJson() throws JSONException {
		ArrayList<Address> addresses = new ArrayList<>(config.getAddresses());
		Collections.sort(addresses, (a1, a2) -> a1.getId().compareTo(a2.getId()));

		JSONArray result = new JSONArray();
		for (Address address : addresses) {
			JSONObject addressObject = new JSONObject();
			addressObject.put("id", address.getId());
			addressObject.put("name", address.getName());
			// The address refers to its connection only by id; connectionsToJson writes the
			// connection body.
			addressObject.put("connectionId", address.getConnectionConfig().getId());
			int refreshInterval = address.getRefreshInterval();
			// Only positive intervals are written; 0 or a negative value leaves the key absent.
			if (refreshInterval > 0) {
				addressObject.put("refreshInterval", refreshInterval);
			}
			// The protocol of the owning connection decides the address subclass, and the casts
			// below assume they match; a mismatch throws ClassCastException.
			switch (address.getConnectionConfig().getProtocol()) {
				case HTTP:
				// HTTP and IR addresses carry no fields beyond the common ones.
				case IR:
					break;
					
				case KNX:
					KnxDataPoint knxAddress = (KnxDataPoint) address;
					addressObject.put("type", knxAddress.getDataType().name());
					boolean canRead = knxAddress.isCanRead();
					boolean canWrite = knxAddress.isCanWrite();
					// An address that can neither read nor write is rejected with JSONException,
					// which write reports as IOException.
					if (!canRead && !canWrite) {
						throw new JSONException("KNX address is missing both read and write addresses: " + knxAddress);
					}
					if (canRead) {
						addressObject.put("readAddress", knxAddress.getReadAddress().toString());
					}
					if (canWrite) {
						addressObject.put("writeAddress", knxAddress.getWriteAddress().toString());
					}
					break;
					
				case SONOS: {
					SonosAddress sonosAddress = (SonosAddress) address;
					addressObject.put("type", sonosAddress.getDataType());
					addressObject.put("commandType", sonosAddress.getCommandType());
					break;
				}
				case JS: {
					JavascriptAddress javascriptAddress = (JavascriptAddress) address;
					addressObject.put("canRead", javascriptAddress.isCanRead());
					addressObject.put("canWrite", javascriptAddress.isCanWrite());
					addressObject.put("propertyName", javascriptAddress.getPropertyName());
					addressObject.put("type", javascriptAddress.getDataType());
					String iconName = javascriptAddress.getIconName();
					if (iconName != null && !iconName.isEmpty()) {
						addressObject.put("iconName", iconName);
					}
					int iconId = javascriptAddress.getIconId();
					// Negative icon ids count as unset and are left out.
					if (iconId >= 0) {
						addressObject.put("iconId", iconId);
					}
					double rangeFrom = javascriptAddress.getRangeFrom();
					// -1 marks both range bounds as unset; any other value, including 0, is
					// written. Example: rangeFrom 0 and rangeTo -1 give only "rangeFrom": 0.0.
					if (rangeFrom != -1) {
						addressObject.put("rangeFrom", rangeFrom);
					}
					double rangeTo = javascriptAddress.getRangeTo();
					if (rangeTo != -1) {
						addressObject.put("rangeTo", rangeTo);
					}
					break;
				}
				
				// Reached for protocols with no case here; the exception passes out of write
				// unchanged.
				default:
					throw new IllegalStateException("Protocol not yet supported: " + address.getConnectionConfig().getProtocol());
			}
			result.put(addressObject);
		}
		return result;
	}
	
	private JSONArray connectionsToJson() throws JSONException {
		ArrayList<ConnectionConfig> connectionConfigs = new ArrayList<>(config.getConnectionConfigs());
		// Sorted by id on a copy, the same way as controls and addresses.
		Collections.sort(connectionConfigs, (c1, c2) -> c1.getId().compareTo(c2.getId()));

		JSONArray result = new JSONArray();
		for (ConnectionConfig connectionConfig : connectionConfigs) {
			result.put(connectionToJson(connectionConfig));
		}
		return result;
	}

	/**
	 * Writes the id, name and protocol name shared by every connection, then the protocol-specific
	 * fields. The cast in each case assumes the subclass matches the protocol.
	 */
	private static JSONObject connectionToJson(ConnectionConfig connectionConfig) throws JSONException {
		JSONObject connectionObject = new JSONObject();
		connectionObject.put("id", connectionConfig.getId());
		connectionObject.put("name", connectionConfig.getName());
		connectionObject.put("protocol", connectionConfig.getProtocol().name());
		
		switch (connectionConfig.getProtocol()) {
			case HTTP: {
				// HTTP connections must be HttpConnectionConfig instances with a non-null URL.
				connectionObject.put("url", ((HttpConnectionConfig) connectionConfig).getUrl().toExternalForm());
				break;
			}

			case IR: {
				InfraredConnectionConfig infraredConnection = (InfraredConnectionConfig) connectionConfig;
				connectionObject.put("address", infraredConnection.getAddress());
				connectionObject.put("port", infraredConnection.getPort());
				connectionObject.put("type", infraredConnection.getType());
				connectionObject.put("version", infraredConnection.getVersion());
				break;
			}

			case KNX: {
				// Each KNX endpoint becomes an object with address and port, in the order
				// getAddresses returns them.
				MultiAddressConnectionConfig knxConnection = (MultiAddressConnectionConfig) connectionConfig;

				JSONArray knxAddressesArray = new JSONArray();
				for (NetworkAddress networkAddress : knxConnection.getAddresses()) {
					JSONObject knxAddressObject = new JSONObject();
					knxAddressObject.put("address", networkAddress.getHost());
					knxAddressObject.put("port", networkAddress.getPort());
					knxAddressesArray.put(knxAddressObject);
				}
				connectionObject.put("addresses", knxAddressesArray);

				break;
			}

			case SONOS: {
				SonosConnectionConfig sonosConnection = (SonosConnectionConfig) connectionConfig;
				
				JSONArray sonosAddressesArray = new JSONArray();
				for (NetworkAddress networkAddress : sonosConnection.getAddresses()) {
					// Each Sonos address must be a SonosMember. Host and port are written together
					// only when a host is set, and the display name goes under "serialNumber". A
					// member with neither yields an empty object.
					SonosMember sonosMember = (SonosMember) networkAddress;
					JSONObject sonosAddressObject = new JSONObject();
					if (sonosMember.getHost() != null) {
						sonosAddressObject.put("address", sonosMember.getHost());
						sonosAddressObject.put("port", sonosMember.getPort());
					}
					if (sonosMember.getDisplayName() != null) {
						sonosAddressObject.put("serialNumber", sonosMember.getDisplayName());
					}
					sonosAddressesArray.put(sonosAddressObject);
				}
				connectionObject.put("addresses", sonosAddressesArray);
				break;
			}
			case JS: {
				JavascriptConnectionConfig jsConnection = (JavascriptConnectionConfig) connectionConfig;
				String jsCode = jsConnection.getJsCode();
				if (jsCode != null && !jsCode.isEmpty()) {
					connectionObject.put("jsCode", jsCode);
				}
				// Always written, unlike the optional fields around it.
				connectionObject.put("refreshInterval", jsConnection.getDefaultRefreshInterval());
				Map<String, ConfigEntry> configuration = jsConnection.getConfiguration();				
				if (configuration != null && !configuration.isEmpty()) {
					JSONObject configObject = new JSONObject();
					// The JSON object is keyed by the map key, and each entry repeats its own key
					// inside. The localized display name and description are omitted when null or
					// empty.
					for (String key: configuration.keySet()) {
						ConfigEntry entry = configuration.get(key);
						JSONObject entryObject = new JSONObject();
						entryObject.put("key", entry.getKey());
						entryObject.put("value", entry.getValue());
						entryObject.put("mandatory", entry.isMandatory());
						LocalizedString displayName = entry.getDisplayName();
						if (displayName != null && !displayName.isEmpty()) {
							entryObject.put("displayname", JsonUtil.toJson(displayName));
						}
						LocalizedString description = entry.getDescription();
						if (description != null && !description.isEmpty()) {
							entryObject.put("description", JsonUtil.toJson(description));
						}
						configObject.put(key, entryObject);
					}
					connectionObject.put("configuration", configObject);
				}
				JavascriptDriverData driverData = jsConnection.getDriverData();
				if (driverData != null) {
					// Driver data is stored as its string form, not as nested JSON.
					connectionObject.put("driverData", driverData.toString());
				}
				break;
			}
			default:
				// Unknown protocols fail with no message, and the exception is not wrapped into
				// IOException.
				throw new IllegalStateException();
		}
		return connectionObject;
	}
}
