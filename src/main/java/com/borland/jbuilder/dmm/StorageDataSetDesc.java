/*
 * Describes a dataset that owns its own storage, extending DataSetDesc with store, data file,
 * provider, resolver and row limit settings. Only this level declares setColumns, addColumn and
 * removeColumn, so columns can be edited on tables, queries and procedures but not through
 * ViewDesc. TransactionDesc groups datasets of this type, and DataModuleDesc.addTransaction takes
 * an array of them.
 */
package com.borland.jbuilder.dmm;

import java.util.Locale;

/**
 * <code>StorageDataSetDesc</code> is the JBuilder OpenTools API interface to the StorageDataSet component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface StorageDataSetDesc extends DataSetDesc
{
/**
 * These two keys hold the same strings as the ColumnDesc keys of the same name, so the key alone
 * does not tell a dataset flag from a column flag.
 */
public final static String RESOLVABLE_PROPERTY      = "resolvable";
public final static String READONLY_PROPERTY        = "readOnly";
public final static String STORENAME_PROPERTY       = "storeName";
public final static String STORE_PROPERTY           = "store";
/**
 * The values "resolver" and "provider" drop the "Class" suffix that the accessors setResolverClass
 * and setProviderClass carry.
 */
public final static String RESOLVERCLASS_PROPERTY   = "resolver";
public final static String RESOLVEORDER_PROPERTY    = "resolveOrder";
public final static String PROVIDERCLASS_PROPERTY   = "provider";
public final static String METADATAUPDATE_PROPERTY  = "metaDataUpdate";
public final static String MAXROWS_PROPERTY         = "maxRows";
public final static String LOCALE_PROPERTY          = "locale";
public final static String DATAFILE_PROPERTY        = "dataFile";

public void      setStoreName        (String value)                       ;
public String    getStoreName        ()                                   ;

/**
 * A StoreDesc is obtained from DataModuleDesc.addStore or getStores; the store name is kept as a
 * separate property with its own accessors.
 */
public void      setStore            (StoreDesc value)                    ;
public StoreDesc getStore            ()                                   ;

public void         setResolverClass    (Class value)                     ;
public Class        getResolverClass    ()                                ;

public void      setResolveOrder     (String[] value)               ;
public String[]  getResolveOrder     ()                                 ;

public void      setResolvable       (boolean  value)                     ;
public boolean   isResolvable        ()                                   ;

public void      setReadOnly         (boolean  value)                     ;
public boolean   isReadOnly          ()                                   ;

public void      setProviderClass    (Class value)                        ;
public Class     getProviderClass       ()                                ;

public void      setMetaDataUpdate   (int    value)                       ;
public int       getMetaDataUpdate   ()                                   ;

public void      setMaxRows          (int    value)                       ;
public int       getMaxRows          ()                                   ;

public void      setLocale           (Locale value)                       ;
public Locale    getLocale           ()                                   ;

public void         setDataFile         (DataFileDesc value)              ;
public DataFileDesc getDataFile         ()                                ;

public void         setColumns          (ColumnDesc[] value)     ;

public void         removeColumn        (ColumnDesc value)                ;
/**
 * Takes no precision, unlike ParameterRowDesc.addColumn; the returned ColumnDesc offers
 * setPrecision for that.
 */
public ColumnDesc   addColumn           (String columnName, int dataType) ;

}
