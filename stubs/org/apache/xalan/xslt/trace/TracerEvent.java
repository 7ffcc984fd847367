/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.trace.TracerEvent, which no served
 * library holds: a stylesheet element about to be run.
 */
package org.apache.xalan.xslt.trace;

import org.apache.xalan.xslt.ElemTemplateElement;
import org.w3c.dom.Node;

public class TracerEvent implements java.util.EventListener
{
  public final ElemTemplateElement m_styleNode;
  public final Node m_sourceNode;
  public final String m_mode;

  public TracerEvent(Node sourceNode, String mode, ElemTemplateElement styleNode)
  {
    this.m_sourceNode = sourceNode;
    this.m_mode = mode;
    this.m_styleNode = styleNode;
  }
}
