/*
 * Text field that captures a key stroke from the keys pressed instead of accepting typed text. Key
 * typed and released events are swallowed, and pressed events go through handleKeyEvent to
 * setKeyStroke. A double click opens a modal KeyStrokeDialog for editing. setKeyStroke refreshes
 * the shown text and fires an action event when the stroke changes, so action listeners see each
 * new choice.
 */
package com.borland.primetime.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class KeyStrokeEditorTextField extends JTextField {
  boolean showKeyTyped;
  boolean showKeyReleased;
  boolean showEventType = true;
  KeyStrokeDialog keyStrokeDialog;
  KeyStroke keyStroke;

  public static void main(String[] args) {
    KeyStrokeEditorTextField.UnitTest.main(args);
  }

  public Dimension getPreferredSize() {
    return new Dimension(150, super.getPreferredSize().height);
  }

  /**
   * Consuming the event stops the text component's own key handling. A press of only Ctrl, Shift,
   * Alt or Meta is skipped, so a modifier can be held first: Ctrl then S yields the stroke for S
   * with the Ctrl modifier. Selecting all keeps the shown text highlighted.
   */
  void handleKeyEvent(KeyEvent e) {
    e.consume();
    switch (e.getKeyCode()) {
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_META:
        break;
      default:
        setKeyStroke(KeyStroke.getKeyStrokeForEvent(e));
    }
    selectAll();
  }

  public void setKeyStroke(KeyStroke keyStroke) {
    // Fires only when a previous stroke existed and the new one is a different object, so the
    // first assignment from null stays silent. The comparison is by reference, not equals.
    boolean fireChangeEvent = (this.keyStroke != keyStroke && this.keyStroke != null);
    this.keyStroke = keyStroke;
    String keyStrokeText = KeyStrokeEditorPanel.getKeyStrokeText(keyStroke);
    setText(" " + keyStrokeText + " ");
    if (fireChangeEvent) fireActionPerformed();
  }

  public KeyStroke getKeyStroke() {
    return this.keyStroke;
  }

  void initListeners() {
    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        e.consume();
      }

      public void keyReleased(KeyEvent e) {
        e.consume();
      }

      public void keyPressed(KeyEvent e) {
        handleKeyEvent(e);
      }
    });

    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // The dialog is created once and then reused. Because it is modal, show blocks until it is
        // hidden, and then its stroke is copied back, which fires an action event if the stroke
        // changed.
        if (e.getClickCount() == 2) {
          if (keyStrokeDialog == null) {
            keyStrokeDialog = new KeyStrokeDialog(KeyStrokeEditorTextField.this, UiMessages.getMessage(18), true);
          }
          keyStrokeDialog.setDisplayOptions(getShowEventType(), getShowKeyReleased(), getShowKeyTyped());
          keyStrokeDialog.setLocationRelativeTo(KeyStrokeEditorTextField.this);
          keyStrokeDialog.setKeyStroke(getKeyStroke());
          keyStrokeDialog.show();
          setKeyStroke(keyStrokeDialog.getKeyStroke());
        }
      }
    });

    this.setToolTipText(UiMessages.getMessage(19));
    setEditable(true);
  }

  public KeyStrokeEditorTextField() {
    this(KeyStroke.getKeyStroke(0, 0));
  }

  public void setDisplayOptions(boolean showEventType, boolean showKeyReleased, boolean showKeyTyped) {
    setShowEventType(showEventType);
    setShowKeyReleased(showKeyReleased);
    setShowKeyTyped(showKeyTyped);
  }

  public boolean getShowKeyTyped() {
    return showKeyTyped;
  }

  public void setShowKeyTyped(boolean showKeyTyped) {
    this.showKeyTyped = showKeyTyped;
  }

  public boolean getShowKeyReleased() {
    return showKeyReleased;
  }

  public void setShowKeyReleased(boolean showKeyReleased) {
    this.showKeyReleased = showKeyReleased;
  }

  public boolean getShowEventType() {
    return showEventType;
  }

  public void setShowEventType(boolean showEventType) {
    this.showEventType = showEventType;
  }

  /**
   * Stores the stroke without calling setKeyStroke, so the text stays empty and no event fires
   * until a stroke is set.
   */
  public KeyStrokeEditorTextField(KeyStroke keyStroke) {
    showKeyReleased = true;
    showKeyTyped = true;

    initListeners();
    this.keyStroke = keyStroke;
  }

  public static class UnitTest {

    public static void main(String[] args) {
      JFrame frame = new JFrame();

      frame.getContentPane().setLayout(new BorderLayout());
      KeyStrokeEditorTextField keyField = new KeyStrokeEditorTextField();
      frame.getContentPane().add(keyField, BorderLayout.CENTER);

      frame.pack();
      frame.setVisible(true);
    }
  }
}
