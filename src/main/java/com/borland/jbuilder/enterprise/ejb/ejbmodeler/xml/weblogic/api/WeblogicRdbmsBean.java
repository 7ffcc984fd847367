/*
 * Converts the element whose tag is held in _tagName to an object tree and back, and checks that
 * tree. unmarshal reads the child elements by tag into fields through the setters, and marshal
 * writes them out again in one fixed order: ejb name, data source name, table name, field maps,
 * field groups, queries, delay-insert setting, automatic key generation. _getChildren and validate
 * walk the fields in that same order. Every setter and adder calls _setParent(this) on a non-null
 * child, so each stored child points back to this bean.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WeblogicRdbmsBean extends XmlObject {
  /**
   * Class objects for the three required single children. validate loads each one only the first
   * time that child is reported missing, then reuses it.
   */
  static java.lang.Class ejbNameClass, dataSourceNameClass, tableNameClass;
  
  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
   * inline class lookups in validate need no throws clause.
   */
  static java.lang.Class loadClass(String className) {
    try {
      return java.lang.Class.forName(className);
    } catch(ClassNotFoundException cnf) {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }
  protected AutomaticKeyGeneration _objAutomaticKeyGeneration;
  protected DelayDatabaseInsertUntil _objDelayDatabaseInsertUntil;
  /**
   * The three list fields are created by the constructor and swapped only for new lists by the
   * array setters, so this class never leaves them null. They may hold null entries, which marshal
   * and validate skip.
   */
  protected ArrayList _objWeblogicQuery;
  protected ArrayList _objFieldGroup;
  protected ArrayList _objFieldMap;
  protected TableName _objTableName;
  protected DataSourceName _objDataSourceName;
  protected EjbName _objEjbName;
  
  /**
   * marshal uses this as the name of the root element it builds, through get_TagName.
   */
  public static String _tagName = "weblogic-rdbms-bean";
  
  public String get_TagName() {
    return _tagName;
  }
  
  /**
   * Each list is added as one entry, not item by item, and only when it is non-empty. An ejb name
   * plus two field maps give a result of two entries: the EjbName and the field-map ArrayList.
   */
  public List _getChildren() {
    List list = new ArrayList();
    if (_objEjbName != null) {
      list.add(_objEjbName);
    }
    if (_objDataSourceName != null) {
      list.add(_objDataSourceName);
    }
    if (_objTableName != null) {
      list.add(_objTableName);
    }
    if (_objFieldMap != null && _objFieldMap.size() > 0) {
      list.add(_objFieldMap);
    }
    if (_objFieldGroup != null && _objFieldGroup.size() > 0) {
      list.add(_objFieldGroup);
    }
    if (_objWeblogicQuery != null && _objWeblogicQuery.size() > 0) {
      list.add(_objWeblogicQuery);
    }
    if (_objDelayDatabaseInsertUntil != null) {
      list.add(_objDelayDatabaseInsertUntil);
    }
    if (_objAutomaticKeyGeneration != null) {
      list.add(_objAutomaticKeyGeneration);
    }
    return list;
  }
  
  /**
   * Creating the lists here lets the adders, marshal and validate iterate without null checks.
   */
  public WeblogicRdbmsBean() {
    super();
    _objFieldMap = new ArrayList();
    _objFieldGroup = new ArrayList();
    _objWeblogicQuery = new ArrayList();
  }
  
  /**
   * A null element gives null. A missing single child is passed on as whatever its own unmarshal
   * returns for a null element; the setter stores that result and sets its parent only when it is
   * non-null. Repeated children keep document order within each tag.
   */
  public static WeblogicRdbmsBean unmarshal(com.borland.xml.toolkit.Element _root) {
    if (_root == null)
      return null;
    
    WeblogicRdbmsBean _obj = new WeblogicRdbmsBean();
    _obj.setEjbName(EjbName.unmarshal(_root.getChild(EjbName._tagName)));
    _obj.setDataSourceName(DataSourceName.unmarshal(_root.getChild(DataSourceName._tagName)));
    _obj.setTableName(TableName.unmarshal(_root.getChild(TableName._tagName)));
    
    Iterator _iter = _root.getChildren(FieldMap._tagName).iterator();
    for (; _iter.hasNext();) {
      FieldMap _value;
      _value = FieldMap.unmarshal((com.borland.xml.toolkit.Element)_iter.next());
      _obj.addFieldMap(_value);
      _value = null;
    }
    _iter = null;
    
    _iter = _root.getChildren(FieldGroup._tagName).iterator();
    for (; _iter.hasNext();) {
      FieldGroup _value;
      _value = FieldGroup.unmarshal((com.borland.xml.toolkit.Element)_iter.next());
      _obj.addFieldGroup(_value);
      _value = null;
    }
    _iter = null;
    
    _iter = _root.getChildren(WeblogicQuery._tagName).iterator();
    for (; _iter.hasNext();) {
      WeblogicQuery _value;
      _value = WeblogicQuery.unmarshal((com.borland.xml.toolkit.Element)_iter.next());
      _obj.addWeblogicQuery(_value);
      _value = null;
    }
    _iter = null;
    
    _obj.setDelayDatabaseInsertUntil(DelayDatabaseInsertUntil.unmarshal(_root.getChild(DelayDatabaseInsertUntil._tagName)));
    _obj.setAutomaticKeyGeneration(AutomaticKeyGeneration.unmarshal(_root.getChild(AutomaticKeyGeneration._tagName)));
    return _obj;
  }
  
  /**
   * Builds a fresh element on each call. The text children are marshalled through their
   * TextElement view. Null single fields are omitted, so the output carries only what is set.
   */
  public Element marshal() {
    Element _root = new Element(get_TagName());
    
    if (_objEjbName != null) {
      _root.addContent(((TextElement)_objEjbName).marshal());
    }
    if (_objDataSourceName != null) {
      _root.addContent(((TextElement)_objDataSourceName).marshal());
    }
    if (_objTableName != null) {
      _root.addContent(((TextElement)_objTableName).marshal());
    }
    
    Iterator _iter = _objFieldMap.iterator();
    while (_iter.hasNext()) {
      FieldMap _value = (FieldMap)_iter.next();
      // Skips null entries that came in through the collection adder or the array setter, so they
      // never reach the output.
      if (_value != null)
        _root.addContent(_value.marshal());
      
      _value = null;
    }
    _iter = null;
    
    _iter = _objFieldGroup.iterator();
    while (_iter.hasNext()) {
      FieldGroup _value = (FieldGroup)_iter.next();
      if (_value != null)
        _root.addContent(_value.marshal());
      
      _value = null;
    }
    _iter = null;
    
    _iter = _objWeblogicQuery.iterator();
    while (_iter.hasNext()) {
      WeblogicQuery _value = (WeblogicQuery)_iter.next();
      if (_value != null)
        _root.addContent(_value.marshal());
      
      _value = null;
    }
    _iter = null;
    
    if (_objDelayDatabaseInsertUntil != null) {
      _root.addContent(((TextElement)_objDelayDatabaseInsertUntil).marshal());
    }
    if (_objAutomaticKeyGeneration != null) {
      _root.addContent(_objAutomaticKeyGeneration.marshal());
    }
    return _root;
  }
  
  /**
   * With _recurse true, the method returns as soon as the error list is non-empty after a step, so
   * only the first failing part is reported. With false, every part is checked. A missing ejb
   * name, data source name or table name each adds an ElementError naming the missing class;
   * absent optional children add nothing. The result is null rather than an empty list when
   * nothing was found. For example, a bean with neither ejb name nor table name gives one error
   * under _recurse and at least two without it.
   */
  public ErrorList validate(boolean _recurse) {
    ErrorList _errors = new ErrorList();
    
    if (_objEjbName != null) {
      _errors.add(((XmlObject)_objEjbName).validate(_recurse));
    } else {
      // The assignment inside the conditional stores the loaded Class, so later calls skip the
      // reflective lookup.
      _errors.add(new ElementError(this, ((ejbNameClass == null) ? (ejbNameClass = WeblogicRdbmsBean.loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.EjbName")) : ejbNameClass)));
    }
    if (_recurse && _errors.size() > 0)
      return _errors;
    if (_objDataSourceName != null) {
      _errors.add(((XmlObject)_objDataSourceName).validate(_recurse));
    } else {
      _errors.add(new ElementError(this, ((dataSourceNameClass == null) ? (dataSourceNameClass = WeblogicRdbmsBean.loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.DataSourceName")) : dataSourceNameClass)));
    }
    if (_recurse && _errors.size() > 0)
      return _errors;
    if (_objTableName != null) {
      _errors.add(((XmlObject)_objTableName).validate(_recurse));
    } else {
      _errors.add(new ElementError(this, ((tableNameClass == null) ? (tableNameClass = WeblogicRdbmsBean.loadClass("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.TableName")) : tableNameClass)));
    }
    if (_recurse && _errors.size() > 0)
      return _errors;
    for (Iterator iterFieldMap = _objFieldMap.iterator(); iterFieldMap.hasNext();) {
      FieldMap _tmp = (FieldMap)iterFieldMap.next();
      if (_tmp != null) {
        _errors.add(_tmp.validate(_recurse));
        if (_recurse && _errors.size() > 0)
          return _errors;
        
      }
    }
    for (Iterator iterFieldGroup = _objFieldGroup.iterator(); iterFieldGroup.hasNext();) {
      FieldGroup _tmp = (FieldGroup)iterFieldGroup.next();
      if (_tmp != null) {
        _errors.add(_tmp.validate(_recurse));
        if (_recurse && _errors.size() > 0)
          return _errors;
        
      }
    }
    for (Iterator iterWeblogicQuery = _objWeblogicQuery.iterator(); iterWeblogicQuery.hasNext();) {
      WeblogicQuery _tmp = (WeblogicQuery)iterWeblogicQuery.next();
      if (_tmp != null) {
        _errors.add(_tmp.validate(_recurse));
        if (_recurse && _errors.size() > 0)
          return _errors;
        
      }
    }
    if (_objDelayDatabaseInsertUntil != null) {
      _errors.add(((XmlObject)_objDelayDatabaseInsertUntil).validate(_recurse));
      if (_recurse && _errors.size() > 0)
        return _errors;
      
    }
    if (_objAutomaticKeyGeneration != null) {
      _errors.add(_objAutomaticKeyGeneration.validate(_recurse));
      if (_recurse && _errors.size() > 0)
        return _errors;
      
    }
    return (_errors.size() == 0) ? null : _errors;
  }
  
  /**
   * Null clears the field. The child that was stored before keeps its own parent link.
   */
  public void setAutomaticKeyGeneration(AutomaticKeyGeneration value) {
    _objAutomaticKeyGeneration = value;
    if (value == null)
      return;
    ((XmlObject)value)._setParent(this);
  }
  
  public AutomaticKeyGeneration getAutomaticKeyGeneration() {
    return _objAutomaticKeyGeneration;
  }
  
  public void setDelayDatabaseInsertUntil(DelayDatabaseInsertUntil value) {
    _objDelayDatabaseInsertUntil = value;
    if (value == null)
      return;
    ((XmlObject)value)._setParent(this);
  }
  
  public DelayDatabaseInsertUntil getDelayDatabaseInsertUntil() {
    return _objDelayDatabaseInsertUntil;
  }
  
  /**
   * Null removes the element. Otherwise an existing object is reused and only its text changes, so
   * references to it held elsewhere stay valid.
   */
  public void setDelayDatabaseInsertUntilText(String value) {
    if (null == value) {
      _objDelayDatabaseInsertUntil = null;
    } else {
      if (_objDelayDatabaseInsertUntil == null)
        _objDelayDatabaseInsertUntil = new DelayDatabaseInsertUntil();
      ((TextElement)_objDelayDatabaseInsertUntil).setText(value);
      ((XmlObject)_objDelayDatabaseInsertUntil)._setParent(this);
    }
  }
  
  public String getDelayDatabaseInsertUntilText() {
    // Returns null when the element is absent, which a caller can tell apart from empty text.
    return (_objDelayDatabaseInsertUntil == null) ? null : ((TextElement)_objDelayDatabaseInsertUntil).getText();
  }
  
  public void clearWeblogicQueryList() {
    _objWeblogicQuery.clear();
  }
  
  /**
   * Removes the first entry equal to value and reports whether one was found. The removed object
   * keeps its parent link.
   */
  public boolean removeWeblogicQuery(WeblogicQuery value) {
    return _objWeblogicQuery.remove(value);
  }
  
  /**
   * An index outside 0..count-1 throws IndexOutOfBoundsException from the list.
   */
  public WeblogicQuery removeWeblogicQuery(int index) {
    return (WeblogicQuery)_objWeblogicQuery.remove(index);
  }
  
  /**
   * Parents are set only for items that are XmlObject instances, but addAll still appends every
   * item, nulls included. Returns false for a null collection and also when the collection is
   * empty.
   */
  public boolean addWeblogicQuery(Collection value) {
    if (value == null)
      return false;
    
    Iterator iter = value.iterator();
    Object item = null;
    while (iter.hasNext()) {
      item = iter.next();
      if (item != null) {
        if (item instanceof XmlObject)
          ((XmlObject)item)._setParent(this);
        
      }
    }
    return _objWeblogicQuery.addAll(value);
  }
  
  /**
   * A null value is rejected with false and leaves the list unchanged.
   */
  public boolean addWeblogicQuery(WeblogicQuery value) {
    if (value == null)
      return false;
    
    ((XmlObject)value)._setParent(this);
    return _objWeblogicQuery.add(value);
  }
  
  /**
   * The view follows later adds and removes. The array setter replaces the list, though, so a view
   * taken earlier keeps showing the old contents.
   */
  public List getWeblogicQueryList() {
    return Collections.unmodifiableList(_objWeblogicQuery);
  }
  
  public boolean isNoWeblogicQuery() {
    return _objWeblogicQuery.size() == 0;
  }
  
  public int getWeblogicQueryCount() {
    return _objWeblogicQuery.size();
  }
  
  /**
   * A null value removes the entry, which shifts later entries down: setting index 1 to null on
   * [a, b, c] leaves [a, c]. A non-null value needs an index already in range.
   */
  public void setWeblogicQuery(int index, WeblogicQuery value) {
    if (value == null) {
      removeWeblogicQuery(index);
    } else {
      _objWeblogicQuery.set(index, value);
      ((XmlObject)value)._setParent(this);
    }
  }
  
  public WeblogicQuery getWeblogicQuery(int index) {
    return (WeblogicQuery)_objWeblogicQuery.get(index);
  }
  
  /**
   * Null or an empty array clears the current list in place. Otherwise the list is replaced by a
   * copy, so later writes to the array do not affect this bean; null elements are copied but not
   * parented.
   */
  public void setWeblogicQuery(WeblogicQuery[] value) {
    if (value == null || value.length == 0) {
      _objWeblogicQuery.clear();
    } else {
      _objWeblogicQuery = new ArrayList(Arrays.asList(value));
      for (int i = 0; i < value.length; ++i) {
        if (value[i] != null)
          ((XmlObject)value[i])._setParent(this);
        
      }
    }
  }
  
  /**
   * Passing a zero-length typed array makes toArray allocate a WeblogicQuery[] of the right size.
   * The result is a copy, so writing to it leaves the list unchanged.
   */
  public WeblogicQuery[] getWeblogicQuery() {
    WeblogicQuery[] array = new WeblogicQuery[0];
    return (WeblogicQuery[])_objWeblogicQuery.toArray(array);
  }
  
  public void clearFieldGroupList() {
    _objFieldGroup.clear();
  }
  
  /**
   * Same rules as removeWeblogicQuery: the first equal entry goes, and its parent link stays.
   */
  public boolean removeFieldGroup(FieldGroup value) {
    return _objFieldGroup.remove(value);
  }
  
  public FieldGroup removeFieldGroup(int index) {
    return (FieldGroup)_objFieldGroup.remove(index);
  }
  
  /**
   * As with the query adder, non-XmlObject items and nulls are appended without a parent being
   * set.
   */
  public boolean addFieldGroup(Collection value) {
    if (value == null)
      return false;
    
    Iterator iter = value.iterator();
    Object item = null;
    while (iter.hasNext()) {
      item = iter.next();
      if (item != null) {
        if (item instanceof XmlObject)
          ((XmlObject)item)._setParent(this);
        
      }
    }
    return _objFieldGroup.addAll(value);
  }
  
  public boolean addFieldGroup(FieldGroup value) {
    if (value == null)
      return false;
    
    ((XmlObject)value)._setParent(this);
    return _objFieldGroup.add(value);
  }
  
  /**
   * A read-only view of the current list. The array setter replaces the list, and the view does
   * not follow that change.
   */
  public List getFieldGroupList() {
    return Collections.unmodifiableList(_objFieldGroup);
  }
  
  public boolean isNoFieldGroup() {
    return _objFieldGroup.size() == 0;
  }
  
  public int getFieldGroupCount() {
    return _objFieldGroup.size();
  }
  
  /**
   * Null removes at index and shifts later groups down one place.
   */
  public void setFieldGroup(int index, FieldGroup value) {
    if (value == null) {
      removeFieldGroup(index);
    } else {
      _objFieldGroup.set(index, value);
      ((XmlObject)value)._setParent(this);
    }
  }
  
  public FieldGroup getFieldGroup(int index) {
    return (FieldGroup)_objFieldGroup.get(index);
  }
  
  /**
   * Null or an empty array clears in place; a non-empty array is copied into a new list.
   */
  public void setFieldGroup(FieldGroup[] value) {
    if (value == null || value.length == 0) {
      _objFieldGroup.clear();
    } else {
      _objFieldGroup = new ArrayList(Arrays.asList(value));
      for (int i = 0; i < value.length; ++i) {
        if (value[i] != null)
          ((XmlObject)value[i])._setParent(this);
        
      }
    }
  }
  
  public FieldGroup[] getFieldGroup() {
    FieldGroup[] array = new FieldGroup[0];
    return (FieldGroup[])_objFieldGroup.toArray(array);
  }
  
  public void clearFieldMapList() {
    _objFieldMap.clear();
  }
  
  /**
   * Equality-based removal of the first matching field map. Returns false when none matches.
   */
  public boolean removeFieldMap(FieldMap value) {
    return _objFieldMap.remove(value);
  }
  
  public FieldMap removeFieldMap(int index) {
    return (FieldMap)_objFieldMap.remove(index);
  }
  
  /**
   * Every item is appended, but only XmlObject items get this bean as parent.
   */
  public boolean addFieldMap(Collection value) {
    if (value == null)
      return false;
    
    Iterator iter = value.iterator();
    Object item = null;
    while (iter.hasNext()) {
      item = iter.next();
      if (item != null) {
        if (item instanceof XmlObject)
          ((XmlObject)item)._setParent(this);
        
      }
    }
    return _objFieldMap.addAll(value);
  }
  
  public boolean addFieldMap(FieldMap value) {
    if (value == null)
      return false;
    
    ((XmlObject)value)._setParent(this);
    return _objFieldMap.add(value);
  }
  
  public List getFieldMapList() {
    return Collections.unmodifiableList(_objFieldMap);
  }
  
  public boolean isNoFieldMap() {
    return _objFieldMap.size() == 0;
  }
  
  public int getFieldMapCount() {
    return _objFieldMap.size();
  }
  
  /**
   * Null removes rather than stores, so the count drops by one.
   */
  public void setFieldMap(int index, FieldMap value) {
    if (value == null) {
      removeFieldMap(index);
    } else {
      _objFieldMap.set(index, value);
      ((XmlObject)value)._setParent(this);
    }
  }
  
  public FieldMap getFieldMap(int index) {
    return (FieldMap)_objFieldMap.get(index);
  }
  
  /**
   * Replaces the list with a copy of a non-empty array. Null or an empty array only clears.
   */
  public void setFieldMap(FieldMap[] value) {
    if (value == null || value.length == 0) {
      _objFieldMap.clear();
    } else {
      _objFieldMap = new ArrayList(Arrays.asList(value));
      for (int i = 0; i < value.length; ++i) {
        if (value[i] != null)
          ((XmlObject)value[i])._setParent(this);
        
      }
    }
  }
  
  /**
   * The returned array is a fresh copy in list order.
   */
  public FieldMap[] getFieldMap() {
    FieldMap[] array = new FieldMap[0];
    return (FieldMap[])_objFieldMap.toArray(array);
  }
  
  /**
   * Null clears the table name. validate then reports it missing.
   */
  public void setTableName(TableName value) {
    _objTableName = value;
    if (value == null)
      return;
    ((XmlObject)value)._setParent(this);
  }
  
  public TableName getTableName() {
    return _objTableName;
  }
  
  /**
   * Reuses an existing TableName and only changes its text. Null removes it.
   */
  public void setTableNameText(String value) {
    if (null == value) {
      _objTableName = null;
    } else {
      if (_objTableName == null)
        _objTableName = new TableName();
      ((TextElement)_objTableName).setText(value);
      ((XmlObject)_objTableName)._setParent(this);
    }
  }
  
  public String getTableNameText() {
    return (_objTableName == null) ? null : ((TextElement)_objTableName).getText();
  }
  
  /**
   * Null clears the data source name, which validate then reports as a missing required child.
   */
  public void setDataSourceName(DataSourceName value) {
    _objDataSourceName = value;
    if (value == null)
      return;
    ((XmlObject)value)._setParent(this);
  }
  
  public DataSourceName getDataSourceName() {
    return _objDataSourceName;
  }
  
  /**
   * Null removes the element. Otherwise the text is set on an existing or newly created object.
   */
  public void setDataSourceNameText(String value) {
    if (null == value) {
      _objDataSourceName = null;
    } else {
      if (_objDataSourceName == null)
        _objDataSourceName = new DataSourceName();
      ((TextElement)_objDataSourceName).setText(value);
      ((XmlObject)_objDataSourceName)._setParent(this);
    }
  }
  
  public String getDataSourceNameText() {
    return (_objDataSourceName == null) ? null : ((TextElement)_objDataSourceName).getText();
  }
  
  /**
   * Null clears the ejb name. validate checks this child first, so under _recurse it then reports
   * only this one error.
   */
  public void setEjbName(EjbName value) {
    _objEjbName = value;
    if (value == null)
      return;
    ((XmlObject)value)._setParent(this);
  }
  
  public EjbName getEjbName() {
    return _objEjbName;
  }
  
  /**
   * Creates the EjbName on first use, then only updates its text and parent link.
   */
  public void setEjbNameText(String value) {
    if (null == value) {
      _objEjbName = null;
    } else {
      if (_objEjbName == null)
        _objEjbName = new EjbName();
      ((TextElement)_objEjbName).setText(value);
      ((XmlObject)_objEjbName)._setParent(this);
    }
  }
  
  /**
   * Null means no ejb name element is present, not empty text.
   */
  public String getEjbNameText() {
    return (_objEjbName == null) ? null : ((TextElement)_objEjbName).getText();
  }
}
