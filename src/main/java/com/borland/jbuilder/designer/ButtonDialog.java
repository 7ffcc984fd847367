package com.borland.jbuilder.designer;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog with a center panel above a row of buttons. The buttons come from a set of bits
 * (1 OK, 2 Yes, 4 No, 8 Apply, 16 Close, 32 Help, 64 Cancel, 128 Details, 256 Previous, 512 Next),
 * or from ButtonDescriptors. A pressed button becomes the result and is reported to the action
 * listeners with its command; a listener may set the result back to 0 to keep the dialog open,
 * otherwise a closing button closes it.
 */
public class ButtonDialog extends JDialog implements ActionListener {
  public static final int OK = 1;
  public static final int YES = 2;
  public static final int NO = 4;
  public static final int APPLY = 8;
  public static final int CLOSE = 16;
  public static final int HELP = 32;
  public static final int CANCEL = 64;
  public static final int DETAILS = 128;
  public static final int PREVIOUS = 256;
  public static final int NEXT = 512;

  /**
   * commands[i], closing[i] and label string 2 + i all belong to bit 1 << i, so the three must
   * stay aligned.
   */
  static final String[] commands = { "ok", "yes", "no", "apply", "close", "help", "cancel", "details", "previous", "next" };
  /**
   * Apply, Help, Details, Previous and Next report to the listeners without closing the dialog.
   */
  static final boolean[] closing = { true, true, true, false, true, false, true, false, false, false };

  /** the last button pressed, null for none */
  protected ButtonDescriptor result;
  /**
   * This starts empty rather than null, so the loops below work before buttons are set.
   */
  protected ButtonDescriptor[] buttons = new ButtonDescriptor[0];
  private Component centerPanel;
  protected JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 6));
  private boolean centered = true;
  private boolean enterOK = true;
  private boolean escapeCancel = true;
  private transient ActionListener actionListener;

  /** The descriptors of a set of button bits, in the bits' order. */
  public static ButtonDescriptor[] buttonSetToButtonDescriptors(int buttonSet) {
    Vector v = new Vector();
    for (int i = 0; i < commands.length; i++) {
      if ((buttonSet & (1 << i)) != 0) {
        // Labels come from strings 2 (OK) through 11 (Next).
        v.addElement(new ButtonDescriptor(commands[i], DesignerStrings.getString(2 + i), 1 << i, closing[i]));
      }
    }
    ButtonDescriptor[] d = new ButtonDescriptor[v.size()];
    v.copyInto(d);
    return d;
  }

  public ButtonDialog(Frame owner, String title, Component centerPanel) {
    // The default set is OK | CANCEL, which is 65.
    this(owner, title, centerPanel, OK | CANCEL);
  }

  public ButtonDialog(Frame owner, String title, Component centerPanel, int buttonSet) {
    this(owner, title, true, centerPanel, null, buttonSetToButtonDescriptors(buttonSet));
  }

  /** extraPanel, when given, stands at the left of the buttons. */
  public ButtonDialog(Frame owner, String title, boolean modal, Component centerPanel, Component extraPanel,
                      ButtonDescriptor[] buttons) {
    super(owner, title, modal);
    JPanel south = new JPanel(new BorderLayout());
    if (extraPanel != null) {
      south.add(extraPanel, BorderLayout.WEST);
    }
    south.add(buttonPanel, BorderLayout.CENTER);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(south, BorderLayout.SOUTH);
    setButtons(buttons);
    if (centerPanel != null) {
      setCenterPanel(centerPanel);
    }
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // press ignores disabled buttons, so Enter does nothing when OK is missing or disabled.
        if (enterOK) press(OK);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Escape falls back to Close only when there is no enabled Cancel.
        if (escapeCancel && !press(CANCEL)) press(CLOSE);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /** Presses the button of an id; false when there is none. */
  boolean press(int id) {
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].buttonId == id && buttons[i].button.isEnabled()) {
        // doClick fires the button's action, which runs through actionPerformed like a mouse
        // press.
        buttons[i].button.doClick();
        return true;
      }
    }
    return false;
  }

  public void setButtonSet(int buttonSet) {
    setButtons(buttonSetToButtonDescriptors(buttonSet));
  }

  public void setButtons(ButtonDescriptor[] descriptors) {
    // The old JButtons leave the panel; the old descriptors still hold them but are no longer
    // consulted.
    buttonPanel.removeAll();
    buttons = descriptors;
    for (int i = 0; i < descriptors.length; i++) {
      JButton b = new JButton(descriptors[i].label);
      b.setActionCommand(descriptors[i].command);
      b.addActionListener(this);
      // The descriptor keeps its JButton, which press and setDefaultButton use.
      descriptors[i].button = b;
      buttonPanel.add(b);
    }
    buttonPanel.revalidate();
  }

  /** 0 left, 1 center, 2 right (the FlowLayout alignments). */
  public void setButtonAlignment(int alignment) {
    ((FlowLayout) buttonPanel.getLayout()).setAlignment(alignment);
    buttonPanel.revalidate();
  }

  public void setCentered(boolean centered) {
    this.centered = centered;
  }

  public void setEnterOK(boolean enterOK) {
    this.enterOK = enterOK;
  }

  public void setEscapeCancel(boolean escapeCancel) {
    this.escapeCancel = escapeCancel;
  }

  public void setCenterPanel(Component panel) {
    if (centerPanel != null) {
      getContentPane().remove(centerPanel);
    }
    centerPanel = panel;
    if (panel != null) {
      getContentPane().add(panel, BorderLayout.CENTER);
    }
    getContentPane().validate();
  }

  public Component getCenterPanel() {
    return centerPanel;
  }

  /** The button of that id becomes the default button. */
  public void setDefaultButton(int id) {
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].buttonId == id) {
        // There is no break, so with repeated ids the last match becomes the default.
        getRootPane().setDefaultButton(buttons[i].button);
      }
    }
  }

  /** Enables or disables the buttons of a command. */
  public void enableButton(String command, boolean enabled) {
    for (int i = 0; i < buttons.length; i++) {
      // A descriptor never passed to setButtons has no button and is skipped.
      if (buttons[i].command.equals(command) && buttons[i].button != null) {
        buttons[i].button.setEnabled(enabled);
      }
    }
  }

  /** The id of the last button pressed, 0 for none. */
  public int getResult() {
    return (result != null) ? result.buttonId : 0;
  }

  /** Makes the button of an id the result; 0 (or an unknown id) clears it. */
  public void setResult(int id) {
    result = null;
    for (int i = 0; i < buttons.length; i++) {
      // There is no break, so the last descriptor with that id wins.
      if (buttons[i].buttonId == id)
        result = buttons[i];
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  /** A button was pressed. */
  public void actionPerformed(ActionEvent e) {
    // The event is re-issued with the dialog as its source, not the JButton.
    processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
  }

  /**
   * The event's button becomes the result; the listeners are told, with the command as the
   * button gives it; a closing button then closes the dialog, unless a listener set the result
   * back to 0.
   */
  protected void processActionEvent(ActionEvent e) {
    ButtonDescriptor pressed = null;
    for (int i = 0; i < buttons.length; i++) {
      // The last matching command wins. An unmatched command leaves the result null, but listeners
      // still get the raw command.
      if (buttons[i].command.equals(e.getActionCommand())) {
        pressed = buttons[i];
      }
    }
    result = pressed;
    ActionListener l = actionListener;
    if (l != null) {
      String command = pressed != null ? pressed.command : e.getActionCommand();
      l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
    }
    // The result is read again after the listeners run, so a listener calling setResult(0) keeps
    // the dialog open.
    if (pressed != null && pressed.closeDialog && result != null) {
      setVisible(false);
    }
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // The window close box hides the dialog and leaves the result as the last button pressed, or
      // none.
      setVisible(false);
    }
  }

  public void setVisible(boolean visible) {
    if (visible && centered) {
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();
      // A zero size means the dialog was never packed, so it is packed first and centering uses
      // its real size.
      if (size.width == 0 || size.height == 0) {
        pack();
        size = getSize();
      }
      Component owner = getOwner();
      // A showing owner centers the dialog over itself; otherwise the screen is used.
      if (owner != null && owner.isShowing()) {
        setLocationRelativeTo(owner);
      } else {
        // A 400x300 dialog on a 1280x1024 screen is placed at (440, 362).
        setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
      }
    }
    super.setVisible(visible);
  }
}
