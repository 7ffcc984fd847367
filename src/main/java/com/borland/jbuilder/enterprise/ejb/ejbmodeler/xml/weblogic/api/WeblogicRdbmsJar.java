/*
 * Holds the root element of an RDBMS descriptor in memory: a list of bean entries, a list of
 * relation entries and an optional create-default-dbms-tables element, and converts between that
 * tree and XML. The static unmarshal overloads parse a document root, build child objects by tag
 * name and attach them through the add and set methods, which also make this object their parent.
 * marshal rebuilds an Element in the fixed order beans, relations, tables, and the stream
 * overloads write it with the stored public and system ids. validate walks the same three parts in
 * the same order and reports a missing bean list as an error.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;
import com.borland.xml.toolkit.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WeblogicRdbmsJar extends XmlObject {

  /**
   * Cached lazily by validate the first time the bean list is found empty, so the class lookup
   * runs at most once per successful load.
   */
  static Class weblogicRdbmsBeanClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers such as
   * validate need no throws clause or catch.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  protected CreateDefaultDbmsTables _objCreateDefaultDbmsTables;
  /**
   * Created in the constructor rather than here; setWeblogicRdbmsRelation(array) may later swap in
   * a new list, so code must not hold on to the old reference.
   */
  protected ArrayList _objWeblogicRdbmsRelation;
  protected ArrayList _objWeblogicRdbmsBean= new ArrayList();

  public String get_TagName() {
    return _tagName;
  }

  /**
   * Each non-empty list is added as one entry, not flattened, so a jar with two beans and no
   * relations returns a list of size one holding the bean list.
   */
  public List _getChildren() {
    List list= new ArrayList();
    if (_objWeblogicRdbmsBean != null && _objWeblogicRdbmsBean.size() > 0) list.add(_objWeblogicRdbmsBean);
    if (_objWeblogicRdbmsRelation != null && _objWeblogicRdbmsRelation.size() > 0) list.add(_objWeblogicRdbmsRelation);
    if (_objCreateDefaultDbmsTables != null) list.add(_objCreateDefaultDbmsTables);
    return list;
  }

  /**
   * Returns null, not an empty list, when nothing was reported; with failFast it returns as soon
   * as any check leaves the list non-empty.
   */
  public ErrorList validate(boolean failFast) {
    ErrorList list= new ErrorList();
    // validate WeblogicRdbmsBean
    if (_objWeblogicRdbmsBean.size() == 0) {
      // An empty bean list is an error in its own right, carrying the expected child class; the
      // relations and tables are still checked unless failFast is set.
      list.add(new ElementError(this,weblogicRdbmsBeanClass == null ?
                                weblogicRdbmsBeanClass= classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean") : weblogicRdbmsBeanClass));
      if (failFast) return list;
    }
    else
    for (Iterator i= _objWeblogicRdbmsBean.iterator();i.hasNext();) {
      WeblogicRdbmsBean bean= (WeblogicRdbmsBean)i.next();
      if (bean != null) {
        list.add(bean.validate(failFast));
        // The size test covers errors from every earlier step, not just this bean.
        if (failFast && list.size() > 0) return list;
      }
    }
    // validate WeblogicRdbmsRelation
    for (Iterator i= _objWeblogicRdbmsRelation.iterator();i.hasNext();) {
      WeblogicRdbmsRelation relation= (WeblogicRdbmsRelation)i.next();
      if (relation != null) {
        list.add(relation.validate(failFast));
        if (failFast && list.size() > 0) return list;
      }
    }
    // validate CreateDefaultDbmsTables
    if (_objCreateDefaultDbmsTables != null) {
      list.add(_objCreateDefaultDbmsTables.validate(failFast));
      if (failFast && list.size() > 0) return list;
    }
    // Callers must test for null rather than for an empty list.
    return list.size() == 0 ? null : list;
  }

  /**
   * A null element gives a null jar, so a missing document root does not throw here.
   */
  public static WeblogicRdbmsJar unmarshal(Element element) {
    if (element == null) return null;
    WeblogicRdbmsJar jar= new WeblogicRdbmsJar();
    List list;
    // WeblogicRdbmsBean
    list= element.getChildren(WeblogicRdbmsBean._tagName);
    // Children are matched by tag name and kept in document order; an entry whose unmarshal
    // returns null is rejected by the add method and silently dropped.
    for (Iterator eli= list.iterator();eli.hasNext();) {
      jar.addWeblogicRdbmsBean(WeblogicRdbmsBean.unmarshal((Element)eli.next()));
    }
    // WeblogicRdbmsRelation
    list= element.getChildren(WeblogicRdbmsRelation._tagName);
    for (Iterator eli= list.iterator();eli.hasNext();) {
      jar.addWeblogicRdbmsRelation(WeblogicRdbmsRelation.unmarshal((Element)eli.next()));
    }
    // CreateDefaultDbmsTables
    jar.setCreateDefaultDbmsTables(CreateDefaultDbmsTables.unmarshal(element.getChild(CreateDefaultDbmsTables._tagName)));
    return jar;
  }

  /**
   * Child elements are written beans first, then relations, then tables, whatever their order in
   * the source; null entries that entered through the collection or array setters are skipped.
   */
  public Element marshal() {
    Element element= new Element(get_TagName());
    // WeblogicRdbmsBean
    for (Iterator i= _objWeblogicRdbmsBean.iterator();i.hasNext();) {
      WeblogicRdbmsBean bean= (WeblogicRdbmsBean)i.next();
      if (bean != null) {
        element.addContent(bean.marshal());
      }
    }
    // WeblogicRdbmsRelation
    for (Iterator i= _objWeblogicRdbmsRelation.iterator();i.hasNext();) {
      WeblogicRdbmsRelation relation= (WeblogicRdbmsRelation)i.next();
      if (relation != null) {
        element.addContent(relation.marshal());
      }
    }
    // CreateDefaultDbmsTables
    if (_objCreateDefaultDbmsTables != null) element.addContent(_objCreateDefaultDbmsTables.marshal());
    return element;
  }

  /**
   * Both ids start as empty strings in the constructor and are passed unchanged to every
   * writeDocument call below.
   */
  protected String systemId;
  public void setSystemId( String id ) {
    systemId = id;
  }
  public String getSystemId() {
    return systemId;
  }
  protected String publicId;
  public void setPublicId( String id ) {
    publicId = id;
  }
  public String getPublicId() {
    return publicId;
  }
  /**
   * Each overload only differs in how XmlUtil finds the document root; all then go through
   * unmarshal(Element).
   */
  public static WeblogicRdbmsJar unmarshal(Reader reader) {
    return unmarshal(XmlUtil.getDocRootElement(reader));
  }
  public static WeblogicRdbmsJar unmarshal(String file) {
    return unmarshal(XmlUtil.getDocRootElement(file));
  }
  public static WeblogicRdbmsJar unmarshal(File file) {
    return unmarshal(XmlUtil.getDocRootElement(file));
  }
  public static WeblogicRdbmsJar unmarshal(InputStream inputStream) {
    return unmarshal(XmlUtil.getDocRootElement(inputStream));
  }
  public void marshal(Writer writer) throws IOException {
    XmlUtil.writeDocument(writer,this.marshal(),getPublicId(),getSystemId());
  }
  public void marshal(File file) throws IOException {
    XmlUtil.writeDocument(file,this.marshal(),getPublicId(),getSystemId());
  }
  public void marshal(String file) throws IOException {
    XmlUtil.writeDocument(file,this.marshal(),getPublicId(),getSystemId());
  }
  /**
   * Unlike the other overloads, this one sets the encoding to UTF8 through a static XmlUtil call
   * before writing.
   */
  public void marshal(OutputStream oStream) throws IOException {
    Element el = this.marshal();    
    XmlUtil.setEncoding("UTF8");
    XmlUtil.writeDocument(oStream,el,getPublicId(),getSystemId());
  }

  /**
   * Set the value of a simple element specified by the path "create-default-dbms-tables"
   */
  public void setCreateDefaultDbmsTables(CreateDefaultDbmsTables arg) {
    // A null argument removes the element; a non-null one is reparented to this jar.
    _objCreateDefaultDbmsTables= arg;
    if (arg == null) return;
    arg._setParent(this);
  }

  /**
   * @return a simple element specified by the path "create-default-dbms-tables"
   */
  public CreateDefaultDbmsTables getCreateDefaultDbmsTables() {
    return _objCreateDefaultDbmsTables;
  }

  /**
   * Set the value of a simple element specified by the path "create-default-dbms-tables"
   */
  public void setCreateDefaultDbmsTablesText(String arg) {
    // A null string removes the element entirely rather than leaving an empty text element.
    if (arg == null) {
      _objCreateDefaultDbmsTables= null;
      return;
    }
    // The element is created only when absent, so an existing instance keeps its identity and only
    // its text changes.
    if (_objCreateDefaultDbmsTables == null) _objCreateDefaultDbmsTables= new CreateDefaultDbmsTables();
    ((TextElement)_objCreateDefaultDbmsTables).setText(arg);
    _objCreateDefaultDbmsTables._setParent(this);
  }

  /**
   * @return a simple element specified by the path "create-default-dbms-tables"
   */
  public String getCreateDefaultDbmsTablesText() {
    return _objCreateDefaultDbmsTables == null ? null : ((TextElement)_objCreateDefaultDbmsTables).getText();
  }

  /** Remove all WeblogicRdbmsRelation */
  public void clearWeblogicRdbmsRelationList() {
    _objWeblogicRdbmsRelation.clear();
  }

  /** Remove the given WeblogicRdbmsRelation, returns true if found */
  public boolean removeWeblogicRdbmsRelation(WeblogicRdbmsRelation arg) {
    // Uses equals on the list, so only the first matching entry is removed.
    return _objWeblogicRdbmsRelation.remove(arg);
  }

  /** Remove the WeblogicRdbmsRelation by index, returns the WeblogicRdbmsRelation removed */
  public WeblogicRdbmsRelation removeWeblogicRdbmsRelation(int index) {
    // Later entries shift down; an index outside the list throws from ArrayList.
    return (WeblogicRdbmsRelation)_objWeblogicRdbmsRelation.remove(index);
  }

  /** Add WeblogicRdbmsRelations from a Collection */
  public boolean addWeblogicRdbmsRelation(Collection arg) {
    if (arg == null) return false;
    for (Iterator i= arg.iterator();i.hasNext();) {
      Object item=i.next();
      // Parents are set only on XmlObject items, but addAll still inserts every item, including
      // nulls and objects of other types.
      if (item != null && item instanceof XmlObject) ((XmlObject)item)._setParent(this);
    }
    return _objWeblogicRdbmsRelation.addAll(arg);
  }

  /** Add a WeblogicRdbmsRelation. */
  public boolean addWeblogicRdbmsRelation(WeblogicRdbmsRelation arg) {
    if (arg == null) return false;
    arg._setParent(this);
    return _objWeblogicRdbmsRelation.add(arg);
  }

  /** @return a Collection of WeblogicRdbmsRelations */
  public List getWeblogicRdbmsRelationList() {
    // A read-only view of the current list; it keeps reflecting add and remove calls but not a
    // later array setter, which replaces the backing list.
    return Collections.unmodifiableList(_objWeblogicRdbmsRelation);
  }

  /** @return true if there are no WeblogicRdbmsRelations */
  public boolean isNoWeblogicRdbmsRelation() {
    return _objWeblogicRdbmsRelation.size() == 0;
  }

  /** @return The number of WeblogicRdbmsRelations */
  public int getWeblogicRdbmsRelationCount() {
    return _objWeblogicRdbmsRelation.size();
  }

  /** Set the WeblogicRdbmsRelations value */
  public void setWeblogicRdbmsRelation(int index,WeblogicRdbmsRelation arg) {
    // Passing null removes instead of storing null, so with three relations, setting index 1 to
    // null leaves two and the old index 2 becomes index 1.
    if (arg == null) removeWeblogicRdbmsRelation(index);
    else {
      _objWeblogicRdbmsRelation.set(index,arg);
      arg._setParent(this);
    }
  }

  /** @return the WeblogicRdbmsRelations value */
  public WeblogicRdbmsRelation getWeblogicRdbmsRelation(int index) {
    return (WeblogicRdbmsRelation)_objWeblogicRdbmsRelation.get(index);
  }

  /** Set the WeblogicRdbmsRelations value */
  public void setWeblogicRdbmsRelation(WeblogicRdbmsRelation[] arg) {
    // A null or empty array clears the existing list in place, so earlier views from
    // getWeblogicRdbmsRelationList see the change.
    if (arg == null || arg.length == 0) {
      _objWeblogicRdbmsRelation.clear();
      return;
    }
    // Copies the array into a new list, so later changes to the caller's array do not affect this
    // jar; null elements are kept but not reparented.
    _objWeblogicRdbmsRelation= new ArrayList(Arrays.asList(arg));
    for (int i= 0;i < arg.length;i++) {
      if (arg[i] != null) arg[i]._setParent(this);
    }
  }

  /** @return an array of WeblogicRdbmsRelations */
  public WeblogicRdbmsRelation[] getWeblogicRdbmsRelation() {
    // Passing a typed zero-length array makes toArray return the right element type for the cast.
    return (WeblogicRdbmsRelation[])_objWeblogicRdbmsRelation.toArray(new WeblogicRdbmsRelation[0]);
  }

  /** Remove all WeblogicRdbmsBean */
  public void clearWeblogicRdbmsBeanList() {
    _objWeblogicRdbmsBean.clear();
  }

  /** Remove the given WeblogicRdbmsBean, returns true if found */
  public boolean removeWeblogicRdbmsBean(WeblogicRdbmsBean arg) {
    return _objWeblogicRdbmsBean.remove(arg);
  }

  /** Remove the WeblogicRdbmsBean by index, returns the WeblogicRdbmsBean removed */
  public WeblogicRdbmsBean removeWeblogicRdbmsBean(int index) {
    return (WeblogicRdbmsBean)_objWeblogicRdbmsBean.remove(index);
  }

  /** Add WeblogicRdbmsBeans from a Collection */
  public boolean addWeblogicRdbmsBean(Collection arg) {
    // Same rules as the relation version: only XmlObject items are reparented, yet every item is
    // added.
    if (arg == null) return false;
    for (Iterator i= arg.iterator();i.hasNext();) {
      Object item=i.next();
      if (item != null && item instanceof XmlObject) ((XmlObject)item)._setParent(this);
    }
    return _objWeblogicRdbmsBean.addAll(arg);
  }

  /** Add a WeblogicRdbmsBean. Required WeblogicRdbmsBean */
  public boolean addWeblogicRdbmsBean(WeblogicRdbmsBean arg) {
    if (arg == null) return false;
    arg._setParent(this);
    return _objWeblogicRdbmsBean.add(arg);
  }

  /** @return a Collection of WeblogicRdbmsBeans */
  public List getWeblogicRdbmsBeanList() {
    // Read-only live view; a non-empty array passed to setWeblogicRdbmsBean replaces the backing
    // list and detaches earlier views.
    return Collections.unmodifiableList(_objWeblogicRdbmsBean);
  }

  /** @return true if there are no WeblogicRdbmsBeans */
  public boolean isNoWeblogicRdbmsBean() {
    return _objWeblogicRdbmsBean.size() == 0;
  }

  /** @return The number of WeblogicRdbmsBeans */
  public int getWeblogicRdbmsBeanCount() {
    return _objWeblogicRdbmsBean.size();
  }

  /** Set the WeblogicRdbmsBeans value */
  public void setWeblogicRdbmsBean(int index,WeblogicRdbmsBean arg) {
    // Null removes the entry and shifts later beans down by one instead of storing a null.
    if (arg == null) removeWeblogicRdbmsBean(index);
    else {
      _objWeblogicRdbmsBean.set(index,arg);
      arg._setParent(this);
    }
  }

  /** @return the WeblogicRdbmsBeans value */
  public WeblogicRdbmsBean getWeblogicRdbmsBean(int index) {
    return (WeblogicRdbmsBean)_objWeblogicRdbmsBean.get(index);
  }

  /** Set the WeblogicRdbmsBeans value */
  public void setWeblogicRdbmsBean(WeblogicRdbmsBean[] arg) {
    if (arg == null || arg.length == 0) {
      _objWeblogicRdbmsBean.clear();
      return;
    }
    // The new list is a copy of the array; null entries stay in it and are later skipped by
    // marshal and validate.
    _objWeblogicRdbmsBean= new ArrayList(Arrays.asList(arg));
    for (int i= 0;i < arg.length;i++) {
      if (arg[i] != null) arg[i]._setParent(this);
    }
  }

  /** @return an array of WeblogicRdbmsBeans */
  public WeblogicRdbmsBean[] getWeblogicRdbmsBean() {
    return (WeblogicRdbmsBean[])_objWeblogicRdbmsBean.toArray(new WeblogicRdbmsBean[0]);
  }

/**
 * Used by get_TagName as the root element name in marshal; it is a mutable static, so changing it
 * affects every instance.
 */
public static String _tagName= "weblogic-rdbms-jar";
public WeblogicRdbmsJar() {
  super();
  // The relation list is built here while the bean list uses a field initializer; both must be
  // non-null because validate and marshal iterate them without null checks.
  this._objWeblogicRdbmsRelation= new ArrayList();
  publicId = "";
  systemId = "";
}

}
