package com.borland.primetime.ui;

import com.borland.primetime.util.CommandTokenizer;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that edits a line of command-line options: the options a subclass knows are shown by
 * its controls (setUIOption, getUIOptions); the others stay as text in extraField, which the
 * subclass places in its layout.
 */
public abstract class OptionsPanel extends JPanel {
  protected JTextField extraField = new JTextField();

  /**
   * The options shown by the subclass's controls, as command-line text.
   */
  protected abstract String getUIOptions();

  /**
   * Shows one option in the subclass's controls; false when the option is not one of them.
   */
  protected abstract boolean setUIOption(String option);

  /**
   * Splits the line into options (double quotes group); each option the controls don't take goes
   * to the extra field.
   */
  public void setOptions(String options) {
    StringBuffer extra = new StringBuffer();
    // A null line is read as an empty one and clears the extra field.
    String[] tokens = CommandTokenizer.tokenize(options != null ? options : "", '"', false);
    for (int i = 0; i < tokens.length; i++) {
      if (!setUIOption(tokens[i])) {
        if (extra.length() > 0) {
          extra.append(' ');
        }
        String token = tokens[i];
        // An option holding a space is quoted again so it stays one option when the extra field is
        // read back. Example: a b becomes "a b".
        extra.append(token.indexOf(' ') >= 0 && !token.startsWith("\"") ? "\"" + token + "\"" : token);
      }
    }
    extraField.setText(extra.toString());
  }

  /**
   * The controls' options come first, then the trimmed extra text; an empty part adds no space.
   * Example: "-g" and "" give "-g".
   */
  public String getOptions() {
    String ui = getUIOptions();
    String extra = extraField.getText().trim();
    if (ui == null || ui.length() == 0) {
      return extra;
    }
    return extra.length() == 0 ? ui : ui + " " + extra;
  }
}
