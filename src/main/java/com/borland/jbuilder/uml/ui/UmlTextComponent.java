/*
 * Shows a UML model object as a one-row panel: a label on the left holds either the object's icon
 * or its type string, and a read-only UmlTextField on the right holds text from the superclass's
 * refreshText. The constructor runs initialize, which builds, styles and lays out both children.
 * Most other methods forward to the text field, so they depend on initialize having created it.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.FontRenderContext;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class UmlTextComponent extends UmlComponent {
    protected UmlTextField textField;
    protected JLabel label = new JLabel();

    public void setForeground(Color color) {
	super.setForeground(color);
	if (label != null) {
	    label.setForeground(color);
	}
	if (textField != null) {
	    textField.setForeground(color);
	}
    }

    public void setBackground(Color color) {
	super.setBackground(color);
	if (label != null) {
	    label.setBackground(color);
	}
	// The text field is still null when initialize calls setBackground, because it is created
	// later in that method.
	if (textField != null) {
	    textField.setBackground(color);
	}
    }

    public void setPrinting(boolean flag) {
	textField.setPrinting(flag);
    }

    public void setSelected(boolean flag) {
	textField.setSelected(flag);
    }

    public String refreshText() {
	String text = super.refreshText();
	textField.setText(text);
	return text;
    }

    public void setText(String newText) {
	textField.setText(newText);
    }

    public String getText() {
	return textField.getText();
    }

    /**
     * Does nothing when there is no model object. The USE_VISIBILITY_ICONS setting chooses between
     * the icon and the type string.
     */
    protected void updateVisibilityIndicator() {
	if (umlObject != null) {
	    if (UmlPropertyGroup.USE_VISIBILITY_ICONS.getBoolean()) {
		label.setIcon(umlObject.getDisplayIcon());
	    }
	    else {
		label.setText(umlObject.getTypeString());
	    }
	}
    }

    /**
     * Uses the property-group font and adds 8 pixels of padding. For example, text measuring 40
     * pixels gives 48.
     */
    int measureTextWidth() {
	FontRenderContext frc = new FontRenderContext(null, false, false);
	return (int) UmlPropertyGroup.getFont().getStringBounds(getText(),
								frc).
		      getWidth() + 8;
    }

    /**
     * A width of 0 means the component has not been laid out yet. The result is never below the
     * field's preferred width.
     */
    public int calculateTextWidth() {
	int w = getWidth();
	if (w == 0) {
	    w = measureTextWidth();
	}
	return Math.max(w, (int) textField.getPreferredSize().getWidth());
    }

    public void setHorizontalAlignment(int newAlignment) {
	textField.setHorizontalAlignment(newAlignment);
    }

    private void initialize() throws Exception {
	Color bg = UmlPropertyGroup.BACKGROUND_COLOR_CLASS.getColor();
	setBackground(bg);

	label.setBorder(new EmptyBorder(0, 0, 0, 0));
	label.setBackground(bg);
	label.setForeground(UmlPropertyGroup.TEXT_COLOR.getColor());
	updateVisibilityIndicator();

	textField = new UmlTextField(umlObject);
	textField.setBorder(new EmptyBorder(0, 0, 0, 0));
	textField.setBackground(bg);
	textField.setForeground(UmlPropertyGroup.TEXT_COLOR.getColor());
	textField.setEditable(false);
	if (umlObject.isAbstract()) {
	    textField.setFont(textField.getFont().deriveFont(Font.ITALIC));
	}
	// Must follow the creation of textField, because refreshText writes into it.
	refreshText();

	setLayout(new GridBagLayout());
	setBorder(new EmptyBorder(0, 4, 0, 4));
	// The label has weight 0 and keeps its natural size, with a 4-pixel gap. The field has weight
	// 1.0 and fills the remaining width.
	add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					  GridBagConstraints.CENTER,
					  GridBagConstraints.NONE,
					  new Insets(0, 0, 0, 4), 0, 0));
	add(textField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					      GridBagConstraints.CENTER,
					      GridBagConstraints.HORIZONTAL,
					      new Insets(0, 0, 0, 0), 0, 0));
    }

    public UmlTextComponent(UmlObject umlObject) {
	super(umlObject, null);

	try {
	    initialize();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
