/*
 * Stands in for the Xalan-J 1 class org.apache.xalan.xslt.StylesheetRoot, which no served library
 * holds: a compiled stylesheet. It holds the JAXP Templates that Xalan 2 built, runs
 * transformations through them, and hands Xalan 2's trace events on to the Xalan 1 trace listeners
 * of its processor.
 */
package org.apache.xalan.xslt;

import java.util.IdentityHashMap;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.xpath.XObject;
import org.apache.xalan.xpath.XPath;
import org.apache.xalan.xslt.trace.GenerateEvent;
import org.apache.xalan.xslt.trace.SelectionEvent;
import org.apache.xalan.xslt.trace.TraceListener;
import org.apache.xalan.xslt.trace.TracerEvent;
import org.xml.sax.SAXException;

public class StylesheetRoot
{
  public StylesheetRoot m_stylesheetRoot = this;
  public ElemTemplate m_defaultRootRule;
  public ElemTemplate m_defaultTextRule;
  public ElemTemplate m_defaultRule;

  private final XSLTProcessor processor;
  private final Templates templates;
  private String outputMethod;
  private final IdentityHashMap elements = new IdentityHashMap();

  StylesheetRoot(XSLTProcessor processor, Templates templates)
  {
    this.processor = processor;
    this.templates = templates;
    // get, not getProperty: only the method the stylesheet itself names, not the default
    outputMethod = (String)templates.getOutputProperties().get(OutputKeys.METHOD);
    if (templates instanceof org.apache.xalan.templates.StylesheetRoot) {
      org.apache.xalan.templates.StylesheetRoot root = (org.apache.xalan.templates.StylesheetRoot)templates;
      m_defaultRootRule = (ElemTemplate)wrap(root.getDefaultRootRule());
      m_defaultTextRule = (ElemTemplate)wrap(root.getDefaultTextRule());
      m_defaultRule = (ElemTemplate)wrap(root.getDefaultRule());
    }
  }

  /** The output method the stylesheet names (xsl:output), or null when it names none. */
  public String getOutputMethod()
  {
    return outputMethod;
  }

  public void setOutputMethod(String method)
  {
    outputMethod = method;
  }

  /** Transforms the source into the target. */
  public void process(XSLTInputSource source, XSLTResultTarget target) throws SAXException
  {
    try {
      javax.xml.transform.Transformer transformer = templates.newTransformer();
      processor.configure(transformer, this);
      if (outputMethod != null)
        transformer.setOutputProperty(OutputKeys.METHOD, outputMethod);
      if (target.getEncoding() != null)
        transformer.setOutputProperty(OutputKeys.ENCODING, target.getEncoding());
      StreamResult result;
      if (target.getCharacterStream() != null)
        result = new StreamResult(target.getCharacterStream());
      else if (target.getByteStream() != null)
        result = new StreamResult(target.getByteStream());
      else
        result = new StreamResult(new java.io.File(target.getFileName()));
      transformer.transform(new SAXSource(processor.createReader(), source), result);
    }
    catch (TransformerException ex) {
      throw new SAXException(ex);
    }
  }

  /** The Xalan 1 view of a Xalan 2 stylesheet element; the same element gives the same object. */
  ElemTemplateElement wrap(org.apache.xalan.templates.ElemTemplateElement element)
  {
    if (element == null)
      return null;
    ElemTemplateElement result = (ElemTemplateElement)elements.get(element);
    if (result == null) {
      if (element instanceof org.apache.xalan.templates.ElemTemplate)
        result = new ElemTemplate(this, (org.apache.xalan.templates.ElemTemplate)element);
      else if (element instanceof org.apache.xalan.templates.ElemTextLiteral)
        result = new ElemTextLiteral(this, (org.apache.xalan.templates.ElemTextLiteral)element);
      else
        result = new ElemTemplateElement(this, element);
      elements.put(element, result);
    }
    return result;
  }

  /**
   * The text of the select attribute of an apply-templates or for-each, which Xalan 2 keeps in a
   * protected field only (its trace event carries the expression without its text); "node()",
   * the default, when there is none.
   */
  private static String selectPattern(org.apache.xalan.templates.ElemForEach element)
  {
    try {
      java.lang.reflect.Field field = org.apache.xalan.templates.ElemForEach.class.getDeclaredField("m_xpath");
      field.setAccessible(true);
      org.apache.xpath.XPath xpath = (org.apache.xpath.XPath)field.get(element);
      if (xpath != null && xpath.getPatternString() != null)
        return xpath.getPatternString();
    }
    catch (Exception ex) {
    }
    return "node()";
  }

  /** Hands the Xalan 2 trace events of one transformation on to a Xalan 1 trace listener. */
  class TraceAdapter implements org.apache.xalan.trace.TraceListener
  {
    private final TraceListener listener;

    TraceAdapter(TraceListener listener)
    {
      this.listener = listener;
    }

    public void trace(org.apache.xalan.trace.TracerEvent ev)
    {
      listener.trace(new TracerEvent(ev.m_sourceNode, ev.m_mode == null ? null : ev.m_mode.toString(),
                                     wrap(ev.m_styleNode)));
    }

    public void selected(org.apache.xalan.trace.SelectionEvent ev) throws TransformerException
    {
      String pattern = ev.m_xpath != null ? ev.m_xpath.getPatternString() : null;
      if (pattern == null && ev.m_styleNode instanceof org.apache.xalan.templates.ElemForEach)
        pattern = selectPattern((org.apache.xalan.templates.ElemForEach)ev.m_styleNode);
      try {
        listener.selected(new SelectionEvent(ev.m_sourceNode, wrap(ev.m_styleNode), ev.m_attributeName,
                                             new XPath(pattern), new XObject(ev.m_selection)));
      }
      catch (SAXException ex) {
        throw new TransformerException(ex);
      }
    }

    public void generated(org.apache.xalan.trace.GenerateEvent ev)
    {
      // Xalan 1 knew the event types 1 to 10; the later output-character events are not handed on
      if (ev.m_eventtype < GenerateEvent.EVENTTYPE_STARTDOCUMENT || ev.m_eventtype > GenerateEvent.EVENTTYPE_CDATA)
        return;
      listener.generated(new GenerateEvent(ev.m_eventtype, ev.m_name, ev.m_data, ev.m_characters,
                                           ev.m_start, ev.m_length));
    }
  }
}
