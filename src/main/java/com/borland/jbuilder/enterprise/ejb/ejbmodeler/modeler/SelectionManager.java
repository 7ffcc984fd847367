/*
 * Keeps two kinds of selection for the modeler: a Vector of selected components, each flagged
 * through setSelected, and a single focused text component plus a focused bean UI. Changing the
 * focused text component deselects the old one before selecting the new one. When either one is a
 * CmrFieldUI, its relationship line is toggled too and the root pane repaints the relationship
 * panel. clear undoes all of this and asks the root pane to remove its editor UI.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.CmrFieldUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelTextComponent;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUI;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.SelectableEjbModelComponent;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class manages the selection behavior.  It tracks the selected components.
 */
public class SelectionManager {

  /**
   * Reference to the EjbModelerRootPane
   */
  protected EjbModelerRootPane ejbModelerRootPane = null;

  /**
   * A Vector to hold references to all the selected components.
   */
  protected Vector selectedComponents;

  /**
   * Text component that currently has focus, or null; set it through setFocusedEjbComponent so its
   * selected flag stays in step.
   */
  protected com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelTextComponent focusedEjbComponent;

  /**
   * Bean UI with focus, or null; setting it changes no selection flags.
   */
  protected com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUI focusedEjb;

  /**
   * Creates a new SelectionManager
   * @param ejbModelerRootPane holds a reference to the EjbModelerRootPane
   */
  public SelectionManager(EjbModelerRootPane ejbModelerRootPane) {
    super();
    this.ejbModelerRootPane = ejbModelerRootPane;
    selectedComponents = new Vector();
  }

  public EjbModelTextComponent getFocusedEjbComponent() {
    return focusedEjbComponent;
  }

  /**
   * Passing the component that already has focus deselects it and then selects it again. The
   * repaint happens only when the old or new focus is a CmrFieldUI, since only then has a
   * relationship line's selection changed.
   */
  public void setFocusedEjbComponent(EjbModelTextComponent focusedEjbComponent) {
    boolean cmrSelectionChanged = false;
    if (this.focusedEjbComponent != null && this.focusedEjbComponent instanceof EjbModelTextComponent) {
      this.focusedEjbComponent.setSelected(false);
      if (this.focusedEjbComponent instanceof CmrFieldUI) {
        ((CmrFieldUI) this.focusedEjbComponent).getRelationshipLine().setSelected(false);
        cmrSelectionChanged = true;
      }
    }
    this.focusedEjbComponent = focusedEjbComponent;
    if (this.focusedEjbComponent != null && this.focusedEjbComponent instanceof EjbModelTextComponent) {
      this.focusedEjbComponent.setSelected(true);
      if (this.focusedEjbComponent instanceof CmrFieldUI) {
        ((CmrFieldUI) this.focusedEjbComponent).getRelationshipLine().setSelected(true);
        cmrSelectionChanged = true;
      }
    }
    if (cmrSelectionChanged) {
      ejbModelerRootPane.repaintRelationPanel();
    }
  }

  public EnterpriseJavaBeanUI getFocusedEjb() {
    return focusedEjb;
  }

  public void setFocusedEjb(EnterpriseJavaBeanUI focusedEjb) {
    this.focusedEjb = focusedEjb;
  }
  
  /**
   * Moves every selected component by the offsets and returns the union of their new bounds, or
   * null when nothing is selected. Example: components at (0,0,10,10) and (20,0,10,10) moved by
   * (5,5) give (5,5,30,10).
   */
  public Rectangle moveSelectedComponentsBy(int delX, int delY) {
    Rectangle movedSquare = null;
    SelectableEjbModelComponent comp;
    for (Iterator i = selectedComponents.iterator(); i.hasNext(); ) {
      comp = (SelectableEjbModelComponent)i.next();
      comp.setBounds(comp.getX()+delX, comp.getY()+delY,comp.getWidth(), comp.getHeight());
      if(movedSquare == null)
        movedSquare = new Rectangle(comp.getBounds());
      else
        movedSquare = movedSquare.union(comp.getBounds());
    }
    return movedSquare;
  }

  /**
   * @return The selectedComponents value.
   */
  public Vector getSelectedComponents() {
    // Returns the live Vector, but clear swaps in a new one, so a reference kept across clear no
    // longer reflects the selection.
    return selectedComponents;
  }

  /**
   * Adds the comp to the selectedComponents Vector.
   * @param comp to add
   */
  public void add(SelectableEjbModelComponent comp) {
    // There is no duplicate check, so adding the same component twice stores it twice.
    selectedComponents.add(comp);
    comp.setSelected(true);
  }

  /**
   * Deselects all components, clears the focus and removes the editor UI.
   */
  public void clear() {
    Iterator i = selectedComponents.iterator();
    while (i.hasNext()) {
      ((SelectableEjbModelComponent) i.next()).setSelected(false);
    }
    selectedComponents = new Vector();
    // Clearing focus through the setters deselects the focused text component, and its
    // relationship line if it is a CmrFieldUI, before the editor UI is removed.
    setFocusedEjb(null);
    setFocusedEjbComponent(null);
    ejbModelerRootPane.removeEditorUI();
  }
}
