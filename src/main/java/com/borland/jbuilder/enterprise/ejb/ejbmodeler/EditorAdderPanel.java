package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Utility to simplify the creation of a GridBagLayout composed of the following three elements:
 *    1. fixed size label, 2. editor and 3. fixed size push button (or other component).  Two
 *    variants exist for creating both two or three element rows. Refer to coding example below:
 *
 * EditorAdderPanel eap = new EditorAdderPanel();
 * eap.addEditorPairPlusButton(someJLabel, someJComponent, someJButton);
 * eap.addEditorPair(anotherJLabel, anotherJComponent);
 * eap.addSingleElement(singleJComponent);
 * eap.addWedgePanel();
 */
public class EditorAdderPanel extends JPanel {
    /**
     * Next free grid row; every add method places its components on this row and then advances it.
     */
    protected int rowCount = 0;
    protected static int HGAP = 2;
    protected static int VGAP = 2;

    public EditorAdderPanel() {
        super(new GridBagLayout());
    }

    /**
     * Adds a JPanel that takes up the remaining space below the previous rows.
     */
    public void addWedgePanel() {
        // Both weights of 1.0 make this filler absorb extra space, pushing earlier rows to the
        // top; it should be added last.
        add(new JPanel(), 
            new GridBagConstraints(0, rowCount, 3, 1, 1.0, 1.0, 
                                   GridBagConstraints.NORTHWEST, 
                                   GridBagConstraints.BOTH, 
                                   new Insets(VGAP, HGAP, VGAP, HGAP), 0, 
                                   0));
        rowCount++;
    }

    /**
     * Adds a single JComponent, typically a JPanel containing one or more sub-rows.
     */
    public void addSingleElement(JComponent singleElement) {
        // Spans all three columns with no insets, because the nested component supplies its own
        // spacing.
        add(singleElement, 
            new GridBagConstraints(0, rowCount, 3, 1, 1.0, 0.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL, 
                                   new Insets(0, 0, 0, 0), 0, 0));
        rowCount++;
    }

    /**
     * Adds a JLabel, a JComponent (an editor), and a JButton in such a way that the first two columns are
     * are justified independently of the button. The JLabel and the JButton have fixed length, while the
     * JComponent is of variable length.
     */
    public void addEditorPairPlusButton(JLabel label, JComponent component, 
                                        JButton button) {
        add(label, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE, 
                                   new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
        // Only the editor column has a horizontal weight, so it alone stretches while the label
        // and button keep their preferred widths.
        add(component, 
            new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL, 
                                   new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
        add(button, 
            new GridBagConstraints(2, rowCount, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE, 
                                   new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
        rowCount++;
    }

    /**
     * Adds a JLabel, a (variable length) JComponent (an editor), and leaves the remaining column empty.
     */
    public void addEditorPair(JLabel label, JComponent component) {
        add(label, 
            new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.NONE, 
                                   new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
        // Spans columns 1 and 2, so the editor also covers the button column.
        add(component, 
            new GridBagConstraints(1, rowCount, 2, 1, 1.0, 0.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.HORIZONTAL, 
                                   new Insets(VGAP, HGAP, VGAP, HGAP), 0, 0));
        rowCount++;
    }

}
