/*
 * Stands in for the Xalan-J 1 interface org.apache.xalan.xpath.xml.ProblemListener, which no
 * served library holds: the stylesheet processor (XSLTProcessor here) hands its warnings, errors
 * and xsl:message texts to it.
 */
package org.apache.xalan.xpath.xml;

import org.w3c.dom.Node;

public interface ProblemListener
{
  /** Origins of a problem. */
  public static final short XMLPARSER = 1;
  public static final short XSLPROCESSOR = 2;
  public static final short QUERYENGINE = 3;

  /** Classifications of a problem. */
  public static final short MESSAGE = 0;
  public static final short WARNING = 1;
  public static final short ERROR = 2;

  /** Returns true when processing should stop. */
  public boolean problem(short where, short classification, Object styleNode, Node sourceNode,
                         String msg, String id, int lineNo, int charOffset);

  /** Returns true when processing should stop. */
  public boolean message(String msg);
}
