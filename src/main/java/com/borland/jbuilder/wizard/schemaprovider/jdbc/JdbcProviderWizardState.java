/*
 * Holds what the page and the wizard share during one run: the browser, the modeler manager found
 * through it, and the DataSourceInfo whose connection the page opens. shutdown closes that
 * connection and drops the info.
 */
package com.borland.jbuilder.wizard.schemaprovider.jdbc;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EjbModelerViewer;
import com.borland.jbuilder.wizard.entitymodeler.DataSourceInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.ide.Browser;

public class JdbcProviderWizardState {
  private DataSourceInfo dataSourceInfo;
  private Browser browser;
  private AbstractEjbModelerManager ejbModelerManager;


  /**
   * Resolved lazily from the EjbModelerViewer of the browser's active node and then cached, so
   * setBrowser must be called before the first call, and later calls return the cached manager
   * even if the browser changes.
   */
  public AbstractEjbModelerManager getEjbModelerManager() {

    if (ejbModelerManager == null) {
      EjbModelerViewer viewer = (EjbModelerViewer)browser.getViewerOfType(
          browser.getActiveNode(),EjbModelerViewer.class);
      ejbModelerManager = viewer.getEjbModelerManager();
    }
    return ejbModelerManager;
  }

  public void setBrowser(Browser newBrowser) {
    browser = newBrowser;
  }

  public Browser getBrowser() {
    return browser;
  }

  /**
   * Errors while closing are ignored, and the finally clears the reference in every case, so
   * getDataSourceInfo returns null after shutdown until a new info is set.
   */
  public void shutdown() {

    try {
      if (dataSourceInfo != null &&
          ((DatabaseInfo)dataSourceInfo).isOpen()) {
        ((DatabaseInfo)dataSourceInfo).closeDatabase();
      }
    }
    catch (Exception e) {
      // assume already closed; exit
    }
    finally {
      dataSourceInfo = null;
    }

  }
  public DataSourceInfo getDataSourceInfo() {
    return dataSourceInfo;
  }

  public void setDataSourceInfo(DataSourceInfo newDataSourceInfo) {
    if (dataSourceInfo != newDataSourceInfo) {
      dataSourceInfo = newDataSourceInfo;
    }
  }

  /**
   * Starts with an empty DataSourceInfo, which DataSourcePage.checkPage compares against the
   * panel's values on the first check.
   */
  public JdbcProviderWizardState() {
    setDataSourceInfo(new DataSourceInfo());
  }
}
