/*
 * Keeps the extra files to be placed in an EAR, each paired with the path it takes inside the
 * archive. The pairs are stored as two parallel string arrays, xfile and xpath, under the "ear"
 * category. Files are held relative to the project path and turned back into Urls on read.
 * OtherContentPropertyPage writes the map from its table and reads it back as a sorted map.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class OtherContentPropertyGroup implements PropertyGroup {
  private static final NodeArrayProperty xfileProperty =
      new NodeArrayProperty("ear", "xfile");
  private static final NodeArrayProperty xpathProperty =
      new NodeArrayProperty("ear", "xpath");

  public
  PropertyPageFactory getPageFactory(Object object) {
    if (object instanceof EarGrpFileNode) {
      final EarGrpFileNode node = (EarGrpFileNode) object;
      return new PropertyPageFactory(EarWizardStrings.getString(79),
                                     EarWizardStrings.getString(78)) {
        public
        PropertyPage createPropertyPage() {
          return new OtherContentPropertyPage(node);
        }
      };
    }
    return null;
  }

  public
  void initializeProperties() {}

  //----------------------------------------------------------------------------

  static
  void setOtherContent(Node node, Map fileMap) {
    // Both arrays take their index from one pass over the keys, so valueFiles[i] and valuePaths[i]
    // always belong to the same entry.
    String[] valueFiles = new String[fileMap.size()];
    String[] valuePaths = new String[fileMap.size()];
    int counter = 0;
    Iterator iter = fileMap.keySet().iterator();
    while (iter.hasNext()) {
      Url url = (Url) iter.next();
      // Keys must be Url objects or the cast fails; each is stored as a path relative to the
      // project's path.
      valueFiles[counter] = node.getProject().getProjectPath().getRelativePath(url);
      valuePaths[counter++] = (String) fileMap.get(url);
    }
    xfileProperty.setValues(node, valueFiles);
    xpathProperty.setValues(node, valuePaths);
  }

  //----------------------------------------------------------------------------

  static
  SortedMap getOtherContent(Node node) {
    // TreeMap orders the entries by Url, so readers get them in that order whatever the stored
    // order was.
    TreeMap result = new TreeMap();
    String[] valueFiles = xfileProperty.getValues(node);
    String[] valuePaths = xpathProperty.getValues(node);
    // Stopping at the shorter array drops any unpaired trailing value; for example, 3 files and 2
    // paths give 2 entries.
    for (int i = 0; i < valueFiles.length && i < valuePaths.length; i++) {
      result.put(node.getProject().getProjectPath().getRelativeUrl(valueFiles[i]), valuePaths[i]);
    }
    return result;
  }

  //----------------------------------------------------------------------------

  private OtherContentPropertyGroup() {}

  //----------------------------------------------------------------------------

  public static
  void initOpenTool(byte majorVersion, byte minorVersion) {
    if (JBuilderInfo.isEnterpriseEnabled())
      PropertyManager.registerPropertyGroup(new OtherContentPropertyGroup());
  }
}
