package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListener;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

import javax.swing.JPanel;

/**
 * Base class for all components used in the EJB modeler. Extends JPanel and
 * implements EmtListener.
 */
public abstract class EjbModelComponent
    extends JPanel
    implements EmtListener {

  /**
   * Starts true so a new component is laid out at least once.
   */
  public boolean needsLayout = true;

  /**
   * -1 marks an unset cached bound.
   */
  private int cachedX = -1;
  private int cachedY = -1;
  private int cachedWidth = -1;
  private int cachedHeight = -1;

  /**
   * The EMT node this component shows and listens to.
   */
  public abstract EmtNode getEmtPeer();

  ////////////////////////////////////////////////////////////////////////////
  //
  // BEGIN EMT EVENT HANDLING METHODS
  //
  // All subclasses should override the events that apply to their context.
  // To handle events against children, a subclass must forward the appropriate events to
  // it's own children.
  //
  ////////////////////////////////////////////////////////////////////////////

  public void emtMiscEvent(EmtEvent evt){

  }

  /**
   * Every handler below is a no-op so subclasses override only the events they need.
   */
  public void emtRelationshipChanged(EmtEvent evt){

  }

  public void emtRelationshipRemoved(EmtEvent evt){

  }

  public void emtRelationshipAdded(EmtEvent evt){

  }

  public void emtEjbBusinessMethodChanged(EmtEvent evt){

  }

  public void emtEjbBusinessMethodRemoved(EmtEvent evt){

  }

  public void emtEjbBusinessMethodAdded(EmtEvent evt){

  }

  public void emtEntityFinderChanged(EmtEvent evt){

  }

  public void emtEntityFinderRemoved(EmtEvent evt){

  }

  public void emtEntityFinderAdded(EmtEvent evt){

  }

  public void emtEntityFieldChanged(EmtEvent evt){

  }

  public void emtEntityFieldRemoved(EmtEvent evt){

  }

  public void emtEntityFieldAdded(EmtEvent evt){

  }

  public void emtEjbMethodChanged(EmtEvent evt){

  }

  public void emtEjbMethodRemoved(EmtEvent evt){

  }

  public void emtEjbMethodAdded(EmtEvent evt){

  }

  public void emtEjbChanged(EmtEvent evt){

  }

  public void emtEjbRemoved(EmtEvent evt){

  }

  public void emtEjbAdded(EmtEvent evt){

  }

  public void emtSourceFileChanged(EmtEvent evt){

  }
  ////////////////////////////////////////////////////////////////////////////
  //
  // END EMT EVENT HANDLING METHODS
  //
  ////////////////////////////////////////////////////////////////////////////


  public EjbModelComponent() {
  }


}
