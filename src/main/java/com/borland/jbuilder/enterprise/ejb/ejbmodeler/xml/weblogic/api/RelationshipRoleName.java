/*
 * Wraps the text of a relationship-role-name tag as a TextElement subclass.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class RelationshipRoleName extends TextElement{

	public static String _tagName = "relationship-role-name";

	public String get_TagName() {
		return _tagName;
	}

	/**
	 * A fresh instance is handed to the shared TextElement reader, and the cast assumes it comes
	 * back with that type.
	 */
	public static RelationshipRoleName unmarshal(Element element) {
		return (RelationshipRoleName)TextElement.unmarshal(element, new RelationshipRoleName());
	}

	public RelationshipRoleName(String text) {
		super(text);
	}

	public RelationshipRoleName() {
	}
}
