package com.borland.primetime.editor;

/**
 * Told of each match a search of a whole text finds (Find All, Find in Path).
 */
public interface SearchResultsListener
{
  /**
   * @param line the 1-based line of the match.
   * @param column the 1-based column of the match.
   * @param length the length of the match.
   * @param matchText the text searched for.
   * @param displayText the line holding the match, as shown in the results.
   */
  public void matchFound(EditorPane editor, int line, int column, int length, String matchText, String displayText);
}
