package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotMethodCall;

/**
 * A structural element of an instance of <code>CmtMethodSource</code> representing a
 * method call.  Method calls can be nested.  Arguments of a method call can be added or removed.
 */
public interface CmtMethodCall {

  /**
   * Jot parse element for this call, so edits act on the source.
   */
  public JotMethodCall getJotMethodCall ();

  public CmtMethod getMethod ();

  /**
   * Return true if this method call is nested in another method call.
   */
  public boolean isNested ();

  /**
   * Return true if this method call is a setting.
   */
  public boolean isASetting ();


  /**
   * Parses the given source text as a call nested inside this one.
   */
  public CmtMethodCall addNestedMethodCall (String source);

  public CmtMethodCall getNestedMethodCall ();


  /**
   * Removes one argument value from this call's argument list.
   */
  public void removeArgument (CmtValue value);

  /**
   * Add an argument before or after the existing argument.
   */
  public CmtValue addArgument (CmtValue existing, boolean before, CmtSubcomponent subcomponent);

  /**
   * Add an argument before or after the existing argument.
   */
  public CmtValue addArgument (CmtValue existing, boolean before, String value);


  /**
   * Argument values in source order.
   */
  public CmtValue[] getArguments ();

  public String getMethodName ();

  /**
   * Return the subcomponent associated with this method call, or null.
   */
  public CmtSubcomponent getSubcomponent ();
  /**
   * Associates this call with a subcomponent, whose name is typically the first argument.
   */
  public void setSubcomponent (CmtSubcomponent firstArg);
}
