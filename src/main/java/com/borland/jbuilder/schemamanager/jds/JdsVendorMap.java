/*
 * Supplies a VendorMap with a fixed JDataStore type table. Each entry pairs a java.sql.Types code
 * with a vendor type name, two flags and the Java class for values of that type. The static arrays
 * are built once, when the class is initialized. setProduct installs them into the inherited
 * fields, and both constructors call it, so every instance shares the same entry arrays.
 */
package com.borland.jbuilder.schemamanager.jds;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

import java.sql.Types;

public class JdsVendorMap extends VendorMap {

  /** Sets the product and installs the JDataStore type entries. */
  public void setProduct(String product) {
    // The inherited table fields are assigned after the base call, so they hold this class's
    // arrays when setProduct returns.
    super.setProduct(product);
    map = entries;

    // Additional name mappings.
    moreNames = extraEntries;
    // Only the extra name entries are installed; no extra type entries are added.
    moreTypes = null;
  }


  /**
   * Cached class references used by the map entries.
   */
  static Class
    longClass,
    bigDecimalClass,
    sqlDateClass,
    sqlTimeClass,
    sqlTimestampClass,
    byteArrayClass,
    objectClass,
    shortClass,
    stringClass,
    integerClass,
    floatClass,
    doubleClass;

  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class classFor(String className) {
    // Static field initializers cannot throw checked exceptions, so ClassNotFoundException is
    // rethrown as an Error that fails class initialization.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Static initializers run in textual order, so this array is built before entries and sets
   * integerClass first. The INTEGER entry in entries then reuses that cached class instead of
   * loading it again.
   */
  static VendorMapEntry[] extraEntries = new VendorMapEntry[]{
    // INT as an alternate name for INTEGER.
    new VendorMapEntry(Types.INTEGER, "INT", false, false, (integerClass != null) ? integerClass : (integerClass = classFor("java.lang.Integer"))),
  };

  /**
   * NUMERIC and DECIMAL set both flags, while CHAR, VARCHAR and VARBINARY set only the first. "[B"
   * is the JVM name for byte[], shared by all three binary entries; VARBINARY and LONGVARBINARY
   * both map to INPUTSTREAM.
   */
  static VendorMapEntry[] entries = {
    new VendorMapEntry(Types.SMALLINT , "SMALLINT", false, false, (shortClass != null) ? shortClass : (shortClass = classFor("java.lang.Short"))),
    new VendorMapEntry(Types.INTEGER , "INTEGER", false, false, (integerClass != null) ? integerClass : (integerClass = classFor("java.lang.Integer"))),

    new VendorMapEntry(Types.BIGINT , "LONG", false, false, (longClass != null) ? longClass : (longClass = classFor("java.lang.Long"))),
    new VendorMapEntry(Types.FLOAT , "FLOAT", false, false, (doubleClass != null) ? doubleClass : (doubleClass = classFor("java.lang.Double"))),
    new VendorMapEntry(Types.REAL , "REAL", false, false, (floatClass != null) ? floatClass : (floatClass = classFor("java.lang.Float"))),
    new VendorMapEntry(Types.DOUBLE , "DOUBLE", false, false, (doubleClass != null) ? doubleClass : (doubleClass = classFor("java.lang.Double"))),

    new VendorMapEntry(Types.NUMERIC , "NUMERIC", true, true, (bigDecimalClass != null) ? bigDecimalClass : (bigDecimalClass = classFor("java.math.BigDecimal"))),
    new VendorMapEntry(Types.DECIMAL , "DECIMAL", true, true, (bigDecimalClass != null) ? bigDecimalClass : (bigDecimalClass = classFor("java.math.BigDecimal"))),

    new VendorMapEntry(Types.CHAR , "CHAR", true, false, (stringClass != null) ? stringClass : (stringClass = classFor("java.lang.String"))),
    new VendorMapEntry(Types.VARCHAR , "VARCHAR", true, false, (stringClass != null) ? stringClass : (stringClass = classFor("java.lang.String"))),
    new VendorMapEntry(Types.DATE , "DATE", false, false, (sqlDateClass != null) ? sqlDateClass : (sqlDateClass = classFor("java.sql.Date"))),
    new VendorMapEntry(Types.TIME , "TIME", false, false, (sqlTimeClass != null) ? sqlTimeClass : (sqlTimeClass = classFor("java.sql.Time"))),
    new VendorMapEntry(Types.TIMESTAMP , "TIMESTAMP", false, false, (sqlTimestampClass != null) ? sqlTimestampClass : (sqlTimestampClass = classFor("java.sql.Timestamp"))),

    new VendorMapEntry(Types.BINARY , "BINARY"           , false, false, (byteArrayClass != null) ? byteArrayClass : (byteArrayClass = classFor("[B"))),
    new VendorMapEntry(Types.VARBINARY , "INPUTSTREAM", true, false, (byteArrayClass != null) ? byteArrayClass : (byteArrayClass = classFor("[B"))),
    new VendorMapEntry(Types.LONGVARBINARY , "INPUTSTREAM"   , false, false, (byteArrayClass != null) ? byteArrayClass : (byteArrayClass = classFor("[B"))),

    new VendorMapEntry(Types.JAVA_OBJECT , "OBJECT", false, false, (objectClass != null) ? objectClass : (objectClass = classFor("java.lang.Object")))
  };

  public JdsVendorMap(){
    super();
    // Without this call the instance would keep the base class's tables rather than the JDataStore
    // entries.
    setProduct("Default JDataStore");
  }

  public JdsVendorMap(String productName){
    super(productName);
    // The name goes both to the base constructor and through setProduct, which then installs the
    // same static arrays as the no-argument constructor.
    setProduct(productName );
  }

}
