package com.dalrovia.droidcontrol.config.parser;

import org.json.JSONException;

/**
 * Unchecked wrapper for JSONExceptions that come up while writing control configurations to JSON.
 */
final class JsonRuntimeException extends RuntimeException
{
    /**
     * Keeps the JSONException as the cause so that the original failure stays visible.
     */
    JsonRuntimeException(JSONException e)
    {
        super(e);
    }
}
