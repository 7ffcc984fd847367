/*
 * Designer description for a DataStore subcomponent. create adds the subcomponent with its file
 * name, and each StoreDesc accessor reads or writes the property of the same name through the
 * typed helpers of the base description.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.StoreDesc;

import java.beans.PropertyVetoException;
import java.util.Locale;

public final class DSStore
    extends DSDescription
    implements StoreDesc {

  /**
   * Class name handed to addSubcomponent in create.
   */
  static final String DATA_STORE_CLASS = "com.borland.datastore.DataStore";

  static String getDataStoreClassName() {
    return DATA_STORE_CLASS;
  }

  /**
   * Removes this store's subcomponent from its outer source.
   */
  static void saveStore(DSStore store) {
    removeSubcomponent(store.getOuterSource(),
                       store.getSubcomponent());
  }

  /**
   * A PropertyVetoException on fileName is ignored and the store is still created. Unlike DSQuery
   * and DSTable, no getter is added to the outer source.
   */
  static DSStore create(DSDataModule module, String fileName, String hint) {
    CmtSubcomponent subcomponent =
        addSubcomponent(module.getOuterSource(), getDataStoreClassName(), hint);
    try {
      setPropertyValue(subcomponent, "fileName", fileName);
    }
    catch (PropertyVetoException ex) {
    }
    return new DSStore(module, subcomponent);
  }

  DSStore(DSDataModule module, CmtSubcomponent subcomponent) {
    super(module, subcomponent);
  }

  //------------------------------------------
  // StoreDesc methods
  //------------------------------------------

  public void setTempDirName(String tempDirName) {
    setProperty("tempDirName", tempDirName);
  }
  public String getTempDirName() {
    return (String) getProperty("tempDirName");
  }
  public void setSaveInterval(long saveInterval) {
    // Uses the long helper, since saveInterval is the only long-valued property here.
    setLongProperty("saveInterval", saveInterval);
  }
  public long getSaveInterval() {
    return getLongProperty("saveInterval");
  }
  public void setReadOnly(boolean readOnly) {
    setBooleanProperty("readOnly", readOnly);
  }
  public boolean isReadOnly() {
    return getBooleanProperty("readOnly");
  }
  public void setMinCacheSize(int minCacheSize) {
    setIntProperty("minCacheSize", minCacheSize);
  }
  public int getMinCacheSize() {
    return getIntProperty("minCacheSize");
  }
  public void setMaxSortBuffer(int maxSortBuffer) {
    setIntProperty("maxSortBuffer", maxSortBuffer);
  }
  public int getMaxSortBuffer() {
    return getIntProperty("maxSortBuffer");
  }
  public void setLocale(Locale locale) {
    setProperty("locale", locale);
  }
  public Locale getLocale() {
    return (Locale) getProperty("locale");
  }
  public void setBlockSize(int blockSize) {
    setIntProperty("blockSize", blockSize);
  }
  public int getBlockSize() {
    return getIntProperty("blockSize");
  }
  public void setFileName(String fileName) {
    setProperty("fileName", fileName);
  }
  public String getFileName() {
    return (String) getProperty("fileName");
  }
}
