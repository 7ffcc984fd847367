package com.borland.primetime.editor;

import javax.swing.event.DocumentEvent;

/**
 * The scanner of plain text: it sets no runs, so the whole text shows in the
 * plain style.
 */
public class NullScanner implements Scanner
{
  /**
   * Does nothing: with no runs set, the text keeps the plain style.
   */
  public void parse(DocumentEvent event)
  {
  }
}
