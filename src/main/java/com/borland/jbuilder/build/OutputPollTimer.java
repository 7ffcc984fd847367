package com.borland.jbuilder.build;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tells its listener every few milliseconds, from a thread of its own, until stopped; a
 * CommandMaker drains the output of the process it waits for this way, so that the process
 * never blocks on full pipes.
 */
class OutputPollTimer extends Thread {
  private static final int DELAY = 50;
  private final ActionListener listener;
  private volatile boolean running = true;

  OutputPollTimer(ActionListener listener) {
    super("OutputPollTimer");
    this.listener = listener;
    // A daemon thread, so a timer that is never stopped does not keep the VM alive.
    setDaemon(true);
  }

  public void run() {
    while (running) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "poll"));
      try {
        Thread.sleep(DELAY);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }

  /** Stops the polling and waits for the last poll to end. */
  void stopTimer() {
    running = false;
    // The interrupt wakes the thread from its 50 ms sleep, so the join only waits for a poll that
    // is already running.
    interrupt();
    try {
      join();
    }
    catch (InterruptedException e) {
    }
  }
}
