package com.borland.primetime.editor;

import javax.swing.event.DocumentEvent;

/**
 * Splits the text of an EditorDocument into style runs (syntax highlighting).
 * The document calls parse after each change, before its listeners are told, with
 * the event describing the change; the scanner sets the run info of the leaf
 * elements it touches.
 */
public interface Scanner
{
  /**
   * Called after every change, so its cost adds to each edit.
   */
  public void parse(DocumentEvent event);
}
