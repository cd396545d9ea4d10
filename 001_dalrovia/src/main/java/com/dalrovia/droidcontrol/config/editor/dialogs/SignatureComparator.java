/*
 * Orders function signatures by argument count, then by name, ignoring the column index; e.g.
 * g(#1) sorts before a(#1, #2).
 */
package com.dalrovia.droidcontrol.config.editor.dialogs;

import com.dalrovia.droidcontrol.config.editor.util.IndexedComparator;

final class SignatureComparator extends IndexedComparator {

    @Override
    protected final int compareColumn(final int propertyIndex, final Object e1, final Object e2) {
        final FunctionSignature s1 = (FunctionSignature) e1;
        final FunctionSignature s2 = (FunctionSignature) e2;
        return s1.compareSignature(s2);
    }
}
