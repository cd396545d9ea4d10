/*
 * Abstract factory for expressions tied to an address. getDefault hands out one shared builder
 * that never produces an expression, while ofBoolean and ofNumeric each create a new builder
 * around the given identifier.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

public abstract class ExpressionBuilder {

   /**
    * One shared instance, created once when the class loads and returned by every getDefault call.
    */
   private static ExpressionBuilder NONE = new NullExpressionBuilder();

   public abstract Expression createExpression(Address address);

   public static ExpressionBuilder getDefault() {
      return NONE;
   }

   public static ExpressionBuilder ofBoolean(Identifier identifier) {
      return new BooleanExpressionBuilder(identifier);
   }

   public static ExpressionBuilder ofNumeric(Identifier identifier) {
      return new NumericExpressionBuilder(identifier);
   }
}
