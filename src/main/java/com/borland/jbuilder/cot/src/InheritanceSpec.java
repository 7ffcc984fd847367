/*
 * Models the inheritance clause of a type in source text, in either the ":" form or the "supports"
 * form, and counts the type identifiers it lists. elementParse splits the text into a keyword
 * token, then an optional truncatable token for the ":" form, then identifiers separated by comma
 * tokens. Accessors call parse() first so that the count and elements match the text.
 * addIdentifier and removeIdentifier edit the element list, adjust count and mark the element
 * modified.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotTypeIdentifier;

final
class InheritanceSpec
  extends SrcContainerElement
{
  /**
   * Filled lazily by getIdentifiers, so the class lookup runs only on first use.
   */
  static Class itemClass;

  static Class
  classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked lookup failure into an unchecked error, so callers need no throws
      // clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  SrcToken bodyElement;
  boolean isSupports;
  int     count;

  boolean
  hasBody()
  {
    parse();

    // True only when the ":" form named truncatable, which elementParse stores as bodyElement.
    return bodyElement != null;
  }

  void
  onSupportsChanged(boolean isSupports)
  {
    // no-op
  }

  void
  removeIdentifier(CotTypeIdentifier ti)
  {
    if (parse())
    {
      removeElementWithSeparator((SrcElement)ti);
      count--;
      setModified();
    }
  }

  SrcTypeIdentifier
  addIdentifier(CotMarker m, boolean before, String identifier)
  {
    if (parse())
    {
      SrcTypeIdentifier ti = new SrcTypeIdentifier(this, identifier);

      // count == 0 tells the insertion whether the list is still empty before this identifier goes
      // in.
      insertElement(m, before, true, count == 0, 2, 0, ti);
      setModified();
      count++;

      return ti;
    }

    return null;
  }

  CotTypeIdentifier[]
  getIdentifiers()
  {
    if (parse())
    {
      Class c = itemClass;

      if (c == null)
        c = itemClass = classForName("com.borland.jbuilder.cot.src.SrcTypeIdentifier");

      SrcChildIterator children = new SrcChildIterator(this, c);

      return (CotTypeIdentifier[])children.getArray();
    }

    return new CotTypeIdentifier[0];
  }

  int
  getCount()
  {
    return count;
  }

  protected void
  elementParse()
  throws SrcParseException
  {
    // Reset first because a parse can run again after the text changes, and the loop below counts
    // from zero.
    count = 0;

    advanceChar();
    tokenText = readTokenStored(true);
    expectKeyword(isSupports ? "supports" : ":");
    elements.add(new SrcToken(this, text, tokenStart, parsePos - 1));

    tokenText = readNextToken();
    tokenType = SrcContainerElement.tokenTypeOf(tokenText);

    if (!isSupports && tokenType == M_TRUNCATABLE)
    {
      // The truncatable token is added as a child and also kept in bodyElement, which hasBody
      // relies on.
      add(bodyElement = new SrcToken(this, text, tokenStart, parsePos - 1));
      tokenText = readNextToken();
    }

    // readNextToken returns an empty string at the end of the text, which ends the loop.
    while (tokenText.length() != 0)
    {
      elements.add(new SrcTypeIdentifier(this, text, tokenStart, parsePos - 1));
      count++;

      // A comma token is read and required only while characters remain, so the last identifier
      // needs no trailing comma.
      if (curChar != -1)
      {
        tokenText = readNextToken();
        expectKeyword(",");
        elements.add(new SrcToken(this, text, tokenStart, tokenStart + 1));
      }

      tokenText = readNextToken();
    }
  }

  InheritanceSpec(SrcElement parent, boolean isSupports)
  {
    // A new clause starts as its keyword plus a space, for example "supports ", and identifiers
    // are inserted after it.
    super(parent, (isSupports ? "supports" : ":") + " ");
    this.isSupports = isSupports;
  }

  InheritanceSpec(SrcElement parent, String text, int offset, int length, boolean isSupports)
  {
    super(parent, text, offset, length);
    this.isSupports = isSupports;
  }
}
