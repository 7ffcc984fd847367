/*
 * Holds the in-memory model of a weblogic.xml descriptor: maps for JSP parameters, session
 * parameters, EJB references, resources and security role assignments, plus auth filter,
 * description and version strings. Getters return the live maps, and the reader clears and refills
 * them in place rather than replacing them. Setters store whatever map is passed, without copying
 * it.
 */
package com.borland.jbuilder.web.weblogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebLogicXmlDescriptor implements Cloneable {
  /**
   * super.clone copies the fields shallowly, so each map is then replaced by a new HashMap;
   * otherwise the clone and the original would edit the same maps. Keys and values are still
   * shared. The catch returns null, but the class implements Cloneable, so super.clone does not
   * throw here.
   */
  public Object clone() {
    try {
      WebLogicXmlDescriptor d = (WebLogicXmlDescriptor)super.clone();

      d.ejbReferences = new HashMap(ejbReferences);
      d.jspParameters = new HashMap(jspParameters);
      d.resources = new HashMap(resources);
      d.sessionParameters = new HashMap(sessionParameters);

      d.securityRoleAssignments = new HashMap();
      // copy each principal list so the clone does not share them
      for (Iterator i = securityRoleAssignments.keySet().iterator(); i.hasNext();) {
        Object key = i.next();

        d.securityRoleAssignments.put(key, new ArrayList((List)securityRoleAssignments.get(key)));
      }

      return d;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  public void setAuthFilter(String authFilter) {
    this.authFilter = authFilter;
  }

  public String getAuthFilter() {
    return authFilter;
  }

  public Map getJspParameters() {
    return jspParameters;
  }

  public void setJspParameters(Map jspParameters) {
    this.jspParameters = jspParameters;
  }

  public Map getSessionParameters() {
    return sessionParameters;
  }

  public void setSessionParameters(Map sessionParameters) {
    this.sessionParameters = sessionParameters;
  }

  public Map getEjbReferences() {
    return ejbReferences;
  }

  public void setEjbReferences(Map ejbReferences) {
    this.ejbReferences = ejbReferences;
  }

  public Map getResources() {
    return resources;
  }

  public void setResources(Map resources) {
    this.resources = resources;
  }

  public Map getSecurityRoleAssignments() {
    return securityRoleAssignments;
  }

  public void setSecurityRoleAssignments(Map securityRoleAssignments) {
    this.securityRoleAssignments = securityRoleAssignments;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getVersion() {
    return version;
  }

  /**
   * Only four maps are made here; securityRoleAssignments gets its map from its field initializer,
   * so every map starts empty rather than null.
   */
  public WebLogicXmlDescriptor() {
    super();
    this.resources = new HashMap();
    this.ejbReferences = new HashMap();
    this.sessionParameters = new HashMap();
    this.jspParameters = new HashMap();
  }

  private Map jspParameters;
  private Map sessionParameters;
  private Map ejbReferences;
  private Map resources;
  /**
   * Maps a role name to a List of principal name strings; the reader fills it this way, and the
   * writer and clone rely on every value being a List.
   */
  private Map securityRoleAssignments = new HashMap();
  private String authFilter;
  private String description;
  private String version;
}
