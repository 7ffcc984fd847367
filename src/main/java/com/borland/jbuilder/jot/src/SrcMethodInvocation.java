/*
 * Models a method call expression. parse() requires the parsed expression to be a call.
 * buildChildren() adds the callee name expression, then one child per argument, and records where
 * the arguments begin and how many there are. The argument editors keep argumentStart and
 * argumentCount in step with children. The name accessors read or rewrite the callee expression to
 * change the object or method part. addNestedMethodCall appends a chained call after a '.'
 * keyword.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Apply;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotParseException;

import java.util.ListIterator;

class SrcMethodInvocation
    extends SrcExpression
    implements JotMethodCall {

  /**
   * The call appended by addNestedMethodCall. It stays null for calls parsed from source.
   */
  SrcMethodInvocation nestedCall;

  SrcExpression nameNode;
  Apply applyNode;
  int argumentStart;
  int argumentCount = 0;
  /**
   * True only on calls created by another invocation's addNestedMethodCall.
   */
  boolean nested;

  // parse the text into an abstract syntax tree using the internal parser...
  protected void parse(JotParser parser) throws JotParseException {

    AST ast = parser.expr();
    if (ast.tag != 5) {
      throw new JotParseException("SrcMethodCall");
    }

    applyNode = (Apply) ast;
  }

  // create the nodes...
  protected void buildChildren() throws JotParseException {

    add(nameNode = SrcFactory.toExpression(this, applyNode.fn));

    // Arguments begin just after the name expression. For foo(a, b), with only the name added so
    // far, argumentStart is 1 and argumentCount is 2.
    argumentStart = children.size();
    argumentCount = applyNode.args.length;

    for (int i = 0; i < argumentCount; ++i) {
      add(SrcFactory.toExpression(this, applyNode.args[i]));
    }
  }

  // set, remove, or create a nested method call...
  public JotMethodCall addNestedMethodCall(String methodName) {

    if (ensureParsed()) {

      scanText();

      // remove the original method...if possible
      if (nestedCall != null) {
        // Drops the earlier appended call. If the element just before it has tag 56 and the text
        // ".", that element is dropped too, so replacing or clearing leaves no stray separator.
        for (ListIterator it = children.listIterator(); it.hasNext(); ) {
          if (it.next() == nestedCall) {
            it.remove();
            if (it.hasPrevious()) {
              SrcSimpleElement element = (SrcSimpleElement) it.previous();
              if (element.tag == 56 &&
                  element.getText().equals(".")) {
                it.remove();
              }
            }
            break;
          }
        }
      }

      nestedCall = null;

      // A null name only clears the call. Otherwise a "." keyword and the new call are appended at
      // the end of children.
      if (methodName != null) {
        children.add(new KeywordNode(this, "."));
        children.add(nestedCall = new SrcMethodInvocation(this, methodName));
        nestedCall.nested = true;
      }

      markModified();
    }

    return nestedCall;
  }

  public JotMethodCall getNestedMethodCall() {

    if (ensureParsed()) {
      // This finds only a call parsed as the qualifier of the name. In a().b(), the name is a
      // variable reference whose expression is a(), and that inner call is returned. nestedCall is
      // not consulted.
      if (nameNode.tag == J_VariableReference) {
        SrcSimpleElement expr = (SrcExpression)
            ((VariableReference) nameNode).getExpression();
        if (expr.tag == J_MethodCall) {
          return (JotMethodCall) expr;
        }
      }
    }

    return null;
  }

  public boolean isNested() {
    // A call added by addNestedMethodCall, or a parsed call qualified by another call.
    return nested || getNestedMethodCall() != null;
  }

  // remove an argument from the call...
  public void removeArgument(JotExpression jotExpression) {

    if (ensureParsed()) {
      scanText();
      // argumentCount is decremented only when removeNode reports that the node was removed.
      if (removeNode((SrcExpression) jotExpression)) {
        --argumentCount;
        markModified();
      }
    }
  }

  // add an argument to the call...
  public JotExpression addArgument(
      JotMarker jotMarker, boolean before, String argumentText) {

    if (ensureParsed()) {

      scanText();

      SrcExpression expr = SrcFactory.parseExpression(this, argumentText);
      // The new expression is placed relative to the marker within the arguments that begin at
      // argumentStart. Whether the list is still empty is passed as well, so the first argument
      // can be placed when no argument exists yet.
      insertNode(
          jotMarker,
          before,
          true,
          (argumentCount == 0),
          argumentStart,
          1,
          expr
      );

      ++argumentCount;
      markModified();
      return expr;
    }

    return null;
  }

  public JotExpression[] getArguments() {

    if (ensureParsed()) {
      // The filter is given 1, the index just past the name expression.
      return (JotExpression[]) new SrcIndexFilterList(this, 1).getArray();
    }

    return new JotExpression[0];
  }

  // set the entire name (including the scope)...
  public void setFullName(String expressionText) {

    if (ensureParsed()) {

      scanText();

      // replace the name expression...
      for (ListIterator it = children.listIterator(); it.hasNext(); ) {
        // Replacing through the iterator keeps the name at its position in children. If nameNode
        // is not found, nothing changes and the node is not marked modified.
        if (it.next() == nameNode) {
          it.remove();
          it.add(nameNode = SrcFactory.parseExpression(this, expressionText));
          markModified();
          return;
        }
      }
    }
  }

  public String getFullName() {

    if (ensureParsed()) {
      return nameNode.getFullName();
    }

    return null;
  }

  // set the object (class or instance) name of the call...
  public void setObjectName(String objectName) {
    // Rebuilds the full name from the current method name. An object "out" with method "println"
    // gives "out.println"; a null object drops the qualifier.
    setFullName(
        (objectName == null) ?
        getMethodName() : (objectName + '.' + getMethodName())
    );
  }

  public String getObjectName() {

    if (ensureParsed()) {
      return nameNode.getObjectName();
    }

    return null;
  }

  // set the name of the method being called...
  public void setMethodName(String identifier) {

    if (ensureParsed()) {

      scanText();

      // The object name is read before the rewrite so the qualifier survives. For example, object
      // "list" and identifier "add" give "list.add".
      String objectName = getObjectName();

      nameNode.setText(
          (objectName != null) ?
          (objectName + '.' + identifier) : identifier
      );
    }
  }

  public String getMethodName() {

    if (ensureParsed()) {
      return nameNode.getMemberName();
    }

    return null;
  }

  public JotMethodCall getMethodCall() {
    return this;
  }

  static final String TYPE_NAME = "SrcMethodCall";

  SrcMethodInvocation(SrcSimpleElement parent, String methodCallText) {
    super(J_MethodCall, parent, methodCallText);
  }

  SrcMethodInvocation(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_MethodCall, parent, chars, ast);
    applyNode = (Apply) ast;
  }
}
