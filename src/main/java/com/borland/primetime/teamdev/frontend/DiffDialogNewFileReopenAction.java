/*
 * Reloads the new-side diff editor from the project's text node buffer, replacing its unsaved
 * text. It then clears the undo history that the reload creates. update keeps the label and the
 * enabled state in step: the action is enabled only when that editor has undoable edits or the
 * file's modification time differs from the timestamp the dialog recorded.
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

class DiffDialogNewFileReopenAction extends UpdateAction {
    private final DiffDialog dialog;

    /**
     * Static accessor the posted Runnable uses to reach the dialog.
     */
    static DiffDialog getDialog(DiffDialogNewFileReopenAction action) {
        return action.dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The node for the new URL is cast to TextFileNode; a node of another type raises
        // ClassCastException.
        TextFileNode node = (TextFileNode)DiffDialog.accessProject(this.dialog).getNode(DiffDialog.accessNewUrl(this.dialog));

        try {
            JEditorPane editorPane = DiffDialog.accessNewEditor(this.dialog).getEditorPane();
            // The buffer is read before prepareRevert, so if reading throws IOException the editor
            // is left untouched and the trace is printed.
            byte[] content = node.getBuffer().getContent();
            DiffDialog.prepareRevert(this.dialog);
            // Bytes are decoded with the encoding DiffView picks for the browser containing this
            // action.
            editorPane.setText(new String(content, DiffView.getEncoding(Browser.findBrowser(this))));
            DiffDialog.accessNewEditor(this.dialog).getEditorPane().setCaretPosition(1);
            // Drop the undo history produced by reloading the text.
            SwingUtilities.invokeLater(new Runnable() {
                private final DiffDialogNewFileReopenAction action;

                {
                    this.action = DiffDialogNewFileReopenAction.this;
                }

                public void run() {
                    DiffDialog.accessNewEditor(DiffDialogNewFileReopenAction.getDialog(this.action)).getEditorDocument().getUndoManager().discardAllEdits();
                }
            });
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public void update(Object source) {
        // With no new file, the action is disabled and shows message 113.
        if (DiffDialog.accessNewUrl(this.dialog) == null) {
            this.setEnabled(false);
            this.setShortText(ResTableStrings.lookup(113));
        } else {
            // The label is message 112 with the file name filled in.
            this.setShortText(Strings.format(ResTableStrings.lookup(112), DiffDialog.accessNewUrl(this.dialog).getName()));
            if (DiffDialog.accessNewEditor(this.dialog).getEditorDocument() != null) {
                // For example, an editor with no undoable edits still enables the action when the
                // file's lastModified no longer matches the recorded timestamp.
                if (DiffDialog.accessNewEditor(this.dialog).getEditorDocument().getUndoManager().canUndo() || DiffDialog.accessNewUrl(this.dialog).getFileObject().lastModified() != DiffDialog.accessNewFileTimestamp(this.dialog)) {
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

    DiffDialogNewFileReopenAction(DiffDialog diffDialog, String shortText, char mnemonic, String longText, Icon icon) {
        super(shortText, mnemonic, longText, icon);
        this.dialog = diffDialog;
    }
}
