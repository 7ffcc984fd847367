package com.borland.jbuilder.cot;

import com.borland.primetime.util.DispatchableEvent;

import java.util.EventListener;

/**
 * CotFileEvent identifies an event thrown by a cot file
 * @see com.borland.jbuilder.cot.CotFile
 * @see com.borland.jbuilder.cot.CotType
 */

public class CotFileEvent extends DispatchableEvent {
  protected int id;
  protected Object data;
  
  /**
   * An event thrown when a directive was changed in a file
   */
  public static final int DIRECTIVE_CHANGED = 1001;
  /**
   * An event thrown when a type was added to a file
   */
  public static final int TYPE_ADDED = 1002;
  /**
   * An event thrown when a type was removed from a file
   */
  public static final int TYPE_REMOVED = 1003;
  /**
   * An event thrown when a type was changed in a file
   */
  public static final int TYPE_CHANGED = 1004;
  /**
   * An event thrown when a member was added to a type in a file
   */
  public static final int MEMBER_ADDED = 1005;
  /**
   * An event thrown when a member was removed from a type in a file
   */
  public static final int MEMBER_REMOVED = 1006;
  /**
   * An event thrown when a member was changed in a type in a file
   */
  public static final int MEMBER_CHANGED= 1007;
  /**
   * An event thrown when there was a miscellaneous change to a file
   */
  public static final int MISC_CHANGED = 1008;

  /**
   * @exclude
   */
  @Override protected String paramString() {
    // Each id maps to a fixed label plus the payload's toString, so the debug text shows which
    // kind of change it was and what changed.
    switch (id) {
      case DIRECTIVE_CHANGED:
	return "DIRECTIVE_CHANGED directive="+data;
      case TYPE_ADDED:
	return "TYPE_ADDED type="+data;
      case TYPE_REMOVED:
	return "TYPE_REMOVED type="+data;
      case TYPE_CHANGED:
	return "TYPE_CHANGED type="+data;
      case MEMBER_ADDED:
	return "MEMBER_ADDED mem="+data;
      case MEMBER_REMOVED:
	return "MEMBER_REMOVED mem="+data;
      case MEMBER_CHANGED:
	return "MEMBER_CHANGED mem="+data;
      case MISC_CHANGED:
	return "MISC_CHANGED data="+data;
    }
    // An id outside 1001 to 1008 can still be built through the int constructor. It gets this text
    // instead of an exception.
    return "<invalid id>";
  }
  
  /**
   * @exclude
   */
  @Override public void dispatch(EventListener listener) {
    // Listeners registered for this event must implement CotFileListener, or this cast throws
    // ClassCastException.
    CotFileListener l = (CotFileListener)listener;
    // An id outside the known constants calls no listener method, so the event is dropped
    // silently.
    switch (id) {
      case DIRECTIVE_CHANGED:
	l.fileDirectiveChanged(this);
	break;
      case TYPE_ADDED:
	l.fileTypeAdded(this);
	break;
      case TYPE_REMOVED:
	l.fileTypeRemoved(this);
	break;
      case TYPE_CHANGED:
	l.fileTypeChanged(this);
	break;
      case MEMBER_ADDED:
	l.fileMemberAdded(this);
	break;
      case MEMBER_REMOVED:
	l.fileMemberRemoved(this);
	break;
      case MEMBER_CHANGED:
	l.fileMemberChanged(this);
	break;
      case MISC_CHANGED:
	l.fileMiscChanged(this);
	break;
    }
  }

  /**
   * Gets the associated member for MEMBER_* events
   */
  public CotMember getMember() {
    // Any id other than MEMBER_* gives null rather than a failed cast, even when data is set.
    if ((id != MEMBER_ADDED) && (id != MEMBER_REMOVED) && (id != MEMBER_CHANGED))
      return null;
    return (CotMember)data;
  }
  
  /**
   * Gets the associated type for TYPE_* events
   */
  public CotTypeDef getTypeDef() {
    // Any id other than TYPE_* gives null. ADDED and REMOVED events from the int constructor also
    // qualify here.
    if ((id != TYPE_ADDED) && (id != TYPE_REMOVED) && (id != TYPE_CHANGED))
      return null;
    return (CotTypeDef)data;
  }
  
  /**
   * Gets the associated directive for DIRECTIVE_* events
   */
  public CotDirective getDirective() {
    // Only DIRECTIVE_CHANGED carries a directive. Every other id gives null.
    if (id != DIRECTIVE_CHANGED)
      return null;
    return (CotDirective)data;
  }
  
  /**
   * Gets the associated data for this event
   */
  public Object getData() {
    return data;
  }
  
  /**
   * Gets the associated file for this event
   */
  public CotSourceFile getFile() {
    // The only constructor that stores the source takes a CotSourceFile, so this cast holds.
    return (CotSourceFile)getSource();
  }

  /**
   * @exclude 
   */
  public CotFileEvent(CotSourceFile file, CotMember mem) {
    // These typed constructors always produce a *_CHANGED id. ADDED and REMOVED events need the
    // int constructor.
    this(file, MEMBER_CHANGED, mem);
  }

  /**
   * @exclude 
   */
  public CotFileEvent(CotSourceFile file, CotTypeDef def) {
    this(file, TYPE_CHANGED, def);
  }

  /**
   * @exclude 
   */
  public CotFileEvent(CotSourceFile file, CotDirective d) {
    this(file, DIRECTIVE_CHANGED, d);
  }

  /**
   * @exclude 
   */
  public CotFileEvent(CotSourceFile file, int id, Object d) {
    // Data is stored as given, with no check that its type matches the id. The typed getters cast
    // it later.
    super(file);
    this.id = id;
    this.data = d;
  }
}
