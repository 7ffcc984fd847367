// Stand-in for com.borland.dx.dataset.MetaDataUpdate of the maker's DataExpress library
// (com.borland.dx), which cannot be had: which column properties a provider takes from the database's meta data.
package com.borland.dx.dataset;

public interface MetaDataUpdate {
  int NONE = 0;
  int TABLENAME = 1;
  int ROWID = 2;
  int PRECISION = 4;
  int SCALE = 8;
  int SEARCHABLE = 16;
  int ALL = TABLENAME | ROWID | PRECISION | SCALE | SEARCHABLE;
}
