/*
 * Maps the "method-name" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the given Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class MethodName extends TextElement
{
	public static String _tagName = "method-name";


	public String get_TagName() { return _tagName; }

	public static MethodName unmarshal( Element element) {
		return (MethodName) TextElement.unmarshal(element, new MethodName());
	}

	public MethodName( String val) {
		super(val);
	}

	public MethodName() {
		super();
	}

}//end of class
