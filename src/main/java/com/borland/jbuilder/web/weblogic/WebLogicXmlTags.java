/*
 * Element names shared by the reader and the writer, so both sides read and write the same XML;
 * changing one value changes both.
 */
package com.borland.jbuilder.web.weblogic;

public interface WebLogicXmlTags {
  public static final String AUTH_FILTER = "auth-filter";
  /**
   * PARAM_NAME and PARAM_VALUE serve both JSP and session parameters.
   */
  public static final String PARAM_VALUE = "param-value";
  public static final String PARAM_NAME = "param-name";
  public static final String JSP_PARAM = "jsp-param";
  public static final String JSP_DESCRIPTOR = "jsp-descriptor";
  public static final String SESSION_PARAM = "session-param";
  public static final String SESSION_DESCRIPTOR = "session-descriptor";
  public static final String RES_REF_NAME = "res-ref-name";
  public static final String RESOURCE_DESCRIPTION = "resource-description";
  /**
   * Used as the value element for both resource and EJB references.
   */
  public static final String JNDI_NAME = "jndi-name";
  public static final String EJB_REF_NAME = "ejb-ref-name";
  public static final String EJB_REFERENCE_DESCRIPTION = "ejb-reference-description";
  public static final String REFERENCE_DESCRIPTOR = "reference-descriptor";
  public static final String PRINCIPAL_NAME = "principal-name";
  public static final String ROLE_NAME = "role-name";
  public static final String SECURITY_ROLE_ASSIGNMENT = "security-role-assignment";
  public static final String WEBLOGIC_VERSION = "weblogic-version";
  public static final String DESCRIPTION = "description";

  /**
   * Root element of the document, returned by the writer's getRootElementTag.
   */
  public static final String WEBLOGIC_WEB_APP = "weblogic-web-app";
}
