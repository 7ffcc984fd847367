// Stand-in for com.borland.datastore.DesignerHelp of the maker's JDataStore database engine, which
// cannot be had (an engine is not rebuilt): design-time helpers. Without the engine no data set
// of a store file can be found, so findDataSet answers null.
package com.borland.datastore;

import com.borland.dx.dataset.StorageDataSet;

public class DesignerHelp {
  private static boolean designTime;

  public static void setDesignTime(boolean b) {
    designTime = b;
  }

  public static boolean isDesignTime() {
    return designTime;
  }

  /** The data set stored as tableName in the store file storeName: none without the engine. */
  public static StorageDataSet findDataSet(String storeName, String tableName) {
    return null;
  }
}
