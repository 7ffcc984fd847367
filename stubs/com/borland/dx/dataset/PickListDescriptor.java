// Stand-in for com.borland.dx.dataset.PickListDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the data set and columns a column picks its values from.
package com.borland.dx.dataset;

public class PickListDescriptor implements java.io.Serializable {
  private DataSet pickListDataSet;
  private String[] pickListColumns;
  private String[] pickListDisplayColumns;
  private String[] destinationColumns;
  private String lookupDisplayColumn;
  private boolean enforceIntegrity;

  public PickListDescriptor(DataSet pickListDataSet, String[] pickListColumns, String[] pickListDisplayColumns,
                            String[] destinationColumns, boolean enforceIntegrity) {
    this(pickListDataSet, pickListColumns, pickListDisplayColumns, destinationColumns, null, enforceIntegrity);
  }

  public PickListDescriptor(DataSet pickListDataSet, String[] pickListColumns, String[] pickListDisplayColumns,
                            String[] destinationColumns, String lookupDisplayColumn, boolean enforceIntegrity) {
    this.pickListDataSet = pickListDataSet;
    this.pickListColumns = pickListColumns;
    this.pickListDisplayColumns = pickListDisplayColumns;
    this.destinationColumns = destinationColumns;
    this.lookupDisplayColumn = lookupDisplayColumn;
    this.enforceIntegrity = enforceIntegrity;
  }

  public DataSet getPickListDataSet() { return pickListDataSet; }
  public String[] getPickListColumns() { return pickListColumns; }
  public String[] getPickListDisplayColumns() { return pickListDisplayColumns; }
  public String[] getDestinationColumns() { return destinationColumns; }
  public String getLookupDisplayColumn() { return lookupDisplayColumn; }
  public boolean isEnforceIntegrity() { return enforceIntegrity; }
}
