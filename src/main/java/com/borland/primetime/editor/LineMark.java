package com.borland.primetime.editor;

import java.util.ArrayList;

import javax.swing.text.Style;

/**
 * A mark on a line of an EditorDocument (highlight, breakpoint, error...). A mark
 * with a style colors its line in the editor; when several marks share a line the
 * one with the highest display priority wins. A mark given editors is shown only in
 * them, else in every editor of its document. A lightweight mark may stand on many
 * lines at once.
 */
public class LineMark
{
  private Style style;
  /**
   * Marks sharing a line are ranked by this; higher wins.
   */
  private int displayPriority = 500;
  private boolean lightweight;
  private EditorDocument document;
  private ArrayList editors = new ArrayList();

  public LineMark()
  {
  }

  public LineMark(Style style)
  {
    this.style = style;
  }

  public LineMark(boolean lightweight, Style style)
  {
    this.lightweight = lightweight;
    this.style = style;
  }

  public Style getStyle()
  {
    return style;
  }

  public void setStyle(Style style)
  {
    this.style = style;
  }

  public int getDisplayPriority()
  {
    return displayPriority;
  }

  public void setDisplayPriority(int priority)
  {
    displayPriority = priority;
  }

  public boolean isLightweight()
  {
    return lightweight;
  }

  public EditorDocument getDocument()
  {
    return document;
  }

  public void setDocument(EditorDocument document)
  {
    this.document = document;
  }

  /**
   * The 1-based line of the mark in its document, or -1 when it is on none.
   */
  public int getMarkLine()
  {
    int index = document != null ? document.getMarkIndex(this) : -1;
    // The document's index is 0-based; -1 stays -1, as does a mark with no document.
    return index == -1 ? -1 : index + 1;
  }

  public synchronized void addEditor(EditorPane editor)
  {
    if (!editors.contains(editor))
      editors.add(editor);
  }

  /**
   * Shows the mark in every editor again.
   */
  public synchronized void removeEditor()
  {
    // An empty list means the mark shows in every editor.
    editors.clear();
  }

  /**
   * Forgets the editors showing the document.
   */
  public synchronized void removeEditor(EditorDocument doc)
  {
    // Runs backwards so removing an entry does not skip the next.
    for (int i = editors.size() - 1; i >= 0; i--)
    {
      if (((EditorPane) editors.get(i)).getDocument() == doc)
        editors.remove(i);
    }
  }

  /**
   * True if the mark is shown in the editor.
   */
  public synchronized boolean displayInEditor(EditorPane editor)
  {
    // No editors given means every editor shows the mark.
    return editors.isEmpty() || editors.contains(editor);
  }
}
