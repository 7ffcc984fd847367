/*
 * Holds the browser and the current DataSourceInfo shared by the wizard and its data source page.
 * shutdown closes an open database, ignores any failure, and always leaves the info null.
 */
package com.borland.jbuilder.wizard.schemaprovider.midas;

import com.borland.jbuilder.wizard.entitymodeler.DataSourceInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;

public class MidasProviderWizardState  {

  private Browser browser;
  private DataSourceInfo dataSourceInfo;

  public void setBrowser(Browser browser) {
    this.browser = browser;
  }

  public Browser getBrowser() {
    return browser;
  }

  /**
   * The finally clause clears the reference even when closing throws.
   */
  public void shutdown() {
    try {
      if (dataSourceInfo != null && ((DatabaseInfo)dataSourceInfo).isOpen()) ((DatabaseInfo)dataSourceInfo).closeDatabase();
    }
    catch (Exception ex) {
    }
    finally {
      dataSourceInfo = null;
    }
  }

  public DataSourceInfo getDataSourceInfo() {
    return dataSourceInfo;
  }

  public void setDataSourceInfo(DataSourceInfo dataSourceInfo) {
    if (dataSourceInfo != this.dataSourceInfo)
      this.dataSourceInfo = dataSourceInfo;
  }

  /**
   * Starts with an empty DataSourceInfo so the page's first comparison has an object to compare
   * against.
   */
  public MidasProviderWizardState() {
    setDataSourceInfo(new DataSourceInfo());
  }
}
