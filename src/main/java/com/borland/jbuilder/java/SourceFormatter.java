/*
 * Accumulates lines of generated source text, prefixing each non-empty line with depth times
 * indentSize spaces. openBlock and closeBlock raise and lower that depth as they write the braces.
 * Nested formatters start at depth zero and are merged back through addBlock.
 */
package com.borland.jbuilder.java;

import java.util.ArrayList;
import java.util.List;

/**
 * Format Helper for generating lines
 */
public class SourceFormatter {
  private final int indentSize;

  public void addJavaDoc(JavaDocFormatter jdf) {
    // Doc lines get their indent through the margin and are added directly rather than through
    // addLine, so they are not indented twice.
    jdf.setLeftMargin(indentSize * depth);
    String[] docLines = jdf.getLines();
    for (int i = 0; i < docLines.length; i++)
      lines.add(docLines[i]);
  }

  public void addBlock(SourceFormatter sf) {
    openBlock();
    // The nested formatter's lines already carry their own indent; addLine adds this formatter's
    // depth on top of it.
    addLines(sf.getLines());
    closeBlock();
  }

  public SourceFormatter createNestedBlock() {
    return new SourceFormatter(indentSize, newLineBrace);
  }

  public String[] getLines() {
    return (String[])lines.toArray(new String[lines.size()]);
  }

  public void addLines(String[] sa) {
    for (int i = 0; i < sa.length; i++) addLine(sa[i]);
  }

  public void addLine() {
    lines.add("");
  }

  public void addLine(String line) {
    // Empty or null lines stay empty, with no trailing spaces.
    if (line == null || line.length() == 0) {
      lines.add("");
      return;
    }
    // With indentSize 4 and depth 2, "x();" becomes eight spaces followed by "x();".
    StringBuffer sb = new StringBuffer(depth * indentSize + line.length());
    for (int i = 0; i < (depth * indentSize); i++) sb.append(' ');
    sb.append(line);
    lines.add(sb.toString());
  }

  private final boolean newLineBrace;
  private int depth = 0;

  public void closeBlock() {
    if (depth == 0) throw new IllegalArgumentException("closeBlock nesting error");
    // Depth drops before the brace is written, so "}" lines up with the line that opened the
    // block.
    depth--;
    addLine("}");
  }

  public void openBlock(boolean newLine) {
    // The same-line style needs a previous line to append " {" to, so an empty list is rejected in
    // either style.
    if (lines.size() == 0) throw new IllegalArgumentException("empty Lines");
    if (newLine) addLine("{");
    else {
      int idx = lines.size() - 1;
      String line = String.valueOf(String.valueOf((String)lines.get(idx))).concat(" {");
      lines.set(idx, line);
    }
    depth++;
  }

  public void openBlock() {
    openBlock(newLineBrace);
  }

  private List lines = new ArrayList();

  public SourceFormatter(int indentSize, boolean newLineBrace) {
    this.indentSize = indentSize;
    this.newLineBrace = newLineBrace;
  }

}
