/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.XSLTInputSource, which no served library
 * holds: an XML or stylesheet input, a SAX InputSource.
 */
package org.apache.xalan.xslt;

import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

/**
 * Unlike Xalan 1, this stub has no DOM Node input.
 */
public class XSLTInputSource extends InputSource
{
  public XSLTInputSource()
  {
  }

  public XSLTInputSource(String systemId)
  {
    super(systemId);
  }

  public XSLTInputSource(Reader characterStream)
  {
    super(characterStream);
  }

  public XSLTInputSource(InputStream byteStream)
  {
    super(byteStream);
  }
}
