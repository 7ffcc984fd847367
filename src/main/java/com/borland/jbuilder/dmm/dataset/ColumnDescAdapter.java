package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.jbuilder.dmm.ColumnDesc;
import com.borland.jbuilder.dmm.DataModuleDesc;
import com.borland.jbuilder.dmm.Description;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.util.Locale;

/**
 * A ColumnDesc that reads and writes a live Column directly, for a column that has no
 * subcomponent in the source. The description-level calls go to the DSColumn it stands for.
 */
final class ColumnDescAdapter implements ColumnDesc {
  /**
   * Calls about the description itself (user data, listeners, parent, data module) go to owner.
   * Column properties go to column. Both must be non-null before any call.
   */
  DSColumn owner;
  Column column;

  ColumnDescAdapter(DSColumn owner, Column column) {
    this.owner = owner;
    this.column = column;
  }

  /**
   * User data and listeners are held by the DSColumn, so they are shared with every other view of
   * that column and not kept on this adapter.
   */
  public Object getUserData(Object key) { return owner.getUserData(key); }
  public void addUserData(Object key, Object value) { owner.addUserData(key, value); }
  public void removePropertyChangeListener(PropertyChangeListener l) { owner.removePropertyChangeListener(l); }
  public void addPropertyChangeListener(PropertyChangeListener l) { owner.addPropertyChangeListener(l); }
  /**
   * The parent and data module are those of the DSColumn, not of the live Column.
   */
  public Description getParent() { return owner.getParent(); }
  public DataModuleDesc getDataModule() { return owner.getDataModule(); }
  /**
   * setName and setColumnName write the same column name, so the two always read back the same
   * value.
   */
  public void setName(String value) { column.setColumnName(value); }
  public String getName() { return column.getColumnName(); }

  /**
   * Each property below reads or writes the live Column at once. With no subcomponent, there is no
   * source property to set or reset.
   */
  public void setWidth(int value) { column.setWidth(value); }
  public int getWidth() { return column.getWidth(); }
  public void setVisible(int value) { column.setVisible(value); }
  public int getVisible() { return column.getVisible(); }
  public void setTableName(String value) { column.setTableName(value); }
  public String getTableName() { return column.getTableName(); }
  public void setSortPrecision(int value) { column.setSortPrecision(value); }
  public int getSortPrecision() { return column.getSortPrecision(); }
  public void setSearchable(boolean value) { column.setSearchable(value); }
  public boolean isSearchable() { return column.isSearchable(); }
  public void setSchemaName(String value) { column.setSchemaName(value); }
  public String getSchemaName() { return column.getSchemaName(); }
  public void setScale(int value) { column.setScale(value); }
  public int getScale() { return column.getScale(); }
  public void setRowId(boolean value) { column.setRowId(value); }
  public boolean isRowId() { return column.isRowId(); }
  public void setResolvable(boolean value) { column.setResolvable(value); }
  public boolean isResolvable() { return column.isResolvable(); }
  public void setRequired(boolean value) { column.setRequired(value); }
  public boolean isRequired() { return column.isRequired(); }
  public void setReadOnly(boolean value) { column.setReadOnly(value); }
  public boolean isReadOnly() { return column.isReadOnly(); }
  public void setPreferredOrdinal(int value) { column.setPreferredOrdinal(value); }
  public int getPreferredOrdinal() { return column.getPreferredOrdinal(); }
  public void setPrecision(int value) { column.setPrecision(value); }
  public int getPrecision() { return column.getPrecision(); }
  public void setPickList(PickListDescriptor value) { column.setPickList(value); }
  public PickListDescriptor getPickList() { return column.getPickList(); }
  public void setParameterType(int value) { column.setParameterType(value); }
  public int getParameterType() { return column.getParameterType(); }
  public void setMin(String value) { column.setMin(value); }
  public String getMin() { return column.getMin(); }
  public void setMax(String value) { column.setMax(value); }
  public String getMax() { return column.getMax(); }
  public void setLocale(Locale value) { column.setLocale(value); }
  public Locale getLocale() { return column.getLocale(); }
  public void setForeground(Color value) { column.setForeground(value); }
  public Color getForeground() { return column.getForeground(); }
  public void setFont(Font value) { column.setFont(value); }
  public Font getFont() { return column.getFont(); }
  public void setExportDisplayMask(String value) { column.setExportDisplayMask(value); }
  public String getExportDisplayMask() { return column.getExportDisplayMask(); }
  public void setEditMask(String value) { column.setEditMask(value); }
  public String getEditMask() { return column.getEditMask(); }
  public void setEditable(boolean value) { column.setEditable(value); }
  public boolean isEditable() { return column.isEditable(); }
  public void setDisplayMask(String value) { column.setDisplayMask(value); }
  public String getDisplayMask() { return column.getDisplayMask(); }
  public void setDefault(String value) { column.setDefault(value); }
  public String getDefault() { return column.getDefault(); }
  public void setDataType(int value) { column.setDataType(value); }
  public int getDataType() { return column.getDataType(); }
  public void setCurrency(boolean value) { column.setCurrency(value); }
  public boolean isCurrency() { return column.isCurrency(); }
  public void setColumnName(String value) { column.setColumnName(value); }
  public String getColumnName() { return column.getColumnName(); }
  public void setCaption(String value) { column.setCaption(value); }
  public String getCaption() { return column.getCaption(); }
  public void setCalcType(int value) { column.setCalcType(value); }
  public int getCalcType() { return column.getCalcType(); }
  public void setBackground(Color value) { column.setBackground(value); }
  public Color getBackground() { return column.getBackground(); }
  public void setAlignment(int value) { column.setAlignment(value); }
  public int getAlignment() { return column.getAlignment(); }
  public void setAgg(AggDescriptor value) { column.setAgg(value); }
  public AggDescriptor getAgg() { return column.getAgg(); }
}
