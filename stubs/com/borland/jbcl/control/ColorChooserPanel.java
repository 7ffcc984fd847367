// Stand-in for com.borland.jbcl.control.ColorChooserPanel of the maker's com.borland.jbcl library,
// which cannot be had: picks a colour from the named colours (java.awt.Color and SystemColor
// constants) or any RGB colour, and names colours both for display and as Java source.
package com.borland.jbcl.control;

import java.awt.*;
import javax.swing.*;
import javax.swing.event.*;

public class ColorChooserPanel extends JPanel {
  /** What valueToText gives for a colour without a name. */
  public static final String CUSTOM_TAG = "Custom";

  static final Color[] colors = {
    Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray,
    Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow,
    SystemColor.activeCaption, SystemColor.activeCaptionBorder, SystemColor.activeCaptionText,
    SystemColor.control, SystemColor.controlDkShadow, SystemColor.controlHighlight,
    SystemColor.controlLtHighlight, SystemColor.controlShadow, SystemColor.controlText,
    SystemColor.desktop, SystemColor.inactiveCaption, SystemColor.inactiveCaptionBorder,
    SystemColor.inactiveCaptionText, SystemColor.info, SystemColor.infoText, SystemColor.menu,
    SystemColor.menuText, SystemColor.scrollbar, SystemColor.text, SystemColor.textHighlight,
    SystemColor.textHighlightText, SystemColor.textInactiveText, SystemColor.textText,
    SystemColor.window, SystemColor.windowBorder, SystemColor.windowText,
  };

  /** colorNames[0]: display names, colorNames[1]: the same colours as Java source. */
  public static final String[][] colorNames = {
    { "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray", "magenta", "orange",
      "pink", "red", "white", "yellow", "activeCaption", "activeCaptionBorder",
      "activeCaptionText", "control", "controlDkShadow", "controlHighlight", "controlLtHighlight",
      "controlShadow", "controlText", "desktop", "inactiveCaption", "inactiveCaptionBorder",
      "inactiveCaptionText", "info", "infoText", "menu", "menuText", "scrollbar", "text",
      "textHighlight", "textHighlightText", "textInactiveText", "textText", "window",
      "windowBorder", "windowText" },
    new String[39],
  };

  static {
    for (int i = 0; i < colorNames[0].length; i++)
      colorNames[1][i] = (colors[i] instanceof SystemColor ? "SystemColor." : "Color.") + colorNames[0][i];
  }

  /** The name of color (display name or Java source), CUSTOM_TAG when it has none, null for null. */
  public static String valueToText(Color color, boolean display) {
    if (color == null) return null;
    int found = -1;
    for (int i = 0; i < colors.length && found < 0; i++)
      if (colors[i] == color) found = i;
    for (int i = 0; i < colors.length && found < 0; i++)
      if (!(colors[i] instanceof SystemColor) && colors[i].equals(color) && !(color instanceof SystemColor))
        found = i;
    if (found < 0) return CUSTOM_TAG;
    return colorNames[display ? 0 : 1][found];
  }

  /** The colour of a display name (or Java source name), or null. */
  public static Color textToValue(String text, boolean display) {
    if (text == null) return null;
    text = text.trim();
    for (int i = 0; i < colors.length; i++)
      if (text.equals(colorNames[display ? 0 : 1][i]) || text.equals(colorNames[1][i])) return colors[i];
    return null;
  }

  private Color value;
  private JList names = new JList(colorNames[0]);
  private JColorChooser chooser = new JColorChooser();
  private boolean adjusting;

  public ColorChooserPanel() {
    this(true);
  }

  /** showPreview: whether the RGB chooser shows its preview panel. */
  public ColorChooserPanel(boolean showPreview) {
    super(new BorderLayout(6, 6));
    if (!showPreview) chooser.setPreviewPanel(new JPanel());
    names.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean f) {
        super.getListCellRendererComponent(l, v, i, s, f);
        setIcon(new Swatch(colors[i]));
        return this;
      }
    });
    names.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(names), BorderLayout.WEST);
    add(chooser, BorderLayout.CENTER);
    names.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        int i = names.getSelectedIndex();
        if (!adjusting && !e.getValueIsAdjusting() && i >= 0) pick(colors[i]);
      }
    });
    chooser.getSelectionModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!adjusting) pick(chooser.getColor());
      }
    });
  }

  void pick(Color c) {
    setColorValue(c);
    colorChanged(c);
  }

  public void setColorValue(Color color) {
    value = color;
    adjusting = true;
    try {
      if (color != null) chooser.setColor(color);
      String name = valueToText(color, true);
      int index = -1;
      for (int i = 0; i < colorNames[0].length; i++)
        if (colorNames[0][i].equals(name)) index = i;
      if (index >= 0) {
        names.setSelectedIndex(index);
        names.ensureIndexIsVisible(index);
      } else {
        names.clearSelection();
      }
    } finally {
      adjusting = false;
    }
  }

  public Color getColorValue() {
    return value;
  }

  /** Called when the user picks a colour. */
  protected void colorChanged(Color c) {
  }

  static class Swatch implements Icon {
    Color color;
    Swatch(Color color) { this.color = color; }
    public int getIconWidth() { return 14; }
    public int getIconHeight() { return 10; }
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(color);
      g.fillRect(x, y, 14, 10);
      g.setColor(Color.black);
      g.drawRect(x, y, 13, 9);
    }
  }
}
