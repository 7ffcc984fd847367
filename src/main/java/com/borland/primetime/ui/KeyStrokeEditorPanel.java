/*
 * Provides a Swing panel for viewing and editing a KeyStroke, along with static helpers that turn
 * strokes into text and back. The panel has two modes, chosen by three radio buttons. Key-code
 * mode (press or release) takes the key from a combo of VK entries and five modifier check boxes,
 * and typed mode takes a character from a hex field holding backslash-u plus four hex digits. Keys
 * pressed in charField drive the controls through the key handlers, and each control change
 * rebuilds the preview text in charField through buildStrokeText. stopEditing reads the controls
 * into result, and encodeKeyStroke and decodeKeyStroke share a text format whose key names come
 * from the static VKModel built by reflection over KeyEvent's VK_ fields.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

public class KeyStrokeEditorPanel
        extends JPanel
{
    JPanel spacerPanel;
  /**
   * Caches the KeyEvent class after its first lookup, shared by lookupVirtualKeyCode and
   * VKModel.populate.
   */
  static Class keyEventClass;
  JPanel textFieldPanel;
  GridLayout checkBoxLayout;
  JCheckBox altGraphCheckBox;
  /**
   * Leading zeros that toUnicodeEscape takes from to pad hex digits to a width of four.
   */
  private static String hexPadding = "0000";
  /**
   * Modifier tokens written by encodeKeyStroke and matched case-insensitively by decodeKeyStroke.
   */
  private static final String MODIFIER_ALTGRAPH = "ALTGRAPH";
  private static final String MODIFIER_META = "META";
  private static final String MODIFIER_SHIFT = "SHIFT";
  private static final String MODIFIER_ALT = "ALT";
  private static final String MODIFIER_CTRL = "CTRL";
  /**
   * Editor notified from removeNotify; null when the panel is built by a constructor that takes
   * none.
   */
  KeyStrokeEditor editor;
  /**
   * Stroke given at setup; commitInitial copies it back into result.
   */
  KeyStroke initialStroke;
  /**
   * Stroke produced by stopEditing and returned by getResult and getKeyStroke; null when the
   * controls describe no usable key.
   */
  KeyStroke result;
  JPanel bottomPanel;
  JLabel modifierLabel;
  JPanel modifierPanel;
  TitledBorder panelBorder;

  GridBagLayout outerLayout;
  TitledBorder keyBorder;
  JPanel outerPanel;
  JLabel hintLabel;
  JLabel comboLabel;
  JTextField hexField;
  GridBagLayout modifierLayout;
  ButtonGroup spareGroup;
  ButtonGroup typeGroup;
  /**
   * Refreshes the charField preview whenever a modifier box or the combo fires; kept in a field so
   * cleanup can detach it.
   */
  ActionListener sharedListener;
  private boolean showText;
  private boolean showModifiers;
  private boolean showKeyboard;
  /**
   * One model shared by every panel and by the static text helpers; getVKText recreates it if it
   * is null.
   */
  static VKModel keyModel = new VKModel();
  GridBagLayout charLayout;
  JTextField charField;
  JLabel charLabel;
  JPanel charPanel;
  JComboBox keyCombo;
  TitledBorder optionsBorder;
  GridBagLayout mainLayout;
  JPanel keyPanel;
  TitledBorder modifierBorder;
  TitledBorder radioBorder;
  JCheckBox ctrlCheckBox;
  JCheckBox altCheckBox;
  JCheckBox metaCheckBox;
  JCheckBox shiftCheckBox;
  JPanel checkBoxPanel;
  JPanel mainPanel;
  GridBagLayout radioLayout;
  JRadioButton releaseRadio;
  JRadioButton pressRadio;
  JRadioButton typedRadio;
  GridBagLayout rootLayout;
  /**
   * Created at declaration, unlike the other components, which the constructor creates before
   * buildLayout runs.
   */
  JPanel radioPanel = new JPanel();


    /**
     * Turns a missing class into NoClassDefFoundError so callers need no checked exception
     * handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
          catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }

    }


  /**
   * Code of the placeholder entry at the head of VKModel; getKeyText renders it as empty text and
   * stopEditing rejects it.
   */
  static final int NO_KEY_CODE = -1;

  /**
   * Typed events carry the character rather than a key code, so they feed only the typed mode.
   */
  void onKeyTyped(KeyEvent evt) {
    handleCharKey(typedRadio, evt);
  }

  /**
   * Releases update the controls only while the release radio is selected.
   */
  void onKeyReleased(KeyEvent evt) {
    handleKeyCode(releaseRadio, evt, evt.getKeyCode());
  }

  /**
   * Presses update the controls only while the press radio is selected.
   */
  void onKeyPressed(KeyEvent evt) {
    handleKeyCode(pressRadio, evt, evt.getKeyCode());
  }

  /**
   * In typed mode, shows the character both as its escape in hexField and as itself in charField,
   * then selects it. The event is left unconsumed, so the field inserts the character over the
   * selection and ends up holding just that one character. In other modes the event is consumed,
   * so typed characters never reach the field's text.
   */
  void handleCharKey(JRadioButton radioButton, KeyEvent evt) {
    if (radioButton.isSelected()) {
      char keyChar = evt.getKeyChar();
      hexField.setText(toUnicodeEscape(keyChar));
      charField.setText("".concat(String.valueOf(String.valueOf(evt.
          getKeyChar()))));
      charField.selectAll();
    }
    else {
      evt.consume();
    }
  }


  /**
   * Example: 'A' gives hex "41", so two pad zeros are taken, giving backslash-u 0041. Character 0
   * gives "0" and three pad zeros. A char never needs more than four hex digits, so the substring
   * end never goes negative.
   */
  static String toUnicodeEscape(char aChar) {
    String asHex = Integer.toHexString(aChar);
    return "\\u".concat(String.valueOf(String.valueOf(hexPadding.substring(0,
        4 - asHex.length()))).concat(String.valueOf(String.valueOf(asHex))));
  }

  void handleKeyCode(JRadioButton radioButton, KeyEvent evt, int keyCode) {
    // Consuming every press and release, in every mode, keeps keys such as Backspace or the arrows
    // from acting on the field's own text.
    evt.consume();
    if (radioButton.isSelected()) {
      // Bare modifier keys are skipped so that pressing Ctrl alone does not replace the chosen
      // key; their state arrives through the down flags of the next real key.
      if (keyCode == KeyEvent.VK_CONTROL ||
          keyCode == KeyEvent.VK_SHIFT ||
          keyCode == KeyEvent.VK_ALT ||
          keyCode == KeyEvent.VK_ALT_GRAPH ||
          keyCode == KeyEvent.VK_META) {
        return;
      }
      // The boxes mirror the event, so each captured key overwrites any earlier box choices.
      altCheckBox.setSelected(evt.isAltDown());
      altGraphCheckBox.setSelected(evt.isAltGraphDown());
      ctrlCheckBox.setSelected(evt.isControlDown());
      metaCheckBox.setSelected(evt.isMetaDown());
      shiftCheckBox.setSelected(evt.isShiftDown());
      // A code absent from the model leaves the previous combo entry in place, while the modifiers
      // and the preview still update.
      int index = keyModel.getIndexForKeyCode(keyCode);
      if (index >= 0) {
        keyCombo.setSelectedIndex(index);
      }
      charField.setText(buildStrokeText(false));
      charField.selectAll();
    }
  }


  /**
   * Loads a stroke into the controls; null leaves them unchanged. A key char of CHAR_UNDEFINED or
   * 0 marks a key-code stroke, and any other char is treated as typed.
   */
  void showStroke(KeyStroke stroke) {
    if (stroke == null) {
      return;
    }
    if (stroke.getKeyChar() == KeyEvent.CHAR_UNDEFINED || stroke.getKeyChar() ==
        0) {
      int key = stroke.getKeyCode();
      int mods = stroke.getModifiers();
      int index = keyModel.getIndexForKeyCode(key);
      // In a ButtonGroup only the call passing true changes the selection, so whichever radio
      // receives true wins. The radios are set before the combo because leaving typed mode fires
      // onTypedSelected, which resets the combo to code 0.
      pressRadio.setSelected(!stroke.isOnKeyRelease());
      releaseRadio.setSelected(stroke.isOnKeyRelease());
      altCheckBox.setSelected( (mods & KeyEvent.ALT_MASK) != 0);
      altGraphCheckBox.setSelected( (mods & KeyEvent.ALT_GRAPH_MASK) != 0);
      ctrlCheckBox.setSelected( (mods & KeyEvent.CTRL_MASK) != 0);
      metaCheckBox.setSelected( (mods & KeyEvent.META_MASK) != 0);
      shiftCheckBox.setSelected( (mods & KeyEvent.SHIFT_MASK) != 0);
      if (index >= 0) {
        keyCombo.setSelectedIndex(index);
      }
      charField.setText(buildStrokeText(false));
      charField.selectAll();
    }
    else {
      // Selecting typed fires onTypedSelected first, which hides the combo and copies the old
      // charField text into hexField; the next lines then overwrite both fields with the stroke's
      // character.
      typedRadio.setSelected(true);
      char keyChar = stroke.getKeyChar();
      hexField.setText(toUnicodeEscape(keyChar));
      charField.setText("".concat(String.valueOf(String.valueOf(stroke.
          getKeyChar()))));
      charField.selectAll();
    }
  }


    /**
     * Reads KeyEvent's static int field with the given name, e.g. VK_A. Any failure, including an
     * unknown name, is swallowed and yields 0, the value of KeyEvent.VK_UNDEFINED.
     */
    private static int lookupVirtualKeyCode(String name) {
        int i=0;
        try {
            keyEventClass = keyEventClass != null ? keyEventClass : classForName("java.awt.event.KeyEvent");
            i = com.fourthpass.runtimejb.ReflectionSupport.findField(keyEventClass, name).getInt(keyEventClass != null ? keyEventClass : classForName("java.awt.event.KeyEvent"));
        }
          catch (Throwable e) {
        }

        return i;
    }


  /**
   * Parses text produced by encodeKeyStroke. Any exception, including one from null or too-short
   * input, is swallowed, and the result stays the code-0, no-modifier stroke built first.
   */
  public static KeyStroke decodeKeyStroke(String encoded) {

    //first check to see if we encoded a unicode char
    KeyStroke stroke = KeyStroke.getKeyStroke(0, 0);

    try {
      if (encoded.startsWith("\\u")) {
        // Reads exactly four hex digits after the prefix; anything after them is ignored, and
        // fewer digits throw and fall back to the default stroke.
        char c = (char) Integer.parseInt(encoded.substring(2, 6), 16);
        stroke = KeyStroke.getKeyStroke(c);
      }
      else {
        boolean released = false;
        StringTokenizer tok = null;

        // An "R:" prefix marks a release stroke and is stripped before tokenizing.
        if (encoded.startsWith("R:")) {
          tok = new StringTokenizer(encoded.substring("R:".length()), "+");
          released = true;
        }
        else {
          tok = new StringTokenizer(encoded, "+");
        }

        int key = 0;
        int mods = 0;

        // Example: "R:CTRL+SHIFT+VK_F5" gives released true, CTRL_MASK plus SHIFT_MASK, and the
        // VK_F5 value. Any token that is not a modifier is taken as the key name; when several
        // appear the last one wins, and an unknown name gives 0.
        while (tok.hasMoreElements()) {
          String token = (String) tok.nextElement();
          if (token.equalsIgnoreCase(MODIFIER_CTRL)) {
            mods |= KeyEvent.CTRL_MASK;
          }
          else if (token.equalsIgnoreCase(MODIFIER_ALT)) {
            mods |= KeyEvent.ALT_MASK;
          }
          else if (token.equalsIgnoreCase(MODIFIER_SHIFT)) {
            mods |= KeyEvent.SHIFT_MASK;
          }
          else if (token.equalsIgnoreCase(MODIFIER_META)) {
            mods |= KeyEvent.META_MASK;
          }
          else if (token.equalsIgnoreCase(MODIFIER_ALTGRAPH)) {
            mods |= KeyEvent.ALT_GRAPH_MASK;
          }
          else {
            key = lookupVirtualKeyCode(token);
          }
        }
        stroke = KeyStroke.getKeyStroke(key, mods, released);
      }
    }
    catch (Throwable t) {
    }

    return stroke;
  }

  /**
   * Inverse of decodeKeyStroke. A key-code stroke, with char 0 or CHAR_UNDEFINED, becomes an
   * optional "R:", then the modifiers in the order CTRL, SHIFT, ALT, META, ALTGRAPH, each followed
   * by '+', then the VK field name from the shared model; Ctrl+Shift+A on press yields
   * "CTRL+SHIFT+VK_A". A typed stroke becomes its escape. A code missing from the model is written
   * as "null", which decodes to key 0.
   */
  public static String encodeKeyStroke(KeyStroke stroke) {
      StringBuffer buffer = new StringBuffer();
    if (stroke.getKeyChar() == '\0' || stroke.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
      StringBuffer out = new StringBuffer();
      int mods = stroke.getModifiers();
      if ( (mods & KeyEvent.CTRL_MASK) != 0) {
        out.append(MODIFIER_CTRL).append("+");
      }
      if ( (mods & KeyEvent.SHIFT_MASK) != 0) {
        out.append(MODIFIER_SHIFT).append("+");
      }
      if ( (mods & KeyEvent.ALT_MASK) != 0) {
        out.append(MODIFIER_ALT).append("+");
      }
      if ( (mods & KeyEvent.META_MASK) != 0) {
        out.append(MODIFIER_META).append("+");
      }
      if ( (mods & KeyEvent.ALT_GRAPH_MASK) != 0) {
        out.append(MODIFIER_ALTGRAPH).append("+");
      }
      // The release marker goes in front of the modifiers, where decodeKeyStroke looks for it.
      if (stroke.isOnKeyRelease()) {
        buffer.append("R:");
      }
      buffer.append(out).append(getKeyName(stroke.getKeyCode()));
    }
    else {
      //return unicode format
      buffer.append(toUnicodeEscape(stroke.getKeyChar()));
    }
    return buffer.toString();
  }

  /**
   * For key-code strokes, joins the platform modifier text to the key with '+'. The key appears as
   * readable text when returnText is true and as its VK field name otherwise, and typed strokes
   * show their escape. When decorate is true, the text is wrapped in a message chosen by kind:
   * typed, pressed or released.
   */
  public static String getKeyStrokeText(KeyStroke stroke, boolean decorate, boolean returnText) {
      StringBuffer buffer = new StringBuffer();
    if (stroke.getKeyChar() == '\0' || stroke.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
      String modText = KeyEvent.getKeyModifiersText(stroke.getModifiers());
      buffer.append(modText);
      // Adds no '+' when there are no modifiers, so a bare key shows alone.
      if (modText.length() > 0) {
        buffer.append("+");
      }
      buffer.append(returnText ? getKeyText(stroke.getKeyCode()) : getKeyName(stroke.getKeyCode()));
    }
    else {
      //return unicode format
      buffer.append(toUnicodeEscape(stroke.getKeyChar()));
    }
    String text = buffer.toString();
    if (decorate) {
      // Inverts the test above: a real key char means a typed stroke.
      if (stroke.getKeyChar() != '\0' && stroke.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
        text = Strings.format(UiMessages.getMessage(48), text);
      }
      else if (!stroke.isOnKeyRelease()) {
        text = Strings.format(UiMessages.getMessage(34), text);
      }
      else {
        text = Strings.format(UiMessages.getMessage(37), text);
      }
    }
    return text;

  }


  /**
   * returns a string representing a keyStroke
   * using key names.
   * @param stroke The stroke to get the string for
   * @param decorate <code>true</code> if the stroke should be formatted for display
   */

  public static String getKeyStrokeName(KeyStroke stroke, boolean decorate) {
    return getKeyStrokeText(stroke, decorate, false);
  }

    /**
     * Readable-text form of the three-argument method.
     */
    public static String getKeyStrokeText(KeyStroke stroke, boolean decorate) {
        return getKeyStrokeText(stroke, decorate, true);
    }

  /**
   * Starts from the platform key text and overrides three cases: the placeholder code gives empty
   * text, VK_UNDEFINED gives a localized message, and the four keypad arrow codes get a "Numpad "
   * prefix that sets them apart from the main arrows.
   */
  public static String getKeyText(int keyCode) {
        String text=KeyEvent.getKeyText(keyCode);
        switch (keyCode) {
            case NO_KEY_CODE: text=""; break;
            case KeyEvent.VK_UNDEFINED: text=UiMessages.getMessage(49); break;
            case KeyEvent.VK_KP_UP:
            case KeyEvent.VK_KP_DOWN:
            case KeyEvent.VK_KP_LEFT:
            case KeyEvent.VK_KP_RIGHT: text=("Numpad ").concat(String.valueOf(String.valueOf(text))); break;
            default: break;
    }

    return text;
  }

  /**
   * Returns the VK field name that the shared model lists for the code.
   */
  public static String getKeyName(int keyCode) {
    return getVKText(keyCode);
  }

  /**
   * Returns null for null. It decorates every stroke except the common pressed key-code stroke, so
   * plain presses show bare while releases and typed characters say which kind they are.
   */
  public static String getKeyStrokeText(KeyStroke stroke) {
    if (stroke == null) {
      return null;
    }
    if ((stroke.getKeyChar() == '\0' || stroke.getKeyChar() == KeyEvent.CHAR_UNDEFINED) && !stroke.isOnKeyRelease()) {
      return getKeyStrokeText(stroke, false);
    }
    else { //formatted, show the process type
      return getKeyStrokeText(stroke, true);
    }
  }



  /**
   * Makes the same decoration choice as getKeyStrokeText(KeyStroke) but uses VK names, and unlike
   * it does not check for null.
   */
  public static String getKeyStrokeName(KeyStroke stroke) {
    if ((stroke.getKeyChar() == '\0' || stroke.getKeyChar() == KeyEvent.CHAR_UNDEFINED) && !stroke.isOnKeyRelease()) {
      return getKeyStrokeText(stroke, false, false);
    }
    else { //formatted, show the process type
      return getKeyStrokeText(stroke, true, false);
    }
  }

  /**
   * Looks up the first model entry with the code. For a code not in the model the index is -1,
   * DefaultComboBoxModel.getElementAt returns null, and the text is the literal "null".
   */
  public static String getVKText(int keyCode) {
    if (keyModel == null) {
      keyModel = new VKModel();
    }
    int i = keyModel.getIndexForKeyCode(keyCode);
    Object element = keyModel.getElementAt(i);
    String text = "null";
    if (element != null) {
      text = VK.labelOf( (VK) element);
    }
    return text;
  }

  /**
   * Builds a throwaway stroke from the current controls for the preview and leaves result
   * untouched. In typed mode, hex text that is not a six-character escape, or that fails to parse,
   * gives char 0, which the text methods then treat as a key-code stroke.
   */
  String buildStrokeText(boolean value) {
    KeyStroke stroke;
    if (!typedRadio.isSelected()) {
      int keyCode = ( (VK) keyCombo.getSelectedItem()).getCode();
      int modifiers = 0;
      if (ctrlCheckBox.isSelected()) {
        modifiers |= KeyEvent.CTRL_MASK;
      }
      if (shiftCheckBox.isSelected()) {
        modifiers |= KeyEvent.SHIFT_MASK;
      }
      if (altCheckBox.isSelected()) {
        modifiers |= KeyEvent.ALT_MASK;
      }
      if (altGraphCheckBox.isSelected()) {
        modifiers |= KeyEvent.ALT_GRAPH_MASK;
      }
      if (metaCheckBox.isSelected()) {
        modifiers |= KeyEvent.META_MASK;
      }
      // The release radio sets the release flag; apart from that flag, press and release build the
      // same stroke.
      stroke = KeyStroke.getKeyStroke(keyCode, modifiers, releaseRadio.isSelected());
    }
    else {
      String hex = hexField.getText();
      char c = '\0';

      if (hex.startsWith("\\u") && hex.length() == 6) {
        try {
          c = (char) Integer.parseInt(hex.substring(2, 6), 16);
        }
        catch (Throwable thrbl) {
          c = '\0';
        }
      }

      stroke = KeyStroke.getKeyStroke(c);
    }
    return getKeyStrokeText(stroke, value);
  }

  /**
   * Returns Java source that would create the shown stroke. Typed mode puts the hex field text, an
   * escape, inside a char literal. Key-code mode joins the chosen masks with " | ", drops the
   * trailing separator's three characters, prefixes the combo item's label and ends with the
   * release flag. Ctrl with VK_A on press gives "KeyStroke.getKeyStroke(VK_A, KeyEvent.CTRL_MASK,
   * false)".
   */
  public String getJavaInitializationString() {
    if (typedRadio.isSelected()) {
      return "KeyStroke.getKeyStroke('".concat(String.valueOf(String.valueOf(
          hexField.getText()))).concat("')");
    }
    else {
      StringBuffer source = new StringBuffer();
      if (ctrlCheckBox.isSelected()) {
        source.append("KeyEvent.CTRL_MASK | ");
      }
      if (altCheckBox.isSelected()) {
        source.append("KeyEvent.ALT_MASK | ");
      }
      if (altGraphCheckBox.isSelected()) {
        source.append("KeyEvent.ALT_GRAPH_MASK | ");
      }
      if (shiftCheckBox.isSelected()) {
        source.append("KeyEvent.SHIFT_MASK | ");
      }
      if (metaCheckBox.isSelected()) {
        source.append("KeyEvent.META_MASK | ");
      }
      if (source.length() > 0) {
        source.setLength(source.length() - 3);
      }
      source.insert(0, "KeyStroke.getKeyStroke(".concat(String.valueOf(String.
          valueOf(keyCombo.getSelectedItem()))).concat(", "));
      source.append(", ".concat(String.valueOf(String.valueOf(pressRadio.
          isSelected() ? "false)" : "true)"))));
      return source.toString();
    }
  }


  /**
   * Gives the preview text wrapped in the message for the stroke's kind.
   */
  public String getValueText() {
    return buildStrokeText(true);
  }

  void onRadioAction(ActionEvent e) {}

  /**
   * Restores the stroke given at setup, discarding whatever stopEditing stored.
   */
  void commitInitial(ActionEvent e) {
    result = initialStroke;
  }

  /**
   * The success flag from stopEditing is dropped here.
   */
  void onStopEditing(ActionEvent e) {
    stopEditing();
  }

  /**
   * Runs when the typed radio is selected or deselected, which includes leaving typed for press or
   * release. Leaving typed puts the combo on the entry with code 0, the code of
   * KeyStroke.getKeyStroke(0, 0). Entering typed turns the first preview character, if there is
   * one, into its escape in hexField.
   */
  void onTypedSelected(ItemEvent e) {
    setEditMode(!typedRadio.isSelected());
    charField.requestFocus();
    if (!typedRadio.isSelected()) {
      KeyStroke keyStroke = KeyStroke.getKeyStroke(0, 0);
      int keyCode = keyStroke.getKeyCode();
      int index = keyModel.getIndexForKeyCode(keyCode);
      keyCombo.setSelectedIndex(index);
    }
    else {
      String text = charField.getText();
      if (!text.equals("")) {
        char c = text.charAt(0);
        hexField.setText(toUnicodeEscape(c));
      }
    }
  }

  /**
   * Commits the controls into result and reports success. Key-code mode succeeds unless the combo
   * holds VK_UNDEFINED or the placeholder, in which case result becomes null. In typed mode, empty
   * hex gives a null result and false with no message, and a six-character escape of four hex
   * digits succeeds. Any other hex text keeps the previous result and shows an error dialog, and
   * an unexpected exception is printed and gives false.
   */
  public boolean stopEditing() {
    boolean retVal = false;
    try {

      charField.requestFocus();

      if (!typedRadio.isSelected()) {
        int keyCode = ( (VK) keyCombo.getSelectedItem()).getCode();
        if (keyCode != java.awt.event.KeyEvent.VK_UNDEFINED && keyCode != -1) {
          int modifiers = 0;
          // These literal bits equal the KeyEvent ALT, ALT_GRAPH, CTRL, SHIFT and META mask values
          // used elsewhere in the class.
          if (altCheckBox.isSelected()) {
            modifiers |= 8;
          }
          if (altGraphCheckBox.isSelected()) {
            modifiers |= 32;
          }
          if (ctrlCheckBox.isSelected()) {
            modifiers |= 2;
          }
          if (shiftCheckBox.isSelected()) {
            modifiers |= 1;
          }
          if (metaCheckBox.isSelected()) {
            modifiers |= 4;
          }
          result = KeyStroke.getKeyStroke(( (VK) keyCombo.getSelectedItem()).
                                          getCode(), modifiers, releaseRadio.isSelected());

          retVal = true;
        }
        else {
          result = null;
        }
      }
      else {
        String hex = hexField.getText();
        if (hex.equals("")) {
          result = null;
        }
        else {
          try {
            if (hex.length() == 6 && hex.startsWith("\\u")) {
              // substring(2) drops the prefix after upper-casing, so only the hex letters matter;
              // escape digits 00e9 parse as 0xE9.
              result = KeyStroke.getKeyStroke( (char) Integer.parseInt(hex.
                  toUpperCase().substring(2), 16));
              retVal = true;
            }
          }
          catch (Throwable t) {
          }
          // anything other than a valid \\uXXXX escape is reported to the user
          if (!retVal) {
            JOptionPane.showMessageDialog(this,
                Strings.format(UiMessages.getMessage(12), hex));
          }
        }
      }
    }
    catch (Throwable t) {
        t.printStackTrace();
    }

    return retVal;
  }

  /**
   * true selects key-code mode and false selects typed mode. Typed mode clears all modifier boxes,
   * since a typed stroke carries none, and swaps the combo for the hex field and the combo label
   * for the hint label. Each pair shares one grid cell, so only one of each is visible at a time.
   */
  void setEditMode(boolean value) {
    if (!value) {
      altCheckBox.setSelected(false);
      altGraphCheckBox.setSelected(false);
      ctrlCheckBox.setSelected(false);
      shiftCheckBox.setSelected(false);
      metaCheckBox.setSelected(false);
    }
    hintLabel.setVisible(!value);
    comboLabel.setVisible(value);
    keyCombo.setEnabled(value);
    keyCombo.setVisible(value);
    hexField.setVisible(!value);
    hexField.setEnabled(!value);
    hexField.setEditable(!value);
    altCheckBox.setEnabled(value);
    altGraphCheckBox.setEnabled(value);
    ctrlCheckBox.setEnabled(value);
    shiftCheckBox.setEnabled(value);
    metaCheckBox.setEnabled(value);
  }

  public static void main(String[] args) {
      KeyStrokeEditorPanel.UnitTest.main(args);
    }


  /**
   * Wires the listeners and places the components, so every component and layout must already
   * exist. Each anonymous listener keeps the panel in a field and forwards to its handlers.
   */
  void buildLayout() throws Exception {
    panelBorder = new TitledBorder("");
    keyBorder = new TitledBorder("");
    optionsBorder = new TitledBorder("");
    modifierBorder = new TitledBorder("");
    radioBorder = new TitledBorder("");
    this.setLayout(rootLayout);
    typedRadio.setToolTipText(UiMessages.getMessage(21));
    typedRadio.setText(UiMessages.getMessage(47));
    // itemStateChanged fires on selection and deselection alike, so onTypedSelected sees every
    // mode change that involves typed.
    typedRadio.addItemListener(new ItemListener() {
      private final KeyStrokeEditorPanel panel;
      {
        panel = KeyStrokeEditorPanel.this;
      }

      public void itemStateChanged(ItemEvent e) {
        panel.onTypedSelected(e);
      }
    });
    // Keeps focus in the capture field after a radio change so the next key goes there.
    pressRadio.addItemListener(new ItemListener() {
      private final KeyStrokeEditorPanel panel;
      {
          panel = KeyStrokeEditorPanel.this;
      }

      public void itemStateChanged(ItemEvent e) {
        panel.charField.requestFocus();
      }
    });
    typedRadio.addActionListener(new ActionListener() {
      private final KeyStrokeEditorPanel panel;
      {
          panel = KeyStrokeEditorPanel.this;
      }

      public void actionPerformed(ActionEvent e) {
        panel.onRadioAction(e);
      }
    });
    pressRadio.setToolTipText(UiMessages.getMessage(15));
    pressRadio.setSelected(true);
    pressRadio.setText(UiMessages.getMessage(14));
    releaseRadio.setToolTipText(UiMessages.getMessage(16));
    releaseRadio.setText(UiMessages.getMessage(17));
    radioPanel.setLayout(radioLayout);
    shiftCheckBox.setText(KeyEvent.getKeyText(KeyEvent.VK_SHIFT));
    metaCheckBox.setText(KeyEvent.getKeyText(KeyEvent.VK_META));
    altCheckBox.setText(KeyEvent.getKeyText(KeyEvent.VK_ALT));
    ctrlCheckBox.setText(KeyEvent.getKeyText(KeyEvent.VK_CONTROL));
    altGraphCheckBox.setText(KeyEvent.getKeyText(KeyEvent.VK_ALT_GRAPH));
    radioBorder.setTitle(UiMessages.getMessage(9));
    checkBoxPanel.setLayout(checkBoxLayout);
    modifierBorder.setTitle(UiMessages.getMessage(25));
    mainPanel.setLayout(mainLayout);
    keyPanel.setLayout(modifierLayout);
    optionsBorder.setTitle(UiMessages.getMessage(50));
    charLabel.setText(UiMessages.getMessage(46));
    charPanel.setLayout(charLayout);
    // The capture field; all key input for the panel arrives through these three handlers.
    charField.addKeyListener(new KeyAdapter() {
      private final KeyStrokeEditorPanel panel;
      {
        panel = KeyStrokeEditorPanel.this;
      }


      public void keyTyped(KeyEvent e) {
        panel.onKeyTyped(e);
      }

      public void keyReleased(KeyEvent e) {
        panel.onKeyReleased(e);
      }

      public void keyPressed(KeyEvent e) {
        panel.onKeyPressed(e);
      }
    });
    // Starts in key-code mode, matching the pressRadio selection above.
    hexField.setEnabled(false);
    hexField.setVisible(false);
    hexField.setEditable(false);
    hexField.setText("");
    comboLabel.setText(UiMessages.getMessage(13));
    hintLabel.setVisible(false);
    hintLabel.setText(UiMessages.getMessage(3));
    keyBorder.setTitle(UiMessages.getMessage(20));
    outerPanel.setLayout(outerLayout);
    outerPanel.setBorder(panelBorder);
    panelBorder.setTitle(UiMessages.getMessage(35));
    modifierLabel.setText(UiMessages.getMessage(43));
    // Zero rows lets GridLayout add rows as needed, so five boxes in three columns fill two rows.
    checkBoxLayout.setColumns(3);
    checkBoxLayout.setRows(0);
    this.add(mainPanel,
              new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(charPanel,
                  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 8, 2, 4), 0, 0));
    mainPanel.add(radioPanel,
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(8, 8, 2, 4), 0, 0));
    radioPanel.add(modifierPanel,
                   new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 12, 0, 0), 0, 0));
    radioPanel.add(modifierLabel,
                   new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 2, 0, 0), 0, 0));
    radioPanel.add(pressRadio,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 12, 0, 0), 0, 0));
    radioPanel.add(releaseRadio,
                   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.SOUTHWEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 8, 0, 0), 0, 0));
    radioPanel.add(typedRadio,
                   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 8, 0, 0), 0, 0));
    charPanel.add(charLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 2, 2, 4), 0, 0));
    charPanel.add(charField,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 8, 4, 4), 0, 0));
    mainPanel.add(outerPanel,
                  new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 6, 4, 6), 0, 0));
    outerPanel.add(keyPanel,
                   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(6, 6, 6, 0), 0, 0));
    // keyCombo and hexField share column 1 of row 0; setEditMode shows only one at a time.
    keyPanel.add(keyCombo,
                 new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 4), 0, 0));
    keyPanel.add(hexField,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    // comboLabel and hintLabel share cell (0, 0) and are shown alternately by setEditMode.
    keyPanel.add(comboLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(4, 4, 4, 4), 0, 0));
    keyPanel.add(hintLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(4, 4, 4, 2), 0, 0));
    outerPanel.add(checkBoxPanel,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 8, 0, 4), 0, 0));
    checkBoxPanel.add(ctrlCheckBox, null);
    checkBoxPanel.add(altCheckBox, null);
    checkBoxPanel.add(shiftCheckBox, null);
    checkBoxPanel.add(metaCheckBox, null);
    checkBoxPanel.add(altGraphCheckBox, null);
    outerPanel.add(textFieldPanel,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(bottomPanel,
                  new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
                                         GridBagConstraints.NORTH,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(spacerPanel,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0));
    // One group makes the three stroke kinds mutually exclusive.
    typeGroup.add(pressRadio);
    typeGroup.add(releaseRadio);
    typeGroup.add(typedRadio);
    // The combo has two action listeners, this one for focus and sharedListener for the preview.
    keyCombo.addActionListener(new ActionListener() {
      private final KeyStrokeEditorPanel panel;

      {
          panel = KeyStrokeEditorPanel.this;
      }

      public void actionPerformed(ActionEvent e) {
        panel.charField.requestFocus();
      }
    });
    // Rebuilds the undecorated preview from the controls and selects it.
    sharedListener = new ActionListener() {
      private final KeyStrokeEditorPanel panel;

      {
          panel = KeyStrokeEditorPanel.this;
      }

      public void actionPerformed(ActionEvent e) {
        panel.charField.setText(panel.buildStrokeText(false));
        panel.charField.selectAll();
      }
    };
    ctrlCheckBox.addActionListener(sharedListener);
    altCheckBox.addActionListener(sharedListener);
    altGraphCheckBox.addActionListener(sharedListener);
    metaCheckBox.addActionListener(sharedListener);
    shiftCheckBox.addActionListener(sharedListener);
    keyCombo.addActionListener(sharedListener);
  }

  public void removeKeyTypedItemListener(ItemListener listener) {
    typedRadio.removeItemListener(listener);
  }

  /**
   * Adds the listener rather than replacing one; pair it with removeKeyTypedItemListener.
   */
  public void setKeyTypedItemListener(ItemListener listener) {
    typedRadio.addItemListener(listener);
  }

  public void removeTextFieldDocumentListener(DocumentListener listener) {
    charField.getDocument().removeDocumentListener(listener);
  }

  /**
   * Adds a listener to the capture field's document; pair it with removeTextFieldDocumentListener.
   */
  public void setTextFieldDocumentListener(DocumentListener listener) {
    charField.getDocument().addDocumentListener(listener);
  }

  public void resetFocus() {
    charField.selectAll();
    charField.requestFocus();
  }

  public KeyStroke getResult() {
    return result;
  }

  /**
   * When the panel leaves the component hierarchy, it calls the editor's removeCustomEditor and
   * drops the reference, so a later removal does not call it again.
   */
  public void removeNotify() {
    super.removeNotify();
    if (editor != null) {
      editor.removeCustomEditor();
    }
    editor = null;
  }

  /**
   * Detaches the shared listener and swaps in an empty model, so the combo stops listening to the
   * static keyModel that outlives this panel. Call it only once the panel is finished with, since
   * the combo then holds no VK entries.
   */
  public void cleanup() {
    ctrlCheckBox.removeActionListener(sharedListener);
    altCheckBox.removeActionListener(sharedListener);
    altGraphCheckBox.removeActionListener(sharedListener);
    metaCheckBox.removeActionListener(sharedListener);
    shiftCheckBox.removeActionListener(sharedListener);
    keyCombo.removeActionListener(sharedListener);
    keyCombo.setModel(new DefaultComboBoxModel());
    sharedListener = null;
  }

  /**
   * Creates every component before buildLayout, which uses them all. The shared model goes on the
   * combo only after layout succeeds, and a layout failure is printed rather than thrown.
   */
  public KeyStrokeEditorPanel() {
    rootLayout = new GridBagLayout();
    typedRadio = new JRadioButton();
    pressRadio = new JRadioButton();
    releaseRadio = new JRadioButton();
    radioLayout = new GridBagLayout();
    mainPanel = new JPanel();
    checkBoxPanel = new JPanel();
    shiftCheckBox = new JCheckBox();
    metaCheckBox = new JCheckBox();
    altCheckBox = new JCheckBox();
    ctrlCheckBox = new JCheckBox();
    keyPanel = new JPanel();
    mainLayout = new GridBagLayout();
    keyCombo = new JComboBox();
    charPanel = new JPanel();
    charLabel = new JLabel();
    charField = new JTextField();
    charLayout = new GridBagLayout();
    showKeyboard = true;
    showModifiers = true;
    showText = true;
    typeGroup = new ButtonGroup();
    spareGroup = new ButtonGroup();
    modifierLayout = new GridBagLayout();
    hexField = new JTextField();
    comboLabel = new JLabel();
    hintLabel = new JLabel();
    outerPanel = new JPanel();
    outerLayout = new GridBagLayout();
    modifierPanel = new JPanel();
    modifierLabel = new JLabel();
    bottomPanel = new JPanel();
    altGraphCheckBox = new JCheckBox();
    checkBoxLayout = new GridLayout();
    textFieldPanel = new JPanel();
    spacerPanel = new JPanel();
    try {
      buildLayout();
      keyCombo.setModel(keyModel);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public KeyStrokeEditorPanel(KeyStrokeEditor editor) {
    this();
    this.editor = editor;
  }

  /**
   * Same value as getResult.
   */
  public KeyStroke getKeyStroke() {
    return result;
  }

  /**
   * Sets both the current and the initial stroke before showing it, so commitInitial can restore
   * it.
   */
  public void setKeyStroke(KeyStroke stroke) {
    result = stroke;
    initialStroke = stroke;
    showStroke(stroke);
  }

  /**
   * Hides the whole radio panel when getText is false; the release and typed radios' visibility is
   * set only when the panel is shown.
   */
  public void setDisplayOptions(boolean getText, boolean showPressed,
                                boolean typed) {
    radioPanel.setVisible(getText);
    if (getText) {
      releaseRadio.setVisible(showPressed);
      typedRadio.setVisible(typed);
    }
  }

  public KeyStrokeEditorPanel(boolean getText, boolean displayPressed,
                              boolean showTyped) {
    this();
    setDisplayOptions(getText, displayPressed, showTyped);
  }

  /**
   * Stores the stroke without calling showStroke, so the controls keep their defaults; the radio
   * panel is always shown.
   */
  public KeyStrokeEditorPanel(KeyStroke stroke, boolean displayPressed,
                              boolean showTyped) {
    this();
    result = stroke;
    initialStroke = stroke;
    setDisplayOptions(true, displayPressed, showTyped);
  }

/**
 * Combo entry that pairs a label, a VK field name or the placeholder message, with a key code.
 * toString returns the label, which the combo displays and getJavaInitializationString writes into
 * source.
 */
public static class VK {

        static String labelOf(KeyStrokeEditorPanel.VK vk) {
            return vk.label;
        }

        public int getCode() {
        return code;
    }

    public String toString() {
        return labelOf(this);
    }

    private String label;
  private int code;

  public VK(String label, int code) {
    this.label = label;
    this.code = code;
  }
}

/**
 * Combo model listing the placeholder first, then every VK_ field of KeyEvent.
 */
static class VKModel extends DefaultComboBoxModel {

        /**
         * Fills the model only when it is empty, so it is built once. Sorting by field name makes
         * the entries alphabetical, so a lookup of a code shared by several names picks the
         * alphabetically first.
         */
        static void populate(DefaultComboBoxModel model) {
            if (model.getSize() != 0) {
                return;
            }
             Field fields[] = (keyEventClass == null ? (keyEventClass = classForName("java.awt.event.KeyEvent")) : keyEventClass).getDeclaredFields();
            fields = fields.clone();
            Arrays.sort(fields, 0, fields.length, new Comparator() {

                public int compare(Object o1, Object o2) {
                    return ((Field)o1).getName().compareTo(((Field)o2).getName());
                }

            });
            // The placeholder with code -1, NO_KEY_CODE, always sits at index 0.
            model.addElement(new VK(UiMessages.getMessage(53), -1));
            for (int i = 0; i < fields.length; i++) {
                try {
                                        // getInt(null) reads a static field; a field that fails is
                                        // printed and skipped.
                                        if (fields[i].getName().startsWith("VK_"))
                    model.addElement(new VK(fields[i].getName(), fields[i].getInt(null)));
                }catch (Throwable throwable) {throwable.printStackTrace();
                 }
            }

        }

        /**
         * Searches the static items vector linearly for the first entry with the code and returns
         * its position, or -1 if none matches.
         */
        public int getIndexForKeyCode(int keyCode) {
            Iterator iterator = items.iterator();
            int index = -1;
            for (int k = 0; iterator.hasNext(); k++) {
                KeyStrokeEditorPanel.VK vk = (KeyStrokeEditorPanel.VK)iterator.next();
                if (vk.getCode() != keyCode) {
                    continue;
                }
                index = k;
                break;
            }

            return index;
        }

        /**
         * Static; each VKModel constructor replaces it with the vector backing the new model, so
         * lookups use the model built last.
         */
        static Vector items;

        VKModel() {
            // The superclass keeps this same vector as its contents, so items and the model are
            // one list when populate fills it.
            super(items = new Vector());
            populate(this);

        }

}
/**
 * Opens a default panel in a packed frame for manual checking.
 */
public static class UnitTest {


        public static void main(String args[]) {
            JFrame frame = new JFrame();
            frame.getContentPane().setLayout(new BorderLayout());
            KeyStrokeEditorPanel panel = new KeyStrokeEditorPanel();
            frame.getContentPane().add(panel, "Center");
            frame.pack();
            frame.setVisible(true);
        }

}

}
