// Stand-in for com.borland.dx.sql.dataset.ProcedureDescriptor of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the call of a stored procedure, the Database it runs on and its parameters.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ReadWriteRow;

public class ProcedureDescriptor extends QueryDescriptor {
  public ProcedureDescriptor(Database database, String procedureString) {
    super(database, procedureString);
  }

  public ProcedureDescriptor(Database database, String procedureString, ReadWriteRow parameterRow) {
    super(database, procedureString, parameterRow);
  }

  public ProcedureDescriptor(Database database, String procedureString, ReadWriteRow parameterRow,
                             boolean executeOnOpen) {
    super(database, procedureString, parameterRow, executeOnOpen);
  }

  public ProcedureDescriptor(Database database, String procedureString, ReadWriteRow parameterRow,
                             boolean executeOnOpen, int loadOption) {
    super(database, procedureString, parameterRow, executeOnOpen, loadOption);
  }
}
