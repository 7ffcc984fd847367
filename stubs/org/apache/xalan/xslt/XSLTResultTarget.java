/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.XSLTResultTarget, which no served
 * library holds: where a transformation writes its result.
 */
package org.apache.xalan.xslt;

import java.io.OutputStream;
import java.io.Writer;

public class XSLTResultTarget
{
  private Writer characterStream;
  private OutputStream byteStream;
  private String fileName;
  private String encoding;

  public XSLTResultTarget(Writer characterStream)
  {
    this.characterStream = characterStream;
  }

  public XSLTResultTarget(OutputStream byteStream)
  {
    this.byteStream = byteStream;
  }

  public XSLTResultTarget(String fileName)
  {
    this.fileName = fileName;
  }

  public Writer getCharacterStream()
  {
    return characterStream;
  }

  public OutputStream getByteStream()
  {
    return byteStream;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public String getEncoding()
  {
    return encoding;
  }
}
