/*
 * Stores a column's data type in the hint as a type name and reads it back as the numeric type id
 * found through DataTypeMap. Some types are written only when their mapping says a hint is
 * required. A column whose SQL type is LONGVARCHAR is marked by its own name.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;
import com.borland.jbuilder.cot.CotParseException;
import com.borland.jbuilder.cot.dm.DataTypeMap;

import java.sql.Types;

class DataTypeAccessor extends PropertyAccessor {
  static final String LONGVARCHAR_TYPE_NAME = "LONGVARCHAR";

  public void resetValue(boolean resetLiveInstance) {
    super.resetValue(resetLiveInstance);
    //re-adds a hint for the default data type where one is required
    try {
      // After the generic reset removes the hint, the default type is written again. Types whose
      // mapping needs a hint therefore keep one even at their default.
      addHintValue(getDefault());
    }
    catch (Exception e) {

    }
  }

  public Object getHintValue() {
    String typeName = (String) super.getHintValue();
    if (typeName != null) {
      DataTypeMap.Mapping m = DataTypeMap.getMappingFromDataType(Variant.
          typeId(typeName), false);
      if (m != null) {
        return new Integer(m.dataType);
      }
      else if (!typeName.equals(LONGVARCHAR_TYPE_NAME)) {
        throw new CotParseException(ResourceStrings.getString(0) + typeName, null);
      }
    }
    return null;
  }

  public void addHintValue(Object value) {
    //nulls are ignored
    if (value != null) {
      // Loading the hint here sets the hint field, so an existing hint is found and removed before
      // the new one is written.
      getHintValue();
      if (hint != null)
        removeHintValue();
      DataTypeMap.Mapping m = DataTypeMap.getMappingFromDataType( (Integer)value, false);
      if (m != null && m.hintRequired) {
        super.addHintValue(m.typeName);
      }
      else if (((Column)liveInstance).getSqlType() == Types.LONGVARCHAR) {
        super.addHintValue(LONGVARCHAR_TYPE_NAME);
      }
    }
  }
}
