package com.borland.jbuilder.designer.palette;

import java.awt.Image;

/**
 * Extends the PaletteButton class to provide palette
 * selection tool.
 */
class PointerButton extends PaletteButton {
  /**
   * Empty, so PaletteButton's image setup is replaced with no processing of the image.
   */
  protected void setupImage(Image i, int a, int b) {}
  public PointerButton(String name, Image i, boolean useJBIcon, int a,
      int b, boolean c) {
    super(name, i, useJBIcon, a, b, c);
  }
}
