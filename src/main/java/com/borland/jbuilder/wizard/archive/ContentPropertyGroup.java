package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

/**
 * The ContentPropertyGroup class adds a property page to the archive wizard
 * and stores properties which describe the contents of an archive.
 */
public class ContentPropertyGroup implements PropertyGroup {
  /**
   * This class describes an "extra root" item in the archive, either a
   * class or a file.
   */
  public static class ExtraRootInfo {
    private String path;
    private boolean classFlag;

    /**
     * {@inheritDoc}
     */
    public String toString() {
      return classFlag + ":" + path;
    }

    /**
     * @return The relative path to the node.
     */
    public String getPath() {
      return path;
    }

    /**
     * Determines whether this instance represents a class root node.
     *
     * @return <code>true</code> if the node represented by this instance is a
     * class root node; <code>false</code> if the node represented by this
     * instance is a regular file root node
     */
    public boolean isClass() {
      return classFlag;
    }

    /**
     * Creates an instance that will represent a root node.
     *
     * @param classFlag indicates whether the node is a class root node
     * @param path the relative path to the node
     */
    public ExtraRootInfo(boolean classFlag, String path) {
      this.classFlag = classFlag;
      this.path = path;
    }
  }
  private static final NodeArrayProperty extraRootsProperty =
      new NodeArrayProperty("archiving", "extraDeployRoots");
  private static final NodeProperty outPathStateProperty =
      new NodeProperty("archiving", "outPathState", Integer.toString(3));
  private static final int defaultOutPathType = 3;

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(final Object object) {
    if (object instanceof ArchiveNode) {
      final Node node = (Node)object;
      if (node.getProject() instanceof JBProject) {
        return new PropertyPageFactory(ArchiveStrings.getString(35), ArchiveStrings.getString(34)) {
          public PropertyPage createPropertyPage() {
            return new ContentPropertyPage(node);
          }
        };
      }
    }
    else if (JBuilderInfo.isEnterpriseEnabled() &&
             EjbEnablement.isBorlandAppServerPresent() &&
             object instanceof EJBGRPFileNode) {
      final Node node = (Node)object;
      if (node.getProject() instanceof JBProject) {
        return new PropertyPageFactory(ArchiveStrings.getString(35), ArchiveStrings.getString(34)) {
          public PropertyPage createPropertyPage() {
            return new ContentPropertyPage(node);
          }
        };
      }
    }
    return null;
  }

  /**
   * Writes "extra root" file information to the node's properties.
   *
   * @param node the node in which the property data will be stored
   * @param paths the "extra root" items to store
   */
  public static void writeExtraRootInfo(Node node, ExtraRootInfo paths[]) {
    String[] strings = new String[paths.length];
    for (int i = 0; i < strings.length; ++i)
      strings[i] = ((paths[i]).isClass() ? 'C' : 'F') + ":" + (paths[i]).getPath();
    extraRootsProperty.setValues(node, strings);
  }

  /**
   * Return information about all the "extra root" items entered by the user.
   *
   * @param node the node holding the "extra root" items
   * @return an array of all the "extra root" items entered by the user
   */
  public static ExtraRootInfo[] readExtraRootInfo(Node node) {
    node.getProject();
    // Get string[] from the node
    String[] strings = extraRootsProperty.getValues(node);
    ArrayList slist = new ArrayList();
    // Parse string[] and build ExtraRootInfo[]
    for (int i = 0; i < strings.length; ++i) {
      String str = strings[i];
      // Entries without a one-letter tag and a colon are skipped rather than rejected.
      if (str.length() < 2 || str.charAt(1) != ':')
        continue;
      char first = str.charAt(0);
      // Only the tags C and F are known; any other tag drops the entry without an error.
      if (first != 'C' && first != 'F')
        continue;
      slist.add(new ExtraRootInfo(first == 'C', str.substring(2)));
    }
    return (ExtraRootInfo[])slist.toArray(new ExtraRootInfo[slist.size()]);
  }

  /**
   * Stores the output path type for the node.
   *
   * @param node the node in which the property will be stored
   * @param outPathType the output path type
   */
  public static void setOutPathType(Node node, int outPathType) {
    outPathStateProperty.setValue(node, Integer.toString(outPathType));
  }

  /**
   * Returns the output path type stored for the node, or the default type
   * if the stored value is not a number.
   *
   * @param node the node holding the property
   */
  public static int getOutPathType(Node node) {
    try {
      // A missing or non-numeric stored value falls back to the default type 3, the same as the
      // property default.
      return Integer.parseInt(outPathStateProperty.getValue(node));
    }
    catch (NumberFormatException e) {
    }
    return defaultOutPathType;
  }

  /**
   * @exclude For internal use only.
   */
  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new ContentPropertyGroup());
  }
}
