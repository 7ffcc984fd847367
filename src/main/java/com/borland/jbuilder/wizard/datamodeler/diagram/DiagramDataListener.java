/*
 * A Swing list data listener that also receives link added and link removed notifications as
 * DiagramDataEvent objects.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import javax.swing.event.ListDataListener;

public interface DiagramDataListener extends ListDataListener
{

  public void intervalLinkRemoved(DiagramDataEvent e);

  public void intervalLinkAdded(DiagramDataEvent e);
}
