/*
 * Builds a Swing panel for editing a PaneConstraints: the name and split component appear as
 * read-only labels, the position as a combo box, and the proportion as a text field. The
 * constructor first creates the components, then jbInit lays them out and sets captions and
 * mnemonics, and only then are the constraint values copied in. A Root position limits the combo
 * to that one choice and disables the proportion field.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbcl.layout.PaneConstraints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PaneConstraintsCustomEditor extends JPanel {
    public JTextField proportion;
    JLabel proportionLabel;
    public JComboBox position;
    JLabel positionLabel;
    public JLabel splitLabel;
    JLabel splitCaptionLabel;
    public JLabel nameLabel;
    /**
     * Created at declaration, unlike the other components, which the constructor creates before
     * calling jbInit.
     */
    JLabel nameCaptionLabel = new JLabel();

    /**
     * Every component field must already be non-null, because this method dereferences them all.
     */
    public void jbInit(PaneConstraints constraints) {
        this.setLayout(new GridBagLayout());
        this.nameCaptionLabel.setText(EditorMessages.message(100));
        this.splitCaptionLabel.setText(EditorMessages.message(105));
        this.positionLabel.setText(EditorMessages.message(101));
        this.positionLabel.setDisplayedMnemonic(EditorMessages.message(102).charAt(0));
        this.positionLabel.setLabelFor(this.position);
        this.proportionLabel.setText(EditorMessages.message(103));
        this.proportionLabel.setDisplayedMnemonic(EditorMessages.message(104).charAt(0));
        this.proportionLabel.setLabelFor(this.proportion);
        // The combo offers only Root when the constraints describe the root pane, and otherwise
        // the four sides.
        if (constraints.position != null && constraints.position.equals("Root")) {
            this.position.addItem("Root");
        } else {
            this.position.addItem("Top");
            this.position.addItem("Bottom");
            this.position.addItem("Left");
            this.position.addItem("Right");
        }

        // Four caption/value rows: captions sit in column 0 with weight 0 and no fill, values in
        // column 1 with weightx 1 and horizontal fill, so only the value column widens; 17 anchors
        // west.
        this.add(this.nameCaptionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(8, 8, 3, 2), 0, 0));
        this.add(this.nameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(8, 0, 3, 8), 0, 0));
        this.add(this.splitCaptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(3, 8, 3, 2), 0, 0));
        this.add(this.splitLabel, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(3, 0, 3, 8), 0, 0));
        this.add(this.positionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(3, 8, 3, 2), 0, 0));
        this.add(this.position, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(3, 0, 3, 8), 0, 0));
        this.add(this.proportionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(3, 8, 8, 2), 0, 0));
        this.add(this.proportion, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(3, 0, 8, 8), 0, 0));
    }

    /**
     * Fixed text, independent of the constraints being edited.
     */
    public String toString() {
        return "PaneConstraints";
    }

    public PaneConstraintsCustomEditor(PaneConstraints constraints) {
        this.nameLabel = new JLabel();
        this.splitCaptionLabel = new JLabel();
        this.splitLabel = new JLabel();
        this.positionLabel = new JLabel();
        this.position = new JComboBox();
        this.proportionLabel = new JLabel();
        this.proportion = new JTextField();

        try {
            this.jbInit(constraints);
            // Runs after jbInit so the combo already holds its items; with a null position the
            // first item added stays selected.
            if (constraints.position != null) {
                this.position.setSelectedItem(constraints.position);
            }

            this.proportion.setText(String.valueOf(constraints.proportion));
            this.splitLabel.setText(constraints.splitComponentName);
            this.nameLabel.setText(constraints.name);
            // The root pane has no proportion to edit
            if (constraints.position != null && constraints.position.equals("Root")) {
                this.proportion.setEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
