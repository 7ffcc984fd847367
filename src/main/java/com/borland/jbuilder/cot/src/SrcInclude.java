/*
 * Parses a #include directive into a '#' token, an include token and an argument token. It records
 * the file name and whether angle brackets or quotes enclosed it. getCotFile resolves the name
 * through the source file's CotFiles. The accessors parse first and return null or false when
 * parsing fails.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotInclude;
import com.borland.primetime.vfs.Url;

/**
 * An include statement -- #include <file.h>
 */
class SrcInclude extends SrcContainerElement implements CotInclude {

  boolean isSystemFile;
  String filename;
  SrcToken argumentNode;

  protected void elementParse() throws SrcParseException{

    argumentNode = null;
    filename = null;

    advanceChar();
    expectKeyword("#");
    // The '#' token is taken as the first character of this element.
    elements.add(new SrcToken(this, text, startOffset, startOffset + 1));
    advanceChar();
    tokenText = readNextToken();
    expectKeyword("include");
    elements.add(new SrcToken(this, text, tokenStart, parsePos - 1));
    tokenText = readNextToken();
    tokenType = tokenTypeOf(tokenText);
    int startPos = tokenStart;
    if (tokenType == M_LANGLE) {
      skipBalanced('>', true);
      // With '<' at offset 10 and '>' at 14, parsePos - 1 is 15, so substring(11, 14) yields the
      // name without brackets.
      filename = (text.substring(startPos+1, parsePos-2));
      isSystemFile = true;
    } else if (tokenText.startsWith("\"") && tokenText.endsWith("\"") && tokenText.length() > 1) {
      filename = (text.substring(startPos + 1, parsePos - 2));
      isSystemFile = false;
    }
    // The argument token runs to the end of the element, so it covers any text after the name.
    argumentNode = new SrcToken(this, text, startPos, endOffset);
    elements.add(argumentNode);
  }

  public CotFile getCotFile() {
    if (parse()) {
      CotFiles fm = getSrcFile().files;
      // Returns null if the name does not map to a Url.
      Url scanFile = fm.getUrl(filename);
      if (scanFile != null) {
        return fm.getFile(scanFile);
      }
    }
    return null;
  }

  // CotInclude Methods

  public String getFilename() {
    if (parse()) {
      return filename;
    } else {
      return null;
    }
  }

  public String getArgumentText() {
    if (parse()) {
      return argumentNode.getText();
    } else {
      return null;
    }
  }

  public boolean isSystemFile() {
    if (parse()) {
      return isSystemFile;
    } else {
      return false;
    }
  }

  public int getType() {
    return 1;
  }

  public String getName() {
    return null;
  }

  SrcInclude(SrcElement parent, String text) {
    super(parent, text);
  }

  SrcInclude(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }
}
