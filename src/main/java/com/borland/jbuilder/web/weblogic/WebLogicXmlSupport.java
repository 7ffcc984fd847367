/*
 * Connects weblogic.xml to the deployment descriptor framework. It supplies the file name, new and
 * cloned models, a shared reader, and a writer fixed to one DTD version. findDescriptor fetches a
 * context's model using this class as the key. No viewer is offered.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.DeploymentDescriptorSupport;
import com.borland.jbuilder.web.DescriptorReader;
import com.borland.jbuilder.web.DescriptorWriter;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;

public class WebLogicXmlSupport implements DeploymentDescriptorSupport {
  /**
   * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class cachedClass;
  static WebLogicXmlDescriptor findDescriptor(ContextDescriptor cd) {
    // The class object is loaded once and cached. The cast expects the extension model stored
    // under this key to be the WebLogicXmlDescriptor made by newModel.
    return (WebLogicXmlDescriptor)cd.getExtensionModel(cachedClass == null ? cachedClass=loadClass("com.borland.jbuilder.web.weblogic.WebLogicXmlSupport") : cachedClass);
  }

  public Object cloneModel(Object model) {
    return ((WebLogicXmlDescriptor)model).clone();
  }

  public Object newModel() {
    return new WebLogicXmlDescriptor();
  }

  public NodeViewer getViewer(Context arg0) {
    return null;
  }

  DescriptorWriter writer;
  public DescriptorWriter getWriter() {
    return writer;
  }
  /**
   * A single reader instance serves every read done through this support object.
   */
  DescriptorReader reader = new WebLogicXmlReader();
  public DescriptorReader getReader() {
    return reader;
  }
  public String getFileName() {
    return DD_NAME;
  }

  public WebLogicXmlSupport(int dtdVersion) {
    writer = new WebLogicXmlWriter(dtdVersion);
  }

  public static final String DD_NAME = "weblogic.xml";
  /**
   * The writer compares these codes numerically; VERSION_22 is 510, so it falls below VERSION_60
   * and loses the 6.0-only sections.
   */
  static final int VERSION_61 = 610;
  static final int VERSION_60 = 600;
  static final int VERSION_22 = 510;
}
