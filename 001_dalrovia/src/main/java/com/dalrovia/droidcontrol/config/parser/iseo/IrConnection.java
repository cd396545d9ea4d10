package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.InfraredAddress;
import com.dalrovia.droidcontrol.config.InfraredConnectionConfig;

import java.util.Collections;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An IRTrans LAN connection ("IRSCLAN"). The connection node gives "host" and an optional "port";
 * each event becomes an infrared address that sends the learned code of its "irCode" data.
 */
final class IrConnection extends ConnectionBase {
    /**
     * The port IRTrans devices listen on unless the profile names another.
     */
    private static final int DEFAULT_PORT = 21000;

    private final InfraredConnectionConfig connectionConfig;

    IrConnection(IseoConnections connections, JSONObject connNode, int connectionIndex, String label) {
        super(connections, connectionIndex);
        // A node without "host" makes getString throw JSONException; a missing or non-numeric
        // "port" falls back to DEFAULT_PORT.
        this.connectionConfig = new InfraredConnectionConfig(idGenerator.nextConnectionId(), label,
                connNode.getString("host"), connNode.optInt("port", DEFAULT_PORT),
                InfraredConnectionConfig.Type.IRTRANS, 1);
    }

    @Override
    public Set<InfraredConnectionConfig> getConnectionConfigs() {
        return Collections.singleton(connectionConfig);
    }

    @Override
    protected Address createConfig(JSONObject eventObject) {
        // Every event shares the single connection config made in the constructor.
        return new InfraredAddress(idGenerator.nextGenericId(), connectionConfig, eventLabel(eventObject));
    }

    /**
     * The preconfigured value is not used: an infrared event always sends its own code. The plist
     * data arrives as an array of byte values from 0 to 255; without it nothing is written.
     */
    @Override
    protected Object parseValue(Address config, JSONObject eventObject, String valueObject) {
        JSONArray code = eventObject.optJSONArray("irCode");
        if (code == null) {
            return null;
        }
        byte[] bytes = new byte[code.length()];
        for (int i = 0; i < bytes.length; ++i) {
            // The cast keeps the low 8 bits, so 200 is stored as -56. The byte pattern is
            // unchanged.
            bytes[i] = (byte) code.getInt(i);
        }
        return bytes;
    }

    /**
     * An infrared code has no range, so it cannot follow a slider or switch value.
     */
    @Override
    protected Object parseStart(Address config, JSONObject eventObject) {
        // Reported for every event used this way, in both start and end.
        reporter.reportInfraredAddressInExpression(eventObject);
        return null;
    }

    @Override
    protected Object parseEnd(Address config, JSONObject eventObject) {
        reporter.reportInfraredAddressInExpression(eventObject);
        return null;
    }
}
