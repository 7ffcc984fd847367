package com.borland.jbuilder.schemamanager.jdbc;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaForeignKeyNode;
import com.borland.jbuilder.schemamanager.SchemaPrimaryKeyNode;
import com.borland.jbuilder.schemamanager.SchemaResolver;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;
import com.fourthpass.runtimejb.ClassLoaderUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class demonstrates exporting a set of source columns and keys to
 * a JDBC target of your choice.
 */
public class JdbcSchemaResolver implements JdbcConfig, SchemaResolver {

  /*********** Internal state variables *******/
  protected VendorMap map; // provides type pair-ups between source and target
  protected boolean verbose; // Display extra messages about schema import failures
  private transient Connection connection;
  private boolean     connected; // Do we have a valid connection to the DB?
  private boolean     connectionOpen; // Best guess about whether the connection is open.

  /**
   * If true then the connection is meant to be based on the provided
   * DataSourceName instead of a DriverManager-compatible URL; connect()
   * does not open such connections.
   */
  private boolean     useDataSource;

  private String catalog;

  /**
   * Modern databases maintain a second level of hierarchy beneath the user level
   * before you get down to objects like tables or stored procedures.
   * For example, user "bob" may create a table "MyTab", and "bob" is the schema.
   * "bob.MyTab" now registers as "Exists" for
   * all users who "SELECT * FROM MyTab" with "BOB" as their currentSchema.
   * All others see a null or non-existent table.
   */
  private String sqlSchema;

  private String username;
  private String password;

  /** Driver class registered before connecting through a URL. */
  private String driver;

  /** If driver!=null, then url must point to db. */
  private String url;

  /** DataSource-specific. */
  private String dataSourceName;

  private String primaryKeyClause = "primary key";

  /** For testing - prints the statements generated for a schema. */
  public static void main(String[] args){
    testJDS();
  }

  public static void testJDS(){
    JdbcSchemaProvider prov = new JdbcSchemaProvider();
    prov.setupForJDS(prov);
    SchemaTree tree         = prov.provideSchema();

    SchemaConnectionNode node = ( SchemaConnectionNode ) tree.getRoot();
    System.err.println("Url="+node.getUrl());
    System.err.println("Driver="+node.getDriver());
    System.err.println("DataSource="+node.getDataSourceName());
    System.err.println("");

    JdbcSchemaResolver res = new JdbcSchemaResolver();
    setupForJDS(res);
    System.err.println(res.resolveSchemaToStrings(tree));
  }

  public static void testNoTypeMatch(){
    JdbcSchemaProvider prov = new JdbcSchemaProvider();
    prov.setupForJDS(prov);
    SchemaTree tree         = prov.provideSchema();

    // Manually adulterate the schema such that the bit column in btable
    // won't map correctly.
    DefaultMutableTreeNode table;
    table = tree.findTable("BTABLE");
    SchemaColumnNode col = new SchemaColumnNode();
    col.setName("bogus");
    col.setJavaSqlType(Types.BIT);
    col.setVendorTypeName("BIT");
    table.add(col);

    JdbcSchemaResolver p  = new JdbcSchemaResolver();
    setupForJDS(p);
    System.err.println(p.resolveSchemaToStrings(tree));
  }

  public static void testExportSchema(){
    //prove that the exported schema works on something other than JDS.
    JdbcSchemaProvider prov  = new JdbcSchemaProvider();
    JdbcSchemaResolver p  = new JdbcSchemaResolver();

    prov.setupForJDS(prov);
    SchemaTree tree = prov.provideSchema();

    setupForIBase(p);
    System.err.println(p.resolveSchemaToStrings(tree));
  }

  public static void setupForIBase(JdbcSchemaResolver prov){
    prov.setDriver("interbase.interclient.Driver");
    prov.setUrl("jdbc:interbase://localhost/C:\\temp\\hello.gdb");
    prov.setUsername("SYSDBA");
    prov.setPassword("masterkey");
    prov.setVendorMap(VendorMap.getMap("InterBase"));
  }

  public static void setupForJDS(JdbcSchemaResolver prov){
    prov.setDriver("com.borland.datastore.jdbc.DataStoreDriver");
    prov.setUrl("jdbc:borland:dslocal:C:\\proj\\data\\test51.jds");
    prov.setUsername("SYSDBA");
    prov.setPassword("masterkey");
    prov.setVendorMap(VendorMap.getMap("JDataStore"));
  }

  private void disconnect(){
    try{
      // The open flag guards the close so a connection that was never opened is not touched;
      // connected is cleared even when no close was needed.
      if (connectionOpen){
        connection.close();
        connectionOpen = false;
      }
      connected = false;
    } catch (Exception e){
      if (verbose) System.err.println(e);
    }
  }

  /**
   * Returns at once while the connected flag is set; the setters for username, password, driver,
   * url and data source clear it so the next call reconnects with new settings.
   */
  private boolean connect(){
    if ( connected ) return true;
    try{
      // A connection left open from an earlier attempt is closed before a new one replaces the
      // reference, so it is not leaked.
      if (connectionOpen){
        connection.close();
        connectionOpen = false;
      }
      // When useDataSource is set, nothing is opened and the method returns false, so
      // resolveSchema and getJDBCConnection fail for data-source configurations.
      if (!useDataSource){
        // We're using a JDBC URL and must register our driver first.
        ClassLoaderUtil.loadClass(driver);

        // Attempt connection.
        connection = DriverManager.getConnection(url, username, password);
        if (connection != null){
          connected = true;
          connectionOpen = true;
          return true;
        }
      }
    } catch (ClassNotFoundException e){
      System.err.println(e);
      connected = false;
    }catch (SQLException e){
      if (verbose){
        System.err.println("SchemaProvider.importSchema():");
        System.err.println(e);
      }
      String msg = "Error initializing database connection.";
      // Index 1 of ResTable is "Schema Provider Error", used as the dialog title.
      JOptionPane.showMessageDialog(null, msg, ResTableStrings.getText(1), JOptionPane.ERROR_MESSAGE);
      connected = false;
    }
    return false;
  }

  /** Builds a primary key node for each primary-key column of the table. */
  private static ArrayList getPrimaryKeys(SchemaTableNode table){
    Iterator iterator;
    ArrayList keyList = new ArrayList(17);
    ArrayList colList = table.listColumns();

    iterator = colList.iterator();
    while (iterator.hasNext()) {
      SchemaColumnNode col = (SchemaColumnNode) iterator.next();
      if (col.isPrimaryKey()) {
        SchemaPrimaryKeyNode pk = new SchemaPrimaryKeyNode();
        pk.setColumnName(col.getName());
        pk.setKeyName(col.getName());
        pk.setName(col.getName());
        keyList.add(pk);
      }
    }
    return keyList;
  }

  /**
   * Builds one CREATE TABLE statement per table, in the tree's table order; returns null for a
   * null tree and an empty list for a tree without tables.
   */
  public ArrayList resolveSchemaToStrings(SchemaTree sourceTree){
    if (sourceTree == null) return null;

    Iterator tableList;
    ArrayList resultSqlStatements;

    tableList = sourceTree.listTables().iterator();

    resultSqlStatements = new ArrayList();

    // The same flag serves as the separator guard for both the column list and the key list, so it
    // is reset before each.
    boolean first = true;
    StringBuffer buff = new StringBuffer();
    while (tableList.hasNext()){

      // Start accumulating CREATE TABLE statement.
      SchemaTableNode table = (SchemaTableNode)tableList.next();
      buff.append("create table \"");
      buff.append(table.getName());
      buff.append("\"(\n");

      // add a field clause
      Iterator colList = table.listColumns().iterator();

      first = true;
      while ( colList.hasNext() ){
        if ( !first ) {
          buff.append(",\n");
        }
        first = false;
        SchemaColumnNode col = (SchemaColumnNode)colList.next();
        buff.append("  \"");
        buff.append(col.getName());
        buff.append("\" ");

        // Lookup is by JDBC type only, so the source vendor type name does not affect which target
        // type is chosen.
        VendorMapEntry me = map.lookupByType(col.getJavaSqlType());
        if ( me == null ){
          String msg =
            "  Destination driver does not support type \""+
            col.getVendorTypeName()+
            "\"   \n"+
            "  [JDBC type= "+col.getJavaSqlType()+
            "  table="+table.getName()+
            "  col="+col.getName()+
            "]";
          // Index 2 of ResTable is "Warning", used as the dialog title; one dialog appears per
          // unmapped column.
          JOptionPane.showMessageDialog(null, msg,
            ResTableStrings.getText(2), JOptionPane.WARNING_MESSAGE);
          // just plop in the type name verbatim. This will probably fail, but
          // at least it will tell the DBA what happened if they watch the failed
          // SQL statement ring by.
          buff.append(col.getVendorTypeName());
          // Skips the precision and scale handling, so an unmapped type is written without any
          // size.
          continue;
        }

        // If you get here then your map at least knew ONE JDBC type that it could pluck
        // for a source type mismatch to accept your request.
        String vendorType;
        boolean requiresPrecision, requiresScale;

        vendorType = me.getVendorTypeName();
        requiresPrecision = me.getRequiresPrecision();
        requiresScale = me.getRequiresScale();

        if (requiresPrecision || requiresScale){

          // Vendor-type already has embedded precision or scale,
          // so we inject the precision value at the open-paren.
          int paPosA, paPosB;
          // With a template such as "CHAR(x)" and precision 20, the text up to and including "("
          // is kept, 20 is inserted, and the text from ")" on is kept, giving "CHAR(20)"; a scale
          // in the template is dropped.
          if ( (paPosA = vendorType.indexOf("(")) != -1 ){
            paPosB = vendorType.indexOf(")");
            int precision = col. getPrecision();

            // Create *reasonable* defaults for variable-precision values.
            if ( precision == -1 ) { precision = 1024; }

            buff.append(vendorType.substring(0,paPosA+1));
            buff.append(precision);
            buff.append(vendorType.substring(paPosB));

          } else {
            // If there was no open paren, then we can assume the DBA just wants us to
            // blindly string-concatenate the precision value(s) after the vendor type name.
            buff.append(vendorType);
            buff.append("(");
            buff.append(col.getPrecision() == -1 ? 1024 : col.getPrecision());
            if (requiresScale){
              buff.append(",");
              buff.append(col.getScale());
            }
            buff.append(")");
          }
        } else {
          buff.append(vendorType);
        }
      }

      // Handle keys.
      Iterator keyList  = getPrimaryKeys(table).iterator();
      // Add a primary key clause if any column is part of the primary key.
      if ( keyList.hasNext()){
        // Key column names are written unquoted, unlike the quoted names in the column list, so a
        // case-sensitive name may not match its column.
        buff.append(",\n  "+primaryKeyClause+"(");

        first = true;
        while (keyList.hasNext()){
          if ( !first ){
            buff.append(", ");
          }
          first = false;
          SchemaPrimaryKeyNode key = (SchemaPrimaryKeyNode)keyList.next();
          buff.append(key.getColumnName());
        }
        buff.append(")");
      }

      // Handle foreign keys.

      Iterator foreignList = table.listForeignKeys().iterator();
      if (foreignList.hasNext()){

        while (foreignList.hasNext())
        {
          // Each foreign key gets its own clause naming one column and the referenced table, with
          // no referenced column list.
          buff.append(",\n  foreign key(");
          SchemaForeignKeyNode fk = (SchemaForeignKeyNode)foreignList.next();
          buff.append(fk.getFkColumnName());
          buff.append(") references ");
          buff.append(fk.getPkTableName());
          buff.append("\n");
        }

      }

      // End table definition regardless.
      buff.append(");\n");

      // Add the whole confounded statement to the results list.
      resultSqlStatements.add(buff.toString());

      // Prepare StringBuffer for next statement
      buff.setLength(0);
    } // while (tableNode)

    return resultSqlStatements;
  }

  /**
   * Returns true only when every statement ran; the first failing statement stops the loop, and
   * the connection and statement are then left open.
   */
  public boolean resolveSchema(SchemaTree sourceTree){
    AbstractList sqlStatements;
    sqlStatements = resolveSchemaToStrings(sourceTree);
    try {
      if (sqlStatements != null){
        // Connect to database.
        Statement sx;
        // Statements are generated before connecting, so unmapped-type warnings appear even when
        // the connection then fails.
        if (!connect()) {return false;}
        sx = connection.createStatement();

        // Run each CREATE TABLE statement.
        Iterator statementList   = sqlStatements.listIterator();
        while ( statementList.hasNext() ){
            sx.executeUpdate((String)statementList.next());
        }
        sx.close();
        disconnect();
        return true;
      }
    } catch (Exception e){
      if (verbose) System.err.println(e);
    }
    return false;
  }


  public void setVendorMap(VendorMap vmap){
    map = vmap;
  }
  public VendorMap getVendorMap(){
    return map;
  }

  /** Get a JDBC connection to your resolver. */
  public Connection getJDBCConnection(){
    if ( connect() ){
      return connection;
    } else {
      return null;
    }
  }

  public boolean getVerbose(){ return verbose;} // Display extra messages about schema import failures
  public void setVerbose(boolean x){ verbose = x;};

  public String getCatalog(){ return catalog;};
  public void   setCatalog(String x){catalog = x;}

  public String getSqlSchema(){return sqlSchema;}
  public void   setSqlSchema(String x){sqlSchema = x;}

  public String getUsername(){ return username;}
  public void   setUsername(String x){connected = false;username = x;}

  public String getPassword(){ return password;}
  public void   setPassword(String x){connected = false;password = x;}

  /**
   * Returns null while the data-source mode is active, even if a driver was set earlier.
   */
  public String getDriver(){if ( useDataSource) { return null;} else { return driver;}}
  /**
   * Setting a driver or URL switches to URL mode, and setting a data source name switches back, so
   * the last setter called decides the mode.
   */
  public void   setDriver(String x){connected = false;useDataSource = false;driver = x;}

  public String getUrl(){ if ( useDataSource) { return null;} else { return url;}}
  public void   setUrl(String x){connected = false;useDataSource = false;url = x;}

  public String getDataSourceName(){ if ( !useDataSource) { return null;} else { return dataSourceName;}}
  public void   setDataSourceName(String x){connected = false;useDataSource = true;dataSourceName = x;}


  public JdbcSchemaResolver(){
    super();
    connected   = false;    // Do we have a valid connection to the DB?
    connectionOpen = false; // Best guess about whether the connection is open.
    useDataSource = false;
    dataSourceName = null;
    url = null;                 // If driver!=null, then url must point to db.
    driver = null;
    username = null;
    password = null;
    primaryKeyClause = "primary key";
    catalog = null;
    sqlSchema  = null;
    verbose = false;
    map = null;
    // Replaces the null set just above, so a new resolver always has a map to look types up in.
    map = new VendorMap( );
  }

} // class JdbcSchemaResolver
