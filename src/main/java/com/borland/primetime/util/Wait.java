package com.borland.primetime.util;

/**
 * A time limit, counted from its creation.
 */
public class Wait
{
  private long end;

  /**
   * Starts a wait of the given number of milliseconds.
   */
  public Wait(long milliseconds) {
    // With zero or a negative count, done() is true at once.
    end = System.currentTimeMillis() + milliseconds;
  }

  /**
   * True once the time is up.
   */
  public boolean done() {
    return System.currentTimeMillis() >= end;
  }
}
