/*
 * Shows a BeansExpress panel for a Java file node. Each activation reloads a single lazily built
 * BeanInfoModel from the node's project and file, then either refreshes the panel or shows an
 * error page when initializeData reports that no manifest was found. Releasing the viewer saves
 * the model's property file and hands the model back to the panel. The structure pane is taken
 * from the text viewer open on the same node.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import javax.swing.JComponent;

public class BeansExpressViewer extends AbstractNodeViewer {
  BeanInfoModel model;

  public BeansExpressViewer(Context context) {
    super(context);
  }

  // Node browsing support

  public void browserActivated() {}

  public void viewerActivated(boolean hasFocus) {
    // lazily create the presentation model when the viewer becomes active
    if (model == null) {
      model = new BeanInfoModel();
    }
    // populate the presentation model with current data
    JBProject project = (JBProject)context.getNode().getProject();
    JavaFileNode node = (JavaFileNode)context.getNode();
    boolean foundManifest = model.initializeData(project, node);
    // copy the updated data into the GUI representation
    BeansExpressPanel projectPage = (BeansExpressPanel)viewerComponent;
    if (foundManifest) {
      projectPage.refresh(model, true);
    } else {
      projectPage.showErrorPage(StringTable.getString(136));
    }
  }

  public void releaseViewer() {
    // The model is created only on activation, so a viewer that was never activated has nothing to
    // save.
    if (model != null) {
      model.savePropertyFile();
      ((BeansExpressPanel)viewerComponent).release(model);
    }
  }

  public JComponent createStructureComponent() {
    JavaFileNode node = (JavaFileNode)context.getNode();
    // The text viewer class is looked up by name on first use and cached in textViewerClass for
    // later calls.
    NodeViewer txtViewer = context.getBrowser().getViewerOfType(node, (textViewerClass == null) ? (textViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer")) : textViewerClass);

    JComponent structureComponent = null ;
    // The result stays null when no text-style viewer is open on the node.
    if (txtViewer instanceof AbstractTextNodeViewer)
      structureComponent = ( (AbstractTextNodeViewer)txtViewer).getStructureComponent();

    return structureComponent;
  }

  public String getViewerTitle() {
    return StringTable.getString(23);
  }

  public String getViewerDescription() {
    return StringTable.getString(22);
  }

  public JComponent createViewerComponent() {
    return new BeansExpressPanel();
  }

  // Java Reflection Strings & Variables

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException _ex) {
      // A missing class surfaces as an unchecked error rather than a checked exception.
      throw new NoClassDefFoundError(_ex.getMessage());
    }
  }

  static Class textViewerClass;
}
