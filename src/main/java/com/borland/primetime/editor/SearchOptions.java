package com.borland.primetime.editor;

import com.borland.primetime.util.RegularExpression;

/**
 * What a search or replace looks for and how: the text and its replacement, case,
 * whole words, regular expressions, direction, scope (whole text or selection),
 * origin (caret or start), prompting on replace, and for a search in files the
 * file name filters and whether subdirectories are searched.
 */
public class SearchOptions
{
  /**
   * Empty rather than null by default; the setters also turn null into "".
   */
  public String searchText = "";
  public String replaceText = "";
  public boolean caseSensitive;
  public boolean wholeWordsOnly;
  public boolean regExp;
  /**
   * By default a search goes forward from the caret over the whole text, and a replace prompts.
   */
  public boolean forwardSearch = true;
  /**
   * Start at the caret rather than at the start (or end) of the scope.
   */
  public boolean fromCursor = true;
  /**
   * Search the whole text rather than the selection.
   */
  public boolean globalSearch = true;
  public boolean promptReplace = true;
  public boolean recurseDirectories = true;
  /**
   * By default a search in files looks at Java sources only.
   */
  public RegularExpression[] filenameFilters = new RegularExpression[] {new RegularExpression("*.java")};

  public SearchOptions()
  {
  }

  /**
   * Copies every field, but the filter array is shared: changing one of its elements changes both
   * objects.
   */
  public SearchOptions(SearchOptions other)
  {
    searchText = other.searchText;
    replaceText = other.replaceText;
    caseSensitive = other.caseSensitive;
    wholeWordsOnly = other.wholeWordsOnly;
    regExp = other.regExp;
    forwardSearch = other.forwardSearch;
    fromCursor = other.fromCursor;
    globalSearch = other.globalSearch;
    promptReplace = other.promptReplace;
    recurseDirectories = other.recurseDirectories;
    filenameFilters = other.filenameFilters;
  }

  public String getSearchText()
  {
    return searchText;
  }

  public void setSearchText(String text)
  {
    // Null is stored as "".
    searchText = text != null ? text : "";
  }

  /**
   * The search text as RegularExpression takes it: with regular expressions off
   * the text is matched as it stands (RegularExpression then quotes it).
   */
  public String getEscapedSearchText()
  {
    return searchText;
  }

  public String getReplaceText()
  {
    return replaceText;
  }

  public void setReplaceText(String text)
  {
    // Null is stored as "".
    replaceText = text != null ? text : "";
  }

  public boolean isCaseSensitive()
  {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean value)
  {
    caseSensitive = value;
  }

  public boolean isWholeWordsOnly()
  {
    return wholeWordsOnly;
  }

  public void setWholeWordsOnly(boolean value)
  {
    wholeWordsOnly = value;
  }

  public boolean isRegExp()
  {
    return regExp;
  }

  public void setRegExp(boolean value)
  {
    regExp = value;
  }

  public boolean isForwardSearch()
  {
    return forwardSearch;
  }

  public void setForwardSearch(boolean value)
  {
    forwardSearch = value;
  }

  public boolean isFromCursor()
  {
    return fromCursor;
  }

  public void setFromCursor(boolean value)
  {
    fromCursor = value;
  }

  public boolean isGlobalSearch()
  {
    return globalSearch;
  }

  public void setGlobalSearch(boolean value)
  {
    globalSearch = value;
  }

  public boolean isPromptReplace()
  {
    return promptReplace;
  }

  public void setPromptReplace(boolean value)
  {
    promptReplace = value;
  }

  public boolean isRecurseDirectories()
  {
    return recurseDirectories;
  }

  public void setRecurseDirectories(boolean value)
  {
    recurseDirectories = value;
  }

  public RegularExpression[] getFilenameFilters()
  {
    return filenameFilters;
  }

  /**
   * The array is kept as given, not copied.
   */
  public void setFilenameFilters(RegularExpression[] filters)
  {
    filenameFilters = filters;
  }
}
