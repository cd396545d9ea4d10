/*
 * Turns a numeric identifier into an expression that scales it onto the value range of a
 * KnxDataPoint's type, so 0 maps to the low end and 1 to the high end. Non-data-point addresses
 * and the types listed in the first case group get null, and any type not named in the switch
 * throws IllegalStateException. buildRange combines the pieces with EditorUtils arithmetic,
 * choosing a form by the sign of the lower bound.
 */
package com.dalrovia.droidcontrol.config.editor.parts;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.KnxDataPoint;
import com.dalrovia.droidcontrol.config.editor.dnd.EditorUtils;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.Identifier;

final class NumericExpressionBuilder extends ExpressionBuilder {

   private final Identifier expression;

   public NumericExpressionBuilder(Identifier expression) {
      this.expression = expression;
   }

   @Override
   public final Expression createExpression(Address address) {

      if (!(address instanceof KnxDataPoint)) {
         return null;
      }

      KnxDataPoint point = (KnxDataPoint) address;
      switch (point.getDataType()) {

      case BOOLEAN:
      case CONTROLLED_3:
      case UNSIGNED_32:
      case SIGNED_32:
      case FIXED_STRING_14:
      case DATE_TIME:
         return null;

      case UNSIGNED_8:
         return buildRange(0, 0xFF);
      case SIGNED_8:
         return buildRange(Byte.MIN_VALUE, Byte.MAX_VALUE);

      case UNSIGNED_16:
         return buildRange(0, 0xFFFF);
      case SIGNED_16:
         return buildRange(Short.MIN_VALUE, Short.MAX_VALUE);

      case FLOAT_16:
      case FLOAT_32:
         // Both float types use the fixed range 15 to 25 instead of their full range, giving 10 *
         // e + 15 through buildRange.
         return buildRange(15, 25);

      }

      throw new IllegalStateException();
   }

   // Scales the expression onto the range [low, high]
   private Expression buildRange(int low, int high) {

      if (low == 0) {
         // With low 0 the result is high * e, for example 255 * e for UNSIGNED_8.
         return EditorUtils.multiply(EditorUtils.ofInt(high), expression);
      }

      if (low > 0) {
         // With a positive low the result is (high - low) * e + low; for 15 and 25, e = 0 gives 15
         // and e = 1 gives 25.
         return EditorUtils.add(
               EditorUtils.multiply(EditorUtils.subtract(EditorUtils.ofInt(high),EditorUtils.ofInt(low)), expression),
               EditorUtils.ofInt(low));
      }

      // With a negative low the result is (high + |low|) * e - |low|; for SIGNED_8, (127 + 128) *
      // e - 128 gives -128 at e = 0 and 127 at e = 1.
      return EditorUtils.subtract(
            EditorUtils.multiply(EditorUtils.add(EditorUtils.ofInt(high), EditorUtils.ofInt(-low)), expression),
            EditorUtils.ofInt(-low));
   }
}
