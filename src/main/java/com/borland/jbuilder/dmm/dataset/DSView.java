/*
 * Designer description for a DataSetView subcomponent whose storageDataSet property points at the
 * live source data set. It extends DSDataSet rather than DSStorageDataSet.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.StorageDataSetDesc;
import com.borland.jbuilder.dmm.ViewDesc;

import java.beans.PropertyVetoException;

public class DSView
    extends DSDataSet
    implements ViewDesc {

  static final String DATASET_VIEW_CLASS = "com.borland.dx.dataset.DataSetView";

  /**
   * source must be non-null because its live instance is read. A PropertyVetoException is ignored,
   * and the view still gets a getter in the outer source.
   */
  static DSView create(DSDataModule module, DSDataSet source, String hint) {
    CmtSubcomponent subcomponent =
      addSubcomponent(module.getOuterSource(), getDataSetClassName(), hint);
    try {
      setPropertyValue(subcomponent, "storageDataSet",
                       source.getLiveInstance());
    }
    catch (PropertyVetoException ex) {
    }
    DSView dsView = new DSView(module, subcomponent);
    dsView.addGetterToOuter();
    return dsView;
  }

  DSView(DSDataModule module, CmtSubcomponent subcomponent) {
    super(module, subcomponent);
  }

  static String getDataSetClassName() {
    return DATASET_VIEW_CLASS;
  }

  public void setStorageDataSet(StorageDataSetDesc storageDataSet) {
    // Stored through the description-property helper; the getter casts the result back to
    // DSStorageDataSet.
    setDescriptionProperty("storageDataSet", storageDataSet);
  }

  public StorageDataSetDesc getStorageDataSet() {
    return (DSStorageDataSet)getDescriptionProperty("storageDataSet");
  }

}
