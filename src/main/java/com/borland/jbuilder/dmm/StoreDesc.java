/*
 * Describes a store component that storage datasets refer to through StorageDataSetDesc.setStore;
 * it is created with DataModuleDesc.addStore. Its accessors cover the backing file, temporary
 * directory, cache, sort buffer, block size, locale and save interval.
 */
package com.borland.jbuilder.dmm;

import java.util.Locale;

/**
 * <code>StoreDesc</code> is the JBuilder OpenTools API interface to the Store component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface StoreDesc extends Description
{

public final static String  TEMPDIRNAME_PROPERTY    = "tempDirName";
public final static String  SAVEINTERVAL_PROPERTY   = "saveInterval";
public final static String  READONLY_PROPERTY       = "readOnly";
public final static String  MINCACHESIZE_PROPERTY   = "minCacheSize";
public final static String  MAXSORTBUFFER_PROPERTY  = "maxSortBuffer";
public final static String  LOCALE_PROPERTY         = "locale";
public final static String  FILENAME_PROPERTY       = "fileName";
public final static String  BLOCKSIZE_PROPERTY      = "blockSize";

public void setTempDirName   (String value)   ;
public String  getTempDirName   ()              ;

/**
 * The save interval is the only long-valued property here; the cache, sort buffer and block sizes
 * use int.
 */
public void setSaveInterval  (long value)    ;
public long    getSaveInterval  ()                ;

public void setReadOnly      (boolean value) ;
public boolean isReadOnly       ()                  ;

public void setMinCacheSize  (int value)     ;
public int     getMinCacheSize  ()                ;

public void setMaxSortBuffer (int value)     ;
public int     getMaxSortBuffer ()                ;

/**
 * The "locale" key also names locale properties on StorageDataSetDesc, DataFileDesc and
 * ColumnDesc.
 */
public void setLocale        (Locale value)   ;
public Locale  getLocale        ()                  ;

public void setBlockSize     (int value)     ;
public int     getBlockSize     ()                  ;

public void setFileName      (String value)  ;
public String  getFileName      ()                  ;
}
