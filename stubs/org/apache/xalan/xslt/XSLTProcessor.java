/*
 * Stands in for the Xalan-J 1 processor (org.apache.xalan.xslt.XSLTProcessor), which no served
 * library holds. It hands the work on to JAXP and the served Xalan 2 (xalan:xalan):
 * stylesheets are compiled by org.apache.xalan.processor.TransformerFactoryImpl, problems go to
 * the ProblemListener, Xalan 1 trace listeners are fed from Xalan 2's TraceManager.
 */
package org.apache.xalan.xslt;

import java.io.PrintWriter;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.xalan.xpath.xml.ProblemListener;
import org.apache.xalan.xpath.xml.XMLParserLiaison;
import org.apache.xalan.xslt.trace.TraceListener;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XSLTProcessor
{
  private final XMLParserLiaison liaison = new XMLParserLiaison();
  private final Vector traceListeners = new Vector();
  private ProblemListener problemListener;
  private PrintWriter diagnostics;
  private boolean quietConflictWarnings;

  public XMLParserLiaison getXMLProcessorLiaison()
  {
    return liaison;
  }

  /**
   * Nothing here reads this flag, while Xalan 1 used it to silence warnings about template match
   * conflicts.
   */
  public void setQuietConflictWarnings(boolean b)
  {
    quietConflictWarnings = b;
  }

  public void setDiagnosticsOutput(PrintWriter pw)
  {
    diagnostics = pw;
  }

  public void setProblemListener(ProblemListener l)
  {
    problemListener = l;
  }

  public ProblemListener getProblemListener()
  {
    return problemListener;
  }

  public void addTraceListener(TraceListener tl) throws TooManyListenersException
  {
    traceListeners.addElement(tl);
  }

  public void removeTraceListener(TraceListener tl)
  {
    traceListeners.removeElement(tl);
  }

  public StylesheetRoot processStylesheet(String xslSystemId) throws SAXException
  {
    return processStylesheet(new XSLTInputSource(xslSystemId));
  }

  public StylesheetRoot processStylesheet(XSLTInputSource stylesheetSource) throws SAXException
  {
    TransformerFactory factory = new org.apache.xalan.processor.TransformerFactoryImpl();
    factory.setErrorListener(new ProblemHandler());
    try {
      Templates templates = factory.newTemplates(new SAXSource(createReader(), stylesheetSource));
      return new StylesheetRoot(this, templates);
    }
    catch (TransformerConfigurationException ex) {
      throw new SAXException(ex);
    }
  }

  /**
   * The stylesheets named by the xml-stylesheet processing instructions before the document's
   * first element, as StylesheetSpecs (href as system id), in document order; media, when not
   * null, keeps only the instructions for that medium.
   */
  public Vector getAssociatedStylesheets(XSLTInputSource source, final String media, String charset)
    throws SAXException
  {
    final Vector result = new Vector();
    final SAXException stop = new SAXException("xml-stylesheet");
    final Pattern pseudoAttribute = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    XMLReader reader = createReader();
    reader.setContentHandler(new DefaultHandler() {
      public void processingInstruction(String target, String data) {
        if (!"xml-stylesheet".equals(target))
          return;
        String href = null, type = null, title = null, piMedia = null, piCharset = null;
        boolean alternate = false;
        Matcher m = pseudoAttribute.matcher(data);
        while (m.find()) {
          String name = m.group(1);
          String value = m.group(2) != null ? m.group(2) : m.group(3);
          if (name.equals("href"))
            href = value;
          else if (name.equals("type"))
            type = value;
          else if (name.equals("title"))
            title = value;
          else if (name.equals("media"))
            piMedia = value;
          else if (name.equals("charset"))
            piCharset = value;
          else if (name.equals("alternate"))
            alternate = value.equals("yes");
        }
        if (href == null || type == null)
          return;
        if (!type.equals("text/xsl") && !type.equals("text/xml") && !type.equals("application/xml+xslt"))
          return;
        if (media != null && (piMedia == null || !piMedia.equalsIgnoreCase(media)))
          return;
        result.addElement(new StylesheetSpec(href, type, title, piMedia, piCharset, alternate));
      }

      public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        // the instructions that count stand before the first element
        throw stop;
      }
    });
    try {
      reader.parse(source);
    }
    catch (java.io.IOException ex) {
      throw new SAXException(ex);
    }
    catch (SAXException ex) {
      if (ex != stop)
        throw ex;
    }
    return result;
  }

  /** A SAX reader with this processor's parse settings. */
  XMLReader createReader() throws SAXException
  {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(liaison.getUseValidation());
      XMLReader reader = factory.newSAXParser().getXMLReader();
      if (liaison.getErrorHandler() != null)
        reader.setErrorHandler(liaison.getErrorHandler());
      return reader;
    }
    catch (ParserConfigurationException ex) {
      throw new SAXException(ex);
    }
  }

  /** Sets up a transformer of the stylesheet for a run: problems and tracing. */
  void configure(javax.xml.transform.Transformer transformer, StylesheetRoot root)
  {
    transformer.setErrorListener(new ProblemHandler());
    if (!traceListeners.isEmpty() && transformer instanceof org.apache.xalan.transformer.TransformerImpl) {
      org.apache.xalan.trace.TraceManager manager =
        ((org.apache.xalan.transformer.TransformerImpl)transformer).getTraceManager();
      for (int i = 0; i < traceListeners.size(); i++) {
        try {
          manager.addTraceListener(root.new TraceAdapter((TraceListener)traceListeners.elementAt(i)));
        }
        catch (TooManyListenersException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /** Hands JAXP's warnings and errors on to the problem listener. */
  class ProblemHandler implements ErrorListener
  {
    public void warning(TransformerException ex) throws TransformerException
    {
      if (report(ProblemListener.WARNING, ex))
        throw ex;
    }

    public void error(TransformerException ex) throws TransformerException
    {
      if (report(ProblemListener.ERROR, ex))
        throw ex;
    }

    public void fatalError(TransformerException ex) throws TransformerException
    {
      report(ProblemListener.ERROR, ex);
      throw ex;
    }

    /** True when processing should stop. */
    private boolean report(short classification, TransformerException ex)
    {
      SourceLocator locator = ex.getLocator();
      if (problemListener == null) {
        PrintWriter out = diagnostics != null ? diagnostics : new PrintWriter(System.err, true);
        out.println(ex.getMessageAndLocation());
        out.flush();
        return classification == ProblemListener.ERROR;
      }
      // The style and source nodes are always null in this stub, while Xalan 1 passes the nodes
      // the problem concerns.
      return problemListener.problem(ProblemListener.XSLPROCESSOR, classification, null, null,
                                     ex.getMessage(),
                                     locator == null ? null : locator.getSystemId(),
                                     locator == null ? 0 : locator.getLineNumber(),
                                     locator == null ? 0 : locator.getColumnNumber());
    }
  }
}
