/*
 * Builds a form row that pairs a label with a disabled text field and a browse button. The label
 * fills the left half of a 1x2 grid, and the field plus the button fill the right half. Action
 * listeners and getSource are routed to the button, so callers react to browse clicks and then put
 * the chosen value into the row with setText.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class BrowseField extends JPanel {

        public Object getSource() {
                return button;
        }
        public void removeActionListener(ActionListener listener) {
                button.removeActionListener(listener);
        }

        public void addActionListener(ActionListener listener) {
                button.addActionListener(listener);
        }

        public void setText(String text) {
                textField.setText(text);
        }

        public String getText() {
                return textField.getText();
        }

        public BrowseField(AttributesPage attributespage, String s) {
                super();
                textField = new JTextField();
                button = new JButton();
                JLabel jlabel = new JLabel(s);
                jlabel.setLabelFor(button);
                button.setIcon(BrowserIcons.ICON_DOTDOTDOT);
                button.setDefaultCapable(false);
                // The button is enabled only when the pro feature check passes; otherwise the row
                // is display-only.
                button.setEnabled(JBuilderInfo.isProEnabled());
                // With the field disabled, its text changes only through setText.
                textField.setEnabled(false);
                Container jpanel = new JPanel(new BorderLayout());
                jpanel.add(textField, "Center");
                jpanel.add(button, "East");
                setLayout(new GridLayout(1, 2));
                add(jlabel);
                add(jpanel);
        }

        JTextField textField;
        JButton button;
}
