/*
 * Describes a ProcedureDataSet whose settings live in a single ProcedureDescriptor stored as the
 * "procedure" property. The query, database and parameter row setters rebuild that descriptor from
 * the current one with a single value changed. They then close the data set, store the new
 * descriptor, clear the initialized flag and reopen the data set only if it was open before. A
 * change therefore takes effect at once, and a closed set is never opened by it. openDataSet
 * prepares and runs the procedure only once per descriptor, guarded by the initialized flag.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.ProcedureDataSet;
import com.borland.dx.sql.dataset.ProcedureDescriptor;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.DatabaseDesc;
import com.borland.jbuilder.dmm.ProcedureDesc;
import com.borland.jbuilder.dmm.RowDesc;

import java.beans.PropertyVetoException;

public final class DSProcedure extends DSStorageDataSet implements ProcedureDesc
{
    /**
     * Cached so that setQueryString can build a descriptor when none is stored yet.
     */
    DSDatabase database;
    /**
     * Reset by the query, database and parameter row setters, so the next openDataSet prepares the
     * procedure again.
     */
    private boolean initialized = false;

    static String getDataSetClassName()
    {
        return procedureClassName;
    }

    static final String procedurePropertyName = "procedure";
    static final String procedureClassName = "com.borland.dx.sql.dataset.ProcedureDataSet";

    /**
     * Builds the first descriptor from the live Database and ParameterRow of the given
     * descriptions, passing null for a missing one. A vetoed property set is ignored, and a getter
     * for the new data set is always added to the outer source.
     */
    static DSProcedure create(DSDataModule moduleDesc, DSDatabase databaseDesc, String queryString, DSParameterRow parameterRowDesc, String propertyName)
    {
        CmtSubcomponent sub = addSubcomponent(moduleDesc.getModuleComponent(), getDataSetClassName(), propertyName);

        try
        {
            Database database = databaseDesc != null ? (Database)databaseDesc.getLiveInstance() : null;
            ParameterRow parameterRow = parameterRowDesc != null ? (ParameterRow)parameterRowDesc.getLiveInstance() : null;
            setPropertyValue(sub, procedurePropertyName, new ProcedureDescriptor(database, queryString, parameterRow, true));
        }
        catch(PropertyVetoException ex)
        {
        }

        DSProcedure desc = new DSProcedure(moduleDesc, sub);
        desc.addGetterToOuter();
        return desc;
    }

    void openDataSet()
    {
        if(!initialized)
        {
            ProcedureDataSet live = (ProcedureDataSet)getLiveInstance();

            // The open and execute steps run while holding the live data set's monitor.
            synchronized(live)
            {
                QueryDescriptor queryDesc = live.getProcedure();

                if(queryDesc != null)
                {
                    try
                    {
                        // Parameter defaults are applied before the data set is opened.
                        ReadWriteRow r = queryDesc.getParameterRow();
                        if(r != null) r.setDefaultValues();

                        super.openDataSet();

                        // When the descriptor does not execute on open, the procedure is run
                        // explicitly right after opening.
                        if(!queryDesc.isExecuteOnOpen()) live.executeQuery();
                    }
                    catch(DataSetException ex)
                    {
                        throw DSImplException.wrapDataSetException(ex);
                    }
                }
                else super.openDataSet();

                // Set whether or not a descriptor exists, but not when a DataSetException was
                // thrown, so a failed open is retried on the next call.
                initialized = true;
            }
        }
    }

    public void setAccumulateResults(boolean accumulateResults)
    {
        setBooleanProperty("accumulateResults", accumulateResults);
    }

    public boolean isAccumulateResults()
    {
        return getBooleanProperty("accumulateResults");
    }

    public void setLoadOption(int lo)
    {
        // The descriptor is changed and then set back through setProperty so that the property
        // state records the change. Nothing happens without a descriptor, and the data set is
        // neither closed nor reopened.
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        if(procDesc != null)
        {
            procDesc.setLoadOption(lo);
            setProperty(procedurePropertyName, procDesc);
        }
    }

    public int getLoadOption()
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        // Returns 0 when no descriptor is stored.
        return procDesc != null ? procDesc.getLoadOption() : 0;
    }

    public void setExecuteOnOpen(boolean executeOnOpen)
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        if(procDesc != null)
        {
            procDesc.setExecuteOnOpen(executeOnOpen);
            setProperty(procedurePropertyName, procDesc);
        }
    }

    public boolean isExecuteOnOpen()
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        // With no descriptor, execute on open reports true.
        return procDesc != null ? procDesc.isExecuteOnOpen() : true;
    }

    public void setParameterRow(RowDesc parameterRowDesc)
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);

        if(procDesc != null)
        {
            // The parameter row description is read as a DSRow to reach its live instance, and
            // null removes the row. All other settings are carried over.
            ProcedureDescriptor tmpDesc = new ProcedureDescriptor(procDesc.getDatabase(), procDesc.getQueryString(),
                parameterRowDesc != null ? (ReadWriteRow)((DSRow)parameterRowDesc).getLiveInstance() : null,
                procDesc.isExecuteOnOpen(), procDesc.getLoadOption());

            // The result of closeDataSet decides whether the set is reopened with the new
            // descriptor.
            boolean isOpen = closeDataSet();
            setProperty(procedurePropertyName, tmpDesc);
            initialized = false;
            if(isOpen) openDataSet();
        }
    }

    public RowDesc getParameterRow()
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        // The live row held by the descriptor is mapped back to its description.
        return procDesc != null ? (DSRow)findDescription(procDesc.getParameterRow()) : null;
    }

    public void setQueryString(String queryString)
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName), tmpDesc = null;
        
        if(procDesc != null)
        {
            tmpDesc = new ProcedureDescriptor(procDesc.getDatabase(), queryString,
                    procDesc.getParameterRow(), procDesc.isExecuteOnOpen(), procDesc.getLoadOption());
        }
        else
        {
            // Without a stored descriptor, the cached database description supplies the
            // connection.
            Database live = database != null ? (Database)database.getLiveInstance() : null;
            tmpDesc = new ProcedureDescriptor(live, queryString);
        }

        boolean isOpen = closeDataSet();
        setProperty(procedurePropertyName, tmpDesc);
        initialized = false;
        if(isOpen) openDataSet();
    }

    public String getQueryString()
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        return procDesc != null ? procDesc.getQueryString() : null;
    }

    public void setDatabase(DatabaseDesc databaseDesc)
    {
        // The description is resolved by name through the manager and cached in the field before
        // the descriptor is rebuilt.
        database = (DSDatabase)findDescription(databaseDesc);
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName), tmpDesc = null;

        if(procDesc != null)
        {
            tmpDesc = new ProcedureDescriptor(database != null ? (Database)database.getLiveInstance() : null, procDesc.getQueryString(),
                procDesc.getParameterRow(), procDesc.isExecuteOnOpen(), procDesc.getLoadOption());
        }
        else
        {
            // With no descriptor yet, only the database is set and the query string is null.
            tmpDesc = new ProcedureDescriptor(database != null ? (Database)database.getLiveInstance() : null, null);
        }

        boolean isOpen = closeDataSet();
        setProperty(procedurePropertyName, tmpDesc);
        initialized = false;
        if(isOpen) openDataSet();
    }

    public DatabaseDesc getDatabase()
    {
        ProcedureDescriptor procDesc = (ProcedureDescriptor)getProperty(procedurePropertyName);
        // The live Database in the descriptor is mapped back to its description.
        return procDesc != null ? (DSDatabase)findDescription(procDesc.getDatabase()) : null;
    }

    DSProcedure(DSDataModule moduleDesc, CmtSubcomponent subcomponent)
    {
        super(moduleDesc, subcomponent);
    }
}
