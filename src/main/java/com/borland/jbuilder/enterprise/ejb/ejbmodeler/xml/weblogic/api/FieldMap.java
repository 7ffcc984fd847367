/*
 * Holds one "field-map" XML element that pairs a CmpField with a DbmsColumn and an optional
 * DbmsColumnType, each held as a single child. unmarshal reads each child by tag name through the
 * setters, which set the child's parent. marshal writes the children that are present in the order
 * cmp field, column, column type. validate requires the first two children and checks the third
 * only when it is set.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.XmlObject;

public class FieldMap extends XmlObject
{
	protected CmpField _objCmpField;
	protected DbmsColumn _objDbmsColumn;
	protected DbmsColumnType _objDbmsColumnType;
	//static attributes [ to cache class]
	public static String _tagName = "field-map";
	/**
	 * No class is cached for DbmsColumnType, because validate never reports it as missing.
	 */
	static Class dbmsColumnClass, cmpFieldClass;
	static Class loadClass(String name) {
		try { return Class.forName(name); }
		catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage());}
	}
	public String get_TagName() { return _tagName; }
	public java.util.List _getChildren() {
		java.util.List list = new java.util.ArrayList();
		if ( _objCmpField != null)
			list.add( _objCmpField);
		if ( _objDbmsColumn != null)
			list.add( _objDbmsColumn);
		if ( _objDbmsColumnType != null)
			list.add( _objDbmsColumnType);
		return list;
	}
	/**
	 * Returns null when there are no errors. With both required children missing and onlyOne
	 * false, the list holds two ElementErrors, CmpField then DbmsColumn; with onlyOne true it
	 * stops after the CmpField error.
	 */
	public ErrorList validate (boolean onlyOne) {
		ErrorList el = new ErrorList();
		//cmpField
		if ( _objCmpField != null)
			el.add(_objCmpField.validate(onlyOne));
		else
			el.add( new ElementError(this,  cmpFieldClass != null ? cmpFieldClass :( cmpFieldClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField")) )); 
		if ( onlyOne && el.size() > 0 )
			return el;
		//dbmsColumn
		if ( _objDbmsColumn != null)
			el.add(_objDbmsColumn.validate(onlyOne));
		else
			el.add( new ElementError(this,  dbmsColumnClass != null ? dbmsColumnClass :( dbmsColumnClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.DbmsColumn")) )); 
		if ( onlyOne && el.size() > 0 )
			return el;
		//dbmsColumnType
		//optional(1)
		//not null(1)
		if ( _objDbmsColumnType != null) {
			el.add(_objDbmsColumnType.validate(onlyOne));
			if ( onlyOne && el.size() > 0 )
				return el;
		}
		return el.size() == 0 ? null : el;
	}
	/**
	 * Returns null for a null element; whatever each child's unmarshal returns is stored through
	 * its setter as is.
	 */
	public static FieldMap unmarshal( Element element) {
		if ( element != null ) {
			FieldMap objFieldMap = new FieldMap();
			objFieldMap.setCmpField( CmpField.unmarshal( element.getChild( CmpField._tagName) ));
			objFieldMap.setDbmsColumn( DbmsColumn.unmarshal( element.getChild( DbmsColumn._tagName) ));
			objFieldMap.setDbmsColumnType( DbmsColumnType.unmarshal( element.getChild( DbmsColumnType._tagName) ));
			return objFieldMap;
		} else
			return null;
	}
	/**
	 * Missing children are simply omitted, so this can produce an element that validate would
	 * reject.
	 */
	public Element marshal() {
		Element element = new Element(get_TagName());
		if ( _objCmpField != null)
			element.addContent( _objCmpField.marshal());
		if ( _objDbmsColumn != null)
			element.addContent( _objDbmsColumn.marshal());
		if ( _objDbmsColumnType != null)
			element.addContent( _objDbmsColumnType.marshal());
		return element;
	}

			public void setDbmsColumnType( DbmsColumnType val) {
				_objDbmsColumnType = val;
				if ( val == null)
					return;
				val._setParent(this);
			}
			public DbmsColumnType getDbmsColumnType() {
				return _objDbmsColumnType;
			}
			/**
			 * Reuses the existing DbmsColumnType when there is one, creating it only when absent;
			 * null removes it.
			 */
			public void setDbmsColumnTypeText( String val) {
				if ( val == null)
					_objDbmsColumnType = null;
				else {
					if ( _objDbmsColumnType == null )
						_objDbmsColumnType = new DbmsColumnType(); 
					_objDbmsColumnType.setText( val);
					_objDbmsColumnType._setParent(this);
				}
			}
			public String getDbmsColumnTypeText() {
				return _objDbmsColumnType == null ? null : _objDbmsColumnType.getText();
			}

		public void setDbmsColumn( DbmsColumn val) {
			_objDbmsColumn = val;
			if ( val == null)
				return;
			val._setParent(this);
		}
		public DbmsColumn getDbmsColumn() {
			return _objDbmsColumn;
		}
		/**
		 * Same rules as the column-type text setter: reuse when present, create when absent, null
		 * removes.
		 */
		public void setDbmsColumnText( String val) {
			if ( val == null)
				_objDbmsColumn = null;
			else {
				if ( _objDbmsColumn == null )
					_objDbmsColumn = new DbmsColumn(); 
				_objDbmsColumn.setText( val);
				_objDbmsColumn._setParent(this);
			}
		}
		public String getDbmsColumnText() {
			return _objDbmsColumn == null ? null : _objDbmsColumn.getText();
		}

	public void setCmpField( CmpField val) {
		_objCmpField = val;
		if ( val == null)
			return;
		val._setParent(this);
	}
	public CmpField getCmpField() {
		return _objCmpField;
	}
	/**
	 * Updates the existing CmpField text in place when one is set; a null argument clears the
	 * field, which validate then reports.
	 */
	public void setCmpFieldText( String val) {
		if ( val == null)
			_objCmpField = null;
		else {
			if ( _objCmpField == null )
				_objCmpField = new CmpField(); 
			_objCmpField.setText( val);
			_objCmpField._setParent(this);
		}
	}
	public String getCmpFieldText() {
		return _objCmpField == null ? null : _objCmpField.getText();
	}

	/**
	 * All three children start null, so a new FieldMap fails validate until the cmp field and
	 * column are set.
	 */
	public FieldMap() {
		super();
	}

}//end of class
