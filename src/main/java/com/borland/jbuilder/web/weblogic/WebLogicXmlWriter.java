/*
 * Builds a weblogic.xml DOM from a context's WebLogicXmlDescriptor, appending one element group
 * per section to root, using doc. Null strings and empty maps write nothing, so empty sections
 * leave no element. all() fixes the element order, and dtdVersion decides which sections are
 * written and which DOCTYPE public and system ids are used.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.AbstractDescriptorWriter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class WebLogicXmlWriter extends AbstractDescriptorWriter
 implements WebLogicXmlTags {

  /**
   * One of the WebLogicXmlSupport version codes, fixed by the constructor.
   */
  private int dtdVersion;

  protected WebLogicXmlDescriptor descriptor;

  protected void authFilter() {
    if (descriptor.getAuthFilter() != null) {
      root.appendChild(textElement(AUTH_FILTER, descriptor.getAuthFilter()));
    }
  }

  /**
   * The wrapper tag is written only for a non-empty map. Each entry becomes one elTag holding
   * param-name and param-value, in HashMap iteration order rather than insertion order. Keys and
   * values must be Strings, or the casts throw.
   */
  protected void parameters(Map p, String tag, String elTag) {
    if (p.size() > 0) {
      Element el = doc.createElement(tag);
      root.appendChild(el);
      for (Iterator i = p.entrySet().iterator(); i.hasNext(); ) {
        Element ji = doc.createElement(elTag);
        el.appendChild(ji);

        Map.Entry entry = (Map.Entry)i.next();
        ji.appendChild(textElement(WebLogicXmlTags.PARAM_NAME,
                                   (String)entry.getKey()));
        ji.appendChild(textElement(WebLogicXmlTags.PARAM_VALUE,
                                   (String)entry.getValue()));
      }
    }
  }

  protected void jspParameters() {
    parameters(this.descriptor.getJspParameters(),
               JSP_DESCRIPTOR, JSP_PARAM);
  }

  protected void sessionParameters() {
    parameters(this.descriptor.getSessionParameters(),
               SESSION_DESCRIPTOR, SESSION_PARAM);
  }

  /**
   * No emptiness check here; references() decides whether the parent exists at all.
   */
  protected void references(Element parent, Map source, String elementTag,
                            String key, String value) {
    for (Iterator i = source.entrySet().iterator(); i.hasNext(); ) {
      Element e = doc.createElement(elementTag);
      parent.appendChild(e);

      Map.Entry entry = (Map.Entry)i.next();
      e.appendChild(textElement(key, (String)entry.getKey()));
      e.appendChild(textElement(value, (String)entry.getValue()));
    }
  }

  /**
   * One reference-descriptor wraps both kinds, resources first. With no resources and one EJB
   * reference, it holds a single ejb-reference-description.
   */
  protected void references() {
    if (descriptor.getResources().size() > 0 ||
        descriptor.getEjbReferences().size() > 0) {
      Element el = doc.createElement(REFERENCE_DESCRIPTOR);
      root.appendChild(el);

      references(el, this.descriptor.getResources(),
                 RESOURCE_DESCRIPTION, RES_REF_NAME, JNDI_NAME);
      references(el, this.descriptor.getEjbReferences(),
                 EJB_REFERENCE_DESCRIPTION, EJB_REF_NAME, JNDI_NAME);
    }
  }

  /**
   * Writes one element per role: role-name first, then a principal-name for each list entry. An
   * empty list gives an element with only role-name.
   */
  protected void securityRoleAssignments() {
    for (Iterator i = this.descriptor.getSecurityRoleAssignments().keySet().iterator(); i.hasNext(); ) {
      Element e = doc.createElement(SECURITY_ROLE_ASSIGNMENT);
      root.appendChild(e);

      String role = (String)i.next();
      e.appendChild(textElement(ROLE_NAME, role));
      for (Iterator j = ((List)this.descriptor.getSecurityRoleAssignments().get(role)).iterator(); j.hasNext(); ) {
        e.appendChild(textElement(PRINCIPAL_NAME, (String)j.next()));
      }
    }
  }

  protected void version() {
    if (this.descriptor.getVersion() != null) {
      root.appendChild(textElement(WEBLOGIC_VERSION, this.descriptor.getVersion()));
    }
  }

  protected void description() {
    if (this.descriptor.getDescription() != null) {
      root.appendChild(textElement(DESCRIPTION, this.descriptor.getDescription()));
    }
  }

  /**
   * The last three sections are written only when dtdVersion is at least 600. For 510 (VERSION_22)
   * they are dropped even if set; for 610 they are written.
   */
  protected void all() {
    description();
    version();
    securityRoleAssignments();
    references();
    if (dtdVersion >= WebLogicXmlSupport.VERSION_60) {
      sessionParameters();
      jspParameters();
      authFilter();
    }
  }

  protected String getRootElementTag() {
    return WEBLOGIC_WEB_APP;
  }

  protected String getSystemId() {
    // Any code other than 610 or 510, including 600 or an unknown value, falls through to the 6.0
    // DTD.
    switch (dtdVersion) {
      case WebLogicXmlSupport.VERSION_61: {
        return "http://www.bea.com/servers/wls610/dtd/weblogic-web-jar.dtd";
      }
      case WebLogicXmlSupport.VERSION_22: {
        return "http://www.beasys.com/j2ee/dtds/weblogic-web-jar.dtd";
      }
      default: {
        return "http://www.bea.com/servers/wls600/dtd/weblogic-web-jar.dtd";
      }
    }
  }

  /**
   * Uses the same version mapping as getSystemId, so the public and system ids always name the
   * same DTD.
   */
  protected String getPublicId() {
    switch (dtdVersion) {
      case WebLogicXmlSupport.VERSION_61: {
        return "-//BEA Systems, Inc.//DTD Web Application 6.1//EN";
      }
      case WebLogicXmlSupport.VERSION_22: {
        return "-//BEA Systems, Inc.//DTD Web Application 2.2//EN";
      }
      default: {
        return "-//BEA Systems, Inc.//DTD Web Application 6.0//EN";
      }
    }
  }

  protected void fetchDescriptor(ContextDescriptor cd) {
    descriptor = WebLogicXmlSupport.findDescriptor(cd);
  }

  public WebLogicXmlWriter(int dtdVersion) {
    super();
    this.dtdVersion = dtdVersion;
  }
}
