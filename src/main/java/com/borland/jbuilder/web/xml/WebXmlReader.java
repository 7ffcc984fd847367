/*
 * Parses a web application deployment descriptor with JDOM and copies its contents into a
 * ContextDescriptor that the caller supplies. A read call stores the context and the parsed root
 * element in instance fields. It then runs readContext, which sets the top-level properties and
 * calls one reader per descriptor section in a fixed order. Each reader walks the root's children
 * of one tag, builds a list or a sorted TreeMap, and hands it to one context setter. Helpers turn
 * missing elements into empty strings, so most text properties come out as "" rather than null.
 * Because the state lives in fields, two concurrent reads on one instance would overwrite each
 * other's context and root element.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.EjbRefDescriptor;
import com.borland.jbuilder.runtime.servlet.FilterDescriptor;
import com.borland.jbuilder.runtime.servlet.ResourceDescriptor;
import com.borland.jbuilder.runtime.servlet.SecurityConstraintDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.web.DescriptorReader;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.fourthpass.runtimejb.ResourceStrings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class WebXmlReader
  implements DescriptorReader, WebXmlTags {

  /**
   * Cache for the String class, filled the first time the stringParamTypes initializer runs.
   */
  static Class stringClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so this can be called
   * from a static field initializer, which cannot throw checked exceptions.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfex) {
      // Rethrow as a linkage error
      throw new NoClassDefFoundError(cnfex.getMessage());
    }
  }

  /**
   * Parameter list for looking up a constructor that takes one String. readEnvEntries uses it to
   * build a typed value from its text, for example new Integer("42").
   */
  private static final Class[] stringParamTypes = new Class[] {
    stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};

  /**
   * Holds one parsed web-resource-collection until readSecurityConstraints copies it into a
   * SecurityConstraintDescriptor. The fields start empty, so a resource with no description or
   * methods still yields "" and an empty set.
   */
  private static class WebResource {
    String name = "";
    String description = "";
    List urlPatterns = new LinkedList();
    Set httpMethods = new HashSet();
  }

  /**
   * Icon paths, both left as "" when the icon element or either child is missing.
   */
  private static class Icon {
    String smallIcon = "";
    String largeIcon = "";
  }

  /**
   * Serves both readEjbRefs and readLocalEjbRefs, which differ only in the reference tag and the
   * tags for its home and bean interfaces. Missing home, interface or link children become "". The
   * entity flag is true only when the trimmed ejb-ref-type equals "Entity" exactly, so "Session",
   * "entity" or a missing type all give false.
   */
  private List readEjbRefList(String rootTagName, String homeTagName,
                              String remoteTagName) {
    List result = new LinkedList();
    Iterator iter = rootElement.getChildren(rootTagName).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      // Entries without an ejb-ref-name are skipped.
      if (curr.getChild(EJB_REF_NAME) != null) {
        EjbRefDescriptor descriptor = new EjbRefDescriptor();
        descriptor.setName(curr.getChildTextTrim(EJB_REF_NAME));
        descriptor.setDescription(getDescriptionText(curr));
        descriptor.setEntity("Entity".equals(curr.getChildTextTrim(EJB_REF_TYPE)));
        descriptor.setHome(getText(curr.getChild(homeTagName)));
        descriptor.setRemote(getText(curr.getChild(remoteTagName)));
        descriptor.setLink(getText(curr.getChild(EJB_LINK)));
        result.add(descriptor);
      }
    }
    return result;
  }

  private void readLocalEjbRefs() {
    List localEjbRefs = readEjbRefList(EJB_LOCAL_REF, LOCAL_HOME, LOCAL);
    context.setLocalEjbRefs(localEjbRefs);
  }

  private void readEjbRefs() {
    List ejbRefs = readEjbRefList(EJB_REF, HOME, REMOTE);
    context.setEjbRefs(ejbRefs);
  }

  /**
   * Builds each value by calling the type's one-String constructor: type java.lang.Integer with
   * value "42" stores Integer 42. With no value element, the Class object itself is stored as the
   * value. Any exception drops that entry and its description without a trace, for example an
   * unknown type, a type with no String constructor, or "abc" for an Integer. Maps are sorted by
   * name, and a repeated name keeps the last entry.
   */
  private void readEnvEntries() {
    Map envEntries = new TreeMap();
    Map envEntryDescriptions = new TreeMap();
    Iterator iter = rootElement.getChildren(ENV_ENTRY).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      String name = curr.getChildTextTrim(ENV_ENTRY_NAME);

      try {
        Class type = ResourceStrings.classForName(curr.getChildTextTrim(ENV_ENTRY_TYPE));
        String valueString = curr.getChildTextTrim(ENV_ENTRY_VALUE);
        Object value = valueString == null ? type :
          type.getConstructor(stringParamTypes).newInstance(new Object[] {valueString});

        envEntries.put(name, value);

        if (curr.getChild(DESCRIPTION) != null) {
          envEntryDescriptions.put(name, curr.getChildTextTrim(DESCRIPTION));
        }
      }
      catch (Exception ex) { }
    }
    context.setEnvEntries(envEntries);
    context.setEnvEntryDescriptions(envEntryDescriptions);
  }

  /**
   * Maps role name to description, with "" when the description is missing. Roles without a
   * role-name are skipped, and a repeated name keeps the last description.
   */
  private void readSecurityRoles() {
    Map roleMap = new TreeMap();
    Iterator iter = rootElement.getChildren(SECURITY_ROLE).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      if (curr.getChild(ROLE_NAME) != null) {
        roleMap.put(curr.getChildTextTrim(ROLE_NAME), getDescriptionText(curr));
      }
    }
    context.setSecurityRoles(roleMap);
  }

  /**
   * Every branch sets all four login properties, so values from an earlier read of this context
   * never survive. Realm and auth method become "" when absent.
   */
  private void readLoginConfig() {
    Element loginConfig = rootElement.getChild(LOGIN_CONFIG);

    if (loginConfig == null) {
      // No login-config: clear all login properties.
      context.setLoginAuth("");
      context.setLoginRealm("");
      context.setLoginForm("");
      context.setLoginError("");
    }
    else {
      context.setLoginAuth(getText(loginConfig.getChild(AUTH_METHOD)));
      context.setLoginRealm(getText(loginConfig.getChild(REALM_NAME)));

      Element formLoginConfig = loginConfig.getChild(FORM_LOGIN_CONFIG);

      if (formLoginConfig == null) {
        context.setLoginForm("");
        context.setLoginError("");
      }
      else {
        context.setLoginForm(getText(formLoginConfig.getChild(FORM_LOGIN_PAGE)));
        context.setLoginError(getText(formLoginConfig.getChild(FORM_ERROR_PAGE)));
      }
    }
  }

  /**
   * URL patterns are kept in document order. HTTP methods go into a set, so a repeated method
   * counts once.
   */
  private List readWebResources(Element curr) {
    List result = new LinkedList();
    Iterator iter = curr.getChildren(WEB_RESOURCE_COLLECTION).iterator();

    while (iter.hasNext()) {
      Element webResourceElm = (Element) iter.next();

      // Resources without a web-resource-name are skipped.
      if (webResourceElm.getChild(WEB_RESOURCE_NAME) != null) {
        WebResource webResource = new WebResource();
        webResource.name = webResourceElm.getChildTextTrim(WEB_RESOURCE_NAME);
        webResource.description = getDescriptionText(webResourceElm);

        Iterator iter2 = webResourceElm.getChildren(URL_PATTERN).iterator();
        while (iter2.hasNext()) {
          webResource.urlPatterns.add(((Element) iter2.next()).getTextTrim());
        }
        iter2 = webResourceElm.getChildren(HTTP_METHOD).iterator();
        while (iter2.hasNext()) {
          webResource.httpMethods.add(((Element) iter2.next()).getTextTrim());
        }
        result.add(webResource);
      }
    }
    return result;
  }

  /**
   * A constraint whose collections all lack a web-resource-name yields an empty list and is
   * dropped entirely, auth and user-data parts included. Method flags use exact, case-sensitive
   * membership, so "get" does not set GET.
   */
  private void readSecurityConstraints() {
    List constraintList = new LinkedList();
    Iterator iter = rootElement.getChildren(SECURITY_CONSTRAINT).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      List webResources = readWebResources(curr);

      if (webResources.size() > 0) {
        SecurityConstraintDescriptor constraint = new SecurityConstraintDescriptor();
        constraint.setDisplayName(getDisplayName(curr));

        // At least one web resource was set. Store it.
        Iterator iterRes = webResources.iterator();
        SecurityConstraintDescriptor.WebResourceCollection resCol = null;

        while (iterRes.hasNext()) {
          WebResource pResource = (WebResource) iterRes.next();

          // The first resource fills the collection at index 0 of a freshly created descriptor.
          // Each later resource adds a new collection under its own name.
          if (resCol == null) { // Take the default res col created by new
            resCol = (SecurityConstraintDescriptor.WebResourceCollection)
              constraint.getWebResourceCollections().get(0);
            resCol.setName(pResource.name);
          }
          else {
            resCol = constraint.newWebResourceCollection(pResource.name);
          }
          resCol.setDescription(pResource.description);
          resCol.setUrlPatterns(pResource.urlPatterns);
          resCol.setGet(pResource.httpMethods.contains("GET"));
          resCol.setPost(pResource.httpMethods.contains("POST"));
          resCol.setPut(pResource.httpMethods.contains("PUT"));
          resCol.setDelete(pResource.httpMethods.contains("DELETE"));
          resCol.setHead(pResource.httpMethods.contains("HEAD"));
          resCol.setOptions(pResource.httpMethods.contains("OPTIONS"));
          resCol.setTrace(pResource.httpMethods.contains("TRACE"));
        }

        if (curr.getChild(AUTH_CONSTRAINT) != null) {
          Element pAuthConstraint = curr.getChild(AUTH_CONSTRAINT);
          constraint.setAuthConstraintDescription(getDescriptionText(
            pAuthConstraint));
          Set roleNames = new HashSet();
          Iterator iterRoles = pAuthConstraint.getChildren(ROLE_NAME).iterator();

          while (iterRoles.hasNext()) {
            Element pRole = (Element) iterRoles.next();
            String roleName = pRole.getTextTrim();

            // A "*" role sets the all-roles flag instead of being added to the name set.
            if ("*".equals(roleName)) {
              constraint.setAllRolesAuth(true);
            }
            else {
              roleNames.add(roleName);
            }
          }
          // The set is stored even when empty; an auth-constraint with no role-name children gives
          // an empty set.
          constraint.setAuthRoleNames(roleNames);
        }

        if (curr.getChild(USER_DATA_CONSTRAINT) != null) {
          Element pUserDataConstraint = curr.getChild(USER_DATA_CONSTRAINT);
          constraint.setUserDataConstraintDescription(getDescriptionText(
            pUserDataConstraint));
          // Holds null when transport-guarantee is absent, because getChildTextTrim returns null
          // for a missing child.
          constraint.setTransportGuarantee(pUserDataConstraint.getChildTextTrim(
            TRANSPORT_GUARANTEE));
        }
        constraintList.add(constraint);
      }
    }
    context.setSecurityConstraintList(constraintList);
  }

  /**
   * A reference needs a name, a type and an auth child to be kept. The sharing scope is optional
   * and stays null when absent.
   */
  private void readResources() {
    List resources = new LinkedList();
    Iterator iter = rootElement.getChildren(RESOURCE_REF).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      if (curr.getChild(RES_REF_NAME) != null &&
          curr.getChild(RES_TYPE) != null &&
          curr.getChild(RES_AUTH) != null) {

        ResourceDescriptor res = new ResourceDescriptor();
        res.setName(curr.getChildTextTrim(RES_REF_NAME));
        res.setType(curr.getChildTextTrim(RES_TYPE));
        res.setAuth(curr.getChildTextTrim(RES_AUTH));
        res.setSharingScope(curr.getChildTextTrim(RES_SHARING_SCOPE));
        res.setDescription(getDescriptionText(curr));
        resources.add(res);
      }
    }
    context.setResources(resources);
  }

  /**
   * Only the name and type are read here; no description is taken for these references.
   */
  private void readResourceEnvs() {
    List envs = new LinkedList();
    Iterator iter = rootElement.getChildren(RESOURCE_ENV_REF).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      if (curr.getChild(RESOURCE_ENV_REF_NAME) != null &&
          curr.getChild(RESOURCE_ENV_REF_TYPE) != null) {
        ResourceDescriptor res = new ResourceDescriptor();
        res.setName(curr.getChildTextTrim(RESOURCE_ENV_REF_NAME));
        res.setType(curr.getChildTextTrim(RESOURCE_ENV_REF_TYPE));
        envs.add(res);
      }
    }
    context.setResourceEnvs(envs);
  }

  /**
   * Maps taglib URI to location. An entry missing either child is skipped, and a repeated URI
   * keeps the last location.
   */
  private void readTaglibs() {
    Map result = new TreeMap();
    Iterator iter = rootElement.getChildren(TAGLIB).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      if (curr.getChild(TAGLIB_URI) != null &&
          curr.getChild(TAGLIB_LOCATION) != null) {
        result.put(curr.getChildTextTrim(TAGLIB_URI),
                   curr.getChildTextTrim(TAGLIB_LOCATION));
      }
    }
    context.setTaglibs(result);
  }

  /**
   * An error-page with both error-code and exception-type goes only into errorCodes. Keys are
   * strings, so the TreeMap orders them lexically: "1000" sorts before "404".
   */
  private void readErrorPages() {
    Map errorCodes = new TreeMap();
    Map errorExceptions = new TreeMap();
    Iterator iter = rootElement.getChildren(ERROR_PAGE).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      Element exceptionType = curr.getChild(ERROR_CODE);

      if (exceptionType != null) {
        errorCodes.put(curr.getChildTextTrim(ERROR_CODE),
                       ensureLeadingSlash(curr.getChildTextTrim(LOCATION)));
      }
      else {
        exceptionType = curr.getChild(EXCEPTION_TYPE);
        if (exceptionType != null) {
          errorExceptions.put(curr.getChildTextTrim(EXCEPTION_TYPE),
                              ensureLeadingSlash(curr.getChildTextTrim(LOCATION)));
        }
      }
    }
    context.setErrorCodes(errorCodes);
    context.setErrorExceptions(errorExceptions);
  }

  /**
   * Trims the path and adds a leading slash when one is missing. "error.jsp" becomes "/error.jsp",
   * an empty string becomes "/", and null (no location child) stays null.
   */
  private static String ensureLeadingSlash(String path) {
    if (path != null) {
      path = path.trim();

      if (path.length() == 0 || path.charAt(0) != '/') {
        path = '/' + path;
      }
    }
    return path;
  }

  /**
   * Only the first welcome-file-list is read. Files keep document order, and a missing list gives
   * an empty list.
   */
  private void readWelcomeFiles() {
    List result = new LinkedList();
    Element welcomeFileList = rootElement.getChild(WELCOME_FILE_LIST);

    if (welcomeFileList != null) {
      Iterator iter = welcomeFileList.getChildren(WELCOME_FILE).iterator();

      while (iter.hasNext()) {
        result.add(((Element) iter.next()).getTextTrim());
      }
    }
    context.setWelcomeFiles(result);
  }

  /**
   * Maps extension to MIME type. A repeated extension keeps the last type.
   */
  private void readMimeMappings() {
    Map map = new TreeMap();
    Iterator iter = rootElement.getChildren(MIME_MAPPING).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      if (curr.getChild(EXTENSION) != null &&
          curr.getChild(MIME_TYPE) != null) {
        map.put(curr.getChildTextTrim(EXTENSION),
                curr.getChildTextTrim(MIME_TYPE));
      }
    }
    context.setMimeTypes(map);
  }

  /**
   * The timeout is set only when present and parseable: "30" gives 30, while "30m" or an empty
   * element leaves the context's existing timeout unchanged. This is the only reader that may
   * leave a context property untouched.
   */
  private void readSessionConfig() {
    Element sessionConfig = rootElement.getChild(SESSION_CONFIG);

    if (sessionConfig != null) {
      String sessionTimeout =
        getText(sessionConfig.getChild(SESSION_TIMEOUT));

      if (sessionTimeout.length() > 0) {
        try {
          context.setSessionTimeout(Integer.parseInt(sessionTimeout));
        }
        catch (NumberFormatException ex) {
          // Empty block. If we don't recognize the sessionTimeout, just skip it
        }
      }
    }
  }

  /**
   * Keyed by URL pattern, so two mappings with the same pattern keep the last servlet. One servlet
   * with several patterns gets several entries.
   */
  private void readServletMappings() {
    Iterator iter = rootElement.getChildren(SERVLET_MAPPING).iterator();
    Map servletMappings = new TreeMap();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      if (curr.getChild(URL_PATTERN) != null &&
          curr.getChild(SERVLET_NAME) != null) {
        servletMappings.put(curr.getChildTextTrim(URL_PATTERN),
                            curr.getChildTextTrim(SERVLET_NAME));
      }
    }
    context.setServletMappings(servletMappings);
  }

  /**
   * servlet-class and jsp-file stay null when absent, unlike the other text properties, which
   * default to "".
   */
  private ServletDescriptor readServlet(Element curr) {
    ServletDescriptor servlet = new ServletDescriptor();
    Icon icon = readIcon(curr);

    servlet.setSmallIcon(icon.smallIcon);
    servlet.setLargeIcon(icon.largeIcon);
    servlet.setName(getText(curr.getChild(SERVLET_NAME)));
    servlet.setDisplayName(getDisplayName(curr));
    servlet.setDescription(getDescriptionText(curr));
    servlet.setServletClass(curr.getChildTextTrim(SERVLET_CLASS));
    servlet.setJspFile(curr.getChildTextTrim(JSP_FILE));
    servlet.setInitParameters(readParams(curr, INIT_PARAM));
    servlet.setInitParameterDescriptions(readParamDescriptions(curr, INIT_PARAM));
    servlet.setLoadOnStartup(curr.getChild(LOAD_ON_STARTUP) != null);

    // An empty or non-numeric load-on-startup still marks the servlet for startup, with priority
    // 0: "" makes parseInt throw, which lands in the catch.
    if (servlet.isLoadOnStartup()) {
      try {
        servlet.setLoadPriority(
          Integer.parseInt(curr.getChildTextTrim(LOAD_ON_STARTUP)));
      }
      catch (NumberFormatException nfex) {
        servlet.setLoadPriority(0);
      }
    }
    Element runAs = curr.getChild(RUN_AS);

    if (runAs != null) {
      servlet.setRunAsRole(getText(runAs.getChild(ROLE_NAME)));
      servlet.setRunAsDescription(getDescriptionText(runAs));
    }

    // Role refs with a missing or blank role-name are skipped. The link defaults to "".
    Map roleRefs = new HashMap();
    Map roleRefDescriptions = new HashMap();
    Iterator iter = curr.getChildren(SECURITY_ROLE_REF).iterator();

    while (iter.hasNext()) {
      Element subCurr = (Element) iter.next();
      if (subCurr.getChild(ROLE_NAME) != null) {
        String roleName = subCurr.getChildTextTrim(ROLE_NAME);

        if (roleName.length() > 0) {
          roleRefs.put(roleName, getText(subCurr.getChild(ROLE_LINK)));

          String descr = getDescriptionText(subCurr);

          if (descr.length() > 0) { // Don't want to store "" values
            roleRefDescriptions.put(roleName, descr);
          }
        }
      }
    }
    servlet.setSecurityRoleRefs(roleRefs);
    servlet.setSecurityRoleRefDescriptions(roleRefDescriptions);
    return servlet;
  }

  /**
   * Keyed by servlet name. A servlet without a servlet-name is stored under "", and a repeated
   * name replaces the earlier servlet.
   */
  private void readServlets() {
    Map servletMap = new TreeMap();
    Iterator iter = rootElement.getChildren(SERVLET).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      ServletDescriptor servlet = readServlet(curr);
      servletMap.put(servlet.getName(), servlet);
    }
    context.setServletMap(servletMap);
  }

  private void readListeners() {
    List result = new LinkedList();
    Iterator iter = rootElement.getChildren(LISTENER).iterator();

    while (iter.hasNext()) {
      Element listener = (Element) iter.next();
      Element listenerClass = listener.getChild(LISTENER_CLASS);

      if (listenerClass != null) {
        result.add(listenerClass.getTextTrim());
      }
    }
    context.setListeners(result);
  }

  /**
   * A mapping is kept only with a filter name and at least one of url-pattern or servlet-name; the
   * absent one is stored as null. Each accepted mapping adds to all three lists, so they stay the
   * same length and one index describes one mapping.
   */
  private void readFilterMappings() {
    List filterNames = new ArrayList();
    List urlPatterns = new ArrayList();
    List servletNames = new ArrayList();
    Iterator iter = rootElement.getChildren(FILTER_MAPPING).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      String name = curr.getChildTextTrim(FILTER_NAME);
      String url = curr.getChildTextTrim(URL_PATTERN);
      String servlet = curr.getChildTextTrim(SERVLET_NAME);

      if (name != null &&
          (url != null || servlet != null)) {
        filterNames.add(name);
        urlPatterns.add(url);
        servletNames.add(servlet);
      }
    }

    // structure of filter mapping lists in ContextDescriptor:
    //    filter name       url pattern    servlet name
    //    ---------------------------------------------
    //    filter1           /foo           (empty)
    //    filter2           (empty)        servlet1
    //    filter1           (empty)        servlet2

    // There will be empty values as dictated by the lists.

    context.setFilterMappingNames(filterNames);
    context.setFilterMappingUrlPatterns(urlPatterns);
    context.setFilterMappingServletNames(servletNames);
  }

  /**
   * Reads the same common fields as readServlet, without load-on-startup, run-as or role refs. A
   * missing filter-class becomes "".
   */
  private FilterDescriptor readFilter(Element curr) {
    FilterDescriptor result = new FilterDescriptor();
    Icon icon = readIcon(curr);

    result.setSmallIcon(icon.smallIcon);
    result.setLargeIcon(icon.largeIcon);
    result.setName(getText(curr.getChild(FILTER_NAME)));
    result.setDisplayName(getDisplayName(curr));
    result.setDescription(getDescriptionText(curr));
    result.setClassName(getText(curr.getChild(FILTER_CLASS)));
    result.setInitParameters(readParams(curr, INIT_PARAM));
    result.setInitParameterDescriptions(readParamDescriptions(curr, INIT_PARAM));
    return result;
  }

  /**
   * Keyed by filter name. A repeated name keeps the last filter, and a nameless filter is stored
   * under "".
   */
  private void readFilters() {
    Map filters = new TreeMap();
    Iterator iter = rootElement.getChildren(FILTER).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      FilterDescriptor filter = readFilter(curr);
      filters.put(filter.getName(), filter);
    }
    context.setFilterMap(filters);
  }

  /**
   * Companion to readParams: records a description only for params with a non-blank name and a
   * description element.
   */
  private Map readParamDescriptions(Element element, String paramTagName) {
    Map result = new TreeMap();
    Iterator iter = element.getChildren(paramTagName).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();
      String name = getText(curr.getChild(PARAM_NAME));

      if (name.length() > 0 && curr.getChild(DESCRIPTION) != null) {
        result.put(name, curr.getChildTextTrim(DESCRIPTION));
      }
    }
    return result;
  }

  /**
   * Maps param name to value, with "" for a missing value. A repeated name keeps the last value.
   */
  private Map readParams(Element element, String paramTagName) {
    Map result = new TreeMap();
    Iterator iter = element.getChildren(paramTagName).iterator();

    while (iter.hasNext()) {
      Element curr = (Element) iter.next();

      // Params without a name are skipped.
      String name = getText(curr.getChild(PARAM_NAME));
      String value = getText(curr.getChild(PARAM_VALUE));

      if (name.length() > 0) {
        result.put(name, value);
      }
    }
    return result;
  }

  private String getDescriptionText(Element element) {
    return getText(element.getChild(DESCRIPTION));
  }

  private String getDisplayName(Element element) {
    return getText(element.getChild(DISPLAY_NAME));
  }

  private Icon readIcon(Element element) {
    Icon icon = new Icon();
    Element iconElm = element.getChild(ICON);

    if (iconElm != null) {
      icon.smallIcon = getText(iconElm.getChild(SMALL_ICON));
      icon.largeIcon = getText(iconElm.getChild(LARGE_ICON));
    }
    return icon;
  }

  /**
   * Central null-to-"" conversion used by most readers, so a missing optional element reads as an
   * empty string.
   */
  private static String getText(Element element) {
    return element == null ? "" : element.getTextTrim();
  }

  /**
   * Sets the root-level icon, names, distributable flag and context params first, then runs each
   * section reader. Each reader replaces its whole collection on the context, so sections absent
   * from the file end up empty rather than keeping old content.
   */
  private void readContext() {
    Icon icon = readIcon(rootElement);
    context.setSmallIcon(icon.smallIcon);
    context.setLargeIcon(icon.largeIcon);
    context.setDisplayName(getDisplayName(rootElement));
    context.setDescription(getDescriptionText(rootElement));
    context.setDistributable(rootElement.getChild(DISTRIBUTABLE) != null);
    context.setContextParameters(readParams(rootElement, CONTEXT_PARAM));
    context.setContextParameterDescriptions(readParamDescriptions(rootElement, CONTEXT_PARAM));
    readFilters();
    readFilterMappings();
    readListeners();
    readServlets();
    readServletMappings();
    readSessionConfig();
    readMimeMappings();
    readWelcomeFiles();
    readErrorPages();
    readTaglibs();
    readResourceEnvs();
    readResources();
    readSecurityConstraints();
    readLoginConfig();
    readSecurityRoles();
    readEnvEntries();
    readEjbRefs();
    readLocalEjbRefs();
  }

  /**
   * Set by read(context, stream) and shared by every reader method during one parse.
   */
  Document document;
  Element rootElement;
  ContextDescriptor context;

  public WebXmlReader() {
  }

  /**
   * Leaves the stream open; the caller owns it. A parse error is thrown as JDOMException before
   * any context property is set.
   */
  public void read(ContextDescriptor context, InputStream stream)
    throws IOException, JDOMException {
    this.context = context;
    // false turns off DTD validation, so descriptors whose DTD cannot be fetched still parse.
    // The JDK's parser: the Xerces 1 on the class path takes neither of the features below.
    SAXBuilder builder = new SAXBuilder("com.sun.org.apache.xerces.internal.parsers.SAXParser", false);
    // Don't resolve external entities declared in the descriptor
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    document = builder.build(stream);
    rootElement = document.getRootElement();
    readContext();
  }

  /**
   * Resolves WEB-INF/web.xml under the context's root directory. When that file does not exist, it
   * returns without touching the context.
   */
  public void read(ContextDescriptor context) throws IOException, JDOMException {
    Url webXmlUrl = context.getRootDir().getRelativeUrl("WEB-INF/web.xml");
    if (!VFS.exists(webXmlUrl)) {
      return;
    }
    // The stream opened here is closed once the read ends.
    InputStream stream = VFS.getInputStream(webXmlUrl);
    try {
      read(context, stream);
    }
    finally {
      stream.close();
    }
  }

}
