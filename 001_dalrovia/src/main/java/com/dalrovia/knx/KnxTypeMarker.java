package com.dalrovia.knx;

/**
 * Base interface for supported KNX data types.
 */
public interface KnxTypeMarker
{
}
