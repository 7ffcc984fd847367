/*
 * An archiver whose contents are the project's documentation paths, each added in full. It adds no
 * library or other dependency content, and it trims the property pages shown for its nodes to a
 * single page. initOpenTool registers it with the archive wizard using a lazily loaded, cached
 * class object.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;

public class DocumentationArchiver extends Archiver implements PropertyPageFactoryFilter
{
  public DocumentationArchiver()
  {
  }

  static Class cachedClass;

  /**
   * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so callers
   * need not catch it.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * If a factory with the matching page name exists, the passed list is cut down in place to just
   * that one; otherwise it is returned unchanged.
   */
  public ArrayList filterPropertyPageFactories(ArrayList factories, Object node)
  {
    for (int i = 0; i < factories.size(); i++)
    {
      PropertyPageFactory factory = (PropertyPageFactory) factories.get(i);
      if (ArchiveStrings.getString(19).equals(factory.getPageName()))
      {
        factories.clear();
        factories.add(factory);
        break;
      }
    }
    return factories;
  }

  protected void setArchiverDefaults(Node node)
  {
    super.setArchiverDefaults(node);
    if (node instanceof LightweightNode)
    {
      ((LightweightNode) node).setName(ArchiveStrings.getString(46));
    }
  }

  protected void addProjectDependPaths(Node node, DependGroup group,
                                       ArchiveTarget target) throws IOException
  {
    // Projects that are not JBProjects have no doc paths here, so nothing is added.
    if (!(node.getProject() instanceof JBProject))
    {
      return;
    }
    JBProject jbProject = (JBProject) node.getProject();
    Url docPath[] = jbProject.getPaths().getDocPath();
    for (int i = 0; i < docPath.length; i++)
    {
      // TYPE_INCLUDE_ALL adds every file under each doc path and never follows dependency headers.
      group.addDependPath(new DependPath(docPath[i], DependPath.TYPE_INCLUDE_ALL));
    }
  }

  /**
   * Left empty, together with addDependUrls, so no libraries or extra urls enter the archive.
   */
  protected void addLibraryDependPaths(Node node, DependGroup group,
                                       ArchiveTarget target) throws IOException
  {
  }

  protected void addDependUrls(Node node, DependGroup group,
                               ArchiveTarget target) throws IOException
  {
  }

  public static void initOpenTool(byte major, byte minor)
  {
    // The class is loaded on the first call and reused from cachedClass afterwards.
    ArchiveWizard.registerArchiver(ArchiveStrings.getString(59), ArchiveStrings.getString(58),
        cachedClass == null ? (cachedClass = loadClass("com.borland.jbuilder.wizard.archive.DocumentationArchiver")) : cachedClass);
  }
}
