package com.borland.jbuilder.ide;

/**
 * Expands the macros of a configured tool's command line: each "($Name)" that names a macro of
 * MacroTable is replaced by the macro's current value; any other text is kept as it is.
 * toString() gives the expanded text.
 */
public class MacroExpander {

  private final String expanded;

  public MacroExpander(String text) {
    StringBuffer out = new StringBuffer();
    int pos = 0;
    if (text == null)
      text = "";
    // E.g. "(x ($FileName) ($Foo)" with A.java active gives "(x A.java ($Foo)": unknown names stay
    // as typed.
    for (int start; (start = text.indexOf("($", pos)) != -1; ) {
      int end = text.indexOf(')', start);
      // An unclosed "($" stops the search; the rest of the text is copied as it is.
      if (end == -1)
        break;
      // The name looked up includes the "$", as in "$FileName".
      String value = MacroTable.getValue(text.substring(start + 1, end));
      out.append(text.substring(pos, start));
      if (value != null) {
        out.append(value);
        pos = end + 1;
      }
      else {
        // not a macro: keep the "(" and look again after it
        out.append('(');
        pos = start + 1;
      }
    }
    out.append(text.substring(pos));
    expanded = out.toString();
  }

  public String toString() {
    return expanded;
  }
}
