/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xpath.XPath, which no served library holds:
 * the pattern of a match or select attribute as reported by the trace events of XSLTProcessor.
 */
package org.apache.xalan.xpath;

public class XPath
{
  private final String patternString;

  public XPath(String patternString)
  {
    this.patternString = patternString;
  }

  public String getPatternString()
  {
    return patternString;
  }
}
