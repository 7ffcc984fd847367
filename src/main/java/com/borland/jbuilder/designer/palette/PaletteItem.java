/*
 * Holds one palette component: its name, an optional class path and initializer, the image file
 * name as written in the ini file, and an icon scaled to the manager's current small or large
 * size. getIniFileString rebuilds the [classPath,]name=image[;initializer] entry that
 * PaletteLoader parses, and toString supplies the list text.
 */
package com.borland.jbuilder.designer.palette;

import java.awt.Image;

class PaletteItem
{
  private String initializer;
  private String imageFilename;
  private Image image;
  private String classPath;
  private String name;
  private boolean changed = false;

  public String toString()
  {
    String className = "";
    if (name != null)
    {
      if (initializer == null)
      {
        className = name;
      }
      else
      {
        className = name + " = " + initializer;
      }
    }
    return className;
  }

  /**
   * Example: class path lib, name pkg.Cls, image file icon.gif and initializer new Cls() give
   * lib,pkg.Cls=icon.gif;new Cls(). An empty class path drops the lib, prefix.
   */
  public String getIniFileString()
  {
    String bean = null;
    if (classPath != null && classPath.length() != 0)
    {
      bean = classPath + "," + name + "=" + imageFilename;
    }
    else
    {
      bean = name + "=" + imageFilename;
    }
    if (initializer != null)
    {
      bean += ";" + initializer;
    }
    return bean;
  }

  void setInitializer(String initializer)
  {
    // Blank or whitespace-only text is stored as null, so toString and getIniFileString leave the
    // initializer out.
    if (initializer == null || initializer.trim().length() <= 0)
      this.initializer = null;
    else
    {
      this.initializer = initializer;
    }
  }

  public String getInitializer()
  {
    return initializer;
  }

  void setImageFilename(String fileName)
  {
    imageFilename = fileName;
  }

  void setScaledImage(Image image)
  {
    // Both sides get the same size, 16 or 32, so the icon is square whatever the source shape. The
    // image must not be null.
    int size = ComponentPaletteManager.getInstance().isUseSmallImages() ? 16 : 32;

    this.image = image.getScaledInstance(size, size, Image.SCALE_DEFAULT);
  }

  public String getClassPath()
  {
    return classPath;
  }

  public String getImageFilename()
  {
    return imageFilename;
  }

  public Image getImage()
  {
    return image;
  }

  public String getName()
  {
    return name;
  }

  PaletteItem(String name, String classPath, Image image)
  {
    this.name = name;
    this.classPath = classPath;
    setScaledImage(image);
    // The asterisk makes PaletteLoader look the icon up from the bean again on the next load.
    imageFilename = "*";
  }

  PaletteItem(String name, String classPath, Image image, String imageFilename)
  {
    this.name = name;
    this.classPath = classPath;
    setScaledImage(image);
    this.imageFilename = imageFilename;
  }

  PaletteItem(PaletteItem item)
  {
    name = item.getName();
    classPath = item.getClassPath();
    // Scales the source's already scaled icon again, at whatever size is current now.
    setScaledImage(item.getImage());
    imageFilename = item.getImageFilename();
    initializer = item.getInitializer();
  }
}
