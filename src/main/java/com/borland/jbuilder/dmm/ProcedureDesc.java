/*
 * Describes a stored-procedure dataset: it extends StorageDataSetDesc with the database, query
 * string, parameter row and execution settings. Its constants and accessors mirror QueryDesc one
 * for one, but the two interfaces share no common parent below StorageDataSetDesc, so code must
 * handle each type separately.
 */
package com.borland.jbuilder.dmm;

/**
 * <code>ProcedureDesc</code> is the JBuilder OpenTools API Interface to the ProcedureDataSet bean.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface ProcedureDesc extends StorageDataSetDesc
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
 * Typed as RowDesc, so any row description fits here, including a dataset, whereas
 * DataModuleDesc.addProcedure takes a ParameterRowDesc.
 */
public void      setParameterRow     (RowDesc   value)           ;
public RowDesc   getParameterRow     ()                          ;

public void      setQueryString      (String value)              ;
public String    getQueryString      ()                          ;

public void      setLoadOption       (int    value)              ;
public int       getLoadOption       ()                          ;

public void      setExecuteOnOpen    (boolean  value)            ;
public boolean   isExecuteOnOpen     ()                          ;

public void         setDatabase         (DatabaseDesc value)     ;
public DatabaseDesc getDatabase         ()                       ;
}
