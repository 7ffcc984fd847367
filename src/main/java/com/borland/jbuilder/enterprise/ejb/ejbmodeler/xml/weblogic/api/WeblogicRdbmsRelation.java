package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api;

import com.borland.xml.toolkit.Element;
import com.borland.xml.toolkit.ElementError;
import com.borland.xml.toolkit.ErrorList;
import com.borland.xml.toolkit.TextElement;
import com.borland.xml.toolkit.XmlObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Object model of one "weblogic-rdbms-relation": a required relation-name, optional table-name,
 * and one or two weblogic-relationship-role elements kept in separate fields.
 */
public class WeblogicRdbmsRelation extends XmlObject {

  static Class relationNameClass;

  static Class weblogicRelationshipRoleClass;

  /**
   * Same helper as in WeblogicRdbmsJar: converts the checked exception so validate needs no try
   * block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Second role, read from the second weblogic-relationship-role element; optional, whereas the
   * first role is required by validate.
   */
  protected WeblogicRelationshipRole _objWeblogicRelationshipRole1;
  protected WeblogicRelationshipRole _objWeblogicRelationshipRole;
  protected TableName _objTableName;
  protected RelationName _objRelationName;

  public String get_TagName() {
    return _tagName;
  }

  public List _getChildren() {
    List list= new ArrayList();
    if (_objRelationName != null) list.add(_objRelationName);
    if (_objTableName != null) list.add(_objTableName);
    if (_objWeblogicRelationshipRole != null) list.add(_objWeblogicRelationshipRole);
    if (_objWeblogicRelationshipRole1 != null) list.add(_objWeblogicRelationshipRole1);
    return list;
  }

  /**
   * relation-name and the first role are required: missing either adds an error naming its class.
   * Returns null when there are no errors.
   */
  public ErrorList validate(boolean failFast) {
    ErrorList list= new ErrorList();
    // validate RelationName
    if (_objRelationName != null) {
      list.add(_objRelationName.validate(failFast));
    }
    else {
      list.add(new ElementError(this,relationNameClass == null ?
                                relationNameClass= classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.RelationName") : relationNameClass));
    }
    // Checked after either branch so a missing relation-name also stops a fail-fast run.
    if (failFast && list.size() > 0) return list;
    // validate TableName
    if (_objTableName != null) {
      list.add(_objTableName.validate(failFast));
      if (failFast && list.size() > 0) return list;
    }
    // validate WeblogicRelationshipRole
    if (_objWeblogicRelationshipRole != null) {
      list.add(_objWeblogicRelationshipRole.validate(failFast));
    }
    else {
      list.add(new ElementError(this,weblogicRelationshipRoleClass == null ?
                                weblogicRelationshipRoleClass= classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRelationshipRole") : weblogicRelationshipRoleClass));
    }
    if (failFast && list.size() > 0) return list;
    // validate WeblogicRelationshipRole
    if (_objWeblogicRelationshipRole1 != null) {
      list.add(_objWeblogicRelationshipRole1.validate(failFast));
      if (failFast && list.size() > 0) return list;
    }
    return list.size() == 0 ? null : list;
  }

  public static WeblogicRdbmsRelation unmarshal(Element element) {
    if (element == null) return null;
    WeblogicRdbmsRelation relation= new WeblogicRdbmsRelation();
    List list;
    Element el;
    // RelationName
    el = element.getChild(RelationName._tagName);
    relation.setRelationName(RelationName.unmarshal(el));
    // TableName
    el = element.getChild(TableName._tagName);
    relation.setTableName(TableName.unmarshal(el));
    // WeblogicRelationshipRole
    list= element.getChildren(WeblogicRelationshipRole._tagName);
    Iterator eli= list.iterator();
    if (eli.hasNext()) relation.setWeblogicRelationshipRole(WeblogicRelationshipRole.unmarshal((Element)eli.next()));
    // WeblogicRelationshipRole
    if (eli.hasNext()) relation.setWeblogicRelationshipRole1(WeblogicRelationshipRole.unmarshal((Element)eli.next()));
    return relation;
  }

  /**
   * Output order is relation-name, table-name, first role, second role, and each is left out when
   * null.
   */
  public Element marshal() {
    Element element= new Element(get_TagName());
    // RelationName
    if (_objRelationName != null) element.addContent(((TextElement)_objRelationName).marshal());
    // TableName
    if (_objTableName != null) element.addContent(((TextElement)_objTableName).marshal());
    // WeblogicRelationshipRole
    if (_objWeblogicRelationshipRole != null) element.addContent(_objWeblogicRelationshipRole.marshal());
    // WeblogicRelationshipRole
    if (_objWeblogicRelationshipRole1 != null) element.addContent(_objWeblogicRelationshipRole1.marshal());
    return element;
  }

  /**
   * Set the value of a complex element specified by the path "weblogic-relationship-role"
   */
  public void setWeblogicRelationshipRole1(WeblogicRelationshipRole arg) {
    _objWeblogicRelationshipRole1= arg;
    if (arg == null) return;
    arg._setParent(this);
  }

  /**
   * @return a complex element specified by the path "weblogic-relationship-role"
   */
  public WeblogicRelationshipRole getWeblogicRelationshipRole1() {
    return _objWeblogicRelationshipRole1;
  }

  /**
   * Set the value of a complex element specified by the path "weblogic-relationship-role"
   */
  public void setWeblogicRelationshipRole(WeblogicRelationshipRole arg) {
    _objWeblogicRelationshipRole= arg;
    if (arg == null) return;
    arg._setParent(this);
  }

  /**
   * @return a complex element specified by the path "weblogic-relationship-role"
   */
  public WeblogicRelationshipRole getWeblogicRelationshipRole() {
    return _objWeblogicRelationshipRole;
  }

  /**
   * Set the value of a simple element specified by the path "table-name"
   */
  public void setTableName(TableName arg) {
    _objTableName= arg;
    if (arg == null) return;
    arg._setParent(this);
  }

  /**
   * @return a simple element specified by the path "table-name"
   */
  public TableName getTableName() {
    return _objTableName;
  }

  /**
   * Set the value of a simple element specified by the path "table-name"
   */
  public void setTableNameText(String arg) {
    if (arg == null) {
      _objTableName= null;
      return;
    }
    if (_objTableName == null) _objTableName= new TableName();
    ((TextElement)_objTableName).setText(arg);
    _objTableName._setParent(this);
  }

  /**
   * @return a simple element specified by the path "table-name"
   */
  public String getTableNameText() {
    return _objTableName == null ? null : ((TextElement)_objTableName).getText();
  }

  /**
   * Set the value of a simple element specified by the path "relation-name"
   */
  public void setRelationName(RelationName arg) {
    _objRelationName= arg;
    if (arg == null) return;
    arg._setParent(this);
  }

  /**
   * @return a simple element specified by the path "relation-name"
   */
  public RelationName getRelationName() {
    return _objRelationName;
  }

  /**
   * Set the value of a simple element specified by the path "relation-name"
   */
  public void setRelationNameText(String arg) {
    if (arg == null) {
      _objRelationName= null;
      return;
    }
    if (_objRelationName == null) _objRelationName= new RelationName();
    ((TextElement)_objRelationName).setText(arg);
    _objRelationName._setParent(this);
  }

  /**
   * @return a simple element specified by the path "relation-name"
   */
  public String getRelationNameText() {
    return _objRelationName == null ? null : ((TextElement)_objRelationName).getText();
  }

public static String _tagName= "weblogic-rdbms-relation";
}
