/*
 * Shows a modal list of property names, each drawn as a check box, and splits the list into shown
 * and hidden properties once the user accepts. The boolean array checked runs parallel to
 * properties, because the list model is built from properties.toArray() and its row numbers index
 * both. Clicks, the space key and the All/None buttons flip entries in checked and repaint; the
 * renderer reads checked for each row. OK calls finish(true), which fills the displayed and hidden
 * lists; Cancel calls finish(false), which leaves them null. Both paths dispose the dialog.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.ClipPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DmPropertiesDialog
  extends DefaultDialog {
  /**
   * The buttons are created before jbInit runs, because jbInit replaces the selection buttons'
   * text and mnemonics and attaches every listener. If jbInit throws, the trace is printed and the
   * dialog is still packed.
   */
  public DmPropertiesDialog(String title, ArrayList properties) {
    super(Browser.getActiveBrowser(), title, true);
    selectionStrip = new ButtonStrip(true, false);
    okCancelStrip = new ButtonStrip();
    selectAllButton = selectionStrip.createButton(ResourceStrings.getText(54), ResourceStrings.getText(57).charAt(0), true);
    selectNoneButton = selectionStrip.createButton(ResourceStrings.getText(58), ResourceStrings.getText(61).charAt(0), true);
    okButton = okCancelStrip.createOkButton(true);
    cancelButton = okCancelStrip.createCancelButton(true);
    this.properties = properties;
    // Every entry starts false, so nothing is checked unless setSelectedIndex is called before the
    // dialog is shown.
    checked = new boolean[properties.size()];

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  /**
   * Stays null unless finish(true) has run.
   */
  public ArrayList getHiddenProperties() {
    return hiddenProperties;
  }

  public ArrayList getDisplayedProperties() {
    return displayedProperties;
  }

  private ArrayList hiddenProperties;
  private ArrayList displayedProperties;
  private ArrayList properties;
  private boolean[] checked;
  private JList list = new JList() {

    // locationToIndex returns the nearest row even below the last one, so the index is
    // range-checked. Outside any row the tip is null, and Swing then shows no tooltip.
    public String getToolTipText(MouseEvent e) {
      String tip = null;
      java.awt.Point p = e.getPoint();
      int index = locationToIndex(p);
      if (index >= 0 && index < getModel().getSize()) {
        int w = (int) getSize().getWidth();
        tip = ClipPath.clipMenuItemPath( (String) DmPropertiesDialog.this.properties.
                               get(index),
                               w);
      }
      return tip;
    }

    // Widens the preferred width to the widest property name measured in List.font, then caps it
    // twice. For example, on a 1024-pixel screen a 500-pixel name gives min(500, 1004) = 500, and
    // then min(500, 300 + 20) = 320.
    public Dimension getPreferredSize() {
      Dimension pref = super.getPreferredSize();

      Font font = UIManager.getFont("List.font");
      // This uses a null transform with no antialiasing and no fractional metrics, so the measured
      // widths are approximate.
      FontRenderContext frc = new FontRenderContext(null, false, false);

      int i = 0;
      int n = DmPropertiesDialog.this.properties.size();
      for (i = 0; i < n; i++) {
        RectangularShape r = font.getStringBounds( (String) DmPropertiesDialog.this.
                                                  properties.get(i), frc);
        pref.width = Math.max(pref.width, (int) r.getWidth());

      }
      Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      pref.width = Math.min(pref.width, d.width - 20);
      pref.width = Math.min(pref.width, getMaxWidth() + 20);

      return pref;
    }
  };
  JButton cancelButton;
  JButton okButton;
  JButton selectNoneButton;
  JButton selectAllButton;
  ButtonStrip okCancelStrip;
  ButtonStrip selectionStrip;

  private JScrollPane scrollPane = new JScrollPane(list);

  static int getMaxWidth() {
    return maxWidth;
  }

  boolean isAccepted() {
    return accepted;
  }

  /**
   * The order of properties is kept in both lists. For example, properties [a, b, c] with checked
   * [true, false, true] gives displayed [a, c] and hidden [b].
   */
  void finish(boolean accept) {
    accepted = accept;
    if (accepted) {
      int n = properties.size();
      displayedProperties = new ArrayList();
      hiddenProperties = new ArrayList();
      for (int i = 0; i < n; i++) {
        if (checked[i]) {
          displayedProperties.add(properties.get(i));
        } else {
          hiddenProperties.add(properties.get(i));
        }
      }
    }
    dispose();

  }

  private void jbInit() throws Exception {
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    int defaultMinVisibleRows = 8;
    // The visible row count is held between 8 and 20. Three properties give 8 rows, 12 give 12,
    // and 50 give 20.
    list.setVisibleRowCount(Math.min(20, Math.max(defaultMinVisibleRows, properties.size())));
    list.setListData(properties.toArray());
    list.setCellRenderer(new CheckBoxRenderer());
    // Any non-null text registers the list with ToolTipManager, so the overridden
    // getToolTipText(MouseEvent) is consulted. The literal text itself is never shown.
    list.setToolTipText("x");

    list.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent event) {
        int row = list.locationToIndex(event.getPoint());
        // A row toggles only when the press and the release land on the same row, so a drag that
        // ends on another row changes nothing.
        if ( (row != -1) && (row == lastClickedIndex)) {
          checked[row] = !checked[row];
          lastClickedIndex = -1;
          list.repaint();
        }
      }

      public void mousePressed(MouseEvent event) {

        lastClickedIndex = list.locationToIndex(event.getPoint());
      }
    });
    list.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent event) {
        // Only the selected row toggles. With no selection, getSelectedIndex is -1 and the key is
        // ignored.
        if (event.getKeyChar() == KeyEvent.VK_SPACE) {
          int selectedIndex = list.getSelectedIndex();
          if (selectedIndex != -1) {
            checked[selectedIndex] = !checked[selectedIndex];
            list.repaint();
          }
        }
      }
    });

    selectAllButton.setText(ResourceStrings.getText(55));
    selectAllButton.setMnemonic(ResourceStrings.getText(56).charAt(0));
    // Turning off focus requests on click keeps focus on the list, so the space key still toggles
    // after one of these buttons is used.
    selectAllButton.setRequestFocusEnabled(false);
    selectAllButton.addActionListener(new
                                      ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        for (int i = 0; i < checked.length; i++) {
          checked[i] = true;
          list.repaint();
        }
      }
    });

    selectNoneButton.setText(ResourceStrings.getText(59));
    selectNoneButton.setMnemonic(ResourceStrings.getText(60).charAt(0));
    selectNoneButton.setRequestFocusEnabled(false);
    selectNoneButton.addActionListener(new
                                       ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        for (int i = 0; i < checked.length; i++) {
          checked[i] = false;
          list.repaint();
        }
      }
    });

    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finish(true);
      }
    });

    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        finish(false);
      }
    });

    JPanel listPanel = new JPanel(new java.awt.BorderLayout());
    listPanel.setBorder(new EmptyBorder(6, 6, 4, 6));
    listPanel.add(scrollPane, BorderLayout.CENTER);
    getContentPane().add(listPanel, BorderLayout.CENTER);
    JPanel buttonRow = new JPanel(new BorderLayout());
    buttonRow.add(selectionStrip, BorderLayout.WEST);
    buttonRow.add(okCancelStrip, BorderLayout.EAST);
    getContentPane().add(buttonRow, BorderLayout.SOUTH);

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
  }

  /**
   * Changes no display by itself, and an index outside 0..properties.size()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void setSelectedIndex(int index, boolean checkit) {
    checked[index] = checkit;
  }

  /**
   * One JCheckBox is reused for every cell and reconfigured on each call. Its tick comes from
   * checked, not from the list's own selection.
   */
  class CheckBoxRenderer
    extends JCheckBox
    implements ListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

      setText( (String) value);
      setSelected(checked[index]);
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // The focused cell gets the look-and-feel focus border; every other cell gets the shared
      // padding border.
      setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : cellBorder);
      return this;
    }
  }

  static Border cellBorder = new EmptyBorder(1, 4, 1, 1);
  private static int maxWidth = 300;
  /**
   * -1 means there is no pending press to pair with a release.
   */
  private int lastClickedIndex = -1;
  private boolean accepted = false;

}
