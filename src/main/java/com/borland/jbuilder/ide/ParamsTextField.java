/*
 * Caps the parameter field's preferred width at 500 pixels so a long parameter string cannot
 * stretch the dialog's width.
 */
package com.borland.jbuilder.ide;

import java.awt.Dimension;

import javax.swing.JTextField;

class ParamsTextField extends JTextField {
    ParamsTextField(String text) {
        super(text);
    }

    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        if (preferredSize.width > 500)
            preferredSize.width = 500;
        return preferredSize;
    }
}
