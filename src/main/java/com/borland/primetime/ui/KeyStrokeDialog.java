/*
 * Dialog that places a KeyStrokeEditorPanel above a strip of OK, Cancel and Help buttons. The
 * constructor builds the parts, and initComponents lays them out and wires the buttons. Callers
 * pass a stroke in with setKeyStroke, show the dialog, and read the outcome with getKeyStroke once
 * it is hidden. OK hides the dialog only when the panel accepts the edit, while Cancel hides it at
 * once.
 */
package com.borland.primetime.ui;

import com.borland.jbuilder.JBuilderHelp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class KeyStrokeDialog extends JDialog {
  JPanel emptyPanel;
  JButton helpButton;
  JButton cancelButton;
  JButton okButton;
  ButtonStrip buttonStrip;
  KeyStrokeEditorPanel editorPanel;
  BorderLayout borderLayout;
  JPanel contentPanel = new JPanel();

  public static void main(String[] args) {
    UnitTest.main(args);
  }

  public void setDisplayOptions(boolean showEventType, boolean showKeyReleased, boolean showKeyTyped) {
    editorPanel.setDisplayOptions(showEventType, showKeyReleased, showKeyTyped);
  }

  public void setKeyStroke(KeyStroke keyStroke) {
    editorPanel.setKeyStroke(keyStroke);
  }

  /**
   * Expects every component field to exist already, which is why the constructor calls it last.
   * The title set here is replaced right afterwards by the constructor's setTitle(title).
   */
  void initComponents() throws Exception {
    setTitle(UiMessages.getMessage(22));
    contentPanel.setLayout(borderLayout);
    getContentPane().add(contentPanel);
    contentPanel.add(editorPanel, BorderLayout.CENTER);
    contentPanel.add(buttonStrip, BorderLayout.SOUTH);

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A false result from stopEditing keeps the dialog open so the entry can be corrected. The
        // value returned by getResult is not used here.
        if (editorPanel.stopEditing()) {
          editorPanel.getResult();
          setVisible(false);
        }
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });

    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JBuilderHelp.TOPIC_OCodeInsightKeysSelectKeystroke.show(helpButton);
      }
    });
  }

  public KeyStroke getKeyStroke() {
    return editorPanel.getKeyStroke();
  }

  public KeyStrokeDialog() {
    this(null, "", false);
  }

  /**
   * An exception during layout is only printed, so the dialog is still constructed. The
   * no-argument and two-argument forms pass an empty title, and that empty string becomes the
   * dialog's title.
   */
  public KeyStrokeDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    borderLayout = new BorderLayout();
    editorPanel = new KeyStrokeEditorPanel();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    emptyPanel = new JPanel();

    try {
      initComponents();
      setTitle(title);
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Uses the frame that contains the component as the owner.
   */
  public KeyStrokeDialog(Component parentComponent, String title, boolean modal) {
    this(JOptionPane.getFrameForComponent(parentComponent), title, modal);
  }

  public KeyStrokeDialog(Frame frame, boolean modal) {
    this(frame, "", modal);
  }

  static class UnitTest {

    public static void main(String[] args) {
      final JFrame frame = new JFrame("Test frame");
      AbstractButton button = new JButton("Run");
      frame.getContentPane().add(button);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          (new KeyStrokeDialog(JOptionPane.getFrameForComponent(frame), true)).show();
        }
      });
      frame.setVisible(true);
      frame.pack();
    }
  }
}
