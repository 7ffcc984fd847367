/*
 * Event describing a refactoring by its type and the files it changes. Listeners are kept in one
 * static registry shared by all events and can add warnings or veto. The registry is
 * copy-on-write: add and remove are synchronized, clone the Vector and swap in the new one, so
 * readers iterate a fixed snapshot without locking.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.VetoException;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

/**
 * This is the refactoring event which is sent to the optional RefactoringListeners
 */
public class RefactoringEvent extends EventObject {
  private static transient Vector listeners = new Vector(2);

  private List warnings = new ArrayList();

  private RefactoringType type;
  private SourceEntry[] affectedFiles;

  /**
   * Returns null when no listener gives a message; otherwise returns the non-null messages in
   * listener order. A VetoException from a listener stops collection and propagates to the caller.
   */
  private static List collectWarnings(RefactoringEvent event) throws VetoException {
    List messages = null;
    if (listeners != null) {
      // Reading the field once keeps this loop on one snapshot, even if a concurrent add or remove
      // swaps in a new Vector.
      List listenersCopy = listeners; // safe
      int count = listenersCopy.size();
      for (int z = 0; z < count; z++) {
        RefactoringListener listener = (RefactoringListener) listenersCopy.get(z);
        String message = listener.getWarning(event);
        if (message != null) {
          if (messages == null) {
            messages = new ArrayList();
          }
          messages.add(message);
        }
      }
    }
    return messages;
  }

  static boolean hasListeners() {
    return listeners.size() > 0;
  }

  List getListenerWarnings() throws VetoException {
    return collectWarnings(this);
  }

  public static synchronized void addRefactoringListener(RefactoringListener listener) {
    Vector newListeners = (Vector)listeners.clone();
    // A listener already registered, by equals, is not added twice.
    if (!newListeners.contains(listener)) {
      newListeners.add(listener);
      listeners = newListeners;
    }
  }

  public static synchronized void removeRefactoringListener(RefactoringListener listener) {
    if (listeners != null && listeners.contains(listener)) {
      Vector newListeners = (Vector)listeners.clone();
      newListeners.remove(listener);
      listeners = newListeners;
    }
  }

  public SourceEntry[] getAffectedFiles() {
    return affectedFiles;
  }

  public RefactoringType getType() {
    return type;
  }

  /**
   *
   * @param source Object
   * @param type RefactoringType
   * @param affectedFiles SourceEntry[] this must <b>explicitly</b> list the files to be changed
   */
  public RefactoringEvent(Object source, RefactoringType type, SourceEntry[] affectedFiles) {
    super(source);
    this.type = type;
    this.affectedFiles = affectedFiles;
  }
}
