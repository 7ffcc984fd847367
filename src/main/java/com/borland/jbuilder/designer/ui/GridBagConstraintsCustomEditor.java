/*
 * Provides a Swing panel that shows and edits the fields of a java.awt.GridBagConstraints: text
 * fields for grid position and size, insets, internal padding and weights, plus radio-button
 * groups for anchor and fill. The constructor builds the widgets from a starting value, update
 * reloads them from another value, and getValue reads them back into a fresh GridBagConstraints.
 * The number -1000 marks an undefined property in both directions: it shows as an empty field or
 * as no selected button, and an empty or unparsable field or an empty button group reads back as
 * -1000. A dirty flag is set by key presses and button changes and cleared by construction, update
 * and a completed getValue, so callers can ask whether the user edited anything.
 */
package com.borland.jbuilder.designer.ui;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Registers itself as the key listener of its own text fields and the item listener of its own
 * radio buttons, which is the only way dirty gets set.
 */
public class GridBagConstraintsCustomEditor extends JPanel
    implements ItemListener, KeyListener {
  /**
   * Locale decimal separator that keyTyped accepts besides digits and '-'; starts as '.' and is
   * replaced in the static block below.
   */
  private static char decimalSeparator = '.';
  /**
   * Each group keeps at most one of its buttons selected; both groups are created in the
   * constructor before buildLayout adds buttons to them.
   */
  ButtonGroup anchorGroup;
  ButtonGroup fillGroup;
  /**
   * Parent recorded by the previous addNotify, compared on the next call to decide whether an old
   * Dialog must be disposed.
   */
  Container parentContainer;
  JRadioButton anchorSouthEast;
  JRadioButton anchorSouth;
  JRadioButton anchorSouthWest;
  JRadioButton anchorEast;
  JRadioButton anchorCenter;
  JRadioButton anchorWest;
  JRadioButton anchorNorthEast;
  JRadioButton anchorNorth;
  JRadioButton anchorNorthWest;
  JRadioButton fillBoth;
  JRadioButton fillVertical;
  JRadioButton fillHorizontal;
  JRadioButton fillNone;
  JTextField weightyField;
  JTextField weightxField;
  JTextField ipadyField;
  JTextField ipadxField;
  JTextField insetsRightField;
  JTextField insetsBottomField;
  JTextField insetsLeftField;
  JTextField insetsTopField;
  JTextField gridheightField;
  JTextField gridwidthField;
  JTextField gridyField;
  JTextField gridxField;
  /**
   * True after a key press in any field or any radio-button change since construction, the last
   * update or the last completed getValue.
   */
  boolean dirty;

  static {
    // The cast throws ClassCastException if the default locale's NumberFormat is not a
    // DecimalFormat; the empty catch then keeps the '.' default.
    try {
      decimalSeparator =
          ( (DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().
          getDecimalSeparator();
    }
    catch (Exception exc) {}
  }

  public void keyReleased(KeyEvent e) {
  }
  public void keyPressed(KeyEvent e) {
    // Any key press counts as an edit, including arrow keys, and keyPressed fires before keyTyped,
    // so a character that keyTyped later rejects still marks the editor dirty.
    dirty = true;
  }

  /**
   * Filters typed characters so fields only take digits, '-', the locale decimal separator and
   * control characters such as backspace; for example 'a' beeps and is consumed, so the JTextField
   * never inserts it, while '7' passes through unchanged.
   */
  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    if (! (Character.isISOControl(c) ||
           (c == decimalSeparator) ||
           (c == '-') ||
           Character.isDigit(c))) {
      Toolkit.getDefaultToolkit().beep();
      e.consume();
    }

  }

  /**
   * Fires for both selection and deselection, so clicking from one button to another in a group
   * sets dirty twice; listeners are attached only at the end of buildLayout, so the initial
   * selection made there does not count as an edit.
   */
  public void itemStateChanged(ItemEvent e) {
    dirty = true;
  }

  /**
   * Fixed display name, independent of the values being edited.
   */
  public String toString() {
    return "GridBagConstraints";
  }

  /**
   * Selecting one member of anchorGroup deselects whichever member was selected before, so only
   * the matching compass button ends up on.
   */
  void updateAnchorButtons(GridBagConstraints c) {
    switch (c.anchor) {
      case GridBagConstraints.NORTH: // N
        anchorNorth.setSelected(true);
        break;
      case GridBagConstraints.NORTHEAST: // NE
        anchorNorthEast.setSelected(true);
        break;
      case GridBagConstraints.EAST: // E
        anchorEast.setSelected(true);
        break;

      case GridBagConstraints.WEST: // W
        anchorWest.setSelected(true);
        break;

      case GridBagConstraints.NORTHWEST: // NW
        anchorNorthWest.setSelected(true);
        break;
      case GridBagConstraints.CENTER: // C
        anchorCenter.setSelected(true);
        break;

      case GridBagConstraints.SOUTH: // S
        anchorSouth.setSelected(true);
        break;

      case GridBagConstraints.SOUTHWEST: // SW
        anchorSouthWest.setSelected(true);
        break;

      case GridBagConstraints.SOUTHEAST: // SE
        anchorSouthEast.setSelected(true);
        break;
      // Reached for any anchor outside the nine compass constants, for example the -1000 marker or
      // a relative value such as GridBagConstraints.PAGE_START. A Swing toggle button that belongs
      // to a ButtonGroup refuses to be deselected while it is the selected one, so each button is
      // removed from the group, deselected and added back; adding unselected buttons leaves the
      // group empty, and getValue then reports anchor -1000.
      default: // unknown anchor: clear all buttons
        anchorGroup.remove(anchorCenter);
        anchorGroup.remove(anchorNorth);
        anchorGroup.remove(anchorNorthEast);
        anchorGroup.remove(anchorEast);
        anchorGroup.remove(anchorSouthEast);
        anchorGroup.remove(anchorSouth);
        anchorGroup.remove(anchorSouthWest);
        anchorGroup.remove(anchorWest);
        anchorGroup.remove(anchorNorthWest);

        anchorCenter.setSelected(false);
        anchorNorth.setSelected(false);
        anchorNorthEast.setSelected(false);
        anchorEast.setSelected(false);
        anchorSouthEast.setSelected(false);
        anchorSouth.setSelected(false);
        anchorSouthWest.setSelected(false);
        anchorWest.setSelected(false);
        anchorNorthWest.setSelected(false);

        anchorGroup.add(anchorCenter);
        anchorGroup.add(anchorNorth);
        anchorGroup.add(anchorNorthEast);
        anchorGroup.add(anchorEast);
        anchorGroup.add(anchorSouthEast);
        anchorGroup.add(anchorSouth);
        anchorGroup.add(anchorSouthWest);
        anchorGroup.add(anchorWest);
        anchorGroup.add(anchorNorthWest);
        break;
    }
  }

  /**
   * Same scheme as updateAnchorButtons, applied to the four fill constants and fillGroup.
   */
  void updateFillButtons(GridBagConstraints c) {
    switch (c.fill) {
      case GridBagConstraints.NONE: // None
        fillNone.setSelected(true);
        break;
      case GridBagConstraints.BOTH: // Both
        fillBoth.setSelected(true);
        break;
      case GridBagConstraints.HORIZONTAL: // Horizontal
        fillHorizontal.setSelected(true);
        break;
      case GridBagConstraints.VERTICAL: // Vertical
        fillVertical.setSelected(true);
        break;
      // Any other fill, including -1000, ends with no fill button selected through the same
      // remove, deselect and re-add sequence, so getValue reads fill back as -1000.
      default: // unknown fill: clear all buttons
        fillGroup.remove(fillNone);
        fillGroup.remove(fillHorizontal);
        fillGroup.remove(fillVertical);
        fillGroup.remove(fillBoth);

        fillNone.setSelected(false);
        fillHorizontal.setSelected(false);
        fillVertical.setSelected(false);
        fillBoth.setSelected(false);

        fillGroup.add(fillNone);
        fillGroup.add(fillHorizontal);
        fillGroup.add(fillVertical);
        fillGroup.add(fillBoth);
        break;
    }
  }

  // -1000 marks a property as undefined and shows as an empty field
  public void update(GridBagConstraints constraints) {
    // A null argument changes nothing, not even the dirty flag.
    if (constraints == null) {
      return;
    }
    // Integers show as plain decimal text, so gridx 2 shows "2", GridBagConstraints.RELATIVE shows
    // "-1" and GridBagConstraints.REMAINDER shows "0".
    if (constraints.gridx != -1000) {
      gridxField.setText(Integer.toString(constraints.gridx));
    }
    else {
      gridxField.setText("");
    }
    if (constraints.gridy != -1000) {
      gridyField.setText(Integer.toString(constraints.gridy));
    }
    else {
      gridyField.setText("");
    }
    if (constraints.gridwidth != -1000) {
      gridwidthField.setText(Integer.toString(constraints.gridwidth));
    }
    else {
      gridwidthField.setText("");
    }
    if (constraints.gridheight != -1000) {
      gridheightField.setText(Integer.toString(constraints.gridheight));
    }
    else {
      gridheightField.setText("");
    }
    // The int -1000 is widened to double for this comparison, so only exactly -1000.0 counts as
    // undefined; other weights go through DoubleToString, so a weight of 1 shows as "1.0" in a
    // locale whose separator is '.'.
    if (constraints.weightx != -1000) {
      weightxField.setText(DoubleToString(constraints.weightx));
    }
    else {
      weightxField.setText("");
    }
    if (constraints.weighty != -1000) {
      weightyField.setText(DoubleToString(constraints.weighty));
    }
    else {
      weightyField.setText("");
    }
    // Button state is reset between the weights and the insets; an unknown anchor or fill leaves
    // its group with nothing selected.
    updateFillButtons(constraints);
    updateAnchorButtons(constraints);
    // Expects constraints.insets to be non-null; each of the four sides follows the same -1000
    // rule as the grid fields.
    if (constraints.insets.top != -1000) {
      insetsTopField.setText(Integer.toString(constraints.insets.top));
    }
    else {
      insetsTopField.setText("");
    }
    if (constraints.insets.left != -1000) {
      insetsLeftField.setText(Integer.toString(constraints.insets.left));
    }
    else {
      insetsLeftField.setText("");
    }
    if (constraints.insets.bottom != -1000) {
      insetsBottomField.setText(Integer.toString(constraints.insets.bottom));
    }
    else {
      insetsBottomField.setText("");
    }
    if (constraints.insets.right != -1000) {
      insetsRightField.setText(Integer.toString(constraints.insets.right));
    }
    else {
      insetsRightField.setText("");
    }
    if (constraints.ipadx != -1000) {
      ipadxField.setText(Integer.toString(constraints.ipadx));
    }
    else {
      ipadxField.setText("");
    }
    if (constraints.ipady != -1000) {
      ipadyField.setText(Integer.toString(constraints.ipady));
    }
    else {
      ipadyField.setText("");
    }
    // Cleared last because the setSelected calls above fire item events, which set dirty through
    // itemStateChanged.
    dirty = false;
  }

  public GridBagConstraints getValue() {
    // A new object is built on every call, so the value passed to the constructor or to update is
    // never modified and the caller owns the result.
    GridBagConstraints c = new GridBagConstraints();
    try {
      // Empty or non-integer text becomes -1000 through StringToInt, so an empty gridx field reads
      // back as undefined, while "-1" reads back as GridBagConstraints.RELATIVE.
      c.gridx = StringToInt(gridxField.getText());
      c.gridy = StringToInt(gridyField.getText());
      c.gridwidth = StringToInt(gridwidthField.getText());
      c.gridheight = StringToInt(gridheightField.getText());
      // Weights go through the locale-aware parser first; if that throws NumberFormatException the
      // same text is retried as a plain integer. Empty text takes StringToDouble's ParseException
      // path and becomes -1000.0.
      try {
        c.weightx = StringToDouble(weightxField.getText());
      }
      catch (NumberFormatException ex) {
        c.weightx = StringToInt(weightxField.getText());
      }
      try {
        c.weighty = StringToDouble(weightyField.getText());
      }
      catch (NumberFormatException ex) {
        c.weighty = StringToInt(weightyField.getText());
      }
      // The first selected fill button decides the value; with none selected, as after an unknown
      // fill in update, fill becomes -1000.
      if (fillNone.isSelected()) {
        c.fill = GridBagConstraints.NONE;
      }
      else if (fillHorizontal.isSelected()) {
        c.fill = GridBagConstraints.HORIZONTAL;
      }
      else if (fillVertical.isSelected()) {
        c.fill = GridBagConstraints.VERTICAL;
      }
      else if (fillBoth.isSelected()) {
        c.fill = GridBagConstraints.BOTH;
      }
      else {
        c.fill = -1000;
      }
      // Anchor is read the same way, in a fixed order over the nine buttons, with -1000 when the
      // group has no selection.
      if (anchorCenter.isSelected()) {
        c.anchor = GridBagConstraints.CENTER;
      }
      else if (anchorNorth.isSelected()) {
        c.anchor = GridBagConstraints.NORTH;
      }
      else if (anchorNorthEast.isSelected()) {
        c.anchor = GridBagConstraints.NORTHEAST;
      }
      else if (anchorEast.isSelected()) {
        c.anchor = GridBagConstraints.EAST;
      }
      else if (anchorSouthEast.isSelected()) {
        c.anchor = GridBagConstraints.SOUTHEAST;
      }
      else if (anchorSouth.isSelected()) {
        c.anchor = GridBagConstraints.SOUTH;
      }
      else if (anchorSouthWest.isSelected()) {
        c.anchor = GridBagConstraints.SOUTHWEST;
      }
      else if (anchorWest.isSelected()) {
        c.anchor = GridBagConstraints.WEST;
      }
      else if (anchorNorthWest.isSelected()) {
        c.anchor = GridBagConstraints.NORTHWEST;
      }
      else {
        c.anchor = -1000;
      }
      c.insets.top = StringToInt(insetsTopField.getText());
      c.insets.left = StringToInt(insetsLeftField.getText());
      c.insets.bottom = StringToInt(insetsBottomField.getText());
      c.insets.right = StringToInt(insetsRightField.getText());
      c.ipadx = StringToInt(ipadxField.getText());
      c.ipady = StringToInt(ipadyField.getText());
      // Reached only when no NumberFormatException escaped the steps above; otherwise dirty stays
      // set and the returned object holds the values assigned so far plus GridBagConstraints
      // defaults for the rest.
      dirty = false;
    }
    catch (NumberFormatException ex) {}
    return c;
  }

  /**
   * Parses with the default locale's NumberFormat, which reads the longest leading number and
   * ignores trailing text: with '.' as separator "0.5" gives 0.5, "2" gives 2.0 and "1.5x" gives
   * 1.5, while "" or "x" throw ParseException and give -1000.0.
   */
  public static double StringToDouble(String text) throws NumberFormatException {
    try {
      return NumberFormat.getInstance().parse(text).doubleValue();
    }
    catch (ParseException ex) {
      return -1000.0;
    }
  }

  /**
   * Uses the default locale's NumberFormat forced to at least one fraction digit, so 1 gives "1.0"
   * and 0.25 gives "0.25"; the instance's default maximum of three fraction digits turns 0.12345
   * into "0.123".
   */
  public static String DoubleToString(double d) {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMinimumFractionDigits(1);
    return nf.format(d);
  }

  /**
   * Strict integer parse: "12" gives 12 and "-3" gives -3, but "", " 4", "1.5" or a number beyond
   * the int range all give -1000, so a typed -1000 reads back the same as an empty field.
   */
  public int StringToInt(String text) {
    try {
      return Integer.parseInt(text);
    }
    catch ( NumberFormatException ex )
    {
      return -1000;
    }
  }

  public boolean isDirty() {
    return dirty;
  }

  /**
   * Fills this panel's GridBagLayout with four rows: row 0 holds the grid-position box and the
   * insets box side by side, row 1 the padding and weight boxes, row 2 the 3x3 anchor grid and row
   * 3 the 2x2 fill grid. Inside each box, labels sit in column 0 with weightx 0 anchored WEST, and
   * text fields sit in column 1 with weightx 1, horizontal fill and 4-pixel top and bottom insets,
   * so the fields take any extra width. Each field is prefilled unless its value is -1000.
   */
  void buildLayout(GridBagConstraints constraints) {
    GridBagLayout gridBagLayout;
    gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);
    Container panel3 = new JPanel();
    // A one-row, two-column GridLayout gives the two boxes of row 0 equal widths.
    panel3.setLayout(new GridLayout(1, 2));
    Container panel11 = new JPanel();
    panel11.setLayout(new GridLayout(1, 2));
    JPanel panel1;
    panel1 = new JPanel();
    panel1.setBorder(BorderFactory.createTitledBorder(UiStrings.getString(60)));
    GridBagLayout gridBagLayout1;
    gridBagLayout1 = new GridBagLayout();
    panel1.setLayout(gridBagLayout1);
    panel3.add(panel1);

    add(panel3);
    // gridBagConstraints1 is reused for every top-level row; GridBagLayout.setConstraints stores a
    // copy, so later changes to this object do not move panels already placed.
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets.top = 4;
    gridBagLayout.setConstraints(panel3, gridBagConstraints1);
    JLabel label8;
    label8 = new JLabel();
    label8.setText("X:");
    panel1.add(label8);
    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.weightx = 0.0;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagLayout1.setConstraints(label8, gridBagConstraints2);
    gridxField = new JTextField();
    if (constraints.gridx != -1000) {
      gridxField.setText(String.valueOf(constraints.gridx));
    }
    panel1.add(gridxField);
    // gridBagConstraints2 is changed in place between components, so each field step sets the
    // field-specific values and each label step must undo them before its own setConstraints call.
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.insets.top = 4;
    gridBagConstraints2.insets.bottom = 4;
    gridBagConstraints2.ipadx = 6;
    gridBagLayout1.setConstraints(gridxField, gridBagConstraints2);
    JLabel label6;
    label6 = new JLabel();
    label6.setText("Y:");
    panel1.add(label6);
    // The label resets weightx, anchor, ipadx and the vertical insets that the X field set;
    // without this it would inherit the field's padding and 4-pixel insets.
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.weightx = 0.0;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.ipadx = 0;
    gridBagConstraints2.insets.top = 0;
    gridBagConstraints2.insets.bottom = 0;
    gridBagLayout1.setConstraints(label6, gridBagConstraints2);
    gridyField = new JTextField();
    if (constraints.gridy != -1000) {
      gridyField.setText(String.valueOf(constraints.gridy));
    }
    panel1.add(gridyField);
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.insets.top = 4;
    gridBagConstraints2.insets.bottom = 4;
    gridBagConstraints2.ipadx = 6;
    gridBagLayout1.setConstraints(gridyField, gridBagConstraints2);
    JLabel label4;
    label4 = new JLabel();
    label4.setText(UiStrings.getString(127));
    panel1.add(label4);
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.weightx = 0.0;
    gridBagConstraints2.ipadx = 0;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets.top = 0;
    gridBagConstraints2.insets.bottom = 0;
    gridBagLayout1.setConstraints(label4, gridBagConstraints2);
    gridwidthField = new JTextField();
    if (constraints.gridwidth != -1000) {
      gridwidthField.setText(String.valueOf(constraints.gridwidth));
    }
    panel1.add(gridwidthField);
    // ipadx is not set here, so this field keeps the 0 that its label's step assigned, unlike the
    // X and Y fields with 6 and the height field with 8.
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.insets.top = 4;
    gridBagConstraints2.insets.bottom = 4;
    gridBagLayout1.setConstraints(gridwidthField, gridBagConstraints2);
    JLabel label5;
    label5 = new JLabel();
    label5.setText(UiStrings.getString(61));
    panel1.add(label5);
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 3;
    gridBagConstraints2.weightx = 0.0;
    gridBagConstraints2.ipadx = 0;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets.top = 0;
    gridBagConstraints2.insets.bottom = 0;
    gridBagLayout1.setConstraints(label5, gridBagConstraints2);
    gridheightField = new JTextField();
    if (constraints.gridheight != -1000) {
      gridheightField.setText(String.valueOf(constraints.gridheight));
    }
    panel1.add(gridheightField);
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.ipadx = 8;
    gridBagConstraints2.anchor = GridBagConstraints.CENTER;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.insets.top = 4;
    gridBagConstraints2.insets.bottom = 4;
    gridBagLayout1.setConstraints(gridheightField, gridBagConstraints2);
    JPanel panel2;
    panel2 = new JPanel();
    // The insets box becomes the second cell of row 0's two-column GridLayout.
    panel2.setBorder(BorderFactory.createTitledBorder(UiStrings.getString(50)));
    GridBagLayout gridBagLayout2;
    gridBagLayout2 = new GridBagLayout();
    panel2.setLayout(gridBagLayout2);
    panel3.add(panel2);
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets.top = 4;
    JLabel label7;
    label7 = new JLabel();
    label7.setText(UiStrings.getString(116));
    panel2.add(label7);
    GridBagConstraints gridBagConstraints3;
    // gridBagConstraints3 serves the insets box with the same label and field pattern as the
    // grid-position box.
    gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.weightx = 0.0;
    gridBagConstraints3.ipadx = 0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagLayout2.setConstraints(label7, gridBagConstraints3);
    insetsTopField = new JTextField();
    if (constraints.insets.top != -1000) {
      insetsTopField.setText(String.valueOf(constraints.insets.top));
    }
    panel2.add(insetsTopField);
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.anchor = GridBagConstraints.CENTER;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.insets.top = 4;
    gridBagConstraints3.insets.bottom = 4;
    gridBagConstraints3.ipadx = 8;
    gridBagLayout2.setConstraints(insetsTopField, gridBagConstraints3);
    JLabel label3;
    label3 = new JLabel();
    label3.setText(UiStrings.getString(67));
    panel2.add(label3);
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.weightx = 0.0;
    gridBagConstraints3.ipadx = 0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets.top = 0;
    gridBagConstraints3.insets.bottom = 0;
    gridBagLayout2.setConstraints(label3, gridBagConstraints3);
    insetsLeftField = new JTextField();
    if (constraints.insets.left != -1000) {
      insetsLeftField.setText(String.valueOf(constraints.insets.left));
    }
    panel2.add(insetsLeftField);
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.ipadx = 8;
    gridBagConstraints3.anchor = GridBagConstraints.CENTER;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.insets.top = 4;
    gridBagConstraints3.insets.bottom = 4;
    gridBagLayout2.setConstraints(insetsLeftField, gridBagConstraints3);
    JLabel label1;
    label1 = new JLabel();
    label1.setText(UiStrings.getString(22));
    panel2.add(label1);
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.weightx = 0.0;
    gridBagConstraints3.ipadx = 0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets.top = 0;
    gridBagConstraints3.insets.bottom = 0;
    gridBagLayout2.setConstraints(label1, gridBagConstraints3);
    insetsBottomField = new JTextField();
    if (constraints.insets.bottom != -1000) {
      insetsBottomField.setText(String.valueOf(constraints.insets.bottom));
    }
    panel2.add(insetsBottomField);
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.ipadx = 8;
    gridBagConstraints3.anchor = GridBagConstraints.CENTER;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.insets.top = 4;
    gridBagConstraints3.insets.bottom = 4;
    gridBagLayout2.setConstraints(insetsBottomField, gridBagConstraints3);
    JLabel label2;
    label2 = new JLabel();
    label2.setText(UiStrings.getString(98));
    panel2.add(label2);
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 3;
    gridBagConstraints3.weightx = 0.0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets.top = 0;
    gridBagConstraints3.insets.bottom = 0;
    gridBagLayout2.setConstraints(label2, gridBagConstraints3);
    insetsRightField = new JTextField();
    if (constraints.insets.right != -1000) {
      insetsRightField.setText(String.valueOf(constraints.insets.right));
    }
    panel2.add(insetsRightField);
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.anchor = GridBagConstraints.CENTER;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.insets.top = 4;
    gridBagConstraints3.insets.bottom = 4;
    gridBagLayout2.setConstraints(insetsRightField, gridBagConstraints3);

    JPanel panel9;
    panel9 = new JPanel();
    // The padding box becomes the first cell of row 1 through panel11's two-column GridLayout.
    panel9.setBorder(BorderFactory.createTitledBorder(UiStrings.getString(110)));
    GridBagLayout gridBagLayout3;
    gridBagLayout3 = new GridBagLayout();
    panel9.setLayout(gridBagLayout3);
    panel11.add(panel9);
    add(panel11);
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.weightx = 1.0;
    // Row 1 keeps weightx 1, horizontal fill and the 4-pixel top inset left from row 0 and anchors
    // NORTHWEST.
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagLayout.setConstraints(panel11, gridBagConstraints1);
    // The ipadx field is added before its label; GridBagLayout places components by gridx and
    // gridy rather than add order, so it still lands at column 1, row 0.
    ipadxField = new JTextField();
    if (constraints.ipadx != -1000) {
      ipadxField.setText(String.valueOf(constraints.ipadx));
    }
    panel9.add(ipadxField);
    GridBagConstraints gridBagConstraints4;
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.insets.top = 4;
    gridBagConstraints4.insets.bottom = 4;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.ipadx = 8;
    gridBagLayout3.setConstraints(ipadxField, gridBagConstraints4);
    JLabel label10;
    label10 = new JLabel();
    // label10 at (0,1) uses the same text string as the gridheight label, and label9 below at
    // (0,0) the same string as the gridwidth label.
    label10.setText(UiStrings.getString(61));
    panel9.add(label10);
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.weightx = 0.0;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.insets.top = 0;
    gridBagConstraints4.insets.bottom = 0;
    gridBagLayout3.setConstraints(label10, gridBagConstraints4);

    JLabel label9;
    label9 = new JLabel();
    label9.setText(UiStrings.getString(127));
    panel9.add(label9);
    // Only gridy changes for label9, so it inherits weightx 0, the WEST anchor and zero vertical
    // insets from label10's settings.
    gridBagConstraints4.gridy = 0;
    gridBagLayout3.setConstraints(label9, gridBagConstraints4);
    ipadyField = new JTextField();
    if (constraints.ipady != -1000) {
      ipadyField.setText(String.valueOf(constraints.ipady));
    }
    panel9.add(ipadyField);
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.anchor = GridBagConstraints.CENTER;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.insets.top = 4;
    gridBagConstraints4.insets.bottom = 4;
    gridBagLayout3.setConstraints(ipadyField, gridBagConstraints4);

    JPanel panel0;
    panel0 = new JPanel();
    // The weight box becomes the second cell of row 1's two-column GridLayout.
    panel0.setBorder(BorderFactory.createTitledBorder(UiStrings.getString(119)));
    GridBagLayout gridBagLayout4;
    gridBagLayout4 = new GridBagLayout();
    panel0.setLayout(gridBagLayout4);
    panel11.add(panel0);
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    JLabel label12;
    label12 = new JLabel();
    label12.setText("X:");
    panel0.add(label12);
    GridBagConstraints gridBagConstraints5;
    gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.weightx = 0.0;
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    gridBagLayout4.setConstraints(label12, gridBagConstraints5);
    // Weights are shown through DoubleToString, so they use the locale separator that keyTyped
    // accepts and StringToDouble parses back.
    weightxField = new JTextField();
    if (constraints.weightx != -1000) {
      weightxField.setText(DoubleToString(constraints.weightx));
    }
    panel0.add(weightxField);
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.anchor = GridBagConstraints.CENTER;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.insets.top = 4;
    gridBagConstraints5.insets.bottom = 4;
    gridBagConstraints5.ipadx = 6;
    gridBagLayout4.setConstraints(weightxField, gridBagConstraints5);
    JLabel label11;
    label11 = new JLabel();
    label11.setText("Y:");
    panel0.add(label11);
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.weightx = 0.0;
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    gridBagConstraints5.insets.top = 0;
    gridBagConstraints5.insets.bottom = 0;
    gridBagLayout4.setConstraints(label11, gridBagConstraints5);
    weightyField = new JTextField();
    if (constraints.weighty != -1000) {
      weightyField.setText(DoubleToString(constraints.weighty));
    }
    panel0.add(weightyField);
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.anchor = GridBagConstraints.CENTER;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.insets.top = 4;
    gridBagConstraints5.insets.bottom = 4;
    gridBagLayout4.setConstraints(weightyField, gridBagConstraints5);
    JPanel panel4;
    panel4 = new JPanel();
    panel4.setBorder(BorderFactory.createTitledBorder(UiStrings.getString(19)));
    // A 3x3 GridLayout fills row by row in add order, so the buttons below must be added NW, N,
    // NE, W, C, E, SW, S, SE to sit at their compass positions.
    panel4.setLayout(new GridLayout(3, 3, 0, 0));
    add(panel4);
    // Row 2 reuses gridBagConstraints1 and so also keeps the BOTH fill and weightx 1 assigned
    // while the weight box was built.
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagLayout.setConstraints(panel4, gridBagConstraints1);
    anchorNorthWest = new JRadioButton();
    anchorNorthWest.setText(UiStrings.getString(81));
    // Every anchor button joins anchorGroup before updateAnchorButtons runs, so selecting the
    // initial anchor clears the others.
    anchorGroup.add(anchorNorthWest);
    panel4.add(anchorNorthWest);
    anchorNorth = new JRadioButton();
    anchorNorth.setText(UiStrings.getString(79));
    anchorGroup.add(anchorNorth);
    panel4.add(anchorNorth);
    anchorNorthEast = new JRadioButton();
    anchorNorthEast.setText(UiStrings.getString(80));
    anchorGroup.add(anchorNorthEast);
    panel4.add(anchorNorthEast);
    anchorWest = new JRadioButton();
    anchorWest.setText(UiStrings.getString(126));
    anchorGroup.add(anchorWest);
    panel4.add(anchorWest);
    anchorCenter = new JRadioButton();
    anchorCenter.setText(UiStrings.getString(26));
    anchorGroup.add(anchorCenter);
    panel4.add(anchorCenter);
    anchorEast = new JRadioButton();
    anchorEast.setText(UiStrings.getString(43));
    anchorGroup.add(anchorEast);
    panel4.add(anchorEast);
    anchorSouthWest = new JRadioButton();
    anchorSouthWest.setText(UiStrings.getString(113));
    anchorGroup.add(anchorSouthWest);
    panel4.add(anchorSouthWest);
    anchorSouth = new JRadioButton();
    anchorSouth.setText(UiStrings.getString(111));
    anchorGroup.add(anchorSouth);
    panel4.add(anchorSouth);
    anchorSouthEast = new JRadioButton();
    anchorSouthEast.setText(UiStrings.getString(112));
    anchorGroup.add(anchorSouthEast);
    panel4.add(anchorSouthEast);
    // Runs before any item listener is attached, so the initial selection does not set dirty.
    updateAnchorButtons(constraints);
    JPanel panel5;
    panel5 = new JPanel();
    panel5.setBorder(BorderFactory.createTitledBorder(UiStrings.getString(52)));
    // By add order the 2x2 grid shows None and Both on top and Horizontal and Vertical below.
    panel5.setLayout(new GridLayout(2, 2, 0, 0));
    add(panel5);
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.gridwidth = 1;
    gridBagConstraints1.anchor = GridBagConstraints.CENTER;
    gridBagLayout.setConstraints(panel5, gridBagConstraints1);
    fillNone = new JRadioButton();
    fillNone.setText(UiStrings.getString(78));
    fillGroup.add(fillNone);
    panel5.add(fillNone);
    fillBoth = new JRadioButton();
    fillBoth.setText(UiStrings.getString(21));
    fillGroup.add(fillBoth);
    panel5.add(fillBoth);
    fillHorizontal = new JRadioButton();
    fillHorizontal.setText(UiStrings.getString(62));
    fillGroup.add(fillHorizontal);
    panel5.add(fillHorizontal);
    fillVertical = new JRadioButton();
    fillVertical.setText(UiStrings.getString(118));
    fillGroup.add(fillVertical);
    panel5.add(fillVertical);
    updateFillButtons(constraints);

    // All twelve text fields send key events to this editor; these are attached after the fields
    // are prefilled.
    gridxField.addKeyListener(this);
    gridyField.addKeyListener(this);
    gridwidthField.addKeyListener(this);
    gridheightField.addKeyListener(this);
    insetsTopField.addKeyListener(this);
    insetsLeftField.addKeyListener(this);
    insetsBottomField.addKeyListener(this);
    insetsRightField.addKeyListener(this);
    ipadxField.addKeyListener(this);
    ipadyField.addKeyListener(this);
    weightxField.addKeyListener(this);
    weightyField.addKeyListener(this);

    // All thirteen radio buttons, four fill and nine anchor, send item events to this editor,
    // attached only after their initial selection.
    fillNone.addItemListener(this);
    fillHorizontal.addItemListener(this);
    fillVertical.addItemListener(this);
    fillBoth.addItemListener(this);
    anchorNorthWest.addItemListener(this);
    anchorNorth.addItemListener(this);
    anchorNorthEast.addItemListener(this);
    anchorWest.addItemListener(this);
    anchorCenter.addItemListener(this);
    anchorEast.addItemListener(this);
    anchorSouthWest.addItemListener(this);
    anchorSouth.addItemListener(this);
    anchorSouthEast.addItemListener(this);
  }

  /**
   * Runs when the panel gets a native peer under a parent. If the parent recorded last time was a
   * Dialog and the panel now sits in a different container, that Dialog is disposed before the new
   * parent is recorded; on the first call parentContainer is null, so nothing is disposed.
   */
  public void addNotify() {
    super.addNotify();
    Container c = getParent();
    if ( parentContainer instanceof Dialog && parentContainer != c )
        ((Dialog)parentContainer).dispose();
    parentContainer = c;
  }

  /**
   * The button groups must exist before buildLayout, which adds every radio button to them. A null
   * argument is replaced by a default GridBagConstraints, so the editor opens with gridx and gridy
   * "-1", gridwidth and gridheight "1", weights "0.0" in a '.' locale, zero insets and padding,
   * fill NONE and anchor CENTER.
   */
  GridBagConstraintsCustomEditor(GridBagConstraints constraints) {
    super();
    fillGroup = new ButtonGroup();
    anchorGroup = new ButtonGroup();
    if (constraints == null) {
      constraints = new GridBagConstraints();
    }
    buildLayout(constraints);
    dirty = false;
  }
}
