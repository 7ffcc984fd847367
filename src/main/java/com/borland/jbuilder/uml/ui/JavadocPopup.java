/*
 * Shows a borderless window of tooltip-coloured HTML text under a bold-free italic title, placed
 * just below a given rectangle on screen. The constructor finds the nearest Frame ancestor of the
 * parent to use as owner, sets the two label texts, then initialize builds the layout and installs
 * a transparent glass pane. When the window opens, that glass pane requests focus, so pressing
 * Escape or moving focus elsewhere disposes the window. show(Rectangle) sizes the window to a
 * fixed width with a capped height, then picks a position that keeps it on screen.
 */
package com.borland.jbuilder.uml.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class JavadocPopup extends JWindow
{
  private JLabel contentLabel;
  private JScrollPane scrollPane;
  private JLabel titleLabel = new JLabel();

  /**
   * Fixed popup height cap and width in pixels, shared by every instance and applied by show after
   * pack.
   */
  private static int maxHeight = 300;
  private static int width = 400;

  /**
   * Packs to get the natural height, adds the horizontal scroll bar's height, and caps the sum:
   * 250 plus a 17-pixel bar gives 267, while 350 gives 300. Width is always forced to 400.
   */
  public void show(Rectangle rect) {
    pack();
    Dimension dim = getSize();
    dim.width = width;
    dim.height =
        Math.min(dim.height +
                 scrollPane.getHorizontalScrollBar().getHeight(), maxHeight)
        ;
    setLocation(computeLocation(rect, dim));
    // Must follow computeLocation, because that method calls pack and resets the window size.
    setSize(dim.width, dim.height);
    super.show();
  }

  /**
   * Starts at the rectangle's bottom-left corner. With y=700, height 20, popup height 300 and a
   * 1024-pixel screen, 720+300+30=1050 exceeds 1024, so the popup moves above the rectangle to
   * y=400. The x value is then clamped to the full screen size, with no allowance for insets.
   */
  private Point computeLocation(Rectangle rect, Dimension dim) {
    Point pos = new Point(rect.x, rect.y + rect.height);
    pack();
    Dimension shotSize = Toolkit.getDefaultToolkit().getScreenSize();
    //make sure its not below the bottom of the screen
    if (pos.y + dim.height + 30 > shotSize.getHeight()) {
      pos.y = rect.y - dim.height;
    }
    //make sure its not hanging off the left of the screen
    if (pos.x < 0) {
      pos.x = 0;
    }
    //make sure its not hanging off the right of the screen
    else if (pos.x + dim.width > shotSize.getWidth()) {
      pos.x = (int)(shotSize.getWidth() - dim.width);
    }
    return pos;
  }

  /**
   * Static because it runs inside the super(...) argument, before the instance exists. It returns
   * null when the component is null or has no Frame ancestor.
   */
  private static Frame findOwnerFrame(Component comp) {
    while (!(comp instanceof Frame) && comp != null) {
      comp = comp.getParent();
    }

    return (Frame)comp;
  }

  /**
   * Dereferences scrollPane and contentLabel, so the constructor must create both first.
   */
  private void initialize() throws Exception {
    JRootPane pane = this.getRootPane();
    JavadocGlassPane glass = new JavadocGlassPane(null);
    pane.setGlassPane(glass);
    // Visible but not opaque, so the content shows through while the glass pane still receives key
    // and focus events.
    glass.setVisible(true);
    glass.setOpaque(false);
    Toolkit.getDefaultToolkit().getScreenSize();
    Border border =
        UIManager.getBorder("ToolTip.border");
    JPanel columnPanel = new JPanel();

    BorderLayout layout = new BorderLayout();
    columnPanel.setBorder(border);
    columnPanel.setLayout(layout);

    columnPanel.add(titleLabel, BorderLayout.NORTH);
    columnPanel.add(scrollPane, BorderLayout.CENTER);
    columnPanel.setBorder(border);
    BorderLayout contentPanelLayout = new BorderLayout();
    this.getContentPane().setLayout(contentPanelLayout);
    getContentPane().add(columnPanel, BorderLayout.CENTER);

    contentLabel.setBackground(UIManager.getColor("ToolTip.background"));
    contentLabel.setForeground(UIManager.getColor("ToolTip.foreground"));

    // Matches the viewport to the label so the space around short text has the same colour.
    scrollPane.setBackground(contentLabel.getBackground());
    scrollPane.getViewport().setBackground(contentLabel.getBackground());
    scrollPane.getViewport().add(contentLabel, null);

    titleLabel.setOpaque(true);
    titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setFont(new Font(titleLabel.getFont().getName(),
                                Font.ITALIC, titleLabel.getFont().getSize()));
    titleLabel.setBackground(contentLabel.getBackground().darker());
    titleLabel.setForeground(contentLabel.getForeground());
    this.addWindowListener(new WindowAdapter()
    {
      private final JavadocPopup popup = JavadocPopup.this;

      // Gives the glass pane focus so its Escape and focus-lost handlers can close the popup.
      public void windowOpened(WindowEvent event) {
        popup.getRootPane().getGlassPane().requestFocus();
      }

    });
    pack();
  }

  void setTexts(final String title, final String text) {
  }

  /**
   * Any exception from initialize is printed and swallowed, which can leave the window only partly
   * built.
   */
  public JavadocPopup(final Component parent,
                      final String title,
                      final String htmlText)
  {
    super(findOwnerFrame(parent));
    this.scrollPane = new JScrollPane();
    this.contentLabel = new JLabel();

    try {
      contentLabel.setText(htmlText);
      titleLabel.setText(title);
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes its owner popup on Escape or whenever it loses focus, for example when the user clicks
   * elsewhere.
   */
  private class JavadocGlassPane extends JPanel implements KeyListener {
    private final JavadocPopup owner = JavadocPopup.this;

    private JavadocGlassPane() {
      this.addKeyListener(this);
      this.addFocusListener(new FocusAdapter()
      {
        private final JavadocPopup.JavadocGlassPane glassPane;

        {
          this.glassPane = JavadocPopup.JavadocGlassPane.this;
        }

        public void focusLost(FocusEvent event) {
          JavadocPopup.JavadocGlassPane.getOwner(glassPane).dispose();
        }

      });
    }

    /**
     * Static accessor used by the anonymous focus listener to reach the popup it must dispose.
     */
    static JavadocPopup getOwner(JavadocPopup.JavadocGlassPane glassPane) {
      return glassPane.owner;
    }

    public void keyPressed(KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
        owner.dispose();
      }
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent e1) {
    }

    JavadocGlassPane(ConstructorTag tag) {
      this();
    }

  }

  static interface ConstructorTag {
  }
}
