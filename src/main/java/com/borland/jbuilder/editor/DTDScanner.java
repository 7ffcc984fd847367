package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;

import java.util.HashSet;

/**
 * Syntax colouring of DTDs: markup declarations (<!ELEMENT, <!ATTLIST, <!ENTITY, <!NOTATION and
 * their closing >), the DTD keywords (#PCDATA, CDATA, ID...), names, quoted literals (which may
 * go on over lines), parameter entity references, comments and processing instructions.
 */
public class DTDScanner extends LineScanner {

  private static final String[] dtdKeywords = {
    "#PCDATA", "#REQUIRED", "#IMPLIED", "#FIXED", "ANY", "CDATA", "EMPTY", "ENTITIES", "ENTITY",
    "ID", "IDREF", "IDREFS", "IGNORE", "INCLUDE", "NDATA", "NMTOKEN", "NMTOKENS", "NOTATION",
    "PUBLIC", "SYSTEM"
  };

  private static final HashSet dtdKeywordSet = JavaScanner.toSet(dtdKeywords);

  /** Line states. */
  private static final int NORMAL = 0;
  private static final int COMMENT = 1;
  private static final int DQ_LITERAL = 2;
  private static final int SQ_LITERAL = 3;
  private static final int PROCESSING_INSTRUCTION = 4;

  protected int scanLine(char[] text, int p, int end, int state) {
    while (p < end) {
      int q;
      // Comments and processing instructions differ only in closing marker and style. Without the
      // marker on this line the state is returned unchanged, and the next line goes on in it.
      if (state == COMMENT || state == PROCESSING_INSTRUCTION) {
        String close = state == COMMENT ? "-->" : "?>";
        int style = state == COMMENT ? BasicStyleMap.COMMENT : BasicStyleMap.PREPROCESSOR;
        int at = indexOf(text, p, end, close);
        if (at == -1) {
          addRun(end - p, style);
          return state;
        }
        addRun(at + close.length() - p, style);
        p = at + close.length();
        state = NORMAL;
        continue;
      }
      // A literal may span lines and has no escapes. Only the quote that opened it closes it, so
      // the other quote kind is part of the literal.
      if (state == DQ_LITERAL || state == SQ_LITERAL) {
        char quote = state == DQ_LITERAL ? '"' : '\'';
        q = p;
        while (q < end && text[q] != quote)
          q++;
        if (q == end) {
          addRun(end - p, BasicStyleMap.STRING);
          return state;
        }
        addRun(q + 1 - p, BasicStyleMap.STRING);
        p = q + 1;
        state = NORMAL;
        continue;
      }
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
      else if (startsWith(text, p, end, "<?")) {
        q = p + 2;
        addRun(2, BasicStyleMap.PREPROCESSOR);
        state = PROCESSING_INSTRUCTION;
      }
      else if (startsWith(text, p, end, "<!")) {
        q = p + 2;
        // '[' is taken in as well, so "<![INCLUDE[" is one tag run.
        while (q < end && (Character.isLetter(text[q]) || text[q] == '['))
          q++;
        addRun(q - p, HTMLStyleMap.HTML_TAG);
      }
      else if (c == '>' || c == ']' && startsWith(text, p, end, "]]>")) {
        q = c == '>' ? p + 1 : p + 3;
        addRun(q - p, HTMLStyleMap.HTML_TAG);
      }
      else if (c == '"' || c == '\'') {
        q = p + 1;
        addRun(1, BasicStyleMap.STRING);
        state = c == '"' ? DQ_LITERAL : SQ_LITERAL;
      }
      else if (c == '%' && p + 1 < end && isNameChar(text[p + 1])) {
        q = p + 1;
        while (q < end && isNameChar(text[q]))
          q++;
        if (q < end && text[q] == ';')
          q++;
        addRun(q - p, BasicStyleMap.SYMBOL);
      }
      else if (isNameChar(c) || c == '#') {
        q = p + 1;
        while (q < end && isNameChar(text[q]))
          q++;
        String word = new String(text, p, q - p);
        addRun(q - p, dtdKeywordSet.contains(word) ? BasicStyleMap.RESERVED_WORD : BasicStyleMap.IDENTIFIER);
      }
      else {
        q = p + 1;
        addRun(1, Character.isISOControl(c) ? BasicStyleMap.ILLEGAL : BasicStyleMap.SYMBOL);
      }
      p = q;
    }
    return state;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
  }
}
