/*
 * Holds the metadata of one table column as a schema-tree node: its position, SQL type code,
 * vendor type name, precision, scale, nullability text, default, mapped Java class and primary-key
 * flag. The fields are package-visible and can also be reached through getter and setter pairs.
 * toString prints a one-line summary for debugging.
 */
package com.borland.jbuilder.schemamanager;

public class SchemaColumnNode extends SchemaNode
{
  int ordinal;
  int javaSqlType;
  int precision;
  int scale;
  String vendorTypeName;
  String javaClass;
  String isNullable;
  String colDefault;
  /**
   * The setter for this flag is isPrimaryKey(boolean), an overload of the getter, not a
   * set-prefixed method.
   */
  private boolean primaryKey;
  /**
   * autoIncrement and readOnly have no accessors here; they start false by Java default.
   */
  boolean autoIncrement;
  boolean readOnly;

  /**
   * Shows the name, ordinal, type code, vendor type, precision, scale and quoted nullability; it
   * leaves out the default, the Java class and the flags.
   */
  public String toString()
  {
    return
      new StringBuffer("Column:   \"")
      .append(this.name)
      .append("\",")
      .append("ordinal=").append(this.ordinal).append(",")
      .append("type=").append(this.javaSqlType).append(",")
      .append(this.vendorTypeName).append(",")
      .append(this.precision).append(",")
      .append(this.scale).append(",")
      .append("\"").append(this.isNullable).append("\"")
      .toString()
      ;
  }

  public boolean isPrimaryKey()
  {
    return primaryKey;
  }

  public void isPrimaryKey(boolean bool)
  {
    this.primaryKey = bool;
  }

  public String getJavaClass()
  {
    return javaClass;
  }

  public void setJavaClass(String javaClass)
  {
    this.javaClass = javaClass;
  }

  public int getScale()
  {
    return scale;
  }

  public void setScale(int scale)
  {
    this.scale = scale;
  }

  public int getPrecision()
  {
    return precision;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
  }

  public String getColDefault()
  {
    return colDefault;
  }

  public void setColDefault(String colDefault)
  {
    this.colDefault = colDefault;
  }

  public int getOrdinal()
  {
    return ordinal;
  }

  public void setOrdinal(int ordinal)
  {
    this.ordinal = ordinal;
  }

  public String getIsNullable()
  {
    return isNullable;
  }

  public void setIsNullable(String isNullable)
  {
    this.isNullable = isNullable;
  }

  public String getVendorTypeName()
  {
    return vendorTypeName;
  }

  public void setVendorTypeName(String vendorTypeName)
  {
    this.vendorTypeName = vendorTypeName;
  }


  public int getJavaSqlType()
  {
    return javaSqlType;
  }

  public void setJavaSqlType(int javaSqlType)
  {
    this.javaSqlType = javaSqlType;
  }


  /**
   * Unset numbers are -1 for ordinal, precision and scale, and 0 for the type code. isNullable
   * starts as the empty string, not null, so toString prints "" until it is set.
   */
  public SchemaColumnNode()
  {
    super();
    this.nodeType = COLUMN;
    this.javaSqlType = 0;
    this.vendorTypeName = null;
    this.precision = -1;
    this.scale = -1;
    this.javaClass = null;
    this.ordinal = -1;
    this.isNullable = "";
    this.primaryKey = false;
  }
}
