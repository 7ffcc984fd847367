package com.borland.jbuilder.schemamanager.oracle;

import java.sql.Types;

import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;

/**
* Oracle database vendor map.<br>
*
* Mapping between JDBC types and Oracle datatypes.<br>
*
* @see    VendorMap
*/

public
class OracleVendorMap
extends VendorMap
{
    /**
    * Basic entries for mapping model Java types into physical types.
    */

    static
        VendorMapEntry[]
                        mainEntries;

    /**
    * Extended entries of physical types which map to model Java types.
    */

    static
        VendorMapEntry[]
                        extraEntries;

    /**
     * Cached class objects shared by the entries below. Each entry's ternary loads a class only
     * while its field is still null, so a class used in several rows is looked up once.
     */
    static
        Class
                        bigDecimalClass,
                        timestampClass,
                        byteArrayClass,
                        arrayClass,
                        blobClass,
                        clobClass,
                        refClass,
                        shortClass,
                        stringClass,
                        integerClass,
                        floatClass,
                        doubleClass;

    /**
    * Initializes the static tables of this database portability map.
    */

    static
        {

        // Row order follows the declared JDBC types. FLOAT and DOUBLE both map to Double, so Double
        // maps to more than one physical type. The two booleans are the size and scale flags
        // passed to VendorMapEntry; only NUMERIC and DECIMAL set both, CHAR, VARCHAR2 and RAW set
        // only the first. STRUCT has no Java class and carries null.
        mainEntries = new VendorMapEntry[]
            {
            new VendorMapEntry( Types.SMALLINT, "SMALLINT", false, false, shortClass == null ? shortClass = loadClass( "java.lang.Short" ) : shortClass ),
            new VendorMapEntry( Types.INTEGER, "INTEGER", false, false, integerClass == null ? integerClass = loadClass( "java.lang.Integer" ) : integerClass ),
            new VendorMapEntry( Types.FLOAT, "FLOAT", false, false, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.REAL, "REAL", false, false, floatClass == null ? floatClass = loadClass( "java.lang.Float" ) : floatClass ),
            new VendorMapEntry( Types.DOUBLE, "DOUBLE PRECISION", false, false, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.NUMERIC, "NUMERIC", true, true, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.DECIMAL, "DECIMAL", true, true, bigDecimalClass == null ? bigDecimalClass = loadClass( "java.math.BigDecimal" ) : bigDecimalClass ),
            new VendorMapEntry( Types.CHAR, "CHAR", true, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.VARCHAR, "VARCHAR2", true, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.LONGVARCHAR, "LONG", false, false, stringClass == null ? stringClass = loadClass( "java.lang.String" ) : stringClass ),
            new VendorMapEntry( Types.TIMESTAMP, "DATE", false, false, timestampClass == null ? timestampClass = loadClass( "java.sql.Timestamp" ) : timestampClass ),
            new VendorMapEntry( Types.VARBINARY, "RAW", true, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            new VendorMapEntry( Types.LONGVARBINARY, "LONG RAW", false, false, byteArrayClass == null ? byteArrayClass = loadClass( "[B" ) : byteArrayClass ),
            new VendorMapEntry( Types.STRUCT, "OBJECT", false, false, null ),
            new VendorMapEntry( Types.ARRAY, "VARRAY", false, false, arrayClass == null ? arrayClass = loadClass( "java.sql.Array" ) : arrayClass ),
            new VendorMapEntry( Types.BLOB, "BLOB", false, false, blobClass == null ? blobClass = loadClass( "java.sql.Blob" ) : blobClass ),
            new VendorMapEntry( Types.CLOB, "CLOB", false, false, clobClass == null ? clobClass = loadClass( "java.sql.Clob" ) : clobClass ),
            new VendorMapEntry( Types.REF, "REF", false, false, refClass == null ? refClass = loadClass( "java.sql.Ref" ) : refClass ),
            };

        // Extra physical names that also resolve to model Java types: NUMBER reads back as Double
        // and BFILE as Blob. These rows are installed as moreNames, not as the main map, so they
        // are never chosen when generating a physical type.
        extraEntries = new VendorMapEntry[]
            {
            new VendorMapEntry( Types.DOUBLE, "NUMBER", true, true, doubleClass == null ? doubleClass = loadClass( "java.lang.Double" ) : doubleClass ),
            new VendorMapEntry( Types.BLOB, "BFILE", false, false, blobClass == null ? blobClass = loadClass( "java.sql.Blob" ) : blobClass ),
            };
        }

    /**
    * Load a class from the classpath to make sure that it's there before
    * creating a map entry containing a reference to it.
    *
    * @param className name of class to load
    */

    static
    Class
    loadClass( String className )
        {
        // Class.forName throws a checked exception, which a static initializer cannot let escape.
        // It is rethrown as an Error carrying the same message. A missing class therefore fails
        // class initialization of this map instead of leaving a null in a table.
        try
            {
            return Class.forName( className );
            }
        catch ( ClassNotFoundException e )
            {
            throw new NoClassDefFoundError( e.getMessage() );
            }
        }

    /**
    * Initialize the portability map based on the product level.
    *
    * @param product Database product type identifier
    */

    public
    void
    setProduct( final String product )
        {
        // The tables are assigned after the superclass call, so they are the values left whatever
        // that call sets. Oracle uses the same tables for every product string.
        super.setProduct( product );

        map = mainEntries;
        moreNames = extraEntries;
        // No extra type rows exist for Oracle.
        moreTypes = null;
        }

    /**
    * Generate a new Oracle portability map.
    *
    * @param product  Database product name
    */

    public
                    OracleVendorMap( final String product )
        {
        super( product );
        // The tables are bound here rather than in the superclass constructor, so the map is
        // complete before the constructor returns.
        setProduct( product );
        }

    /**
    * Generate a new Oracle portability map using the default product string.
    */

    public
                    OracleVendorMap( )
        {
        // This calls the implicit no-argument superclass constructor, then binds the tables under
        // a fixed product name.
        setProduct( "Default Oracle" );
        }
}
