package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.symtab.Name;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.primetime.util.FastStringBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * A source element with children. Parsing builds the children from the syntax tree
 * (buildChildren); they cover the parts of the text a node needs to reach. Before a node is
 * edited, scanText cuts the text between the children into tokens (whitespace, comments, words
 * and punctuation), so that the children then cover the whole text, and a modified node writes
 * its text as the text of its children in order.
 */
class SourceNode extends SrcSimpleElement {
  /**
   * Children are kept in text order. A modified node's text is the concatenation of their texts.
   */
  List children = new ArrayList();
  /** Set once the text between the children has been cut into tokens. */
  boolean scanned;

  SourceNode(int tag, SrcSimpleElement parent, String text) {
    super(tag, parent, text);
  }

  SourceNode(int tag, SrcSimpleElement parent, char[] chars, int start, int end) {
    super(tag, parent, chars, start, end);
  }

  SourceNode(int tag, SrcSimpleElement parent, char[] chars, AST ast) {
    super(tag, parent, chars, ast);
  }

  /**
   * A node over a list of trees: from the start of the first to the end of the last.
   */
  SourceNode(int tag, SrcSimpleElement parent, char[] chars, AST[] asts) {
    // An empty list gives the range 0 to 0.
    super(tag, parent, chars, asts.length > 0 ? getStartPos(asts[0]) : 0,
          asts.length > 0 ? asts[asts.length - 1].endpos : 0);
  }

  SourceNode(int tag, SrcSimpleElement parent, AST ast) {
    super(tag, parent, ast);
  }

  SourceNode(int tag, SrcSimpleElement parent) {
    super(tag, parent);
  }

  /** Builds the children from the parsed tree; nothing here. */
  void buildChildren() throws JotParseException {
  }

  /** The file node answers itself; other nodes ask their parents. */
  SrcFile asSrcFile() {
    return null;
  }

  SrcFile getFile() {
    SrcFile file = asSrcFile();
    return file != null ? file : super.getFile();
  }

  /**
   * Parses the text if the node holds text only, then builds the children once. A parse error
   * is thrown as a JotParseException.
   */
  boolean ensureParsed() {
    if (state == JNS_TEXT) {
      super.ensureParsed();
    }
    if (state == JNS_PARSED) {
      children = new ArrayList();
      scanned = false;
      // The state is set before building, so a nested ensureParsed call made during the build does
      // not start over. On failure it goes back to PARSED, so the next call retries.
      state = JNS_EXPANDED;
      try {
        buildChildren();
      }
      catch (RuntimeException e) {
        state = JNS_PARSED;
        throw e;
      }
    }
    if (children == null) {
      children = new ArrayList();
    }
    // This always answers true. Parse failures come out as exceptions instead.
    return true;
  }

  void setState(int newState) {
    if (newState == JNS_TEXT) {
      scanned = false;
    }
    else if (newState == JNS_MODIFIED && !scanned) {
      scanText();
    }
    super.setState(newState);
  }

  /**
   * Cuts the text between the children into tokens, so that the children cover the whole text of
   * the node. Children that hold text of their own (added by edits) take no part in the cut.
   */
  public void scanText() {
    if (scanned) {
      return;
    }
    ensureParsed();
    scanned = true;
    // A node with no text, or one already modified, has no gaps to cut, yet it still counts as
    // scanned.
    if (chars == null || state == JNS_MODIFIED) {
      return;
    }
    ArrayList result = new ArrayList();
    int pos = startPosition;
    int end = Math.min(endPosition, chars.length);
    for (int i = 0; i < children.size(); i++) {
      SrcSimpleElement child = (SrcSimpleElement)children.get(i);
      // Only children that point into the same buffer have offsets there. Others keep their list
      // place and do not move pos.
      if (child.chars == chars) {
        tokenize(pos, Math.min(child.startPosition, end), result);
        // pos never moves back, so overlapping children produce no token twice.
        if (child.endPosition > pos) {
          pos = child.endPosition;
        }
      }
      result.add(child);
    }
    tokenize(pos, end, result);
    children = result;
  }

  private void tokenize(int from, int to, List result) {
    while (from < to) {
      SrcSimpleElement token = nextElement(chars, from, to);
      result.add(token);
      // Every token ends past its start, so the loop always ends.
      from = token.endPosition;
    }
  }

  /**
   * The token of the text that starts at from: whitespace, a comment, a word or number, a string
   * or character literal, or one other character. Null at the end of the range.
   */
  SrcSimpleElement nextElement(char[] text, int from, int to) {
    if (from >= to) {
      return null;
    }
    int end = from;
    char c = text[from];
    if (isSpace(c)) {
      while (end < to && isSpace(text[end])) {
        end++;
      }
      return new LineBreakToken(this, text, from, end);
    }
    if (c == '/' && from + 1 < to && text[from + 1] == '/') {
      // The line end is left out of a line comment and becomes part of the next whitespace token.
      while (end < to && text[end] != '\n' && text[end] != '\r') {
        end++;
      }
      return new TextUtil(this, text, from, end);
    }
    if (c == '/' && from + 1 < to && text[from + 1] == '*') {
      end = from + 2;
      while (end < to && !(text[end] == '/' && text[end - 1] == '*' && end > from + 2)) {
        end++;
      }
      return new TextUtil(this, text, from, Math.min(end + 1, to));
    }
    if (Character.isJavaIdentifierPart(c)) {
      while (end < to && (Character.isJavaIdentifierPart(text[end]) ||
                          text[end] == '.' && Character.isDigit(c))) {
        end++;
      }
      return new KeywordNode(this, text, from, end);
    }
    if (c == '"' || c == '\'') {
      end = from + 1;
      while (end < to && text[end] != c && text[end] != '\n') {
        // A backslash skips the char after it, so \" does not end a string. An unclosed literal
        // stops at the line end.
        end += text[end] == '\\' ? 2 : 1;
      }
      return new KeywordNode(this, text, from, Math.min(end + 1, to));
    }
    // Every other char is its own token, so ">>=" becomes three tokens.
    return new KeywordNode(this, text, from, from + 1);
  }

  private static boolean isSpace(char c) {
    return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
  }

  String computeText() {
    if (chars == null) {
      FastStringBuffer buffer = new FastStringBuffer();
      appendText(buffer);
      return buffer.toString();
    }
    return super.computeText();
  }

  void appendText(FastStringBuffer buffer) {
    if (state == JNS_MODIFIED || chars == null) {
      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          ((SrcSimpleElement)children.get(i)).appendText(buffer);
        }
      }
    }
    else {
      super.appendText(buffer);
    }
  }

  void add(SrcSimpleElement element) {
    children.add(element);
  }

  //
  // Finding places among the children.
  //

  private static boolean isWhitespace(Object element) {
    return ((SrcSimpleElement)element).tag == J_Whitespace;
  }

  private static boolean isToken(Object element, String text) {
    SrcSimpleElement e = (SrcSimpleElement)element;
    return e.tag == J_Stuff && text.equals(e.getText());
  }

  /** The index of the child that is or holds the marker, or -1. */
  int indexOfMarker(JotMarker marker) {
    if (!(marker instanceof SrcSimpleElement)) {
      return -1;
    }
    // Walking up the parents lets a marker nested deep inside resolve to the direct child that
    // holds it.
    for (SrcSimpleElement e = (SrcSimpleElement)marker; e != null; e = e.parent) {
      if (e.parent == this) {
        return children.indexOf(e);
      }
    }
    return -1;
  }

  /** The place just inside the opening brace, or the first place. */
  private int bodyStart() {
    for (int i = 0; i < children.size(); i++) {
      if (isToken(children.get(i), "{")) {
        return i + 1;
      }
    }
    return 0;
  }

  /** The place of the closing brace, or the last place. */
  private int bodyEnd() {
    for (int i = children.size() - 1; i >= 0; i--) {
      if (isToken(children.get(i), "}")) {
        return i;
      }
    }
    return children.size();
  }

  /** The index of the first child that is not whitespace or a comment, or -1. */
  int insertionIndex() {
    for (int i = 0; i < children.size(); i++) {
      SrcSimpleElement e = (SrcSimpleElement)children.get(i);
      if (e.tag != J_Whitespace && e.tag != J_Comment) {
        return i;
      }
    }
    return -1;
  }

  public int getComparableLocation(JotMarker marker) {
    ensureParsed();
    return indexOfMarker(marker);
  }

  // The line start of the children: the indentation found before a child on a line of its own,
  // else the one the code style gives this node.
  private String lineStart() {
    for (int i = 0; i + 1 < children.size(); i++) {
      // Whitespace before a "}" carries the outer indentation, so it is skipped. For "\n    x",
      // the line start is "\n    ".
      if (isWhitespace(children.get(i)) && !isToken(children.get(i + 1), "}")) {
        String text = ((SrcSimpleElement)children.get(i)).getText();
        int newline = Math.max(text.lastIndexOf('\n'), text.lastIndexOf('\r'));
        if (newline >= 0) {
          return "\n" + text.substring(newline + 1);
        }
      }
    }
    return "\n" + JotCodeGen.getIndent(getIndentLevel());
  }

  // Where a line goes: after the marker, before it (ahead of the whitespace leading to it), or
  // without a marker at the end or the start of the body.
  private int linePlace(JotMarker marker, boolean after) {
    int index = indexOfMarker(marker);
    // With a marker and after set, the line goes right after it.
    if (index >= 0 && after) {
      return index + 1;
    }
    if (index < 0) {
      index = after ? bodyEnd() : bodyStart();
    }
    // Stepping back over whitespace puts the new line ahead of the break that leads to the marker
    // or to the closing brace. The body start, with no marker, takes no step back.
    if (index > 0 && isWhitespace(children.get(index - 1)) && (after || indexOfMarker(marker) >= 0)) {
      index--;
    }
    return index;
  }

  /**
   * Puts the element on a line of its own, after or before the marker, or without a marker at the
   * end (after) or the start of the body. The statements of a code block go in this way.
   */
  void insertLines(JotMarker marker, boolean after, int linesBefore, int linesAfter, SrcSimpleElement element) {
    scanText();
    String lineStart = lineStart();
    int index = linePlace(marker, after);
    children.add(index, new LineBreakToken(this, lineStart));
    children.add(index + 1, element);
    // A line put into an empty body, "{}", needs the closing brace on a line of its own.
    if (index + 2 < children.size() ? isToken(children.get(index + 2), "}")
                                    : index > 0 && isToken(children.get(index - 1), "{")) {
      int outer = parent != null ? parent.getIndentLevel() : 0;
      children.add(index + 2, new LineBreakToken(this, "\n" + JotCodeGen.getIndent(outer)));
    }
  }

  /**
   * Adds an empty line after or before the marker.
   */
  void insertLines(JotMarker marker, boolean after, int linesBefore, int linesAfter) {
    scanText();
    children.add(linePlace(marker, after), new LineBreakToken(this, "\n"));
  }

  /**
   * As insertLines, with the sense the members of a class and the parts of a file take: the
   * element goes before the marker when before is set, else after it; without a marker, at the
   * start or the end.
   */
  void insertNode(JotMarker marker, boolean before, int linesBefore, int linesAfter, SrcSimpleElement element) {
    // The sense is flipped: before set means the element does not go after the marker.
    insertLines(marker, !before, linesBefore, linesAfter, element);
  }

  void insertBlankLine(JotMarker marker, boolean before, int linesBefore, int linesAfter) {
    insertLines(marker, !before, linesBefore, linesAfter);
  }

  /**
   * Puts the element into a list of like elements: before or after the marker, or without a
   * marker before the first (before) or after the last of them. The first element of a list goes
   * after the opening parenthesis, or to the given index. Elements of an expression, type or
   * parameter list are separated by commas (when separated is set), others by spaces.
   */
  void insertNode(JotMarker marker, boolean before, boolean separated, boolean first, int defaultIndex,
                  int spaces, SrcSimpleElement element) {
    scanText();
    int index = indexOfMarker(marker);
    boolean afterSibling = !before;
    if (index >= 0) {
      if (!before) {
        index++;
      }
    }
    else {
      // In a parenthesized list (arguments, parameters) the list starts after the parenthesis.
      int start = 0;
      // Only the first "(" counts. Without one, start stays 0.
      for (int i = 0; i < children.size() && start == 0; i++) {
        if (isToken(children.get(i), "(")) {
          start = i + 1;
        }
      }
      int firstSibling = -1;
      int lastSibling = -1;
      for (int i = start; i < children.size(); i++) {
        Object child = children.get(i);
        // Siblings are children of the element's own class, or any expressions when the element is
        // one.
        if (child.getClass() == element.getClass() ||
            child instanceof SrcExpression && element instanceof SrcExpression) {
          if (firstSibling < 0) {
            firstSibling = i;
          }
          lastSibling = i;
        }
      }
      if (!first && lastSibling >= 0) {
        index = before ? firstSibling : lastSibling + 1;
      }
      else {
        // With no sibling, the element goes first: after "(", or at defaultIndex clamped to the
        // list.
        first = true;
        index = start > 0 ? start : Math.max(0, Math.min(defaultIndex, children.size()));
      }
    }
    ArrayList parts = new ArrayList();
    // Statements never take commas, even in a separated list.
    boolean comma = separated && !(element instanceof SrcStatement);
    // Adding "b" after "a" gives "a, b", and adding it before gives "b, a". A first element stands
    // alone in a separated list and is followed by a space otherwise.
    if (first) {
      parts.add(element);
      if (!separated) {
        parts.add(new LineBreakToken(this, " "));
      }
    }
    else if (afterSibling) {
      if (comma) {
        parts.add(new KeywordNode(this, ","));
      }
      parts.add(new LineBreakToken(this, " "));
      parts.add(element);
    }
    else {
      parts.add(element);
      if (comma) {
        parts.add(new KeywordNode(this, ","));
      }
      parts.add(new LineBreakToken(this, " "));
    }
    children.addAll(index, parts);
  }

  /**
   * Takes the element out with the separator or the whitespace leading to it. Returns false when
   * it is not a child.
   */
  boolean removeNode(SrcSimpleElement element) {
    scanText();
    int index = children.indexOf(element);
    if (index < 0) {
      return false;
    }
    children.remove(index);
    int next = index;
    while (next < children.size() && isWhitespace(children.get(next))) {
      next++;
    }
    int previous = index - 1;
    while (previous >= 0 && isWhitespace(children.get(previous))) {
      previous--;
    }
    // A following comma is preferred: removing "a" from "a, b" takes ", " with it and leaves "b".
    if (next < children.size() && isToken(children.get(next), ",")) {
      // "a, b" without a: the comma and the space after it go too.
      next++;
      while (next < children.size() && isWhitespace(children.get(next))) {
        next++;
      }
      children.subList(index, next).clear();
    }
    else if (previous >= 0 && isToken(children.get(previous), ",")) {
      // For the last element of a list, the comma before it goes: "a, b" without "b" leaves "a".
      children.subList(previous, index).clear();
    }
    else if (index > 0 && isWhitespace(children.get(index - 1))) {
      children.remove(index - 1);
    }
    else if (index == 0 && index < children.size() && isWhitespace(children.get(index))) {
      children.remove(index);
    }
    return true;
  }

  /**
   * A new comment: a line (LINE), block (BLOCK) or doc comment (DOC) holding the text.
   */
  TextUtil createComment(int type, String text) {
    String comment;
    switch (type) {
      case JotComment.BLOCK:
        comment = "/* " + text + " */";
        break;
      case JotComment.DOC:
        String indent = lineStart();
        // Each line of the text (the last one ends it) becomes a " * " line of the comment.
        if (text.endsWith("\n"))
          text = text.substring(0, text.length() - 1);
        comment = "/**" + indent + " * " + text.replace("\n", indent + " * ") + indent + " */";
        break;
      default:
        comment = "// " + text;
    }
    return new TextUtil(this, comment);
  }

  /**
   * The comment just before the marker, or just after it when isPostComment is set; null when
   * there is none.
   */
  public JotComment getComment(JotMarker marker, boolean isPostComment) {
    scanText();
    int index = indexOfMarker(marker);
    if (index < 0) {
      return null;
    }
    int step = isPostComment ? 1 : -1;
    // Only whitespace is crossed. Any other token ends the search.
    for (int i = index + step; i >= 0 && i < children.size(); i += step) {
      Object child = children.get(i);
      // Comment tokens are TextUtil elements, as nextElement creates them.
      if (child instanceof TextUtil) {
        return (JotComment)child;
      }
      if (!isWhitespace(child)) {
        break;
      }
    }
    return null;
  }

  public void removeComment(JotComment comment) {
    if (removeNode((SrcSimpleElement)comment)) {
      markModified();
    }
  }

  //
  // Children found in the text.
  //

  /**
   * The identifier named name within the range of the text, or null when it is not there.
   */
  IdentifierNode createIdentifier(Name name, char[] text, int from, int to) {
    if (name == null || text == null) {
      return null;
    }
    String nameText = name.toString();
    to = Math.min(to, text.length);
    // A match must be a whole token, so "ab" is not found inside "abc". The scan stops once too
    // few chars remain for the name.
    for (int i = Math.max(from, 0); i + nameText.length() <= to; ) {
      SrcSimpleElement token = nextElement(text, i, to);
      if (token.tag == J_Stuff && token.endPosition - token.startPosition == nameText.length() &&
          nameText.equals(token.getText())) {
        return new IdentifierNode(this, text, token.startPosition, token.endPosition);
      }
      i = token.endPosition;
    }
    return null;
  }

  /**
   * The parameter list: the text from the first '(' in the range to its matching ')'.
   */
  SrcParameters createParameters(char[] text, int from, int to) {
    to = Math.min(to, text.length);
    int open = from;
    while (open < to && text[open] != '(') {
      open++;
    }
    int close = open;
    int depth = 0;
    // Depth tracks nested parentheses, so for "f(a(b), c)" the list ends at the last ')'. close is
    // advanced before the break, so that ')' is included. Without a '(' the list is empty at the
    // end of the range.
    while (close < to) {
      char c = text[close++];
      if (c == '(') {
        depth++;
      }
      else if (c == ')' && --depth == 0) {
        break;
      }
    }
    SrcParameters parameters = new SrcParameters(this, text, open, close);
    return parameters;
  }
}
