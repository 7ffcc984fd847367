/*
 * Provides one table pairing MIDAS field type names with JDBC type constants and Java value
 * classes. The table is built once in the static initializer and shared by all instances.
 * setProduct always installs it as the inherited map and clears moreNames and moreTypes, so the
 * product name never changes the mapping. The table is not one-to-one: i1 and ui1 both map to
 * TINYINT, and BINARY, VARBINARY and LONGVARBINARY all use bin.hex, so which entry a lookup
 * returns is decided by VendorMap.
 */
package com.borland.jbuilder.schemamanager.midas;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

import java.sql.Types;

/**
 * Map MIDAS vendor datatypes to JDK {@link Types} constants.
 */
public class MidasVendorMap extends VendorMap {
    /**
     * Class cache for the static initializer's entries. Each field is set by the first entry that
     * needs it and reused after that.
     */
    static Class bigDecimalClass, timestampClass, timeClass, dateClass, byteArrayClass, shortClass,
                 byteClass, stringClass, integerClass, longClass, doubleClass,
                 booleanClass;
    /**
     * Set once by the static block. getMapEntries returns this same array, so changes made through
     * it are seen by every instance.
     */
    static VendorMapEntry[] entries;

    /**
     * Converts a missing class into NoClassDefFoundError, so the static initializer can call it
     * without handling a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public VendorMapEntry[] getMapEntries () {
        return entries;
    }

    public void setProduct (String name) {
        super.setProduct (name);
        map = entries;
        moreNames = null;
        moreTypes = null;
    }

    /**
     * The implicit super() runs first. product is then assigned directly, and setProduct passes it
     * to the base class and installs the table.
     */
    public MidasVendorMap (String product) {
        this.product = product;
        setProduct (product);
    }

    public MidasVendorMap() { setProduct ("Midas XML"); }

    static {

        // r8 maps to FLOAT and r10 to DOUBLE, both backed by Double. NUMERIC "fixed" is the only
        // entry with both flags true, and STRUCT "nested" has no Java class.
        VendorMapEntry vendorMapEntryArray[] =
            {
                new VendorMapEntry (Types.BIT, "boolean", false, false, booleanClass==null ? booleanClass = classForName("java.lang.Boolean") : booleanClass),
                new VendorMapEntry (Types.TINYINT, "i1", false, false, byteClass==null ? byteClass = classForName("java.lang.Byte") : byteClass),
                new VendorMapEntry (Types.SMALLINT, "i2", false, false, shortClass==null ? shortClass = classForName("java.lang.Short") : shortClass),
                new VendorMapEntry (Types.INTEGER, "i4", false, false, integerClass==null ? integerClass = classForName("java.lang.Integer") : integerClass),
                new VendorMapEntry (Types.BIGINT, "i8", false, false, longClass==null ? longClass = classForName("java.lang.Long") : longClass),
                new VendorMapEntry (Types.TINYINT, "ui1", false, false, byteClass==null ? byteClass = classForName("java.lang.Byte") : byteClass),
                new VendorMapEntry (Types.SMALLINT, "ui2", false, false, shortClass==null ? shortClass = classForName("java.lang.Short" ) : shortClass),
                new VendorMapEntry (Types.INTEGER, "ui4", false, false, integerClass==null ? integerClass = classForName("java.lang.Integer" ) : integerClass),
                new VendorMapEntry (Types.BIGINT, "ui8", false, false, longClass==null ? longClass = classForName("java.lang.Long" ) : longClass),
                new VendorMapEntry (Types.FLOAT, "r8", false, false, doubleClass==null ? doubleClass = classForName("java.lang.Double" ) : doubleClass),
                new VendorMapEntry (Types.DOUBLE, "r10", false, false, doubleClass==null ? doubleClass = classForName("java.lang.Double" ) : doubleClass),
                new VendorMapEntry (Types.NUMERIC, "fixed", true, true, bigDecimalClass==null ? bigDecimalClass = classForName("java.math.BigDecimal" ) : bigDecimalClass),
                new VendorMapEntry (Types.VARCHAR, "string", true, false, stringClass==null ? stringClass = classForName("java.lang.String" ) : stringClass),
                new VendorMapEntry (Types.DATE, "date", false, false, dateClass==null ? dateClass = classForName("java.sql.Date" ) : dateClass),
                new VendorMapEntry (Types.TIME, "time", false, false, timeClass==null ? timeClass = classForName("java.sql.Time" ) : timeClass),
                new VendorMapEntry (Types.TIMESTAMP, "dateTime", false, false, timestampClass==null ? timestampClass = classForName("java.sql.Timestamp" ) : timestampClass),
                new VendorMapEntry (Types.BINARY, "bin.hex", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B" ) : byteArrayClass),
                new VendorMapEntry (Types.VARBINARY, "bin.hex", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B" ) : byteArrayClass),
                new VendorMapEntry (Types.LONGVARBINARY, "bin.hex", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B" ) : byteArrayClass),
                new VendorMapEntry (Types.STRUCT, "nested", false, false, null)
            };

        entries = vendorMapEntryArray;

    }

}
