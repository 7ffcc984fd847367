package com.borland.jbuilder.cmt;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;

/**
 * Interface used for manipulating <code>CmtEventSet</code> instances.
 */
public interface CmtEventSet extends CmtFeature {

  /**
   * Return the CmtEvent associated with this event set with the
   * given name, null if not found.
   */
  public CmtEvent getEvent (String name);

  /**
   * Return the CmtEvents associated with this event set.
   */
  public CmtEvent[] getEvents ();

  /**
   * Unicast events may not have multiple listeners.
   */
  public void setUnicast (boolean b);

  /**
   * True when the event set allows only one listener at a time.
   */
  public boolean isUnicast ();

  /**
   * Listener registration methods and listener interface that make up this event set.
   */
  public JotMethod getRemoveListenerMethod ();

  public JotMethod getAddListenerMethod ();

  public JotMethod[] getListenerMethods ();

  public JotClass getListenerType ();
}
