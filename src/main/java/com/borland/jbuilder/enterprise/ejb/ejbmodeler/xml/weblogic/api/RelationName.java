/*
 * Wraps the text of a relation-name tag as a TextElement subclass.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class RelationName extends TextElement{

	public static String _tagName = "relation-name";

	public String get_TagName() {
		return _tagName;
	}

	/**
	 * The cast assumes the shared TextElement reader returns the same kind of object it was given.
	 */
	public static RelationName unmarshal(Element element) {
		return (RelationName)TextElement.unmarshal(element, new RelationName());
	}

	public RelationName(String text) {
		super(text);
	}

	public RelationName() {
	}
}
