// Stand-in for com.borland.jdbcx.common.ExplorerBean of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a tree of databases, their tables and columns, in which the user selects.
package com.borland.jdbcx.common;

import com.borland.jdbcx.metadata.DatabaseInfo;
import javax.swing.JTree;

public interface ExplorerBean {
  JTree getTree();
  DatabaseInfo[] getDatabases();
  /** The DatabaseInfo, TableInfo, FieldGroupInfo and ColumnInfo objects selected. */
  Object[] getSelectedObjects();
  void markNodesSelected(Object[] objects);
  void selectDatabaseInfo(DatabaseInfo info);
  void selectNthUrl(int n);
  void setRootText(String text);
}
