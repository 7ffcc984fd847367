/*
 * Records one active iteration: the enumeration being walked, the current object, and the
 * LineItemVector together with the line item that was current when the record was made, so the
 * source file and line can be reported later.
 */
package com.borland.jbuilder.template.engine;

public class ForVectorItem {
	private LineItemVector vector;
	private LineItem lineItem;
	private IdlObject object;
	private IdlObjectEnumeration enumeration;

	public String getInputFilename() {
		return vector.getInputFilename();
	}

	public int getLineNumber() {
		if (lineItem != null)
			return lineItem.getLineNumber();
		return 1;
	}

	public IdlObject getObject() {
		return object;
	}

	public IdlObjectEnumeration getEnum() {
		return enumeration;
	}

	public ForVectorItem(IdlObjectEnumeration enumx, IdlObject o, LineItemVector libv) {
		enumeration = enumx;
		object = o;
		// Captures the element that is current at construction, so later movement through libv
		// does not change the recorded line.
		lineItem = libv.currentElement();
		vector = libv;
	}
}
