/*
 * Registers a property group that stores, for each archive node, the list of deployment descriptor
 * files for application-client archives, and supplies the page that edits that list. Urls are
 * saved as paths relative to the project path under the "acjar" group's "descriptor" property and
 * are turned back into Urls on read. The property page and the archiver both go through
 * setDescriptors and getDescriptors.
 */
package com.borland.jbuilder.enterprise.appclient;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

public class AcDescriptorsPropertyGroup implements PropertyGroup {
  private static final NodeArrayProperty descriptorsProperty =
    new NodeArrayProperty(AcDescriptorsPropertyGroup.ARCHIVE_GROUP, "descriptor");
  /**
   * This is referenced in the static initializer above; because it is a compile-time constant, its
   * value is already available there.
   */
  private static final String ARCHIVE_GROUP = "acjar";
  static final String DESCRIPTOR_PAGE_NAME = ResTableLookup.getString(12);
  public static final String APP_CLIENT_XML="application-client.xml";

  /**
   * Creates and returns the descriptors page for application client archives.
   */
  public PropertyPageFactory getPageFactory(Object target) {
    if (target instanceof ArchiveNode) {
      final ArchiveNode node = (ArchiveNode) target;

      try {
        // Only archives built by AcJarArchiver get the page. Any other archiver, or a
        // ClassNotFoundException while resolving it, falls through to null, so no page is shown.
        if (node.getArchiver() instanceof AcJarArchiver) {
          return new PropertyPageFactory(DESCRIPTOR_PAGE_NAME,
                                           ResTableLookup.getString(11)) {
            public PropertyPage createPropertyPage() {
              return new AcDescriptorsPropertyPage(node);
            }
          };
        }
      }
      catch (ClassNotFoundException ex) {
      }
    }

    return null;
  }

  /**
   * This implementation is empty, because there are no properties to
   * initialize.
   */
  public void initializeProperties() {}

  /**
   * Converts each Url to a path relative to the project path, and the stored array keeps the
   * input's order and length.
   */
  static void setDescriptors(Node node, Url[] urls) {
    String[] paths = new String[urls.length];
    Url projectPath = node.getProject().getProjectPath();

    for (int i = 0; i < paths.length; i++) {
      paths[i] = projectPath.getRelativePath(urls[i]);
    }
    descriptorsProperty.setValues(node, paths);
  }

  static Url[] getDescriptors(Node node) {
    String[] paths = descriptorsProperty.getValues(node);
    Url[] urls = new Url[paths.length];
    Url projectPath = node.getProject().getProjectPath();
    for (int i = 0; i < paths.length; i++) {
      urls[i] = projectPath.getRelativeUrl(paths[i]);
    }
    return urls;
  }

  private AcDescriptorsPropertyGroup() {
  }

  /**
   * Registers this property group.
   */
  public static void initOpenTool(byte major, byte minor) {
    // Outside enterprise-enabled builds the group is never registered, so no descriptors page
    // appears.
    if (JBuilderInfo.isEnterpriseEnabled())
      PropertyManager.registerPropertyGroup(new AcDescriptorsPropertyGroup());
  }
}
