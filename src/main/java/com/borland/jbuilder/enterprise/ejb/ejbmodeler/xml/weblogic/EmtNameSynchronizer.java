/*
 * Abstract base for EMT listeners that keeps an EmtNode and an untyped paired object in protected
 * fields; the constructor stores both unchecked for subclasses.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic;

import com.borland.jbuilder.enterprise.ejb.emt.EmtListenerAdapter;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * Synchronize EmtNode  WebLogic Bean name
 */
public abstract class EmtNameSynchronizer extends EmtListenerAdapter {
  protected EmtNode emtNode;
  protected Object obj;

  public EmtNameSynchronizer(EmtNode emtNode, Object obj) {
    this.emtNode = emtNode;
    this.obj = obj;
  }

}
