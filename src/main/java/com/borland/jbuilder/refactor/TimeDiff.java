/*
 * Measures elapsed milliseconds between successive calls. The first getDiff call only records the
 * current time and returns "0"; each later call returns the gap since the previous call and moves
 * the mark forward.
 */
package com.borland.jbuilder.refactor;

import java.util.Date;

public class TimeDiff {
  private boolean started;
  private long lastTime;

  static public String getMS() {
    Date date = new Date( System.currentTimeMillis());
    return new Long(date.getTime()).toString();
  }

  public void print( String s) {
    System.out.println(s + "\t\t" + getDiff());
  }

  public String getDiff() {
    long currentTime;
    Integer value;
    if (started) {
	  currentTime = System.currentTimeMillis();
	  value = new Integer( (int)(currentTime - lastTime));
	  lastTime = currentTime;

    } else {
      started = true;
	  currentTime = System.currentTimeMillis();
	  lastTime = currentTime;
	  value = new Integer( 0);
    }
    return value.toString();
  }
  /**
   * Passing true starts the clock at construction, so the first print already reports a real
   * interval.
   */
  public TimeDiff( boolean start) {
      if (start) {
	  getDiff();
      }
  }
}
