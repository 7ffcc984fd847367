package com.borland.jbuilder.dmm;

import java.util.Locale;

/**
 * <code>DataFileDesc</code> is the JBuilder OpenTools API interface to the DataFile component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface DataFileDesc extends Description
{
/**
 * Property keys for the data file component; they must stay equal to the accessor property names
 * so change events and lookups agree.
 */
public final static String LOADONOPEN_PROPERTY   = "loadOnOpen";
/**
 * This key lacks the spacing of its neighbours but holds the same kind of value, the name of a
 * boolean property.
 */
public final static String LOADASINSERTED_PROPERTY="loadAsInserted";
public final static String SEPARATOR_PROPERTY    = "separator";
public final static String LOCALE_PROPERTY       = "locale";
public final static String FILENAME_PROPERTY     = "fileName";
public final static String FILEFORMAT_PROPERTY   = "fileFormat";
public final static String ENCODING_PROPERTY     = "encoding";
public final static String DELIMITER_PROPERTY    = "delimiter";

/** see method description in implementation */
public void   setSeparator(String value)        ;
public String getSeparator()                    ;

/** see method description in implementation */
public void   setLocale(Locale value)           ;
public Locale getLocale()                       ;

/** see method description in implementation */
public void    setLoadOnOpen(boolean value)     ;
public boolean isLoadOnOpen()                   ;

/** see method description in implementation */
public void    setLoadAsInserted(boolean value) ;
public boolean isLoadAsInserted()               ;

/** see method description in implementation */
public void   setFileName(String value)         ;
public String getFileName()                     ;

/** see method description in implementation */
public void   setFileFormat(int value)          ;
/**
 * The file format is an int code rather than a type, so no range is checked here.
 */
public int    getFileFormat()                   ;

/** see method description in implementation */
public void   setEncoding(String value)         ;
public String getEncoding()                     ;

/** see method description in implementation */
public void   setDelimiter(String value)        ;
public String getDelimiter()                    ;
}
