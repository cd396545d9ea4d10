package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.HttpAddress;
import com.dalrovia.droidcontrol.config.HttpConnectionConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * HTTP requests ("HTTPRequest"). The connection node carries nothing of use, since every event
 * names its own "url"; each event therefore becomes a connection of its own with one address.
 */
final class HttpConnection extends ConnectionBase {
    /**
     * Keeps the configs in event order, one per event that has a valid URL.
     */
    private final LinkedHashSet<HttpConnectionConfig> connectionConfigs = new LinkedHashSet<>();

    HttpConnection(IseoConnections connections, int connectionIndex) {
        super(connections, connectionIndex);
    }

    @Override
    public Set<HttpConnectionConfig> getConnectionConfigs() {
        return connectionConfigs;
    }

    /**
     * An event without a valid URL is reported and dropped.
     */
    @Override
    protected Address createConfig(JSONObject eventObject) {
        // A missing "url" gives an empty text, which fails to parse and is reported like any other
        // bad URL.
        String urlText = eventObject.optString("url");
        URL url;
        try {
            url = new URL(urlText);
        } catch (MalformedURLException e) {
            reporter.reportInvalidHttpUrl(urlText);
            return null;
        }
        String label = eventLabel(eventObject);
        // The connection id is drawn before the address id, so each kept event uses one of each; a
        // dropped event uses neither.
        HttpConnectionConfig connectionConfig =
                new HttpConnectionConfig(idGenerator.nextConnectionId(), label, url);
        connectionConfigs.add(connectionConfig);
        return new HttpAddress(idGenerator.nextGenericId(), connectionConfig, label);
    }

    /**
     * A request carries no value of its own, so an empty text is written. The profile is expected
     * to hold the event's label as the value; any other text is reported, and the request is still
     * sent.
     */
    @Override
    protected Object parseValue(Address config, JSONObject eventObject, String valueObject) {
        String sendEventDescription = eventLabel(eventObject);
        // A null value never equals the label, so it is reported too.
        if (!sendEventDescription.equals(valueObject)) {
            reporter.reportUnexpectedHttpValue(sendEventDescription, valueObject);
        }
        return "";
    }

    /**
     * A request has no range, so it cannot follow a slider or switch value.
     */
    @Override
    protected Object parseStart(Address config, JSONObject eventObject) {
        // Reported for every event used this way; returning null leaves the expression without a
        // start.
        reporter.reportHttpAddressInExpression(eventObject);
        return null;
    }

    @Override
    protected Object parseEnd(Address config, JSONObject eventObject) {
        reporter.reportHttpAddressInExpression(eventObject);
        return null;
    }
}
