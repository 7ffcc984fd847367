package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;

import javax.swing.JTextField;

/**
 * A <code>UmlTextField</code> is a JTextField with added functionality for UML purposes.
 * For example, it controls background opacity, inverts colors when selected and
 * underlines static members.
 *
 */
public class UmlTextField extends JTextField {
    private int minWidth = 0;
    private UmlObject umlObject;
    private boolean printing;
    private boolean selected;

    public void processMouseMotionEvent(MouseEvent e) {
	super.processMouseMotionEvent(e);
    }

    public void processMouseEvent(MouseEvent e) {
	super.processMouseEvent(e);
    }

    public Color getBackground() {
	Color color = super.getBackground();
	// Selection is shown by inverting colors, except while printing so printed output keeps the
	// normal colors.
	if (selected && !printing) {
	    color = UmlRootPane.invert(color);
	}
	return color;
    }

    public Color getForeground() {
	Color color = super.getForeground();
	if (selected && !printing) {
	    color = UmlRootPane.invert(color);
	}
	return color;
    }

    /**
     * Paints the text and draws an underline if the UmlObject is static.
     *
     * @param g - graphics
     */
    protected void paintComponent(Graphics g) {
	super.paintComponent(g);

	if (umlObject.isStatic()) {
	    Font font = getFont();
	    FontRenderContext frc = new FontRenderContext(null, false, false);
	    // Underline width is the full text width minus the scroll offset, so it ends where the
	    // visible text ends.
	    int width = (int) font.getStringBounds(getText(), frc).getWidth() -
			getScrollOffset();
	    int x = 0;
	    if (getHorizontalAlignment() == JTextField.CENTER) {
		// Only centered alignment is handled; any other alignment starts the underline at x = 0.
		x = ((int) getVisibleRect().getWidth() - width) / 2;
	    }
	    // Drawn on the last visible pixel row.
	    int y = (int) getVisibleRect().getHeight() - 1;
	    g.drawLine(x, y, x + width, y);
	}
    }

    /**
     * Returns the preferred size of the component. The preferred width is the maximum width
     * ever returned by the component.
     *
     * @return Dimension - preferred size
     */
    public Dimension getPreferredSize() {
	Dimension size = super.getPreferredSize();
	size.width += 5;            // extra padding
	// The preferred width only ever grows: a larger width is stored rounded, a smaller one is
	// replaced by the stored maximum, so the field never shrinks when its text gets shorter.
	if (size.getWidth() > minWidth) {
	    minWidth = (int) (size.getWidth() + 0.5);
	    return size;
	}
	size.width = minWidth;
	return size;
    }

    /**
     * Returns whether the diagram node uses an opaque background.
     *
     * @return boolean - true if opaque
     */
    public boolean isOpaque() {
	// Opacity follows the diagram node's setting, not the value passed to setOpaque.
	return UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(umlObject.getDiagramNode());
    }

    /**
     * Returns false; the field is never reached by focus traversal.
     *
     * @return boolean false
     */
    public boolean isFocusTraversable() {
	return false;
    }

    public void setPrinting(boolean flag) {
	printing = flag;
    }

    public void setSelected(boolean flag) {
	selected = flag;
    }

    private void initFont() throws Exception {
	setFont(UmlPropertyGroup.getFont());
    }

    /**
     * umlObject is used unchecked in paintComponent and isOpaque, so it must not be null.
     */
    public UmlTextField(UmlObject umlObject_) {
	umlObject = umlObject_;
	try {
	    initFont();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
