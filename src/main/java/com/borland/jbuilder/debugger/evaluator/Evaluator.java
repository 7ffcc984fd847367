/*
 * Abstract contract for evaluating source expressions in a debuggee thread. A condition gives a
 * boolean, an expression gives display text or a JDI value of a requested type, and a watch gives
 * a Variable. Tooltip text is produced for an expression at a project, class and method.
 * Subclasses supply a tooltip cache reset and a general reset.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.jbuilder.debugger.Variable;
import com.borland.jbuilder.debugger.WatchDescriptor;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public abstract class Evaluator {
    public abstract boolean evalCondition(String condition, ThreadReference thread);

    public abstract String evaluate(String expression, ThreadReference thread);

    public abstract Value evaluate(String expression, ThreadReference thread,
                                   Type type) throws Exception;

    public abstract Variable evaluate(WatchDescriptor watch, ThreadReference thread);

    public abstract String evalTooltip(String projectName,
                                       String className, String methodName,
                                       String expression, ThreadReference thread,
                                       boolean byValue, VariableHolder variable);

    public abstract void clearTooltipCache();

    public abstract void reset();
}
