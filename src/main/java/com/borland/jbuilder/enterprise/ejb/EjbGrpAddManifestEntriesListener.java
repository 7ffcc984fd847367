package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.vfs.Url;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * Adds the chosen files that are not yet listed to the list of the property page.
 */
class EjbGrpAddManifestEntriesListener implements java.awt.event.ActionListener {
    private final EjbGrpPropertyPage page;
    public void actionPerformed(ActionEvent e)
    {
        Url[] urls;

        // A null or empty choice does nothing.
        if((urls = EjbGrpPropertyPage.chooseUrls(page, ResourceMessages.getMessage(90))) != null && urls.length > 0)
        {
            // Final because the Runnable below reads it.
            final ArrayList       list = new ArrayList();

            for(int i = 0; i < urls.length; i++)
            {
                String      newFile = urls[i].getFile();
                boolean     found   = false;

                // Duplicates are found by comparing file paths with the page's file list, not
                // display names; duplicates within one choice are not filtered.
                for(int j = 0; j < EjbGrpPropertyPage.getManifestFiles(page).size(); j++)
                {
                    // The page's file list holds path strings whose indices match the displayed
                    // list.
                    String existingFile = (String)EjbGrpPropertyPage.getManifestFiles(page).get(j);

                    if(newFile.equals(existingFile))
                    {
                        found = true;
                        break;
                    }
                }

                // The files kept stay in the order they were chosen.
                if(!found)
                    list.add(urls[i]);
            }

            if(list.size() > 0)
            {
                // The list changes happen later on the event dispatch thread, after this handler
                // has returned.
                Runnable       runnable        = new Runnable(){
                    public void run()
                    {
                        DefaultListModel           listModel;
                        int                        index;
                        int[]                      selection;

                        listModel = (DefaultListModel)EjbGrpPropertyPage.getManifestList(page).getModel();
                        // New entries are appended, so their indices start at the current size;
                        // with 3 entries and 2 new files, indices 3 and 4 get selected.
                        index     = listModel.getSize();
                        selection = new int[list.size()];

                        for(int i = 0; i < list.size(); i++)
                        {
                            Url                         currentUrl = (Url)list.get(i);

                            // The file path and the display name are added together so both lists
                            // keep matching indices.
                            EjbGrpPropertyPage.getManifestFiles(page).add(currentUrl.getFile());
                            listModel.addElement(currentUrl.getName());

                            selection[i] = index;
                            index++;
                        }
                        // This replaces any earlier selection, so only the new entries end up
                        // selected.
                        EjbGrpPropertyPage.getManifestList(page).setSelectedIndices(selection);
                    }
                };

                SwingUtilities.invokeLater(runnable);
            }
        }
    }

    EjbGrpAddManifestEntriesListener(EjbGrpPropertyPage page)
    {
        this.page = page;
    }
}
