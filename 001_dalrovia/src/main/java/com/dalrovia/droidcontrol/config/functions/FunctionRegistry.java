/*
 * Keeps a two-level lookup from arity to function name to symbol, filled once in the static
 * initializer and read through find, getNames and getArities. register is private and is called
 * only from that initializer, so the maps do not change after class initialization, and the sets
 * handed out are unmodifiable views of them.
 */
package com.dalrovia.droidcontrol.config.functions;

import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Static registry of all the supported function symbols.
 */
public final class FunctionRegistry {
    private static final HashMap<Integer, HashMap<String, FunctionSymbol>> FUNCTIONS_BY_ARITY;

    private static void register(FunctionSymbol fs) {
        int arity = fs.getArity();
        HashMap<String, FunctionSymbol> byName = FUNCTIONS_BY_ARITY.get(arity);
        if (byName == null) {
            byName = new HashMap<String, FunctionSymbol>();
            FUNCTIONS_BY_ARITY.put(arity, byName);
        }
        // A second symbol with the same name and arity replaces the first, while the same name
        // under another arity is kept separately.
        byName.put(fs.getName(), fs);
    }

    public static Set<Integer> getArities() {
        return Collections.unmodifiableSet(FUNCTIONS_BY_ARITY.keySet());
    }

    public static Set<String> getNames(int arity) {
        HashMap<String, FunctionSymbol> byName = FUNCTIONS_BY_ARITY.get(arity);
        if (byName == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(byName.keySet());
    }

    static {
        // This must run before any register call, since register reads this map.
        FUNCTIONS_BY_ARITY = new HashMap<Integer, HashMap<String, FunctionSymbol>>();

        register(new RandomFunction());

        register(new SinFunction());
        register(new CosFunction());
        register(new TanFunction());
        register(new AsinFunction());
        register(new AcosFunction());
        register(new AtanFunction());
        register(new PowFunction());
        register(new MinFunction());
        register(new MaxFunction());
        register(new AbsFunction());

        register(new IfFunction());

        register(new LenFunction());

        register(new RoundFunction());

        register(new UrlEncodeFunction());
    }

    /**
     * Returns null when either the arity or the name is unknown, so find("pow", 1) is null while
     * find("pow", 2) is the pow symbol.
     */
    public static FunctionSymbol find(String name, int arity) {
        HashMap<String, FunctionSymbol> byName = FUNCTIONS_BY_ARITY.get(arity);
        if (byName == null) {
            return null;
        }
        return byName.get(name);
    }
}
