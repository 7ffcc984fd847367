/*
 * Lets the user pick one destination through a UrlChooser filtered by ImageFileFilter, forces a
 * .png extension, asks before overwriting an existing file, and then starts the panel's
 * CreateImageThread with the final URL. A cancel at either the chooser or the overwrite prompt
 * returns without starting it.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JOptionPane;

class UmlDiagramPanelSaveImageAction extends JBuilderBrowserAction {
    public void actionPerformed(Browser browser) {
        final UrlChooser uc = new UrlChooser(browser);
        uc.setMultiSelectionEnabled(false); // Only select one url
        uc.addUrlFilter(new ImageFileFilter(panel_));
        uc.setTitle(ResourceStrings.resourceString(13));
        uc.setVisible(true);
        uc.dispose();
        // A null URL means the chooser closed without a choice.
        Url url = uc.getUrl();
        if (url == null) {
            return;
        }
        // enforce a .png extension

        if (!url.getFileExtension().equalsIgnoreCase("png")) {
            // The extension is appended, not replaced: choosing diagram.jpg yields
            // diagram.jpg.png.
            url = new Url(new File(url.getFile() + ".png"));
        }

        if (VFS.exists(url)) {
            // Anything but Yes, including closing the dialog, keeps the existing file and stops.
            if (JOptionPane.showConfirmDialog(
                    Browser.getActiveBrowser(),
                    Strings.format(ResourceStrings.resourceString(9),
                    url.getFileObject().getName()),
                    ResourceStrings.resourceString(13),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null) != JOptionPane.YES_OPTION) {
                return;
            }
        }
        panel_.new CreateImageThread(browser, url).start();
    }

    private final UmlDiagramPanel panel_;

    UmlDiagramPanelSaveImageAction(UmlDiagramPanel panel, int group, String name, char mnemoic, String desc, Icon icon) {
        super(group, name, mnemoic, desc, icon);
        panel_ = panel;

    }
}
