/*
 * Fills the palette model from the ini file in two passes that must run in order.
 * registerPalettePages reads the Palette_Pages section, keeps its raw entries in pageEntries and
 * adds one empty page per title. registerPaletteItems then pairs each entry's id with its
 * Palette_<id> section and loads that page's items. loadItems turns each item line into a
 * PaletteItem with a resolved icon, and loadPage fills a page at most once. A failure in either
 * pass is printed and ends that pass.
 */
package com.borland.jbuilder.designer.palette;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;

class PaletteLoader
{
  String[] pageEntries;
  ComponentPaletteManager paletteManager;

  private void loadItems(PalettePageModel page, IniFileSection section)
  {
    if (section == null)
      return; // no IniFileSection, therefore no items in section
    ArrayList iniFileContents = section.getContents();
    for (int i = 0; i < iniFileContents.size(); ++i)
    {
      String entry = (String) iniFileContents.get(i);
      // Skips blank lines and lines that start with ; or #.
      if (entry.length() == 0 || entry.charAt(0) == ';' || entry.charAt(0) == '#')
        continue;
      int equals = entry.indexOf('=');
      if (equals == -1)
        continue;
      // Entry form: [classPath,]name=image[;initializer]. Only a comma before '=' is
      // taken as the class path separator.
      int comma = entry.indexOf(',');
      // The initializer separator is searched for only after '=', so a ';' in the name or class
      // path is not taken as one.
      int semi = entry.indexOf(';', equals);
      int end = semi < 0 ? entry.length() : semi;

      String classPath = null;
      String imagePath = null;
      String name = null;
      String initializer = null;
      // Example: lib,pkg.Cls=icon.gif;new Cls() gives class path lib, name pkg.Cls, image icon.gif
      // and initializer new Cls(). When the first comma comes after '=', the class path stays
      // null.
      if (comma != -1 && comma < equals)
      {
        classPath = entry.substring(0, comma);
        name = entry.substring(comma + 1, equals);
      }
      else
        name = entry.substring(0, equals);
      if (semi >= 0)
      {
        initializer = entry.substring(semi + 1).trim();
        if (initializer.length() == 0)
          initializer = null;
      }

      // When nothing follows '=', the manager's default image file is used.
      if (equals == entry.length() - 1)
      {
        imagePath = paletteManager.getImagePath() + paletteManager.getDefaultImageName();
      }
      else
        imagePath = entry.substring(equals + 1, end);

      PaletteItem item = null;
      // An asterisk asks the bean for its own icon and falls back to the manager's default image
      // when the bean has none.
      if (imagePath.equals("*"))
      {
        Image img = ComponentPaletteManager.getBeanImage(name, classPath);

        if (img != null)
        {
          item = new PaletteItem(name, classPath, img);
          page.addElement(item);
        }
        else
        {
          item = new PaletteItem(name, classPath, paletteManager.getDefaultImage());
          page.addElement(item);
        }
      }
      else
      {
        String fileName = null;
        // fileName keeps the path as written, so the entry is saved back unchanged. A path that is
        // not an existing file is looked up under the image directory instead.
        fileName = imagePath;
        if (!(new File(imagePath).exists()))
        {
          imagePath = paletteManager.getImagePath() + imagePath;
        }

        Image img = null;
        try
        {
          img = paletteManager.getImage(imagePath);
        }
        catch (Exception ex)
        {
          // Any failure while loading the icon falls back to the default image file.
          img = paletteManager.getImage(paletteManager.getImagePath()
            + paletteManager.getDefaultImageName());
        }
        item = new PaletteItem(name, classPath, img, fileName);
        page.addElement(item);
      }
      if (item != null && initializer != null)
        item.setInitializer(initializer);
    }
  }

  public void loadPage(PalettePageModel page)
  {
    // The loaded flag keeps a second call from adding the items twice.
    if (!page.isLoaded())
    {
      IniFileSection section = page.getIniFileSection();
      loadItems(page, section);
      page.setLoaded(true);
    }
  }

  public void registerPaletteItems()
  {
    try
    {
      PalettePageModel page = null;
      IniFile iniFile = paletteManager.getIniFile();
      for (int i = 0; i < pageEntries.length; i++)
      {
        String entry = pageEntries[i];
        int equals = entry.indexOf('=');
        // Uses the same filter as registerPalettePages, so the entries used here are the ones that
        // made pages. The part before '=' names the Palette_ section, which
        // PageListModel.prepareIniFile writes back the same way.
        if (equals == -1 || equals == entry.length() - 1)
          continue;

        String pageId = entry.substring(0, equals);
        String pageTitle = entry.substring(equals + 1);

        // registerPalettePages must have run first so that each title finds its page; a null page
        // throws here, and the catch below ends the loop.
        page = ComponentPaletteManager.getPaletteModel().getPageInfo(pageTitle);
        IniFileSection sect = iniFile.getSection("Palette_" + pageId);
        // Without a section, the page keeps whatever section it had, and loadItems adds nothing
        // when that section is null.
        if (sect != null)
        {
          page.setIniFileSection(sect);
        }
        loadPage(page);
      }
    }
    catch (Exception ex)
    {
      System.err.println("Exception in PaletteLoader.registerPaletteItems().");
      ex.printStackTrace();
    }
  }

  public void registerPalettePages()
  {
    try
    {
      IniFile iniFile = paletteManager.getIniFile();
      pageEntries = iniFile.getSectionContents("Palette_Pages");
      for (int i = 0; i < pageEntries.length; i++)
      {
        String entry = pageEntries[i];
        int equals = entry.indexOf('=');
        if (equals == -1 || equals == entry.length() - 1)
          continue;

        String pageTitle = entry.substring(equals + 1);
        PalettePageModel page = new PalettePageModel(pageTitle);
        ComponentPaletteManager.getPaletteModel().addElement(page);
      }
    }
    catch (Exception ex)
    {
      System.err.println("Exception in PaletteLoader.registerPalettePages().");
    }
  }

  PaletteLoader(ComponentPaletteManager paletteManager)
  {
    this.paletteManager = paletteManager;
  }
}
