/*
 * Element names of the web application deployment descriptor. Implementing classes such as
 * WebXmlReader use them unqualified, and children are matched against these exact, case-sensitive
 * strings.
 */
package com.borland.jbuilder.web.xml;

public interface WebXmlTags {

  /**
   * WebXmlReader takes whatever root element the document has and does not compare it with this
   * name.
   */
  String WEB_APP = "web-app";
  String FILTER = "filter";
  String FILTER_NAME = "filter-name";
  String FILTER_CLASS = "filter-class";
  String FILTER_MAPPING = "filter-mapping";
  String ICON = "icon";
  String SMALL_ICON = "small-icon";
  String LARGE_ICON = "large-icon";
  String DISPLAY_NAME = "display-name";
  /**
   * Read at several levels: the root, servlets, filters, params, role refs, constraints and
   * references.
   */
  String DESCRIPTION = "description";
  String DISTRIBUTABLE = "distributable";
  String CONTEXT_PARAM = "context-param";
  String PARAM_NAME = "param-name";
  String PARAM_VALUE = "param-value";
  String LISTENER = "listener";
  String LISTENER_CLASS = "listener-class";
  String SERVLET = "servlet";
  String SERVLET_NAME = "servlet-name";
  String SERVLET_CLASS = "servlet-class";
  String JSP_FILE = "jsp-file";
  String INIT_PARAM = "init-param";
  String LOAD_ON_STARTUP = "load-on-startup";
  String SERVLET_MAPPING = "servlet-mapping";
  /**
   * Used under servlet-mapping, filter-mapping and web-resource-collection alike.
   */
  String URL_PATTERN = "url-pattern";
  String SESSION_CONFIG = "session-config";
  String SESSION_TIMEOUT = "session-timeout";
  String MIME_MAPPING = "mime-mapping";
  String EXTENSION = "extension";
  String MIME_TYPE = "mime-type";
  String WELCOME_FILE_LIST = "welcome-file-list";
  String WELCOME_FILE = "welcome-file";
  String ERROR_PAGE = "error-page";
  String ERROR_CODE = "error-code";
  String EXCEPTION_TYPE = "exception-type";
  /**
   * The error-page target path, which WebXmlReader normalises to start with a slash; distinct from
   * taglib-location.
   */
  String LOCATION = "location";
  String TAGLIB = "taglib";
  String TAGLIB_URI = "taglib-uri";
  String TAGLIB_LOCATION = "taglib-location";
  String RESOURCE_ENV_REF = "resource-env-ref";
  String RESOURCE_ENV_REF_NAME = "resource-env-ref-name";
  String RESOURCE_ENV_REF_TYPE = "resource-env-ref-type";
  String RESOURCE_REF = "resource-ref";
  String RES_REF_NAME = "res-ref-name";
  String RES_TYPE = "res-type";
  String RES_AUTH = "res-auth";
  String RES_SHARING_SCOPE = "res-sharing-scope";
  String SECURITY_CONSTRAINT = "security-constraint";
  String WEB_RESOURCE_COLLECTION = "web-resource-collection";
  String WEB_RESOURCE_NAME = "web-resource-name";
  String HTTP_METHOD = "http-method";
  String USER_DATA_CONSTRAINT = "user-data-constraint";
  String TRANSPORT_GUARANTEE = "transport-guarantee";
  String AUTH_CONSTRAINT = "auth-constraint";
  /**
   * Used under security-role, auth-constraint, security-role-ref and run-as.
   */
  String ROLE_NAME = "role-name";
  String LOGIN_CONFIG = "login-config";
  String REALM_NAME = "realm-name";
  String FORM_LOGIN_CONFIG = "form-login-config";
  String FORM_LOGIN_PAGE = "form-login-page";
  String FORM_ERROR_PAGE = "form-error-page";
  String AUTH_METHOD = "auth-method";
  String SECURITY_ROLE = "security-role";
  String SECURITY_ROLE_REF = "security-role-ref";
  String ROLE_LINK = "role-link";
  String ENV_ENTRY = "env-entry";
  String ENV_ENTRY_NAME = "env-entry-name";
  String ENV_ENTRY_VALUE = "env-entry-value";
  String ENV_ENTRY_TYPE = "env-entry-type";
  String EJB_REF = "ejb-ref";
  String EJB_REF_NAME = "ejb-ref-name";
  /**
   * Read for both ejb-ref and ejb-local-ref entries; only the text "Entity" marks a reference as
   * an entity bean.
   */
  String EJB_REF_TYPE = "ejb-ref-type";
  String HOME = "home";
  String REMOTE = "remote";
  String EJB_LINK = "ejb-link";
  String EJB_LOCAL_REF = "ejb-local-ref";
  String LOCAL_HOME = "local-home";
  String LOCAL = "local";
  String RUN_AS = "run-as";
}
