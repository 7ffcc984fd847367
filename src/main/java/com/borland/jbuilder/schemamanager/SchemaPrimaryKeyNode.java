/*
 * Stores one column of a table's primary key as a schema node of type PRIMARYKEY, together with
 * the key's name and the column's sequence within the key, both as strings. toString gives a
 * one-line summary.
 */
package com.borland.jbuilder.schemamanager;

public class SchemaPrimaryKeyNode extends SchemaNode
{

  String keyName;
  String keySequence;
  String columnName;

  public String toString()
  {
    return
    new StringBuffer( "SchemaPrimaryKeyNode:  [" )
      .append( "nodeType=" ).append( Integer.toString( nodeType ) )
      .append( "  columnName=\"" ).append( columnName ).append( "\"" )
      .append( "  keySequence=" ).append( keySequence )
      .append( "  keyName=" ).append( keyName )
      .append( "]" )
      .toString();
  }

  public String getKeyName()
  {
    return keyName;
  }
  public void setKeyName(String keyName)
  {
    this.keyName = keyName;
  }

  public String getKeySequence()
  {
    return keySequence;
  }
  public void setKeySequence(String keySequence)
  {
    this.keySequence = keySequence;
  }

  public String getColumnName()
  {
    return columnName;
  }
  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
  }

  /**
   * Sets only the type code; the three fields stay null until assigned.
   */
  public SchemaPrimaryKeyNode()
  {
    super();
    this.nodeType = PRIMARYKEY;
  }
}
