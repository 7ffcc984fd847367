/*
 * Maps the "group-name" text element, used by FieldGroup; unmarshal hands a new instance to
 * TextElement.unmarshal to fill.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.TextElement;

public class GroupName extends TextElement
{
	public static String _tagName = "group-name";


	public String get_TagName() { return _tagName; }

	public static GroupName unmarshal( Element element) {
		return (GroupName) TextElement.unmarshal(element, new GroupName());
	}

	public GroupName( String val) {
		super(val);
	}

	public GroupName() {
		super();
	}

}//end of class
