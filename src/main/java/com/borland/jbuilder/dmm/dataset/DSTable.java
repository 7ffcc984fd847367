/*
 * Designer description for a TableDataSet subcomponent whose dataFile property is set from a
 * DSDataFile at creation; the rest of its behaviour comes from DSStorageDataSet.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.TableDesc;

import java.beans.PropertyVetoException;

public final class DSTable
    extends DSStorageDataSet
    implements TableDesc {

  static final String TABLE_DATASET_CLASS = "com.borland.dx.dataset.TableDataSet";

  static String getDataSetClassName() {
    return TABLE_DATASET_CLASS;
  }

  DSTable(DSDataModule module, CmtSubcomponent subcomponent) {
    super(module, subcomponent);
  }

  /**
   * dataFile must be non-null because its live instance is read. A veto leaves the property unset,
   * and a getter is still added to the outer source.
   */
  static DSTable create(DSDataModule module, DSDataFile dataFile, String hint) {
    CmtSubcomponent subcomponent =
        addSubcomponent(module.getOuterSource(), getDataSetClassName(), hint);
    try {
      setPropertyValue(subcomponent, "dataFile", dataFile.getLiveInstance());
    }
    catch (PropertyVetoException ex) {
    }
    DSTable dsTable = new DSTable(module, subcomponent);
    dsTable.addGetterToOuter();
    return dsTable;
  }
}
