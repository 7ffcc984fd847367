/*
 * Models a weblogic-query element with six child slots: an optional description, a required query
 * method, and optional query-language text, group name, max-elements and include-updates values.
 * _getChildren, validate, unmarshal and marshal all visit the slots in that fixed order, which
 * also sets the order of child tags in the output. Each slot has an object setter that makes this
 * query the child's parent. Every slot except the query method also has text accessors that
 * create, update or drop its TextElement in place.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class WeblogicQuery extends XmlObject{

	/**
	 * Each field stays null until it is set or unmarshalled. A null field is left out of the
	 * marshal output and passes validate, except the query method.
	 */
	protected IncludeUpdates _objIncludeUpdates;
	protected MaxElements _objMaxElements;
	protected GroupName _objGroupName;
	protected WeblogicQl _objWeblogicQl;
	protected QueryMethod _objQueryMethod;
	protected Description _objDescription;
	public static String _tagName = "weblogic-query";

	public String get_TagName() {
		return _tagName;
	}

	public List _getChildren() {
		List _children = new ArrayList();
		if (_objDescription != null) {
			_children.add(_objDescription);
		}
		if (_objQueryMethod != null) {
			_children.add(_objQueryMethod);
		}
		if (_objWeblogicQl != null) {
			_children.add(_objWeblogicQl);
		}
		if (_objGroupName != null) {
			_children.add(_objGroupName);
		}
		if (_objMaxElements != null) {
			_children.add(_objMaxElements);
		}
		if (_objIncludeUpdates != null) {
			_children.add(_objIncludeUpdates);
		}
		return _children;
	}

	/**
	 * Only the query method is mandatory: a null one adds an ElementError, while null optional
	 * slots add nothing. With stopAtFirst the method returns right after the first slot that
	 * leaves errors, so later slots go unchecked. A run with no errors returns null.
	 */
	public ErrorList validate(boolean stopAtFirst) {
		ErrorList e = new ErrorList();
		if (_objDescription != null) {
			e.add(((XmlObject)_objDescription).validate(stopAtFirst));
			if ((stopAtFirst) && (e.size() > 0)) {
				return e;
			}
		}
		if (_objQueryMethod != null) {
			e.add(_objQueryMethod.validate(stopAtFirst));
		} else {
			e.add(new ElementError(this, QueryMethod.class));
		}
		if ((stopAtFirst) && (e.size() > 0)) {
			return e;
		}
		if (_objWeblogicQl != null) {
			e.add(((XmlObject)_objWeblogicQl).validate(stopAtFirst));
			if ((stopAtFirst) && (e.size() > 0)) {
				return e;
			}
		}
		if (_objGroupName != null) {
			e.add(((XmlObject)_objGroupName).validate(stopAtFirst));
			if ((stopAtFirst) && (e.size() > 0)) {
				return e;
			}
		}
		if (_objMaxElements != null) {
			e.add(((XmlObject)_objMaxElements).validate(stopAtFirst));
			if ((stopAtFirst) && (e.size() > 0)) {
				return e;
			}
		}
		if (_objIncludeUpdates != null) {
			e.add(((XmlObject)_objIncludeUpdates).validate(stopAtFirst));
			if ((stopAtFirst) && (e.size() > 0)) {
				return e;
			}
		}
		return (e.size() == 0) ? null : e;
	}

	/**
	 * Slots are filled in the same order marshal uses, and through the setters, so each child gets
	 * this query as its parent.
	 */
	public static WeblogicQuery unmarshal(Element element) {
		if (element == null)
			return null;
		WeblogicQuery _jz_unmarshalObj = new WeblogicQuery();
		_jz_unmarshalObj.setDescription(Description.unmarshal(element.getChild(Description._tagName)));
		_jz_unmarshalObj.setQueryMethod(QueryMethod.unmarshal(element.getChild(QueryMethod._tagName)));
		_jz_unmarshalObj.setWeblogicQl(WeblogicQl.unmarshal(element.getChild(WeblogicQl._tagName)));
		_jz_unmarshalObj.setGroupName(GroupName.unmarshal(element.getChild(GroupName._tagName)));
		_jz_unmarshalObj.setMaxElements(MaxElements.unmarshal(element.getChild(MaxElements._tagName)));
		_jz_unmarshalObj.setIncludeUpdates(IncludeUpdates.unmarshal(element.getChild(IncludeUpdates._tagName)));
		return _jz_unmarshalObj;
	}

	/**
	 * The five text-valued slots are cast to TextElement, so those types must extend it. The query
	 * method is marshalled as a general XmlObject.
	 */
	public Element marshal() {
		Element _jz_marshalObj = new Element(get_TagName());
		if (this._objDescription != null) {
			_jz_marshalObj.addContent(((TextElement)_objDescription).marshal());
		}
		if (this._objQueryMethod != null) {
			_jz_marshalObj.addContent(((XmlObject)_objQueryMethod).marshal());
		}
		if (this._objWeblogicQl != null) {
			_jz_marshalObj.addContent(((TextElement)_objWeblogicQl).marshal());
		}
		if (this._objGroupName != null) {
			_jz_marshalObj.addContent(((TextElement)_objGroupName).marshal());
		}
		if (this._objMaxElements != null) {
			_jz_marshalObj.addContent(((TextElement)_objMaxElements).marshal());
		}
		if (this._objIncludeUpdates != null) {
			_jz_marshalObj.addContent(((TextElement)_objIncludeUpdates).marshal());
		}
		return _jz_marshalObj;
	}

	public void setIncludeUpdates(IncludeUpdates updates) {
		this._objIncludeUpdates = updates;
		if (updates == null) {
			return;
		}
		((XmlObject)_objIncludeUpdates)._setParent(this);
	}
	public IncludeUpdates getIncludeUpdates() {
		return _objIncludeUpdates;
	}

	/**
	 * On a query with no IncludeUpdates, setIncludeUpdatesText("true") creates one, sets its text
	 * and parents it. A later call with "false" reuses that object, and a call with null clears
	 * the slot so marshal omits the tag.
	 */
	public void setIncludeUpdatesText(String text) {
		if (text == null) {
			this._objIncludeUpdates = null;
			return;
		}
		if (this._objIncludeUpdates == null) {
			this._objIncludeUpdates = new IncludeUpdates();
		}
		((TextElement)_objIncludeUpdates).setText(text);
		((XmlObject)_objIncludeUpdates)._setParent(this);
	}
	public String getIncludeUpdatesText() {
		return (_objIncludeUpdates == null) ? null : ((TextElement)_objIncludeUpdates).getText();
	}

	public void setMaxElements(MaxElements elements) {
		this._objMaxElements = elements;
		if (elements == null) {
			return;
		}
		((XmlObject)_objMaxElements)._setParent(this);
	}
	public MaxElements getMaxElements() {
		return _objMaxElements;
	}

	/**
	 * Follows the same create-or-reuse pattern: null removes the slot, and any other string, even
	 * an empty one, ends up in a MaxElements object.
	 */
	public void setMaxElementsText(String text) {
		if (text == null) {
			this._objMaxElements = null;
			return;
		}
		if (this._objMaxElements == null) {
			this._objMaxElements = new MaxElements();
		}
		((TextElement)_objMaxElements).setText(text);
		((XmlObject)_objMaxElements)._setParent(this);
	}
	public String getMaxElementsText() {
		return (_objMaxElements == null) ? null : ((TextElement)_objMaxElements).getText();
	}

	public void setGroupName(GroupName name) {
		this._objGroupName = name;
		if (name == null) {
			return;
		}
		((XmlObject)_objGroupName)._setParent(this);
	}
	public GroupName getGroupName() {
		return _objGroupName;
	}

	/**
	 * Null clears the group-name slot. Otherwise the text goes into the existing GroupName or a
	 * new one.
	 */
	public void setGroupNameText(String text) {
		if (text == null) {
			this._objGroupName = null;
			return;
		}
		if (this._objGroupName == null) {
			this._objGroupName = new GroupName();
		}
		((TextElement)_objGroupName).setText(text);
		((XmlObject)_objGroupName)._setParent(this);
	}
	public String getGroupNameText() {
		return (_objGroupName == null) ? null : ((TextElement)_objGroupName).getText();
	}

	public void setWeblogicQl(WeblogicQl ql) {
		this._objWeblogicQl = ql;
		if (ql == null) {
			return;
		}
		((XmlObject)_objWeblogicQl)._setParent(this);
	}
	public WeblogicQl getWeblogicQl() {
		return _objWeblogicQl;
	}

	/**
	 * Null clears the query-language slot. Otherwise the text goes into the existing WeblogicQl or
	 * a newly created one.
	 */
	public void setWeblogicQlText(String text) {
		if (text == null) {
			this._objWeblogicQl = null;
			return;
		}
		if (this._objWeblogicQl == null) {
			this._objWeblogicQl = new WeblogicQl();
		}
		((TextElement)_objWeblogicQl).setText(text);
		((XmlObject)_objWeblogicQl)._setParent(this);
	}
	public String getWeblogicQlText() {
		return (_objWeblogicQl == null) ? null : ((TextElement)_objWeblogicQl).getText();
	}

	/**
	 * The query method has no text form because it holds child elements rather than text. Passing
	 * null here makes validate report it as missing.
	 */
	public void setQueryMethod(QueryMethod method) {
		this._objQueryMethod = method;
		if (method == null) {
			return;
		}
		((XmlObject)_objQueryMethod)._setParent(this);
	}
	public QueryMethod getQueryMethod() {
		return _objQueryMethod;
	}

	public void setDescription(Description description) {
		this._objDescription = description;
		if (description == null) {
			return;
		}
		((XmlObject)_objDescription)._setParent(this);
	}
	public Description getDescription() {
		return _objDescription;
	}

	/**
	 * Null removes the description, and any other text is stored in the existing or a new
	 * Description.
	 */
	public void setDescriptionText(String text) {
		if (text == null) {
			this._objDescription = null;
			return;
		}
		if (this._objDescription == null) {
			this._objDescription = new Description();
		}
		((TextElement)_objDescription).setText(text);
		((XmlObject)_objDescription)._setParent(this);
	}
	public String getDescriptionText() {
		return (_objDescription == null) ? null : ((TextElement)_objDescription).getText();
	}
}
