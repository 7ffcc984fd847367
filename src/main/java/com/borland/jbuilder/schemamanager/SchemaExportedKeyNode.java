/*
 * Records one exported-key link as a node of type EXPORTEDKEY. On one side are the primary-key
 * table and column, on the other the foreign-key table and column that refer to them, plus the key
 * sequence as a string. The fields are package-visible and mirrored by getter and setter pairs.
 * The static testExportedKey routine, run by main, sets up a JDBC schema provider with fixed
 * connection settings, loads the schema and prints the primary-key list of one named table to
 * standard error.
 */
package com.borland.jbuilder.schemamanager;

import com.borland.jbuilder.schemamanager.jdbc.JdbcSchemaProvider;

import java.util.AbstractList;
import java.util.Iterator;

public class SchemaExportedKeyNode extends SchemaNode
{

  String pkTableName;
  String pkColumnName;
  String fkTableName;
  String fkColumnName;
  String keySeq;

  /**
   * Prints the type code and the table and column names; keySeq is not included.
   */
  public String toString()
  {
    return
    new StringBuffer( "SchemaExportedKeyNode [" )
      .append( "nodeType=" ).append( Integer.toString( nodeType ) )
      .append( " pkTableName=" ).append( pkTableName )
      .append( "  pkColumnName=" ).append( pkColumnName )
      .append( " fkTableName=" ).append( fkTableName )
      .append( "  fkTableName=" ).append( fkTableName )
      .toString();
  }



  public String getKeySeq()
  {
    return keySeq;
  }
  public void setKeySeq(String keySeq)
  {
    this.keySeq = keySeq;
  }


  public String getFkColumnName()
  {
    return fkColumnName;
  }
  public void setFkColumnName(String fkColumnName)
  {
    this.fkColumnName = fkColumnName;
  }

  public String getFkTableName()
  {
    return fkTableName;
  }
  public void setFkTableName(String fkTableName)
  {
    this.fkTableName = fkTableName;
  }

  public String getPkColumnName()
  {
    return pkColumnName;
  }
  public void setPkColumnName(String pkColumnName)
  {
    this.pkColumnName = pkColumnName;
  }

  public String getPkTableName()
  {
    return pkTableName;
  }
  public void setPkTableName(String pkTableName)
  {
    this.pkTableName = pkTableName;
  }

  public static void main(String [] args)
  {
    testExportedKey();
  }

  /**
   * Needs a reachable database that holds the named table.
   */
  public static void testExportedKey()
  {
    System.err.println( " testListPrimaryKeys() --------------------------------------" );
    JdbcSchemaProvider provider = new JdbcSchemaProvider();
    provider.setDriver( "interbase.interclient.Driver" );
    provider.setUrl( "jdbc:interbase://localhost/C:\\temp\\hello.gdb" );
    provider.setUsername( "SYSDBA" );
    provider.setPassword( "<password>" );
    SchemaTree tree = provider.provideSchema();
    SchemaTableNode table = tree.findTable( "COFFEESFK" );
    AbstractList keys = table.listPrimaryKeys();
    // Each element is cast to SchemaPrimaryKeyNode before printing, so the list must hold only
    // those nodes.
    if ( keys != null )
      for ( Iterator it = keys.iterator(); it.hasNext(); )
        System.err.println( ( SchemaPrimaryKeyNode )it.next() );
  }



  /**
   * Sets only the type code; all key fields start null until their setters are called.
   */
  public SchemaExportedKeyNode()
  {
    super();
    this.nodeType = EXPORTEDKEY;
  }
}
