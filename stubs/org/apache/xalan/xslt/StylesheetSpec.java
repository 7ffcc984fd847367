/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.StylesheetSpec, which no served library
 * holds: one xml-stylesheet processing instruction of a document (its href is the system id).
 */
package org.apache.xalan.xslt;

public class StylesheetSpec extends XSLTInputSource
{
  private final String type;
  private final String title;
  private final String media;
  private final String charset;
  private final boolean alternate;

  public StylesheetSpec(String href, String type, String title, String media, String charset,
                        boolean alternate)
  {
    super(href);
    this.type = type;
    this.title = title;
    this.media = media;
    this.charset = charset;
    this.alternate = alternate;
  }

  public String getType()
  {
    return type;
  }

  public String getTitle()
  {
    return title;
  }

  public String getMedia()
  {
    return media;
  }

  public String getCharset()
  {
    return charset;
  }

  public boolean isAlternate()
  {
    return alternate;
  }
}
