/*
 * Represents an argument of a method call (see CmtMethodCall.getArguments), with its source text,
 * expression, subcomponent and value for a given class.
 */
package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;

public interface CmtValue {
  public CmtMethodSource getMethod ();

  public String getText ();

  public java.lang.Object getValue (JotClass klass);

  public JotExpression getExpression ();

  public CmtSubcomponent getSubcomponent ();
}
