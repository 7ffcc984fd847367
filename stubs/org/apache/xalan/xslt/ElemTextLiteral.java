/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.ElemTextLiteral, which no served library
 * holds: literal text of a stylesheet as the trace events report it.
 */
package org.apache.xalan.xslt;

public class ElemTextLiteral extends ElemTemplateElement
{
  public char[] m_ch;

  ElemTextLiteral(StylesheetRoot stylesheet, org.apache.xalan.templates.ElemTextLiteral literal)
  {
    super(stylesheet, literal);
    m_ch = literal.getChars();
    if (m_ch == null)
      m_ch = new char[0];
  }
}
