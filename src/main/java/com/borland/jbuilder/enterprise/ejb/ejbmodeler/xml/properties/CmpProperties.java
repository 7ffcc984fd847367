/*
 * Supplies three lazily built, shared maps of CmpProperty objects keyed by property name, one each
 * for entity, table and column properties, read from a PropertyDef.xml resource. On first use each
 * getter calls its load method, which asks findElementPropertyDefs for the element-property-def
 * group whose element-name matches the category tag. That method parses the document once into
 * propertyDefRoot and turns each property-def child into a CmpProperty. If the resource cannot be
 * read, each category resolves to an empty map rather than null.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties;

import com.fourthpass.runtimejb.ResourceStrings;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CmpProperties{

  /**
   * Class used to locate PropertyDef.xml, filled by loadClass on the first load.
   */
  static Class resourceClass;

  private static HashMap entityProperties = null;
  private static HashMap tableProperties = null;
  private static HashMap columnProperties = null;
  private static Element propertyDefRoot = null;

  private static final String COLUMN_PROPERTIES_TAG    = "column-properties";
  private static final String TABLE_PROPERTIES_TAG     = "table-properties";
  private static final String ENTITY_PROPERTIES_TAG    = "entity-properties";
  private static final String VALID_VALUE_TAG          = "property-valid-value";
  private static final String DEFAULT_VALUE_TAG        = "property-default-value";
  private static final String DESCRIPTION_TAG          = "property-description";
  private static final String TYPE_TAG                 = "property-type";
  private static final String NAME_TAG                 = "property-name";
  private static final String PROPERTY_DEF_TAG         = "property-def";
  private static final String ELEMENT_NAME_TAG         = "element-name";
  private static final String ELEMENT_PROPERTY_DEF_TAG = "element-property-def";

  /**
   * Requires property-name, property-type, property-description and property-default-value
   * children; a missing one makes getChild return null and getText throw NullPointerException.
   */
  private static CmpProperty parseProperty(Element element){
    CmpProperty property = new CmpProperty();
    property.setName(element.getChild(NAME_TAG).getText());
    property.setType(element.getChild(TYPE_TAG).getText());
    property.setDescription(element.getChild(DESCRIPTION_TAG).getText());
    property.setDefaultValue(element.getChild(DEFAULT_VALUE_TAG).getText());
    for (Iterator it = element.getChildren(VALID_VALUE_TAG).iterator(); it.hasNext();){
      Element valueElement = (Element)it.next();
      property.addValidValue(valueElement.getText());
    }
    return property;
  }

  /**
   * Keyed by property name, so a later property-def with the same name replaces an earlier one.
   */
  private static HashMap parsePropertyDefs(Element propertyGroupElement){
    HashMap result = new HashMap(17);
    for (Iterator it = propertyGroupElement.getChildren(PROPERTY_DEF_TAG).iterator(); it.hasNext();){
      Element propertyElement = (Element)it.next();
      CmpProperty property = parseProperty(propertyElement);
      result.put(property.getName(), property);
    }
    return result;
  }

  private static HashMap findElementPropertyDefs(String elementName){
    if (propertyDefRoot == null){
      loadDefinitions();
    }
    if (propertyDefRoot != null){
      for (Iterator it = propertyDefRoot.getChildren(ELEMENT_PROPERTY_DEF_TAG).iterator(); it.hasNext();){
        Element propertyGroupElement = (Element)it.next();
        // Only the first matching group is used; a group without an element-name child throws
        // NullPointerException here.
        if (propertyGroupElement.getChild(ELEMENT_NAME_TAG).getText().equals(elementName)){
          return parsePropertyDefs(propertyGroupElement);
        }
      }
    }
    // Reached when the document failed to load or no group matches.
    return new HashMap(3);
  }

  private static void loadColumnProperties(){
    columnProperties = findElementPropertyDefs(COLUMN_PROPERTIES_TAG);
  }

  private static void loadTableProperties(){
    tableProperties = findElementPropertyDefs(TABLE_PROPERTIES_TAG);
  }

  private static void loadEntityProperties(){
    entityProperties = findElementPropertyDefs(ENTITY_PROPERTIES_TAG);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which lets
   * the call sit inside the conditional expression in loadDefinitions.
   */
  static Class loadClass(String className){
    try{
      return Class.forName(className);
    }catch (ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static void loadDefinitions(){
    SAXBuilder builder = new SAXBuilder();
    URL propertyDefUrl = ResourceStrings.getResourceUrl(resourceClass==null?resourceClass=loadClass("com.borland.ejb.pm.EntityBeanCodeGen"):resourceClass, "PropertyDef.xml"); //NOTRANS
    try{
      // On failure propertyDefRoot stays null and the catch fills all three maps, so getters for
      // the other two categories return those empty maps without retrying.
      propertyDefRoot = builder.build(propertyDefUrl).getRootElement();
    }catch (Exception e){
      // In case we can't load properties, this will keep NPE out
      // of the clients that use these methods.
      entityProperties = new HashMap(3);
      tableProperties = new HashMap(3);
      columnProperties = new HashMap(3);
    }
  }

  /**
   * Returns the shared map itself, so a caller's changes are seen by later callers.
   */
  public static HashMap getColumnProperties(){
    if (columnProperties == null){
      loadColumnProperties();
    }
    return columnProperties;
  }

  public static HashMap getTableProperties(){
    if (tableProperties == null){
      loadTableProperties();
    }
    return tableProperties;
  }

  public static HashMap getEntityProperties(){
    if (entityProperties == null){
      loadEntityProperties();
    }
    return entityProperties;
  }

  private CmpProperties(){

  }
}
