/*
 * Provides a combo box whose value is a single Color held in its own field, not in the list model.
 * updateUI picks a UI by look-and-feel ID. Each UI it builds paints the face through
 * paintSelectedColor and uses ColorComboPopup_2 as its drop-down, which shows a color grid panel.
 * When that panel fires an action, the popup calls setSelectedItem and closes, and setSelectedItem
 * notifies action and item listeners on every call. Static helpers convert colors to and from
 * "r,g,b" text joined by colons.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * A combo box for selecting a color. This combo box displays a popup of
 * colors when pressed, and, once selected, displays the selected color. This
 * component has looks for the Metal, Windows and Motif L&F and a basic one
 * for all others.
 */
public class ColorCombo extends JComboBox {
  /**
   * Values for popupAlignment; show only checks for RIGHT, so LEFT or any other value leaves the
   * popup at the combo's left edge.
   */
  public static final int RIGHT = 2;
  public static final int LEFT = 1;
  public static final int DEFAULT_POPUP_GRID_HEIGHT = 2;
  private int popupAlignment = RIGHT;
  private int popupGridHeight = DEFAULT_POPUP_GRID_HEIGHT;
  /**
   * May be null, which the no-argument constructor passes; it is handed to the popup's panel as
   * is.
   */
  private Color[] customColors;
  /**
   * Reassigned each time a UI's createPopup runs, so it refers to the popup of the UI built most
   * recently.
   */
  private ColorComboPopup_2 popup;
  /**
   * The actual selection: this class puts no items in the model, and getSelectedItem reads this
   * field instead.
   */
  private Color selectedColor = Color.black;


  /**
   * base constructor
   *
   * @param customColors  the colors in the popup
   * @param gridHeight    the height of the grid
   * @param popupAlignment    the alignment of the popup (LEFT or RIGHT)
   */
  public ColorCombo(Color[] customColors, int gridHeight, int popupAlignment) {
    this.customColors = customColors;
    popupGridHeight = gridHeight;
    this.popupAlignment = popupAlignment;
    setSelectedItem(Color.black);
  }

  public ColorCombo(Color[] customColors, int gridHeight) {
    this(customColors, gridHeight, RIGHT);
  }

  public ColorCombo(Color[] customColors) {
    this(customColors, DEFAULT_POPUP_GRID_HEIGHT, RIGHT);
  }

  public ColorCombo() {
    this(null, DEFAULT_POPUP_GRID_HEIGHT, RIGHT);
  }

  public static void main(String[] args) {
    UnitTest.main(args);
  }

  public int getPopupAlignment() {
    return popupAlignment;
  }

  public void setPopupAlignment(int alignment) {
    popupAlignment = alignment;
  }

  public int getPopupGridHeight() {
    return popupGridHeight;
  }

  public void setPopupGridHeight(int gridHeight) {
    popupGridHeight = gridHeight;
  }

  public Color[] getCustomColors() {
    return customColors;
  }

  public void setCustomColors(Color[] colors) {
    customColors = colors;
  }

  public Object getSelectedItem() {
    return selectedColor;
  }

  /**
   * Set the selected color; anything that is not a Color selects black
   * @param colorObj  selected color object
   */
  public void setSelectedItem(Object colorObj) {
    if (colorObj instanceof Color) {
      selectedColor = (Color) colorObj;
    }
    else { // reset selected color
      selectedColor = Color.black;
    }
    // Both events fire even when the color is unchanged. The ItemEvent carries the argument as
    // given, so a non-Color argument is reported as that object while black is what gets stored.
    fireActionEvent();
    fireItemStateChanged(
        new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, colorObj, ItemEvent.SELECTED));
  }

  public Color getSelectedColor() {
    return (Color) getSelectedItem();
  }

  public void setSelectedColor(Color color) {
    setSelectedItem(color);
  }

  /**
   * Chooses the UI from the look-and-feel ID. Windows and Motif each get a basic UI from their
   * factory, and only the Metal branch also installs ColorCellRenderer.
   */
  public void updateUI() {
    String laf = UIManager.getLookAndFeel().getID();
    
    
    try {
      if (laf.equals("Motif")) {
        this.setUI(createMotifUI());
        return;
      }
      if (laf.equals("Metal")) {
        this.setRenderer(new ColorCellRenderer(this));
        this.setUI(createMetalUI());
        return;
      }
      if (laf.equals("Windows")) {
        this.setUI(createWindowsUI());
        return;
      }
    }
    catch (Throwable t) {}
    // any other look and feel, or a failure above, falls back to the basic UI
    setUI(createBasicUI());
  }
  
  /**
   * The Windows and Motif combo box UIs lie in packages closed to the IDE's classes on current
   * JDKs (and the Windows one is absent off Windows), so they can't be extended: both looks get the
   * basic UI, which takes the look-and-feel's colors and fonts.
   */
  public BasicComboBoxUI createWindowsUI() {
    return new BasicComboBoxUI() {
      final private ColorCombo combo = ColorCombo.this;
      ComboPopup comboPopup;

      // Face painting goes to paintSelectedColor; createPopup below supplies the color-grid popup
      // and records it in combo.popup.
      public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {

        paintSelectedColor(this, g, bounds, hasFocus);
      }

      public void installUI(JComponent c) {
        super.installUI(c);
      }

      protected ComboPopup createPopup() {
        combo.popup = combo.new ColorComboPopup_2();
        return combo.popup;
      }
    };
  }
  
  /**
   * Same structure as the Windows factory: a plain BasicComboBoxUI with the color face and the
   * color-grid popup.
   */
  public BasicComboBoxUI createMotifUI() {
    return new BasicComboBoxUI() {
      final private ColorCombo combo = ColorCombo.this;
      ComboPopup comboPopup;

      public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        paintSelectedColor(this, g, bounds, hasFocus);
      }

      public void installUI(JComponent c) {
        super.installUI(c);
      }

      protected ComboPopup createPopup() {
        combo.popup = combo.new ColorComboPopup_2();
        return combo.popup;
      }
    };
  }

  /**
   * Built on MetalComboBoxUI so Metal's own arrow button and borders stay, with the same face
   * painting and popup as the other factories.
   */
  public BasicComboBoxUI createMetalUI() {
    return new MetalComboBoxUI() {
      final private ColorCombo combo = ColorCombo.this;
      ComboPopup comboPopup;

      public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        paintSelectedColor(this, g, bounds, hasFocus);
      }

      public void installUI(JComponent c) {
        super.installUI(c);
      }

      protected ComboPopup createPopup() {
        combo.popup = combo.new ColorComboPopup_2();
        return combo.popup;
      }
    };
  }
  
  /**
   * Used for unrecognised looks and whenever building a specific UI throws.
   */
  public BasicComboBoxUI createBasicUI() {
    return new BasicComboBoxUI() {
      final private ColorCombo combo = ColorCombo.this;
      ComboPopup comboPopup;

      public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        paintSelectedColor(this, g, bounds, hasFocus);
      }

      public void installUI(JComponent c) {
        super.installUI(c);
      }

      protected ComboPopup createPopup() {
        combo.popup = combo.new ColorComboPopup_2();
        return combo.popup;
      }
    };
  }
  
  /**
   * Fills the value area two pixels in from each side, so bounds 0,0,40x20 give a 36x16 rectangle
   * at 2,2. When the color equals the component background a fill would not show, so only an
   * outline is drawn: white for black, black otherwise. A disabled combo gets the texture over
   * either one.
   */
  private void paintSelectedColor(BasicComboBoxUI ui, Graphics g, Rectangle bounds, boolean hasFocus) {
    if (!getSelectedColor().equals(this.getBackground())) {
      g.setColor(getSelectedColor());
      g.fillRect(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4);
    }
    else {
      if (getSelectedColor().equals(Color.black)) {
        g.setColor(Color.white);
      }
      else {
        g.setColor(Color.black);
      }
      g.drawRect(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4);
    }
    if (!isEnabled()) {
      drawDisabledTexture(g, bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4);
    }
  }

  /**
   * Static cache of the Class used to locate the texture image, resolved on first use through
   * classForName.
   */
  private static Class selfClass;
  private transient Image disabledTexture;
  /**
   * Loads the texture once per instance and passes it, with the rectangle, to
   * ImageTexture.texture. If loading yields null, nothing is drawn and the load is tried again on
   * the next call. The field is transient, so a deserialized combo loads it afresh.
   */
  void drawDisabledTexture(Graphics g, int x, int y, int width, int height) {
    if (disabledTexture == null) {
      disabledTexture =
          Images.getImage(selfClass == null ? (selfClass = classForName("com.borland.primetime.ui.ColorCombo")) : selfClass,
              "image/disabledcolortexture.gif");
    }
    if (disabledTexture != null) {
      ImageTexture.texture(disabledTexture, g, x, y, width, height);
    }
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError with the same message, so callers
   * need no throws clause.
   */
  private static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      NoClassDefFoundError e = new NoClassDefFoundError(cnfe.getMessage());
      throw e;
    }
  }
  
  /**
   * All three size methods keep the superclass height but pin the width at 50.
   */
  public Dimension getMinimumSize() {
    Dimension size = super.getMinimumSize();
    return new Dimension(50, size.height);
  }

  public Dimension getMaximumSize() {
    Dimension size = super.getMaximumSize();
    return new Dimension(50, size.height);
  }

  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    return new Dimension(50, size.height);
  }

  /**
   * The combo box popup containing the color grid
   */
  class ColorComboPopup_2 extends BasicComboPopup implements ComboPopup {
    final private ColorCombo combo = ColorCombo.this;
    ColorPanel colorPanel = new ColorPanel();
    /**
     * Returned by getList in place of the superclass's list and never given items, because choices
     * come from colorPanel.
     */
    JList list = new JList();

    public void hide() {
      super.hide();
      setVisible(false);
      // Repaints the combo so its face is redrawn once the popup closes.
      comboBox.repaint();
    }

    public void show() {
      Dimension popupSize;
      Rectangle popupBounds;
      Component invoker = this.combo;

      // Passes the combo's current colors and grid height to the panel on every opening, so values
      // set through setCustomColors or setPopupGridHeight after the popup was built are passed on
      // here.
      colorPanel.setCustomColors(customColors);
      colorPanel.setPanelGridHeight(combo.popupGridHeight);
      popupSize = invoker.getSize();
      Dimension size = getPreferredSize();
      // Starts from bounds for a rectangle just below the combo, as wide and tall as the combo
      // itself.
      popupBounds =
          computePopupBounds(
              0, invoker.getBounds().height,
              popupSize.width, popupSize.height);
      // Right alignment moves the popup left by however much wider it prefers to be than the
      // combo, so the right edges line up: a 50-wide combo and a 120-wide popup shift x by -70.
      if (popupAlignment == ColorCombo.RIGHT) {
        popupBounds.x -= (size.width - popupSize.width);
      }

      scroller.setMaximumSize(popupBounds.getSize());
      scroller.setPreferredSize(popupBounds.getSize());
      scroller.setMinimumSize(popupBounds.getSize());
      show(invoker, popupBounds.x, popupBounds.y);
    }

    public JList getList() {
      return list;
    }

    public boolean isVisible() {
      return super.isVisible();
    }

    public ColorComboPopup_2() {
      super(ColorCombo.this);
      // A failure while building is printed and swallowed, leaving only the parts added before it.
      try {
        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(20, 20));
        colorPanel = new ColorPanel(customColors, popupGridHeight);
        add(colorPanel, BorderLayout.CENTER);
        colorPanel.addActionListener(new ActionListener() {
          final private ColorComboPopup_2 popup = ColorComboPopup_2.this;

          // Copies the grid's chosen color into the combo, which fires its events, then closes the
          // popup.
          public void actionPerformed(ActionEvent e) {
            popup.combo.setSelectedItem(popup.colorPanel.getSelectedColor());
            popup.combo.hidePopup();
          }
        });
        pack();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Splits on colons and decodes each piece. StringTokenizer skips empty pieces, so the trailing
   * colon that encodeColors writes is harmless: "255,0,0:0,0,255:" gives red and blue. An
   * unparsable piece becomes black rather than failing.
   */
  public static Color[] decodeColors(String encodedColors) {
    StringTokenizer tokens = new StringTokenizer(encodedColors, ":", false);
    Vector colorList = new Vector();
    try {
      while (tokens.hasMoreTokens()) {
        Color color = decodeColor(tokens.nextToken());
        colorList.add(color);
      }
      Color[] colors = new Color[colorList.size()];
      for (int i = 0; i < colorList.size(); i++) {
        colors[i] = (Color) colorList.get(i);
      }
      return colors;
    }
    catch (Throwable t) {}
    return null;
  }

  /**
   * Reads the first three integers, with commas, whitespace, colons and hyphens as separators, so
   * "10, 20, 30" and "10-20-30" give the same color, and "-5" reads as 5. Fewer than three
   * numbers, non-numeric text, or a value outside 0-255 (which Color rejects) yields black.
   */
  public static Color decodeColor(String encodedColor) {
    StringTokenizer tokens = new StringTokenizer(encodedColor, ", \t\n\r:-", false);
    try {
      int n1 = Integer.valueOf(tokens.nextToken()).intValue();
      int n2 = Integer.valueOf(tokens.nextToken()).intValue();
      int n3 = Integer.valueOf(tokens.nextToken()).intValue();
      return new Color(n1, n2, n3);
    }
    catch (Throwable t) {}
    return Color.black;
  }

  /**
   * Writes each color's encodeColor text followed by a colon, so red and blue give
   * "255,0,0:0,0,255:"; a null array gives an empty string.
   */
  public static String encodeColors(Color[] colors) {
    StringBuffer buffer = new StringBuffer("");
    if (colors != null) {
      for (int i = 0; i < colors.length; i++) {
        buffer.append(encodeColor(colors[i]) + ":");
      }
    }
    return buffer.toString();
  }

  /**
   * Alpha is dropped; only red, green and blue are written, separated by commas.
   */
  public static String encodeColor(Color color) {
    return new StringBuffer(
        color.getRed() + "," + color.getGreen() + "," + color.getBlue()).toString();
  }


  /**
   * Demo window with several combos of different grid heights, a look-and-feel chooser, and a
   * checkbox that enables or disables the combos in the top panel.
   */
  static class UnitTest {
    public static void main(String[] args) {
      JFrame frame = new JFrame() {
        {
          enableEvents(WindowEvent.WINDOW_EVENT_MASK);
        }

        protected void processWindowEvent(WindowEvent evt) {
          super.processWindowEvent(evt);
          if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
          }
        }
      };
      Color[] customColors = new Color[] {
        Color.red,
        Color.red,
        Color.red,
        Color.red,
        Color.red,
        Color.red,
        Color.red,
        Color.red};

      frame.getContentPane().setLayout(new BorderLayout());
      ColorCombo combo = new ColorCombo(customColors, 2, RIGHT);
      combo.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          System.out.println("Item changed, event=" + e.getItem());
        }
      });
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(0, 2));
      frame.getContentPane().add(panel, BorderLayout.NORTH);
      panel.add(new ColorCombo(customColors, 4, RIGHT));
      panel.add(new ColorCombo(customColors, 6));
      panel.add(new ColorCombo());
      panel.add(new ColorCombo(customColors, 4, RIGHT));
      JComboBox lafCombo = new JComboBox();
      frame.getContentPane().add(lafCombo, BorderLayout.SOUTH);
      
      UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
      DefaultComboBoxModel lafModel =
          (DefaultComboBoxModel) lafCombo.getModel();
      for (int i = 0; i < lafs.length; i++) {
        System.out.println(lafs[i].getClassName());
        lafModel.addElement(lafs[i].getClassName());
      }
      // After the chosen class name is handed on, updateComponentTreeUI makes every combo run
      // updateUI again, so the ID-based branch is picked afresh; any exception is ignored.
      lafCombo.addActionListener(new ActionListener() {
      final private JComboBox comboBox = lafCombo;
      final private JFrame targetFrame = frame;
        public void actionPerformed(ActionEvent e) {
          try {
            com.fourthpass.runtimejb.a.c((String) comboBox.getSelectedItem());
            SwingUtilities.updateComponentTreeUI(targetFrame);
          }
          catch (Exception ex) {
          }
        }
      });
      // Selecting the first entry fires the listener once at startup.
      lafCombo.setSelectedIndex(0);
      
      JCheckBox cb = new JCheckBox("Enable combos", true);
      cb.addActionListener(new ActionListener() {
        final private JPanel targetPanel = panel;
        final private JCheckBox toggle = cb;
        public void actionPerformed(ActionEvent e) {
          Component[] comps = targetPanel.getComponents();
          for (int i = 0; i < comps.length; i++)
            comps[i].setEnabled(toggle.isSelected());
        }
      });
      frame.getContentPane().add(cb, BorderLayout.CENTER);
      frame.pack();
      frame.setVisible(true);
    }
  }
}
