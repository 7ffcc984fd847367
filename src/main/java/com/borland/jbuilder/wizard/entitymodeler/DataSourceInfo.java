/*
 * Database connection settings extended with a JNDI name. The equality check compares the extended
 * properties of the connection settings, the JNDI name and two loading options.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jdbcx.metadata.DatabaseInfo;

import java.util.Properties;

public class DataSourceInfo extends DatabaseInfo {

  private String jndiName;

  /**
   * This overload takes a DataSourceInfo rather than Object, so collections that call
   * equals(Object) do not use it. The argument's JNDI name is dereferenced, so it must not be
   * null.
   */
  public boolean equals(DataSourceInfo dataSourceInfo){

    return (equalsExceptForJndiName(dataSourceInfo) &&
    dataSourceInfo.getJndiName().equals(this.getJndiName()) && 
    this.getLoadOnOpen() == dataSourceInfo.getLoadOnOpen() &&
    this.getDisplayAllSchemas() == dataSourceInfo.getDisplayAllSchemas());
  }

  public boolean equalsExceptForJndiName(DataSourceInfo dataSourceInfo){
      return this.equalsIncludingExtendedProperties(dataSourceInfo);
  }

  public void setJndiName(String jndiName) {
    this.jndiName = jndiName;
  }

  public String getJndiName() {
    return this.jndiName;
  }

  public DataSourceInfo(String driver, String url, String username
      , Properties props, String jndiName) {
    super(driver, url, username, props);
    this.setJndiName(jndiName);
  }
  
  public DataSourceInfo(DataSourceInfo dataSourceInfo) {
    super(dataSourceInfo);
    // Copies the source's JNDI name along with the inherited connection settings.
    this.setJndiName(dataSourceInfo.getJndiName());
  }

  public DataSourceInfo() {
    // Starts from the sample database settings with no JNDI name set.
    super(DatabaseInfo.getSampleDatabaseInfo());
  }
}
