/*
 * A panel with a label over a combo box that picks one DataSet load option. The combo box shows
 * four entries, but callers use option numbers 0, 1, 2 and 4, and the two index methods convert
 * between the two numberings. The combo box reports its item events to the panel, and the panel
 * passes them on to its own multicast listeners.
 */
package com.borland.jbuilder.cmt.editors;

import java.awt.AWTEventMulticaster;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <b>Purpose: </b>Select desired DataSet loading options
 *
 */
public class DataSetLoadOptionChooserPanel
    extends JPanel
    implements ItemListener {
  /**
   * AWTEventMulticaster chains listeners, so this removes only the given one and leaves the
   * others.
   */
  public synchronized void removeItemListener(ItemListener l) {
    itemListener = AWTEventMulticaster.remove(itemListener, l);
  }

  public synchronized void addItemListener(ItemListener l) {
    itemListener = AWTEventMulticaster.add(itemListener, l);
  }

  /**
   * Passes each combo box item event on unchanged, with the combo box as its source.
   */
  public void itemStateChanged(ItemEvent e) {
    if (itemListener != null) {
      itemListener.itemStateChanged(e);
    }
  }

  ItemSelectable getItemSelectable() {
    return comboBox;
  }

  /**
   * Maps an option number to a combo position. Numbers 0 to 2 stay as they are, 4 becomes 3, and
   * 3, negative numbers or numbers above 4 fall back to 0. For example, 4 gives 3, and both 3 and
   * 7 give 0.
   */
  void setSelectedIndex(int ix) {
    int cmi = 0;
    if (ix >= 0 && ix <= 4 && ix != 3) {
      cmi = ix;
    }
    // option 4 is shown at combo position 3
    if (cmi == 4) {
      cmi = 3;
    }
    DefaultComboBoxModel model = (DefaultComboBoxModel)comboBox.getModel();
    model.setSelectedItem(model.getElementAt(cmi));
  }

  int getSelectedIndex() {
    // When nothing is selected this is -1, and it is returned unchanged.
    int ix = comboBox.getSelectedIndex();
    if (ix == 3) {
      ix = 4;
    }
    return ix;
  }

  /**
   * Holds the head of the multicaster chain, or null when no listeners are registered.
   */
  transient ItemListener itemListener;

  JLabel label = new JLabel();
  JComboBox comboBox = new JComboBox();

  GridBagLayout panelLayout;
  GridBagLayout gridLayout;

  private void initLabelAndModel() {
    label.setText(EditorMessages.get(91));
    // The mnemonic is the first character of the localized message.
    label.setDisplayedMnemonic(EditorMessages.get(92).charAt(0));
    label.setLabelFor(comboBox);
    String values[] = {
        EditorMessages.get(93),
        EditorMessages.get(94),
        EditorMessages.get(95),
        EditorMessages.get(96)};
    ComboBoxModel m = new DefaultComboBoxModel(values);
    comboBox.setModel(m);
  }

  private void layoutComponents() throws Exception {
    setLayout(panelLayout);
    add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(comboBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
  }

  public DataSetLoadOptionChooserPanel() {
    panelLayout = new GridBagLayout();
    gridLayout = new GridBagLayout();
    try {
      layoutComponents();
      initLabelAndModel();
      // The panel starts listening only after the model is installed, so only later selection
      // changes reach itemStateChanged.
      comboBox.addItemListener(this);
    }
    catch (Exception e) {
      // Any setup failure is only printed, so the panel can still be created without its full
      // contents.
      e.printStackTrace();
    }
  }

}
