package com.borland.jbuilder.debugger.evaluator;

import com.borland.jbuilder.debugger.Variable;
import com.sun.jdi.ThreadReference;

/**
 * Contract for evaluating expressions and assigning new values to variables in the debuggee;
 * String results carry messages.
 */
public interface IEvalModifyEvaluator {
	public boolean canModify(Variable var);
	
	/**
	 * Returns a description of how a variable can be modified.
	 * 
	 * @param var		Variable to modify
	 */
	public String modifyValue(Variable var);
	
	/**
	 * Modifies the given variable
	 * @param sExp			Expression to evaluate
	 * @param thread		Thread
	 * @param varModify		Variable to modify
	 */
	public String modify(String sExp, ThreadReference thread, Variable varModify);
	
	/**
	 *  Evaluates the passed expression.
	 *  
	 *@param  sExp       Passed expression to process
	 *@param  thread     Current thread
	 *@param  varReturn  Value of the expression
	 */
	public String evaluate(String sExp, ThreadReference thread, VariableHolder varReturn);
}
