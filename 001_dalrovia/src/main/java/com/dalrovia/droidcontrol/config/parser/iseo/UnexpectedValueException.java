/*
 * Signals a value that can't be written as expression text, carrying any underlying cause.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

final class UnexpectedValueException extends Exception {
    UnexpectedValueException() {
        super("Unexpected value type");
    }

    UnexpectedValueException(Throwable e) {
        super(e);
    }
}
