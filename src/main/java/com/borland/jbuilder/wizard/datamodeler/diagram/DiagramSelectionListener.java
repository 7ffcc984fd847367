package com.borland.jbuilder.wizard.datamodeler.diagram;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A Swing list selection listener with an extra callback for the gesture that adds a link.
 */
public interface DiagramSelectionListener extends ListSelectionListener
{
  public void addLinkGesture(ListSelectionEvent e);
}
