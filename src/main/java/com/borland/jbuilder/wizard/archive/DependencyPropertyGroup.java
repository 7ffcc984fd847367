/*
 * Stores, for each archive node, the inclusion type of every project library, and supplies the
 * dependency property page for archive nodes. Settings live in two node properties: a default
 * type, and a list of "type:name" strings for libraries that differ from it. readDependInfo
 * rebuilds a depth-first, indented list of the project's required libraries with their types.
 * writeDependInfo turns that list back into the stored strings. setNodeLibraryToType reads the
 * list, changes one library and its sublibraries, and writes it back.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

public class DependencyPropertyGroup implements PropertyGroup
{

  /**
   * The default type is stored as a decimal string; with no setting it reads as "0",
   * TYPE_EXCLUDE_ALL.
   */
  private static final NodeProperty defaultLibraryStateProperty = new NodeProperty("archiving",
      "defaultLibraryState", Integer.toString(DependPath.TYPE_EXCLUDE_ALL));

  /**
   * Holds only the overrides, each as "type:name", e.g. "2:lib-a".
   */
  private static final NodeArrayProperty libraryStatesProperty = new NodeArrayProperty("archiving", "libraryStates");

  private static final int rootType = DependPath.TYPE_EXCLUDE_ALL;

  /**
   * One row of the library tree: a library, its inclusion type and its depth, where depth 0 is a
   * library the project requires directly.
   */
  public static class LibraryInfo
  {
    private int type = rootType;
    private PathSet pathSet;
    private int indentLevel;

    public LibraryInfo(PathSet library)
    {
      pathSet = library;
    }

    public PathSet getPathSet()
    {
      return pathSet;
    }

    public void setType(int type)
    {
      this.type = type;
    }

    public int getType()
    {
      return type;
    }

    public void setIndentLevel(int indentLevel)
    {
      this.indentLevel = indentLevel;
    }

    public int getIndentLevel()
    {
      return indentLevel;
    }

    public String toString()
    {
      return type + ":" + pathSet.getName();
    }
  }

  /**
   * Both branches return the same page; EJB group nodes get it only when the enterprise and
   * application-server checks pass, and every other object gets null.
   */
  public PropertyPageFactory getPageFactory(Object obj)
  {
    if (obj instanceof ArchiveNode)
    {
      final Node node = (Node) obj;
      return new PropertyPageFactory(ArchiveStrings.getString(56), ArchiveStrings.getString(55))
      {
        public PropertyPage createPropertyPage()
        {
          return new DependencyPropertyPage(node);
        }
      };
    }

    if (JBuilderInfo.isEnterpriseEnabled()
        && EjbEnablement.isBorlandAppServerPresent())
    {
      if (obj instanceof EJBGRPFileNode)
      {
        final Node node = (Node) obj;
        return new PropertyPageFactory(ArchiveStrings.getString(56), ArchiveStrings.getString(55))
        {
          public PropertyPage createPropertyPage()
          {
            return new DependencyPropertyPage(node);
          }
        };
      }
    }
    return null;
  }

  public void initializeProperties()
  {
  }

  public static void writeDependInfo(Node node, LibraryInfo[] libraryInfos)
  {
    // Libraries whose type equals the current default are not stored, so they follow whatever
    // default is in effect when next read.
    int defaultType = getDefaultLibraryType(node);
    ArrayList list = new ArrayList();

    // store each library whose type differs from the default as "type:name"

    for (int i = 0; i < libraryInfos.length; i++)
    {
      if (libraryInfos[i].getType() != defaultType)
      {
        list.add(libraryInfos[i].getType() + ":" + libraryInfos[i].getPathSet().getName());
      }
    }
    String[] stateStrings = (String[]) list.toArray(new String[list.size()]);
    libraryStatesProperty.setValues(node, stateStrings);
  }

  public static LibraryInfo[] readDependInfo(Node node)
  {
    Project project = node.getProject();
    int defaultType = getDefaultLibraryType(node);
    ArrayList stateMap = new ArrayList();

    if (project instanceof JBProject)
    {
      JBProject jbProject = (JBProject) project;
      // Every library starts at the default type; the loop below then overwrites the ones named in
      // the stored strings.
      addLibraryTree(stateMap, jbProject.getPaths().getRequired(), defaultType, 0);
      String[] states = libraryStatesProperty.getValues(node);

      for (int i = 0; i < states.length; i++)
      {
        try
        {
          String type = states[i];
          // Example: "2:lib-a" splits at the first colon into type 2 and library name "lib-a"; a
          // non-numeric type is skipped by the catch below.
          int splitPos = type.indexOf(':');
          int pathType = Integer.parseInt(type.substring(0, splitPos));
          PathSet pathSet = jbProject.getPaths().getLibrary(type.substring(splitPos + 1));
          for (int j = 0; j < stateMap.size(); j++)
          {
            LibraryInfo libraryInfo = (LibraryInfo) stateMap.get(j);
            // Matches by identity of the PathSet object, so a stored name that does not resolve to
            // a listed library changes nothing.
            if (libraryInfo.getPathSet() == pathSet)
            {
              libraryInfo.setType(pathType);
              break;
            }
          }
        }
        catch (NumberFormatException ex)
        {
          //invalid state string, ignore it
        }
      }
      return (LibraryInfo[]) stateMap.toArray(new LibraryInfo[stateMap.size()]);
    }
    return new LibraryInfo[0];
  }

  /**
   * Depth-first walk: each library is followed immediately by the libraries it requires, at indent
   * + 1, which is the order setTypeForSubtree relies on.
   */
  private static void addLibraryTree(ArrayList stateMap, PathSet library, int type, int indent)
  {
    // make sure that we haven't included this one yet
    for (int i = 0; i < stateMap.size(); i++)
    {
      // A library reached a second time is skipped, so it keeps the position and indent of its
      // first visit and cycles end.
      if (((LibraryInfo) stateMap.get(i)).getPathSet() == library)
        return;
    }
    LibraryInfo libraryInfo = new LibraryInfo(library);
    libraryInfo.setType(type);
    libraryInfo.setIndentLevel(indent);
    stateMap.add(libraryInfo);
    addLibraryTree(stateMap, library.getRequired(), type, indent + 1);
  }

  private static void addLibraryTree(ArrayList stateMap, PathSet[] librarys, int type, int indent)
  {
    for (int i = 0; i < librarys.length; i++)
      addLibraryTree(stateMap, librarys[i], type, indent);
  }

  public static void setDefaultLibraryType(Node node, int type, boolean applyToNode)
  {
    defaultLibraryStateProperty.setValue(node, Integer.toString(type), applyToNode);
  }

  public static void setDefaultLibraryType(Node node, int type)
  {
    setDefaultLibraryType(node, type, true);
  }

  public static int getDefaultLibraryType(Node node)
  {
    try
    {
      // parseInt also throws NumberFormatException on null, so a missing or non-numeric value
      // falls back to rootType.
      return Integer.parseInt(defaultLibraryStateProperty.getValue(node));
    }
    catch (NumberFormatException ex)
    {
      return rootType;
    }
  }

  public static void initOpenTool(byte major, byte minor)
  {
    PropertyManager.registerPropertyGroup(new DependencyPropertyGroup());
  }

  public static void setNodeLibraryToType(Node node, String libraryName, int type)
  {
    LibraryInfo[] libraryInfos = readDependInfo(node);
    for (int i = 0; i < libraryInfos.length; i++)
    {
      // Names are compared exactly; an unknown name leaves every type unchanged, but the list is
      // still written back.
      if (libraryInfos[i].getPathSet().getName().equals(libraryName))
      {
        setTypeForSubtree(libraryInfos, i, type);
        break;
      }
    }
    writeDependInfo(node, libraryInfos);
  }

  /**
   * Sets the type on the row at startIndex and on the following rows indented deeper, i.e. its
   * sublibraries. Example: with indents 0,1,2,1,0, starting at index 1 sets rows 1 and 2 and stops
   * at row 3; starting at 0 sets rows 0 to 3. Returns the first index not changed.
   */
  private static int setTypeForSubtree(LibraryInfo[] libraryInfos, int startIndex, int type)
  {
    int nodeLevel = libraryInfos[startIndex].getIndentLevel();
    do
    {
      libraryInfos[startIndex++].setType(type);
    }
    while (startIndex < libraryInfos.length && libraryInfos[startIndex].getIndentLevel() > nodeLevel);
    return startIndex;
  }
}
