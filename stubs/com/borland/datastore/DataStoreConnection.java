// Stand-in for com.borland.datastore.DataStoreConnection of the maker's JDataStore database engine,
// which cannot be had (an engine is not rebuilt): a store a data set may name, which the designer
// closes when it closes the data set. It holds no data; the data sets keep their rows in memory.
package com.borland.datastore;

public class DataStoreConnection implements com.borland.dx.dataset.Store, java.io.Serializable {
  private String fileName;
  private boolean open;

  public DataStoreConnection() {
  }

  public String getFileName() { return fileName; }
  public void setFileName(String fileName) { this.fileName = fileName; }
  public boolean isOpen() { return open; }

  public void open() {
    open = true;
  }

  public void close() {
    open = false;
  }
}
