package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.editor.EditorPane;

public class SynchScrollState
{
  /**
   * Lines searched in each direction around the start line when matching.
   */
  private final int windowSize = 65;
  /**
   * Number of lines captured from the source pane as the match pattern.
   */
  private final int blockSize = 7;
  private int startLine = 1;
  private String[] lines;
  
  /**
 * <p>Determine the matching line in the editor pane for this ScrollState.
 * When scrolling to a different location on a different pane, it is critical
 * to note that line numbers may not correspond.  This method attempts to 
 * match or "follow" the ScrollState to the corresponding location on a 
 * target pane.</p>
 */
public int getMatchingLine(EditorPane test)
  {
    // Without captured lines or a target pane the original top line is returned unchanged.
    if (lines == null || test == null) return startLine;
    int max = test.getLineCount();
    // Tries each captured line in turn, searching outward from startLine, and returns the target
    // line minus i so the block's first line is aligned.
    for (int i=0; i<lines.length; i++)
    {
      int s = startLine;
      int b = startLine;
      for (int d=0; d<windowSize; d++)
      {
        if (s - i > 1)
        {
          // Lines shorter than two trimmed characters are skipped since blank or brace lines would
          // match anywhere.
          if (lines[i] != null && lines[i].trim().length() > 1 && test.getTextLine(s) != null && test.getTextLine(s).equals(lines[i])) 
            return s - i;
          s--;
        }      
        if (b + 1 <= max)
        {
          b++;
          if (lines[i] != null && lines[i].trim().length() > 1 && test.getTextLine(b) != null && test.getTextLine(b).equals(lines[i])) 
            return b - i;
        }
      }
    }
    return startLine;      
  }
  
  public int getStartPos()
  {
    return startLine;
  }
  
  public SynchScrollState(EditorPane pane)
  {
    startLine = pane.getTopLine();
    // A top line of 0 is treated as line 1.
    if (startLine == 0) startLine = 1;
    int max = pane.getLineCount();
    
    if (startLine + blockSize < max)
    {
      lines = new String[blockSize];
      for (int i=0; i<blockSize; i++) 
      {
        lines[i] = pane.getTextLine(startLine+i);
      }
    }
    else 
    {
      // Near the end of the pane only the remaining lines are taken; for example startLine 98 of
      // max 100 gives 3 lines.
      int delta = (max - startLine) + 1;
      lines = new String[delta];
      
      for (int i=0; i<delta; i++) 
      {
        lines[i] = pane.getTextLine(startLine+i);
      }
    }
  } 
}
