/*
 * Dialog validator that reports the dialog valid exactly while the radio button given to its
 * constructor is selected.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ui.DialogValidator;

import javax.swing.JRadioButton;

class InfoEditorClosure4 implements DialogValidator {
    private final JRadioButton radioButton;

    public boolean validateDialog() {
        return radioButton.isSelected();
    }

    InfoEditorClosure4(JRadioButton radioButton) {
        this.radioButton = radioButton;
    }
}
