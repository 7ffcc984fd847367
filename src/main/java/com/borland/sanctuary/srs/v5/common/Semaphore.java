/*
 * Counting semaphore guarded by this object's monitor. acquire() waits while the count is zero,
 * and tryAcquire() returns false instead. The release methods add permits, cap the count at
 * maxPermits and wake waiters. A second monitor, zeroLock, is notified whenever an acquire drops
 * the count to zero, and starvationCheck() waits for that signal.
 */
package com.borland.sanctuary.srs.v5.common;

public class Semaphore {
  private Object zeroLock = new Object();
  private int available;
  private int maxPermits;
  public Semaphore(int permits) {
    this(permits, permits);
  }

  /**
   * startingPermits is taken as given, e.g. Semaphore(5, 0) starts with nothing available until
   * releases arrive.
   */
  public Semaphore(int permits, int startingPermits) {
    available = startingPermits;
    maxPermits = permits;
  }

  /**
   * Returns at once if the count is already zero; otherwise it waits for a zeroLock notify, which
   * only acquire() and tryAcquire() send.
   */
  public void starvationCheck() throws InterruptedException {
    synchronized (zeroLock) {
      if (available != 0) {
        zeroLock.wait();
      }
    }
  }

  public void releaseAll() {
    synchronized (this) {
      this.release(this.maxPermits);
      this.notifyAll();
    }
  }

  /**
   * Takes maxPermits permits one at a time. acquire's wait releases this monitor, so other threads
   * can release permits while this loop is blocked.
   */
  public void acquireAll() throws InterruptedException {
    synchronized (this) {
      for (int i = 0; i < this.maxPermits; i++) {
        this.acquire();
      }
    }
  }

  public void release(int permits) {
    synchronized (this) {
      // Clamps at the cap, e.g. with a maximum of 5 and 4 available, release(3) leaves 5, not 7.
      if (available + permits > maxPermits) {
        available = maxPermits;
      }
      else {
        available = available + permits;
      }
      this.notifyAll();
    }
  }

  public void release() {
    synchronized (this) {
      available++;
      if (available > maxPermits) {
        available = maxPermits;
      }
      this.notify();
    }
  }

  public boolean tryAcquire() {
    synchronized (this) {
      if (available == 0) {
        return (false);
      }
      else {
        available--;
        synchronized (zeroLock) {
          if (available == 0) {
            zeroLock.notify();
          }
        }
        return (true);
      }
    }
  }

  public void acquire() throws InterruptedException {
    synchronized (this) {
      while (available == 0) {
        this.wait();
      }
      available--;
      // Locks are taken in the order this, then zeroLock, the same order tryAcquire uses.
      synchronized (zeroLock) {
        if (available == 0) {
          zeroLock.notify();
        }
      }
    }
  }

}
