package com.borland.primetime.ide;

import com.borland.primetime.util.VetoException;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A NodeViewer shows one Node in the content area of a Browser. The ContentView
 * of the node holds one viewer per registered NodeViewerFactory that can display
 * the node, each on its own tab, and drives their life cycle: components are
 * asked for lazily, the selected viewer is activated and deactivated, and every
 * viewer is released when the node is closed.
 */
public interface NodeViewer
{
  /**
   * Zero length, so one shared instance serves every toArray call.
   */
  public static final NodeViewer[] EMPTY_ARRAY = new NodeViewer[0];

  /**
   * Short text shown on the viewer's tab.
   */
  public String getViewerTitle();

  /**
   * Icon shown on the viewer's tab; may be null.
   */
  public Icon getViewerIcon();

  /**
   * Tool tip of the viewer's tab.
   */
  public String getViewerDescription();

  /**
   * The component shown in the content area.
   */
  public JComponent getViewerComponent();

  /**
   * The component shown in the structure pane; may be null.
   */
  public JComponent getStructureComponent();

  /**
   * The viewer became the visible one.
   * @param requestFocus true if the viewer should take the focus.
   */
  public void viewerActivated(boolean requestFocus);

  /**
   * The viewer is about to be hidden; throw a VetoException to stay.
   */
  public void viewerDeactivating() throws VetoException;

  /**
   * The viewer was hidden.
   */
  public void viewerDeactivated();

  /**
   * The node shown by the viewer changed (renamed, reloaded...).
   */
  public void viewerNodeChanged();

  /**
   * The Browser window holding the viewer was activated.
   */
  public void browserActivated();

  /**
   * The Browser window holding the viewer was deactivated.
   */
  public void browserDeactivated();

  /**
   * The node was closed: free every resource held by the viewer.
   */
  public void releaseViewer();

  /**
   * ContentView adds one listener per viewer and casts each event's source to NodeViewer, so
   * events must come from the viewer itself. Any event rebuilds or retitles the tabs, and for the
   * active viewer the structure component is read again.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * ContentView calls this on close, before releaseViewer.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener);
}
