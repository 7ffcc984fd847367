/*
 * Shows one read-only value in a scrolling, word-wrapping text area sized from the value's length.
 * When the value holds a control or non-ASCII character, it also adds a checkbox that switches
 * between the raw text and the form Strings.encode produces.
 */
package com.borland.jbuilder;

import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InfoValuePanel extends JPanel {
    private JCheckBox encodeCheck = new JCheckBox(Messages.getString(153));
    private String text;
    private JTextArea textArea;

    private void updateText() {
        // The caret goes back to 0 after each text change so the view scrolls to the start.
        textArea.setText(encodeCheck.isSelected() ? Strings.encode(text) : text);
        textArea.setCaretPosition(0);
    }

    public InfoValuePanel(String value) {
        super(new BorderLayout(0, 8));
        text = value;

        // Values over 30 characters get 60 columns and length/60+1 rows, so 130 characters give
        // 2+1=3 rows.
        if (value.length() > 30) {
            textArea = new JTextArea(value.length() / 60 + 1, 60);
        } else {
            textArea = new JTextArea(1, 30);
        }
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        add(new JScrollPane(textArea));

        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            // The first character below a space or at 127 and above adds the checkbox already
            // selected, so such values open encoded; the break keeps it from being added more than
            // once.
            if ((ch < ' ') || (ch >= 127)) {
                add(encodeCheck, BorderLayout.SOUTH);
                encodeCheck.setSelected(true);
                encodeCheck.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        updateText();
                    }
                });
                break;
            }
        }
        updateText();
    }
}
