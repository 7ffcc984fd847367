/*
 * Keeps the SQL function names for a combo box as strings: a fixed set, sorted at construction,
 * merged with a comma-separated server list. The selection is held as an index and restored by
 * value after each re-sort.
 */
package com.borland.jbuilder.wizard.datamodeler;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

class FunctionListModel extends DefaultListModel implements ComboBoxModel {
    int selectedIndex = -1;

    void addStandardFunctions() {
        addElement("UPPER()");
        addElement("LOWER()");
        addElement("SUBSTRING()");
        addElement("TRIM()");
        addElement("CURRENT_DATE");
        addElement("CURRENT_TIME");
        addElement("CURRENT_TIMESTAMP");
    }

    void swapElements(int n, int m) {
        Object temp = elementAt(n);
        setElementAt(elementAt(m), n);
        setElementAt(temp, m);
    }

    // Repeated exchange sort until a pass makes no swap

    void sortElements() {
        boolean swapped = true;
        while (swapped) {
            swapped = false;
            // Compares the string taken at m with each entry from m on, swapping when it sorts
            // after by String.compareTo; ["b","a"] becomes ["a","b"] in one pass, and the next
            // pass ends the loop.
            for (int m = 0; m < size() - 1; m++) {
                String s = (String) elementAt(m);

                for (int n = m; n < size(); n++) {
                    String t = (String) elementAt(n);

                    if (s.compareTo(t) > 0) {
                        swapElements(m, n);
                        swapped = true;
                    }
                }
            }
        }
    }

    /**
     * Keeps the first equal entry or -1, throws on null when the list is non-empty, and notifies
     * no listeners.
     */
    public void setSelectedItem(Object object) {
        selectedIndex = -1;
        for (int n = 0; n < size(); n++) {
            if (object.equals(elementAt(n))) {
                selectedIndex = n;
                break;
            }
        }
    }

    public Object getSelectedItem() {
        Object rv = null;
        if (selectedIndex >= 0 && selectedIndex < size()) {
            rv = elementAt(selectedIndex);
        }
        return rv;
    }

    /**
     * Refills in the order added, unsorted; selectedIndex is kept and may now point at another
     * entry.
     */
    public void reset() {
        removeAllElements();
        addStandardFunctions();
    }

    public void addServerSpecificFunctions(String data) {
        // Captured by value before sorting moves entries, so it can be reselected at its new
        // index.
        Object selected = getSelectedItem();
        int i = 0;
        while (i < data.length()) {
            int idx = data.indexOf(',', i);
            String part;
            if (idx == -1) {
                part = data.substring(i);
                i = data.length();
            } else {
                part = data.substring(i, idx);
                i = idx + 1;
            }
            part = part.trim();
            // Skips empty parts, parts with a leading underscore and names already listed, then
            // appends "()" and checks again: "ABS, _X, UPPER" adds only ABS(), since UPPER becomes
            // the existing UPPER().
            if (part.length() > 0 && part.charAt(0) != '_' && indexOf(part) == -1) {
                if (!part.endsWith("()")) {
                    part += "()";
                }
                if (indexOf(part) == -1) {
                    addElement(part);
                }
            }
        }
        sortElements();
        if (selected != null) {
            setSelectedItem(selected);
        }
    }

    public FunctionListModel() {
        addStandardFunctions();
        sortElements();
    }
}
