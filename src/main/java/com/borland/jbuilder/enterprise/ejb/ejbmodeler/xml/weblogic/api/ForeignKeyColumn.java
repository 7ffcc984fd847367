/*
 * Maps the "foreign-key-column" text element, building instances from an Element by passing a new
 * empty object to TextElement.unmarshal to fill.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class ForeignKeyColumn extends TextElement
{
	public static String _tagName = "foreign-key-column";


	public String get_TagName() { return _tagName; }

	public static ForeignKeyColumn unmarshal( Element element) {
		return (ForeignKeyColumn) TextElement.unmarshal(element, new ForeignKeyColumn());
	}

	public ForeignKeyColumn( String val) {
		super(val);
	}

	public ForeignKeyColumn() {
		super();
	}

}//end of class
