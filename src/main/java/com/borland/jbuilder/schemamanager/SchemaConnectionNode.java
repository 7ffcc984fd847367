/*
 * Serves as the root node of a schema tree and holds how to reach the schema's source: a JDBC
 * driver, URL and credentials, a data source name, or a file. connectionType records which kind is
 * in use. The driver, URL and data-source setters also change it, so whichever of them is called
 * last decides the type. Table nodes sit below it as children and are collected by listTables.
 */
package com.borland.jbuilder.schemamanager;

import java.util.ArrayList;

public class SchemaConnectionNode extends SchemaNode
{
  /**
   * Values for connectionType; these are instance fields, so they are read through an instance.
   */
  public final int JDBC_CONN = 0;
  public final int DATASOURCE_CONN = 1;
  public final int MIDAS_XML_FILE = 2;

  private int connectionType = JDBC_CONN;

  // jdbc properties
  private String catalog = null;
  private String sqlSchema = null;

  // disk file properties
  private String file = null;

  // datasource properties
  private boolean useDataSource = false;

  // database particular properties
  private String url;
  private String driver;
  private String username;
  private String password;
  private String dataSourceName;


  /**
   * Returns a new list of only the direct children whose type is TABLE; deeper nodes are not
   * searched.
   */
  public ArrayList listTables()
  {
    return listChildNodes(TABLE);
  }

  public String getFile()
  {
    return file;
  }
  public void setFile(String file)
  {
    this.file = file;
  }
  public String getSqlSchema()
  {
    return sqlSchema;
  }
  public void setSqlSchema(String sqlSchema)
  {
    this.sqlSchema = sqlSchema;
  }

  public String getCatalog()
  {
    return catalog;
  }
  public void setCatalog(String catalog)
  {
    this.catalog = catalog;
  }

  public String getUsername()
  {
    return this.username;
  }
  public void setUsername(String username)
  {
    this.username = username;
  }

  public String getPassword()
  {
    return password;
  }
  public void setPassword(String password)
  {
    this.password = password;
  }

  public String getDriver()
  {
    return driver;
  }
  /**
   * Setting a driver or a URL forces JDBC mode and clears useDataSource, which undoes an earlier
   * setDataSourceName.
   */
  public void setDriver(String driver)
  {
    this.connectionType = JDBC_CONN;
    this.useDataSource = false;
    this.driver = driver;
  }

  public String getUrl()
  {
    return this.url;
  }
  public void setUrl(String url)
  {
    this.connectionType = JDBC_CONN;
    this.useDataSource = false;
    this.url = url;
  }

  public String getDataSourceName()
  {
    return dataSourceName;
  }
  /**
   * Switches to DATASOURCE_CONN and sets useDataSource to true; a later setDriver or setUrl
   * switches back.
   */
  public void setDataSourceName(String dataSourceName)
  {
    this.connectionType = DATASOURCE_CONN;
    this.useDataSource = true;

    this.dataSourceName = dataSourceName;
  }

  public boolean getUseDataSource()
  {
    return useDataSource;
  }
  /**
   * Sets DATASOURCE_CONN whatever the argument is; only the flag follows the argument.
   */
  public void setUseDataSource(boolean useDataSource)
  {
    this.connectionType = DATASOURCE_CONN;
    this.useDataSource = useDataSource;
  }

  /**
   * Sets the type alone and leaves useDataSource as it was; type 2 can be set only through this
   * method.
   */
  public void setConnectionType(int type)
  {
    this.connectionType = type;
  }

  public int getConnectionType()
  {
    return connectionType;
  }


  public static void main(String argv[])
  {
  }


  /**
   * Starts in JDBC mode with every connection field null, and marks the node type as CONNECTION.
   */
  public SchemaConnectionNode()
  {
    super();

    nodeType = CONNECTION;
    this.connectionType = JDBC_CONN;

    // jdbc properties
    this.catalog = null;
    this.sqlSchema = null;

    // datasource properties
    this.useDataSource = false;

    // database particular properties
    this.url = null;
    this.driver = null;
    this.username = null;
    this.password = null;
    this.dataSourceName = null;

  }


}
