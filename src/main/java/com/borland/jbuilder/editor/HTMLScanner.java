package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;

/**
 * Syntax colouring of HTML, or of JSP pages: tags, attribute names, attribute values, comments,
 * declarations (<!DOCTYPE ...>), processing instructions, CDATA sections, entity references and
 * text; for JSP also scripting elements (<% %>, <%= %>, <%! %>), directives (<%@ %>), JSP
 * comments and action tags (prefix:name). The styles past the basic ones come from HTMLStyleMap.
 */
public class HTMLScanner extends LineScanner {

  /** Line states; TAG, DQ_VALUE and SQ_VALUE may carry the ACTION flag (inside a JSP action tag). */
  private static final int TEXT = 0;
  private static final int COMMENT = 1;
  private static final int TAG = 2;
  private static final int DQ_VALUE = 3;
  private static final int SQ_VALUE = 4;
  private static final int JSP_SCRIPTING = 5;
  private static final int JSP_DIRECTIVE = 6;
  private static final int JSP_COMMENT = 7;
  private static final int DECLARATION = 8;
  private static final int PROCESSING_INSTRUCTION = 9;
  private static final int CDATA = 10;
  /**
   * ACTION is a flag bit above every kind (10 at most), so state & ~ACTION gives the kind back and
   * the flag survives across lines.
   */
  private static final int ACTION = 16;

  private boolean jsp;

  /**
   * @param jsp true to scan JSP pages
   */
  public HTMLScanner(boolean jsp) {
    this.jsp = jsp;
  }

  protected int scanLine(char[] text, int p, int end, int state) {
    // afterEquals is not carried across lines. An unquoted value on the line after a trailing '='
    // gets attribute style.
    boolean afterEquals = false;
    while (p < end) {
      int kind = state & ~ACTION;
      boolean action = (state & ACTION) != 0;
      int tagStyle = action ? HTMLStyleMap.JSP_ACTION : HTMLStyleMap.HTML_TAG;
      int q;
      switch (kind) {
        case COMMENT:
          // closeAfter returns the index past the marker, so the run includes it.
          q = closeAfter(text, p, end, "-->");
          if (q < 0) {
            addRun(end - p, BasicStyleMap.COMMENT);
            return state;
          }
          addRun(q - p, BasicStyleMap.COMMENT);
          p = q;
          state = TEXT;
          continue;
        case JSP_COMMENT:
          q = closeAfter(text, p, end, "--%>");
          if (q < 0) {
            addRun(end - p, BasicStyleMap.COMMENT);
            return state;
          }
          addRun(q - p, BasicStyleMap.COMMENT);
          p = q;
          state = TEXT;
          continue;
        case JSP_SCRIPTING:
        case JSP_DIRECTIVE:
          q = closeAfter(text, p, end, "%>");
          int jspStyle = kind == JSP_SCRIPTING ? HTMLStyleMap.JSP_SCRIPTING : HTMLStyleMap.JSP_DIRECTIVE;
          if (q < 0) {
            addRun(end - p, jspStyle);
            return state;
          }
          addRun(q - p, jspStyle);
          p = q;
          state = TEXT;
          continue;
        case DECLARATION:
          q = closeAfter(text, p, end, ">");
          if (q < 0) {
            addRun(end - p, HTMLStyleMap.HTML_TAG);
            return state;
          }
          addRun(q - p, HTMLStyleMap.HTML_TAG);
          p = q;
          state = TEXT;
          continue;
        case PROCESSING_INSTRUCTION:
          q = closeAfter(text, p, end, "?>");
          if (q < 0) {
            addRun(end - p, BasicStyleMap.PREPROCESSOR);
            return state;
          }
          addRun(q - p, BasicStyleMap.PREPROCESSOR);
          p = q;
          state = TEXT;
          continue;
        case CDATA:
          // Unlike the other sections, CDATA content is plain and only its "]]>" gets tag style.
          q = indexOf(text, p, end, "]]>");
          if (q < 0) {
            addRun(end - p, BasicStyleMap.PLAIN);
            return state;
          }
          addRun(q - p, BasicStyleMap.PLAIN);
          addRun(3, HTMLStyleMap.HTML_TAG);
          p = q + 3;
          state = TEXT;
          continue;
        case DQ_VALUE:
        case SQ_VALUE:
          char quote = kind == DQ_VALUE ? '"' : '\'';
          q = p;
          while (q < end && text[q] != quote)
            q++;
          if (q == end) {
            addRun(end - p, BasicStyleMap.STRING);
            return state;
          }
          addRun(q + 1 - p, BasicStyleMap.STRING);
          p = q + 1;
          // After the closing quote the tag state keeps the ACTION flag, so the rest of a JSP
          // action tag keeps its style.
          state = TAG | (state & ACTION);
          afterEquals = false;
          continue;
        case TAG: {
          char c = text[p];
          if (isSpace(c)) {
            q = skipSpace(text, p, end);
            addRun(q - p, BasicStyleMap.WHITESPACE);
          }
          else if (c == '>') {
            q = p + 1;
            addRun(1, tagStyle);
            state = TEXT;
          }
          else if (c == '/' && p + 1 < end && text[p + 1] == '>') {
            q = p + 2;
            addRun(2, tagStyle);
            state = TEXT;
          }
          else if (c == '=') {
            q = p + 1;
            addRun(1, BasicStyleMap.SYMBOL);
            afterEquals = true;
          }
          else if (c == '"' || c == '\'') {
            q = p + 1;
            addRun(1, BasicStyleMap.STRING);
            state = (c == '"' ? DQ_VALUE : SQ_VALUE) | (state & ACTION);
          }
          else if (jsp && startsWith(text, p, end, "<%")) {
            // an expression as the value of an attribute
            q = closeAfter(text, p, end, "%>");
            // An expression not closed on this line colours the rest of the line, but the state
            // stays TAG.
            if (q < 0)
              q = end;
            addRun(q - p, HTMLStyleMap.JSP_SCRIPTING);
          }
          else {
            q = p + 1;
            // A word stops before "/>", so in "<br/>" the "/>" is left to close the tag.
            while (q < end && !isSpace(text[q]) && text[q] != '>' && text[q] != '='
                   && text[q] != '"' && text[q] != '\'' && !(text[q] == '/' && q + 1 < end && text[q + 1] == '>'))
              q++;
            // A bare word right after '=' is an unquoted value. Otherwise it is an attribute name.
            addRun(q - p, afterEquals ? BasicStyleMap.STRING : HTMLStyleMap.HTML_ATTRIBUTE);
            afterEquals = false;
          }
          p = q;
          continue;
        }
        default:
          break;
      }
      // TEXT
      char c = text[p];
      if (isSpace(c)) {
        q = skipSpace(text, p, end);
        addRun(q - p, BasicStyleMap.WHITESPACE);
      }
      else if (startsWith(text, p, end, "<!--")) {
        q = p + 4;
        addRun(4, BasicStyleMap.COMMENT);
        state = COMMENT;
      }
      else if (jsp && startsWith(text, p, end, "<%--")) {
        q = p + 4;
        addRun(4, BasicStyleMap.COMMENT);
        state = JSP_COMMENT;
      }
      else if (jsp && startsWith(text, p, end, "<%@")) {
        q = p + 3;
        addRun(3, HTMLStyleMap.JSP_DIRECTIVE);
        state = JSP_DIRECTIVE;
      }
      else if (jsp && startsWith(text, p, end, "<%")) {
        q = p + 2;
        addRun(2, HTMLStyleMap.JSP_SCRIPTING);
        state = JSP_SCRIPTING;
      }
      else if (startsWith(text, p, end, "<![CDATA[")) {
        q = p + 9;
        addRun(9, HTMLStyleMap.HTML_TAG);
        state = CDATA;
      }
      else if (startsWith(text, p, end, "<!")) {
        q = p + 2;
        addRun(2, HTMLStyleMap.HTML_TAG);
        state = DECLARATION;
      }
      else if (startsWith(text, p, end, "<?")) {
        q = p + 2;
        addRun(2, BasicStyleMap.PREPROCESSOR);
        state = PROCESSING_INSTRUCTION;
      }
      else if (c == '<' && p + 1 < end
               && (Character.isLetter(text[p + 1]) || text[p + 1] == '_'
                   || text[p + 1] == '/' && p + 2 < end && Character.isLetter(text[p + 2]))) {
        q = text[p + 1] == '/' ? p + 2 : p + 1;
        int nameStart = q;
        while (q < end && (Character.isLetterOrDigit(text[q]) || text[q] == '-' || text[q] == '_'
                           || text[q] == ':' || text[q] == '.'))
          q++;
        // A colon in the name, as in prefix:name, marks a JSP action, but only when scanning JSP.
        boolean isAction = jsp && indexOf(text, nameStart, q, ":") != -1;
        addRun(q - p, isAction ? HTMLStyleMap.JSP_ACTION : HTMLStyleMap.HTML_TAG);
        state = TAG | (isAction ? ACTION : 0);
        afterEquals = false;
      }
      else if (c == '&') {
        q = p + 1;
        // Covers "&amp;" and "&#38;". The ';' is optional.
        while (q < end && (Character.isLetterOrDigit(text[q]) || text[q] == '#'))
          q++;
        if (q < end && text[q] == ';')
          q++;
        addRun(q - p, BasicStyleMap.SYMBOL);
      }
      else {
        q = p + 1;
        // Text stops at '<', '&' and spaces so each of them gets its own check.
        while (q < end && text[q] != '<' && text[q] != '&' && !isSpace(text[q]))
          q++;
        addRun(q - p, BasicStyleMap.PLAIN);
      }
      p = q;
    }
    return state;
  }

  /** The index after the first s at or after p, or -1. */
  private static int closeAfter(char[] text, int p, int end, String s) {
    int at = indexOf(text, p, end, s);
    return at == -1 ? -1 : at + s.length();
  }

  /**
   * The value of the content attribute of the first <meta http-equiv="Content-Type" ...> tag of
   * the text (for example "text/html; charset=UTF-8"), or null when there is none.
   */
  public String getMetaContent(char[] content) {
    int end = content.length;
    // "<meta" is matched in any case, and the += 5 steps over it.
    for (int p = 0; (p = indexOfIgnoreCase(content, p, end, "<meta")) != -1; ) {
      p += 5;
      String httpEquiv = null;
      String value = null;
      while (p < end && content[p] != '>') {
        p = skipSpace(content, p, end);
        // Newlines and a '/' (as in "<meta ... />") are skipped between attributes.
        while (p < end && (content[p] == '\n' || content[p] == '/'))
          p = skipSpace(content, p + 1, end);
        int nameStart = p;
        while (p < end && !isSpace(content[p]) && content[p] != '\n' && content[p] != '='
               && content[p] != '>')
          p++;
        String name = new String(content, nameStart, p - nameStart);
        while (p < end && (isSpace(content[p]) || content[p] == '\n'))
          p++;
        String attributeValue = null;
        if (p < end && content[p] == '=') {
          p++;
          while (p < end && (isSpace(content[p]) || content[p] == '\n'))
            p++;
          if (p < end && (content[p] == '"' || content[p] == '\'')) {
            char quote = content[p++];
            int valueStart = p;
            while (p < end && content[p] != quote)
              p++;
            // An unclosed quote makes the rest of the content the value.
            attributeValue = new String(content, valueStart, p - valueStart);
            if (p < end)
              p++;
          }
          else {
            int valueStart = p;
            while (p < end && !isSpace(content[p]) && content[p] != '\n' && content[p] != '>')
              p++;
            attributeValue = new String(content, valueStart, p - valueStart);
          }
        }
        if (name.equalsIgnoreCase("http-equiv"))
          httpEquiv = attributeValue;
        else if (name.equalsIgnoreCase("content"))
          value = attributeValue;
        // When neither a name nor a value was read, one character is skipped so the loop always
        // moves on.
        if (name.length() == 0 && attributeValue == null && p < end && content[p] != '>')
          p++;
      }
      // Both attributes must be in the same tag, in either order. Otherwise the search goes on to
      // the next meta tag.
      if (httpEquiv != null && httpEquiv.equalsIgnoreCase("Content-Type") && value != null)
        return value;
    }
    return null;
  }

  private static int indexOfIgnoreCase(char[] text, int from, int end, String s) {
    // The bound i + s.length() <= end keeps a match from running past end.
    for (int i = from; i + s.length() <= end; i++)
      if (startsWithIgnoreCase(text, i, end, s))
        return i;
    return -1;
  }
}
