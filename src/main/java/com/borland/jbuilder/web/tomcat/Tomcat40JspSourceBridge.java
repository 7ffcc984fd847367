/*
 * Maps JSP pages to the classes Tomcat 4.0 generates in org.apache.jsp, and back.
 * deriveJavaPattern records each class name against its JSP file in classJspMap, and deriveJspFile
 * later reads that map, so a class resolves only after its JSP was seen. getWorkFile finds
 * generated files below the work directory by recursive search.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.HashMap;
import java.util.Map;

public class Tomcat40JspSourceBridge extends Tomcat31JspSourceBridge {

  protected Map classJspMap = new HashMap();
  protected static final String PACKAGE = "org.apache.jsp";

  /**
   * Depth-first: checks path/suffix, then each child in turn; the first match wins and null means
   * none was found.
   */
  protected String scanFor(String suffix, Url path) {
    Url maybe = path.getRelativeUrl(suffix);
    if (VFS.exists(maybe))
      return maybe.getFile();
    Url[] children = VFS.getChildren(path, 1);
    for (int i = 0; i < children.length; i++) {
      String found = scanFor(suffix, children[i]);
      if (found != null)
        return found;
    }
    return null;
  }

  protected String getWorkFile(String workPath, String className) {
    String path = workDir + workPath;
    String suffix = className;
    Url u = new Url("file", path);
    String found = scanFor(suffix, u);
    if (found != null)
      return found;
    return workDir + workPath + '/' + className;
  }

  /**
   * Drops an inner-class suffix, so org.apache.jsp.index$1 looks up org.apache.jsp.index.
   */
  protected String deriveJspFile(String className, String servletName) {
    if (className.startsWith(PACKAGE + ".")) {
      int dollar = className.indexOf('$');
      if (dollar > 0)
        className = className.substring(0, dollar);
      return (String)classJspMap.get(className);
    }
    return null;
  }

  /**
   * For /dir/index.jsp the name between the last '/' and the last '.' is index, which is escaped
   * and prefixed with the package.
   */
  protected String jspToClass(String jsp) {
    String packageName = PACKAGE;
    String className = jsp.substring(jsp.lastIndexOf('/') + 1, jsp.lastIndexOf('.'));
    className = Tomcat31JspSourceBridge.escape(className, true);
    return packageName + '.' + className;
  }

  /**
   * The leading '/' is removed so the page resolves under the context root; the trailing '*' also
   * matches inner classes.
   */
  protected String deriveJavaPattern(ContextDescriptor ctx, String jspPath) {
    String className = jspToClass(jspPath);
    addJspClassContext(className, ctx);
    Url jspUrl = ctx.getRootDir().getRelativeUrl(jspPath.substring(1));
    classJspMap.put(className, jspUrl.getFile());
    return className + '*';
  }

  public Tomcat40JspSourceBridge(JBProject project, ServerDescriptor descriptor) {
    super(project, descriptor);
  }
}
