/*
 * Callbacks that DesignerEvent.dispatch calls for the RELEASING and RELEASED codes.
 */
package com.borland.jbuilder.designer;

import java.util.EventListener;

public interface DesignerReleaseListener extends java.util.EventListener {
  void designerReleased(DesignerEvent event);

  void designerReleasing(DesignerEvent event);
}
