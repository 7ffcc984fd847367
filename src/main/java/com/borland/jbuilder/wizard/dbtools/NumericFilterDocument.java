package com.borland.jbuilder.wizard.dbtools;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// This document is a very simple 'filter' mechanism that ensures that the
// user can only enter numbers into the text field
class NumericFilterDocument extends PlainDocument {

    public static final String NUMBERS = "0123456789";

    /**
     * Any character outside NUMBERS rejects the whole insertion, so pasting "12a" inserts nothing
     * rather than "12". A null string is passed straight to the superclass.
     */
    public void insertString(int offset, String string, AttributeSet attributes)
            throws BadLocationException {

        if (string != null) {
            for (int i = 0; i < string.length(); i++) {
                // Is key typed an String that is not in NUMBERS?
                if (NUMBERS.indexOf(String.valueOf(string.charAt(i))) ==
                        -1) {
                    //If so, display a warning beep.
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }
        super.insertString(offset, string, attributes);
    }

    /**
     * The dialog argument is accepted but never used.
     */
    public NumericFilterDocument(LogSizeDialog dialog) {
    }
} // End NumericFilterDocument
