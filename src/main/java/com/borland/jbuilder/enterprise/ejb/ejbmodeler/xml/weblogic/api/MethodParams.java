/*
 * Holds an ordered list of MethodParam children under the method-params tag and converts it to and
 * from the toolkit's Element tree. unmarshal adds one unmarshalled MethodParam for each matching
 * child element. marshal and validate walk the same list in order and skip null entries. The add
 * and set methods give each non-null child this object as its parent, which keeps the list and the
 * parent links in step.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MethodParams extends XmlObject{

	/**
	 * Backing list. It can hold nulls that came in through the collection form of addMethodParam,
	 * and setMethodParam(MethodParam[]) can swap it for a new list.
	 */
	protected ArrayList _objMethodParam = new ArrayList();
	public static String _tagName = "method-params";

	public String get_TagName() {
		return _tagName;
	}

	public List _getChildren() {
		List _children = new ArrayList();
		if (_objMethodParam != null && _objMethodParam.size() > 0) {
			_children.add(_objMethodParam);
		}
		return _children;
	}

	/**
	 * Returns null rather than an empty list when nothing failed. With stopAtFirst it returns as
	 * soon as any child has left an error in the list.
	 */
	public ErrorList validate(boolean stopAtFirst) {
		ErrorList e = new ErrorList();
		for (Iterator i = _objMethodParam.iterator(); i.hasNext(); ) {
			MethodParam j = (MethodParam)i.next();
			if (j != null) {
				e.add(((XmlObject)j).validate(stopAtFirst));
				if ((stopAtFirst) && (e.size() > 0)) {
					return e;
				}
			}
		}
		return (e.size() == 0) ? null : e;
	}

	public static MethodParams unmarshal(Element element) {
		if (element == null)
			return null;
		MethodParams _jz_unmarshalObj = new MethodParams();
		for (Iterator i = element.getChildren(MethodParam._tagName).iterator(); i.hasNext(); ) {
			_jz_unmarshalObj.addMethodParam(MethodParam.unmarshal((Element)i.next()));
		}
		return _jz_unmarshalObj;
	}

	public Element marshal() {
		Element _jz_marshalObj = new Element(get_TagName());
		for (Iterator i = this._objMethodParam.iterator(); i.hasNext(); ) {
			MethodParam _methodParam = (MethodParam)i.next();
			if (_methodParam != null) {
				_jz_marshalObj.addContent(((XmlObject)_methodParam).marshal());
			}
		}
		return _jz_marshalObj;
	}

	public void clearMethodParamList() {
		_objMethodParam.clear();
	}
	public boolean removeMethodParam(MethodParam param) {
		return _objMethodParam.remove(param);
	}
	public MethodParam removeMethodParam(int index) {
		return (MethodParam)_objMethodParam.remove(index);
	}
	/**
	 * Adds every entry as it is, nulls included, but only XmlObject entries get their parent set.
	 * A null collection returns false and changes nothing.
	 */
	public boolean addMethodParam(Collection params) {
		if (params == null) {
			return false;
		}
		Iterator i = params.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o != null && o instanceof XmlObject) {
				((XmlObject)o)._setParent(this);
			}
		}
		return _objMethodParam.addAll(params);
	}

	public boolean addMethodParam(MethodParam param) {
		if (param == null) {
			return false;
		}
		((XmlObject)param)._setParent(this);
		return _objMethodParam.add(param);
	}
	public List getMethodParamList() {
		return Collections.unmodifiableList(_objMethodParam);
	}

	public boolean isNoMethodParam() {
		return _objMethodParam.size() == 0;
	}

	public int getMethodParamCount() {
		return _objMethodParam.size();
	}

	/**
	 * A null param removes the entry instead of storing null, so later entries shift down: with
	 * three params, setMethodParam(0, null) leaves the old second and third at 0 and 1.
	 */
	public void setMethodParam(int index, MethodParam param) {
		if (param == null) {
			removeMethodParam(index);
		} else {
			_objMethodParam.set(index, param);
			((XmlObject)param)._setParent(this);
		}
	}
	public MethodParam getMethodParam(int index) {
		return (MethodParam)_objMethodParam.get(index);
	}

	/**
	 * Null or empty input clears the current list in place. Any other input replaces the list with
	 * a new copy, so a view taken earlier from getMethodParamList no longer tracks it.
	 */
	public void setMethodParam(MethodParam[] params) {
		if (params == null || params.length == 0) {
			_objMethodParam.clear();
			return;
		}
		_objMethodParam = new ArrayList(Arrays.asList(params));
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				((XmlObject)params[i])._setParent(this);
			}
		}
	}
	public MethodParam[] getMethodParam() {
		return (MethodParam[])_objMethodParam.toArray(new MethodParam[0]);
	}
}
