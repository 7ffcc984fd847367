/*
 * Mutable out-parameter that lets evaluator methods hand back a Variable alongside their String
 * result; it starts out null.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.jbuilder.debugger.Variable;

public class VariableHolder {
	private Variable variable = null;
	
	public void setVariable(Variable var) {
		variable = var;
	}
	
	public Variable getVariable() {
		return variable;
	}
}
