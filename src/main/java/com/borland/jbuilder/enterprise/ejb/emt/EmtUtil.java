package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import gnu.regexp.RE;
import gnu.regexp.REException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Provides utility functions for the EMT classes.
 * This class can be used as-is, or can be subclassed.
 *
 */

public class EmtUtil {

  public EmtUtil() {
  }

  /**
   * Look for a pre-existing JotMethod, based on a <b>method</b>
   * parameter list. If found, return the appropriate JotMethodSource;
   * otherwise return <code>null</code>.
   * @param method The method with the parameter list to look for
   * @param methods The list of methods to search
   * @return JotMethodSource The JotMethodSource of a matching method,
   * or <code>null</code>
   */

  public static JotMethodSource locateExistingMethod(EmtMethod method, JotMethod[] methods) {
    // Returns the first entry in methods whose parameter count and simple type names match; null
    // if either argument is null or nothing matches.
    JotMethodSource jms = null;
    if ( (method != null) && (methods != null) ) {
      // Only the types are taken from the "type name" pairs; parameter names play no part in the
      // match.
      Collection pmtypes = createParamTypeList(method.getParameters());
      ArrayList params = new ArrayList();
      for (Iterator i = pmtypes.iterator(); i.hasNext(); ) {
        params.add( (String) i.next());
      }
      for (int i = 0; i < methods.length; i++) {
        // Get method source, and the arg type list for each method.
        JotMethodSource msource = (JotMethodSource) methods[i];
        // Every element of methods must be a JotMethodSource, or the cast throws
        // ClassCastException.
        JotParameter[] js = msource.getParameters();
        // An empty search list matches only a method that itself has no parameters.
        if ( (params == null) || (params.size() == 0)) {
          // If no params are searched for, right away check for this.
          if ( (js == null) || (js.length == 0)) {
            return msource;
          }
        }
        else {
          // [params] != null; compare method search args against [js]->type
          if (params.size() == js.length) {
            boolean foundMatch = false;
            for (int j = 0; j < js.length; j++) {
              // Types are compared by simple class name, so "java.util.List" and "List" count as
              // equal.
              if (getClass(js[j].getType().getName()).equals(getClass( (String) params.get(j)))) {
                foundMatch = true;
              }
              else {
                foundMatch = false;
                break;
              }
            }
            if (foundMatch) {
              return msource;
            }
          }
        }
      }
    }
    return jms;
  }
    /**
     * Find the JotMethodSource in <b>methods</b> that has the same
     * argument list as <b>parameterString</b>
     * @param parameterString list of args (type space name, comma-delimited)
     * @param methods The JotMethod[] to search
     * @return A JotMethodSource from <b>methods</b> with a matching args list.
     * If no match, then <code>null</code>.
     */
  public static JotMethodSource locateMethod(String parameterString, JotMethod[] methods) {
    // A null or empty parameterString searches for a method with no parameters, because the parsed
    // type list then comes back empty.
    JotMethodSource jms = null;
    if (methods != null) {
      Collection pmtypes = createParamTypeList(parameterString);
      ArrayList params = new ArrayList();
      for (Iterator i = pmtypes.iterator(); i.hasNext(); ) {
        params.add( (String) i.next());
      }
      for (int i = 0; i < methods.length; i++) {
        // Get method source, and the arg type list for each method.
        JotMethodSource msource = (JotMethodSource) methods[i];
        JotParameter[] js = msource.getParameters();
        if ( (params == null) || (params.size() == 0)) {
          // If no params are searched for, right away check for this.
          if ( (js == null) || (js.length == 0)) {
            return msource;
          }
        }
        else {
          // [params] != null; compare method search args against [js]->type
          if (params.size() == js.length) {
            boolean foundMatch = false;
            for (int j = 0; j < js.length; j++) {
              if (getClass(js[j].getType().getName()).equals(getClass( (String) params.get(j)))) {
                foundMatch = true;
              }
              else {
                foundMatch = false;
                break;
              }
            }
            if (foundMatch) {
              return msource;
            }
          }
        }
      }
    }
    return jms;
  }
  /**
   *  Return the signature for [name], based on [parameterString].
   *  @param name the (object) name
   *  @param parameterString the list of params; type space name, with
   *  the args comma-delimited.
   *  @return A simple form of signature based on [name] and the parameters.
   */
  public static String getSignature(String name, String parameterString) {
    // Appends each parameter type as written, e.g. "create" with "String id, int n" gives
    // "create_String_int"; a qualified type keeps its dots.
    String sig = name;
    if (parameterString != null) {
      Collection pmtypes = createParamTypeList(parameterString);
      for (Iterator i = pmtypes.iterator(); i.hasNext(); ) {
        sig = sig + "_" + (String) i.next();
      }
    }
    return sig;
  }

  /**
   * Builds a comma-delimited parameter declaration string from a
   * Collection of type names. Each parameter is named after the simple
   * class name of its type, with the first character lower-cased.
   * @param coll List/Collection&lt;String&gt; of (fully qualified) class names
   * @return String of the form "type1 name1, type2 name2, ..."
   */
  public static String getParameterString(Collection coll) {
    // Example: ["java.lang.String", "int"] gives "java.lang.String string, int int". Each type
    // name must be non-empty, or lowerCaseFirstChar throws StringIndexOutOfBoundsException.
    String pstring = "";
    if (coll != null) {
      for (Iterator i = coll.iterator(); i.hasNext(); ) {
        String paramName = (String) i.next();
        String paramClass = lowerCaseFirstChar(getClass(paramName));
        if (!pstring.equals("")) {
          pstring += ", ";
        }
        pstring += paramName + " " + paramClass;
      }
    }
    return pstring;
  }


  /**
   * Delete the generated files of the url nodes passed in, and close and
   * delete any jar nodes among their children
   * @param browser The browser containing the jar nodes
   * @param nodes
   */
  private static void deleteJarNodes(Browser browser, Node[] nodes) {
    // A null array does nothing. Only UrlNode entries go to the build system, but every node
    // except a Project has its JarFileNode children closed, deleted and detached.
    if (nodes == null) {
      return;
    }

    ArrayList list = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      if (node instanceof UrlNode) {
        list.add(node);
      }
    }

    // delete the node file from the build system
    UrlNode[] allTemp = (UrlNode[]) list.toArray(new UrlNode[list.size()]);
    com.borland.jbuilder.build.ExternalBuildTask.deleteAllGeneratedFiles(allTemp);
    com.borland.jbuilder.build.ExternalBuildTask.informChildrenChanged(allTemp);

    final ArrayList changedNodes = new ArrayList();

    // close and delete the jars or get the list of nodes whose children have
    // changed.
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      if (!(node instanceof Project)) {
        Node[] children = node.getDisplayChildren();
        for (int j = 0; j < children.length; j++) {
          Node child = children[j];
          if (child instanceof JarFileNode) {
            // Each parent is recorded once, however many jar children it has, so it is refreshed
            // only once.
            if (!changedNodes.contains(node)) {
              changedNodes.add(node);
            }
            // A failure to close the jar is ignored so that the file delete and detach still
            // happen.
            try {
              browser.closeNode(child);
            }
            catch (Exception ex) {
            }
            if (child instanceof FileNode) {
              Url childUrl = ( (FileNode) child).getUrl();
              childUrl.getFileObject().delete();
            }
            child.setParent(null);
          }
        }
      }
    }

    // refresh the children in the project pane.
    SwingUtilities.invokeLater(
        new Runnable() {
          private final ArrayList nodesToRefresh;
          {
            nodesToRefresh = changedNodes;
          }
          public void run() {
            for (int i = 0; i < nodesToRefresh.size(); i++) {
              Node node = (Node) nodesToRefresh.get(i);
              node.getProject().fireChildrenChanged(node);
            }
          }
    }
    );
  }

  /**
   * partSelect 1 returns names, 2 types and 3 whole "type name" pairs; any other value gives an
   * empty list. Example: "int n, String s" with 2 gives ["int", "String"].
   */
  private static Collection selectParamParts(String paramString, int partSelect) {
    Collection pmparts = new ArrayList();
    // Null or empty input gives an empty, modifiable list.
    if ((paramString == null)||(paramString.equals(""))) return pmparts;
    String pstring =  paramString;
    ArrayList exprStrings = new ArrayList();
    StringTokenizer st = new StringTokenizer(pstring, ",");
    while (st.hasMoreElements()) {
      exprStrings.add(st.nextToken());
    }
    for (Iterator i = exprStrings.iterator(); i.hasNext(); ) {
      String expr = (String)i.next();
      // Only leading spaces are stripped; trailing spaces stay part of the name.
      while (expr.indexOf(" ") == 0) {
        expr = expr.substring(1);
      }
      int pos = expr.indexOf(" ");
      // An entry with no space after its type, such as "int", is dropped entirely.
      if (pos > 0) {
        if (partSelect == 1) {
          // Get name
          pmparts.add(expr.substring(pos+1));
        }
        else if (partSelect == 2) {
          // Get type
          pmparts.add(expr.substring(0, pos));
        }
        else if (partSelect == 3) {
          // Get type/name pair
          pmparts.add(expr);
        }
      }
    }
    return pmparts;
  }


  /**
   * Take a String containing data in the form of
   * "type1 name1, type2 anme2, ..."
   * and creates a Map&lt;HashMap&gt; of name=type.
   *
   * @param parameterString A String containing data in the form of
   * "type1 name1, type2 anme2, ..."
   * @return A Map&lt;HashMap&gt; of name=type.
   */
  public static Map createParamNameTypeMap(String parameterString) {
    // Both lists come from the same parse, so index i in each refers to the same parameter. A
    // repeated name keeps the last type given.
    ArrayList pmnames = (ArrayList) createParamNameList(parameterString);
    ArrayList pmtypes = (ArrayList) createParamTypeList(parameterString);
    Map pmap = new HashMap(pmnames.size());
    for (int i = 0; i < pmnames.size(); i++) {
      pmap.put(pmnames.get(i), pmtypes.get(i));
    }
    return pmap;
  }


  /**
   * Return a Collection of parameter names and types out of
   * a <b>parmaterString</b> string of args
   *
   * @param parameterString A String of parameters, consisting of
   * "type1 name1, type 2 name2, ..."
   * @return Collection if the names and types in parameterString
   */
  public static Collection createParamNameTypeList(String parameterString) {
    return selectParamParts(parameterString, 3);
  }
  /**
   * Take a String containing data in the form of
   * "type1 name1, type2 anme2, ..."
   * and return the list of "typeX" Strings.
   * @param parameterString String of parameters
   * @return parameter type list
   */
  public static Collection createParamTypeList(String parameterString) {
    return selectParamParts(parameterString, 2);
  }

  /**
   * Take a String containing data in the form of
   * "type1 name1, type2 anme2, ..."
   * and return the list of "nameX" Strings.
   * <b>parameterString</b> of parameters.
   * @param parameterString String of parameters
   * @return parameter name list
   */
  public static Collection createParamNameList(String parameterString) {
    return selectParamParts(parameterString, 1);
  }

  /**
   * Appends 1, 2, ... until the name is free, e.g. with "Foo" and "Foo1" taken, the result is
   * "Foo2". A null name gives ""; a null pnode returns the name unchanged.
   */
  public static String makeUniqueName(EmtNode pnode, String suggestedName) {
    if (suggestedName == null) {
      return "";
    }
    String basename = new StringBuffer(suggestedName).toString();
    String uniquename = new StringBuffer(suggestedName).toString();
    if (pnode != null) {
      if (pnode.getChild(basename) != null) {
        int cnt = 1;
        // We have to keep checking here, so find the first
        // that will work.
        while (pnode.getChild(uniquename) != null) {
          uniquename = basename.concat(String.valueOf(cnt));
          cnt++;
        }
      }
      else {
        uniquename = suggestedName;
      }
    }
    return uniquename;
  }


  /**
   * Looks for the last "." character in <b>name</b> and returns the substring
   * occuring before that. If there is no period, then no package name
   * is determined, and the defult will be an empty string ("")
   * @param name A fully-qualified class name
   * @return The package name only
   */
public static String getPkg(String name) {
  // A null name gives null; a name with no period gives "", e.g. "a.b.C" gives "a.b" and "C" gives
  // "".
  String pkg = null;
  if (name != null) {
    int pos = name.lastIndexOf(".");
    if (pos > -1) {
      pkg = name.substring(0, pos);
    }
    else {
      pkg = "";
    }
  }
  return pkg;
}
  /**
   * Returns the substring of <b>name</b> occurring after the last period.
   * If there is no period, then no class name is determined, and the return
   * will be <b>name</b>.
   * @param name The fully qualified class name
   * @return The class name (as opposed to the Package name). The case of the
   * class name will be preserved.
   */
  public static String getClass(String name) {
    // Example: "a.b.C" gives "C". A "$" is not a separator, so "a.Outer$Inner" gives
    // "Outer$Inner". A null name gives null.
    String cls = null;
    if (name != null) {
      int pos = name.lastIndexOf(".");
      if (pos > -1) {
        cls = name.substring(pos + 1);
      }
      else {
        cls = name;
      }
    }
    return cls;
  }

  /**
   * Return the last part of package-qualified name
   * @param name The name to return
   * @return the object name (including inner class), as opposed to package name
   */
  public static String simpleClassName(String name) {
    return getClass(name);
  }

  /***
   * Renames a file, saving it first if modified
   * @param project
   * @param existingUrl
   * @param newUrl
   */
  public static void renameUrl(JBProject project, Url existingUrl, Url newUrl) {
    // A missing file returns quietly. Unsaved edits are saved first so they move with the rename,
    // and jar children are closed before the file moves.
    Browser browser = Browser.getActiveBrowser();
    if (existingUrl != null) {
      try {
        FileNode fileNode = project.getNode(existingUrl);
        if (! VFS.exists(existingUrl)) {
          return;
        }
        if (!fileNode.isReadOnly() && fileNode.isModified()) {

          fileNode.save();
        }
        // This closes the existing node.
        deleteJarNodes(browser, new Node[] {fileNode});
        // This saves the node to the new url
        fileNode.rename(newUrl);
        fileNode.setParent(null); //force a refresh
      }
      catch (FileNotFoundException fe) {
      }
      catch (Exception e) {
      	e.printStackTrace();
      }
      }
  }

  /***
   * Deletes a file and closes the node if open as a result
   * @param project
   * @param docUrl
   */
  public static void deleteUrl(JBProject project, Url docUrl) {
    // A failure of the VFS delete is ignored; the node is still detached from its parent
    // afterwards.
    Browser browser = Browser.getActiveBrowser();
    if (docUrl != null) {
      try {
        if (! VFS.exists(docUrl)) {
          return;
        }
        FileNode fileNode = project.getNode(docUrl);
        if (!fileNode.isReadOnly() && fileNode.isModified()) {
          fileNode.save();
        }
        deleteJarNodes(browser, new Node[] {fileNode});
        try {
          VFS.delete(fileNode.getUrl());
        }
        catch (Exception ee) {
        }
        fileNode.setParent(null);
      }
      catch (FileNotFoundException fe) {
      }
      catch (Exception e) {
      	e.printStackTrace();
      }
    }
  }

  /**
   * A null Url counts as not existing.
   */
  public static boolean fileExists(Url docurl) {
    if (docurl != null) {
      return VFS.exists(docurl);
    }
    return false;
  }

  /**
   * Return the URL for the file (based on the [fileName] and [ext]ension)
   * and project, but don't create the file.
   * @param fileName also the class name
   * @param ext usually one of "java", "MF", "xml", "properties"
   * @return the URL of the file, determined from the project,
   * <b>fileName</b> and <b>ext</b>ension.
   */
  public static Url getUrl(JBProject project,
                           String fileName,
                           String ext) {
    // Only computes the location; no file is created.
    return BasicClassWizard.makeFileUrl(project, fileName, ext);
  }


  /**
   * Create a FileNode for the appropriate parameters.
   * @param project
   * @param fileName
   * @param ext
   * @return FileNode a FileNode (may not actually exist on disk, though)
   */
  public static FileNode createNode(JBProject project,
                                    String fileName,
                                    String ext) {
    Url url = BasicClassWizard.makeFileUrl(project, fileName, ext);
    // The node may refer to a file that does not yet exist.
    return project.getNode(url);
  }


  /**
   * Returns the first element with an equal name, or null. Every element must be an EmtNode with a
   * non-null name.
   */
  public static EmtNode getNamedObjectFromCollection(Collection coll, String name) {
    EmtNode nobj = null;
    if ( (coll != null) && (name != null)) {
      for (Iterator i = coll.iterator(); i.hasNext(); ) {
        EmtNode pm = (EmtNode) i.next();
        if (pm.getName().equals(name)) {
          return pm;
        }
      }
    }
    return nobj;
  }

  /**
   * The bean's parent must be an Emt, because that is where the project comes from. Each file Url
   * that is set is saved if modified, then closed and deleted.
   */
  public static void cleanupFiles(EmtEnterpriseJavaBean bean) {
    ArrayList list = new ArrayList();
    if (bean.getBeanFileUrl() != null) {
      list.add(bean.getBeanFileUrl());
    }
    if (bean.getHomeFileUrl() != null) {
      list.add(bean.getHomeFileUrl());
    }
    if (bean.getRemoteFileUrl() != null) {
      list.add(bean.getRemoteFileUrl());
    }
    if (bean.getLocalHomeFileUrl() != null) {
      list.add(bean.getLocalHomeFileUrl());
    }
    if (bean.getLocalFileUrl() != null) {
      list.add(bean.getLocalFileUrl());
    }
    if (bean.getPkFileUrl() != null) {
      list.add(bean.getPkFileUrl());
    }
    // Delete the file and close node if applicable
    for (Iterator it = list.iterator(); it.hasNext(); ) {
      Url at = (Url) it.next();
      // The bean's parent provides the project.
      EmtNode realNode = bean.getParent();
      EmtUtil.deleteUrl(((Emt) realNode).getProject(), at);
    }
  }
  /**
   * find is a regular expression, not a literal. If it is not a valid pattern, the source is
   * returned unchanged.
   */
  public static String replaceString(String source, String find, String replace) {
    String result = source;
    try {
      RE regexp = new RE(find);
      result = regexp.substitute(source, replace);
    }
    catch (REException reex) {
      reex.printStackTrace();
    }
    return result;
  }
  /**
   * Only appends "s", e.g. "Entity" gives "Entitys"; null gives null.
   */
  public static String pluralize(String word) {
    String retword = null;
    if (word != null) {
      retword = word + "s";

    }
    return retword;
  }
  /**
   * nameIn must be non-null and non-empty. Characters with no case, such as digits, pass the
   * upper-case test. Example: "ID" gives "id", "Name" gives "name".
   */
  public static String properMemberName(String nameIn) {
    String result = null;
    boolean allupper = false;
    for (int i = 0; i < nameIn.length(); i++) {
      String checkStr = nameIn.substring(i, i+1);
      if (checkStr.equals(checkStr.toUpperCase())) {
        allupper = true;
      }
      else {
        allupper = false;
        break;
      }
    }
    if (allupper) {
      result = nameIn.toLowerCase();
    }
    else {
      result = lowerCaseFirstChar(nameIn);
    }
    return result;
  }
  /**
   * nameIn must be non-null and non-empty. Example: "ID" gives "Id", "order" gives "Order".
   */
  public static String properClassName(String nameIn) {
    String result = null;
    boolean allupper = false;
    for (int i = 0; i < nameIn.length(); i++) {
      String checkStr = nameIn.substring(i, i+1);
      if (checkStr.equals(checkStr.toUpperCase())) {
        allupper = true;
      }
      else {
        allupper = false;
        break;
      }
    }
    if (allupper) {
      result = nameIn.substring(0, 1).toUpperCase() +
               nameIn.substring(1).toLowerCase();
    }
    else {
      result = upperCaseFirstChar(nameIn);
    }
    return result;
  }
  /**
   * Example: "create" gives "ejbCreate". A null name gives null; an empty name throws
   * StringIndexOutOfBoundsException.
   */
  public static String ejbName(String nameIn) {
    String result = null;
    if (nameIn != null) {
      result = new StringBuffer("ejb").
          append(nameIn.substring(0, 1).toUpperCase()).
          append(nameIn.substring(1)).toString();
    }
    return result;
  }

  /**
   * A null name gives null; an empty string throws StringIndexOutOfBoundsException.
   */
  public static String upperCaseFirstChar(String nameIn) {
  	String result = null;
  	if (nameIn != null) {
  		result = nameIn.substring(0, 1).toUpperCase() +
  		nameIn.substring(1);
  	}
  	return result;
  }
  /**
   * A null name gives null; an empty string throws StringIndexOutOfBoundsException.
   */
  public static String lowerCaseFirstChar(String nameIn) {
  	String result = null;
  	if (nameIn != null) {
  		result = nameIn.substring(0, 1).toLowerCase() +
					nameIn.substring(1);
  	}
  	return result;
  }
}
