/*
 * Supplies a fixed list of SQL comparison, arithmetic and logical operators to a combo box,
 * tracking the selection as an index.
 */
package com.borland.jbuilder.wizard.datamodeler;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

class OperatorListModel extends DefaultListModel implements ComboBoxModel {
    int selectedIndex = -1;

    void addOperators() {
        addElement("=");
        addElement("<>");
        addElement("<");
        addElement("<=");
        addElement(">=");
        addElement(">");
        addElement("+");
        addElement("-");
        addElement("*");
        addElement("/");
        addElement("OR");
        addElement("AND");
    }

    public void setSelectedItem(Object object) {
        selectedIndex = -1;
        for (int n = 0; n < size(); n++) {
            if (object.equals(elementAt(n))) {
                selectedIndex = n;
                break;
            }
        }
        // Firing with -1, -1 tells the combo box the selection changed so it redraws; an unmatched
        // value clears the selection, and null throws.
        fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
        Object rv = null;
        if (selectedIndex >= 0 && selectedIndex < size()) {
            rv = elementAt(selectedIndex);
        }
        return rv;
    }

    public OperatorListModel() {
        addOperators();
    }
}
