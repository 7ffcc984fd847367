/*
 * Declares the callbacks an expression evaluator uses to act inside the debuggee for a given
 * thread: turning constants into Variables, creating instances, invoking static and instance
 * methods, casting, instanceof tests, reading array length, and assigning or evaluating
 * sub-expressions. Methods that produce a value return a String and hand the value back through a
 * VariableHolder, so the returned text and the resulting Variable travel separately.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.jbuilder.debugger.Variable;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.util.ArrayList;

public interface IEvaluatorContextHelper {

	/**
	 * One overload per primitive type, plus String, so a constant keeps its exact Java type when
	 * it becomes a Variable.
	 */
	public Variable toContextVariable(float value, ThreadReference thread);

	public Variable toContextVariable(double value, ThreadReference thread);

	public Variable toContextVariable(byte value, ThreadReference thread);

	public Variable toContextVariable(short value, ThreadReference thread);

	public Variable toContextVariable(int value, ThreadReference thread);

	public Variable toContextVariable(long value, ThreadReference thread);

	public Variable toContextVariable(boolean value, ThreadReference thread);

	public Variable toContextVariable(char value, ThreadReference thread);

	public Variable toContextVariable(final String value, ThreadReference thread);

	/**
	 * The created object goes into resultvar rather than being returned; args is an untyped list.
	 */
	public String createContextNewInstance(String className, String methodName, ArrayList args, ThreadReference thread, VariableHolder resultvar);
			
	public String invokeContextStaticMethod(String className, String methodName, String methodSignature, ArrayList args, ThreadReference thread, VariableHolder resultvar);

	public String invokeContextMethod(Variable object, String methodName, String methodSignature, ArrayList args, boolean fSuper, ThreadReference thread, VariableHolder resultvar);

	public String contextCastTo(Variable v, String newType, VariableHolder resultvar);

	public boolean contextInstanceOf(Variable v, String newType);

	public void contextNotSupported();

	public int getContextArrayLength(Variable v);

	public boolean modifyContextExpr(Variable lvar, Value resvar);
	
	public String evalContextExpr(Variable lvar, String sBigClassName, String sSmallClassName, VariableHolder resvar);

	public String evalContextExpr(Variable container, String exp, int context, ThreadReference thread, VariableHolder resvar);
}
