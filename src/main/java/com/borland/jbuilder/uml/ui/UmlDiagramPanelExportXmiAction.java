/*
 * Menu action that asks for one target file, forces an .xmi extension and passes the URL to the
 * panel's XMI export. The panel adds it to the context menu only when exportMenuEnabled is set.
 * Export failures are printed to the console, not shown to the user.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.io.File;

import javax.swing.Icon;

class UmlDiagramPanelExportXmiAction extends JBuilderBrowserAction
{
  private final UmlDiagramPanel panel;

  public void actionPerformed(Browser browser) {
    UrlChooser viewChooser = new UrlChooser(browser);
    viewChooser.setMultiSelectionEnabled(false);
    viewChooser.addUrlFilter(new ExportFileFilter(panel));
    viewChooser.setTitle(ResourceStrings.resourceString(1));
    viewChooser.setVisible(true);
    viewChooser.dispose();
    // The URL is read after the chooser is disposed; null means no file was chosen.
    Url url = viewChooser.getUrl();
    if (url == null)
       // Dialog cancelled
       return;

    // The check ignores case, so "model.XMI" is kept, while "model.xml" becomes "model.xml.xmi"
    // because the extension is appended, not replaced.
    if (!url.getFileExtension().equalsIgnoreCase("xmi"))
       // Append an xmi extension to ensure proper file type when exported
       url = new Url(new File(url.getFile() + ".xmi"));

    try {
      // The node returned for the written file is not used here.
      UmlDiagramPanel.exportXmiFor(panel, url);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  UmlDiagramPanelExportXmiAction(final UmlDiagramPanel panel, int type, String name, char mnemonic, String description, Icon icon)
  {
    super(type, name, mnemonic, description, icon);
    this.panel = panel;
  }

}
