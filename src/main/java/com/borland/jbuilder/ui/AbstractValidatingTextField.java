/*
 * Text field base class that turns the text black or red after every edit, using the subclass's
 * isValidContent rule, and can later reject the text with an error dialog. setInitialText records
 * a fallback text and whether that text was itself valid, and validateText and restoreInitialText
 * both return to it. The colouring comes from the ValidatingDocument that createDefaultModel
 * installs as the field's own model.
 */
package com.borland.jbuilder.ui;

import com.borland.primetime.util.Strings;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/*
 * Abstract class extended by any text field that needs to validate
 * its contents after an edit.
 */
public abstract class AbstractValidatingTextField extends JTextField {
  /**
   * Fallback text used by validateText and restoreInitialText; it stays empty until setInitialText
   * is called.
   */
  private String initialText = "";
  /**
   * Records whether initialText passed isValidContent, which makes validateText use message 2 (it
   * names the restore value) instead of message 1.
   */
  private boolean initialValid = false;

  /**
   * Returns whether content is acceptable; called on every document edit to pick the foreground colour,
   * so it must handle any partial text, including the empty string.
   */
  protected abstract boolean isValidContent(String content);

  /**
   * Does nothing when the current text is valid. Otherwise it shows a modal error dialog, with
   * extraMessage placed before the built text when non-null, then resets to initialText even if
   * that text was invalid too.
   */
  public void validateText(Component parent, String extraMessage) {
    if (!isValidContent(getText())) {
      String msg = "";
      if (extraMessage != null) {
        msg = extraMessage;
      }
      if (initialValid) {
        msg += Strings.format(UiMessages.getMessage(2), getText(), initialText);
      }
      else {
        msg += Strings.format(UiMessages.getMessage(1), getText());
      }
      JOptionPane.showMessageDialog(parent,
                                    msg,
                                    UiMessages.getMessage(0),
                                    JOptionPane.ERROR_MESSAGE);
      // The reset runs only after the modal dialog closes, so the user still sees the rejected
      // text while reading the message.
      setText(initialText);
    }
  }

  public boolean isValidText() {
    return isValidContent(getText());
  }

  public void restoreInitialText() {
    setText(initialText);
  }

  public void setInitialText(String value) {
    initialText = value;
    // Validity is computed once, at this call, and is not rechecked when validateText runs later.
    initialValid = isValidContent(value);
    setText(value);
  }

  /**
   * JTextField calls this while it is being constructed, so every field of this type gets the
   * colouring document.
   */
  protected Document createDefaultModel() {
    return new ValidatingDocument();
  }

  protected class ValidatingDocument extends PlainDocument {
    private final AbstractValidatingTextField textField = AbstractValidatingTextField.this;

    /**
     * Reads the whole document rather than the edited span, so the colour always reflects the
     * complete content.
     */
    private void updateColor() throws BadLocationException {
      String value = getText(0, getLength());
      if (textField.isValidContent(value)) {
        textField.setForeground(Color.black);
      }
      else {
        textField.setForeground(Color.red);
      }
    }

    public void remove(int offset, int length) throws BadLocationException {
      // The colour is checked after the superclass applies the edit. Because setText removes
      // before inserting, the rule also sees the empty string in between.
      super.remove(offset, length);
      updateColor();
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
      super.insertString(offset, str, a);
      updateColor();
    }
  }
}
