/*
 * Shortens a path that is too wide for a pixel width by replacing its middle with "...". Where a
 * separator allows, it keeps whole leading and trailing path segments.
 */
package com.borland.primetime.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.UIManager;

public class ClipPath
{
  public static String clipMenuItemPath(String path, int width)
  {
    return clipCenter(UIManager.getFont("MenuItem.font"), path, width);
  }

  public static String clipCenter(Font font, String path, int width)
  {
    FontRenderContext context = new FontRenderContext(null, false, false);
    Rectangle2D rect = font.getStringBounds(path, context);
    String separator = File.separator;
    if (path.indexOf(separator) == -1)
    {
      separator = "/";
    }
    if ((int)rect.getWidth() > width) {
      int length = path.length();
      // Each pass shrinks both kept parts by growing offset by 3. For a 40-character path the
      // first pass keeps up to 18 leading and 24 trailing characters, and if no pass fits, the
      // path is returned unchanged.
      int offset = 3;
      while (length > offset) {
        int popChars = (length - offset) / 2;
        if (popChars == 0) {
          break;
        }
        String start = path.substring(0, popChars);
        int idx;
        if ((idx = start.lastIndexOf(separator)) > 0) {
          start = start.substring(0, idx+separator.length());
        }
        popChars = 2 * (length - offset) / 3;
        String end = path.substring(path.length()-popChars);
        if ((idx = end.indexOf(separator)) > 0) {
          end = end.substring(idx);
        }

        String clipped = start + "..." + end;
        rect = font.getStringBounds(clipped, context);
        if (width >= (int)rect.getWidth()) {
          path = clipped;
          break;
        }
        offset += 3;
      }
    }
    return path;
  }
}
