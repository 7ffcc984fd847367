// Stand-in for com.borland.dx.memorystore.MemoryStore of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the store that keeps the rows of a data set in memory.
package com.borland.dx.memorystore;

public class MemoryStore implements com.borland.dx.dataset.Store, java.io.Serializable {
  public MemoryStore() {
  }
}
