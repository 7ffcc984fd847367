package com.borland.primetime.viewer;

import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.util.VetoException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Base of the NodeViewers: keeps the context and makes the viewer and structure
 * components on first use through createViewerComponent and
 * createStructureComponent. The life cycle methods do nothing by default.
 */
public abstract class AbstractNodeViewer implements NodeViewer
{
  protected Context context;
  protected JComponent viewerComponent;
  protected JComponent structureComponent;
  private PropertyChangeSupport changeSupport;

  public AbstractNodeViewer(Context context)
  {
    this.context = context;
  }

  public Context getContext()
  {
    return context;
  }

  /**
   * Makes the component shown in the content area.
   */
  public abstract JComponent createViewerComponent();

  /**
   * Makes the component shown in the structure pane, or returns null.
   */
  public abstract JComponent createStructureComponent();

  public JComponent getViewerComponent()
  {
    // Made once; later calls return the same component.
    if (viewerComponent == null)
      viewerComponent = createViewerComponent();
    return viewerComponent;
  }

  public JComponent getStructureComponent()
  {
    // A null from createStructureComponent is not kept, so it is asked for again on each call.
    if (structureComponent == null)
      structureComponent = createStructureComponent();
    return structureComponent;
  }

  public Icon getViewerIcon()
  {
    return null;
  }

  public void viewerActivated(boolean requestFocus)
  {
    // Nothing is focused before the component has been made.
    if (requestFocus && viewerComponent != null)
      viewerComponent.requestFocus();
  }

  public void viewerDeactivating() throws VetoException
  {
  }

  public void viewerDeactivated()
  {
  }

  public void viewerNodeChanged()
  {
  }

  public void browserActivated()
  {
  }

  public void browserDeactivated()
  {
  }

  public void releaseViewer()
  {
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // Made on the first listener; until then firePropertyChange does nothing.
    if (changeSupport == null)
      changeSupport = new PropertyChangeSupport(this);
    changeSupport.addPropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (changeSupport != null)
      changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Tells the listeners (the ContentView showing the viewer) that the title, icon
   * or structure component changed.
   */
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    if (changeSupport != null)
      changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }
}
