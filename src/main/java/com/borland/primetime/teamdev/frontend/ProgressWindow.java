/*
 * An undecorated window, centred on the screen, that shows an icon, an operation caption and a
 * line of status text. The constructor creates the labels, builds the grid layout, packs the
 * window and centres it. Each setter changes one label and then paints the panel at once through
 * repaintContents, so changes show without waiting on the normal repaint queue. main runs a short
 * demo that cycles the status text and exits.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.MessageLabel;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ProgressWindow
    extends JWindow {
  JLabel iconLabel;
  JLabel textLabel;
  MessageLabel operationLabel;
  /**
   * buildLayout sizes this panel to 400 by 100, and repaintContents paints its whole current area.
   */
  JPanel contentPanel = new JPanel();

  /**
   * Shows the window with an icon loaded relative to the CVS class. It then updates the text 200
   * times at 20 ms intervals, about four seconds, and finally hides the window, disposes it and
   * exits the JVM.
   */
  public static void main(String[] args) {

    ProgressWindow pw = new ProgressWindow();
    pw.setIcon(new ImageIcon(ResourceLoader.getResource(cvsClassCache == null ?
                                       (cvsClassCache = classForName("com.borland.primetime.teamdev.cvsimp.CVS")) :
                                       cvsClassCache, "image/jbuilder.gif")));
    pw.setOperationText("Testing progress window");
    pw.setText("--");
    pw.setVisible(true);

    for (int i = 0; i < 200; i++) {
      pw.setText("Test #" + i);
      try { Thread.sleep(20); } catch (InterruptedException ex) { }
    }

    pw.setVisible(false);
    pw.dispose();
    System.exit(0);
  }

  /**
   * Null until main first needs the CVS class to locate the image resource.
   */
  static Class cvsClassCache;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Repaints right after showing because repaintContents does nothing while the window is hidden,
   * so text set before showing is painted here.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      repaintContents();
    }
  }

  /**
   * Needs the three labels to exist already, which is why the constructor creates them before
   * calling this. The 64 by 64 icon takes column 0 of the first row, the operation caption spans
   * three columns beside it, and the fixed 395 by 20 text label spans all four columns of the
   * second row.
   */
  void buildLayout() throws Exception {
    Container container = getContentPane();
    container.setLayout(new BorderLayout());
    contentPanel.setLayout(new GridBagLayout());

    Font bigFont = new Font("Dialog", Font.PLAIN, 12);
    Dimension fileDim = new Dimension(395, 20);
    textLabel.setFont(bigFont);
    textLabel.setBorder(BorderFactory.createEtchedBorder());
    textLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    textLabel.setMaximumSize(fileDim);
    textLabel.setMinimumSize(fileDim);
    textLabel.setPreferredSize(fileDim);

    Dimension progressDim = new Dimension(300, 14);
    Dimension iconDim = new Dimension(64, 64);

    iconLabel.setMaximumSize(iconDim);
    iconLabel.setMinimumSize(iconDim);
    iconLabel.setPreferredSize(iconDim);
    iconLabel.setIcon(BrowserIcons.ICON_BLANK);

    Insets insets = new Insets(2, 1, 2, 1);
    // Only the icon cell has vertical weight, so any extra height goes to the first row.
    contentPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.BOTH, insets, 0, 0));
    contentPanel.add(operationLabel, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        insets, 0, 0));
    contentPanel.add(textLabel, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       insets, 0, 0));

    Dimension contentSize = new Dimension(400, 100);
    contentPanel.setPreferredSize(contentSize);
    contentPanel.setBorder(BorderFactory.createEtchedBorder());
    container.add(contentPanel, BorderLayout.CENTER);
  }

  public void setIcon(Icon icon) {
    iconLabel.setIcon(icon);
    repaintContents();
  }

  public void setText(String text) {
    textLabel.setText(text);
    repaintContents();

  }

  public void setOperationText(String text) {
    operationLabel.setText(text);
    repaintContents();
  }

  /**
   * Nothing happens while the window is hidden. On the event thread the panel is painted
   * synchronously; from other threads the same paint is queued with invokeLater, using the size
   * read now.
   */
  private void repaintContents() {
    if (!isVisible()) {
      return;
    }
    final Dimension size = contentPanel.getSize();

    if (SwingUtilities.isEventDispatchThread()) {
      contentPanel.paintImmediately(0, 0, size.width, size.height);
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          contentPanel.paintImmediately(0, 0, size.width, size.height);
        }
      });
    }

  }

  public ProgressWindow() {
    textLabel = new JLabel();
    operationLabel = new MessageLabel(true);
    iconLabel = new JLabel();
    // A layout failure is only printed, so the window is still packed and centred.
    try {

      buildLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    pack();

    // Centring example: on a 1280 by 1024 screen, a 400 by 100 window gets x = (1280 - 400) / 2 =
    // 440 and y = (1024 - 100) / 2 = 462.
    final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle r = getBounds();

    r.x = (d.width - r.width) / 2;
    r.y = (d.height - r.height) / 2;
    setBounds(r);
  }
}
