/*
 * Keeps a Swing text field to integers: its document drops any insert whose whole string does not
 * parse as a non-negative int, and createDefaultModel installs that document for each constructor.
 */
package com.borland.jbuilder.wizard.common;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** 
 * A text field to contain nothing but integer numbers.
 * 
 */
public class NumericalTextField extends JTextField {
    
    static class NumericalDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) 
                throws BadLocationException {
            try {
                // Each inserted piece is checked alone, not the resulting text, so typing "12"
                // checks "1" then "2"; pasting "-3" or "4a" is dropped whole.
                int value = Integer.parseInt(str);
                if (value < 0) 
                    return;
            }
            catch (NumberFormatException e) {
                return;
            }
                        
            super.insertString(offs, str, a);
        }
    }
    
    
    protected Document createDefaultModel() {
        return new NumericalDocument();
    }

    public NumericalTextField(int columns) {
        super(columns);        
    }

    /**
     * The starting text is inserted through the numeric document, so a non-numeric string leaves
     * the field empty.
     */
    public NumericalTextField(String text) {
        super(text);        
    }

    public NumericalTextField() {
        super();        
    }

}
