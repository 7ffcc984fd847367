package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.jbuilder.dmm.QueryDesc;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipItem;
import com.borland.jdbcx.common.GroupByInfo;
import com.borland.jdbcx.common.OrderByInfo;
import com.borland.jdbcx.common.ParameterInfo;
import com.borland.jdbcx.common.SqlColumnInfo;
import com.borland.jdbcx.common.SqlParsingException;
import com.borland.jdbcx.common.SqlTableInfo;
import com.borland.jdbcx.common.SqlTree;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.jdbcx.metadata.TableInfo;

import java.util.Vector;

/**
 * The QueryInfo class represents information about a single query.  A query can logically have multiple tables and a
 * single Sql statement.
 * The QueryInfo object's job is to:
 *		1)maintain the tableInfo list for the query
 *		2)maintain the SqlStatement for the query
 *		3)maintain the selectedColumn list for a query
 *		4)generate Sql for a query
 */
public class QueryInfo implements RelationshipItem {
	private SqlTree sqlTree;
	DatabaseInfo databaseInfo;
	String whereClauseInProgress = ""; // the where clause the user may be editing
	QueryDesc queryDescriptor;
	Vector tableInfoList = new Vector(); // the tables used in this query, a subset of the tables in the database
	Vector selectedSqlColumnInfos = new Vector(); // the list of columns for this query, not all columns in the database
	StorageDataSet parameters;  // stores the corresponding parameters for the where clause
	RelationshipInfo relationshipInfo = new RelationshipInfo();
	QueryDataSet queryDataSet;
	boolean modified;

	// - Constructor
	public QueryInfo() {
		queryDescriptor = null;
		sqlTree = new SqlTree();
		databaseInfo = null;
		queryDataSet = new QueryDataSet();
		whereClauseInProgress = "";
		parameters = new ParameterDataSet();
		modified = false;
	}

	// returns the table names of this query, optionally separated by commas.
	public String getTableNamesAsString(boolean addCommas) {
		String tableList = new String();
		SqlTableInfo[] tables = getTables();
		for (int i=0; i<tables.length; i++) {
			String table = tables[i].getTable();
			if (addCommas) {
				if (i > 0) {
					tableList += ", ";
				}
			}
			tableList += titleCaseIdentifier(table);
		}
		return tableList;
	}

	// Replaces the where clause in the SQL, given the contents of the where clause editor.
	public void commitWhereClauseInProgress() throws SqlParsingException {
		// An empty editor buffer means "no where clause", so the clause is dropped instead of
		// parsed; the buffer is cleared at the end either way.
		if (whereClauseInProgress.length() == 0) {
			sqlTree.removeWhereClause();
		} else {
			// Snapshot the current SQL first so the tree can be re-parsed back to it if the edited
			// clause turns out to be invalid.
			String oldSql = sqlTree.generateSql();
			String updatedSql = "";
			updatedSql = sqlTree.replaceWhereClause(whereClauseInProgress);
			try {
				parseSql(updatedSql);
				// Parsing alone can accept text that regeneration rejects, so both steps must
				// succeed before the edit is kept.
				generateSql(updatedSql);  // Will throw a syntax error if invalid syntax (i.e. extra ending parens)
			} catch (SqlParsingException sqlParsingException) {
				try {
					// A failure while restoring is swallowed so the caller sees the original parse
					// error, not the restore error.
					parseSql(oldSql); // In this case, try to get back the way we started
				} catch (Exception e) {
					// Nothing to do
				}
				// On failure the buffer is not cleared, so the user's edited text survives for
				// correction.
				throw sqlParsingException;
			}
		}
		whereClauseInProgress = "";
	}

	// To Get the StorageDataset storing the parameters parsed from the where clause
	public StorageDataSet getParameters() {
		return parameters;
	}

	// Return whereClause as it is being edited, not the official unedited where clause.
	public String getWhereClauseInProgress() {
		return whereClauseInProgress;
	}

	public void setWhereClauseInProgress(String clause) {
		whereClauseInProgress = clause;
	}

	public QueryDataSet getQueryDataSet() {
		return queryDataSet;
	}
	
	// Alter the SqlTree from a new sql string
	// Will throw SqlParsingException if the new passed string is incorrect.
	public String generateSql(String sql) throws SqlParsingException {
		return sqlTree.generateSql(sql);
	}

	// Generate the sql statement for this QueryInfo
	public String generateSql() {
		return sqlTree.generateSql();
	}

	public String getWhereClause() {
		return sqlTree.getWhereClause();
	}

	public GroupByInfo[] getGroupByColumns() {
		return sqlTree.getGroupByColumns();
	}

	public void removeGroupBy(GroupByInfo groupBy) {
		sqlTree.removeGroupBy(groupBy);
	}

	public void addGroupBy(GroupByInfo groupBy, GroupByInfo after) {
		sqlTree.addGroupBy(groupBy, after);
	}

	public OrderByInfo[] getOrderByColumns() {
		return sqlTree.getOrderByColumns();
	}

	public void modifyOrderBy(OrderByInfo orderBy) {
		sqlTree.modifyOrderByColumn(orderBy);
	}

	public void removeOrderBy(OrderByInfo orderBy) {
		sqlTree.removeOrderByColumn(orderBy);	
	}

	public void addOrderBy(OrderByInfo orderBy, OrderByInfo after) {
		sqlTree.addOrderByColumn(orderBy, after);
	}

	// remove a list of columns from this query
	public void removeColumns(int[]indices) {
		// If we're removing from a SELECT *, we need to add in the select list explicitly
		if (sqlTree.isSelectAsterisk()) {
			SqlColumnInfo[] columnsInDatabase = getColumns();
			addColumns(getDatabaseInfo(), columnsInDatabase, -1);
		}
		sqlTree.removeColumns(indices);
		// If nothing is left to select, start over with an empty tree and no database, so the next
		// added column can bind a new database.
		if (sqlTree.generateSql().length() == 0) {
			sqlTree = new SqlTree();
			databaseInfo = null;
		}
		// The cached table and column lists must be rebuilt after any change to the tree.
		updateTablesAndColumnsLists();
	}

	// Add columns at a particular index to this query
	public void addColumns(DatabaseInfo dbInfo, SqlColumnInfo[] columns, int index) {	
		for (int i=0; i<columns.length; i++) {
			// The first column added to an empty query fixes its database; columns from any other
			// DatabaseInfo are skipped silently.
			if (getDatabaseInfo() == null) {
				setDatabaseInfo(dbInfo);
			}
			if (dbInfo == null || dbInfo == this.databaseInfo) {
				// The index is advanced per column so the batch keeps its order, e.g. index 2 puts
				// three columns at 2, 3 and 4.
				sqlTree.addColumn(columns[i], index < 0 ? index : index++);
			}
		}
		updateTablesAndColumnsLists();
	}

	// Return a string in title case convention.  If the identifier contains any lower case
	// character, it is returned unaltered.  Otherwise, the first character is kept,
	// and the rest of the characters are lower case.
	static String titleCaseIdentifier(String id) {
		String identifier = new String();
		boolean allUppercase = false;
		if (id.length() > 1) {
			allUppercase = true;
			// Only lower-case letters clear the flag, so digits and underscores count as upper
			// case: "DEPT_2" gives "Dept_2".
			for (int i=0; i<id.length() && allUppercase; i++) {
				char c = id.charAt(i);
				if (Character.isLowerCase(c)) {
					allUppercase = false;
				}
			}
		}
		if (allUppercase) {
			identifier += String.valueOf(id.charAt(0));
			identifier += String.valueOf(id.substring(1).toLowerCase());
		} else {
			identifier = id;
		}
		return identifier;
	}

	// Generate a SqlColumnInfo for this query from a ColumnInfo.
	// The table range is taken from the matching table of this query, if any.
	public SqlColumnInfo makeSqlColumnFromColumnInfo(ColumnInfo columnInfo) {
		SqlTableInfo tableInfo = new SqlTableInfo(columnInfo.getTableInfo());
		SqlTableInfo[] sqlTables = sqlTree.getTables();
		String tableRange = "";
		for (int i=0; i<sqlTables.length; i++) {
			// Matching ignores the range because the ColumnInfo comes from database metadata,
			// which carries no alias.
			if (tableInfo.equalsIgnoreRange(sqlTables[i])) {
				tableRange =  sqlTables[i].getRange();
				break;
			}
		}
		tableInfo.setRange(tableRange);
		return new SqlColumnInfo(columnInfo.getColumnName(), null, tableInfo, false);
	}

	// Returns null if no ColumnInfo of this query's tables matches the SqlColumnInfo passed.
	public ColumnInfo getColumnInfoFromSqlColumnInfo(SqlColumnInfo sci) {
		ColumnInfo resultantColumnInfo = null;
		if (sci.isCalculatedField() == false) {
			SqlTableInfo sqlTableInfo = sci.getSqlTableInfo();
			if (sqlTableInfo.getTable().length() > 0) {
				for (int i=0; i<tableInfoList.size(); i++) {
					TableInfo tableInfo = (TableInfo)tableInfoList.elementAt(i);
					if (sqlTableInfo.equals(tableInfo)) {
						resultantColumnInfo = tableInfo.findField(sci.getColumnExpression());
						if (resultantColumnInfo != null) {
							break;
						}
					}
				}
				// For tables that are missing ranges, we try again by table name.
				if (resultantColumnInfo == null) {
					for (int i=0; i<tableInfoList.size(); i++) {
						TableInfo tableInfo = (TableInfo)tableInfoList.elementAt(i);
						if (sqlTableInfo.getTable().equals(tableInfo.getTableName())) {
							resultantColumnInfo = tableInfo.findField(sci.getColumnExpression());
							if (resultantColumnInfo != null) {
								break;
							}
						}
					}
				}
			} else {
				// An unqualified column is looked up in every table of the query in list order.
				for (int i=0; i<tableInfoList.size(); i++) {
					TableInfo tableInfo = (TableInfo)tableInfoList.elementAt(i);
					resultantColumnInfo = tableInfo.findField(sci.getColumnExpression());
					if (resultantColumnInfo != null) {
						break;
					}
				}
			}
		}
		return resultantColumnInfo;
	}
	
	// See if the all the parameters in this query's SQL statement are from valid columns.  (not from a query)
	public boolean areAllParametersColumnInfos() {
		ParameterInfo[] parameters = getParameterizedColumns();
		boolean allParametersAreColumnInfos = true;
		for (int i=0; i<parameters.length; i++) {
			if (getColumnInfoFromSqlColumnInfo(parameters[i]) == null) {
				allParametersAreColumnInfos = false;
				break;
			}
		}
		return allParametersAreColumnInfos;
	}

	// returns the parameters(dummy SqlColumnInfos) for this query
	public ParameterInfo[] getParameterizedColumns() {
		return sqlTree.getParameterizedColumns();
	}
	
	// return the parameters used in the sql statement as an array.  The array is only as big as
	// the sqlColumns found in this query.
	public ColumnInfo[] getParamsAsColumnInfos() {
		ParameterInfo[] sqlParams = getParameterizedColumns();
		Vector vColumns = new Vector();
		for (int i=0; i<sqlParams.length; i++) {
			ColumnInfo columnInfo = getColumnInfoFromSqlColumnInfo(sqlParams[i]);
			if (columnInfo != null) { // might find non sqlColumn parameters in query
				vColumns.addElement(columnInfo);
			}
		}
		ColumnInfo[] parameters = new ColumnInfo[vColumns.size()];
		for (int i=0; i<parameters.length; i++) {
			parameters[i] = (ColumnInfo)vColumns.elementAt(i);
		}
		return parameters;
	}

	// Return whether the Sql for this query is blank.  Used to determine if we're looking at a new, blank query.
	public boolean isNewQuery() {
		// sqlTree is null after reset(), which counts as a new query.
		boolean isNewQuery = (sqlTree == null || sqlTree.generateSql().length() == 0);
		return isNewQuery;
	}

	// Return the sql for this query, or a blank string if the SqlStatement is blank
	public String getQueryString() {
		return generateSqlOrEmpty();
	}

	// Build the table and selected column list objects when users have selected
	// a new list of columns for the query.
	public void updateTablesAndColumnsLists() {
		// Both lists are emptied first, so with no database they stay empty.
		tableInfoList.removeAllElements();
		selectedSqlColumnInfos.removeAllElements();
		if (databaseInfo != null) {
			// setup tableInfo list for query; tables not found in the database are skipped
			SqlTableInfo[] selectedTables = sqlTree.getTables();
			for (int i=0; i<selectedTables.length; i++) {
				SqlTableInfo selectedTable = selectedTables[i];
				TableInfo tableInfo = databaseInfo.getTableInfo(selectedTable.getTable(), selectedTable.getSchema(), selectedTable.getCatalog());
				if (tableInfo != null) {
					tableInfoList.addElement(tableInfo);
				}
			}
			// setup selected column list for query
			SqlColumnInfo[] columns = getColumns();
			for (int i=0; i<columns.length; i++) {
				selectedSqlColumnInfos.addElement(columns[i]);
			}
		}
	}

	// Get a list of selectedColumn info objects for this query.
	// A SELECT * turns into a new list of all the columns of the tables in this query.
	public SqlColumnInfo[] getColumns() {
		// Only a select list that is exactly one "*" is expanded; "T.*" or "*" next to other
		// columns is returned as parsed.
		SqlColumnInfo[] selectedColumns = sqlTree.getColumns();
		if (selectedColumns.length == 1 && selectedColumns[0].getColumnExpression().equals("*")) {  // SELECT * FROM .....
			// Expand SELECT * into SELECT every_column FROM ...
			Vector columnList = new Vector();
			// get list of all columns from table.  their ordering will reflect the databases ordering.
			for (int i=0; i<tableInfoList.size(); i++) {
				TableInfo tableInfo = (TableInfo)tableInfoList.elementAt(i);
				int numberOfColumns = tableInfo.getFields().length;
				for (int j=0; j<numberOfColumns; j++) {
					columnList.addElement(tableInfo.getFields()[j]);
				}
			}
			// Convert the vector into a list of SqlColumnInfo objects
			int numberOfColumnsInFullTables = columnList.size();
			SqlColumnInfo[] tempColumnList = new SqlColumnInfo[numberOfColumnsInFullTables];
			for (int i=0; i<numberOfColumnsInFullTables; i++) {
				tempColumnList[i] = makeSqlColumnFromColumnInfo((ColumnInfo)columnList.elementAt(i));
			}
			// Now set it to updated column list
			selectedColumns = tempColumnList;
		}
		return selectedColumns;
	}

	String generateSqlOrEmpty() {
		String sql = new String("");
		if (!isNewQuery()) {
			sql = generateSql();
		}
		return sql;
	}

	public void ensureRelationships() {
		// Add a where clause element for each relationship pair, if needed.
		if (relationshipInfo.hasRelationships() && relationshipInfo.getDelayDetail()) {
			ColumnInfo[][] relationships = relationshipInfo.getRelationshipPairs();
			for (int i=0; i<relationships.length; i++) {
				// Each pair is passed detail first ([1]) then master ([0]), the same order
				// removeRelationsFromSql uses.
				sqlTree.addWhereClauseIfNeeded(relationships[i][1], relationships[i][0]);
			}
		}
	}

	// Parse given sql statement.  Will throw a SqlParsingException if invalid syntax.
	public void parseSql(String sql) throws SqlParsingException {
		sqlTree.parseSql(sql, databaseInfo.getDatabase());
	}

	// This sets the DatabaseInfo for this QueryInfo object.  The SqlTree is switched to the
	// new database when it differs from the current one.
	public void setDatabaseInfo(DatabaseInfo dbInfo) {
		// Identity comparison: an equal but distinct DatabaseInfo still switches the tree. dbInfo
		// must not be null when it differs.
		if (dbInfo != databaseInfo) {
			sqlTree.setDatabase(dbInfo.getDatabase());
		}
		databaseInfo = dbInfo;
	}

	public DatabaseInfo getDatabaseInfo() {
		return databaseInfo;
	}

	// If the database info is null, return null, since no current db connection url set up.
	public String getConnectionURL() {
		String connURL = null;
		if (databaseInfo != null) {
			connURL = databaseInfo.getURL();
		}
		return connURL;
	}

	// If the database info is null, return null, since no current driver has been set.
	public String getDriver() {
		String driver = null;
		if (databaseInfo != null) {
			driver = databaseInfo.getDriver();
		}
		return driver;
	}

	public QueryDesc getQueryDesc() {
		return queryDescriptor;
	}

	public void setQueryDesc(QueryDesc qd) {
		queryDescriptor = qd;
	}

	public boolean getDistinct() {
		return sqlTree.getDistinct();
	}

	public void setDistinct(boolean distinct) {
		sqlTree.setDistinct(distinct);
	}

	// Remove all the rel.detailTable.detailColumn = masterTable.masterColumn pieces of the where clause.
	public void removeRelationsFromSql(RelationshipInfo relInfo) {
		ColumnInfo[][] matchedPairs = relInfo.getRelationshipPairs();
		for (int i=0; i<matchedPairs.length; i++) {
			sqlTree.removeRelationFromWhere(matchedPairs[i][1], matchedPairs[i][0]);
		}
	}

	// Remove the given relationship from the Sql where clause and from the relationship list.  Also, reset the predetermine flag.
	public void clearRelationship() {
		removeRelationsFromSql(relationshipInfo);
		relationshipInfo.clear();
		relationshipInfo.setPredetermine(true);			
	}

	// Returns list of SqlColumnInfos selected for this query.  It is built and maintained by the updateTables method.
	public Vector getSelectedSqlColumnInfoList() {
		return selectedSqlColumnInfos;
	}

	// Return whether tableInfo is a part of this query.
	public boolean isTableInfoInSqlStatement(TableInfo tableInfo) {
		boolean isPartOfSQL = false;
		for (int i=0; i<getTableInfoList().size(); i++) {
			// Compared by identity, so only the TableInfo instances held by this query match.
			if ((TableInfo)getTableInfoList().elementAt(i) == tableInfo) {
				isPartOfSQL = true;
				break;
			}
		}
		return isPartOfSQL;
	}

	// Get the tables for this query
	public SqlTableInfo[] getTables() {
		return sqlTree.getTables();
	}

	// the relationship information for this query
	public void setRelationshipInfo(RelationshipInfo relInfo) {
		relationshipInfo = relInfo;
	}

	public RelationshipInfo getRelationshipInfo() {
		return relationshipInfo;
	}

	public Vector getTableInfoList() {
		return tableInfoList;
	}

	public Vector getSelectedColumnInfoList() {
		Vector columnInfos = new Vector();
		for (int i=0; i<getSelectedSqlColumnInfoList().size(); i++) {
			SqlColumnInfo sci = (SqlColumnInfo)getSelectedSqlColumnInfoList().elementAt(i);
			ColumnInfo columnInfo = getColumnInfoFromSqlColumnInfo(sci);
			if (columnInfo != null) {
				columnInfos.addElement(columnInfo);
			}
		}
		return columnInfos;
	}

	public void removeSqlStatement() {
		sqlTree.removeSqlStatement();
	}

	// Determine if the database associated with the query is an Integrated Transaction Service database
	public boolean isItsDatabase() {
		boolean isItsDatabase = false;
		if (databaseInfo != null) {
			isItsDatabase = databaseInfo.isITSUrl();
		}
		return isItsDatabase;
	}

	// Clear the SqlTree and the database info of this QueryInfo object.
	void reset() {
		sqlTree = null;
		databaseInfo = null;
	}

	public String toString() {
		String description = new String();
		if (isNewQuery()) {
			description = Messages.getString(103);
		} else {
			description = getTableNamesAsString(true);
		}
		return description;
	}
}
