/*
 * Maps the "key-cache-size" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the given Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class KeyCacheSize extends TextElement
{
	public static String _tagName = "key-cache-size";


	public String get_TagName() { return _tagName; }

	public static KeyCacheSize unmarshal( Element element) {
		return (KeyCacheSize) TextElement.unmarshal(element, new KeyCacheSize());
	}

	public KeyCacheSize( String val) {
		super(val);
	}

	public KeyCacheSize() {
		super();
	}

}//end of class
