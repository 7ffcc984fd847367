/*
 * JTable whose tooltip is the String value of the cell under the mouse pointer.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

class MaskTable extends JTable {
  public String getToolTipText( MouseEvent event_ ) {
      int row = rowAtPoint( event_.getPoint() );
      int column = columnAtPoint( event_.getPoint() );

      return (String) getModel().getValueAt( row, column );
  }
}
