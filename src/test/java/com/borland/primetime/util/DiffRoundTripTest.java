package com.borland.primetime.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Diff, as the version control diff view uses it: the entries it finds between two texts, applied
 * to the first in order, give the second.
 */
public class DiffRoundTripTest extends TestCase
{
  public DiffRoundTripTest(String name)
  {
    super(name);
  }

  private static String text(List lines)
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < lines.size(); i++)
      text.append(lines.get(i)).append('\n');
    return text.toString();
  }

  /** Applies the entries in order: an addition follows old line startLine, a deletion starts there. */
  private static String apply(Diff diff, List old)
  {
    StringBuffer out = new StringBuffer();
    int line = 1;
    for (Iterator i = diff.iterator(); i.hasNext(); ) {
      DiffEntry entry = (DiffEntry)i.next();
      if (entry.type == DiffEntry.ADD) {
        for (; line <= entry.startLine; line++)
          out.append(old.get(line - 1)).append('\n');
        // newLines carry their own line ends, so no '\n' is added.
        for (int k = 0; k < entry.count; k++)
          out.append(entry.newLines[k]);
      }
      else {
        assertEquals(DiffEntry.DELETE, entry.type);
        for (; line < entry.startLine; line++)
          out.append(old.get(line - 1)).append('\n');
        line += entry.count;
      }
    }
    for (; line <= old.size(); line++)
      out.append(old.get(line - 1)).append('\n');
    return out.toString();
  }

  private static Diff diff(List a, List b)
  {
    Diff diff = new Diff();
    // diff returns false when it fails, which fails the test here.
    assertTrue(diff.diff(new BufferedReader(new StringReader(text(a))), new BufferedReader(new StringReader(text(b)))));
    return diff;
  }

  public void testEntriesTurnTheOldTextIntoTheNew() throws Exception
  {
    // A fixed seed, so a failing case repeats.
    Random random = new Random(4);
    for (int n = 0; n < 400; n++) {
      List a = new ArrayList();
      int size = random.nextInt(12);
      for (int i = 0; i < size; i++)
        a.add("" + (char)('a' + random.nextInt(4)));
      List b = new ArrayList(a);
      // From 0 to 4 edits. Removal is chosen only when b has a line.
      for (int e = random.nextInt(5); e > 0; e--) {
        int at = b.isEmpty() ? 0 : random.nextInt(b.size());
        if (random.nextBoolean() && !b.isEmpty())
          b.remove(at);
        else
          b.add(at, "" + (char)('a' + random.nextInt(6)));
      }
      Diff diff = diff(a, b);
      assertEquals(a + " -> " + b, text(b), apply(diff, a));
      if (a.equals(b))
        assertEquals(0, diff.size());
    }
  }
}
