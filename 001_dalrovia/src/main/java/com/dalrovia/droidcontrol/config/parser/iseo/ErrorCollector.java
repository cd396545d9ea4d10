/*
 * Accumulates parser error messages as readable strings. Each package-private report method
 * formats one message from its arguments and appends it through addError, and toString joins the
 * collected messages into one bulleted text. Nothing is ever removed, so one collector keeps every
 * problem in the order it was reported.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

import com.dalrovia.droidcontrol.config.KnxDataPoint;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ErrorCollector {

	/**
	 * Messages are kept in report order, and duplicates stay as separate entries.
	 */
	private final ArrayList<String> errors = new ArrayList<String>();

	// visibility restricted to package
	ErrorCollector() {
	}

    final void reportMissingDataType() {
        addError("Missing data type in event");
    }

    final void reportUnexpectedDataType(String dataTypeString) {
        // The raw string is quoted so that empty or whitespace-only values stay visible in the
        // message.
        addError("Unexpected data type in event: \"" + dataTypeString + "\"");
    }

    final void reportNullAddress(KnxDataPoint address) {
        // The address is concatenated through string conversion, so a null address prints as null
        // instead of failing.
        addError("Value of address \"" + address + "\" is null");
    }

    final void reportUnexpectedAddressValue(KnxDataPoint address, String addressValue) {
        addError("Value of address \"" + address + "\" is unexpected: \"" + addressValue + "\"");
    }

    final void reportUnexpectedRoomCategory(String roomCategoryValue) {
        addError("Unexpected room category \"" + roomCategoryValue + "\"");
    }

    final void reportUnexpectedMediaButtonType(String buttonTypeString) {
        addError("Unexpected media button type: \"" + buttonTypeString + "\"");
    }

    final void reportUnexpectedProtocol(String protocol) {
        addError("Unexpected protocol: \"" + protocol + "\"");
    }

    final void reportInvalidGroupAddress(String addressString) {
        addError("Invalid group address: \"" + addressString + "\"");
    }

    final void reportEventNotFound(int eventId) {
        addError("Event " + eventId + " in event sequence not found; connection not supported?");
    }

    final void reportPreconfiguredValueError(String value) {
        addError("Error building outgoing expression for preconfigured value: " + value);
    }

    final void reportInterpolatedValueError(String value) {
        addError("Error building outgoing expression for interpolated value: " + value);
    }

    final void reportOnOffValueError(String value) {
        addError("Error building outgoing expression for on/off value: " + value);
    }

    /**
     * Unlike the string-based reports, a null address here throws NullPointerException, because
     * toString is called explicitly.
     */
    final void reportInfraredAddressInExpression(JSONObject address) {
        addError("Infrared address used in expression for interpolated or on/off value: " + address.toString());
    }

    final void reportHttpAddressInExpression(JSONObject address) {
        addError("HTTP address used in expression for interpolated or on/off value: " + address.toString());
    }

    final void reportInvalidHttpUrl(String url) {
        addError("Invalid URL for HTTP connection: \"" + url + "\"");
    }

    final void reportUnexpectedHttpValue(String sendEventDescription, String description) {
        // The expected value comes first and the actual one second; keep that order when changing
        // callers.
        addError("Unexpected value in event sequence for HTTP; expected: \"" + sendEventDescription
                + "\", actual: \"" + description + "\"");
    }

    final void reportMissingControlExpression() {
        addError("Missing expression in control");
    }

    final void reportInvalidControlExpression(String expressionString) {
        addError("Invalid expression in control: \"" + expressionString + "\"");
    }

    // private methods

    private void addError(String string) {
        errors.add(string);
    }

    // public methods

	@Override
	public final String toString() {
		// Entries are joined as "(*) " bullets separated by newlines. For messages A and B the
		// result is "(*) A\n(*) B", and an empty collector yields an empty string.
		StringBuilder errorString = new StringBuilder();
		for (String error : errors) {
			// The separator goes before every entry except the first, so the text has no trailing
			// newline.
			if (errorString.length() > 0) {
                errorString.append('\n');
            }
			errorString.append("(*) ").append(error);
		}
		return errorString.toString();
	}

}
