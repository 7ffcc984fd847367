// Stand-in for com.borland.jbcl.control.FontChooserPanel of the maker's com.borland.jbcl library,
// which cannot be had: picks a font family, style and size, with a sample of the result.
package com.borland.jbcl.control;

import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.event.*;

public class FontChooserPanel extends JPanel {
  static final int[] styles = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };
  static final String[] styleNames = { "Plain", "Bold", "Italic", "Bold Italic" };

  private Font value;
  private JList families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  private JComboBox style = new JComboBox(styleNames);
  private JComboBox size = new JComboBox(new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48", "72" });
  private JLabel sample = new JLabel("AaBbYyZz", SwingConstants.CENTER);
  private boolean adjusting;

  public FontChooserPanel() {
    super(new BorderLayout(6, 6));
    size.setEditable(true);
    families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JPanel right = new JPanel(new GridLayout(0, 1, 4, 4));
    right.add(style);
    right.add(size);
    JPanel east = new JPanel(new BorderLayout());
    east.add(right, BorderLayout.NORTH);
    add(new JScrollPane(families), BorderLayout.CENTER);
    add(east, BorderLayout.EAST);
    sample.setPreferredSize(new Dimension(200, 60));
    sample.setBorder(BorderFactory.createEtchedBorder());
    add(sample, BorderLayout.SOUTH);
    families.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) update();
      }
    });
    ActionListener l = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        update();
      }
    };
    style.addActionListener(l);
    size.addActionListener(l);
  }

  void update() {
    if (adjusting) return;
    String family = (String) families.getSelectedValue();
    if (family == null) family = value != null ? value.getName() : "Dialog";
    int points = value != null ? value.getSize() : 12;
    try {
      points = Integer.parseInt(String.valueOf(size.getSelectedItem()).trim());
    }
    catch (NumberFormatException ex) {
    }
    Font f = new Font(family, styles[Math.max(0, style.getSelectedIndex())], points);
    value = f;
    sample.setFont(f);
    fontChanged(f);
  }

  public void setFontValue(Font font) {
    value = font;
    adjusting = true;
    try {
      if (font != null) {
        families.setSelectedValue(font.getName(), true);
        for (int i = 0; i < styles.length; i++)
          if (styles[i] == font.getStyle()) style.setSelectedIndex(i);
        size.setSelectedItem(String.valueOf(font.getSize()));
        sample.setFont(font);
      }
    } finally {
      adjusting = false;
    }
  }

  public Font getFontValue() {
    return value;
  }

  /** Called when the user changes the font. */
  protected void fontChanged(Font f) {
  }
}
