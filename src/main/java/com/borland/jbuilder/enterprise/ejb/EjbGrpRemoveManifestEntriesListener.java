package com.borland.jbuilder.enterprise.ejb;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * Removes the selected entries from the list of the property page.
 */
class EjbGrpRemoveManifestEntriesListener implements java.awt.event.ActionListener {
    private final EjbGrpPropertyPage page;
    public void actionPerformed(ActionEvent e)
    {
        // Indices are captured now, before the deferred update runs on the event thread.
        final int[]    selectedIndices = EjbGrpPropertyPage.getManifestList(page).getSelectedIndices();
        Runnable       runnable        = new Runnable(){
            public void run()
            {
                // An empty selection only beeps; the loop below then does nothing.
                if(selectedIndices.length == 0)
                    Toolkit.getDefaultToolkit().beep();

                DefaultListModel       listModel;

                // The cast requires the list's model to be a DefaultListModel.
                listModel = (DefaultListModel)EjbGrpPropertyPage.getManifestList(page).getModel();

                // Removing from the highest index down keeps the lower captured indices valid; the
                // view list and file list must stay index-aligned.
                for(int i = selectedIndices.length - 1; i >= 0; i--)
                {
                    listModel.remove(selectedIndices[i]);
                    // Both lists are cut at the same captured index. A selection of {1, 4} removes
                    // entry 4 and then entry 1 from each list.
                    EjbGrpPropertyPage.getManifestFiles(page).remove(selectedIndices[i]);
                }
                EjbGrpPropertyPage.getRemoveEntryButton(page).setEnabled(false);

                // After removal the first entry is selected if any remain, and the remove button
                // stays disabled until selection changes.
                if(EjbGrpPropertyPage.getManifestList(page).getModel().getSize() > 0)
                    EjbGrpPropertyPage.getManifestList(page).setSelectedIndex(0);
            }
        };

        // The removal runs later on the event thread, after this method has returned.
        SwingUtilities.invokeLater(runnable);
    }

    EjbGrpRemoveManifestEntriesListener(EjbGrpPropertyPage page)
    {
        this.page = page;
    }
}
