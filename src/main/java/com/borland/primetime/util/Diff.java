package com.borland.primetime.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Diff {

  protected int numEntries;

  // A list of changes that is filled in.
  protected DiffEntry[] delta = new DiffEntry[16];

  private String oldLines[];
  private String newLines[];
  private int oldLimit, newLimit;
  static final int INITIAL_CAPACITY = 16;

  public Diff() {
    numEntries = 0;
  }

  /**
   * Empties this object.
   * <P>
   * <b>Warning:</b>
   * The {@link #iterator} may produce unpredictable results
   * once the object is reset, although this does not necessarily mean
   * that a {@link Diff.diffIterator} will throw
   * {@link java.util.ConcurrentModificationException}.
   */

  public void reset() {
    // Clearing the slots releases the entries while keeping the grown array.
    for (int i = 0; i < numEntries; ++i) {
      delta[i] = null;
    }
    numEntries = 0;
  }

  /**
   * Returns the number of difference objects.
   */
  public int size(){
    return numEntries;
  }

  /**
   * Compares <i>file1</i> and <i>file2</i>
   * and stores difference objects internally.
   *
   */
  public boolean diff(File file1, File file2) {
    // Entries are cleared before opening, so a missing file leaves this object empty.
    reset();
    BufferedReader reader1 = null;
    BufferedReader reader2;
    try {
      reader1 = new BufferedReader(new FileReader(file1));
      reader2 = new BufferedReader(new FileReader(file2));
    } catch (Exception e) {
      e.printStackTrace();
      closeReader(reader1);
      return false;
    }
    boolean retval;
    try {
      retval = diff(reader1, reader2);
    } finally {
      closeReader(reader1);
      closeReader(reader2);
    }
    reader1 = null;
    reader2 = null;
    return retval;
  }

  private static void closeReader(BufferedReader reader) {
    if (reader == null) {
      return;
    }
    try {
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Difference compares two strings arrays <i>input1</i> and
   * <i>input2</i> and stores the differences internally.
   */
  public boolean diff(String input1[], String input2[]) {
    reset();
    oldLines = input1;
    newLines = input2;
    return diffLines();
  }

  /**
   * Diff compares two streams <i>input1</i> and
   * <i>input2</i> and stores the differences internally.
   */
  public boolean diff(BufferedReader input1, BufferedReader input2) {
    reset();
    oldLines = readLines(input1);
    // On a read error the arrays keep their previous values and no entries remain.
    if (oldLines == null){ return false; }
    newLines = readLines(input2);
    if (newLines == null){ return false; }
    return diffLines();
  }

  /**
   * Reads all lines from <i>input1</i> until readLine() returns null
   * into a {@link java.util.Vector} and returns
   * an array filled with the elements of the vector
   * or <tt>null</tt> if an error occurred.
   * The first element is an empty string, so the lines are 1-based.
   */
  private String[] readLines(BufferedReader input1) {
    int i = 0;
    Vector lines;
    String result[];
    try {
      lines = new Vector(200, 200);
      // The empty first line makes real lines 1-based, as computeDifference expects.
      lines.add("");
      String line;
      while ( (line = input1.readLine()) != null) {
        lines.add(line);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    result = new String[lines.size()];
    for (i = 0; i < lines.size(); i++) {
      result[i] = (String) lines.elementAt(i);
    }
    lines = null;
    return result;
  }

  /**
   * Invokes computeDifference() on the strings that are provided in
   * {@link Diff#oldLines} and {@link Diff#newLines}.
   * This affects the entries in {@link Diff#delta}.
   * This method invokes the engine which calculates
   * the difference between two strings.
   *
   * @return false on Exception.
   */
  private boolean diffLines() {
    boolean status = computeDifference();
    oldLines = null;
    newLines = null;
    return status;
  }


  /**
   * Generates an edit script from the stored differences.
   * Each entry starts with a header line of the form
   * <tt>a&lt;startLine&gt; &lt;count&gt;</tt>, <tt>c&lt;startLine&gt; &lt;count&gt;</tt>
   * or <tt>d&lt;startLine&gt; &lt;count&gt;</tt>; additions and changes are
   * followed by their <tt>count</tt> new lines.
   * <P>
   * If there are no entries (for example after {@link #reset}),
   * this method returns <tt>null</tt>.
   */
  public String[] toEditScript() {
    // Count number of elements in edit script.
    if (numEntries == 0){return null;}
    int numLines = 0;
    for (Iterator i = iterator();i.hasNext();) {
      DiffEntry entry = (DiffEntry) i.next();
      switch (entry.type) {
        case DiffEntry.ADD:         // a
        // Each addition or change takes one header line plus count text lines; a deletion takes
        // only its header.
        case DiffEntry.CHANGE: numLines++; // c
          numLines += entry.count;
          break;
        case DiffEntry.DELETE: numLines++; // d
      }
    }
    String[] edscript = new String[numLines];
    int n = 0;

    for (Iterator i = iterator();i.hasNext();) {
      DiffEntry entry = (DiffEntry) i.next();
      switch (entry.type) {
        case DiffEntry.ADD:
        case DiffEntry.CHANGE:
          edscript[n++] = new String(
              ((entry.type == DiffEntry.ADD) ? "a" : "c") +
              entry.startLine + " " +
              entry.count);
          for (int k = 0; k < entry.count; k++) {
            edscript[n++] = new String(entry.newLines[k]);
          }
          break;
        case DiffEntry.DELETE:
          edscript[n++] = new String("d" +
                                     entry.startLine + " " +
                                     entry.count);
          break;
      }
    }
    return edscript;
  }

  /**
   * Computes the differences between {@link Diff#oldLines} and
   * {@link Diff#newLines} and stores them in {@link Diff#delta}.
   * Returns false if an exception occurred.
   */
  private boolean computeDifference() {
    try {
      //The algorithm expects the old side to be the shorter one,
      //thus we swap the members if this is not the case.
      String temp[];

      // Index 0 of both arrays holds the empty sentinel from readLines, so the limits are the real
      // line counts; lines run from 1 to the limit.
      oldLimit = oldLines.length - 1;
      newLimit = newLines.length - 1;
      // The search walks diagonals from the shorter side, so the arrays are swapped when old is
      // longer; swapped makes emitEntries trade additions for deletions so entries still describe
      // old to new.
      swapped = oldLimit > newLimit;
      if (swapped) {
        oldLimit = newLimit;
        newLimit = oldLines.length - 1;
        temp = oldLines;
        oldLines = newLines;
        newLines = temp;
      }

      int tmp = newLimit - oldLimit; //The length difference
      // One slot per diagonal from -(oldLimit+1) to newLimit+1 plus the two border slots read by
      // the max below; with 3 and 5 lines this is 11 slots.
      int[] fp = new int[oldLimit + newLimit + 3];
      for (int j = 0; j < oldLimit + newLimit + 3; j++) {
        // A value of -1 marks a diagonal not yet reached, so the first max on the start diagonal
        // yields y = 0.
        fp[j] = -1;
      }
      // Diagonal k is stored at k + offset; k starts at -p, which never goes below -oldLimit, so
      // the index stays at 1 or above.
      int offset = oldLimit + 1; //Shift to avoid negative indices into fp

      int p = -1;

      //Intitialize variables
      offsetLine = 0;
      currentLine = 0;

      //Search for path with at least current lines.
      do {
        // p counts extra deletions beyond the length difference; each pass widens the band of
        // diagonals by one on each side.
        p++;

        endLineB = 0;
        endLineA = 0;
        // Diagonals below tmp are filled from the bottom up so each k reads the finished value of
        // k - 1 from this pass.
        for (int k = -p; k <= tmp - 1; k++) {
          //Calculate furthest reaching path of an k-path
          //and check if this path is already further than
          //current line and offset and then execute snake.
          int y = Math.max(fp[k - 1 + offset] + 1, fp[k + 1 + offset]);
          fp[k + offset] = followSnake(k, y);

          // Only a snake starting at or past the last emitted position in both arrays may emit,
          // which keeps entries in ascending order.
          if (y >= currentLine && y - k >= offsetLine) {
            snakeOffset = fp[k + offset] - y;
            if (snakeOffset > 0) {
              endLineB = y - k;
              endLineA = y;
              emitEntries();
            }
          } //Save change info in delta
        }

        // Diagonals above tmp are filled from the top down so each k reads the finished value of k
        // + 1 from this pass.
        for (int k = tmp + p; k >= tmp + 1; k--) {
          int y = Math.max(fp[k - 1 + offset] + 1, fp[k + 1 + offset]);
          fp[k + offset] = followSnake(k, y);

          //And store result in delta if change is further than current line.
          if (y >= currentLine && y - k >= offsetLine) {
            snakeOffset = fp[k + offset] - y;
            if (snakeOffset > 0) {
              endLineB = y - k;
              endLineA = y;
              emitEntries();
            }
          }
        }

        // The diagonal tmp is done last since it reads both neighbours; reaching newLimit on it
        // means both arrays are fully matched.
        int y = Math.max(fp[tmp - 1 + offset] + 1, fp[tmp + 1 + offset]);
        fp[tmp + offset] = followSnake(tmp, y);

        //Store results on equal path if this is further than current lines.
        if (y >= currentLine && y-tmp >= offsetLine) {
          snakeOffset = fp[tmp + offset] - y;
          if (snakeOffset > 0) {
            endLineB = y - tmp;
            endLineA = y;
            emitEntries();
          }
        }
      }
      while (fp[tmp + offset] < newLimit);
      //Store rest of flow if exists
      endLineA = newLimit;
      endLineB = oldLimit;
      emitEntries();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  private int snakeOffset, currentLine, offsetLine;
  private int endLineA, endLineB;
  private boolean swapped;

  /**
   * Stores differences in A from current line to endLineA
   * and from line offset to endLineB
   */
  private void emitEntries() {
    // Lines skipped in newLines become an addition after old line offsetLine; each line gets a
    // trailing newline.
    if (endLineA != currentLine && !swapped) {
      String addedLines[] = new String[endLineA - currentLine];
      for (int k = 0; k < endLineA - currentLine; k++) {
        addedLines[k] = new String(newLines[currentLine + 1 + k] + "\n");
      }
      addAddition(offsetLine, addedLines);
    }

    // When swapped, oldLines holds the real new text, so lines skipped there are the additions,
    // placed after currentLine.
    if (endLineB != offsetLine && swapped) {
      String addedLines[] = new String[endLineB - offsetLine];
      for (int k = 0; k < endLineB - offsetLine; k++) {
        addedLines[k] = new String(oldLines[offsetLine + 1 + k] + "\n");
      }
      addAddition(currentLine, addedLines);
    }

    // When swapped, lines skipped in newLines belong to the real old text and become a deletion
    // starting one past currentLine.
    if (endLineA != currentLine && swapped) {
      addDeletion(currentLine + 1, endLineA - currentLine);
    }

    if (endLineB != offsetLine && !swapped) {
      addDeletion(offsetLine + 1, endLineB - offsetLine);
    }

    //Update current lines positions
    currentLine = endLineA;
    currentLine += snakeOffset;
    offsetLine = endLineB;
    offsetLine += snakeOffset;
  }


  /*
   * Continues a path along its snake.
   * While the lines following the given offsets are equal in both arrays,
   * the offsets are advanced; the new offset in newLines is returned.
   */
  private int followSnake(int k, int y) throws Exception {
    //Make x
    int x = y - k;

    try {
      //As long as there is more to follow.
      while (x < oldLimit && y < newLimit) {
        // Index x + 1 and y + 1 stay within the arrays because the loop test keeps x below
        // oldLimit and y below newLimit.
        if (oldLines[x + 1].compareTo(newLines[y + 1]) != 0){
          break;
        }
        //Increase current offset
        ++x;
        ++y;
      }
      return y;
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Parses an edit script from <i>input</i> and appends its entries
   * to this object. On a malformed script all entries are
   * cleared and false is returned.
   */
  public boolean editScriptToDiff(Iterator input) {
    while ( input.hasNext() ) {
      String editString = (String)input.next();
      // State 0 expects the command letter; for 'd' state 1 reads the start line and 2 the count,
      // for 'a' states 3 and 4 do the same.
      int     state      = 0;
      int     startLine  = 0;
      int     numLines   = 0;

      for (int i = 0; i < editString.length(); ++i) {
        switch (editString.charAt(i)) {
          case ' ':
            if (state == 1 || state == 3) {
              ++state;
            } else {
              // Setting numEntries to 0 drops every entry, including those added before this call,
              // but leaves the old references in delta.
              numEntries = 0;
              return false;
            }
            break;
          case '0':
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
            if (state == 1 || state == 3) {
              startLine = startLine * 10 + editString.charAt(i) - '0';
            } else if (state == 2 || state == 4) {
              numLines = numLines * 10 + editString.charAt(i) - '0';
            } else {
              numEntries = 0;
              return false;
            }
            break;
          case 'a':
          case 'd':
            if (state == 0) {
              // A 'c' header from toEditScript falls to the default branch and fails the whole
              // parse.
              state = (editString.charAt(i) == 'd') ? 1 : 3;
            } else {
              numEntries = 0;
              return false;
            }
            break;
          default:
            numEntries = 0;
            return false;
        }
      }
      // Also catches a header with no count digits, such as a single "a" or "d5".
      if (numLines == 0) // A count of zero is an error
      {
        numEntries = 0;
        return false;
      }

      // Any other state is treated as an addition; states 3 and 4 are the only ones that reach
      // here from an 'a' header.
      if (state == 2) // 'd'
      {
        addDeletion(startLine, numLines);
      } else // 'a'
      {
        // The count lines follow the header; running out of input before them is a malformed
        // script.
        String[] newlines = new String[numLines];
        for (int i = 0; i < numLines; ++i) {
          if (!input.hasNext()) {
            numEntries = 0;
            return false;
          }
          String temp = (String)input.next();
          // String.valueOf turns a null item into "null" instead of failing.
          newlines[i] = String.valueOf(temp).concat("\n");
        }
        addAddition(startLine, newlines);
      }
    }
    return true;
  }

  /**
   * Stores a change entry with the given lines into delta.
   */
  public void addChange(int startLine, String[] newLines) {
    growDelta();
    delta[numEntries] = new DiffEntry(DiffEntry.CHANGE, startLine, newLines.length, newLines);
    ++numEntries;
  }

  /**
   * Stores the count and start line of entries into delta.
   */
  public void addDeletion(int startLine, int count) {
    growDelta();
    delta[numEntries] = new DiffEntry(DiffEntry.DELETE, startLine, count, null);
    ++numEntries;
  }

  /**
   * Stores newlines into entry. Entry is stored into delta.
   */
  public void addAddition(int startLine, String[] inLines) {
    growDelta();
    delta[numEntries] = new DiffEntry(DiffEntry.ADD, startLine, inLines.length, inLines);
    ++numEntries;
  }

  /**
   * Doubles the number of delta entries dynamically.
   *
   */
  private void growDelta() {
    // Grows only when full, doubling the size; 16 entries become 32, then 64.
    if (numEntries == delta.length) {
      DiffEntry[] newdelta = new DiffEntry[delta.length * 2];
      System.arraycopy(delta, 0, newdelta, 0, delta.length);
      delta = newdelta;
    }
  }

  /**
   * Returns differences in this object.
   * <p>Example code:
   * <pre>
   * Iterator i = iterator();
   * while (i.hasNext()) {
   *   DiffEntry diffentry = (DiffEntry) i.next();
   *   switch (diffentry.type) {
   *     case DiffEntry.CHANGE:
   *       // change operation
   *       break;
   *     case DiffEntry.DELETE:
   *       // delete operation
   *       break;
   *     case DiffEntry.ADD:
   *       // add operation
   *       break;
   *   }
   * }
   * </pre>
   *
   * @see DiffEntry
   */
  public Iterator iterator() {
    return new diffIterator(false);
  }

  /**
   * @see DiffEntry
   * @see #iterator
   */
  public Iterator reverseIterator() {
    return new diffIterator(true);
  }


  /**
   * Used internally for the Iterator interface for the Diff object.
   */
  private class diffIterator implements Iterator {

    private final Diff owner;
    private boolean reverse;
    private int position;

    public diffIterator(boolean isReverse) {
      owner = Diff.this;
      reverse = isReverse;
      if (!reverse) {
        position = 0;
      } else {
        // Starts past the last entry so next() pre-decrements and returns entries newest first.
        position = numEntries;
      }
    }

    public boolean hasNext() {
      if (!reverse) {
        // Reads numEntries on every call, so entries added after the iterator was made are still
        // reached.
        return (position < owner.numEntries);
      } else {
        return (position > 0);
      }
    }

    public Object next() {
      if (!reverse) {
        if (position >= owner.numEntries){
          throw new NoSuchElementException();
        }
        return owner.delta[position++];
      } else {
        if (position <= 0){
          throw new NoSuchElementException();
        }
        return owner.delta[--position];
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

  }
}
