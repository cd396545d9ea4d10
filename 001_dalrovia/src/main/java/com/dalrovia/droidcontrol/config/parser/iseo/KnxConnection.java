package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxConnectionConfig;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.NetworkAddress;
import com.dalrovia.droidcontrol.util.AddressUtils;
import com.dalrovia.knx.GroupAddress;
import com.dalrovia.knx.KnxDataType;
import com.dalrovia.knx.KnxException;
import com.dalrovia.knx.type.Controlled3Bit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * A KNX/IP gateway connection ("KNXSiemens"). The connection node gives "host" and an optional
 * "port"; each event becomes a data point with its "groupAddress" and "dataType".
 */
final class KnxConnection extends ConnectionBase {
    /**
     * The KNXnet/IP port gateways listen on unless the profile names another.
     */
    private static final int DEFAULT_PORT = 3671;

    private final KnxConnectionConfig connectionConfig;

    KnxConnection(IseoConnections connections, JSONObject connNode, int connectionIndex, String label) {
        super(connections, connectionIndex);
        // One gateway address per connection; the config takes a list, but this parser fills only
        // one entry.
        List<NetworkAddress> addresses = new ArrayList<>();
        addresses.add(new NetworkAddress(connNode.getString("host"), connNode.optInt("port", DEFAULT_PORT)));
        this.connectionConfig = new KnxConnectionConfig(idGenerator.nextConnectionId(), label, addresses);
    }

    @Override
    public Set<KnxConnectionConfig> getConnectionConfigs() {
        return Collections.singleton(connectionConfig);
    }

    /**
     * The group address is both read and written; IseoProfileParser later clears the side that no
     * control uses. Events with a missing or unknown data type or an invalid group address are
     * reported and dropped.
     */
    @Override
    protected Address createConfig(JSONObject eventObject) {
        // optString gives an empty text for a missing key, which is what the empty check catches.
        String dataTypeString = eventObject.optString("dataType");
        if (dataTypeString.isEmpty()) {
            reporter.reportMissingDataType();
            return null;
        }
        // The data type is checked before the group address, so an event with both wrong reports
        // only the data type.
        KnxDataType dataType = parseDataType(dataTypeString);
        if (dataType == null) {
            reporter.reportUnexpectedDataType(dataTypeString);
            return null;
        }
        String addressString = eventObject.optString("groupAddress");
        GroupAddress groupAddress;
        try {
            groupAddress = GroupAddress.parse(addressString);
        } catch (KnxException e) {
            reporter.reportInvalidGroupAddress(addressString);
            return null;
        }
        // The same group address is passed for reading and for writing.
        return new KnxDataPoint(idGenerator.nextGenericId(), connectionConfig, dataType,
                eventLabel(eventObject), groupAddress, groupAddress);
    }

    /**
     * Accepts a size label such as "1 Bit" or "2 Bytes", a DPT name such as "DPT-9", or a type
     * name such as "FLOAT_16"; anything else gives null.
     */
    private static KnxDataType parseDataType(String dataTypeString) {
        // Lookups go from size label to DPT name to enum name. The first match wins, so a text
        // that is a size label is never tried as a type name.
        KnxDataType dataType = KnxDataType.fromSizeLabel(dataTypeString);
        if (dataType == null) {
            dataType = KnxDataType.fromDptName(dataTypeString);
        }
        if (dataType == null) {
            try {
                // valueOf is exact and case sensitive, so "float_16" is rejected.
                dataType = KnxDataType.valueOf(dataTypeString);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return dataType;
    }

    /**
     * Reads the preconfigured value as the data point's type: "0"/"1", "false"/"true" or
     * "off"/"on" for booleans, the 4-bit code 0 to 15 for controlled 3-bit values, a number for the
     * numeric types and plain text for strings. Values that do not fit are reported and dropped.
     */
    @Override
    protected Object parseValue(Address config, JSONObject eventObject, String valueObject) {
        KnxDataPoint dataPoint = (KnxDataPoint) config;
        // A null value is reported with its own message, apart from values that fail to parse.
        if (valueObject == null) {
            reporter.reportNullAddress(dataPoint);
            return null;
        }
        // Surrounding spaces are ignored for every type except the string, which keeps the
        // untrimmed text.
        String text = valueObject.trim();
        try {
            switch (dataPoint.getDataType()) {
                case BOOLEAN:
                    // After trimming, " 1 " counts as true. Word forms ignore case, so "ON" also
                    // counts as true.
                    if (text.equals("1") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("on")) {
                        return Boolean.TRUE;
                    }
                    if (text.equals("0") || text.equalsIgnoreCase("false") || text.equalsIgnoreCase("off")) {
                        return Boolean.FALSE;
                    }
                    break;
                case CONTROLLED_3: {
                    // Bit 3 is the direction (1 = up) and bits 0 to 2 the step code, e.g. 11
                    // gives UP_3.
                    int code = Integer.parseInt(text);
                    // Codes outside 0 to 15 are reported, e.g. 16 or -1.
                    if (code >= 0 && code <= 15) {
                        return Controlled3Bit.fromControl((code & 8) != 0, code & 7);
                    }
                    break;
                }
                case UNSIGNED_8:
                case SIGNED_8:
                case UNSIGNED_16:
                case SIGNED_16: {
                    // The range helpers give the exact ranges of the 8 and 16 bit types.
                    long value = Long.parseLong(text);
                    if (value >= AddressUtils.getMinValue(dataPoint)
                            && value <= AddressUtils.getMaxValue(dataPoint)) {
                        return (int) value;
                    }
                    break;
                }
                case SIGNED_32:
                    // A value outside the int range throws and is reported through the catch
                    // below.
                    return Integer.parseInt(text);
                case UNSIGNED_32: {
                    long value = Long.parseLong(text);
                    // 4294967295 is the largest accepted value and stays a Long; 5 becomes an
                    // Integer.
                    if (value >= 0 && value <= 0xFFFFFFFFL) {
                        // Like Literal.parse, values that fit an int are kept as Integer.
                        return value <= Integer.MAX_VALUE ? (Object) (int) value : (Object) value;
                    }
                    break;
                }
                case FLOAT_16:
                case FLOAT_32:
                    // Any number Double accepts is returned as a Double for both widths.
                    return Double.parseDouble(text);
                case FIXED_STRING_14:
                    return valueObject;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // Reported below
        }
        // Every branch that neither returns nor throws ends here, and so does every type without a
        // case.
        reporter.reportUnexpectedAddressValue(dataPoint, valueObject);
        return null;
    }

    /**
     * Slider and switch values run from the type's minimum to its maximum; a boolean switches
     * between false and true.
     */
    @Override
    protected Object parseStart(Address config, JSONObject eventObject) {
        // A boolean data point gives a Boolean; every other type gives the type's minimum from
        // AddressUtils.
        if (((KnxDataPoint) config).getDataType() == KnxDataType.BOOLEAN) {
            return Boolean.FALSE;
        }
        return AddressUtils.getMinValue(config);
    }

    @Override
    protected Object parseEnd(Address config, JSONObject eventObject) {
        // Must mirror parseStart, so a boolean switch runs from false to true.
        if (((KnxDataPoint) config).getDataType() == KnxDataType.BOOLEAN) {
            return Boolean.TRUE;
        }
        return AddressUtils.getMaxValue(config);
    }
}
