/*
 * Maps the "generator-name" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the given Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class GeneratorName extends TextElement
{
	public static String _tagName = "generator-name";


	public String get_TagName() { return _tagName; }

	public static GeneratorName unmarshal( Element element) {
		return (GeneratorName) TextElement.unmarshal(element, new GeneratorName());
	}

	public GeneratorName( String val) {
		super(val);
	}

	public GeneratorName() {
		super();
	}

}//end of class
