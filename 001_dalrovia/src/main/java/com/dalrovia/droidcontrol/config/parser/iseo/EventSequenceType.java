/*
 * The kinds of event sequence, each choosing how events become write entries.
 */
package com.dalrovia.droidcontrol.config.parser.iseo;

enum EventSequenceType {
    BUTTON,
    SLIDER,
    SWITCH,
}
