package com.borland.jbuilder.schemamanager.jdbc;

import com.borland.jbuilder.schemamanager.VendorMap;

/** Base interface for your customized visual Schema JDBC configuration object. */

public interface JdbcConfig {
  /**
   * Define the map used to resolve jdbc types to datadefinition types.
   * @param map the vendor map used to resolve types.
   */
  void setVendorMap(VendorMap map);

  /**
   * Define the map used to resolve jdbc types to datadefinition types.
   * @return the vendor map used to resolve types
   */
  VendorMap getVendorMap();

  /**
   * Informational output turned on when true.
   * @return true or false
   */
  boolean getVerbose();

  /**
   * Informational output turned on when true.
   * @param value true or false
   */
  void setVerbose(boolean value);

  /**
   * Name of catalog used to define data model
   * @return the 'catalog' used to define data model
   */
  String getCatalog();

  /**
   * Name of catalog used to define data model
   * @param value the 'catalog' used to define data model
   */
  void setCatalog(String value);

  /**
   *  Name of schema which owns the definitions used to define
   *  the data model
   *  @return the name of the schema owning the tables and views of a model.
   */
  String getSqlSchema();

  /**
   *  Name of schema which owns the definitions used to define
   *  the data model
   *  @param value the name of the schema owning the tables and views of a model.
   */
  void setSqlSchema(String value);

  /**
   * User on the JDBC connectection.
   * @return user name
   */
  String getUsername();

  /**
   * User on the JDBC connectection.
   * @param value user name
   */
  void setUsername(String value);

  /**
   * Password of JDBC connection.
   * @return password used in JDBC connecttion
   */
  String getPassword();

  /**
   * Password of JDBC connection.
   * @param value password used in JDBC connecttion
   */
  void setPassword(String value);

  /**
   * Fully-qualified class name of the Vendor's JDBC driver
   * @return fully-qualified class name of the Vendor's JDBC driver
   */
  String getDriver();

  /**
   * Fully-qualified class name of the Vendor's JDBC driver
   * @param value fully-qualified class name of the Vendor's JDBC driver
   */
  void setDriver(String value);

  /**
   * JDBC dbUrl which identifies the catalog of interest
   * @return the JDBC dbUrl which identifies the catalog of interest.
   */
  String getUrl();

  /**
   * JDBC dbUrl which identifies the catalog of interest
   * @param dbUrl the JDBC dbUrl which identifies the catalog of interest.
   */
  void setUrl(String dbUrl);

  /**
   * JDBC DataSource name (as bound in JNDI)
   * @return JDBC DataSource name (as bound in JNDI)
   */
  String getDataSourceName();

  /**
   * JDBC DataSource name (as bound in JNDI)
   * @param name JDBC DataSource name (as bound in JNDI)
   */
  void setDataSourceName(String name);

}
