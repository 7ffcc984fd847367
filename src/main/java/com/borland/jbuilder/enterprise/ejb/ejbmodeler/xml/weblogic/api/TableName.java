/*
 * Wraps the text of a table-name tag as a TextElement subclass.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class TableName extends TextElement{

	public static String _tagName = "table-name";

	public String get_TagName() {
		return _tagName;
	}

	/**
	 * The cast assumes the shared reader returns an instance of the type it was handed.
	 */
	public static TableName unmarshal(Element element) {
		return (TableName)TextElement.unmarshal(element, new TableName());
	}

	public TableName(String text) {
		super(text);
	}

	public TableName() {
	}
}
