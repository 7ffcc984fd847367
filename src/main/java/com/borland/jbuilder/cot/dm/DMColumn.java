/*
 * Exposes one dataset column as a named member backed by a DMColumnSubcomponent, whose properties
 * are seeded from the JavaBean descriptors of Column. The member's type comes from the column's
 * dataType property, mapped through DataTypeMap to an IDL type name and cached. When the member
 * name differs from the column's real name, the real name is kept in a columnName hint.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.jot.JotClass;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class DMColumn extends DMElement implements CotMember {
  String memberName;
  CotTypeIdentifier type;
  CmtComponent component;

  /**
   * Assigned through loadClass the first time the static initializer needs it.
   */
  static Class columnClass;
  static PropertyDescriptor columnProperties[];

  static {
    // The descriptors are introspected once per class load; an IntrospectionException leaves an
    // empty array, so initProperties receives no properties.
    try {
      columnProperties = Introspector.getBeanInfo(
          (columnClass != null) ? columnClass
          : (columnClass = loadClass("com.borland.dx.dataset.Column"))
          ).getPropertyDescriptors();
    }
    catch (IntrospectionException e) {
      columnProperties = new PropertyDescriptor[0];
    }
  }

  final static String DATA_TYPE = "dataType";
  final private static String COLUMN_CLASS_NAME = "DMColumn";

  /**
   * Wraps a missing class as NoClassDefFoundError, an unchecked Error, because a checked exception
   * cannot escape a static initializer.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  JotClass getJotClass() {
    return getFile().columnClass;
  }

  CmtComponent getColumnComponent() {
    // Looked up once from the file's component registry and then cached.
    if (component == null) {
      component = getFile().getComponent(getFile().columnClass);
    }
    return component;
  }

  public String getPragmaName() {
    // Qualifies the member name with the parent's scoped name and a dot separator.
    return parent.getScopedName() + "." + getName();
  }

  public CotTypeIdentifier getType() {
    // The result stays null if the property is missing, its value is null or DataTypeMap has no
    // mapping, and a null result is recomputed on the next call.
    if (type == null) {
      CmtPropertyState dataTypeProperty;
      Integer dataType;
      DataTypeMap.Mapping mapping;

      if ((dataTypeProperty = subcomponent.getPropertyState(DATA_TYPE)) != null) {
        if ((dataType = (Integer) dataTypeProperty.getValue()) != null) {
          if ((mapping = DataTypeMap.getMappingFromDataType(dataType, false))
              != null) {
            type = new DMTypeIdentifier(this, mapping.idlType);
          }
        }
      }
    }
    return type;
  }

  public String getName() {
    return memberName;
  }

  public DMColumn(DMElement parent, Column column, String name) {
    super(parent, null);

    setSubcomponent(new DMColumnSubcomponent(this, column));
    initProperties(columnProperties);

    this.memberName = name;
    // The hint is set only when the names differ, e.g. a member "id" for a column "ORDER_ID".
    if (!name.equals(column.getColumnName())) {
      setHintValue("columnName", column.getColumnName());
    }
  }
}
