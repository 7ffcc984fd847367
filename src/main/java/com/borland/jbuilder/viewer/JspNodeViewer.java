package com.borland.jbuilder.viewer;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.WebViewable;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.AbstractNodeViewer;

import javax.swing.JComponent;

/**
 * The web view of a file the running web server serves (a JSP, servlet or HTML page): it shows
 * the http address the web runner hands over through setHttpAddress. Nodes have this view while
 * they are web viewable (WebViewable.setWebViewable).
 */
public class JspNodeViewer extends AbstractNodeViewer {

  private String httpAddress;

  public JspNodeViewer(Context context) {
    super(context);
  }

  /**
   * Shows http://host:port followed by query, the path on the server with its query string.
   */
  public void setHttpAddress(String host, int port, String query) {
    httpAddress = "http://" + host + ':' + port + query;
    // Before the component exists the address is only stored, and createViewerComponent applies it
    // later.
    if (viewerComponent != null)
      ((HTMLViewerComponent)viewerComponent).setInternalURL(httpAddress);
  }

  public JComponent createViewerComponent() {
    HTMLViewerComponent component = new HTMLViewerComponent(context);
    if (httpAddress != null)
      component.setInternalURL(httpAddress);
    return component;
  }

  public JComponent createStructureComponent() {
    // This view has no structure pane.
    return null;
  }

  public void viewerActivated(boolean focus) {
    if (viewerComponent != null) {
      // Listeners are registered on every activation and removed in viewerDeactivated, so they act
      // only while this view is active.
      if (focus)
        viewerComponent.requestFocus();
      ((HTMLViewerComponent)viewerComponent).registerListeners();
    }
  }

  public void viewerDeactivated() {
    if (viewerComponent != null)
      ((HTMLViewerComponent)viewerComponent).unRegisterListeners();
  }

  public void releaseViewer() {
    if (viewerComponent != null)
      ((HTMLViewerComponent)viewerComponent).releaseViewer();
  }

  public String getViewerDescription() {
    return ViewerStrings.lookupString(63);
  }

  public String getViewerTitle() {
    return ViewerStrings.lookupString(64);
  }

  /** Creates the web view for file nodes that are web viewable. */
  public static class Factory implements NodeViewerFactory {
    public NodeViewer createNodeViewer(Context context) {
      return canDisplayNode(context.getNode()) ? new JspNodeViewer(context) : null;
    }

    public boolean canDisplayNode(Node node) {
      // Web viewability can change, so it is checked each time a viewer is asked for, not just by
      // type.
      return node instanceof FileNode && node instanceof WebViewable
          && ((WebViewable)node).isWebViewable();
    }
  }

  /** Registered in the Pro edition, as the web run that feeds it. */
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isProEnabled())
      Browser.registerNodeViewerFactory(new Factory());
  }
}
