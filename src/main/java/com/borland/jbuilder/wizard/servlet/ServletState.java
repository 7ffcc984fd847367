/*
 * Holds the choices made in a servlet wizard and turns them into a generated Java source file, an
 * optional SHTML test page and entries in a web application context. The constructor seeds
 * defaults, picking the first unused ServletN class name and the content type last saved in the
 * project, and the setters then record the user's choices. assert_ drives generation: it opens the
 * Jot source model for the target file and hands it to populateClass. populateClass binds the
 * class as the asserter's current target and calls the assert methods that emit fields and methods
 * for a plain servlet, a filter or a listener. assert_ then commits the source, updates run
 * settings and libraries, optionally writes the SHTML page and registers the class in the context.
 * The three SHTML flags are static global properties, so every instance shares them.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.jsp.JspPropertyPage;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.FilterDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletRunConfig;
import com.borland.jbuilder.web.PruneWebXml;
import com.borland.jbuilder.web.ServletLibraryUtils;
import com.borland.jbuilder.wizard.common.CharsetUtil;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.jbuilder.wizard.common.WizardStringFormatter;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jbuilder.wizard.jsp.JspState;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class ServletState extends JotClassAsserter
{
  /**
   * Project property key under which assert_ stores the chosen content type; the constructor reads
   * it back as its default, falling back to HTML.
   */
  static final String CONTENT_TYPE_PROPERTY = "ServletContentType";
  /**
   * The four content type values; each equals one of the constants below, and the generator
   * compares contentType to those constants with equals, so the spellings must match exactly.
   */
  static final String[] CONTENT_TYPES = new String[] {"HTML",  "XHTML", "WML", "XML"};
  static final String XML_TYPE = "XML";
  static final String WML_TYPE = "WML";
  static final String XHTML_TYPE = "XHTML";
  static final String HTML_TYPE = "HTML";

  /**
   * Holds an array of catch clause signatures for standard Servlet methods.
   */
  private static final String[] CATCH_CLAUSES = {
    "ServletException sx", "IOException iox"
  };

  /**
   * Static global properties, so a value written through the setters below is seen by every
   * ServletState instance. GEN_SHTML selects writing an SHTML test page, AREF_SHTML a link in it
   * and SERVLET_TAG a servlet tag in it.
   */
  public final static GlobalBooleanProperty GEN_SHTML = new GlobalBooleanProperty("wizards.servlet", "genShtml", false);
  public final static GlobalBooleanProperty AREF_SHTML = new GlobalBooleanProperty("wizards.servlet", "shtmlAref", false);
  public final static GlobalBooleanProperty SERVLET_TAG = new GlobalBooleanProperty("wizards.servlet", "shtmlServletTag", true);
  /**
   * Url of the generated Java file, assigned by assert_ only on its success path.
   */
  public Url newUrl;
  private String basePath;
  private String packageName;
  private String className;
  /**
   * Holds one of the four type constants; many methods call equals on it, so it must be non-null
   * once generation starts.
   */
  private String contentType;
  private WizardHost host;
  private JBProject project;
  private Color bkColor;

  /**
   * When true, populateClass also makes the generated class implement SingleThreadModel.
   */
  private boolean threadInterface;
  private boolean getMethod;
  private boolean postMethod;
  private boolean putMethod;
  private boolean deleteMethod;
  /**
   * Web application the class is registered in; registerInWebXml, getServletUri and the SHTML
   * helpers all dereference it, so it must be set before generation.
   */
  private ContextDescriptor context;
  /**
   * These start empty rather than null because the code tests them with length(); an empty
   * mappedName or urlPattern means no explicit mapping is registered and getServletUri falls back
   * to the /servlet/ path.
   */
  private String mappedName = "";
  private String urlPattern = "";
  private String mappedServlet = "";

  /**
   * Selects what kind of class is generated and how it is registered: STANDARD_ACTION,
   * FILTER_ACTION or LISTENER_ACTION.
   */
  private int webAppAction = STANDARD_ACTION;

  /**
   * Each flag adds one listener interface and its callback methods in populateClass; all four
   * start on.
   */
  private boolean listensContext = true;
  private boolean listensContextAttributes = true;
  private boolean listensSession = true;
  private boolean listensSessionAttributes = true;

  static final int STANDARD_ACTION = 1;
  static final int FILTER_ACTION = 2;
  static final int LISTENER_ACTION = 3;

  public WizardHost getHost()
  {
    return host;
  }

  public JBProject getProject()
  {
    return project;
  }

  public boolean listensSessionAttributes()
  {
    return listensSessionAttributes;
  }

  public void setListensSessionAttributes(boolean listensSessionAttributes)
  {
    this.listensSessionAttributes = listensSessionAttributes;
  }

  public boolean listensSession()
  {
    return listensSession;
  }

  public void setListensSession(boolean listensSession)
  {
    this.listensSession = listensSession;
  }

  public boolean listensContextAttributes()
  {
    return listensContextAttributes;
  }

  public void setListensContextAttributes(boolean listensContextAttributes)
  {
    this.listensContextAttributes = listensContextAttributes;
  }

  public boolean listensContext()
  {
    return listensContext;
  }

  public void setListensContext(boolean listensContext)
  {
    this.listensContext = listensContext;
  }

  public void setMappedServlet(String mappedServlet)
  {
    this.mappedServlet = mappedServlet;
  }

  public String getMappedServlet()
  {
    return mappedServlet;
  }

  public void setUrlPattern(String urlPattern)
  {
    this.urlPattern = urlPattern;
  }

  public String getUrlPattern()
  {
    return urlPattern;
  }

  public void setMappedName(String mappedName)
  {
    this.mappedName = mappedName;
  }

  public String getMappedName()
  {
    return mappedName;
  }

  /**
   * Setting the action it already holds does nothing. Switching to FILTER_ACTION while both
   * className and urlPattern are empty fills in default mappings; switching to the other actions
   * leaves the mappings as they are.
   */
  public void setWebAppAction(int webAppAction)
  {
    if (this.webAppAction != webAppAction)
    {
      this.webAppAction = webAppAction;
      if (webAppAction == FILTER_ACTION && className.length() == 0 && urlPattern.length() == 0)
        setDefaultMappings();
    }
  }

  public int getWebAppAction()
  {
    return webAppAction;
  }

  public boolean isFilterServlet()
  {
    return webAppAction == FILTER_ACTION;
  }

  public boolean isListenerServlet()
  {
    return webAppAction == LISTENER_ACTION;
  }

  public boolean isStandardServlet()
  {
    return webAppAction == STANDARD_ACTION;
  }

  public void setContext(ContextDescriptor context)
  {
    this.context = context;
  }

  public ContextDescriptor getContext()
  {
    return context;
  }

  public void setBkColor(Color color)
  {
    bkColor = color;
  }

  public Color getBkColor()
  {
    return bkColor;
  }

  /**
   * Writes the static AREF_SHTML property, so the choice carries over to every instance.
   */
  public void setWantsARef(boolean b)
  {
    AREF_SHTML.setBoolean(b);

  }

  public boolean wantsARef()
  {
    return AREF_SHTML.getBoolean();
  }

  /**
   * True only for HTML or XHTML output with both the SHTML page and its servlet tag enabled;
   * assertDoGet then emits a fragment rather than a whole document, because the page embeds the
   * servlet's output.
   */
  private boolean wantsShtmlTag()
  {
    return wantsHtml() && wantsSHTML() && wantsServletTag();
  }

  public void setWantsServletTag(boolean b)
  {
    SERVLET_TAG.setBoolean(b);
  }

  public boolean wantsServletTag()
  {
    return SERVLET_TAG.getBoolean();
  }

  public void setWantsSHTML(boolean b)
  {
    GEN_SHTML.setBoolean(b);
  }

  public boolean wantsSHTML()
  {
    return GEN_SHTML.getBoolean();
  }

  public void setWantsDeleteMethod(boolean b)
  {
    deleteMethod = b;
  }

  public boolean wantsDeleteMethod()
  {
    return deleteMethod;
  }

  public void setWantsPostMethod(boolean b)
  {
    postMethod = b;
  }

  public boolean wantsPostMethod()
  {
    return postMethod;
  }

  public void setWantsGetMethod(boolean b)
  {
    getMethod = b;
  }

  public boolean wantsGetMethod()
  {
    return getMethod;
  }

  public void setWantsPutMethod(boolean b)
  {
    putMethod = b;
  }

  public boolean wantsPutMethod()
  {
    return putMethod;
  }

  public void setWantsThreadInterface(boolean b)
  {
    threadInterface = b;
  }

  public boolean wantsThreadInterface()
  {
    return threadInterface;
  }

  public String getPackageName()
  {
    return packageName;
  }

  public void setPackageName(String name)
  {
    packageName = name;
  }

  private boolean hasStdMethods;
  public boolean getHasStdMethods()
  {
    return hasStdMethods;
  }

  public void setHasStdMethods(boolean b)
  {
    hasStdMethods = b;
  }

  /**
   * Each row describes one request parameter: index 0 is the request key, 1 the Java type, 2 an
   * optional description or form label, 3 the local variable name and 4 the default value. A row
   * is used only when indexes 0, 1 and 3 are non-blank.
   */
  private String[][] parameters;

  public String[][] getParameters()
  {
    return parameters;
  }

  public void setParameters(String[][] params)
  {
    parameters = params;
  }

  /**
   * Always false, and the setter ignores its argument, so no main method is ever requested through
   * this pair.
   */
  public boolean getHasMain()
  {
    return false;
  }
  public void setHasMain(boolean b)
  {
    // do nothing
  }

  private boolean hasHeader;

  public boolean getHasHeader()
  {
    return hasHeader;
  }

  public void setHasHeader(boolean b)
  {
    hasHeader = b;
  }

  private String dirName;

  public String getDirName()
  {
    return dirName;
  }

  public void setDirName(String path)
  {
    dirName = path;
  }

  public String getBasePath()
  {
    return basePath;
  }

  public void setBasePath(String path)
  {
    basePath = path;
  }

  public String getClassName()
  {
    return className;
  }

  public void setClassName(String className)
  {
    this.className = className;
  }

  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String type)
  {
    contentType = type;
  }

  /**
   * True for every type except HTML, so XHTML counts as both XML and HTML; this decides whether
   * the XML declaration and DOC_TYPE are emitted.
   */
  public boolean wantsXml()
  {
    return !contentType.equals(HTML_TYPE);
  }
  /**
   * HTML and XHTML both get the html, head and body skeleton; WML and XML do not.
   */
  public boolean wantsHtml()
  {
    return contentType.equals(HTML_TYPE) || contentType.equals(XHTML_TYPE);
  }

  /**
   * Records the class in the context according to webAppAction, then persists the context with a
   * single write.
   */
  private void registerInWebXml(JavaFileNode node)
  {
    // A null webapp value selects the default context; otherwise the node stores the context's
    // name.
    ServletRunConfig.WEBAPP.setValue(node, context.isDefaultContext() ? null : context.getContextName());
    switch (webAppAction)
    {
      case STANDARD_ACTION:
      {
        // A servlet entry is added only when both a name and a URL pattern exist, since the
        // mapping table pairs the pattern with that name.
        if (mappedName.length() > 0 && urlPattern.length() > 0)
        {
          ServletDescriptor servletDesc = new ServletDescriptor();
          servletDesc.setName(mappedName);
          servletDesc.setServletClass(getServletName());
          context.addServlet(servletDesc);
          context.getServletMappings().put(urlPattern, mappedName);
        }
      }
      break;
      case FILTER_ACTION:
      {
        // A filter needs a name plus either a URL pattern or a target servlet name; otherwise
        // nothing is registered for it.
        if (mappedName.length() > 0
            && (urlPattern.length() > 0 || mappedServlet.length() > 0))
        {
          FilterDescriptor filterDesc = new FilterDescriptor();
          filterDesc.setName(mappedName);
          filterDesc.setClassName(getServletName());
          context.addFilter(filterDesc);
          // The three filter mapping lists grow in step, one entry each per mapping, with null in
          // whichever of servlet name or URL pattern is unused, so their indexes stay aligned. A
          // non-empty URL pattern wins when both are set; for example, an empty pattern with
          // servlet foo adds the pair foo and null.
          context.getFilterMappingNames().add(mappedName);
          if (urlPattern.length() == 0)
          {
            context.getFilterMappingServletNames().add(mappedServlet);
            context.getFilterMappingUrlPatterns().add(null);
          }
          else
          {
            context.getFilterMappingServletNames().add(null);
            context.getFilterMappingUrlPatterns().add(urlPattern);
          }

        }
      }
      break;
      case LISTENER_ACTION:
      {
        // Listeners need no name or mapping, so the class name is added unconditionally.
        context.getListeners().add(getServletName());
      }
      break;
    }
    // Runs after every branch, including the cases where nothing was added.
    context.write();
  }

  /**
   * Writes the servlet tag section of the SHTML page: an intro line, a rule, a servlet element
   * whose code attribute is the fully qualified class name plus .class, one param element per
   * fully specified parameter row, and a closing rule. XHTML gets self-closing rules.
   */
  public void assertSSI(PrintWriter pw) throws Exception
  {
    pw.println("<p>" + Strings.format(ServletResources.getString(65), className) + "</p>");
    pw.println(contentType.equals(XHTML_TYPE) ? "<hr />" : "<hr>");
    pw.println("<servlet");
    pw.println("  codebase=\"\"");
    String codeattr = "  code=\"" + getServletName() + ".class" + "\"";
    pw.println(codeattr);
    pw.println(">");
    if (parameters != null && parameters.length > 0)
    {
      for (int i = 0; i < parameters.length; i++)
      {
        // Rows missing a key, type or variable name are skipped; the param value is read from
        // index 4, which addParameterDeclarations may already have normalised during class
        // generation, for example a boolean default of TRUE stored back as true.
        if (parameters[i][0] != null && parameters[i][0].trim().length() > 0 &&
            parameters[i][1] != null && parameters[i][1].trim().length() > 0 &&
            parameters[i][3] != null && parameters[i][3].trim().length() > 0)
        {
          pw.println("<param name=\"" + parameters[i][0] + "\" value=\"" + parameters[i][4] + "\" />");
        }
      }
    }
    pw.println("</servlet>");
    pw.println(contentType.equals(XHTML_TYPE) ? "<hr />" : "<hr>");
  }

  /**
   * Writes a form that posts to getServletUri, with one labelled text field per fully specified
   * parameter row, followed by a line naming the class and the submit and reset buttons.
   */
  public void assertForm(PrintWriter pw) throws Exception
  {
    pw.println("<form action=\"" + getServletUri() + "\" method=\"post\">");
    if (parameters != null && parameters.length > 0)
    {
      for (int i = 0; i < parameters.length; i++)
      {
        if (parameters[i][0] != null && parameters[i][0].trim().length() > 0 &&
            parameters[i][1] != null && parameters[i][1].trim().length() > 0 &&
            parameters[i][3] != null && parameters[i][3].trim().length() > 0)
        {
          // The label falls back to the key when the description is empty; for example, key
          // userName with no description is shown as userName.
          String label = parameters[i][2];
          if (label == null || label.length() == 0)
            label = parameters[i][0];
          pw.println("<p>" + label +
                     "  <input type=\"text\" name=\"" + parameters[i][0] + "\"></p>");
        }
      }
    }
    pw.println("<p>" + ServletResources.getString(68)
               + className + "</p>");
    pw.println("<p><input type=\"submit\" name=\"Submit\" value=\""
               + ServletResources.getString(90) + "\">");
    pw.println("<input type=\"reset\" value=\""
               + ServletResources.getString(72) + "\"></p>");
    pw.println("</form>");
  }

  public void assertARef(PrintWriter pw) throws Exception
  {
    // The link text comes from substituting className into a resource pattern with MessageFormat.
    String linkName = MessageFormat.format(ServletResources.getString(22), new String[] {className});
    pw.println("<p><a href=\"" + getServletUri() + "\">" + linkName + "</a></p>");
  }

  /**
   * Writes the SHTML test page under the context root, points the project's first run
   * configuration at it and registers the ShtmlLoaderEcho servlet for *.shtml. Returns true once
   * the page is written; shows an error dialog and returns false when the page directory cannot be
   * created or no node is obtained.
   */
  public boolean assertHTML() throws Exception
  {
    String fileName = getSHTMLFileName();
    File file = new File(fileName);
    Url url = new Url(file);
    FileNode node = project.getNode(url);
    // The page node is attached to the project only for the default context.
    if (context.isDefaultContext())
      node.setParent(project);
    // A failure to read the existing buffer is ignored, so an unreadable or absent page does not
    // stop it from being written.
    try
    {
      // Precache contents
      node.getBuffer();
    }
    catch (IOException e)
    {
    }
    if (node != null)
    {
      if (verifyFilePath(file))
      {
        // Writes in the project's configured encoding, which is the same encoding named by the
        // meta tag when a custom one is set.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(node.getOutputStream(), CharsetUtil.getEncoding(project)));
        if (contentType.equals(XHTML_TYPE))
        {
          // The language comes from the JVM's user.language property, defaulting to en, and is
          // upper-cased in the DOCTYPE; for example, de gives //DE there and xml:lang de on the
          // html element.
          String lang = System.getProperty("user.language", "en");
          pw.println("<?xml version=\"1.0\"?>");
          pw.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//" + lang.toUpperCase() + "\"");
          pw.println("      \"" + "DTD/xhtml1-transitional.dtd\">");
          pw.println("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"" +
                     lang + "\" lang=\"" + lang + "\">");
        }
        else
          pw.println("<html>");
        pw.println("<head>");
        if (CharsetUtil.isCustomEncoding(project))
          pw.println("<meta http-equiv=\"Content-Type\" content=" + CharsetUtil.quotedContentType("text/html", project) + (contentType.equals(XHTML_TYPE) ? " />" : ">"));
        pw.println("<title>");
        pw.println(className);
        pw.println("</title>");
        pw.println("</head>");
        pw.println("<body" + JspState.getColorAsBodyTag(getBkColor(), false) + ">");
        pw.println("");
        // POST gets the input form; the servlet tag and the link are emitted only under GET, and
        // each also needs its own global flag.
        if (postMethod)
        {
          assertForm(pw);
        }
        // ssi and ref seem to directly be tied to get
        if (getMethod)
        {
          if (wantsServletTag())
            assertSSI(pw);
          if (wantsARef())
            assertARef(pw);
        }
        pw.println("</body>");
        pw.println("</html>");
        pw.close();
        // replace any old jsp run configurations
        project.setProperty("runtime.0", RunConfiguration.RUNNABLE_TYPE.getPropertyName(), "com.borland.jbuilder.runtime.JspRunner");
        project.setProperty("runtime.0", JspRunner.JSPFILE.getPropertyName(),
            JspPropertyPage.relativePath(fileName.replace(File.separatorChar,'/'),project));
        // The launch URI is the context path plus the URL-decoded page path relative to the
        // context root, joined by a slash.
        project.setProperty("runtime.0", JspRunner.LAUNCH_URI.getPropertyName(), context.getContextPath() + '/' + Url.URL_ENCODING.decode(context.getRootDir().getRelativePath(url)));
        // clear out any old ShtmlLoaderEcho mappings - only one is needed
        PruneWebXml.pruneShtmlLoader(context);
        // register the SHTML ShtmlLoaderEcho servlet
        ServletDescriptor servletDesc = new ServletDescriptor();
        // This name must match the value mapped to *.shtml below, because the mapping table refers
        // to servlets by name.
        servletDesc.setName("servlet-shtml");
        servletDesc.setServletClass("com.borland.jbuilder.webserverglue.shtml.ShtmlLoaderEcho");
        context.addServlet(servletDesc);
        context.getServletMappings().put("*.shtml", "servlet-shtml");
        context.write();
        ProjectUtil.addLibraryToProject(project, "SHTML Handler");
        return true;
      }
      else
        JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), ServletResources.getString(54) + file.getName(), JOptionPane.ERROR_MESSAGE, null);
    }
    else
      JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), file.getName() + ServletResources.getString(55), JOptionPane.ERROR_MESSAGE, null);
    // Reached only after one of the error dialogs has reported why the page was not written.
    return false;
  }

  private String getShtmlName()
  {
    // Takes the simple class name after the last dot; for example, a.b.Foo gives Foo.shtml.
    return className.substring(className.lastIndexOf('.') + 1) + ".shtml";
  }

  private String getShtmlUri()
  {
    // Context path, a slash and the page name; for example, context path /app and class Foo give
    // /app/Foo.shtml.
    return context.getContextPath() + '/' + getShtmlName();
  }

  /**
   * The SHTML filename is in forward slashed relative ShtmlUrl format. We need
   * to get it into the right format for our servlet loader.
   * @return the fully qualified filename.
   */
  public String getSHTMLFileName()
  {
    // use the context root dir for this stuff
    return context.getRootDir().getRelativeUrl(getShtmlName()).getFile().replace('/', File.separatorChar);
  }

  /**
   * Add the code to throw an UnsupportedOperationException for the given
   * parent body.
   * @param body the parent method code block.
   */
  void addUnsupportedBody(JotCodeBlock body)
  {
    // The message is a resource pattern formatted with the enclosing method's name, which is found
    // by casting the body's parent to JotMethodSource; the body must therefore belong to a method.
    String fmt = "throw new java.lang.UnsupportedOperationException(\"";
    fmt += Strings.format(ServletResources.getString(64), new String[] {((JotMethodSource )body.getParent()).getName()});
    fmt += "\");";
    body.addStatement(null, false, fmt);
  }

  public void assertSessionAttributeReplaced(boolean generate, String description)
  {
    // Generates a public attributeReplaced(HttpSessionBindingEvent se) that throws
    // UnsupportedOperationException; modifier 1 is Modifier.PUBLIC. When assertMethod returns
    // null, no parameter or body is added.
    JotMethodSource method = assertMethod(generate, "void", "attributeReplaced", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "HttpSessionBindingEvent", "se");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertSessionAttributeRemoved(boolean generate, String description)
  {
    // Same pattern as the other session attribute callbacks: a public method taking
    // HttpSessionBindingEvent se whose body only throws.
    JotMethodSource method = assertMethod(generate, "void", "attributeRemoved", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "HttpSessionBindingEvent", "se");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertSessionAttributeAdded(boolean generate, String description)
  {
    // Generates attributeAdded(HttpSessionBindingEvent se) with a throwing body, only when
    // assertMethod yields a new method.
    JotMethodSource method = assertMethod(generate, "void", "attributeAdded", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "HttpSessionBindingEvent", "se");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertSessionDestroyed(boolean generate, String description)
  {
    // Generates sessionDestroyed(HttpSessionEvent se) with a body that throws
    // UnsupportedOperationException.
    JotMethodSource method = assertMethod(generate, "void", "sessionDestroyed", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "HttpSessionEvent", "se");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertSessionCreated(boolean generate, String description)
  {
    // Generates sessionCreated(HttpSessionEvent se) with a throwing body; these session callbacks
    // are emitted only when listensSession is set.
    JotMethodSource method = assertMethod(generate, "void", "sessionCreated", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "HttpSessionEvent", "se");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertContextAttributeReplaced(boolean generate, String description)
  {
    // Context attribute variant: same method name as the session callback, but the parameter is a
    // ServletContextAttributeEvent named scab.
    JotMethodSource method = assertMethod(generate, "void", "attributeReplaced", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "ServletContextAttributeEvent", "scab");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertContextAttributeRemoved(boolean generate, String description)
  {
    // Generates attributeRemoved(ServletContextAttributeEvent scab) with a throwing body.
    JotMethodSource method = assertMethod(generate, "void", "attributeRemoved", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "ServletContextAttributeEvent", "scab");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertContextAttributeAdded(boolean generate, String description)
  {
    // Generates attributeAdded(ServletContextAttributeEvent scab) with a throwing body.
    JotMethodSource method = assertMethod(generate, "void", "attributeAdded", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "ServletContextAttributeEvent", "scab");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertContextDestroyed(boolean generate, String description)
  {
    // Generates contextDestroyed(ServletContextEvent sce) with a throwing body.
    JotMethodSource method = assertMethod(generate, "void", "contextDestroyed", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "ServletContextEvent", "sce");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertContextInitialized(boolean generate, String description)
  {
    // Generates contextInitialized(ServletContextEvent sce) with a throwing body; populateClass
    // pairs it with contextDestroyed.
    JotMethodSource method = assertMethod(generate, "void", "contextInitialized", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "ServletContextEvent", "sce");
      JotCodeBlock body = method.getCodeBlock();
      addUnsupportedBody(body);
    }
  }

  public void assertInitFilter(boolean generate, String description)
  {
    // Generates init(FilterConfig) that stores its argument in the filterConfig field;
    // populateClass declares that field first with assertFilterConfig.
    JotMethodSource method = assertMethod(generate, "void", "init", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "FilterConfig", "filterConfig");
      JotCodeBlock body = method.getCodeBlock();
      body.addAssignment(null, false, "this.filterConfig", "filterConfig");
    }
  }

  public void assertDoFilter(boolean generate, String description)
  {
    // Generates doFilter, which passes the request to the next element of the chain inside a try.
    // The catches are built from CATCH_CLAUSES, so catch index 0 is ServletException sx and index
    // 1 is IOException iox; the log statements below depend on both that order and those names.
    JotMethodSource method = assertMethod(generate, "void", "doFilter", "",
                                          1, description);
    if (method != null)
    {
      method.addParameter(null, false, "ServletRequest", "request");
      method.addParameter(null, false, "ServletResponse", "response");
      method.addParameter(null, false, "FilterChain", "filterChain");

      JotCodeBlock body = method.getCodeBlock();
      JotTry tryBlock = body.addTryStatement(null, false, CATCH_CLAUSES, false);
      JotCodeBlock tryBody = tryBlock.getCodeBlock();
      tryBody.addMethodCall(null, false, "filterChain.doFilter", "request, response");

      JotCodeBlock catchBody = tryBlock.getCatches()[0].getCodeBlock();
      catchBody.addStatement(null, false, "filterConfig.getServletContext().log(sx.getMessage());");
      catchBody = tryBlock.getCatches()[1].getCodeBlock();
      catchBody.addStatement(null, false, "filterConfig.getServletContext().log(iox.getMessage());");
    }
  }

  public void assertFilterConfig(boolean generate)
  {
    // Declares the private filterConfig field that the generated init and doFilter bodies use.
    assertField(generate, "FilterConfig", "filterConfig", Modifier.PRIVATE);
  }

  public JotMethodSource assertGetInfoMethod(boolean generate, int modifier, String info, String description)
  {
    // A newly created getServletInfo returns the encoded info text. If assertMethod returns null,
    // the existing method's return statements are removed and a fresh one is appended, so a later
    // run replaces the text. Returns the method, or null when neither path finds one.
    JotMethodSource sourceMethod = assertMethod(generate, "String", "getServletInfo", "", modifier, description);
    if (sourceMethod != null)
    {
      sourceMethod.getCodeBlock().addStatement(null, false, "return " + WizardStringFormatter.encode(info));
    }
    else
    {
      // the method already exists: replace its return statements
      sourceMethod = getDeclaredMethod("getServletInfo", "");
      if (sourceMethod != null)
      {
        JotCodeBlock body = sourceMethod.getCodeBlock();
        // The statement array is taken once before the loop, so removing statements from the body
        // does not disturb the iteration; only top-level statements starting with return are
        // matched.
        JotStatement[] statements=body.getStatements();
        for (int i = 0; i < statements.length; i++)
        {
          JotStatement statement=statements[i];
          if (statement.getText().startsWith("return"))
          {
            body.removeStatement(statement);
          }
        }
        body.addStatement(null, false, "return " + WizardStringFormatter.encode(info));
      }
    }
    return sourceMethod;
  }

  public void assertGetParameter(boolean generate, int modifier, String description)
  {
    String statement;
    // Generates getParameter(key, def), which returns the system property when isStandalone is
    // true and otherwise the one-argument getParameter result, or def when that is null; the
    // generated class must declare isStandalone.
    JotMethodSource sourceMethod = assertMethod(generate, "String", "getParameter", "String key,String def",
                                                Modifier.PUBLIC, description);
    if (sourceMethod != null)
    {
      JotCodeBlock body = sourceMethod.getCodeBlock();
      // The continuation line is indented to the body's level so that the two-line return lines up
      // in the generated source.
      statement = "return isStandalone ? System.getProperty(key, def) :\n" + JotCodeGen.getIndent(body.getIndentLevel()) + "(getParameter(key) != null ? getParameter(key) : def)";
      body.addStatement(null, false, statement);
    }
  }

  public void assertDoDelete(boolean generate, String description)
  {
    // Generates doDelete(request, response) declaring ServletException and IOException; its body
    // holds only the parameter reads from addParameterDeclarations.
    JotMethodSource sourceMethod = assertMethod(generate, "void", "doDelete", "", Modifier.PUBLIC, description);
    if (sourceMethod != null)
    {
      sourceMethod.addParameter(null, false, "HttpServletRequest", "request");
      sourceMethod.addParameter(null, false, "HttpServletResponse", "response");
      sourceMethod.addThrowSpecifier(null /*after*/, false /*specifyGenerator*/, "ServletException");
      sourceMethod.addThrowSpecifier(null, false, "IOException");
      addParameterDeclarations(sourceMethod.getCodeBlock());
    }
  }

  public void assertDoPut(boolean generate, String description)
  {
    // Generates doPut the same way as doDelete: a signature, throws clauses and parameter reads,
    // with no output.
    JotMethodSource sourceMethod = assertMethod(generate, "void", "doPut", "", Modifier.PUBLIC, description);
    if (sourceMethod != null)
    {
      sourceMethod.addParameter(null, false, "HttpServletRequest", "request");
      sourceMethod.addParameter(null, false, "HttpServletResponse", "response");
      sourceMethod.addThrowSpecifier(null /*after*/, false /*specifyGenerator*/, "ServletException");
      sourceMethod.addThrowSpecifier(null, false, "IOException");
      addParameterDeclarations(sourceMethod.getCodeBlock());
    }
  }

  public void assertDoGet(boolean generate, String description)
  {
    // Generates doGet: parameter reads, content type, a PrintWriter named out, then either an
    // SHTML fragment or a whole document built by addDocumentStart and addDocumentEnd.
    JotMethodSource sourceMethod = assertMethod(generate, "void", "doGet", "", Modifier.PUBLIC, description);
    if (sourceMethod != null)
    {
      sourceMethod.addParameter(null, false, "HttpServletRequest", "request");
      sourceMethod.addParameter(null, false, "HttpServletResponse", "response");
      sourceMethod.addThrowSpecifier(null /*after*/, false /*specifyGenerator*/, "ServletException");
      sourceMethod.addThrowSpecifier(null, false, "IOException");
      JotCodeBlock body = sourceMethod.getCodeBlock();
      addParameterDeclarations(body);
      // CONTENT_TYPE names the constant written by assertContentTypeConstants, which populateClass
      // calls before any handler.
      body.addMethodCall(null, false, "response.setContentType", "CONTENT_TYPE");
      JotVariableDeclaration out = body.addVariableDeclaration(null, false, "PrintWriter", "out");

      out.setInitializer("response.getWriter()");
      String outStr = ServletResources.getString(73);
      // When the SHTML page embeds this servlet, the output is only a green text fragment with no
      // document skeleton, because it lands inside the page's body.
      if (wantsShtmlTag())
      {
        // output included by the SHTML page: a fragment only, no document
        body.addMethodCall(null, false, "out.println", "\"<font color=\\\"green\\\">\"");
        body.addMethodCall(null, false, "out.println", '\"' + outStr + '\"');
        body.addMethodCall(null, false, "out.println", "\"</font>\"");
      }
      else
      {
        addDocumentStart(body);
        // For plain XML only a comment is added in place of the sample text line.
        if (contentType.equals(XML_TYPE))
          body.addComment(null, false, 1, ServletResources.getString(91));
        else
          body.addMethodCall(null, false, "out.println", '\"' + outStr + '\"');
        addDocumentEnd(body);
      }
    }
  }

  public void assertDoPost(boolean generate, String description)
  {
    // Generates doPost like doGet, except that it always writes a whole document, since the SHTML
    // fragment case applies only to GET.
    JotMethodSource sourceMethod = assertMethod(generate, "void", "doPost", "", Modifier.PUBLIC, description);
    if (sourceMethod != null)
    {
      sourceMethod.addParameter(null, false, "HttpServletRequest", "request");
      sourceMethod.addParameter(null, false, "HttpServletResponse", "response");
      sourceMethod.addThrowSpecifier(null /*after*/, false /*specifyGenerator*/, "ServletException");
      sourceMethod.addThrowSpecifier(null, false, "IOException");
      JotCodeBlock body = sourceMethod.getCodeBlock();
      addParameterDeclarations(body);
      body.addMethodCall(null, false, "response.setContentType", "CONTENT_TYPE");
      JotVariableDeclaration out = body.addVariableDeclaration(null, false, "PrintWriter", "out");
      out.setInitializer("response.getWriter()");
      addDocumentStart(body);

      if (contentType.equals(XML_TYPE))
        body.addComment(null, false, 1, ServletResources.getString(92));
      else
      {
        String outStr = ServletResources.getString(74);
        body.addMethodCall(null, false, "out.println", '\"' + outStr + '\"');
      }
      addDocumentEnd(body);
    }
  }

  public void assertDestroy(boolean generate, String description)
  {
    // Generates an empty public destroy(); servlets and filters both get it.
    assertMethod(generate, "void", "destroy", "", Modifier.PUBLIC, description);
  }

  public void assertInit(boolean generate, String description)
  {
    // Generates init() declaring ServletException and lets initBody add statements to its body.
    JotMethodSource sourceMethod = assertMethod(generate, "void", "init", "", Modifier.PUBLIC, description);
    if (sourceMethod != null)
    {
      sourceMethod.addThrowSpecifier(null /*after*/, false /*specifyGenerator*/, "ServletException");
      initBody(sourceMethod.getCodeBlock());
    }
  }

  public void assertContentTypeConstants(boolean generate)
  {
    JotVariableDeclaration decl;
    // CONTENT_TYPE becomes text/vnd.wap.wml for WML, text/xml for XML, and the quoted text/html
    // content type from CharsetUtil for HTML and XHTML.
    decl = assertField(generate, "String", "CONTENT_TYPE", Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL);
    if (decl != null)
    {
      if (contentType.equals(WML_TYPE))
        decl.setInitializer("\"text/vnd.wap.wml\"");
      else if (contentType.equals(XML_TYPE))
        decl.setInitializer("\"text/xml\"");
      else
        decl.setInitializer(CharsetUtil.quotedContentType("text/html", project));
    }
    // DOC_TYPE is declared for every non-HTML type, but only WML and XHTML receive a document type.
    // Plain XML is initialized to null, which is why addDocumentStart guards that case with a null check.
    if (wantsXml())
    {
      decl = assertField(generate, "String", "DOC_TYPE", Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL);
      if (decl != null)
      {
        // The DOCTYPE language is fixed at EN here, whereas the html element and the SHTML page
        // use the JVM's user.language.
        String lang = "EN";
        if (contentType.equals(WML_TYPE))
        {
          decl.setInitializer("\"<!DOCTYPE wml PUBLIC \\\"-//WAPFORUM//DTD WML 1.2//"
                              + lang + "\\\"\\n\" + \n"
                              + "      \"  \\\"http://www.wapforum.org/DTD/wml12.dtd\\\">\"");
        }
        else if (contentType.equals(XHTML_TYPE))
        {
          decl.setInitializer("\"<!DOCTYPE html PUBLIC \\\"-//W3C//DTD XHTML 1.0 Strict//" + lang + "\\\"\\n\" + \n" +
                              "      \"  \\\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\\\">\"");
        }
        else
          decl.setInitializer("null");
      }
    }
  }

  /**
   * Closes what addDocumentStart opened: body and html for HTML and XHTML, card and wml for WML,
   * and nothing for plain XML.
   */
  public void addDocumentEnd(JotCodeBlock body)
  {
    if (wantsHtml())
    {
      body.addMethodCall(null, false, "out.println","\"</body></html>\"");
    }
    else if (contentType.equals(WML_TYPE))
    {
      body.addMethodCall(null, false, "out.println","\"</card></wml>\"");
    }
  }

  /**
   * Emits the document opening per type. HTML gets html, head and body. XHTML gets the XML
   * declaration, DOC_TYPE, an html element with namespace and language, head and body. WML gets
   * the XML declaration, DOC_TYPE, wml and card. XML gets the declaration plus DOC_TYPE only when
   * it is non-null.
   */
  public void addDocumentStart(JotCodeBlock body)
  {
    if (wantsXml())
    {
      body.addMethodCall(null, false, "out.println", "\"<?xml version=\\\"1.0\\\"?>\"");
      if (contentType.equals(XML_TYPE))
      {
        // only write doc type if present
        body.addIfStatement(null, false, "DOC_TYPE != null").getCodeBlock().addMethodCall(null, false, "out.println", "DOC_TYPE");
      }
      else
        body.addMethodCall(null, false, "out.println", "DOC_TYPE");
    }
    if (wantsHtml())
    {
      if (contentType.equals(XHTML_TYPE))
      {
        String lang = System.getProperty("user.language", "en");
        body.addMethodCall(null, false, "out.println", "\"<html xmlns=\\\"http://www.w3.org/1999/xhtml\\\" xml:lang=\\\"" +
                           lang + "\\\" lang=\\\"" + lang + "\\\">\"");
      }
      else
        body.addMethodCall(null, false, "out.println", "\"<html>\"");
      // The title is className exactly as stored, dots included when it has any.
      body.addMethodCall(null, false, "out.println", "\"<head><title>" + className + "</title></head>\"");
      body.addMethodCall(null, false, "out.println","\"<body" + JspState.getColorAsBodyTag(getBkColor(),true) + ">\"");
    }
    else if (contentType.equals(WML_TYPE))
    {
      body.addMethodCall(null, false, "out.println", "\"<wml>\"");
      body.addMethodCall(null, false, "out.println", "\"<card>\"");
    }
  }

  private void addClassToPath(String path)
  {
    // Puts the named class on the project's full path; assert_ uses it for javax.servlet.Servlet.
    project.getPaths().putClassOnFullPath(path);
  }

  /**
   *
   * @return true if a servlet file was created
   * @throws Exception
   */
  public boolean assert_() throws Exception
  {
    // Generates the servlet source and wires it into the project; returns true only when the class
    // was written and registered, otherwise shows an error dialog and returns false.
    JotClassSource clazzSource = null;
    JavaFileNode node = null;
    String fileName = getServletFile();
    File file = new File(fileName);
    Url url = new Url(file);
    // The node gets the parent suggested for the package before anything is written; the failure
    // path below sets it back to null.
    node = (JavaFileNode)project.getNode(url);
    node.setParent(ProjectUtil.getSuggestedParent(project, packageName));

    // A read failure is ignored, since the target file may not exist yet.
    try
    {
      // Precache contents
      node.getBuffer();
    }
    catch (IOException e)
    {
    }

    JotSourceFile jfile = project.getJotPackages().getSourceFile(url);
    // Without a Jot source model for the url nothing can be generated, so the node is detached and
    // false is returned.
    if (jfile == null)
    {
      JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), ServletResources.getString(23), JOptionPane.ERROR_MESSAGE, null);
      node.setParent(null);
      return false;
    }
    // action is not reassigned before the test below, so that test is false, and populateClass
    // runs whether or not the class already exists, receiving classExists so that it skips the
    // imports for an existing class.
    int action = JOptionPane.NO_OPTION;
    // From here on the source file returned by clearOut is used in place of the one looked up
    // above.
    jfile = SourceFileUtil.clearOut(jfile);
    if (node != null)
    {
      if (jfile != null)
      {
        clazzSource = (JotClassSource) jfile.getClass(className);
        boolean classExists = (clazzSource != null);
        if (classExists && action == JOptionPane.YES_OPTION)
        {
          JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), file.getName() + ServletResources.getString(58), JOptionPane.ERROR_MESSAGE, null);
        }
        else
        {
          // populateClass returns false only when the class cannot be added to the source file.
          if (populateClass(jfile, classExists))
          {
            if (verifyFilePath(file))
            {
              // The generated class is committed only after its directory is known to exist.
              commitAndRelease();
              ServletRunConfig.CONTEXT_RUNDEBUG.setValue(node, String.valueOf(true));
              ServletLibraryUtils.verifyServletLibrary(project);
              ProjectUtil.addLibraryToProject(project, "Servlet");
              addClassToPath("javax.servlet.Servlet");
              // Only plain servlets get a run configuration. When an SHTML page is requested for
              // HTML output, assertHTML runs first, and the settings below then overwrite the run
              // settings it made, launching the SHTML page URI instead of the servlet URI.
              if (webAppAction == ServletState.STANDARD_ACTION)
              {
                if (wantsSHTML() && wantsHtml())
                  assertHTML();
                project.setProperty(
                  "runtime.0",
                  RunConfiguration.RUNNABLE_TYPE.getPropertyName(),
                  "com.borland.jbuilder.runtime.JspRunner");
                project.setProperty(
                  "runtime.0",
                  JspRunner.JSPFILE.getPropertyName(),
                  JspPropertyPage.relativePath(fileName.replace(File.separatorChar,'/'),project));
                project.setProperty(
                  "runtime.0",
                  JspRunner.LAUNCH_URI.getPropertyName(),
                  wantsSHTML() && wantsHtml() ? getShtmlUri() : getServletUri());
              }
              ProjectUtil.setDefaultPackageName(project, packageName);

              // Saved so that the next wizard's constructor starts with the same content type.
              project.setProperty(CONTENT_TYPE_PROPERTY, contentType);
              // Registration writes the context, after the earlier steps have all succeeded.
              registerInWebXml(node);
              newUrl = url;
              host.getBrowser().setActiveNode(node, true);
              host.getBrowser().getProjectView().refreshTree();
              return true;
            }
            else
            {
              JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), ServletResources.getString(54) + file.getName(), JOptionPane.ERROR_MESSAGE, null);
            }
          }
          else
          {
            JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), file.getName() + ServletResources.getString(53), JOptionPane.ERROR_MESSAGE, null);
          }
        }
      }
      else
      {
        JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), file.getName() + ServletResources.getString(56), JOptionPane.ERROR_MESSAGE, null);
      }
    }
    else
    {
      JOptionPane.showMessageDialog(host.getDialogParent(), ServletResources.getString(35), file.getName() + ServletResources.getString(57), JOptionPane.ERROR_MESSAGE, null);
    }
    return false;
  }
  /**
   * Sets the mappings to the servlet name in lower case and /*, the simplest possible
   * mapping.
   */
  void setDefaultMappings()
  {
    mappedName = ClassNameUtil.getClassName(className).toLowerCase();
    urlPattern = "/*";
  }

  public String getServletFile()
  {
    // The directory is basePath plus the package as subdirectories when a package is set, so
    // package a.b adds a/b with the platform separator; ClassNameUtil.getFile joins that with the
    // simple class name and .java.
    String clazz = ClassNameUtil.getClassName(className);
    String dirName = basePath;
    if (packageName.length() > 0)
      dirName += File.separator + packageName.replace('.', File.separatorChar);
    return ClassNameUtil.getFile(dirName, clazz, ".java");
  }

  public String getServletUri()
  {
    if (mappedName.length() > 0 && urlPattern.length() > 0)
      return context.getContextPath() + urlPattern;
    return context.getContextPath() + "/servlet/" + getServletName();
  }

  public String getServletName()
  {
    // Fully qualified class name: the package plus the simple name, or the simple name alone in
    // the default package.
    String clazz = ClassNameUtil.getClassName(className);
    if (packageName.length() > 0)
      return packageName + '.' + clazz;
    return clazz;
  }

  public boolean verifyFilePath(File file)
  {
    // Returns true when the parent directory already exists, otherwise the result of creating it
    // together with any missing ancestors.
    File path = new File(file.getParent());
    if (path == null || path.exists())
      return true;
    return path.mkdirs();
  }

  /**
   * For each fully specified parameter row, generates a local variable filled from the request
   * parameter with a fallback to the row's default. Defaults are normalised and written back to
   * index 4 so that the SHTML output later shows the same values.
   */
  void addParameterDeclarations(JotCodeBlock body) {
    if (parameters != null && parameters.length > 0) {
      for (int i = 0; i < parameters.length; i++) {
        if (parameters[i][0] == null || parameters[i][0].trim().length() <= 0 ||
            parameters[i][1] == null || parameters[i][1].trim().length() <= 0 ||
            parameters[i][3] == null || parameters[i][3].trim().length() <= 0)
          // this one isn't fully specified so will be ignored
          continue;

        // hang onto the name
        String key = parameters[i][0];
        String type = parameters[i][1];
        String description = parameters[i][2];
        String name = parameters[i][3];
        String defaultValue = parameters[i][4];

        String parenStr;
        String preParenStr;
        String postStr;

        if (type.equals("String")) {
          // trim off any double quotes from the default value
          int j = defaultValue.length();
          while (j > 0 && defaultValue.charAt(0) == '"') {
            defaultValue = defaultValue.substring(1);
            j--;
          }
          while (j > 0 && defaultValue.charAt(j - 1) == '"') {
            j--;
            defaultValue = defaultValue.substring(0, j);
          }
        }
        else if (type.equals("boolean")) {
          // Only a case-insensitive match of true gives true; for example, TRUE becomes true,
          // while yes or an empty string becomes false.
          defaultValue = String.valueOf(String.valueOf(true).equalsIgnoreCase(defaultValue));
        }
        else if (defaultValue.length() == 0) {
          // An empty numeric default becomes 0, which also guarantees that the hex branch below
          // reads a non-empty string.
          defaultValue = String.valueOf(0);
        }

        // overwrite legacy definition with cleaned up defaults
        parameters[i][4] = defaultValue;

        // hex int is declared as a plain int; radix 16 is applied when it is parsed below.
        JotVariableDeclaration jVar = body.addVariableDeclaration(null, false, type.equals("hex int") ? "int" : type, name);
        if (description != null && description.length() > 0)
          body.addComment(jVar, true, 1, description);

        if (type.equals("String")) {
          jVar.setInitializer("request.getParameter(" + WizardStringFormatter.encode(key) + ')');
          // A missing String parameter is replaced by the default through a following if statement
          // rather than in the initializer.
          JotCodeBlock ifbody = body.addIfStatement(null, false, name + " == null").getCodeBlock();
          ifbody.addAssignment(null, false, name, WizardStringFormatter.encode(defaultValue));
        }
        else if (type.equals("boolean")) {
          // A missing parameter yields the normalised default literal; otherwise the value is
          // parsed with Boolean.valueOf, so any text other than true yields false.
          jVar.setInitializer("request.getParameter(" + WizardStringFormatter.encode(key) + ") == null ? " + defaultValue + " : Boolean.valueOf(request.getParameter(" + WizardStringFormatter.encode(key) + ")).booleanValue()");
        }
        else {
          // Numeric values are parsed inside a try whose catch assigns the default; parenStr and
          // preParenStr wrap the getParameter call. For example, type int with variable count
          // gives count = Integer.parseInt(request.getParameter(key)); while an unlisted type
          // keeps plain parentheses around the call.
          parenStr = "(";
          preParenStr = ")";
          postStr = "NumberFormatException";

          if (type.equals("int"))
            parenStr = "Integer.parseInt(";
          else if (type.equals("hex int")) {
            // The default becomes a hex literal for the catch assignment; for example, -1F becomes
            // -0x1F and ff becomes 0xff.
            if (defaultValue.charAt(0) == '-')
              defaultValue = "-0x" + defaultValue.substring(1);
            else
              defaultValue = "0x" + defaultValue;
            parenStr = "Integer.parseInt(";
            preParenStr = ", 16)";
          }
          else if (type.equals("long")) {
            // The default gets a long suffix; for example, 5 becomes 5L, and an empty default
            // becomes 0L.
            defaultValue += 'L';
            parenStr = "Long.parseLong(";
          }
          else if (type.equals("short"))
            parenStr = "Short.parseShort(";
          else if (type.equals("double")) {
            // double and float catch Exception, because their parse methods throw
            // NullPointerException rather than NumberFormatException when the parameter is
            // missing.
            parenStr = "Double.parseDouble(";
            postStr = "Exception";
          }
          else if (type.equals("float")) {
            // The default gets a float suffix; for example, 2.5 becomes 2.5f.
            defaultValue += 'f';
            parenStr = "Float.parseFloat(";
            postStr = "Exception";
          }
          // The catch variable is named e and the catch body assigns the default, so a missing or
          // malformed value falls back to it.
          JotTry jTry = body.addTryStatement(null, false, postStr, "e");
          jTry.getCodeBlock().addStatement(null, false,
              name + " = " + parenStr + "request.getParameter(" + WizardStringFormatter.encode(key) + ')' + preParenStr + ';');
          jTry.getCatches()[0].getCodeBlock().addStatement(null, false, name + " = " + defaultValue + ';');
        }
      }
    }
  }

  // hook for subclasses to add code to the generated init(); does nothing here
  void initBody(JotCodeBlock body)
  {
  }

  /**
   * Fills the source file with the class for the current action and returns true, or false when
   * the class cannot be added.
   */
  private boolean populateClass(JotSourceFile sourceFile, boolean exists) throws Exception
  {
    String clazz = ClassNameUtil.getClassName(className);
    if (packageName != null && packageName.length() > 0)
      sourceFile.setPackage(packageName);

    // Imports are added only for a new class, so an existing file's imports are left as they are.
    if (!exists) {
      sourceFile.addImport("javax.servlet.*");
      sourceFile.addImport("javax.servlet.http.*");
      sourceFile.addImport("java.io.*");
      sourceFile.addImport("java.util.*");
    }
    JotClassSource clazzSource = sourceFile.addClass(null, false, clazz, false);
    if (clazzSource != null) {
      // setSource makes this class the target of every assert call that follows, so it must come
      // before them.
      setSource(project.getJotPackages(), clazzSource);
      assertModifiers(Modifier.PUBLIC);
      // HttpServlet is the superclass for every action, filters and listeners included.
      assertSuperclass("HttpServlet");
      if (threadInterface)
        addInterface("SingleThreadModel");
      if (isFilterServlet())
        addInterface("Filter");
      else if (isListenerServlet())
      {
        if (listensContext)
          addInterface("ServletContextListener");
        if (listensContextAttributes)
          addInterface("ServletContextAttributeListener");
        if (listensSession)
          addInterface("HttpSessionListener");
        if (listensSessionAttributes)
          addInterface("HttpSessionAttributeListener");
      }

      switch (webAppAction)
      {
        case STANDARD_ACTION:
        {
          // The content type constants are declared before the handlers because the generated
          // doGet and doPost bodies refer to them.
          assertContentTypeConstants(true);
          assertInit(true, ServletResources.getString(16));
          if (getMethod)
            assertDoGet(true, ServletResources.getString(12));
          if (postMethod)
            assertDoPost(true, ServletResources.getString(13));
          if (putMethod)
            assertDoPut(true, ServletResources.getString(14));
          if (deleteMethod)
            assertDoDelete(true, ServletResources.getString(10));
          assertDestroy(true, ServletResources.getString(9));
          break;
        }
        case FILTER_ACTION:
        {
          // The field comes before init(FilterConfig), whose body assigns it.
          assertFilterConfig(true);
          assertInitFilter(true, ServletResources.getString(15));
          assertDoFilter(true, ServletResources.getString(11));
          assertDestroy(true, ServletResources.getString(9));
          break;
        }
        case LISTENER_ACTION:
        {
          if (listensContext)
          {
            assertContextInitialized(true, ServletResources.getString(8));
            assertContextDestroyed(true, ServletResources.getString(7));
          }
          if (listensContextAttributes)
          {
            assertContextAttributeAdded(true, ServletResources.getString(4));
            assertContextAttributeRemoved(true, ServletResources.getString(5));
            assertContextAttributeReplaced(true, ServletResources.getString(6));
          }
          if (listensSession)
          {
            assertSessionCreated(true, ServletResources.getString(20));
            assertSessionDestroyed(true, ServletResources.getString(21));
          }
          if (listensSessionAttributes)
          {
            assertSessionAttributeAdded(true, ServletResources.getString(17));
            assertSessionAttributeRemoved(true, ServletResources.getString(18));
            assertSessionAttributeReplaced(true, ServletResources.getString(19));
          }
          break;
        }
      }
      if (hasHeader)
        ProjectUtil.generateHeaderComments(project, sourceFile);
      // Stores the header choice globally so that the next wizard's constructor starts with it.
      BasicClassWizard.CLASSWIZARD_HEADERS.setBoolean(hasHeader);
      return true;
    }
    return false;
  }

  public ServletState(JBProject aProject, WizardHost aHost)
  {
    // The asserter gets no class yet; populateClass supplies one through setSource.
    super(null, null);
    project = aProject;
    host = aHost;

    // GET and POST handlers are generated by default.
    postMethod = true;
    getMethod = true;

    dirName = ProjectUtil.getProjectDirName(project);
    packageName = ProjectUtil.getPackageName(project);
    basePath = ProjectUtil.getBasePath(project, packageName);
    int nextFile = 1;
    File file = null;
    // For package a.b this gives a.b as nested directories wrapped in separators; the default
    // package gives a single separator.
    String sep = packageName.length() == 0 ? File.separator : File.separator + packageName.replace('.', File.separatorChar) + File.separator;
    String dir = basePath + sep;
    String newFile = "";
    // pick the first ServletN name not yet used in the project or on disk
    while (nextFile < 1000 && (file == null || project.findNode(new Url(file)) != null || file.exists()))
    {
      // The initial null file forces at least one pass; if Servlet1.java exists on disk or as a
      // project node, the next pass tries Servlet2.java. The search stops before Servlet1000,
      // leaving the last name tried.
      newFile = "Servlet" + nextFile++;
      file = new File(dir + newFile + ".java");
    }
    className = newFile;
    hasHeader = BasicClassWizard.CLASSWIZARD_HEADERS.getBoolean();
    hasStdMethods = false;
    // Starts with no parameter rows.
    parameters = new String[0][4];
    ready = false;
    // Uses the content type last saved in the project by assert_, or HTML when none was saved.
    contentType = project.getProperty(CONTENT_TYPE_PROPERTY, HTML_TYPE);
  }

  private boolean ready;
}
