/*
 * Resolves IDL type names and included files for one file node, for the Cot classes to call back
 * into. Lookups try built-in types first, then the TypeManager cache keyed by file url. Include
 * names resolve against the node's include-directory property, or else the node's own directory.
 * Include searches go depth first, with a shared set of visited urls. Java and IDL names come from
 * CotNames, using the target file's package and mappings.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.IDLBuilder;
import com.borland.jbuilder.cot.CotArray;
import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotFixed;
import com.borland.jbuilder.cot.CotInclude;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotPrimitive;
import com.borland.jbuilder.cot.CotSequence;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.cot.CotString;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotWString;
import com.borland.jbuilder.jot.JotFile;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class IDLFiles extends CotNames implements CotFiles {
  private FileNode fileNode;
  /**
   * Cache of parsed files and their types, constructed with this object.
   */
  private TypeManager cotCache;
  private JBProject project;
  private static RegularExpression ideFilePattern =
      new RegularExpression("*.idl");

  /**
   * Project property keys read by applyCodeGenSettings.
   */
  static final String blockIndentKey =
      "EditorBlockIndent";
  static final String useTabsKey = "EditorUseTabs";
  static final String braceStyleKey =
      "BraceStyle";
  static final String loggerName = "IDLFiles";

  /**
   * Tries each include in order. When a file lacks the type, the search recurses into that file's
   * own includes before moving on. Urls already in scanSet are skipped, so a file reached twice is
   * searched once and include cycles end. Includes whose file does not exist resolve to null and
   * are passed over.
   */
  private CotType findIncludedType(CotInclude[] incArray, String type,
                                   int scope, Set scanSet) {
    CotType cType = null;

    for (int idx = 0; idx < incArray.length; idx++) {
      Url thisUrl = getUrl(incArray[idx].getFilename());

      if (thisUrl != null && !scanSet.contains(thisUrl)) {
        scanSet.add(thisUrl);

        cType = getType(thisUrl, type);

        if (cType == null) {
          CotFile incFile = cotCache.getFile(thisUrl);

          if (incFile instanceof CotSourceFile) {
            cType = findIncludedType( ( (CotSourceFile)incFile).getIncludes(),
                                     type, scope, scanSet);
          }

        }

        if (cType != null) {
          return cType;
        }
      }
    }

    return cType;
  }

  /**
   * Same walk as findIncludedType, but it returns the file that defines the type, which may be
   * several includes deep.
   */
  private CotFile findIncludedFile(CotInclude[] incArray, String type,
                                   int scope, Set scanSet) {

    CotFile cFile = null;

    for (int idx = 0; idx < incArray.length; idx++) {
      Url thisUrl = getUrl(incArray[idx].getFilename());

      if (thisUrl != null && !scanSet.contains(thisUrl)) {
        scanSet.add(thisUrl);

        if (getType(thisUrl, type) != null) {
          return cotCache.getFile(thisUrl);
        }

        // the type is not defined here, so search this file's includes
        CotFile incFile = cotCache.getFile(thisUrl);

        if (incFile instanceof CotSourceFile) {
          cFile = findIncludedFile( ( (CotSourceFile)incFile).getIncludes(), type,
                                   scope, scanSet);

          if (cFile != null) {
            return cFile;
          }
        }
      }
    }

    return cFile;
  }

  /**
   * Only properties that are present change anything. Brace style "0" puts braces on the same
   * line, and tabs are on for "true" in any case or for "1". A non-integer indent prints a message
   * and uses 4. The calls go to the CotCodeGen class, not to this instance.
   */
  void applyCodeGenSettings() {
    String braceStyle = project.getProperty(IDLFiles.braceStyleKey);
    if (braceStyle != null) {
      CotCodeGen.setBraceOnSameLine(braceStyle.equals("0"));
    }

    String useTabs = project.getProperty(IDLFiles.useTabsKey);
    if (useTabs != null) {
      CotCodeGen.setUseTabs(useTabs.equalsIgnoreCase("true") ||
                            useTabs.equals("1"));
    }

    String indentStr = project.getProperty(IDLFiles.blockIndentKey);
    if (indentStr != null) {
      int tabSize = 4;
      try {
        tabSize = Integer.parseInt(indentStr);
      } catch (NumberFormatException ne) {
        System.err.println("-- Your EditorBlockIndent setting must be an integer");
      }
      CotCodeGen.setTabSize(tabSize);
    }
  }

  public void shutdown() {
    releaseAll();
  }

  public void releaseAll() {
    cotCache.releaseAll();
  }

  public void release(CotFile cotFile) {
    cotCache.release(cotFile);
  }

  public CotType getType(CotInclude[] incArray, String type, int scope) {
    return findIncludedType(incArray, type, scope, new HashSet());
  }

  /**
   * Scopes 0 and 2 try typedefs first. Scopes 0 and 1 then resolve through the element's url,
   * while scope 2 stops with null. For scope 1, getUrl(type, 1) returns null, so only built-in
   * types are found.
   */
  public CotType getType(String type, int scope) {
    CotTypeDef theTypeDef = null;
    CotType theType = null;

    // check typedefs first
    if (scope == 2 || scope == 0) {
      theTypeDef = cotCache.getTypeDef(type);

      if (theTypeDef != null) {
        return theTypeDef;
      }
    }

    if (scope == 1 || scope == 0) {
      Url theUrl = getUrl(type, scope);
      theType = getType(theUrl, type);

      return theType;
    }
    else {
      return null;
    }
  }

  /**
   * Built-in kinds are tried in order: primitive, array, sequence, string, wide string, fixed. A
   * null url ends the search after them.
   */
  public CotType getType(Url url, String type) {
    CotType theType = null;

    // look in built-in types
    theType = CotPrimitive.forName(type);
    if (theType != null) {
      return theType;
    }

    theType = CotArray.forName(type, this, url);
    if (theType != null) {
      return theType;
    }

    theType = CotSequence.forName(type, this, url);
    if (theType != null) {
      return theType;
    }

    theType = CotString.forName(type);
    if (theType != null) {
      return theType;
    }
    theType = CotWString.forName(type);
    if (theType != null) {
      return theType;
    }
    theType = CotFixed.forName(type);
    if (theType != null) {
      return theType;
    }

    // look in current project if they provided a URL to limit searching.
    if (url != null) {
      theType = cotCache.getType(url, type);

      if (theType != null) {
        return theType;
      }
    }

    // Not found
    return null;
  }

  /**
   * @param name, string name of the IDL file. The file does not require a
   *   fully-qualified path.
   * @return The Url of the named file in the include directory, or null if
   *   it does not exist there.
   */
  public Url getUrl(String name) {
    Url result = null;
    String directory = IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(fileNode);
    // An empty property counts as unset.
    if (directory == null || directory.length() == 0)
      directory = fileNode.getUrl().getFileObject().getParent();

    if (directory != null && directory.length() > 0) {
      result = new Url("file", directory);
      result = result.getRelativeUrl(name);
      if (!VFS.exists(result)) {
        result = null;
      }
    }
    return result;
  }

  /**
   * Scope 0 or 2 asks the cache with kind 1, and scope 0 then tries kind 2 if nothing was found;
   * scope 1 always yields null.
   */
  public Url getUrl(String elementName, int scope) {
    Url result = null;
    if (scope == 2 || scope == 0) {
      result = cotCache.getUrl(elementName, 1);
    }
    if (result == null && scope == 0) {
      result = cotCache.getUrl(elementName, 2);
    }
    return result;
  }

  /**
   * Sorted by bare file name; urls with the same name compare equal, so the set holds only one of
   * them.
   */
  public Set getFileSet(int scope) {
    TreeSet result = new TreeSet(new IDLFilesNameComparator());

    String directory = IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(fileNode);
    if (directory == null || directory.length() == 0)
      directory = fileNode.getUrl().getFileObject().getParent();

    if (directory != null && directory.length() > 0) {
      Url path = new Url("file", directory);
      Url[] list = VFS.getChildren(path, ideFilePattern, 2);
      result.addAll(Arrays.asList(list));
    }
    return result;
  }

  public CotSourceFile getSourceFile(Url url) {
    return (CotSourceFile)getFile(url);
  }

  public CotFile getFile(Url url) {
    return cotCache.getFile(url);
  }

  public CotFile getFile(CotInclude[] incArray, String type, int scope) {
    return findIncludedFile(incArray, type, scope, new HashSet());
  }

  /**
   * Only an IDL node supplies a package and mappings; otherwise CotNames gets a null package and
   * no mappings.
   */
  public String getIDLName(CotFile targetFile, String name) {
    String thePackage = null;
    String packageMap[][] = new String[0][0];

    FileNode incFileNode = project.getNode(targetFile.getUrl());
    if (incFileNode instanceof IDLFileNode) {
      IDLFileNode theIDLFileNode = (IDLFileNode)incFileNode;

      packageMap = theIDLFileNode.getIDL2PackageMapping();
      thePackage = IDLBuilder.PROPKEY_PACKAGE.getValue(incFileNode);
    }

    return CotNames.getIDLName(name, thePackage, packageMap, true);
  }

  /**
   * Unlike getIDLName, a Java file also counts: it gets a single fixed ::dm mapping and the
   * package of its parsed Java file, when the project has one.
   */
  public String getJavaName(CotFile targetFile, CotType target) {
    String thePackage = null;
    String packageMap[][] = new String[0][0];

    FileNode incFileNode = project.getNode(targetFile.getUrl());
    if (incFileNode instanceof IDLFileNode) {
      IDLFileNode theIDLFileNode = (IDLFileNode)incFileNode;

      packageMap = theIDLFileNode.getIDL2PackageMapping();
      thePackage = IDLBuilder.PROPKEY_PACKAGE.getValue(incFileNode);
    }
    else if (incFileNode instanceof JavaFileNode) {
      packageMap = new String[][] {
          {
          "::dm", "com.borland.orbutil.dm"}
      };

      JotFile javaFile = project.getJotPackages().getFile(targetFile.getUrl());
      if (javaFile != null) {
        thePackage = javaFile.getPackage();
      }
    }

    return CotNames.getJavaName(target, thePackage, packageMap);
  }

  public Project getProject() {
    return project;
  }

  public IDLFiles(FileNode fileNode) {
    super();

    this.fileNode = fileNode;
    // The project must be set before applyCodeGenSettings reads its properties.
    project = (JBProject)fileNode.getProject();
    cotCache = new TypeManager(this);
    applyCodeGenSettings();
  }

}
