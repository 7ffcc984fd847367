package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.jsp.JspSourceBridge;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;

import java.io.File;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * This class provides likely jsp-to-servlet mappings for Tomcat 3.x.
 * It is completely reliant on Tomcat naming conventions.
 */
public class Tomcat31JspSourceBridge extends JspSourceBridge {

  /**
   * This method returns from cache or derives the given java source file name
   * from the given pattern.
   * @param classPattern     The name of the java source file to look up,
   *                         without a file extension.
   * @param javaFileName     The name of the exected file name, with its file
   *                         extension. When searching the file system, the
   *                         name is returned without its directories.
   */
  protected String locateJavaFile(String classPattern, String javaFileName) {
    /********** DeriveJavaFile for Tomcat3x ************/
    String context = (String)jspClassContextMap.get(classPattern);
    String javaFile = null;

    if (context == null) {
      // See if a context covers the file we are looking for. Search in reverse
      // order so more specific contexts win over less specific contexts.
      ContextDescriptor [] contexts = descriptor.getContexts();
      // The last candidate tried is kept even when no file exists, so the path under contexts[0]
      // is the fallback.
      for (int ix = contexts.length -1; ix >= 0; ix--) {
        javaFile = getWorkFile(contexts[ix].getContextPath(), javaFileName);
        if (new File(javaFile).exists())
          break;
      }
    } else {
      // work/hostname_port/contextPath/package/file name
      javaFile = getWorkFile(context, javaFileName);
    }
    return javaFile.replace('\\', '/');
  }

  /**
   * Host "localhost", port 8080 and context "/examples" give workDir + "localhost_8080%2Fexamples/" + the
   * file name, since URLEncoder turns '/' into "%2F".
   */
  protected String getWorkFile(String contextPath, String javaFileName) {
    return workDir + URLEncoder.encode(
        hostName + "_" + port + contextPath) + "/" + javaFileName;
  }

  /********** DeriveJspFile and Friends ************/

  protected static final int HEX_DIGITS = 5;
  protected static final String BAR_JSP = "_jsp";
  protected static final String BAR_JSP_BAR = "_jsp_";
  protected static final String ENCODED_SLASH;
  protected static final String ENCODED_DOTJSP;

  // A character string buffer - to avoid constantly allocating memory
  protected static StringBuffer hexBuffer = new StringBuffer(HEX_DIGITS +1);

  static {
    // These are "_0002f" and "_0002ejsp", the forms escape() produces for '/' and ".jsp".
    ENCODED_SLASH = encode('/');
    ENCODED_DOTJSP = encode('.') + "jsp";
  }

  /**
   * Expects '_' followed by hex digits. Malformed input yields char 0 instead of throwing.
   */
  protected static char decode(String str) {
    try { return (char)Integer.parseInt(str.substring(1), 16); }
    catch (NumberFormatException e) { return 0; }
  }

  /**
   * Only the text before the last "_0002ejsp" is decoded, then ".jsp" is appended.
   * "_0002fa_0002ejsp_jsp_3" gives "/a.jsp", and a name without that marker gives just ".jsp".
   */
  protected static String unescape(String cls) {
    int clen = cls.length();
    StringBuffer sb = new StringBuffer(clen);
    int hstart = 0;
    hstart = cls.lastIndexOf(ENCODED_DOTJSP);
    for (int i = 0; i < hstart;) {
      char ch = cls.charAt(i);
      if (ch == '_') {
        // Takes six characters, the '_' plus five hex digits, and leaves i just past them.
        sb.append(decode(cls.substring(i, ++i + HEX_DIGITS)));
        i += HEX_DIGITS;
      }
      else {
        sb.append(ch);
        i++;
      }
    }
    sb.append(".jsp");
    return sb.toString();
  }

  protected String deriveJspFile(String pattern, String clsName) {
    String res;
    // Only names that begin with an encoded '/' and contain "_jsp_" are mapped. Anything else
    // yields null.
    if (clsName.startsWith(ENCODED_SLASH) && clsName.indexOf(BAR_JSP_BAR) > 0) { // *.jsp_*
      String tomProp = getJspClassDocBase(pattern);
      if (tomProp == null) {
        // With no doc base, the leading '/' is dropped from the decoded path.
        res = unescape(clsName).substring(1);
      }
      else {
        res = tomProp + unescape(clsName);
      }
      return res.replace('\\', '/');
    }
    return null;
  }

  /********** DerivePattern and Friends ************/

  /**
   * Transform the specified character into a string of hexadecimal digits.
   *
   * @param src Character to be converted
   */
  protected static String encode(int src) {
    // For any char the result is exactly six characters: '_' plus five zero-padded hex digits, so
    // '/' gives "_0002f". unescape() depends on this fixed width.
    hexBuffer.setLength(0);
    String str = Integer.toHexString(src);
    int pads = HEX_DIGITS - str.length();
    hexBuffer.append('_');
    while (pads-- > 0) {
      hexBuffer.append('0');
    }
    hexBuffer.append(str);
    return hexBuffer.toString();
  }

  /**
   * Transform the specified string into a form that is acceptable to the Java
   * programming language
   *
   * @param src The input string to be processed
   */
  protected static String escape(String src, boolean keepDigit) {
    int l = src.length();
    StringBuffer sbuf = new StringBuffer(4*l);
    for (int i = 0; i < l; i++) {
      char ch = src.charAt(i);
      if (Character.isLetter(ch))
        sbuf . append (ch);
      else if (keepDigit && Character.isDigit(ch))
        sbuf.append(ch);
      else {
        sbuf.append(encode(ch));
      }
    }
    return sbuf.toString();
  }

  /**
   * Transform the specified string into a form that is acceptable to the Java
   * virtual machine.
   *
   * @param src The input string to be processed
   */
  protected static String escape(String src) {
    return escape(src, false);
  }

  /**
   * Derive class name from Jsp name
   */
  protected String jspToClass(String jspName) {
    String qualifier = null;
    String path = jspName.substring(1);

    // If directories specified, generate qualifier
    int dirpos = path.lastIndexOf('/');
    if (dirpos > 0) {

      StringTokenizer st = new StringTokenizer(
        path.substring(0, dirpos), "/");

      StringBuffer stb  = new StringBuffer();
      stb.append(escape(st.nextToken()));
      while (st.hasMoreTokens()) {
         stb.append('.');
         stb.append(escape(st.nextToken()));
      }
      qualifier = stb.toString();
    }
    // If no dirs, do nothing

    // Calculate the main portion
    String dir = jspName;
    // jspName must contain a '.' after its last '/', or substring throws. For example,
    // "/a/b/x.jsp" gives "a.b._0002fa_0002fb_0002fx_0002ejspx".
    String base = dir.substring(dir.lastIndexOf('/')+1, dir.lastIndexOf('.'));
    String pdir = escape(dir);
    String pbase = escape(base, true);
    String cls;

    if (qualifier == null)
      cls = pdir + pbase;
    else
      cls = qualifier + '.' + pdir + pbase;
    return cls;
  }

  /**
   * This method returns a java class name pattern to search for given a jsp
   * file path. It adds an entry to the jspClassContextMap, mapping the pattern
   * to the java source context.
   * @param context The java source context within which to seek java files.
   * @param jspFile The jsp source file, from the context's root.
   */
  protected String deriveJavaPattern(ContextDescriptor context, String jspFile) {
    // The context is recorded under the bare class name, while the returned pattern adds "_jsp_*".
    String cls = jspToClass(jspFile);
    addJspClassContext(cls, context);
    return cls + BAR_JSP_BAR + '*';
  }

  /********** Tomcat 3.1 Specific **********************/

  protected String hostName;
  protected int port;
  protected String workDir;

  public Tomcat31JspSourceBridge(JBProject project, ServerDescriptor serverDescriptor) {
    super(project, serverDescriptor);
    workDir = project.getProjectPath().getRelativeUrl("work").getFile()
        + '/';
    hostName = descriptor.getHostName();
    port = descriptor.getPort();
  }

}
