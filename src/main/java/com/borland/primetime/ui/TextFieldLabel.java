package com.borland.primetime.ui;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A TextFieldLabel is a component that serves as a Label.  TextFieldLabels appear in the look and feel of
 * a Label but have the selectability of a TextField.  TextFieldLabels should be used in place of Labels, but
 * only if you need the same selectability as a TextField, which is limited.
 */
public class TextFieldLabel extends JTextField {
    /** private reusable code to make the TextField look label-like */
    private void configureAsLabel() {
        // The field is read-only but still focusable and selectable. It is opaque so that the
        // label background is painted.
        setEditable(false);
        setOpaque(true);
        // The color is read once at construction, so a later look-and-feel change does not update
        // it.
        setBackground(UIManager.getColor("Label.background"));
    }
    
    /** @see javax.swing.JTextField#JTextField(String, int) */
    public TextFieldLabel(String text, int columns) {
        super(text, columns);
        configureAsLabel();
    }
    
    /** @see javax.swing.JTextField#JTextField(String) */
    public TextFieldLabel(String text) {
        super(text);
        configureAsLabel();
    }
    
    /** @see javax.swing.JTextField#JTextField(int) */
    public TextFieldLabel(int i) {
        super(i);
        configureAsLabel();
    }
    
    /** @see javax.swing.JTextField#JTextField() */
    public TextFieldLabel() {
        super();
        configureAsLabel();
    }
}
