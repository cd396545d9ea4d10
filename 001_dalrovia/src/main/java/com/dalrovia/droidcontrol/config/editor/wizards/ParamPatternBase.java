package com.dalrovia.droidcontrol.config.editor.wizards;

import java.util.regex.Pattern;

/**
 * Common base for pattern holders.
 */
public abstract class ParamPatternBase {

    /** Pattern of a placeholder from "#1" to "#9". */
    protected static final Pattern PARAM_PATTERN = Pattern.compile("#[1-9]");

    /** The compiled pattern. */
    protected Pattern pattern;
}
