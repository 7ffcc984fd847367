/*
 * Stores one imported foreign-key link of a table: the referenced primary-key table and column,
 * the referring foreign-key table and column, and the key sequence as a string. It is a schema
 * node of type FOREIGNKEY, and its package-visible fields can also be reached through getter and
 * setter pairs.
 */
package com.borland.jbuilder.schemamanager;

/**
 * This is a tree node to store and easy retrieve the foreign keys of
 * schema tables.
 */
public class SchemaForeignKeyNode extends SchemaNode
{

  String pkTableName;
  String pkColumnName;
  String fkTableName;
  String fkColumnName;
  String keySeq;

  /**
   * Prints the type code and the names; keySeq is left out.
   */
  public String toString()
  {
    return
    new StringBuffer( "SchemaForeignKeyNode [" )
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

  /**
   * Sets only the node type; the five fields stay null until assigned.
   */
  public SchemaForeignKeyNode()
  {
    super();
    this.nodeType = FOREIGNKEY;
  }
}
