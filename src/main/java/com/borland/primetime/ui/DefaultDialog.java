package com.borland.primetime.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Base dialog of the IDE: owned by the frame or dialog around a parent component, with a default
 * (Enter), cancel (Escape) and help (F1) button, placed over its owner or in the middle of the
 * screen when it is first shown, and never smaller than its minimum dialog size. The static
 * showModalDialog methods wrap a panel in an OK/Cancel/Help dialog.
 */
public class DefaultDialog extends JDialog {
  private static final String CANCEL_KEY = "DefaultDialog.cancel";
  private static final String HELP_KEY = "DefaultDialog.help";

  private boolean autoCenter;
  private boolean positioned;
  private JButton cancelButton;
  private JButton helpButton;

  /**
   * Returns the Frame that holds the component, or the component itself when it is one; null
   * when there is none.
   */
  public static Frame findFrame(Component component) {
    // Climbs owners until a Frame is found. A chain that ends without one gives null.
    Window window = findWindow(component);
    while (window != null && !(window instanceof Frame)) {
      window = window.getOwner();
    }
    return (Frame)window;
  }

  private static Window findWindow(Component component) {
    // null, and windows themselves, are returned as they are.
    if (component == null || component instanceof Window) {
      return (Window)component;
    }
    return SwingUtilities.getWindowAncestor(component);
  }

  public boolean isAutoCenter() {
    return autoCenter;
  }

  /**
   * When true, the dialog is centered on the screen when shown; otherwise it is centered over its
   * owner.
   */
  public void setAutoCenter(boolean autoCenter) {
    this.autoCenter = autoCenter;
  }

  public void centerOnScreen() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();
    // Math.max keeps the top-left corner on screen when the dialog is larger than the screen.
    setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
  }

  /**
   * Centers the dialog over its owner, kept on the screen; on the screen when there is no visible
   * owner.
   */
  private void centerOnOwner() {
    Window owner = getOwner();
    if (owner == null || !owner.isShowing()) {
      centerOnScreen();
      return;
    }
    Rectangle ob = owner.getBounds();
    Dimension size = getSize();
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int x = ob.x + (ob.width - size.width) / 2;
    int y = ob.y + (ob.height - size.height) / 2;
    // Keeps the dialog on screen: an owner at x 0 that is 200 wide, with a 400 wide dialog, gives
    // x -100, clamped to 0.
    x = Math.max(0, Math.min(x, screen.width - size.width));
    y = Math.max(0, Math.min(y, screen.height - size.height));
    setLocation(x, y);
  }

  /**
   * The smallest size the dialog takes when shown; null for no limit.
   */
  protected Dimension getMinimumDialogSize() {
    return null;
  }

  public void show() {
    // Placement happens only on the first show, so later shows keep any position the user chose.
    if (!positioned) {
      positioned = true;
      // Packs only when there is no size yet, so an explicit setSize or setBounds is kept.
      if (getWidth() == 0 || getHeight() == 0) {
        pack();
      }
      Dimension min = getMinimumDialogSize();
      if (min != null) {
        Dimension size = getSize();
        // Grows each side to the minimum but never shrinks.
        setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
      }
      if (autoCenter) {
        centerOnScreen();
      }
      else {
        centerOnOwner();
      }
    }
    super.show();
  }

  /**
   * Sets the bounds from a string made by getBoundsAsString ("x,y,width,height"); the dialog is
   * then shown there instead of being centered. A null or malformed string changes nothing.
   */
  public void setBoundsAsString(String bounds) {
    if (bounds == null) {
      return;
    }
    // "10,20,300,200" gives x 10, y 20, width 300, height 200. Tokens after the fourth are
    // ignored.
    StringTokenizer tokens = new StringTokenizer(bounds, ",");
    try {
      int x = Integer.parseInt(tokens.nextToken().trim());
      int y = Integer.parseInt(tokens.nextToken().trim());
      int width = Integer.parseInt(tokens.nextToken().trim());
      int height = Integer.parseInt(tokens.nextToken().trim());
      // Too few tokens or non-numbers throw and are swallowed below, and a width or height of zero
      // or less is ignored. Either way nothing changes.
      if (width > 0 && height > 0) {
        setBounds(x, y, width, height);
        // Marked as placed so show does not center it again.
        positioned = true;
      }
    }
    catch (RuntimeException ex) {
    }
  }

  public String getBoundsAsString() {
    Rectangle r = getBounds();
    return r.x + "," + r.y + "," + r.width + "," + r.height;
  }

  /**
   * The button pressed by Enter.
   */
  public void setDefaultButton(JButton button) {
    getRootPane().setDefaultButton(button);
  }

  /**
   * The button pressed by Escape; with none, Escape hides the dialog.
   */
  public void setCancelButton(JButton button) {
    cancelButton = button;
  }

  /**
   * The button pressed by F1.
   */
  public void setHelpButton(JButton button) {
    helpButton = button;
  }

  protected JRootPane createRootPane() {
    JRootPane root = super.createRootPane();
    // WHEN_IN_FOCUSED_WINDOW makes Escape and F1 work whichever child has focus.
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_KEY);
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_KEY);
    root.getActionMap().put(CANCEL_KEY, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // A cancel button that is disabled or hidden makes Escape do nothing, rather than close
        // the dialog.
        if (cancelButton == null) {
          setVisible(false);
        }
        else if (cancelButton.isEnabled() && cancelButton.isShowing()) {
          cancelButton.doClick();
        }
      }
    });
    root.getActionMap().put(HELP_KEY, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (helpButton != null && helpButton.isEnabled() && helpButton.isShowing()) {
          helpButton.doClick();
        }
      }
    });
    return root;
  }

  /**
   * Shows the panel in a modal dialog with OK, Cancel and (when a topic is given) Help buttons.
   * OK closes the dialog only when the validator, if any, accepts. Returns true when closed by OK.
   */
  public static boolean showModalDialog(Component parent, String title, JComponent panel, HelpTopic helpTopic,
                                        DialogValidator validator) {
    return showDialog(parent, title, panel, helpTopic, validator, true);
  }

  /**
   * As above; a panel that is itself a DialogValidator validates the dialog.
   */
  public static boolean showModalDialog(Component parent, String title, JComponent panel, HelpTopic helpTopic) {
    return showDialog(parent, title, panel, helpTopic,
                      panel instanceof DialogValidator ? (DialogValidator)panel : null, true);
  }

  /**
   * Shows the panel in a modal dialog with only an OK (and, when a topic is given, a Help) button.
   */
  public static void showSimpleModalDialog(Component parent, String title, JComponent panel, HelpTopic helpTopic) {
    showDialog(parent, title, panel, helpTopic, null, false);
  }

  private static boolean showDialog(Component parent, String title, JComponent panel, final HelpTopic helpTopic,
                                    final DialogValidator validator, boolean withCancel) {
    final DefaultDialog dialog = new DefaultDialog(parent, title, true);
    // A one-element array lets the anonymous listener record the result, since a local must be
    // final to be used there.
    final boolean[] accepted = new boolean[1];
    ButtonStrip strip = new ButtonStrip();
    JButton ok = strip.createOkButton(true);
    dialog.setDefaultButton(ok);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A rejecting validator keeps the dialog open, and accepted stays false.
        if (validator == null || validator.validateDialog()) {
          accepted[0] = true;
          dialog.setVisible(false);
        }
      }
    });
    if (withCancel) {
      JButton cancel = strip.createCancelButton(true);
      dialog.setCancelButton(cancel);
      cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dialog.setVisible(false);
        }
      });
    }
    else {
      // Without a Cancel button, Escape presses OK, which still goes through the validator.
      dialog.setCancelButton(ok);
    }
    if (helpTopic != null) {
      final JButton help = strip.createHelpButton(true);
      dialog.setHelpButton(help);
      help.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          HelpManager.showHelp(helpTopic, help);
        }
      });
    }
    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(new EmptyBorder(8, 8, 0, 8));
    content.add(panel, BorderLayout.CENTER);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(content, BorderLayout.CENTER);
    dialog.getContentPane().add(strip, BorderLayout.SOUTH);
    dialog.pack();
    // For the modal dialog made here, show returns only after the dialog is hidden.
    dialog.show();
    // Removing the content detaches the caller's panel before dispose, so the panel can be placed
    // elsewhere.
    dialog.getContentPane().removeAll();
    dialog.dispose();
    return accepted[0];
  }

  private static Window ownerWindow(Component parent) {
    Window window = findWindow(parent);
    // Any other window, for example one that is neither Frame nor Dialog, is replaced by the Frame
    // above it.
    return window instanceof Frame || window instanceof Dialog ? window : findFrame(parent);
  }

  public DefaultDialog(Component parent, String title, boolean modal, boolean autoCenter) {
    super(ownerWindow(parent), title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    this.autoCenter = autoCenter;
    // The close box only hides the dialog. Closing it that way leaves the result of showDialog
    // false, and showDialog disposes the dialog itself.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
  }

  public DefaultDialog(Component parent, String title, boolean modal) {
    this(parent, title, modal, false);
  }

  public DefaultDialog(Component parent, String title) {
    this(parent, title, false, false);
  }

  public DefaultDialog() {
    this(null, null, false, false);
  }
}
