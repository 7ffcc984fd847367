/*
 * Stand-in for BaseViewer of the maker's management console (com.borland.console), which can't be had:
 * the base of the descriptor editor's views of a node: the view's controls go into m_panel, are
 * filled by populate() when the view is shown and written back by save() when it is left with
 * changes.
 */
package com.borland.console.viewers.ddeditor;

import com.borland.console.node.ddeditor.IModuleNode;
import com.borland.enterprise.module.AbstractModule;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.AbstractNodeViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class BaseViewer extends AbstractNodeViewer
{
  /** The panel the controls are docked in; a constraint string docks a control to fill it. */
  protected Container m_panel;
  private boolean dirty;

  public BaseViewer(Context context)
  {
    super(context);
  }

  /** Makes the controls; subclasses add theirs to m_panel after calling this. */
  protected void addControls()
  {
    m_panel = new JPanel(new BorderLayout()) {
      public Component add(String name, Component comp)
      {
        super.add(comp, BorderLayout.CENTER);
        return comp;
      }
    };
  }

  /** Fills the controls from the node's descriptor. */
  protected void populate()
  {
  }

  /** Writes the controls back to the node's descriptor. */
  protected abstract void save();

  public boolean isDirty()
  {
    return dirty;
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  public JComponent createViewerComponent()
  {
    addControls();
    populate();
    return (JComponent) m_panel;
  }

  public JComponent createStructureComponent()
  {
    return null;
  }

  public void viewerDeactivated()
  {
    if (dirty)
      saveAndNotify();
  }

  public void releaseViewer()
  {
    if (dirty)
      saveAndNotify();
  }

  /** Saves the view and tells the module of the node's descriptor that it was changed. */
  private void saveAndNotify()
  {
    save();
    for (Node n = context.getNode(); n != null; n = n.getParent()) {
      if (n instanceof IModuleNode) {
        if (((IModuleNode) n).getModule() instanceof AbstractModule)
          ((AbstractModule) ((IModuleNode) n).getModule()).fireChanged();
        return;
      }
    }
  }
}
