package com.borland.primetime.util;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * A list of listeners that a {@link DispatchableEvent} is dispatched to, in the order they were
 * added. Listeners may be added or removed while an event is dispatched; the change applies to the
 * next event.
 */
public class EventMulticaster
{
  private EventListener[] listeners = new EventListener[0];

  public synchronized void add(EventListener listener) {
    // Compares by identity, not equals, so a listener added twice is kept only once.
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] == listener)
        return;
    }
    // The array is replaced and never changed in place, so the copy that dispatch took stays as it
    // was.
    EventListener[] grown = new EventListener[listeners.length + 1];
    System.arraycopy(listeners, 0, grown, 0, listeners.length);
    grown[listeners.length] = listener;
    listeners = grown;
  }

  public synchronized void remove(EventListener listener) {
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] == listener) {
        // Only the first match is removed; a listener that is not in the list is ignored.
        EventListener[] shrunk = new EventListener[listeners.length - 1];
        System.arraycopy(listeners, 0, shrunk, 0, i);
        System.arraycopy(listeners, i + 1, shrunk, i, listeners.length - i - 1);
        listeners = shrunk;
        return;
      }
    }
  }

  public synchronized boolean hasListeners() {
    return listeners.length > 0;
  }

  /**
   * Hands the event to every listener.
   */
  public void dispatch(DispatchableEvent event) {
    EventListener[] current;
    synchronized (this) {
      // Only the reference is read under the lock, so listeners run unlocked and may add or remove
      // listeners themselves.
      current = listeners;
    }
    for (int i = 0; i < current.length; i++)
      event.dispatch(current[i]);
  }
}
