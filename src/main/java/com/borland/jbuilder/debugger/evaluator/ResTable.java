/*
 * Supplies the evaluator's message strings as a resource bundle that ResourceMessages reads by
 * index.
 */
package com.borland.jbuilder.debugger.evaluator;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

	/**
	 * Position is the lookup key: each entry's index is the number passed to getMessage, so
	 * inserting or reordering entries shifts every later message. {0} and {1} are placeholders for
	 * format arguments.
	 */
	private final static String messages[] = {
		/*NO_SUCH_FIELD    */	"can not access field {0}",
		/*CAST_ERROR       */	"can not cast {0} to {1}",
		/*UNLOADED_CLASS   */	"class {0} is not loaded",
		/*NO_SUCH_METHOD   */	"invalid method: {0}",
		/*NULL_RECEIVER	   */	"can not invoke a method with null object",
		/*PRIM_RECEIVER    */	"can not invoke a method with primitive object",
		/*OUT_OF_SCOPE	   */	"is not in scope",
		/*PROCESS_NOT_SUSP */	"process is not suspended",
		/*TEMPORARY_NAME   */	"'temporary'",
		/*UNABLE_TO_EVALUATE */	"Unable to evaluate",
		/*UNABLE_TO_MODIFY */	"Unable to modify",
		/*VALUE_WILL_BE_CHANGED	*/ "The value of {0} cannot be changed"
	};

	public ResTable() {
		strings = messages;
	}
}
