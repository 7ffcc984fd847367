/*
 * Paints code templates as rows of a JList, with each row showing the template name in bold and
 * then its description in a column. getListCellRendererComponent records the row's template and
 * index, and the label UI installed by updateUI reads them back when it paints. setFont derives
 * the bold font used for names and sets the list's row height. The list and TemplateSet passed to
 * the constructor must be non-null before painting, since paint reads both.
 */
package com.borland.primetime.insight.template;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

public class TemplateRenderer extends DefaultListCellRenderer {
  
  /**
   * These rectangles are static, so every renderer instance shares them; paint resets all four
   * cellBounds fields before using them.
   */
  private static Rectangle scratchBounds = new Rectangle();
  private static Rectangle cellBounds = new Rectangle();
  
  private Insets insets = new Insets(0,0,0,0);
  public static String TRACE = "TemplateRenderer";

  private Font boldFont;
  
  
  private JList list;
  private TemplateSet templateSet;
  private CodeTemplate template;
  private int index;
  
  public void updateUI() {
    LabelUI ui = new BasicLabelUI() {
      public void paint(Graphics g, JComponent c) {
        String text = ((JLabel)c).getText();
        g.setFont(getFont());
        g.setColor(c.getForeground());
        FontMetrics fm =  g.getFontMetrics();
        int em = fm.charWidth(' ');
        
        insets = c.getInsets(insets);
        cellBounds.x = insets.left + 1;
        cellBounds.y = insets.top;
        cellBounds.width = c.getWidth() - (insets.left + insets.right) - 2;
        cellBounds.height = c.getHeight() - (insets.top + insets.bottom);
        
        // When nothing is selected in a TemplatePopup.TemplateList, the row at the list's current
        // index still gets a dashed outline so it stays visible.
        if( (list.getSelectedIndex() == -1) &&
            (list instanceof TemplatePopup.TemplateList)) {
          TemplatePopup.TemplateList tl = (TemplatePopup.TemplateList)list;
          if(index == tl.getCurrentIndex()) {
            BasicGraphicsUtils.drawDashedRect(
              g, cellBounds.x-1, cellBounds.y, cellBounds.width+2, cellBounds.height);
          }
        }
        
        // Centers the text vertically: with a 20-pixel cell and a 14-pixel font height, y moves
        // down by 3.
        cellBounds.y = cellBounds.y + ((cellBounds.height - fm.getHeight()) / 2);
        
        // Column widths count in space widths: a longest name of 6 characters with 4-pixel spaces
        // gives 24, so the description starts 44 pixels right of the name.
        int nameWidth = templateSet.getMaxNameLength() * em;
        int descWidth = templateSet.getMaxDescriptionLength() * em;
                
        String name = template.getTemplateName();
        String desc = template.getDescription();
        g.setFont(getBoldFont());
        BasicGraphicsUtils.drawString(g, name, 0, cellBounds.x, cellBounds.y + fm.getAscent());
        g.setFont(getFont());
        BasicGraphicsUtils.drawString(g, desc, 0, cellBounds.x + nameWidth + 20, cellBounds.y + fm.getAscent());
      }
      
      public void setFont(Font f) {
        TemplateRenderer.this.setFont(f);
      }
      public Font getFont() {
        return TemplateRenderer.this.getFont();
      }
    };
    
    setUI(ui);
  }
  
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (isSelected) {
      setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    } else {
      setForeground(list.getForeground());
      setBackground(list.getBackground());
    }

    setEnabled(list.isEnabled());
    setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

    // Any value that is not a CodeTemplate makes this cast throw ClassCastException.
    template = (CodeTemplate)value;
    this.index = index;
    
    return this;
  }

  public TemplateRenderer(JList list, TemplateSet templateSet) {
    this.list = list;
    this.templateSet = templateSet;
  }
  
  public Font getBoldFont() {
    return boldFont;
  }

  public void setFont(Font f) {
    super.setFont(f);
    
    // list is still null while the superclass constructor runs, so the bold font and row height
    // are only set once the constructor has assigned it.
    if(f == null || list == null)
      return;
    
    boldFont = new Font(f.getName(), Font.BOLD, f.getSize());
    
    FontMetrics fm = getFontMetrics(f);
    // Each row is exactly one line of the new font tall.
    list.setFixedCellHeight(fm.getHeight());
  }
}
