/*
 * Edits an ordered list of listener class names held by the web context, using a single
 * ListMoverPanel that fills the panel. load hands the context's listener list and this editor to
 * that panel, and addNewDialog answers the panel's add button with a class chosen in the project's
 * class browser.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ListenersPanel extends EditorPanel {

  GridBagLayout layout = new GridBagLayout();
  ListMoverPanel listPanel = new ListMoverPanel();

  void initIcon() throws Exception
  {
    setLayout(layout);
    add(listPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(8, 8, 8, 8), 0, 0));
  }

  /**
   * Nothing is copied back here; all list edits happen inside listPanel, on the list passed to it
   * in load.
   */
  public void store()
  {
  }

  public void load()
  {
    listPanel.setList(this, context.getListeners());
  }

  public String addNewDialog(Object pane)
  {
    PackageBrowserTree packagebrowsertree = new PackageBrowserTree(getViewer().getContext().getNode().getProject());
    // Returns the dialog's result unchanged, so a null result reaches ListMoverPanel, which then
    // adds nothing.
    return PackageBrowserDialog.showClassBrowserDialog(this, XmlResources.getString(147), packagebrowsertree);
  }

  public String getName()
  {
    return XmlResources.getString(92);
  }

  public ListenersPanel()
  {
    try
    {
      initIcon();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
