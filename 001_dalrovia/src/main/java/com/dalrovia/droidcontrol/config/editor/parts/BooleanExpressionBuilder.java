/*
 * Returns the wrapped identifier unchanged as the expression, but only for an address that is a
 * KnxDataPoint whose data type is BOOLEAN. Any other address, including null because instanceof
 * fails on it, yields null.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;
import com.dalrovia.knx.KnxDataType;

final class BooleanExpressionBuilder extends ExpressionBuilder {

   private final Identifier expression;

   public BooleanExpressionBuilder(Identifier expression) {
      this.expression = expression;
   }

   @Override
   public final Expression createExpression(Address address) {
      if (!(address instanceof KnxDataPoint)) {
         return null;
      }

      return ((KnxDataPoint)address).getDataType() == KnxDataType.BOOLEAN ? expression : null;
   }
}
