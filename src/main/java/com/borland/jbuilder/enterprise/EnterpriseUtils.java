package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JTextField;

/**
 * Utility class with convenience methods for enterprise support
 */
public class EnterpriseUtils {
  /**
   * Collect the deployable file nodes of project nodes into a list and return
   * the space-separated names of those whose files do not exist, or null if
   * there are none.
   */
  public static String getDeployableArchives(ArrayList grpSel, Node[] projNodes,
                                             AppServer server) {
    // Nodes already present in grpSel are skipped, so each deployable node is added once even if
    // several project nodes map to it; grpSel is both input and output.
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < projNodes.length; i++) {
      FileNode fnode = server.getDeployableNode(projNodes[i]);
      if (fnode == null || grpSel.contains(fnode))
        continue;

      grpSel.add(fnode);
      // Only missing archives are reported, yet every new node is still added to grpSel, e.g.
      // nodes a.jar (present) and b.war (missing) add both and return "b.war".
      if (!VFS.exists(fnode.getUrl())) {
        if (buff.length() > 0) {
          buff.append(" "); // separate names
        }
        buff.append(fnode.getUrl().getName());
      }
    }
    // An empty buffer means nothing was missing, so callers test for null rather than an empty
    // string.
    return (buff.length() == 0) ? null : buff.toString();
  }

  /**
   * Is a path URL in the search path defined by a list of URLs?
   * @param path Url to find
   * @param urlArr array of URLs in the search path
   * @return true if the path was found, false otherwise
   */
  public static boolean isPathInPathList(Url path, Url[] urlArr) {
    boolean urlFound = false;
    if (path == null || urlArr == null || urlArr.length == 0)
      return false;

    // Stops at the first match; comparison uses Url.equals, so the order of urlArr does not change
    // the result.
    for (int i = 0; i < urlArr.length && !urlFound; i++) {
      urlFound = urlArr[i].equals(path);
    }
    return urlFound;
  }

  /**
   * Remove search path entries defined by an array of URLs contained in another
   * array of URLs
   */
  public static Url[] removePathsFromFullClassPath(Url[] fullPath,
                                                   Url[] pathsToRemove) {
    ArrayList outList = new ArrayList();
    // A null exclusion list yields an empty array, not a copy of fullPath; fullPath itself must
    // not be null when pathsToRemove is non-null.
    if (pathsToRemove != null) {
      for (int i = 0; i < fullPath.length; i++) { // search full path array
        Url path = fullPath[i];
        if (!isPathInPathList(path, pathsToRemove)) { // if not in exclusion list
          outList.add(path); // add to outlist
        }
      }
    }
    return (Url[]) outList.toArray(new Url[outList.size()]);
  }

  /**
   * Set or remove the library element from a library inclusion list
   */
  public static void modifyProjectLibraryList(String libName, Project jbProject,
                                              boolean addToList) {
    // The instanceof test already rejects null, so the later null check never decides anything.
    if (!(jbProject instanceof JBProject) || (jbProject == null))
      return;

    JBProject project = (JBProject) jbProject;
    if (libName == null || libName.equals("")) { // do nothing if no lib
      return;
    }

    PathSet pathSet = project.getPaths();
    String[] oldArr = pathSet.getRequiredNames();

    // When the project has no required-name array nothing is added, even if addToList is true.
    if (oldArr != null) { // array can be null

      ArrayList newArr = new ArrayList();
      // The added library goes first, and the loop below drops any earlier copy, so adding an
      // existing name moves it to the front instead of duplicating it.
      if (addToList) {
        newArr.add(libName);
      } // add lib if requested
      for (int i = 0; i < oldArr.length; i++) { // add all libs other than
        if (!oldArr[i].equals(libName)) { // the named one
          newArr.add(oldArr[i]);
        }
      }
      pathSet.setRequired((String[]) newArr.toArray(new String[newArr.size()]));
      // check is called after every rewrite of the required list, including a removal that changed
      // nothing.
      project.check();
    }
    return;
  }

  /**
   * Terminate the path with a trailing delimiter
   */
  public static String terminatePath(String pathArg) {
    String path = pathArg;
    // Null passes through unchanged; "a/b" becomes "a/b/" while "a/b/" stays as is.
    if ((path != null) && !path.endsWith("/")) {
      path += '/';
    }
    return path;
  }

  /**
   * Get the appropriate property value for a node, examining the node property
   * first, the global property second.
   * Return the default value passed in if no other non-null, non-empty ("") has
   * been found.
   */
  public static String getPropertyValue(Node node, MultipleNodeProperty nodeProp,
                                        GlobalProperty globProp, String dflt) {
    String val = null;
    if (nodeProp != null) {
      val = nodeProp.getValue(node);
    }
    // An empty string counts as unset at each level, so a node value of "" falls through to the
    // global value and then to dflt.
    if (val == null || val.equals("")) {
      if (globProp != null) {
        val = globProp.getValue();
      }
      // With a null dflt the result may be null or "" when the global property holds "".
      if (dflt != null && (val == null || val.equals(""))) {
        val = dflt;
      }
    }
    return val;
  }

  /**
   * Get the appropriate property value for a node, examining the node property
   * first, the global property second. Return null if no other non-null,
   * non-empty has been found.
   */
  public static String getPropertyValue(Node node, MultipleNodeProperty nodeProp,
                                        GlobalProperty globProp) {
    return EnterpriseUtils.getPropertyValue(node, nodeProp, globProp, null);
  }

  /**
   *  Get the name of a Url without extension
   */
  public static String getUrlNameNoExtension(Url url) {
    // A null url gives "" rather than null.
    String outname = "";
    if (url != null) {
      String name = url.getName();
      // trim off name extension
      int exloc = name.indexOf('.');
      outname = (exloc == -1) ? name : name.substring(0, exloc);
    }
    return outname;
  }

  /**
   * Show the dir chooser dialog, starting at the field's path if the field
   * is not empty, and put the selected directory into the field
   * @return true if field was modified, false otherwise
   */
  public static boolean setTextFieldFromUrlSelection(Component parent,
                                                       JTextField field,
                                                       String title) {
    boolean modified = false;
    String content = field.getText();
    Url rootPath = UrlChooser.promptForDir(
        parent,
        (content.equals("")) ? null : new Url("file", content),
        title);
    if (rootPath != null) {
      field.setText(rootPath.getFile());
      modified = true;
    }
    return modified;
  }

  /**
   * Add array of paths to String.  Each path is an absolute path obtained
   * by FileObject.getAbsolutePath and delimited with File.pathSeparatorChar.
   */
  public static void addPathsToPathBuffer(Url[] paths, StringBuffer sb) {
    if (paths != null && sb != null) {
      int len = sb.length();
      // A separator is added only when the buffer is non-empty and does not already end in one,
      // and every path is followed by a separator, e.g. "x" plus /a and /b on a colon-separated
      // platform gives "x:/a:/b:".
      if (len > 0 && File.pathSeparatorChar != sb.charAt(len - 1))
        sb.append(File.pathSeparatorChar);

      for (int i = 0; i < paths.length; i++) {
        sb.append(paths[i].getFileObject().getAbsolutePath());
        sb.append(File.pathSeparatorChar);
      }
    }
  }

  /**
   * Return input string enclosed in quotation marks if it contains one or more
   * internal spaces, unchanged otherwise
   */
  public static String doQuote(String outarg) {
    String out = outarg;
    // Only spaces trigger quoting; existing quotes inside the string are not escaped, and null
    // input throws.
    if (outarg.indexOf(' ') > -1) {
      out = "\""+ outarg +"\"";
    }
    return out;
  }
}
