/*
 * Draws an inspector property's value in a table cell. getTableCellRendererComponent stores the
 * CmtPropertyState and the selection flag, sets the text and picks menu-item colours, and the
 * custom label UI installed by updateUI reads those fields when painting. When the property's
 * PropertyEditor is paintable, the editor paints the value; otherwise the text is drawn.
 */
package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyValueRenderer extends DefaultTableCellRenderer {
    /**
     * Set by getTableCellRendererComponent and read during paint to shift the content right.
     */
    boolean selected;
    Rectangle bounds = new Rectangle(0, 0, 0, 0);
    CmtPropertyState state;

    /**
     * Returns the property's value text, or an empty string when the text is null; v must be a
     * CmtPropertyState or null.
     */
    String textOf(Object v) {
        CmtPropertyState ps = (CmtPropertyState) v;
        if (ps != null) {
            v = ps.getValueText();
        }
        return (v == null) ? "" : v.toString();
    }

    public void updateUI() {
        // Replaces the standard label painting so paintable property editors can draw values such
        // as colours or fonts themselves.
        setUI(new BasicLabelUI() {
            public void paint(Graphics g, JComponent c) {
                PropertyEditor pe = null;
                if (state != null) {
                    pe = state.getProperty().getEditor();
                }
                Rectangle r = new Rectangle();
                Insets insets = new Insets(0, 0, 0, 0);
                // The content rectangle is the component's size minus its insets.
                c.getInsets(insets);
                r.x = insets.left;
                r.y = insets.top;
                r.width = c.getWidth() - (insets.left + insets.right);
                r.height = c.getHeight() - (insets.top + insets.bottom);
                g.setFont(getFont());
                g.setColor(getForeground());

                if (pe != null && pe.isPaintable()) {
                    if (selected)
                        r.x += 1;
                    // The editor is given the state's current value just before painting, because
                    // one PropertyEditor may serve several cells.
                    pe.setValue(state.getValue());
                    pe.paintValue(g, r);
                }
                else {
                    String txt = getText();
                    FontMetrics met = g.getFontMetrics(g.getFont());
                    int txtHeight = met.getAscent() + met.getDescent();
                    int textY;
                    if (txtHeight <= r.height) {
                        // For example, with height 20, ascent 12 and descent 4, the result is 12 +
                        // (20 - 16)/2 = 14 below r.y.
                        textY = r.y + met.getAscent() + (r.height - txtHeight) / 2;
                    }
                    else {
                        // When the text is taller than the area, the baseline goes on the bottom
                        // pixel row instead of being centered.
                        textY = r.y + r.height - 1;
                    }
                    if (selected)
                        r.x += 2;
                    g.drawString(txt, r.x + getInsets().left, textY);
                }
            }
        });
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof CmtPropertyState) {
            state = (CmtPropertyState) value;
            setText(Inspector.makeInspectorString(textOf(state)));
            if (!isSelected) {
                // Uses menu-item colours instead of the table's own colours, with the selection
                // variants for the selected row.
                setForeground(UIManager.getColor("MenuItem.foreground"));
                setBackground(UIManager.getColor("MenuItem.background"));
            }
            else {
                setForeground(UIManager.getColor("MenuItem.selectionForeground"));
                setBackground(UIManager.getColor("MenuItem.selectionBackground"));
            }
        }
        this.selected = isSelected;
        return c;
    }
}
