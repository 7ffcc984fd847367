/*
 * Supplies a DB2 type table that takes the place of VendorMap's default entries. VendorMap.getMap
 * reaches this class through reflection for products containing IBM, DB2, MICROSOFT or ACCESS. It
 * calls the no-arg constructor and then setProduct, so the table is installed on both calls.
 */
package com.borland.jbuilder.schemamanager.ibm;

import java.sql.Types;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

/**
   DB2-specific vendormap entries, replacing the default mapping of
   VendorMap
**/

public class IbmVendorMap extends VendorMap {
  
  /**
   * Filled lazily while ibmEntries is built. timeClass and timestampClass hide the inherited
   * static fields of the same names.
   */
  static Class longClass2,bigDecimalClass2,dateClass2,timeClass,timestampClass,
	byteArrayClass2,blobClass2,clobClass2,shortClass,stringClass2,integerClass2,floatClass2,doubleClass2;

  /**
   * Turns the checked ClassNotFoundException into an Error so the static array initialiser can
   * call it. A failure then aborts class initialisation.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      // This should never happen for the JDBC classes
      throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
    }
  }
  
  /**
   * Holds 19 entries with no BIT, TINYINT or object types. jdbcTypeToVendorType returns null for
   * those, since moreTypes stays null. DOUBLE and FLOAT both map to "FLOAT", so
   * lookupByName("FLOAT") yields the earlier Types.FLOAT entry.
   */
  static VendorMapEntry[] ibmEntries = new VendorMapEntry[] {
    new VendorMapEntry(Types.SMALLINT,"SMALLINT",false,false,(shortClass==null)?(shortClass=classForName("java.lang.Short")):shortClass),
    new VendorMapEntry(Types.INTEGER,"INTEGER",false,false,(integerClass2==null)?(integerClass2=classForName("java.lang.Integer")):integerClass2),
    new VendorMapEntry(Types.BIGINT,"BIGINT",false,false,(longClass2==null)?(longClass2=classForName("java.lang.Long")):longClass2),
    new VendorMapEntry(Types.FLOAT,"FLOAT",false,false,(doubleClass2==null)?(doubleClass2=classForName("java.lang.Double")):doubleClass2),
    new VendorMapEntry(Types.REAL,"REAL",false,false,(floatClass2==null)?(floatClass2=classForName("java.lang.Float")):floatClass2),
    new VendorMapEntry(Types.DOUBLE,"FLOAT",false,false,(doubleClass2==null)?(doubleClass2=classForName("java.lang.Double")):doubleClass2),
    new VendorMapEntry(Types.NUMERIC,"NUMERIC",true,true,(bigDecimalClass2==null)?(bigDecimalClass2=classForName("java.math.BigDecimal")):bigDecimalClass2),
    new VendorMapEntry(Types.DECIMAL,"DECIMAL",true,true,(bigDecimalClass2==null)?(bigDecimalClass2=classForName("java.math.BigDecimal")):bigDecimalClass2),
    new VendorMapEntry(Types.CHAR,"CHAR",true,false,(stringClass2==null)?(stringClass2=classForName("java.lang.String")):stringClass2),
    new VendorMapEntry(Types.VARCHAR,"VARCHAR",true,false,(stringClass2==null)?(stringClass2=classForName("java.lang.String")):stringClass2),
    new VendorMapEntry(Types.LONGVARCHAR,"LONG VARCHAR",false,false,(stringClass2==null)?(stringClass2=classForName("java.lang.String")):stringClass2),
    new VendorMapEntry(Types.DATE,"DATE",false,false, (dateClass2==null)?(dateClass2=classForName("java.sql.Date")):dateClass2),
    new VendorMapEntry(Types.TIME,"TIME",false,false, (timeClass==null)?(timeClass=classForName("java.sql.Time")):timeClass),
    new VendorMapEntry(Types.TIMESTAMP,"TIMESTAMP",false,false, (timestampClass==null)?(timestampClass=classForName("java.sql.Timestamp")):timestampClass),
    new VendorMapEntry(Types.BINARY,"CHAR(n) FOR BIT DATA",true,false, (byteArrayClass2==null)?(byteArrayClass2=classForName("[B")):byteArrayClass2),
    new VendorMapEntry(Types.VARBINARY,"VARCHAR(n) FOR BIT DATA",true,false, (byteArrayClass2==null)?(byteArrayClass2=classForName("[B")):byteArrayClass2),
    new VendorMapEntry(Types.LONGVARBINARY,"LONG VARCHAR FOR BIT DATA",false,false, (byteArrayClass2==null)?(byteArrayClass2=classForName("[B")):byteArrayClass2),
    new VendorMapEntry(Types.BLOB,"BLOB",true,false, (blobClass2==null)?(blobClass2=classForName("java.sql.Blob")):blobClass2),
    new VendorMapEntry(Types.CLOB,"CLOB",true,false, (clobClass2==null)?(clobClass2=classForName("java.sql.Clob")):clobClass2)
  };
  
  /**
   * Stores the name through the superclass, then installs ibmEntries whatever the product is. A
   * null product throws at toUpperCase.
   */
  public void setProduct(String product) {
    super.setProduct(product);

    if (product.toUpperCase().indexOf("DB2") != 0) {
      map = ibmEntries;
      moreNames = null;
    }
    else {
      map = ibmEntries;
      moreNames = null;
    }
  }

  /**
     Map constructor.  Uses the IBM-specific type mappings for the
     given product.
  */
  public IbmVendorMap(String product) {
    // The superclass constructor installs defaultEntries first; without the next call the map
    // would stay at those defaults.
    super(product);
    setProduct(product);
  }

  public IbmVendorMap() {
    // The implicit super() sets "Default", and this call replaces it with "Default IBM" and
    // installs ibmEntries.
    setProduct("Default IBM");
  }
}
