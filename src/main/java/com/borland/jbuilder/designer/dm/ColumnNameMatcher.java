package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;

/**
 * Accepts the column node of the column given as key, or of a column with the name given as key;
 * names are compared ignoring case, as DataExpress does.
 */
class ColumnNameMatcher implements NodeMatcher {
  public boolean isTrue(DmDesignerNode node, Object key) {
    if (!(node instanceof DmColumnNode) || key == null)
      return false;
    Column column = ((DmColumnNode) node).getColumn();
    if (column == null)
      return false;
    // The same Column instance matches even when its name is null.
    if (key == column)
      return true;
    // Any other key is compared by its toString; a Column key with no name matches nothing.
    String name = (key instanceof Column) ? ((Column) key).getColumnName() : key.toString();
    return name != null && name.equalsIgnoreCase(column.getColumnName());
  }
}
