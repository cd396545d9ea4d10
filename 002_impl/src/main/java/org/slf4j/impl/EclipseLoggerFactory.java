/*
 * Backs slf4j's logger lookup with a concurrent name-to-logger cache.
 */
package org.slf4j.impl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Hands out one {@link EclipseLogger} per name.
 */
public class EclipseLoggerFactory implements ILoggerFactory {

	private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();

	public Logger getLogger(final String name) {
		// computeIfAbsent runs the constructor at most once per name, even under concurrent calls.
		return loggers.computeIfAbsent(name, EclipseLogger::new);
	}
}
