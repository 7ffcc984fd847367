/*
 * Adapts the query descriptor editor to stored procedures. It builds ProcedureDescriptor values,
 * reads and writes the procedure property directly on ProcedureDataSet and ProcedureProvider
 * instances, and falls back to the JbPropertyState for other instances. Browsing opens a procedure
 * browser, and executing calls the procedure through ProcedureProvider.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.ProcedureDataSet;
import com.borland.dx.sql.dataset.ProcedureDescriptor;
import com.borland.dx.sql.dataset.ProcedureProvider;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.designer.ExceptionDialog;

/**
 * Property editor for procedureDescriptor property of ProcedureDataSet component type.
 */
public class ProcedureDescriptorEditor extends QueryDescriptorEditor {

  public String getJavaInitializationString() {
    // This call runs before the source text is built; its return value is not used.
    getQueryDescriptorValue();
    return "new com.borland.dx.sql.dataset.ProcedureDescriptor(" + getAsText(true) + ")";
  }

  public QueryDescriptor newQueryDescriptor(Database database, String queryString, ReadWriteRow paramrow, boolean pickFields, int columnMetaDataHandling) {
    return new ProcedureDescriptor(database, queryString, paramrow, pickFields, columnMetaDataHandling);
  }

  /**
   * For other instance types, propertyState must be a JbPropertyState and the value it returns
   * must be a ProcedureDescriptor, or a ClassCastException is thrown.
   */
  protected QueryDescriptor getPropertyValue(Object instance) throws Exception {
    if (instance instanceof ProcedureDataSet) {
      return ((ProcedureDataSet)instance).getProcedure();
    } else if (instance instanceof ProcedureProvider) {
      return ((ProcedureProvider)instance).getProcedure();
    } else { // otherwise get the value through the property state
      return (ProcedureDescriptor)((JbPropertyState)propertyState).getPropertyValue(instance);
    }
  }

  protected void setPropertyValue(Object instance, Object value) throws Exception {
    // Values that are neither null nor a ProcedureDescriptor are ignored without any error.
    if (value == null || value instanceof ProcedureDescriptor) {
      ProcedureDescriptor pd = (ProcedureDescriptor)value;
      if (instance instanceof ProcedureDataSet) {
        ((ProcedureDataSet)instance).setProcedure(pd);
      } else if (instance instanceof ProcedureProvider) {
        ((ProcedureProvider)instance).setProcedure(pd);
      } else {
        ((JbPropertyState)propertyState).setPropertyValue(instance, value);
      }
    }
  }

  protected void browseTables() {
    // A DataSetException from the browser is shown in an exception dialog parented to customEditor
    // instead of being thrown.
    try {
      BrowseProceduresDialog.invoke(null, null, database, customEditor);
    } catch (DataSetException ex) {
      ExceptionDialog.handleException(customEditor, ex, true);
    }
  }

  protected void executeQuery(QueryDescriptor qd) throws Exception {
    // Runs the procedure with the descriptor's own database, procedure text and parameter row.
    ProcedureProvider.callProcedure(qd.getDatabase(), qd.getQueryString(), qd.getParameterRow());
  }

  protected boolean useDataSetControls(Object instance) {
    return instance instanceof ProcedureDataSet || instance instanceof ProcedureProvider;
  }

  /**
   * Returns null for a null instance and for any type other than the two procedure types. For a
   * provider, the data set comes from fetchDataSet().
   */
  protected StorageDataSet getDataSetOfDescriptor(Object instance) {
    Object ds = null;
    if (instance != null) {
      if (instance instanceof ProcedureDataSet) {
        ds = (ProcedureDataSet)instance;
      } else if (instance instanceof ProcedureProvider) {
        ds = ((ProcedureProvider)instance).fetchDataSet();
      }
    }
    return (StorageDataSet)ds;
  }

  protected boolean isProcedureDescriptor() {
    return true;
  }
}
