/*
 * Converts an EJB jar model into application-server deployment descriptors. It produces one
 * ias-ejb-jar descriptor covering every session and entity bean, plus one persistence-manager
 * descriptor for each entity bean that has CMP fields. generate stores the caller's list and walks
 * the bean list. Each bean's values come from loadProperties, which merges the static default
 * tables with the bean's String properties, and are emitted as XMLNode children. For CMP entities,
 * writeCmpDescriptor derives SQL text and parameter lists from the field-to-column map and primary
 * key, appending its descriptor to the shared list during the walk. The ias-ejb-jar descriptor is
 * serialised last and inserted at the front, and verifyDeploymentDescriptors runs the whole
 * conversion against a fresh report and prints what it gathered.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.enterprise.xml.api.IEjbRefParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.IResourceRef;
import com.borland.enterprise.xml.api.IResourceRefParent;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbPropertyElement;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.XMLNode;
import com.borland.jbuilder.enterprise.ejb.XMLPrinter;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.paths.ConsoleProcess;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The fields ejbGrpNode, iEjbJar and report, and the methods convert and addWarningMessage, are
 * used here without being declared, so they come from AbstractDescriptorConversion; this class
 * only supplies the generate step and the two doctype lines.
 */
public class IAS60Descriptors extends AbstractDescriptorConversion {

  /**
   * Type names written into bean-property type elements: a comma-joined list holding one name is
   * typed as the String class name, a list of two or more as the Vector class name.
   */
  private static final String VECTOR_CLASS_NAME = "java.util.Vector";
  private static final String STRING_CLASS_NAME = "java.lang.String";
  private static final String ROLE_MAPPING = "role-mapping";
  private static final String FREE_POOL_MAXSIZE = "free-pool-maxsize";
  private static final String READY_POOL_MAXSIZE = "ready-pool-maxsize";
  private static final String READY_POOL_TIMEOUT = "ready-pool-timeout";
  /**
   * Commit option written by addPoolManagerNode when the resolved commit-option value is the empty
   * string; it is also the default in the entity table.
   */
  private static final String COMMIT_OPTION_C_VALUE = "COMMIT_OPTION_C";
  private static final String COMMIT_OPTION_B_VALUE = "COMMIT_OPTION_B";
  private static final String COMMIT_OPTION = "commit-option";
  private static final String POOL_MANAGER = "pool-manager";
  private static final String PROPERTIES_FILE_LOCATION = "properties-file-location";
  private static final String FACTORY_CLASS_NAME = "factory-class-name";
  private static final String PERSISTENCE_MANAGER = "persistence-manager";
  public static final String IIOP = "iiop";
  private static final String FAILOVER_REQUIRED = "failover-required";
  private static final String RESOURCE_REF = "resource-ref";
  private static final String EJB_REF = "ejb-ref";
  private static final String IS_THREAD_SAFE = "is-thread-safe";
  private static final String SESSION_TIMEOUT = "session-timeout";
  private static final String PASS_BY_VALUE = "pass-by-value";
  private static final String PASS_TIMEOUT = "pass-timeout";
  private static final String GUID = "guid";
  private static final String EJB_NAME = "ejb-name";
  private static final String ENTITY = "entity";
  private static final String SESSION = "session";
  /**
   * Factory class written by addPersistenceManagerNode when the resolved factory-class-name is
   * empty, and the default value in the entity table.
   */
  private static final String SQL_PERSISTENCE_MANAGER_FACTORY = "com.netscape.server.ejb.SQLPersistenceManagerFactory";
  /**
   * Shared default values for the rows below; numeric settings default to the text "0" and flags
   * list "false" before "true".
   */
  private static final String ZERO = "0";
  private static final String FALSE_VALUE = "false";
  private static final String TRUE_VALUE = "true";

  /**
   * Each row starts with a property name; the second entry, when present, is the default that
   * loadProperties places in the table, and a one-entry row defaults to the empty string. The
   * whole row is handed to EjbPropertyElement by getPropertyNamesToSurface. Row order does not
   * decide element order in the XML, which addEntityBean fixes on its own.
   */
  private static String[][] entityBeanProperties = {
    new String[]{EJB_NAME},
    new String[]{GUID},
    new String[]{
      PASS_TIMEOUT, ZERO
    },
    new String[]{SESSION_TIMEOUT, ZERO},
    new String[]{
      PASS_BY_VALUE, FALSE_VALUE, TRUE_VALUE
    },
    new String[]{
      IS_THREAD_SAFE, FALSE_VALUE, TRUE_VALUE
    },
    new String[]{IIOP, FALSE_VALUE, TRUE_VALUE},
    new String[]{PERSISTENCE_MANAGER},
    new String[]{
      FACTORY_CLASS_NAME, SQL_PERSISTENCE_MANAGER_FACTORY
    },
    new String[]{POOL_MANAGER},
    new String[]{
      COMMIT_OPTION, COMMIT_OPTION_C_VALUE, COMMIT_OPTION_B_VALUE
    },
    new String[]{READY_POOL_TIMEOUT, ZERO},
    new String[]{READY_POOL_MAXSIZE, ZERO},
    new String[]{FREE_POOL_MAXSIZE, ZERO},
    new String[]{
      FAILOVER_REQUIRED, FALSE_VALUE, TRUE_VALUE
    },
    new String[]{ROLE_MAPPING},
  };
  /**
   * Same row layout as the entity table, read by addSessionBean through loadProperties; a guid row
   * defaulting to empty is what triggers generateGuid.
   */
  private static String[][] sessionBeanProperties = {
    new String[]{EJB_NAME},
    new String[]{GUID},
    new String[]{
      PASS_TIMEOUT, ZERO
    },
    new String[]{
      IS_THREAD_SAFE, FALSE_VALUE, TRUE_VALUE
    },
    new String[]{
      PASS_BY_VALUE, FALSE_VALUE, TRUE_VALUE
    },
    new String[]{IIOP, FALSE_VALUE, TRUE_VALUE},
    new String[]{SESSION_TIMEOUT, ZERO},
    new String[]{
      FAILOVER_REQUIRED, FALSE_VALUE, TRUE_VALUE
    }
  };
  /**
   * Output list shared by generate, writeCmpDescriptor and generateEjbJarDescriptor; it stays null
   * until generate assigns it, so the descriptor writers must only be reached through generate.
   */
  private ArrayList descriptors;

  /**
   * Builds the property rows offered for a bean: entity rows when the reference is an entity bean,
   * session rows when it is a session bean, both sets if both flags are true, and an empty array
   * for a null reference. New EjbPropertyElement objects are made on every call, then sorted by
   * name with ElementComparator before being returned as an array.
   */
  public static EjbPropertyElement[] getPropertyNamesToSurface(EjbReference ref) {
    if (ref == null) {
      return new EjbPropertyElement[0];
    }

    ArrayList out = new ArrayList();
    boolean entityFlag = ref.isEntityBean(), sessionFlag = ref.isSessionBean();

    if (entityFlag) {
      for (int i = 0; i < entityBeanProperties.length; i++) {
        out.add(new EjbPropertyElement(entityBeanProperties[i]));
      }
    }

    if (sessionFlag) {
      for (int i = 0; i < sessionBeanProperties.length; i++) {
        out.add(new EjbPropertyElement(sessionBeanProperties[i]));
      }
    }

    Collections.sort(out, new ElementComparator());
    return (EjbPropertyElement[]) out.toArray(new EjbPropertyElement[out.size()]);
  }

  /**
   * Prints the doctype line and then the tree into an in-memory UTF-8 buffer, and wraps the bytes
   * in a DeploymentDescriptor named fileName, stamped with the current time. The buffer is closed
   * in the finally block even when printing throws; the exception then propagates and no
   * descriptor is built.
   */
  protected DeploymentDescriptor toDescriptor(XMLNode root,
                                              String docTypeLine,
                                              String fileName) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      XMLPrinter printer = new XMLPrinter(baos, "UTF-8");
      printer.println(docTypeLine);
      printer.print(root);
    }
    finally {
      baos.close();
    }
    DeploymentDescriptor descriptor = new DeploymentDescriptor(fileName);
    descriptor.setBytes(baos.toByteArray());
    descriptor.setTimestamp(System.currentTimeMillis());
    return descriptor;
  }

  /**
   * Appends a pool-manager element holding the commit option and three pool settings from the
   * resolved table. Only the commit option has an empty-value fallback (COMMIT_OPTION_C); the
   * timeout and pool sizes are copied as resolved, "0" unless a String property overrides them.
   */
  private void addPoolManagerNode(IEntityBean entity,
                                  XMLNode root,
                                  Hashtable table) {
    XMLNode tmpRoot = new XMLNode(root, POOL_MANAGER);
    String commitVal = (String) table.get(COMMIT_OPTION);
    new XMLNode(tmpRoot, COMMIT_OPTION, "".equals(commitVal) ? COMMIT_OPTION_C_VALUE : commitVal);
    new XMLNode(tmpRoot, READY_POOL_TIMEOUT, (String) table.get(READY_POOL_TIMEOUT));
    new XMLNode(tmpRoot, READY_POOL_MAXSIZE, (String) table.get(READY_POOL_MAXSIZE));
    new XMLNode(tmpRoot, FREE_POOL_MAXSIZE, (String) table.get(FREE_POOL_MAXSIZE));
  }

  /**
   * Appends one bean-property/property element with name, type, value and a fixed comma delimiter,
   * matching the comma-joined parameter and column lists that writeCmpDescriptor builds. Every
   * call adds a new element, so calling it twice with one name yields two entries.
   */
  private void addBeanProperty(XMLNode root, String propName, String propType, String propValue) {
    XMLNode bpNode = new XMLNode(root, "bean-property");
    XMLNode propNode = new XMLNode(bpNode, "property");
    XMLNode tmp = new XMLNode(propNode, "name", propName);
    tmp = new XMLNode(propNode, "type", propType);
    tmp = new XMLNode(propNode, "value", propValue);
    tmp = new XMLNode(propNode, "delimiter", ",");
  }

  /**
   * Removes one pair of surrounding double quotes: a seven-character value made of EMP wrapped in
   * quote characters comes back as EMP. Null, and strings of length two or less, including a bare
   * pair of quotes, are returned unchanged.
   */
  private static String stripQuotes(String sz) {
    if (sz != null && sz.length() > 2 && sz.startsWith("\"") && sz.endsWith("\"")) {
      sz = sz.substring(1, sz.length() - 1);
    }
    return sz;
  }

  /**
   * Builds the persistence-manager descriptor for one CMP entity bean and appends it to
   * descriptors under fileName. It writes dataSource first, then maps each CMP field to an
   * upper-cased column and derives allFields, the primary-key finder, insert, delete, load and
   * store SQL, and one SQL/parameter pair per finder. With no CMP fields or no key fields, the SQL
   * is skipped and a message goes to standard error, but the descriptor is still appended.
   */
  private void writeCmpDescriptor(IEntityBean ejb, IEjbJar tree, String fileName) throws Exception {
    // generates the persistence-manager descriptor for the cmp part of the enterprise bean
    String docType = getRdbmsBeanDocType();

    XMLNode root = new XMLNode(null, "ias-persistence-manager");
    IJdbc1Datasource dbtype = getBeanDataSource(ejb, tree);
    String dbDatasource = "";
    // The datasource's JNDI name when getBeanDataSource finds one, otherwise the empty string, so
    // the dataSource property is always written.
    dbDatasource = (dbtype != null) ? dbtype.getJndiName() : "";

    // big stuff here -- write out bean-property nodes
    // datasource
    addBeanProperty(root, "dataSource", STRING_CLASS_NAME, dbDatasource);

    // Field name to upper-cased column name. Every key lookup below goes through this map, so key
    // field names must match CMP field names; a key with no entry yields null, which
    // StringBuffer.append writes as the text null.
    Hashtable fieldToColumn = new Hashtable();

    Collection cmp = ejb.getCmpFieldList();
    // Parallel arrays filled in CMP iteration order: slot i of fieldNames and columnNames always
    // describes the same field, which the insert, load and store lists rely on to line up with
    // their parameters.
    String[] columnNames = new String[cmp.size()];
    String[] fieldNames = new String[columnNames.length];

    // table and column names are written in upper case
    String tableName = stripQuotes(ejb.getTableName());
    // stripQuotes runs before upper-casing, so a quoted table name keeps only its inner text, and
    // a null name stays null.
    if (tableName != null) {
      tableName = tableName.toUpperCase();
    }

    String fieldName, columnName;
    // Advanced by the for-loop update, so it counts every field, including those without a column,
    // and always indexes the slot just filled.
    int paramCount = 0;
    if (cmp != null && !cmp.isEmpty()) {
      // allFields text: fields name and email on columns NAME and EMAIL give
      // {name=NAME;email=EMAIL;}, keeping the trailing semicolon; fields without a column are left
      // out of it.
      StringBuffer buf = new StringBuffer();
      buf.append('{');
      for (Iterator it = cmp.iterator(); it.hasNext(); paramCount++) {
        ICmpField iminimal = (ICmpField) it.next();
        fieldName = iminimal.getFieldName();
        columnName = stripQuotes(iminimal.getColumnName());
        if (columnName != null) {
          columnName = columnName.toUpperCase();
          buf.append(fieldName).append('=').append(columnName).append(';');
          fieldToColumn.put(fieldName, columnName);
          fieldNames[paramCount] = fieldName;
          columnNames[paramCount] = columnName;
        }
        else {    // no column name for field found
          // A field with no column still fills its array slot with empty strings so the arrays
          // stay aligned, and the message is printed to standard error instead of being added to
          // the build report.
          fieldToColumn.put("", "");
          fieldNames[paramCount] = "";
          columnNames[paramCount] = "";
          System.err.println(
                  Strings.format(
                          ResourceStrings.get(51),
                          fieldName,
                          tableName,
                          ((IEnterpriseBean) ejb).getEjbName()));
        }
      }
      buf.append('}');

      addBeanProperty(root, "allFields", STRING_CLASS_NAME, buf.toString());

      // Transform into find, insert, delete, and load fragments

      String[] keyFieldNames = new String[0];
      // A declared primkey field gives a one-element key.
      if (ejb.getPrimkeyField() != null) {
        keyFieldNames = new String[1];
        keyFieldNames[0] = ejb.getPrimkeyField();
      }
      else if (ejb.getPrimKeyClass() != null && ejb.getPrimkeyField() == null) {
        // Without a primkey field, the key class is looked up in the source of the bean's primary
        // key file, and every field SourceInfo reports for it becomes a key field. Any failure
        // while parsing only prints a trace and leaves the key empty, which leads to the no-key
        // message below.
        FileNode primNode = EjbGrpUtils.getPrimaryKeyNode(
                EjbGrpUtils.getEjbDescriptor(ejbGrpNode, ((IEnterpriseBean) ejb).getEjbName()));
        try {
          SourceInfo sourceInfo = new SourceInfo(new String(primNode.getBuffer().getContent()));
          SourceInfo.Class primKey = sourceInfo.lookupClass(ejb.getPrimKeyClass());
          SourceInfo.Field[] primFields = primKey.getFields();
          keyFieldNames = new String[primFields.length];
          for (int i = 0; i < primFields.length; i++) {
            keyFieldNames[i] = primFields[i].getName();
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      {
        // All statements below need at least one key field; keyFieldNames[0] is read unguarded
        // throughout this block.
        if (keyFieldNames.length > 0) {
          StringBuffer findByPrimarySQL;
          //**  findByPrimaryKeySQL.  This is done with a SQL WHERE clause
          //**  SELECT name,state,email FROM employees WHERE name = ? AND state = ?
          findByPrimarySQL = new StringBuffer();
          // Only the key columns are selected, and the WHERE clause lists the same columns in key
          // order, which is the order findByPrimaryKeyParms uses.
          int columnCount = 0;
          findByPrimarySQL.append("SELECT ");
          columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
          findByPrimarySQL.append(columnName);
          for (columnCount = 1; columnCount < keyFieldNames.length; columnCount++) {
            findByPrimarySQL.append(',');
            columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
            findByPrimarySQL.append(columnName);
          }
          findByPrimarySQL.append(" FROM ");
          findByPrimarySQL.append(tableName);
          findByPrimarySQL.append(" WHERE ");
          columnCount = 0;
          columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
          findByPrimarySQL.append(columnName);
          findByPrimarySQL.append(" = ?");
          for (columnCount = 1; columnCount < keyFieldNames.length; columnCount++) {
            findByPrimarySQL.append(" AND ");
            columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
            findByPrimarySQL.append(columnName);
            findByPrimarySQL.append(" = ?");
          }
          addBeanProperty(root, "findByPrimaryKeySQL", STRING_CLASS_NAME, findByPrimarySQL.toString());

          //**  findByPrimaryKeyParms.  Listing the parameter names
          //**  emp.name,emp.state
          StringBuffer findByPrimaryVal = new StringBuffer();
          String fieldVal;
          // Plain key field names in key order, joined by commas with no separator before the
          // first name.
          fieldVal = keyFieldNames[0];
          findByPrimaryVal.append(fieldVal);
          for (int fieldCount = 1; fieldCount < keyFieldNames.length; fieldCount++) {
            findByPrimaryVal.append(',');
            fieldVal = keyFieldNames[fieldCount];
            findByPrimaryVal.append(fieldVal);
          }
          // With key name the value is "name" typed String; with keys name and state it is
          // "name,state" typed Vector.
          addBeanProperty(root,
                          "findByPrimaryKeyParms",
                          (keyFieldNames.length == 1 ? STRING_CLASS_NAME : VECTOR_CLASS_NAME),
                          findByPrimaryVal.toString());

          // insertSQL.  This is done with a SQL value clause
          //**  INSERT INTO employees (name,email,state) VALUES (?,?,?)
          StringBuffer insertIntoSQL = new StringBuffer();
          insertIntoSQL.append("INSERT INTO ");
          insertIntoSQL.append(tableName);
          insertIntoSQL.append(" (");
          columnCount = 0;
          // Every column slot is listed, including empty slots left by fields without a column, so
          // the column count always equals the placeholder count and the insertParms count.
          insertIntoSQL.append(columnNames[columnCount]);
          for (columnCount = 1; columnCount < columnNames.length; columnCount++) {
            insertIntoSQL.append(',');
            insertIntoSQL.append(columnNames[columnCount]);
          }
          // One ? for the first field and one ,? for each further field: three fields give
          // (?,?,?).
          insertIntoSQL.append(") VALUES (?");
          for (columnCount = 1; columnCount < fieldNames.length; columnCount++) {
            insertIntoSQL.append(",?");
          }
          insertIntoSQL.append(")");
          addBeanProperty(root, "insertSQL", STRING_CLASS_NAME, insertIntoSQL.toString());

          // insertParms.
          //**  emp.name,emp.state,emp.email
          StringBuffer insertParesVal = new StringBuffer();
          // Field names in the same order as the insert column list, so each placeholder lines up
          // with its field.
          insertParesVal.append(fieldNames[0]);
          for (int fieldCount = 1; fieldCount < fieldNames.length; fieldCount++) {
            insertParesVal.append(',');
            insertParesVal.append(fieldNames[fieldCount]);
          }
          addBeanProperty(root,
                          "insertParms",
                          (fieldNames.length == 1 ? STRING_CLASS_NAME : VECTOR_CLASS_NAME),
                          insertParesVal.toString());

          // deleteSQL.  This is done with a SQL WHERE clause
          //**  DELETE FROM employees WHERE name = ? AND state = ? AND ...
          StringBuffer deleteFromSQL = new StringBuffer();
          // Deletes by key columns only, using the same WHERE layout as the primary-key finder.
          deleteFromSQL.append("DELETE FROM ");
          deleteFromSQL.append(tableName);
          deleteFromSQL.append(" WHERE ");
          columnCount = 0;
          columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
          deleteFromSQL.append(columnName);
          deleteFromSQL.append(" = ?");
          for (columnCount = 1; columnCount < keyFieldNames.length; columnCount++) {
            deleteFromSQL.append(" AND ");
            columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
            deleteFromSQL.append(columnName);
            deleteFromSQL.append(" = ?");
          }
          addBeanProperty(root, "deleteSQL", STRING_CLASS_NAME, deleteFromSQL.toString());

          //**  deleteParms.  Listing the parameter names
          //**  emp.name,emp.state
          StringBuffer deleteParmsVal = new StringBuffer();
          // keyFieldNames is non-empty inside this block, so one of the two branches always runs
          // and the value is never empty.
          if (keyFieldNames.length == 1) {
            deleteParmsVal.append(keyFieldNames[0]);
          }
          else if (keyFieldNames.length > 1) {
            deleteParmsVal.append(keyFieldNames[0]);
            for (int fieldCount = 1; fieldCount < keyFieldNames.length; fieldCount++) {
              deleteParmsVal.append(',');
              deleteParmsVal.append(keyFieldNames[fieldCount]);
            }
          }
          addBeanProperty(root,
                          "deleteParms",
                          (keyFieldNames.length == 1 ? STRING_CLASS_NAME : VECTOR_CLASS_NAME),
                          deleteParmsVal.toString());

          // loadSQL.  SQL Where clause
          //**  SELECT name,email,state FROM employees WHERE name = ? AND state = ?
          StringBuffer loadSQL = new StringBuffer();

          // Unlike the primary-key finder, load selects every column, in field order, while still
          // matching rows by key columns.
          loadSQL.append("SELECT ");
          columnCount = 0;
          loadSQL.append(columnNames[columnCount]);
          for (columnCount = 1; columnCount < columnNames.length; columnCount++) {
            loadSQL.append(',');
            loadSQL.append(columnNames[columnCount]);
          }

          loadSQL.append(" FROM ");
          loadSQL.append(tableName);
          loadSQL.append(" WHERE ");
          columnCount = 0;
          columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
          loadSQL.append(columnName);
          loadSQL.append(" = ?");
          for (columnCount = 1; columnCount < keyFieldNames.length; columnCount++) {
            loadSQL.append(" AND ");
            columnName = (String) fieldToColumn.get(keyFieldNames[columnCount]);
            loadSQL.append(columnName);
            loadSQL.append(" = ?");
          }
          addBeanProperty(root, "loadSQL", STRING_CLASS_NAME, loadSQL.toString());

          // loadParms.
          //**  emp.name,emp.state
          StringBuffer loadVal = new StringBuffer();
          if (keyFieldNames.length == 1) {
            loadVal.append(keyFieldNames[0]);
          }
          else if (keyFieldNames.length > 1) {
            loadVal.append(keyFieldNames[0]);
            for (int fieldCount = 1; fieldCount < keyFieldNames.length; fieldCount++) {
              loadVal.append(',');
              loadVal.append(keyFieldNames[fieldCount]);
            }
          }
          addBeanProperty(root,
                          "loadParms",
                          (keyFieldNames.length == 1 ? STRING_CLASS_NAME : VECTOR_CLASS_NAME),
                          loadVal.toString());

          // loadResult fields  {name,email,state}
          StringBuffer loadResultVal = new StringBuffer();
          // Same order as the columns in loadSQL, so each result column maps back to its field.
          loadResultVal.append(fieldNames[0]);
          for (int fieldCount = 1; fieldCount < fieldNames.length; fieldCount++) {
            loadResultVal.append(',');
            loadResultVal.append(fieldNames[fieldCount]);
          }
          addBeanProperty(root,
                          "loadResults",
                          (fieldNames.length == 1 ? STRING_CLASS_NAME : VECTOR_CLASS_NAME),
                          loadResultVal.toString());

          // The field names represent a union of the key field names and cmp field names, so
          // mark the key columns and produce a storeSQL that looks like
          //**  UPDATE employees SET email = ? WHERE name = ? AND state = ?
          // When every column is a key column, the primary keys are
          // included in the SET clause.
          StringBuffer updateWhere = new StringBuffer();
          // Each column is tested against the key columns until every key has been found; after
          // that keysFound equals the key count and the inner loop no longer runs, so later
          // columns count as non-key without a test. Columns NAME, EMAIL, STATE with keys name,
          // state: NAME matches (keysFound 1), EMAIL is written, STATE matches (keysFound 2),
          // giving SET EMAIL = ?.
          updateWhere.append("UPDATE ");
          updateWhere.append(tableName);
          updateWhere.append(" SET ");
          int keysFound = 0;
          boolean nonKeyFieldFoundYet = false;
          boolean cmpMarked = false;
          for (int fieldCount = 0; (fieldCount < columnNames.length); fieldCount++) {
            // See if current column is one of the primary keys
            cmpMarked = false;
            for (columnCount = 0;
                 (keysFound < keyFieldNames.length) && (columnCount < keyFieldNames.length);
                 columnCount++) {
              if (columnNames[fieldCount].equals(fieldToColumn.get(keyFieldNames[columnCount]))) {
                cmpMarked = true;
                keysFound++;
                break;
              }
            }
            if (!cmpMarked) {
              // Column is a non-key field, write it out
              if (nonKeyFieldFoundYet)
                updateWhere.append(',');
              updateWhere.append(columnNames[fieldCount]);
              updateWhere.append(" = ?");
              nonKeyFieldFoundYet = true;
            }
          }

          // Equal column and key counts cover a bean whose every column is a key; the loop above
          // then wrote nothing, so the keys themselves become the SET items: keys NAME and STATE
          // give SET NAME = ?,STATE = ? WHERE NAME = ? AND STATE = ?.
          if (columnNames.length == keyFieldNames.length) {
            //( "UPDATE employees SET name = ?, state = ? ...);
            updateWhere.append(columnNames[0]);
            updateWhere.append(" = ?");
            for (int columnCount2 = 1; columnCount2 < columnNames.length; columnCount2++) {
              updateWhere.append(',');
              updateWhere.append(columnNames[columnCount2]);
              updateWhere.append(" = ?");
            }
          }
          updateWhere.append(" WHERE ");

          //  Add the primary keys to the updateWhere statement
          int columnCount3;
          // The WHERE keys are always written last, so the key parameters come at the end of
          // storeParms.
          columnCount3 = 0;
          columnName = (String) fieldToColumn.get(keyFieldNames[columnCount3]);
          updateWhere.append(columnName).append(" = ?");
          for (columnCount3 = 1; columnCount3 < keyFieldNames.length; columnCount3++) {
            updateWhere.append(" AND ");
            columnName = (String) fieldToColumn.get(keyFieldNames[columnCount3]);
            updateWhere.append(columnName).append(" = ?");
          }

          addBeanProperty(root, "storeSQL", STRING_CLASS_NAME, updateWhere.toString());

          // storeParms.  List fields
          //** email, name, state
          StringBuffer storeParesVal = new StringBuffer();
          // Mirrors storeSQL: first the non-key field names in column order, then the key names
          // again for a key-only bean, then the key names for the WHERE clause. A key-only bean
          // with keys name, state gives name,state,name,state.
          boolean firstStoreParm = true;
          int storeKeysFound = 0;
          for (int fieldCount = 0; fieldCount < columnNames.length; fieldCount++) {
            // See if current column is one of the primary keys
            cmpMarked = false;
            for (columnCount = 0;
                 (storeKeysFound < keyFieldNames.length) && (columnCount < keyFieldNames.length);
                 columnCount++) {
              if (columnNames[fieldCount].equals(fieldToColumn.get(keyFieldNames[columnCount]))) {
                cmpMarked = true;
                storeKeysFound++;
                break;
              }
            }
            if (!cmpMarked) {
              // Column is a non-key field, write it out
              if (firstStoreParm)
                firstStoreParm = false;
              else
                storeParesVal.append(',');
              storeParesVal.append(fieldNames[fieldCount]);
            }
          }
          // The comma between the non-key names and the key names is only added when at least one
          // non-key name was written, so a key-only bean's list does not start with a comma.
          if (!firstStoreParm)
            storeParesVal.append(',');
          if (columnNames.length == keyFieldNames.length) {
            // Key-only bean: the primary keys are also SET parameters
            storeParesVal.append(keyFieldNames[0]);
            for (int fieldCount = 1; fieldCount < keyFieldNames.length; fieldCount++) {
              storeParesVal.append(',');
              storeParesVal.append(keyFieldNames[fieldCount]);
            }
            storeParesVal.append(',');
          }
          storeParesVal.append(keyFieldNames[0]);
          for (int fieldCount = 1; fieldCount < keyFieldNames.length; fieldCount++) {
            storeParesVal.append(',');
            storeParesVal.append(keyFieldNames[fieldCount]);
          }
          // The type depends on the field count rather than on how many names this list holds.
          addBeanProperty(root,
                          "storeParms",
                          (fieldNames.length == 1 ? STRING_CLASS_NAME : VECTOR_CLASS_NAME),
                          storeParesVal.toString());

          // Each finder with a signature yields a name+SQL and a name+Parms property; finders
          // without a signature are skipped. findByState(java.lang.String state) with the where
          // clause WHERE STATE = ? gives findByStateSQL = SELECT NAME,STATE FROM EMPLOYEES WHERE
          // STATE = ? and findByStateParms = state, typed String.
          Collection finders = ejb.getFinderList();
          String findName = "";
          if (finders != null && !finders.isEmpty()) {
            for (Iterator it = finders.iterator(); it.hasNext();) {
              IFinder finder = (IFinder) it.next();
              findName = "";
              String sig;
              if ((sig = finder.getMethodSignature()) != null) {
                // The finder name is everything before the first parenthesis, and that name
                // prefixes both property names.
                int index = sig.indexOf('(');
                findName = sig.substring(0, index);
                StringBuffer cmpSql = new StringBuffer();
                cmpSql.append("SELECT ");
                String str = (String) fieldToColumn.get(keyFieldNames[0]);
                cmpSql.append(str);
                for (int parmNum = 1; parmNum < keyFieldNames.length; parmNum++) {
                  cmpSql.append(',');
                  str = (String) fieldToColumn.get(keyFieldNames[parmNum]);
                  cmpSql.append(str);
                }
                cmpSql.append(" FROM ");
                cmpSql.append(tableName);

                // The where clause is added after a single space only when it is non-empty,
                // otherwise the finder selects all rows' keys.
                if (finder.getWhereClause() != null && finder.getWhereClause().length() > 0) {
                  cmpSql.append(' ');
                  cmpSql.append(finder.getWhereClause());
                }
                addBeanProperty(root, findName + "SQL", STRING_CLASS_NAME, cmpSql.toString());

                int fstart = index;
                int paramCount2 = 0;
                StringBuffer findBy = new StringBuffer();

                // parameter names follow the type in each "type name" token
                StringTokenizer classTok = new StringTokenizer(sig.substring(fstart + 1), ",)");
                // Tokens split at commas and the closing parenthesis; the parameter name is the
                // trimmed text after the token's first space. For (java.lang.String a, int b) the
                // names are a and b, typed Vector. findAll() leaves only a closing parenthesis, so
                // there are no tokens and findAllParms is empty, typed String.
                while (classTok.hasMoreTokens()) {
                  String token = classTok.nextToken().trim();
                  fieldVal = null;
                  int indx = token.indexOf(' ');
                  if (indx > -1 && token.length() > indx) {
                    fieldVal = token.substring(indx).trim();
                  }

                  if (fieldVal != null) {
                    if (paramCount2 > 0) {
                      findBy.append(',');
                    }
                    findBy.append(fieldVal);
                    paramCount2++;
                  }
                }
                addBeanProperty(root, findName + "Parms", paramCount2 > 1 ? VECTOR_CLASS_NAME : STRING_CLASS_NAME, findBy.toString());
              }
            }
          }
        }
        else {   // no primary keys associated with this entity
          // No key field was found, so none of the SQL properties exist; only dataSource and
          // allFields are in the descriptor.
          System.err.println(Strings.format(ResourceStrings.get(50), ((IEnterpriseBean) ejb).getEjbName(), tableName));
        }
      }
    }
    else {   // no fields for this enterprise bean
      // CMP list is empty: the descriptor holds only the dataSource property.
      System.err.println(Strings.format(ResourceStrings.get(49), ((IEnterpriseBean) ejb).getEjbName(), tableName));
    }

    // wrap up the document
    DeploymentDescriptor descriptor = toDescriptor(root, docType, fileName);
    // Appended after any earlier descriptors; generateEjbJarDescriptor later inserts its own
    // descriptor at index 0, ahead of every CMP descriptor.
    descriptors.add(descriptor);
  }

  /**
   * Points the entity at its CMP descriptor: properties-file-location is META-INF/ plus the same
   * file name that writeCmpDescriptor writes, for example META-INF/Employee-ias-cmp.xml. An empty
   * factory-class-name falls back to the SQL persistence manager factory, and
   * external-xml-location is written with no value.
   */
  private void addPersistenceManagerNode(IEntityBean entity,
                                         XMLNode root,
                                         Hashtable table,
                                         String cmpFileName) {
    XMLNode persistenceNode = new XMLNode(root, "persistence-manager");
    String factoryName = (String) table.get(FACTORY_CLASS_NAME);
    new XMLNode(persistenceNode,
            FACTORY_CLASS_NAME,
            "".equals(factoryName) ? SQL_PERSISTENCE_MANAGER_FACTORY : factoryName);
    new XMLNode(persistenceNode, PROPERTIES_FILE_LOCATION, "META-INF/" + cmpFileName);
    new XMLNode(persistenceNode, "external-xml-location");
  }

  /**
   * Writes one entity element in this order: name, guid (generated when the resolved guid is
   * empty), pass-timeout, thread safety, pass-by-value, iiop, the persistence-manager element and
   * its CMP descriptor when CMP fields exist, pool-manager, ejb and resource references, and
   * failover-required. Any exception is printed and swallowed, so the remaining beans are still
   * processed.
   */
  private void addEntityBean(IEntityBean entity, XMLNode root, IEjbJar tree) throws Exception {

    try {
      Hashtable table = loadProperties(entityBeanProperties, entity);
      String tmp = "";
      XMLNode entityNode = new XMLNode(root, ENTITY);
      new XMLNode(entityNode, EJB_NAME, ((IEnterpriseBean) entity).getEjbName());

      tmp = (String) table.get(GUID);
      new XMLNode(entityNode, GUID, "".equals(tmp) ? generateGuid() : tmp);

      new XMLNode(entityNode, PASS_TIMEOUT, (String) table.get(PASS_TIMEOUT));
      new XMLNode(entityNode, IS_THREAD_SAFE, (String) table.get(IS_THREAD_SAFE));
      new XMLNode(entityNode, PASS_BY_VALUE, (String) table.get(PASS_BY_VALUE));
      new XMLNode(entityNode, IIOP, (String) table.get(IIOP));

      Collection cmps = entity.getCmpFieldList();
      if (cmps != null && !cmps.isEmpty()) {
        // The CMP file name is the bean name plus a fixed suffix: bean Employee gives
        // Employee-ias-cmp.xml, used both for the reference and for the generated descriptor, so
        // the two always agree.
        String cmpPrefix = ((IEnterpriseBean) entity).getEjbName() + "-ias-cmp.xml";
        addPersistenceManagerNode(entity, entityNode, table, cmpPrefix);
        // add the rdbms descriptor and generate the file
        writeCmpDescriptor(entity, tree, cmpPrefix);
      }

      // Pool manager settings are written for every entity, whether or not it has CMP fields.
      addPoolManagerNode(entity, entityNode, table);

      // Entity beans carry the same reference lists as sessions, reached through casts to the
      // common interfaces.
      addEjbRefs((IEnterpriseBean) entity, entityNode);
      addResourceRefs((IEnterpriseBean) entity, entityNode);
      new XMLNode(entityNode, FAILOVER_REQUIRED, (String) table.get(FAILOVER_REQUIRED));

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes one resource-ref per resource reference with its name and JNDI name; no element is
   * added when the list is null or empty. Session beans use it too despite the parameter name.
   */
  private void addResourceRefs(IEnterpriseBean entity, XMLNode root) {
    Collection rrefList = ((IResourceRefParent) entity).getResourceRefList();
    if (rrefList != null && !rrefList.isEmpty()) {
      for (Iterator it = rrefList.iterator(); it.hasNext();) {
        IResourceRef rref = (IResourceRef) it.next();
        XMLNode rrefNode = new XMLNode(root, RESOURCE_REF);
        new XMLNode(rrefNode, "res-ref-name", rref.getResRefName());
        new XMLNode(rrefNode, "jndi-name", rref.getJndiName());
      }
    }
  }

  /**
   * Prefers the reference's own JNDI name, then the JNDI name of the linked bean. When both are
   * missing, a warning naming the reference is added and the empty or null value is returned as it
   * is.
   */
  private String resolveJndiName(IEjbRefCommon ref) {
    String ejbName = ref.getJndiName();
    if (ejbName == null || ejbName.length() == 0) {
      ejbName = ref.findJndiNameOfLink();
      if (ejbName == null || ejbName.length() == 0) {
        addWarningMessage(Strings.format(ResourceStrings.get(58), ref.getEjbRefName()));
      }
    }
    return ejbName;
  }

  /**
   * Writes one ejb-ref per EJB reference with its name and a JNDI name from resolveJndiName, so a
   * missing name produces a warning rather than an exception.
   */
  private void addEjbRefs(IEnterpriseBean entity, XMLNode root) {
    Collection eRefList = ((IEjbRefParent) entity).getEjbRefList();
    XMLNode eNode, tmp;
    if (eRefList != null && !eRefList.isEmpty()) {
      for (Iterator it = eRefList.iterator(); it.hasNext();) {
        IEjbRefCommon eref = (IEjbRef) it.next();
        eNode = new XMLNode(root, EJB_REF);
        tmp = new XMLNode(eNode, "ejb-ref-name", eref.getEjbRefName());
        tmp = new XMLNode(eNode, "jndi-name", resolveJndiName(eref));
      }
    }
  }

  /**
   * Writes one session element: name, guid (generated when empty), pass-timeout, thread safety,
   * pass-by-value, iiop, session-timeout, ejb and resource references, then failover-required.
   * Sessions never get persistence or pool elements, and any exception is printed and swallowed.
   */
  private void addSessionBean(ISessionBean session, XMLNode root, IEjbJar tree) {
    try {
      Hashtable table = loadProperties(sessionBeanProperties, session);
      XMLNode sessionNode = new XMLNode(root, "session");
      new XMLNode(sessionNode, EJB_NAME, ((IEnterpriseBean) session).getEjbName());
      String tmp = (String) table.get(GUID);
      new XMLNode(sessionNode, GUID, "".equals(tmp) ? generateGuid() : tmp);
      new XMLNode(sessionNode, PASS_TIMEOUT, (String) table.get(PASS_TIMEOUT));
      new XMLNode(sessionNode, IS_THREAD_SAFE, (String) table.get(IS_THREAD_SAFE));
      new XMLNode(sessionNode, PASS_BY_VALUE, (String) table.get(PASS_BY_VALUE));
      new XMLNode(sessionNode, IIOP, (String) table.get(IIOP));
      new XMLNode(sessionNode, SESSION_TIMEOUT, (String) table.get(SESSION_TIMEOUT));
      addEjbRefs((IEnterpriseBean) session, sessionNode);
      addResourceRefs((IEnterpriseBean) session, sessionNode);
      new XMLNode(sessionNode, FAILOVER_REQUIRED, (String) table.get(FAILOVER_REQUIRED));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**  Load properties and descriptorInfoDesc into hashtable, appropriately
   *   resolve values and return the resolved hash table
   */
  private Hashtable loadProperties(String[][] descriptorInfoDesc, IPropertyParent pParent) {
    // structure is: new String[]{property-name, default-value}, ...
    Hashtable out = new Hashtable();
    String[] tmpPair;
    // Defaults first: a one-entry row maps to the empty string and a longer row to its second
    // entry, so guid maps to "" and commit-option to COMMIT_OPTION_C.
    for (int i = 0; i < descriptorInfoDesc.length; i++) {
      tmpPair = descriptorInfoDesc[i];
      if (tmpPair.length == 1) {
        out.put(tmpPair[0], "");
      }
      else if (tmpPair.length > 1){
        out.put(tmpPair[0], tmpPair[1]);
      }
    }

    // Overrides apply only to properties whose type is exactly "String" and whose name is already
    // a key, so names outside the row table never reach the XML. When two properties share a name,
    // the later one in the list wins.
    Collection pList = pParent.getPropertyList();
    String type;
    for (Iterator it = pList.iterator(); it.hasNext();) {
      // only String properties override the defaults
      IProperty prop = (IProperty) it.next();
      type = prop.getPropType();
      if ("String".equals(type)) {
        if (out.containsKey(prop.getPropName())) {
          out.put(prop.getPropName(), prop.getPropValue());
        }
      }
    }

    return out;
  }

  /**
   * Runs the external kguidgen program found in the ias/bin directory under the configured install
   * path, joined with the platform separator. A first output line starting with '{' is returned
   * trimmed. Otherwise the result is a resource message followed by every output and then every
   * error line, each after "; ", and callers write that text as the guid value.
   */
  private String generateGuid() {
    StringBuffer sb = new StringBuffer();
    sb.append(IASPropertyGroup.INSTALL_PATH_60.getValue());
    sb.append(File.separator);
    sb.append("ias");
    sb.append(File.separator);
    sb.append("bin");
    sb.append(File.separator);
    sb.append("kguidgen");

    ConsoleProcess cproc = new ConsoleProcess(sb.toString());
    String[] out = cproc.getOutput();
    if (out != null && out.length > 0 && out[0].charAt(0) == '{') {
      sb.setLength(0);
      sb.append(out[0].trim());
    }
    else {
      out = cproc.getOutput();
      sb.setLength(0);
      sb.append(ResourceStrings.get(26));
      for (int i = 0; out != null && i < out.length; i++) {
        sb.append("; ").append(out[i]);
      }
      out = cproc.getErrors();
      for (int i = 0; out != null && i < out.length; i++) {
        sb.append("; ").append(out[i]);
      }
    }
    return sb.toString();
  }

  /**
   * Builds the ias-ejb-jar tree under an enterprise-beans element. Beans that are neither session
   * nor entity beans are skipped, and a null bean list leaves the element empty. Entity beans add
   * their CMP descriptors during the loop, before this descriptor is serialised.
   */
  private void generateEjbJarDescriptor(IEjbJar tree) throws Exception {
    XMLNode root = new XMLNode(null, "ias-ejb-jar");
    XMLNode beansNode =
            new XMLNode(root, "enterprise-beans");
    Collection beans = tree.getEjbList();
    if (beans != null) {
      Object bean;
      for (Iterator it = beans.iterator(); it.hasNext();) {
        bean = it.next();
        if (bean instanceof ISessionBean) {
          addSessionBean((ISessionBean) bean, beansNode, tree);
        }
        else if (bean instanceof IEntityBean) {
          addEntityBean((IEntityBean) bean, beansNode, tree);
        }
      }
    }
    DeploymentDescriptor descriptor =
            toDescriptor(root, getEjbJarDocType(), IAS_EJBJAR_DESCRIPTOR);
    // Inserting at index 0 puts the ias-ejb-jar descriptor before every CMP descriptor appended
    // during the loop.
    descriptors.add(0, descriptor);  // the ias-ejb-jar descriptor goes to the front of the list
  }

  /**
   * The list must be stored before the walk, because writeCmpDescriptor appends to it while beans
   * are still being processed.
   */
  protected void generate(ArrayList array) throws Exception {
    descriptors = array;
    generateEjbJarDescriptor(iEjbJar);
  }

  /**
   * File name of the main descriptor, passed to toDescriptor by generateEjbJarDescriptor.
   */
  public static final String IAS_EJBJAR_DESCRIPTOR = "ias-ejb-jar.xml";

  /**
   * Installs a fresh BuildReport, runs the conversion, and then prints the gathered errors and
   * warnings with their line numbers, followed by a summary line.
   */
  public void verifyDeploymentDescriptors(MessageView msgView, MessageCategory cat) throws Exception {
    int errorCount = 0;
    int warningCount = 0;
    // Medium date with long time, used only for the start line of the report.
    DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

    try {
      //  setup the report object in order to hold/gather deployment info
      report = new BuildReport();
      //
      //  Print report
      msgView.addMessage(cat, "");
      String formatted = format.format(new Date());
      msgView.addMessage(cat, Strings.format(ResourceStrings.get(45), formatted));
      // The report was replaced just before, so the messages listed below come only from this run.
      convert(false, true);

      //  Print out the error and warning messages gathered in the report
      BuildMessage[] verifyMessages = report.getAllMessages();
      int lineNum;
      String message;
      // Messages that are neither errors nor warnings are neither printed nor counted.
      if (verifyMessages != null) {
        for (int i = 0; i < verifyMessages.length; i++) {
          if (verifyMessages[i].isError()) {
            message = Strings.format(ResourceStrings.get(43),
                                     verifyMessages[i].getMessage(),
                                     String.valueOf(verifyMessages[i].getLineNumber()));
            msgView.addMessage(cat, message);
            errorCount++;
          }
          else if (verifyMessages[i].isWarning()) {
            warningCount++;
            message = Strings.format(ResourceStrings.get(55),
                                     verifyMessages[i].getMessage(),
                                     String.valueOf(verifyMessages[i].getLineNumber()));
            msgView.addMessage(cat, message);
          }
        }
      }
      // Summary line holding the error count and the warning count.
      message = Strings.format(ResourceStrings.get(44),
                               String.valueOf(errorCount),
                               String.valueOf(warningCount));
      msgView.addMessage(cat, message);

    }

    catch (Exception ex) {
      // Any failure, including one from convert, is rethrown as an AssertionException that keeps
      // only the original message.
      throw new AssertionException(ex.getMessage());
    }
  }

    /**
     * Doctype line printed ahead of each persistence-manager tree by toDescriptor.
     */
    protected String getRdbmsBeanDocType() {
        return "<!DOCTYPE ias-persistence-manager PUBLIC '-//Sun Microsystems, Inc.//"+
               "DTD iAS Persistence Manager 1.0//EN' 'http://developer.iplanet.com/"+
	           "appserver/dtds/IASPersistence_manager_1_0.dtd'>";
    }
    
    /**
     * Doctype line printed ahead of the ias-ejb-jar tree.
     */
    protected String getEjbJarDocType() {
        return "<!DOCTYPE ias-ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD iAS"+
               " Enterprise JavaBeans 1.0//EN' 'http://developer.iplanet.com/appserver/"+
               "dtds/IASEjb_jar_1_0.dtd'>";
    }

    /**
     * Package-private; the descriptors, group node and report are handed straight to the base
     * class, which holds them.
     */
    IAS60Descriptors(DeploymentDescriptor[] dds, EJBGRPFileNode node, BuildReport isReport) {
        super(dds,node,isReport);
    }

    /**
     * Orders property elements by name using String.compareTo, which is case-sensitive and places
     * upper-case letters before lower-case ones.
     */
    protected static class ElementComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            EjbPropertyElement element1 = (EjbPropertyElement) object1;
            EjbPropertyElement element2 = (EjbPropertyElement) object2;
            String name = element1.getName();
            return name.compareTo(element2.getName());
        }
    }
 }
