/*
 * Mock NodeViewer that hands the browser a structure component and a viewer component, each
 * created on first request and then reused. It also keeps its own list of property change
 * listeners. Most lifecycle callbacks do nothing; viewerDeactivating can veto and viewerActivated
 * moves focus to the text area. The static STATE_PaletteVisible action is enabled only while a
 * TestNodeViewer is the active viewer.
 */
package com.borland.primetime.ide.test;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserStateAction;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.util.VetoException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;

public class TestNodeViewer implements com.borland.primetime.ide.NodeViewer {
  ArrayList listeners;
  Context context;
  /**
   * Defaults to false; when true, viewerDeactivating throws VetoException so the browser's
   * deactivation is refused.
   */
  boolean failOnDeactivate;
  TestStructureComponent structureComponent;
  TestViewerComponent viewerComponent;
  /**
   * Static and shared by all viewers, so each call looks up the viewer active for the browser's
   * active node instead of holding one.
   */
  public static BrowserStateAction STATE_PaletteVisible = new BrowserStateAction("Component Palette", 'o', "Toggles " + "the component palette visible/invisible") {
    public void setState(Browser browser, boolean b) {
      TestNodeViewer thisViewer = findActiveViewer(browser);
    }

    public boolean getState(Browser browser) {
      TestNodeViewer thisViewer = findActiveViewer(browser);
      return false;
    }

    public void update(Browser browser) {
      TestNodeViewer thisViewer = findActiveViewer(browser);
      // Any other viewer type, or no viewer at all, leaves the action disabled.
      setEnabled(thisViewer != null);
    }

    TestNodeViewer findActiveViewer(Browser browser) {
      // instanceof is false for null, so a missing active viewer yields null.
      NodeViewer activeViewer = browser.getActiveViewer(browser.getActiveNode());
      if(activeViewer instanceof TestNodeViewer) {
        return (TestNodeViewer) activeViewer;
      }
      return null;
    }

  };

  public TestNodeViewer(Context context) {
    this.context = context;
  }

  public void releaseViewer() {
  }

  public void browserDeactivated() {
  }

  public void browserActivated() {
  }

  public void viewerDeactivated() {
  }

  public void viewerNodeChanged() {
  }

  public void viewerDeactivating() throws VetoException {
    if(this.failOnDeactivate) {
      throw new VetoException("TestNodeViewer set for FAILURE on viewerDeactivating");
    }
  }

  /**
   * Relies on getViewerComponent having run already, since viewerComponent is created only there.
   */
  public void viewerActivated(boolean toggle) {
    if(toggle) {
      viewerComponent.textArea.requestFocus();
    }
  }

  /**
   * Does nothing while no listener is registered; otherwise every listener receives the same event
   * in registration order.
   */
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if(this.listeners != null) {
      PropertyChangeEvent e = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
      for(int i = 0; i < this.listeners.size(); i++) {
        ((PropertyChangeListener) this.listeners.get(i)).propertyChange(e);
      }
    }
  }

  /**
   * The list is reset to null when its last listener is removed, so null means none are
   * registered; removing an absent listener changes nothing, and a duplicate loses one occurrence
   * per call.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if(this.listeners == null) {
      return;
    }
    this.listeners.remove(listener);
    if(this.listeners.size() == 0) {
      this.listeners = null;
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if(this.listeners == null) {
      this.listeners = new ArrayList();
    }
    this.listeners.add(listener);
  }

  /**
   * Created once on first request and then reused; it receives this viewer so it can read the
   * viewer's context.
   */
  public JComponent getStructureComponent() {
    if(this.structureComponent != null) {
      return this.structureComponent;
    }
    this.structureComponent = new TestStructureComponent(this);
    return this.structureComponent;
  }

  public JComponent getViewerComponent() {
    if(this.viewerComponent != null) {
      return this.viewerComponent;
    }
    this.viewerComponent = new TestViewerComponent(this);
    return this.viewerComponent;
  }

  public Icon getViewerIcon() {
    return null;
  }

  public String getViewerDescription() {
    return "This is a test NodeViewer (Designer mock-up)";
  }

  public String getViewerTitle() {
    return "Design";
  }

}
