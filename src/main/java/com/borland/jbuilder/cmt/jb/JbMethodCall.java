/*
 * Wraps one parsed method-call statement and replays it by reflection against live objects.
 * Constructors turn each nested Jot call into a chained JbMethodCall in nestedCall. invoke runs
 * the nested call on the receiver first and applies this call to its result; invokeStatic applies
 * this call to a class and hands its result to the nested call. Argument expressions become
 * JbValue wrappers in argumentValues, built lazily. They are converted into argumentArray for the
 * parameter types of whichever reflected overload is being tried. Argument edits update the Jot
 * call and the wrapper list together and drop the cached array.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethod;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.util.Strings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class JbMethodCall
    implements CmtMethodCall {


    /**
     * Copied from the Jot call's own isNested flag, and only by the chain constructor; the other
     * constructors leave it false.
     */
    boolean nested;
    /**
     * Next call in the chain, built recursively from the Jot call's nested call when one exists.
     */
    JbMethodCall nestedCall;
    /**
     * One JbValue per Jot argument expression, in the same order, created on first need by
     * buildArgumentValues and kept in step by the add and remove methods.
     */
    ArrayList argumentValues;
    /**
     * Overwritten both by getReflectionMethod while scanning same-named methods and by
     * evaluateArguments, so it reflects whichever of the two ran last.
     */
    Class[] parameterTypes;
    /**
     * Current candidate overload; getReflectionMethod leaves it at the last name-and-arity match,
     * and the invoke loops reassign it per candidate.
     */
    Method reflectMethod;
    /**
     * Method whose body holds this call; null when the call was built for a subcomponent alone, in
     * which case the subcomponent's outer component supplies the component source.
     */
    JbMethod method;
    CmtComponentSource componentSource;
    JotMethodCall methodCall;
    CmtSubcomponent subcomponent;

    /**
     * Returns the nested call when the component declares a container delegate and this call
     * invokes that delegate, so callers work on the call made on the delegate's result. For
     * example, with delegate "d" and a call named "d" whose nested call is n, the result is n.
     * With no delegate, another name, or no nested call, the call comes back unchanged.
     */
    static JotMethodCall resolveContainerCall(JotMethodCall methodCall, CmtComponent component) {
        JotMethodCall mc = methodCall;

        String containerDelegate = component.getContainerDelegate();
        if (containerDelegate != null && methodCall.getMethodName().equals(containerDelegate)) {
            JotMethodCall nestedCall = methodCall.getNestedMethodCall();
            if (nestedCall != null) {
                mc = nestedCall;
            }
        }
        return mc;
    }

    /**
     * Walks the chain starting at topCall itself and returns the first call with the given name,
     * or null if none matches or topCall is null.
     */
    static JotMethodCall findNestedJotCall(JotMethodCall topCall, String methodName) {
        JotMethodCall cur = topCall;
        while (cur != null) {
            if (cur.getMethodName().equals(methodName)) {
                return cur;
            } else {
                cur = cur.getNestedMethodCall();
            }
        }
        return null;
    }

    /**
     * Same walk as findNestedJotCall, but over the CmtMethodCall interface so it also follows
     * JbMethodCall.nestedCall links.
     */
    static CmtMethodCall findNestedCall(CmtMethodCall topCall, String methodName) {
        CmtMethodCall cur = topCall;
        while (cur != null) {
            if (cur.getMethodName().equals(methodName)) {
                return cur;
            } else {
                cur = cur.getNestedMethodCall();
            }
        }
        return null;
    }

    /**
     * Resolves reflectMethod from clazz only if it is still unset, so the answer is about the last
     * matching overload found; with no method of that name and argument count, the result is
     * false.
     */
    public boolean isStatic(Class clazz) {
        if (reflectMethod == null) {
            getReflectionMethod(clazz);
        }
        return reflectMethod == null ? false : Modifier.isStatic(reflectMethod.getModifiers());
    }


    /**
     * Resolves lazily and caches: the owning method's component when there is a method, otherwise
     * the subcomponent's outer component, so one of the two must be set.
     */
    CmtComponentSource getComponentSource() {
        if (componentSource == null) {
            if (method != null) {
                componentSource = ((JbFeature)method).component;
            } else {
                componentSource = subcomponent.getOuterComponent();
            }

        }

        return componentSource;
    }

    /**
     * Concatenates each argument's class and value with no separator between arguments. For
     * example, Integer 1 and String "a" give "(class java.lang.Integer 1class java.lang.String
     * a)". Every element must be non-null.
     */
    String describeArgs(Object[] objs) {
        String result = "(";
        for (int x = 0; x < objs.length; x++) {
            result = (result + (objs[x].getClass().toString()) + " " + objs[x].
                      toString());

        }
        result += ")";
        return result;
    }

    /**
     * Text of the latest failure, set by argument conversion, reflection lookup or invocation;
     * invoke clears it first so a stale message is not reported.
     */
    String errorMessage;
    /**
     * Container call; set only when this call is nested.
     */
    JbMethodCall parent;

    /**
     * With execute false, nothing is run: the result is the return type, as a Class, of the first
     * overload whose arguments convert. A null receiver, or a null from the nested call,
     * short-circuits to null.
     */
    public Object invoke(Object receiver, boolean execute) {
        errorMessage = null;
        Throwable savedException = null;
        Object prevResult = receiver;
        // The nested call is evaluated first against the same receiver, and this call is then
        // applied to what it returned.
        if (nestedCall != null) {
            prevResult = nestedCall.invoke(receiver, execute);
        }
        if (prevResult == null) {
            return null;
        }

        // quick check for invoking on the component if its subcomponent has a valid init method
        if (componentSource != null
            && prevResult == componentSource.getSubcomponent(null).getLiveInstance()) {
            // Looks for a source-defined method of the same name with no parameters; only when it
            // has Jot source and belongs to a subcomponent is that subcomponent's live instance
            // returned in place of a reflective call.
            JbMethod mts = (JbMethod)((JbComponent)componentSource).getMethod(this.methodCall.getMethodName(), new JotClass[0]);
            if (mts != null && mts.getJotMethodSource() != null) {
                CmtSubcomponent sub = mts.getSubcomponent();
                if (sub != null) {
                    return sub.getLiveInstance();
                }
            }
        }

        // Every public method of the runtime class with the same name and argument count; an empty
        // list skips the loop and ends in the "no method" error below.
        ArrayList reflectionMethods = getReflectionMethod(prevResult.getClass());
        if (reflectionMethods == null) {
            return null;
        }
        for (int x = 0; x < reflectionMethods.size(); x++) {

            reflectMethod = (Method)reflectionMethods.get(x);
            // From the second candidate on, cached arguments are dropped so they are reconverted
            // for this overload's parameter types.
            if (x > 0)
                argumentArray = null;

            // A null array means conversion to this overload's types failed, so the loop moves on
            // to the next candidate.
            Object[] args = evaluateArguments();
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                }
                try {
                    Object ret = null;
                    if (!execute) {
                        return reflectMethod.getReturnType();
                    }
                    if (args.
                        length == 0 &&
                        reflectMethod.getName().
                        equals("getClass")) {
                        // getting the class of the outer component
                        if (prevResult ==
                            componentSource.getSubcomponents()[0].getLiveInstance()) {
                            Class clazz = componentSource.getLiveClazz();
                            // When the component has no live class, execution falls through to the
                            // ordinary reflective getClass.
                            if (clazz != null) {
                                return clazz;
                            }
                        }
                    }

                    // The first overload that runs without throwing wins, and its result, null
                    // included, is returned directly; a throw records the message and tries the
                    // next candidate.
                    ret = reflectMethod.invoke(prevResult, args);

                    return ret;
                }
                catch (InvocationTargetException e) {
                    // Uses the target exception's message so the text shows the invoked method's
                    // own failure rather than the reflection wrapper.
                    errorMessage = Strings.format( ResourceStrings.getString(18),
                                     new String [] {

                        e.getTargetException().getMessage(), this.methodCall.
                        getText()
                    });
                    savedException = e;
                }
                catch (Throwable e) {
                    errorMessage = Strings.format( ResourceStrings.getString(18),
                                     new String [] {e.getMessage(), this.methodCall.
                                     getText()
                    });
                    savedException = e;
                }
            }
        }
        // Reached only when no candidate succeeded. If none even produced a message, as when no
        // method matched, resource string 30 is used. A dry run returns null without reporting.
        if (execute) {
            if (errorMessage==null) {
                errorMessage = Strings.format( ResourceStrings.getString(30),
                                 new String [] {
                    this.methodCall.getText()
                });
            }
            reportError(errorMessage,savedException);
        }
        return null;
    }

    /**
     * Calls this method with a null receiver on clazz, then passes the result to the nested call
     * as its receiver.
     */
    public Object invokeStatic(Class clazz, boolean execute) {
        if (clazz == null) {
            return null;
        }
        ArrayList reflectionMethods = getReflectionMethod(clazz);
        if (reflectionMethods == null) {
            reportError(errorMessage,null);
            System.err.println(errorMessage);
            return null;
        }
        Exception savedException = null;
        for (int x = 0; x < reflectionMethods.size(); x++) {
            reflectMethod = (Method)reflectionMethods.get(x);
            if (x > 0)
                argumentArray = null;
            Object[] args = evaluateArguments();
            // A failed conversion is reported for this candidate, and the loop still tries the
            // remaining overloads.
            if (args == null) {
                reportError(errorMessage,null);
                System.err.println(errorMessage);
            }
            else {
                try {
                    for (int i = 0; i < args.length; i++) {
                    }
                    if (!Modifier.isStatic(reflectMethod.getModifiers())) {
                    }

                    Object ret = null;
                    // Even a dry run invokes when a nested call follows, so the chain gets a real
                    // object to continue on; without one, only the return type is given.
                    if (execute || nestedCall != null) {
                        ret = reflectMethod.invoke(null, args);
                    }
                    else {
                        return reflectMethod.getReturnType();
                    }

                    if (nestedCall != null) {
                        ret = nestedCall.invoke(ret, execute);
                    }
                    return ret;
                }
                catch (InvocationTargetException e) {
                    errorMessage = Strings.format( ResourceStrings.getString(16),
                                     new String [] {

                        e.getTargetException().getMessage(), methodCall.getText()
                    });
                    savedException = e;
                }
                catch (Exception e) {
                    errorMessage = Strings.format( ResourceStrings.getString(16),
                                     new String [] {e.getMessage(), methodCall.getText()
                    });
                    savedException = e;
                }
            }
        }
        // Reached when every candidate failed; the last caught exception accompanies the last
        // message.
        reportError(errorMessage,savedException);
        return null;
    }

    /**
     * Forwards to the owning component, which must be a JbComponent.
     */
    void reportError(String message, Throwable e) {
        ((JbComponent)componentSource).reportError(message,e);
    }

    /**
     * Same as evaluateArguments: either the cached array or a fresh conversion for the current
     * reflectMethod.
     */
    public Object[] getParameterValues() {
        return evaluateArguments();
    }

    public Class[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * Cached after a successful evaluation; dropped when a later overload is tried or the
     * arguments change.
     */
    Object[] argumentArray;
    /**
     * Requires reflectMethod to be set. Each JbValue becomes an object of the matching parameter
     * type. With a subcomponent, the reflected type is mapped to a Jot class and passed to the
     * value's getValue. Otherwise the static JbValue.getValue is used with the type name,
     * component source and the value's method source. For (int, String) and two wrappers, the
     * result is a two-element array. Any exception stores message 17 and yields null.
     */
    public Object[] evaluateArguments() {
        if (argumentArray != null) {
            return argumentArray;
        }
        // Refreshed from the current overload, so getParameterTypes matches the candidate being
        // tried.
        parameterTypes = reflectMethod.getParameterTypes();
        try {
            if(argumentValues == null) {
                buildArgumentValues();
            }
            if (parameterTypes != null) {
            }

            int argsLength = parameterTypes != null ? parameterTypes.length : 0;
            argumentArray = new Object[argsLength];

            // Indexes wrappers by parameter position, relying on getReflectionMethod having
            // matched the parameter count to the Jot argument count.
            for (int x = 0; x < argsLength; x++) {
                JbValue v = (JbValue)argumentValues.get(x);
                if(subcomponent != null) {
                    argumentArray[x] = v.getValue(getJotClassFromClass(subcomponent.getComponent(), parameterTypes[x]));
                }
                else {
                    argumentArray[x] = JbValue.getValue(v.expression, parameterTypes[x].getName(), getComponentSource(), v.methodSource);
                }
            }
            return argumentArray;
        }
        catch (Exception e) {
            errorMessage = Strings.format( ResourceStrings.getString(17),
                             new String [] {e.getMessage(), this.methodCall.
                             getText()
            });
        }
        // Clears the cache so a failed conversion is never handed out as cached arguments.
        argumentArray = null;
        return null;
    }


    static final String logTag = "JbMethCall";
    /**
     * Uses Class.getMethods, so public inherited methods are included, and keeps those with the
     * same name and argument count. As side effects, reflectMethod ends at the last match and
     * parameterTypes at the last same-named method inspected. An exception stores message 19,
     * nulls reflectMethod and returns the matches found so far. The result is null only for a null
     * class; it is empty when nothing matches.
     */
    public ArrayList getReflectionMethod(Class clazz) {
        ArrayList result = new ArrayList();
        String methodName = methodCall.getMethodName();
        if (clazz == null) {
            return null;
        }
        try {
            Method[] methods = clazz.getMethods();
            JotExpression[] arguments = this.methodCall.getArguments();
            for (int x = 0; x < methods.length; x++) {
                if (methodName.equals(methods[x].getName())) {
                    parameterTypes = methods[x].getParameterTypes();
                    if (parameterTypes.length == arguments.length) {
                        reflectMethod = methods[x];
                        result.add(methods[x]);
                    }
                }
            }
        }
        catch (Exception e) {
            errorMessage = Strings.format( ResourceStrings.getString(19),
                             new String [] {e.getMessage(), this.methodCall.
                             getText()
            });
            reflectMethod=null;
        }
        return result;
    }

    public String toString() {
        return toString(true);
    }


    /**
     * Renders the chain for display. For example, subcomponent "b", method "m", arguments "a" and
     * "1", and nested call "n()" give "b.m(a,1).n()". Nested links are printed without their own
     * label.
     */
    public String toString(boolean printName) {
        StringBuffer result = new StringBuffer();
        if(printName) {
          // The label is the subcomponent name, "<nested>" for a nested call without one, or
          // "<this?>" otherwise.
          result.append(subcomponent != null ? subcomponent.getName() : (nested ? "<nested>" : "<this?>"));
        }
        result.append("."+this.methodCall.getMethodName()+"(");
        CmtValue[] inargs = getArguments();
        if (inargs != null) {
            for (int x = 0; x < inargs.length; x++) {
                if (x > 0) {
                    result.append(",");
                }
                result.append(inargs[x].getText());
            }
        }
        else {
            result.append("<null mc args>");
        }
        result.append(")");
        if (nestedCall != null) {
            result.append( nestedCall.toString(false));
        }
        return result.toString();
    }

    /**
     * Creates one JbValue per Jot argument, in order, sourced from the method's component or else
     * the subcomponent's outer component; leaves argumentValues null when there is no Jot call.
     */
    void buildArgumentValues() {
        if (methodCall != null) {
            argumentValues = new ArrayList();
            JotExpression[] arguments = methodCall.getArguments();
            for (int x = 0; x < arguments.length; x++) {
                CmtComponentSource comp = method == null ? null : ( (JbFeature) method).component;

                if (comp == null && subcomponent != null) {
                    comp = subcomponent.getOuterComponent();
                }

                JbValue value = new JbValue(comp, arguments[x], method);
                argumentValues.add(value);
            }
        }
    }

    /**
     * Maps a reflected Class to the Jot class of the same type through the component's package
     * set, by way of its type name.
     */
    public static final JotClass getJotClassFromClass(CmtComponent component, Class clazz) {
        return ((JbComponent)component).components.getPackages().getClass(JotNames.classToType(clazz), 1);
    }

    /**
     * Appends the call to the Jot statement and wraps it; any previous nested wrapper is replaced
     * by the new one.
     */
    public CmtMethodCall addNestedMethodCall (String methodName) {

        JotMethodCall nestedMethCall = methodCall.addNestedMethodCall(methodName);
        JbMethodCall mc = new JbMethodCall(this, nestedMethCall);
        nestedCall = mc;
        return mc;
    }

    public CmtMethodCall getNestedMethodCall() {
        return nestedCall;
    }

    /**
     * Removes Jot arguments from last to first and clears both caches, so later reads rebuild from
     * the now argument-free call.
     */
    public void removeArguments() {
        if (this.methodCall != null) {
            argumentValues = null;
            argumentArray = null;
            JotExpression[] arguments = this.methodCall.getArguments();
            for (int i = arguments.length-1; i >= 0; i--) {
                this.methodCall.removeArgument(arguments[i]);
            }
        }
    }

    /**
     * Builds the wrapper list first so there is something to remove from; the wrapper is matched
     * by ArrayList.remove, so callers should pass a value obtained from getArguments.
     */
    public void removeArgument(CmtValue argument) {
        if(methodCall != null && argument != null && argument.getExpression() != null) {
            if(argumentValues == null) {
                buildArgumentValues();
            }
            methodCall.removeArgument(argument.getExpression());
            argumentValues.remove(argument);
            argumentArray = null;
        }
    }

    /**
     * The argument text is the subcomponent's name, unless its init method differs from this
     * call's method and belongs to that subcomponent; then the text calls that init method, so
     * init method "m" gives "m()". The insertion index mirrors the Jot insert. With no previous
     * value, it goes to the front (before) or the end. Otherwise it goes at previous's index, or
     * one past it. For example, [a,b] with previous b and before false gives index 2.
     */
    public CmtValue addArgument(CmtValue previous, boolean before, CmtSubcomponent _subcomponent) {
        if (this.methodCall != null) {
            if(argumentValues == null) {
                buildArgumentValues();
            }
            String text = _subcomponent.getName();
            CmtMethodSource ms = _subcomponent.getInitMethod();
            if(ms != null && ms != this.method) {
                if(ms.getSubcomponent() == _subcomponent) {
                    text = String.valueOf(ms.getJotMethodSource().getName()).concat("()");
                }
            }
            JotExpression exp = methodCall.addArgument(previous != null ? (previous.getExpression()) : null, before, text);

            JbValue ret = new JbValue(method != null ? ((JbFeature)method).component : subcomponent.getOuterComponent(), exp, _subcomponent);
            int index = previous != null ?
                (before ? argumentValues.indexOf(previous) : argumentValues.indexOf(previous) +1) : (before ? 0 : argumentValues.size());
            argumentValues.add(index, ret);
            argumentArray = null;
            return ret;
        }
        return null;
    }

    /**
     * Same placement rules as the subcomponent overload, but the text is taken as given and the
     * wrapper is tied to the owning method, so method must be non-null here.
     */
    public CmtValue addArgument(CmtValue previous, boolean before, String expression) {
        if (methodCall != null) {
            if(argumentValues == null) {
                buildArgumentValues();
            }
            JotExpression exp = methodCall.addArgument(previous != null ? (previous.getExpression()) : null, before, expression);
            JbValue ret = new JbValue(((JbFeature)method).component, exp, method);
            int index = previous != null ?
                (before ? argumentValues.indexOf(previous) : argumentValues.indexOf(previous) +1) : (before ? 0 : argumentValues.size());
            argumentValues.add(index, ret);
            argumentArray = null;
            return ret;
        }
        return null;
    }

    /**
     * Returns a fresh array of the shared wrappers. When a subcomponent is set, each wrapper's
     * componentSource is rebound in place to the outer component, which also changes the wrappers
     * held in argumentValues.
     */
    public CmtValue[] getArguments() {
        if(argumentValues == null)
            buildArgumentValues();
        CmtValue[] vals = new JbValue[argumentValues.size()];
        vals = (CmtValue[])(argumentValues.toArray(vals));
        //Resolve to the outercomp
        if(subcomponent != null) {
            for(int i=0; i<vals.length; i++)
                ((JbValue)vals[i]).componentSource = subcomponent.getOuterComponent();
        }

        return vals;
    }

    public String getMethodName() {
        return methodCall.getMethodName();
    }
    /**
     * Renames only the Jot call; the reflection and argument caches are left as they are.
     */
    public void setMethodName(String methodName) {
        methodCall.setMethodName(methodName);
    }

    /**
     * Used for chain links: inherits the container's method and component source, leaves
     * subcomponent null, records parent only for nested calls, and recurses so the whole Jot chain
     * gets wrappers.
     */
    public JbMethodCall(JbMethodCall containerMethodCall, JotMethodCall subJotMethodCall) {
        this.method = containerMethodCall.method;
        this.componentSource = containerMethodCall.componentSource;

        this.nested = subJotMethodCall.isNested();
        this.methodCall = subJotMethodCall;

        if (this.nested) {
            this.parent = containerMethodCall;
        }
        JotMethodCall nestedJotCall = subJotMethodCall.getNestedMethodCall();
        if (nestedJotCall != null) {
            this.nestedCall = new JbMethodCall(this, nestedJotCall);
        }
    }

    public JbMethodCall(
         JbMethod component, CmtSubcomponent subcomponent, JotMethodCall methodCallStmt, CmtComponentSource componentSource) {
        this(component, subcomponent, methodCallStmt);
        this.componentSource = componentSource;
        // The nested calls were built before componentSource was set here, so the value is pushed
        // down the whole chain by hand.
        for (JbMethodCall mc = this.nestedCall; mc != null; mc = mc.nestedCall)
            mc.componentSource = componentSource;
    }

    /**
     * Leaves componentSource null for getComponentSource to resolve later; chain links built here
     * inherit that null.
     */
    public JbMethodCall(
        JbMethod component, CmtSubcomponent subcomponent, JotMethodCall methodCallStmt) {
        this.method = component;
        this.subcomponent = subcomponent;
        this.methodCall = methodCallStmt;
        JotMethodCall jotNestedCall = methodCallStmt.getNestedMethodCall();
        if (jotNestedCall != null) {
            this.nestedCall = new JbMethodCall(this, jotNestedCall);
        }
    }

    public boolean isNested() {
        return nested;
    }

    /**
     * True only when a subcomponent is set and its component maps this method name to a property
     * setter.
     */
    public boolean isASetting() {
        boolean result;
        if(this.subcomponent != null) {
            result = subcomponent.getComponent().getPropertyFromSetter(methodCall.getMethodName()) != null;
        }
        else {
            result = false;
        }
        return result;
    }

    public JotMethodCall getJotMethodCall() {
        return methodCall;
    }

    public CmtMethod getMethod() { return method; }

    public CmtSubcomponent getSubcomponent() {
        return subcomponent;
    }

    /**
     * Also rewrites the object name in the Jot call to the new subcomponent's name, so the
     * argument must be non-null.
     */
    public void setSubcomponent(CmtSubcomponent subcomponent) {
        this.subcomponent = subcomponent;
        methodCall.setObjectName(this.subcomponent.getName());
    }

}
