package com.borland.jbuilder.jot;

import com.borland.primetime.util.DispatchableEvent;

import java.util.EventListener;

/**
 * A DispatchableEvent that is fired when a file's class or imports change.
 *
 */
public class JotFileEvent extends DispatchableEvent {
  /**
   * Only the field matching the event id is set; clazz and jotImport stay null for other kinds of
   * event.
   */
  private JotClassSource clazz;
  private JotImport jotImport;
  private JotFile file;
  private int eventId;

  public static final int MISC_CHANGED = 1004;
  public static final int CLASS_CHANGED = 1003;
  public static final int IMPORT_CHANGED = 1002;
  public static final int PACKAGE_CHANGED = 1001;

  /**
   * An id outside the four constants prints as "<invalid id>".
   */
  protected String paramString() {
    switch (eventId) {
      case MISC_CHANGED: return "MISC_CHANGED";
      case CLASS_CHANGED: return "CLASS_CHANGED clazz=" + clazz;
      case IMPORT_CHANGED: return "IMPORT_CHANGED imp=" + jotImport;
      case PACKAGE_CHANGED: return "PACKAGE_CHANGED";
      default: return "<invalid id>";
    }
  }

  public void dispatch(EventListener listener) {
    // The listener must be a JotFileListener or the cast throws; an unknown id reaches no
    // callback.
    JotFileListener fl = (JotFileListener)listener;
    switch (eventId) {
      case MISC_CHANGED: fl.fileMiscChanged(this); break;
      case CLASS_CHANGED: fl.fileClassChanged(this); break;
      case IMPORT_CHANGED: fl.fileImportChanged(this); break;
      case PACKAGE_CHANGED: fl.filePackageChanged(this); break;
    }
  }

  /**
   * Get the class that was modified, null if the event is not caused by a class change
   * @return the JotClassSource object that was modified in the file or null if no class
   * changes were made to the file.
   */
  public JotClassSource getClazz() {	return clazz; }

  /**
   * Get the JotImport that was change.
   * @return the JotImport that was if the event was caused by an import change
   */
  public JotImport getImport() { return jotImport; }

  /**
   * Get the JotFile that was modified.
   * @return the JotSourceFile that was changed and fires the event
   */
  public JotSourceFile getFile() { return (JotSourceFile)source; }

  /**
   * Create an instance of the event.
   * @param source the JotFile that makes the change
   * @param changeClass the class that was modified
   */
  public JotFileEvent(JotSourceFile source, JotClassSource changeClass) {
    // All constructors take a JotSourceFile, which is why getFile can cast source back to one.
    super(source);
    eventId = CLASS_CHANGED;
    clazz = changeClass;
  }

  /**
   * Create an instance of the event.
   * @param source the JotFile that makes the change
   * @param changeImport the JotImport that was changed
   */
  public JotFileEvent(JotSourceFile source, JotImport changeImport) {
    super(source);
    eventId = IMPORT_CHANGED;
    jotImport = changeImport;
  }

  /**
   * Create an instance of the event.
   * @param source the JotFile that makes the change
   * @param eventId the type of change that was made (PACKAGE_CHANGED, MISC_CHANGED, etc...)
   */
  public JotFileEvent(JotSourceFile source, int eventId) {
    // Any id is accepted here; passing CLASS_CHANGED or IMPORT_CHANGED gives an event whose
    // getClazz or getImport returns null.
    super(source);
    this.eventId = eventId;
  }

}
