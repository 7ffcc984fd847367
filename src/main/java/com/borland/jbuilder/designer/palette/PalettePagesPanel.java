/*
 * Provides the pages tab of the palette editor. The left list shows the dialog's working model
 * itself, and the right list uses the selected PalettePageModel directly as its model, so every
 * move or removal edits the working copy in place. pagesFocused decides whether the delete, edit
 * and move buttons act on pages or on items, and updateButtons enables them to match. Page changes
 * reach the dialog through the working model's own events, while item changes call
 * owner.touchModel.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.JBuilderHelp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PalettePagesPanel extends JPanel
  implements ListSelectionListener, MouseListener, KeyListener, ActionListener
{
  private PaletteEditorDialog owner;

  JLabel pageLabel = new JLabel();
  JLabel itemLabel = new JLabel();
  JList pageList = new JList();
  JList itemList = new JList();
  JButton addButton = new JButton();
  JButton deleteButton = new JButton();
  JButton editButton = new JButton();
  JButton moveUpButton = new JButton();
  JButton moveDownButton = new JButton();

  /**
   * True while code changes the page selection and the item list must not be rebuilt; valueChanged
   * skips refreshItems while it is set.
   */
  private boolean updating = false;
  /**
   * Decides whether the delete, edit and move buttons act on pages or on items; set by mouse
   * presses and by key presses in the item list.
   */
  private boolean pagesFocused = true;
  private String pageName;
  private ComponentPaletteManager paletteManager;

  public void valueChanged(ListSelectionEvent event)
  {
    // A new page selection swaps in that page's items, unless movePage or setupPageList made the
    // change.
    if (event.getSource() == pageList)
    {
      if (!updating)
        refreshItems();
    }
    else if (event.getSource() == itemList)
    {
    }
    updateButtons();
  }

  public void mouseExited(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  public void mousePressed(MouseEvent event)
  {
    if (event.getSource() == pageList)
    {
      pagesFocused = true;
    }
    else if (event.getSource() == itemList)
    {
      pagesFocused = false;
    }
    updateButtons();
  }

  public void mouseClicked(MouseEvent event)
  {
    // A double click edits the page or item in whichever list was pressed, since mousePressed has
    // already set pagesFocused.
    if (event.getClickCount() == 2)
    {
      editSelected();
    }
  }

  public void keyReleased(KeyEvent event)
  {
  }

  /**
   * Only the item list registers this key listener, so Delete always removes the selected item.
   */
  public void keyPressed(KeyEvent event)
  {
    if (event.getKeyCode() == KeyEvent.VK_DELETE)
    {
      if (event.getSource() == itemList)
        pagesFocused = false;
      removeSelected();
    }
  }

  public void keyTyped(KeyEvent event)
  {
  }

  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == addButton)
      addPage();
    else if (event.getSource() == deleteButton)
      removeSelected();
    else if (event.getSource() == editButton)
      editSelected();
    else if (event.getSource() == moveUpButton)
    {
      // Moving up swaps the entry above with the selected one and selects the upper slot. With
      // page 2 selected, entries 1 and 2 swap and index 1 is selected. At index 0 the first
      // argument is -1, which the move method rejects.
      if (pagesFocused)
        movePage(pageList.getSelectedIndex() - 1, pageList.getSelectedIndex() - 1);
      else
        moveItem(itemList.getSelectedIndex() - 1, itemList.getSelectedIndex() - 1);
    }
    else if (event.getSource() == moveDownButton)
    {
      // Moving down swaps the selected entry with the next one and selects it at its new index. On
      // the last entry, index + 1 equals the size and nothing moves.
      if (pagesFocused)
        movePage(pageList.getSelectedIndex(), pageList.getSelectedIndex() + 1);
      else
        moveItem(itemList.getSelectedIndex(), itemList.getSelectedIndex() + 1);
    }
  }

  private void moveItem(int selectedIndex, int scrollToIndex)
  {
    DefaultListModel itemModel = (DefaultListModel) itemList.getModel();
    // Rejects a negative index and the last index, because neither has a following entry to swap
    // with.
    if (selectedIndex >= 0 && selectedIndex + 1 < itemModel.getSize())
    {
      Object selectedValue = itemModel.get(selectedIndex);
      Object scrollToValue = itemModel.get(selectedIndex + 1);
      itemModel.set(selectedIndex + 1, selectedValue);
      itemModel.set(selectedIndex, scrollToValue);

      itemList.setSelectedIndex(scrollToIndex);
      itemList.ensureIndexIsVisible(scrollToIndex);
      DefaultListModel m = (DefaultListModel) pageList.getModel();
      int i = pageList.getSelectedIndex();

      // The swap changes only the page's own model, which the dialog does not listen to, so the
      // edit is reported here.
      owner.touchModel();
    }
  }

  private void movePage(int selectedIndex, int scrollToIndex)
  {
    DefaultListModel pageModel = (DefaultListModel) pageList.getModel();
    if (selectedIndex >= 0 && selectedIndex + 1 < pageModel.getSize())
    {
      // The selection follows the moved page, so the item list already shows the right items, and
      // updating keeps setSelectedIndex from rebuilding it. The sets on the working model fire
      // contentsChanged, which marks the dialog as modified.
      updating = true;
      Object selectedValue = pageModel.get(selectedIndex);
      Object scrollToValue = pageModel.get(selectedIndex + 1);
      pageModel.set(selectedIndex + 1, selectedValue);
      pageModel.set(selectedIndex, scrollToValue);

      pageList.setSelectedIndex(scrollToIndex);
      pageList.ensureIndexIsVisible(scrollToIndex);
      updating = false;
    }
  }

  private void removeSelected()
  {
    if (pageList.getModel().getSize() <= 0)
      return; // Nothing there anyway.
    if (pagesFocused)
    {
      ((DefaultListModel) pageList.getModel()).remove(pageList.getSelectedIndex());
      refreshItems();
    }
    else
    {
      if (itemList.getModel().getSize() > 0)
      {
        DefaultListModel selectedModel = (PalettePageModel) ((DefaultListModel) pageList.getModel())
          .get(pageList.getSelectedIndex());
        int currentIndex = itemList.getSelectedIndex();
        selectedModel.remove(currentIndex);
        // Careful -- the selection index may now be out of bounds...
        if (itemList.getModel().getSize() == currentIndex)
          currentIndex--;
        // Example: with three items, removing index 2 leaves size 2, so the selection moves to 1.
        // Removing the only item gives -1, which clears the selection.
        itemList.setSelectedIndex(currentIndex);
      }
    }
    updateButtons();
    // Called for both branches because item removals do not reach the dialog through the working
    // model.
    owner.touchModel();
  }

  private void addPage()
  {
    PageNameDialog dialog = new PageNameDialog(this, owner);
    dialog.setVisible(true);
    updateButtons();
  }

  private void editSelected()
  {
    if (pageList.getModel().getSize() <= 0)
      return; // Nothing to edit.
    if (pagesFocused)
    {
      // The page name dialog gets the page's current name and its position in the working model.
      int selectedIndex = pageList.getSelectedIndex();
      PalettePageModel page = (PalettePageModel) ((DefaultListModel) pageList.getModel()).get(selectedIndex);
      PageNameDialog dialog = new PageNameDialog(this, owner, page.getPageName(), selectedIndex);
      dialog.setVisible(true);
    }
    else
    {
      if (itemList.getModel().getSize() > 0)
      {
        PalettePageModel page = (PalettePageModel) ((DefaultListModel) pageList.getModel()).get(pageList
          .getSelectedIndex());
        // The item dialog gets both the page and the item, and both belong to the working copy,
        // not to the live palette.
        PaletteItem item = (PaletteItem) page.get(itemList.getSelectedIndex());

        ItemEditorDialog dialog = new ItemEditorDialog(this, owner, page, item);
        dialog.setVisible(true);
      }
    }
  }

  void selectPage(int index)
  {
    selectPage(index, false);
  }

  void selectPage(int index, boolean m)
  {
    // Selecting first lets refreshItems read the new index, show that page's items and pass the
    // index on to the dialog.
    pageList.setSelectedIndex(index);
    refreshItems();
  }

  void showHelp()
  {
    JBuilderHelp.TOPIC_DPalettePages.show(this);
  }

  private void setupItemList()
  {
    itemList.addKeyListener(this);
    itemList.addMouseListener(this);
    itemList.addListSelectionListener(this);
    itemList.setCellRenderer(new ComponentListRenderer(this));
    // Single selection keeps getSelectedIndex meaningful for the move, edit and delete actions.
    itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  private void setupPageList()
  {
    // updating stays set while index 0 is selected. Otherwise refreshItems would copy 0 into the
    // dialog's selectedIndex and lose the page chosen in the constructor before the dialog's build
    // selects it.
    updating = true;
    // The list shows the dialog's working model itself, so changes to this list are changes to the
    // working model.
    pageList.setModel(this.owner.getWorkingModel());
    pageList.addMouseListener(this);
    pageList.addListSelectionListener(this);
    if (pageList.getModel().getSize() > 0)
    {
      pageList.setSelectedIndex(0);
    }
    updating = false;
  }

  private void refreshItems()
  {
    int selectedIndex = pageList.getSelectedIndex();
    // No selection is treated as the first page.
    if (selectedIndex < 0)
      selectedIndex = 0;
    DefaultListModel model = new DefaultListModel();
    DefaultListModel pageModel = (DefaultListModel) pageList.getModel();
    // With no pages, the item list keeps a fresh empty model.
    if (pageModel.getSize() > selectedIndex)
    {
      PalettePageModel pageModelItem = (PalettePageModel) pageModel.get(selectedIndex);
      if (pageModelItem != null)
      {
        // The page object itself becomes the item model, so removing or swapping items edits the
        // working copy directly.
        model = pageModelItem;
      }
    }
    itemList.setModel(model);
    itemList.clearSelection();
    if (itemList.getModel().getSize() > 0)
    {
      itemList.setSelectedIndex(0);
    }
    pageList.setSelectedIndex(selectedIndex);
    // Keeps the dialog's shared index in step so the components tab opens on this page.
    owner.setSelectedIndex(selectedIndex);
  }

  private void updateButtons()
  {
    if (pagesFocused)
    {
      // Example: with three pages and index 2 selected, Move Up is enabled and Move Down is not,
      // since 2 is not below 3 - 1.
      int listSize = pageList.getModel().getSize();

      addButton.setEnabled(true);
      deleteButton.setEnabled(listSize > 0);
      editButton.setEnabled(listSize > 0);
      moveUpButton.setEnabled(pageList.getSelectedIndex() > 0);
      moveDownButton.setEnabled(pageList.getSelectedIndex() >= 0
        && pageList.getSelectedIndex() < listSize - 1);
    }
    else
    {
      int listSize = itemList.getModel().getSize();

      // Adding works only on pages, so the add button is off while items are focused.
      addButton.setEnabled(false);
      deleteButton.setEnabled(listSize > 0);
      editButton.setEnabled(listSize > 0);

      moveUpButton.setEnabled(itemList.getSelectedIndex() > 0);
      moveDownButton.setEnabled(itemList.getSelectedIndex() >= 0
        && itemList.getSelectedIndex() < listSize - 1);
    }
  }

  public void build()
  {
    pageLabel.setText(PaletteStrings.get(46));
    pageLabel.setDisplayedMnemonic(PaletteStrings.get(47).charAt(0));
    pageLabel.setLabelFor(pageList);
    itemLabel.setText(PaletteStrings.get(17));
    itemLabel.setDisplayedMnemonic(PaletteStrings.get(18).charAt(0));
    itemLabel.setLabelFor(itemList);
    JPanel pageListPanel = new JPanel(new GridBagLayout());
    // Built before the item list; setupPageList keeps its first selection from refreshing items.
    setupPageList();
    JScrollPane pageListScroller = new JScrollPane(pageList);
    pageListPanel.add(pageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pageListPanel.add(pageListScroller, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
    JPanel itemListPanel = new JPanel(new GridBagLayout());
    setupItemList();
    JScrollPane itemListScroller = new JScrollPane(itemList);
    itemListPanel.add(itemLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    itemListPanel.add(itemListScroller, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

    JPanel buttonPanel = new JPanel(new GridBagLayout());
    addButton.setText(PaletteStrings.get(0));
    addButton.setMnemonic(PaletteStrings.get(1).charAt(0));
    deleteButton.setText(PaletteStrings.get(55));
    deleteButton.setMnemonic(PaletteStrings.get(56).charAt(0));
    editButton.setText(PaletteStrings.get(52));
    editButton.setMnemonic(PaletteStrings.get(53).charAt(0));
    moveUpButton.setText(PaletteStrings.get(43));
    moveUpButton.setMnemonic(PaletteStrings.get(44).charAt(0));
    moveDownButton.setText(PaletteStrings.get(41));
    moveDownButton.setMnemonic(PaletteStrings.get(42).charAt(0));
    buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
    buttonPanel.add(deleteButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
    buttonPanel.add(editButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
    buttonPanel.add(moveUpButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
    buttonPanel.add(moveDownButton, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
    setLayout(new GridBagLayout());
    // Only the item panel has nonzero weights, so the page list keeps its preferred width and the
    // item list takes the spare space.
    add(pageListPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.BOTH, new Insets(8, 8, 4, 4), 0, 0));
    add(itemListPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
      GridBagConstraints.BOTH, new Insets(8, 4, 4, 8), 0, 0));
    add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(4, 4, 8, 4), 0, 0));

    addButton.addActionListener(this);
    deleteButton.addActionListener(this);
    editButton.addActionListener(this);
    moveUpButton.addActionListener(this);
    moveDownButton.addActionListener(this);
    addButton.setMnemonic(PaletteStrings.get(1).charAt(0));
    deleteButton.setMnemonic(PaletteStrings.get(56).charAt(0));
    editButton.setMnemonic(PaletteStrings.get(53).charAt(0));
    moveUpButton.setMnemonic(PaletteStrings.get(44).charAt(0));
    moveDownButton.setMnemonic(PaletteStrings.get(42).charAt(0));

    // Sets the buttons for the initial pages focus and page selection.
    updateButtons();
  }

  public PalettePagesPanel(PaletteEditorDialog owner, ComponentPaletteManager paletteManager)
  {
    this.owner = owner;
    this.paletteManager = paletteManager;
    pageName = "";
    // Building in the constructor needs the owner's working model to exist already.
    build();
  }
}
