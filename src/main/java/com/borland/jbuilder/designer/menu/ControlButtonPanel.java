/*
 * Panel without a layout manager that gives every child the largest child preferred size and
 * places the children in a row. getPreferredSize stores that largest width and height in fields
 * which setBounds then reads. setBounds calls getPreferredSize itself before positioning, so the
 * order stays correct.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JPanel;

public class ControlButtonPanel extends JPanel{

  int verticalPadding, gap, maxHeight=0, maxWidth = 0;

  public void setBounds(int x, int y, int width, int height){
    super.setBounds(x, y, width, height);
    Rectangle rect = getBounds();

    // children are right-aligned and vertically centred, each with the largest child size
    int componentCount = getComponentCount();
    int childX = width - this.getPreferredSize().width - gap;
    int childY = (height - maxHeight)/2;
    for(int i = 0; i < componentCount; i++, childX += maxWidth + gap){
      Component child = this.getComponent(i);
      child.setBounds(childX, childY, maxWidth, maxHeight);
    }
  }

  public Dimension getPreferredSize(){
    int componentCount = getComponentCount();
      for(int i = 0; i < componentCount; i++){
        Component child = this.getComponent(i);
        Dimension childSize = child.getPreferredSize();
        if(childSize.width > maxWidth)
          maxWidth = childSize.width;
        if(childSize.height > maxHeight)
          maxHeight = childSize.height;
      }
    // Width counts one gap per child, so three 60-pixel buttons give 3*(60+5)=195. The max fields
    // only ever grow, so removing a large child keeps the old size.
    return new Dimension(componentCount*(maxWidth + gap), maxHeight + 2*verticalPadding);
  }


  public void _paint(Graphics g){
    g.setColor(Color.red);
    Rectangle rect = this.getBounds();
    g.drawRect(0,0, rect.width-1, rect.height -1);
  }

  public ControlButtonPanel() {
    super();
    gap = 5;
    verticalPadding = 5;
    setLayout(null);
    this.setBackground(SystemColor.control);
  }
}
