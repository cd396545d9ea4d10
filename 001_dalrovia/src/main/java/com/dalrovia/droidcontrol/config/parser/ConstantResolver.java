/*
 * Resolves a constant name to its Constant; DEFAULT looks the name up in Constants.
 */
package com.dalrovia.droidcontrol.config.parser;

import com.dalrovia.droidcontrol.config.expr.Constant;

public interface ConstantResolver {
    Constant resolve(String name);

    ConstantResolver DEFAULT = Constants::forName;
}
