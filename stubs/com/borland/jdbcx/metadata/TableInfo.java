// Stand-in for com.borland.jdbcx.metadata.TableInfo of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a table of a database, with its columns, keys and indexes read from the driver's meta data when first asked.
package com.borland.jdbcx.metadata;

import com.borland.dx.dataset.DataSetException;
import java.sql.*;
import java.util.Hashtable;
import java.util.Vector;

public class TableInfo implements GetDatabase {
  private DatabaseInfo databaseInfo;
  private String catalog;
  private String schema;
  private String tableName;
  private String type;
  private transient ColumnInfo[] fields;
  private transient ForeignKey[] foreignKeys;
  private transient IndexInfo[] indexes;
  private transient PrimaryKey primaryKey;

  public TableInfo(DatabaseInfo databaseInfo, String catalog, String schema, String tableName, String type) {
    this.databaseInfo = databaseInfo;
    this.catalog = catalog;
    this.schema = schema;
    this.tableName = tableName;
    this.type = type;
  }

  public DatabaseInfo getDatabaseInfo() { return databaseInfo; }
  public String getCatalog() { return catalog; }
  public String getSchema() { return schema; }
  public String getTableName() { return tableName; }
  /** "TABLE" or "VIEW". */
  public String getType() { return type; }

  /** The table name, after schemaName and a dot when a schema name is given. */
  public String getSchemaTable(String schemaName) {
    String name = quoteIdentifierIfNeedBe(tableName);
    return schemaName == null || schemaName.length() == 0 ? name : quoteIdentifierIfNeedBe(schemaName) + "." + name;
  }

  /** The identifier in the database's identifier quotes when it is not a plain upper-case name. */
  public String quoteIdentifierIfNeedBe(String identifier) {
    boolean plain = identifier.length() > 0 && Character.isLetter(identifier.charAt(0));
    for (int i = 0; i < identifier.length() && plain; i++) {
      char ch = identifier.charAt(i);
      plain = (Character.isLetterOrDigit(ch) || ch == '_') && !Character.isLowerCase(ch);
    }
    if (plain) return identifier;
    String quote = "\"";
    try {
      quote = databaseInfo.getMetaData().getIdentifierQuoteString().trim();
    }
    catch (Exception ex) {
      // the standard quote then
    }
    return quote + identifier + quote;
  }

  DatabaseMetaData md() {
    return databaseInfo.getMetaData();
  }

  public ColumnInfo[] getFields() {
    if (fields != null) return fields;
    Vector v = new Vector();
    try {
      ResultSet rs = md().getColumns(catalog, schema, tableName, "%");
      while (rs.next()) {
        ColumnInfo c = new ColumnInfo(this);
        c.setColumnName(rs.getString(4));
        c.setSqlType(rs.getInt(5));
        c.setNativeType(rs.getString(6));
        c.setLength(rs.getInt(7));
        c.setNullability(rs.getInt(11));
        v.addElement(c);
      }
      rs.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    fields = new ColumnInfo[v.size()];
    v.copyInto(fields);
    ColumnInfo[] pk = getPrimaryKey().getPrimaryKeyFields();
    for (int i = 0; i < pk.length; i++) pk[i].setPartOfPrimaryKey(true);
    return fields;
  }

  /** The column of that name, or null. */
  public ColumnInfo findField(String name) {
    ColumnInfo[] f = getFields();
    for (int i = 0; i < f.length; i++)
      if (f[i].getColumnName().equalsIgnoreCase(name)) return f[i];
    return null;
  }

  ColumnInfo[] fields(Vector names) {
    Vector v = new Vector();
    for (int i = 0; i < names.size(); i++) {
      ColumnInfo c = findField((String) names.elementAt(i));
      if (c != null) v.addElement(c);
    }
    ColumnInfo[] result = new ColumnInfo[v.size()];
    v.copyInto(result);
    return result;
  }

  public PrimaryKey getPrimaryKey() {
    if (primaryKey != null) return primaryKey;
    Vector names = new Vector();
    try {
      ResultSet rs = md().getPrimaryKeys(catalog, schema, tableName);
      Vector rows = new Vector();
      while (rs.next()) rows.addElement(new Object[] { Integer.valueOf(rs.getInt(5)), rs.getString(4) });
      rs.close();
      names.setSize(rows.size());
      for (int i = 0; i < rows.size(); i++) {
        Object[] r = (Object[]) rows.elementAt(i);
        int seq = ((Integer) r[0]).intValue() - 1;
        names.setElementAt(r[1], seq >= 0 && seq < rows.size() ? seq : i);
      }
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    primaryKey = new PrimaryKey(this, new ColumnInfo[0]);
    if (fields != null) primaryKey = new PrimaryKey(this, fields(names));
    else primaryKey.names = names;
    return primaryKey;
  }

  public ForeignKey[] getForeignKeys() {
    if (foreignKeys != null) return foreignKeys;
    Hashtable byName = new Hashtable();
    Vector order = new Vector();
    try {
      ResultSet rs = md().getImportedKeys(catalog, schema, tableName);
      while (rs.next()) {
        String key = rs.getString(12) != null ? rs.getString(12) : rs.getString(3);
        Object[] fk = (Object[]) byName.get(key);
        if (fk == null) {
          fk = new Object[] { new TableInfo(databaseInfo, rs.getString(1), rs.getString(2), rs.getString(3), "TABLE"), new Vector(), new Vector() };
          byName.put(key, fk);
          order.addElement(fk);
        }
        ((Vector) fk[1]).addElement(rs.getString(4));
        ((Vector) fk[2]).addElement(rs.getString(8));
      }
      rs.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    foreignKeys = new ForeignKey[order.size()];
    for (int i = 0; i < foreignKeys.length; i++) {
      Object[] fk = (Object[]) order.elementAt(i);
      TableInfo imported = (TableInfo) fk[0];
      TableInfo known = databaseInfo.getTableInfo(imported.getTableName(), imported.getSchema(), imported.getCatalog());
      if (known != null) imported = known;
      foreignKeys[i] = new ForeignKey(imported, imported.fields((Vector) fk[1]), fields((Vector) fk[2]));
    }
    return foreignKeys;
  }

  public IndexInfo[] getIndexes() {
    if (indexes != null) return indexes;
    Hashtable byName = new Hashtable();
    Vector order = new Vector();
    try {
      ResultSet rs = md().getIndexInfo(catalog, schema, tableName, false, true);
      while (rs.next()) {
        String name = rs.getString(6);
        String column = rs.getString(9);
        if (name == null || column == null) continue;
        Object[] ix = (Object[]) byName.get(name);
        if (ix == null) {
          ix = new Object[] { Boolean.valueOf(!rs.getBoolean(4)), new Vector() };
          byName.put(name, ix);
          order.addElement(ix);
        }
        ((Vector) ix[1]).addElement(column);
      }
      rs.close();
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    indexes = new IndexInfo[order.size()];
    for (int i = 0; i < indexes.length; i++) {
      Object[] ix = (Object[]) order.elementAt(i);
      ColumnInfo[] cols = fields((Vector) ix[1]);
      IndexedColumn[] ics = new IndexedColumn[cols.length];
      for (int j = 0; j < cols.length; j++) ics[j] = new IndexedColumn(cols[j]);
      indexes[i] = new IndexInfo(((Boolean) ix[0]).booleanValue(), ics);
    }
    return indexes;
  }

  public String toString() {
    return tableName;
  }
}
