/*
 * Unchecked exception for profile parsing failures, carrying a Reason. Constructors without a
 * Reason set UNSPECIFIED, so only the (Reason, String) constructor can report UNSUPPORTED_VERSION.
 */
package com.dalrovia.droidcontrol.config.parser;

public class ProfileParserException extends RuntimeException {
    private final Reason reason;

    public ProfileParserException(final String message) {
        super(message);
        this.reason = Reason.UNSPECIFIED;
    }

    public ProfileParserException(final Throwable cause) {
        super(cause);
        this.reason = Reason.UNSPECIFIED;
    }

    public ProfileParserException(final String message, final Throwable cause) {
        super(message, cause);
        this.reason = Reason.UNSPECIFIED;
    }

    public ProfileParserException(final Reason reason, final String message) {
        super(message);
        this.reason = reason;
    }

    /**
     * Never null when set by the constructors that take no Reason.
     */
    public final Reason getReason() {
        return reason;
    }

    public enum Reason {
        UNSUPPORTED_VERSION,
        UNSPECIFIED
    }
}
