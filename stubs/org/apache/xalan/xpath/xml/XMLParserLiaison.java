/*
 * Stands in for the Xalan-J 1 parser liaison (org.apache.xalan.xpath.xml.XMLParserLiaison), which
 * no served library holds: it carries the parse settings that XSLTProcessor hands on to the JAXP
 * parsers and resolves URLs against a base.
 */
package org.apache.xalan.xpath.xml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.ErrorHandler;

public class XMLParserLiaison
{
  private boolean useValidation;
  private ErrorHandler errorHandler;

  public void setUseValidation(boolean b)
  {
    useValidation = b;
  }

  public boolean getUseValidation()
  {
    return useValidation;
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    errorHandler = handler;
  }

  public ErrorHandler getErrorHandler()
  {
    return errorHandler;
  }

  /**
   * Resolves urlString against base (which may be null); a string that is no URL is taken as a
   * file path.
   */
  public URL getURLFromString(String urlString, String base) throws MalformedURLException
  {
    if (base != null) {
      try {
        return new URL(new URL(base), urlString);
      }
      catch (MalformedURLException ex) {
        // base is a file path
        return new URL(getURLFromString(base, null), urlString);
      }
    }
    try {
      URL url = new URL(urlString);
      if (url.getProtocol().length() > 1)
        return url;
    }
    catch (MalformedURLException ex) {
    }
    return new File(urlString).getAbsoluteFile().toURI().toURL();
  }
}
