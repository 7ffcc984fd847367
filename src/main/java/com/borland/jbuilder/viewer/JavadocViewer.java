/*
 * Shows, in an HTML viewer component, the documentation page that JavadocUtils resolves for the
 * context node. createViewerComponent loads the page once. Each activation re-resolves the Url and
 * checks its buffer; then, on the Swing event thread, it either loads a new page or asks the
 * component to refresh the current one. currentDocUrl is shared by both paths and decides which of
 * these happens.
 */
package com.borland.jbuilder.viewer;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.AbstractNodeViewer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JavadocViewer extends AbstractNodeViewer {
  static JComponent getHtmlComponent(JavadocViewer jv) {
    return jv.viewerComponent;
  }
  /**
   * The last resolved page; it may be null when nothing was resolved.
   */
  private Url currentDocUrl;

  public void viewerActivated(boolean firstTime) {
    Url oldDocUrl = currentDocUrl;
    Node node = context.getNode();
    currentDocUrl = JavadocUtils.findDocUrl(node);
    if (currentDocUrl != null) {
      try {
        // Buffer check failures are printed and do not stop the update.
        VFS.getBuffer(currentDocUrl).check();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // A null or equal result counts as unchanged, so the component keeps its page and only checks
    // for updates.
    final boolean changed = currentDocUrl == null ?
                  false : !currentDocUrl.equals(oldDocUrl);
    // The anonymous Runnable can capture only final locals, so the Url is copied here.
    final Url currentUrl = currentDocUrl;
    // Before the component exists nothing is queued, because createViewerComponent loads the page
    // itself.
    if (viewerComponent != null) {
      Runnable r = new Runnable() {
        public void run() {
          HTMLViewerComponent component = (HTMLViewerComponent)getHtmlComponent(JavadocViewer.this);
          if (changed) {
            try {
              component.setBuffer(VFS.getBuffer(currentUrl));
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          else {
            component.checkUpdate();
          }
        }
      };
      // Component updates are deferred to the Swing event thread.
      SwingUtilities.invokeLater(r);
    }
  }

  public void releaseViewer() {
    if (viewerComponent != null) {
      ( (HTMLViewerComponent) viewerComponent).releaseViewer();
    }
  }

  public JComponent createStructureComponent() {
    return null;
  }

  public JComponent createViewerComponent() {
    HTMLViewerComponent browser = new HTMLViewerComponent(context);
    // Recording the Url here lets a later activation that resolves the same page only check for
    // updates instead of reloading.
    currentDocUrl = JavadocUtils.findDocUrl(context.getNode());
    if (currentDocUrl != null) {
      try {
        browser.setBuffer(VFS.getBuffer(currentDocUrl));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return browser;
  }

  public String getViewerDescription() {
    return ViewerStrings.lookupString(44);
  }

  public String getViewerTitle() {
    return ViewerStrings.lookupString(45);
  }

  public JavadocViewer(Context context) {
    super(context);
  }

}
