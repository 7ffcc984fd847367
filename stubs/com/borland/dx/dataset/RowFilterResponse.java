// Stand-in for com.borland.dx.dataset.RowFilterResponse of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the answer of a RowFilterListener for a row.
package com.borland.dx.dataset;

public class RowFilterResponse {
  boolean added = true;

  public void add() {
    added = true;
  }

  public void ignore() {
    added = false;
  }
}
