// Stand-in for com.borland.dx.dataset.SortDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the order a data set shows its rows in: key columns, each ascending or descending, and options (1 case insensitive, 2 unique, 16 rows as inserted).
package com.borland.dx.dataset;

public class SortDescriptor implements java.io.Serializable {
  static final int CASEINSENSITIVE = 1;
  static final int UNIQUE = 2;
  static final int SORT_AS_INSERTED = 16;

  private String indexName;
  private String[] keys;
  private boolean[] descending;
  private String localeName;
  private int options;

  public SortDescriptor(String indexName, String[] keys, boolean[] descending, String localeName, int options) {
    this.indexName = indexName;
    this.keys = keys;
    this.descending = descending;
    this.localeName = localeName;
    this.options = options;
  }

  public SortDescriptor(String[] keys, boolean caseInsensitive, boolean descending, String localeName) {
    this(null, keys, all(keys, descending), localeName, caseInsensitive ? CASEINSENSITIVE : 0);
  }

  public SortDescriptor(String[] keys, boolean caseInsensitive, boolean descending) {
    this(keys, caseInsensitive, descending, null);
  }

  static boolean[] all(String[] keys, boolean value) {
    boolean[] b = new boolean[keys == null ? 0 : keys.length];
    for (int i = 0; i < b.length; i++) b[i] = value;
    return b;
  }

  public String getIndexName() { return indexName; }
  public String[] getKeys() { return keys; }
  public int keyCount() { return keys == null ? 0 : keys.length; }
  public boolean[] getDescending() { return descending; }
  public boolean isDescending(int key) { return descending != null && key < descending.length && descending[key]; }
  public String getLocaleName() { return localeName; }
  public int getOptions() { return options; }
  public boolean isCaseInsensitive() { return (options & CASEINSENSITIVE) != 0; }
  public boolean isUnique() { return (options & UNIQUE) != 0; }
  public boolean isSortAsInserted() { return (options & SORT_AS_INSERTED) != 0; }
}
