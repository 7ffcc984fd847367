/*
 * Maps the "include-updates" text element, building instances from an Element by passing a new
 * empty object to TextElement.unmarshal to fill.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class IncludeUpdates extends TextElement
{
	public static String _tagName = "include-updates";


	public String get_TagName() { return _tagName; }

	public static IncludeUpdates unmarshal( Element element) {
		return (IncludeUpdates) TextElement.unmarshal(element, new IncludeUpdates());
	}

	public IncludeUpdates( String val) {
		super(val);
	}

	public IncludeUpdates() {
		super();
	}

}//end of class
