/*
 * Paints a horizontal line in the border color across a transparent panel whose preferred and
 * minimum size are both 1 by 5 pixels.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class EjbModelSeparator extends JPanel {

  private void configure() throws Exception{
    setOpaque(false);
  }

  protected void paintComponent( Graphics g) {
    super.paintComponent( g);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setColor( EjbModelerPropertyGroup.COLOR_BORDERS.getColor());
    // The line sits at y=3 of the 5-pixel height, just below the vertical middle.
    g2d.drawLine( 0,3,getWidth(),3);
  }

  public Dimension getPreferredSize(){
    return new Dimension( 1, 5);
  }

  public Dimension getMinimumSize(){
    return getPreferredSize();
  }

  //Construct the panel
  public EjbModelSeparator(){
    try{
      configure();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }



}
