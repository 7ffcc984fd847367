/*
 * Shows a list of nodes, sorted by their compareTo order and drawn with their icons, from which
 * the user picks one or several. The constructor builds the widgets, sets the selection mode, then
 * calls populate. populate sorts the array in place, fills and lays out the list and wires the
 * listeners. OK or a double-click runs accept, which records the lowest selected index, sets
 * accepted and disposes the dialog; Cancel clears the selection and disposes it. Callers then read
 * getSelectedNodes or getSelectedNode, which return an empty array or null unless accepted is set.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.ClipPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for selecting Windows to activate.
 */
public class SelectWindowDialog extends DefaultDialog implements ListSelectionListener
{
  /**
   * Set true only by accept and false by the constructor and cancel; both result getters return
   * nothing while it is false.
   */
  boolean accepted;
  /**
   * One of the three ListSelectionModel mode constants; the constructor replaces any other value
   * with SINGLE_SELECTION.
   */
  int selectionMode;
  Node currentNode;

  JButton cancelButton;
  JButton okButton;
  JButton deselectButton;
  JButton selectAllButton;
  ButtonStrip okCancelStrip;
  ButtonStrip listButtonStrip;

  JLabel countLabel;

  JList nodeList;
  JScrollPane listScrollPane;
  JLabel listLabel;
  JPanel contentPanel = new JPanel();
  /**
   * Row index into the sorted nodes: populate sets it to the current node's row or -1, and accept
   * overwrites it with the list's lowest selected row.
   */
  int selectedIndex;
  /**
   * The array given to the constructor, reordered in place by populate; list row i always shows
   * nodes[i].
   */
  Node nodes[];

  /**
   * The list's preferred width is capped at this value plus 20 pixels.
   */
  private static int maxListWidth = 300;
  static int getMaxListWidth() { return maxListWidth;}

  /**
   * Static helpers that the anonymous listeners call to reach the private accept and cancel.
   */
  static void acceptDialog(SelectWindowDialog dialog) { dialog.accept(); }
  static void cancelDialog(SelectWindowDialog dialog) { dialog.cancel(); }

  /**
   * The listener is removed first so selection changes after closing no longer toggle the list
   * buttons.
   */
  private void cancel()
  {
    nodeList.removeListSelectionListener(this);
    accepted = false;
    dispose();
  }

  private void accept()
  {
    nodeList.removeListSelectionListener(this);
    // Read before dispose; getSelectedIndex gives the smallest selected row, or -1 when nothing is
    // selected, so with several rows selected only the first is kept here.
    selectedIndex = nodeList.getSelectedIndex();
    accepted = true;
    dispose();
  }

  /**
   * Deselect is enabled only when some row is selected, and Select All only while fewer than all
   * rows are selected; with 5 nodes and 3 selected both are enabled, and with all 5 selected
   * Select All is disabled.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (nodeList.isSelectionEmpty())
    {
      deselectButton.setEnabled(false);
      selectAllButton.setEnabled(true);
    }
    else
    {
      deselectButton.setEnabled(true);

      int[] indices = nodeList.getSelectedIndices();
      selectAllButton.setEnabled(indices.length < nodes.length);
    }
  }

  /**
   * Builds the indices 0 to n-1 and selects them in one call, which fires valueChanged once the
   * listener is attached.
   */
  void selectAll()
  {
    int[] indices = new int[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      indices[i] = i;

    nodeList.setSelectedIndices(indices);
  }

  void populate() throws Exception
  {
    // sort the array
    for (int i = nodes.length - 1; i > 0; i--)
    {
      // Bubble sort: each outer pass carries the largest remaining node up to position i, and
      // equal nodes are never swapped; [C,A,B] becomes [A,C,B], then [A,B,C] on the first pass.
      for (int j = 0; j < i; j++)
      {
        if (nodes[j].compareTo(nodes[j + 1]) > 0)
        {
          Node tempNode = nodes[j];
          nodes[j] = nodes[j + 1];
          nodes[j + 1] = tempNode;
        }
      }
    }

    // Stays -1 when currentNode is absent or null, which makes windowOpened select every row; if
    // currentNode matches more than once, the last match wins.
    selectedIndex = -1;
    Vector values = new Vector(nodes.length);
    for (int i = 0; i < nodes.length; i++)
    {
      values.add(nodes[i].getDisplayName());
      if (nodes[i].equals(currentNode))
        selectedIndex = i;
    }

    nodeList.setListData(values);
    // Visible rows are clamped to 8 through 20: 3 nodes still show 8 rows and 50 nodes show 20.
    nodeList.setVisibleRowCount(Math.min(20, Math.max(8, nodes.length)));
    nodeList.setSelectionMode(selectionMode);
    nodeList.setSelectedIndex(selectedIndex);
    // The real tooltip text comes from the list's getToolTipText(MouseEvent) override.
    nodeList.setToolTipText("x"); // just so we can get the tooltip display behavior
    // Attached after the initial selection, so that selection does not reach valueChanged.
    nodeList.addListSelectionListener(this);

    // set the cell renderer after the nodes are sorted
    nodeList.setCellRenderer(new DefaultListCellRenderer()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The bounds check skips row indices outside the array; icons line up with rows because
        // the list data was built from the same sorted array.
        if (index > -1 && index < dialog.nodes.length)
          result.setIcon(dialog.nodes[index].getDisplayIcon());
        return result;
      }
    });

    setAutoCenter(true);
    contentPanel.setLayout(new GridBagLayout());
    contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    getContentPane().add(contentPanel);

    listScrollPane.setViewportView(nodeList);

    listLabel.setText(MessageBundle.getString(370));
    listLabel.setDisplayedMnemonic(MessageBundle.getString(371).charAt(0));
    listLabel.setLabelFor(nodeList);

    // The count is the total number of nodes, not the number selected.
    countLabel.setText(MessageBundle.getString(373) + nodes.length);

    Container okCancelPanel = new JPanel(new BorderLayout());
    okCancelPanel.add(okCancelStrip, BorderLayout.EAST);

    // Select All and Deselect appear only when more than one row can be selected.
    if (selectionMode != ListSelectionModel.SINGLE_SELECTION)
      okCancelPanel.add(listButtonStrip, BorderLayout.WEST);

    // Grid rows, top to bottom: caption, list, count and buttons; the list and the button row take
    // the extra height.
    contentPanel.add(listLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    contentPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
      , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(countLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(okCancelPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
      , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

    // -----------------------------------
    // begin event listeners
    // -----------------------------------

    nodeList.addMouseListener(new MouseAdapter()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;
      /**
       * Invoked when a mouse button has been pressed on a component.
       */
      public void mousePressed(MouseEvent e)
      {
        // The second press of a double-click accepts the dialog with the current selection.
        if (e.getClickCount() == 2)
          acceptDialog(dialog);
      }
    });

    okButton.addActionListener(new ActionListener()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;
      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e)
      {
        acceptDialog(dialog);
      }
    });
    selectAllButton.addActionListener(new ActionListener()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;
      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e)
      {
        dialog.selectAll();
      }
    });
    deselectButton.addActionListener(new ActionListener()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;
      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e)
      {
        dialog.nodeList.clearSelection();
      }
    });
    cancelButton.addActionListener(new ActionListener()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;
      /**
       * Invoked when an action occurs.
       */
      public void actionPerformed(ActionEvent e)
      {
        dialog.nodeList.clearSelection();
        cancelDialog(dialog);
      }
    });

    setDefaultButton(okButton);
    setCancelButton(cancelButton);

    addWindowListener(new WindowAdapter()
    {
      private final SelectWindowDialog dialog = SelectWindowDialog.this;

      // Runs once the window is shown: with no current node it selects every row and disables
      // Select All; otherwise it reselects the current row and scrolls it into view.
      public void windowOpened(WindowEvent e)
      {
        if (dialog.selectedIndex == -1)
        {
          dialog.selectAll();
          dialog.selectAllButton.setEnabled(false);
        }
        else
        {
          dialog.nodeList.setSelectedIndex(dialog.selectedIndex);
          dialog.nodeList.ensureIndexIsVisible(dialog.selectedIndex);

          // A single node is already the whole list, so Select All has nothing more to add.
          if (dialog.nodes.length == 1)
          {
            dialog.selectAllButton.setEnabled(false);
          }
        }
      }
    });
  }

  /**
   * Reads the list's live selection rather than selectedIndex and returns the selected nodes in
   * sorted order; it returns the empty array when the dialog was not accepted or nothing is
   * selected.
   */
  public Node[] getSelectedNodes()
  {
    Node[] result = Node.EMPTY_ARRAY;
    nodeList.removeListSelectionListener(this);
    if (accepted && !nodeList.isSelectionEmpty())
    {
      ArrayList arr = new ArrayList();
      for (int i = 0; i < nodes.length; i++)
        if (nodeList.isSelectedIndex(i))
          arr.add(nodes[i]);
      result = new Node[arr.size()];
      arr.toArray(result);
    }
    return result;
  }

  /**
   * Uses the index captured in accept. If accept never ran, it returns null.
   */
  public Node getSelectedNode()
  {
    Node result = null;
    nodeList.removeListSelectionListener(this);
    if (accepted && selectedIndex < nodes.length && selectedIndex > -1)
      result = nodes[selectedIndex];

    return result;
  }

  /**
   * The widgets are created before populate runs because populate lays them out and attaches
   * listeners to them; exceptions from populate or pack are only printed.
   */
  public SelectWindowDialog(Component parent, String title, boolean modal, Node[] nodes
                            , Node currentNode, int selectionMode)
  {
    super(parent, title, modal);

    listLabel = new JLabel();
    listScrollPane = new JScrollPane();
    nodeList = new JList(new DefaultListModel())
    {
      /**
       * Returns the clipped long display name of the node under the cursor.
       */
      public String getToolTipText(MouseEvent event)
      {
        // Gives no tooltip outside the rows; otherwise the row's long name is clipped to the
        // list's current width.
        int loc = locationToIndex(event.getPoint());
        if(loc < 0 || loc >= getModel().getSize())
          return null;

        int lw = (int)getSize().getWidth();
        String longItemText = ClipPath.clipMenuItemPath(SelectWindowDialog.this.nodes[loc].getLongDisplayName(), lw);
        return longItemText;
      }

      /**
       * Returns this component's preferred size. The width is widened to fit the
       * long display names of the nodes, limited by the screen width and the
       * maximum list width.
       */
      public Dimension getPreferredSize()
      {
        // Widens the preferred width to the widest long name in List.font, then caps it at the
        // screen width minus 20 and at maxListWidth plus 20: a 450-pixel name on a 1024-pixel
        // screen gives min(450, 1004) = 450, then min(450, 320) = 320.
        Dimension result = super.getPreferredSize();
        Font listFont = UIManager.getFont("List.font");
        FontRenderContext frc = new FontRenderContext(null, false, false);
        for(int idx = 0; idx < SelectWindowDialog.this.nodes.length; ++idx)
        {
          RectangularShape rs = listFont.getStringBounds(SelectWindowDialog.this.nodes[idx].getLongDisplayName(), frc);
          result.width = Math.max(result.width, (int)rs.getWidth());
        }
        Dimension avail = Toolkit.getDefaultToolkit().getScreenSize();
        result.width = Math.min(result.width, avail.width -20);
        result.width = Math.min(result.width, SelectWindowDialog.getMaxListWidth() + 20);
        return result;
      }
    };
    countLabel = new JLabel();
    listButtonStrip = new ButtonStrip(true, false);
    okCancelStrip = new ButtonStrip();
    // Each button's mnemonic is the first character of a separate message string.
    selectAllButton = listButtonStrip.createButton(MessageBundle.getString(368), MessageBundle.getString(369).charAt(0), true);
    deselectButton = listButtonStrip.createButton(MessageBundle.getString(372), MessageBundle.getString(34).charAt(0), true);
    okButton = okCancelStrip.createOkButton(true);
    cancelButton = okCancelStrip.createCancelButton(true);

    this.accepted = false;
    this.nodes = nodes;
    this.currentNode = currentNode;
    // Unknown modes fall through to the default branch and become single selection.
    switch (selectionMode)
    {
      case ListSelectionModel.SINGLE_SELECTION:
      case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
      case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
        break;
      default:
        selectionMode = ListSelectionModel.SINGLE_SELECTION;
    }
    this.selectionMode = selectionMode;

    try
    {
      populate();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
