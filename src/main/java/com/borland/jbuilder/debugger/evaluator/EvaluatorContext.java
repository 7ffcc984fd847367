/*
 * Adapts debugger evaluation to the compiler's IEvaluatorContext interface. Each context stands
 * for one expression text, evaluated lazily in a given thread and stack frame. getLocal,
 * getIndexed, getStatic and getEnclosingThis build child contexts by extending that text. invoke,
 * castTo, getField, box and newInstance go through the helper and return a new context already
 * holding the resulting Variable and display string. Getters evaluate once and parse the cached
 * string; setters write through the helper and mark the cache stale.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.compiler.loader.IEvaluatorContext;
import com.borland.jbuilder.debugger.PrimitiveTreeNode;
import com.borland.jbuilder.debugger.Variable;
import com.sun.jdi.CharValue;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;

public class EvaluatorContext implements IEvaluatorContext {

  /**
   * Does all evaluation, invocation and assignment against the debuggee; the same helper is passed
   * to every child context.
   */
  private IEvaluatorContextHelper helper;
  private ThreadReference thread;
  /**
   * Passed unchanged to each child context and to each evaluation.
   */
  private int frameIndex;
  /**
   * Before evaluation, the base variable the expression is evaluated against; after evaluation,
   * the result.
   */
  private Variable variable;
  /**
   * Empty means the context holds a value directly, so evaluateExpression never calls the helper
   * for it.
   */
  private String expression = "";
  private String expressionValue;
  /**
   * Whether expressionValue and variable reflect the current expression; cleared after a
   * successful assignment so the next read evaluates again.
   */
  private boolean valueEvaluated;
  private String cachedToString;
  /**
   * Whether cachedToString holds the result of calling toString on the value; cleared after a
   * successful assignment.
   */
  private boolean toStringCached;

  /**
   * Compares the display strings of object-valued contexts. A value that is not an object
   * reference yields null, and null matches only null. Any exception gives false, including the
   * ClassCastException for a context of another class.
   */
  public boolean equalTo(IEvaluatorContext ic) {
    try {
      String text = stringIfObject();
      String otherText = ( (EvaluatorContext) ic).stringIfObject();
      if (text == null) {
        return otherText == null;
      }
      else {
        return text.equals(otherText);
      }
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * Assigns the other context's evaluated variable to this context's value; ic must be an
   * EvaluatorContext.
   */
  public void setObjectValue(IEvaluatorContext ic) {
    assignVariable( ( (EvaluatorContext) ic).getVariable());
  }

  /**
   * Each primitive setter has the helper wrap the value as a debuggee variable, then assigns it;
   * assignVariable decides whether the caches are dropped.
   */
  public void setFloatValue(float f) {
    assignVariable(helper.toContextVariable(f, thread));
  }

  public void setDoubleValue(double d) {
    assignVariable(helper.toContextVariable(d, thread));
  }

  public void setByteValue(byte b) {
    assignVariable(helper.toContextVariable(b, thread));
  }

  public void setShortValue(short s) {
    assignVariable(helper.toContextVariable(s, thread));
  }

  public void setIntValue(int i) {
    assignVariable(helper.toContextVariable(i, thread));
  }

  public void setLongValue(long l) {
    assignVariable(helper.toContextVariable(l, thread));
  }

  public void setBooleanValue(boolean z) {
    assignVariable(helper.toContextVariable(z, thread));
  }

  public void setCharValue(char c) {
    assignVariable(helper.toContextVariable(c, thread));
  }

  /**
   * Each getter evaluates once and parses the cached display text; a parse failure or null text
   * gives zero or false. For example "3.5" gives 3.5F and "abc" gives 0.0F.
   */
  public float getFloatValue() {
    try {
      String value = evaluateExpression();
      return (new Float(value)).floatValue();
    }
    catch (Exception ex) {
      return 0.0F;
    }
  }

  public double getDoubleValue() {
    try {
      String value = evaluateExpression();
      return (new Double(value)).doubleValue();
    }
    catch (Exception ex) {
      return 0.0;
    }
  }

  public boolean getBooleanValue() {
    try {
      String value = evaluateExpression();
      // Any text other than "true", in any letter case, reads as false.
      return value.equalsIgnoreCase("true");
    }
    catch (Exception ex) {
      return false;
    }
  }

  public char getCharValue() {
    try {
      String value = evaluateExpression();
      // Empty text makes charAt throw, so the result is 0.
      return value.charAt(0);
    }
    catch (Exception ex) {
      return 0;
    }
  }

  public byte getByteValue() {
    try {
      String value = evaluateExpression();
      // Parsed as an int and then narrowed, so "300" becomes (byte) 44; text outside the int range
      // fails and gives 0.
      int i = (new Integer(value)).intValue();
      return (byte) i;
    }
    catch (Exception ex) {
      return 0;
    }
  }

  public short getShortValue() {
    try {
      String value = evaluateExpression();
      // Narrowed from int, so "70000" becomes (short) 4464.
      int i = (new Integer(value)).intValue();
      return (short) i;
    }
    catch (Exception ex) {
      return 0;
    }
  }

  public int getIntValue() {
    try {
      String value = evaluateExpression();
      return (new Integer(value)).intValue();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  public long getLongValue() {
    try {
      String value = evaluateExpression();
      return (new Long(value)).longValue();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  /**
   * A non-string object is returned as is if it is already a context, otherwise this context is
   * returned. A String or null becomes a new evaluated context holding the helper's string
   * variable, with null shown as "null".
   */
  public IEvaluatorContext box(Object value) {
    if (value != null && !(value instanceof String)) {
      if (value instanceof IEvaluatorContext) {
        return (IEvaluatorContext) value;
      }
      return this;
    }
    IEvaluatorContext result = null;
    String text = (String) value;
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(text, thread),
                                         text == null ? "null" : text.toString());
    result = containerContext;
    return result;
  }

  /**
   * Each primitive box makes a fresh context in the same thread and frame. Its variable comes from
   * the helper and its text is Java's string form, for example 2.0F shows as "2.0". Its expression
   * is empty, so it is never evaluated again.
   */
  public IEvaluatorContext box(float f) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(f, thread),
                                         "" + f);
    return containerContext;
  }

  public IEvaluatorContext box(double d) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(d, thread),
                                         "" + d);
    return containerContext;
  }

  public IEvaluatorContext box(byte b) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(b, thread),
                                         "" + b);
    return containerContext;
  }

  public IEvaluatorContext box(short s) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(s, thread),
                                         "" + s);
    return containerContext;
  }

  public IEvaluatorContext box(int i) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(i, thread),
                                         "" + i);
    return containerContext;
  }

  public IEvaluatorContext box(long l) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(l, thread),
                                         "" + l);
    return containerContext;
  }

  public IEvaluatorContext box(boolean z) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(z, thread),
                                         "" + z);
    return containerContext;
  }

  public IEvaluatorContext box(char c) {
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(helper.toContextVariable(c, thread),
                                         "" + c);
    return containerContext;
  }

  /**
   * Aggregate and array creation are reported to the helper as unsupported and return this context
   * unchanged.
   */
  public IEvaluatorContext newAggregate(String type,
                                        IEvaluatorContext[] args) {
    helper.contextNotSupported();
    return this;
  }

  public IEvaluatorContext newArray(String elementType,
                                    int[] dims) {
    helper.contextNotSupported();
    return this;
  }

  /**
   * The helper creates the object from the constructor signature and argument values, fills the
   * holder with the new variable and returns its display text. Both go into a new evaluated
   * context.
   */
  public IEvaluatorContext newInstance(String type, String signature,
                                       IEvaluatorContext[] args) {

    IEvaluatorContext result = null;
    VariableHolder variable = new VariableHolder();

    String value = helper.createContextNewInstance(type, signature,
                                                   toValueList(args), thread,
                                                   variable);

    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(variable.getVariable(), value);
    result = containerContext;
    return result;
  }

  /**
   * invoke passes false and invokeNonVirtual passes true as the helper's flag; otherwise they are
   * the same. Both call on this context's evaluated variable.
   */
  public IEvaluatorContext invoke(String method, String signature,
                                  IEvaluatorContext[] args) {

    IEvaluatorContext result = null;
    VariableHolder variable = new VariableHolder();

    String value = helper.invokeContextMethod(getVariable(), method, signature,
                                              toValueList(args), false, thread,
                                              variable);
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(variable.getVariable(), value);
    result = containerContext;
    return result;
  }

  public IEvaluatorContext invokeNonVirtual(String type, String method,
                                            String signature,
                                            IEvaluatorContext[] args) {

    IEvaluatorContext result = null;
    VariableHolder variable = new VariableHolder();

    String value = helper.invokeContextMethod(getVariable(), method, signature,
                                              toValueList(args), true, thread,
                                              variable);
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(variable.getVariable(), value);
    result = containerContext;
    return result;
  }

  /**
   * Static calls name the class by type instead of using this context's variable.
   */
  public IEvaluatorContext invokeStatic(String type, String method,
                                        String signature,
                                        IEvaluatorContext[] args) {

    IEvaluatorContext result = null;
    VariableHolder variable = new VariableHolder();

    String value = helper.invokeContextStaticMethod(type, method, signature,
        toValueList(args), thread, variable);
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(variable.getVariable(), value);
    result = containerContext;
    return result;
  }

  /**
   * The cast result comes back in a new context; this context's variable is not replaced.
   */
  public IEvaluatorContext castTo(String type) {

    IEvaluatorContext result = null;
    VariableHolder variable = new VariableHolder();

    String value = helper.contextCastTo(getVariable(), type, variable);
    EvaluatorContext containerContext = new EvaluatorContext(helper,
        frameIndex, thread);
    containerContext.setVariableAndValue(variable.getVariable(), value);
    result = containerContext;
    return result;
  }

  public boolean instanceOf(String type) {
    return helper.contextInstanceOf(getVariable(), type);
  }

  /**
   * Builds an unevaluated context for "Type.this" with no base variable, for example "Outer" gives
   * "Outer.this".
   */
  public IEvaluatorContext getEnclosingThis(String type) {
    String enclExpr = type + ".this";
    IEvaluatorContext result = new EvaluatorContext(helper, frameIndex, thread,
        enclExpr, null);
    return result;
  }

  public int getArrayLength() {
    return helper.getContextArrayLength(getVariable());
  }

  /**
   * Appends the index to the text, for example "arr" and 2 give "arr[2]", and passes the current
   * variable on as the child's base.
   */
  public IEvaluatorContext getIndexed(int index) {
    IEvaluatorContext context = this;
    try {
      Integer idx = new Integer(index);
      String newExpr = expression + "[" + idx.toString() + "]";
      context = new EvaluatorContext(helper, frameIndex, thread, newExpr,
                                     variable);
    }
    catch (Exception ex) {
    }
    return context;
  }

  /**
   * An already evaluated context with no variable gets a single space as child text. A context
   * with text or a variable gets "expr.name", so an empty-text boxed context gives ".name".
   * Otherwise the bare name is used: from a root context, getLocal("x") gives "x", and
   * getLocal("y") on that child gives "x.y".
   */
  public IEvaluatorContext getLocal(String name) {
    IEvaluatorContext context = this;
    try {
      String newExpr = name;
      if (valueEvaluated && variable == null) {
        newExpr = " ";
      }
      else if (!expression.equals("") || variable != null) {
        newExpr = expression + "." + name;
      }
      context = new EvaluatorContext(helper, frameIndex, thread, newExpr,
                                     variable);
    }
    catch (Exception ex) {
    }
    return context;
  }

  /**
   * Unlike getLocal, the field is evaluated at once against this context's evaluated variable; if
   * the helper throws, this context is returned.
   */
  public IEvaluatorContext getField(String type, String field) {
    IEvaluatorContext result = this;
    try {
      VariableHolder variable = new VariableHolder();
      String value = helper.evalContextExpr(getVariable(), type, field,
                                            variable);
      EvaluatorContext containerContext = new EvaluatorContext(helper,
          frameIndex, thread);
      containerContext.setVariableAndValue(variable.getVariable(), value);
      result = containerContext;
    }
    catch (Exception ex) {
    }
    return result;
  }

  /**
   * An empty type gives the bare field name with no base variable; otherwise ("Math", "PI") gives
   * "Math.PI" and keeps this context's variable.
   */
  public IEvaluatorContext getStatic(String type, String field) {
    IEvaluatorContext result = this;
    try {
      String newExpr = field;
      Variable newVar = null;
      if (!type.equals("")) {
        newExpr = type + "." + field;
        newVar = variable;
      }
      result = new EvaluatorContext(helper, frameIndex, thread, newExpr,
                                    newVar);
    }
    catch (Exception ex) {
    }
    return result;
  }

  /**
   * Evaluates first, so the result is the evaluated variable and not the base variable.
   */
  public Variable getVariable() {
    evaluateExpression();
    return variable;
  }

  /**
   * String values are wrapped in double quotes, and char values have their first character
   * formatted by PrimitiveTreeNode.toString. Any other value, or no variable, returns the plain
   * text.
   */
  public String getStrValue() {
    evaluateExpression();
    if (variable != null && variable.getValue() != null) {
      Value value = variable.getValue();
      if (value instanceof StringReference) {
        return '"' + expressionValue + '"';
      }
      else if (value instanceof CharValue) {
        return PrimitiveTreeNode.toString(expressionValue.charAt(0));
      }
    }
    return expressionValue;
  }

  /**
   * Calls toString on the value in the debuggee and caches the text until the next successful
   * assignment.
   */
  public String toString() {
    return invokeToString();
  }

  private String stringIfObject() {
    String text = evaluateExpression();
    if (variable != null && variable.getValue() instanceof ObjectReference) {
      return text;
    }
    else {
      return null;
    }
  }

  /**
   * Marks the context evaluated, so evaluateExpression returns newValue without asking the helper.
   */
  private void setVariableAndValue(Variable newVariable, String newValue) {
    variable = newVariable;
    expressionValue = newValue;
    valueEvaluated = true;
  }

  /**
   * getVariable evaluates the current value before it is changed. The caches are dropped only when
   * the helper reports success, so a failed assignment keeps the old text; a null new variable is
   * ignored.
   */
  private void assignVariable(Variable newVariable) {
    if (newVariable != null &&
        helper.modifyContextExpr(getVariable(), newVariable.getValue())) {
      valueEvaluated = false;
      toStringCached = false;
    }
  }

  /**
   * Collects the JDI values of the arguments in order. If any argument has no variable or a void
   * value, the list is emptied and the loop stops, so (1, a void call, 3) gives an empty list and
   * not [1].
   */
  private ArrayList toValueList(IEvaluatorContext[] args) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < args.length; ++i) {
      IEvaluatorContext ic = args[i];
      Variable variable = ( (EvaluatorContext) ic).getVariable();
      if (variable == null || variable.getValue() instanceof VoidValue) {
        result.clear();
        break;
      }
      else {
        result.add(variable.getValue());
      }
    }
    return result;
  }

  /**
   * The flag is set before the helper call, so an exception leaves the previous cached text in
   * place and the call is not repeated.
   */
  private String invokeToString() {
    if (!toStringCached) {
      toStringCached = true;
      VariableHolder oldVar = new VariableHolder();
      cachedToString = helper.invokeContextMethod(getVariable(), "toString",
          "()Ljava/lang/String;", new ArrayList(), false, thread, oldVar);
    }
    return cachedToString;
  }

  /**
   * Evaluates at most once per invalidation, because the flag is set first. Empty text keeps
   * expressionValue as it is, either the constructor's empty string or a boxed value. Otherwise
   * the helper evaluates the text in this frame against the current variable, and the holder's
   * variable replaces it.
   */
  private String evaluateExpression() {
    if (!valueEvaluated) {
      valueEvaluated = true;
      String newExpr = expression;
      if (!expression.equals("")) {
        VariableHolder oldVar = new VariableHolder();
        expressionValue = helper.evalContextExpr(variable, newExpr, frameIndex,
                                                 thread, oldVar);
        variable = oldVar.getVariable();
      }
    }
    return expressionValue;
  }

  /**
   * Child contexts start unevaluated; the text and base variable are set after the shared
   * initialisation.
   */
  private EvaluatorContext(IEvaluatorContextHelper _helper, int _frameIndex,
                           ThreadReference _thread,
                           String newExpr,
                           Variable newVar) {
    this(_helper, _frameIndex, _thread);
    expression = newExpr;
    variable = newVar;
  }

  /**
   * A root context has no text and no variable, so its reads give the empty string and getVariable
   * gives null.
   */
  public EvaluatorContext(IEvaluatorContextHelper _helper, int _frameIndex,
                          ThreadReference _thread) {
    helper = _helper;
    frameIndex = _frameIndex;
    thread = _thread;
    variable = null;
    expressionValue = "";
    valueEvaluated = false;
    cachedToString = "";
    toStringCached = false;
  }

}
