package com.borland.jbuilder.jot;

/**
 * An interface that represents a code block.
 * <p>Code block is a group of statements inside curly braces.
 * Use a code block to group a statement or set of statements
 * that should be executed at a certain time (for example when a
 * particular method or event is invoked).
 */
public interface JotCodeBlock extends JotStatement, JotMarker, JotCommentable {
  /**
   * Gets the integer position that corresponds to the given JotMarker.  This position is a
   * comparable position that represents the 'deapness' of the method location within the class
   * body.  Thus, the result will vary depending on the degree that the method is nested inside this
   * class.
   * @param position the marker whose comparable integer position is to be retrieved.
   * @return the integer position that corresponds to the position of this marker.
   */
  int getComparableLocation(JotMarker position);

  /**
   * Removes the inner class from a code block.
   * @param type the JotInnerClass to remove.
   */
  void removeInnerClass(JotInnerClass type);

  /**
   * Adds an inner class with the specified name.  No further checking done, in this case.
   * @param before the operation pivot point.
   * @param after if true, add after the marked position, otherwise add before
   * @param name the name of the class to create
   * @return the JotInnerClass that represents the declaration of the newly created class
   */
  JotInnerClass addInnerClass(JotMarker before, boolean after, String name);

  /**
   * Classes declared directly in this block, the ones addInnerClass creates and removeInnerClass
   * takes away.
   */
  JotClass[] getDeclaredInnerClasses();

  /**
   * Remove the given assignment statement from the code block.  If the block becomes empty of
   * statements, it is also removed.
   * @param assignment the JotAssignment to remove.
   */
  void removeAssignment(JotAssignment assignment);

  /**
   * Add an assignment to the code block at the position given by pos.
   * @param pos the position to use to add new code relative to.
   * @param after true = add after pos, else before.
   * @param lhs the left hand side of the assignment.  May be specified as a fully qualified String
   * or just a field or local (or parameter) variable name.
   * @param rhs the right hand side of the assignment.
   * @return the JotAssignment that represents the inserted assignment statement.
   */
  JotAssignment addAssignment(JotMarker pos, boolean after, String lhs, String rhs);

  /**
   * Returns a JotAssignment array that represents the assignment statements in this block.
   * If no assignments are made, this method returns an empty array.
   * @return list of JotAssignment objects that represents the assignments in this code
   * block.
   */
  JotAssignment[] getAssignments();

  /**
   * Removes a method call from the code block.  If the JotMethodCall is a standalone
   * expression, the enclosing called JotStatement is also removed.
   * @param call the single method call to be removed.
   */
  void removeMethodCall(JotMethodCall call);

  /**
   * Add a method call to the code block at the position given by pos.
   * @param pos the position used to add a new method call.
   * @param after true = add after the given position, otherwise add before
   * @param name the name of the method to call
   * @param param the argument list to pass to the method.  Arguments are separated by a single comma,
   * and may be either fully qualifed or not.
   * @return a JotMethodCall that represents the newly-created method call.
   */
  JotMethodCall addMethodCall(JotMarker pos, boolean after, String name, String param);

  /**
   * Return the first JotMethodCallSource object that matches the name supplied as the parameter.
   * @param methodName the name of the method to call.
   * @return the first JotMethodCall that matches the name supplied.
   */
  JotMethodCall getMethodCall(String methodName);

  /**
   * Return all JotMethodCallSource's that match the name supplied as the parameter.
   * @param methodName the name of the method to call.
   * @return the JotMethodCalls that matches the name supplied.
   */
  JotMethodCall[] getMethodCalls(String methodName);

  /**
   * Return all JotMethodCallSource's this code block.
   * @return the JotMethodCalls in this code block.
   */
  JotMethodCall[] getMethodCalls();

  /**
   * Remove the given local variable declaration.
   * @param local  the local variable declaration to remove.
   */
  void removeVariableDeclaration(JotVariableDeclaration local);

  /**
   * Declare a variable to be in scope at this position.
   * @param pos the position to use to add new variable declarations.
   * @param after true adds after the position given by pos, else before
   * @param type the fully qualified type of the variables.
   * @param name the name of the variable
   * @return JotVariableDeclaration that represents the declared local variable.
   */
  JotVariableDeclaration addVariableDeclaration(JotMarker pos, boolean after, String type,
                                                String name);

  /**
   * Returns a JotVariableDeclaration array representing all local variables in scope at the given
   * mark.
   * @return list of JotVariableDeclaration objects that represent the local variables in scope at
   * the given mark.
   */
  JotVariableDeclaration[] getVariableDeclarations();

  /**
   * Returns a JotVariableDeclaration that represents the local variable with the name passed as an arg.
   * If the variable cannot be found, returns null.
   * @return A JotVariableDeclaration that represents the local variable with the specified name.
   * @param name the name of the variable to find.
   */
  JotVariableDeclaration getVariableDeclaration(String name);

  /**
   * Removes a single statement from the file.  If the statement is part of an invoking
   * statement, that statement is also removed.
   * @param element the JotStatement element to be removed.
   */
  void removeStatement(JotStatement element);

  /**
   * Adds a try block at the indicated position.  The returned JotTry object can then be
   * edited further to add catch and finally clauses.
   * @param pos the position used to add a new statement.
   * @param after if true, add after the mark, else before
   * @param exceptions a list of exception types to catch, may be fully qualified type names
   * or just class names.
   * @param addFinally true to include a finally clause, false otherwise.
   * @return the newly created JotTry statement representing the code created.
   */
  JotTry addTryStatement(JotMarker pos, boolean after, String[] exceptions, boolean addFinally);

  /**
   * Overload taking a single exception type and a block string instead of an exception array and a
   * finally flag.
   */
  JotTry addTryStatement(JotMarker pos, boolean after, String exception, String block);

  /**
   * Adds a for loop at the indicated position.  The returned JotFor object can then be
   * edited further to add initialization blocks and to flesh out a body.
   * @param pos the position used to add a new statement.
   * @param addAfter if true, add after the mark, else before
   * @param comparison the comparison expression used to decide when the loop exists. May be
   *        null if there is no test condition.
   * @return the newly added JotFor object.
   */
  JotFor addForStatement(JotMarker pos, boolean addAfter, String comparison);

  /**
   * Adds a while loop at the indicated position.
   * @param pos the position used to add a new statement.
   * @param addAfter if true, add after the mark, else before
   * @param condition the String expression used as the condition to test for the loop.
   * @return the newly added JotWhile object.
   */
  JotWhile addWhileStatement(JotMarker pos, boolean addAfter, String condition);

  /**
   * Adds a do loop at the indicated position.
   * @param pos the position used to add a new statement.
   * @param addAfter if true, add after the mark, else before
   * @param condition the String expression used as the condition test for the do loop.
   * @return the newly added JotDo object.
   */
  JotDo addDoStatement(JotMarker pos, boolean addAfter, String condition);

  /**
   * Adds an if statement at the indicated position.
   * @param pos the position used to add a new statement.
   * @param addAfter if true, add after the mark, else before
   * @param condition the String expression used as the test condition for the if statement
   * @param addElse true to include the <i>else</i> clause, false otherwise.
   * @return the newly created JotIf statement.
   */
  JotIf addIfStatement(JotMarker pos, boolean addAfter, String condition, boolean addElse);

  /**
   * Overload of the method above without the addElse flag.
   */
  JotIf addIfStatement(JotMarker pos, boolean addAfter, String condition);

  /**
   * Adds a return statement at the indicated position.
   * @param pos the position used to add a new statement.
   * @param addAfter if true, add after the mark, else before
   * @param expression the expression (String) is returned using the return statemenet. Use null or "" for the
   *        return does not return a value. May be fully qualified or just names only.
   * @return the newly created JotReturn statement.
   */
  JotReturn addReturnStatement(JotMarker pos, boolean addAfter, String expression);

  /**
   * Adds a statement at the indicated position.
   * @param pos the position used to add a new statement.
   * @param after if true, add after the mark, else before
   * @param containsBlock true if the string given in statement contains an open curly brace
   * which should start a statement block and end with a closing curly brace.
   * @param statement the string to be embedded into a statement to be used as the source of the
   * statement being added.
   * @return a JotStatement representing the added statement.
   */
  JotStatement addStatement(JotMarker pos, boolean after, boolean containsBlock,
                                  String statement);

  /**
   * Overload of the method above without the containsBlock flag.
   */
  JotStatement addStatement(JotMarker pos, boolean after, String statement);

  /**
   * Returns a JotStatement array representing the statements in this code block.
   * @return JotStatements array that represents the statements in this code block.
   */
  JotStatement[] getStatements();
}
