package com.borland.primetime.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.net.URL;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Loads images from class resources, fully, and caches them by resource.
 */
public class Images
{
  /**
   * Keyed by the URL's external form. Entries are never removed, and access goes only through the
   * static synchronized getImage.
   */
  private static HashMap cache = new HashMap();

  /**
   * Loads the image named relative to the class's package ("image/open.gif" next to the class), or
   * returns null when there is no such resource.
   */
  public static Image getImage(Class owner, String name) {
    if (owner == null || name == null)
      return null;
    // getResource gives null for a missing resource, and that null is passed on.
    return getImage(owner.getResource(name));
  }

  /**
   * Loads the image at url, or returns null when url is null.
   */
  public static synchronized Image getImage(URL url) {
    if (url == null)
      return null;
    String key = url.toExternalForm();
    Image image = (Image)cache.get(key);
    if (image == null) {
      // ImageIcon waits until the image is fully loaded.
      image = new ImageIcon(url).getImage();
      cache.put(key, image);
    }
    return image;
  }

  /**
   * Gives a greyed-out copy of image, as shown for disabled controls.
   */
  public static Image getDisabledImage(Image image) {
    if (image == null)
      return null;
    Image disabled = Toolkit.getDefaultToolkit().createImage(
        new FilteredImageSource(image.getSource(), new GrayFilter(true, 50)));
    // Wrapping the filtered image in ImageIcon has it fully produced before it is returned;
    // disabled copies are not cached.
    return new ImageIcon(disabled).getImage();
  }
}
