/*
 * Stands in for the Xalan-J 1 interface org.apache.xalan.xslt.trace.TraceListener, which no served
 * library holds: told of each stylesheet element run, each selection and each output event.
 */
package org.apache.xalan.xslt.trace;

import java.util.EventListener;

import org.xml.sax.SAXException;

public interface TraceListener extends EventListener
{
  public void trace(TracerEvent ev);

  public void selected(SelectionEvent ev) throws SAXException;

  public void generated(GenerateEvent ev);
}
