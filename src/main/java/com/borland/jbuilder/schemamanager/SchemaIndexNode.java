/*
 * Stores one index entry of a table as a schema node of type INDEX: the index name, the column it
 * covers, its sort direction and a non-unique marker, all held as strings.
 */
package com.borland.jbuilder.schemamanager;

/**
 * This is a tree node to store and easy retrieve the indices of
 * schema tables.
 */
public class SchemaIndexNode extends SchemaNode
{
  String indexName;
  String nonUnique;
  String columnName;
  String ascOrDesc;

  /**
   * Lists all four fields after the type code; a field that was never set prints as null.
   */
  public String toString()
  {
    return
    new StringBuffer( "SchemaIndexNode [" )
      .append( "nodeType=" ).append( Integer.toString( nodeType ) )
      .append( " indexName=" ).append( indexName )
      .append( "  nonUnique=" ).append( nonUnique )
      .append( " columnName=" ).append( columnName )
      .append( " ascOrDesc=" ).append( ascOrDesc )
      .toString();
  }

  public String getAscOrDesc()
  {
    return ascOrDesc;
  }
  public void setAscOrDesc(String ascOrDesc)
  {
    this.ascOrDesc = ascOrDesc;
  }

  public String getNonUnique()
  {
    return nonUnique;
  }
  public void setNonUnique(String nonUnique)
  {
    this.nonUnique = nonUnique;
  }

  public String getColumnName()
  {
    return columnName;
  }
  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
  }

  public String getIndexName()
  {
    return indexName;
  }
  public void setIndexName(String indexName)
  {
    this.indexName = indexName;
  }

  /**
   * Sets only the type code; the string fields stay null.
   */
  public SchemaIndexNode()
  {
    super();
    this.nodeType = INDEX;
  }
}
