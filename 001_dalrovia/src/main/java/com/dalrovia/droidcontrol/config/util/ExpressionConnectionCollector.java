/*
 * Forwards each expression the base visitor finds to one AddressCollector, built from the profile,
 * which writes into the caller's target set.
 */
package com.dalrovia.droidcontrol.config.util;

import com.dalrovia.droidcontrol.config.Address;
import com.dalrovia.droidcontrol.config.Profile;
import com.dalrovia.droidcontrol.config.expr.Expression;

import java.util.Set;

public final class ExpressionConnectionCollector extends ExpressionVisitorBase
{
  private final AddressCollector addressCollector;

  public ExpressionConnectionCollector(Profile profile, Set<Address> targetSet)
  {
    this.addressCollector = new AddressCollector(profile, targetSet);
  }

  
  @Override
  protected final void visitExpression(Expression expr)
  {
    // Null expressions are skipped, so a control without one adds nothing.
    if (expr != null)
    {
      expr.accept(this.addressCollector);
    }
  }
}
