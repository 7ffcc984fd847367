/*
 * Stores a String array in the hint as one comma-separated string, and splits it again on commas
 * when read. Subclasses reuse this format for multi-part values.
 */
package com.borland.jbuilder.cot.dm.accessors;

import com.borland.primetime.util.FastStringBuffer;

import java.util.StringTokenizer;

class StringArrayAccessor extends PropertyAccessor {
  protected String makeCommaSeparatedString(String[] strings) {
    FastStringBuffer fsb = new FastStringBuffer();
    for (int i = 0; i < strings.length; ++i) {
      // A comma goes before each element except the first. For example, {"a","b"} gives "a,b".
      if (i > 0) {
        fsb.append(",");
      }
      fsb.append(strings[i]);
    }
    return fsb.toString();
  }

  protected String[] parseCommaSeparatedString(String string) {
    StringTokenizer tokens = new StringTokenizer(string, ",");
    // StringTokenizer skips empty pieces, so "a,,b" and " a , b" both give {"a","b"}.
    String[] strings = new String[tokens.countTokens()];
    int i = 0;
    while (tokens.hasMoreTokens()) {
      strings[i++] = tokens.nextToken().trim();
    }
    return strings;
  }

  public Object getHintValue() {
    String hintText = (String) super.getHintValue();
    return (hintText != null) ? parseCommaSeparatedString(hintText) : null;
  }

  public void addHintValue(Object value) {
    // An empty array adds no hint, and reading back with no hint gives null, not an empty array.
    if (value != null && ( (String[]) value).length != 0) {
      super.addHintValue(makeCommaSeparatedString( (String[]) value));
    }
  }
}
