/*
 * Backs a MoverPanel's JList with a List of items supplied by the caller and implements its
 * buttons: move the selection to the top, up, down or to the bottom, remove it, or add an item
 * returned by the editor's addNewDialog. Each action edits that List in place, then fireChange
 * refreshes the list through the local model and marks the editor dirty, and the moved items are
 * selected again. setList must be called before any action, since it supplies both the editor and
 * the list.
 */
package com.borland.jbuilder.web.xml;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ListMoverPanel extends MoverPanel {

  /**
   * A view over owner.items that holds no copy of the data; it only reports sizes and elements, so
   * every edit must be followed by fireChange.
   */
  private class LocalListModel extends AbstractListModel {

    final ListMoverPanel owner;

    public void fireChange()
    {
      // Reports the whole range from 0 to size-1 as changed, rather than only the rows that moved.
      super.fireContentsChanged(this, 0, getSize() - 1);
    }

    public Object getElementAt(int index)
    {
      return owner.items.get(index);
    }

    public int getSize()
    {
      return owner.items.size();
    }

    private LocalListModel()
    {
      owner = ListMoverPanel.this;
    }

  }

  EditorPanel editor;
  LocalListModel listModel = new LocalListModel();
  List items;
  JList list;

  protected void bottomButtonAction()
  {
    // JList returns the selected indices in ascending order, and the index arithmetic in these
    // loops depends on that.
    int selected[] = list.getSelectedIndices();
    // each removal shifts the later selected items up by one
    for(int i = 0; i < selected.length; i++)
    {
      int j = selected[i] - i;
      // Example: with items A to E and B and D selected (1, 3), B moves to the end, then D is
      // taken from index 3 - 1 = 2, giving A C E B D with selection 4, 3.
      items.add(items.remove(j));
    }

    // The moved items fill the last selected.length slots, so they are selected there.
    int k = items.size() - 1;
    for(int l = 0; l < selected.length; l++)
      selected[l] = k - l;

    fireChange();
    list.setSelectedIndices(selected);
  }

  protected void downButtonAction()
  {
    int selected[] = list.getSelectedIndices();
    // Working from the last selected item stops a moved item from jumping past the next selected
    // one. An item moves only if a free slot exists below it: with 5 items and selection 1, 4,
    // item 4 stays (4 < 5 - 1 fails) and item 1 moves to 2.
    for(int i = selected.length - 1; i >= 0; i--)
      if(selected[i] < items.size() - (selected.length - i))
      {
        items.add(selected[i] + 1, items.remove(selected[i]));
        selected[i]++;
      }

    fireChange();
    list.setSelectedIndices(selected);
  }

  protected void upButtonAction()
  {
    int selected[] = list.getSelectedIndices();
    // The i-th selected item moves only if it is not already packed at the top in slot i;
    // selection 0, 2 becomes 0, 1, and the first item stays put.
    for(int i = 0; i < selected.length; i++)
      if(selected[i] > i)
      {
        items.add(selected[i] - 1, items.remove(selected[i]));
        selected[i]--;
      }

    fireChange();
    list.setSelectedIndices(selected);
  }

  protected void topButtonAction()
  {
    int selected[] = list.getSelectedIndices();
    // take from the last selected item; each insert at the front shifts the rest down by one
    for(int i = 0; i < selected.length; i++)
    {
      // Example: with items A to E and selection 1, 3, D (index 3) moves first, then B from index
      // 1 + 1 = 2, giving B D A C E with selection 0, 1.
      int j = selected[selected.length - 1 - i] + i;
      items.add(0, items.remove(j));
    }

    for(int k = 0; k < selected.length; k++)
      selected[k] = k;

    fireChange();
    list.setSelectedIndices(selected);
  }

  protected void removeButtonAction()
  {
    int selected[] = list.getSelectedIndices();
    // Removing from the highest index down keeps the lower indices valid; the old selection is
    // cleared first because its indices no longer match the shortened list.
    list.clearSelection();
    for(int i = 1; i <= selected.length; i++)
      items.remove(selected[selected.length - i]);

    fireChange();
    updateButtonStates();
  }

  protected void addButtonAction()
  {
    // A null from the dialog adds nothing; otherwise the new item is appended at the end.
    String newItem = editor.addNewDialog(addButton);
    if(newItem != null)
    {
      items.add(newItem);
      fireChange();
      updateButtonStates();
    }
  }

  public void fireChange()
  {
    // Every edit passes through here, so the editor is marked dirty together with the list
    // refresh.
    listModel.fireChange();
    editor.dirty();
  }

  public void setList(EditorPanel editor, List items)
  {
    this.editor = editor;
    // Keeps a reference to the given list; all later button actions edit that list directly.
    this.items = items;
    list.setModel(listModel);
    list.addListSelectionListener(this);
    updateButtonStates();
  }

  protected int getMaxIndex()
  {
    // Returns -1 for an empty list.
    return list.getModel().getSize() - 1;
  }

  protected ListSelectionModel getSelectionModel()
  {
    return list.getSelectionModel();
  }

  public ListMoverPanel()
  {
    list = new JList();
    addMainComponent(list);
  }
}
