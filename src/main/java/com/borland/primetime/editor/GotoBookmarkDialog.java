package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the bookmarks set in the Browser of the editor and goes to the one chosen.
 */
public class GotoBookmarkDialog extends DefaultDialog implements ActionListener
{
  private Browser browser;
  private ArrayList marks = new ArrayList();
  private JList list;
  private JButton okButton;
  private JButton cancelButton;

  public GotoBookmarkDialog(EditorPane editor)
  {
    super(editor, EditorStrings.getString(138), true, true);
    browser = NodeViewMap.getBrowser(editor);
    // An editor outside any Browser uses the active Browser's bookmarks.
    if (browser == null)
      browser = Browser.getActiveBrowser();
    BookmarkManager manager = BookmarkManager.getBookmarkManager(browser);
    ArrayList items = new ArrayList();
    for (int i = 0; i < manager.marks.size(); i++)
    {
      BookmarkManager.EditorMark mark = (BookmarkManager.EditorMark) manager.marks.elementAt(i);
      // Marks with no editor or position are skipped. From here on, marks and items run in
      // parallel, and their indexes can differ from the manager's.
      if (mark.getEditor() == null || mark.getPosition() == null)
        continue;
      FileNode node = NodeViewMap.getNode(mark.getEditor());
      // The line number is taken when the dialog opens.
      int line = mark.getEditor().getLineNumber(mark.getPosition().getOffset());
      marks.add(mark);
      // The first ten manager positions, 0 to 9, are numbered. A skipped mark still uses up its
      // number.
      items.add((i < 10 ? i + ": " : "   ") + (node != null ? node.getDisplayName() : "") + " (" +
                EditorStrings.getString(168) + " " + line + ")");
    }
    // When there are no marks, a placeholder line is shown. OK stays disabled, so the placeholder
    // can never be chosen.
    if (items.size() == 0)
      items.add(EditorStrings.getString(183));
    list = new JList(items.toArray());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setSelectedIndex(0);
    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A double-click acts as OK. doClick does nothing while OK is disabled.
        if (e.getClickCount() == 2)
          okButton.doClick();
      }
    });
    JLabel label = new JLabel(EditorStrings.getString(26));
    label.setDisplayedMnemonic(EditorStrings.getString(28).charAt(0));
    label.setLabelFor(list);
    JScrollPane scroller = new JScrollPane(list);
    scroller.setPreferredSize(new Dimension(320, 160));
    JPanel panel = new JPanel(new BorderLayout(0, 4));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
    panel.add(label, BorderLayout.NORTH);
    panel.add(scroller, BorderLayout.CENTER);
    ButtonStrip buttons = new ButtonStrip();
    okButton = buttons.createOkButton(true);
    cancelButton = buttons.createCancelButton(true);
    okButton.setEnabled(marks.size() > 0);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The dialog closes before acting, for either button.
    setVisible(false);
    dispose();
    int index = list.getSelectedIndex();
    // Cancel, no selection or the placeholder row only close the dialog.
    if (e.getSource() != okButton || index < 0 || index >= marks.size())
      return;
    BookmarkManager.EditorMark mark = (BookmarkManager.EditorMark) marks.get(index);
    EditorPane target = mark.getEditor();
    try
    {
      FileNode node = NodeViewMap.getNode(target);
      // The node is made active first, then its viewer, then the caret moves and the editor takes
      // focus.
      browser.setActiveNode(node, true);
      browser.setActiveViewer(node, NodeViewMap.getNodeViewer(target), true);
      target.gotoOffset(mark.getPosition().getOffset(), false, EditorPane.ONETHIRD_IF_NEAR_EDGE);
      target.requestFocus();
    }
    catch (Exception ex)
    {
      // Any failure is only printed, and the dialog is already gone.
      ex.printStackTrace();
    }
  }
}
