/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xpath.XObject, which no served library holds:
 * the value of a select expression, handed on from the Xalan 2 object the trace event carries.
 */
package org.apache.xalan.xpath;

import javax.xml.transform.TransformerException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XObject
{
  public static final int CLASS_UNKNOWN = -1;
  public static final int CLASS_NULL = 0;
  public static final int CLASS_BOOLEAN = 1;
  public static final int CLASS_NUMBER = 2;
  public static final int CLASS_STRING = 3;
  public static final int CLASS_NODESET = 4;
  public static final int CLASS_RTREEFRAG = 5;

  private final org.apache.xpath.objects.XObject value;

  public XObject(org.apache.xpath.objects.XObject value)
  {
    this.value = value;
  }

  public int getType()
  {
    return value == null ? CLASS_NULL : value.getType();
  }

  public NodeList nodeset() throws SAXException
  {
    try {
      return value.nodelist();
    }
    catch (TransformerException ex) {
      throw new SAXException(ex);
    }
  }

  public String str()
  {
    return value == null ? "" : value.str();
  }
}
