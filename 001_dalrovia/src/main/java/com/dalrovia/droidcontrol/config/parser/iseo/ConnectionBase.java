/*
 * Holds the state each protocol-specific connection shares and turns profile events into write
 * entries. create picks the subclass from the connection node's protocol string. loadEvents must
 * then run before any create*Event call, because it fills the two event-ID maps those calls read.
 * Subclasses supply the value parsing through parseValue, parseStart and parseEnd. This class
 * wraps the parsed values into expressions: a preset literal for buttons, a linear interpolation
 * for sliders, and a boolean mapping for switches. Values that can't be rendered are reported
 * through the shared error collector and yield null rather than an exception.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.codec.ValueCodec;
import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.ConnectionConfig;
import com.dalrovia.droidcontrol.config.ConnectionConfig.Protocol;
import com.dalrovia.droidcontrol.config.WriteEntry;
import com.dalrovia.droidcontrol.config.functions.FunctionRegistry;
import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.expr.UnaryExpr;
import com.dalrovia.droidcontrol.config.expr.UnaryOperator;
import com.dalrovia.droidcontrol.config.parser.Constants;
import com.dalrovia.knx.type.Controlled3Bit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class ConnectionBase {
    /**
     * Both taken from the owning IseoConnections, so all connections report into one collector and
     * draw IDs from one generator.
     */
    final ErrorCollector reporter;
    final IdGenerator idGenerator;
    /**
     * Position of this connection in the root "connections" array; events point to it through
     * their "connection" field.
     */
    private final int connectionIndex;
    /**
     * Filled together with configsById in loadEvents, so an event ID is either in both maps or in
     * neither.
     */
    private final HashMap<Integer, JSONObject> eventDataById;
    private final HashMap<Integer, Address> configsById;

    /**
     * An unknown protocol name is reported and gives null, so callers must skip null results. The
     * label is read only after the protocol is accepted, and the HTTP variant receives neither the
     * node nor the label.
     */
    static ConnectionBase create(IseoConnections connections, JSONObject root, int connectionIndex) {
        JSONObject connNode = root.getJSONArray("connections").getJSONObject(connectionIndex);
        String protocolName = connNode.getString("protocol");

        Protocol protocol;
        switch (protocolName) {
            case "IRSCLAN":
                protocol = Protocol.IR;
                break;
            case "KNXSiemens":
                protocol = Protocol.KNX;
                break;
            case "HTTPRequest":
                protocol = Protocol.HTTP;
                break;
            default:
                connections.reporter.reportUnexpectedProtocol(protocolName);
                return null;
        }

        String connectionLabel = connNode.getString("label");

        switch (protocol) {
            case IR:
                return new IrConnection(connections, connNode, connectionIndex, connectionLabel);
            case KNX:
                return new KnxConnection(connections, connNode, connectionIndex, connectionLabel);
            case HTTP:
                return new HttpConnection(connections, connectionIndex);
            default:
                // Reached only if the first switch maps a name to a protocol this switch doesn't
                // handle.
                throw new IllegalStateException();
        }
    }

    ConnectionBase(IseoConnections connections, int connectionIndex) {
        this.reporter = connections.reporter;
        this.idGenerator = connections.idGenerator;
        this.connectionIndex = connectionIndex;
        this.eventDataById = new HashMap<>();
        this.configsById = new HashMap<>();
    }

    public abstract Set<? extends ConnectionConfig> getConnectionConfigs();

    /**
     * A live view of the map values, keyed internally by event ID.
     */
    public final Collection<? extends Address> getConfigs() {
        return configsById.values();
    }

    /**
     * Null when this connection didn't load the event; IseoConnections relies on this to find the
     * connection that owns an ID.
     */
    final Address getConfig(int eventId) {
        return configsById.get(eventId);
    }

    /**
     * Linear scan by address ID, returning the first match.
     */
    final Address findConfigById(String id) {
        for (Address config : configsById.values()) {
            if (config.getId().equals(id)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Scans every event in the root "events" array but keeps only those whose "connection" equals
     * this index and for which the subclass built a config. A later event with the same ID
     * overwrites an earlier one.
     */
    final void loadEvents(JSONObject root) {
        JSONArray events = root.getJSONArray("events");
        for (int i = 0, e = events.length(); i < e; ++i) {
            JSONObject eventObject = events.getJSONObject(i);
            int eventId = eventObject.getInt("ID");
            if (connectionIndex != eventObject.getInt("connection")) {
                continue;
            }

            Address config = createConfig(eventObject);
            if (config != null) {
                eventDataById.put(eventId, eventObject);
                configsById.put(eventId, config);
            }
        }
    }

    /**
     * Returning null drops the event, so later references to its ID are reported as not found.
     */
    protected abstract Address createConfig(JSONObject eventObject);

    /**
     * The event's "label" names its address; an event without one is named after its ID, e.g.
     * "Event 12", since address names must not be empty.
     */
    static String eventLabel(JSONObject eventObject) {
        String label = eventObject.optString("label").trim();
        return label.isEmpty() ? "Event " + eventObject.getInt("ID") : label;
    }

    /**
     * A null parsed value means the subclass rejected the preset text; the caller then gets null
     * and adds nothing to the sequence.
     */
    final WriteEntry createValueEvent(int eventId, String valueObject) {
        Address config = configsById.get(eventId);
        JSONObject eventObject = eventDataById.get(eventId);

        Object value = parseValue(config, eventObject, valueObject);
        if (value == null) {
            return null;
        }

        try {
            return new WriteEntry(config, toExpression(value));
        } catch (UnexpectedValueException e) {
            reporter.reportPreconfiguredValueError(e.getMessage());
            return null;
        }
    }

    protected abstract Object parseValue(Address config, JSONObject eventObject, String valueObject);

    /**
     * Maps the adjustment linearly onto the start–end range: with start 10, end 30 the value is
     * (30 − 10) × adjustment + 10, so an adjustment of 0.5 gives 20.
     */
    final WriteEntry createSliderEvent(int eventId, Identifier adjustment) {
        Address config = configsById.get(eventId);
        JSONObject eventObject = eventDataById.get(eventId);

        Object min = parseStart(config, eventObject);
        Object max = parseEnd(config, eventObject);
        if (min == null || max == null) {
            return null;
        }

        try {
            Expression value;
            // Only a numeric start can take the shorter form; for example, start 0 and end 255
            // give 255 × adjustment. A non-numeric start falls through to the general formula.
            if (min instanceof Number && ((Number) min).doubleValue() == 0.0) {
                // Zero start: no offset needed
                value = new BinaryExpr(
                        BinaryOperator.MULTIPLY,
                        toExpression(max),
                        adjustment);
            } else {
                value = new BinaryExpr(
                        BinaryOperator.ADD,
                        new BinaryExpr(
                                BinaryOperator.MULTIPLY,
                                new BinaryExpr(
                                        BinaryOperator.SUBTRACT,
                                        toExpression(max),
                                        toExpression(min)),
                                adjustment),
                        toExpression(min));
            }
            return new WriteEntry(config, value);
        } catch (UnexpectedValueException e) {
            reporter.reportInterpolatedValueError(e.getMessage());
            return null;
        }
    }

    /**
     * The off and on values come from parseStart and parseEnd respectively.
     */
    final WriteEntry createSwitchEvent(int eventId, Identifier adjustment) {
        Address config = configsById.get(eventId);
        JSONObject eventObject = eventDataById.get(eventId);

        Object off = parseStart(config, eventObject);
        Object on = parseEnd(config, eventObject);
        if (off == null || on == null) {
            return null;
        }

        try {
            Expression value;
            // equals(false) autoboxes to a Boolean, so only Boolean values match here; a numeric
            // 0/1 pair or a string pair falls through to the if() call.
            if (off.equals(false) && on.equals(true)) {
                // No need to mess with the adjustment
                value = adjustment;
            } else if (off.equals(true) && on.equals(false)) {
                // Switch values are reversed; invert the adjustment.
                value = new UnaryExpr(
                        UnaryOperator.LOGICAL_NOT,
                        adjustment);
            } else {
                // For example, off "OFF" and on "ON" give if(adjustment, "ON", "OFF"), choosing
                // the on value when the adjustment is true.
                FunctionSymbol ifFunction = FunctionRegistry.find("if", 3);
                value = new FunctionCall(
                        ifFunction,
                        adjustment,
                        toExpression(on),
                        toExpression(off));
            }
            return new WriteEntry(config, value);
        } catch (UnexpectedValueException e) {
            reporter.reportOnOffValueError(e.getMessage());
            return null;
        }
    }

    protected abstract Object parseStart(Address config, JSONObject eventObject);

    protected abstract Object parseEnd(Address config, JSONObject eventObject);

    /**
     * Booleans and Controlled3Bit values map to shared constants; any other value becomes a
     * Literal carrying both the value and its text form.
     */
    private static Expression toExpression(Object value)
            throws UnexpectedValueException {
        if (value instanceof Boolean) {
            return Constants.forBoolean((Boolean) value);
        }
        if (value instanceof Controlled3Bit) {
            return Constants.forControlled3Bit((Controlled3Bit) value);
        }
        return new Literal(value, toValueText(value));
    }

    /**
     * Numbers use JSON number text, strings are quoted and byte arrays are encoded by ValueCodec.
     * A JSONException from these steps is rewrapped, and any other type, such as a Character, also
     * throws.
     */
    private static String toValueText(Object value)
            throws UnexpectedValueException {
        try {
            if (value instanceof Number) {
                return JSONObject.numberToString((Number) value);
            }
            if (value instanceof String) {
                return ValueCodec.quote((String) value);
            }
            if (value instanceof byte[]) {
                return ValueCodec.encodeBytes((byte[]) value);
            }
        } catch (JSONException e) {
            throw new UnexpectedValueException(e);
        }
        throw new UnexpectedValueException();
    }
}
