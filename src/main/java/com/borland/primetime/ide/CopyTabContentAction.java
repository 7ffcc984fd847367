/*
 * Copies the selected tab's content to the system clipboard as plain text. A tree tab yields one
 * line per row, indented by depth. A text tab yields its selected text, or all of it, with
 * carriage returns removed. update repeats the same checks to enable the action and to choose
 * between a selection label and a whole-content label.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateAction;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

class CopyTabContentAction extends UpdateAction
{
    private final MessageView view;

    public void actionPerformed(ActionEvent e)
    {
        int index = view.tabbedPane.getSelectedIndex();

        // With no selected tab the index is -1 and nothing is copied.
        if (index > -1)
        {
            MessageCategory mc = (MessageCategory)view.tabbedPane.getIconAt(index);

            JTree tree = MessageView.treeOf(view, mc);

            StringBuffer sb = new StringBuffer();

            if (tree != null)
            {
                String INDENT = "                                                    ";
                int lastrow, row;

                // The copied range runs from the lowest to the highest selected row inclusive, so
                // unselected rows lying between two selected ones are copied too. With no
                // selection, both ends are -1 and every row from 0 to the last is copied.
                row = (tree.getMinSelectionRow() > -1
                       ? tree.getMinSelectionRow()
                       : 0);

                lastrow = (tree.getMaxSelectionRow() > -1
                           ? tree.getMaxSelectionRow()
                           : tree.getRowCount() - 1);

                while (row <= lastrow)
                {
                    TreePath tp = tree.getPathForRow(row);
                    int pathcount = tp.getPathCount();

                    if (pathcount > 0)
                    {
                        // three spaces per nesting level below the top messages
                        int indent = Math.min(INDENT.length(),
                                              3 * Math.max(0, (pathcount - 2))
                                              );

                        // A path of two components, root plus a top message, gets no indent; a
                        // path of four gets six spaces. Indentation stops growing at the length of
                        // INDENT.
                        sb.append(INDENT.substring(0, indent));
                        // Only the last component, the row's own node, is written, using its
                        // toString.
                        sb.append(tp.getPathComponent(pathcount - 1).toString() + "\n");
                    }

                    row++;
                }
            }
            else
            {
                JTextComponent textcomp = MessageView.textComponentOf(view, mc);

                if (textcomp != null)
                {
                    String text;

                    // Selected text wins; getSelectedText gives null when nothing is selected, and
                    // then the whole text is used.
                    text = textcomp.getSelectedText();
                    if (text == null)
                        text = textcomp.getText();

                    // drop carriage returns, keep the line feeds
                    StringTokenizer strtok;
                    // Returning delimiters makes \r and \n separate tokens, so dropping the \r
                    // tokens turns "a\r\nb" into "a\nb".
                    strtok = new StringTokenizer(text, "\r\n", true);

                    while (strtok.hasMoreTokens())
                    {
                        String token = strtok.nextToken();

                        if (token.equals("\r"))
                            continue;

                        sb.append(token);
                    }
                }
            }

            // If the tab has neither a tree nor a text component, an empty string is copied.
            String strsel = sb.toString();

            StringSelection ss = new StringSelection(strsel);

            java.awt.datatransfer.Clipboard clip;
            clip = java.awt.Toolkit.getDefaultToolkit()
                                   .getSystemClipboard();

            // The clipboard owner is supplied by MessageView.
            clip.setContents(ss, MessageView.getClipboardOwner());
        }
    }


    public void update(Object data)
    {
        // The action stays disabled when no tab is selected, the tree has no rows, or the text
        // document is empty.
        boolean enabled = false;

        int index = view.tabbedPane.getSelectedIndex();

        if (index > -1)
        {
            MessageCategory mc = (MessageCategory)view.tabbedPane.getIconAt(index);

            JTree tree = MessageView.treeOf(view, mc);

            if (tree != null)
            {
                // A selection in the tree or text picks the first label; otherwise any content
                // picks the second. Either case enables the action.
                if (tree.getMinSelectionRow() > -1)
                {
                    setShortText(MessageBundle.getString(72));
                    enabled = true;
                }
                else if (tree.getRowCount() > 0)
                {
                    setShortText(MessageBundle.getString(75));
                    enabled = true;
                }
            }
            else
            {
                JTextComponent textcomp = MessageView.textComponentOf(view, mc);

                if (textcomp != null)
                {
                    if (textcomp.getSelectedText() != null)
                    {
                        setShortText(MessageBundle.getString(72));
                        enabled = true;
                    }
                    else
                    {
                        textcomp.getText();
                        if (textcomp.getDocument().getLength() > 0)
                        {
                            setShortText(MessageBundle.getString(75));
                            enabled = true;
                        }
                    }
                }
            }
        }

        setEnabled(enabled);
    }


    CopyTabContentAction(MessageView messageView, String actionname,char mnemonic, String description)
    {
        super(actionname, mnemonic, description);
        view = messageView;
    }
}
