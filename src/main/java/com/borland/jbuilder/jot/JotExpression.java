package com.borland.jbuilder.jot;

/**
 * An interface used for an expression in the source code.
 */
public interface JotExpression extends JotSourceElement, JotMarker, JotTags {

  /**
   * Returns a JotExpression representing an UnaryOperation, or null if this expression is not a UnaryOperation.
   * @return UnaryOperation object represented by this expression.
   */
  JotExpression getOperation();

  /**
   * Returns a JotCondition representing a Condition, or null if this expression is not a Condition.
   * @return Condition object represented by this expression.
   */
  JotCondition getCondition();

  /**
   * If the expression represents a New expression, return that New expression.  If it is not of that type
   * return null.
   * @return An JotNew if that is the expression type, otherwise null.
   */
  JotNew getNew();

  /**
   * Return a method call is this expression represents one, or null if not.
   * @return JotMethodCall if this expression represents a method call, otherwise returns null.
   */
  JotMethodCall getMethodCall();

  /**
   * Returns a JotAssignment object if this expression represents an assignment.
   * @return JotAssignment object representing an assignment statement, or null if this expression does not
   *         represent an assignment.
   */
  JotAssignment getAssignment();

  /**
   * Returns a JotVariable object if this expression represents a variable.
   * @return JotVariable object represented by this expression, if it is a variable, otherwise
   *         returns null.
   */
  JotVariable getVariable();

  /**
   * Returns true if this expression only represents a null value, false otherwise.
   * @return true if this expression represents a null value, otherwise false.
   */
  boolean isNull();

  /**
   * Returns true if this expression represents a literal value, otherwise false.
   * @return true if this expression represents a literal value (constant), false for any other expression type.
   */
  boolean isConstant();

  /**
   * Return a JotValue representation if this expression is a constant value of one type or another, or
   * null if this expression is not a constant type.
   * @throws IllegalArgumentException if the expression cannot be converted to a valid representation
   *         if it is of the type expected.
   * @return JotValue representing a constant value if that is how it is defined, otherwise null.
   */
  JotValue getValue() throws IllegalArgumentException;
}
