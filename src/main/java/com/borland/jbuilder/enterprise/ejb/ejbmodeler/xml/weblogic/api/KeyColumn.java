/*
 * Maps the "key-column" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class KeyColumn extends TextElement
{
	public static String _tagName = "key-column";


	public String get_TagName() { return _tagName; }

	public static KeyColumn unmarshal( Element element) {
		return (KeyColumn) TextElement.unmarshal(element, new KeyColumn());
	}

	public KeyColumn( String val) {
		super(val);
	}

	public KeyColumn() {
		super();
	}

}//end of class
