package com.borland.jbuilder.schemamanager;

/**
 * Interface used to return schema trees for a variety of sources.  These sources
 * may be databases, flat files, XML documents, etc.
 *
 */
public interface SchemaProvider
{
  /**
   * This may be an expensive call, returning a schema tree of tables
   * and columns
   *
   * @return SchemaTree
   */
  public SchemaTree provideSchema();
}
