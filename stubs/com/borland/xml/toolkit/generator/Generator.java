/*
 * Stand-in for Generator of the maker's XML data-binding toolkit (com.borland.xml.toolkit), which can't be had:
 * makes the data model of a DTD and writes its data-binding classes.
 */
package com.borland.xml.toolkit.generator;

import java.io.File;
import java.io.IOException;

public abstract class Generator
{
  protected String templateDir;

  /**
   * The data model of the elements of the DTD that the root element reaches, in one package named
   * packageName (none when null). A DTD that does not parse throws; its errors went to the DTD
   * error listener.
   */
  public static Generator importFromDtd(File dtdFile, String root, String packageName) throws IOException
  {
    DTD2XML dtd = new DTD2XML();
    if (!dtd.parseDtd(dtdFile))
      throw new IOException("The DTD " + dtdFile + " could not be parsed");
    if (!dtd.getElements().contains(root))
      throw new IOException("The DTD " + dtdFile + " declares no element " + root);
    return new DataModel(dtd, root, packageName == null ? "" : packageName, dtdFile.getName());
  }

  /**
   * The folder of the class templates. The templates are not in the tree: the classes are written
   * in the toolkit's standard form whatever the folder holds.
   */
  public void setTemplateDir(String dir)
  {
    templateDir = dir;
  }

  public abstract void generateClasses() throws IOException;
}
