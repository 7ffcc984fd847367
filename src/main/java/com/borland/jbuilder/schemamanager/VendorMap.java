package com.borland.jbuilder.schemamanager;

import java.sql.Types;

import com.fourthpass.runtimejb.a;

/**
 * This class is a SQL92 map between JDBC types and database vendor-specific
 * column types.  Subclasses replace the entries to support a non-standard
 * vendor mapping.
 */

public class VendorMap {
	/**
	 * Class objects reused across the table below. Each is loaded on first use while
	 * defaultEntries is built and reused by later rows; for example, stringClass serves CHAR,
	 * VARCHAR and LONGVARCHAR.
	 */
	static Class longClass,integerClass,dateClass,timeClass,timestampClass,
	byteArrayClass,sqlArrayClass,blobClass,clobClass,refClass,objectClass,
	stringClass,doubleClass,floatClass,bigDecimalClass,booleanClass;
	/**
	 * Every map built by the VendorMap constructors shares this one array, and getMapEntries hands
	 * it out directly, so changing an entry changes it for all of them. Only NUMERIC and DECIMAL
	 * require both precision and scale; CHAR, VARCHAR and VARBINARY require precision only. NULL,
	 * DISTINCT and STRUCT carry no Java class.
	 */
	static VendorMapEntry[] defaultEntries = new VendorMapEntry[] {
		new VendorMapEntry(Types.BIT,"BIT",false,false,(booleanClass==null)?(booleanClass=classForName("java.lang.Boolean")):booleanClass),
		new VendorMapEntry(Types.TINYINT,"TINYINT",false,false,(integerClass==null)?(integerClass=classForName("java.lang.Integer")):integerClass),
		new VendorMapEntry(Types.SMALLINT,"SMALLINT",false,false,(integerClass==null)?(integerClass=classForName("java.lang.Integer")):integerClass),
		new VendorMapEntry(Types.INTEGER,"INTEGER",false,false,(integerClass==null)?(integerClass=classForName("java.lang.Integer")):integerClass),
		new VendorMapEntry(Types.BIGINT,"BIGINT",false,false,(longClass==null)?(longClass=classForName("java.lang.Long")):longClass),
		new VendorMapEntry(Types.FLOAT,"FLOAT",false,false,(doubleClass==null)?(doubleClass=classForName("java.lang.Double")):doubleClass),
		new VendorMapEntry(Types.REAL,"REAL",false,false,(floatClass==null)?(floatClass=classForName("java.lang.Float")):floatClass),
		new VendorMapEntry(Types.DOUBLE,"DOUBLE",false,false,(doubleClass==null)?(doubleClass=classForName("java.lang.Double")):doubleClass),
		new VendorMapEntry(Types.NUMERIC,"NUMERIC",true,true,(bigDecimalClass==null)?(bigDecimalClass=classForName("java.math.BigDecimal")):bigDecimalClass),
		new VendorMapEntry(Types.DECIMAL,"DECIMAL",true,true,(bigDecimalClass==null)?(bigDecimalClass=classForName("java.math.BigDecimal")):bigDecimalClass),
		new VendorMapEntry(Types.CHAR,"CHAR",true,false,(stringClass==null)?(stringClass=classForName("java.lang.String")):stringClass),
		new VendorMapEntry(Types.VARCHAR,"VARCHAR",true,false,(stringClass==null)?(stringClass=classForName("java.lang.String")):stringClass),
		new VendorMapEntry(Types.LONGVARCHAR,"LONGVARCHAR",false,false, (stringClass==null)?(stringClass=classForName("java.lang.String")):stringClass),
		new VendorMapEntry(Types.DATE,"DATE",false,false, (dateClass==null)?(dateClass=classForName("java.sql.Date")):dateClass),
		new VendorMapEntry(Types.TIME,"TIME",false,false, (timeClass==null)?(timeClass=classForName("java.sql.Time")):timeClass),
		new VendorMapEntry(Types.TIMESTAMP,"TIMESTAMP",false,false, (timestampClass==null)?(timestampClass=classForName("java.sql.Timestamp")):timestampClass),
		new VendorMapEntry(Types.BINARY,"BINARY",false,false, (byteArrayClass==null)?(byteArrayClass=classForName("[B")):byteArrayClass),
		new VendorMapEntry(Types.VARBINARY,"VARBINARY",true,false, (byteArrayClass==null)?(byteArrayClass=classForName("[B")):byteArrayClass),
		new VendorMapEntry(Types.LONGVARBINARY,"LONGVARBINARY",false,false, (byteArrayClass==null)?(byteArrayClass=classForName("[B")):byteArrayClass),
		new VendorMapEntry(Types.NULL,"NULL",false,false,null),
		new VendorMapEntry(Types.OTHER,"OTHER",false,false, (objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass),
		new VendorMapEntry(Types.JAVA_OBJECT,"OBJECT",false,false, (objectClass==null)?(objectClass=classForName("java.lang.Object")):objectClass),
		new VendorMapEntry(Types.DISTINCT,"DISTINCT",false,false,null),
		new VendorMapEntry(Types.STRUCT,"STRUCT",false,false, null),
		new VendorMapEntry(Types.ARRAY,"ARRAY",false,false, (sqlArrayClass==null)?(sqlArrayClass=classForName("java.sql.Array")):sqlArrayClass),
		new VendorMapEntry(Types.BLOB,"BLOB",false,false, (blobClass==null)?(blobClass=classForName("java.sql.Blob")):blobClass),
		new VendorMapEntry(Types.CLOB,"CLOB",false,false, (clobClass==null)?(clobClass=classForName("java.sql.Clob")):clobClass),
		new VendorMapEntry(Types.REF,"REF",false,false, (refClass==null)?(refClass=classForName("java.sql.Ref")):refClass)
	};

	/**
	 * Wraps the checked exception in an Error so this can run inside a static initializer; a
	 * missing class makes initialization of VendorMap fail.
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
	   Map entries, searched linearly.
	**/
	protected VendorMapEntry[] map;

	/**
	   Additional JDBC-typed names
	**/
	protected VendorMapEntry[] moreNames;

	/**
	   Additional vendor types
	**/
	protected VendorMapEntry[] moreTypes;

	/**
	   Vendor-specific primary key constraint syntax.
	**/
	protected String primaryKeyString;

	/**
	   The product string for this vendor map.
	**/

	protected String product;

	protected static boolean debugging = false;
	/**
	 * Only gates the stderr messages in jdbcTypeToVendorType and createVendorMap.
	 */
	protected static boolean verbose = false;

	/**
	   Get the vendor map entries.
	   @return an array of VendorMapEntry objects
	**/
	public VendorMapEntry[] getMapEntries() {
		return this.map;
	}

	/**
	   Get the SQL92 map product name
	   @return Product name
	**/
	public String getProduct () {
		return product;
	}

	/**
	   Set the SQL92 map product name
	   @param product Product name
	**/
	public void setProduct(String product) {
		this.product = product;
	}


	/**
	 * Searches map only, never moreTypes, and returns the first entry with that type or null. map
	 * must be non-null here.
	 */
	public VendorMapEntry lookupByType (int jdbcDataType) {
		for (int i = 0; i<map.length; i++) {
			if (map[i].getJdbcDataType() == jdbcDataType) {
				return map[i];
			}
		}
		return null;
	}


	/**
	   Lookup a type by its vendor supplied name.
	   @param map Map to use
	   @param vendorTypeName String name of type to lookup
	   @return matching VendorMapEntry, or null if none matches
	**/

	public VendorMapEntry lookupByName (VendorMapEntry[] map, String vendorTypeName) {
		// Exact, case-sensitive match, and the first hit wins. Every entry must have a non-null
		// vendor name. "LONG VARCHAR" will not find "LONGVARCHAR".
		for (int i=0; i<map.length; i++) {
			if (map[i].getVendorTypeName().equals(vendorTypeName)) {
				return map[i];
			}
		}
		return null;
	}


	/**
	   Lookup a type by its vendor supplied name.
	   @param vendorTypeName String name of type to lookup
	   @return matching VendorMapEntry, or null if none matches
	**/

	public VendorMapEntry lookupByName (String vendorTypeName) {
		VendorMapEntry vme = null;
		// map is searched first and moreNames only on a miss, so a name present in both resolves
		// to the map entry.
		vme = lookupByName(map,vendorTypeName);
		if (vme==null && moreNames!=null) {
			vme = lookupByName(moreNames,vendorTypeName);
			if (vme!=null) return vme;
		} else {
			return vme;
		}
		return null;
	}

	/**
	   Determine the JDBC type from the vendor type string.
	   @param vendorTypeName String name of vendor-specific type
	   @return int java.sql.Types constant that represents the vendor-specific type.
	**/
	public int vendorTypeToJdbcType (String vendorTypeName) {
		// An unknown name makes lookupByName return null, so this call throws
		// NullPointerException; callers must pass a name the map knows.
		return lookupByName(vendorTypeName).getJdbcDataType();
	}

	/**
	   Determine the vendor type by searching the types by index
	   @param jdbcType int java.sql.Types constant representing the type
	   @return String type name that is understood by the vendor
	**/
	public String jdbcTypeToVendorType(int jdbcType) {
		// A null map yields null here rather than an exception.
		if (map == null) {
			if (verbose) System.err.println("\'map\' is null in call to VendorMap?");
			return null;
		}
		for (int i=0;i<map.length;i++) {
			if (map[i].getJdbcDataType() == jdbcType) {
				return map[i].getVendorTypeName();
			}
		}
		// moreTypes is searched only after map misses, so map wins for a type listed in both.
		if (moreTypes != null) {
			for (int i=0;i<moreTypes.length;i++) {
				if (moreTypes[i].getJdbcDataType() == jdbcType) {
					return moreTypes[i].getVendorTypeName();
				}
			}
		}
		return null;
	}

	/**
	   Factory method to obtain the VendorMap for a database product name
	   @param product database product name
	   @return VendorMap vendor map
	**/

	public static VendorMap getMap(String product) {
		// Match known database products by name
		String uProduct = product.toUpperCase();
		// Case-insensitive substring tests, tried in order, and the first match wins. "Borland
		// JDataStore" contains both JDATASTORE and BORLAND and gets the JDS map because that test
		// comes first. A null product throws NullPointerException.
		if (uProduct.indexOf("DATASTOREDRIVER") != -1 || uProduct.indexOf("JDATASTORE") != -1) {
			return createVendorMap("com.borland.jbuilder.schemamanager.jds.JdsVendorMap",product);
		} else if (uProduct.indexOf("INTERBASE") != -1 || uProduct.indexOf("BORLAND") != -1 ||
				   uProduct.indexOf("INPRISE") != -1) {
			return createVendorMap("com.borland.jbuilder.schemamanager.interbase.InterBaseVendorMap",product);
		} else if (uProduct.indexOf("SYBASE") != -1) {
			return createVendorMap("com.borland.jbuilder.schemamanager.sybase.SybaseVendorMap",product);
		} else if (uProduct.indexOf("IBM") != -1 || uProduct.indexOf("DB2") != -1) {
			return createVendorMap("com.borland.jbuilder.schemamanager.ibm.IbmVendorMap",product);
		} else if (uProduct.indexOf("MICROSOFT") != -1 || uProduct.indexOf("ACCESS") != -1) {
			return createVendorMap("com.borland.jbuilder.schemamanager.ibm.IbmVendorMap",product);
		}
		// Unrecognised products get the default entries under the name "Default"; the passed name
		// is not stored.
		return new VendorMap();
	}

	public static VendorMap createVendorMap(String className, String product) {
		try {
			// Any Exception while loading or constructing is swallowed and the default map
			// returned, including a class that is not a VendorMap. Errors still propagate.
			Class vendorClass = a.a(className);
			// The class must have a public no-argument constructor.
			java.lang.reflect.Constructor c = vendorClass.getConstructor((Class[])null);
			VendorMap map = (VendorMap)c.newInstance((Object[])null);
			// Runs after construction, so a subclass that overrides setProduct rebuilds its
			// entries for the real product name.
			map.setProduct(product);
			return map;
		} catch (Exception e) {
			if (verbose) System.err.println("No VendorMap found for "+product+" ("+className+")");
		}
		return new VendorMap();
	}

	/**
	   Create a map with the default entries for the given product.
	**/

	public VendorMap (String product) {
		super();
		this.product = product;
		// Shares defaultEntries rather than copying it. moreNames and moreTypes stay null, so
		// lookups see only map.
		map = defaultEntries;
		moreNames = null;
		moreTypes = null;
	}

	/**
	   Create a default map with the default entries.
	**/

	public VendorMap () {
		super();
		product = "Default";
		map = defaultEntries;
		moreNames = null;
		moreTypes = null;
	}

}
