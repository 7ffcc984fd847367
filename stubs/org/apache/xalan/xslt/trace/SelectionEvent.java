/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.trace.SelectionEvent, which no served
 * library holds: the value a select or match attribute gave.
 */
package org.apache.xalan.xslt.trace;

import org.apache.xalan.xpath.XObject;
import org.apache.xalan.xpath.XPath;
import org.apache.xalan.xslt.ElemTemplateElement;
import org.w3c.dom.Node;

public class SelectionEvent implements java.util.EventListener
{
  public final ElemTemplateElement m_styleNode;
  public final Node m_sourceNode;
  public final String m_attributeName;
  public final XPath m_xpath;
  public final XObject m_selection;

  public SelectionEvent(Node sourceNode, ElemTemplateElement styleNode, String attributeName,
                        XPath xpath, XObject selection)
  {
    this.m_sourceNode = sourceNode;
    this.m_styleNode = styleNode;
    this.m_attributeName = attributeName;
    this.m_xpath = xpath;
    this.m_selection = selection;
  }
}
