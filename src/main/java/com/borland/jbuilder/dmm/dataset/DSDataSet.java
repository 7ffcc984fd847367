package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.DataSetDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a data set subcomponent of a data module: its data set properties, and the master and
 * detail links between the descriptions of the module's data sets.
 */
public abstract class DSDataSet extends DSRow implements DataSetDesc {

  /**
   * The master this data set is linked to, with the link as the source states it.
   */
  class MasterLinkHolder {
    DSDataSet master;
    MasterLinkDescriptor masterLink;

    void setMaster(DSDataSet master) {
      this.master = master;
    }

    void setMasterLink(MasterLinkDescriptor masterLink) {
      this.masterLink = masterLink;
    }
  }

  /**
   * The holder is the detail-to-master side of a link. children is the master-to-detail side, and
   * the methods below keep the two in step.
   */
  MasterLinkHolder masterLinkHolder = new MasterLinkHolder();
  /** the data sets linked to this one as their master */
  List children = new ArrayList();

  DSDataSet(DSDataModule module, CmtSubcomponent subcomponent) {
    super(module, subcomponent);
  }

  /**
   * Takes a data set description out of its module: out of its master's details, and its getter
   * and subcomponent out of the source.
   */
  static void initDescription(DSDataSet dataSet) {
    // The live data set is closed first, while its master link still stands.
    dataSet.closeDataSet();
    if (dataSet.masterLinkHolder.master != null) {
      // clear resets the masterLink property through the subcomponent, so this must run before the
      // subcomponent is removed.
      dataSet.masterLinkHolder.master.removeDetail(dataSet, true);
    }
    dataSet.removeGetter();
    removeSubcomponent(dataSet.getOuterSource(), dataSet.getSubcomponent());
  }

  /**
   * Closes the live data set; true when it was open.
   */
  boolean closeDataSet() {
    // With no live instance there is nothing to close, and the result is false.
    DataSet dataSet = (DataSet) getLiveInstance();
    try {
      if (dataSet != null && dataSet.isOpen()) {
        dataSet.close();
        return true;
      }
    }
    catch (DataSetException ex) {
      // Callers see the DSImplException from wrapDataSetException, never the DataSetException.
      throw DSImplException.wrapDataSetException(ex);
    }
    return false;
  }

  void openDataSet() {
    try {
      ((DataSet) getLiveInstance()).open();
    }
    catch (DataSetException ex) {
      throw DSImplException.wrapDataSetException(ex);
    }
  }

  /**
   * Links this description to the description of the master its live data set names.
   */
  void applyMasterLink() {
    MasterLinkDescriptor link = getMasterLink();
    // With no link, or a link with no master data set, nothing is recorded.
    if (link == null || link.getMasterDataSet() == null) {
      return;
    }
    DSDataSet master = (DSDataSet) findDescription(link.getMasterDataSet());
    // When the master data set has no description in this module, the link stays only on the live
    // data set.
    if (master != null) {
      masterLinkHolder.setMasterLink(link);
      masterLinkHolder.setMaster(master);
      // apply is false because the live link already names this master; rewriting it would change
      // nothing.
      master.addDetail(this, false);
    }
  }

  /**
   * Adds detail to the data sets linked to this one; with apply, the detail's live link is made
   * to name this data set as its master.
   */
  void addDetail(DSDataSet detail, boolean apply) {
    // The contains check keeps one entry per detail, even when a detail is linked again.
    if (!children.contains(detail)) {
      children.add(detail);
    }
    if (apply) {
      detail.masterLinkHolder.setMaster(this);
      // The detail keeps its columns and flags; only its master data set becomes this data set's
      // live instance.
      detail.setMasterLink(detail.copyLink((DataSet) getLiveInstance(), null, null));
    }
  }

  /**
   * Removes detail from the data sets linked to this one; with clear, the detail's link is
   * removed too.
   */
  void removeDetail(DSDataSet detail, boolean clear) {
    children.remove(detail);
    if (clear) {
      detail.masterLinkHolder.setMaster(null);
      detail.masterLinkHolder.setMasterLink(null);
      detail.setMasterLink(null);
    }
  }

  /**
   * This data set and every data set linked below it, masters before their details.
   */
  DSDataSet[] getDataSetTree() {
    List list = new ArrayList();
    collectTree(list);
    return (DSDataSet[]) list.toArray(new DSDataSet[list.size()]);
  }

  private void collectTree(List list) {
    // A data set already listed is not added again, which ends the walk on a repeat. For example,
    // A with details B and C, and B with detail D, gives A, B, D, C.
    if (list.contains(this)) {
      return;
    }
    list.add(this);
    for (int i = 0; i < children.size(); i++) {
      ((DSDataSet) children.get(i)).collectTree(list);
    }
  }

  /**
   * Hands the reload on to the master; a data set without one has nothing more to do.
   */
  void reloadFromModule() {
    // The reload is passed up until it reaches a data set with no master.
    if (masterLinkHolder.master != null) {
      masterLinkHolder.master.reloadFromModule();
    }
  }

  MasterLinkDescriptor getMasterLink() {
    return (MasterLinkDescriptor) getProperty("masterLink");
  }

  void setMasterLink(MasterLinkDescriptor link) {
    if (link == null) {
      // A null link resets the property state instead of storing null. When there is no state,
      // nothing changes.
      CmtPropertyState state = subcomponent.getPropertyState("masterLink");
      if (state != null) {
        state.reset();
      }
    }
    else {
      setProperty("masterLink", link);
    }
  }

  /**
   * The present link with the master, master columns or detail columns given (null keeps them).
   */
  MasterLinkDescriptor copyLink(DataSet master, String[] masterColumns, String[] detailColumns) {
    MasterLinkDescriptor link = getMasterLink();
    // A null argument is taken from the present link. With no link it stays null and all three
    // flags are false.
    if (master == null && link != null) master = link.getMasterDataSet();
    if (masterColumns == null && link != null) masterColumns = link.getMasterLinkColumns();
    if (detailColumns == null && link != null) detailColumns = link.getDetailLinkColumns();
    return new MasterLinkDescriptor(master, masterColumns, detailColumns,
        link != null && link.isFetchAsNeeded(), link != null && link.isCascadeUpdates(),
        link != null && link.isCascadeDeletes());
  }

  /**
   * The present link with one of its flags changed: 0 fetch as needed, 1 cascade updates,
   * 2 cascade deletes.
   */
  private void setLinkFlag(int flag, boolean value) {
    MasterLinkDescriptor link = getMasterLink();
    if (link == null) {
      link = new MasterLinkDescriptor(null, null, null);
    }
    // Only the flag named changes. For example, setLinkFlag(1, true) keeps fetch as needed and
    // cascade deletes as they were.
    setMasterLink(new MasterLinkDescriptor(link.getMasterDataSet(), link.getMasterLinkColumns(),
        link.getDetailLinkColumns(), flag == 0 ? value : link.isFetchAsNeeded(),
        flag == 1 ? value : link.isCascadeUpdates(), flag == 2 ? value : link.isCascadeDeletes()));
  }

  //------------------------------------------
  // DataSetDesc methods
  //------------------------------------------

  public void setFetchAsNeeded(boolean value) {
    setLinkFlag(0, value);
  }

  public boolean isFetchAsNeeded() {
    MasterLinkDescriptor link = getMasterLink();
    return link != null && link.isFetchAsNeeded();
  }

  public void setCascadeUpdates(boolean value) {
    setLinkFlag(1, value);
  }

  public boolean isCascadeUpdates() {
    MasterLinkDescriptor link = getMasterLink();
    return link != null && link.isCascadeUpdates();
  }

  public void setCascadeDeletes(boolean value) {
    setLinkFlag(2, value);
  }

  public boolean isCascadeDeletes() {
    MasterLinkDescriptor link = getMasterLink();
    return link != null && link.isCascadeDeletes();
  }

  public void setDetailColumns(String[] value) {
    setMasterLink(copyLink(null, null, value));
  }

  public String[] getDetailColumns() {
    MasterLinkDescriptor link = getMasterLink();
    return link != null ? link.getDetailLinkColumns() : null;
  }

  public void setMasterColumns(String[] value) {
    setMasterLink(copyLink(null, value, null));
  }

  public String[] getMasterColumns() {
    MasterLinkDescriptor link = getMasterLink();
    return link != null ? link.getMasterLinkColumns() : null;
  }

  /**
   * A null master removes the link.
   */
  public void setMasterDataSet(DataSetDesc value) {
    DSDataSet master = (DSDataSet) findDescription(value);
    if (masterLinkHolder.master != null) {
      // When a new master follows, clear is false, so the link is kept and addDetail copies its
      // columns and flags.
      masterLinkHolder.master.removeDetail(this, master == null);
    }
    if (master != null) {
      master.addDetail(this, true);
      // The link is read after addDetail has rewritten it to name the new master.
      masterLinkHolder.setMasterLink(getMasterLink());
    }
  }

  public DataSetDesc getMasterDataSet() {
    // The holder is asked first. Before applyMasterLink has run, the master named by the live link
    // is looked up instead.
    if (masterLinkHolder.master != null) {
      return masterLinkHolder.master;
    }
    MasterLinkDescriptor link = getMasterLink();
    return link != null ? (DataSetDesc) findDescription(link.getMasterDataSet()) : null;
  }

  public void setSort(SortDescriptor value) {
    setProperty("sort", value);
  }

  public SortDescriptor getSort() {
    return (SortDescriptor) getProperty("sort");
  }

  public void setSchemaName(String value) {
    setProperty("schemaName", value);
  }

  public String getSchemaName() {
    return (String) getProperty("schemaName");
  }

  public void setEnableUpdate(boolean value) {
    setBooleanProperty("enableUpdate", value);
  }

  public boolean isEnableUpdate() {
    return getBooleanProperty("enableUpdate");
  }

  public void setEnableInsert(boolean value) {
    setBooleanProperty("enableInsert", value);
  }

  public boolean isEnableInsert() {
    return getBooleanProperty("enableInsert");
  }

  public void setEnableDelete(boolean value) {
    setBooleanProperty("enableDelete", value);
  }

  public boolean isEnableDelete() {
    return getBooleanProperty("enableDelete");
  }

  public void setEditable(boolean value) {
    setBooleanProperty("editable", value);
  }

  public boolean isEditable() {
    return getBooleanProperty("editable");
  }

  public void setDisplayErrors(boolean value) {
    setBooleanProperty("displayErrors", value);
  }

  public boolean isDisplayErrors() {
    return getBooleanProperty("displayErrors");
  }

  public void setTableName(String value) {
    setProperty("tableName", value);
  }

  public String getTableName() {
    return (String) getProperty("tableName");
  }
}
