/*
 * Holds one "field-group" XML element: a GroupName plus two ordered lists, one of CmpField and one
 * of CmrField children. unmarshal builds an instance by reading the group-name child and then
 * every cmp and cmr child in document order through the add methods, which point each child's
 * parent at this group. marshal writes the children back in the order group name, cmp fields, cmr
 * fields. validate requires a group name and at least one field of either kind. The constructor
 * creates both lists, and no method ever sets them to null, so marshal, validate and the list
 * accessors use them without null checks.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.OrErrorList;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;

public class FieldGroup extends XmlObject
{
	/**
	 * Kept in insertion order; null entries can only enter through the Collection or array
	 * setters, and marshal and validate skip them.
	 */
	protected ArrayList _objCmrField;
	protected ArrayList _objCmpField;
	protected GroupName _objGroupName;
	//static attributes [ to cache class]
	public static String _tagName = "field-group";
	/**
	 * Filled lazily the first time validate needs to name a missing child type, so each
	 * Class.forName lookup happens at most once per type unless two threads race to fill it.
	 */
	static Class cmrFieldClass, cmpFieldClass, groupNameClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * conditional expressions in validate can call it inline.
	 */
	static Class loadClass(String name) {
		try { return Class.forName(name); }
		catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage());}
	}
	public String get_TagName() { return _tagName; }
	/**
	 * Each non-empty field list is added as one list object, not flattened, and empty lists are
	 * left out; the order matches marshal.
	 */
	public java.util.List _getChildren() {
		java.util.List list = new java.util.ArrayList();
		if ( _objGroupName != null)
			list.add( _objGroupName);
		if ( _objCmpField != null && _objCmpField.size() > 0 )
			list.add( _objCmpField);
		if ( _objCmrField != null && _objCmrField.size() > 0 )
			list.add( _objCmrField);
		return list;
	}
	/**
	 * Returns null when nothing is wrong, otherwise the collected errors; with onlyOne true it
	 * returns as soon as any error is recorded. For example, with no group name and onlyOne true
	 * it returns a list with one ElementError for GroupName and never looks at the fields.
	 */
	public ErrorList validate (boolean onlyOne) {
		ErrorList el = new ErrorList();
		//groupName
		if ( _objGroupName != null)
			el.add(_objGroupName.validate(onlyOne));
		else
			el.add( new ElementError(this,  groupNameClass != null ? groupNameClass :( groupNameClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.GroupName")) )); 
		if ( onlyOne && el.size() > 0 )
			return el;
		//cmpField
		if ( _objCmpField.size() > 0 ) {
			if ( _objCmpField.size() == 0 ) {
				el.add( new ElementError(this,  cmpFieldClass != null ? cmpFieldClass :( cmpFieldClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField")) )); 
				if ( onlyOne )
					return el;
			}
			else {
				// Each non-null CmpField validates itself with the same onlyOne flag, and its
				// result is merged into the running list.
				for( Iterator it = _objCmpField.iterator(); it.hasNext();) {
					XmlObject field = (CmpField) it.next();
					if ( field != null ) {
						el.add(field.validate(onlyOne));
						if ( onlyOne && el.size() > 0 )
							return el;
					}
				}
			}
		}
		//cmrField
		if ( _objCmrField.size() > 0 ) {
			if ( _objCmrField.size() == 0 ) {
				el.add( new ElementError(this, cmrFieldClass != null ? cmrFieldClass: ( cmrFieldClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmrField"))) ); 
				if ( onlyOne )
					return el;
			}
			else {
				// Same per-item check as for the cmp fields, reached only after every cmp field
				// passed or onlyOne is false.
				for( Iterator it = _objCmrField.iterator(); it.hasNext();) {
					XmlObject field = (CmrField) it.next();
					if ( field != null ) {
						el.add(field.validate(onlyOne));
						if ( onlyOne && el.size() > 0 )
							return el;
					}
				}
			}
		}
		//or: cmpField, cmrField
		if ( _objCmpField.size() > 0 || _objCmrField.size() > 0) {}
		else {
			// When both lists are empty, one OrErrorList groups two alternatives, meaning either a
			// CmpField or a CmrField would satisfy the rule. A group with a name but no fields
			// therefore yields one entry holding two ElementErrors.
			OrErrorList orErrorList = new OrErrorList();
			orErrorList.add( new ElementError(this,  cmpFieldClass != null ? cmpFieldClass: ( cmpFieldClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmpField") )) );
			orErrorList.add( new ElementError(this,  cmrFieldClass != null ? cmrFieldClass: ( cmrFieldClass = loadClass( "com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.CmrField"))) );
			el.add(orErrorList);
			if ( onlyOne && el.size() > 0 )
				return el;
		}
		return el.size() == 0 ? null : el;
	}
	/**
	 * Returns null for a null element. Children go through setGroupName and the single-item add
	 * methods, so parents are set, and the add methods skip any null that an item's unmarshal
	 * returns.
	 */
	public static FieldGroup unmarshal( Element element) {
		if ( element != null ) {
			FieldGroup objFieldGroup = new FieldGroup();
			objFieldGroup.setGroupName( GroupName.unmarshal( element.getChild( GroupName._tagName) ));
			for( java.util.Iterator it = element.getChildren( CmpField._tagName).iterator(); it.hasNext();)
				objFieldGroup.addCmpField( CmpField.unmarshal( (Element) it.next()) );
				for( java.util.Iterator it = element.getChildren( CmrField._tagName).iterator(); it.hasNext();)
					objFieldGroup.addCmrField( CmrField.unmarshal( (Element) it.next()) );
			return objFieldGroup;
		} else
			return null;
	}
	/**
	 * Children are written in the order group name, cmp fields, cmr fields, skipping null entries
	 * and a null group name, so the output can lack elements that validate requires.
	 */
	public Element marshal() {
		Element element = new Element(get_TagName());
		if ( _objGroupName != null)
			element.addContent( _objGroupName.marshal());
		for( Iterator it = _objCmpField.iterator(); it.hasNext();) {
			CmpField val = (CmpField) it.next();
			if ( val != null )
				element.addContent( val.marshal());
		}
		for( Iterator it = _objCmrField.iterator(); it.hasNext();) {
			CmrField val = (CmrField) it.next();
			if ( val != null )
				element.addContent( val.marshal());
		}
		return element;
	}

					public void clearCmrFieldList() {
						_objCmrField.clear();
					}
					/**
					 * Removes the first entry equal to the argument and reports whether one was
					 * found; the removed object's parent is not reset.
					 */
					public boolean removeCmrField( CmrField deleteObject) {
						return _objCmrField.remove( deleteObject);
					}
					/**
					 * Throws IndexOutOfBoundsException from ArrayList when the index is outside
					 * 0..count-1.
					 */
					public CmrField removeCmrField( int deleteIndex) {
						return (CmrField) _objCmrField.remove( deleteIndex);
					}
					/**
					 * Returns false for a null collection. Only XmlObject items get their parent
					 * set, but addAll still appends every item, nulls included.
					 */
					public boolean addCmrField( java.util.Collection collection) {
						if ( collection == null)
							return false;
						for(Iterator it = collection.iterator(); it.hasNext();) {
							Object item = it.next();
							if ( item != null && item instanceof XmlObject )
								((XmlObject) item)._setParent( this);
						}
						return _objCmrField.addAll( collection);
					}
					public boolean addCmrField( CmrField addObject) {
						if ( addObject == null)
							return false;
						addObject._setParent( this);
						return _objCmrField.add( addObject);
					}
					/**
					 * Read-only view backed by the live list, so later adds show through it;
					 * setCmrField(array) swaps in a new list, and old views then stop tracking.
					 */
					public java.util.List getCmrFieldList() {
						return java.util.Collections.unmodifiableList( _objCmrField);
					}
					public boolean isNoCmrField() {
						 return _objCmrField.size() == 0;
					}
					public int getCmrFieldCount() {
						return _objCmrField.size();
					}
					/**
					 * A null value removes the entry instead of storing null, shifting later
					 * entries down: with 3 fields, setCmrField(1, null) leaves 2, and the former
					 * index 2 becomes index 1.
					 */
					public void setCmrField( int setIndex, CmrField val) {
						if ( val == null)
							removeCmrField( setIndex);
						else {
							_objCmrField.set( setIndex, val);
							val._setParent(this);
						}
					}
					public CmrField getCmrField( int index) {
						return (CmrField) _objCmrField.get( index);
					}
					/**
					 * A null or empty array clears the list in place. Otherwise the list is
					 * replaced by a copy of the array, so later writes to the array do not reach
					 * the group.
					 */
					public void setCmrField( CmrField array[]) {
						if ( array == null || array.length == 0)
							_objCmrField.clear();
						else {
							_objCmrField = new ArrayList(java.util.Arrays.asList( array));
							for( int i=0; i<array.length; ++i)
								if ( array[i] != null )
									array[i]._setParent(this);
						}
					}
					/**
					 * Returns a fresh typed array; changing it does not touch the list.
					 */
					public CmrField[] getCmrField() {
						return (CmrField[]) _objCmrField.toArray( new CmrField[] {});
					}

					/**
					 * The cmp-field accessors below mirror the cmr-field ones above, with the same
					 * rules on nulls, indices, parents and list replacement.
					 */
					public void clearCmpFieldList() {
						_objCmpField.clear();
					}
					public boolean removeCmpField( CmpField deleteObject) {
						return _objCmpField.remove( deleteObject);
					}
					public CmpField removeCmpField( int deleteIndex) {
						return (CmpField) _objCmpField.remove( deleteIndex);
					}
					/**
					 * Returns false for a null collection; non-XmlObject and null items are
					 * appended without a parent being set.
					 */
					public boolean addCmpField( java.util.Collection collection) {
						if ( collection == null)
							return false;
						for(Iterator it = collection.iterator(); it.hasNext();) {
							Object item = it.next();
							if ( item != null && item instanceof XmlObject )
								((XmlObject) item)._setParent( this);
						}
						return _objCmpField.addAll( collection);
					}
					public boolean addCmpField( CmpField addObject) {
						if ( addObject == null)
							return false;
						addObject._setParent( this);
						return _objCmpField.add( addObject);
					}
					public java.util.List getCmpFieldList() {
						return java.util.Collections.unmodifiableList( _objCmpField);
					}
					public boolean isNoCmpField() {
						 return _objCmpField.size() == 0;
					}
					public int getCmpFieldCount() {
						return _objCmpField.size();
					}
					/**
					 * Passing null removes the entry at setIndex, so the count drops by one.
					 */
					public void setCmpField( int setIndex, CmpField val) {
						if ( val == null)
							removeCmpField( setIndex);
						else {
							_objCmpField.set( setIndex, val);
							val._setParent(this);
						}
					}
					public CmpField getCmpField( int index) {
						return (CmpField) _objCmpField.get( index);
					}
					/**
					 * Replaces the list with a copy of the array, or clears it for null or empty
					 * input; array entries that are null are kept but get no parent.
					 */
					public void setCmpField( CmpField array[]) {
						if ( array == null || array.length == 0)
							_objCmpField.clear();
						else {
							_objCmpField = new ArrayList(java.util.Arrays.asList( array));
							for( int i=0; i<array.length; ++i)
								if ( array[i] != null )
									array[i]._setParent(this);
						}
					}
					public CmpField[] getCmpField() {
						return (CmpField[]) _objCmpField.toArray( new CmpField[] {});
					}

				/**
				 * Passing null clears the group name, which validate then reports as missing.
				 */
				public void setGroupName( GroupName val) {
					_objGroupName = val;
					if ( val == null)
						return;
					val._setParent(this);
				}
				public GroupName getGroupName() {
					return _objGroupName;
				}
				/**
				 * Reuses an existing GroupName and only creates one when absent, so a held
				 * reference to it stays current; null drops the name.
				 */
				public void setGroupNameText( String val) {
					if ( val == null)
						_objGroupName = null;
					else {
						if ( _objGroupName == null )
							_objGroupName = new GroupName(); 
						_objGroupName.setText( val);
						_objGroupName._setParent(this);
					}
				}
				public String getGroupNameText() {
					return _objGroupName == null ? null : _objGroupName.getText();
				}

		/**
		 * Both lists must exist before any other method runs, since the rest of the class calls
		 * size, iterator and add on them directly.
		 */
		public FieldGroup() {
			super();
			this._objCmrField = new ArrayList();
			this._objCmpField = new ArrayList();
		}

}//end of class
