/*
 * Keeps a designer-side description of one dataset column whose properties are read and written by
 * name through a component subcomponent. At first a column may only be viewed through a shared
 * wrapper (DSColumnSubcomponent), and its first real property change calls createSubcomponent to
 * give it its own persisted subcomponent bound to the live Column. Setters for columnName,
 * dataType, calcType, preferredOrdinal and pickList close an open parent dataset first and reopen
 * it afterwards. After any property write on its own subcomponent, a parent DSDataSet or
 * DSParameterRow is told to update its setColumns call.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.ColumnDesc;
import com.borland.jbuilder.jot.JotClass;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

public final class DSColumn extends DSDescription implements ColumnDesc {
  /**
   * Set to true only as the last step of the constructor.
   */
  private boolean initialized = false;

  /**
   * Closes the parent DSDataSet and returns what closeDataSet reports, which callers use to decide
   * whether to reopen it; returns false without touching anything when the parent is not a
   * DSDataSet.
   */
  private boolean isDataSetOpen() {
    if (this.getParent() instanceof DSDataSet) {
      return ( (DSDataSet) parent).closeDataSet();
    }
    return false;
  }

  private void refreshDataSet() {
    if (this.getParent() instanceof DSDataSet) {
      ( (DSDataSet) parent).openDataSet();
    }
  }

  /**
   * Marks the live Column as not persisted and, if this column has its own subcomponent, removes
   * that subcomponent from the outer source.
   */
  void detachSubcomponent() {
    ( (Column) getLiveInstance()).setPersist(false);
    if (ownSubcomponent != null) {
      getOuterSource().removeSubcomponent(ownSubcomponent);
    }
  }

  /**
   * Gives this column its own subcomponent on the parent's outer component and returns true, or
   * returns false if one already exists. Data type: start from the new subcomponent's live Column;
   * a member data type other than 1 wins. Example: dummy 1 and member 1 gives 16, while member 5
   * gives 5. The parameter type is taken the same way, with 0 as "unset", and is only written when
   * non-zero. Any property failure is rethrown as DSImplException.
   */
  synchronized boolean createSubcomponent() {
    if (ownSubcomponent != null) {
      return false;
    }
    Column member = (Column) getLiveInstance();
    ownSubcomponent = parent.getSubcomponent().getOuterComponent().
        addSubcomponent(getColumnClassName(), null, 1);
    try {
      DSDescription.setPropertyValue(ownSubcomponent, "columnName",
                              member.getColumnName());
    }
    catch (Exception e) {
      throw new DSImplException(e);
    }

    // Start from the new subcomponent's types (an unset data type of 1 becomes 16);
    // the column's own non-default types take precedence.
    int dataType = 1;
    int paramType = 0;

    Column dummyColumn = (Column) ownSubcomponent.getLiveInstance();
    if (dummyColumn != null) {
      dataType = dummyColumn.getDataType();
      if (dataType == 1) {
        dataType = 16;
      }
      paramType = dummyColumn.getParameterType();
    }

    int realDataType = member.getDataType();
    if (realDataType != 1) {
      dataType = realDataType;
    }
    realDataType = member.getParameterType();
    if (realDataType != 0) {
      paramType = realDataType;
    }

    try {
      DSDescription.setPropertyValue(ownSubcomponent, "dataType",
                                     new Integer(dataType));
    }
    catch (Exception e) {
      throw new DSImplException(e);
    }

    if (paramType != 0) {
      try {
        DSDescription.setPropertyValue(ownSubcomponent, "parameterType",
                                       new Integer(paramType));
      }
      catch (Exception e) {
        throw new DSImplException(e);
      }
    }

    // Binds the new subcomponent to the existing live Column, then makes it the active
    // subcomponent so later reads and writes go through it.
    ownSubcomponent.setLiveInstance(member);
    this.subcomponent = ownSubcomponent;
    return true;
  }

  /**
   * Copies every ColumnDesc property through this column's setters, name first and then data and
   * parameter type. Setters such as setColumnName, setDataType and setPickList may close and
   * reopen an open parent dataset as they run.
   */
  void copyFrom(ColumnDesc descriptor) {
    setColumnName(descriptor.getColumnName());
    setDataType(descriptor.getDataType());
    setParameterType(descriptor.getParameterType());
    setAgg(descriptor.getAgg());
    setAlignment(descriptor.getAlignment());
    setBackground(descriptor.getBackground());
    setCalcType(descriptor.getCalcType());
    setCaption(descriptor.getCaption());
    setCurrency(descriptor.isCurrency());
    setDefault(descriptor.getDefault());
    setDisplayMask(descriptor.getDisplayMask());
    setEditable(descriptor.isEditable());
    setEditMask(descriptor.getEditMask());
    setExportDisplayMask(descriptor.getExportDisplayMask());
    setFont(descriptor.getFont());
    setForeground(descriptor.getForeground());
    setLocale(descriptor.getLocale());
    setMax(descriptor.getMax());
    setMin(descriptor.getMin());
    setPickList(descriptor.getPickList());
    setPrecision(descriptor.getPrecision());
    setPreferredOrdinal(descriptor.getPreferredOrdinal());
    setReadOnly(descriptor.isReadOnly());
    setRequired(descriptor.isRequired());
    setResolvable(descriptor.isResolvable());
    setRowId(descriptor.isRowId());
    setScale(descriptor.getScale());
    setSchemaName(descriptor.getSchemaName());
    setSearchable(descriptor.isSearchable());
    setSortPrecision(descriptor.getSortPrecision());
    setTableName(descriptor.getTableName());
    setVisible(descriptor.getVisible());
    setWidth(descriptor.getWidth());
  }

  /**
   * Uses the active subcomponent's component type, falling back to the data module's column type
   * when there is no subcomponent.
   */
  JotClass getComponentType() {
    return super.subcomponent != null ?
        super.subcomponent.getComponentType() :
        dataModule.columnType;
  }

  CmtSubcomponent getOwnSubcomponent() {
    return ownSubcomponent;
  }

  /**
   * Without its own subcomponent, a value equal to the current state (same reference, or equals)
   * is dropped and nothing changes. Example: setting null over a null state returns at once, while
   * setting null over a non-null value creates the subcomponent first. Only then is the property
   * written.
   */
  void setProperty(String name, Object value) {
    if (this.ownSubcomponent == null) {
      CmtPropertyState propState = super.subcomponent.getPropertyState(name);
      if (value != propState.getValue() &&
          (value == null || !value.equals(propState.getValue()))) {
        createSubcomponent();
      }
      else {
        return;
      }
    }

    // Go ahead and set the property
    super.setProperty(name, value);

    // Both parent kinds are DSRow, so after each write the row's setColumns call is updated to
    // match.
    if ( (this.parent instanceof DSDataSet) || (this.parent instanceof DSParameterRow)) {
      ( (DSRow) this.parent).updateSetColumnsCall();
    }

  }

  /**
   * Gives the same class name as the columnClassName constant, built from concatenated pieces.
   */
  static String getColumnClassName() {
    return "com.borland.dx.dataset."+"Col"+"umn";
  }

  static final String columnClassName = "com.borland.dx.dataset."+"Col"+"umn";

  public void setWidth(int width) {
    setIntProperty("width", width);
  }

  public int getWidth() {
    return getIntProperty("width");
  }

  public void setVisible(int visible) {
    setIntProperty("visible", visible);
  }

  public int getVisible() {
    return getIntProperty("visible");
  }

  public void setTableName(String tableName) {
    setProperty("tableName", tableName);
  }

  public String getTableName() {
    return (String) getProperty("tableName");
  }

  public void setSortPrecision(int sortPrecision) {
    setIntProperty("sortPrecision", sortPrecision);
  }

  public int getSortPrecision() {
    return getIntProperty("sortPrecision");
  }

  public void setSearchable(boolean searchable) {
    setBooleanProperty("searchable", searchable);
  }

  public boolean isSearchable() {
    return getBooleanProperty("searchable");
  }

  public void setSchemaName(String schemaName) {
    setProperty("schemaName", schemaName);
  }

  public String getSchemaName() {
    return (String) getProperty("schemaName");
  }

  public void setScale(int scale) {
    setIntProperty("scale", scale);
  }

  public int getScale() {
    return getIntProperty("scale");
  }

  public void setRowId(boolean rowId) {
    setBooleanProperty("rowId", rowId);
  }

  public boolean isRowId() {
    return getBooleanProperty("rowId");
  }

  public void setResolvable(boolean resolvable) {
    setBooleanProperty("resolvable", resolvable);
  }

  public boolean isResolvable() {
    return getBooleanProperty("resolvable");
  }

  public void setRequired(boolean required) {
    setBooleanProperty("required", required);
  }

  public boolean isRequired() {
    return getBooleanProperty("required");
  }

  public void setReadOnly(boolean readOnly) {
    setBooleanProperty("readOnly", readOnly);
  }

  public boolean isReadOnly() {
    return getBooleanProperty("readOnly");
  }

  public void setPreferredOrdinal(int i) {
    // Reordering columns changes the open dataset's structure, so an open parent is closed around
    // the write and reopened only if it was closed here.
    boolean active = isDataSetOpen();
    setIntProperty("preferredOrdinal", i);
    if (active) {
      refreshDataSet();
    }
  }

  public int getPreferredOrdinal() {
    return getIntProperty("preferredOrdinal");
  }

  public void setPrecision(int precision) {
    setIntProperty("precision", precision);
  }

  public int getPrecision() {
    return getIntProperty("precision");
  }

  public void setPickList(PickListDescriptor pickList) {
    boolean active = isDataSetOpen();
    setProperty("pickList", pickList);
    if (active) {
      refreshDataSet();
    }
  }

  public PickListDescriptor getPickList() {
    return (PickListDescriptor) getProperty("pickList");
  }

  public void setParameterType(int parameterType) {
    setIntProperty("parameterType", parameterType);
  }

  public int getParameterType() {
    return getIntProperty("parameterType");
  }

  public void setMin(String min) {
    setProperty("min", min);
  }

  public String getMin() {
    return (String) getProperty("min");
  }

  public void setMax(String max) {
    setProperty("max", max);
  }

  public String getMax() {
    return (String) getProperty("max");
  }

  public void setLocale(Locale locale) {
    setProperty("locale", locale);
  }

  public Locale getLocale() {
    return (Locale) getProperty("locale");
  }

  public void setForeground(Color foreground) {
    setProperty("foreground", foreground);
  }

  public Color getForeground() {
    return (Color) getProperty("foreground");
  }

  public void setFont(Font font) {
    setProperty("font", font);
  }

  public Font getFont() {
    return (Font) getProperty("font");
  }

  public void setExportDisplayMask(String exportDisplayMask) {
    setProperty("exportDisplayMask", exportDisplayMask);
  }

  public String getExportDisplayMask() {
    return (String) getProperty("exportDisplayMask");
  }

  public void setEditMask(String editMask) {
    setProperty("editMask", editMask);
  }

  public String getEditMask() {
    return (String) getProperty("editMask");
  }

  public void setEditable(boolean editable) {
    setBooleanProperty("editable", editable);
  }

  public boolean isEditable() {
    return getBooleanProperty("editable");
  }

  public void setDisplayMask(String displayMask) {
    setProperty("displayMask", displayMask);
  }

  public String getDisplayMask() {
    return (String) getProperty("displayMask");
  }

  public void setDefault(String defaultStr) {
    setProperty("default", defaultStr);
  }

  public String getDefault() {
    return (String) getProperty("default");
  }

  public void setDataType(int dataType) {
    boolean active = isDataSetOpen();
    setIntProperty("dataType", dataType);
    if (active) {
      refreshDataSet();
    }
  }

  public int getDataType() {
    return getIntProperty("dataType");
  }

  public void setCurrency(boolean currency) {
    setBooleanProperty("currency", currency);
  }

  public boolean isCurrency() {
    return getBooleanProperty("currency");
  }

  public void setColumnName(String columnName) {
    boolean active = isDataSetOpen();
    setProperty("columnName", columnName);
    if (active) {
      refreshDataSet();
    }
  }

  public String getColumnName() {
    return (String) getProperty("columnName");
  }

  public void setCaption(String caption) {
    setProperty("caption", caption);
  }

  public String getCaption() {
    return (String) getProperty("caption");
  }

  public void setCalcType(int calcType) {
    boolean active = isDataSetOpen();
    setIntProperty("calcType", calcType);
    if (active) {
      refreshDataSet();
    }
  }

  public int getCalcType() {
    return getIntProperty("calcType");
  }

  public void setBackground(Color background) {
    setProperty("background", background);
  }

  public Color getBackground() {
    return (Color) getProperty("background");
  }

  public void setAlignment(int alignment) {
    setIntProperty("alignment", alignment);
  }

  public int getAlignment() {
    return getIntProperty("alignment");
  }

  public void setAgg(AggDescriptor agg) {
    setProperty("agg", agg);
  }

  public AggDescriptor getAgg() {
    return (AggDescriptor) getProperty("agg");
  }

  /**
   * Reuses a subcomponent the data module already has for this Column, making it both own and
   * active. Otherwise the column is viewed through a DSColumnSubcomponent wrapper and its values
   * are copied in from a ColumnDescAdapter. In that case ownSubcomponent stays null until a change
   * creates one.
   */
  DSColumn(DSRow parent, Column column) {
    super(parent);
    ownSubcomponent = dataModule.getSubcomponentForColumn(column);
    if (ownSubcomponent != null) {
      this.subcomponent = ownSubcomponent;
    }
    else {
      this.subcomponent = new DSColumnSubcomponent(this, column);
      copyFrom(new ColumnDescAdapter(this, column));
    }
    initialized = true;
  }

  /**
   * Null until this column has its own subcomponent. When set, it is the same object as the active
   * subcomponent.
   */
  CmtSubcomponent ownSubcomponent;
}
