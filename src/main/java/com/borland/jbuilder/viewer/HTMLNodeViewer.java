/*
 * Shows HTML file nodes through an HTMLViewerComponent with no structure pane. Activation
 * registers the component's listeners and checks for updates; deactivation unregisters and
 * releases the component, drops the reference, and restores the IDE look and feel if the current
 * one differs.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.viewer.AbstractNodeViewer;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class HTMLNodeViewer extends AbstractNodeViewer {

  public JComponent createStructureComponent() {
    return null;
  }

  public JComponent createViewerComponent() {
    // A component is always returned, even for a node that is not an HTMLFileNode; in that case
    // only an error line is printed and no buffer is set.
    HTMLViewerComponent component = new HTMLViewerComponent(context);

    if (this.context.getNode() instanceof HTMLFileNode) {
      HTMLFileNode node = (HTMLFileNode) this.context.getNode();
      try {
        node.getBuffer();
        // The encoding is set before the buffer; on IOException the trace is printed and the
        // component is returned without a buffer.
        component.setEncoding(node.getEncoding());
        component.setBuffer(node.findBuffer());
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    else {
      System.err.println("The HTMLNodeViewer can only open HTMLFileNode");
    }
    return component;
  }

  public String getViewerDescription() {
    return ViewerStrings.lookupString(31);
  }

  public String getViewerTitle() {
    return ViewerStrings.lookupString(118);
  }

  public void browserActivated() {
    if (this.viewerComponent != null) {
      ( (HTMLViewerComponent) this.viewerComponent).checkUpdate();
    }
  }

  public void viewerDeactivated() {
    if (this.viewerComponent != null) {
      // After release the reference is cleared, so viewerActivated and releaseViewer do nothing
      // until a new component is set.
      HTMLViewerComponent component = (HTMLViewerComponent)this.viewerComponent;
      if (component != null) {
        component.unRegisterListeners();
        component.releaseViewer();
        component = null;
        this.viewerComponent = null;
      }
      try {
        String browserlnf = Browser.getIDELookAndFeelClassName();
        // The IDE look and feel class is loaded and compared by name with the current UIManager
        // one; any failure here is ignored.
        javax.swing.LookAndFeel lf = (javax.swing.LookAndFeel)com.fourthpass.runtimejb.ClassResolver.forName(browserlnf).newInstance();
        if(!UIManager.getLookAndFeel().getName().equals(lf.getName())) {
          Browser.setIDELookAndFeelClassName(browserlnf);
        }
      }
      catch(Exception ex) {
      }
      String lnf = UIManager.getSystemLookAndFeelClassName();

    }
  }

  public void viewerActivated(boolean requestFocus) {
    if (this.viewerComponent != null) {
      if (requestFocus) {
        this.viewerComponent.requestFocus();
      }
      HTMLViewerComponent component = (HTMLViewerComponent) this.
          viewerComponent;
      // Listeners are registered again on each activation, mirroring their removal in
      // viewerDeactivated.
      component.registerListeners();
      component.checkUpdate();
    }
  }

  public void releaseViewer() {
    if (this.viewerComponent != null) {
      ( (HTMLViewerComponent) this.viewerComponent).releaseViewer();
    }
  }

  public HTMLNodeViewer(Context context) {
    super(context);
  }

}
