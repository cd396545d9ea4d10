/*
 * Converts control configurations into org.json objects: each ControlVisitor visit method hands
 * its config to a writer for that control type. Every writer starts from writeControlBase, which
 * supplies id, type and an optional label and note, then adds its own keys. Shared helpers append
 * the highlight, indicator and text color keys. Event sequences become arrays of per-entry
 * objects, and expressions are stored as strings from a fresh ExpressionFormatter. JSONExceptions
 * raised inside a control writer, including those from the helpers it calls, are rethrown as the
 * unchecked JsonRuntimeException.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.DelayEntry;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.NavigateToPageEntry;
import com.dalrovia.droidcontrol.config.OpenExternalAppEntry;
import com.dalrovia.droidcontrol.config.SequenceEntry;
import com.dalrovia.droidcontrol.config.SipProfileConfig;
import com.dalrovia.droidcontrol.config.SipProfileConfig.Protocol;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.DisplayLayout;
import com.dalrovia.droidcontrol.config.control.ActiveInactiveHighlightConfig;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ControlVisitor;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.HighlightConfig;
import com.dalrovia.droidcontrol.config.control.IndicatorConfig;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.control.LabelStyle;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.control.SceneButtonConfig;
import com.dalrovia.droidcontrol.config.control.SipCallConfig;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.TextColorConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This control visitor implementation transforms control configurations into
 * JSON objects.
 */
final class JsonControlWriter implements ControlVisitor {
	/**
	 * Builds a "label" control. The nested style object is added only when the label has a style.
	 * config.getLabel() must not be null, because getStyle is called on it directly.
	 */
	private JSONObject writeLabel(LabelConfig config) {
		try {
			JSONObject json = writeControlBase("label", config);
			LabelStyle style = config.getLabel().getStyle();
			if (style != null) {
				JSONObject styleJson = new JSONObject();
				styleJson.put("size", style.getSize());
				styleJson.put("horizontalAlignment",
						style.getHorizontalAlignment());
				styleJson.put("verticalAlignment",
						style.getVerticalAlignment());
				styleJson.put("bold", style.isBold());
				styleJson.put("italic", style.isItalic());
				json.put("style", styleJson);
			}
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Builds a "value display" control. The value expression is stored as formatted text, and the
	 * description and unit string go through JsonUtil.toJson.
	 */
	private JSONObject writeValueDisplay(ValueDisplayConfig config) {
		try {
			JSONObject json = writeControlBase("value display", config);
			json.put("visibleLabel", config.isVisibleLabel());
			json.put("valueExpression",
					formatExpression(config.getValueExpression()));
			json.put("valueDescription",
					JsonUtil.toJson(config
							.getValueDescription()));
			json.put("unitString",
					JsonUtil.toJson(config
							.getUnitString()));
			json.put("precision", config.getPrecision());
			List<ExpressionLabel> displayTexts = config.getDisplayTexts();
			// The array exists only for a non-empty list. When the list is empty the loop body
			// never runs, so the null is never dereferenced. org.json's put removes the key for a
			// null value, so no "displayTexts" key is written. Two labels give a two-element array
			// in list order.
			JSONArray displayTextsJson = !displayTexts.isEmpty() ? new JSONArray()
					: null;
			for (ExpressionLabel displayText : displayTexts) {
				JSONObject textJson = new JSONObject();
				textJson.put("expression",
						formatExpression(displayText.getExpression()));
				textJson.put("label",
						JsonUtil.toJson(displayText
								.getLabel()));
				displayTextsJson.put(textJson);
			}
			json.put("displayTexts", displayTextsJson);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * The button-down sequence is stored under "pressButtonSequence" and the button-up sequence
	 * under "releaseButtonSequence". Highlight and text color keys are added after them.
	 */
	private JSONObject writeButton(ButtonConfig config) {
		try {
			JSONObject json = writeControlBase("button", config);
			json.put("releaseButtonSequence",
					writeSequence(config.getButtonUpSequence()));
			json.put("pressButtonSequence",
					writeSequence(config.getButtonDownSequence()));
			writeHighlightColor(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Only the button-up sequence is written, under the single key "buttonType"'s neighbour
	 * "buttonSequence". The button type is stored as its enum constant name. No text color keys
	 * are written.
	 */
	private JSONObject writeMediaButton(MediaButtonConfig config) {
		try {
			JSONObject json = writeControlBase("media button", config);
			json.put("buttonType", config.getMediaButtonType().name());
			json.put("buttonSequence",
					writeSequence(config.getButtonUpSequence()));
			writeHighlightColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * writeIndicator also writes all four active and inactive highlight keys, so a switch carries
	 * both highlight pairs and the indicator keys.
	 */
	private JSONObject writeSwitch(SwitchConfig config) {
		try {
			JSONObject json = writeControlBase("switch", config);
			json.put("switchSequence",
					writeSequence(config.getSwitchSequence()));
			json.put("switchExpression",
					formatExpression(config.getSwitchExpression()));
			writeIndicator(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * The symbol set is stored by enum name. The send interval is written exactly as the config
	 * holds it.
	 */
	private JSONObject writeSlider(SliderConfig config) {
		try {
			JSONObject json = writeControlBase("slider", config);
			json.put("symbols", config.getSliderSymbols().name());
			json.put("sliderSequence",
					writeSequence(config.getSliderSequence()));
			json.put("sliderExpression",
					formatExpression(config.getSliderExpression()));
			json.put("sliderSendInterval", config.getSliderSendInterval());
			writeHighlightColor(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Combines the slider keys of writeSlider and the switch keys of writeSwitch under the same
	 * names. It uses the indicator helper rather than the plain highlight helper.
	 */
	private JSONObject writeSliderSwitch(SliderSwitchConfig config) {
		try {
			JSONObject json = writeControlBase("slider switch", config);
			json.put("symbols", config.getSliderSymbols().name());
			json.put("sliderSequence",
					writeSequence(config.getSliderSequence()));
			json.put("sliderExpression",
					formatExpression(config.getSliderExpression()));
			json.put("sliderSendInterval", config.getSliderSendInterval());
			json.put("switchSequence",
					writeSequence(config.getSwitchSequence()));
			json.put("switchExpression",
					formatExpression(config.getSwitchExpression()));
			writeIndicator(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * The positive and negative directions each get their own sequence array. The symbols come
	 * from getSliderSymbols, as for sliders.
	 */
	private JSONObject writeSnapper(SnapperConfig config) {
		try {
			JSONObject json = writeControlBase("snapper", config);
			json.put("symbols", config.getSliderSymbols().name());
			json.put("snapperPositiveSequence",
					writeSequence(config.getSnapperPositiveSequence()));
			json.put("snapperNegativeSequence",
					writeSequence(config.getSnapperNegativeSequence()));
			json.put("snapperSendInterval", config.getSnapperSendInterval());
			writeHighlightColor(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Like writeSnapper, plus the switch sequence and expression. It writes the active and
	 * inactive highlight pair rather than the single highlight color.
	 */
	private JSONObject writeSnapperSwitch(SnapperSwitchConfig config) {
		try {
			JSONObject json = writeControlBase("snapper switch", config);
			json.put("symbols", config.getSliderSymbols().name());
			json.put("snapperPositiveSequence",
					writeSequence(config.getSnapperPositiveSequence()));
			json.put("snapperNegativeSequence",
					writeSequence(config.getSnapperNegativeSequence()));
			json.put("snapperSendInterval", config.getSnapperSendInterval());
			json.put("switchSequence",
					writeSequence(config.getSwitchSequence()));
			json.put("switchExpression",
					formatExpression(config.getSwitchExpression()));
			writeActiveHighlight(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Symbols come from getSymbols here, not getSliderSymbols. Each direction gets a label, a
	 * click sequence and a long-press sequence. "useSingleLabel" tells a reader whether both
	 * labels apply.
	 */
	private JSONObject writeBlinds(BlindsConfig config) {
		try {
			JSONObject json = writeControlBase("blinds", config);
			json.put("useSingleLabel", config.isUseSingleLabel());
			json.put("symbols", config.getSymbols().name());
			json.put("downLabel",
					JsonUtil.toJson(config
							.getDownLabel()));
			json.put("downClickSequence",
					writeSequence(config.getDownClickSequence()));
			json.put("downLongPressSequence",
					writeSequence(config.getDownLongPressSequence()));
			json.put("upLabel",
					JsonUtil
							.toJson(config.getUpLabel()));
			json.put("upClickSequence",
					writeSequence(config.getUpClickSequence()));
			json.put("upLongPressSequence",
					writeSequence(config.getUpLongPressSequence()));
			writeHighlightColor(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Adds only the URL, refresh interval and motion JPEG flag to the base keys. No highlight or
	 * text color keys are written.
	 */
	private JSONObject writeWebcamViewer(WebcamViewerConfig config) {
		try {
			JSONObject json = writeControlBase("webcam", config);
			json.put("url", config.getUrl());
			json.put("refreshInterval", config.getRefreshInterval());
			json.put("motionJpeg", config.isMotionJpeg());
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * The three channel expressions are formatted independently. The control also carries a switch
	 * sequence and expression, but no highlight or text color keys.
	 */
	private JSONObject writeRgb(RgbConfig config) {
		try {
			JSONObject json = writeControlBase("rgb", config);
			json.put("rgbSequence", writeSequence(config.getRgbSequence()));
			json.put("redExpression",
					formatExpression(config.getRedExpression()));
			json.put("greenExpression",
					formatExpression(config.getGreenExpression()));
			json.put("blueExpression",
					formatExpression(config.getBlueExpression()));
			json.put("sliderSendInterval", config.getSliderSendInterval());
			json.put("switchSequence",
					writeSequence(config.getSwitchSequence()));
			json.put("switchExpression",
					formatExpression(config.getSwitchExpression()));
			json.put("showColorIndicator", config.isShowColorIndicator());
			json.put("showColorPresets", config.isShowColorPresets());
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Writes host, port, user name and password as plain values next to the base keys.
	 */
	private JSONObject writeSqueezeBoxRemote(SqueezeBoxRemoteConfig config) {
		try {
			JSONObject json = writeControlBase("squeeze box", config);
			json.put("host", config.getHost());
			json.put("port", config.getPort());
			json.put("userName", config.getUserName());
			json.put("password", config.getPassword());
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * Both SIP profiles are written by writeSipProfile. Any exception it raises propagates into
	 * this method's catch block, because the helper has no handler of its own.
	 */
	private JSONObject writeSipCall(SipCallConfig config) {
		try {
			JSONObject json = writeControlBase("sip", config);
			json.put("localSipProfile",
					writeSipProfile(config.getLocalSipProfile()));
			json.put("peerSipProfile",
					writeSipProfile(config.getPeerSipProfile()));
			json.put("dtmfTones", config.getDtmfTones());
			writeActiveHighlight(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	private static JSONObject writeSipProfile(SipProfileConfig config) {
		JSONObject json = new JSONObject();
		json.put("userName", config.getUserName());
		json.put("password", config.getPassword());

		// A blank auth user name produces no "authUserName" key. Otherwise the value is handed
		// over together with the user name as its default.
		if (!EditorUtils.isBlank(config.getAuthUserName())) {
			// the auth user name is passed with the user name as its default
			ConfigJsonWriter.getJsonObject(json, "authUserName",
					config.getAuthUserName(), config.getUserName());
		}

		json.put("sipDomain", config.getSipDomain());
		// the following values are passed together with their defaults
		ConfigJsonWriter.getJsonObject(json, "port", config.getPort(), 5060);
		ConfigJsonWriter.getJsonObject(json, "protocol",
				config.getProtocol().name(), Protocol.UDP.name());
		// A null proxy address or SIP domain leaves no key, because org.json's put removes the key
		// for a null value.
		json.put("proxyAddress", config.getProxyAddress());
		ConfigJsonWriter.getJsonObject(json, "sendKeepAlive",
				config.isSendKeepAlive(), Boolean.FALSE);
		return json;
	}

	/**
	 * Builds a "scene button" control. It holds the set of target control ids plus an optional
	 * string map of scene data.
	 */
	private JSONObject writeSceneButton(SceneButtonConfig config) {
		try {
			JSONObject json = writeControlBase("scene button", config);

			// sort target control ids and create a json array of them
			Set<String> targetControlIds = config.getTargetControlIds();
			JSONArray targetControlIdsJson;
			// The ids are copied and sorted, so the output order no longer depends on the set's
			// iteration order. For example, {"b","a"} is written as ["a","b"]. An empty set gives
			// null, so the key is omitted.
			if (!targetControlIds.isEmpty()) {
				ArrayList<String> sortedIds = new ArrayList<String>(
						targetControlIds);
				Collections.sort(sortedIds);
				targetControlIdsJson = new JSONArray();
				for (String targetId : sortedIds) {
					targetControlIdsJson.put(targetId);
				}
			} else {
				targetControlIdsJson = null;
			}
			json.put("targetControlIds", targetControlIdsJson);

			// write scene data map
			Map<String, String> scene = config.getScene();
			// The scene object is written only for a non-null, non-empty map. Otherwise "scene" is
			// absent.
			if (scene != null && !scene.isEmpty()) {
				JSONObject sceneJson = writeStringMap(scene);
				json.put("scene", sceneJson);
			}

			writeHighlightColor(json, config);
			writeTextColor(json, config);
			return json;
		} catch (JSONException e) {
			throw new JsonRuntimeException(e);
		}
	}

	/**
	 * The single highlight color is stored under the "inactive" key names, the same keys
	 * writeActiveHighlight uses for its inactive pair.
	 */
	private static void writeHighlightColor(JSONObject json,
			HighlightConfig highlightConfig) {
		json.put("useInactiveHighlightColor",
				highlightConfig.getUseHighlightColor());
		json.put("inactiveHighlightColor",
				highlightConfig.getHighlightColor());
	}

	private static void writeActiveHighlight(JSONObject json,
			ActiveInactiveHighlightConfig highlightConfig) {
		json.put("useActiveHighlightColor",
				highlightConfig.getUseActiveHighlightColor());
		json.put("activeHighlightColor",
				highlightConfig.getActiveHighlightColor());
		json.put("useInactiveHighlightColor",
				highlightConfig.getUseInactiveHighlightColor());
		json.put("inactiveHighlightColor",
				highlightConfig.getInactiveHighlightColor());
	}

	/**
	 * An indicator config is written as its active and inactive highlight pair followed by the
	 * indicator color, its flag and the hide flag.
	 */
	private static void writeIndicator(JSONObject json,
			IndicatorConfig indicatorConfig) {
		writeActiveHighlight(json, indicatorConfig);
		json.put("useIndicatorColor", indicatorConfig.getUseIndicatorColor());
		json.put("indicatorColor", indicatorConfig.getIndicatorColor());
		json.put("hideIndicator", indicatorConfig.getHideIndicator());
	}

	private static void writeTextColor(JSONObject json,
			TextColorConfig textColorConfig) {
		json.put("useTextColor", textColorConfig.getUseTextColor());
		json.put("textColor", textColorConfig.getTextColor());
	}

	/**
	 * Writes a map with string keys and string values to a JSONObject.
	 * 
	 * @param map
	 *            The map containing the data to the written. The map must have
	 *            string keys and values.
	 * @return A JSON object containing the map's data.
	 */
	private static JSONObject writeStringMap(Map<String, String> map) {
		// Each map entry becomes one string property. The keys are unique in the map, so no put
		// overwrites another.
		JSONObject json = new JSONObject();
		for (String key : map.keySet()) {
			json.put(key, map.get(key));
		}
		return json;
	}

	/**
	 * Writes common control properties to json.
	 * 
	 * @param type
	 *            Control type (the value of the "type" attribute)
	 * @param config
	 *            The control configuration
	 * @return A JSONObject containing the control properties
	 */
	private static JSONObject writeControlBase(String type,
			ControlConfig config) {
		// Every control object begins with "id" and "type". The type string is the one passed in
		// by the calling writer.
		JSONObject json = new JSONObject();
		json.put("id", config.getId());
		json.put("type", type);

		// write label
		JSONObject labelJson = JsonUtil.toJson(config
				.getLabel());
		// The label is written only when the conversion yields an object.
		if (labelJson != null) {
			json.put("label", labelJson);
		}

		// An empty or null note is omitted rather than written as "".
		String note = config.getNote();
		if (note != null && !note.isEmpty()) {
			json.put("note", note);
		}
		return json;
	}

	/**
	 * Writes a sequence of entries to a json array.
	 * 
	 * @param sequence
	 *            The sequence
	 * @return A JSONArray containing the sequence.
	 */
	private JSONArray writeSequence(EventSequence sequence) {
		// The entries keep the sequence's iteration order. An empty sequence yields an empty
		// array, not null, so the key is always present, unlike "displayTexts".
		JSONArray array = new JSONArray();
		for (SequenceEntry entry : sequence) {
			array.put(writeEntry(entry));
		}
		return array;
	}

	/**
	 * Writes a sequence entry to a JSONObject
	 * 
	 * @param entry
	 *            The sequence entry
	 * @return A JSONObject containing the data of the entry
	 */
	private JSONObject writeEntry(SequenceEntry entry) {
		// Dispatches on the entry type and casts to the matching class. Any other type throws
		// IllegalStateException. The control writers do not catch it, because they catch only
		// JSONException, so it leaves the visit call unchanged.
		switch (entry.getEntryType()) {
		case WRITE:
			return writeWriteEntry((WriteEntry) entry);
		case PAUSE:
			return writePauseEntry((DelayEntry) entry);
		case NAVIGATE_TO_PAGE:
			return writeNavigateEntry((NavigateToPageEntry) entry);
		case OPEN_EXTERNAL_APP:
			return writeOpenExternalAppEntry((OpenExternalAppEntry) entry);
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Writes a write sequence entry to a JSONObject.
	 * 
	 * @param entry
	 *            The entry
	 * @return A JSONObject containing the data of the entry
	 * @throws JSONException
	 */
	private static JSONObject writeWriteEntry(WriteEntry entry) {
		// A write entry refers to its address by id only, alongside the formatted expression to
		// write.
		JSONObject json = new JSONObject();
		json.put("action", "write");
		json.put("addressId", entry.getAddress().getId());
		json.put("expression", formatExpression(entry.getExpression()));
		return json;
	}

	/**
	 * Writes a pause sequence entry to a JSONObject.
	 * 
	 * @param entry
	 *            The entry
	 * @return A JSONObject containing the data of the entry
	 * @throws JSONException
	 */
	private static JSONObject writePauseEntry(DelayEntry entry) {
		JSONObject json = new JSONObject();
		json.put("action", "pause");
		// The delay is stored under "pause", the same word as the action name.
		json.put("pause", entry.getDelay());
		return json;
	}

	/**
	 * Writes a navigate to page sequence entry to a JSONObject.
	 * 
	 * @param entry
	 *            The entry
	 * @return A JSONObject containing the data of the entry
	 * @throws JSONException
	 */
	private JSONObject writeNavigateEntry(NavigateToPageEntry entry) {
		// The page id is stored under "id". Per-layout page numbers go into an array of
		// layout/page pairs.
		JSONObject json = new JSONObject();
		json.put("action", "navigateToPage");
		json.put("id", entry.getPageId());
		json.put("pageNumberMap", writePageNumberMap(entry.getPositions()));
		return json;
	}

	/**
	 * Writes a layout-to-page-number-map to a JSONArray
	 * 
	 * @param pageNumberMap
	 *            The map
	 * @return A JSONArray containing the pairs of layout and page number as
	 *         JSONObjects.
	 */
	private static Object writePageNumberMap(
			Map<DisplayLayout, Integer> pageNumberMap) {
		// Writes one object per layout, in the map's key iteration order. An empty map gives an
		// empty array. The declared return type is Object, but the value is always a JSONArray.
		JSONArray array = new JSONArray();
		for (DisplayLayout displayLayout : pageNumberMap.keySet()) {
			JSONObject json = new JSONObject();
			json.put("layout", ConfigJsonWriter.compatibilityToJson(displayLayout));
			json.put("page", pageNumberMap.get(displayLayout));
			array.put(json);
		}
		return array;
	}

	/**
	 * Writes an open external app sequence entry to a JSONObject.
	 * 
	 * @param entry
	 *            The entry
	 * @return A JSONObject containing the data of the entry
	 * @throws JSONException
	 */
	private static JSONObject writeOpenExternalAppEntry(
			OpenExternalAppEntry entry) {
		JSONObject json = new JSONObject();
		json.put("action", "openExternalApp");
		// The app is stored by enum name. "parameters" is always present, as an empty object when
		// the entry has none.
		json.put("app", entry.getApp().name());
		json.put("parameters", writeParameters(entry.getParameters()));
		return json;
	}

	/**
	 * Writes a map containing string pairs to a JSONObject.
	 * <p>
	 * This is used for the "parameters" entries of an external app sequence
	 * entry. If the map does not contain any parameters the resulting
	 * JSONObject is empty.
	 * 
	 * @param map
	 *            The string map
	 * @return A JSONObject containing the string pairs
	 * @throws JSONException
	 */
	private static JSONObject writeParameters(Map<String, String> map) {
		// Works like writeStringMap, mapping each key to its value. An empty map returns {} rather
		// than null.
		JSONObject json = new JSONObject();
		for (String id : map.keySet()) {
			json.put(id, map.get(id));
		}
		return json;
	}

	/**
	 * Formats an expression into a string using a new
	 * {@link ExpressionFormatter}.
	 * 
	 * @param expression
	 *            The expression to be formatted
	 * @return A formatted expression string
	 */
	private static String formatExpression(Expression expression) {
		// A new formatter is created for each call, so no formatter state is carried from one
		// expression to the next.
		return new ExpressionFormatter().format(expression);
	}

	// ControlVisitor implementation

	@Override
	public final Object visit(SceneButtonConfig config) {
		// Each visit overload returns the JSONObject built by the matching writer. Which overload
		// runs depends on the concrete config class that accepts the visitor.
		return writeSceneButton(config);
	}

	@Override
	public final Object visit(SipCallConfig config) {
		return writeSipCall(config);
	}

	@Override
	public final Object visit(SqueezeBoxRemoteConfig config) {
		return writeSqueezeBoxRemote(config);
	}

	@Override
	public final Object visit(RgbConfig config) {
		return writeRgb(config);
	}

	@Override
	public final Object visit(WebcamViewerConfig config) {
		return writeWebcamViewer(config);
	}

	@Override
	public final Object visit(BlindsConfig config) {
		return writeBlinds(config);
	}

	@Override
	public final Object visit(SnapperSwitchConfig config) {
		return writeSnapperSwitch(config);
	}

	@Override
	public final Object visit(SnapperConfig config) {
		return writeSnapper(config);
	}

	@Override
	public final Object visit(SliderSwitchConfig config) {
		return writeSliderSwitch(config);
	}

	@Override
	public final Object visit(SliderConfig config) {
		return writeSlider(config);
	}

	@Override
	public final Object visit(SwitchConfig config) {
		return writeSwitch(config);
	}

	@Override
	public final Object visit(MediaButtonConfig config) {
		return writeMediaButton(config);
	}

	@Override
	public final Object visit(ButtonConfig config) {
		return writeButton(config);
	}

	@Override
	public final Object visit(ValueDisplayConfig config) {
		return writeValueDisplay(config);
	}

	@Override
	public final Object visit(LabelConfig config) {
		return writeLabel(config);
	}
}
