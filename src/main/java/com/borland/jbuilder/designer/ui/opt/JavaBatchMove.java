package com.borland.jbuilder.designer.ui.opt;

import java.awt.Dimension;

/**
 * The primitive batch move.  This one moves using just java.awt.
 **/

public class JavaBatchMove implements BatchMove {


/**
 * A sequence of move operations to do in this order.
 * @param elements the elements to move.
 * @param forceInvisibility not used by this implementation
 */


  public void batchMove(MoveElement[] elements, boolean forceInvisibility) {
    for (int xx = 0; xx < elements.length; xx++) {
      MoveElement move = elements[xx];
      // Null entries and entries without a component are skipped, not reported.
      if (move == null) continue;
      if (move.component == null) continue;
      Dimension size = move.getSize();
      // A size means setBounds; without one only the location changes and the current size is
      // kept.
      if (size != null) {
          move.component.setBounds(move.location.x, move.location.y, size.width, size.height);
      } else {
          move.component.setLocation(move.location);
      }
      // A false flag never hides the component; it leaves its visibility as it was.
      if (move.visible) {
          move.component.setVisible(true);
          move.component.repaint();
      }
    }// next GRAPHIC component
  }
}
