/*
 * Holds one include directory path in a text field, next to a browse button that opens a directory
 * chooser and writes the chosen directory's file path into the field. The panel handles its own
 * button through actionPerformed. IDLPropertyPage reads and writes the text with getText and
 * setText, targets its label at getTextField and enables the panel with enableUI.
 */
package com.borland.jbuilder.build;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class IncludePathPanel extends JPanel implements ActionListener
{

  JButton browseButton;
  JTextField pathField;
  JLabel pathLabel;
  boolean pending = false;

  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      JFrame frame = new JFrame() {
        protected void processWindowEvent(WindowEvent e) {
          super.processWindowEvent(e);
          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
          }
        }
      };
      frame.getContentPane().setLayout(new BorderLayout());
      IncludePathPanel p = new IncludePathPanel();
      frame.getContentPane().add(p, BorderLayout.CENTER);
      p.enableUI(true);
      frame.pack();
      frame.setVisible(true);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Enables or disables the field, label and button together, and swaps the field background
   * between the text-field and label colours.
   */
  public void enableUI(boolean enabled) {
    pathField.setEnabled(enabled);
    pathField.setBackground(UIManager.getColor(enabled ? "TextField.background" : "Label.background"));
    pathLabel.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }

  /**
   * Returns the field as a Component so that an outside label can point at it with setLabelFor.
   */
  public Component getTextField() {
    return pathField;
  }

  public String getText() {
    return pathField.getText();
  }

  /**
   * Sets the include path text.
   * @param aString A string to set this panel to.
   */
  public void setText(String aString) {
    pathField.setText(aString);
  }

  /**
   * Places the field and browse button in an inner panel where only the field has weight, so extra
   * width goes to the field and the button keeps its size.
   */
  private void buildUI() throws Exception {
    this.setLayout(new GridBagLayout());
    pathLabel.setText(BuildResources.getString(108));
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    Container c = new JPanel(new GridBagLayout());
    c.add(pathField,
          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.CENTER,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(0, 0, 2, 0), 0, 0));
    c.add(browseButton,
          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.CENTER,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(0, 8, 0, 0), 0, 0));
    this.add(c,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(2, 0, 2, 0), 0, 0));
  }

  /**
   * Only browse clicks are handled. A null chooser result leaves the field unchanged; otherwise
   * the directory's file part replaces the previous text.
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == browseButton) {
      Url dir=UrlChooser.promptForDir(this, null);
      if (dir!=null) {
        pathField.setText(dir.getFile());
      }
    }
  }

  //Component initialization
  public IncludePathPanel() {
    // Components are created before buildUI lays them out; any exception from buildUI is ignored.
    pathLabel = new JLabel();
    pathField = new JTextField();
    browseButton = new JButton();
    try {
      buildUI();
    }
    catch (Exception e) {
      ;
    }
  }
}
