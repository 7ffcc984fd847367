/*
 * Saves the old-side diff editor through the dialog's save routine. update names the file in the
 * label and enables the action only when that editor has undoable edits.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.util.Strings;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class DiffDialogOldFileSaveAction extends UpdateAction {
    private final DiffDialog dialog;

    public void actionPerformed(ActionEvent e) {
        DiffDialog.accessSaveOldFile(this.dialog);
    }

    public void update(Object source) {
        // Without an old file, the action is disabled and labelled with message 135.
        if (DiffDialog.accessOldUrl(this.dialog) == null) {
            this.setEnabled(false);
            this.setShortText(ResTableStrings.lookup(135));
        } else {
            // The label is message 132 with the old file's name filled in.
            this.setShortText(Strings.format(ResTableStrings.lookup(132), DiffDialog.accessOldUrl(this.dialog).getName()));
            // An editor with no document disables the action too.
            if (DiffDialog.accessOldEditor(this.dialog).getEditorDocument() != null) {
                if (DiffDialog.accessOldEditor(this.dialog).getEditorDocument().getUndoManager().canUndo()) {
                    this.setEnabled(true);
                } else {
                    this.setEnabled(false);
                }
            } else {
                this.setEnabled(false);
            }
        }

    }

    DiffDialogOldFileSaveAction(DiffDialog diffDialog, String shortText, char mnemonic, String longText, Icon icon) {
        super(shortText, mnemonic, longText, icon);
        this.dialog = diffDialog;
    }
}
