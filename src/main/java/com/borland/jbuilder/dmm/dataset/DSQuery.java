/*
 * Wraps a designer subcomponent that holds a QueryDataSet and exposes its query settings through
 * QueryDesc. The query property holds a QueryDescriptor. The setters for query string, database
 * and parameter row each build a new descriptor that carries over the other settings, close the
 * data set, store the descriptor, clear stale, and reopen only if the data set had been open.
 * openDataSet briefly swaps the live query for the form built by rewriteQuery and opens it.
 * applyQuery then closes the data set and puts the saved descriptor back, from a finally block.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.datastore.sql.AST;
import com.borland.datastore.sql.QueryParser;
import com.borland.datastore.sql.SqlDialect;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.DatabaseDesc;
import com.borland.jbuilder.dmm.QueryDesc;
import com.borland.jbuilder.dmm.RowDesc;
import com.borland.jdbcx.common.MakeSqlDialect;
import com.borland.jdbcx.common.SqlParsingException;

import java.beans.PropertyVetoException;

public final class DSQuery
    extends DSStorageDataSet
    implements QueryDesc {

  /**
   * Class name handed to addSubcomponent in create, so the designer adds a QueryDataSet.
   */
  static final String QUERY_DATASET_CLASS = "com.borland.dx.sql.dataset.QueryDataSet";

  /**
   * Property that holds the QueryDescriptor; the load-option, execute-on-open, parameter-row,
   * query-string and database accessors all read and write it.
   */
  static final String QUERY_PROPERTY = "query";

  static String getDataSetClassName() {
    return QUERY_DATASET_CLASS;
  }

  /**
   * Set only by setDatabase. It is read by setQueryString only when no descriptor exists yet;
   * getDatabase reads the descriptor instead of this field.
   */
  DSDatabase database;
  /**
   * Holds the user's descriptor while the live data set holds the rewritten one, so applyQuery can
   * restore it. The setters' local variables of the same name shadow this field.
   */
  QueryDescriptor descriptor;
  /**
   * Looked up from the first Database seen by rewriteQuery and reused on every later rewrite.
   */
  SqlDialect dialect;
  /**
   * When true, openDataSet returns at once; every setter that replaces the descriptor resets it to
   * false.
   */
  boolean stale = false;

  DSQuery(DSDataModule m, CmtSubcomponent sc) {
    super(m, sc);
  }

  /**
   * Closes the data set and restores this.descriptor as the live query. Because openDataSet calls
   * it from a finally block, the restore happens whether the open succeeded or threw.
   */
  private void applyQuery() {
    try {
    closeDataSet();
    ( (QueryDataSet) this.getLiveInstance()).setQuery(this.descriptor);
  }
  catch (DataSetException ex) {
    // need to log this
  }
  }

  /**
   * Opens with a form of the user's query that fetches no rows (its condition becomes 1 = 0), so
   * the columns can be read without fetching the data. The original descriptor is saved in this.descriptor before the live query is replaced.
   */
  private void rewriteQuery() throws DataSetException, SqlParsingException {
    QueryDataSet q = (QueryDataSet) this.getLiveInstance();
    // Saved before anything else, so applyQuery has the user's descriptor even if parsing below
    // fails.
    this.descriptor = q.getQuery();
    QueryParser parser = new QueryParser();
    Database database = this.descriptor.getDatabase();
    // The dialect is computed only once; a later change of database keeps the first dialect.
    if (this.dialect == null) {
      this.dialect = MakeSqlDialect.getSqlDialect(database);
    }
    parser.setDialect(this.dialect, null);
    // A SqlParsingException thrown here propagates to openDataSet, which skips super.openDataSet
    // but still runs applyQuery.
    AST loAst = parser.parse(this.descriptor.getQueryString());
    // The node 1 = 0 (tag 6 compares its two integer children) is a condition no row meets, so
    // the query returns the columns and no rows.
    AST limitAst = new AST(41, null, 1, null);  // 1
    AST offsetAst = new AST(41, null, 0, null); // 0
    AST hiAst = new AST(6, null, 0, new AST[] {limitAst, offsetAst});
    // Slot 2 of the parsed tree is the WHERE condition; the user's condition, if any, is
    // replaced.
    loAst.args[2] = hiAst;
    // The two-argument constructor keeps the Database but carries no parameter row,
    // execute-on-open flag or load option into the rewritten query.
    q.setQuery(new QueryDescriptor(database, parser.generateSql(loAst)));
  }

  /**
   * Does nothing if stale is set or the live data set is already open.
   */
  void openDataSet() {
    if (this.stale) {
      return;
    }
    DataSet dataSet = (StorageDataSet) subcomponent.getLiveInstance();
    // don't bother to open twice
    if (!dataSet.isOpen()) {
      // Locks the data set object so that callers who also synchronize on it cannot interleave
      // with the swap, open and restore steps.
      synchronized(dataSet) {
        try {
          // Order: rewrite the live query, open through the base class, then applyQuery closes the
          // data set and restores the user's descriptor.
          try {
            rewriteQuery();
            super.openDataSet();
          }
          finally {
            applyQuery();
          }
        }
        catch (SqlParsingException ex) {
        }
        catch (DataSetException ex) {
          // need to log this
        }
      }
    }
  }

  /**
   * Adds a QueryDataSet subcomponent and sets its query property from the live Database and
   * ParameterRow, either of which may be null. A PropertyVetoException leaves the property unset,
   * but the DSQuery is still built and its getter added to the outer source.
   */
  static DSQuery create(DSDataModule module, DSDatabase database,
                        String queryString, DSParameterRow parameterRow, String hint) {
    CmtSubcomponent subcomponent =
        addSubcomponent(module.getOuterSource(), getDataSetClassName(), hint);
    try {
      Database db = database == null ? null : (Database) database.getLiveInstance();
      ParameterRow row = parameterRow == null ? null :
        (ParameterRow)parameterRow.getLiveInstance();

      setPropertyValue(subcomponent, QUERY_PROPERTY, new QueryDescriptor(db, queryString, row));
    }
    catch (PropertyVetoException ex) {
    }
    DSQuery dsQuery = new DSQuery(module, subcomponent);
    dsQuery.addGetterToOuter();
    return dsQuery;
  }

  //------------------------------------------
  // QueryDesc methods
  //------------------------------------------

  @Override
public void setAccumulateResults(boolean accumulateResults) {
    // A plain boolean property of the subcomponent, kept outside the QueryDescriptor.
    setBooleanProperty("accumulateResults", accumulateResults);
  }
  @Override
public boolean isAccumulateResults() {
    return getBooleanProperty("accumulateResults");
  }
  @Override
public void setLoadOption(int loadOption) {
    // Changes the descriptor in place and then sets it again so the property records the change.
    // It does nothing without a descriptor, and it does not close or reopen the data set.
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    if (descriptor != null) {
      descriptor.setLoadOption(loadOption);
      setProperty(QUERY_PROPERTY, descriptor);
    }
  }
  @Override
public int getLoadOption() {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    // With no descriptor the load option reads as 0.
    return descriptor != null ? descriptor.getLoadOption() : 0;
  }
  @Override
public void setExecuteOnOpen(boolean execute) {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    if (descriptor != null) {
      descriptor.setExecuteOnOpen(execute);
      setProperty(QUERY_PROPERTY, descriptor);
    }
  }
  @Override
public boolean isExecuteOnOpen() {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    // With no descriptor this reads as true.
    return descriptor != null ? descriptor.isExecuteOnOpen() : true;
  }
  @Override
public void setParameterRow(RowDesc parameters) {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    if (descriptor != null) {
      // A non-null argument must be a DSRow, or the cast fails; null gives a descriptor with no
      // parameter row.
      QueryDescriptor queryDescriptor =
          new QueryDescriptor(descriptor.getDatabase(), descriptor.getQueryString(),
                              parameters == null ? null :
                              (ReadWriteRow) ((DSRow)parameters).getLiveInstance(),
                              descriptor.isExecuteOnOpen(), descriptor.getLoadOption());

      // closeDataSet's result records whether the data set was open, so it is reopened only in
      // that case.
      boolean open = closeDataSet();
      setProperty(QUERY_PROPERTY, queryDescriptor);
      stale = false;
      if (open) {
        openDataSet();
      }
    }
  }
  @Override
public RowDesc getParameterRow() {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    // Maps the live ParameterRow back to its description; the result is null when there is no
    // descriptor.
    return descriptor != null ? (DSRow) findDescription(descriptor.getParameterRow()) : null;
  }
  @Override
public void setQueryString(String queryString) {
    QueryDescriptor prevQuery = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    QueryDescriptor descriptor;
    // With an earlier descriptor, its database, parameter row, execute-on-open flag and load
    // option are kept. Without one, the database comes from the database field, or is null.
    if (prevQuery != null) {
      descriptor = new QueryDescriptor(prevQuery.getDatabase(), queryString,
                                       prevQuery.getParameterRow(),
                                       prevQuery.isExecuteOnOpen(),
                                       prevQuery.getLoadOption());
    }
    else {
      descriptor = new QueryDescriptor(database == null ? null : (Database) database.getLiveInstance(),
                                       queryString);
    }
    boolean open = closeDataSet();
    if (prevQuery != null) {
      // Only when an earlier query existed, setColumns(null) drops every column and removes the
      // generated setColumns call before the new query is stored.
      setColumns(null);
    }
    setProperty(QUERY_PROPERTY, descriptor);
    stale = false;
    if (open) {
      openDataSet();
    }
  }
  @Override
  public String getQueryString() {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    return descriptor != null ? descriptor.getQueryString() : null;
  }
  @Override
  public void setDatabase(DatabaseDesc database) {
    // Stores the resolved DSDatabase in the field, so a later setQueryString without a descriptor
    // uses it. Unlike setQueryString, this keeps the existing columns.
    this.database = (DSDatabase)findDescription(database);
    QueryDescriptor prevQuery = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    QueryDescriptor descriptor;
    if (prevQuery != null) {
      descriptor = new QueryDescriptor(this.database == null ? null : (Database) this.database.getLiveInstance(),
                                       prevQuery.getQueryString(),
                                       prevQuery.getParameterRow(),
                                       prevQuery.isExecuteOnOpen(),
                                       prevQuery.getLoadOption());
    }
    else {
      // With no earlier descriptor, the new one has a null query string.
      descriptor = new QueryDescriptor(this.database == null ? null : (Database) this.database.getLiveInstance(),
                                       null);
    }
    boolean open = closeDataSet();
    setProperty(QUERY_PROPERTY, descriptor);
    stale = false;
    if (open) {
      openDataSet();
    }
  }
  @Override
  public DatabaseDesc getDatabase() {
    QueryDescriptor descriptor = (QueryDescriptor) getProperty(QUERY_PROPERTY);
    return descriptor != null ? (DSDatabase) findDescription(descriptor.getDatabase()) : null;
  }
}
