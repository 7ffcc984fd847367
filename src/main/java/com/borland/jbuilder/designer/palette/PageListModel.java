package com.borland.jbuilder.designer.palette;

import javax.swing.DefaultListModel;

/**
 * The list of palette pages (PalettePageModel entries), written back to the ini file by
 * prepareIniFile.
 */
class PageListModel extends DefaultListModel
{
  private PaletteLoader loader;

  public boolean prepareIniFile(IniFile iniFile)
  {
    // Each section is preceded by an empty line added to the file.
    iniFile.add("");
    IniFileSection pageSection = iniFile.getSection("Palette_Pages");
    int index = 0;
    while (index < this.getSize())
    {
      PalettePageModel page = (PalettePageModel) get(index);
      IniFileSection section = page.getIniFileSection();
      page.prepareIniFile();
      // A page with no section yet gets one named "Palette_" plus its current title; a page that
      // keeps its section keeps that section's name after a rename.
      if (section == null) // We must create a new section
      {
        /* We need to define a new Section in the iniFile */
        iniFile.add("");
        section = iniFile.getSection("Palette_" + page.getPageName());
        page.setIniFileSection(section);

      }
      else // We must simply add the existing IniFileSection back to iniFile
      {
        iniFile.add("");
        iniFile.add(section);
      }
      // The key is the section name without its "Palette_" prefix, and the value is the page
      // title; for example, section "Palette_Swing" gives the entry Swing=<title>.
      pageSection.set(section.getName().substring("Palette_".length()),
        page.getPageName());
      ++index;
    } // end of whacking through list of pages
    return true;
  }

  public PalettePageModel getPageInfo(String pageName)
  {
    for (int i = 0; i < getSize(); ++i)
    {
      PalettePageModel page = (PalettePageModel) get(i);
      // Returns the first page whose title matches exactly, or null; pageName must not be null.
      if (pageName.equals(page.getPageName()))
      {
        return page;
      }
    }
    return null;
  }

  PaletteLoader getLoader()
  {
    return loader;
  }

  PageListModel(PaletteLoader loader)
  {
    this.loader = loader;
  }
}
