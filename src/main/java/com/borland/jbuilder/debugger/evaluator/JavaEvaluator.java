/*
 * Evaluates Java expressions a user types against a thread suspended in a target VM over JDI, for
 * watches, tooltips, breakpoint conditions and value edits. Simple names, dotted field paths,
 * array indexing and literals are resolved directly through JDI frames, fields and outer-instance
 * links by evaluateInContext, evaluateInFrame and evaluateName. Anything else is compiled into a
 * class, loaded locally and run against an EvaluatorContext that calls back into the public
 * context methods here. Lookups report through shared fields rather than return values:
 * resultVariable holds the Variable behind the latest value, lookupFailed marks a miss, and
 * errorMessage holds a failure recorded by a context callback. Method calls in the target turn off
 * event requests in every connected VM for their duration, and calls that may change state refresh
 * the views and drop the tooltip cache.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.compiler.frontend.JavaCompiler;
import com.borland.compiler.interfaces.ClassGraph;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.loader.ByteArrayClassLoader;
import com.borland.compiler.loader.IExpression;
import com.borland.compiler.storage.ByteArrayStore;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.build.UrlStorage;
import com.borland.jbuilder.debugger.ArrayComponentVariable;
import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.debugger.ErrorValue;
import com.borland.jbuilder.debugger.ExpressionValue;
import com.borland.jbuilder.debugger.FieldVariable;
import com.borland.jbuilder.debugger.PrimitiveTreeNode;
import com.borland.jbuilder.debugger.ReferenceTreeNode;
import com.borland.jbuilder.debugger.SkuErrorTreeNode;
import com.borland.jbuilder.debugger.StackFrameVariable;
import com.borland.jbuilder.debugger.StaticFieldVariable;
import com.borland.jbuilder.debugger.ThisVariable;
import com.borland.jbuilder.debugger.Variable;
import com.borland.jbuilder.debugger.WatchDescriptor;
import com.borland.jbuilder.debugger.WatchReferenceVariable;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.SoftValueHashMap;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class JavaEvaluator
  extends Evaluator
  implements IEvalModifyEvaluator, IEvaluatorContextHelper
{
  /**
   * Failure text recorded by the context callbacks during a compiled evaluation; evaluateCompiled
   * clears it before running the expression and throws it afterwards if set. Several callbacks
   * skip their work once it is non-null.
   */
  private String errorMessage;
  /**
   * One list per VM returned by connectedVirtualMachines, indexed as in that list, holding the
   * requests disableRequests switched off; null when nothing is waiting to be re-enabled.
   */
  private ArrayList disabledRequests[];
  /**
   * Compiled expression classes keyed by expression, declaring type, method and visible locals;
   * see evaluateCompiled.
   */
  private HashMap compiledCache;
  /**
   * modifyMode and tooltipMode only steer which message contextErrorMessage returns, and
   * modifyMode takes precedence.
   */
  private boolean modifyMode;
  /**
   * The Variable produced by the last evaluate call with a holder; canModify, modifyValue and
   * modify accept only this exact instance.
   */
  private Variable modifyVariable;
  private VirtualMachine virtualMachine;
  private boolean tooltipMode;
  /**
   * Key and result of the last tooltip evaluation: evalTooltip reuses tooltipValue and
   * tooltipVariable when expression, class, method and thread name all match, and
   * clearTooltipCache invalidates the entry by nulling tooltipExpr.
   */
  private String tooltipExpr;
  private String tooltipClassName;
  private String tooltipMethodName;
  private String tooltipMethodSignature;
  private String tooltipThreadName;
  private String tooltipValue;
  private Variable tooltipVariable;
  /**
   * While true, refreshViews really refreshes; evaluate and modify set it around their work, so
   * state-changing callbacks made outside them do not refresh.
   */
  private boolean updatingViews;
  private JBProject project;
  private JotPackages jotPackages;
  /**
   * Loaded classes keyed by dotted name, with nested '$' turned into '.', filled lazily by
   * findClassType on first use and emptied by reset().
   */
  private Hashtable classesByName;
  /**
   * Side output of findClassType in inexact mode: the part of the name after the matched class,
   * read by evaluateInFrame.
   */
  private String remainingName;
  /**
   * Set by evaluate(String, ThreadReference) when it returned an error message instead of a value.
   */
  private boolean evalFailed;

  /**
   * Lazily loaded Class used as the lock in compileExpression; being one static Class object, it
   * serializes compilation across all evaluator instances.
   */
  static Class symtabProjClass;
  /**
   * Created on the first compilation and reused by later ones.
   */
  private EvaluatorHelper helper = null;
  /**
   * Package and simple name given to the compiled expression class; evalClassName is their dotted
   * join, set in the constructor and used to load the class.
   */
  private String evalSimpleName;
  private String evalPackageName;
  private String evalClassName;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
   * called inside the synchronized expression in compileExpression.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The Variable behind the most recent value found; each lookup helper replaces it on success,
   * and callers read it afterwards to learn what can be shown or modified.
   */
  private Variable resultVariable;
  /**
   * Set by a lookup helper that found nothing or caught an exception; evaluateName resets it first
   * and tests it between steps.
   */
  private boolean lookupFailed;

  /**
   * Chooses among three resource messages by mode; modifyMode is checked first, so it wins when
   * both flags are set.
   */
  private String contextErrorMessage() {
    if (modifyMode)
      return ResourceMessages.getMessage(10);
    else if (tooltipMode)
      return ResourceMessages.getMessage(9);
    else
      return ResourceMessages.getMessage(6);
  }

  /**
   * Formats a JDI value for display: null and object references go through ReferenceTreeNode,
   * primitives through PrimitiveTreeNode, and a void result becomes the text void.
   */
  private String valueToString(Value value) {
    String text = null;
    if ((value == null) || ((value instanceof ObjectReference))) {
      text = ReferenceTreeNode.toString((ObjectReference) value);
    } else if ((value instanceof PrimitiveValue)) {
      text = PrimitiveTreeNode.toString(value, false);
    } else if ((value instanceof VoidValue)) {
      text = "void";
    }
    return text;
  }

  /**
   * Scans the thread's frames from the top and returns the first whose dotted declaring class name
   * ends with className, storing its index in frameIndex. For className Outer, a frame in
   * pkg.Outer matches, but one in pkg.Outer$Inner (dotted pkg.Outer.Inner) does not. A thread that
   * is not suspended gives null.
   */
  private StackFrame findFrameByClass(String className, ThreadReference thread, ProjectModel frameIndex) {
    try {
      List frames = thread.frames();
      int count = frames.size();
      for (int i = 0;i < count;i++) {
        StackFrame frame = (StackFrame) frames.get(i);
        String name = toDottedName(frame.location().declaringType().name());
        if (name.endsWith(className)) {
          frameIndex.setValue(i);
          return frame;
        }
      }
    } catch (IncompatibleThreadStateException e) {
    }
    return null;
  }

  /**
   * Builds the name of the synthetic field that links an inner-class instance to its enclosing
   * instance.
   */
  private String outerThisFieldName(String className) {
    int dollar = className.indexOf('$');
    // The level is the number of '$' in the name less one, so "A$2" and "A$B" give "this$0" and
    // "A$2$1" or "A$B$C" give "this$1". A name with no '$' also gives "this$0".
    int level = 0;
    while ((dollar = className.indexOf('$', dollar + 1)) != -1) level++;
    return "this$" + level;
  }

  /**
   * Char code 36 is '$', which appears in the JDI names of nested, inner and anonymous classes.
   */
  private boolean isNestedClassName(String className) {
    return className.indexOf(36) != -1;
  }

  /**
   * Converts a JDI binary name to the dotted form used as keys in classesByName, so a.B$C becomes
   * a.B.C; names without '$' are returned unchanged.
   */
  private String toDottedName(String className) {
    return className.indexOf(36) != -1 ? className.replace('$', '.') : className;
  }

  /**
   * With exact set, looks up the whole dotted name. Otherwise it tries successively longer
   * prefixes ending at each '.', and the first prefix naming a loaded class wins: for
   * java.lang.Integer.MAX_VALUE, java and java.lang miss, java.lang.Integer hits, and
   * remainingName becomes MAX_VALUE. A name without a dot, or one whose prefixes all miss, returns
   * null and leaves remainingName unchanged.
   */
  private ReferenceType findClassType(String name, boolean exact) {
    // The map is built only while empty, so classes loaded after the first lookup are seen only
    // after reset() clears it; if two loaded types share a dotted name, the later one in
    // allClasses order replaces the earlier.
    if (classesByName.isEmpty()) {
      List classes = virtualMachine.allClasses();
      int count = classes.size();
      for (int i = 0;i < count;i++) {
        ReferenceType type = (ReferenceType) classes.get(i);
        classesByName.put(toDottedName(type.name()), type);
      }
    }
    ReferenceType type = null;
    if (exact) {
      type = (ReferenceType) classesByName.get(name);
    } else {
      int dot = name.indexOf('.');
      if (dot != -1) do {
        String prefix = name.substring(0, dot);
        type = (ReferenceType) classesByName.get(prefix);
        if (type == null)
          dot = name.indexOf(".", dot + 1);
        else {
          // what follows the class name is kept for the member lookup
          remainingName = name.substring(dot + 1);
          dot = -1;
        }
      } while (dot != -1);
    }
    return type;
  }

  // Looks in the callers' frames as long as they belong to nested classes.
  private Value findLocalInFrames(String name, int frameIndex, ThreadReference thread) {
    try {
      // Starts with the caller of frameIndex and moves toward the bottom of the stack, going past
      // a frame only if that frame's class name contains '$' and it is not the last frame. With 3
      // frames and frameIndex 0, last becomes 2, frame 1 is searched, and frame 2 only if frame 1
      // runs nested-class code.
      int last = thread.frameCount();
      boolean more;
      // The pre-decrement turns frameCount into the index of the bottom frame; if frameIndex is
      // already there, there is no caller and the lookup fails.
      if (frameIndex < --last)
        do {
          StackFrame frame = thread.frame(++frameIndex);
          List variables = frame.visibleVariables();
          int count = variables.size();
          for (int i = 0;i < count;i++) {
            LocalVariable variable = (LocalVariable) variables.get(i);
            if (variable.name().equals(name)) {
              resultVariable = new StackFrameVariable(frame, frameIndex, variable);
              return frame.getValue(variable);
            }
          }
          if (frameIndex < last) {
            String className = frame.location().declaringType().name();
            more = isNestedClassName(className);
          } else {
            more = false;
          }
        }
        while (more);
    } catch (Exception e) {
    }
    // Reached when no searched frame declared the name or a JDI call failed, such as when
    // local-variable information is absent.
    lookupFailed = true;
    return null;
  }

  /**
   * Resolves a single name the way Java scoping would from this frame: this, then visible locals,
   * then fields of this and its enclosing instances, then, for nested classes, the locals of
   * caller frames.
   */
  private Value findVariableInFrame(StackFrame frame, int frameIndex, String name) {
    try {
      if (name.equals("this")) {
        ObjectReference thisObject = frame.thisObject();
        if (thisObject != null) {
          resultVariable = new ThisVariable(frame);
          return thisObject;
        }
      } else {
        // visibleVariables throws when the class lacks local-variable debug information; that is
        // swallowed so the field lookup still runs.
        try {
          List variables = frame.visibleVariables();
          int count = variables.size();
          for (int i = 0;i < count;i++) {
            LocalVariable variable = (LocalVariable) variables.get(i);
            if (variable.name().equals(name)) {
              resultVariable = new StackFrameVariable(frame, frameIndex, variable);
              return frame.getValue(variable);
            }
          }
        } catch (Exception e) {
        }
        ObjectReference thisObject = frame.thisObject();
        if (thisObject != null) {
          Value value = findFieldValue(thisObject, name);
          // findFieldValue reports a miss only through lookupFailed, so the flag is reset before
          // the caller-frame search, which sets it again if that also misses.
          if (!lookupFailed) return value;
          lookupFailed = false;
          if (isNestedClassName(thisObject.type().name())) {
            // Only nested-class code searches callers, which is detected by a '$' in the type name
            // of this.
            return findLocalInFrames(name, frameIndex, frame.thread());
          }
        }
      }
    } catch (Exception e) {
    }
    lookupFailed = true;
    return null;
  }

  /**
   * Matches only static fields among the type's visible fields, which in JDI include inherited
   * ones, and records a StaticFieldVariable so the result can be modified later.
   */
  private Value findStaticField(ReferenceType type, String name) {
    try {
      List fields = type.visibleFields();
      int count = fields.size();
      for (int i = 0;i < count;i++) {
        Field field = (Field) fields.get(i);
        if ((field.isStatic()) && (field.name().equals(name))) {
          resultVariable = new StaticFieldVariable(type, field);
          return type.getValue(field);
        }
      }
    } catch (Exception e) {
    }
    lookupFailed = true;
    return null;
  }

  /**
   * Looks through the object's runtime type, then follows the outer-instance field this$N and
   * searches again recursively. For an instance of A$B, it checks A$B's fields, then reads this$0
   * to reach the A instance and checks A's fields; A has no '$', so the walk stops there. A null
   * outer reference ends in the catch and counts as a miss.
   */
  private Value findFieldValue(ObjectReference reference, String name) {
    try {
      List fields = reference.referenceType().visibleFields();
      int count = fields.size();
      for (int i = 0;i < count;i++) {
        Field field = (Field) fields.get(i);
        if (field.name().equals(name)) {
          if (field.isStatic()) {
            resultVariable = new StaticFieldVariable(reference.referenceType(), field);
          } else {
            resultVariable = new FieldVariable(reference, field);
          }
          return reference.getValue(field);
        }
      }
      String typeName = reference.type().name();
      if (isNestedClassName(typeName)) {
        Field outerField = reference.referenceType().fieldByName(outerThisFieldName(typeName));
        if (outerField != null) {
          reference = (ObjectReference) reference.getValue(outerField);
          return findFieldValue(reference, name);
        }
      }
    } catch (Exception e) {
    }
    lookupFailed = true;
    return null;
  }

  /**
   * Unlike findFieldValue, searches only the given type, which may be a superclass or interface of
   * the object's class, so a field hidden in a subclass is read from the type the expression
   * names. A null type throws inside the try and counts as a miss.
   */
  private Value findFieldInType(ObjectReference reference, ReferenceType type, String name) {
    try {
      List fields = type.visibleFields();
      int count = fields.size();
      for (int i = 0;i < count;i++) {
        Field field = (Field) fields.get(i);
        if (field.name().equals(name)) {
          if (field.isStatic()) {
            resultVariable = new StaticFieldVariable(type, field);
          } else {
            resultVariable = new FieldVariable(reference, field);
          }
          return reference.getValue(field);
        }
      }
    } catch (Exception e) {
    }
    lookupFailed = true;
    return null;
  }

  /**
   * Non-numeric index text throws NumberFormatException and an out-of-range index throws from
   * getValue; both propagate to the caller instead of setting lookupFailed.
   */
  private Value getArrayElement(ArrayReference array, String indexText) throws Exception {
    int index = Integer.parseInt(indexText);
    resultVariable = new ArrayComponentVariable(array, index);
    return array.getValue(index);
  }

  /**
   * Returns the first method that methodsByName gives for the exact name and signature, or null
   * when none matches.
   */
  private Method findMethod(ReferenceType type, String name, String signature)
    throws Exception
  {
    List methods = type.methodsByName(name, signature);
    Method method = null;
    if (methods.size() > 0) {
      method = (Method) methods.get(0);
    }
    return method;
  }

  /**
   * Follows the this$N chain outward from an inner-class instance until it reaches an instance
   * whose JDI type name equals className, which uses '$' for nesting; the starting object itself
   * is not compared. Returns null when the chain ends, when the start is not nested, or when a
   * read fails.
   */
  private ObjectReference findOuterInstance(ObjectReference reference, String className) {
    try {
      if (isNestedClassName(reference.referenceType().name())) {
        Field outerField;
        do {
          ReferenceType type = reference.referenceType();
          String typeName = type.name();
          outerField = reference.referenceType().fieldByName(outerThisFieldName(typeName));
          if (outerField != null) {
            reference = (ObjectReference) reference.getValue(outerField);
            if (reference.referenceType().name().equals(className)) return reference;
          }
        } while (outerField != null);
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * When the value came from a known variable, fields are looked up in the variable's declared
   * type rather than the runtime type, as Java does; arrays, and values with no variable, use the
   * runtime type.
   */
  private ReferenceType resolveStaticType(ObjectReference reference, Variable variable) {
    if ((variable != null) && (!(reference instanceof ArrayReference))) {
      Type type = variable.getType();
      return castToType(reference, type.name());
    }
    return reference.referenceType();
  }

  /**
   * Finds typeName among the runtime type, its superclasses and the interfaces each class in that
   * chain lists, returning the matching type. Returns null when the superclass chain runs out, and
   * also null with lookupFailed set when the runtime type is not a ClassType, because the cast
   * then throws.
   */
  private ReferenceType castToType(ObjectReference reference, String typeName) {
    try {
      ReferenceType type = reference.referenceType();
      if (!type.name().equals(typeName)) {
        ClassType classType = (ClassType) type;
        do {
          List interfaces = classType.interfaces();
          int count = interfaces.size();
          for (int i = 0;i < count;i++) {
            InterfaceType interfaceType = (InterfaceType) interfaces.get(i);
            if (interfaceType.name().equals(typeName)) {
              return interfaceType;
            }
          }
          classType = classType.superclass();
          type = classType;
        } while ((type != null) && (!type.name().equals(typeName)));
      }
      return type;
    } catch (Exception e) {
      lookupFailed = true;
    }
    return null;
  }

  /**
   * A plain name is looked up relative to value, as a static field of type, or in the frame. A
   * dotted or indexed path is split with its delimiters kept as tokens; the first token is
   * resolved the same way, then each '.' name or '[' index ']' step walks from the current result.
   * Returns the display text, or null for a plain miss so evaluateInFrame can try class-qualified
   * forms; a path that breaks after its start, or a failed Outer.this form, throws instead.
   */
  private String evaluateName(String expr, StackFrame frame, int frameIndex, ReferenceType type, Value value)
    throws Exception
  {
    lookupFailed = false;
    Value result = null;
    boolean reportFailure = false;
    if ((expr.indexOf('.') == -1) && (expr.indexOf('[') == -1)) {
      if (value != null) {
        if ((value instanceof ObjectReference)) {
          ObjectReference reference = (ObjectReference) value;
          result = findFieldInType(reference, resolveStaticType(reference, resultVariable), expr);
        } else {
          lookupFailed = true;
        }
      } else if (type != null) result = findStaticField(type, expr); else
        result = findVariableInFrame(frame, frameIndex, expr);
    } else {
      // Tokens for Outer.this.x are Outer, ., this, ., x; for arr[2] they are arr, [, 2, ].
      StringTokenizer tokenizer = new StringTokenizer(expr, ".[]", true);
      if (value != null) result = value; else {
        String token = tokenizer.nextToken().trim();
        if (type != null) {
          result = findStaticField(type, token);
        } else {
          // thisIndex is taken from the whole expression, so the class name before .this may
          // itself contain dots.
          int thisIndex = expr.indexOf(".this");
          if (thisIndex != -1) {
            // Outer.this: look up the frame of the named enclosing class
            reportFailure = true;
            result = null;
            String className = frame.location().declaringType().name();
            if (isNestedClassName(className)) {
              ProjectModel outerFrameIndex = new ProjectModel();
              StackFrame outerFrame = findFrameByClass(expr.substring(0, thisIndex), frame.thread(), outerFrameIndex);
              if (outerFrame != null) {
                // Skips tokens up to and including this, so the lookup below resolves this in the
                // outer frame and the loop then continues with the rest, such as .x.
                do
                  token = tokenizer.nextToken().trim();
                while (!(token.equals("this") || (!tokenizer.hasMoreTokens())));
                result = findVariableInFrame(outerFrame, outerFrameIndex.getValue(), token);
              }
            }
          } else {
            result = findVariableInFrame(frame, frameIndex, token);
          }
        }
      }
      // Each pass consumes one step; a step whose token is the last one, as with a trailing '.' or
      // '[', leaves failed true. For arr.length the pass reads '.', sees length and yields a
      // mirrored int; for obj.f it reads '.', then f, looked up in obj's declared type.
      while (!lookupFailed && (tokenizer.hasMoreTokens()))
        if (result == null) {
          lookupFailed = true;
        } else {
          boolean failed = true;
          String token = tokenizer.nextToken().trim();
          if (tokenizer.hasMoreTokens()) {
            if ((result instanceof ArrayReference)) {
              if (token.equals("[")) {
                String indexText = tokenizer.nextToken().trim();
                result = getArrayElement((ArrayReference) result, indexText);
                // The closing bracket must follow the index or the step fails.
                if ((tokenizer.hasMoreTokens()) && (tokenizer.nextToken().trim().equals("]"))) failed = false;
              } else if ((token.equals(".")) && (tokenizer.nextToken().trim().equals("length"))) {
                result = result.virtualMachine().mirrorOf(((ArrayReference) result).length());
                resultVariable = new DummyVariable("", result);
                failed = false;
              }
            } else if (((result instanceof ObjectReference)) && (token.equals("."))) {
              String fieldName = tokenizer.nextToken().trim();
              ObjectReference reference = (ObjectReference) result;
              result = findFieldInType(reference, resolveStaticType(reference, resultVariable), fieldName);
              failed = lookupFailed;
            }
          }
          // reportFailure follows the last step, so a break in the middle of a path throws at the
          // end, while a miss on the first name alone returns null.
          lookupFailed = failed;
          reportFailure = failed;
        }
    }
    String text = null;
    if (!lookupFailed) text = valueToString(result); else if (reportFailure) throw new Exception(contextErrorMessage());
    return text;
  }

  // Replaces \\uXXXX escapes by the characters they stand for.
  public static String escapeToUnicodeString(String text) {
    char[] source = text.toCharArray();
    // Writes into the same array it reads, which works because each escape shrinks six chars to
    // one and everything else copies one for one, so j never passes i.
    char[] target = source;
    int length = source.length;
    int i = 0;
    int j = 0;
    while (i < length) {
      if (source[i] == '\\') {
        if ((i + 5 < length) && (source[i + 1] == 'u')) {
          try {
            char decoded = (char) Integer.parseInt(new String(source, i + 2, 4), 16);
            target[j++] = decoded;
            i += 6;
            continue;
          } catch (Exception e) {
            for (int k = 0;k < 6;k++) target[j++] = source[i++];
            continue;
          }
        }
        // A backslash that does not start a full escape is copied together with the next char, so
        // a doubled backslash before u is never decoded.
        target[j++] = source[i++];
        if (i < length) target[j++] = source[i++];
        continue;
      }
      target[j++] = source[i++];
    }
    return new String(target, 0, j);
  }

  // True if the expression can be resolved without compiling it.
  private boolean isSimpleExpression(String expr) {
    // Any of these characters means an operator, call or index and sends the text to the compiler;
    // '.' is absent, so dotted names stay simple.
    char[] operators = {'(', '[', '+', '-', '!', '~', '*', '/', '%', '<', '>', '=', '&', '^', '|', '?', ','};
    int count = operators.length;
    for (int i = 0;i < count;i++) {
      int index = expr.indexOf(operators[i]);
      if (index != -1) {
        // A leading sign is allowed only if the whole text parses as a number: -12 and +1.5e3 are
        // simple, -x and -1-2 are not.
        if ((index == 0) && ((operators[i] == '-') || (operators[i] == '+'))) {
          try {
            Double.parseDouble(expr);
            return true;
          } catch (Exception e) {
          }
        }
        return false;
      }
    }
    if (expr.indexOf("super.") != -1) return false;
    if (expr.indexOf(" instanceof ") != -1) return false;
    return true;
  }

  /**
   * Compiles expr against the source of the frame's declaring class at the frame's line, into an
   * in-memory store named storeName, returning null when no source URL can be found.
   */
  private Storage compileExpression(String expr, Location location, String storeName)
    throws Exception
  {
    synchronized (symtabProjClass == null ? (symtabProjClass = loadClass("com.borland.compiler.symtab.Proj")) : symtabProjClass) {
      if (helper == null) helper = new EvaluatorHelper(virtualMachine);
      // The class graph and helper are set up once per evaluator and reused by later compilations.
      if (!helper.initialized()) {
        jotPackages = project.getJotPackages();
        JavaCompiler compiler = new JavaCompiler();
        ClassGraph classGraph = JavaBuildTask.newGraph(helper, compiler);
        helper.init(classGraph, project);
      }
      // The source URL comes from the project's package model first and from the process tracker's
      // translated location second.
      Url url = jotPackages.getUrl(location.declaringType().name(), 2);
      if (url == null) {
        DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(virtualMachine);
        url = tracker.getTranslatedUrl(location);
      }
      if (url != null) {
        UrlStorage urlStorage = new UrlStorage(url);
        ByteArrayStore store = new ByteArrayStore(null, storeName);
        String error = helper.compileExpression(evalPackageName, evalSimpleName, expr, urlStorage, location.lineNumber(), store);
        if (error != null) {
          // Keeps only the text after the first ':' that follows '#': x#12: bad gives " bad". With
          // no ':' there, indexOf yields -1, the +1 makes it 0, and the whole message is kept.
          int hash = error.indexOf('#');
          if (hash != -1) error = error.substring(error.indexOf(':', hash) + 1);
          throw new Exception(error);
        }
        return store;
      }
    }
    return null;
  }

  /**
   * Compiles or reuses a class for expr, loads it with a fresh class loader and runs it through an
   * EvaluatorContext. The context is given this evaluator, whose callbacks record failures in
   * errorMessage instead of throwing; that field is cleared before eval and turned into an
   * exception after it.
   */
  private String evaluateCompiled(String expr, StackFrame frame, int frameIndex, ThreadReference thread)
    throws Exception
  {
    Location location = frame.location();
    Method method = location.method();
    // The key joins the expression, the declaring type name and the method's hash code.
    String methodKey = expr + location.declaringType().name() + method.hashCode();
    // the cache key also depends on the locals visible at this point
    int localsHash = 0;
    int multiplier = 1664525;
    List variables = frame.visibleVariables();
    int count = variables.size();
    for (int i = 0;i < count;i++) {
      LocalVariable variable = (LocalVariable) variables.get(i);
      // XOR makes the hash independent of the order of the locals, and arguments are left out;
      // each term wraps on int overflow.
      if (!variable.isArgument()) localsHash ^= variable.name().hashCode() * multiplier + variable.typeName().hashCode();
    }
    String cacheKey = methodKey + localsHash;
    Storage storage;
    // The cache stays locked through compilation, so two threads asking for the same key compile
    // it only once.
    synchronized (compiledCache) {
      storage = (Storage) compiledCache.get(cacheKey);
      if (storage == null) {
        storage = compileExpression(expr, location, cacheKey);
        if (storage != null) compiledCache.put(cacheKey, storage);
      }
    }
    if (storage != null) {
      // A new loader per run lets the same fixed class name be defined again for different
      // compiled bytes.
      ByteArrayClassLoader classLoader = new ByteArrayClassLoader();
      classLoader.add(evalClassName, storage.read());
      Class evalClass = classLoader.loadClass(evalClassName, true);
      IExpression expression = (IExpression) evalClass.newInstance();
      EvaluatorContext context = new EvaluatorContext(this, frameIndex, thread);
      errorMessage = null;
      context = (EvaluatorContext) expression.eval(context);
      if (errorMessage != null) throw new Exception(errorMessage);
      String strValue = context.getStrValue();
      resultVariable = context.getVariable();
      // When the expression produced no variable, its text is wrapped as an ExpressionValue; a
      // DummyVariable result is relabelled with the expression.
      if (resultVariable == null) resultVariable = new DummyVariable(expr, new ExpressionValue(strValue)); else if ((resultVariable instanceof DummyVariable)) {
        ((DummyVariable) resultVariable).setDescription(expr);
      }
      return strValue;
    }
    throw new Exception(contextErrorMessage());
  }

  /**
   * Resolves expr as a path relative to an existing value, throwing instead of returning null on a
   * miss.
   */
  private String evaluateWithValue(Value value, String expr, StackFrame frame, int frameIndex)
    throws Exception
  {
    String text = evaluateName(expr, frame, frameIndex, null, value);
    if (text == null) throw new Exception(contextErrorMessage());
    return text;
  }

  /**
   * Tries the name in the frame first; on a miss, tries it as a static path through the declaring
   * class, then each enclosing class, then any loaded class named by a prefix. In code of pkg.A$B,
   * count is tried as a static of the runtime class of this, then of pkg.A; pkg.A.count misses in
   * the first pass and is cut to count once the loop reaches pkg.A.
   */
  private String evaluateInFrame(String expr, StackFrame frame, int frameIndex)
    throws Exception
  {
    String text = evaluateName(expr, frame, frameIndex, null, null);
    if ((text == null) && (!expr.equals("this"))) {
      ReferenceType declaringType = frame.location().declaringType();
      String className = declaringType.name();
      String dottedName = toDottedName(className);
      ObjectReference thisObject = frame.thisObject();
      // A static frame has no this, so its class is found by dotted name; otherwise the runtime
      // class of this is used, which may be a subclass of the declaring class.
      ReferenceType type = thisObject == null ? findClassType(dottedName, true) : thisObject.referenceType();
      boolean unqualified = true;
      boolean retry;
      // try the declaring class first, then each enclosing class
      do {
        retry = false;
        if (expr.startsWith(dottedName)) {
          unqualified = false;
          expr = expr.substring(dottedName.length() + 1);
          if (type != null) {
            text = evaluateName(expr, frame, frameIndex, type, null);
          }
        } else {
          if (type != null) {
            text = evaluateName(expr, frame, frameIndex, type, null);
          }
          if (text == null) {
            int dollar = className.lastIndexOf('$');
            if (dollar != -1) {
              retry = true;
              className = className.substring(0, dollar);
              dottedName = toDottedName(className);
              type = findClassType(dottedName, true);
            }
          }
        }
      } while (retry);
      // Only names not already matched against an enclosing class fall back to the global class
      // search.
      if ((text == null) && (unqualified)) {
        type = findClassType(expr, false);
        if (type != null) text = evaluateName(remainingName, frame, frameIndex, type, null);
      }
    }
    if (text == null) throw new Exception(contextErrorMessage());
    return text;
  }

  /**
   * Empty text yields empty; true, false and null come back as typed; char and string literals are
   * checked and echoed; names go to evaluateInFrame; numbers are normalized through Long or
   * Double; whatever the simple test rejects is compiled. resultVariable starts as a DummyVariable
   * echoing the text, which the lookups replace when they find a real variable.
   */
  private String evaluateInContext(String expr, StackFrame frame, int frameIndex, ThreadReference thread)
    throws Exception
  {
    String trimmed = expr.trim();
    String result = trimmed;
    resultVariable = new DummyVariable(trimmed, new ExpressionValue(trimmed));
    if (!trimmed.equals("")) {
      if (isSimpleExpression(trimmed)) {
        if (!trimmed.equals("true") && !trimmed.equals("false") && !trimmed.equals("null")) {
          if (trimmed.charAt(0) == '\'') {
            // parseChar only validates here; a malformed char literal throws, and the result stays
            // the text as typed.
            PrimitiveTreeNode.parseChar(trimmed);
          } else if (trimmed.charAt(0) == '"') {
            String text = ReferenceTreeNode.parseString(trimmed);
            result = "\"" + text + '"';
            try {
              // Mirroring the string in the target gives the literal a real value for later
              // assignment; if mirroring fails, the echo variable stays.
              resultVariable = new DummyVariable(trimmed, thread.virtualMachine().mirrorOf(text));
            } catch (Exception e) {
            }
          } else {
            if (trimmed.indexOf("\\u") != -1) trimmed = escapeToUnicodeString(trimmed);
            if (Character.isJavaIdentifierStart(trimmed.charAt(0))) {
              try {
                result = evaluateInFrame(trimmed, frame, frameIndex);
              } catch (Exception e) {
                // Without a '.' (char code 46), a failed simple name is final; a dotted name may
                // still be valid Java that the direct path does not handle, so it is compiled.
                if (trimmed.indexOf(46) == -1) throw e;
                result = evaluateCompiled(trimmed, frame, frameIndex, thread);
              }
            } else if (!trimmed.startsWith("0x") && !trimmed.startsWith("0X")) {
              // 46, 101 and 69 are the char codes of '.', 'e' and 'E': 42 stays 42 via Long, 1e3
              // becomes 1000.0 via Double, and 0x1F becomes 31 via base 16. Malformed numbers
              // throw NumberFormatException to the caller.
              if (trimmed.indexOf(46) == -1 && trimmed.indexOf(101) == -1 && trimmed.indexOf(69) == -1) {
                result = Long.valueOf(trimmed).toString();
              } else {
                result = Double.valueOf(trimmed).toString();
              }
            } else {
              result = Long.valueOf(trimmed.substring(2), 16).toString();
            }
          }
        }
      } else {
        result = evaluateCompiled(trimmed, frame, frameIndex, thread);
      }
    }
    return result;
  }

  /**
   * Finds the descriptor's thread by name and thread group name, keeping the given thread when it
   * matches, then the topmost frame whose class and method match, and evaluates there; the outcome
   * is left in resultVariable. No matching thread or frame throws the context error message.
   */
  private void evaluateWatchDescriptor(WatchDescriptor descriptor, ThreadReference thread) throws Exception {
    String threadName = descriptor.getThreadName();
    String threadGroupName = descriptor.getThreadGroupName();
    if (!thread.name().equals(threadName) || !thread.threadGroup().name().equals(threadGroupName)) {
      thread = null;
      List threads = virtualMachine.allThreads();
      int count = threads.size();
      for (int i = 0;i < count;i++) {
        ThreadReference candidate = (ThreadReference) threads.get(i);
        if (candidate.name().equals(threadName) && candidate.threadGroup().name().equals(threadGroupName)) {
          thread = candidate;
          break;
        }
      }
    }
    if (thread != null) {
      List frames = thread.frames();
      int count = frames.size();
      StackFrame frame = null;
      int frameIndex = 0;
      String className = descriptor.getClassName();
      String methodName = descriptor.getMethodName();
      String methodSignature = descriptor.getMethodSignature();
      boolean jspDebug = descriptor.getJspDebug();
      for (int i = 0;i < count;i++) {
        StackFrame candidate = (StackFrame) frames.get(i);
        Location location = candidate.location();
        // With jspDebug set the class test is skipped; a null method name accepts any method of
        // the class.
        if (jspDebug || location.declaringType().name().equals(className)) {
          TypeComponent component = location.method();
          if (methodName == null
              || component.name().equals(methodName) && component.signature().equals(methodSignature)) {
            frame = candidate;
            frameIndex = i;
            break;
          }
        }
      }
      if (frame != null) {
        evaluateInContext(descriptor.getExpr(), frame, frameIndex, thread);
        return;
      }
    }
    throw new Exception(contextErrorMessage());
  }

  /**
   * Turns evaluated text into a JDI value of the target type. The literal null yields a null
   * value. A real variable from the lookup supplies its value directly; otherwise quoted text
   * becomes a mirrored string for a reference type and other text is parsed for a primitive type,
   * with errorText thrown when neither works.
   */
  private Value convertLiteral(String text, Type type, String errorText)
    throws Exception
  {
    Value value = null;
    if (!text.equals("null")) if ((resultVariable != null) && (((resultVariable instanceof ValueVariable)) || (!(resultVariable instanceof DummyVariable)))) {
      value = resultVariable.getValue();
    } else {
      if ((type instanceof ReferenceType)) {
        int length = text.length();
        if ((text.charAt(0) == '"') && (text.charAt(length - 1) == '"')) value = type.virtualMachine().mirrorOf(text.substring(1, length - 1));
      } else if ((type instanceof PrimitiveType)) {
        value = PrimitiveTreeNode.toPrimitiveValue(type, text);
      }
      if (value == null) throw new Exception(errorText);
    }
    return value;
  }

  /**
   * evaluate returns an error message as its text, so evalFailed is what tells a message apart
   * from a value.
   */
  private Value evaluateTyped(String expr, ThreadReference thread, Type type, String errorText)
    throws Exception
  {
    String text = evaluate(expr, thread);
    if (evalFailed) throw new Exception(text);
    return convertLiteral(text, type, errorText);
  }

  /**
   * Calls made while a refresh is running find updatingViews false and do nothing; the flag is
   * restored afterwards even if the update throws. The tooltip cache is dropped first because
   * values in the target may have changed.
   */
  private void refreshViews() {
    if (updatingViews) try {
        updatingViews = false;
        clearTooltipCache();
        DebugJavaProcessTracker tracker = DebugJavaProcessTracker.findTracker(virtualMachine);
        if (tracker != null) tracker.forceUpdateViews();
      } finally {
        updatingViews = true;
      }
  }

  /**
   * Strips matching quotes for display; a char literal goes through parseChar so escapes are
   * decoded, falling back to plain stripping if that fails. The text must not be empty.
   */
  private String unquote(String text) {
    char quote = text.charAt(0);
    int length = text.length();
    if (((quote == '"') || (quote == '\'')) && (text.charAt(length - 1) == quote)) {
      if (quote == '\'') try {
          return PrimitiveTreeNode.parseChar(text) + "";
        } catch (Exception e) {
        }
      return text.substring(1, length - 1);
    }
    return text;
  }

  /**
   * Echo values and this cannot be assigned.
   */
  private boolean isModifiable(Variable variable) {
    return (variable != null) && (!(variable instanceof DummyVariable)) && (!(variable instanceof ThisVariable));
  }

  /**
   * Re-enables what disableRequests recorded; a failure on one VM does not stop the others, and
   * the record is then dropped, so a second call does nothing.
   */
  private void enableRequests() {
    if (disabledRequests != null) {
      int count = disabledRequests.length;
      for (int i = 0;i < count;i++) try {
          ArrayList requests = disabledRequests[i];
          int size = requests.size();
          for (int j = 0;j < size;j++) ((EventRequest) requests.get(j)).enable();
        } catch (Exception e) {
        }
      disabledRequests = null;
    }
  }

  /**
   * Turns off every enabled request of these seven kinds on all connected VMs, not only this one,
   * and records them so enableRequests restores exactly those; requests that were already off stay
   * off.
   */
  private void disableRequests() {
    List machines = Bootstrap.virtualMachineManager().connectedVirtualMachines();
    int count = machines.size();
    disabledRequests = new ArrayList[count];
    for (int i = 0;i < count;i++) {
      VirtualMachine machine = (VirtualMachine) machines.get(i);
      try {
        // The list is created before any JDI call, so each slot exists even when that VM then
        // fails.
        disabledRequests[i] = new ArrayList();
        EventRequestManager requestManager = machine.eventRequestManager();
        disableEnabledRequests(requestManager.classPrepareRequests(), i);
        disableEnabledRequests(requestManager.breakpointRequests(), i);
        disableEnabledRequests(requestManager.accessWatchpointRequests(), i);
        disableEnabledRequests(requestManager.modificationWatchpointRequests(), i);
        disableEnabledRequests(requestManager.exceptionRequests(), i);
        disableEnabledRequests(requestManager.methodEntryRequests(), i);
        disableEnabledRequests(requestManager.threadDeathRequests(), i);
      } catch (Exception e) {
      }
    }
  }

  private void disableEnabledRequests(List requests, int machineIndex) {
    int count = requests.size();
    if (count > 0) {
      ArrayList disabled = disabledRequests[machineIndex];
      for (int i = 0;i < count;i++) {
        EventRequest request = (EventRequest) requests.get(i);
        if (request.isEnabled()) {
          request.disable();
          disabled.add(request);
        }
      }
    }
  }

  /**
   * Each of these overloads mirrors a value in the thread's VM as an unnamed DummyVariable for the
   * compiled code; on failure it records errorMessage and returns null.
   */
  public Variable toContextVariable(float value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(double value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(byte value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(short value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(int value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(long value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(boolean value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(char value, ThreadReference thread) {
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  public Variable toContextVariable(String value, ThreadReference thread) {
    // A null string becomes a DummyVariable labelled null with no value, without touching the VM.
    if (value == null) return new DummyVariable("null", null);
    try {
      return new DummyVariable("", thread.virtualMachine().mirrorOf(value));
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return null;
  }

  /**
   * Runs a method or constructor in the target only when the isProEnabled check passes and no
   * error is pending. With no receiver, type must be a ClassType: construct picks newInstance,
   * otherwise a static call. Event requests are off during the call and restored in finally;
   * afterwards the views refresh, the holder receives the result as name(...), and its unquoted
   * display text is returned. Any failure leaves the message in errorMessage and returns empty
   * text.
   */
  private String invokeMethod(ObjectReference reference, ReferenceType type, String methodName, String signature, ArrayList arguments, int options, boolean construct, ThreadReference thread, VariableHolder holder)
  {
    if ((JBuilderInfo.isProEnabled()) && (errorMessage == null)) try {
        Method method = findMethod(type, methodName, signature);
        if (method == null) {
          errorMessage = Strings.format(ResourceMessages.getMessage(3), methodName);
        } else {
          // other event requests stay off while the target VM runs the call
          disableRequests();
          Value result = null;
          if (reference == null) {
            ClassType classType = (ClassType) type;
            if (construct) result = classType.newInstance(thread, method, arguments, options); else result = classType.invokeMethod(thread, method, arguments, options);
          } else {
            result = reference.invokeMethod(thread, method, arguments, options);
          }
          refreshViews();
          holder.setVariable(new ValueVariable(methodName + "(...)", result));
          return unquote(valueToString(result));
        }
      } catch (InvocationException e) {
        errorMessage = e.getMessage();
      } catch (Exception e) {
        errorMessage = e.getMessage();
      } finally {
        enableRequests();
      }
    return "";
  }

  /**
   * Only class types can be constructed, so an unknown class or a non-class type records message 2
   * formatted with the class name.
   */
  public String createContextNewInstance(String className, String signature, ArrayList arguments, ThreadReference thread, VariableHolder holder)
  {
    try {
      String dottedName = toDottedName(className);
      ReferenceType type = findClassType(dottedName, true);
      if ((type != null) && ((type instanceof ClassType))) return invokeMethod(null, type, "<init>", signature, arguments, 0, true, thread, holder);
      errorMessage = Strings.format(ResourceMessages.getMessage(2), className);
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return "";
  }

  public String invokeContextStaticMethod(String className, String methodName, String signature, ArrayList arguments, ThreadReference thread, VariableHolder holder)
  {
    try {
      String dottedName = toDottedName(className);
      ReferenceType type = findClassType(dottedName, true);
      if (type != null) return invokeMethod(null, type, methodName, signature, arguments, 0, false, thread, holder);
      errorMessage = Strings.format(ResourceMessages.getMessage(2), className);
    } catch (Exception e) {
      errorMessage = e.getMessage();
    }
    return "";
  }

  /**
   * toString on a string is answered locally without running code in the target. Otherwise the
   * call goes to the receiver's runtime type, with options 2 when nonVirtual is set and 0
   * otherwise. A null receiver and a primitive receiver record different messages.
   */
  public String invokeContextMethod(Variable variable, String methodName, String signature, ArrayList arguments, boolean nonVirtual, ThreadReference thread, VariableHolder holder)
  {
    ObjectReference reference = null;
    Value value = variable == null ? null : variable.getValue();
    if ((value instanceof ObjectReference)) {
      if ((methodName.equals("toString")) && (arguments.size() == 0) && ((value instanceof StringReference))) {
        holder.setVariable(variable);
        return unquote(ReferenceTreeNode.toString((ObjectReference) value));
      }
      reference = (ObjectReference) value;
      return invokeMethod(reference, reference.referenceType(), methodName, signature, arguments, nonVirtual ? 2 : 0, false, thread, holder);
    }
    if (value == null) errorMessage = ResourceMessages.getMessage(4); else errorMessage = ResourceMessages.getMessage(5);
    return "";
  }

  /**
   * On success the holder gets a CastObjectVariable showing the same value as the found type, and
   * that type's JDI name is returned; a null or primitive value, or a type not in the hierarchy,
   * records a message naming both types.
   */
  public String contextCastTo(Variable variable, String typeName, VariableHolder holder)
  {
    if ((JBuilderInfo.isProEnabled()) && (errorMessage == null) && (variable != null)) try {
        Value value = variable.getValue();
        if ((value instanceof ObjectReference)) {
          ReferenceType type = castToType((ObjectReference) value, typeName);
          if (type != null) {
            holder.setVariable(new CastObjectVariable(value, type));
            return type.name();
          }
        }
        errorMessage = Strings.format(ResourceMessages.getMessage(1), value == null ? "" : value.type().name(), typeName);
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
    return "";
  }

  /**
   * As with Java instanceof, a null value gives false; so do primitives and any failure.
   */
  public boolean contextInstanceOf(Variable variable, String typeName) {
    if ((errorMessage == null) && (variable != null)) try {
        Value value = variable.getValue();
        if ((value instanceof ObjectReference)) return castToType((ObjectReference) value, typeName) != null;
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
    return false;
  }

  public void contextNotSupported() {
    if (errorMessage == null) errorMessage = contextErrorMessage();
  }

  /**
   * Non-array values give 0 without recording an error.
   */
  public int getContextArrayLength(Variable variable) {
    if ((errorMessage == null) && (variable != null)) try {
        Value value = variable.getValue();
        if ((value instanceof ArrayReference)) return ((ArrayReference) value).length();
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
    return 0;
  }

  /**
   * Assignment callback: only real, non-this variables are set; setValue returns null on success
   * or an error text, which is kept. When the isProEnabled check fails, the skuErrorMessage text
   * is recorded instead.
   */
  public boolean modifyContextExpr(Variable variable, Value value) {
    if (JBuilderInfo.isProEnabled()) {
      if (errorMessage == null) try {
          if (isModifiable(variable)) {
            String error = variable.setValue(value);
            if (error == null) {
              refreshViews();
              return true;
            }
            errorMessage = error;
          }
        } catch (Exception e) {
          errorMessage = e.getMessage();
        }
    } else errorMessage = SkuErrorTreeNode.skuErrorMessage(1);
    return false;
  }

  /**
   * Reads fieldName from the object as seen through className: first as a superclass or interface
   * view of the object, else from the enclosing instance of that class, as in Outer.this.field.
   * lookupFailed is reset because findFieldInType only sets it on a miss.
   */
  public String evalContextExpr(Variable variable, String className, String fieldName, VariableHolder holder)
  {
    if (errorMessage == null) try {
        Value value;
        if ((variable == null) || (variable.getValue() == null)) {
          value = null;
        } else {
          value = variable.getValue();
        }
        if ((value instanceof ObjectReference)) {
          lookupFailed = false;
          ObjectReference reference = (ObjectReference) value;
          ReferenceType type = castToType(reference, className);
          if (type == null) {
            reference = findOuterInstance(reference, className);
            if (reference != null) type = reference.referenceType();
          }
          if (type != null) {
            Value fieldValue = findFieldInType(reference, type, fieldName);
            if (!lookupFailed) {
              holder.setVariable(resultVariable);
              return unquote(valueToString(fieldValue));
            }
          }
        }
        errorMessage = Strings.format(ResourceMessages.getMessage(0), fieldName);
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
    return "";
  }

  /**
   * Seeding resultVariable with variable lets the first field step use that variable's declared
   * type. The holder is updated only when a new variable was found, so the caller's own variable
   * is not handed back.
   */
  public String evalContextExpr(Variable variable, String expr, int frameIndex, ThreadReference thread, VariableHolder holder)
  {
    if (errorMessage == null) try {
        resultVariable = variable;
        StackFrame frame = thread.frame(frameIndex);
        String text = variable == null ? evaluateInFrame(expr, frame, frameIndex) : evaluateWithValue(variable.getValue(), expr, frame, frameIndex);
        if ((resultVariable != null) && (resultVariable != variable)) holder.setVariable(resultVariable);
        return unquote(text);
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
    return "";
  }

  /**
   * Identity comparison: only the variable from the latest evaluate call is editable.
   */
  public boolean canModify(Variable variable) {
    if (variable == modifyVariable) return isModifiable(modifyVariable);
    return false;
  }

  public String modifyValue(Variable variable) {
    String text = null;
    if ((variable == modifyVariable) && (modifyVariable != null)) text = valueToString(modifyVariable.getValue());
    return text == null ? "" : text;
  }

  /**
   * Evaluates the new value text in modify mode and converts it to the variable's type before
   * setting it. Returns setValue's result, or a message: the default one for empty text or a
   * different variable, or the one thrown during evaluation or conversion.
   */
  public String modify(String expr, ThreadReference thread, Variable variable)
  {
    String message = ResourceMessages.getMessage(10);
    if (variable == modifyVariable) {
      String trimmed = expr.trim();
      if (!trimmed.equals("")) {
        clearTooltipCache();
        try {
          modifyMode = true;
          // updatingViews is set so callbacks that change state during the evaluation refresh the
          // views; both flags are cleared in finally.
          updatingViews = true;
          Value value = evaluateTyped(trimmed, thread, modifyVariable.getType(), message);
          return modifyVariable.setValue(value);
        } catch (Exception e) {
          message = e.getMessage();
        } finally {
          modifyMode = false;
          updatingViews = false;
        }
      }
    }
    return message;
  }

  /**
   * The holder receives the result only when its value is an object or primitive, so null values
   * and other kinds are not passed on. Every call, even one that found nothing, replaces
   * modifyVariable.
   */
  public String evaluate(String expr, ThreadReference thread, VariableHolder holder)
  {
    String text = "";
    try {
      updatingViews = true;
      text = evaluate(expr, thread);
    } finally {
      updatingViews = false;
    }
    if ((resultVariable != null) && (holder != null)) {
      Value value = resultVariable.getValue();
      if (((value instanceof ObjectReference)) || ((value instanceof PrimitiveValue))) holder.setVariable(resultVariable);
    }
    modifyVariable = resultVariable;
    return text;
  }

  public void clearTooltipCache() {
    tooltipExpr = null;
    tooltipVariable = null;
  }

  /**
   * Forces findClassType to rebuild its map on next use.
   */
  public void reset() {
    classesByName.clear();
    modifyVariable = null;
    clearTooltipCache();
  }

  /**
   * Returns the cached text when expression, class, method and thread name all match the last
   * call; a comparison that throws, such as a null method name against a cached one, just forces
   * re-evaluation. Otherwise it picks a frame and evaluates, caching even a failed result as empty
   * text. resultVariable is cleared at the end so the tooltip's result is not reused by later
   * calls.
   */
  public String evalTooltip(String expr, String className, String methodName, String methodSignature, ThreadReference thread, boolean anyClass, VariableHolder holder)
  {
    tooltipMode = true;
    String text = "";
    boolean evaluateAgain = true;
    try {
      if ((expr.equals(tooltipExpr)) && (className.equals(tooltipClassName)) && (((methodName == null) && (tooltipMethodName == null)) || ((methodName.equals(tooltipMethodName)) && (methodSignature.equals(tooltipMethodSignature)))) && (thread.name().equals(tooltipThreadName))) {
        text = tooltipValue;
        evaluateAgain = false;
      }
    } catch (Exception e) {
    }
    if (evaluateAgain) {
      try {
        List frames = thread.frames();
        int count = frames.size();
        StackFrame frame = null;
        int frameIndex = 0;
        // The first frame of the class is the fallback, and a frame that also matches method name
        // and signature wins; with a null method name the first class frame wins at once. With
        // anyClass set, every frame passes the class test, and when none matches the top frame is
        // used.
        for (int i = 0;i < count;i++) {
          StackFrame candidate = (StackFrame) frames.get(i);
          Location location = candidate.location();
          if (anyClass || location.declaringType().name().equals(className)) {
            if (frame == null) {
              frame = candidate;
              frameIndex = i;
            }
            TypeComponent component = location.method();
            if ((methodName == null) || ((component.name().equals(methodName)) && (component.signature().equals(methodSignature)))) {
              frame = candidate;
              frameIndex = i;
              break;
            }
          }
        }
        if (frame == null) {
          frame = (StackFrame) frames.get(0);
          frameIndex = 0;
        }
        text = evaluateInContext(expr, frame, frameIndex, thread);
      } catch (Exception e) {
      }
      tooltipExpr = expr;
      tooltipClassName = className;
      tooltipMethodName = methodName;
      tooltipMethodSignature = methodSignature;
      tooltipThreadName = (thread == null ? null : thread.name());
      tooltipValue = text;
      tooltipVariable = resultVariable;
    }
    // Only object results are handed to the holder.
    if ((tooltipVariable != null) && ((tooltipVariable.getValue() instanceof ObjectReference))) holder.setVariable(tooltipVariable);
    resultVariable = null;
    return text;
  }

  /**
   * Evaluates in the top frame; any error, or any text other than true in any letter case, gives
   * false.
   */
  public boolean evalCondition(String expr, ThreadReference thread) {
    tooltipMode = true;
    boolean result = false;
    try {
      String text = evaluateInContext(expr, thread.frame(0), 0, thread);
      result = text.equalsIgnoreCase("true");
    } catch (Exception e) {
    }
    resultVariable = null;
    return result;
  }

  /**
   * Empty text throws with an empty message; otherwise the empty string serves as the conversion
   * error text.
   */
  public Value evaluate(String expr, ThreadReference thread, Type type)
    throws Exception
  {
    String trimmed = expr.trim();
    if (!trimmed.equals("")) return evaluateTyped(trimmed, thread, type, "");
    throw new Exception("");
  }

  /**
   * Symbol watches evaluate in the top frame; other watches find their own thread and frame. A
   * reference watch of an object is wrapped in a WatchReferenceVariable, and a missing result or
   * an exception becomes a DummyVariable carrying an ErrorValue; with a null thread, message 7 is
   * used.
   */
  public Variable evaluate(WatchDescriptor descriptor, ThreadReference thread) {
    // Clearing tooltipMode makes contextErrorMessage give the non-tooltip message unless
    // modifyMode is set.
    tooltipMode = false;
    Variable variable;
    try {
      if (descriptor.isSymbolWatch()) evaluateInContext(descriptor.getExpr(), thread.frame(0), 0, thread); else evaluateWatchDescriptor(descriptor, thread);
      if (resultVariable != null) {
        variable = resultVariable;
        resultVariable = null;
        if (descriptor.isReferenceWatch()) {
          Value value = variable.getValue();
          if ((value instanceof ObjectReference)) variable = new WatchReferenceVariable((ObjectReference) value);
        }
      } else {
        ErrorValue errorValue = new ErrorValue(contextErrorMessage());
        variable = new DummyVariable(descriptor.getExprEx(), errorValue);
      }
    } catch (Exception e) {
      String message = thread != null ? e.getMessage() : ResourceMessages.getMessage(7);
      ErrorValue errorValue = new ErrorValue(message);
      variable = new DummyVariable(descriptor.getExprEx(), errorValue);
    }
    return variable;
  }

  /**
   * Always evaluates in the top frame of the thread. On failure, resultVariable is cleared and the
   * message is returned as text with evalFailed set; a null thread, which fails at frame(0), gets
   * the mode's context message instead.
   */
  public String evaluate(String expr, ThreadReference thread) {
    tooltipMode = true;
    String text;
    try {
      evalFailed = false;
      text = evaluateInContext(expr, thread.frame(0), 0, thread);
    } catch (Exception e) {
      evalFailed = true;
      resultVariable = null;
      text = thread != null ? e.getMessage() : contextErrorMessage();
    }
    return text;
  }

  /**
   * Starts in tooltip mode; jotPackages stays null until the first compilation loads it from the
   * project.
   */
  public JavaEvaluator(JBProject project, VirtualMachine virtualMachine) {
    tooltipMode = true;
    evalPackageName = "com.borland.compiler.loader";
    evalSimpleName = "temporaryEvalClass";
    classesByName = new Hashtable();

    compiledCache = new SoftValueHashMap();

    evalClassName = evalPackageName + '.' + evalSimpleName;

    this.project = project;
    this.virtualMachine = virtualMachine;
    jotPackages = null;
  }
}
