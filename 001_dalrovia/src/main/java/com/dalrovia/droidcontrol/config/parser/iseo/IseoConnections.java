/*
 * Builds one connection object for each supported entry of the profile's "connections" array and
 * lets the rest of the parser query their addresses and build event sequences. A node's "events"
 * array mixes integer event IDs with "p"-prefixed strings. Each integer becomes a write entry from
 * the connection that loaded that ID, and each string becomes a delay. Button sequences pair each
 * event with a preset from "valueList", while slider and switch sequences derive the value from an
 * adjustment identifier. Control expressions are parsed with an AddressResolver over this object,
 * so the event IDs in them resolve to address identifiers.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.DelayEntry;
import com.dalrovia.droidcontrol.config.EventSequence;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.control.RgbConfig;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.parser.Constants;
import com.dalrovia.droidcontrol.config.parser.ExpressionParseException;
import com.dalrovia.droidcontrol.config.parser.ProfileParserException;
import com.dalrovia.droidcontrol.config.parser.TokenParser;

import java.util.HashMap;
import java.util.HashSet;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

final class IseoConnections {
    final IdGenerator idGenerator;

    /**
     * Keyed by index in the "connections" array; an unsupported protocol leaves a gap at its
     * index.
     */
    final HashMap<Integer, ConnectionBase> connections;

    final ErrorCollector reporter;

    public static IseoConnections create(
            IseoProfileParser parser,
            JSONObject root) {
        return new IseoConnections(parser, root);
    }

    /**
     * Both fields must be set before loadConnections, because the connection constructors read
     * reporter and idGenerator from this object.
     */
    private IseoConnections(IseoProfileParser parser, JSONObject root) {
        this.connections = new HashMap<>();
        this.reporter = parser.warnings;
        this.idGenerator = parser.idAllocator;

        loadConnections(root);
    }

    private void loadConnections(JSONObject root) {
        int count = root.getJSONArray("connections").length();
        for (int i = 0; i < count; ++i) {
            // Events are loaded before the connection is stored, and a null from an unsupported
            // protocol is neither loaded nor stored.
            ConnectionBase connection = ConnectionBase.create(this, root, i);
            if (connection != null) {
                connection.loadEvents(root);
            }

            if (connection != null) {
                connections.put(i, connection);
            }
        }
    }

    /**
     * The union across connections; duplicates collapse according to ConnectionConfig equality.
     */
    public final HashSet<ConnectionConfig> getConnectionConfigs() {
        HashSet<ConnectionConfig> result = new HashSet<>();
        for (ConnectionBase connection : connections.values()) {
            result.addAll(connection.getConnectionConfigs());
        }
        return result;
    }

    public final HashSet<Address> getConfigs() {
        HashSet<Address> result = new HashSet<>();
        for (ConnectionBase connection : connections.values()) {
            result.addAll(connection.getConfigs());
        }
        return result;
    }

    /**
     * If address IDs repeat across connections, the winner depends on HashMap iteration order.
     */
    public final Address findConfigById(String id) {
        for (ConnectionBase connection : connections.values()) {
            Address config = connection.findConfigById(id);
            if (config != null) {
                return config;
            }
        }
        return null;
    }

    /**
     * A missing node or "events" key gives an empty sequence instead of the ProfileParserException
     * that buildSequence would raise for a missing valueList.
     */
    public final EventSequence parseButtonEvents(JSONObject node) {
        if (node == null || !node.has("events")) {
            return EventSequence.create();
        }
        return buildButtonSequence(node);
    }

    public final EventSequence buildButtonSequence(JSONObject node) {
        return buildSequence(node, EventSequenceType.BUTTON, null);
    }

    public final EventSequence buildSliderSequence(
            JSONObject node,
            Identifier adjustment) {
        return buildSequence(node, EventSequenceType.SLIDER, adjustment);
    }

    public final EventSequence parseSwitchEvents(JSONObject node) {
        if (node == null || !node.has("events")) {
            return EventSequence.create();
        }
        // Defaults the adjustment to the RgbConfig.SWITCH identifier.
        return buildSwitchSequence(node, RgbConfig.SWITCH);
    }

    public final EventSequence buildSwitchSequence(
            JSONObject node,
            Identifier adjustment) {
        return buildSequence(node, EventSequenceType.SWITCH, adjustment);
    }

    /**
     * SneakyThrows lets the checked ProfileParserException escape without being declared.
     */
    @SneakyThrows
    private EventSequence buildSequence(
            JSONObject node,
            EventSequenceType type,
            Identifier adjustment) {
        JSONArray events = node.getJSONArray("events");
        JSONArray values = node.optJSONArray("valueList");

        // Values are matched to events by position, and an entry is read at every index, delays
        // included. For example, [3, "p500", 4] needs three valueList entries.
        if (type == EventSequenceType.BUTTON) {
            if (values == null) {
                throw new ProfileParserException("Missing required valueList");
            }
            if (values.length() != events.length()) {
                throw new ProfileParserException("Invalid number of values");
            }
        }

        EventSequence sequence = new EventSequence();
        for (int i = 0, e = events.length(); i < e; ++i) {
            Object eventToken = events.get(i);

            String valueObject = type == EventSequenceType.BUTTON
                    ? values.getString(i)
                    : null;

            // An unknown or rejected event ID is reported or skipped, not thrown, so the sequence
            // is just shorter.
            if (eventToken instanceof Integer) {
                // Button event's value is a static value, specified in the valueList; captured when parsing
                WriteEntry entry = createEvent(type, (Integer) eventToken, adjustment, valueObject);
                if (entry != null) {
                    sequence.add(entry);
                }
            } else if (eventToken instanceof String) {
                int delay = parseDelaySpec((String) eventToken);
                sequence.add(new DelayEntry(delay));
            } else {
                throw new ProfileParserException("Invalid event sequence event type");
            }
        }

        return sequence;
    }

    private WriteEntry createEvent(
            EventSequenceType sequenceType,
            int eventId,
            Identifier adjustment,
            String valueObject) {
        // The event must have been loaded by some connection.
        ConnectionBase connection = findConnectionForEvent(eventId);
        if (connection == null) {
            reporter.reportEventNotFound(eventId);
            return null;
        }

        switch (sequenceType) {
            case BUTTON:
                return connection.createValueEvent(eventId, valueObject);
            case SLIDER:
                return connection.createSliderEvent(eventId, adjustment);
            case SWITCH:
                return connection.createSwitchEvent(eventId, adjustment);
            default:
                throw new IllegalStateException();
        }
    }

    private ConnectionBase findConnectionForEvent(int eventId) {
        for (ConnectionBase connection : connections.values()) {
            if (connection.getConfig(eventId) != null) {
                return connection;
            }
        }
        return null;
    }

    /**
     * "p250" gives 250. A bare "p" fails the int parse and "p-5" is rejected as negative; both
     * throw ProfileParserException.
     */
    private static int parseDelaySpec(String delaySpec) throws ProfileParserException {
        if (!delaySpec.startsWith("p")) {
            throw new ProfileParserException("Invalid event sequence event type: " + delaySpec);
        }
        int delay;
        try {
            delay = Integer.parseInt(delaySpec.substring(1));
        } catch (NumberFormatException e) {
            throw new ProfileParserException(e);
        }
        if (delay < 0) {
            throw new ProfileParserException("Delay < 0: " + delay);
        }
        return delay;
    }

    /**
     * Both empty text and a parse error are reported and yield NIL, so callers always get an
     * expression.
     */
    public final Expression parseExpression(String text) {
        if (text == null || text.length() == 0) {
            reporter.reportMissingControlExpression();
            return Constants.NIL;
        }

        AddressResolver resolver = new AddressResolver(this);
        TokenParser parser = new TokenParser(resolver);
        try {
            return parser.parse(text);
        } catch (ExpressionParseException e) {
            reporter.reportInvalidControlExpression(text);
            return Constants.NIL;
        }
    }
}
