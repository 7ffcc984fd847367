/*
 * Parses one javadoc tag line such as '* @param name text' into child tokens: the text up to the
 * '@', the tag word, the whitespace after it, the first parameter, and, for tags that take two
 * parameters, more whitespace and the rest. The tag word, compared ignoring case, picks tagType
 * and whether a second parameter is split off. Getters parse on demand through ensureParsed and
 * flatten the parameter tokens to text; getType returns -1 when parsing does not succeed.
 */
package com.borland.jbuilder.jot.src;

import com.borland.jbuilder.jot.JotDocTag;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.primetime.util.FastStringBuffer;

class JavadocTag extends SrcScanner implements JotDocTag {
  int tagType;
  KeywordNode tagToken;
  KeywordNode param1Token;
  KeywordNode param2Token;

  // Syntax:  * @param test1 test 2

  protected void buildChildren() throws JotParseException {
    // Cleared first because the scan starts over; a tag with no second parameter must leave
    // param2Token null.
    tagToken = null;
    param1Token = null;
    param2Token = null;
    // The scan starts over each time, and position-1 is the position of current.
    position = startPosition;
    int startpos = startPosition;
    // Scan to the '@' of the tag
    advance();
    while (current != '@' && current != '\uffff')
      advance();

    // Guards against reaching the end of the text without an '@'; the token added next spans the
    // leading '* ' up to the '@'.
    require(current != '\uffff', ResourceStrings.getString(1));
    children.add(new LineBreakToken(this, chars, startPosition, position-1));

    // Read tag
    startpos = position-1;
    FastStringBuffer sb = new FastStringBuffer();
    // Collects the tag word, '@' included, up to the first whitespace; the require that follows
    // checks that text remains after the tag.
    while (!isWhitespace(current) && current != '\uffff') {
      sb.append(current);
      advance();
    }
    require(current != '\uffff', ResourceStrings.getString(4));

    // Create Keyword with parse data
    tagToken = new KeywordNode(this, chars, startpos, position-1);
    children.add(tagToken);

    // Examine tag
    int ptype = startpos = position-1;
    String tag = sb.toString();
    // True for @param, @exception, @see, @author, @version and @deprecated; only @return and
    // unknown tags keep the whole rest as one parameter.
    boolean keywordifyParam2 = true;
    if (tag.equalsIgnoreCase("@param"))
      tagType = 4;
    else if (tag.equalsIgnoreCase("@return")) {
      tagType = 3;
      keywordifyParam2 = false;
    } else if (tag.equalsIgnoreCase("@see"))
      tagType = 0;
    else if (tag.equalsIgnoreCase("@exception"))
      tagType = 5;
    else if (tag.equalsIgnoreCase("@author"))
      tagType = 2;
    else if (tag.equalsIgnoreCase("@version"))
      tagType = 1;
    else if (tag.equalsIgnoreCase("@deprecated")) {
      tagType = 6;
    } else {
      tagType = 7;
      keywordifyParam2 = false;
    }

    // scan forward to next keyword
    while (isWhitespace(current) && current != '\uffff')
      advance();
    require(current != '\uffff', ResourceStrings.getString(0));

    // This token starts after the tag and covers the whitespace before the first parameter.
    children.add(new LineBreakToken(this, chars, startpos, position - 1));
    // ptype now marks the first non-whitespace character after the tag, where param1 begins.
    ptype = position - 1;

    // Tags without a second parameter take the rest of the text as param1
    if (!keywordifyParam2) {
      // For example '* @return the count' gives param1 'the count', running to endPosition.
      param1Token = new KeywordNode(this, chars, ptype, endPosition);
      children.add(param1Token);
      return;
    }
    // Advance and linebreak
    while (!isWhitespace(current) && current != '\uffff')
      advance();
    // For '* @param test1 test 2', param1 is 'test1', ending at the whitespace after it.
    param1Token = new KeywordNode(this, chars, ptype, position-1);
    children.add(param1Token);
    // When param1 ends the text, neither the whitespace token nor param2Token is created, so
    // getParam2 returns null.
    if (current != '\uffff') {
      startpos = position-1;
      while (isWhitespace(current) && current != '\uffff')
        advance();
      children.add(new LineBreakToken(this, chars, startpos, position-1));
    }

    if (current != '\uffff') {
      // param2 runs from its first non-whitespace character to endPosition, so 'test 2' keeps its
      // inner space.
      param2Token = new KeywordNode(this, chars, position-1, endPosition);
      children.add(param2Token);
    }
  }

  public void setParam2(String text) {
    if (ensureParsed())
      markModified();
  }

  public String getParam2(){
    // Null both when parsing fails and when the tag has no second parameter.
    if (ensureParsed() && param2Token!= null) {
      return TextUtil.flattenText(param2Token);
    }
    return null;
  }

  public void setParam1(String text) {
    if (ensureParsed())
      markModified();
  }

  public String getParam1(){
    if (ensureParsed()) {
      return TextUtil.flattenText(param1Token);
    }
    return null;
  }

  public int getType() {
    if (ensureParsed())
      return tagType;
    return -1;
  }

  JavadocTag(SrcSimpleElement parent, char[] chars, int from, int to) {
    super(17, parent, chars, from, to);
  }

  JavadocTag(SrcSimpleElement parent, String tag, String param1, String param2) {
    // Joins the pieces with single spaces after a leading '* ', the same shape buildChildren
    // scans.
    super(17, parent, "* " + tag + " " + param1 + " " + param2);

  }
}
