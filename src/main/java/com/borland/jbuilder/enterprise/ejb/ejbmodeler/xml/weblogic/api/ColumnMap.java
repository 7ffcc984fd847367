/*
 * Maps the column-map element, which pairs a required foreign-key column with an optional key
 * column. unmarshal reads both children by tag name through their setters, marshal writes them
 * back foreign key first, and validate reports a missing foreign-key column. Object setters and
 * text setters both make this map the parent of the child they store.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.List;

public class ColumnMap extends XmlObject {

  protected ForeignKeyColumn _objForeignKeyColumn; // Mandatory !
  protected KeyColumn _objKeyColumn;

  public static String _tagName = "column-map";
	
	/**
	 * Caches the ForeignKeyColumn class after its first missing-child report in validate.
	 */
	static Class cachedClass;
	
	/**
	 * Wraps the checked lookup failure in NoClassDefFoundError so the lookup fits inside the
	 * conditional expression in validate.
	 */
	static Class classForName(String c) {
		try {
			return Class.forName(c);	  
		} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage()); 
		}
	} 

  public String get_TagName() {
    return _tagName;
  }

  public List _getChildren() {
    // Foreign key first, then key column; null children are skipped, giving zero, one or two
    // entries.
    List children = new ArrayList();
    if (_objForeignKeyColumn != null) {
      children.add(_objForeignKeyColumn);
    }
    if (_objKeyColumn != null) {
      children.add(_objKeyColumn);
    }
    return children;
  }

  public ErrorList validate(boolean isLookForFirstError){
    // Only ForeignKeyColumn is required, and its absence adds an ElementError for that class. In
    // first-error mode a missing foreign-key column returns at once, and the key column is not
    // checked.
    ErrorList errorList = new ErrorList();

   	// Validate objects. The code here for validity checking is only generated for
    // the first level of child elements (ie, it does not validate the tree,
    // it validates the contained objects).
    if (_objForeignKeyColumn != null) {
      errorList.add(_objForeignKeyColumn.validate(isLookForFirstError));
      } else {
      errorList.add(new ElementError(this,(cachedClass == null) ? (cachedClass = classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.ForeignKeyColumn")) : cachedClass));
    }
    if (isLookForFirstError && errorList.size() > 0) {
      return errorList;			
    }
    if (_objKeyColumn != null) {
      errorList.add(_objKeyColumn.validate(isLookForFirstError));
      if (isLookForFirstError && errorList.size() > 0) {
        return errorList;				
      }		
    }
    // Null signals success; a non-null list holds at least one entry.
    return  (errorList.size() == 0) ? null : errorList;
  }
  public static ColumnMap unmarshal(Element el){
    // Null input returns null, so an absent column-map element yields no object.
    if (el == null) {
      return null;
    }
    ColumnMap columnMap = new ColumnMap();
    // Now set the contained objects
    columnMap.setForeignKeyColumn(ForeignKeyColumn.unmarshal(el.getChild(ForeignKeyColumn._tagName)));
    columnMap.setKeyColumn(KeyColumn.unmarshal(el.getChild(KeyColumn._tagName)));
    return columnMap;
  }
  public Element marshal(){
    // Same order as _getChildren, which keeps the written XML in foreign-key, key-column order.
    Element ret = new Element(get_TagName());
    if (_objForeignKeyColumn != null) {
      ret.addContent(_objForeignKeyColumn.marshal());
    }
    if (_objKeyColumn != null) {
      ret.addContent(_objKeyColumn.marshal());
    }
    return ret;
  }
  // setter for keyColumn
  public void setKeyColumn(KeyColumn obj) {
    // Null clears the key column; otherwise the child is linked back to this map.
    _objKeyColumn = obj;
    // no parent to set if obj null
    if (obj == null) {
      return;
    }
    obj._setParent(this);
  }

  // getter for keyColumn
  public KeyColumn getKeyColumn() {
    return _objKeyColumn;
  }

  // setter for keyColumn
  public void setKeyColumnText(String text) {
    // Example: calling with "A" when no key column exists creates one holding "A"; calling again
    // with "B" reuses that child; calling with null drops it.
    if (text == null) {
      _objKeyColumn = null;
      return;
    }
    if (_objKeyColumn == null) {
      _objKeyColumn = new KeyColumn();
    }
    ((TextElement)_objKeyColumn).setText(text);
    _objKeyColumn._setParent(this);
  }

  // getter for keyColumn
  public String getKeyColumnText() {
    return (_objKeyColumn == null) ? null : ((TextElement)_objKeyColumn).getText();
  }

  // setter for foreignKeyColumn
  public void setForeignKeyColumn(ForeignKeyColumn obj) {
    _objForeignKeyColumn = obj;
    // no parent to set if obj null
    if (obj == null) {
      return;
    }
    obj._setParent(this);
  }

  // getter for foreignKeyColumn
  public ForeignKeyColumn getForeignKeyColumn() {
    return _objForeignKeyColumn;
  }

  // setter for foreignKeyColumn
  public void setForeignKeyColumnText(String text) {
    // Setting null text removes the required child, which validate then reports.
    if (text == null) {
      _objForeignKeyColumn = null;
      return;
    }
    if (_objForeignKeyColumn == null) {
      _objForeignKeyColumn = new ForeignKeyColumn();
    }
    ((TextElement)_objForeignKeyColumn).setText(text);
    _objForeignKeyColumn._setParent(this);
  }

  // getter for foreignKeyColumn
  public String getForeignKeyColumnText() {
    return (_objForeignKeyColumn == null) ? null : ((TextElement)_objForeignKeyColumn).getText();
  }

}
