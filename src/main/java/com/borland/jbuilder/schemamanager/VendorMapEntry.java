/*
 * Holds one row of a vendor type mapping: a java.sql.Types code, the vendor's type name, whether
 * the type needs a precision and a scale, and the Java class for its values. VendorMap scans
 * arrays of these rows by code or by exact, case-sensitive name. Entries in a shared static array
 * are shared by every map that uses that array, so a setter call on one affects all of them.
 */
package com.borland.jbuilder.schemamanager;

public class VendorMapEntry {
  private Class javaClass;
  private boolean requiresScale;
  private boolean requiresPrecision;
  private String vendorTypeName;
  private int jdbcDataType;
  public String toString() {
    return vendorTypeName;
  }
  public Class getJavaClass() {
    return this.javaClass;
  }
  public void setJavaClass(Class c) {
    this.javaClass = c;
  }
  public boolean getRequiresScale() {
    return this.requiresScale;
  }
  public void setRequiresScale(boolean  r) {
    this.requiresScale = r;
  }
  public boolean getRequiresPrecision() {
    return this.requiresPrecision;
  }
  public void setRequiresPrecision(boolean r) {
    this.requiresPrecision = r;
  }
  public String getVendorTypeName(){
    return this.vendorTypeName;
  }
  public void setVendorTypeName(String vendorTypeName) {
    this.vendorTypeName = vendorTypeName;
  }
  public int getJdbcDataType() {
    return this.jdbcDataType;
  }
  public void setJdbcDataType(int jdbcDataType) {
    this.jdbcDataType = jdbcDataType;
  }
  /**
   * Precision comes before scale here. For example, NUMERIC passes true,true and needs both, while
   * CHAR passes true,false and needs only a precision.
   */
  public VendorMapEntry(int jdbcDataType, String vendorTypeName,
			boolean requiresPrecision, boolean requiresScale, Class javaClass) {
    this.jdbcDataType = jdbcDataType;
    this.vendorTypeName = vendorTypeName;
    this.requiresPrecision = requiresPrecision;
    this.requiresScale = requiresScale;
    this.javaClass = javaClass;
  }
  public VendorMapEntry() {
  }
}
