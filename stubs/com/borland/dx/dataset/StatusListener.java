// Stand-in for com.borland.dx.dataset.StatusListener of the maker's DataExpress library
// (com.borland.dx), which cannot be had: told the progress messages of a data set.
package com.borland.dx.dataset;

public interface StatusListener extends java.util.EventListener {
  void statusMessage(StatusEvent event);
}
