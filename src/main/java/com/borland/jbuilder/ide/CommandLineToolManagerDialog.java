/*
 * Shows a modal dialog that lists the command-line tools returned by
 * CommandLineToolManager.getTools() and lets the user add, edit and delete them. The constructor
 * calls buildUi first, which creates the widgets and wires their listeners, and only then installs
 * a ToolListModel over the tools and selects the first entry. The list sits in a static field that
 * every listener reads through getToolList. The buttons are instance fields that the listeners
 * reach through static accessors taking the dialog. Edit and Delete start disabled and follow
 * whether the list has a selection.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CommandLineToolManagerDialog extends DefaultDialog
{
  /**
   * Static, so one list is shared by all instances: each buildUi call replaces it, and the
   * listeners read the current value through getToolList rather than holding their own reference.
   */
  private static JList toolList;
  private JButton closeButton;
  private JButton helpButton;
  private JButton editButton;
  private JButton deleteButton;
  private JButton addButton;
  private JLabel toolsLabel;
  /**
   * These accessors take the dialog because the buttons are private instance fields, while the
   * anonymous listeners hold only a captured dialog reference.
   */
  static JButton getDeleteButton(CommandLineToolManagerDialog dialog)
  {
    return dialog.deleteButton;
  }
  static JButton getEditButton(CommandLineToolManagerDialog dialog)
  {
    return dialog.editButton;
  }
  static JButton getHelpButton(CommandLineToolManagerDialog dialog)
  {
    return dialog.helpButton;
  }
  static JList getToolList()
  {
    return toolList;
  }
  private void buildUi()
  {
    JPanel panel = new JPanel();
    toolsLabel = new JLabel(ResourceStrings.getString(86));
    toolsLabel.setDisplayedMnemonic(ResourceStrings.getString(87).charAt(
      0));
    // Keeps the list at least 200 pixels wide even when it is empty or the titles are short; the
    // computed height is left unchanged.
    toolList = new JList() {
          public Dimension getPreferredSize()
          {
            Dimension dimension = super.getPreferredSize();
            dimension.width = Math.max(dimension.width, 200);
            return dimension;
          }
        };
    toolsLabel.setLabelFor(toolList);
    // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedValue and getSelectedIndex always
    // refer to one tool.
    toolList.setSelectionMode(0);
    toolList.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent event)
      {
        // A double click opens the same edit dialog as the Edit button. The null check covers a
        // double click when nothing is selected.
        if (event.getClickCount() == 2)
        {
          CommandLineTool tool = (CommandLineTool) CommandLineToolManagerDialog
                                 .getToolList().getSelectedValue();
          if (tool != null)
            CommandLineToolManager.showSingleToolDialog(tool,
                ResourceStrings.getString(31));
        }
      }
    });
    toolList.addListSelectionListener(new ListSelectionListener()
    {
      private final CommandLineToolManagerDialog dialog;
      
      {
        dialog = CommandLineToolManagerDialog.this;
      }
      public void valueChanged(ListSelectionEvent event)
      {
        // Adjusting events are skipped so the buttons change once, for the final selection; both
        // are enabled exactly when an index of 0 or more is selected.
        if (!event.getValueIsAdjusting())
        {
          CommandLineToolManagerDialog.getEditButton(dialog).setEnabled(
            CommandLineToolManagerDialog.getToolList()
            .getSelectedIndex() >= 0);
          CommandLineToolManagerDialog.getDeleteButton(dialog).setEnabled(
            CommandLineToolManagerDialog.getToolList()
            .getSelectedIndex() >= 0);
        }
      }
    });
    addButton = new JButton(ResourceStrings.getString(0));
    addButton.setMnemonic(ResourceStrings.getString(1).charAt(0));
    deleteButton = new JButton(ResourceStrings.getString(22));
    deleteButton.setMnemonic(ResourceStrings.getString(23).charAt(0));
    editButton = new JButton(ResourceStrings.getString(29));
    editButton.setMnemonic(ResourceStrings.getString(30).charAt(0));
    closeButton = new JButton(ResourceStrings.getString(9));
    helpButton = new JButton(ResourceStrings.getString(41));
    // Both start disabled. When there is at least one tool, the constructor's setSelectedIndex(0)
    // enables them through the selection listener.
    editButton.setEnabled(false);
    deleteButton.setEnabled(false);
    editButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // There is no null check here because the button is enabled only while a selection exists,
        // so a tool is expected to be selected.
        CommandLineToolManager.showSingleToolDialog(
          (CommandLineTool) CommandLineToolManagerDialog.getToolList()
          .getSelectedValue(), ResourceStrings.getString(31));
      }
    });
    addButton.addActionListener(new ActionListener()
    {
      private final CommandLineToolManagerDialog dialog;
      
      {
        dialog = CommandLineToolManagerDialog.this;
      }
      public void actionPerformed(ActionEvent event)
      {
        String title = ResourceStrings.getString(3);
        // Whether a tool was added is found by comparing tool counts before and after the modal
        // single-tool dialog, with a null array counted as 0.
        CommandLineTool toolsBefore[] = CommandLineToolManager.getTools();
        int i = toolsBefore != null ? toolsBefore.length : 0;
        CommandLineToolManager.showSingleToolDialog(null, title);
        CommandLineTool toolsAfter[] = CommandLineToolManager.getTools();
        int j = toolsAfter != null ? toolsAfter.length : 0;
        // a new tool was added: select it, it is the last one
        if (j > i)
        {
          // For example, 3 tools before and 4 after selects index 3, and both buttons are enabled
          // directly.
          CommandLineToolManagerDialog.getToolList().setSelectedIndex(
            toolsAfter.length - 1);
          CommandLineToolManagerDialog.getEditButton(dialog)
          .setEnabled(true);
          CommandLineToolManagerDialog.getDeleteButton(dialog)
          .setEnabled(true);
        }
      }
    });
    closeButton.addActionListener(new ActionListener()
    {
      private final CommandLineToolManagerDialog dialog;
      
      {
        dialog = CommandLineToolManagerDialog.this;
      }
      public void actionPerformed(ActionEvent event)
      {
        dialog.dispose();
      }
    });
    setCancelButton(closeButton);
    deleteButton.addActionListener(new ActionListener()
    {
      private final CommandLineToolManagerDialog dialog;
      
      {
        dialog = CommandLineToolManagerDialog.this;
      }
      public void actionPerformed(ActionEvent event)
      {
        CommandLineTool tool = (CommandLineTool) CommandLineToolManagerDialog
                               .getToolList().getSelectedValue();
        // Option type 1 is YES_NO_CANCEL_OPTION and message type 3 is QUESTION_MESSAGE. Only a
        // result of 0, YES_OPTION, deletes; No, Cancel or closing the prompt change nothing.
        if (JOptionPane.showConfirmDialog(dialog, Strings.format(
                                            ResourceStrings.getString(10), tool
                                            .getTitle()), ResourceStrings.getString(11), 1, 3) == 0)
        {
          // The index is read before removal so the selection can stay at the same position
          // afterwards.
          int i = CommandLineToolManagerDialog.getToolList()
                  .getSelectedIndex();
          CommandLineToolManager.deleteTool(tool);
          ToolListModel model = (ToolListModel) CommandLineToolManagerDialog
                                .getToolList().getModel();
          // The deleted tool is still selected at this point, so the selected value is the same
          // object just removed from the manager.
          model.remove(CommandLineToolManagerDialog
                       .getToolList().getSelectedValue());
          int j = CommandLineToolManagerDialog.getToolList()
                  .getModel().getSize();
          // Clamps the old index into the shorter list. Deleting index 2 of 3 leaves 2 items and
          // selects min(1, 2) = 1. Deleting index 0 of 3 keeps index 0. Deleting the only tool
          // gives -1, which clears the selection and disables both buttons.
          i = j == 0 ? -1 : Math.min(j - 1, i);
          CommandLineToolManagerDialog.getToolList().setSelectedIndex(i);
          boolean hasSelection = i > -1 && i < model.getSize();
          CommandLineToolManagerDialog.getEditButton(dialog).setEnabled(
            hasSelection);
          CommandLineToolManagerDialog.getDeleteButton(dialog).setEnabled(
            hasSelection);
        }
      }
    });
    helpButton.addActionListener(new ActionListener()
    {
      private final CommandLineToolManagerDialog dialog;
      
      {
        dialog = CommandLineToolManagerDialog.this;
      }
      public void actionPerformed(ActionEvent event)
      {
        JBuilderHelp.TOPIC_ToolOptions
          .show(CommandLineToolManagerDialog.getHelpButton(dialog));
      }
    });
    setHelpButton(helpButton);
    // Buttons are stacked in one column. The empty panel in row 3 has weighty 1 and fill BOTH, so
    // it takes the spare height: Add, Delete and Edit stay at the top and Close and Help at the
    // bottom. Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, so every button spans the column
    // width.
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0D,
      0.0D, 18, 2, new Insets(0, 0, 6, 0), 0, 0));
    buttonPanel.add(deleteButton, new GridBagConstraints(0, 1, 1, 1,
      1.0D, 0.0D, 18, 2, new Insets(0, 0, 6, 0), 0, 0));
    buttonPanel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 1.0D,
      0.0D, 18, 2, new Insets(0, 0, 6, 0), 0, 0));
    buttonPanel.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1,
      1.0D, 1.0D, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(closeButton, new GridBagConstraints(0, 4, 1, 1, 1.0D,
      0.0D, 18, 2, new Insets(0, 0, 6, 0), 0, 0));
    buttonPanel.add(helpButton, new GridBagConstraints(0, 5, 1, 1, 1.0D,
      0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
    JPanel listPanel = new JPanel(new GridBagLayout());
    listPanel.add(toolsLabel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D,
      11, 2, new Insets(0, 0, 6, 0), 0, 0));
    // The scroll pane takes all extra width and height (fill 1, BOTH). The button column to its
    // right has weightx 0, anchor 13 (EAST) and fill 3 (VERTICAL), so it grows only in height.
    listPanel.add(new JScrollPane(toolList), new GridBagConstraints(0, 1, 1, 1,
        1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
    listPanel.add(buttonPanel, new GridBagConstraints(1, 1, 1,
        1, 0.0D, 1.0D, 13, 3, new Insets(0, 6, 0, 0), 0, 0));
    panel.setLayout(new GridBagLayout());
    panel.setBorder(new EmptyBorder(8, 8, 8, 8));
    panel.add(listPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 11, 1,
        new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, "Center");
  }
  /**
   * Returns the same static list as getToolList.
   */
  static JList getToolListView()
  {
    return toolList;
  }
  public CommandLineToolManagerDialog(Component component)
  {
    super(component, ResourceStrings.getString(85), true);
    buildUi();
    // buildUi has to run first; before it, toolList could still be null or hold another dialog's
    // list.
    CommandLineTool tools[] = CommandLineToolManager.getTools();
    if (toolList != null)
    {
      toolList.setModel(new ToolListModel(tools));
      // Selecting index 0 fires the selection listener, which enables Edit and Delete; an empty
      // list leaves them disabled.
      if (toolList.getModel().getSize() > 0)
        toolList.setSelectedIndex(0);
    }
    // The dialog is sized to the layout's preferred size, which includes the list's 200-pixel
    // minimum width.
    Dimension dimension = getPreferredSize();
    setSize(dimension.width, dimension.height);
  }
  /**
   * List model backed by its own ArrayList of the tools; every mutation fires contentsChanged so
   * the JList repaints.
   */
  class ToolListModel extends AbstractListModel
  {
    protected ArrayList listData;
    public void add(Object item)
    {
      listData.add(item);
      // The event covers the whole list, 0 to size-1, not just the new index.
      fireContentsChanged(this, 0, listData.size() - 1);
    }
    /**
     * Finds the item by identity (==, not equals) and fires a change for that one index; an item
     * that is not in the list fires nothing.
     */
    public void update(Object item)
    {
      int i = getSize();
      for (int j = 0; j < i; j++)
      {
        if (getElementAt(j) != item)
          continue;
        fireContentsChanged(this, j, j);
        break;
      }
    }
    public void remove(Object item)
    {
      // indexOf matches by equals, and an absent item is ignored. After the last remaining item is
      // removed, the fired range is 0 to -1.
      int i = listData.indexOf(item);
      if (i != -1)
      {
        listData.remove(i);
        fireContentsChanged(this, 0, listData.size() - 1);
      }
    }
    public Object getElementAt(int i)
    {
      return listData.get(i);
    }
    public int getSize()
    {
      return listData.size();
    }
    /**
     * The array's elements are copied into the list, so replacing array slots later does not
     * affect the model; a null array gives an empty model.
     */
    public ToolListModel(Object items[])
    {
      listData = new ArrayList();
      if (items != null)
      {
        for (int i = 0; i < items.length; i++)
          listData.add(items[i]);
      }
    }
  }
}
