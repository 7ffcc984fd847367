/*
 * Loads the refactoring UI's sixteen GIF images once, in a static initializer, from resources
 * found relative to this class, and exposes Swing icons as public constants. The private image
 * fields exist only to feed those icons, so every image is loaded before any icon is built.
 * ICON_DECLARATIONS is the one icon not built from an image here; it reuses an icon from
 * JavaStructureIcons. Resource lookups are anchored on a Class object resolved by name and cached
 * in iconsClass on first use.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.node.java.JavaStructureIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

public class RefactoringIcons
{

  /**
   * Null until the first image lookup in the static block stores the class resolved by name; every
   * later lookup in that block reuses the cached value.
   */
  static Class iconsClass;

  public static final Icon ICON_WRITE;
  public static final Icon ICON_READ;
  public static final Icon ICON_USAGE_INDIRECT;
  public static final Icon ICON_USAGE;
  public static final Icon ICON_DECLARATIONS;
  public static final Icon ICON_TYPE_DESCENDENTS;
  public static final Icon ICON_TYPE;
  public static final Icon ICON_MEMBER_DESCENDENTS;
  public static final Icon ICON_MEMBER;
  public static final Icon ICON_DESCENDENTS;
  public static final Icon ICON_ANCESTORS;
  public static final Icon ICON_ERROR;
  public static final Icon ICON_WARNING;
  public static final Icon ICON_ANIMATED_REFACTORING;
  public static final Icon ICON_REFACTORING;
  public static final Icon ICON_REFERENCE;
  private static final Image referenceImage;
  private static final Image writeImage;
  private static final Image readImage;
  private static final Image usageIndirectImage;
  private static final Image usageDirectImage;
  private static final Image declarationImage;
  private static final Image typeDescendentsImage;
  private static final Image typeImage;
  private static final Image memberDescendentsImage;
  private static final Image memberImage;
  private static final Image descendentsImage;
  private static final Image ancestorsImage;
  private static final Image errorImage;
  private static final Image warningImage;
  private static final Image refactoringAnimatedImage;
  private static final Image refactoringImage;

  /**
   * Static finals must be definitely assigned in this block, so the images are loaded first and
   * wrapped afterwards; moving an icon line above the line that loads its image would not compile.
   * Each path is resolved by Images.getImage relative to iconsClass.
   */
  static
  {
    // The conditional calls classForName only while iconsClass is still null, so the lookup by
    // name happens once, on this first line.
    refactoringImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_16.gif");
    refactoringAnimatedImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_32.gif");
    warningImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_warning_16.gif");
    errorImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_error_16.gif");
    ancestorsImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_ancestors_16.gif");
    descendentsImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_descendents_16.gif");
    memberImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_member_16.gif");
    memberDescendentsImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_member_descendents_16.gif");
    typeImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_type_16.gif");
    typeDescendentsImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_type_descendents_16.gif");
    declarationImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_declaration_16.gif");
    usageDirectImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_usage_direct_16.gif");
    usageIndirectImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_usage_indirect_16.gif");
    readImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_read_16.gif");
    writeImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/refactoring_write_16.gif");
    referenceImage = Images.getImage(iconsClass != null ? iconsClass : (iconsClass = classForName("com.borland.jbuilder.refactor.RefactoringIcons")), "image/reference_16.gif");
    // Icons are made from the loaded images by Icons.getIcon, in an order that need not match the
    // loading order above.
    ICON_REFERENCE = Icons.getIcon(referenceImage);
    ICON_REFACTORING = Icons.getIcon(refactoringImage);
    ICON_ANIMATED_REFACTORING = Icons.getIcon(refactoringAnimatedImage);
    ICON_WARNING = Icons.getIcon(warningImage);
    ICON_ERROR = Icons.getIcon(errorImage);
    ICON_ANCESTORS = Icons.getIcon(ancestorsImage);
    ICON_DESCENDENTS = Icons.getIcon(descendentsImage);
    ICON_MEMBER = Icons.getIcon(memberImage);
    ICON_MEMBER_DESCENDENTS = Icons.getIcon(memberDescendentsImage);
    ICON_TYPE = Icons.getIcon(typeImage);
    ICON_TYPE_DESCENDENTS = Icons.getIcon(typeDescendentsImage);
    // Takes the entry at index 3 of the shared JavaStructureIcons.ICONS_METHOD array instead of
    // wrapping an image loaded above; if that array had fewer than four entries, initializing this
    // class would fail.
    ICON_DECLARATIONS = JavaStructureIcons.ICONS_METHOD[3];
    ICON_USAGE = Icons.getIcon(usageDirectImage);
    ICON_USAGE_INDIRECT = Icons.getIcon(usageIndirectImage);
    ICON_READ = Icons.getIcon(readImage);
    ICON_WRITE = Icons.getIcon(writeImage);
  }

  /**
   * Resolves a class by fully qualified name for the static block. A missing class is rethrown as
   * NoClassDefFoundError, an unchecked error, because a static initializer cannot throw the
   * checked ClassNotFoundException. Only the caught exception's message is carried over, not the
   * exception itself as a cause.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
