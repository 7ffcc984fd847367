/*
 * Builds an operation argument from a dataset column, taking its mode and type from the column's
 * properties instead of from strings. getMode maps the parameterType property through a table on
 * every call. getType maps dataType through DataTypeMap and caches the result in the inherited
 * typeIdentifier field. The constructor attaches a column subcomponent seeded from Column's bean
 * descriptors and records the subcomponent's name as a columnName hint.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.dx.dataset.Column;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.jot.JotClass;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class DMColumnArgument extends DMArgument {
  CmtComponent component;
  static Class columnClass;
  static PropertyDescriptor columnProperties[];

  static {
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

  final static String PARAMETER_TYPE = "parameterType";
  final static String DATA_TYPE = "dataType";
  final static String COLUMN_NAME = "columnName";

  // Maps a column's parameterType to an argument mode index.
  final static int modeByParameterType[] = {
      0, 0,
      2,
      1, 1, 1
  };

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
    if (component == null) {
      component = getFile().getComponent(getFile().columnClass);
    }
    return component;
  }

  /**
   * Reads the property on every call, with no caching. For example, parameterType 2 gives 2
   * (inout) and 4 gives 1 (out), while a missing property, a null value, or a value at or below 0
   * or at or above 6 gives 0 (in).
   */
  public int getMode() {
    CmtPropertyState parameterTypeProperty;
    Integer parameterType;
    int ptyp;

    if ((parameterTypeProperty = subcomponent.getPropertyState(PARAMETER_TYPE))
        != null) {
      if ((parameterType = (Integer) parameterTypeProperty.getValue()) != null) {
        ptyp = parameterType.intValue();
        if (ptyp > 0 && ptyp < modeByParameterType.length) {
          return modeByParameterType[ptyp];
        }
        else {
          return 0;
        }
      }
    }
    return 0;
  }

  public CotTypeIdentifier getType() {
    // The mapped identifier is cached once it is non-null; when the property or mapping is missing
    // the result stays null and is recomputed next time.
    if (typeIdentifier == null) {
      CmtPropertyState dataTypeProperty;
      Integer dataType;
      DataTypeMap.Mapping mapping;

      if ((dataTypeProperty = subcomponent.getPropertyState(DATA_TYPE))
          != null) {
        if ((dataType = (Integer) dataTypeProperty.getValue()) != null) {
          if ((mapping = DataTypeMap.getMappingFromDataType(dataType, false))
              != null) {
            typeIdentifier = new DMTypeIdentifier(this, mapping.idlType);
          }
        }
      }
    }
    return typeIdentifier;
  }

  public DMColumnArgument(DMElement parent,
                          Column column,
                          String name) {
    // Uses the bare constructor, so the inherited mode and type fields are never set from strings,
    // and the overrides above supply both.
    super(parent);
    this.name = name;
    setSubcomponent(new DMColumnSubcomponent(this, column));
    initProperties(columnProperties);
    // The hint comes from the subcomponent's name, not from the argument name passed in.
    setHintValue(COLUMN_NAME, subcomponent.getName());
  }
}
