/*
 * Turns the "controls" array of the profile JSON into ControlConfig objects, keyed by each
 * control's JSON "ID". The constructor runs two passes in a fixed order. First it scans the
 * "sections" pages to learn which IDs sit on "mediaControls" pages. Then it sorts each control by
 * its "controlType" and by which of "slider", "switch", "button" and "positiveDisplacement" it
 * carries, and hands it to the matching parse method. Labels, new control IDs, warnings and event
 * sequences come from helpers shared with the parent IseoProfileParser, and three adjacent sliders
 * labelled _R, _G and _B collapse into a single RgbConfig.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.LocalizedString;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.functions.FunctionRegistry;
import com.dalrovia.droidcontrol.config.control.BlindsConfig;
import com.dalrovia.droidcontrol.config.control.ButtonConfig;
import com.dalrovia.droidcontrol.config.control.ControlConfig;
import com.dalrovia.droidcontrol.config.control.ExpressionLabel;
import com.dalrovia.droidcontrol.config.control.LabelConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonConfig;
import com.dalrovia.droidcontrol.config.control.MediaButtonType;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.control.SliderConfig;
import com.dalrovia.droidcontrol.config.control.SliderSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SliderSymbols;
import com.dalrovia.droidcontrol.config.control.SnapperConfig;
import com.dalrovia.droidcontrol.config.control.SnapperSwitchConfig;
import com.dalrovia.droidcontrol.config.control.SqueezeBoxRemoteConfig;
import com.dalrovia.droidcontrol.config.control.SwitchConfig;
import com.dalrovia.droidcontrol.config.control.ValueDisplayConfig;
import com.dalrovia.droidcontrol.config.control.WebcamViewerConfig;
import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.parser.Constants;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;
import com.dalrovia.knx.KnxDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "controls" element of the profile JSON.
 */
final class ControlParser {

    /**
     * Passed as the fallback for optional expression strings such as "resultingFloatValueString"
     * when a control lacks them, so parseExpression always receives a String.
     */
    private static final String emptyString = Constants.NIL.text;

    /**
     * Creates a ControlParser from the "sections" and "controls" nodes in the JSON.
     */
    @SneakyThrows
    public static ControlParser create(IseoProfileParser parent, JSONObject config) {
        // Lombok's SneakyThrows lets the constructor's checked JSONException or
        // ProfileParserException escape without being declared, so callers see parsing failures as
        // thrown exceptions from this factory.
        return new ControlParser(parent, config);
    }

    /**
     * Returns all controls found in the "controls" node of the JSON.
     */
    public final HashSet<ControlConfig> getControls() {
        // Builds a fresh set from the map values, so adding to or removing from the returned set
        // leaves the parser's map unchanged; iteration order is that of a HashSet, not profile
        // order.
        return new HashSet<ControlConfig>(controls.values());
    }

    /**
     * Returns true if the control with the given ID is the green or blue part of an RGB control.
     */
    public final boolean isSliderSwitchChild(int controlId) {
        // Only the red slider's ID has an entry in controls; the green and blue IDs are recorded
        // here instead, so getControl on one of them throws rather than returning the RgbConfig.
        return sliderSwitchChildIds.contains(controlId);
    }

    /**
     * Returns the control with the given ID, or null if the ID is -1. An exception will be
     * thrown if the control cannot be found.
     */
    @SneakyThrows
    public final ControlConfig getControl(int controlId) {
        // -1 marks an empty slot, the same sentinel that collectMediaControlIds skips.
        if (controlId == -1) {
            return null;
        }
        final ControlConfig config = controls.get(controlId);
        if (config == null) {
            throw new ProfileParserException("No such control: " + controlId);
        }
        return config;
    }

    // Parsing -------------------------------------------------------------------------------------

    private final ErrorCollector reporter;
    /**
     * Supplies the ID of every config built here; it is unrelated to the JSON "ID" used as the map
     * key.
     */
    private final IdGenerator deviceIds;
    /**
     * Turns raw label, title and text strings into LocalizedString values for every parse method.
     */
    private final LabelFactory labelFactory;
    /**
     * Builds event sequences and parses feedback expressions; parseValueDisplay also uses it to
     * resolve an address identifier.
     */
    private final IseoConnections connections;

    /**
     * Keyed by the JSON "ID"; if two controls share an ID, the later put replaces the earlier
     * config.
     */
    private final HashMap<Integer,ControlConfig> controls = new HashMap<Integer,ControlConfig>();

    /**
     * Must be filled before parseControls runs, because the first branch of the classification
     * chain consults it.
     */
    private final HashSet<Integer> mediaControlIds= new HashSet<Integer>();
    /**
     * The IDs of the green and blue sliders that were merged into an RGB control.
     */
    private final HashSet<Integer> sliderSwitchChildIds = new HashSet<Integer>();

    /**
     * The order of these steps matters: the helpers have to be taken from the parent first, and
     * the media IDs collected before the controls are parsed.
     */
    private ControlParser(IseoProfileParser parent, JSONObject config)
            throws JSONException, ProfileParserException {
        this.reporter = parent.warnings;
        this.deviceIds = parent.idAllocator;
        this.labelFactory = parent.labels;
        this.connections = parent.connections;
        collectMediaControlIds(config.getJSONArray("sections"));
        parseControls(config.getJSONArray("controls"));
    }

    /**
     * Walks every section, then every page in it, and reads only pages whose "type" is
     * "mediaControls"; a section without "pages" makes getJSONArray throw.
     */
    private void collectMediaControlIds(JSONArray sections) throws JSONException {
        for (int i = 0, c = sections.length(); i < c; i++) {
            JSONArray pages = sections.getJSONObject(i).getJSONArray("pages");
            for (int j = 0, d = pages.length(); j < d; j++) {
                JSONObject page = pages.getJSONObject(j);
                if ("mediaControls".equals(page.getString("type"))) {
                    JSONArray mediaControlIds =
                        page.getJSONArray("controlAndDisplayElements");
                    for (int k = 0, e = mediaControlIds.length(); k < e; k++) {
                        int mediaControlId = mediaControlIds.getInt(k);
                        if (mediaControlId != -1) {
                            this.mediaControlIds.add(mediaControlId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Visits each control once, except that the RGB branch consumes three consecutive entries in
     * one step.
     */
    private void parseControls(JSONArray controls) throws JSONException, ProfileParserException {
        for (int i = 0, c = controls.length(); i < c; i++) {

            final ControlConfig config;
            // The bound guarantees that i+1 and i+2 exist; with 5 controls, i=2 is the last start
            // that passes. Labels are upper-cased first, so "lamp_r" also matches, and each of the
            // three objects must carry a "slider" node.
            if (i <= controls.length() - 3
                && (controls.getJSONObject(i)).has("slider")
                && controls.getJSONObject(i).getString("label").toUpperCase().endsWith("_R")
                && (controls.getJSONObject(i + 1)).has("slider")
                && controls.getJSONObject(i + 1).getString("label").toUpperCase().endsWith("_G")
                && (controls.getJSONObject(i + 2)).has("slider")
                && controls.getJSONObject(i + 2).getString("label").toUpperCase().endsWith("_B")) {
                // Sub-profile for color lamps
                JSONObject red = controls.getJSONObject(i);
                JSONObject green = controls.getJSONObject(i+1);
                JSONObject blue = controls.getJSONObject(i+2);
                // The merged control is stored under the red entry's ID. Its label is the red
                // label with "_R" removed, so "Lamp_R" becomes "Lamp". The send interval, switch
                // events and on/off expression come only from the red entry, while each colour
                // keeps its own float feedback expression.
                this.controls.put(red.getInt("ID"),
                    new RgbConfig(deviceIds.nextControlId(),
                        labelFactory.parseLabel(red.getString("label").replace("_R", "")),
                        EventSequence.merge(
                            connections.buildSliderSequence(red.getJSONObject("slider"), RgbConfig.RED),
                            connections.buildSliderSequence(green.getJSONObject("slider"), RgbConfig.GREEN),
                            connections.buildSliderSequence(blue.getJSONObject("slider"), RgbConfig.BLUE)),
                        connections.parseExpression(red.optString("resultingFloatValueString", emptyString)),
                        connections.parseExpression(green.optString("resultingFloatValueString", emptyString)),
                        connections.parseExpression(blue.optString("resultingFloatValueString", emptyString)),
                        parseSendInterval(red.getJSONObject("slider")),
                        connections.parseSwitchEvents(red.optJSONObject("switch")),
                        connections.parseExpression(red.optString("resultingOnOffValueString", emptyString)),
                        true, true)
                );
                // Recorded so that isSliderSwitchChild can identify the absorbed green and blue
                // entries, which never get their own map entry.
                sliderSwitchChildIds.add(green.getInt("ID"));
                sliderSwitchChildIds.add(blue.getInt("ID"));
                // Together with the loop's i++, this skips the green and blue objects so they are
                // not parsed again as simple sliders. The continue also bypasses the put below,
                // since config is not assigned on this path.
                i += 2;
                continue;
            }
            // The else-if chain below is ordered so that the first match wins; moving a branch
            // changes which config type a given JSON object becomes.
            final JSONObject object = controls.getJSONObject(i);

            // mediaControlIds holds control IDs from the sections, so the check here uses the
            // control's "ID".
            if (mediaControlIds.contains(object.getInt("ID")) && isVersatileButton(object)) {
                // Placed before the plain button branch, so a button listed on a mediaControls
                // page becomes a MediaButtonConfig, while the same JSON elsewhere becomes a
                // ButtonConfig.
                config = parseMediaButton(object);
            } else if (isPlainLabel(object)) {
                config = parsePlainLabel(object);
            } else if (isText(object)) {
                config = parseText(object);
            } else if (isValueDisplay(object)) {
                config = parseValueDisplay(object);
            } else if (isBlinds(object)) {
                config = parseBlinds(object);
            } else if (isVersatileButton(object)) {
                config = parseButton(object);
            } else if (isSimpleSwitch(object)) {
                config = parseSwitch(object);
            } else if (isSimpleSlider(object)) {
                config = parseSlider(object);
            } else if (isVersatileControl(object) && object.has("slider") && object.has("switch")) {
                // This branch is reached for a VersatileControl with both "slider" and "switch",
                // because isSimpleSwitch excludes "slider" and isSimpleSlider excludes "switch".
                config = parseSliderSwitch(object);
            } else if (isJustCheck(isVersatileControl(object), object, "positiveDisplacement", "switch")) {
                // A snapper needs "positiveDisplacement" and no "switch"; its parse method also
                // requires "negativeDisplacement" and will throw if that node is absent.
                config = parseSnapper(object);
            } else if (isVersatileControl(object) && object.has("positiveDisplacement")
                    && object.has("switch")) {
                // Reached only when both "positiveDisplacement" and "switch" are present, since
                // the snapper branch above takes the case without "switch".
                config = parseSnapperSwitch(object);
            } else if (object.getString("controlType").equals("WebcamViewer")) {
                config = parseWebcamViewer(object);
            } else if (object.getString("controlType").equals("SqueezeBoxRemote")) {
                config = parseSqueezeBoxRemote(object);
            } else {
                // Any object that matches no branch aborts the whole profile parse rather than
                // being skipped.
                throw new ProfileParserException("Unknown control: " + object);
            }
            this.controls.put(object.getInt("ID"), config);
        }
    }

    /**
     * A Label that carries "resultingFloatValueString" fails this test and is picked up later by
     * isValueDisplay.
     */
    private static boolean isPlainLabel(JSONObject control) throws JSONException {
        return is("Label", control) && !control.has("resultingFloatValueString");
    }

    private ControlConfig parsePlainLabel(JSONObject control)
            throws JSONException, ProfileParserException {
        return new LabelConfig(
                deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")));
    }

    private static boolean isText(JSONObject control) throws JSONException {
        return control.getString("controlType").equals("Text");
    }

    /**
     * Text controls take their content from "text" instead of "label", but they produce the same
     * LabelConfig as a plain label.
     */
    private ControlConfig parseText(JSONObject control) throws JSONException, ProfileParserException {
        return new LabelConfig(
                deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("text")));
    }

    /**
     * In the chain, the Label alternative only matters for labels that carry
     * "resultingFloatValueString", since plain labels are claimed earlier.
     */
    private static boolean isValueDisplay(JSONObject control) throws JSONException {
        return is("ValueDisplay", control)
          || is("Label", control) && control.has("resultingFloatValueString");
    }

    private static boolean isBlinds(JSONObject control) throws JSONException {
        return is("BlindsControl", control);
    }

    /**
     * Example: a VersatileControl with only "switch" qualifies, but one that also has "slider" or
     * "positiveDisplacement" does not and falls through to a later branch.
     */
    private static boolean isSimpleSwitch(JSONObject control) throws JSONException {
        return isJustCheck(isVersatileControl(control), control, "switch",
                "slider", "positiveDisplacement");
    }

    /**
     * Only "switch" is excluded, so a control with "slider" plus "positiveDisplacement" still
     * counts as a simple slider.
     */
    private static boolean isSimpleSlider(JSONObject control) throws JSONException {
        return isJustCheck(isVersatileControl(control), control, "slider",
                "switch");
    }

    /**
     * With no exclusions, a VersatileControl with "button" counts as a button even if it also has
     * "slider" or "switch", because this check comes earlier in the chain.
     */
    private static boolean isVersatileButton(JSONObject control) throws JSONException {
        return isJustCheck(isVersatileControl(control), control, "button");
    }

    /**
     * Checks if the condition is true and the control has the requiredItem,
     * but none of the excludedItems.
     */
    private static boolean isJustCheck(boolean conditionSatisfied, JSONObject control,
            String requiredItem, String... excludedItems) {
        // The caller evaluates the condition before this call, so "controlType" is read even when
        // the result is then discarded.
        if (!conditionSatisfied || !control.has(requiredItem)) {
            return false;
        }
        for (String excludedItem : excludedItems) {
            if (control.has(excludedItem)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isVersatileControl(JSONObject control) throws JSONException {
        return is("VersatileControl", control);
    }

    /**
     * Tests whether the control's controlType attribute equals the expectedId.
     */
    private static boolean is(String expectedId, JSONObject control) throws JSONException {
        // The comparison is case-sensitive, and getString throws a JSONException if "controlType"
        // is missing.
        return control.getString("controlType").equals(expectedId);
    }

    private ControlConfig parseValueDisplay(JSONObject control)
            throws JSONException, ProfileParserException {
        LocalizedString label = labelFactory.parseLabel(control.getString("label"));
        // The label is shown only for the Label type with non-empty text; ValueDisplay controls
        // never show it.
        boolean displayLabel = is("Label", control) && !label.getText().isEmpty();
        Expression valueExpression = connections.parseExpression(control
                .optString("resultingFloatValueString", emptyString));
        LocalizedString valueDescription = labelFactory.label(control
                .getString("valueDescription"));
        LocalizedString unit = labelFactory.label(control.getString("unitString"));
        int precision = control.getInt("precision");
        // Zero is accepted; only negative precision is rejected.
        if (precision < 0) {
            throw new ProfileParserException("precision<0: " + precision);
        }

        // Round the value before comparing it with the display values, unless it comes
        // directly from a KNX data point of an integer type.
        boolean roundValues = true;
        // Rounding is turned off only when the whole expression is a bare identifier in the "addr"
        // namespace that resolves to a KnxDataPoint of an integer type. A compound expression,
        // another namespace or a non-KNX address keeps rounding on, as does a FLOAT_16 data point.
        if (valueExpression instanceof Identifier) {
            Identifier id = (Identifier) valueExpression;
            if (id.namespace.equals("addr")) {
                Address config = connections.findConfigById(id.name);
                if (config instanceof KnxDataPoint) {
                    roundValues = !isIntegerType(((KnxDataPoint) config).getDataType());
                }
            }
        }

        List<ExpressionLabel> displayTexts = parseDisplayTexts(control, roundValues);
        return new ValueDisplayConfig(
                deviceIds.nextControlId(),
                label,
                displayLabel,
                valueExpression,
                valueDescription,
                unit,
                precision, displayTexts);
    }

    /**
     * Returns true for the KNX data types whose values are whole numbers.
     */
    private static boolean isIntegerType(KnxDataType dataType) {
        // BOOLEAN is grouped with the whole-number types. A data type that is not listed here
        // reaches the default and throws, so a new KnxDataType constant needs a case in this
        // switch.
        switch (dataType) {
            case BOOLEAN:
            case UNSIGNED_8:
            case SIGNED_8:
            case UNSIGNED_16:
            case SIGNED_16:
            case UNSIGNED_32:
            case SIGNED_32:
                return true;
            case CONTROLLED_3:
            case FLOAT_16:
            case FLOAT_32:
            case FIXED_STRING_14:
            case DATE_TIME:
                return false;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Parses the optional "displayTextForResultingValue" node.
     */
    private List<ExpressionLabel> parseDisplayTexts(JSONObject control,
            boolean roundValues) throws JSONException, ProfileParserException {
        List<ExpressionLabel> result = new ArrayList<ExpressionLabel>();
        JSONObject json = control.optJSONObject("displayTextForResultingValue");
        // Without the node the list is empty, and the display falls back to showing no
        // value-specific texts.
        if (json == null) {
            return result;
        }
        // Sort the entries by key
        Map<Integer,String> messages = new TreeMap<Integer,String>();
        // The TreeMap orders keys numerically, so "10", "2" and "-1" are matched in the order -1,
        // 2, 10, whereas string order would put "10" before "2". Keys such as "01" and "1"
        // collapse onto 1, keeping only one message. A non-integer key becomes a
        // ProfileParserException.
        for (Iterator<?> keys = json.keys(); keys.hasNext(); ) {
            final String key = (String) keys.next();
            final String message = json.getString(key);
            try {
                messages.put(Integer.parseInt(key), message);
            } catch (NumberFormatException e) {
                throw new ProfileParserException("Invalid key in displayTextForResultingValue", e);
            }
        }
        for (Map.Entry<Integer,String> entry : messages.entrySet()) {
            final int key = entry.getKey();
            final String message = entry.getValue();
            // Each entry becomes the condition round(value) == key, or value == key when
            // roundValues is false, paired with its message in ascending key order.
            Expression value = roundValues
                    ? new FunctionCall(FunctionRegistry.find("round", 1),
                    ValueDisplayConfig.valueVariable)
                    : ValueDisplayConfig.valueVariable;
            BinaryExpr condition = new BinaryExpr(
                    BinaryOperator.EQUAL_TO, value, new Literal(key));
            result.add(new ExpressionLabel(condition, labelFactory.label(message)));
        }

        return result;
    }

    private ControlConfig parseBlinds(JSONObject control) throws JSONException, ProfileParserException {
        LocalizedString controlLabel = labelFactory.parseLabel(control.getString("label"));

        // A missing title gives optString's default. The left buttons map to "down" and the right
        // buttons to "up", each with a short and a long event sequence.
        LocalizedString downLabel = labelFactory.parseLabel(control.optString("downTitle"));
        EventSequence downShort = connections.parseButtonEvents(control
                .optJSONObject("buttonLeftShort"));
        EventSequence downLong = connections.parseButtonEvents(control
                .optJSONObject("buttonLeftLong"));

        LocalizedString upLabel = labelFactory.parseLabel(control.optString("upTitle"));
        EventSequence upShort = connections.parseButtonEvents(control
                .optJSONObject("buttonRightShort"));
        EventSequence upLong = connections.parseButtonEvents(control
                .optJSONObject("buttonRightLong"));
        // The third argument is true only when both parsed titles are empty.
        return new BlindsConfig(deviceIds.nextControlId(),
            controlLabel,
            downLabel.isEmpty() && upLabel.isEmpty(),
            SliderSymbols.ARROW,
            downLabel, downShort, downLong,
            upLabel, upShort, upLong);
    }

    private ButtonConfig parseButton(JSONObject control) throws JSONException, ProfileParserException {
        return new ButtonConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")),
                connections.buildButtonSequence(control.getJSONObject("button")),
                null);
    }

    private MediaButtonConfig parseMediaButton(JSONObject control)
            throws JSONException, ProfileParserException {
        // An unrecognised label is reported as a warning and falls back to ZERO instead of failing
        // the parse.
        String label = control.getString("label");
        MediaButtonType type = MediaButtonParser.find(label);
        if (type == null) {
            reporter.reportUnexpectedMediaButtonType(label);
            type = MediaButtonType.ZERO;
        }
        return new MediaButtonConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(label),
                null,
                type,
                connections.buildButtonSequence(control.getJSONObject("button")));
    }

    private SwitchConfig parseSwitch(JSONObject control) throws JSONException, ProfileParserException {
        // The switch sequence is bound to SwitchConfig.switchVariable, and the optional on/off
        // expression supplies the switch's feedback state.
        return new SwitchConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")),
                connections.buildSwitchSequence(control.getJSONObject("switch"),
                        SwitchConfig.switchVariable),
                connections.parseExpression(control
                        .optString("resultingOnOffValueString", emptyString)));
    }

    private SliderConfig parseSlider(JSONObject control) throws JSONException, ProfileParserException {
        // The "category" string selects the slider symbols, and the send interval is read from the
        // same "slider" node that drives the event sequence.
        return new SliderConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")),
                parseSliderSymbols(control.getString("category")),
                connections.buildSliderSequence(control.getJSONObject("slider"),
                        SliderConfig.sliderVariable),
                connections.parseExpression(control
                        .optString("resultingFloatValueString", emptyString)),
                parseSendInterval(control.getJSONObject("slider")));
    }

    private ControlConfig parseSliderSwitch(JSONObject control)
            throws JSONException, ProfileParserException {
        // Combines the slider and switch parts, each with its own variable and feedback
        // expression; "category", "slider" and "switch" are all required.
        return new SliderSwitchConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")),
                parseSliderSymbols(control.getString("category")),
                connections.buildSliderSequence(control.getJSONObject("slider"),
                        SliderSwitchConfig.sliderVariable),
                connections.parseExpression(
                        control.optString("resultingFloatValueString", emptyString)),
                parseSendInterval(control.getJSONObject("slider")),
                connections.buildSwitchSequence(control.getJSONObject("switch"),
                        SliderSwitchConfig.switchVariable),
                connections.parseExpression(
                        control.optString("resultingOnOffValueString", emptyString)));
    }

    private ControlConfig parseSnapperSwitch(JSONObject control)
            throws JSONException, ProfileParserException {
        // Positive and negative displacement each become a button sequence, and the switch adds an
        // on/off sequence with optional feedback.
        return new SnapperSwitchConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")),
                parseSliderSymbols(control.getString("category")),
                connections.buildButtonSequence(control.getJSONObject("positiveDisplacement")),
                connections.buildButtonSequence(control.getJSONObject("negativeDisplacement")),
                500,
                connections.buildSwitchSequence(control.getJSONObject("switch"),
                        SnapperSwitchConfig.switchVariable),
                connections.parseExpression(
                        control.optString("resultingOnOffValueString", emptyString)));
    }

    private static int parseSendInterval(JSONObject slider) throws ProfileParserException {
        // This one is optional; try 'optInt'
        int sendInterval = slider.optInt("sendInterval");
        if (sendInterval < 0) {
            throw new ProfileParserException("Invalid send interval: " + sendInterval);
        }
        return sendInterval;
    }

    private ControlConfig parseSnapper(JSONObject control) throws JSONException, ProfileParserException {
        // Same as parseSnapperSwitch without the switch part; both "positiveDisplacement" and
        // "negativeDisplacement" are required.
        return new SnapperConfig(deviceIds.nextControlId(),
                labelFactory.parseLabel(control.getString("label")),
                parseSliderSymbols(control.getString("category")),
                connections.buildButtonSequence(control.getJSONObject("positiveDisplacement")),
                connections.buildButtonSequence(control.getJSONObject("negativeDisplacement")),
                500);
    }

    private static SliderSymbols parseSliderSymbols(String category) {
        // Matching ignores case, so "light" gives LIGHT, while any other value, such as "Dimmer",
        // quietly yields NONE.
        if (category.equalsIgnoreCase("Arrow")) {
            return SliderSymbols.ARROW;
        } else if (category.equalsIgnoreCase("Light")) {
            return SliderSymbols.LIGHT;
        } else if (category.equalsIgnoreCase("Sign")) {
            return SliderSymbols.SIGN;
        } else if (category.equalsIgnoreCase("Volume")) {
            return SliderSymbols.VOLUME;
        }
        // Unknown; treat as NONE
        return SliderSymbols.NONE;
    }

    private WebcamViewerConfig parseWebcamViewer(final JSONObject control)
            throws JSONException, ProfileParserException {
        final String url = control.getString("url");
        final int refreshIntervalSeconds = control.getInt("refreshInterval");
        // The interval is given in seconds and must be positive. It is passed on in milliseconds,
        // so 5 becomes 5000. A missing "isMotionJPG" reads as false.
        if (refreshIntervalSeconds <= 0) {
            throw new ProfileParserException("refreshInterval: " + refreshIntervalSeconds);
        }
        return new WebcamViewerConfig(deviceIds.nextControlId(),
                url,
                refreshIntervalSeconds * 1000,
                control.optBoolean("isMotionJPG"));
    }

    private SqueezeBoxRemoteConfig parseSqueezeBoxRemote(final JSONObject control)
            throws JSONException, ProfileParserException {
        final LocalizedString label = labelFactory.parseLabel(control.getString("label"));
        final String server = control.getString("host");
        final int port = control.getInt("port");
        // Only ports 1 to 65535 are accepted; 0 and 65536 both throw. Username and password are
        // optional and fall back to optString's default.
        if (port <= 0 || port > 0xFFFF) {
            throw new ProfileParserException("SqueezeBoxRemote port: " + port);
        }
        final String username = control.optString("username");
        final String password = control.optString("password");
        return new SqueezeBoxRemoteConfig(deviceIds.nextControlId(),
            label, server, port, username, password);
    }
}
