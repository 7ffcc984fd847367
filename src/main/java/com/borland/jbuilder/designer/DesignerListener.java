/*
 * Callbacks for designer open, show, close and tool-selection events, each picked by
 * DesignerEvent.dispatch from the event's type code.
 */
package com.borland.jbuilder.designer;

import java.util.EventListener;

public interface DesignerListener extends java.util.EventListener {
  void designerClosed(DesignerEvent event);

  void designerClosing(DesignerEvent event);

  void designerShow(DesignerEvent event);

  void designerOpened(DesignerEvent event);

  void designerOpening(DesignerEvent event);

  void designerToolSelected(DesignerEvent event);
}
