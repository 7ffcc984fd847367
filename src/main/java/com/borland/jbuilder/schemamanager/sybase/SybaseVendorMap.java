/*
 * Maps JDBC type codes to Sybase column type names and Java classes for two product levels, using
 * three static tables built once when the class initializes. The static block fills every table,
 * loading each Java class through loadClass the first time a row needs it and reusing the cached
 * Class object for later rows. setProduct then picks the tables for an instance: an uppercased
 * product string that begins with ANYWHERE gets anywhereEntries with extraEntries as extra names,
 * and any other string gets defaultEntries with no extras.
 */
package com.borland.jbuilder.schemamanager.sybase;

import java.sql.Types;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

/**
* Sybase database vendor map.<br>
*
* Mapping between JDBC types and Sybase datatypes.<br>
*
* @see    VendorMap
*/

public
class SybaseVendorMap
extends VendorMap
{
    /**
     * Main table for products whose uppercased name does not begin with ANYWHERE. It has DATE and
     * TIME rows that anywhereEntries lacks, and here NUMERIC passes false for both flags while
     * DECIMAL passes true for both.
     */
    static
        VendorMapEntry[]
                        defaultEntries;

    /**
     * Extra physical names, MONEY and SMALL-DATETIME, giving BigDecimal and Timestamp; setProduct
     * installs them as moreNames only together with anywhereEntries.
     */
    static
        VendorMapEntry[]
                        extraEntries;

    /**
     * Main table for products beginning with ANYWHERE; unlike defaultEntries it maps LONGVARCHAR
     * to TEXT, adds VARBINARY and JAVA_OBJECT rows, has no DATE or TIME, and sets both flags on
     * NUMERIC.
     */
    static
        VendorMapEntry[]
                        anywhereEntries;

    /**
     * Class objects shared by all three tables; each starts null and is filled by the first row
     * that needs it, so Double is loaded once and reused for FLOAT and DOUBLE PRECISION in both
     * main tables.
     */
    static
        Class
                        bigDecimalClass,
                        sqlDateClass,
                        sqlTimeClass,
                        timestampClass,
                        byteArrayClass,
                        objectClass,
                        shortClass,
                        byteClass,
                        stringClass,
                        integerClass,
                        floatClass,
                        doubleClass,
                        booleanClass;


    /**
    * Initializes the static tables of this database portability map.
    */

    static
        {
        // A row holds the JDBC type code, the physical type name, two boolean flags passed to
        // VendorMapEntry, and the Java class. Several codes share one class: String serves CHAR,
        // VARCHAR and LONG VARCHAR, and byte[], loaded by the name "[B", serves BINARY and IMAGE.
        defaultEntries = new VendorMapEntry[]
            {
            new VendorMapEntry( Types.BIT, "BIT", false, false, booleanClass == null ? booleanClass = loadClass( "java.lang.Boolean" ) : booleanClass ),
            new VendorMapEntry( Types.TINYINT, "TINYINT", false, false, byteClass == null ? byteClass = loadClass( "java.lang.Byte" ) : byteClass ),
            new VendorMapEntry( Types.SMALLINT, "SMALLINT", false, false, shortClass == null ? shortClass = loadClass( "java.lang.Short" ) : shortClass ),
            new VendorMapEntry( Types.INTEGER, "INTEGER", false, false, integerClass == null ? integerClass = loadClass( "java.lang.Integer" ) : integerClass ),
            new VendorMapEntry( Types.FLOAT, "FLOAT", false, false, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.REAL, "REAL", false, false, floatClass == null ? floatClass = loadClass( "java.lang.Float" ) : floatClass ),
            new VendorMapEntry( Types.DOUBLE, "DOUBLE PRECISION", false, false, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.NUMERIC, "NUMERIC", false, false, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.DECIMAL, "DECIMAL", true, true, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.CHAR, "CHAR", true, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.VARCHAR, "VARCHAR", true, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.LONGVARCHAR, "LONG VARCHAR", false, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.DATE, "DATE", false, false, sqlDateClass == null ? sqlDateClass = loadClass( "java.sql.Date" ) : sqlDateClass ),
            new VendorMapEntry( Types.TIME, "TIME", false, false, sqlTimeClass == null ? sqlTimeClass = loadClass( "java.sql.Time" ) : sqlTimeClass ),
            new VendorMapEntry( Types.TIMESTAMP, "DATETIME", false, false, timestampClass == null ? timestampClass = loadClass( "java.sql.Timestamp" ) : timestampClass ),
            new VendorMapEntry( Types.BINARY, "BINARY", false, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            new VendorMapEntry( Types.LONGVARBINARY, "IMAGE", false, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            };

        // Built after defaultEntries, so both classes these rows need are already loaded and are
        // reused.
        extraEntries = new VendorMapEntry[]
            {
            new VendorMapEntry( Types.DECIMAL, "MONEY", true, true, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.TIMESTAMP, "SMALL-DATETIME", false, false, timestampClass == null ? timestampClass = loadClass( "java.sql.Timestamp" ) : timestampClass ),
            };

        // Every class this table needs except java.lang.Object was already loaded by
        // defaultEntries, so only objectClass is loaded here.
        anywhereEntries = new VendorMapEntry[]
            {
            new VendorMapEntry( Types.BIT, "BIT", false, false, booleanClass == null ? booleanClass = loadClass( "java.lang.Boolean" ) : booleanClass ),
            new VendorMapEntry( Types.TINYINT, "TINYINT", false, false, byteClass == null ? byteClass = loadClass( "java.lang.Byte" ) : byteClass ),
            new VendorMapEntry( Types.SMALLINT, "SMALLINT", false, false, shortClass == null ? shortClass = loadClass( "java.lang.Short" ) : shortClass ),
            new VendorMapEntry( Types.INTEGER, "INTEGER", false, false, integerClass == null ? integerClass = loadClass( "java.lang.Integer" ) : integerClass ),
            new VendorMapEntry( Types.FLOAT, "FLOAT", false, false, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.REAL, "REAL", false, false, floatClass == null ? floatClass = loadClass( "java.lang.Float" ) : floatClass ),
            new VendorMapEntry( Types.DOUBLE, "DOUBLE PRECISION", false, false, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.NUMERIC, "NUMERIC", true, true, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.DECIMAL, "DECIMAL", true, true, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.CHAR, "CHAR", true, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.VARCHAR, "VARCHAR", true, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.LONGVARCHAR, "TEXT", false, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.TIMESTAMP, "DATETIME", false, false, timestampClass == null ? timestampClass = loadClass( "java.sql.Timestamp" ) : timestampClass ),
            new VendorMapEntry( Types.BINARY, "BINARY", true, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            new VendorMapEntry( Types.VARBINARY, "VARBINARY", true, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            new VendorMapEntry( Types.LONGVARBINARY, "IMAGE", false, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            new VendorMapEntry( Types.JAVA_OBJECT, "OBJECT", false, false, objectClass == null ? objectClass = loadClass( "java.lang.Object" ) : objectClass ),
            };
        }

    /**
    * Load a class from the classpath to make sure that it's there before
    * creating a map entry containing a reference to it.
    *
    * @param classString name of class to load
    */

    static
    Class
    loadClass( String classString )
        {
        // A missing class becomes NoClassDefFoundError carrying the original message; being an
        // Error, it leaves the static block as is and the class fails to initialize.
        try
            {
            return Class.forName( classString );
            }
        catch ( ClassNotFoundException e )
            {
            throw new NoClassDefFoundError( e.getMessage( ) );
            }
        }

    /**
    * Initialize the portability map based on the product level.
    *
    * @param  product  Database product type identifier
    */

    public
    void
    setProduct( final String product )
        {
        // The base setup runs first; the three table fields are then overwritten on both branches.
        super.setProduct( product );

        // Only a match at position 0 counts: "ANYWHERE 9" gives 0 and selects the anywhere tables,
        // while "Default Sybase" gives -1 and "SQL Anywhere" gives 4, both selecting the defaults.
        // product must not be null, since toUpperCase is called on it.
        if ( product.toUpperCase( ).indexOf( "ANYWHERE" ) != 0 )
            {
            map = defaultEntries;
            moreNames = null;
            moreTypes = null;
            }
        else
            {
            map = anywhereEntries;
            moreNames = extraEntries;
            moreTypes = null;
            }
        }

    /**
    * Generate a new Sybase portability map.
    *
    * @param  product  Database product name
    */

    public
                    SybaseVendorMap( final String product )
        {
        // Calling setProduct after super sets the table fields from this product string whatever
        // the base constructor did.
        super(  product );
        setProduct( product );
        }

    /**
    * Generate a new Sybase portability map with the default product string.
    */

    public
                    SybaseVendorMap( )
        {
        // The base no-argument constructor runs first; "Default Sybase" does not begin with
        // ANYWHERE, so this gives defaultEntries and no extra names.
        setProduct( "Default Sybase" );
        }
}
