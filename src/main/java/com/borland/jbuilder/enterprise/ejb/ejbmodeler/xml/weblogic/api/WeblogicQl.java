/*
 * Wraps the query-language text of the weblogic-ql tag as a TextElement.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class WeblogicQl extends TextElement{

	public static String _tagName = "weblogic-ql";

	public String get_TagName() {
		return _tagName;
	}

	/**
	 * The cast assumes the shared reader returns the instance it was passed.
	 */
	public static WeblogicQl unmarshal(Element element) {
		return (WeblogicQl)TextElement.unmarshal(element, new WeblogicQl());
	}

	public WeblogicQl(String text) {
		super(text);
	}

	public WeblogicQl() {
	}
}
