/*
 * Decides how the diff dialog closes. It checks each side's editor for undoable edits; if neither
 * has any, it disposes the dialog and clears its diff view at once. Otherwise it lists the edited
 * files in a check-box list inside a modal prompt and stores a fresh selection-flag array on the
 * dialog. The user toggles rows by click or space bar, and on confirmation each checked file is
 * saved before closing. When the prompt returns false, the diff dialog stays open.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.editor.JBUndoManager;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;

class DiffDialogCloseListener implements ActionListener {
    private final DiffDialog dialog;

    /**
     * Static accessor the anonymous listeners use to reach the dialog.
     */
    static DiffDialog getDialog(DiffDialogCloseListener listener) {
        return listener.dialog;
    }

    public void actionPerformed(ActionEvent e) {
        boolean hasOldUndo = false;
        boolean hasNewUndo = false;
        // Row order matters: the old URL, if edited, is added first and the new URL after it, and
        // the selection flags use the same positions.
        Vector entries = new Vector();
        JBUndoManager undoMgr;
        // An editor without a document counts as having no edits.
        if (DiffDialog.accessOldEditor(this.dialog).getEditorDocument() != null) {
            undoMgr = DiffDialog.accessOldEditor(this.dialog).getEditorDocument().getUndoManager();
            if (undoMgr != null && undoMgr.canUndo()) {
                hasOldUndo = true;
                entries.addElement(DiffDialog.accessOldUrl(this.dialog));
            }
        }

        if (DiffDialog.accessNewEditor(this.dialog).getEditorDocument() != null) {
            undoMgr = DiffDialog.accessNewEditor(this.dialog).getEditorDocument().getUndoManager();
            if (undoMgr != null && undoMgr.canUndo()) {
                hasNewUndo = true;
                entries.addElement(DiffDialog.accessNewUrl(this.dialog));
            }
        }

        if (entries.size() > 0) {
            JPanel p = new JPanel();
            p.setLayout(new GridBagLayout());
            final UrlList urlList = new UrlList();
            // Any non-null tooltip text registers the list with Swing's tooltip manager.
            urlList.setToolTipText("x");
            p.add(urlList, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 12, 1, new Insets(5, 5, 5, 5), 0, 0));
            urlList.setListData(entries);
            urlList.setCellRenderer(this.dialog.new CheckBoxRenderer_2());
            // Shows between 8 and 20 rows; for example, 2 entries give max(8, 2) = 8, then min(20,
            // 8) = 8.
            urlList.setVisibleRowCount(Math.min(20, Math.max(8, entries.size())));
            urlList.addMouseListener(new MouseAdapter() {
                private final DiffDialogCloseListener listener;
                private final JList list;

                {
                    this.listener = DiffDialogCloseListener.this;
                    this.list = (JList) urlList;
                }

                // A row toggles only when the release lands on the row cached by mousePressed.
                // Resetting the cache to -1 keeps a later release from toggling again without a
                // new press.
                public void mouseReleased(MouseEvent mouseEvent) {
                    Point p = mouseEvent.getPoint();
                    int index = this.list.locationToIndex(p);
                    if (index != -1 && index == DiffDialog.accessCachedIndex(DiffDialogCloseListener.getDialog(this.listener))) {
                        DiffDialog.accessSelectedFlags(DiffDialogCloseListener.getDialog(this.listener))[index] = !DiffDialog.accessSelectedFlags(DiffDialogCloseListener.getDialog(this.listener))[index];
                        DiffDialog.accessSetCachedIndex(DiffDialogCloseListener.getDialog(this.listener), -1);
                        this.list.repaint();
                    }

                }

                // Records the row under the press for the matching release to compare against.
                public void mousePressed(MouseEvent mouseEvent) {
                    Point p = mouseEvent.getPoint();
                    int index = this.list.locationToIndex(p);
                    DiffDialog.accessSetCachedIndex(DiffDialogCloseListener.getDialog(this.listener), index);
                }
            });
            urlList.addKeyListener(new KeyAdapter() {
                private final DiffDialogCloseListener listener;
                private final JList list;

                {
                    this.listener = DiffDialogCloseListener.this;
                    this.list = (JList) urlList;
                }

                public void keyTyped(KeyEvent keyEvent) {
                    // The space bar toggles the flag of the currently selected row; with no
                    // selection nothing changes.
                    if (keyEvent.getKeyChar() == ' ') {
                        int index = this.list.getSelectedIndex();
                        if (index != -1) {
                            DiffDialog.accessSelectedFlags(DiffDialogCloseListener.getDialog(this.listener))[index] = !DiffDialog.accessSelectedFlags(DiffDialogCloseListener.getDialog(this.listener))[index];
                            this.list.repaint();
                        }
                    }

                }
            });
            urlList.setMinimumSize(new Dimension(300, 100));
            urlList.setPreferredSize(new Dimension(300, 100));
            // The array is sized to the rows and starts all false, so no file is saved unless the
            // user checks it. It must exist before the prompt shows, since the listeners index
            // into it.
            DiffDialog.accessSetSelectedFlags(this.dialog, new boolean[entries.size()]);
            // The prompt title is message 133.
            boolean buttonPressed = DefaultDialog.showModalDialog(this.dialog, ResTableStrings.lookup(133), p, null);
            if (buttonPressed) {
                // Maps flags back to files: with an old edit, flag 0 is the old file and flag 1
                // the new one; with only a new edit, flag 0 is the new file. For example, with
                // both edited and only the second row checked, just the new file is saved.
                if (hasOldUndo) {
                    if (DiffDialog.accessSelectedFlags(this.dialog)[0]) {
                        DiffDialog.accessSaveOldFile(this.dialog);
                    }

                    if (hasNewUndo && DiffDialog.accessSelectedFlags(this.dialog)[1]) {
                        DiffDialog.accessSaveNewFile(this.dialog);
                    }
                } else if (hasNewUndo && DiffDialog.accessSelectedFlags(this.dialog)[0]) {
                    DiffDialog.accessSaveNewFile(this.dialog);
                }

                // The diff view is cleared only after dispose, both here and in the no-edits
                // branch.
                this.dialog.dispose();
                DiffDialog.accessSetDiffView(this.dialog, (DiffView)null);
            }
        } else {
            this.dialog.dispose();
            DiffDialog.accessSetDiffView(this.dialog, (DiffView)null);
        }

    }

    DiffDialogCloseListener(DiffDialog diffDialog) {
        this.dialog = diffDialog;
    }
}
