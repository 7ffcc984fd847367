/*
 * Extends the Swing list data event so it can carry a link type along with the usual event type
 * and index range.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import javax.swing.event.ListDataEvent;

public class DiagramDataEvent extends ListDataEvent
{
  /**
   * Link codes 3 and 4 come after ListDataEvent's own codes 0 to 2, so the two kinds never clash.
   */
  public final static int LINK_ADDED = 3;

  public final static int LINK_REMOVED = 4;

  private int linkType;

  public int getLinkType()
  {
    return linkType;
  };

  public DiagramDataEvent(Object source, int type, int index0, int index1, int linkType)
  {
    super(source, type, index0, index1);
    this.linkType = linkType;
  };

}
