/*
 * Copies a parsed weblogic.xml DOM, held in the base class's root, into the WebLogicXmlDescriptor
 * stored for a context. all() runs one method per section. Each map section clears its target map
 * before filling it, so a section missing from the file leaves an empty map rather than stale
 * entries. fetchDescriptor must set the descriptor field before any section method runs, because
 * every one of them dereferences it.
 */
package com.borland.jbuilder.web.weblogic;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.web.AbstractDescriptorReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebLogicXmlReader extends AbstractDescriptorReader
    implements WebLogicXmlTags {
  protected WebLogicXmlDescriptor descriptor;

  protected void authFilter() {
    descriptor.setAuthFilter(getTextChild(root, AUTH_FILTER));
  }

  /**
   * Only the first masterTag element is read. getElementsByTagName matches descendants at any
   * depth, not just direct children of root.
   */
  protected void parameters(Map map, String masterTag, String elementName) {
    NodeList nl = root.getElementsByTagName(masterTag);

    if (nl.getLength() > 0) {
      references((Element)nl.item(0), map, elementName,
                 PARAM_NAME, PARAM_VALUE);
    } else {
      map.clear();
    }
  }

  protected void jspParameters() {
    parameters(descriptor.getJspParameters(), JSP_DESCRIPTOR, JSP_PARAM);
  }

  protected void sessionParameters() {
    parameters(descriptor.getSessionParameters(), SESSION_DESCRIPTOR, SESSION_PARAM);
  }

  /**
   * Clears toFill, then for each elementName under parent puts the key child's text mapped to the
   * value child's text. A repeated key keeps the later value: two jsp-param entries named "a" with
   * values "1" then "2" leave a=2.
   */
  protected void references(Element parent, Map toFill, String elementName,
                            String key, String value) {
    toFill.clear();

    NodeList nl = parent.getElementsByTagName(elementName);

    for (int i = 0; i < nl.getLength(); i++) {
      Element e = (Element)nl.item(i);

      toFill.put(getTextChild(e, key), getTextChild(e, value));
    }
  }

  protected void references() {
    // Resources and EJB references both come from the first reference-descriptor, and both use
    // jndi-name as the mapped value.
    NodeList nl = root.getElementsByTagName(REFERENCE_DESCRIPTOR);
    if (nl.getLength() > 0) {
      Element parent = (Element)nl.item(0);

      references(parent, descriptor.getResources(), RESOURCE_DESCRIPTION,
                 RES_REF_NAME, JNDI_NAME);
      references(parent, descriptor.getEjbReferences(), EJB_REFERENCE_DESCRIPTION,
                 EJB_REF_NAME, JNDI_NAME);
    } else {
      descriptor.getResources().clear();
      descriptor.getEjbReferences().clear();
    }
  }

  /**
   * Clears first, so roles absent from the file do not stay from earlier reads; a repeated role
   * name replaces the earlier list.
   */
  protected void securityRoleAssignments() {
    descriptor.getSecurityRoleAssignments().clear();
    NodeList nl = root.getElementsByTagName(SECURITY_ROLE_ASSIGNMENT);

    for (int i = 0; i < nl.getLength(); i++) {
      Element e = (Element)nl.item(i);

      List principalNames = new ArrayList();
      int index = 0;
      // The first name comes from the call without an index; after it is added, index is 1, so the
      // following calls ask for indexes 1, 2 and so on until one returns null.
      for (String pn = getTextChild(e, PRINCIPAL_NAME);
                  pn != null;
                  pn = getTextChild(e, PRINCIPAL_NAME, index)) {
        principalNames.add(pn);
        index++;
      }

      descriptor.getSecurityRoleAssignments().put(getTextChild(e, ROLE_NAME), principalNames);
    }
  }

  protected void version() {
    descriptor.setVersion(getTextChild(root, WEBLOGIC_VERSION));
  }

  protected void description() {
    descriptor.setDescription(getTextChild(root, DESCRIPTION));
  }

  /**
   * Sections run in the same order as the writer's all(), so a read followed by a write keeps the
   * element order.
   */
  protected void all() {
    description();
    version();
    securityRoleAssignments();
    references();
    sessionParameters();
    jspParameters();
    authFilter();
  }

  /**
   * The parameter shadows the field; the field is set to the model that WebLogicXmlSupport keeps
   * on the context.
   */
  protected void fetchDescriptor(ContextDescriptor descriptor) {
    this.descriptor = WebLogicXmlSupport.findDescriptor(descriptor);
  }
}
