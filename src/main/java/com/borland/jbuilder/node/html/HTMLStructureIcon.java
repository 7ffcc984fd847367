/*
 * Loads a single image of 16-pixel structure icons and takes four of its cells as the element,
 * attribute, error and error-folder icons used by HTMLStructure.
 */
package com.borland.jbuilder.node.html;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Image;

import javax.swing.Icon;

public class HTMLStructureIcon {

  private static final Image image = Images.getImage(ResourceLoader.getResource(classForName(
      "com.borland.jbuilder.node.html.HTMLStructureIcon"),
      "image/StructureIcons.gif"));
  private static final Icons.IconFactory iconFactory = Icons.getIconFactory(
      image, 16);

  /**
   * Turns a missing class into NoClassDefFoundError, so the failure surfaces during static
   * initialization.
   */
  static Class classForName(String className) {
  try {
    return Class.forName(className);
  }
  catch (ClassNotFoundException ex) {
    throw new NoClassDefFoundError(ex.getMessage());
  }
}

  /**
   * Static fields initialize in textual order, so image and iconFactory above must stay declared
   * before these icons.
   */
  public static final Icon elementIcon = iconFactory.getIcon(7, 0);
  public static final Icon attributeIcon = iconFactory.getIcon(7, 1);
  public static final Icon errorIcon = iconFactory.getIcon(3, 5);
  public static final Icon errorFolderIcon = iconFactory.getIcon(2, 5);

}
