/*
 * Worker thread behind a table context-menu action that commits the files selected in one
 * selection group. It reads the group's rows into VCSFileInfo objects, fills in or prefixes their
 * comments from the summary area, and shows a progress window whose text is updated through the
 * event thread. Each info is removed from the browser, and then the commit action runs on all of
 * them with its output sent to the progress window. Afterwards an event-thread task drops the rows
 * from the table model, clears the comment, and rebuilds and re-applies the table sort.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.Strings;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

class VCSCommitBrowserOperationThread extends Thread {

    /**
     * Supplies the owning browser and the index of the selection group to act on.
     */
    private final VCSCommitBrowser.TableContextMenuAction action;

    public void run() 
    {
        VCSCommitBrowser.SelectionGroup selectiongroup = VCSCommitBrowser.getSelectionGroups(VCSCommitBrowser.TableContextMenuAction.getOwner(action))[VCSCommitBrowser.TableContextMenuAction.getIndex(action)];
        // The trimmed summary is used only for the tests below, while an empty comment receives
        // the untrimmed summary text.
        String summary = VCSCommitBrowser.getSummaryArea(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).getText().trim();
        // These rows are used directly as table model indexes when the elements are read below.
        int selectedRows[] = selectiongroup.getUnsortedSelectionRows();
        final VCSFileInfo infos[] = new VCSFileInfo[selectedRows.length];
        ProgressWindow progressWindow = new ProgressWindow();
        VCSCommitBrowser.TableContextMenuAction.getOwner(action).setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The CVS class is looked up by name only on first use and cached in a static field; the
        // icon resource is resolved relative to that class.
        progressWindow.setIcon(new ImageIcon(ResourceStrings.getResource(VCSCommitBrowser.cvsClass == null ? (VCSCommitBrowser.cvsClass = VCSCommitBrowser.classForName("com.borland.primetime.teamdev.cvsimp.CVS")) : VCSCommitBrowser.cvsClass, "image/jbuilder.gif")));
        progressWindow.setVisible(true);
        // Every element is read before the next loop starts removing entries from the browser.
        for(int i = 0; i < infos.length; i++)
            infos[i] = VCSCommitBrowser.getTableModel(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).getElementAt(selectedRows[i]);

        for(int j = 0; j < infos.length; j++)
        {
            // Ignored files keep their comment untouched, but still get a progress message, are
            // removed and are passed to the commit action.
            if(!infos[j].getStatus().getVCSFileActions().isIgnored())
            {
                String comment = infos[j].getComment();
                // A null or blank comment is replaced by the summary. Otherwise, with use-summary
                // ticked and a summary that is non-empty and not the placeholder (compared
                // ignoring case), the summary is put first: summary "Fix build" and comment "Null
                // check" become "Fix build", a blank line, then "Null check".
                if(comment == null || comment.trim().equals(""))
                    infos[j].setComment(VCSCommitBrowser.getSummaryArea(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).getText());
                else
                if(VCSCommitBrowser.getUseSummaryCheckBox(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).isSelected() && summary != null && summary.length() > 0 && !summary.equalsIgnoreCase(VCSCommitBrowser.NO_SUMMARY_COMMENT))
                    infos[j].setComment(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(summary)))).append("\n\n").append(infos[j].getComment()))));
            }
            String message;
            // With one file the message names it; with several, each message names only the
            // operation.
            if(infos.length == 1)
                message = Strings.format("Performing \"{0}\" operation on \"{1}\".", infos[j].getStatus().getVCSFileActions().toString(), infos[j].getFile().getName());
            else
                message = Strings.format("Performing \"{0}\" operation on selected files.", infos[j].getStatus().getVCSFileActions().toString());
            // Posted to the event thread rather than set directly, since this code runs on a
            // worker thread.
            SwingUtilities.invokeLater(new OperationTextUpdater(progressWindow, message));
            VCSCommitBrowser.removeFileInfo(VCSCommitBrowser.TableContextMenuAction.getOwner(action), infos[j]);
        }

        // The commit action's output goes to the progress window, which is hidden and disposed
        // once performAction returns.
        ProgressOutputListener re = new ProgressOutputListener(progressWindow);
        VCSCommitBrowser.getCommitAction(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).setRunnerListener(re);
        VCSCommitBrowser.getCommitAction(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).performAction(infos);
        progressWindow.setVisible(false);
        progressWindow.dispose();
        VCSCommitBrowser.TableContextMenuAction.getOwner(action).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Table and text changes are queued to the event thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                VCSCommitBrowser.getTableModel(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).removeElements(infos);
                VCSCommitBrowser.getCommentArea(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).setText("");
                // Indexes are reallocated after the rows are removed and before the last sort is
                // redone, so the sorter works on the smaller model.
                VCSCommitBrowser.getFileTable(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).getTableSorter().reallocateIndexes();
                VCSCommitBrowser.updateTabsForSelection(VCSCommitBrowser.TableContextMenuAction.getOwner(action), -1, 2);
                VCSCommitBrowser.getFileTable(VCSCommitBrowser.TableContextMenuAction.getOwner(action)).getTableSorter().redoLastColumnSort();
            }
        });
    }

    VCSCommitBrowserOperationThread(VCSCommitBrowser.TableContextMenuAction action)
    {
        this.action = action;
    }
}
