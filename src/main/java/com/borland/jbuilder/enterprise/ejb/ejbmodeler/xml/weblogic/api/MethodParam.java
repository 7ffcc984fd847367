/*
 * Maps the "method-param" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the given Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class MethodParam extends TextElement
{
	public static String _tagName = "method-param";


	public String get_TagName() { return _tagName; }

	public static MethodParam unmarshal( Element element) {
		return (MethodParam) TextElement.unmarshal(element, new MethodParam());
	}

	public MethodParam( String val) {
		super(val);
	}

	public MethodParam() {
		super();
	}

}//end of class
