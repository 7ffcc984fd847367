/*
 * Maps the "max-elements" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the given Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class MaxElements extends TextElement
{
	public static String _tagName = "max-elements";


	public String get_TagName() { return _tagName; }

	public static MaxElements unmarshal( Element element) {
		return (MaxElements) TextElement.unmarshal(element, new MaxElements());
	}

	public MaxElements( String val) {
		super(val);
	}

	public MaxElements() {
		super();
	}

}//end of class
