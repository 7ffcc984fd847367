/*
 * Declares the three per-node manifest settings under the archiving category and supplies their
 * property page. PropertyManager receives one instance at open-tool startup. getPageFactory then
 * yields a page factory only for ArchiveNode objects, and each createPropertyPage call builds a
 * fresh ManifestPropertyPage bound to that node.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class ManifestPropertyGroup implements PropertyGroup {
  /**
   * Defaults to true, so a manifest is included unless a node stores otherwise.
   */
  public static final NodeBooleanProperty INCLUDE_MANIFEST =
      new NodeBooleanProperty("archiving", "includeManifest", true);

  public static final NodeProperty MANIFEST_SAVE_PATH =
      new NodeProperty("archiving", "saveManifestPath");

  public static final NodeProperty MANIFEST_OVERRIDE_PATH =
      new NodeProperty("archiving", "overrideManifestPath");

  public ManifestPropertyGroup() { }

  public PropertyPageFactory getPageFactory(final Object object) {
    if (object instanceof ArchiveNode) {
      final ArchiveNode node = (ArchiveNode) object;

      return new PropertyPageFactory(ArchiveStrings.getString(82),
                                     ArchiveStrings.getString(81)) {
        public PropertyPage createPropertyPage() {
          return new ManifestPropertyPage(node);
        }
      };
    }

    // Other objects get no manifest page.
    return null;
  }

  public void initializeProperties() { }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new ManifestPropertyGroup());
  }
}
