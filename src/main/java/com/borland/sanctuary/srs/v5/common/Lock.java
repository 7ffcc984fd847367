/*
 * Reentrant mutual-exclusion lock built on the object's own monitor. lock() blocks while another
 * thread owns it, then records the caller and counts nested acquisitions. unlock() decrements that
 * count, and at zero it frees the lock and wakes one waiter. Misuse, such as unlocking a lock that
 * is not held or belongs to another thread, prints a message and a stack trace instead of
 * throwing.
 */
package com.borland.sanctuary.srs.v5.common;

public class Lock {

  /**
   * Nested lock() calls by the owner, e.g. two lock() calls by one thread need two unlock() calls
   * before another thread can enter.
   */
  private int holdCount;

  private Thread owner = null;
  private boolean locked;

  public final void unlock() {
    synchronized (this) {
      if (!locked) {
        System.out.println("***** Thread tried released a lock that is not locked");
        Thread.dumpStack();
      }
      else if (owner == Thread.currentThread()) {
        holdCount--;
        if (holdCount == 0) {
          locked = false;
          owner = null;
        }
        else if (holdCount < 0) {
          System.out.println("***** Thread tried released more locks than it owned");
          Thread.dumpStack();
          holdCount = 0;
          locked = false;
          owner = null;
        }
        // Runs after every decrement by the owner, even when the lock is still held; a woken
        // waiter that still sees locked just waits again.
        notify();
      }
      else {
        System.out.println("***** Thread tried to release lock it didn't own");
        Thread.dumpStack();
      }
    }
  }

  public final void lock()
      throws InterruptedException  {
    synchronized (this) {
      if (locked && (owner == Thread.currentThread())) {
        holdCount++;
      }
      else {
        while (locked) {
          wait();
        }
        locked = true;
        owner = Thread.currentThread();
        holdCount = 1;
      }
    }
  }

  public Lock()  {
    holdCount = 0;
  }
}
