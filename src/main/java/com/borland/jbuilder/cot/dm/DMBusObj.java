/*
 * Builds a synthetic interface for one query and its dependents. Its name is the query name with a
 * trailing "Row" or "Rows" replaced by "Set", and its only members are operations that
 * ensureOperations generates on first request and caches. For reading, there is either one get
 * operation per query, when dependents exist and all queries are fetch as needed, or a single
 * getRows; a setRows operation always follows. Every generated operation takes an inout auth
 * argument, raises dm::DataModelException and carries a visible=false hint, and types and
 * attributes are always empty.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ReadRow;
import com.borland.jbuilder.cot.CotAttribute;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;

public class DMBusObj extends DeclaredTypeElement implements CotInterface {
  DMQuery query;
  /**
   * Stays null until the first lookup; after that every lookup returns this same array.
   */
  CotOperation operations[];

  final private static String ROW_SUFFIX = "Row";
  final private static String ROWS_SUFFIX = "Rows";

  /**
   * "CustomerRow" becomes "CustomerSet", and a name with neither suffix, such as "Orders", becomes
   * "OrdersSet".
   */
  private String toSetName(String rowName) {
    return stripRowSuffix(rowName) + "Set";
  }

  /**
   * "OrderRows" does not end in "Row", so it falls through to the second test and yields "Order".
   */
  private String stripRowSuffix(String rowName) {
    String baseName;

    if (rowName.endsWith(ROW_SUFFIX)) {
      baseName = rowName.substring(0, rowName.lastIndexOf(ROW_SUFFIX));
    }
    else if (rowName.endsWith(ROWS_SUFFIX)) {
      baseName = rowName.substring(0, rowName.lastIndexOf(ROWS_SUFFIX));
    }
    else {
      baseName = rowName;
    }

    return baseName;
  }

  final private static String PARAM_PREFIX = "param";

  /**
   * The counter is a one-element array so that successive calls share and advance one numbering: a
   * two-column parameter row followed by a one-column row gives param1, param2 and param3.
   */
  private void addColumnParams(DMOperation oper, ReadRow rr, int counter[]) {
    Column cols[] = rr.getColumns();
    int i, n;
    String name;

    for (i = 0, n = cols.length; i < n; i++) {
      name = PARAM_PREFIX + (counter[0]++);
      oper.addColumnArgument(cols[i], name);
    }
  }

  private CotOperation buildSetRowsOperation(DMQuery q,
                                             DMQuery dependents[]) {
    // Numbering starts at 1 and is shared by the master and all its dependents, so parameter names
    // never repeat within setRows.
    int paramCounter[] = new int[] {1};

    final String SET_ROWS = "setRows";
    final String VOID_TYPE = "void";
    final String IN_MODE = "in";
    final String INOUT_MODE = "inout";
    final String AUTH = "auth";
    final String CHANGE_OPS = "changeOps";

    DMOperation oper = new DMOperation(this, VOID_TYPE, SET_ROWS);
    int i, n;
    ReadRow paramRow;

    // Arguments are added in this order: auth, the master row set, changeOps1, the master
    // parameters, and then each dependent's row set, change ops and parameters.
    oper.addArgument(INOUT_MODE, "dm::Authentication", AUTH);
    oper.addArgument(IN_MODE, toRowsName(q.getName()), "rowSet1");
    oper.addArgument(IN_MODE, "dm::ChangeOps", CHANGE_OPS + "1");

    if ((paramRow = q.getParameterRow()) != null) {
      addColumnParams(oper, paramRow, paramCounter);
    }

    for (i = 0, n = dependents.length; i < n; i++) {
      oper.addArgument(IN_MODE, toRowsName(dependents[i].getName()),
                       "rowSet" + i + 1);
      oper.addArgument(IN_MODE, "dm::ChangeOps", CHANGE_OPS + i + 1);
      if ((paramRow = dependents[i].getParameterRow()) != null) {
        addColumnParams(oper, paramRow, paramCounter);
      }
    }

    oper.addRaises("dm::DataModelException");

    oper.setHintValue("visible", "false");
    return oper;
  }

  private CotOperation buildGetOperation(DMQuery dep) {
    // Each get operation numbers its own parameters from param1.
    int paramCounter[] = new int[] {1};

    final String GET = "get";
    final String OFFSET = "offset";
    final String COUNT = "count";
    final String LONG_TYPE = "long";
    final String IN_MODE = "in";
    final String INOUT_MODE = "inout";
    final String AUTH = "auth";

    // Both the return type and the name come from the rows name, so the operation is "get"
    // followed by that name.
    String rowsName = toRowsName(dep.getName());
    DMOperation fetchOp = new DMOperation(this, rowsName, GET + rowsName);
    ReadRow paramRow;

    fetchOp.addArgument(INOUT_MODE, "dm::Authentication", AUTH);
    if ((paramRow = dep.getParameterRow()) != null) {
      addColumnParams(fetchOp, paramRow, paramCounter);
    }
    // The offset and count arguments come after any parameter columns.
    fetchOp.addArgument(IN_MODE, LONG_TYPE, OFFSET);
    fetchOp.addArgument(IN_MODE, LONG_TYPE, COUNT);
    fetchOp.addRaises("dm::DataModelException");

    fetchOp.setHintValue("visible", "false");
    return fetchOp;
  }

  private CotOperation buildGetRowsOperation(DMQuery q,
                                             DMQuery dependents[]) {
    DMOperation oper;
    int paramCounter[] = new int[] {1};
    int i;
    ReadRow paramRow;

    final String GET_ROWS = "getRows";
    final String VOID_RETURN = "void";
    final String IN_MODE = "in";
    final String OUT_MODE = "out";
    final String INOUT_MODE = "inout";
    final String COUNT = "count";
    final String OFFSET = "offset";
    final String LONG_TYPE = "long";
    final String AUTH = "auth";

    // With no dependents, getRows returns the master rows type and takes an offset; otherwise it
    // returns void, delivers every row set through out arguments and takes no offset.
    if (dependents.length == 0) {
      DMOperation op = new DMOperation(this, toRowsName(q.getName()), GET_ROWS);
      oper = op;

      op.addArgument(INOUT_MODE, "dm::Authentication", AUTH);
      if ((paramRow = q.getParameterRow()) != null) {
        addColumnParams(op, paramRow, paramCounter);
      }
      op.addArgument(IN_MODE, LONG_TYPE, OFFSET);
    }
    else {
      DMOperation op = new DMOperation(this, VOID_RETURN, GET_ROWS);
      oper = op;

      op.addArgument(INOUT_MODE, "dm::Authentication", AUTH);
      op.addArgument(OUT_MODE, toRowsName(q.getName()), "rowSet1");
      if ((paramRow = q.getParameterRow()) != null) {
        addColumnParams(op, paramRow, paramCounter);
      }

      for (i = 0; i < dependents.length; i++) {
        op.addArgument(OUT_MODE, toRowsName(dependents[i].getName()),
                       "rowSet" + i + 1);
        if ((paramRow = dependents[i].getParameterRow()) != null) {
          addColumnParams(op, paramRow, paramCounter);
        }
      }
    }

    // Both shapes end with the count argument.
    oper.addArgument(IN_MODE, LONG_TYPE, COUNT);
    oper.addRaises("dm::DataModelException");

    oper.setHintValue("visible", "false");
    return oper;
  }

  boolean ensureOperations() {
    // Built only once; later calls return at once without rebuilding.
    if (operations == null) {
      ArrayList l = new ArrayList();
      DMQuery dependents[] = query.getAllDependents();
      int n = dependents.length;

      // Per-query get operations are used only when there are dependents and all queries, the
      // master included, are fetch as needed. With no dependents, getRows is built.
      if ((n > 0) && allQueriesUsable()) {
        //
        // If all queries are fetch as needed, for each query a
        // separate operation is defined, and we do NOT define
        // a getRows() operation.
        //
        l.add(buildGetOperation(query));
        for (int i = 0; i < n; i++) {
          l.add(buildGetOperation(dependents[i]));
        }
      }
      else {
        //
        // If any of the queries is not fetch as needed
        // then a single getRows() operation is defined instead.
        //
        l.add(buildGetRowsOperation(query, dependents));
      }

      // setRows always goes last, so the array is either the get operations followed by setRows,
      // or getRows followed by setRows.
      l.add(buildSetRowsOperation(query, dependents));

      operations = (CotOperation[]) l.toArray(new CotOperation[l.size()]);
    }
    return true;
  }

  boolean allQueriesUsable() {
    // ANDs the fetch-as-needed flags of the master and every dependent; with no dependents the
    // result is the master's flag alone.
    boolean all = query.isFetchAsNeeded();
    DMQuery dependents[] = query.getAllDependents();

    for (int i = 0, n = dependents.length; i < n; i++) {
      all &= dependents[i].isFetchAsNeeded();
    }

    return all;
  }

  public CotType getType(String name) {
    return null;
  }

  public CotType[] getTypes() {
    return (new CotType[0]);
  }

  public CotType getDeclaredType(String name) {
    return null;
  }

  public CotType[] getDeclaredTypes() {
    return (new CotType[0]);
  }

  public CotAttribute getAttribute(String name) {
    return getDeclaredAttribute(name);
  }

  public CotAttribute[] getAttributes() {
    return getDeclaredAttributes();
  }

  public CotAttribute getDeclaredAttribute(String name) {
    return null;
  }

  public CotAttribute[] getDeclaredAttributes() {
    return (new CotAttribute[0]);
  }

  /**
   * There are no parents, so the inherited lookups just return the declared ones.
   */
  public CotOperation getOperation(String name) {
    return getDeclaredOperation(name);
  }

  public CotOperation[] getOperations() {
    return getDeclaredOperations();
  }

  /**
   * Searches the generated operations linearly for an exact name match and returns the first hit,
   * or null; the name must be non-null because equals is called on it.
   */
  public CotOperation getDeclaredOperation(String name) {
    int i, n;

    if (ensureOperations()) {
      for (i = 0, n = operations.length; i < n; i++) {
        if (name.equals(operations[i].getName())) {
          return (operations[i]);
        }
      }
    }
    return null;
  }

  public CotOperation[] getDeclaredOperations() {
    if (ensureOperations()) {
      return operations;
    }
    else {
      return (new CotOperation[0]);
    }
  }

  public CotMember getDeclaredMember(String name) {
    return getDeclaredOperation(name);
  }

  public CotMember[] getDeclaredMembers() {
    return getDeclaredOperations();
  }

  public CotTypeIdentifier[] getParents() {
    return (new CotTypeIdentifier[0]);
  }

  public boolean isAbstract() {
    return false;
  }

  public boolean isInterface() {
    return true;
  }

  /**
   * Only the name is fixed here; operations are built at the first lookup, so they reflect the
   * query's dependents as they stand at that time.
   */
  public DMBusObj(DMElement parent, DMQuery query) {
    super(parent, null);
    this.query = query;
    this.name = toSetName(query.getName());
  }

}
