/*
 * Reloads the old-side diff editor from the project's text node buffer, replacing its unsaved
 * text. It then clears the undo history that the reload creates. update keeps the label and the
 * enabled state in step: the action is enabled only when that editor has undoable edits or the
 * file's modification time differs from the old timestamp the dialog recorded.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.Strings;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

class DiffDialogOldFileReopenAction extends UpdateAction {
    private final DiffDialog dialog;

    /**
     * Static accessor the posted Runnable uses to reach the dialog.
     */
    static DiffDialog getDialog(DiffDialogOldFileReopenAction action) {
        return action.dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The node for the old URL is cast to TextFileNode; a node of another type raises
        // ClassCastException.
        TextFileNode node = (TextFileNode)DiffDialog.accessProject(this.dialog).getNode(DiffDialog.accessOldUrl(this.dialog));

        try {
            JEditorPane editorPane = DiffDialog.accessOldEditor(this.dialog).getEditorPane();
            // Reading happens before prepareRevert, so an IOException leaves the editor unchanged
            // and only prints the trace.
            byte[] content = node.getBuffer().getContent();
            DiffDialog.prepareRevert(this.dialog);
            // Bytes are decoded with the encoding DiffView picks for the browser containing this
            // action.
            editorPane.setText(new String(content, DiffView.getEncoding(Browser.findBrowser(this))));
            DiffDialog.accessOldEditor(this.dialog).getEditorPane().setCaretPosition(1);
            // Drop the undo history produced by reloading the text.
            SwingUtilities.invokeLater(new Runnable() {
                private final DiffDialogOldFileReopenAction action;

                {
                    this.action = DiffDialogOldFileReopenAction.this;
                }

                public void run() {
                    DiffDialog.accessOldEditor(DiffDialogOldFileReopenAction.getDialog(this.action)).getEditorDocument().getUndoManager().discardAllEdits();
                }
            });
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public void update(Object source) {
        // With no old file, the action is disabled and shows message 113.
        if (DiffDialog.accessOldUrl(this.dialog) == null) {
            this.setEnabled(false);
            this.setShortText(ResTableStrings.lookup(113));
        } else {
            // The label is message 112 with the old file's name filled in.
            this.setShortText(Strings.format(ResTableStrings.lookup(112), DiffDialog.accessOldUrl(this.dialog).getName()));
            if (DiffDialog.accessOldEditor(this.dialog).getEditorDocument() != null) {
                // For example, an editor with no undoable edits still enables the action when the
                // file's lastModified differs from the recorded old timestamp.
                if (DiffDialog.accessOldEditor(this.dialog).getEditorDocument().getUndoManager().canUndo() || DiffDialog.accessOldUrl(this.dialog).getFileObject().lastModified() != DiffDialog.accessOldTimestamp(this.dialog)) {
                    this.setEnabled(true);
                    return;
                }

                // The action is disabled when there are neither edits nor a timestamp change, and
                // also when the editor has no document.
                this.setEnabled(false);
            } else {
                this.setEnabled(false);
            }
        }

    }

    DiffDialogOldFileReopenAction(DiffDialog diffDialog, String shortText, char mnemonic, String longText, Icon icon) {
        super(shortText, mnemonic, longText, icon);
        this.dialog = diffDialog;
    }
}
