// Stand-in for com.borland.dx.dataset.StatusEvent of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a progress message of a data set at work.
package com.borland.dx.dataset;

public class StatusEvent extends java.util.EventObject {
  private String message;

  public StatusEvent(Object source, String message) {
    super(source);
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
