/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.ElemTemplateElement, which no served
 * library holds: a stylesheet element as the trace events report it, read from the Xalan 2
 * element (org.apache.xalan.templates.ElemTemplateElement) it stands for.
 */
package org.apache.xalan.xslt;

public class ElemTemplateElement
{
  public int m_lineNumber;
  public int m_columnNumber;
  public String m_elemName;
  public StylesheetRoot m_stylesheet;
  final org.apache.xalan.templates.ElemTemplateElement element;

  ElemTemplateElement(StylesheetRoot stylesheet, org.apache.xalan.templates.ElemTemplateElement element)
  {
    this.m_stylesheet = stylesheet;
    this.element = element;
    this.m_lineNumber = element.getLineNumber();
    this.m_columnNumber = element.getColumnNumber();
    this.m_elemName = element.getNodeName();
  }

  /** The XSL token of the element, as the Constants.ELEMNAME_* values (template 19, text literal 78). */
  public int getXSLToken()
  {
    return element.getXSLToken();
  }

  /** The parent stylesheet element, or null at the top. */
  public ElemTemplateElement getParentNode()
  {
    return m_stylesheet.wrap(element.getParentElem());
  }

  public String toString()
  {
    return m_elemName;
  }
}
