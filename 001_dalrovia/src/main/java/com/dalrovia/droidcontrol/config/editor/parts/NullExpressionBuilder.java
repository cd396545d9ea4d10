/*
 * Builder that returns null for every address; ExpressionBuilder.getDefault hands out a shared
 * instance of it.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Expression;

final class NullExpressionBuilder extends ExpressionBuilder {

   @Override
   public final Expression createExpression(Address address) {
      return null;
   }
}
