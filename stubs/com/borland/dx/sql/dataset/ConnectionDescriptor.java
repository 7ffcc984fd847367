// Stand-in for com.borland.dx.sql.dataset.ConnectionDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: what a Database connects with: the JDBC URL, user, password, driver class and properties.
package com.borland.dx.sql.dataset;

import java.util.Properties;

public class ConnectionDescriptor implements java.io.Serializable {
  private String connectionURL;
  private String userName;
  private String password;
  private boolean promptPassword;
  private String driver;
  private Properties properties;

  public ConnectionDescriptor(String connectionURL) {
    this(connectionURL, null, null, false, null);
  }

  public ConnectionDescriptor(String connectionURL, String userName) {
    this(connectionURL, userName, null, false, null);
  }

  public ConnectionDescriptor(String connectionURL, String userName, String password, boolean promptPassword) {
    this(connectionURL, userName, password, promptPassword, null);
  }

  public ConnectionDescriptor(String connectionURL, String userName, String password, boolean promptPassword,
                              String driver) {
    this.connectionURL = connectionURL;
    this.userName = userName;
    this.password = password;
    this.promptPassword = promptPassword;
    this.driver = driver;
  }

  public ConnectionDescriptor(String connectionURL, String userName, String password, boolean promptPassword,
                              String driver, Properties properties) {
    this(connectionURL, userName, password, promptPassword, driver);
    this.properties = properties;
  }

  public String getConnectionURL() { return connectionURL; }
  public void setConnectionURL(String url) { connectionURL = url; }
  public String getUserName() { return userName; }
  public void setUserName(String userName) { this.userName = userName; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
  public boolean isPromptPassword() { return promptPassword; }
  public void setPromptPassword(boolean promptPassword) { this.promptPassword = promptPassword; }
  public String getDriver() { return driver; }
  public void setDriver(String driver) { this.driver = driver; }
  public Properties getProperties() { return properties; }
  public void setProperties(Properties properties) { this.properties = properties; }

  public String toString() {
    return connectionURL;
  }
}
