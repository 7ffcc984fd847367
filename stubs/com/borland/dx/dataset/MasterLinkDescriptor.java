// Stand-in for com.borland.dx.dataset.MasterLinkDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: links a detail data set to the current row of its master: the detail shows the rows whose detail link columns equal the master link columns.
package com.borland.dx.dataset;

public class MasterLinkDescriptor implements java.io.Serializable {
  private DataSet masterDataSet;
  private String[] masterLinkColumns;
  private String[] detailLinkColumns;
  private boolean fetchAsNeeded;
  private boolean cascadeUpdates;
  private boolean cascadeDeletes;

  public MasterLinkDescriptor(DataSet masterDataSet, String[] masterLinkColumns, String[] detailLinkColumns) {
    this(masterDataSet, masterLinkColumns, detailLinkColumns, false);
  }

  public MasterLinkDescriptor(DataSet masterDataSet, String[] masterLinkColumns, String[] detailLinkColumns,
                              boolean fetchAsNeeded) {
    this(masterDataSet, masterLinkColumns, detailLinkColumns, fetchAsNeeded, false, false);
  }

  public MasterLinkDescriptor(DataSet masterDataSet, String[] masterLinkColumns, String[] detailLinkColumns,
                              boolean fetchAsNeeded, boolean cascadeUpdates, boolean cascadeDeletes) {
    this.masterDataSet = masterDataSet;
    this.masterLinkColumns = masterLinkColumns;
    this.detailLinkColumns = detailLinkColumns;
    this.fetchAsNeeded = fetchAsNeeded;
    this.cascadeUpdates = cascadeUpdates;
    this.cascadeDeletes = cascadeDeletes;
  }

  public DataSet getMasterDataSet() { return masterDataSet; }
  public String[] getMasterLinkColumns() { return masterLinkColumns; }
  public String[] getDetailLinkColumns() { return detailLinkColumns; }
  public boolean isFetchAsNeeded() { return fetchAsNeeded; }
  public boolean isCascadeUpdates() { return cascadeUpdates; }
  public boolean isCascadeDeletes() { return cascadeDeletes; }
}
