package com.dalrovia.droidcontrol.config.editor.util;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods to validate Javascript files (syntactically only).
 */
public class ScriptValidator {
	/**
	 * Each validation failure is logged at warn level with its stack trace.
	 */
	private static final Logger log = LoggerFactory.getLogger(ScriptValidator.class);
	
	private ScriptValidator() {};
	
	
	/**
	 * Validates a given Javascript and returns whether it is free of errors (including a message in that case) 
	 * @param js Javascript code
	 * @return Validation result
	 */
	public static ValidationResult validateScript(String js) {
		// A new engine per call, so state from one script never leaks into the next.
		// getEngineByName returns null when no Nashorn engine is present, and compile then throws
		// NullPointerException.
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
		try {
			// compile only parses the script, so top-level code does not execute during
			// validation.
			((Compilable) engine).compile(js);
			return new ValidationResult(true, null);
		} catch (ScriptException e) {
			log.warn("Error validating Javascript", e);
			// Only ScriptException becomes an invalid result; other runtime errors propagate to
			// the caller.
			return new ValidationResult(false, e.getLocalizedMessage());
		}
	}
}
