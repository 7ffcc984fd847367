/*
 * Buffer viewer base that ties listener wiring and buffer saving to the EditorPanel a subclass
 * reports as current. Activation hooks that panel's change listeners; deactivation unhooks them
 * and clears the browser's default button. Buffer content comes from the current panel, which
 * stores its controls before writing.
 */
package com.borland.jbuilder.web.xml;

import com.borland.primetime.ide.Context;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.viewer.AbstractBufferNodeViewer;

public abstract class EditorPanelBufferNodeViewer
    extends AbstractBufferNodeViewer {

  public void viewerDeactivated() {
    super.viewerDeactivated();
    if (getCurrentPanel() != null) {
      getCurrentPanel().unhookUIChangeListeners();
    }
    context.getBrowser().getRootPane().setDefaultButton(null);
  }

  public void viewerActivated(boolean editingEnabled) {
    super.viewerActivated(editingEnabled);
    getCurrentPanel().hookUIChangeListeners();
  }

  public byte[] getBufferContent(Buffer buffer) {
    return getCurrentPanel().getBufferContent(buffer);
  }

  public abstract EditorPanel getCurrentPanel();

  public EditorPanelBufferNodeViewer(Context ctx) {
    super(ctx);
  }

}
