/*
 * Describes a query dataset bound to a DatabaseDesc, adding query string, parameter row, load
 * option and execute-on-open settings to StorageDataSetDesc. DataModuleDesc.addQuery takes the
 * same database, query string and parameter row, plus a component class name.
 */
package com.borland.jbuilder.dmm;

/**
 * <code>QueryDesc</code> is the JBuilder OpenTools API interface to the query component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface QueryDesc extends StorageDataSetDesc
{
public final static String ACCUMULATERESULTS_PROPERTY  = "accumulateResults";
public final static String LOADOPTION_PROPERTY         = "loadOption";
public final static String EXECUTEONOPEN_PROPERTY      = "executeOnOpen";
public final static String PARAMETERROW_PROPERTY       = "parameterRow";
public final static String QUERYSTRING_PROPERTY        = "queryString";
public final static String DATABASE_PROPERTY           = "database";

public void    setAccumulateResults  (boolean  value)            ;
public boolean isAccumulateResults   ()                          ;

/**
 * Accepts any RowDesc, not only a ParameterRowDesc, because the declared type is the wider parent
 * interface.
 */
public void      setParameterRow     (RowDesc   value)           ;
public RowDesc   getParameterRow     ()                          ;

public void      setLoadOption       (int    value)              ;
public int       getLoadOption       ()                          ;

public void      setExecuteOnOpen    (boolean  value)            ;
public boolean   isExecuteOnOpen     ()                          ;

public void      setQueryString      (String value)              ;
public String    getQueryString      ()                          ;

/**
 * A DatabaseDesc is obtained from DataModuleDesc.addDatabase or getDatabases.
 */
public void         setDatabase         (DatabaseDesc value)     ;
public DatabaseDesc getDatabase         ()                       ;
}
