package com.borland.jbuilder.schemamanager.jdbc;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaForeignKeyNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.midas.MidasSchemaProvider;
import com.borland.jbuilder.schemamanager.midas.MidasSchemaResolver;
import com.borland.jbuilder.xml.database.TestDatabase;

import java.io.File;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Browsing a database schema over JDBC as the EJB modeler's schema import does it
 * (JdbcSchemaProvider), and writing it to another database with CREATE TABLE as the DDL export
 * does it (JdbcSchemaResolver), against PostgreSQL.
 */
public class JdbcSchemaTest extends TestCase
{
  public JdbcSchemaTest(String name)
  {
    super(name);
  }

  static JdbcSchemaProvider provider(String schema)
  {
    JdbcSchemaProvider provider = new JdbcSchemaProvider();
    provider.setDriver(TestDatabase.DRIVER);
    provider.setUrl(TestDatabase.URL);
    provider.setUsername(TestDatabase.USER);
    provider.setPassword(TestDatabase.PASSWORD);
    provider.setSqlSchema(schema);
    provider.includeViews(false);
    return provider;
  }

  static String describe(SchemaTree tree)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator t = tree.listTables().iterator(); t.hasNext(); ) {
      SchemaTableNode table = (SchemaTableNode)t.next();
      sb.append(table.getName()).append('(');
      for (Iterator c = table.listColumns().iterator(); c.hasNext(); ) {
        SchemaColumnNode column = (SchemaColumnNode)c.next();
        sb.append(column.getName()).append(' ').append(column.getVendorTypeName());
        if (column.getPrecision() >= 0)
          sb.append('(').append(column.getPrecision()).append(column.getScale() >= 0 ? "," + column.getScale() : "").append(')');
        sb.append(column.isPrimaryKey() ? " key" : "").append(c.hasNext() ? ", " : "");
      }
      sb.append(')');
      for (Iterator f = table.listForeignKeys().iterator(); f.hasNext(); ) {
        SchemaForeignKeyNode key = (SchemaForeignKeyNode)f.next();
        sb.append(" fk ").append(key.getFkColumnName()).append("->").append(key.getPkTableName()).append('.').append(key.getPkColumnName());
      }
      sb.append('\n');
    }
    return sb.toString();
  }

  public void testSchemaIsBrowsedAndWrittenAsCreateTable() throws Exception
  {
    TestDatabase.create("schema_source", new String[] {
      "create table customer (id integer primary key, name varchar(40) not null, balance numeric(10,2))",
      "create table orders (id integer primary key, customer_id integer references customer, placed date)",
      "create index orders_placed on orders (placed)"});
    SchemaTree tree = provider("schema_source").provideSchema();
    String source = describe(tree);
    // The provider loads tables, columns and primary keys; it is not set to load foreign keys
    // and indexes.
    assertEquals("customer(id int4 key, name varchar(40), balance numeric(10,2))\n" +
                 "orders(id int4 key, customer_id int4, placed date)\n", source);

    TestDatabase.create("schema_copy", new String[0]);
    JdbcSchemaResolver resolver = new JdbcSchemaResolver();
    resolver.setDriver(TestDatabase.DRIVER);
    resolver.setUrl(TestDatabase.url("schema_copy"));
    resolver.setUsername(TestDatabase.USER);
    resolver.setPassword(TestDatabase.PASSWORD);
    assertTrue(resolver.resolveSchema(tree));
    assertEquals(source, describe(provider("schema_copy").provideSchema()));

    // The types of the vendor map for the target's product.
    SchemaTree customer = provider("schema_source").provideSchema("customer");
    assertEquals("create table \"customer\"(\n  \"id\" INTEGER,\n  \"name\" VARCHAR(40),\n  \"balance\" NUMERIC(10,2),\n" +
                 "  primary key(id));\n", resolver.resolveSchemaToStrings(customer).get(0));
    resolver.setVendorMap(VendorMap.getMap("Sybase SQL Server"));
    assertEquals("create table \"customer\"(\n  \"id\" INTEGER,\n  \"name\" VARCHAR(40),\n  \"balance\" NUMERIC,\n" +
                 "  primary key(id));\n", resolver.resolveSchemaToStrings(customer).get(0));

    // Written as a MIDAS XML file and read back, the columns keep their widths.
    File midas = File.createTempFile("customer", ".xml");
    midas.deleteOnExit();
    MidasSchemaResolver writer = new MidasSchemaResolver();
    writer.setFile(midas.getPath());
    assertTrue(writer.resolveSchema(customer));
    MidasSchemaProvider reader = new MidasSchemaProvider();
    reader.setFile(midas.getPath());
    assertEquals("null(id i4, name string(40), balance fixed(10))\n", describe(reader.provideSchema()));
  }
}
