/*
 * Maps a "weblogic-ejb-jar" XML element to an object holding an ordered list of
 * TransactionIsolation children, and back. The static unmarshal overloads turn a reader, string,
 * file or stream into a root element, then build one TransactionIsolation per matching child
 * element. The marshal overloads do the reverse, passing the public and system ids to
 * XmlUtil.writeDocument. Every add or set path that takes a single item makes this object that
 * item's parent. Validation walks the same list and merges each child's errors.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic.ti;

import com.borland.xml.toolkit.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeblogicEjbJar extends com.borland.xml.toolkit.XmlObject{public String get_TagName()
  {
    return _tagName;
  }
  /**
   * Returns a list whose single entry is the whole child list, not its items, and only when that
   * list is non-empty; otherwise the list is empty.
   */
  public java.util.List _getChildren()
  {
    java.util.List _children = new java.util.ArrayList();
    if(_objTransactionIsolation != null && _objTransactionIsolation.size() > 0)
      _children.add(_objTransactionIsolation);
      return _children;
  }
  /**
   * Skips null entries; with _check true it stops at the first child that leaves the error list
   * non-empty, otherwise it collects errors from all children.
   */
  public com.borland.xml.toolkit.ErrorList validate(boolean _check)
  {
    com.borland.xml.toolkit.ErrorList _err = new com.borland.xml.toolkit.ErrorList();
    java.util.Iterator _i = null;
    _i = _objTransactionIsolation.iterator();
    while(_i.hasNext())
    {
      TransactionIsolation _o = (TransactionIsolation)_i.next();
      if(_o != null)
      {
        _err.add(_o.validate(_check));
        if (_check && _err.size() > 0)
          return _err;
      }
    }
    // Callers get null, not an empty ErrorList, when nothing failed.
    if (_err.size() == 0)
      return null;
    return _err;
  }
  public static WeblogicEjbJar unmarshal(com.borland.xml.toolkit.Element _element)
  {
    if(_element == null)
      return null;
    WeblogicEjbJar _root =  new WeblogicEjbJar();
    // Only children named by TransactionIsolation._tagName are read; other child elements are
    // ignored, and a null result from TransactionIsolation.unmarshal is dropped by
    // addTransactionIsolation.
    List _children = _element.getChildren(TransactionIsolation._tagName);
    Iterator _i = _children.iterator();
    while(_i.hasNext())
    {
      Element _test = (Element) _i.next();
      _root.addTransactionIsolation(TransactionIsolation.unmarshal(_test));
    }
    return _root;
  }
  public com.borland.xml.toolkit.Element marshal()
  {
    // Null entries in the list produce no child element, so a list of [a, null, b] marshals to two
    // children.
    com.borland.xml.toolkit.Element root = new com.borland.xml.toolkit.Element(get_TagName());
    Iterator _i = null;
    _i = _objTransactionIsolation.iterator();
    while(_i.hasNext())
    {
      TransactionIsolation _test = (TransactionIsolation)_i.next();
      if(_test != null)
        root.addContent(_test.marshal());
    }
    return root;
  }
  public static String _tagName = "weblogic-ejb-jar";
  /**
   * Can hold nulls or other types when filled through the Collection overload of
   * addTransactionIsolation, which is why readers check for null.
   */
  protected ArrayList _objTransactionIsolation = new ArrayList();
  protected String systemId;
  protected String publicId;
  public void setSystemId(String systemId)
  {
    this.systemId = systemId;
  }
  public String getSystemId()
  {
    return systemId;
  }
  public void setPublicId(String publicId)
  {
    this.publicId = publicId;
  }
  public String getPublicId()
  {
    return publicId;
  }
  /**
   * Each overload only swaps the source handed to XmlUtil.getDocRootElement; a null root element
   * yields null.
   */
  public static WeblogicEjbJar unmarshal(java.io.Reader reader)
  {
    return unmarshal(
    com.borland.xml.toolkit.XmlUtil.getDocRootElement(reader));
  }
  public static WeblogicEjbJar unmarshal(String xml)
  {
    return unmarshal(
    com.borland.xml.toolkit.XmlUtil.getDocRootElement(xml));
  }
  public static WeblogicEjbJar unmarshal(java.io.File file)
  {
    return unmarshal(
    com.borland.xml.toolkit.XmlUtil.getDocRootElement(file));
  }
  public static WeblogicEjbJar unmarshal(java.io.InputStream stream)
  {
    return unmarshal(
    com.borland.xml.toolkit.XmlUtil.getDocRootElement(stream));
  }
  /**
   * Writes the element built by marshal() with the current ids, so set them before calling.
   */
  public void marshal(java.io.Writer writer)
                                     throws java.io.IOException
  {
    com.borland.xml.toolkit.XmlUtil.writeDocument
    (writer, marshal(), getPublicId(), getSystemId());
  }
  public void marshal(java.io.File file)
                                     throws java.io.IOException
  {
    com.borland.xml.toolkit.XmlUtil.writeDocument
    (file, marshal(), getPublicId(), getSystemId());
  }
  public void marshal(String file)
                                     throws java.io.IOException
  {
    com.borland.xml.toolkit.XmlUtil.writeDocument
    (file, marshal(), getPublicId(), getSystemId());
  }
  public void marshal(java.io.OutputStream stream)
                                     throws java.io.IOException
  {
    com.borland.xml.toolkit.XmlUtil.writeDocument
    (stream, marshal(), getPublicId(), getSystemId());
  }
  public void clearTransactionIsolationList()
  {
    _objTransactionIsolation.clear();
  }
  /* remove a specific TransactionIsolation from the list */
  public boolean removeTransactionIsolation(TransactionIsolation _item)
  {
    return _objTransactionIsolation.remove(_item);
  }
  /* remove a TransactionIsolation at specified index from the list */
  public TransactionIsolation removeTransactionIsolation(int _index)
  {
    return (TransactionIsolation)_objTransactionIsolation.remove(_index);
  }
  /* add the whole list of TransactionIsolation */
  public boolean addTransactionIsolation(java.util.Collection _col)
  {
    if(_col == null)
      return false;
    Iterator _i = _col.iterator();
    while(_i.hasNext())
    {
      Object _o = _i.next();
      // Only XmlObject items get this object as parent, but addAll still adds every item, nulls
      // included.
      if(_o != null && _o instanceof com.borland.xml.toolkit.XmlObject)
          ((com.borland.xml.toolkit.XmlObject)_o)._setParent(this);
    }
    return _objTransactionIsolation.addAll(_col);
  }
  /* add a specific TransactionIsolation to the list*/
  public boolean addTransactionIsolation(TransactionIsolation _item)
  {
    if(_item == null)
      return false;
    _item._setParent(this);
    return _objTransactionIsolation.add(_item);
  }
  /* return the whole list, read/only, of TransactionIsolation */
  public java.util.List getTransactionIsolationList()
  {
    // The view reads the current list, so later adds show through, but after
    // setTransactionIsolation(array) swaps the field it still shows the old list.
    return java.util.Collections.unmodifiableList(_objTransactionIsolation );
  }
  /* return true if there are no TransactionIsolation in the list*/
  public boolean isNoTransactionIsolation()
  {
    return _objTransactionIsolation.size() == 0 ? true : false;
  }
  /* return the number of TransactionIsolation in the list*/
  public int getTransactionIsolationCount()
  {
    return _objTransactionIsolation.size();
  }
  /* set the TransactionIsolation at given position int, to TransactionIsolation _item*/
  public void setTransactionIsolation(int _index, TransactionIsolation _item)
  {
    // A null item removes instead of setting, so later items shift down: setting index 1 of a
    // three-item list to null leaves two items. Both paths throw IndexOutOfBoundsException for a
    // bad index.
    if(_item == null)
      removeTransactionIsolation(_index);
    else
    {
      _objTransactionIsolation.set(_index, _item);
      _item._setParent(this);
    }
    return;
  }
  /* return the TransactionIsolation at given int position */
  public TransactionIsolation getTransactionIsolation(int _index)
  {
    return (TransactionIsolation)_objTransactionIsolation.get(_index);
  }
  /* set up the list from the array */
  public void setTransactionIsolation(TransactionIsolation _obj[])
  {
    if(_obj == null || _obj.length == 0)
    {
      // An empty or null array clears the existing list in place.
      _objTransactionIsolation.clear();
      return;
    }
    // Copies the array into a fresh list, so later changes to the array do not reach this object,
    // though null elements are kept.
    _objTransactionIsolation = new ArrayList(java.util.Arrays.asList(_obj));
    for(int i = 0; i < _obj.length; i++)
    {
      if(_obj[i] != null)
        _obj[i]._setParent(this);
    }
    return;
  }
  /* return the list items as an array of TransactionIsolation */
  public TransactionIsolation[] getTransactionIsolation()
  {
    // Nulls in the list become null slots in the returned array.
    return (TransactionIsolation[])_objTransactionIsolation.toArray(new TransactionIsolation[0]);
  }
  /**
   * Both ids start as empty strings rather than null.
   */
  public WeblogicEjbJar() {
    publicId="";
    systemId="";
  }
}
