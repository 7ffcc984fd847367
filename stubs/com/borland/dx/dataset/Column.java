// Stand-in for com.borland.dx.dataset.Column of the maker's DataExpress library (com.borland.dx),
// which cannot be had: the description of a data set column, a bean whose properties the column
// designer edits, with the listeners told before and after a value of the column changes.
package com.borland.dx.dataset;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;
import java.util.Vector;

public class Column implements Cloneable, java.io.Serializable, Designable {
  private String columnName;
  private String caption;
  private int dataType = Variant.UNASSIGNED_NULL;
  private int sqlType;
  private int width;
  private int visible = 2;            // 0 hidden, 1 shown, 2 default
  private String tableName;
  private String schemaName;
  private int sortPrecision = -1;
  private boolean searchable = true;
  private int precision = -1;
  private int scale = -1;
  private boolean rowId;
  private boolean resolvable = true;
  private boolean required;
  private boolean readOnly;
  private boolean editable = true;
  private int preferredOrdinal = -1;
  private PickListDescriptor pickList;
  private int parameterType;
  private String min;
  private String max;
  private Locale locale;
  private Color foreground;
  private Color background;
  private Font font;
  private String exportDisplayMask;
  private String editMask;
  private String displayMask;
  private String defaultValue;
  private boolean currency;
  private int calcType;
  private int alignment;
  private AggDescriptor agg;
  private boolean persist;
  transient DataSet dataSet;
  private transient Vector listeners;

  public Column() {
  }

  public Column(String columnName, String caption, int dataType) {
    this.columnName = columnName;
    this.caption = caption;
    this.dataType = dataType;
  }

  public String getColumnName() { return columnName; }
  public void setColumnName(String columnName) { this.columnName = columnName; }
  public String getCaption() { return caption != null ? caption : columnName; }
  public void setCaption(String caption) { this.caption = caption; }
  public int getDataType() { return dataType; }
  public void setDataType(int dataType) { this.dataType = dataType; }
  public int getSqlType() { return sqlType; }
  public void setSqlType(int sqlType) { this.sqlType = sqlType; }
  public int getWidth() { return width; }
  public void setWidth(int width) { this.width = width; }
  public int getVisible() { return visible; }
  public void setVisible(int visible) { this.visible = visible; }
  public String getTableName() { return tableName; }
  public void setTableName(String tableName) { this.tableName = tableName; }
  public String getSchemaName() { return schemaName; }
  public void setSchemaName(String schemaName) { this.schemaName = schemaName; }
  public int getSortPrecision() { return sortPrecision; }
  public void setSortPrecision(int sortPrecision) { this.sortPrecision = sortPrecision; }
  public boolean isSearchable() { return searchable; }
  public void setSearchable(boolean searchable) { this.searchable = searchable; }
  public int getPrecision() { return precision; }
  public void setPrecision(int precision) { this.precision = precision; }
  public int getScale() { return scale; }
  public void setScale(int scale) { this.scale = scale; }
  public boolean isRowId() { return rowId; }
  public void setRowId(boolean rowId) { this.rowId = rowId; }
  public boolean isResolvable() { return resolvable; }
  public void setResolvable(boolean resolvable) { this.resolvable = resolvable; }
  public boolean isRequired() { return required; }
  public void setRequired(boolean required) { this.required = required; }
  public boolean isReadOnly() { return readOnly; }
  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }
  public int getPreferredOrdinal() { return preferredOrdinal; }
  public void setPreferredOrdinal(int preferredOrdinal) { this.preferredOrdinal = preferredOrdinal; }
  public PickListDescriptor getPickList() { return pickList; }
  public void setPickList(PickListDescriptor pickList) { this.pickList = pickList; }
  public int getParameterType() { return parameterType; }
  public void setParameterType(int parameterType) { this.parameterType = parameterType; }
  public String getMin() { return min; }
  public void setMin(String min) { this.min = min; }
  public String getMax() { return max; }
  public void setMax(String max) { this.max = max; }
  public Locale getLocale() { return locale; }
  public void setLocale(Locale locale) { this.locale = locale; }
  public Color getForeground() { return foreground; }
  public void setForeground(Color foreground) { this.foreground = foreground; }
  public Color getBackground() { return background; }
  public void setBackground(Color background) { this.background = background; }
  public Font getFont() { return font; }
  public void setFont(Font font) { this.font = font; }
  public String getExportDisplayMask() { return exportDisplayMask; }
  public void setExportDisplayMask(String mask) { this.exportDisplayMask = mask; }
  public String getEditMask() { return editMask; }
  public void setEditMask(String editMask) { this.editMask = editMask; }
  public String getDisplayMask() { return displayMask; }
  public void setDisplayMask(String displayMask) { this.displayMask = displayMask; }
  public String getDefault() { return defaultValue; }
  public void setDefault(String defaultValue) { this.defaultValue = defaultValue; }
  public boolean isCurrency() { return currency; }
  public void setCurrency(boolean currency) { this.currency = currency; }
  public int getCalcType() { return calcType; }
  public void setCalcType(int calcType) { this.calcType = calcType; }
  public int getAlignment() { return alignment; }
  public void setAlignment(int alignment) { this.alignment = alignment; }
  public AggDescriptor getAgg() { return agg; }
  public void setAgg(AggDescriptor agg) { this.agg = agg; }
  public boolean isPersist() { return persist; }
  public void setPersist(boolean persist) { this.persist = persist; }

  /** The data set the column belongs to, or null. */
  public DataSet getDataSet() { return dataSet; }

  public synchronized void addColumnChangeListener(ColumnChangeListener l) {
    if (listeners == null) listeners = new Vector();
    listeners.addElement(l);
  }

  public synchronized void removeColumnChangeListener(ColumnChangeListener l) {
    if (listeners != null) listeners.removeElement(l);
  }

  /** Tells the listeners of a value about to go into the column; one may refuse it by throwing. */
  void validate(DataSet ds, Variant value) throws Exception {
    if (listeners == null) return;
    Vector v = (Vector) listeners.clone();
    for (int i = 0; i < v.size(); i++) ((ColumnChangeListener) v.elementAt(i)).validate(ds, this, value);
  }

  void changed(DataSet ds, Variant value) {
    if (listeners == null) return;
    Vector v = (Vector) listeners.clone();
    for (int i = 0; i < v.size(); i++) ((ColumnChangeListener) v.elementAt(i)).changed(ds, this, value);
  }

  /** The value of the default property, of the column's type, or null. */
  Object defaultObject() {
    return defaultValue == null ? null : Variant.convert(defaultValue, dataType);
  }

  public Object clone() {
    try {
      Column c = (Column) super.clone();
      c.dataSet = null;
      c.listeners = null;
      return c;
    }
    catch (CloneNotSupportedException ex) {
      throw new InternalError();
    }
  }

  public String toString() {
    return columnName;
  }
}
