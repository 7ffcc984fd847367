package com.borland.jbuilder.jot;

/**
 * A call to a method
 *
 */
public interface JotMethodCall extends JotExpression {
  /**
   * Whether this call is chained onto another call's result.
   */
  boolean isNested();

  /**
   * Chains a further call with the given name onto this one and returns the new call.
   */
  JotMethodCall addNestedMethodCall(String methodName);

  JotMethodCall getNestedMethodCall();

  void removeArgument(JotExpression exp);

  /**
   * Inserts an argument from source text. newLine puts it on its own line, and margin serves as
   * the reference position.
   */
  JotExpression addArgument(JotMarker margin, boolean newLine, String valueText);

  /**
   * @return the args for the method call
   */
  JotExpression[] getArguments();

  /**
   * set the method name
   */
  void setMethodName(String methodName);

  /**
   * @return the method name
   */
  String getMethodName();

  /**
   * set the call object name
   */
  void setObjectName(String name);

  /**
   * @return the call object name
   */
  String getObjectName();

  /**
   * Set the full name specifying both the call object and
   * the method name
   */
  void setFullName(String name);

  /**
   * @return the full name of the call
   */
  String getFullName();
}
