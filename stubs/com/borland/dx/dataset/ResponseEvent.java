// Stand-in for com.borland.dx.dataset.ResponseEvent of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a question a data set at work asks its listener, answered by ok, cancel or ignoreAll.
package com.borland.dx.dataset;

public class ResponseEvent extends java.util.EventObject {
  public static final int UNANSWERED = 0;
  public static final int CANCEL = 1;
  public static final int OK = 2;
  public static final int IGNORE_ALL = 3;

  private String message;
  private int response = UNANSWERED;

  public ResponseEvent(Object source, String message) {
    super(source);
    this.message = message;
  }

  public String getMessage() { return message; }
  public int getResponse() { return response; }
  public void ok() { response = OK; }
  public void cancel() { response = CANCEL; }
  public void ignoreAll() { response = IGNORE_ALL; }
}
