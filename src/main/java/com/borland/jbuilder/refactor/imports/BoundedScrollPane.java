/*
 * Scroll pane whose preferred width is clamped between 200 and 400 pixels and whose preferred
 * height is always 200.
 */
package com.borland.jbuilder.refactor.imports;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class BoundedScrollPane extends JScrollPane {
  public Dimension getPreferredSize( ) {
    Dimension d = super.getPreferredSize( );
    d.width = Math.max( 200, Math.min( 400, d.width));
    d.height = 200;
    return d;
  }
  BoundedScrollPane( Component comp) {
    super( comp);
  }
}
