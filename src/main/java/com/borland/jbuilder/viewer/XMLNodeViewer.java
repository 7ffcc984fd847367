/*
 * A hideable node viewer that shows an XML file through an HTMLViewerComponent.
 * createViewerComponent makes the component and hands it the node's buffer. Each activation pushes
 * the node's default-style flag into the component, registers its listeners and checks for
 * updates. Deactivation unregisters the listeners, releases the component and drops the reference.
 * It then reapplies the IDE look and feel if the current one has a different name. canShowViewer
 * ties the viewer's availability to a boolean XML property.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.xml.XmlPropertyGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.borland.primetime.viewer.Hideable;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Viewer that shows xml content in an HTMLViewerComponent.
 */
public class XMLNodeViewer extends AbstractNodeViewer implements Hideable
{
  public void browserActivated()
  {
    // Does nothing when there is no component, for example after deactivation has cleared it.
    if (viewerComponent != null)
    {
      ((HTMLViewerComponent)viewerComponent).checkUpdate();
    }
  }

  public void viewerDeactivated()
  {
    if (viewerComponent != null)
    {
      HTMLViewerComponent vc = (HTMLViewerComponent)viewerComponent;

      if (vc != null)
      {
        // Undoes the listener registration done in viewerActivated before the component is
        // released.
        vc.unRegisterListeners();
        vc.releaseViewer();
        vc = null;
        // With the field null, browserActivated, viewerActivated and releaseViewer all skip their
        // work.
        viewerComponent = null;
      }

      try
      {
        // Loads and instantiates the IDE look-and-feel class and compares display names with the
        // active one. It resets the IDE setting only when the names differ. Any exception here is
        // swallowed, so deactivation still completes.
        String lafName = Browser.getIDELookAndFeelClassName();
        Class lafClass = com.fourthpass.runtimejb.ClassResolver.loadClass(lafName);
        LookAndFeel laf = (LookAndFeel)lafClass.newInstance();
        if (!(UIManager.getLookAndFeel().getName().equals(laf.getName()))) {
          Browser.setIDELookAndFeelClassName(lafName);
        }
      }
      catch (Exception ex)
      {
      }
      String laf = UIManager.getSystemLookAndFeelClassName();
    }
  }

  public void viewerActivated(boolean editor)
  {
    if (viewerComponent != null)
    {
      if (editor)
      {
        viewerComponent.requestFocus();
      }

      HTMLViewerComponent vc = (HTMLViewerComponent)viewerComponent;
      // Unlike createViewerComponent, this cast does not check the node type, so the context node
      // must be an XMLFileNode.
      XMLFileNode xmlNode = (XMLFileNode)context.getNode();
      vc.setDefaultStyleEnabled(xmlNode.isDefaultStyleEnabled());
      // The listeners registered here are removed again in viewerDeactivated.
      vc.registerListeners();
      vc.checkUpdate();
    }
  }

  /**
   * Calls releaseViewer() on the HTMLViewerComponent.
   */
  public void releaseViewer()
  {
    if (viewerComponent != null)
    {
      HTMLViewerComponent vc = (HTMLViewerComponent)viewerComponent;

      vc.releaseViewer();
    }
  }

  /**
   * Creates an HTMLViewerComponent and hands it the buffer of the
   * node identified by context.
   * @return JComponent
   */
  public JComponent createViewerComponent()
  {
    HTMLViewerComponent vc = new HTMLViewerComponent(context);

    // grab xml file node and get its buffer
    if (context.getNode() instanceof XMLFileNode)
    {
      XMLFileNode xmlNode = (XMLFileNode)context.getNode();
      vc.setDefaultStyleEnabled(xmlNode.isDefaultStyleEnabled());
      try
      {

        // getBuffer is the call that can throw IOException; its result is discarded, and the
        // component receives what findBuffer returns.
        xmlNode.getBuffer();

        vc.setBuffer(xmlNode.findBuffer());
      }
      catch (IOException ex)
      {
        // On failure the component is still returned, but without a buffer.
        ex.printStackTrace();
      }
    }
    else
    {
      // Non-XML nodes still get a component, with no buffer and no default-style setting.
      System.err.println("The XMLNodeViewer can only open XMLFileNode");
    }
    return vc;
  }

  public JComponent createStructureComponent()
  {
    return null;
  }

  public boolean canShowViewer()
  {
    // Enabled only when the property value is exactly "true"; a null value or any other text hides
    // the viewer.
    return String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_ENABLE_BROWSER_VIEW.getValue());
  }

  public String getViewerDescription() { return ViewerStrings.lookupString(122); }
  public String getViewerTitle() { return ViewerStrings.lookupString(118); }
  public XMLNodeViewer(Context context) { super(context); }

}
