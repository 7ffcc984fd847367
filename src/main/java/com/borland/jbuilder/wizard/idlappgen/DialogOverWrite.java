/*
 * Shows a modal dialog that lists template items whose outputs would be overwritten, each with a
 * checkbox that starts checked. The checked array runs parallel to items and is read by the
 * renderer. Checks are toggled by a press and release on the same row, by the space key on the
 * selected row, or by the select-all and deselect-all buttons. OK and Cancel both go through
 * closeWithResult, which records the result and, on OK, collects the unchecked items before
 * disposing. The caller then reads isConfirmed and getItemsToWrite and calls clearItems last.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DialogOverWrite
    extends DefaultDialog {

  Browser browser;
  JList itemList;
  JScrollPane scrollPane;
  /**
   * A read-only text area styled with the label font and colours, so a long message wraps across
   * lines; it never takes focus.
   */
  JTextArea messageArea = new JTextArea() {
    // this looks like a label, but it can wrap to the next line
    public void updateUI() {
      super.updateUI();
      Font f = UIManager.getFont("Label.font");
      this.setFont(new Font(f.getName(), Font.PLAIN, f.getSize()));
      this.setEditable(false);
      this.setBorder(null);
      this.setBackground(UIManager.getColor("Label.background"));
      this.setForeground(UIManager.getColor("Label.foreground"));
      this.setLineWrap(true);
      this.setWrapStyleWord(true);
      setRequestFocusEnabled(false);
    }

    public boolean isFocusable() {
      return false;
    }

    public boolean isFocusTraversable() {
      return false;
    }

  };

  TemplateItem[] items;
  /**
   * checked[i] belongs to items[i]; true means the box is shown checked.
   */
  boolean[] checked;
  boolean confirmed;
  /**
   * -1 when no press is pending; otherwise the row under the last mouse press.
   */
  int pressedIndex;
  JButton selectAllButton;
  JButton okButton;
  JButton cancelButton;
  JButton deselectAllButton;
  ButtonStrip okCancelStrip;
  ButtonStrip actionStrip;
  /**
   * Null until the dialog closes through OK or Cancel; then holds the unchecked items on OK and
   * stays empty on Cancel.
   */
  Vector itemsToWrite;

  static void closeWithResult(DialogOverWrite dialog, boolean confirmed) {
    dialog.closeWithResult(confirmed);
  }

  private void initComponents() throws Exception {
    // Resource 96 is chosen for exactly one item, 95 for any other count.
    String rawMessage = items.length == 1 ? ResourceStrings.getString(96) : ResourceStrings.getString(95);

    messageArea.setText(rawMessage);
    itemList.setListData(items);
    // The renderer takes each row's check state from checked by row index, so each toggle below
    // has to repaint the list.
    itemList.setCellRenderer(new CheckBoxRenderer());

    itemList.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // remember the index that's pressed so that we will only
        // toggle selection if the user presses and releases a mouse
        // button in a single cell on the list
        pressedIndex = itemList.locationToIndex(e.getPoint());
      }

      public void mouseReleased(MouseEvent e) {
        // Toggles only when the release lands on the row that was pressed. Resetting pressedIndex
        // stops a later release without a new press from toggling again.
        int releasedIndex = itemList.locationToIndex(e.getPoint());
        if (releasedIndex != -1 && releasedIndex == pressedIndex) {
          checked[releasedIndex] = !checked[releasedIndex];
          pressedIndex = -1;
          itemList.repaint();
        }
      }
    });
    itemList.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        // Space toggles the selected row; getSelectedIndex gives -1 when no row is selected, and
        // then nothing changes.
        if (e.getKeyChar() == ' ') {
          int selectedIndex = itemList.getSelectedIndex();
          if (selectedIndex != -1) {
            checked[selectedIndex] = !checked[selectedIndex];
            itemList.repaint();
          }
        }
      }
    });

    selectAllButton.setRequestFocusEnabled(false);
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < checked.length; i++) {
          checked[i] = true;
          itemList.repaint();
        }
      }
    });

    deselectAllButton.setRequestFocusEnabled(false);
    deselectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < checked.length; i++) {
          checked[i] = false;
          itemList.repaint();
        }
      }
    });

    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeWithResult(DialogOverWrite.this, true);
      }
    });
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeWithResult(DialogOverWrite.this, false);
      }
    });
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(6, 6, 4, 6));
    mainPanel.add(messageArea, BorderLayout.NORTH);
    mainPanel.add(scrollPane, BorderLayout.CENTER);
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(actionStrip, BorderLayout.WEST);
    buttonPanel.add(okCancelStrip, BorderLayout.EAST);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Registers OK and Cancel with the DefaultDialog as its default and cancel buttons.
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
  }

  private void closeWithResult(boolean confirmed) {
    // A fresh vector on every close, so Cancel leaves it empty rather than null.
    itemsToWrite = new Vector();
    this.confirmed = confirmed;
    if (confirmed) {
      // collect all the items whose checked value is false
      for (int i = 0; i < items.length; i++) {
        if (checked[i] == false) {
          itemsToWrite.addElement(items[i]);
        }
      }
    }
    // Disposing ends the modal show() call, returning control to the caller.
    dispose();
  }

  // this is to clean up memory when it's needed
  void clearItems() {
    // Repeated calls are harmless; the caller must read getItemsToWrite first, since that vector
    // is emptied here.
    if (items != null) {
      items = null;
      checked = null;
      if (itemsToWrite != null) {
        itemsToWrite.removeAllElements();
      }
      removeAll();
    }
  }

  Vector getItemsToWrite() {
    return itemsToWrite;
  }

  boolean isConfirmed() {
    return this.confirmed;
  }

  /**
   * Constructor for the dialog.
   * @param _items TemplateItem[] The TemplateItems that we want to show
   *
   */
  DialogOverWrite(Browser browser, String title, TemplateItem[] _items) {
    // Modal, so show() blocks until closeWithResult runs or the window is closed. Closing the
    // window leaves confirmed false and itemsToWrite null.
    super(browser, title, true);

    itemList = new JList();
    scrollPane = new JScrollPane(itemList);

    items = null;
    checked = null;
    confirmed = false;
    pressedIndex = -1;

    actionStrip = new ButtonStrip(true, false);
    okCancelStrip = new ButtonStrip();

    selectAllButton = actionStrip.createButton(ResourceStrings.getString(99),
                                               ResourceStrings.getString(100).charAt(0), true);

    deselectAllButton = actionStrip.createButton(ResourceStrings.getString(102),
                                                 ResourceStrings.getString(103).charAt(0), true);

    okButton = okCancelStrip.createOkButton(true);
    cancelButton = okCancelStrip.createCancelButton(true);

    items = _items;
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Every box starts checked, so OK with no changes yields an empty itemsToWrite and every
    // listed item is overwritten.
    checked = new boolean[items.length];
    for (int i = 0; i < items.length; i++) {
      checked[i] = true; // initialize it once
    }
    try {
      // Runs after items, checked and the buttons are set, since it wires listeners to all of
      // them.
      initComponents();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

    pack();
  }

  // Define a renderer to be used in the list.
  class CheckBoxRenderer
      extends JCheckBox
      implements ListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean hasFocus) {
      // The row text is the item's full output filename and the box state comes from checked at
      // the row's index.
      setText( ( (TemplateItem) value).getOutputFilename());
      setSelected(checked[index]);
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // The focused row gets the look-and-feel focus border; every other row uses the shared
      // static border.
      setBorder(hasFocus ?
                UIManager.getBorder("List.focusCellHighlightBorder") :
                border);
      return this;
    }
  }

  static Border border = new EmptyBorder(1, 4, 1, 1);
}
