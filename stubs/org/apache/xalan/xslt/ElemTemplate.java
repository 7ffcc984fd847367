/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.ElemTemplate, which no served library
 * holds: an xsl:template as the trace events report it.
 */
package org.apache.xalan.xslt;

import org.apache.xalan.xpath.XPath;

public class ElemTemplate extends ElemTemplateElement
{
  public XPath m_matchPattern;
  public String m_name;

  ElemTemplate(StylesheetRoot stylesheet, org.apache.xalan.templates.ElemTemplate template)
  {
    super(stylesheet, template);
    if (template.getMatch() != null)
      m_matchPattern = new XPath(template.getMatch().getPatternString());
    if (template.getName() != null)
      m_name = template.getName().toString();
  }
}
