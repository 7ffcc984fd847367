/*
 * Describes a text data file component in a data module, with each setter and getter mapped to a
 * property of the same name on its subcomponent. create adds a new subcomponent of the text data
 * file class under the given name, then sets its file name. It then wraps it in a DSDataFile.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.DataFileDesc;

import java.beans.PropertyVetoException;
import java.util.Locale;

public final class DSDataFile extends DSDescription implements DataFileDesc {
  static String getDataFileClassName() {
    return "com.borland.dx.dataset." + "Te" + "xtDataFile";
  }

  static void initialize(DSDataFile descriptor) {
  }

  /**
   * A PropertyVetoException when setting fileName is caught and ignored, so the descriptor is
   * still returned and the file name keeps whatever value the new subcomponent already had.
   */
  static DSDataFile create(DSDataModule parent, String fileName, String name) {
    CmtSubcomponent subcomponent = addSubcomponent(parent.
        getModuleComponent(), getDataFileClassName(), name);
    try {
      setPropertyValue(subcomponent, "fileName", fileName);
    }
    catch (PropertyVetoException e) {}
    return new DSDataFile(parent, subcomponent);
  }

  /**
   * Holds the same class name that getDataFileClassName returns.
   */
  static final String dataFileClassName = "com.borland.dx.dataset." + "Te" +
      "xtDataFile";

  public void setSeparator(String separator) {
    setProperty("separator", separator);
  }

  public String getSeparator() {
    return (String) getProperty("separator");
  }

  public void setLocale(Locale locale) {
    setProperty("locale", locale);
  }

  public Locale getLocale() {
    return (Locale) getProperty("locale");
  }

  public void setLoadOnOpen(boolean loadOnOpen) {
    setBooleanProperty("loadOnOpen", loadOnOpen);
  }

  public boolean isLoadOnOpen() {
    return getBooleanProperty("loadOnOpen");
  }

  public void setLoadAsInserted(boolean loadAsInserted) {
    setBooleanProperty("loadAsInserted", loadAsInserted);
  }

  public boolean isLoadAsInserted() {
    return getBooleanProperty("loadAsInserted");
  }

  public void setFileName(String fileName) {
    setProperty("fileName", fileName);
  }

  public String getFileName() {
    return (String) getProperty("fileName");
  }

  public void setFileFormat(int fileFormat) {
    setIntProperty("fileFormat", fileFormat);
  }

  public int getFileFormat() {
    return getIntProperty("fileFormat");
  }

  public void setEncoding(String encoding) {
    setProperty("encoding", encoding);
  }

  public String getEncoding() {
    return (String) getProperty("encoding");
  }

  public void setDelimiter(String delimiter) {
    setProperty("delimiter", delimiter);
  }

  public String getDelimiter() {
    return (String) getProperty("delimiter");
  }

  /**
   * Wraps an existing subcomponent without adding or changing anything, which create relies on
   * after it has built and configured the subcomponent.
   */
  DSDataFile(DSDataModule parent, CmtSubcomponent subcomponent) {
    super(parent, subcomponent);
  }

}
