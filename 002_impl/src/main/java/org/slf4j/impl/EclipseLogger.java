/*
 * An SLF4J logger that drops messages below a per-instance numeric level and sends the rest either
 * to standard output, stamped with the time elapsed since startup, or to the plug-in log through
 * Activator.log. Each public overload maps to a level constant and calls log for a plain message
 * or formatAndLog to fill {} placeholders first, and both paths end in log0. Console mode and the
 * start time are read from system properties once, at class load, and are shared by all instances.
 * The level starts at INFO and changes only through setCurrentLogLevel.
 */
package org.slf4j.impl;

import com.dalrovia.slf4j.eclipse.Activator;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * A simple implementation which logs to the Eclipse plug-in log, or to the console when
 * {@code eclipse.consoleLog} is set.
 * 
 */
public class EclipseLogger extends MarkerIgnoringBase {

	private static final long serialVersionUID = 1L;

	/**
	 * These values double as indexes into LEVEL_NAMES and LEVEL_SEVERITIES, so they must stay 0 to
	 * 4 and rise with severity.
	 */
	private static final int LOG_LEVEL_TRACE = 0;
	private static final int LOG_LEVEL_DEBUG = 1;
	private static final int LOG_LEVEL_INFO = 2;
	private static final int LOG_LEVEL_WARN = 3;
	private static final int LOG_LEVEL_ERROR = 4;

	private static final String[] LEVEL_NAMES = { "T", "D", "I", "W", "E" };
	/**
	 * Only INFO, WARN and ERROR get a severity; the TRACE and DEBUG slots stay 0 and are never
	 * read, because log0 forwards only levels above DEBUG.
	 */
	private static final int[] LEVEL_SEVERITIES = new int[5];
	static {
		LEVEL_SEVERITIES[LOG_LEVEL_INFO] = IStatus.INFO;
		LEVEL_SEVERITIES[LOG_LEVEL_WARN] = IStatus.WARNING;
		LEVEL_SEVERITIES[LOG_LEVEL_ERROR] = IStatus.ERROR;
	}

	private static final boolean CONSOLE_LOG;
	private static final long START_TIME;
	static {
		final Properties properties = System.getProperties();
		// Only the exact string "true" turns on console output; any other value, or no property,
		// sends messages to the plug-in log.
		CONSOLE_LOG = "true".equals(properties.getProperty("eclipse.consoleLog"));
		// Without eclipse.startTime, elapsed time counts from class loading; a non-numeric value
		// makes parseLong throw during class initialization.
		START_TIME = properties.containsKey("eclipse.startTime") ? Long.parseLong(properties
				.getProperty("eclipse.startTime")) : System.currentTimeMillis();
	}

	/**
	 * The current log level
	 */
	private int currentLogLevel = LOG_LEVEL_INFO;

	private final String tag;

	public EclipseLogger(final String name) {
		tag = name;
	}

	/**
	 * No range check is made: a value above 4 disables every level, and 0 or below enables all of
	 * them.
	 */
	public void setCurrentLogLevel(final int currentLogLevel) {
		this.currentLogLevel = currentLogLevel;
	}

	/**
	 * With the default INFO (2), WARN (3) passes and DEBUG (1) is dropped.
	 */
	private boolean isLevelEnabled(final int logLevel) {
		// log level are numerically ordered so can use simple numeric
		// comparison
		return logLevel >= currentLogLevel;
	}

	private void log(final int level, final String message, final Throwable t) {
		if (!isLevelEnabled(level)) {
			return;
		}

		// Log the message.
		log0(level, message, t);
	}

	private void formatAndLog(final int level, final String format, final Object arg1, final Object arg2) {
		if (!isLevelEnabled(level)) {
			return;
		}
		// The level is checked before formatting, so dropped calls never build a message; a
		// trailing Throwable argument comes back through getThrowable.
		final FormattingTuple tp = MessageFormatter.format(format, arg1, arg2);
		log0(level, tp.getMessage(), tp.getThrowable());
	}

	private void formatAndLog(final int level, final String format, final Object... arguments) {
		if (!isLevelEnabled(level)) {
			return;
		}
		final FormattingTuple tp = MessageFormatter.arrayFormat(format, arguments);
		log0(level, tp.getMessage(), tp.getThrowable());
	}

	private void log0(final int level, final String message, final Throwable t) {
		if (CONSOLE_LOG) {
			final long time = System.currentTimeMillis() - START_TIME;
			// lastIndexOf gives -1 when there is no dot, so the whole name is kept; "a.b.Foo"
			// becomes "Foo".
			final String shortTag = tag.substring(tag.lastIndexOf('.') + 1);
			// 125,042 ms prints as "02:05.042"; minutes are not wrapped into hours, so past 99
			// minutes that field just grows wider.
			System.out.printf("%02d:%02d.%03d %s [%s] %s\n", time / 60_000, (time / 1_000) % 60, time % 1_000,
					LEVEL_NAMES[level], shortTag, message);
			if (t != null) {
				t.printStackTrace(System.out);
			}
		} else if (level > LOG_LEVEL_DEBUG) {
			// Without console mode, trace and debug messages are discarded here even when their
			// level is enabled.
			Activator.log(LEVEL_SEVERITIES[level], tag, message, t);
		}
	}

	/**
	 * Are {@code trace} messages currently enabled?
	 */
	public boolean isTraceEnabled() {
		return isLevelEnabled(LOG_LEVEL_TRACE);
	}

	public void trace(final String msg) {
		log(LOG_LEVEL_TRACE, msg, null);
	}

	public void trace(final String format, final Object param1) {
		// Passing null as the second argument lets single-argument calls reuse the two-argument
		// formatter.
		formatAndLog(LOG_LEVEL_TRACE, format, param1, null);
	}

	public void trace(final String format, final Object param1, final Object param2) {
		formatAndLog(LOG_LEVEL_TRACE, format, param1, param2);
	}

	public void trace(final String format, final Object... argArray) {
		formatAndLog(LOG_LEVEL_TRACE, format, argArray);
	}

	public void trace(final String msg, final Throwable t) {
		log(LOG_LEVEL_TRACE, msg, t);
	}

	/**
	 * Are {@code debug} messages currently enabled?
	 */
	public boolean isDebugEnabled() {
		return isLevelEnabled(LOG_LEVEL_DEBUG);
	}

	public void debug(final String msg) {
		log(LOG_LEVEL_DEBUG, msg, null);
	}

	public void debug(final String format, final Object param1) {
		formatAndLog(LOG_LEVEL_DEBUG, format, param1, null);
	}

	public void debug(final String format, final Object param1, final Object param2) {
		formatAndLog(LOG_LEVEL_DEBUG, format, param1, param2);
	}

	public void debug(final String format, final Object... argArray) {
		formatAndLog(LOG_LEVEL_DEBUG, format, argArray);
	}

	public void debug(final String msg, final Throwable t) {
		log(LOG_LEVEL_DEBUG, msg, t);
	}

	/**
	 * Are {@code info} messages currently enabled?
	 */
	public boolean isInfoEnabled() {
		// True by default, since INFO is the initial level.
		return isLevelEnabled(LOG_LEVEL_INFO);
	}

	public void info(final String msg) {
		log(LOG_LEVEL_INFO, msg, null);
	}

	public void info(final String format, final Object arg) {
		formatAndLog(LOG_LEVEL_INFO, format, arg, null);
	}

	public void info(final String format, final Object arg1, final Object arg2) {
		formatAndLog(LOG_LEVEL_INFO, format, arg1, arg2);
	}

	public void info(final String format, final Object... argArray) {
		formatAndLog(LOG_LEVEL_INFO, format, argArray);
	}

	public void info(final String msg, final Throwable t) {
		log(LOG_LEVEL_INFO, msg, t);
	}

	/**
	 * Are {@code warn} messages currently enabled?
	 * 
	 */
	public boolean isWarnEnabled() {
		return isLevelEnabled(LOG_LEVEL_WARN);
	}

	public void warn(final String msg) {
		log(LOG_LEVEL_WARN, msg, null);
	}

	public void warn(final String format, final Object arg) {
		formatAndLog(LOG_LEVEL_WARN, format, arg, null);
	}

	public void warn(final String format, final Object arg1, final Object arg2) {
		formatAndLog(LOG_LEVEL_WARN, format, arg1, arg2);
	}

	public void warn(final String format, final Object... argArray) {
		formatAndLog(LOG_LEVEL_WARN, format, argArray);
	}

	public void warn(final String msg, final Throwable t) {
		log(LOG_LEVEL_WARN, msg, t);
	}

	/**
	 * Are {@code error} messages currently enabled?
	 */
	public boolean isErrorEnabled() {
		// Error is enabled unless setCurrentLogLevel has raised the level above 4.
		return isLevelEnabled(LOG_LEVEL_ERROR);
	}

	public void error(final String msg) {
		log(LOG_LEVEL_ERROR, msg, null);
	}

	public void error(final String format, final Object arg) {
		formatAndLog(LOG_LEVEL_ERROR, format, arg, null);
	}

	public void error(final String format, final Object arg1, final Object arg2) {
		formatAndLog(LOG_LEVEL_ERROR, format, arg1, arg2);
	}

	public void error(final String format, final Object... argArray) {
		formatAndLog(LOG_LEVEL_ERROR, format, argArray);
	}

	public void error(final String msg, final Throwable t) {
		log(LOG_LEVEL_ERROR, msg, t);
	}

}
