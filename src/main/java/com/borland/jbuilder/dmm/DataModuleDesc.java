package com.borland.jbuilder.dmm;

import com.borland.dx.sql.dataset.ConnectionDescriptor;

import java.io.IOException;

/**
 * <code>DataModuleDesc</code> is the JBuilder OpenTools API interface to the DMM model
 * for Data Modules. All component creation should be done via this interface.
 *
 * @see com.borland.jbuilder.dmm.DataModuleModel
 *
 */
public interface DataModuleDesc extends Description {

    /**
      * You can get notified of changes in this module by registering a listener.
      */
    public void removeModuleChangeListener(ModuleChangeListener l);
    /**
     * Listeners are notified when components of this module are added or removed.
     */
    public void addModuleChangeListener(ModuleChangeListener l);

    /**
     * This method updates the specified datamodule with any in-memory
     * description changes.
     */
    public void release() throws IOException;

    /** This method tells this module to commit all component changes.
     * Does not unload the module; the module should still be used
     * after calling this method.
     */
    public void commit();

    public  TransactionDesc[]    getTransactions      ();
    public  void                 removeTransaction    (TransactionDesc value);
    /**
     * A transaction is built from the storage data sets passed in; the array gives its members.
     */
    public  TransactionDesc      addTransaction       (StorageDataSetDesc[] dataSets);

    public  DataFileDesc[]       getDataFiles         ();
    public  void                 removeDataFile       (DataFileDesc value)                           ;
    /**
     * Data files and stores are created from a component class name string, not a Class object.
     */
    public  DataFileDesc         addDataFile          (String componentClassName);

    public  StoreDesc[]          getStores       ();
    public  void                 removeStore     (StoreDesc value)                           ;
    public  StoreDesc            addStore        (String componentClassName);

    public  ParameterRowDesc[]   getParameterRows()            ;
    public  void                 removeParameterRow (ParameterRowDesc value);
    public  ParameterRowDesc     addParameterRow    ();

    public  ViewDesc[]           getViews             ()                                            ;
    public  void                 removeView           (ViewDesc value)                           ;
    /**
     * A view is always created against a master data set.
     */
    public  ViewDesc             addView              (DataSetDesc masterDataSet);

    public  ProcedureDesc[]      getProcedures        ()                                            ;
    public  void                 removeProcedure      (ProcedureDesc value)                           ;
    /**
     * Procedures and queries share one parameter shape: class name, database, query text and
     * parameter row.
     */
    public  ProcedureDesc        addProcedure         (String componentClassName, DatabaseDesc db, String queryString, ParameterRowDesc paramRow);

    public  TableDesc[]          getTables(         );
    public  void                 removeTable         (TableDesc value)                           ;
    /**
     * A table is created from a data file description, not from a database.
     */
    public  TableDesc            addTable            (DataFileDesc dataFile);

    public  QueryDesc[]          getQueries       ();
    public  void                 removeQuery     (QueryDesc value)                           ;
    public  QueryDesc            addQuery        (String componentClassName, DatabaseDesc db, String queryString, ParameterRowDesc paramRow);

    public  DatabaseDesc[]       getDatabases     ();
    public  void                 removeDatabase   (DatabaseDesc value)                           ;
    /**
     * A database is created from a ConnectionDescriptor.
     */
    public  DatabaseDesc         addDatabase      (ConnectionDescriptor connection);
}
