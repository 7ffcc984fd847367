/*
 * Registers two archiver types with the archive wizard, one for applications and one for applets.
 * Each subclasses the standard archiver and differs in two ways. It places archives under the
 * project-relative path of the project's last web context. It also swaps the property page named
 * by entry 4 for a WebStartArchivePropertyPage bound to the same node. initOpenTool loads each
 * archiver class once into a static cache and registers it with its localized name and
 * description.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.archive.AppletArchiver;
import com.borland.jbuilder.wizard.archive.ApplicationArchiver;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchiveWizard;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public class WebStartArchivers {

  /**
   * Cached by initOpenTool on first use, so repeated registration does not load the class again.
   */
  static Class applicationArchiverClass;

  public static class WebStartApplicationArchiver
      extends ApplicationArchiver
      implements PropertyPageFactoryFilter {

    public ArrayList filterPropertyPageFactories(ArrayList pages, Object node) {
      // The node is cast to ArchiveNode, so any other node type raises ClassCastException.
      return WebStartArchivers.filterPages(pages, (ArchiveNode)node);
    }

    protected String getArchivePathPrefix(Node node) {
      return WebStartArchivers.computeArchivePrefix(node);
    }

  }

  static Class appletArchiverClass;

  public static class WebStartAppletArchiver
      extends AppletArchiver
      implements PropertyPageFactoryFilter {

    public ArrayList filterPropertyPageFactories(ArrayList pages,
                                                 Object node) {
      return WebStartArchivers.filterPages(pages, (ArchiveNode)node);
    }

    protected String getArchivePathPrefix(Node node) {
      return WebStartArchivers.computeArchivePrefix(node);
    }

  }

  /**
   * Returns the root directory of the project's last web context, as a path relative to the
   * project path.
   */
  static String computeArchivePrefix(Node node) {
    String rootContextPath = getContextRootPath(node);
    return rootContextPath;
  }

  static ArrayList filterPages(ArrayList pages, ArchiveNode node) {
    pages = replacePageFactory(pages, node);
    return pages;
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing nested
   * archiver class fails registration with an error.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Scans for the first factory whose page name equals entry 4. It replaces that factory in place
   * with one that keeps the same name and tooltip but builds a WebStartArchivePropertyPage for the
   * node. Only the first match is replaced, and a list with no match comes back unchanged.
   */
  private static ArrayList replacePageFactory(ArrayList pages, final ArchiveNode node) {
    for (int i = 0; i < pages.size(); ++i) {
      PropertyPageFactory factory = (PropertyPageFactory)pages.get(i);
      String name = factory.getPageName();
      if (WebStartStrings.getString(4).equals(factory.getPageName())) {
        String tooltip = factory.getPageTooltip();
        PropertyPageFactory alt =
            new PropertyPageFactory(name, tooltip) {
          public PropertyPage createPropertyPage() {
            return new WebStartArchivePropertyPage(node);
          }
        };
        pages.set(i, alt);
        break;
      }
    }
    return pages;
  }



  private static String getContextRootPath(Node node) {
    JBProject project = (JBProject)node.getProject();
    Url rootDir = WebContextNode.getLastContext(project).getRootDir();
    String rootPath = project.getProjectPath().getRelativePath(rootDir);
    return rootPath;
  }

  /**
   * The application archiver is registered before the applet archiver. Each ternary loads the
   * class only when its cache is null and stores the result in the same expression.
   */
  public static void initOpenTool(byte major, byte minor) {
    // register the Web Start archivers
    String name =
        WebStartStrings.getString(55);
    String description =
        WebStartStrings.getString(54);

    ArchiveWizard.registerArchiver(name, description,
                                   (applicationArchiverClass == null) ?
                                   applicationArchiverClass =
                                   loadClass("com.borland.jbuilder.wizard.webstart.WebStartArchivers$WebStartApplicationArchiver") :
                                   applicationArchiverClass);

    name = WebStartStrings.getString(52);
    description = WebStartStrings.getString(51);

    ArchiveWizard.registerArchiver(name, description,
                                   (appletArchiverClass == null) ?
                                   appletArchiverClass =
                                   loadClass("com.borland.jbuilder.wizard.webstart.WebStartArchivers$WebStartAppletArchiver") :
                                   appletArchiverClass);
  }

}
