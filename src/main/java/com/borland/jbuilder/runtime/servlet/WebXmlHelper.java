package com.borland.jbuilder.runtime.servlet;

import com.borland.jbuilder.runtime.jsp.TldDescriptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** This class helps with the generation of WEB-INF/web.xml files.

@short Build or alter web.xml files
*/

public class WebXmlHelper extends XmlConfigHelper {

  // Top-level web.xml elements in the order used to find insertion points
  // for new elements.

  private static final String[] topElementNames = {
    "icon",
    "display-name",
    "description",
    "distributable",
    "context-param",
    "filter",
    "filter-mapping",
    "listener",
    "servlet",
    "servlet-mapping",
    "session-config",
    "mime-mapping",
    "welcome-file-list",
    "error-page",
    "taglib",
    "resource-ref",
    "security-constraint",
    "login-config",
    "security-role",
    "env-entry",
    "ejb-ref"
  };

  private static final String

  TAGLIB_LOCATION_TAG = "taglib-location",
  TAGLIB_URI_TAG = "taglib-uri",
  TAGLIB_TAG = "taglib",

  SHTML_ALIAS = "shtml",
  SHTML_PATTERN = "*.shtml",

  JSP_ALIAS = "jsp",
  JSP_PATTERN = "*.jsp",

  URL_PATTERN_TAG = "url-pattern",
  SERVLET_MAPPING_TAG = "servlet-mapping",
  PARAM_VALUE_TAG = "param-value",
  PARAM_NAME_TAG = "param-name",
  INIT_PARAM_TAG = "init-param",
  SERVLET_CLASS_TAG = "servlet-class",
  SERVLET_NAME_TAG = "servlet-name",
  SERVLET_TAG = "servlet",
  CONTEXT_PARAM_TAG = "context-param",
  WEB_APP_TAG = "web-app";

  private Element jspMappingElement;
  private Element jspServletElement;

  private ContextDescriptor contextDescriptor;

  static {
    // Registers each name's array index as its rank for locateInsertPoint; a tag missing from this
    // list makes tagIndex throw IllegalArgumentException, whether it is being inserted or found in
    // the document.
    initTopElements(topElementNames);
  }

  /** Write out the content of this helper to WEB-INF/web.xml.  This method can
  only be used with helpers autoconfigured for use with a specific context.

  @see #autoConfigure(ContextDescriptor)
  @see #autoConfigure(ContextDescriptor,boolean)
  @see #autoConfigure(ServerDescriptor)
  @see #autoConfigure(ServerDescriptor,boolean)
  @see #autoGenerate(ServerDescriptor)

  @exception IOException Any I/O error.
  @exception IllegalStateException The method was called without a previous
  call to one of the autoconfigure methods.
  */

  public void write() throws IOException {
    // Only autoConfigure(ContextDescriptor...) sets contextDescriptor, so helpers built from a
    // stream, a string or the static autoConfigure path without a descriptor cannot use this
    // overload.
    if (contextDescriptor == null) {
      throw new IllegalStateException(ResourceStrings.getMessage(0));
    }
    // The target is resolved against the context's root directory, so each context writes its own
    // WEB-INF/web.xml and replaces any file already there.
    write(contextDescriptor.getRootDir().getRelativeUrl("WEB-INF/web.xml").getFileObject());
  }

  // Create an element w/ the given name and two sub-elements,
  // one being the name (type) and the second being the
  // appropriate value.

  private Element createParamElement(String tag, String param, String value) {
    // Produces <tag><param-name>param</param-name><param-value>value</param-value></tag>; shared
    // by init-param and context-param.
    Element par, name, val;

    par = xmlDoc.createElement(tag);
    name = xmlDoc.createElement(PARAM_NAME_TAG);
    name.appendChild(xmlDoc.createTextNode(param));
    par.appendChild(name);
    val = xmlDoc.createElement(PARAM_VALUE_TAG);
    val.appendChild(xmlDoc.createTextNode(value));
    par.appendChild(val);
    return par;
  }

  private Element createInitParamElement(String param, String value) {
    return createParamElement(INIT_PARAM_TAG, param, value);
  }

  private Element createContextParamElement(String param, String value) {
    return createParamElement(CONTEXT_PARAM_TAG, param, value);
  }

  private Element createServletMappingElement(String alias, String pattern) {
    Element root, name, url;

    root = xmlDoc.createElement(SERVLET_MAPPING_TAG);

    name = xmlDoc.createElement(SERVLET_NAME_TAG);
    name.appendChild(xmlDoc.createTextNode(alias));
    root.appendChild(name);

    url = xmlDoc.createElement(URL_PATTERN_TAG);
    url.appendChild(xmlDoc.createTextNode(pattern));
    root.appendChild(url);

    return root;
  }

  private Element createServletMappingFor(ServletDescriptor sd) {
    // The URL pattern is the alias under the root, e.g. alias "hello" maps "/hello".
    return createServletMappingElement(sd.getAlias(), '/' + sd.getAlias());
  }

  private Element createServletElement(String alias, String className, Map initParameters) {
    Element root, name, cn;

    root = xmlDoc.createElement(SERVLET_TAG);
    name = xmlDoc.createElement(SERVLET_NAME_TAG);
    name.appendChild(xmlDoc.createTextNode(alias));

    root.appendChild(name);
    cn = xmlDoc.createElement(SERVLET_CLASS_TAG);
    cn.appendChild(xmlDoc.createTextNode(className));
    root.appendChild(cn);

    // Init params are written in the map's iteration order, which a HashMap does not fix; every
    // value must be a String or the cast fails.
    Iterator it = initParameters.keySet().iterator();

    while (it.hasNext()) {
      String key = (String) it.next();

      root.appendChild(createInitParamElement(key, (String) initParameters.get(key)));
    }

    return root;
  }

  private Element createServletElementFor(ServletDescriptor sd) {
    return createServletElement(sd.getAlias(), sd.getClassName(), sd.getInitParameters());
  }

  private Element createTaglibElement(TldDescriptor tld) {
    Element root, uri, name;

    root = xmlDoc.createElement(TAGLIB_TAG);
    uri = xmlDoc.createElement(TAGLIB_URI_TAG);
    uri.appendChild(xmlDoc.createTextNode(tld.getUri()));
    root.appendChild(uri);
    name = xmlDoc.createElement(TAGLIB_LOCATION_TAG);
    name.appendChild(xmlDoc.createTextNode(tld.getLocation()));
    root.appendChild(name);
    return root;
  }

  /** Find the alias of the servlet defined by a given servlet element (as
  returned by other helper methods).  For example, servlet definitions contain
  a servlet-name element specifying an alias, and other elements may contain
  references to servlets by an alias.

  @param servlet A servlet element instance as returned by this class.

  @return The alias at servlet-name/text().
  */
  
  public String extractServletName(Element servlet) {
    // Assumes a servlet-name child with text; without one this throws NullPointerException.
    // normalize merges split text nodes so the first child holds the whole name.
    Element name = (Element) servlet.getElementsByTagName(SERVLET_NAME_TAG).item(0);

    name.normalize();
    return name.getFirstChild().getNodeValue().trim();
  }

  /** Locate the servlet instance using a given alias.

  @param name The alias to search for as a servlet-name element.

  @return A servlet element instance, or null if no such instance exists.
  */

  public Element findServletElement(String name) {
    // getElementsByTagName searches all descendants in document order, so on duplicate names the
    // first servlet wins.
    NodeList servlets = rootElement.getElementsByTagName(SERVLET_TAG);

    for (int i = 0, end = servlets.getLength(); i < end; i++) {
      Element servlet = (Element) servlets.item(i);

      if (name.equals(extractServletName(servlet))) {
        return servlet;
      }
    }
    return null;
  }

  /** Locate a servlet-mapping instance using a given pattern string.

  @param pattern The pattern to search for as a url-pattern component.

  @return A mapping element instance, or null if no such instance exists.
  */

  public Element findServletMappingElement(String pattern) {
    NodeList mappings = rootElement.getElementsByTagName(SERVLET_MAPPING_TAG);

    for (int i = 0, end = mappings.getLength(); i < end; i++) {
      Element mapping = (Element) mappings.item(i);
      // Every mapping must have a url-pattern with text; the comparison is exact after trimming
      // whitespace.
      Element urlPattern = (Element) mapping.getElementsByTagName(URL_PATTERN_TAG).item(0);

      urlPattern.normalize();
      if (urlPattern.getFirstChild().getNodeValue().trim().equals(pattern)) {
        return mapping;
      }
    }
    return null;
  }

  /** Create a servlet element for the JSP servlet with the given class name.
  If a *.jsp mapping already exists, the servlet name it refers to is reused,
  so that the mapping remains valid.  Otherwise, the default `jsp' alias is used.

  @param className The servlet class.
  @param initParameters A map of the servlet's initialization parameters.

  @return The generated servlet element, suitable for passing to the other
  JSP servlet methods.
  */

  public Element createJspServletElement(String className, Map initParameters) {
    String alias;

    if (locateJspMapping()) {
      // Reusing the existing mapping's servlet-name keeps that mapping pointing at the new
      // servlet.
      alias = extractServletName(jspMappingElement);
    } else {
      alias = JSP_ALIAS;
    }
    return createServletElement(alias, className, initParameters);
  }

  /** This method removes the JSP servlet element and its *.jsp mapping,
  if present.
  */

  public void removeJspServlet() {
    // getJspServlet fills jspServletElement from the *.jsp mapping when needed, so the field is
    // set whenever this test passes.
    if (this.getJspServlet() != null) {
      jspServletElement.getParentNode().removeChild(jspServletElement);
      jspServletElement = null;
    }
    // A mapping whose servlet element is absent is still removed here.
    if (locateJspMapping()) {
      jspMappingElement.getParentNode().removeChild(jspMappingElement);
      jspMappingElement = null;
    }
  }

  /** This method is a shortcut for replaceJspServlet(createJspServletElement())
  issued with the given parameters.

  @param className The class of the JSP servlet.
  @param initParameters The initialization parameters of the JSP servlet.
  */

  public void useJspServlet(String className, Map initParameters) {
    replaceJspServlet(createJspServletElement(className, initParameters));
  }

  /** This method adds a JSP servlet as specified, mapping the "*.jsp" pattern
  to the servlet's own name.  The jspServlet parameter should correspond to a
  servlet element such as would be returned by the findServletElement or
  createJspServletElement methods.  If possible, use the replaceJspServlet
  method instead.

  @param jspServlet A servlet element instance to add to the helper.
  */

  public void addJspServlet(Element jspServlet) {
    Element mapping;

    // Inserts before the first existing servlet element.
    locateInsertPoint(SERVLET_TAG);
    insert(jspServlet);
    jspServletElement = jspServlet;
    // A new *.jsp mapping is always added, even if the document already holds one.
    mapping = createServletMappingElement(extractServletName(jspServlet), JSP_PATTERN);
    locateInsertPoint(SERVLET_MAPPING_TAG);
    insert(mapping);
    jspMappingElement = mapping;
  }

  /** Unlike addJspServlet, this method accommodates a previously added JSP
  servlet instance, such as would be returned by a previous getJspServlet call.

  @param jspServlet A servlet element instance that replaces the current JSP
  servlet element, or is added if there is none.
  */

  public void replaceJspServlet(Element jspServlet) {
    Node oldJspServlet;

    oldJspServlet = getJspServlet();
    if (oldJspServlet == null) {
      addJspServlet(jspServlet);
    } else {
      // Replacing in place keeps the element's position; the mapping is left as is, so jspServlet
      // should carry the name it refers to, as createJspServletElement arranges.
      oldJspServlet.getParentNode().replaceChild(jspServlet, oldJspServlet);
    }
    // Needed for the replace branch; addJspServlet already sets it.
    jspServletElement = jspServlet;
  }

  /** Return the JSP servlet element, looking it up through the *.jsp
  mapping if it is not known yet.

  @return The JSP servlet as previously configured, or null.
  */

  public Element getJspServlet() {
    // Once cached, the element is not looked up again, even if the document changes outside this
    // helper.
    if (jspServletElement == null) {
      if (locateJspMapping()) {
        jspServletElement = findServletElement(extractServletName(jspMappingElement));
      }
    }
    return jspServletElement;
  }

  private boolean locateJspMapping() {
    // The cached mapping is trusted without checking it is still in the document.
    if (jspMappingElement != null) {
      return true;
    }
    jspMappingElement = findServletMappingElement(JSP_PATTERN);
    return (jspMappingElement != null);
  }

  /** Add a taglib uri-location mapping for each of the given tag library
  descriptors, after any existing taglib elements.

  @param tlds An array of tag library descriptors whose locations are provided
  exactly the way they are to be added to the web.xml file.
  */

  public void addTldMappings(TldDescriptor[] tlds) {
    // first=false places new taglibs after the last existing one; insert leaves the insertion
    // point unchanged, so the array order is kept.
    locateInsertPoint(TAGLIB_TAG, false);
    for (int i = 0; i < tlds.length; i++) {
      insert(createTaglibElement(tlds[i]));
    }
  }

  /** This method sets the TLD mappings through the configured context
  descriptor. */

  private void addConfiguredTldMappings() {
    addTldMappings(contextDescriptor.getTlds());
  }

  /** Add the servlet definition and *.shtml mapping for ShtmlLoader.

  @param docPath The document root, passed as the docBase init parameter.
  @param echo Whether ShtmlLoaderEcho should be installed instead of the
  plain ShtmlLoader.
  */

  public void addShtmlGlue(String docPath, boolean echo) {
    Map initParams;
    Element shtmlServlet;
    String shtmlClass;

    // The servlet goes after existing servlets, while its mapping goes before the first existing
    // servlet-mapping.
    locateInsertPoint(SERVLET_TAG, false);
    initParams = new HashMap();
    initParams.put("docBase", docPath);
    shtmlClass = echo ? "com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho" :
      "com.borland.jbuilder.webserverglue.shtml.ShtmlLoader";
    shtmlServlet = createServletElement(SHTML_ALIAS, shtmlClass, initParams);
    insert(shtmlServlet);
    locateInsertPoint(SERVLET_MAPPING_TAG);
    insert(createServletMappingElement(SHTML_ALIAS, SHTML_PATTERN));
  }

  private void addConfiguredShtmlGlue() {
    // The root directory's file path becomes docBase, and the echoing loader is always chosen
    // here.
    addShtmlGlue(contextDescriptor.getRootDir().getFile(), true);
  }

  /** Add a servlet definition, including its init parameters, and a
  "/alias" mapping for each of the given descriptors.

  @param sl An array of ServletDescriptor instances.
  */

  public void addServlets(ServletDescriptor[] sl) {
    // Definitions and their mappings are each written in array order, definitions after existing
    // servlets, mappings before existing mappings.
    locateInsertPoint(SERVLET_TAG, false);
    for (int i = 0; i < sl.length; i++) {
      insert(createServletElementFor(sl[i]));
    }
    locateInsertPoint(SERVLET_MAPPING_TAG);
    for (int i = 0; i < sl.length; i++) {
      insert(createServletMappingFor(sl[i]));
    }
  }

  private void addConfiguredServlets() {
    addServlets(contextDescriptor.getServlets());
  }

  /** Add context parameters.

  @param params The parameters as key-value pairs (param-name is written as a
  key, param-value as the associated value).  The key-value pairs should be of
  the String.class type.
  */
  
  public void addContextParameters(Map params) {
    // An empty map leaves the document and insertion point untouched.
    if (!params.isEmpty()) {
      locateInsertPoint(CONTEXT_PARAM_TAG);
      Iterator it = params.keySet().iterator();

      while (it.hasNext()) {
        String key = (String) it.next();

        insert(createContextParamElement(key, (String) params.get(key)));
      }
    }
  }

  private void addConfiguredContextParameters() {
    addContextParameters(contextDescriptor.getContextParameters());
  }

  public void addGenerateComment() {
    // The comment is a document-level sibling placed before web-app; each call adds another one.
    xmlDoc.insertBefore(xmlDoc.createComment("This file, generated by JBuilder, may be deleted and regenerated at any time."), rootElement);
  }

  /** Set the Web Application 2.2 DOCTYPE used when the document is written. */
  
  public void enableDocType() {
    // write passes these to the serializer as the DOCTYPE; until this is called both stay null.
    publicID = "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
    systemID = "http://java.sun.com/j2ee/dtds/web-app_2.2.dtd";
  }

  /** Automatically configure the helper for use with a single module.
  
  @param cd A module descriptor.

  @param includeJSPStuff Whether to add the ShtmlLoader servlet and mapping.
  */

  public void autoConfigure(ContextDescriptor cd, boolean includeJSPStuff) {
    // Steps follow the order of topElementNames, so each insertion-point search continues forward
    // from the previous one. Calling this twice duplicates every element.
    this.contextDescriptor = cd;
    addGenerateComment();
    addConfiguredContextParameters();
    addConfiguredServlets();
    if (includeJSPStuff) {
      addConfiguredShtmlGlue();
    }
    addConfiguredTldMappings();
  }

  /** Autoconfigure the helper for use with a single module.  The ShtmlLoader
  servlet and mapping are always included.
  
  @param cd A module descriptor.
  */

  public void autoConfigure(ContextDescriptor cd) {
    autoConfigure(cd, true);
  }

  /** Autoconfigure an array of helpers from a server descriptor.

  @param sd The server descriptor.
  @param includeJSPStuff Whether to add the ShtmlLoader servlet and mapping
  to the produced helper(s).

  @return An array of pertinently initialized WebXmlHelper instances,
  in no particular order, whose length matches the number of contexts in
  the server descriptor.

  @exception IOException Any I/O error.
  @exception SAXException Any other application-specific library error.
  @exception ParserConfigurationException Any other application-specific
  library error.
  */

  public static WebXmlHelper[] autoConfigure(ServerDescriptor sd, boolean includeJSPStuff)
  throws SAXException, IOException, ParserConfigurationException {
    Map m = sd.getContextMap();
    // One slot per context, filled in the map's key iteration order.
    WebXmlHelper[] helpers = new WebXmlHelper[m.size()];
    int helpNum = 0;
    Iterator it = m.keySet().iterator();

    while (it.hasNext()) {
      Object key = it.next();
      ContextDescriptor cd = (ContextDescriptor) m.get(key);

      // Each helper starts from an empty web-app; existing web.xml files are not read, and write
      // replaces them.
      WebXmlHelper helper = new WebXmlHelper();

      helper.autoConfigure(cd, includeJSPStuff);
      helpers[helpNum++] = helper;
    }
    return helpers;
  }

  /** Autoconfigure an array of helpers from a server descriptor.  The
  ShtmlLoader servlet and mapping are included.

  @param sd The server descriptor.

  @return An array of pertinently initialized WebXmlHelper instances,
  in no particular order, whose length matches the number of contexts in
  the server descriptor.

  @exception IOException Any I/O error.
  @exception SAXException Any other application-specific library error.
  @exception ParserConfigurationException Any application-specific library error.
  */

  public static WebXmlHelper[] autoConfigure(ServerDescriptor sd) throws SAXException, IOException, ParserConfigurationException {
    return autoConfigure(sd, true);
  }

  /** Autoconfigure, then write all the web.xml files for a server descriptor.
  
  @param sd The server descriptor.

  @exception IOException Any I/O error.
  @exception SAXException Any other application-specific library error.
  @exception ParserConfigurationException Any application-specific library error.
  */

  public static void autoGenerate(ServerDescriptor sd) throws SAXException, IOException, ParserConfigurationException {
    // A failing write stops the loop; files written before it stay on disk.
    WebXmlHelper[] helpers = autoConfigure(sd, true);

    for (int i = 0; i < helpers.length; i++) {
      helpers[i].write();
    }
  }

  /**
   * Builds a sample document in memory and discards it; nothing is written.
   */
  public static void main(String[] args) {
    try {
      WebXmlHelper x = new WebXmlHelper();

      x.addShtmlGlue("/abc/def", true);
      Map m = new HashMap();
      m.put("weblogic.jsp.compileCommand", "javac \"-g\"");
      m.put("weblogic.jsp.keepgenerated ", "true");
      x.addContextParameters(m);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // This method initializes the helper by caching the document's root element.

  protected void init() {
    // Every insert and insertion-point search works on rootElement, so this must run before any of
    // them.
    rootElement = xmlDoc.getDocumentElement();
  }

  protected WebXmlHelper(InputSource is) throws SAXException, IOException, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder parser = factory.newDocumentBuilder();

    // Factory defaults apply, so parsing is neither validating nor namespace-aware;
    // stripDtdFromXml can turn a DOCTYPE into a comment before parsing.
    xmlDoc = parser.parse(is);
    init();
  }

  /** Create a web.xml helper with initial contents from a given input stream.  The
  stream is buffered by this constructor.

  @param is An input stream containing the content of a WEB-INF/web.xml file.

  @exception IOException Any I/O error.
  @exception SAXException Any other error specific to the library.
  @exception ParserConfigurationException Any other error specific to the library.
  */

  public WebXmlHelper(InputStream is) throws SAXException, IOException, ParserConfigurationException {
    this(new InputSource(new BufferedInputStream(is)));
  }

  /** Create a web.xml helper with initial contents from a given string.

  @param str A string holding the contents of a WEB-INF/web.xml file.

  @exception IOException Any I/O error.
  @exception SAXException Any other error specific to the library.
  @exception ParserConfigurationException Any other error specific to the library.
  */

  public WebXmlHelper(String str) throws SAXException, IOException, ParserConfigurationException {
    this(new InputSource(new StringReader(str)));
  }

  /** Create a web.xml helper that is empty but valid (containing at least a
  web-app element ready for use).

  @exception IOException Any I/O error.
  @exception SAXException Any other error specific to the library.
  @exception ParserConfigurationException Any other error specific to the library.
  */

  public WebXmlHelper() throws SAXException, IOException, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();

    xmlDoc = builder.newDocument();
    // The bare web-app root has no children, so the first locateInsertPoint sets a null point and
    // inserts append.
    xmlDoc.appendChild(xmlDoc.createElement(WEB_APP_TAG));
    init();
  }
}
