// Stand-in for com.borland.dx.sql.dataset.ProcedureProvider of the maker's DataExpress library
// (com.borland.dx), which cannot be had: fills a StorageDataSet with the rows a stored procedure gives, over JDBC.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.*;
import java.sql.*;

public class ProcedureProvider extends Provider {
  private ProcedureDescriptor procedure;

  public ProcedureProvider() {
  }

  public ProcedureDescriptor getProcedure() { return procedure; }
  public void setProcedure(ProcedureDescriptor procedure) { this.procedure = procedure; }

  public void provideData(StorageDataSet dataSet, boolean toOpen) {
    if (procedure == null || (toOpen && !procedure.isExecuteOnOpen())) return;
    QueryProvider.load(dataSet, procedure, true);
  }

  /** Runs the procedure into a new data set and gives it, open. */
  public StorageDataSet fetchDataSet() {
    TableDataSet ds = new TableDataSet();
    QueryProvider.load(ds, procedure, true);
    ds.open();
    return ds;
  }

  /** Calls a procedure for its effect. */
  public static void callProcedure(Database database, String call, ReadWriteRow parameters) {
    try {
      PreparedStatement st = QueryProvider.prepare(database, call, parameters, true);
      try {
        st.execute();
        database.commit();
      }
      finally {
        st.close();
      }
    }
    catch (SQLException ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
  }
}
