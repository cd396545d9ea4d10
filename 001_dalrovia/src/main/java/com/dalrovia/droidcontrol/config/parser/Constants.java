/*
 * Holds one shared Constant object for each built-in name and lets parsers find it by its text, by
 * a boolean, or by a Controlled3Bit value. The static block fills two lookup maps through
 * register, and every lookup method only reads them. Some constants are private fields, but they
 * are still registered, so TAU and the DOWN/UP values are reachable only through the lookups.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.Constant;
import com.dalrovia.knx.type.Controlled3Bit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class Constants {
    /**
     * The value is a new plain Object that equals no other value, so NIL never stands for a real
     * boolean, number or Controlled3Bit.
     */
    public static final Constant NIL = new Constant(new Object(), "NIL");
    public static final Constant TRUE = new Constant(Boolean.TRUE, "TRUE");
    public static final Constant FALSE = new Constant(Boolean.FALSE, "FALSE");
    public static final Constant PI = new Constant(Math.PI, "PI");
    private static final Constant TAU = new Constant(Math.PI * 2d, "TAU");
    public static final Constant E = new Constant(Math.E, "E");
    private static final Constant DOWN_0 = new Constant(Controlled3Bit.DOWN_0, "DOWN0");
    public static final Constant DOWN_1 = new Constant(Controlled3Bit.DOWN_1, "DOWN1");
    private static final Constant DOWN_2 = new Constant(Controlled3Bit.DOWN_2, "DOWN2");
    private static final Constant DOWN_3 = new Constant(Controlled3Bit.DOWN_3, "DOWN3");
    private static final Constant DOWN_4 = new Constant(Controlled3Bit.DOWN_4, "DOWN4");
    private static final Constant DOWN_5 = new Constant(Controlled3Bit.DOWN_5, "DOWN5");
    private static final Constant DOWN_6 = new Constant(Controlled3Bit.DOWN_6, "DOWN6");
    private static final Constant DOWN_7 = new Constant(Controlled3Bit.DOWN_7, "DOWN7");
    private static final Constant UP_0 = new Constant(Controlled3Bit.UP_0, "UP0");
    private static final Constant UP_1 = new Constant(Controlled3Bit.UP_1, "UP1");
    private static final Constant UP_2 = new Constant(Controlled3Bit.UP_2, "UP2");
    private static final Constant UP_3 = new Constant(Controlled3Bit.UP_3, "UP3");
    private static final Constant UP_4 = new Constant(Controlled3Bit.UP_4, "UP4");
    private static final Constant UP_5 = new Constant(Controlled3Bit.UP_5, "UP5");
    private static final Constant UP_6 = new Constant(Controlled3Bit.UP_6, "UP6");
    private static final Constant UP_7 = new Constant(Controlled3Bit.UP_7, "UP7");

    /**
     * Keyed by each constant's text, such as "DOWN0", so a second registration with the same text
     * would replace the first.
     */
    private static final HashMap<String, Constant> CONSTANTS;
    /**
     * Reverse map from a Controlled3Bit value to its Constant, so a value read at run time maps
     * back to the same shared object.
     */
    private static final HashMap<Controlled3Bit, Constant> C3B;

    static {
        // Both maps are created here before any register call; the static field initializers above
        // run first, so every constant already exists.
        CONSTANTS = new HashMap<>();
        C3B = new HashMap<>();
        register(NIL);
        register(TRUE);
        register(FALSE);
        register(PI);
        register(TAU);
        register(E);
        register(DOWN_0);
        register(DOWN_1);
        register(DOWN_2);
        register(DOWN_3);
        register(DOWN_4);
        register(DOWN_5);
        register(DOWN_6);
        register(DOWN_7);
        register(UP_0);
        register(UP_1);
        register(UP_2);
        register(UP_3);
        register(UP_4);
        register(UP_5);
        register(UP_6);
        register(UP_7);
    }

    private static void register(final Constant constant) {
        CONSTANTS.put(constant.text, constant);
        // Only constants whose value is a Controlled3Bit go into the reverse map; NIL, TRUE,
        // FALSE, PI, TAU and E appear only by name.
        if (constant.value instanceof Controlled3Bit) C3B.put((Controlled3Bit) constant.value, constant);
    }

    public static Constant forName(final String name) {
        // Returns null for a name that was never registered, for example a lowercase "true",
        // because keys are matched exactly.
        return CONSTANTS.get(name);
    }

    public static Constant forBoolean(final boolean value) {
        // Returns the shared TRUE or FALSE instance rather than building a new Constant each call.
        if (value) return TRUE;
        return FALSE;
    }

    public static Constant forControlled3Bit(final Controlled3Bit bit) {
        // Returns null for any Controlled3Bit value without a registered constant.
        return C3B.get(bit);
    }

    public static Set<String> getNames() {
        // Read-only view backed by the map, so callers can list the names but not add or remove
        // them.
        return Collections.unmodifiableSet(CONSTANTS.keySet());
    }
}
