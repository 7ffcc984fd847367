/*
 * Designer description for StorageDataSet subcomponents; DSQuery and DSTable extend it. Most
 * StorageDataSetDesc accessors read or write a property of the same name on the subcomponent.
 * Column edits go through setColumns: it converts descriptions to live Columns with toColumns,
 * closes the data set, sets the columns on the live StorageDataSet and regenerates the setColumns
 * call. addColumn and removeColumn build a new array from getColumns and pass it to setColumns.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.ColumnDesc;
import com.borland.jbuilder.dmm.DataFileDesc;
import com.borland.jbuilder.dmm.StorageDataSetDesc;
import com.borland.jbuilder.dmm.StoreDesc;

import java.util.Locale;

public class DSStorageDataSet
    extends DSDataSet
    implements StorageDataSetDesc {

  DSStorageDataSet(DSDataModule m, CmtSubcomponent sc) {
    super(m, sc);
  }

  void detachColumn(DSColumn dsColumn) {
    // Base bookkeeping runs first. Then the data set is closed and the Column is dropped from the
    // live StorageDataSet, and a DataSetException is rethrown wrapped.
    super.detachColumn(dsColumn);
    try {
      closeDataSet();
      ( (StorageDataSet) getLiveInstance()).dropColumn(
          (Column) dsColumn.getLiveInstance());
    }
    catch (DataSetException ex) {
      throw DSImplException.wrapDataSetException(ex);
    }
  }

  /**
   * These properties hold instances; getResolverClass and getProviderClass return the runtime
   * class of the stored object.
   */
  static final String RESOLVER_PROPERTY = "resolver";
  static final String PROVIDER_PROPERTY = "provider";

  //------------------------------------------
  // StorageDataSetDesc methods
  //------------------------------------------

  public void setStoreName(String storeName) {
    setProperty("storeName", storeName);
  }
  public String getStoreName() {
    return (String) getProperty("storeName");
  }
  public void setStore(StoreDesc store) {
    // A null store resets the existing store property state instead of storing null; with no
    // state, nothing happens.
    if (store == null) {
      CmtPropertyState ps = subcomponent.getPropertyState("store");
      if (ps != null) {
        ps.reset();
      }
    }
    else {
      setDescriptionProperty("store", store);
    }
  }
  public StoreDesc getStore() {
    return (DSStore) getDescriptionProperty("store");
  }
  public void setResolverClass(Class clazz) {
    try {
      // The class needs an accessible no-argument constructor. On any exception the property is
      // left as it was; null clears it.
      setProperty(RESOLVER_PROPERTY, clazz != null ? clazz.newInstance() : null);
    }
    catch(Exception ex) {
      // Not much we can do here.
    }
  }
  public Class getResolverClass() {
    Object o = getProperty(RESOLVER_PROPERTY);
    return o != null ? o.getClass() : null;
  }
  public void setResolveOrder(String[] resolveOrder) {
    setProperty("resolveOrder", resolveOrder);
  }
  public String[] getResolveOrder() {
    return (String[]) getProperty("resolveOrder");
  }
  public void setResolvable(boolean resolvable) {
    setBooleanProperty("resolvable", resolvable);
  }
  public boolean isResolvable() {
    return getBooleanProperty("resolvable");
  }
  public void setReadOnly(boolean readOnly) {
    setBooleanProperty("readOnly", readOnly);
  }
  public boolean isReadOnly() {
    return getBooleanProperty("readOnly");
  }
  public void setProviderClass(Class providerClass) {
    try {
      setProperty(PROVIDER_PROPERTY, providerClass != null ? providerClass.newInstance() : null);
    }
    catch(Exception ex) {
      // Not much we can do here.
    }
  }
  public Class getProviderClass() {
    Object o = getProperty(PROVIDER_PROPERTY);
    return o != null ? o.getClass() : null;
  }
  public void setMetaDataUpdate(int metaDataUpdate) {
    setIntProperty("metaDataUpdate", metaDataUpdate);
  }
  public int getMetaDataUpdate() {
    return getIntProperty("metaDataUpdate");
  }
  public void setMaxRows(int maxRows) {
    setIntProperty("maxRows", maxRows);
  }
  public int getMaxRows() {
    return getIntProperty("maxRows");
  }
  public void setLocale(Locale locale) {
    setProperty("locale", locale);
  }
  public Locale getLocale() {
    return (Locale) getProperty("locale");
  }
  public void setDataFile(DataFileDesc dataFile) {
    setDescriptionProperty("dataFile", dataFile);
  }
  public DataFileDesc getDataFile() {
    return (DSDataFile) getDescriptionProperty("dataFile");
  }
  public void setColumns(ColumnDesc[] newColumns) {
    // Null drops every column and removes the generated call without calling setColumns on the
    // live data set.
    if (newColumns == null) {
      dropAllColumns();
      removeSetColumnsCall();
    }
    else {
      try {
        // Conversion comes first because it creates the column subcomponents. The generated call
        // is rebuilt only after the live data set holds the new columns.
        Column[] cc = toColumns(newColumns);
        closeDataSet();
        ( (StorageDataSet) getLiveInstance()).setColumns(cc);
      }
      catch (DataSetException ex) {
        throw DSImplException.wrapDataSetException(ex);
      }
      updateSetColumnsCall();
    }
  }
  /**
   * A column that is not in the list is not detached, and the list is set again unchanged.
   */
  public void removeColumn(ColumnDesc columnDesc) {
    // Find the index of the column
    ColumnDesc[] cc = getColumns();
    // Matches by identity. colIndex ends equal to cc.length when the column is not found, and then
    // the unchanged array is passed on.
    int colIndex = 0;
    for (; colIndex < cc.length; colIndex++) {
      if (columnDesc == cc[colIndex]) {
        break;
      }
    }

    // Edit the columns array
    ColumnDesc[] newColumns = cc;
    // If we found one, remove it
    if (colIndex < cc.length) {
      // With four columns and index 1, newColumns has length 3: element 0 is copied, then cc[2..3]
      // fill positions 1..2.
      detachColumn((DSColumn) columnDesc);
      newColumns = new ColumnDesc[cc.length - 1];
      System.arraycopy(cc, 0, newColumns, 0, colIndex);
      System.arraycopy(cc, colIndex + 1, newColumns, colIndex,
                       newColumns.length - colIndex);
    }

    setColumns(newColumns);
  }
  public ColumnDesc addColumn(String columnName, int dataType) {
    // Just create one here and add it to the dataset
    ColumnDesc[] columns = getColumns();
    // The new column goes at the end with parameter type 0; with three columns it lands at index
    // 3, and that description is returned.
    ColumnDesc[] newColumns = new ColumnDesc[columns.length + 1];
    System.arraycopy(columns, 0, newColumns, 0, columns.length);
    newColumns[columns.length] = createColumn(this, columnName, dataType,
                                              0);
    setColumns(newColumns);
    return newColumns[columns.length];
  }
}
