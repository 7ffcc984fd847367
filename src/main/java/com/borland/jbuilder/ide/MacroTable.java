package com.borland.jbuilder.ide;

import com.borland.jbuilder.JBuilder;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import java.io.File;

/**
 * The macros a configured tool's command line may hold, written "($Name)" (see MacroExpander),
 * with their descriptions and their values. File macros refer to the active node of the active
 * browser, project macros to the active project; a macro with no value there expands to "".
 */
public class MacroTable {

  /**
   * The position of each name is its case in the switch of getValue and its entry in descriptions;
   * inserting or reordering a name needs all three changed.
   */
  private static final String[] macros = {
    "$AppName",
    "$Classpath",
    "$Docpath",
    "$FileClass",
    "$FileDir",
    "$FileExt",
    "$FileName",
    "$FilePackage",
    "$FilePath",
    "$FileURL",
    "$JBClasspath",
    "$JDKPath",
    "$JBDir",
    "$JBHomeDir",
    "$OutputDir",
    "$ProjectDir",
    "$ProjectFile",
    "$Prompt",
    "$SourcePath",
    "$TargetDir",
    "$TargetFile",
  };

  /** ResTable indices of the descriptions, in the order of macros. */
  private static final int[] descriptions = {
    4, 8, 28, 34, 35, 36, 37, 38, 39, 40, 45, 46, 47, 48, 60, 66, 67, 68, 80, 81, 82
  };

  public static String[] getMacros() {
    // A copy, so callers cannot change the table.
    return macros.clone();
  }

  public static String[] getMacroDescriptions() {
    String[] result = new String[descriptions.length];
    for (int i = 0; i < result.length; i++)
      result[i] = ResourceStrings.getString(descriptions[i]);
    return result;
  }

  /**
   * The value of a macro name such as "$FileName", or null when no macro has that name. $Prompt
   * gives the "<params>" marker for which CommandLineTool asks the user.
   */
  public static String getValue(String name) {
    int index = -1;
    for (int i = 0; i < macros.length; i++) {
      if (macros[i].equals(name)) {
        index = i;
        break;
      }
    }
    // Unknown names give null, so MacroExpander keeps them as typed; a known macro never gives
    // null.
    if (index == -1)
      return null;

    Browser browser = Browser.getActiveBrowser();
    // Without an active browser, or with an active node that is no file, the file macros give "".
    Node node = browser != null ? browser.getActiveNode() : null;
    Url fileUrl = node instanceof FileNode ? ((FileNode)node).getUrl() : null;
    Project project = browser != null ? browser.getProjectView().getActiveProject() : null;
    ProjectPathSet paths = project instanceof JBProject ? ((JBProject)project).getPaths() : null;
    String value = null;

    switch (index) {
      case 0:
        value = JBuilder.class.getName();
        break;
      case 1:
        if (paths != null)
          value = toPath(paths.getFullClassPath());
        break;
      case 2:
        if (paths != null)
          value = toPath(paths.getDocPath());
        break;
      case 3: {
        String pkg = getPackage(paths, fileUrl);
        if (pkg != null) {
          String cls = baseName(fileUrl.getName());
          // E.g. com/x/Foo.java below a source root gives "com.x.Foo"; in the default package just
          // "Foo".
          value = pkg.length() == 0 ? cls : pkg + "." + cls;
        }
        break;
      }
      case 4:
        if (fileUrl != null)
          value = fileUrl.getFileObject().getParent();
        break;
      case 5:
        if (fileUrl != null)
          value = fileUrl.getFileExtension();
        break;
      case 6:
        if (fileUrl != null)
          value = fileUrl.getName();
        break;
      case 7:
        value = getPackage(paths, fileUrl);
        break;
      case 8:
        if (fileUrl != null)
          value = fileUrl.getFileObject().getPath();
        break;
      case 9:
        if (fileUrl != null)
          value = fileUrl.toString();
        break;
      case 10:
        // The class path of the running IDE's VM, not of the project.
        value = System.getProperty("java.class.path");
        break;
      case 11:
        if (paths != null && paths.getJDKPathSet() != null && paths.getJDKPathSet().getHomePath() != null)
          value = paths.getJDKPathSet().getHomePath().getFileObject().getPath();
        break;
      case 12:
        if (PropertyManager.getInstallRootUrl() != null)
          value = PropertyManager.getInstallRootUrl().getFileObject().getPath();
        break;
      case 13:
        if (PropertyManager.getSettingsRootUrl() != null)
          value = PropertyManager.getSettingsRootUrl().getFileObject().getPath();
        break;
      case 14:
        if (paths != null && paths.getOutPath() != null)
          value = paths.getOutPath().getFileObject().getPath();
        break;
      case 15:
        if (project != null)
          value = project.getUrl().getFileObject().getParent();
        break;
      case 16:
        if (project != null)
          value = project.getUrl().getFileObject().getPath();
        break;
      case 17:
        value = "<params>";
        break;
      case 18:
        if (paths != null)
          value = toPath(paths.getSourcePath());
        break;
      case 19:
      // $TargetDir gives the directory, $TargetFile the class file in it; package com.x, file
      // Foo.java and output dir out give out/com/x and out/com/x/Foo.class.
      case 20: {
        // the class file the active source file compiles to, below the output directory
        String pkg = getPackage(paths, fileUrl);
        // paths cannot be null here, since getPackage returns null without it.
        if (pkg != null && paths.getOutPath() != null) {
          File dir = paths.getOutPath().getFileObject();
          if (pkg.length() > 0)
            dir = new File(dir, pkg.replace('.', File.separatorChar));
          value = index == 19 ? dir.getPath()
                              : new File(dir, baseName(fileUrl.getName()) + ".class").getPath();
        }
        break;
      }
    }
    return value != null ? value : "";
  }

  /** The package of a file below one of the project's source or class roots, or null. */
  private static String getPackage(ProjectPathSet paths, Url fileUrl) {
    if (paths == null || fileUrl == null)
      return null;
    // Source roots are tried before class roots; the first root holding the file decides the
    // package.
    Url[][] rootLists = { paths.getSourcePath(), paths.getFullClassPath() };
    for (int i = 0; i < rootLists.length; i++) {
      Url[] roots = rootLists[i];
      for (int j = 0; roots != null && j < roots.length; j++) {
        // A null relative path means the file is not below this root.
        String rel = roots[j].getRelativePath(fileUrl, 1);
        if (rel != null) {
          // The relative path is URL-encoded; decoding turns "%20" back into a space.
          rel = Url.URL_ENCODING.decode(rel);
          int slash = rel.lastIndexOf('/');
          // "com/x/Foo.java" gives "com.x"; a file right in the root gives "", the default
          // package.
          return slash == -1 ? "" : rel.substring(0, slash).replace('/', '.');
        }
      }
    }
    return null;
  }

  private static String baseName(String name) {
    int dot = name.lastIndexOf('.');
    // Only the last extension is cut: "A.b.java" gives "A.b"; a name without a dot is kept whole.
    return dot == -1 ? name : name.substring(0, dot);
  }

  private static String toPath(Url[] urls) {
    StringBuffer path = new StringBuffer();
    for (int i = 0; urls != null && i < urls.length; i++) {
      // Entries are joined with the platform path separator; null or no URLs give "".
      if (i > 0)
        path.append(File.pathSeparatorChar);
      path.append(urls[i].getFileObject().getPath());
    }
    return path.toString();
  }
}
