package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.ReadRow;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IEnvEntry;
import com.borland.enterprise.xml.api.IEnvEntryParent;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.jot.JotCatch;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotWhile;
import com.borland.jbuilder.wizard.ejb.PrimaryKeyDesc;
import com.borland.jbuilder.wizard.entitymodeler.RelationalColumnInfo;
import com.borland.jbuilder.wizard.entitymodeler.TableModel;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.util.Strings;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An implementation of entity bean generator that produces code that
 * accesses the database directly.
 */
public class BmpEntityBeanGenerator extends Cmp11EntityBeanGenerator {
  // Constants
  private static final String closeConnectionMethod = "closeConnection";
  private static final String sqlExceptionCatch = "SQLException e";
  protected static final String sqlError = GeneratorMessages.getMessage(23);
  protected static final String throwRemoteExceptionStatement = "throw new RemoteException({0})";
  protected static final String throwEjbExceptionStatement = "throw new EJBException({0})";
  protected static final String statementDotSet = "{0}.set";
  protected static final String closeStatement = "{0}.close()";
  protected static final String getEjb10ConnectionStatement = "{0} = {1}.getConnection({2}, {3})";
  protected static final String objectNotFoundException = "ObjectNotFoundException";
  protected static final String todoSetParameter = GeneratorMessages.getMessage(27);
  protected static final String getConnectionStatement = "{0} = {1}.getConnection()";
  static Class stringClass;
  // Instance Data
  private String bmpSubClass;
  // Static Data
  private static Hashtable sqlTypeNames = null;
  private static Hashtable wrapperClassNames = null;
  private static Hashtable unwrapSuffixes = null;

  /**
   * Takes a string and determines a Class object for it.
   *
   * @param className a string name of a class that could be used in
   *    Class.forName(String)
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Gets the string for connecting to the database depending on whether
   * the application server requires the database information or not.
   */
  protected String getInitConnection(String connectionVar, String dataSourceVar) {
    if (isEjb10()) {
      return Strings.format(getEjb10ConnectionStatement, connectionVar, dataSourceVar, "dbUser", "dbPassword");
    }
    else {
      return Strings.format(getConnectionStatement, connectionVar, dataSourceVar);
    }
  }

  /**
   * Determines whether one of the types can be the class
   * and the other can be the primitive.  The catch is that either type could be
   * the primitive or the class.  This assumes that the relationship between classes and
   * primitives is fixed and does not change.
   */
  protected boolean isMatchingPrimitiveAndClass(String typeOne, String typeTwo) {
    if (typeOne.equals("Long")) {
      return typeTwo.equals("long");
    }
    else if (typeOne.equals("long")) {
      return typeTwo.equals("Long");
    }
    else if (typeOne.equals("Short")) {
      return typeTwo.equals("short");
    }
    else if (typeOne.equals("short")) {
      return typeTwo.equals("Short");
    }
    else if (typeOne.equals("Float")) {
      return typeTwo.equals("float");
    }
    else if (typeOne.equals("float")) {
      return typeTwo.equals("Float");
    }
    else if (typeOne.equals("Byte")) {
      return typeTwo.equals("byte");
    }
    else if (typeOne.equals("byte")) {
      return typeTwo.equals("Byte");
    }
    else if (typeOne.equals("Double")) {
      return typeTwo.equals("double");
    }
    else if (typeOne.equals("double")) {
      return typeTwo.equals("Double");
    }
    else if (typeOne.equals("Integer")) {
      return typeTwo.equals("int");
    }
    else if (typeOne.equals("int")) {
      return typeTwo.equals("Integer");
    }
    else {
      return false;
    }
  }

  /**
   * Adds the code to assign a persistent field from another table's primary key.
   */
  protected JotMarker assignOtherPrimaryKey(RelationalColumnInfo rci, JotCodeBlock codeBlock, JotMarker afterMarker, String fieldName, int startIndex, boolean structVar) {
    // Emits a local that holds the related entity's key, or a default when the reference is null.
    // The loop then binds each key field starting at startIndex and advancing one position per
    // field.
    PrimaryKeyDesc primaryKey = rci.getOtherTableModel().getPrimaryKeyDesc();
    afterMarker = codeBlock.addStatement(afterMarker, false,
        getPrimaryKeyAssignment(primaryKey, rci.getOtherTableModel(), (structVar ? "this." : "") + fieldName)
    );
    for (int i = 0; i < primaryKey.getKeySize(); i++) {
      Integer position = new Integer(startIndex++);
      String pkRow = getPkVariableName(rci.getOtherTableModel());
      String pkType = JotNames.getShortClassName(TableModel.getJavaTypeFromColumnInfo(rci.getColumns()[i]));
      String otherType = JotNames.getShortClassName(primaryKey.getFieldType(i));
      String statement = null;
      // When the column type and the key field type match exactly, the value is bound directly, or
      // as a field access for a wrapped key.
      if (pkType.equals(otherType)) {
        if (primaryKey.isWrappedPK()) pkRow += "." + primaryKey.getFieldName(i);
        statement = getParamStatement(position, true, pkRow, pkType);
      }
      else if (isMatchingPrimitiveAndClass(otherType, pkType)) {
        if (primaryKey.isWrappedPK()) pkRow += "." + primaryKey.getFieldName(i);
        if (JotNames.isPrimitive(otherType)) {
          statement = getParamStatement(position, true, pkRow, otherType);
        }
        else {
          statement = getParamStatement(position, true, pkRow, pkType);
        }
      }
      if (statement == null) {
        // The reminder names the position of the field that was not bound.
        afterMarker = codeBlock.addComment(afterMarker, false, 2, Strings.format(todoSetParameter, position));
      }
      else {
        afterMarker = codeBlock.addStatement(afterMarker, false, statement);
      }
    }
    return afterMarker;
  }

  /**
   * Gets the variable name used to store the primary key of an entity.
   */
  protected String getPkVariableName(TableModel tm) {
    return tm.getRemoteVariableName() + "Key";
  }

  /**
   * Gets the statement that gets a primary key, this can be a prettified statement
   * because the primary key variable does not have to be declared before this.
   */
  protected String getPrimaryKeyAssignment(PrimaryKeyDesc primaryKey, TableModel otherTm, String referenceVariable) {
    String primaryKeyClass = JotNames.getShortClassName(primaryKey.getPrimaryKeyClassName());
    String primaryKeyVar = getPkVariableName(otherTm);

    // Builds a null-safe conditional. For example, with key class "int" and reference "order" it
    // gives: int orderKey = (order == null ? default :
    // ((Integer)order.getPrimaryKey()).intValue()).
    String statement = primaryKeyClass + " " + primaryKeyVar + " = (" + referenceVariable + " == null ? ";

    // A primitive key cannot hold null and cannot be cast from Object directly, so the default
    // value is used and the wrapper is cast and then unwrapped.
    if (JotNames.isPrimitive(primaryKeyClass)) {
      statement += (EntityBeanGenerator.getDefaultValue(primaryKeyClass) + " : (("
          + wrapperClassNames.get(primaryKeyClass) + ")"
          );
    }
    else {
      statement += ("null : ("
          + primaryKeyClass + ")"
          );
    }

    statement += (referenceVariable + ".getPrimaryKey()");

    if (JotNames.isPrimitive(primaryKeyClass)) {
      // Closes the parenthesis around the cast before unwrapping the primitive value
      statement += (")" + unwrapSuffixes.get(wrapperClassNames.get(primaryKeyClass)));
    }
    // Closes off the conditional expression
    statement += ")";
    return statement;
  }

  /**
   * Creates a sql where clause of the form COLUMNNAME = ? AND... and handles composite keys
   */
  protected String getWhereClauseForRelation(RelationalColumnInfo rci) {
    String sqlWhere = " WHERE ";
    ColumnInfo[] cis = rci.getColumns();
    for (int i = 0; i < cis.length; i++) {
      // Composite relations give "A = ? AND B = ?", one placeholder per column in the order of
      // rci.getColumns(). Callers bind the parameters in that same order.
      if (i > 0) sqlWhere += " AND ";
      ColumnInfo ci = cis[i];
      sqlWhere += getTableModel().delimitQuoteIdentifierIfNeedBe(ci.getColumnName()) + " = ?";
    }
    return sqlWhere;
  }

  /**
   * Creates a sql statement of the form SELECT COLUMNNAME, ... FROM TABLENAME.
   */
  protected String getSelectPrimaryKeyFields() throws Exception {
    String sql = "SELECT ";
    boolean first = true;
    for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
      if (!first) {
        sql += ", ";
      }
      else {
        first = false;
      }
      sql += getTableModel().delimitQuoteIdentifierIfNeedBe(getColumnName(getTableModel().getPrimaryKeyDesc().getFieldName(i)));
    }
    // The table name argument is the negation of isGenerateSchema; its meaning is decided by
    // TableModel.getTableName.
    sql += (" FROM " + getTableModel().delimitQuoteIdentifierIfNeedBe(getTableModel().getTableName(!isGenerateSchema())));
    return sql;
  }

  /**
   * Get a java code statement to load a data member from a data set to use in a set method.
   * For example myMember = myResultSet.getInt(3);
   */
  protected String getAssignment(Object paramNumber) throws Exception {
    return getAssignment(paramNumber, true);
  }

  /**
   * Get a java code statement to load a data member from a data set to use in a set method.
   * For example myMember = myResultSet.getInt(3);
   */
  protected String getAssignment(Object paramNumber, boolean prefixThis) throws Exception {
    // Reads the field name and type from the current row of the column view, so the caller must
    // position the view first.
    DataSetView columnRow = getTableModel().getAvailMapColumnsView();
    String jdbcCall = getParamStatement(paramNumber, false);
    if (jdbcCall != null) {
      String variableName = columnRow.getString(TableModel.fieldNameName);
      String javaType = JotNames.getShortClassName(columnRow.getString(TableModel.fieldTypeName));
      // Wrapper types are rebuilt with "new Type(...)" around the primitive getter's result. Types
      // with an empty suffix are assigned directly. Types missing from the table yield null.
      Object toUnwrap = unwrapSuffixes.get(javaType);
      if (toUnwrap == null) {
        return null;
      }
      if (toUnwrap.toString().length() > 0) {
        return (prefixThis ? "this." : "") + variableName + " = new " + javaType + "(" + jdbcCall + ")";
      }
      return (prefixThis ? "this." : "") + variableName + " = " + jdbcCall;
    }
    return jdbcCall;
  }

  /**
   * Moves the underlying dataset until the column name of a row matches the passed in value.
   */
  protected void gotoRowWithColumnName(DataSet ds, String columnName) throws Exception {
    // Leaves the dataset on the matching row. When no row matches, a bare Exception is thrown and
    // the cursor is left past the end.
    ds.first();
    while (ds.inBounds()) {
      if (columnName.equals(((ReadRow) ds).getString(TableModel.columnNameName))) return;
      ds.next();
    }
    throw new Exception();
  }

  /**
   * Moves the underlying dataset until the field name of a row matches the passed in value.
   */
  protected void gotoRowWithFieldName(DataSet ds, String fieldName) throws Exception {
    ds.first();
    while (ds.inBounds()) {
      if (fieldName.equals(((ReadRow) ds).getString(TableModel.fieldNameName))) return;
      ds.next();
    }
    throw new Exception();
  }

  /**
   * Gets the non delimited column name for a field name.
   */
  protected String getColumnName(String fieldName) throws Exception {
    gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), fieldName);
    // This relies on gotoRowWithFieldName leaving the shared column view on the matched row.
    return ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName);
  }

  /**
   * Adds a statement to the catch that sets a data member to null if its an ObjectNotFoundException.
   */
  protected void addThrowObjectNotFoundException(JotTry stmt, String varName) {
    JotCatch[] catches = stmt.getCatches();
    for (int i = 0; i < catches.length; i++) {
      JotCatch caster = catches[i];
      // Only the catch clause declared for ObjectNotFoundException gets the assignment, so a
      // missing related row loads as null instead of failing ejbLoad.
      if (caster.getException().getType().toString().equals(objectNotFoundException))
        caster.getCodeBlock().addStatement(null, false, varName + " = null");
    }

  }

  /**
   * Adds a statement to the catch that throws a finder exception.
   */
  protected void addThrowFinderException(JotTry stmt) {
    JotCatch[] catches = stmt.getCatches();
    for (int i = 0; i < catches.length; i++) {
      JotCatch caster = catches[i];
      String ex = caster.getException().getType().toString();
      if (ex.equals("FinderException")) {
        if (isEjb10()) {
          caster.getCodeBlock().addStatement(null, false, "throw new RemoteException(e.toString(), e)");
        }
        else {
          caster.getCodeBlock().addStatement(null, false, "throw new EJBException(e)");
        }
      }
    }
  }

  /**
   * Adds a statement to the catch that throws a remote exception.
   */
  protected void addThrowRemoteException(JotTry stmt) {
    // Under EJB 1.0 the generated methods declare RemoteException themselves, so no wrapping is
    // added.
    if (!isEjb10()) {
      JotCatch[] catches = stmt.getCatches();
      for (int i = 0; i < catches.length; i++) {
        JotCatch caster = catches[i];
        String ex = caster.getException().getType().toString();
        if (ex.equals("RemoteException")) {
          caster.getCodeBlock().addStatement(null, false, "throw new EJBException(e)");
        }
      }
    }
  }

  /**
   * Adds a statement to the sql exception catch that throws a remote exception.
   */
  protected void addThrowSqlException(JotTry stmt, String sql) {
    JotCatch[] catches = stmt.getCatches();
    // catches[0] is the SQLException catch, because every caller lists sqlExceptionCatch first.
    if (catches != null && catches.length > 0) {
      String exception = Strings.format(sqlError, sql) + " + e.toString()";
      String content = isEjb10() ? Strings.format(throwRemoteExceptionStatement, exception) : Strings.format(throwEjbExceptionStatement, exception);
      catches[0].getCodeBlock().addStatement(null, false, content);
    }
  }

  /**
   * Initializes the lookup tables for unwrap suffixes, wrapper classes and SQL type names.
   */
  static synchronized void initTables() {
    // Only unwrapSuffixes is tested, so all three tables must be filled together inside this
    // block; filling one of them elsewhere would leave the others null on a later run.
    if (unwrapSuffixes == null) {
      unwrapSuffixes = new Hashtable();
      // An empty suffix marks a type that JDBC reads and writes directly, with no unwrapping. A
      // non-empty suffix marks a wrapper class that must be unwrapped before binding, and that can
      // be null. A missing key means the type has no JDBC mapping here, and callers emit a
      // reminder comment instead of code.
      unwrapSuffixes.put("boolean", "");
      unwrapSuffixes.put("Boolean", ".booleanValue()");
      unwrapSuffixes.put("byte", "");
      unwrapSuffixes.put("Byte", ".byteValue()");
      unwrapSuffixes.put("short", "");
      unwrapSuffixes.put("Short", ".shortValue()");
      unwrapSuffixes.put("int", "");
      unwrapSuffixes.put("Integer", ".intValue()");
      unwrapSuffixes.put("long", "");
      unwrapSuffixes.put("Long", ".longValue()");
      unwrapSuffixes.put("float", "");
      unwrapSuffixes.put("Float", ".floatValue()");
      unwrapSuffixes.put("double", "");
      unwrapSuffixes.put("Double", ".doubleValue()");
      unwrapSuffixes.put("BigDecimal", "");
      unwrapSuffixes.put("String", "");
      unwrapSuffixes.put("Date", "");
      unwrapSuffixes.put("Time", "");
      unwrapSuffixes.put("Timestamp", "");
      // This maps primitive types to their wrapper classes
      wrapperClassNames = new Hashtable();
      wrapperClassNames.put("boolean", "Boolean");
      wrapperClassNames.put("byte", "Byte");
      wrapperClassNames.put("short", "Short");
      wrapperClassNames.put("int", "Integer");
      wrapperClassNames.put("long", "Long");
      wrapperClassNames.put("float", "Float");
      wrapperClassNames.put("double", "Double");
      // This maps wrapper classes to SQL types for setNull calls
      sqlTypeNames = new Hashtable();
      sqlTypeNames.put("Boolean", "Types.BIT");
      sqlTypeNames.put("Byte", "Types.TINYINT");
      sqlTypeNames.put("Short", "Types.SMALLINT");
      sqlTypeNames.put("Integer", "Types.INTEGER");
      sqlTypeNames.put("Long", "Types.BIGINT");
      sqlTypeNames.put("Float", "Types.REAL");
      sqlTypeNames.put("Double", "Types.DOUBLE");
    }
  }

  /**
   * Get a statement for java code to read from a jdbc result set or to set a parameter in
   * a prepared statement.
   */
  protected String getParamStatement(Object index, boolean setter, String varName, String javaType) {
    // set the function that needs to be call
    String jdbcCall = (setter ? Strings.format(statementDotSet, getStatementVariable()) :
        Strings.format("{0}.get", getResultSetVariable()));
    if (javaType != null) {
      Object unwrap = unwrapSuffixes.get(javaType);
      if (unwrap == null) {
        return null;
      }
      // call ResultSet.getString putString etc.
      jdbcCall += getJdbcTypeAsString(javaType) + "(" + index;
      if (setter) {
        String toUnwrap = unwrap.toString();
        jdbcCall += ", ";
        if (toUnwrap.length() > 0) {
          jdbcCall += varName + toUnwrap;
        }
        else {
          jdbcCall += varName;
        }
      }
      return jdbcCall + ")";
    }
    return null;
  }

  /**
   * Get a statement for java code to read from a jdbc result set or to set a parameter in
   * a prepared statement.
   */
  protected String getParamStatement(Object index, boolean setter) throws Exception {
    DataSetView columnRow = getTableModel().getAvailMapColumnsView();
    RelationalColumnInfo rci = getTableModel().getCurrentRci();

    String varName = columnRow.getString(TableModel.fieldNameName);
    String javaType = null;

    if (rci != null) {
      // Only relations on a single column get a type. For multi-column relations the type stays
      // null and no statement is produced.
      if (rci.getColumns().length == 1) {
        javaType = JotNames.getShortClassName(TableModel.getJavaTypeFromColumnInfo(rci.getColumns()[0]));
        varName += "." + rci.getOtherTableModel().getAccessor(rci.getOtherColumns()[0]);
      }
    }
    else {
      javaType = JotNames.getShortClassName(columnRow.getString(TableModel.fieldTypeName));
    }
    return getParamStatement(index, setter, varName, javaType);
  }

  /**
   * A version of getParamStatement() that adds the statements to a JotCodeBlock.
   */
  protected JotMarker generateSetParamStatement(int index, JotMarker afterMarker, JotCodeBlock codeBlock) {
    JotStatement storedStatement = null;

    DataSetView columnRow = getTableModel().getAvailMapColumnsView();
    RelationalColumnInfo rci = getTableModel().getCurrentRci();
    String varName = columnRow.getString(TableModel.fieldNameName);
    String javaType = null;

    if (rci != null) {
      // For a relation this takes the column name rather than a Java type, so the unwrapSuffixes
      // lookup below decides whether code or a reminder comment is emitted.
      javaType = rci.getColumns()[0].getColumnName();
    }
    else {
      javaType = JotNames.getShortClassName(columnRow.getString(TableModel.fieldTypeName));
    }

    if (javaType != null) {
      Object toUnwrap = unwrapSuffixes.get(javaType);
      if (toUnwrap == null) {
        // Couln't convert type to statement... add a comment to remind them
        return codeBlock.addComment(afterMarker, false, 2, Strings.format(todoSetParameter, ((ReadRow)getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName)));
      }
      String toUnwrapString = toUnwrap.toString();
      // Wrapper fields are wrapped in "if (x == null) setNull(i, Types.X); else setX(i,
      // x.xValue())", and the setter is then placed in the else branch.
      if (toUnwrapString.length() > 0) {
        // Statement that will be run if the wrapper is really null.
        String nullString = Strings.format(statementDotSet, getStatementVariable());
        nullString += "Null(";
        nullString += (index + ", ");
        nullString += (sqlTypeNames.get(javaType) + ")");
        JotIf ifStmt = codeBlock.addIfStatement(afterMarker, false, varName + " == null", true);
        ifStmt.getCodeBlock().addStatement(null, false, nullString);
        codeBlock = ifStmt.getElse().getCodeBlock();
        storedStatement = ifStmt;
      }
      // call ResultSet.getString putString etc.
      String jdbcCall = Strings.format(statementDotSet, getStatementVariable());
      jdbcCall += getJdbcTypeAsString(javaType) + "(" + index;
      jdbcCall += ", ";
      if (toUnwrapString.length() > 0) {
        jdbcCall += varName + toUnwrapString;
      }
      else {
        jdbcCall += varName;
      }
      jdbcCall += ")";
      JotStatement toReturn = codeBlock.addStatement(afterMarker, false, jdbcCall);
      // The if statement is returned so that later statements follow the whole if/else and are not
      // placed inside its else branch.
      return storedStatement == null ? toReturn : storedStatement;
    }
    // Couln't convert type to statement... add a comment to remind them
    return codeBlock.addComment(afterMarker, false, 2, Strings.format(todoSetParameter, ((ReadRow)getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName)));
  }

  /**
   * A version of getParamStatement() that adds the statements to a JotCodeBlock.
   */
  protected JotMarker generateGetParamStatement(int index, JotMarker afterMarker) {
    // TODO implement!
    return null;
  }

  /**
   * Gets the java type that corresponds to the established java class type for
   * the {get/set}XXXX methods of a PreparedStatement or ResultSet.  If there is no
   * corresponding method then returns null.
   */
  protected String getJdbcTypeAsString(String javaType) {
    Object unwrap = unwrapSuffixes.get(javaType);
    if (unwrap == null) return null;
    // The JDBC setter for Integer is setInt, not setInteger. Other names just get their first
    // letter capitalised, for example "Timestamp" gives setTimestamp and "long" gives setLong.
    if (javaType.equals("Integer")) {
      return "Int";
    }
    return javaType.substring(0, 1).toUpperCase() + javaType.substring(1);
  }

  /**
   * Adds the code for cleaning up java.sql classes after they are used.
   */
  protected void clearVars(JotCodeBlock codeBlock, String connVar, String statementVar) {
    codeBlock.addStatement(null, false, closeConnectionMethod + "(" + connVar + ", " + statementVar + ")");
  }

  /**
   * Adds the code for initializing java.sql classes that will be used.
   */
  protected JotMarker initVars(JotCodeBlock codeBlock, JotMarker afterMe, String connVar, String statementVar) {
    afterMe = codeBlock.addStatement(afterMe, false, "Connection " + connVar + " = null");
    afterMe = codeBlock.addStatement(null, false, "PreparedStatement " + statementVar + " = null");
    return afterMe;
  }

  /**
   * Gets a unique variable name based on the specified variable name.
   * returns at least the passed in variableName.
   */
  protected String getUniqueVariableName(String initialName) {
    String callName = initialName;
    int num = 1;

    boolean unique = false;
    DataSetView columnView = getTableModel().getAvailMapColumnsView();
    try {
      // The view's current row is saved and restored, because callers scan the same view and may
      // be positioned inside it.
      int x = ((DataSet) columnView).getRow();
      while (unique == false) {
        ((DataSet) columnView).first();
        unique = true;
        while (((DataSet) columnView).inBounds()) {
          if (callName.equals(((ReadRow) columnView).getString(TableModel.fieldNameName))) {
            unique = false;
            break;
          }
          ((DataSet) columnView).next();
        }
        // Numbers are appended until the name matches no field name; for example "statement" may
        // become "statement1", then "statement2".
        if (unique == false) {
          callName = initialName;
          callName += num++;
        }
      }
      ((DataSet) columnView).goToRow(x);
    }
    catch (Exception e) {
      // When scanning fails, the last candidate name is returned without being checked.
      e.printStackTrace();
    }
    return callName;
  }

  /**
   * Gets the home variable name that will be used for a specific table relation.
   */
  protected String getHomeVariable(RelationalColumnInfo rci) {
    String homeClass = rci.getOtherTableModel().getHomeClassNoPackage();
    String homeVar = homeClass.substring(0, 1).toLowerCase() + homeClass.substring(1);
    return getUniqueVariableName(homeVar);
  }

  /**
   * Gets the statement variable used by PreparedStatement objects.
   */
  protected String getStatementVariable() {
    return getUniqueVariableName("statement");
  }

  /**
   * Gets the variable name used by ResultSet objects.
   */
  protected String getResultSetVariable() {
    return getUniqueVariableName("resultSet");
  }

  /**
   * Gets the connection variable used by java.sql.Connection objects.
   */
  protected String getConnectionVariable() {
    return getUniqueVariableName("connection");
  }

  /**
   * Gets the variable name used by javax.sql.DataSource objects.
   */
  protected String getDataSourceVariable() {
    return getUniqueVariableName("dataSource");
  }

  /**
   * Creates a source code for a new instance of a primary key for the entity
   * that represents this manager.
   */
  public String getShortPrimaryKeyInstance() {
    if (!getPrimaryKeyDesc().isWrappedPK()) {
      return getPrimaryKeyDesc().getFieldName(0);
    }
    else {
      String statement = "new " + JotNames.getShortClassName(getPrimaryKeyDesc().getPrimaryKeyClassName()) + "(";
      for (int i = 0; i < getPrimaryKeyDesc().getKeySize(); i++) {
        if (i > 0) statement += ", ";
        statement += getPrimaryKeyDesc().getFieldName(i);
      }
      return statement + ")";
    }
  }

  /**
   * Adds to a finder's try statement the code that executes the query into a
   * variable "resultSet" and loads a list of primary keys from it.  If
   * the keys should be called from this bean then relationship should be null.
   * Otherwise relationship should be the table information of the bean being called
   * and it should be called through the home variable of the relation.
   */
  public void addLoadPrimaryKeys(JotTry method, JotMarker marker, String connectionVar, String statementVar, RelationalColumnInfo relationship, boolean useEnumeration) throws Exception {
    JotStatement childStatement = null;
    childStatement = method.getCodeBlock().addStatement(marker, false, "ResultSet resultSet = statement.executeQuery()");
    childStatement = method.getCodeBlock().addStatement(childStatement, false, "Vector keys = new Vector()");
    // Add it to a while that runs through each row
    JotWhile stmtWhile = method.getCodeBlock().addWhileStatement(childStatement, false, "resultSet.next()");
    JotCodeBlock childBlock = stmtWhile.getCodeBlock();
    JotMarker childMarker = null;

    // Do a copy row for matching columns

    for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
      gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), getTableModel().getPrimaryKeyDesc().getFieldName(i));
      String statement2 = getAssignment(new Integer(i + 1), false);
      if (statement2 != null) {
        statement2 = getTableModel().getPrimaryKeyDesc().getFieldTypeNoPackage(i) + " " + statement2;
        childMarker = childBlock.addStatement(childMarker, false, statement2);
        continue;
      }

      // Key fields without a direct JDBC mapping are treated as relations and resolved through the
      // other entity's home by findByPrimaryKey.
      if (((ReadRow) getTableModel().getAvailMapColumnsView()).getObject(TableModel.columnInfoName) != relationship) {
        if (relationship == null) {
          relationship = getTableModel().getCurrentRci();
          if (relationship != null) {
            String javaType = JotNames.getShortClassName(TableModel.getJavaTypeFromColumnInfo(relationship.getColumns()[0]));
            String javaVar = javaType.substring(0, 1).toLowerCase() + javaType.substring(1) + "Col";
            String pkLine = javaType + " " + javaVar + " = ";// Stmt for reading the foreign keyish from result set
            String key = getParamStatement(new Integer(i + 1), false, javaVar, javaType);
            if (key == null) {
              childMarker = childBlock.addComment(childMarker, false, 2, GeneratorMessages.getMessage(14));
            }
            else {
              if (javaType.equals("Byte")) {
                key = "new Byte(" + key + ")";
              }
              else if (javaType.equals("Boolean")) {
                key = "new Boolean(" + key + ")";
              }
              else if (javaType.equals("Short")) {
                key = "new Short(" + key + ")";
              }
              else if (javaType.equals("Integer")) {
                key = "new Integer(" + key + ")";
              }
              else if (javaType.equals("Long")) {
                key = "new Long(" + key + ")";
              }
              else if (javaType.equals("Double")) {
                key = "new Double(" + key + ")";
              }
              else if (javaType.equals("Float")) {
                key = "new Float(" + key + ")";
              }
              pkLine += key;
              JotStatement keyStatement = childBlock.addStatement(childMarker, false, pkLine);
              String name = ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName);
              String declaration = relationship.getOtherTableModel().getRemoteClassNoPackage() + " " + name + " = null";

              JotStatement objStatement = childBlock.addStatement(keyStatement, false, declaration);
              JotTry tryCatch = childBlock.addTryStatement(objStatement, false, "Exception", "e");
              childMarker = tryCatch;
              // Generate x= homeName.findByPrimaryKey(key); where
              // home name is something like accountHome if its being referenced from account.
              String callFinder = null;
              String keyClass = JotNames.getShortClassName(relationship.getOtherTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName());
              // The column value is converted to the finder's key class. It is passed as it is
              // when the types match, unwrapped when the key is primitive, and wrapped with "new
              // KeyClass(...)" when the key is an object. Any other combination leaves a reminder
              // comment.
              if (keyClass.equals(javaType)) {
                callFinder = javaVar;
              }
              else if (isMatchingPrimitiveAndClass(keyClass, javaType)) {
                if (JotNames.isPrimitive(keyClass)) {
                  Object toUnwrap = unwrapSuffixes.get(javaType);
                  callFinder = javaVar + toUnwrap.toString();
                }
                else {
                  callFinder = "new " + keyClass + "(" + javaVar + ")";
                }
              }
              else if (!JotNames.isPrimitive(keyClass)) {
                callFinder = "new " + keyClass + "(" + javaVar + ")";
              }
              if (callFinder != null) {
                callFinder = name + " = " + name + "Home" + ".findByPrimaryKey(" + callFinder + ")";
                tryCatch.getCodeBlock().addStatement(null, false, callFinder);
              }
              else {
                // TODO find this can be determined, for now just throw a comment
                tryCatch.getCodeBlock().addComment(null, false, 2, GeneratorMessages.getMessage(26));
              }
            }
          }
          else {
            // TODO find this can be determined, for now just throw a comment
            childMarker = childBlock.addComment(childMarker, false, 2, GeneratorMessages.getMessage(25));
          }
        }
      }
    }
    if (getTableModel().getPrimaryKeyDesc().isWrappedPK()) {
      String statement = "keys.addElement(new " + JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName()) + "(";
      boolean first = true;
      for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
        if (!first) {
          statement += ", ";
        }
        else {
          first = false;
        }
        statement += getTableModel().getPrimaryKeyDesc().getFieldName(i);
      }
      statement += "))";
      childBlock.addStatement(childMarker, false, statement);
    }
    else {
      String statement;
      if (getTableModel().getPrimaryKeyDesc().isPrimitiveKey()) {
        // Vector holds only objects, so a primitive key is boxed in its wrapper class before being
        // added.
        statement = "keys.addElement(new " + wrapperClassNames.get(getTableModel().getPrimaryKeyDesc().getFieldTypeNoPackage(0)).toString() + "(" + getTableModel().getPrimaryKeyDesc().getFieldName(0) + "))";
      }
      else {
        statement = "keys.addElement(" + getTableModel().getPrimaryKeyDesc().getFieldName(0) + ")";
      }
      childBlock.addStatement(childMarker, false, statement);
    }
    method.getCodeBlock().addStatement(stmtWhile, false, "return " + (useEnumeration ? "keys.elements()" : "keys"));
  }

  /**
   * Takes an entity bean and relationship and adds the code for a findBy method
   * taking in the related remote object as a parameter.
   */
  public void addFindByOtherTable(IEntityBean eb, RelationalColumnInfo rci) throws Exception {
    DataSetView columnRow = getTableModel().getAvailMapColumnsView();
    // The column view is shared and moved by the helpers called here, so its row is restored in
    // the finally block.
    int currentRow = columnRow.row();
    try {
      TableModel otherTable = rci.getOtherTableModel();
      String varName = otherTable.getRemoteVariableName();
      getJotInfo().getHomeSrcFile().addImport("java.util.*");

      // Stuff for imports in home and remote interfaces
      String packageName = JotNames.getPackageFromFullClassName(otherTable.getRemoteClassName());
      if (packageName.length() > 0) {
        getJotInfo().getHomeSrcFile().addImport(otherTable.getRemoteClassName());
      }
      String homeMethod = "findBy" + otherTable.getRemoteClassNoPackage();
      AppServer appServer = AppServerManager.getAppServer(getProject());
      // EJB 1.0, or a server that prefers Enumeration, gets Enumeration finders; otherwise
      // Collection is used.
      boolean useEnumeration = (isEjb10() || appServer.useEnumerationForMultiObjectFinders());
      JotMethodSource findMethod = getJotInfo().getHomeJotClassSource().addMethodDeclaration(null, false, (useEnumeration ? "Enumeration" : "Collection"), homeMethod);
      findMethod.setModifiers(1);
      findMethod.addParameter(null, false, otherTable.getRemoteClassNoPackage(), varName);
      findMethod.addThrowSpecifier(null, false, "RemoteException");
      findMethod.addThrowSpecifier(null, false, "FinderException");

      JotSourceFile sourceFile = isEjb10() ? getJotInfo().getEjbSrcFile() : getJotInfo().getBmpSrcFile();
      JotClassSource classSource = isEjb10() ? getJotInfo().getEjbJotClassSource() : getJotInfo().getBmpJotClassSource();

      if (packageName.length() > 0) {
        sourceFile.addImport(otherTable.getRemoteClassName());
      }
      // Add ejbFindBy method to bean
      homeMethod = "ejbFindBy" + otherTable.getRemoteClassNoPackage();
      if (useEnumeration) {
        sourceFile.addImport("java.util.Enumeration");
      }
      else {
        sourceFile.addImport("java.util.Collection");
      }
      sourceFile.addImport("java.util.Vector");
      findMethod = classSource.addMethod(null, false, (useEnumeration ? "Enumeration" : "Collection"), homeMethod);
      findMethod.setModifiers(1);
      findMethod.addParameter(null, false, otherTable.getRemoteClassNoPackage(), varName);
      findMethod.addThrowSpecifier(null, false, "RemoteException");
      findMethod.addThrowSpecifier(null, false, "FinderException");
      // End adding ejbFindBy method
      getJotInfo().setFindByOtherTableMarker(findMethod);
      JotMarker addBefore = null;

      String connectionVar = getConnectionVariable();
      String statementVar = getStatementVariable();

      // Initialize connection variables
      JotMarker marker = initVars(findMethod.getCodeBlock(), null, connectionVar, statementVar);

      JotTry tryStmt = findMethod.getCodeBlock().addTryStatement(marker, false, new String[]{sqlExceptionCatch}, true);
      JotCodeBlock tryBlock = tryStmt.getCodeBlock();
      clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

      marker = null;

      // FIRST:  Get the connection object
      String statement = getInitConnection(connectionVar, getDataSourceVariable());
      marker = tryBlock.addStatement(marker, false, statement);

      // NEXT: Get the PreparedStatement object
      statement = Strings.format("{0} = {1}.prepareStatement(\"", statementVar, connectionVar);
      String jdbcQuery = getSelectPrimaryKeyFields() + getWhereClauseForRelation(rci);
      statement += jdbcQuery + "\")";
      marker = tryBlock.addStatement(marker, false, statement);

      // NEXT: Assign values into PreparedStatement object
      PrimaryKeyDesc primaryKey = otherTable.getPrimaryKeyDesc();
      statement = getPrimaryKeyAssignment(primaryKey, otherTable, varName);
      addBefore = tryBlock.addStatement(marker, false, statement);

      // Parameters are numbered from 1 in the order of the WHERE columns, and the key field i of
      // the related key is taken to match column i.
      for (int i = 0; i < rci.getColumns().length; i++) {
        JotNames.getShortClassName(TableModel.getJavaTypeFromColumnInfo(rci.getColumns()[i]));
        String pkRow = getPkVariableName(otherTable);
        String otherType = JotNames.getShortClassName(primaryKey.getFieldType(i));
        if (primaryKey.isWrappedPK()) pkRow += "." + primaryKey.getFieldName(i);
        statement = getParamStatement(new Integer(i + 1), true, pkRow, otherType);
        if (statement == null) {
          statement = Strings.format(todoSetParameter, new Integer(i + 1));
          addBefore = tryBlock.addComment(addBefore, false, 2, statement);
        }
        else {
          addBefore = tryBlock.addStatement(addBefore, false, statement);
        }
      }

      // NEXT: Handle SQL errors
      addThrowSqlException(tryStmt, jdbcQuery);

      // NEXT: Process the rows
      addLoadPrimaryKeys(tryStmt, addBefore, connectionVar, statementVar, rci, useEnumeration);
    }
    finally {
      columnRow.goToRow(currentRow);
    }
  }

  /**
   * Adds a method after the marker that you can call for cleaning up
   * connection and statement objects.
   * The method that's returned has the following signature.
   * void closeConnection(Connection connection, Statement statement).
   * If you need a resultset it should always be one
   * created specifically for the result statement and therefore gets cleaned up with
   * that.
   */
  public JotMethodSource addCleanup(JotMarker marker) {
    String paramSt = "statement";
    String paramConn = "connection";
    JotClassSource classSource = isEjb10() ? getJotInfo().getEjbJotClassSource() : getJotInfo().getBmpJotClassSource();
    JotMethodSource cleanup = classSource.addMethod(marker, false, "void", closeConnectionMethod);
    JotParameterDeclaration connParam = cleanup.addParameter(null, false, "Connection", paramConn);
    cleanup.addParameter(connParam, false, "Statement", paramSt);

    JotCodeBlock codeTerm = cleanup.getCodeBlock();
    JotTry cleanupTry = codeTerm.addTryStatement(null, false, "SQLException", "e");
    // if statement then clean up
    JotIf ifNull = cleanupTry.getCodeBlock().addIfStatement(null, false, paramSt + " != null");
    ifNull.getCodeBlock().addStatement(null, false, Strings.format(closeStatement, paramSt));
    cleanupTry = codeTerm.addTryStatement(cleanupTry, false, "SQLException", "e");
    ifNull = cleanupTry.getCodeBlock().addIfStatement(null, false, paramConn + " != null");

    ifNull.getCodeBlock().addStatement(null, false, Strings.format(closeStatement, paramConn));

    return cleanup;
  }

  /**
   * Adds the dbUser and dbPassword fields and a getEnvProps method that reads
   * them from the entity context environment.
   */
  public JotMethodSource addGetEnvProps(JotMarker marker) {
    JotClassSource classSource = getJotInfo().getEjbJotClassSource();
    JotFieldDeclaration user = classSource.addField(null, true, "String", "dbUser");
    classSource.addField(user, false, "String", "dbPassword");
    JotMethodSource sourceCode = classSource.addMethod(marker, false, "void", "getEnvProps");
    JotStatement statement = sourceCode.getCodeBlock().addStatement(null, false, "dbUser = entityContext.getEnvironment().getProperty(\"DBLogin\")");
    sourceCode.getCodeBlock().addStatement(statement, false, "dbPassword = entityContext.getEnvironment().getProperty(\"DBPassword\")");
    return sourceCode;
  }

  /**
   * Determines whether the class already has a non-private entityContext field.
   */
  private boolean hasEntityContextField(JotClassSource classSource) {
    JotField[] fields = classSource.getFields();
    for (int i = 0; i < fields.length; i++) {
      if (fields[i].getName().equals("entityContext")) {
        String javaType = fields[i].getType().getName();
        // An unqualified type is resolved through the package manager. Failing that, a bare
        // "EntityContext" is taken to be javax.ejb.EntityContext.
        if (JotNames.getPackageFromFullClassName(javaType).length() == 0) {
          JotSourceFile sourceFile = isEjb10() ? getJotInfo().getEjbSrcFile() : getJotInfo().getBmpSrcFile();
          JotClass jotClass = getJotInfo().getPackageManager().getClass(sourceFile, javaType, 0);
          if (null != jotClass) {
            javaType = jotClass.getName();
          }
          else {
            if (javaType.equals("EntityContext")) javaType = "javax.ejb.EntityContext";
          }
        }
        if (javaType.equals("javax.ejb.EntityContext")) {
          // The modifier value 2 is Java's private flag; only a non-private field counts, since a
          // private one would not be usable by the generated class.
          if ((fields[i].getModifiers() & 2) == 0) return true;
        }
      }
    }
    return false;
  }

  /**
   * Adds the data source and related home lookups to setEntityContext and
   * adds either unsetEntityContext or, for EJB 1.0, getEnvProps.
   * The JNDI name is looked up under java:comp/env/ unless this is EJB 1.0.
   */
  public JotMarker addGetConnectionToBmpBean(String jndiName, JotMarker marker) {
    // Add variable references to the matching connection pool and the entity context
    String dataSourceVar = getDataSourceVariable();
    JotClassSource classSource = isEjb10() ? getJotInfo().getEjbJotClassSource() : getJotInfo().getBmpJotClassSource();
    JotFieldDeclaration dataSourceField = classSource.addField(null, true, "DataSource", dataSourceVar);
    boolean hasEntityContext = hasEntityContextField(classSource);
    if (!hasEntityContext) classSource.addField(dataSourceField, false, "EntityContext", "entityContext");
    // Make a variable for every other persistent table in here
    DataSetView columnRow = getTableModel().getAvailMapColumnsView();
    columnRow.first();
    while (columnRow.inBounds()) {
      if (((ReadRow) columnRow).getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
        RelationalColumnInfo rci = (RelationalColumnInfo) ((ReadRow) columnRow).getObject(TableModel.columnInfoName);
        String homeVar = getHomeVariable(rci);
        classSource.addField(null, false, rci.getOtherTableModel().getHomeClassNoPackage(), homeVar);
      }
      columnRow.next();
    }
    JotMethodSource getConnectionSet = null;
    JotStatement statement = null;

    if (isEjb10()) {
      // Add the reference with the environment stuff to the existing method for ejb 1.0
      getConnectionSet = getJotInfo().getSetEntityContextMethod();
      JotStatement[] statements = getConnectionSet.getCodeBlock().getStatements();
      // Statements are removed from last to first so that removing one does not shift the entries
      // still to be removed.
      for (int i = statements.length - 1; i >= 0; i--) {
        getConnectionSet.getCodeBlock().removeStatement(statements[i]);
      }
      statement = getConnectionSet.getCodeBlock().addStatement(null, false, "this.entityContext = entityContext");
      statement = getConnectionSet.getCodeBlock().addStatement(statement, false, "getEnvProps()");
    }
    else {
      // Add variables to create the connection pool object
      getConnectionSet = classSource.addMethod(marker, false, "void", "setEntityContext");
      if (isEjb10()) {
        getConnectionSet.addThrowSpecifier(null, false, "RemoteException");
      }
      getConnectionSet.addParameter(null, false, "EntityContext", "entityContext");
      getConnectionSet.setModifiers(1);
      statement = getConnectionSet.getCodeBlock().addStatement(null, false, "super.setEntityContext(entityContext)");
      if (!hasEntityContext) statement = getConnectionSet.getCodeBlock().addStatement(statement, false, "this.entityContext = entityContext");
    }
    // Look up the data source

    // Big Try statement for everything
    JotTry exceptionCatch = getConnectionSet.getCodeBlock().addTryStatement(statement, false, "Exception", "e");
    statement = exceptionCatch.getCodeBlock().addStatement(null, false, "javax.naming.Context context = new javax.naming.InitialContext()");
    JotTry initialCatch = exceptionCatch.getCodeBlock().addTryStatement(statement, false, "Exception", "e");
    // Names are relative to java:comp/env/ except for EJB 1.0, which looks up the raw name.
    String contextPrefix = isEjb10() ? "" : "java:comp/env/";
    initialCatch.getCodeBlock().addStatement(
        statement, false,
        dataSourceVar + " = " +
        "(DataSource) context.lookup(\"" + contextPrefix + jndiName + "\")"
        );

    // Adds an exception handler for the initial context and data source
    JotCatch[] catchBody = initialCatch.getCatches();
    String exception = GeneratorMessages.getMessage(8) + " + e.toString()";
    String content = isEjb10() ? Strings.format(throwRemoteExceptionStatement, exception) : Strings.format(throwEjbExceptionStatement, exception);
    catchBody[0].getCodeBlock().addStatement(null, false, content);
    // Get all of the ejb objects that have relationships to this one
    JotSourceFile sourceFile = isEjb10() ? getJotInfo().getEjbSrcFile() : getJotInfo().getBmpSrcFile();
    columnRow.first();
    while (columnRow.inBounds()) {
      if (((ReadRow) columnRow).getObject(TableModel.columnInfoName) instanceof RelationalColumnInfo) {
        sourceFile.addImport("javax.rmi.PortableRemoteObject");
        RelationalColumnInfo rci = (RelationalColumnInfo) ((ReadRow) columnRow).getObject(TableModel.columnInfoName);
        String homeVar = getHomeVariable(rci);
        // Each home lookup gets its own try statement, added after the data source lookup's try,
        // so that a failed narrow reports its own message.
        JotTry catchCast = exceptionCatch.getCodeBlock().addTryStatement(initialCatch, false, "Exception", "e");
        String narrowStatement = homeVar + " = (" + rci.getOtherTableModel().getHomeClassNoPackage() + ") PortableRemoteObject.narrow(";
        String ejbPrefix = isEjb10() ? "" : "java:comp/env/ejb/";
        narrowStatement += ("context.lookup(\"" + ejbPrefix + rci.getOtherTableModel().getBeanName() + "\"), " + rci.getOtherTableModel().getHomeClassNoPackage() + ".class)");

        catchCast.getCodeBlock().addStatement(null, false, narrowStatement);
        // Adds an exception handler for the catch
        catchBody = catchCast.getCatches();
        exception = GeneratorMessages.getMessage(10) + " + e.toString()";
        content = (isEjb10() ? Strings.format(throwRemoteExceptionStatement, exception) : Strings.format(throwEjbExceptionStatement, exception));
        catchBody[0].getCodeBlock().addStatement(null, false, content);
      }
      columnRow.next();
    }
    // Adds an exception handler for the big try statement
    catchBody = exceptionCatch.getCatches();
    exception = GeneratorMessages.getMessage(11) + " + e.toString()";
    content = (isEjb10() ? Strings.format(throwRemoteExceptionStatement, exception) : Strings.format(throwEjbExceptionStatement, exception));
    catchBody[0].getCodeBlock().addStatement(null, false, content);
    JotMethodSource finalMethod = null;
    if (!isEjb10()) {
      finalMethod = classSource.addMethod(getConnectionSet, false, EjbGenerator.voidString, "unsetEntityContext");
      finalMethod.setModifiers(1);
      statement = finalMethod.getCodeBlock().addStatement(null, false, "super.unsetEntityContext()");
      finalMethod.getCodeBlock().addStatement(statement, false, "this.entityContext = null");
    }
    else {
      finalMethod = addGetEnvProps(getConnectionSet);
    }
    return finalMethod;
  }

  /**
   * Adds the code for a find all method with a try clause that the implementing
   * method can use to execute its logic.
   */
  public JotMarker addFindAllToBmpBean(JotMarker aftermarker) throws Exception {
    JotSourceFile sourceFile = isEjb10() ? getJotInfo().getEjbSrcFile() : getJotInfo().getBmpSrcFile();
    JotClassSource classSource = isEjb10() ? getJotInfo().getEjbJotClassSource() : getJotInfo().getBmpJotClassSource();
    AppServer appServer = AppServerManager.getAppServer(getProject());
    boolean useEnumeration = (isEjb10() || appServer.useEnumerationForMultiObjectFinders());
    if (useEnumeration) {
      sourceFile.addImport("java.util.Enumeration");
    }
    else {
      sourceFile.addImport("java.util.Collection");
    }
    sourceFile.addImport("java.util.Vector");
    JotMethodSource sourceCode = classSource.addMethod(aftermarker, false, (useEnumeration ? "Enumeration" : "Collection"), "ejbFindAll");
    sourceCode.setModifiers(1);
    // throws remoteException... only for ejb 1.0
    if (isEjb10()) {
      sourceCode.addThrowSpecifier(null, false, "RemoteException");
    }

    String connectionVar = getConnectionVariable();
    String statementVar = getStatementVariable();

    // Initialize connection variables
    JotMarker marker = initVars(sourceCode.getCodeBlock(), null, connectionVar, statementVar);

    JotTry tryStmt = sourceCode.getCodeBlock().addTryStatement(marker, false, new String[] {sqlExceptionCatch}, true);
    JotCodeBlock tryBlock = tryStmt.getCodeBlock();

    clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

    marker = null;

    // FIRST:  Get the connection object
    String statement = getInitConnection(connectionVar, getDataSourceVariable());
    marker = tryBlock.addStatement(marker, false, statement);
    // NEXT: Get the PreparedStatement object
    String prepareStatement = Strings.format("{0} = {1}.prepareStatement(\"", statementVar, connectionVar);
    String strSelectFields = getSelectPrimaryKeyFields();
    prepareStatement += strSelectFields + "\")";

    marker = tryBlock.addStatement(marker, false, prepareStatement);

    // The SQLException handler is added after the key loading code. The handler is appended to the
    // catch body, so this order has no effect on the generated try block.
    addLoadPrimaryKeys(tryStmt, marker, connectionVar, statementVar, null, useEnumeration);
    addThrowSqlException(tryStmt, strSelectFields);
    return sourceCode;
  }

  /**
   * Adds a try statement that sets a prepared statement parameter from the
   * primary key of a related entity.  Returns null if the type cannot be set.
   */
  protected JotMarker getSetPrimaryKeyParam(JotCodeBlock codeBlock, JotMarker marker, RelationalColumnInfo foundRci, String sourceString, int questionIndex) {
    String statementText = null;
    String javaType = JotNames.getShortClassName(TableModel.getJavaTypeFromColumnInfo(foundRci.getColumns()[0]));

    String dotSet = getStatementVariable() + ".set";
    // This uses the same Int / capitalised naming rule as getJdbcTypeAsString.
    String function = javaType.equals("Integer") ? "Int" : javaType.substring(0, 1).toUpperCase() + javaType.substring(1);
    PrimaryKeyDesc primaryKey = foundRci.getOtherTableModel().getPrimaryKeyDesc();
    String keyJavaType = JotNames.getShortClassName(primaryKey.getPrimaryKeyClassName());
    if (JotNames.isPrimitive(keyJavaType)) {
      keyJavaType = (String) wrapperClassNames.get(keyJavaType);
    }
    String castedObject = "((" + keyJavaType + ")" + sourceString + ")";

    String methodCall = dotSet + function + "(" + questionIndex + ", " + castedObject;
    if (primaryKey.isWrappedPK()) {
      methodCall += "." + primaryKey.getFieldName(0);
    }
    // A primitive column needs no unwrap suffix. An object column whose type is missing from
    // unwrapSuffixes cannot be bound, and the method returns null.
    if (!JotNames.isPrimitive(javaType)) {
      Object lookupObject = unwrapSuffixes.get(javaType);
      if (lookupObject == null) {
        methodCall = null;
      }
      else {
        methodCall += lookupObject.toString() + ")";
      }
    }
    else {
      methodCall += ")";
    }
    statementText = methodCall;
    if (statementText == null) return null;
    JotTry tryError = codeBlock.addTryStatement(marker, false, "Exception", "e");

    tryError.getCodeBlock().addStatement(null, false, statementText);

    // exception catching for location
    JotCatch body = tryError.getCatches()[0];

    statementText = "throw new " + (isEjb10() ? "RemoteException(e.toString(), e)" : "EJBException(e)");
    body.getCodeBlock().addStatement(null, false, statementText);
    return tryError;
  }

  /**
   * Adds the implementation for a find by primary key to the BMP/CMP.
   * Has some strange logic for combining multiple tables and things like that.
   */
  public JotMarker addFindByPrimaryKeyToBmpBean(JotMarker aftermarker) throws Exception {
    String primaryKeyClass = JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName());
    JotMethodSource sourceCode;
    if (isEjb10()) {
      sourceCode = getJotInfo().getEjbFindByPrimaryKeyMethod();
      JotStatement[] statements = sourceCode.getCodeBlock().getStatements();
      JotComment comment;
      // Each statement's attached comment is removed before the statement itself, from last to
      // first, so that the stub body is emptied entirely.
      for (int i = statements.length - 1; i >= 0; i--) {
        if ((comment = sourceCode.getCodeBlock().getComment(statements[i], true)) != null) {
          sourceCode.getCodeBlock().removeComment(comment);
        }
        sourceCode.getCodeBlock().removeStatement(statements[i]);
      }
      // Remove the parameters
      JotParameter[] params = sourceCode.getParameters();
      for (int i = params.length - 1; i >= 0; i--) {
        sourceCode.removeParameter(params[i]);
      }
      sourceCode.addParameter(null, false, primaryKeyClass, getPkVariableName(getTableModel()));

    }
    else {
      JotClassSource classSource = getJotInfo().getBmpJotClassSource();
      sourceCode = classSource.addMethod(aftermarker, false, primaryKeyClass, "ejbFindByPrimaryKey");
      sourceCode.setModifiers(1);
      sourceCode.addThrowSpecifier(null, false, objectNotFoundException);
      sourceCode.addParameter(null, false, JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName()), getPkVariableName(getTableModel()));
    }

    String connectionVar = getConnectionVariable();
    String statementVar = getStatementVariable();

    // Initialize connection variables
    JotMarker marker = initVars(sourceCode.getCodeBlock(), null, connectionVar, statementVar);

    JotTry tryStmt = sourceCode.getCodeBlock().addTryStatement(marker, false, new String[] {sqlExceptionCatch}, true);
    JotCodeBlock tryBlock = tryStmt.getCodeBlock();

    clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

    marker = null;

    // FIRST:  Get the connection object
    String statement = getInitConnection(connectionVar, getDataSourceVariable());
    marker = tryBlock.addStatement(marker, false, statement);
    // NEXT: Get the PreparedStatement object
    String prepareStatement = Strings.format("{0} = {1}.prepareStatement(\"", statementVar, connectionVar);
    String strSelectFields = getSelectPrimaryKeyFields() + " WHERE ";
    boolean first = true;
    for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
      if (!first) {
        strSelectFields += " AND ";
      }
      else {
        first = false;
      }
      strSelectFields += getTableModel().delimitQuoteIdentifierIfNeedBe(getColumnName(getTableModel().getPrimaryKeyDesc().getFieldName(i))) + " = ?";
    }
    prepareStatement += strSelectFields + "\")";
    marker = tryBlock.addStatement(marker, false, prepareStatement);

    // Get the statement all set up
    if (getTableModel().getPrimaryKeyDesc().isWrappedPK()) {
      for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
        String javaType = getTableModel().getPrimaryKeyDesc().getFieldTypeNoPackage(i);
        Object unwrap = unwrapSuffixes.get(javaType);
        // A key field whose type has no JDBC mapping is taken to be a relation; it is bound from
        // the related object's own primary key.
        if (unwrap == null) {
          // This is going to be signifying a relation.  Gather all of the information about it
          String fieldName = getTableModel().getPrimaryKeyDesc().getFieldName(i);
          gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), fieldName);
          String columnName = ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName);
          RelationalColumnInfo rci = getTableModel().getRciForColumn(columnName);

          // Adds a try catch block for evaluating the method and throwing an appropriate exception
          JotMarker exMarker = null;
          if (rci != null) {
            exMarker = getSetPrimaryKeyParam(tryStmt.getCodeBlock(), marker, rci, getPkVariableName(getTableModel()) + "." + fieldName + ".getPrimaryKey()", i + 1);
          }

          if (exMarker == null) {
            marker = tryStmt.getCodeBlock().addComment(marker, false, 2, Strings.format(todoSetParameter, new Integer(i + 1)));
          }
          else {
            marker = exMarker;
          }
        }
        else {
          String statementText = Strings.format(statementDotSet, getStatementVariable());
          if (javaType.equals("Integer")) javaType = "Int";
          else javaType = javaType.substring(0, 1).toUpperCase() + javaType.substring(1);

          statementText += javaType +
              "(" + (i + 1) + ", " +
              getPkVariableName(getTableModel()) + "." + getTableModel().getPrimaryKeyDesc().getFieldName(i) + unwrap + ")";

          marker = tryStmt.getCodeBlock().addStatement(marker, false, statementText);
        }
      }
    }
    else {
      String javaType = getTableModel().getPrimaryKeyDesc().getFieldTypeNoPackage(0);
      Object unwrap = unwrapSuffixes.get(javaType);
      if (unwrap == null) {
        // This is going to be signifying a relation.  Gather all of the information about it
        String fieldName = getTableModel().getPrimaryKeyDesc().getFieldName(0);
        gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), fieldName);
        String columnName = ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName);
        RelationalColumnInfo rci = getTableModel().getRciForColumn(columnName);
        // Adds a try catch block for evaluating the method and throwing an appropriate exception
        JotMarker exMarker = null;
        if (rci != null) {
          exMarker = getSetPrimaryKeyParam(tryStmt.getCodeBlock(), marker, rci, getPkVariableName(getTableModel()) + "." + fieldName + ".getPrimaryKey()", 1);
        }

        // If all of that failed then just throw in a comment so they can implement something
        if (exMarker == null) {
          marker = tryStmt.getCodeBlock().addComment(marker, false, 2, Strings.format(todoSetParameter, new Integer(1)));
        }
        else {
          marker = exMarker;
        }
      }
      else {
        String statementText = Strings.format(statementDotSet, getStatementVariable());
        if (javaType.equals("Integer")) javaType = "Int";
        else javaType = javaType.substring(0, 1).toUpperCase() + javaType.substring(1);

        statementText += javaType +
            "(" + 1 + ", " +
            getPkVariableName(getTableModel()) + unwrap + ")";
        marker = tryStmt.getCodeBlock().addStatement(marker, false, statementText);
      }
    }

    // NEXT: Read values from result set and return if one was found
    JotStatement statementText = tryStmt.getCodeBlock().addStatement(marker, false, "ResultSet resultSet = statement.executeQuery()");
    JotIf ifStmt = tryStmt.getCodeBlock().addIfStatement(statementText, false, "!resultSet.next()");
    statement = Strings.format("throw new ObjectNotFoundException({0})", GeneratorMessages.getMessage(18));
    ifStmt.getCodeBlock().addStatement(null, false, statement);
    // The key argument is returned unchanged once a row confirms it exists.
    tryStmt.getCodeBlock().addStatement(ifStmt, false, "return " + getPkVariableName(getTableModel()));
    addThrowSqlException(tryStmt, strSelectFields);

    return sourceCode;
  }

  /**
   * Adds an ejbStore method after the marker and generates its body.
   */
  public JotMarker addStoreToBmpBean(JotMarker marker) throws Exception {
    JotMethodSource sourceCode = getJotInfo().getBmpJotClassSource().addMethod(marker, false, "void", "ejbStore");
    if (isEjb10()) {
      sourceCode.addThrowSpecifier(null, false, "RemoteException");
    }
    sourceCode.setModifiers(1);
    JotMarker addBefore = sourceCode.getCodeBlock().addStatement(null, false, "super.ejbStore()");
    addStoreToBmpBean(sourceCode, addBefore);
    return sourceCode;
  }

  /**
   * Does all of the generation of the code for a store method.
   */
  public void addStoreToBmpBean(JotMethodSource sourceCode, JotMarker marker) throws Exception {
    // When every field is a key field, there is nothing to update, and only a comment is emitted.
    if (getTableModel().isAllFieldsPKFields()) {
      sourceCode.getCodeBlock().addComment(marker, false, 1, GeneratorMessages.getMessage(0));
      return;
    }
    else {

      String connectionVar = getConnectionVariable();
      String statementVar = getStatementVariable();

      // Initialize connection variables
      JotMarker marker2 = initVars(sourceCode.getCodeBlock(), marker, connectionVar, statementVar);

      Vector exceptions = new Vector();
      exceptions.addElement(sqlExceptionCatch);
      // RemoteException is caught only when a to-one relation is present, because only then does
      // the generated code call another bean.
      if (!isEjb10() && getTableModel().isThereAToOneRelationship()) {
        exceptions.addElement("RemoteException e");
      }
      String[] exceptionList = new String[exceptions.size()];
      exceptions.toArray(exceptionList);
      JotTry tryStmt = sourceCode.getCodeBlock().addTryStatement(marker2, false, exceptionList, true);
      JotCodeBlock tryBody = tryStmt.getCodeBlock();

      marker2 = null;
      clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

      // FIRST:  Get the connection object
      String statement = getInitConnection(connectionVar, getDataSourceVariable());
      marker2 = tryBody.addStatement(marker2, false, statement);
      // NEXT: Get the PreparedStatement object
      String prepareStatement = Strings.format("{0} = {1}.prepareStatement(\"", statementVar, connectionVar);
      String sqlUpdate = "UPDATE " + getTableModel().delimitQuoteIdentifierIfNeedBe(getTableModel().getTableName(!isGenerateSchema())) + " SET ";

      boolean first = true;
      // The SET list and the parameter binding loop further down must skip exactly the same rows
      // in the same order, because each "?" is bound by position. Key columns are skipped here and
      // bound last for the WHERE clause.
      for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
        if (((ReadRow) getTableModel().getAvailMapColumnsView()).getBoolean(TableModel.primaryKeyName)) {
          continue;
        }
        RelationalColumnInfo rci = getTableModel().getCurrentRci();
        if (rci == null || !rci.isOtherMany()) {
          if (!first) {
            sqlUpdate += ", ";
          }
          else {
            first = false;
          }
          if (rci == null) {
            sqlUpdate += (getTableModel().delimitQuoteIdentifierIfNeedBe(((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName)) + " = ?");
          }
          else {
            for (int i = 0; i < rci.getColumns().length; i++) {
              if (i > 0) sqlUpdate += ", ";
              sqlUpdate += (getTableModel().delimitQuoteIdentifierIfNeedBe(rci.getColumns()[i].getColumnName()) + " = ?");
            }
          }

        }
      }

      sqlUpdate += " WHERE ";
      first = true;
      for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
        if (!first) {
          sqlUpdate += " AND ";
        }
        else {
          first = false;
        }
        gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), getTableModel().getPrimaryKeyDesc().getFieldName(i));
        sqlUpdate +=
            getTableModel().delimitQuoteIdentifierIfNeedBe(((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName)) + " = ?";
      }

      prepareStatement += sqlUpdate + "\")";

      marker2 = tryBody.addStatement(marker2, false, prepareStatement);

      // NEXT: Assign values into PreparedStatement object and dataset map
      int pos = 1;
      // pos must follow the "?" order built above. A relation uses one position per column of the
      // other table's key. For example, one plain column plus a relation whose key has two fields
      // gives positions 1, 2 and 3, and the first key column of this table then gets 4.
      for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
        if (((ReadRow) getTableModel().getAvailMapColumnsView()).getBoolean(TableModel.primaryKeyName)) {
          continue;
        }
        RelationalColumnInfo rci = getTableModel().getCurrentRci();
        if (rci != null && rci.isOtherMany()) {
          continue;
        }
        if (rci != null) {
          marker2 = assignOtherPrimaryKey(rci, tryBody, marker2, ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName), pos, true);
          pos += rci.getOtherTableModel().getPrimaryKeyDesc().getKeySize();
        }
        else {
          marker2 = generateSetParamStatement(pos++, marker2, tryBody);
        }
      }
      // The key parameters come after every SET parameter because the WHERE clause is appended
      // after the SET list.
      for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
        gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), getTableModel().getPrimaryKeyDesc().getFieldName(i));
        statement = getParamStatement(new Integer(pos++), true);
        // A key type with no JDBC mapping stops the binding here, so the later key parameters are
        // not set either.
        if (statement == null) break;
        marker2 = tryBody.addStatement(marker2, false, statement);
      }

      // Adds code to the try statement for checking if no rows were updated.
      statement = Strings.format("{0}.executeUpdate() < 1", statementVar);
      JotIf ifStmt = tryBody.addIfStatement(marker2, false, statement);
      // For EJB 1.0 the message is passed to a RemoteException; otherwise NoSuchEntityException is
      // thrown when no row was updated.
      statement = Strings.format(isEjb10() ? throwRemoteExceptionStatement : "throw new NoSuchEntityException({0})", GeneratorMessages.getMessage(22));
      ifStmt.getCodeBlock().addStatement(null, false, statement);

      addThrowSqlException(tryStmt, sqlUpdate);
      addThrowFinderException(tryStmt);
      if (!isEjb10() && getTableModel().isThereAToOneRelationship()) addThrowRemoteException(tryStmt);
    }
    return;
  }

  /**
   * Adds an ejbLoad method after the marker and generates its body.
   */
  public JotMarker addLoadToBmpBean(JotMarker marker) throws Exception {
    JotMethodSource sourceCode = getJotInfo().getBmpJotClassSource().addMethod(marker, false, "void", "ejbLoad");
    if (isEjb10()) {
      sourceCode.addThrowSpecifier(null, false, "RemoteException");
    }
    sourceCode.setModifiers(1);
    marker = addLoadToBmpBean(sourceCode, getJotInfo().getBmpSrcFile(), null);
    marker = sourceCode.getCodeBlock().addStatement(marker, false, "super.ejbLoad()");
    return sourceCode;
  }

  /**
   * Does all of the work for the load method, you can put a marker either for
   * after you throw the exception or before depending on if you want this to happen
   * before or after the logic that the user specifies.
   */
  public JotMarker addLoadToBmpBean(JotMethodSource sourceCode, JotSourceFile sourceFile, JotMarker marker) throws Exception {
    // The key is read from the entity context first, and for a wrapped key its fields are copied
    // into the bean, before the SELECT uses them.
    String rowFinder = getTableModel().getPrimaryKeyDesc().getPrimaryKeyFromEntityContext(false);
    marker = sourceCode.getCodeBlock().addStatement(marker, false, rowFinder);
    if (getTableModel().getPrimaryKeyDesc().isWrappedPK()) {
      for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
        String pkAssignment = getTableModel().getPrimaryKeyDesc().getFieldName(i) + " = key." + getTableModel().getPrimaryKeyDesc().getFieldName(i);
        marker = sourceCode.getCodeBlock().addStatement(marker, false, pkAssignment);
      }
    }
    // When every field is a key field, the key copy above is all there is to load.
    if (getTableModel().isAllFieldsPKFields()) {
      marker = sourceCode.getCodeBlock().addComment(marker, false, 1, GeneratorMessages.getMessage(0));
      return marker;
    }
    String connectionVar = getConnectionVariable();
    String statementVar = getStatementVariable();

    // Initialize connection variables
    marker = initVars(sourceCode.getCodeBlock(), marker, connectionVar, statementVar);

    Vector exceptions = new Vector();
    exceptions.addElement(sqlExceptionCatch);
    if (getTableModel().isThereANonPkRelationship()) {
      sourceFile.addImport("java.rmi.*");
      if (getTableModel().isThereANonPkToOneRelationship()) {
        exceptions.addElement("ObjectNotFoundException e");
      }
      exceptions.addElement("FinderException e");
    }
    // RemoteException is caught whenever any relation exists, not only non-key ones, because
    // loading may call other homes.
    if (!isEjb10() && getTableModel().getRelationships().length > 0) {
      exceptions.addElement("RemoteException e");
    }
    String[] exceptionList = new String[exceptions.size()];
    exceptions.toArray(exceptionList);
    JotTry tryStmt = sourceCode.getCodeBlock().addTryStatement(marker, false, exceptionList, true);
    marker = null;
    JotCodeBlock tryBody = tryStmt.getCodeBlock();
    clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

    // FIRST:  Get the connection object
    String statement = getInitConnection(connectionVar, getDataSourceVariable());
    marker = tryBody.addStatement(marker, false, statement);
    // NEXT: Get the PreparedStatement object
    String prepareStatement = Strings.format("{0} = {1}.prepareStatement(\"", statementVar, connectionVar);
    String sqlSelect = "SELECT ";

    boolean first = true;
    for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
      if (((ReadRow) getTableModel().getAvailMapColumnsView()).getBoolean(TableModel.primaryKeyName)) {
        continue;
      }
      RelationalColumnInfo rci = getTableModel().getCurrentRci();
      if (rci == null || !rci.isOtherMany()) {
        if (!first) {
          sqlSelect += ", ";
        }
        else {
          first = false;
        }
        if (rci == null) {
          sqlSelect += getTableModel().delimitQuoteIdentifierIfNeedBe(((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName));
        }
        else {
          for (int i = 0; i < rci.getColumns().length; i++) {
            if (i > 0) sqlSelect += ", ";
            sqlSelect += getTableModel().delimitQuoteIdentifierIfNeedBe(rci.getColumns()[i].getColumnName());
          }
        }
      }
    }

    sqlSelect += " FROM " + getTableModel().delimitQuoteIdentifierIfNeedBe(getTableModel().getTableName(!isGenerateSchema())) + " WHERE ";
    first = true;
    for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
      if (!first) {
        sqlSelect += " AND ";
      }
      else {
        first = false;
      }
      sqlSelect +=
          getTableModel().delimitQuoteIdentifierIfNeedBe(getColumnName(getTableModel().getPrimaryKeyDesc().getFieldName(i))) + " = ?";
    }

    prepareStatement += sqlSelect + "\")";

    marker = tryBody.addStatement(marker, false, prepareStatement);

    for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
      gotoRowWithFieldName(getTableModel().getAvailMapColumnsView(), getTableModel().getPrimaryKeyDesc().getFieldName(i));
      statement = getParamStatement(new Integer(i + 1), true);
      if (statement == null) {
        statement = Strings.format(todoSetParameter, new Integer(i + 1));
        marker = tryBody.addComment(marker, false, 2, statement);
      }
      else {
        marker = tryBody.addStatement(marker, false, statement);
      }
    }

    // Adds code to the try statement for checking if no rows were found
    statement = Strings.format("ResultSet {0} = {1}.executeQuery()", getResultSetVariable(), statementVar);
    marker = tryBody.addStatement(marker, false, statement);
    statement = Strings.format("!{0}.next()", getResultSetVariable());
    JotIf ifStmt = tryBody.addIfStatement(marker, false, statement);
    marker = ifStmt;
    statement = Strings.format(isEjb10() ? throwRemoteExceptionStatement : "throw new NoSuchEntityException({0})", GeneratorMessages.getMessage(22));
    ifStmt.getCodeBlock().addStatement(null, false, statement);
    int pos = 1;
    // The result set columns follow the SELECT list built above, which also leaves out key
    // columns. pos must therefore advance exactly once per selected column.
    for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
      RelationalColumnInfo rci = getTableModel().getCurrentRci();
      if (((ReadRow) getTableModel().getAvailMapColumnsView()).getBoolean(TableModel.primaryKeyName)) {
        continue;
      }
      if (rci == null) {
        // Add statments to load the bean's values from the result set
        statement = getAssignment(new Integer(pos++));
        // An unmappable plain field is skipped and keeps its earlier value; the fields after it
        // are still loaded.
        if (statement == null) continue;
        marker = tryBody.addStatement(marker, false, statement);
      }
      else {
        String myVarName = ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName);
        String debugStatement = myVarName + " = ";

        // Many-side relations have no column in the SELECT, so they are loaded through the other
        // home's finder and do not advance pos.
        if (rci.isOtherMany()) {
          sourceFile.addImport("javax.rmi.PortableRemoteObject");

          debugStatement += getHomeVariable(rci) + ".findBy" + getTableModel().getRemoteClassNoPackage() +
              "((" + getTableModel().getRemoteClassNoPackage() + ")PortableRemoteObject.narrow(" +
              "entityContext.getEJBObject(), " + getTableModel().getRemoteClassNoPackage() + ".class))";
          marker = tryBody.addStatement(marker, false, debugStatement);
        }
        else {
          String primaryKey = null;
          PrimaryKeyDesc primaryKeyDesc = rci.getOtherTableModel().getPrimaryKeyDesc();
          if (primaryKeyDesc.isWrappedPK()) {
            String keyClass = JotNames.getShortClassName(primaryKeyDesc.getPrimaryKeyClassName());
            String primaryKeyDef = keyClass + " " + getPkVariableName(rci.getOtherTableModel()) + " = new " + keyClass + "()";
            marker = tryBody.addStatement(marker, false, primaryKeyDef);
          }
          for (int i = 0; i < rci.getColumns().length; i++) {
            ColumnInfo otherColumn = rci.getColumns()[i];
            String javaType = JotNames.getShortClassName(TableModel.getJavaTypeFromColumnInfo(otherColumn));
            String preKey = null;
            if (primaryKeyDesc.isWrappedPK()) {
              preKey = "";
              primaryKey = getPkVariableName(rci.getOtherTableModel()) + "." + primaryKeyDesc.getFieldName(i);
            }
            else {
              preKey = javaType + " ";
              primaryKey = TableModel.getPrettyFieldName(otherColumn);
            }
            debugStatement = preKey + primaryKey + " = ";
            // Each column of the related key is read at the next result position and wrapped when
            // its type is a wrapper class.
            String paramStatement = getParamStatement(new Integer(pos++), false, primaryKey, javaType);
            Object unwrap = unwrapSuffixes.get(javaType);
            if (unwrap != null && unwrap.toString().length() > 0) {
              paramStatement = "new " + javaType + "(" + paramStatement + ")";
            }
            debugStatement += paramStatement;
            marker = tryBody.addStatement(marker, false, debugStatement);
          }
          String homeName = getHomeVariable(rci);
          debugStatement = "";
          // For an unwrapped key, primaryKey holds the variable from the last loop iteration,
          // which is the single key column.
          if (!primaryKeyDesc.isWrappedPK()) {
            debugStatement = primaryKey;
          }
          else {
            debugStatement = getPkVariableName(rci.getOtherTableModel());
          }
          debugStatement = myVarName + " = " + homeName + ".findByPrimaryKey(" + debugStatement + ")";
          marker = tryBody.addStatement(marker, false, debugStatement);
          addThrowObjectNotFoundException(tryStmt, myVarName);
        }
      }
    }

    // NEXT: Add the exception handlers
    addThrowSqlException(tryStmt, sqlSelect);
    addThrowFinderException(tryStmt);
    if (!isEjb10() && getTableModel().getRelationships().length > 0) addThrowRemoteException(tryStmt);

    return tryStmt;
  }

  /**
   * Adds an ejbRemove method after the marker and generates its body.
   */
  public JotMarker addRemoveToBmpBean(JotMarker marker) throws Exception {
    JotMethodSource sourceCode = getJotInfo().getBmpJotClassSource().addMethod(marker, false, "void", "ejbRemove");
    sourceCode.setModifiers(1);
    sourceCode.addThrowSpecifier(null, false, "RemoveException");
    if (isEjb10()) {
      sourceCode.addThrowSpecifier(null, false, "RemoteException");
    }
    marker = sourceCode.getCodeBlock().addStatement(null, false, "super.ejbRemove()");
    addRemoveToBmpBean(sourceCode, marker);
    return sourceCode;
  }

  /**
   * Does all of the generation of the code for a remove method.
   */
  public void addRemoveToBmpBean(JotMethodSource sourceCode, JotMarker marker) throws Exception {
    String connectionVar = getConnectionVariable();
    String statementVar = getStatementVariable();

    // Initialize connection variables
    JotMarker marker2 = initVars(sourceCode.getCodeBlock(), marker, connectionVar, statementVar);

    Vector exceptionVec = new Vector();
    exceptionVec.addElement(sqlExceptionCatch);
    // Only key fields are bound in DELETE, so RemoteException is caught only when a key field
    // itself refers to another bean.
    if (!isEjb10() && getTableModel().isThereAPkToOneRelationship()) {
      exceptionVec.addElement("RemoteException e");
    }
    String[] exceptionList = new String[exceptionVec.size()];
    exceptionList = (String[]) exceptionVec.toArray(exceptionList);
    JotTry tryStmt = sourceCode.getCodeBlock().addTryStatement(marker2, false, exceptionList, true);
    JotCodeBlock tryBody = tryStmt.getCodeBlock();

    marker2 = null;
    clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

    // FIRST:  Get the connection object
    String statement = getInitConnection(connectionVar, getDataSourceVariable());
    marker2 = tryBody.addStatement(null, false, statement);
    // NEXT: Get the PreparedStatement object
    String prepareStatement = Strings.format("{0} = {1}.prepareStatement(\"", statementVar, connectionVar);
    String sqlDel = "DELETE FROM " + getTableModel().delimitQuoteIdentifierIfNeedBe(getTableModel().getTableName(!isGenerateSchema())) + " WHERE ";
    // marker3 keeps the position right after the connection statement. The prepared statement is
    // inserted there later, once the WHERE text is complete, so it ends up ahead of the parameter
    // setters added in the loop.
    JotMarker marker3 = marker2;

    int pos = 1;
    for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
      if (i > 0) {
        sqlDel += " AND ";
      }
      String keyName = getTableModel().getPrimaryKeyDesc().getFieldName(i);
      String fieldName = getTableModel().delimitQuoteIdentifierIfNeedBe(getColumnName(keyName));
      // getColumnName just moved the column view to this key's row, so getCurrentRci refers to the
      // key field being bound.
      if (getTableModel().getCurrentRci() == null) {
        statement = getParamStatement(new Integer(pos++), true);
        if (statement == null) {
          // The reminder uses the zero-based index i, while the parameter itself uses the
          // one-based pos.
          statement = Strings.format(todoSetParameter, new Integer(i));
          marker2 = tryBody.addComment(marker2, false, 2, statement);
        }
        else {
          marker2 = tryBody.addStatement(marker2, false, statement);
        }
      }
      else {

        // The relation's key values are bound starting at position pos, which is then advanced
        // past them.
        marker2 = assignOtherPrimaryKey(getTableModel().getCurrentRci(), tryBody, marker2, ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName), pos, false);
        pos += getTableModel().getCurrentRci().getOtherTableModel().getPrimaryKeyDesc().getKeySize();
      }
      sqlDel += (fieldName + " = ?");
    }

    prepareStatement += sqlDel + "\")";

    // The prepared statement goes right after the connection, before the parameters
    tryBody.addStatement(marker3, false, prepareStatement);

    // NEXT: Run delete and throw remove exception if there was a problem.

    statement = Strings.format("{0}.executeUpdate() < 1", statementVar);
    JotIf ifStmt = tryBody.addIfStatement(marker2, false, statement);
    statement = Strings.format("throw new RemoveException({0})", GeneratorMessages.getMessage(9));
    ifStmt.getCodeBlock().addStatement(null, false, statement);

    addThrowSqlException(tryStmt, sqlDel);
    // Adds a handler for remote exceptions if this is not ejb 1.0
    if (!isEjb10() && getTableModel().isThereAPkToOneRelationship()) {
      addThrowRemoteException(tryStmt);
    }
  }

  /**
   * Creates a create method and a silid selection of logic for the implementor
   * to use when they are creating an entity.
   */
  public JotMarker addCreateToBmpBean() throws Exception {
    // The full-argument ejbCreate is placed before the finder-by-other-table marker. The key-only
    // overload that follows it delegates to this one.
    JotMethodSource sourceCode = getJotInfo().getBmpJotClassSource().addMethod(getJotInfo().getFindByOtherTableMarker(), true, JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName()), "ejbCreate");
    sourceCode.addThrowSpecifier(null, false, EjbGenerator.createException);
    if (isEjb10()) {
      sourceCode.addThrowSpecifier(null, false, "RemoteException");
    }
    sourceCode.setModifiers(1);

    // Creates the default create method that accepts the parmeters and stores them in the
    // variables

    JotMethodSource defaultCreate = null;

    // When every field is a key field, both signatures would be identical, so the overload is not
    // generated.
    if (!getTableModel().isAllFieldsPKFields()) {
      defaultCreate = getJotInfo().getBmpJotClassSource().addMethod(sourceCode, false, JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName()), "ejbCreate");
      defaultCreate.addThrowSpecifier(null, false, EjbGenerator.createException);
      if (isEjb10()) {
        defaultCreate.addThrowSpecifier(null, false, "RemoteException");
      }
      defaultCreate.setModifiers(1);
    }
    JotParameterDeclaration paramDecl = null;
    JotParameterDeclaration overloadDec = null;
    String callList = null;
    for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
      RelationalColumnInfo rci = getTableModel().getCurrentRci();
      if (rci != null && rci.isOtherMany()) {
        continue;
      }
      String className;
      if (rci == null) {
        className = JotNames.getShortClassName(((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldTypeName));
      }
      else {
        className = JotNames.getShortClassName(rci.getOtherTableModel().getRemoteClassName());
      }
      String fieldName = ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName);
      getTableModel().delimitQuoteIdentifierIfNeedBe(((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName));

      paramDecl = sourceCode.addParameter(paramDecl, false, className, fieldName);
      if (defaultCreate != null) {
        boolean pk = ((ReadRow) getTableModel().getAvailMapColumnsView()).getBoolean(TableModel.primaryKeyName);
        if (pk) {
          // The overload takes only key fields. Every other argument of the delegated call is
          // filled with its type's default value, keeping the argument order of the full
          // signature.
          overloadDec = defaultCreate.addParameter(overloadDec, false, className, fieldName);
          if (callList == null) {
            callList = fieldName;
          }
          else {
            callList += (", " + fieldName);
          }
        }
        else if (callList == null) {
          callList = EntityBeanGenerator.getDefaultValue(className);
        }
        else {
          callList += (", " + EntityBeanGenerator.getDefaultValue(className));
        }
      }
    }

    // Creates the code to call the first create
    if (defaultCreate != null) {
      defaultCreate.getCodeBlock().addStatement(null, false, "return ejbCreate(" + callList + ")");
    }

    addCreateToBmpBean(sourceCode, defaultCreate, null);
    return defaultCreate != null ? defaultCreate : sourceCode;
  }

  /**
   * Does all of the generation of the code for a create method.
   */
  public void addCreateToBmpBean(JotMethodSource sourceCode, JotMethodSource defaultCreate, JotMarker afterMarker) throws Exception {

    // Loop through and add the table info to comma separated strings that will be
    // need to construct an insert statement and for filling in the result set.
    String varList = null;
    String columnList = null;
    int parameterCount = 0;
    // This loop and the binding loop below must skip the same many-side relations, so that the
    // column list, the "?" count and the parameter positions stay aligned.
    for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
      RelationalColumnInfo rci = getTableModel().getCurrentRci();
      if (rci != null && rci.isOtherMany()) {
        continue;
      }
      parameterCount += (rci == null ? 1 : rci.getColumns().length);
      String methodParam = ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName);
      String columnName = getTableModel().delimitQuoteIdentifierIfNeedBe(((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.columnNameName));
      if (rci != null) {
        columnName = getTableModel().delimitQuoteIdentifierIfNeedBe(rci.getColumns()[0].getColumnName());
        for (int i = 1; i < rci.getColumns().length; i++) {
          columnName += (", " + getTableModel().delimitQuoteIdentifierIfNeedBe(rci.getColumns()[i].getColumnName()));
        }
      }
      if (varList == null) {
        columnList = columnName;
        varList = methodParam;
      }
      else {
        columnList += (", " + columnName);
        varList += (", " + methodParam);
      }

    }

    // Add an entry for the call to super create or add some code for house keeping
    afterMarker = (isEjb10() ? afterMarker : sourceCode.getCodeBlock().addStatement(null, false, "super.ejbCreate(" + varList + ")"));

    // Set up for the try catch statement for making sure the object was not created
    JotTry tryFind = sourceCode.getCodeBlock().addTryStatement(afterMarker, false, "ObjectNotFoundException", "e");
    JotCatch tryCatch = tryFind.getCatches()[0];

    tryCatch.getCodeBlock().addComment(null, false, 1, GeneratorMessages.getMessage(17));

    // Do a find to see if the key is already taken
    JotComment findComment = tryFind.getCodeBlock().addComment(null, false, 1, GeneratorMessages.getMessage(4));
    String statement = "ejbFindByPrimaryKey(" + getShortPrimaryKeyInstance() + ")";
    JotStatement keyFindStatement = tryFind.getCodeBlock().addStatement(findComment, false, statement);

    // Throw if the key was found
    JotComment accomplishMarker = tryFind.getCodeBlock().addComment(keyFindStatement, false, 1, GeneratorMessages.getMessage(5));
    statement = Strings.format("throw new DuplicateKeyException({0})", GeneratorMessages.getMessage(19));
    tryFind.getCodeBlock().addStatement(accomplishMarker, false, statement);

    String connectionVar = getConnectionVariable();
    String statementVar = getStatementVariable();

    // Initialize connection variables
    afterMarker = initVars(sourceCode.getCodeBlock(), tryFind, connectionVar, statementVar);

    Vector exceptionVec = new Vector();
    exceptionVec.addElement(sqlExceptionCatch);
    if (!isEjb10() && getTableModel().isThereAToOneRelationship()) {
      exceptionVec.addElement("RemoteException e");
    }
    String[] exceptionList = new String[exceptionVec.size()];
    exceptionList = (String[]) exceptionVec.toArray(exceptionList);
    JotTry tryStmt = sourceCode.getCodeBlock().addTryStatement(afterMarker, false, exceptionList, true);
    JotCodeBlock tryBody = tryStmt.getCodeBlock();

    afterMarker = null;
    clearVars(tryStmt.getFinally().getCodeBlock(), connectionVar, statementVar);

    // FIRST:  Get the connection object
    statement = getInitConnection(connectionVar, getDataSourceVariable());
    afterMarker = tryBody.addStatement(null, false, statement);

    // NEXT: Get the PreparedStatement object
    String prepareStatement = Strings.format("{0} = {1}.prepareStatement(\"", getStatementVariable(), connectionVar);
    String sqlInsert = "INSERT INTO " + getTableModel().delimitQuoteIdentifierIfNeedBe(getTableModel().getTableName(!isGenerateSchema())) + " (" + columnList + ") VALUES (";
    for (int i = 0; i < parameterCount; i++) {
      if (i != 0) sqlInsert += ", ";
      sqlInsert += "?";
    }
    sqlInsert += ")";
    prepareStatement += sqlInsert + "\")";
    afterMarker = tryBody.addStatement(afterMarker, false, prepareStatement);
    int pos = 1;

    // NEXT: Assign values into PreparedStatement object
    for (getTableModel().getAvailMapColumnsView().first(); getTableModel().getAvailMapColumnsView().inBounds(); getTableModel().getAvailMapColumnsView().next()) {
      RelationalColumnInfo rci = getTableModel().getCurrentRci();
      if (rci != null && rci.isOtherMany()) {
        continue;
      }
      // A relation column is bound from the related object's primary key and uses one position per
      // key field of the other table.
      if (rci != null) {
        afterMarker = assignOtherPrimaryKey(rci, tryBody, afterMarker, ((ReadRow) getTableModel().getAvailMapColumnsView()).getString(TableModel.fieldNameName), pos, false);
        pos += rci.getOtherTableModel().getPrimaryKeyDesc().getKeySize();
      }
      else {
        afterMarker = generateSetParamStatement(pos++, afterMarker, tryBody);
      }
    }

    // Adds code to the try statement for checking if the row was not inserted
    statement = "statement.executeUpdate() != 1";
    JotIf ifStmt = tryBody.addIfStatement(afterMarker, false, statement);
    statement = Strings.format("throw new CreateException({0})", GeneratorMessages.getMessage(7));
    ifStmt.getCodeBlock().addStatement(null, false, statement);

    // Return the new primary key
    statement = "return ";
    if (!getTableModel().getPrimaryKeyDesc().isWrappedPK()) {
      statement += getTableModel().getPrimaryKeyDesc().getFieldName(0);
    }
    else {
      statement += "new ";
      statement += (JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName()) + "(");
      for (int i = 0; i < getTableModel().getPrimaryKeyDesc().getKeySize(); i++) {
        if (i != 0) statement += ", ";
        statement += getTableModel().getPrimaryKeyDesc().getFieldName(i);
      }
      statement += ")";
    }

    tryStmt.getCodeBlock().addStatement(ifStmt, false, statement);

    addThrowSqlException(tryStmt, sqlInsert);
    addThrowFinderException(tryStmt);
    if (!isEjb10() && getTableModel().isThereAToOneRelationship()) addThrowRemoteException(tryStmt);
  }

  /**
   * Adds the imports for the BeanMethod classes to a file.
   */
  public void addNecessaryImportsToBmpBean(JotSourceFile sourceFile) throws Exception {
    sourceFile.addImport("java.sql.*");
    sourceFile.addImport("javax.ejb.*");
    sourceFile.addImport("javax.sql.DataSource");
    sourceFile.addImport("java.rmi.RemoteException");

    JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName());
    String longPKClass = JotNames.getPackageFromFullClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName());
    if (longPKClass.length() > 0) {
      sourceFile.addImport(longPKClass + ".*");
    }
    DataSetView columnRow = getTableModel().getAvailMapColumnsView();
    for (columnRow.first(); columnRow.inBounds(); columnRow.next()) {
      RelationalColumnInfo rci = getTableModel().getCurrentRci();
      String javaType;
      if (rci == null) {
        javaType = ((ReadRow) columnRow).getString(TableModel.fieldTypeName);
      }
      else {
        javaType = rci.getOtherTableModel().getRemoteClassName();
      }
      String packageName = JotNames.getPackageFromFullClassName(javaType);
      if (packageName.length() > 0) {
        sourceFile.addImport(packageName + ".*");
      }
    }
  }

  /**
   * Adds the imports for the BeanMethod classes to the main bean source file
   */
  public void addNecessaryImportsToBmpBean() throws Exception {
    addNecessaryImportsToBmpBean(getJotInfo().getBmpSrcFile());
  }

  /**
   * Makes the changes to the ejbXML for bmp and tries to call each of the
   * generation methods for the BMP.
   */
  public void updateBmpBean(IEntityBean eb) throws Exception {
    addNecessaryImportsToBmpBean();
    JotMarker marker = null;
    // The methods are chained through their returned markers, so each generated method is placed
    // after the previous one. The order in the output is create, remove, load, store,
    // findByPrimaryKey, then optionally findAll and cleanup.
    marker = addLoadToBmpBean(addRemoveToBmpBean(addCreateToBmpBean()));
    marker = addFindByPrimaryKeyToBmpBean(addStoreToBmpBean(marker));
    if (isGenerateFindAll()) {
      marker = addFindAllToBmpBean(marker);
    }
    marker = addCleanup(marker);
    String jndiName = "jdbc/";
    // Both paths give a JNDI name under "jdbc/". A non-empty pool name takes precedence over the
    // data source's own JNDI name.
    if (getPoolName() != null && getPoolName().length() > 0) jndiName += getPoolName();
    else jndiName += getDataSourceInfo().getJndiName();
    addGetConnectionToBmpBean(jndiName, marker);

    if (!isEjb10()) {
      ((IEnterpriseBean) eb).setEjbClass(getTableModel().getBmpClassName());
    }
    else {
      // EJB 1.0 beans read their database login from environment entries, and getEnvProps, emitted
      // by addGetConnectionToBmpBean, reads these same names. Failures are only printed, so the
      // descriptor can end up without the entries.
      try {
        IEnvEntry theEnv;
        IEnvEntryParent theParent = (IEnvEntryParent) eb;
        theEnv = theParent.addEnvEntry();
        theEnv.setEnvEntryName("DBLogin");
        theEnv.setDescription("Database user id");
        // stringClass caches the Class object after its first lookup.
        theEnv.setEnvEntryType((stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass).getName());
        theEnv.setEnvEntryValue(((DatabaseInfo) getDataSourceInfo()).getUserName());
        theEnv = theParent.addEnvEntry();
        theEnv.setEnvEntryName("DBPassword");
        theEnv.setDescription("Database password");
        theEnv.setEnvEntryType((stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass).getName());
        theEnv.setEnvEntryValue(((DatabaseInfo) getDataSourceInfo()).getPassword());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    eb.setPersistenceTypeEnum(EnumPersistenceType.BEAN);
  }

  /**
   * Gets the type of this entity bean generator.
   */
  public int getEntityBeanType() {
    return 2;
  }

  /**
   * Sets the fully qualified name of a subclass of the bean's bmp.
   */
  public void setBmpSubClass(String bmpSubClass) {
    this.bmpSubClass = bmpSubClass;
  }

  /**
   * Gets the fully qualified name of a subclass of the bean's bmp.
   */
  public String getBmpSubClass() {
    return bmpSubClass;
  }

  /**
   * Determines if this is a BMP.
   */
  public boolean isBmp() {
    return true;
  }

  /**
   * Creates a new instance of BmpEntityBeanGenerator.
   * Tries to initialize convert tables.
   */
  BmpEntityBeanGenerator() {
    // The static lookup tables are filled here on first construction; every other method reads
    // unwrapSuffixes, wrapperClassNames or sqlTypeNames without a null check, so building the
    // tables must come before any generation call.
    initTables();
  }
}
