package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

/**
 * Binds slf4j 1.7 to {@link EclipseLogger}.
 */
public final class StaticLoggerBinder implements LoggerFactoryBinder {

	/**
	 * slf4j 1.7 loads this class by its fixed name and calls getSingleton.
	 */
	private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

	/**
	 * The slf4j API version this binding is compiled for; slf4j-api checks it.
	 */
	public static String REQUESTED_API_VERSION = "1.6.99";

	/**
	 * There is one factory per binder, so every lookup shares the factory's logger cache.
	 */
	private final ILoggerFactory loggerFactory = new EclipseLoggerFactory();

	public static StaticLoggerBinder getSingleton() {
		return SINGLETON;
	}

	public ILoggerFactory getLoggerFactory() {
		return loggerFactory;
	}

	public String getLoggerFactoryClassStr() {
		return EclipseLoggerFactory.class.getName();
	}
}
