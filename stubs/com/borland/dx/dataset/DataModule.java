// Stand-in for com.borland.dx.dataset.DataModule of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the type a data module class declares.
package com.borland.dx.dataset;

public interface DataModule extends Designable {
}
