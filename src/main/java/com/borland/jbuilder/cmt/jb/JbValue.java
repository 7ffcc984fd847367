package com.borland.jbuilder.cmt.jb;

import com.borland.compiler.frontend.Constants;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotAssignment;
import com.borland.jbuilder.jot.JotBinaryExpression;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotInitializer;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotNew;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotSubscript;
import com.borland.jbuilder.jot.JotTags;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotTypeop;
import com.borland.jbuilder.jot.JotVariable;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.Strings;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public class JbValue implements Constants, CmtValue {
  CmtSubcomponent subcomponent;
  JotExpression expression;
  CmtMethodSource methodSource;
  CmtComponentSource componentSource;
  static long counter = 0;
  static final String arrayTypeName = "JbValueArray";
  static final String opTypeName = "JbValueOp";
  boolean resolved = false;
  static final String valueTypeName = "JbValue";

  static Class evaluateCallClass(JotMethodCall call, CmtComponentSource componentSource) {
    // Only a Class result is kept; any other return value, or a failed call, gives null.
    Object o = invokeCall(call, componentSource, false, null);
    return (o instanceof Class) ? (Class)o : null;
  }

  /**
   * Invoke a method call.
   *
   * @param call the expression to be evaluated
   * @param componentSource container of info about the active component
   * @param silent true will not generate any error messages
   * @param callReturnType the expected type of the result; usually null
   * @return the result of the method call, or null
   */
  static Object invokeCall(JotMethodCall call, CmtComponentSource componentSource, boolean silent, String callReturnType) {
    Object result = null;
    Object comp = null;
    Object obj = null;
    Class cls = null, clsObj = null;

    try {
      String methodName = call.getObjectName();
      // For a nested call such as "a.b().c()" only the leading name before the first dot is used
      // to find the receiver.
      if (call.isNested() && methodName != null) {
        int n = methodName.indexOf('.');
        if (n > 0) {
          methodName = methodName.substring(0, n);
        }
      }
      CmtSubcomponent sub = componentSource.getSubcomponent(methodName);

      // When the name is not a subcomponent, it is tried as a class name so static calls like
      // "Color.decode(..)" can run.
      if (sub == null) { // could be a class
        boolean dotClass = (methodName != null && methodName.endsWith(".class"));
        if (dotClass) {
          // Strips the six characters of ".class" so "Foo.class" looks up "Foo".
          methodName = methodName.substring(0, methodName.length() - 6);
        }
        // Without a receiver name, or if no class matches, the call falls back to the component's
        // default subcomponent, then to its first subcomponent.
        JotClass clazz = methodName == null ? null : ((JbComponent)componentSource).getClass(methodName, 1);
        if (clazz == null) { // not a class; just use the first sub
          sub = componentSource.getSubcomponent(null);
          if (sub == null && componentSource.getSubcomponents().length > 0) {
            sub = componentSource.getSubcomponents()[0];
          }
        } else { // the class is real
          clsObj = resolveClass(componentSource, clazz.getName());
          cls = clsObj;
          if (clsObj != null && dotClass) {
            // For "Foo.class.method()" the receiver is the Class object itself, so methods are
            // looked up on java.lang.Class while clsObj still holds Foo.
            cls = clsObj.getClass();
          }
        }
      }
      JbMethodCall m = new JbMethodCall(null, sub, call, componentSource);
      if (sub != null) {
        result = m.invoke(sub.getLiveInstance(), silent);
      } else {
        try {
          m.getReflectionMethod(cls);
          // A static method is invoked on the class; otherwise the Class object itself serves as
          // the receiver.
          if (clsObj != null && m.isStatic(clsObj)) {
            result = m.invokeStatic(clsObj, silent);
          } else {
            result = m.invoke(clsObj, silent);
          }
        }
        catch (Exception ex) {}
      }
    } catch(Throwable ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Invoke a method call.
   *
   * @param call the expression to be evaluated
   * @param componentSource container of info about the active component
   * @param silent true will not generate any error messages
   * @return the result of the method call, or null
   */
  static Object invokeCallDefault(JotMethodCall call, CmtComponentSource componentSource, boolean silent) {
    return invokeCall(call, componentSource, silent, null);
  }

  /**
   * Create an array of objects, using any initializer.
   *
   * @param initializer will be null on 'new Object[n]'
   * @param dimensions the array dimensions; can be null if initializer is not
   * @param elementClass the element class
   * @param typeString type of expression that came in here
   * @param componentSource reference for all the components
   * @return the new array, or null
   */
  static Object createArray(JotInitializer initializer, int[] dimensions, Class elementClass, String typeString, CmtComponentSource componentSource) {
    try {
      // Could be "new Object[5][4]{ {}, {} }"
      JotExpression[] inits = initializer == null ? null : initializer.getValues();
      Object array;
      int n;

      // See if there's anything of interest
      if (inits == null && (dimensions == null || dimensions.length == 0)) {
        return null;
      }

      // Check the dimensionality of the array
      n = inits == null ? dimensions.length : computeArrayDims(inits, null, 0);

      // When there is an initializer, fill in dimensions[] with new values
      if (inits != null) {
        // computeArrayDims is called twice: first only to learn the depth, then to fill an array
        // of exactly that size with the lengths found along the first element at each level.
        dimensions = new int[n];
        // For "{ {1,2,3}, {4,5,6} }" this fills dimensions with {2, 3}; the lengths come from the
        // first sub-initializer only, so every row is assumed to be as long as the first.
        n = computeArrayDims(inits, dimensions, 0);
      }

      if (n == 1) { // single-dimensional array
        array = Array.newInstance(elementClass, dimensions[0]);
        // A primitive array with no initializer is left at Java's default values; only object
        // arrays without an initializer get one new instance per slot from the no-argument
        // constructor.
        if (inits != null || !elementClass.isPrimitive()) {
          for (int i = 0; i < dimensions[0]; ++i) {
            // Each initializer element is evaluated against typeString, the element type name, not
            // the array type.
            Array.set(array, i, inits == null ? (elementClass == null ? null : elementClass.newInstance()) : getValue(inits[i], typeString, componentSource));
          }
        }
      }
      else { // multi-dimensional array
        // Array.newInstance with an int[] builds every level at once, so fillArray only has to
        // walk the levels and set the leaf values.
        array = Array.newInstance(elementClass, dimensions); // new array

        // For the multi-dimensional case, we iterate on each dimension,
        // sending each result to fillArray() for the next dimension.
        if (inits != null || !elementClass.isPrimitive()) {
          fillArray(array, inits, dimensions, 0, typeString, componentSource, elementClass);
        }
      }

      return array; // done
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Given a JotNew, create the resulting array instance. This method is
   * needed in order to support arrays whose dimensions are evaluatable at
   * runtime, which cannot be fully handled by a simple 'new
   * String[expression]'.
   *
   * @param jotNew the expression to be evaluated
   * @param componentSource container of info about the active component
   */
  static Object createNewArray(JotNew jotNew, CmtComponentSource componentSource) {
    if (!jotNew.isArray()) {
      return null;
    }

    // Gather up element class
    JotType jotType = jotNew.getType();
    JotClass jotClass = null;
    Class elementClass = null;

    // Assume that each operand is a constant expression.
    Object dimensions = null;
    int n;
    JotExpression[] jotExpressions = jotNew.getArguments();
    int[] spec = new int[jotExpressions.length];

    // Each dimension may be any expression, but it must be
    // dereferenceable; an undereferenceable dimension counts as 0.
    for (int i = 0; i < jotExpressions.length; ++i) {
      // A dimension is evaluated as an int; if it cannot be resolved it becomes 0, so "new
      // String[n]" with an unknown n gives an empty array rather than failing.
      Integer len = (Integer)getValue(jotExpressions[i], "int", componentSource);

      spec[i] = len == null ? 0 : len.intValue();
    }

    // Consult JotType for element's name
    String classType = null;

    jotClass = jotType.getJotClass();
    if (jotClass == null) {
      classType = jotType.getName();
    } else {
      classType = jotClass.getType().getName();
    }

    // The name may still carry the brackets ("Object[]" rather than
    // "Object"); strip them off.
    n = classType.indexOf("[");
    // A name such as "Object[]" is cut to "Object"; an index of 0 is not cut, since a name cannot
    // start with '['.
    if (n > 0) {
      classType = classType.substring(0, n);
    }

    // Use the component's packages as our context for loading the element class
    try { 
      // The element class is loaded through the component's packages so that project classes
      // resolve as well as library ones; if loading fails, elementClass stays null and createArray
      // returns null.
      elementClass = ((JbComponent)componentSource).components.getPackages().loadClass(JotNames.typeToDotSignature(classType));
    } catch(Throwable ex) {
      ex.printStackTrace();
    }

    // Create the array instance, padding it out with the right types
    return createArray(null, spec, elementClass, classType, componentSource);
  }

  /**
   * Determine the array dimensionality, given an array of
   * initializer-expressions.
   *
   * An array is N dimensions if its first element is itself an array
   * with N-1 dimensions.
   *
   * @param array a set of expressions making up elements in an array
   * @param dimensions if non-null, will be filled in with each
   *        dimension's length
   * @param level used for tracking how many dimensions we've scanned
   * @return how many dimensions this array has
   */
  static int computeArrayDims(JotMarker[] array, int[] dimensions, int level) {
    if (dimensions != null) {
      // A caller sizes dimensions from an earlier count, so level never goes past its last index
      // here.
      dimensions[level] = array.length;
    }
    ++level; // new array dimension found

    // Depth is found by following only the first element; an empty level or a non-initializer
    // first element ends the count, so "{}" has one dimension.
    return (array.length > 0 && array[0] instanceof JotInitializer) ? computeArrayDims(((JotInitializer)array[0]).getValues(), dimensions, level) : level;
  }

  /**
   * Fill an incoming or just-created multi-dimensional array with the
   * intitializers found in the inits array. For each element that is itself
   * an array, make a recursive call.
   *
   * @param array the array object being filled
   * @param inits the syntactical elements making up this array; may be null
   * @param dimensions the number of elements in each dimension of the array
   * @param d the current dimension
   * @param typeString the type of object we're filling into this array
   * @param componentSource container of info about the active component
   * @param elementClass the element class
   */
  static void fillArray(Object array, JotMarker[] inits, int[] dimensions, int d, String typeString,
                        CmtComponentSource componentSource, Class elementClass) {
    try {
      // Inner levels are walked using the lengths in dimensions; only the last level sets values.
      if (d + 1 < dimensions.length) { // more dimensions to handle
        for (int i = 0; i < dimensions[d]; ++i) {
          Object result = Array.get(array, i); // what's at this index
          // With no initializer the null is passed down so the last level makes default instances
          // instead of evaluating expressions.
          fillArray(result, inits == null ? null : ((JotInitializer)inits[i]).getValues(), dimensions, d + 1, typeString, componentSource, elementClass);
        }
      } else { // last dimension
        // The leaf loop is bounded by the initializer length, which may differ from the allocated
        // dimension if rows have uneven lengths.
        for (int i = 0; i < inits.length; ++i) {
          Array.set(array, i, inits == null ? (elementClass == null ? null : elementClass.newInstance()) : getValue((JotExpression)inits[i], typeString, componentSource));
        }
      }
    } catch (Exception e) {}
  }

  /**
   * Just return the String value of the expression.
   * @return the String text of the expression
   */
  public String toString() {
    return getText();
  }

  /**
   * Return true if any of the expressions evaluates to null.
   * @param jotExpressions the expressions to evaluate
   * @param componentSource container of info about the active component
   * @param methodSource the method being evaluated in; can be null
   * @return true if one of the values is null
   */
  private static boolean hasNullValue(JotExpression[] jotExpressions, CmtComponentSource componentSource, CmtMethodSource methodSource) {
    boolean hasNullValue = false;
    Object[] objects = new Object[jotExpressions.length];

    // Assume that each operand is a constant expression.
    for (int i = 0; i < jotExpressions.length; ++i) {
      String typeString = typeNameOf(jotExpressions[i], componentSource);
      Object o = getValue(jotExpressions[i], typeString, componentSource, methodSource);
      if (o == null) { // ImageIcon can't accept a null
        hasNullValue = true;
        break;
      }
    }
    return hasNullValue;
  }

  /**
   * Return the name of the type of the expression. Resolve the type if
   * subclassed.
   *
   * @param expression JotExpression
   * @return String the name of the type
   */
  private static String typeNameOf(JotExpression expression, CmtComponentSource componentSource) {
    JotType jotType = null;
    JotClass jotClass = null;
    int tag = ((JotTags)expression).getTag();
    // A cast expression takes its type from the cast, so "(char[])x" names "char[]" without
    // evaluating x.
    if (tag == 524331) { // CAST to ((char[])expr)
      jotType = ((JotTypeop)expression).getType();
      return jotType.getName();
    } else if (expression.isConstant()) {
      // Constants are typed by their spelling: quote means String, apostrophe means char, and
      // numbers are told apart by suffix or by a decimal point.
      String text = expression.getText().trim();
      // This assumes constant text is never empty after trimming.
      char firstChar = text.charAt(0);
      switch (firstChar) {
        case '"': // "hello"
          return text.getClass().getName();
        case '\'': // 'a'
          return char.class.getName();
        case '+':
        case '-':
        default:
          if (Character.isDigit(firstChar) || firstChar == '+' || firstChar == '-') {
            // Suffix checks run before the decimal-point check so "5.0f" is float and "3L" is
            // long; "5" is int and "5.0" is double.
            if (text.endsWith("l") || text.endsWith("L")) { // 3L
              return long.class.getName();
            } else if (text.endsWith("f") || text.endsWith("F")) { // 5.0f
              return float.class.getName();
            } else if (text.endsWith("d") || text.endsWith("D")) { // 5.0d
              return double.class.getName();
            } else if (text.indexOf(".") < 0) { // 5
              return int.class.getName();
            } else { // 5.0
              return double.class.getName();
            }
          } else if (text.equals("true") || text.equals("false")) { // true
            return boolean.class.getName();
          } else if (text.equals("null")) { // null
            // Both null and an unrecognised bare word give null, which callers treat as "no known
            // type" and then accept any formal type.
            return null;
          } else { // "red"
            return null;
          }
      }
    } else if (tag == 524314) { // {...} single dimensioned array
      jotType = ((JotInitializer)expression).getType();
    } else if (tag == 524320) { // method call
      // The type of a method call is found only when the call itself returns a Class object; it is
      // the name of that class.
      Class clazz = evaluateCallClass((JotMethodCall)expression, componentSource);
      return clazz == null ? null : clazz.getName();
    } else {
      if (tag == 524321 || tag == 524322) { // new ImageIcon(), new String[3]
        jotType = expression.getNew().getType();
      } else if (tag == 524333 || tag == 524335) { // Constants.String, foo, this.foo
        jotType = expression.getVariable().getType();
      } else { // catch all
        if (expression.getValue() != null) {
          jotClass = expression.getValue().getType();
        }
      }
    }
    // A type found from new, variable or initializer is turned into its class to get a qualified
    // name.
    if (jotClass == null && jotType != null) {
      jotClass = jotType.getJotClass();
    }
    return jotClass != null ? jotClass.getName() : null;
  }

  /**
   * Return true if the targetType class can be assigned from the valueType,
   * or one of its fields (in fact or constant).
   *
   * @param targetType the type of the parameter being passed
   * @param valueType the actual class of the expression's evaluated value
   * @param expressionText the text of the expression being passed in
   * @return true if there's a correspondence of some sort
   */
  private static boolean canAssignFromField(Class targetType, Class valueType, String expressionText) {
    // Check if one object can be assigned from another class. If so, no
    // need to consider constant fields.
    if (targetType.isAssignableFrom(valueType)) {
      return true;
    } else { // Go through constant fields of valueType
      // Otherwise a value can still fit if the expression text names one of valueType's public
      // fields whose type fits the target, e.g. "SwingConstants.CENTER" for an int parameter.
      Field[] ff = valueType.getFields(); // public fields
      for (int j = 0; j < ff.length; ++j) {
        // The match is by substring in the expression text, so a field name that appears inside a
        // longer name also counts.
        if ((expressionText.indexOf(JotNames.getShortClassName(ff[j].getName())) >= 0 ||
             expressionText.indexOf(ff[j].getName()) >= 0) &&
            (targetType.isAssignableFrom(ff[j].getType()))) {
          return true; // we use this constant
        }
      }
    }
    return false;
  }

  /**
   * Applies a binary operation op to an object pair lhs, rhs and returns the
   * result. Note Since primitive types such as int are used, null values are
   * acceptable and will be inferred as 0 by the identifier resolution. For
   * String types, if either are null, we return the non-null.
   * @param lhs Object left-hand side
   * @param rhs Object right-hand side
   * @param op int the binary operator
   * @param classType String a primitive type (ie. "int", "float", etc.)
   * @return the resulting object after the binary operation
   */
  private static Object applyBinaryOp(Object lhs, Object rhs, int op, String classType) {
    // Two nulls give null except for boolean, where the comparison below still runs and "null ==
    // null" gives true.
    if (lhs == null && rhs == null && !classType.equals("boolean")) {
      return null;
    }

    // Only concatenation is defined for strings; a null side is dropped, so null + "a" gives "a".
    if (classType.equals("java.lang.String")) { // Strings are OK
      switch (op) {
        case 44: // +
          return lhs == null ? rhs.toString() :
                              (rhs == null ? lhs.toString() :
                              (lhs.toString() + rhs.toString()));
        default:
          return null;
      }
    } else if (classType.equals("int")) {
      try {
        int intResult = 0;
        // A null operand of a numeric type is treated as 0, so "x + 1" with x unresolved gives 1.
        int llhs = lhs == null ? 0 : ((Number)lhs).intValue();
        int rrhs = rhs == null ? 0 : ((Number)rhs).intValue();

        switch (op) {
          case 44: // +
            intResult = llhs + rrhs;
            break;
          case 45: // -
            intResult = llhs - rrhs;
            break;
          case 46: // *
            intResult = llhs * rrhs;
            break;
          case 47: // /
            // Division and remainder by zero give null instead of throwing ArithmeticException, so
            // the caller sees an unevaluable expression.
            if (rrhs == 0) {
              return null; // so as to not break
            }
            intResult = llhs / rrhs;
            break;
          case 48: // %
            if (rrhs == 0) {
              return null;
            }
            intResult = llhs % rrhs;
            break;
          case 41: // <<
            // Java masks int shift counts to 5 bits, so 1 << 33 gives 2.
            intResult = llhs << rrhs;
            break;
          case 42: // >>
            intResult = llhs >> rrhs;
            break;
          case 43: // >>>
            intResult = llhs >>> rrhs;
            break;
          case 36: // <=
            return new Boolean(llhs <= rrhs);
          case 37: // >=
            return new Boolean(llhs >= rrhs);
          case 34: // <
            return new Boolean(llhs < rrhs);
          case 35: // >
            return new Boolean(llhs > rrhs);
          case 32: // ==
            return new Boolean(llhs == rrhs);
          case 33: // !=
            return new Boolean(llhs != rrhs);
          case 38: // |
            intResult = llhs | rrhs;
            break;
          case 40: // &
            intResult = llhs & rrhs;
            break;
          case 39: // ^
            intResult = llhs ^ rrhs;
            break;
          default: // Add operators as needed; also see String
            return null;
        }

        // Overflow wraps as in Java: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
        return new Integer(intResult);
      } catch (Exception ex) {
        return null;
      }
    } else if (classType.equals("long")) {
      try {
        long longResult = 0;
        long llhs = lhs == null ? 0L : ((Number)lhs).longValue();
        long rrhs = rhs == null ? 0L : ((Number)rhs).longValue();

        switch (op) {
          case 44: // +
            longResult = llhs + rrhs;
            break;
          case 45: // -
            longResult = llhs - rrhs;
            break;
          case 46: // *
            longResult = llhs * rrhs;
            break;
          case 47: // /
            if (rrhs == 0) {
              return null; // so as to not break
            }
            longResult = llhs / rrhs;
            break;
          case 48: // %
            if (rrhs == 0) {
              return null;
            }
            longResult = llhs % rrhs;
            break;
          case 41: // <<
            // The shift count is cast to int; Java masks long shifts to 6 bits, so 1L << 65 gives
            // 2.
            longResult = llhs << (int)rrhs;
            break;
          case 42: // >>
            longResult = llhs >> (int)rrhs;
            break;
          case 43: // >>>
            longResult = llhs >>> (int)rrhs;
            break;
          case 36: // <=
            return new Boolean(llhs <= rrhs);
          case 37: // >=
            return new Boolean(llhs >= rrhs);
          case 34: // <
            return new Boolean(llhs < rrhs);
          case 35: // >
            return new Boolean(llhs > rrhs);
          case 32: // ==
            return new Boolean(llhs == rrhs);
          case 33: // !=
            return new Boolean(llhs != rrhs);
          case 38: // |
            longResult = llhs | rrhs;
            break;
          case 40: // &
            longResult = llhs & rrhs;
            break;
          case 39: // ^
            longResult = llhs ^ rrhs;
            break;
          default: // Add operators as needed; also see String
            return null;
        }

        return new Long(longResult);
      } catch (Exception ex) {
        return null;
      }
    } else if (classType.equals("double")) {
      try {
        double doubleResult = 0;
        double llhs = lhs == null ? 0.0 : ((Number)lhs).doubleValue();
        double rrhs = rhs == null ? 0.0 : ((Number)rhs).doubleValue();

        switch (op) {
          case 44: // +
            doubleResult = llhs + rrhs;
            break;
          case 45: // -
            doubleResult = llhs - rrhs;
            break;
          case 46: // *
            doubleResult = llhs * rrhs;
            break;
          case 47: // /
            // A zero divisor gives null here too, not Infinity or NaN as Java double division
            // would.
            if (rrhs == 0) {
              return null; // so as to not break
            }
            doubleResult = llhs / rrhs;
            break;
          case 48: // %
            if (rrhs == 0) {
              return null;
            }
            doubleResult = llhs % rrhs;
            break;
          case 36: // <=
            return new Boolean(llhs <= rrhs);
          case 37: // >=
            return new Boolean(llhs >= rrhs);
          case 34: // <
            return new Boolean(llhs < rrhs);
          case 35: // >
            return new Boolean(llhs > rrhs);
          case 32: // ==
            return new Boolean(llhs == rrhs);
          case 33: // !=
            return new Boolean(llhs != rrhs);
          default: // Add operators as needed; also see String
            return null;
        }

        return new Double(doubleResult);
      } catch (Exception ex) {
        return null;
      }
    } else if (classType.equals("float")) {
      try {
        float floatResult = 0;
        float llhs = lhs == null ? (float)0.0 : ((Number)lhs).floatValue();
        float rrhs = rhs == null ? (float)0.0 : ((Number)rhs).floatValue();

        switch (op) {
          case 44: // +
            floatResult = llhs + rrhs;
            break;
          case 45: // -
            floatResult = llhs - rrhs;
            break;
          case 46: // *
            floatResult = llhs * rrhs;
            break;
          case 47: // /
            // As for double, a zero divisor gives null instead of Infinity or NaN.
            if (rrhs == 0) {
              return null; // so as to not break
            }
            floatResult = llhs / rrhs;
            break;
          case 48: // %
            if (rrhs == 0) {
              return null;
            }
            floatResult = llhs % rrhs;
            break;
          case 36: // <=
            return new Boolean(llhs <= rrhs);
          case 37: // >=
            return new Boolean(llhs >= rrhs);
          case 34: // <
            return new Boolean(llhs < rrhs);
          case 35: // >
            return new Boolean(llhs > rrhs);
          case 32: // ==
            return new Boolean(llhs == rrhs);
          case 33: // !=
            return new Boolean(llhs != rrhs);
          default: // Add operators as needed; also see String
            return null;
        }

        return new Float(floatResult);
      } catch (Exception ex) {
        return null;
      }
    } else if (classType.equals("byte")) {
      try {
        byte byteResult = 0;
        byte llhs = lhs == null ? (byte)0 : ((Number)lhs).byteValue();
        byte rrhs = rhs == null ? (byte)0 : ((Number)rhs).byteValue();

        switch (op) {
          case 44: // +
            // Byte arithmetic is done in int and cast back, so 127 + 1 wraps to -128.
            byteResult = (byte)(llhs + rrhs);
            break;
          case 45: // -
            byteResult = (byte)(llhs - rrhs);
            break;
          case 46: // *
            byteResult = (byte)(llhs * rrhs);
            break;
          case 47: // /
            if (rrhs == 0) {
              return null; // so as to not break
            }
            byteResult = (byte)(llhs / rrhs);
            break;
          case 48: // %
            if (rrhs == 0) {
              return null;
            }
            byteResult = (byte)(llhs % rrhs);
            break;
          case 41: // <<
            byteResult = (byte)(llhs << rrhs);
            break;
          case 42: // >>
            byteResult = (byte)(llhs >> rrhs);
            break;
          case 43: // >>>
            byteResult = (byte)(llhs >>> rrhs);
            break;
          case 36: // <=
            return new Boolean(llhs <= rrhs);
          case 37: // >=
            return new Boolean(llhs >= rrhs);
          case 34: // <
            return new Boolean(llhs < rrhs);
          case 35: // >
            return new Boolean(llhs > rrhs);
          case 32: // ==
            return new Boolean(llhs == rrhs);
          case 33: // !=
            return new Boolean(llhs != rrhs);
          case 38: // |
            byteResult = (byte)(llhs | rrhs);
            break;
          case 40: // &
            byteResult = (byte)(llhs & rrhs);
            break;
          case 39: // ^
            byteResult = (byte)(llhs ^ rrhs);
            break;
          default: // Add operators as needed; also see String
            return null;
        }

        return new Byte(byteResult);
      } catch (Exception ex) {
        return null;
      }
    } else if (classType.equals("short")) {
      try {
        short shortResult = 0;
        short llhs = lhs == null ? (short)0 : ((Number)lhs).shortValue();
        short rrhs = rhs == null ? (short)0 : ((Number)rhs).shortValue();

        switch (op) {
          case 44: // +
            // Short arithmetic wraps the same way: 32767 + 1 gives -32768.
            shortResult = (short)(llhs + rrhs);
            break;
          case 45: // -
            shortResult = (short)(llhs - rrhs);
            break;
          case 46: // *
            shortResult = (short)(llhs * rrhs);
            break;
          case 47: // /
            if (rrhs == 0) {
              return null; // so as to not break
            }
            shortResult = (short)(llhs / rrhs);
            break;
          case 48: // %
            if (rrhs == 0) {
              return null;
            }
            shortResult = (short)(llhs % rrhs);
            break;
          case 41: // <<
            shortResult = (short)(llhs << rrhs);
            break;
          case 42: // >>
            shortResult = (short)(llhs >> rrhs);
            break;
          case 43: // >>>
            shortResult = (short)(llhs >>> rrhs);
            break;
          case 36: // <=
            return new Boolean(llhs <= rrhs);
          case 37: // >=
            return new Boolean(llhs >= rrhs);
          case 34: // <
            return new Boolean(llhs < rrhs);
          case 35: // >
            return new Boolean(llhs > rrhs);
          case 32: // ==
            return new Boolean(llhs == rrhs);
          case 33: // !=
            return new Boolean(llhs != rrhs);
          case 38: // |
            shortResult = (short)(llhs | rrhs);
            break;
          case 40: // &
            shortResult = (short)(llhs & rrhs);
            break;
          case 39: // ^
            shortResult = (short)(llhs ^ rrhs);
            break;
          default: // Add operators as needed; also see String
            return null;
        }

        return new Short(shortResult);
      } catch (Exception ex) {
        return null;
      }
    } else if (classType.equals("boolean")) {
      try {
        boolean booleanResult = false;
        Object cls = null;

        // For two numbers the arithmetic follows the left operand's wrapper type, and the right
        // side is converted to it; Integer 3 < Double 3.5 compares as ints, 3 < 3.
        if ((lhs instanceof Number) && (rhs instanceof Number)) {
          if (lhs instanceof Byte) {
            cls = new Byte(((Number)rhs).byteValue());
            return applyBinaryOp(lhs, cls, op, "byte");
          } else if (lhs instanceof Double) {
            cls = new Double(((Number)rhs).doubleValue());
            return applyBinaryOp(lhs, cls, op, "double");
          } else if (lhs instanceof Float) {
            cls = new Float(((Number)rhs).floatValue());
            return applyBinaryOp(lhs, cls, op, "float");
          } else if (lhs instanceof Integer) {
            cls = new Integer(((Number)rhs).intValue());
            return applyBinaryOp(lhs, cls, op, "int");
          } else if (lhs instanceof Long) {
            cls = new Long(((Number)rhs).longValue());
            return applyBinaryOp(lhs, cls, op, "long");
          } else if (lhs instanceof Short) {
            cls = new Short(((Number)rhs).shortValue());
            return applyBinaryOp(lhs, cls, op, "short");
          }
        }

        // Both && and || are done on already evaluated operands, so no short-circuit applies here.
        if (lhs instanceof Boolean && rhs instanceof Boolean) {
          boolean bLhs = ((Boolean)lhs).booleanValue();
          boolean bRhs = ((Boolean)rhs).booleanValue();

          switch (op) {
            case 32: // ==
              return new Boolean(bLhs == bRhs);
            case 33: // !=
              return new Boolean(bLhs != bRhs);
            case 38: // |
              return new Boolean(bLhs | bRhs);
            case 40: // &
              return new Boolean(bLhs & bRhs);
            case 39: // ^
              return new Boolean(bLhs ^ bRhs);
            case 30: // ||
              booleanResult = bLhs || bRhs;
              return new Boolean(booleanResult);
            case 31: // &&
              booleanResult = bLhs && bRhs;
              return new Boolean(booleanResult);
            default: // Add operators as needed
              return null;
          }
        }

        // Anything else is compared by reference, so two equal strings that are different objects
        // are not ==.
        switch (op) {
          case 32: // ==
            return new Boolean(lhs == rhs);
          case 33: // !=
            return new Boolean(lhs != rhs);
          default: // Add operators as needed
            return null;
        }
      } catch (Exception ex) {
        return null;
      }
    }

    return null; // nothing OK here
  }

  /**
   * Find a field by name in a class or, failing that, in its interfaces.
   * @param jotClass the class to search
   * @param variableName the name of the field
   * @return the field, or null if there's none
   */
  private static JotField findField(JotClass jotClass, String variableName) {
    JotField field = jotClass.getField(variableName);
    // Interfaces are searched depth-first in declaration order, and the first match wins, so a
    // constant declared in an interface is found from an implementing class.
    if (field == null) {
      // Check interfaces
      JotType interfaces[] = jotClass.getInterfaces();
      for (int i = 0; i < interfaces.length; ++i) {
        JotClass interfaceClass = interfaces[i].getJotClass();
        if (interfaceClass != null) {
          field = findField(interfaceClass, variableName);  // recursive
          if (field != null) {
            break;
          }
        }
      }
    }
    return field;
  }

  /**
   * Given an incoming string, attempt to load a class of that name. The name
   * we are passing in to resolveClass will be something like
   * "MyClass.class", and we want to transform this to a Class instance.
   *
   * @param text to load
   * @param componentSource being a JbComponent
   * @return null on no class; the Class object otherwise
   */
  private static Class resolveClassLiteral(String text, JbComponent componentSource) {
    // Attempt to load class from text
    if (text == null || !text.endsWith(".class")) {
      return null;
    }
    // The text is known to end in ".class" here, so cutting six characters leaves the class name.
    String objectName = text.substring(0, text.length()-6);
    JotClass jc = objectName == null ? null : componentSource.getClass(objectName, 1);

    return jc == null ? null : resolveClass(componentSource, jc.getName());
  }

  /**
   * Create an instance of the class named className by calling a public
   * constructor whose parameters fit the arguments. Note This code
   * generates the text for detailed descriptions in the case of error.
   * @param componentSource reference for all the components
   * @param className the name of the class to instantiate
   * @param arguments the constructor arguments
   * @param typeString the expected type, used for a proxy class; can be null
   * @param methodSource the method being evaluated in; can be null
   * @param messageSource The text of the marker being parsed
   * @return the new object, or null
   */
  public static synchronized Object getConstructorValue(CmtComponentSource componentSource,
      String className, JotExpression[] arguments, String typeString,
      CmtMethodSource methodSource, String messageSource) {
    // See if there's an appropriate constructor available
    Class constructorClass;
    String errorMessage = null;
    Throwable throwable = null;
    Object result = null;
    String[] argumentTypeNames = new String[arguments.length];

    // Argument types are worked out once, before any constructor is tried.
    for (int i = 0; i < arguments.length; ++i) {
      argumentTypeNames[i] = typeNameOf(arguments[i], componentSource);
    }

    try {
      // Attempt to find this class literally
      constructorClass = resolveClass(componentSource, className);

      // An abstract or unloadable class is replaced by the proxy class for the expected type,
      // unless the proxy is the same class.
      if (constructorClass == null ||
          Modifier.isAbstract(constructorClass.getModifiers())) {
        // Not loadable or is abstract; go to this class name
        String proxyClassName = JbComponent.getProxyClassName(typeString);
        
        if (!proxyClassName.equals(className)) {
          constructorClass = resolveClass(componentSource, proxyClassName);
        }
      }

      if (constructorClass == null) {
        return null;
      }

      Constructor[] constructors = constructorClass.getConstructors();
      Constructor aConstructor;

      for (int i = 0; i < constructors.length; ++i) {
        aConstructor = constructors[i];
        // getConstructors returns only public ones; this check does not change that.
        if (Modifier.isPublic(aConstructor.getModifiers())) {
          Class[] formals = aConstructor.getParameterTypes();

          // Constructors are matched by argument count first, and the first one whose arguments
          // all fit is used; order among overloads is whatever reflection returns.
          if (formals.length == arguments.length) { // same number of arguments
            // Calculate argument values
            Object[] values = new Object[formals.length];
            boolean success = true;

            for (int j = 0; j < formals.length; ++j) {
              String valueType;
              String cmt = formals[j].getName(); // which type to use
              Class actualArg = null;

              // An argument with no known type, such as null or a bare word, is accepted for any
              // formal and evaluated with the formal's type name.
              if (argumentTypeNames[j] != null) { // named something
                // Amend cmt if argument not assignable
                actualArg = resolveClass(componentSource, argumentTypeNames[j]);
                if (canAssignFromField(formals[j], actualArg, arguments[j].getText())) {
                  // use named type since we know we'll need it
                  cmt = argumentTypeNames[j];
                } else { // incompatible, try another
                  success = false;
                  break;
                }
              }

              values[j] = getValue(arguments[j], cmt, componentSource, methodSource);
            }

            if (success) { // good enough; call constructor
              try {
                result = aConstructor.newInstance(values);
                return result;
              } catch (InvocationTargetException ite) {
                errorMessage = ite.getTargetException().toString() + " " + messageSource;
                throwable = ite;
              } catch (Exception ex) {
                errorMessage = ex.toString() + " " + messageSource;
                  throwable = ex;
              }
            }
          }
        }
      }
    }
    catch (NoClassDefFoundError ex) {
      errorMessage = ex.toString() + " " + messageSource;
      throwable = ex;
    } 
    catch (Exception ex) {
      errorMessage = ex.toString() + " " + messageSource;
      throwable = ex;
    }
    // If no constructor fit and none threw, a generic message naming the source text is reported.
    if (errorMessage == null) {
      errorMessage = Strings.format(ResourceStrings.getString(8), messageSource);
    }
    // Every path that does not return a new object reaches here, so a failed construction always
    // produces one designer message.
    DesignerViewer.addDesignerMessage(errorMessage, throwable);
    return null;
  }

  /**
   * Value is either a new Object, primitive type, primitive wrapper, or String.
   * @param expression the expression to resolve
   * @param typeString the expected type; if the value is an initializer, the
   *   type of the array
   * @param componentSource container of info about the active component
   * @param methodSource the method being evaluated in; can be null
   * @return a new object or primitive wrapper
   */
  public static synchronized Object getValue(JotExpression expression, String typeString, CmtComponentSource componentSource, CmtMethodSource methodSource) {
    // Before anything else, check for null winners (no-brainer)
    if (expression.isNull()) {
      return null;
    }

    // This object can have various types
    Object result = null;
    int tag = ((JotTags)expression).getTag();

    if (tag == 524321 || tag == 524322) { // new Foo(...), new Foo[...]
      JotNew jotNew = expression.getNew();
      if (tag == 524322) { // Object[] x = new Object[6][4];
        return createNewArray(jotNew, componentSource);
      }

      JotExpression[] jotExpressions = jotNew.getArguments();
      String className = jotNew.getType().getName(); // get constructor's pedigree

      // ImageIcon is not created with a null value. If any of the
      // arguments is null, simply return null
      if (className.startsWith("ImageIcon")) {
        if (hasNullValue(jotExpressions, componentSource, methodSource)) {
          return null;
        }
      }

      result = getConstructorValue(componentSource, className, jotExpressions, typeString, methodSource, expression.getText());
      return result;
    } else if (tag == 524333 || tag == 524335) { // variable reference
      String text = expression.getText();

      // Check for variables with dots.
      CmtSubcomponent reference = null;
      if (methodSource != null) {
        // If there are dots, we'll pick up the outer class, which we don't want
        // Note: Local variables should never have dots
        if (text.indexOf('.') < 0) { // check for local variable
          reference = methodSource.getLocalVar(text);
        }
      }

      // Lookup order matters: local variable, then subcomponent, then component object, then class
      // literal, then a field's value.
      if (reference == null) { // check for direct reference
        reference = componentSource.getSubcomponent(text);
      }

      if (reference != null) { // Check for a properties reference
        return reference.getLiveInstance();
      }

      // Check for a component object and return it
      Object component = ((JbComponent)componentSource).getHelperValue(text);

      if (component != null) { // yup, it's a live java bean
        return component;
      }

      // Check for a "Foo.class" literal (check has been done already)
      Class fooClass = resolveClassLiteral(text, (JbComponent)componentSource);
      if (fooClass != null) { // life is good
        return fooClass;
      }

      // Check for a real variable and return its static value
      JotType jotType = ((JotVariable)expression).getType();
      JotClass jotClass = null;

      // See if this is a constant type object that can be computed
      if (jotType != null) {
        jotClass = jotType.getJotClass();
      } else { // okay, it's from another file, or null type
        jotClass = componentSource.getType(); // use file type as default

        if (tag == 524335) {
          // Make another assumption, that we have a full object name.
          // From here, we can recompute the Jot and check it.
          jotClass = ((JotSourceFile)componentSource.getFile()).getPackageManager().getClass((JotSourceFile)componentSource.getFile(), ((JotVariable)expression).getObjectName(), 1);
        }
      }

      if (jotClass != null) {
        JotField jotField = findField(jotClass, ((JotVariable)expression).getName());

        if (jotField != null) {
          int modifiers = jotField.getModifiers();

          if (Modifier.isStatic(modifiers)) {
            // If this is a constant, return its value
            result = jotField.getValue(null).get();

            // A field with no constant value, such as Color.orange, has its value in the loaded class
            if (result == null) {
              try {
                result = resolveClass(componentSource, jotField.getDeclaringClass().getName()).getField(jotField.getName()).get(null);
              } catch (Exception ex) {}
            }

            if (result == null) {
              DesignerViewer.addDesignerMessage(Strings.format(ResourceStrings.getString(10),
                  new String[] {expression.getText()}), null);
            } else {
              ((JbComponent)componentSource).putHelperValue(text, result);
            }

            return result;
          } else if (jotField instanceof JotVariableDeclaration) {
            // Non-static field: resolve its value by finding the declaration.
            JotExpression exp = ((JotVariableDeclaration)jotField).getInitializer();
            String subType = jotField.getType().getName();
            if (exp != null) {
              return getValue(exp, subType, componentSource, methodSource);
            } else { // assign default primitive values
              if (subType.equals("int")) {
                return new Integer(0);
              } else if (subType.equals("boolean")) {
                return new Boolean(false);
              } else if (subType.equals("char")) {
                return new Character((char)0);
              } else if (subType.equals("byte")) {
                return new Byte((byte)0);
              } else if (subType.equals("short")) {
                return new Short((short)0);
              } else if (subType.equals("long")) {
                return new Long(0);
              } else if (subType.equals("float")) {
                return new Float(0.0);
              } else if (subType.equals("double")) {
                return new Double(0.0);
              }
            }
          }
        }
      }
    } else if (tag == 524291) { // binary expression
      // Both sides are evaluated with the caller's expected type, and that type also picks the
      // arithmetic; for "a < b" the caller is expected to pass "boolean".
      return applyBinaryOp(getValue(((JotBinaryExpression)expression).getLHS(), typeString, componentSource, methodSource),
          getValue(((JotBinaryExpression)expression).getRHS(), typeString, componentSource, methodSource),
          ((JotBinaryExpression)expression).getOperatorType(), typeString);
    } else if (tag == 524290) { // assignment; use the right-hand side
      return getValue(((JotAssignment)expression).getRHS(), typeString, componentSource, methodSource);
    } else if (tag == 524326) { // array subscript
      Object array = getValue(((JotSubscript)expression).getArray(), typeString, componentSource, methodSource);
      // The index is always evaluated as an int, whatever type the caller expects, because array
      // positions are ints.
      Object indexValue = getValue(((JotSubscript)expression).getIndex(), "int", componentSource, methodSource);
      int index = indexValue instanceof Integer ? ((Integer)indexValue).intValue() : -1;
      // Only an index from zero up to below the array length is read; anything else falls through
      // to the designer message below and returns null.
      if (array != null && array.getClass().isArray() && index >= 0 && Array.getLength(array) > index) {
        return Array.get(array, index);
      }
      DesignerViewer.addDesignerMessage(Strings.format(ResourceStrings.getString(9), new String[] {expression.getText()}), null);
      return null;
    } else if (tag == 524320) { // method call
      return invokeCall((JotMethodCall)expression, componentSource, true, typeString);
    } else if (expression.isConstant()) {
      String text = expression.getText();
      JotExpression optExpression = expression.getOperation();
      // A constant that carries an operation, such as a sign, is evaluated first and its text
      // replaces the constant's.
      if (optExpression != null && optExpression instanceof JotExpression) {
        Object o = getValue(optExpression, typeString, componentSource, methodSource);
        if (o != null) {
          text = o.toString();
        }
      }
      // A leading quote makes the text a string whatever type was asked for; the text is unescaped
      // from source form.
      if (typeString.equals("String") || typeString.equals("java.lang.String") ||
          text.charAt(0) == '\"') {
        result = FastStringBuffer.sourceToText(text).toString();
      } else if (typeString.equals("int") || typeString.equals("java.lang.Integer")) {
        try {
          result = new Integer(text);
        } catch (NumberFormatException nfe) {
          // An int target may be given a char literal, e.g. 'A' gives 65.
          if (text.charAt(0) == '\'') { // it is a character
            result = new Integer(FastStringBuffer.charFromString(text.substring(1)));
          }
        }
      } else if (typeString.equals("boolean") ||
                 typeString.equals("java.lang.Boolean")) {
        result = new Boolean(text); // text will be true/false
      } else if (typeString.equals("char") || typeString.equals("java.lang.Character")) {
        // A char literal is read from the text after its opening quote.
        result = new Character(FastStringBuffer.charFromString(text.substring(1)));
      } else if (typeString.equals("byte") || typeString.equals("java.lang.Byte")) {
        result = new Byte(text);
      } else if (typeString.equals("short") || typeString.equals("java.lang.Short")) {
        result = new Short(text);
      } else if (typeString.equals("long") || typeString.equals("java.lang.Long")) {
        result = new Long((text.endsWith("l") || text.endsWith("L")) ? text.substring(0, text.length() - 1) : text);
      } else if (typeString.equals("float") || typeString.equals("java.lang.Float")) {
        result = new Float(text);
      } else if (typeString.equals("double") || typeString.equals("java.lang.Double")) {
        result = new Double(text);
      }
      // A constant whose expected type is none of these gives null without a message.
      return result;
    } else if (tag == 524314) { // {...} single dimensioned array
      // A JotInitializer is of the form, { 1, 2 } and we must
      // recursively resolve the initializer array (a JotMarker[]).
      // Determine the class of underlying type of this array.
      int n = typeString.indexOf("[");
      // If the expected type has no brackets, the initializer's own declared type is used instead.
      if (n <= 0) {
        typeString = ((JotInitializer)expression).getType().getName();
        n = typeString.indexOf("[");
      }
      if (n > 0) { // could be a multi-dim array
        String classType = typeString.substring(0, n);
        int dimensions = 0;

        // Counts one dimension per '[' in the type name, so "int[][]" gives 2; the element class
        // name is the text before the first bracket.
        while (n > -1) {
          ++dimensions;
          n = typeString.indexOf("[", n + 1);
        }

        Class elementClass = resolveClass(componentSource, classType);

        if (dimensions > 0) { // probably... create array and return
          return createArray((JotInitializer)expression, new int[dimensions],
              elementClass, classType, componentSource);
        }
      }
    } else if (tag == 524331) { // "((int)(6))"
      // Get the value of the constant; chuck the cast type
      return getValue(((JotTypeop)expression).getExpr(), ((JotTypeop)expression).getType().getName(), componentSource, methodSource);
    }

    // Found nothing usable
    DesignerViewer.addDesignerMessage(Strings.format(ResourceStrings.getString(10), new String[] {expression.getText(), expression.getParent().getText()}), null);
    return null;
  }

  /**
   * Value is either a new Object, primitive type, primitive wrapper, or String
   * @param expression the expression to resolve
   * @param typeString the expected type; if the value is an initializer, the
   *   type of the array
   * @param componentSource container of info about the active component
   * @return a new object or primitive wrapper
   */
  public static synchronized Object getValue(JotExpression expression, String typeString, CmtComponentSource componentSource) {
    return getValue(expression, typeString, componentSource, null);
  }

  /**
   * Returns the live value for this value. The real work is done by
   * getValue().
   * @param jotClass type of the value being asked for
   * @return value of the object
   */
  public Object getValue(JotClass jotClass) {
    // A bound subcomponent wins over evaluating the expression.
    if (subcomponent != null) {
      return subcomponent.getLiveInstance();
    } else if ((expression == null) || (jotClass == null) ||
        (jotClass.getName() == null)) {
      return null;
    }

    return JbValue.getValue(expression, jotClass.getName(), componentSource, methodSource);
  }

  /**
   * Return the Class object of a JotClass source, if it is resolvable along
   *   the component's classpath.
   *
   * @param componentSource source of component information
   * @param name name of a string to resolve
   * @return the loaded class, or null
   */
  private static Class resolveClass(CmtComponent componentSource, String name) {
    // The class is looked up by name among the component's sources first; an unknown name returns
    // null without loading anything.
    JotClass jc = ((JbComponent)componentSource).getClass(name, 0);
    if (jc == null) {
      return null;
    }

    String className = JotNames.typeToDotSignature(jc.getName());
    Class cls = null;

    try {
      cls = ((JbComponent)componentSource).components.getPackages().loadClass(className);
    } catch (Exception ex) {}

    // If the qualified name does not load, the short name is tried as well.
    if (cls == null) {
      try {
        String shortClassName = JotNames.typeToDotSignature(
            JotNames.getShortClassName(jc.getName()));
        cls = ((JbComponent)componentSource).components.getPackages().loadClass(shortClassName);
      } catch (Exception ex) {
      }
    }
    return cls;
  }

  /**
   * Sets the text for this CmtValue object.
   *
   * @param text a String
   */
  public void setText(String text) {
    try {
      expression.setText(text);
      // The subcomponent is looked up again from the new text; any failure leaves both as they
      // were.
      subcomponent = componentSource.getSubcomponent(expression.getText());
    } catch (Exception e) {}
  }

  /**
   * Returns the text for this CmtValue object.
   *
   * @return a String
   */
  public String getText() {
    if (expression != null) {
      return expression.getText();
    }
    return null;
  }

  /**
   * Return the value as a JotExpression object.
   *
   * @return the JotExpression of the CmtValue
   */
  public JotExpression getExpression() {
    return expression;
  }

  /**
   * Return the CmtSubcomponent object of the CmtValue object.
   *
   * @return a CmtSubcomponent object
   */
  public CmtSubcomponent getSubcomponent() {
    // The lookup runs once; after a miss, later calls return the null without searching again.
    if (!resolved && subcomponent == null) {
      resolved = true;
      if (componentSource != null) {
        // A method call is linked to the subcomponent of the method it calls; any other expression
        // is matched by its text.
        if (((JotTags)expression).getTag() == 524320) {
          // For a method call, return the subcomponent associated with
          // the called method.
          JbMethod method = (JbMethod)componentSource.getMethod(((JotMethodCall)expression).getMethodName());
          if (method != null) {
            subcomponent = method.getSubcomponent();
          }
        } else { // find a referenced subcomponent by name (eg. jButton1)
          subcomponent = componentSource.getSubcomponent(expression.getText());
        }
      }
      return subcomponent;
    }
    return subcomponent;
  }

  /**
   * Return the CmtMethodSource object of the CmtValue object.
   *
   * @return a CmtMethodSource object
   */
  public CmtMethodSource getMethod() {
    return methodSource;
  }


  /**
   * Object constructor.
   *
   * @param componentSource the parent CmtComponentSource object
   * @param expression object being tracked
   * @param methodSource reference to a CmtMethodSource object
   */
  public JbValue(CmtComponentSource componentSource, JotExpression expression, CmtMethodSource methodSource) {
    this.componentSource = componentSource;
    this.expression = expression;
    this.methodSource = methodSource;

    // Look up a subcomponent referenced by the expression's text
    if (this.componentSource != null) {
      // The expression must be non-null when componentSource is given.
      this.subcomponent = this.componentSource.getSubcomponent(this.expression.getText());
    }
  }

  /**
   * Object constructor.
   *
   * @param componentSource the parent CmtComponentSource object
   * @param expression object being tracked
   * @param subcomponent initializing object
   */
  public JbValue(CmtComponentSource componentSource, JotExpression expression, CmtSubcomponent subcomponent) {
    this.componentSource = componentSource;
    this.expression = expression;
    // The subcomponent given here is used as is, with no lookup by text.
    this.subcomponent = subcomponent;
  }
}
