/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.XSLTProcessorFactory, which no served
 * library holds: each call gives a new processor (running on Xalan 2 through JAXP).
 */
package org.apache.xalan.xslt;

public class XSLTProcessorFactory
{
  public static XSLTProcessor getProcessor()
  {
    return new XSLTProcessor();
  }
}
