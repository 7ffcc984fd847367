/*
 * Maps the "generator-type" text element; unmarshal passes a fresh empty instance to
 * TextElement.unmarshal, which fills it from the given Element.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class GeneratorType extends TextElement
{
	public static String _tagName = "generator-type";


	public String get_TagName() { return _tagName; }

	public static GeneratorType unmarshal( Element element) {
		return (GeneratorType) TextElement.unmarshal(element, new GeneratorType());
	}

	public GeneratorType( String val) {
		super(val);
	}

	public GeneratorType() {
		super();
	}

}//end of class
