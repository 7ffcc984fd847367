package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties.CmpProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Static utility methods for use with IProperty implementations and JComboBox
 * components
 */
public class IPropertyUtil {
  /**
   * Returns the first property whose name equals the given name, or null when none match or the
   * collection is empty. A null name never matches, and every element must be an IProperty with a
   * non-null name.
   */
  public static IProperty findIPropertyByName(String name, Collection iProperties) {
    for (Iterator it = iProperties.iterator(); it.hasNext();) {
      IProperty iprop = (IProperty) it.next();

      if (iprop.getPropName().equals(name)) {
        return iprop;
      }
    }

    return null;
  }

  /**
   * This utility method encapsulates setting the value of a string into various
   * JComponents.
   */
  public static void setStringValue(JComponent component, String value) {
    if (component != null) {
      if (component instanceof JComboBox) {
        ((JComboBox) component).setSelectedItem(value);
      }
      // The check is not an else branch, so a component that is both a combo box and a text field
      // would receive the value through both setters. A null component is silently ignored.
      if (component instanceof JTextField) {

        ((JTextField) component).setText(value);
      }
    }
  }

  /**
   * This utility method encapsulates retrieving a string from various
   * JComponents.
   * 
   */
  public static String getStringValue(JComponent component) {
    if (component instanceof JComboBox) {
      // A non-String selection, such as an item typed into an editable combo box model that holds
      // other objects, throws ClassCastException here. A null selection is returned as null.
      return (String) ((JComboBox) component).getSelectedItem();
    }
    if (component instanceof JTextField) {
      return ((JTextField) component).getText();
    }

    // A null or unsupported component yields the empty string. syncIProperties treats that as a
    // request to remove the property.
    return "";
  }

  /**
   * This method sets the IProperty values into the JComponents, based on what
   * is stored in the IPropertyParent
   */
  public static void setIPropertyValues(HashMap customProperties, HashMap allComponents, IPropertyParent ipropertyParent) {
    IProperty property;
    CmpProperty cmpProperty;
    JComponent component;
    String value;

    // unNull lets a parent with no property list be handled as an empty collection, so every field
    // falls back to its default value.
    Collection coll = EbuUtil.unNull(ipropertyParent.getPropertyList());

    // Synchronize the custom properties GUI with the model.
    for (Iterator it = customProperties.keySet().iterator(); it.hasNext();) {
      String name = (String) it.next();

      cmpProperty = (CmpProperty) customProperties.get(name);

      value = cmpProperty.getDefaultValue();

      // find the corresponding IProperty in the model
      property = findIPropertyByName(name, coll);

      // check to see if we found it
      if (property != null) {
        // A value stored in the model overrides the CmpProperty default, even when the stored
        // value is null.
        value = property.getPropValue();
      }

      // find the custom component
      component = (JComponent) allComponents.get(name);

      // sync up
      setStringValue(component, value);
    }
  }

  /**
   * This synchronizes the model (IPropertyParent) to what exists in the UI
   */
  public static void syncIProperties(HashMap customProperties, HashMap allComponents, IPropertyParent ipropertyParent) {
    IProperty property;
    CmpProperty cmpProperty;
    JComponent component;
    String value;

    // The lookup runs against this collection, so any removals or additions made later in the loop
    // must be reflected in it for the lookup to stay accurate.
    Collection coll = EbuUtil.unNull(ipropertyParent.getPropertyList());

    // Synchronize the custom properties GUI with the model.
    for (Iterator it = customProperties.keySet().iterator(); it.hasNext();) {
      String name = (String) it.next();

      // find the custom component
      component = (JComponent) allComponents.get(name);

      // get the associated text
      value = getStringValue(component);

      // find the corresponding IProperty in the model
      property = findIPropertyByName(name, coll);

      // A combo box with no selection returns null from getStringValue, which is treated here
      // like the empty string.
      if (value == null || value.equals("")) {
        // If the component has its value set to the empty string,
        // it indicates that the user wants that property to be removed.
        if (property != null) {
          // The item exists in the IPropertyParent so we need to remove it.
          ipropertyParent.removeProperty(property);
        }

        // Empty values never reach setPropValue, so the model never stores an empty string for a
        // custom property.
        continue;
      }

      if (property == null) {
        // there is not an IProperty in the IPropertyParent and the component
        // has a non-empty value so we need to create it
        property = ipropertyParent.addProperty();
        property.setPropName(name);

        // set its type
        cmpProperty = (CmpProperty) customProperties.get(name);
        // Name and type are set only when the property is created. An existing property keeps its
        // type even if the CmpProperty type has changed.
        property.setPropType(cmpProperty.getType());
      }

      property.setPropValue(value);
    }
  }

  private IPropertyUtil() {
  }
}
