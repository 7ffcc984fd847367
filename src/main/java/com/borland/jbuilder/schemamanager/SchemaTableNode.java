/*
 * Represents one table in the schema tree. Its columns are child tree nodes, while its primary
 * keys, foreign keys, exported keys and indices are kept in four lists the node owns. The add
 * methods fill those lists, and the list methods return them directly, so callers share and can
 * change them. Columns are found by ordinal or by name, ignoring case. The static main and print
 * routines load a schema through a JDBC provider configured by setupForIBase and print the key and
 * index lists of named tables.
 */
package com.borland.jbuilder.schemamanager;

import com.borland.jbuilder.schemamanager.jdbc.JdbcSchemaProvider;

import java.util.ArrayList;
import java.util.Enumeration;

public class SchemaTableNode extends SchemaNode
{
  String catalog;
  String sqlSchema;

  /**
   * Text with the connection details; it starts as the empty string, not null.
   */
  String ref; // reference back to the connection details
  String tableName;

  // key and index nodes of this table
  private ArrayList foreignKeys;
  private ArrayList exportedKeys;
  private ArrayList primaryKeys;
  private ArrayList indices;

  public static void main( String argv[] )
  {
    printIndices();
  }

  static void printIndices()
  {
    JdbcSchemaProvider provider = new JdbcSchemaProvider();
    JdbcSchemaProvider.setupForIBase( provider );

    SchemaTree tree = provider.provideSchema();
    SchemaTableNode table = tree.findTable( "COFFEESFK" );
    System.err.println( "COFFEESFK indices " );
    System.err.println( table.listIndices() );
  }



  /**
   * Not called from main; prints the three key lists of two named tables, and both tables must
   * exist.
   */
  static void printKeys()
  {
    JdbcSchemaProvider provider = new JdbcSchemaProvider();
    JdbcSchemaProvider.setupForIBase( provider );

    SchemaTree tree = provider.provideSchema();
    SchemaTableNode table = tree.findTable( "COFFEESFK" );
    System.err.println( "COFFEESFK Exported keys----------" );
    System.err.println( table.listExportedKeys() );
    System.err.println( "COFFEESFK Imported keys ---------" );
    System.err.println( table.listForeignKeys() );
    System.err.println( "COFFEESFK Primary keys ---------" );
    System.err.println( table.listPrimaryKeys() );
    System.err.println( "" );
    table = tree.findTable( "SUPPLIERSPK" );
    System.err.println( "SUPPLIERSPK Exported keys----------" );
    System.err.println( table.listExportedKeys() );
    System.err.println( "SUPPLIERSPK Imported keys ---------" );
    System.err.println( table.listForeignKeys() );
    System.err.println( "SUPPLIERSPK Primary keys ---------" );
    System.err.println( table.listPrimaryKeys() );
  }

  /**
   * Scans the direct children in order and returns the first column with the given ordinal, or
   * null if none matches. For example, ordinal -1 matches the first column whose ordinal was never
   * set.
   */
  public SchemaColumnNode findColumnByOrdinal( int ordinal )
  {
    int nodes = this.getChildCount();
    for ( int i = 0; i < nodes; i++ )
    {
      SchemaNode node = ( SchemaNode ) this.getChildAt( i );
      if ( node.getNodeType() == COLUMN )
        if ( ( ( SchemaColumnNode )node ).getOrdinal() == ordinal )
          return ( SchemaColumnNode )node;
    }
    return null;
  }

  /**
   * Returns the live list rather than a copy; it is never null, because the constructor creates
   * it.
   */
  public ArrayList listIndices()
  {
    return indices;
  }

  public ArrayList listExportedKeys()
  {
    return exportedKeys;
  }
  public ArrayList listForeignKeys()
  {
    return foreignKeys;
  }
  public ArrayList listPrimaryKeys()
  {
    return primaryKeys;
  }

  public ArrayList listColumns()
  {
    return listChildNodes( COLUMN );
  }

  /**
   * Searches the whole subtree breadth-first and compares names ignoring case; every column it
   * reaches must have a non-null name, or equalsIgnoreCase is called on null.
   */
  public SchemaColumnNode findColumn( String name )
  {
    Enumeration enumx = breadthFirstEnumeration(); // or depthFirstEnumeration(), preorderEnumeration() or postorderEnumeration()
    // skip this table node itself
    enumx.nextElement();
    while ( enumx.hasMoreElements() )
    {
      SchemaNode node = ( SchemaNode ) enumx.nextElement();
      if ( node.getNodeType() == COLUMN && node.getName().equalsIgnoreCase( name ) )
        return ( SchemaColumnNode )node;
    }
    return null;
  }

  /**
   * The add methods append without checking for duplicates, so a node added twice appears twice in
   * its list.
   */
  public void addIndex(SchemaIndexNode indexNode)
    {
		indices.add(indexNode);
  }
  
  public void addPrimaryKey(SchemaPrimaryKeyNode primaryKeyNode)
    {
    	primaryKeys.add(primaryKeyNode);
  }
  
  public void addExportedKey(SchemaExportedKeyNode exportedKeyNode)
    {
		exportedKeys.add(exportedKeyNode);
  }
  
  public void addForeignKey(SchemaForeignKeyNode foreignKeyNode)
    {
		foreignKeys.add(foreignKeyNode);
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

  public String getRef()
  {
    return ref;
  }

  public void setRef( String ref )
  {
    this.ref = ref;
  }

  /**
   * Each of the four lists starts with capacity 5 and grows as needed.
   */
  public SchemaTableNode()
  {
    super();
    nodeType = TABLE;
    this.ref = "";
    this.catalog = null;
    this.sqlSchema = null;
    tableName = null;

    // create child lists
    this.foreignKeys = new ArrayList( 5 );
    this.exportedKeys = new ArrayList( 5 );
    this.primaryKeys = new ArrayList( 5 );
    this.indices = new ArrayList( 5 );
  }
}
