package com.borland.primetime.viewer;

import java.awt.event.MouseEvent;

/**
 * Gets the custom mouse gesture of a text view's editor (a click of the middle
 * button, or of the left button with Ctrl and Alt held); the event's source is the
 * EditorPane.
 */
public interface CustomMouseActionProvider
{
  /**
   * Called on the custom gesture; the event's source can be cast to EditorPane.
   */
  public void executeCustomMouseAction(MouseEvent event);
}
