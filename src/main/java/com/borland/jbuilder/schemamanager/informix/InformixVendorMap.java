package com.borland.jbuilder.schemamanager.informix;

import java.sql.Types;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

/**
 * Informix-specific VendorMap that knows about the special
 * Informix data types (OPAQUE, LIST, MULTISET, SET, SERIAL etc).
 */
public class InformixVendorMap extends VendorMap {

  /**
   * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, an
   * unchecked error, so it can be called from field and array initializers that cannot throw
   * checked exceptions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  /**
   * Class caches filled on first use by the entry initializers below. The "X == null ? (X = ...) :
   * X" pattern means each name is loaded at most once and later entries reuse the same Class
   * object.
   */
  static
  Class LongClass = null,
      BigDecimalClass = null,
      DateClass = null,
      TimeClass = null,
      TimestampClass = null,
      ByteArrayClass = null,
      ArrayClass = null,
      BlobClass = null,
      ClobClass = null,
      ObjectClass = null;

  /**
   * Instance initializer: it runs after the static mapEntries array is built, so IntegerClass is
   * normally already set here. If it were still null, it is loaded on the spot.
   */
  VendorMapEntry[] extraTypes = {
      // TINYINT is stored as SMALLINT and read as Integer
      new VendorMapEntry(Types.TINYINT, "SMALLINT",
          false/*useSize*/, false/*useScale*/,
          IntegerClass == null ? (IntegerClass = classForName("java.lang.Integer")): IntegerClass)
  };

  /**
   * The super call must come first. The three fields are assigned afterwards so the Informix
   * tables replace whatever the base class set up for this product name.
   */
  @Override
  public void setProduct(String nameProduct) {
    super.setProduct(nameProduct);
    // The shared static table is assigned by reference, not copied, so a change to one map's
    // entries is seen by every InformixVendorMap.
    map = mapEntries;
    moreNames = nameEntries;
    moreTypes = extraTypes;
  }

  /**
   * Creates the Informix vendor mapping for the given product.
   * @param nameProduct version of Informix product
   */
  public InformixVendorMap(String nameProduct) {
    // The super constructor runs before this class's instance initializers. extraTypes and
    // nameEntries are still null at that point, so setProduct is called again here to install
    // them.
    super(nameProduct);
    setProduct(nameProduct);
  }

  /**
   * Default Informix vendor mapping.
   */
  public InformixVendorMap() {
    // The implicit super() call runs first. Instance fields are initialized by the time this line
    // runs, so the product setup sees the filled arrays.
    setProduct("Default Informix");
  }

  /* Additional Informix type names (SERIAL, SERIAL8 and the collection types).
  */
  VendorMapEntry nameEntries[] = {
    new VendorMapEntry(Types.INTEGER, "SERIAL",
        false, false,  // don't useSize, don't useScale
        IntegerClass == null ? (IntegerClass = classForName("java.lang.Integer")): IntegerClass),
        new VendorMapEntry(Types.BIGINT, "SERIAL8",
            false, false,  // don't useSize, don't useScale
            LongClass == null ? (LongClass = classForName("java.lang.Long")): LongClass),
        new VendorMapEntry(Types.ARRAY, "SET",
            false, false,  // don't useSize, don't useScale
            ArrayClass == null ? (ArrayClass = classForName("java.sql.Array")): ArrayClass),
        new VendorMapEntry(Types.ARRAY, "MULTISET",
            false, false,  // don't useSize, don't useScale
            ArrayClass == null ? (ArrayClass = classForName("java.sql.Array")): ArrayClass)
  };

  /**
   * These fields are declared after mapEntries's users in the file but before mapEntries itself.
   * Static initializers run in textual order, so this declaration must stay above the array that
   * reads these fields.
   */
  static Class ShortClass = null, StringClass = null, IntegerClass = null,
      FloatClass = null, DoubleClass = null;
  /**
   * Main type table. Several JDBC types share one vendor name; for example BINARY, VARBINARY and
   * LONGVARBINARY all map to BYTE, and only VARBINARY uses a size. DISTINCT and ROW entries carry
   * a null Java class.
   */
  static VendorMapEntry mapEntries[] =
    {
            // types in the spec..
            new VendorMapEntry(Types.SMALLINT, "SMALLINT",
                false, false, // don't useSize, don't useScale
                ShortClass == null ? (ShortClass = classForName("java.lang.Short")): ShortClass),
            new VendorMapEntry(Types.INTEGER, "INTEGER",
                false, false, // don't useSize, don't useScale
                IntegerClass == null ? (IntegerClass = classForName("java.lang.Integer")): IntegerClass),
            new VendorMapEntry(Types.BIGINT, "INT8",
                false, false, // don't useSize, don't useScale
                LongClass == null ? (LongClass = classForName("java.lang.Long")): LongClass),

            new VendorMapEntry(Types.FLOAT, "FLOAT",
                false, false, // don't useSize, don't useScale
                DoubleClass == null ? (DoubleClass = classForName("java.lang.Double")): DoubleClass),
            new VendorMapEntry(Types.REAL, "REAL",
                false, false, // don't useSize, don't useScale
                FloatClass == null ? (FloatClass = classForName("java.lang.Float")): FloatClass),
            new VendorMapEntry(Types.DOUBLE, "DOUBLE PRECISION",
                false, false, // don't useSize, don't useScale
                DoubleClass == null ? (DoubleClass = classForName("java.lang.Double")): DoubleClass),

            new VendorMapEntry(Types.NUMERIC, "NUMERIC",
                true, true, // useSize, useScale
                BigDecimalClass == null ? (BigDecimalClass = classForName("java.math.BigDecimal")): BigDecimalClass),
            new VendorMapEntry(Types.DECIMAL, "DECIMAL",
                true, true, // useSize, useScale
                BigDecimalClass == null ? (BigDecimalClass = classForName("java.math.BigDecimal")): BigDecimalClass),

            new VendorMapEntry(Types.CHAR, "CHAR",
                true, false, // useSize, don't useScale
                StringClass == null ? (StringClass = classForName("java.lang.String")): StringClass),
            new VendorMapEntry(Types.VARCHAR, "VARCHAR",
                true, false, // useSize, don't useScale
                StringClass == null ? (StringClass = classForName("java.lang.String")): StringClass),

            new VendorMapEntry(Types.LONGVARCHAR, "TEXT",
                false, false, // don't useSize, don't useScale
                StringClass == null ? (StringClass = classForName("java.lang.String")): StringClass),

            new VendorMapEntry(Types.DATE, "DATE",
                false, false, // don't useSize, don't useScale
                DateClass == null ? (DateClass = classForName("java.sql.Date")): DateClass),
            new VendorMapEntry(Types.TIME, "DATETIME HOUR TO SECOND",
                false, false, // don't useSize, don't useScale
                TimeClass == null ? (TimeClass = classForName("java.sql.Time")): TimeClass),
            new VendorMapEntry(Types.TIMESTAMP, "DATETIME YEAR TO FRACTION(5)",
                false, false, // don't useSize, don't useScale
                TimestampClass == null ? (TimestampClass = classForName("java.sql.Timestamp")): TimestampClass),

            // all binary types are stored as BYTE
            new VendorMapEntry(Types.BINARY, "BYTE",
                false, false,
                ByteArrayClass == null ? (ByteArrayClass = classForName("[B")): ByteArrayClass),
            new VendorMapEntry(Types.VARBINARY, "BYTE",
                true, false,
                ByteArrayClass == null ? (ByteArrayClass = classForName("[B")): ByteArrayClass),
            new VendorMapEntry(Types.LONGVARBINARY, "BYTE",
                false, false,
                ByteArrayClass == null ? (ByteArrayClass = classForName("[B")): ByteArrayClass), // treat like binary.

            new VendorMapEntry(Types.JAVA_OBJECT, "OPAQUE",
                false, false, // don't useSize, don't useScale
                ObjectClass == null ? (ObjectClass = classForName("java.lang.Object")): ObjectClass),
            new VendorMapEntry(Types.DISTINCT, "DISTINCT", // a user define distinct type (specifies and underlying predefined type)
                false, false, // don't useSize, don't useScale
                null),
            new VendorMapEntry(Types.STRUCT, "ROW", // a collection of named fields or columns of arbitrary data types (also known as a record)
                false, false, // don't useSize, don't useScale
                null),
            new VendorMapEntry(Types.ARRAY, "LIST",
                false, false, // don't useSize, don't useScale
                ArrayClass == null ? (ArrayClass = classForName("java.sql.Array")): ArrayClass),
            new VendorMapEntry(Types.BLOB, "BLOB",
                false, false, // don't useSize, don't useScale
                BlobClass == null ? (BlobClass = classForName("java.sql.Blob")): BlobClass),
            new VendorMapEntry(Types.CLOB, "CLOB",
                false, false, // don't useSize, don't useScale
                ClobClass == null ? (ClobClass = classForName("java.sql.Clob")): ClobClass),
        };
}
