/*
 * Models a query-method element made of one method name followed by one method-params list, read
 * from and written to the toolkit's Element tree. validate requires both children and records an
 * ElementError for whichever is null. unmarshal, marshal and _getChildren all handle them in the
 * same name-then-params order. Each setter makes this object the child's parent.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class QueryMethod extends XmlObject{

	protected MethodParams _objMethodParams;
	protected MethodName _objMethodName;
	public static String _tagName = "query-method";

	public String get_TagName() {
		return _tagName;
	}

	public List _getChildren() {
		List _children = new ArrayList();
		if (_objMethodName != null) {
			_children.add(_objMethodName);
		}
		if (_objMethodParams != null) {
			_children.add(_objMethodParams);
		}
		return _children;
	}

	/**
	 * The name is checked before the params. With stopAtFirst, an error on the name returns before
	 * the params are checked at all, and a run with no errors returns null.
	 */
	public ErrorList validate(boolean stopAtFirst) {
		ErrorList e = new ErrorList();
		if (_objMethodName != null) {
			e.add(((XmlObject)_objMethodName).validate(stopAtFirst));
		} else {
			e.add(new ElementError(this, MethodName.class));
		}
		if ((stopAtFirst) && (e.size() > 0)) {
			return e;
		}
		if (_objMethodParams != null) {
			e.add(_objMethodParams.validate(stopAtFirst));
		} else {
			e.add(new ElementError(this, MethodParams.class));
		}
		if ((stopAtFirst) && (e.size() > 0)) {
			return e;
		}
		return (e.size() == 0) ? null : e;
	}

	public static QueryMethod unmarshal(Element element) {
		if (element == null)
			return null;
		QueryMethod _jz_unmarshalObj = new QueryMethod();
		_jz_unmarshalObj.setMethodName(MethodName.unmarshal(element.getChild(MethodName._tagName)));
		// MethodParams.unmarshal returns null when given a null element, so that slot stays empty
		// and validate later reports it.
		_jz_unmarshalObj.setMethodParams(MethodParams.unmarshal(element.getChild(MethodParams._tagName)));
		return _jz_unmarshalObj;
	}

	public Element marshal() {
		Element _jz_marshalObj = new Element(get_TagName());
		if (this._objMethodName != null) {
			_jz_marshalObj.addContent(((XmlObject)_objMethodName).marshal());
		}
		if (this._objMethodParams != null) {
			_jz_marshalObj.addContent(((XmlObject)_objMethodParams).marshal());
		}
		return _jz_marshalObj;
	}

	public void setMethodParams(MethodParams params) {
		this._objMethodParams = params;
		if (params == null) {
			return;
		}
		((XmlObject)_objMethodParams)._setParent(this);
	}
	public MethodParams getMethodParams() {
		return _objMethodParams;
	}

	public void setMethodName(MethodName name) {
		this._objMethodName = name;
		if (name == null) {
			return;
		}
		((XmlObject)_objMethodName)._setParent(this);
	}
	public MethodName getMethodName() {
		return _objMethodName;
	}

	/**
	 * Null text drops the name element. Otherwise the existing MethodName is reused, or a new one
	 * is created, before its text is set, so an empty slot becomes a present element.
	 */
	public void setMethodNameText(String text) {
		if (text == null) {
			this._objMethodName = null;
			return;
		}
		if (this._objMethodName == null) {
			this._objMethodName = new MethodName();
		}
		((TextElement)_objMethodName).setText(text);
		((XmlObject)_objMethodName)._setParent(this);
	}
	public String getMethodNameText() {
		return (_objMethodName == null) ? null : ((TextElement)_objMethodName).getText();
	}
}
