/*
 * Edits the four transform-trace options of XmlPropertyGroup in a panel of its own, framed by a
 * titled border and laid out as a two-by-two grid of check boxes. readProperties loads each box
 * from its global property, checking it only when the stored text is exactly "true", and
 * writeProperties stores each box back as "true" or "false". No browser or viewer state is touched
 * here.
 */
package com.borland.jbuilder.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel for editing the transform trace options in {@link XmlPropertyGroup}.
 * 
 */
public class XmlTracePropertyPanel extends JPanel {
    
  /**
   * Created at declaration, so it already exists when the constructor builds the other three boxes
   * and calls buildLayout; its label is resource entry 13.
   */
  private JCheckBox traceSelectionBox = // trace selection option
      new JCheckBox(ResourceStrings.getString(13));

    private JCheckBox traceTemplateBox; // trace template option
    private JCheckBox traceGenerationBox; // trace generation option
    private JCheckBox traceElementBox; // trace element option

    /*
     * Writes the current values of the checkboxes to the static Global Properties defined in the
     * <code>XmlPropertyGroup</code> class.
     *
     */
    public void writeProperties() {
        // All four properties are written unconditionally, with no change detection, so the order
        // of these calls does not matter.
        XmlPropertyGroup.CONTEXT_TRACE_SELECTION.setValue(String.valueOf(
                        traceSelectionBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.setValue(String.valueOf(
                        traceTemplateBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_GENERATION.setValue(String.valueOf(
                        traceGenerationBox.isSelected()));
        XmlPropertyGroup.CONTEXT_TRACE_ELEMENT.setValue(String.valueOf(
                        traceElementBox.isSelected()));
    }

    /*
     * Initializes the checkbox values from the static <code>GlobalProperties</code> in the
     * <code>XmlPropertyGroup</code> class.
     *
     */
    public void readProperties() {
        // Null or any text other than exact "true" leaves a box unchecked, since the constant is
        // the receiver of equals.
        this.traceSelectionBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.
                                                                       CONTEXT_TRACE_SELECTION.getValue()));
        this.traceTemplateBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.
                                                                      getValue()));
        this.traceGenerationBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.
                                                                        CONTEXT_TRACE_GENERATION.getValue()));
        this.traceElementBox.setSelected(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_ELEMENT.
                                                                     getValue()));
    }

    /**
     * Mnemonics use the first character of entries 15, 18, 12 and 9; an empty entry makes
     * charAt(0) throw, which aborts layout and is printed by the constructor.
     */
    private void buildLayout() throws Exception {
        setLayout(new GridBagLayout());
        traceSelectionBox.setMnemonic(ResourceStrings.getString(
                15).charAt(0));
        traceTemplateBox.setMnemonic(ResourceStrings.getString(18).
                                     charAt(0));
        traceGenerationBox.setMnemonic(ResourceStrings.getString(
                12).charAt(0));
        traceElementBox.setMnemonic(ResourceStrings.getString(9).
                                    charAt(0));
        // The titled border goes on the panel itself, so all four boxes are framed as one group.
        setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(
                19)));
        // The boxes form a two-by-two grid.
        add(traceGenerationBox,
            new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 2), 0, 0));
        add(traceElementBox, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(traceTemplateBox, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(traceSelectionBox, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * The template, generation and element boxes take their labels from entries 16, 10 and 7. A
     * layout exception is printed instead of propagated, so the panel is still constructed,
     * possibly without its full layout.
     */
    public XmlTracePropertyPanel() {
        traceTemplateBox = new JCheckBox(ResourceStrings.getString(
                16));
        traceGenerationBox = new JCheckBox(ResourceStrings.getString(
                10));
        traceElementBox = new JCheckBox(ResourceStrings.getString(
                7));
        try {
            buildLayout();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
