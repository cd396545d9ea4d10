package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.functions.FunctionRegistry;
import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;

/**
 * Handles the resolution of Function symbols by name and arity.
 *
 * @see FunctionSymbol
 */
public interface FunctionResolver {

	/**
	 * The default resolver looks functions up in FunctionRegistry by name and arity.
	 */
	static FunctionResolver DEFAULT = FunctionRegistry::find;

	/**
	 * Resolves a FunctionSymbol by name. Should return null if the function
	 * name and/or arity cannot be resolved.
	 *
	 * @param name
	 *            The function name
	 * @param arity
	 *            The arity of the function to resolve
	 * @return The resolved FunctionSymbol
	 */
	FunctionSymbol resolve(String name, int arity);
}
