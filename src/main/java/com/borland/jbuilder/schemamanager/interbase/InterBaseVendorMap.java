package com.borland.jbuilder.schemamanager.interbase;

import java.sql.Types;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

/**
 * InterBase-specific VendorMap.
 */
public class InterBaseVendorMap extends VendorMap {

    /**
     * Same loader as in the other vendor maps: a missing class is rethrown as an unchecked
     * NoClassDefFoundError so that static initializers can call it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /**
     * Caches shared by every entry that names the same type, so each class name is resolved only
     * once.
     */
    static Class DateClass = null,
            TimeClass = null,
            TimestampClass = null,
            ByteArrayClass = null;

    /**
     * Unlike the Informix map, this does not call super.setProduct. It only installs the single
     * static table and clears the extra name and type lists, so a null check on those fields in
     * the base class decides whether they apply.
     */
    @Override
    public void setProduct(String nameProduct) {
        map = mapEntries;
        moreNames = null;
        moreTypes = null;
    }

    /**
     * Creates the InterBase vendor mapping for the given product.
     * @param nameProduct version of InterBase product
     */
    public InterBaseVendorMap(String nameProduct) {
        // The super constructor runs first; setProduct is then called so the InterBase table
        // replaces any base setup for this product.
        super(nameProduct);
        setProduct(nameProduct);
    }

    /**
     * Default InterBase vendor mapping.
     */
    public InterBaseVendorMap() {
        setProduct("Default InterBase");
    }

    /**
     * Must stay textually before mapEntries, because static initializers run in order and the
     * array reads these fields.
     */
    static Class ShortClass = null, StringClass = null, IntegerClass = null,
            FloatClass = null, DoubleClass = null;
    /**
     * REAL maps to FLOAT and DOUBLE to DOUBLE PRECISION. DATE, TIME and TIMESTAMP all share the
     * DATE column type, and binary data uses sized CHAR and VARCHAR columns.
     */
    static VendorMapEntry mapEntries[] = {
            new VendorMapEntry(Types.SMALLINT, "SMALLINT",
                    false, false, // don't useSize, don't useScale
                    ShortClass == null ? (ShortClass = classForName("java.lang.Short")): ShortClass),
            new VendorMapEntry(Types.INTEGER, "INTEGER",
                    false, false, // don't useSize, don't useScale
                    IntegerClass == null ? (IntegerClass = classForName("java.lang.Integer")): IntegerClass),

            new VendorMapEntry(Types.REAL, "FLOAT",
                    false, false, // don't useSize, don't useScale
                    FloatClass == null ? (FloatClass = classForName("java.lang.Float")): FloatClass),
            new VendorMapEntry(Types.DOUBLE, "DOUBLE PRECISION",
                    false, false, // don't useSize, don't useScale
                    DoubleClass == null ? (DoubleClass = classForName("java.lang.Double")): DoubleClass),

            new VendorMapEntry(Types.CHAR, "CHAR",
                    true, false, // useSize, don't useScale
                    StringClass == null ? (StringClass = classForName("java.lang.String")): StringClass),
            new VendorMapEntry(Types.VARCHAR, "VARCHAR",
                    true, false, // useSize, don't useScale
                    StringClass == null ? (StringClass = classForName("java.lang.String")): StringClass),

            // dates, times and timestamps are all stored as DATE
            new VendorMapEntry(Types.DATE, "DATE",
                    false, false, // don't useSize, don't useScale
                    DateClass == null ? (DateClass = classForName("java.sql.Date")): DateClass),
            new VendorMapEntry(Types.TIME, "DATE",
                    false, false, // don't useSize, don't useScale
                    TimeClass == null ? (TimeClass = classForName("java.sql.Time")): TimeClass),
            new VendorMapEntry(Types.TIMESTAMP, "DATE",
                    false, false, // don't useSize, don't useScale
                    TimestampClass == null ? (TimestampClass = classForName("java.sql.Timestamp")): TimestampClass),

            // binary data is stored in CHAR/VARCHAR columns
            new VendorMapEntry(Types.BINARY, "CHAR",
                    true, false,
                    ByteArrayClass == null ? (ByteArrayClass = classForName("[B")): ByteArrayClass),

            new VendorMapEntry(Types.VARBINARY, "VARCHAR",
                    true, false,
                    ByteArrayClass == null ? (ByteArrayClass = classForName("[B")): ByteArrayClass), // treat like binary.


    };
}
