// Stand-in for com.borland.dx.sql.dataset.ProcedureDataSet of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a StorageDataSet filled by a stored procedure (see ProcedureProvider).
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.*;

public class ProcedureDataSet extends StorageDataSet {
  private ProcedureProvider procedureProvider = new ProcedureProvider();

  public ProcedureDataSet() {
    setProvider(procedureProvider);
  }

  public ProcedureDescriptor getProcedure() {
    return procedureProvider.getProcedure();
  }

  public void setProcedure(ProcedureDescriptor procedure) {
    procedureProvider.setProcedure(procedure);
    setProvider(procedureProvider);
  }

  /** Calls the procedure again and reloads the rows. */
  public void executeQuery() {
    refresh();
  }
}
