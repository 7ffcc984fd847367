package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class provides a simple visual representation of a selection
 */
public class SelectionMarquee extends JPanel {

  /**
   * Creates a new SelectionMarquee
   */
  public SelectionMarquee() {
    // Any failure is printed rather than thrown, so construction still succeeds.
    try {
      initAppearance();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Initializes the panel appearance
   * @throws Exception
   */
  private void initAppearance() throws Exception {
    setBorder(BorderFactory.createLineBorder(EjbModelerPropertyGroup.COLOR_SELECTION.getColor()));
    // Only the border is drawn, and the inside stays see-through.
    setOpaque(false);
  }
}
