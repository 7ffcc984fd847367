/*
 * Supplies two tables that pair JDBC type constants with vendor SQL type names and Java value
 * classes, and picks one when the product name is set. setProduct looks for the substring ACCESS
 * in the name, ignoring case. On a match it installs the access table, with the COUNTER table as
 * moreNames; otherwise it installs the default table, with the MONEY table as moreNames. The
 * tables are static and built once at class load, so every instance shares them.
 */
package com.borland.jbuilder.schemamanager.mickeysoft;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

import java.sql.Types;

public class MicrosoftVendorMap extends VendorMap {
    /**
     * Class cache used by the table initializers below. Each field starts null, is set by the
     * first entry that needs it, and is reused by later entries.
     */
    static Class bigDecimalClass, timestampClass, byteArrayClass, shortClass,
                 byteClass, stringClass, integerClass, floatClass, doubleClass,
                 booleanClass;
    /**
     * Static initializers run in textual order, so this table fills the shared Class fields and
     * defaultEntries reuses them. The first flag is true only on CHAR, VARCHAR, BINARY and
     * VARBINARY, and the second is false everywhere. NUMERIC is named CURRENCY here.
     */
    static VendorMapEntry[] accessEntries = { new VendorMapEntry(Types.BIT, "BIT", false, false, booleanClass==null ? booleanClass = classForName("java.lang.Boolean") : booleanClass),
                                            new VendorMapEntry(Types.TINYINT, "BYTE", false, false, byteClass==null ? byteClass = classForName("java.lang.Byte") : byteClass),
                                            new VendorMapEntry(Types.SMALLINT, "SMALLINT", false, false, shortClass==null ? shortClass = classForName("java.lang.Short") : shortClass),
                                            new VendorMapEntry(Types.INTEGER, "INTEGER", false, false, integerClass==null ? integerClass = classForName("java.lang.Integer") : integerClass),
                                            new VendorMapEntry(Types.REAL, "REAL", false, false, floatClass==null ? floatClass = classForName("java.lang.Float") : floatClass),
                                            new VendorMapEntry(Types.DOUBLE, "DOUBLE", false, false, doubleClass==null ? doubleClass = classForName("java.lang.Double") : doubleClass),
                                            new VendorMapEntry(Types.NUMERIC, "CURRENCY", false, false, bigDecimalClass==null ? bigDecimalClass = classForName("java.math.BigDecimal") : bigDecimalClass),
                                            new VendorMapEntry(Types.CHAR, "CHAR", true, false, stringClass==null ? stringClass = classForName("java.lang.String") : stringClass),
                                            new VendorMapEntry(Types.VARCHAR, "VARCHAR", true, false, stringClass==null ? stringClass = classForName("java.lang.String") : stringClass),
                                            new VendorMapEntry(Types.LONGVARCHAR, "LONGCHAR", false, false, stringClass==null ? stringClass = classForName("java.lang.String") : stringClass),
                                            new VendorMapEntry(Types.TIMESTAMP, "DATETIME", false, false, timestampClass==null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass),
                                            new VendorMapEntry(Types.BINARY, "BINARY", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B") : byteArrayClass),
                                            new VendorMapEntry(Types.VARBINARY, "VARBINARY", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B") : byteArrayClass),
                                            new VendorMapEntry(Types.LONGVARBINARY, "LONGBINARY", false, false, byteArrayClass==null ? byteArrayClass = classForName("[B") : byteArrayClass) };
    /**
     * Chosen for any product name without ACCESS. Unlike the access table it has FLOAT and DECIMAL
     * entries. FLOAT and DOUBLE both use Double, NUMERIC and DECIMAL both use BigDecimal, and
     * DECIMAL is the only entry with both flags true.
     */
    static VendorMapEntry[] defaultEntries = { new VendorMapEntry(Types.BIT, "BIT", false, false, booleanClass==null ? booleanClass = classForName("java.lang.Boolean") : booleanClass),
                                               new VendorMapEntry(Types.TINYINT, "TINYINT", false, false, byteClass==null ? byteClass = classForName("java.lang.Byte") : byteClass),
                                               new VendorMapEntry(Types.SMALLINT, "SMALLINT", false, false, shortClass==null ? shortClass = classForName("java.lang.Short") : shortClass),
                                               new VendorMapEntry(Types.INTEGER, "INTEGER", false, false, integerClass==null ? integerClass = classForName("java.lang.Integer") : integerClass),
                                               new VendorMapEntry(Types.FLOAT, "FLOAT", false, false, doubleClass==null ? doubleClass = classForName("java.lang.Double") : doubleClass),
                                               new VendorMapEntry(Types.REAL, "REAL", false, false, floatClass==null ? floatClass = classForName("java.lang.Float") : floatClass),
                                               new VendorMapEntry(Types.DOUBLE, "DOUBLE PRECISION", false, false, doubleClass==null ? doubleClass = classForName("java.lang.Double") : doubleClass),
                                               new VendorMapEntry(Types.NUMERIC, "NUMERIC", false, false, bigDecimalClass==null ? bigDecimalClass = classForName("java.math.BigDecimal") : bigDecimalClass),
                                               new VendorMapEntry(Types.DECIMAL, "DECIMAL", true, true, bigDecimalClass==null ? bigDecimalClass = classForName("java.math.BigDecimal") : bigDecimalClass),
                                               new VendorMapEntry(Types.CHAR, "CHAR", true, false, stringClass==null ? stringClass = classForName("java.lang.String") : stringClass),
                                               new VendorMapEntry(Types.VARCHAR, "VARCHAR", true, false, stringClass==null ? stringClass = classForName("java.lang.String") : stringClass),
                                               new VendorMapEntry(Types.LONGVARCHAR, "TEXT", false, false, stringClass==null ? stringClass = classForName("java.lang.String") : stringClass),
                                               new VendorMapEntry(Types.TIMESTAMP, "DATETIME", false, false, timestampClass==null ? timestampClass = classForName("java.sql.Timestamp") : timestampClass),
                                               new VendorMapEntry(Types.BINARY, "BINARY", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B") : byteArrayClass),
                                               new VendorMapEntry(Types.VARBINARY, "VARBINARY", true, false, byteArrayClass==null ? byteArrayClass = classForName("[B") : byteArrayClass),
                                               new VendorMapEntry(Types.LONGVARBINARY, "IMAGE", false, false, byteArrayClass==null ? byteArrayClass = classForName("[B") : byteArrayClass)  };

    /**
     * Installed as moreNames for non-access products, adding MONEY as another DECIMAL name backed
     * by BigDecimal.
     */
    static VendorMapEntry[] moneyEntries = { new VendorMapEntry(Types.DECIMAL, "MONEY", false, false, bigDecimalClass==null ? bigDecimalClass = classForName("java.math.BigDecimal") : bigDecimalClass)  };
    /**
     * Installed as moreNames for access products, adding COUNTER as an INTEGER name backed by
     * Integer.
     */
    static VendorMapEntry[] counterEntries = { new VendorMapEntry(Types.INTEGER, "COUNTER", false, false, integerClass==null ? integerClass = classForName("java.lang.Integer") : integerClass)  };

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so the static initializers above
     * can call it without handling a checked exception. A failure makes loading this class fail.
     * "[B" is the JVM name of byte[].
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The base class records the name first, then the table fields are overwritten. The name must
     * be non-null, since toUpperCase is called on it.
     */
    public void setProduct (String name) {
        super.setProduct (name);

        // If we picked up MS Access, assign an Access-specific VendorMapEntry[],
        //   and perhaps any maps of extra names.
        if (name.toUpperCase().indexOf ("ACCESS") != -1) {
            map = accessEntries;
            moreNames = counterEntries;
            // moreTypes is cleared in both branches, so no extra table from an earlier product
            // remains.
            moreTypes = null;
        }
        else {
            // Any other name lands here, including the no-arg constructor's "Default Microsoft",
            // which has no ACCESS.
            map = defaultEntries;
            moreNames = moneyEntries;
            moreTypes = null;
        }

    }

    /**
     * setProduct runs after super(product), so the table fields end up matching product whatever
     * the base constructor set.
     */
    public MicrosoftVendorMap (String product) {
        super (product);
        setProduct (product);
    }

    /**
     * The base no-arg constructor runs implicitly, then the fixed name selects the default tables.
     */
    public MicrosoftVendorMap () { setProduct ("Default Microsoft"); }

}
