/*
 * Supplies the web.xml reader, writer, node viewer and file name used for deployment-descriptor
 * handling. The constructor flag is passed to the writer and reported by isServlet23; the
 * no-argument constructor passes false.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.DescriptorReader;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;

public class WebXmlSupport implements DeploymentDescriptorSupport {

  public Object newModel() {
    return null;
  }

  public Object cloneModel(Object template) {
    return null;
  }

  /**
   * Builds a new viewer on each call and hands it this support object.
   */
  public NodeViewer getViewer(Context context) {
    return new WebXmlNodeViewer(context, this);
  }

  public DescriptorReader getReader() {
    return reader;
  }

  public DescriptorWriter getWriter() {
    return writer;
  }

  public String getFileName() {
    return "web.xml";
  }

  private DescriptorWriter writer;
  private DescriptorReader reader;

  public WebXmlSupport(boolean servlet23) {
    this.servlet23 = servlet23;
    reader = new WebXmlReader();
    writer = new WebXmlWriter(servlet23);
  }

  public WebXmlSupport() {
    this(false);
  }

  public boolean isServlet23() {
    return servlet23;
  }

  private boolean servlet23;
}
