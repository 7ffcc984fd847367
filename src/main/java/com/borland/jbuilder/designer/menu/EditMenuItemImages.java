/*
 * Holds shared arrow, check-box and radio images for painting menu items in static fields, which
 * loadImages fills. Each image is looked up relative to this class through Images.getImage. A
 * failed load is logged and leaves its field null.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Images;

import java.awt.Component;
import java.awt.Image;

public class EditMenuItemImages {
  static Class ownerClass;
  static Image radioDisabled;
  static Image radioSelected;
  static Image radioUnselected;
  static Image checkDisabled;
  static Image checkSelected;
  static Image checkUnselected;
  static Image rightArrow2;
  static Image rightArrow;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no checked
   * handler.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Image loadImage(Component ctl, String name) {
    Image img;
    try {
      // ownerClass is resolved on first use and then reused.
      img = Images.
          getImage(ownerClass == null ? (ownerClass = loadClass("com.borland.jbuilder.designer.menu.EditMenuItemImages")) : ownerClass, name);
    }
    catch (Exception e) {
      System.err.println("ERROR LOADING IMAGE " + name);
      e.printStackTrace();
      img = null;
    }
    return img;
  }

  static void loadImages(Component ctl) {
    rightArrow2 = loadImage(ctl, "image/rarrow2.gif");
    rightArrow = loadImage(ctl, "image/rarrow.gif");
    checkUnselected = loadImage(ctl, "image/checkUnselect.gif");
    checkSelected = loadImage(ctl, "image/checkSelect.gif");
    checkDisabled = loadImage(ctl, "image/checkDisable.gif");
    radioUnselected = loadImage(ctl, "image/radioUnselect.gif");
    radioSelected = loadImage(ctl, "image/radioSelect.gif");
    radioDisabled = loadImage(ctl, "image/radioDisable.gif");
  }
}
