/*
 * Generates the source files and deployment descriptor entries for an entity bean from a table
 * model and its data source. generateEjb runs the steps in a fixed order: checkProperties, then a
 * new JotInfo, then generateSkeleton (bean, optional BMP subclass, optional abstract base and
 * primary key class), then the inherited generateInterfaces, then generateBody, then
 * updateDDDataSource. generateBody walks the table model's column view once and, for each column,
 * adds a field, accessors, remote interface methods, create parameters and a descriptor mapping.
 * JotInfo carries the parsed source files, class sources and insertion markers between these
 * steps. Each insertion advances a marker, so members appear in column order. Subclasses supply
 * the BMP and CMP specifics through the abstract hooks.
 */
package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.dx.dataset.DataSetView;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.enterprise.xml.api.IEjbRefParent;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IFinder;
import com.borland.enterprise.xml.api.IJdbc1Datasource;
import com.borland.enterprise.xml.api.IJdbcProperty;
import com.borland.enterprise.xml.api.IResourceRef;
import com.borland.enterprise.xml.api.IResourceRefParent;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.jbuilder.cmt.editors.ConnectionDescriptorEditor;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceGenerator;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceOptions;
import com.borland.jbuilder.wizard.ejb.EjbNodes;
import com.borland.jbuilder.wizard.ejb.PrimaryKeyDesc;
import com.borland.jbuilder.wizard.entitymodeler.DataSourceInfo;
import com.borland.jbuilder.wizard.entitymodeler.JotInfo;
import com.borland.jbuilder.wizard.entitymodeler.RelationalColumnInfo;
import com.borland.jbuilder.wizard.entitymodeler.TableModel;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.jdbcx.metadata.DatabaseInfo;
import com.borland.primetime.node.FileNode;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Base generator for entity beans built from a table model and its data source.
 */
public abstract class EntityBeanGenerator extends EjbGenerator {
  /**
   * Cached Class for javax.ejb.EntityBean. isBaseAnEjb loads it lazily through loadClass on first
   * use and reuses it afterwards.
   */
  static Class entityBeanClass;
  private boolean generateSchema;
  /**
   * Field names handed to generateRemoteMethodsInBean when the bean is filled from an existing
   * remote interface. The constructor and setCmpFields both keep this non-null.
   */
  private String[] cmpFields;
  /**
   * Replaced with a new JotInfo at the start of each generateEjb run. It stays null until then, so
   * the generation methods that call getJotInfo depend on generateEjb having started.
   */
  private JotInfo jotInfo;
  private boolean generateFindAll;
  /**
   * Tables whose beans get an ejb-ref on this bean in generateBody. init sets it to an empty array
   * so that loop can run with no references.
   */
  private TableModel[] referencedTableModels;
  private boolean ejb20Style;
  /**
   * Defaults to false. It is only stored and returned here.
   */
  private boolean poolNamesSupported = false;
  private String poolName;
  private RelationshipInfo[] relationshipInfos;
  private TableModel tableModel;
  private DataSourceInfo dataSourceInfo;
  private String abstractBaseClass;
  private PrimaryKeyDesc primaryKeyDesc;

  public static final String finderException = "FinderException";

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so isBaseAnEjb can call
   * it inside an expression without a try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void setGenerateSchema(boolean generateSchema) {
    this.generateSchema = generateSchema;
  }

  public boolean isGenerateSchema() {
    return this.generateSchema;
  }

  /**
   * A null argument is stored as an empty array, so getCmpFields never returns null.
   */
  public void setCmpFields(String[] cmpFields) {
    if (cmpFields == null) {
      this.cmpFields = new String[0];
    }
    else {
      this.cmpFields = cmpFields;
    }
  }

  public String[] getCmpFields() {
    return this.cmpFields;
  }

  /**
   * Returns Java source text for a default value of the named type: a literal for the eight
   * primitive names and "null" for anything else. For example, "short" gives "(short) 0", while
   * "java.lang.Integer" or "Key" give "null". The text is pasted into generated return statements
   * and into delegating create calls. typeName must not be null, because equals is called on it.
   */
  public static String getDefaultValue(String typeName) {
    String value = null;

    if (typeName.equals("boolean")) {
      value = "false";
    }
    else if (typeName.equals("char")) {
      value = "'\0'";
    }
    else if (typeName.equals("byte")) {
      value = "(byte) 0";
    }
    else if (typeName.equals("short")) {
      value = "(short) 0";

    }
    else if (typeName.equals("int")) {
      value = "0";
    }
    else if (typeName.equals("long")) {
      // The generated code uses the int literal 0, which Java widens to long in returns and
      // arguments, so it needs no L suffix.
      value = "0";
    }
    else if (typeName.equals("float")) {
      value = "(float) 0.0";
    }
    else if (typeName.equals("double")) {
      value = "0.0";
    }
    else {
      value = "null";
    }

    return value;
  }

  /**
   * Declares findAll on the home interface. It returns Enumeration for EJB 1.0 or when the
   * project's app server asks for it, and Collection otherwise, and the matching java.util type is
   * imported. For a CMP bean it also makes sure the descriptor has a finder with signature
   * "findAll()". generateBody passes null for BMP beans, which skips the descriptor part.
   */
  public void addFindAll(IEntityBean bean)
    throws Exception {
    AppServer appServer = AppServerManager.getAppServer(getProject());

    boolean useEnumeration = false;
    // Because of short-circuit evaluation, the app server's preference is only consulted when
    // isEjb10 is false.
    if ((isEjb10()) || (appServer.useEnumerationForMultiObjectFinders())) {
      useEnumeration = true;
    }

    if (useEnumeration)
      getJotInfo().getHomeSrcFile().addImport("java.util.Enumeration");
    else {
      getJotInfo().getHomeSrcFile().addImport("java.util.Collection");
    }

    JotMethodSource findAllMethod = getJotInfo().getHomeJotClassSource().addMethodDeclaration((JotMarker)null, false, useEnumeration ? "Enumeration" : "Collection", "findAll");

    findAllMethod.addThrowSpecifier(null, false, "RemoteException");
    findAllMethod.addThrowSpecifier(null, false, "FinderException");
    findAllMethod.setModifiers(1);

    if (bean != null) {
      // An existing finder is matched on the exact text "findAll()", so running the generator
      // again reuses that entry instead of adding a second one.
      Collection finders = bean.getFinderList();
      IFinder findAllFinder = null;
      if (finders != null) {
        Iterator iterator = finders.iterator();
        while (iterator.hasNext()) {
          IFinder finder = (IFinder)iterator.next();
          if (finder.getMethodSignature().equals("findAll()"))
          {
            findAllFinder = finder;
            break;
          }
        }
      }
      if (findAllFinder == null) {
        findAllFinder = bean.addFinder();
        findAllFinder.setMethodSignature("findAll()");
      }
      // Load state and an empty where clause are written whether the finder was found or just
      // created.
      findAllFinder.setLoadState(true);
      findAllFinder.setWhereClause("");
    }
  }

  /**
   * Writes the data source into the EJB group's ejb-jar descriptor. The entry is found by JNDI
   * name, or added when none matches, and its driver, JNDI name, password, URL and user are then
   * overwritten. The DataSourceInfo is cast to DatabaseInfo throughout. Any exception, including a
   * failed cast, is printed and the method returns without saving. It does nothing when no data
   * source info is set.
   */
  public void updateDDDataSource() {
    if (getDataSourceInfo() == null) {
      return;
    }

    try {
      IEjbJar ejbJar = EjbGrpUtils.getEjbJarDescriptor(getEjbGroup().getUrl());
      IJdbc1Datasource datasource = null;
      Collection datasources = ejbJar.getDatasourceList();

      if (datasources != null) {
        Iterator iterator = datasources.iterator();

        while (iterator.hasNext()) {
          IJdbc1Datasource candidate = (IJdbc1Datasource)iterator.next();
          if (candidate.getJndiName().equals(getDataSourceInfo().getJndiName()))
          {
            datasource = candidate;
            break;
          }
        }
      }

      if (datasource == null) {
        datasource = ejbJar.addDatasource();
      }

      datasource.setDriverClassName(((DatabaseInfo)getDataSourceInfo()).getDriver());
      datasource.setJndiName(getDataSourceInfo().getJndiName());
      datasource.setPassword(((DatabaseInfo)getDataSourceInfo()).getPassword());
      datasource.setUrl(((DatabaseInfo)getDataSourceInfo()).getURL());
      datasource.setUsername(((DatabaseInfo)getDataSourceInfo()).getUserName());

      Properties extendedProperties = ((DatabaseInfo)getDataSourceInfo()).getExtendedProperties();

      if ((extendedProperties != null) && (extendedProperties.size() > 0)) {
        // propertyNames also returns keys that come from the Properties defaults. Each name found
        // adds a new jdbc property entry with its value.
        Enumeration names = extendedProperties.propertyNames();
        while (names.hasMoreElements()) {
          String name = names.nextElement().toString();
          String value = extendedProperties.getProperty(name);
          IJdbcProperty jdbcProperty = datasource.addJdbcProperty();
          jdbcProperty.setPropName(name);
          jdbcProperty.setPropValue(value);
        }
      }

      // After saving, the JDBC driver class for the driver and URL is put on the project's full
      // class path.
      EjbGrpUtils.saveEjbJar(ejbJar, (EJBGRPFileNode)getEjbGroup());
      getProject().getPaths().putClassOnFullPath(ConnectionDescriptorEditor.getDriverForUrl(((DatabaseInfo)getDataSourceInfo()).getDriver(), ((DatabaseInfo)getDataSourceInfo()).getURL()));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds an ejb-ref to another entity bean. The ref name is "ejb/" plus the model's bean name; a
   * model named "Order" gives "ejb/Order" with ejb-link "Order". The ref type is "Entity", and the
   * remote class, home class and JNDI name are copied from the model. Failures are printed and the
   * reference is skipped.
   */
  public void addEjbReference(IEntityBean bean, TableModel model) {
    try {
      IEjbRef ref = ((IEjbRefParent)bean).addEjbRef();
      ((IEjbRefCommon)ref).setEjbRefName(new StringBuffer().append("ejb/").append(model.getBeanName()).toString());
      ((IEjbRefCommon)ref).setEjbLink(model.getBeanName());
      ((IEjbRefCommon)ref).setEjbRefType("Entity");
      ref.setRemote(model.getRemoteClassName());
      ref.setHome(model.getHomeClassName());
      ((IEjbRefCommon)ref).setJndiName(model.getJndiName());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds create parameters to the home interface's existing create method, one per qualifying
   * column in view order. The home create parameter marker is advanced after each one so
   * parameters keep column order. Unless every field is a key field, it then adds a second create
   * method after the first that takes only the primary key fields.
   */
  public void updateCreateMethodInHome(IEntityBean bean)
    throws Exception
  {
    // The column view is shared with generateBody and addExtraCreateMethods, so its cursor is
    // reset before walking it.
    getTableModel().getAvailMapColumnsView().first();
    int paramCount = 0;

    while (getTableModel().getAvailMapColumnsView().inBounds()) {
      RelationalColumnInfo relationalInfo = getTableModel().getCurrentRci();
      // A column counts when it is not part of a relation, or when it is on a relation whose other
      // side is not many and which knows about the other table. A multi-valued relation column
      // therefore never becomes a create parameter.
      if ((relationalInfo == null) || ((!relationalInfo.isOtherMany()) && (relationalInfo.isKnowsAboutOther())))
      {
        paramCount++;
        String fieldName = getTableModel().getAvailMapColumnsView().getString(TableModel.fieldNameName);
        String fieldType = getTableModel().getAvailMapColumnsView().getString(TableModel.fieldTypeName);
        if (relationalInfo != null) {
          // A relation column is typed by the other table's remote interface instead of its stored
          // column type.
          fieldType = relationalInfo.getOtherTableModel().getRemoteClassName();
        }
        String fieldPackage = JotNames.getPackageFromFullClassName(fieldType);
        String fieldShortType = JotNames.getShortClassName(fieldType);

        if ((fieldName.length() > 0) && (fieldShortType.length() > 0) && 
          (getJotInfo().getHomeCreateMethod() != null)) {
          // A package such as "java.math" adds the import "java.math.*", so the short type name
          // used in the parameter compiles.
          if (fieldPackage.length() > 0) {
            getJotInfo().getHomeSrcFile().addImport(new StringBuffer().append(fieldPackage).append(".*").toString());
          }

          getJotInfo().setHomeCreateParamMarker(getJotInfo().getHomeCreateMethod().addParameter(getJotInfo().getHomeCreateParamMarker(), false, fieldShortType, fieldName));
        }

      }

      getTableModel().getAvailMapColumnsView().next();
    }

    // When all fields are key fields, the full create already takes exactly the key fields, so a
    // key-only overload would repeat its signature.
    if (!getTableModel().isAllFieldsPKFields()) {
      try {
        JotMethodSource createMethod = getJotInfo().getHomeJotClassSource().addMethodDeclaration(getJotInfo().getHomeCreateMethod(), false, getTableModel().getRemoteClassNoPackage(), "create");

        createMethod.setModifiers(1);
        createMethod.addThrowSpecifier(null, false, "RemoteException");
        createMethod.addThrowSpecifier(null, false, EjbGenerator.createException);
        PrimaryKeyDesc keyDesc = getTableModel().getPrimaryKeyDesc();

        JotParameterDeclaration parameter = null;
        // Each key parameter is inserted after the previous one, starting from a null marker, so
        // they follow the primary key descriptor's order.
        for (int j = 0; j < keyDesc.getKeySize(); j++)
          parameter = createMethod.addParameter(parameter, false, keyDesc.getFieldTypeNoPackage(j), keyDesc.getFieldName(j));
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Adds findAll when requested, then the create parameters. Any exception is dropped here, so if
   * addFindAll fails, the create update is skipped too.
   */
  public void updateHomeInterface(IEntityBean bean) {
    try {
      if (isGenerateFindAll()) {
        addFindAll(bean);
      }
      updateCreateMethodInHome(bean);
    }
    catch (Exception e) {
    }
  }

  /**
   * Declares a getter for the field on the remote interface and, for a non-key field, a setter.
   * Both throw RemoteException. They are inserted after the remote method marker, and the marker
   * is advanced after each one, so successive columns appear in order. It does nothing when no
   * remote class source was found.
   */
  public void updateRemoteInterface(String fieldPackage, String fieldShortType, String fieldName, boolean primaryKey)
    throws Exception {
    if (getJotInfo().getRemoteJotClassSource() == null) {
      return;
    }

    // For example, "orderId" becomes "OrderId", which gives "getOrderId" and "setOrderId".
    String properName = getProperName(fieldName);

    if (fieldPackage.length() > 0) {
      getJotInfo().getRemoteSrcFile().addImport(new StringBuffer().append(fieldPackage).append(".*").toString());
    }
    JotMethodSource method = getJotInfo().getRemoteJotClassSource().addMethodDeclaration(getJotInfo().getRemoteMethodMarker(), false, fieldShortType, new StringBuffer().append("get").append(properName).toString());

    method.addThrowSpecifier(null, false, "RemoteException");
    method.setModifiers(1);
    getJotInfo().setRemoteMethodMarker(method);

    // primary key fields get no setter
    if (!primaryKey) {
      method = getJotInfo().getRemoteJotClassSource().addMethodDeclaration(getJotInfo().getRemoteMethodMarker(), false, EjbGenerator.voidString, new StringBuffer().append("set").append(properName).toString());

      method.addParameter(null, false, fieldShortType, fieldName);
      method.addThrowSpecifier(null, false, "RemoteException");
      method.setModifiers(1);
      getJotInfo().setRemoteMethodMarker(method);
    }
  }

  /**
   * Upper-cases only the first character and leaves the rest as is. An empty name throws
   * StringIndexOutOfBoundsException from substring.
   */
  public String getProperName(String name) {
    return new StringBuffer().append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString();
  }

  /**
   * Hook for mapping one column in the descriptor. generateBody passes cmpBean as null for BMP
   * beans, and manySide as true for columns that are not in a relation.
   */
  protected abstract void mapColumnInDeploymentDescriptor(IEntityBean entityBean, String fieldName, String columnName, boolean wrappedPK, boolean primaryKey, IEntityBean cmpBean, boolean manySide)
    throws Exception;

  /**
   * Creates the primary key class described by the primaryKeyDesc field. It returns at once if Jot
   * already knows a class of that name or the project already has the file, so an existing key
   * class is never rewritten. Otherwise it writes a Serializable class with one field per key
   * part, a no-argument constructor, an all-fields constructor, equals and hashCode. Errors,
   * including an unset key descriptor, are printed.
   */
  public void generatePrimaryKeyClass()
  {
    try
    {
      JotPackages jotPackages = getProject().getJotPackages();
      String keyClassName = primaryKeyDesc.getPrimaryKeyClassName();
      String keyShortName = JotNames.getShortClassName(keyClassName);
      String keyPackage = JotNames.getPackageFromFullClassName(keyClassName);

      if (jotPackages.getClass(keyClassName, 1) != null) {
        return;
      }

      if (BasicClassWizard.nodeExists(getProject(), keyPackage, new StringBuffer().append(keyShortName).append(".java").toString())) {
        return;
      }

      FileNode keyNode = BasicClassWizard.createNode(getProject(), keyPackage, new StringBuffer().append(keyShortName).append(".java").toString());

      // As for every node in this class, the node's buffer is requested before Jot parses the file
      // by its URL.
      keyNode.getBuffer();
      JotSourceFile sourceFile = jotPackages.getSourceFile(keyNode.getUrl());

      if (keyPackage.length() > 0) {
        sourceFile.setPackage(keyPackage);
      }
      sourceFile.addImport("java.io.*");

      // Any public class already in the new file is removed, so the file ends up holding just the
      // generated key class.
      JotClassSource existingClass = EJBInterfaceGenerator.getPublicClass(sourceFile);

      if (existingClass != null) {
        sourceFile.removeClass(existingClass);
      }
      JotClassSource keyClass = sourceFile.addClass(null, false, keyShortName, false);
      keyClass.addInterface(null, false, "Serializable");
      keyClass.setModifiers(1);

      JotMethodSource defaultConstructor = keyClass.addConstructor(null, false);
      defaultConstructor.setModifiers(1);
      // Fields are placed relative to the default constructor. The before flag passed to addField
      // is true only for the first field, and each later field goes after the previous one.
      JotMarker fieldMarker = defaultConstructor;
      JotMethodSource fieldConstructor = keyClass.addConstructor(defaultConstructor, false);
      fieldConstructor.setModifiers(1);

      JotVariableDeclaration field = null;
      JotParameterDeclaration parameter = null;
      JotStatement statement = null;
      for (int i = 0; i < primaryKeyDesc.getKeySize(); i++) {
        String fieldShortType = JotNames.getShortClassName(primaryKeyDesc.getFieldType(i));
        String fieldPackage = JotNames.getPackageFromFullClassName(primaryKeyDesc.getFieldType(i));
        String fieldName = primaryKeyDesc.getFieldName(i);

        if (fieldPackage.length() > 0) {
          sourceFile.addImport(new StringBuffer().append(fieldPackage).append(".*").toString());
        }
        field = keyClass.addField(fieldMarker, field == null, fieldShortType, fieldName);

        field.setModifiers(1);
        fieldMarker = field;

        parameter = fieldConstructor.addParameter(parameter, false, fieldShortType, fieldName);

        // Each key part adds one assignment to the all-fields constructor, such as "this.id = id",
        // after the previous statement.
        statement = fieldConstructor.getCodeBlock().addStatement(statement, false, new StringBuffer().append("this.").append(fieldName).append(" = ").append(fieldName).toString());
      }

      keyClass.addBlankLine(fieldMarker, false);
      JotMethodSource equalsMethod = keyClass.addMethod(fieldConstructor, false, "boolean", "equals");

      equalsMethod.setModifiers(1);
      equalsMethod.addParameter(null, false, "Object", "obj");

      // For an int id and a String code in a class Key, the generated body is: if
      // (this.getClass().equals(obj.getClass())) { Key that = (Key) obj; return this.id == that.id
      // && this.code.equals(that.code); } return false.
      JotIf sameClass = equalsMethod.getCodeBlock().addIfStatement(null, false, "this.getClass().equals(obj.getClass())");

      String castStatement = new StringBuffer().append(keyShortName).append(" that = (").append(keyShortName).append(") obj").toString();
      sameClass.getCodeBlock().addStatement(null, false, castStatement);

      String equalsReturn = "return ";
      for (int j = 0; j < primaryKeyDesc.getKeySize(); j++) {
        if (j > 0) {
          equalsReturn = new StringBuffer().append(equalsReturn).append(" && ").toString();
        }
        String fieldName = primaryKeyDesc.getFieldName(j);

        // Primitive key parts are compared with ==, and everything else with equals.
        if (JotNames.isPrimitive(primaryKeyDesc.getFieldType(j)))
          equalsReturn = new StringBuffer().append(equalsReturn).append(new StringBuffer().append("this.").append(fieldName).append(" == that.").append(fieldName).toString()).toString();
        else {
          equalsReturn = new StringBuffer().append(equalsReturn).append(new StringBuffer().append("this.").append(fieldName).append(".equals(that.").append(fieldName).append(")").toString()).toString();
        }

      }

      sameClass.getCodeBlock().addStatement(null, false, equalsReturn);
      // Passing the if statement as the marker places "return false" after it, as the fallback for
      // a different class.
      equalsMethod.getCodeBlock().addStatement(sameClass, false, "return false");

      String hashReturn = "return ";

      JotMethodSource hashCodeMethod = keyClass.addMethod(equalsMethod, false, "int", "hashCode");

      hashCodeMethod.setModifiers(1);
      // With several key parts, all of type short or int, the parts are OR-ed together, so ids a
      // and b give "return a | b".
      if (primaryKeyDesc.getKeySize() > 1) {
        if (primaryKeyDesc.isAllFieldsShortAndOrInt()) {
          for (int j = 0; j < primaryKeyDesc.getKeySize(); j++) {
            if (j > 0) {
              hashReturn = new StringBuffer().append(hashReturn).append(" | ").toString();
            }
            hashReturn = new StringBuffer().append(hashReturn).append(primaryKeyDesc.getFieldName(j)).toString();
          }
        }
        else {
          // Otherwise the parts are concatenated and the string's hashCode is used. Trace for long
          // a, long b, String s: k=0 appends "(a" and sets previousIsString to false; k=1 appends
          // " + " and then "\"\" +b", and the flag becomes true; k=2 appends " + s". The result is
          // "return (a + \"\" +b + s).hashCode()".
          String concatenation = new StringBuffer().append(hashReturn).append("(").toString();
          boolean previousIsString = true;
          for (int k = 0; k < primaryKeyDesc.getKeySize(); k++) {
            if (k > 0) {
              concatenation = new StringBuffer().append(concatenation).append(" + ").toString();
            }
            // a non-String operand is preceded by "" so the sum becomes a string
            if (!previousIsString) {
              concatenation = new StringBuffer().append(concatenation).append("\"\" +").toString();
              previousIsString = true;
            }
            else {
              previousIsString = primaryKeyDesc.getFieldType(k).equals("java.lang.String");
            }
            concatenation = new StringBuffer().append(concatenation).append(primaryKeyDesc.getFieldName(k)).toString();
          }
          hashReturn = new StringBuffer().append(concatenation).append(").hashCode()").toString();
        }
      }
      else
      {
        // With a single key part, int and short are returned as is. Other primitives go through a
        // string, so a long id gives "return (\"\" + id).hashCode()", and object keys call their
        // own hashCode.
        String fieldName = primaryKeyDesc.getFieldName(0);
        if (JotNames.isPrimitive(primaryKeyDesc.getFieldType(0))) {
          if ((primaryKeyDesc.getFieldType(0).equals("int")) || (primaryKeyDesc.getFieldType(0).equals("short")))
          {
            hashReturn = new StringBuffer().append(hashReturn).append(fieldName).toString();
          }
          else
            hashReturn = new StringBuffer().append(hashReturn).append(new StringBuffer().append("(\"\" + ").append(fieldName).append(").hashCode()").toString()).toString();
        }
        else {
          hashReturn = new StringBuffer().append(hashReturn).append(new StringBuffer().append(fieldName).append(".hashCode()").toString()).toString();
        }
      }

      hashCodeMethod.getCodeBlock().addStatement(null, false, hashReturn);

      if (isGenerateHeaders()) {
        BasicClassWizard.generateHeaderComments(getProject(), sourceFile);
      }
      // The source is committed and then released, the same pair that ends each file generation in
      // this class.
      jotPackages.commit(sourceFile);
      jotPackages.release(sourceFile);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the entity lifecycle methods to a bean or abstract base class and returns the last method
   * it added. ejbCreate returns the key class, or void for EJB 1.0 CMP, and ejbPostCreate is
   * always added. When the base class is not already an EntityBean, it also adds the entityContext
   * field, ejbLoad, ejbStore, ejbRemove, the shared entity and session methods, setEntityContext
   * and unsetEntityContext. For BMP with no subclass, it adds a stub ejbFindByPrimaryKey.
   */
  public JotMethodSource generateEntityMethods(JotClassSource classSource, JotSourceFile sourceFile, JotMethodSource methodMarker)
  {
    String keyPackage = JotNames.getPackageFromFullClassName(primaryKeyDesc.getPrimaryKeyClassName());

    String keyShortName = JotNames.getShortClassName(primaryKeyDesc.getPrimaryKeyClassName());

    if (keyPackage.length() > 0) {
      // The key class is referred to by its short name, so its package is imported with a
      // wildcard.
      sourceFile.addImport(new StringBuffer().append(keyPackage).append(".*").toString());
    }
    JotFieldDeclaration contextField;
    if (!isBaseAnEjb()) {
      contextField = classSource.addField(null, false, "EntityContext", "entityContext");

      // The context field becomes JotInfo's field marker. generateBody later resets that marker
      // from the class's declared fields.
      getJotInfo().setFieldMarker(contextField);
    }

    JotMethodSource createMethod = classSource.addMethod(null, false, (isEjb10()) && (!isBmp()) ? EjbGenerator.voidString : keyShortName, EjbGenerator.ejbCreate);

    createMethod.setModifiers(1);
    createMethod.addThrowSpecifier(null, false, EjbGenerator.createException);

    if (isEjb10()) {
      createMethod.addThrowSpecifier(null, false, "RemoteException");
    }
    createMethod.getCodeBlock().addComment(null, false, 2, GeneratorMessages.getMessage(24));

    // For a class key this gives "return null"; for a primitive key type such as int it gives
    // "return 0".
    String returnStatement = new StringBuffer().append("return ").append(getDefaultValue(keyShortName)).toString();

    // EJB 1.0 CMP ejbCreate is void, so it gets no return statement.
    if ((!isEjb10()) || (isBmp())) {
      createMethod.getCodeBlock().addStatement(null, false, returnStatement);
    }
    JotMethodSource lastMethod = classSource.addMethod(null, false, EjbGenerator.voidString, "ejbPostCreate");

    lastMethod.addThrowSpecifier(null, false, EjbGenerator.createException);

    if (isEjb10()) {
      lastMethod.addThrowSpecifier(null, false, "RemoteException");
    }
    lastMethod.setModifiers(1);

    if (!isBaseAnEjb()) {
      JotMethodSource loadMethod = classSource.addMethod(lastMethod, false, EjbGenerator.voidString, "ejbLoad");

      if (isEjb10()) {
        loadMethod.addThrowSpecifier(null, false, "RemoteException");
      }
      loadMethod.setModifiers(1);

      JotMethodSource storeMethod = classSource.addMethod(loadMethod, false, EjbGenerator.voidString, "ejbStore");

      if (isEjb10()) {
        storeMethod.addThrowSpecifier(null, false, "RemoteException");
      }
      storeMethod.setModifiers(1);

      // Calls are nested to fix the order in the class: ejbStore, then ejbRemove, then the common
      // methods, then setEntityContext after whatever the common-method helper returned.
      JotMethodSource setContextMethod = classSource.addMethod(generateCommonEntityAndSessionMethods(classSource, generateEjbRemoveMethod(classSource, storeMethod, isEjb10()), isEjb10()), false, EjbGenerator.voidString, "setEntityContext");

      if (isEjb10()) {
        setContextMethod.addThrowSpecifier(null, false, "RemoteException");
      }
      setContextMethod.setParameterText("EntityContext entityContext");
      setContextMethod.setModifiers(1);
      setContextMethod.getCodeBlock().addStatement(null, false, "this.entityContext = entityContext");

      // Recorded so later steps can find setEntityContext without searching the class again.
      getJotInfo().setSetEntityContextMethod(setContextMethod);

      lastMethod = classSource.addMethod(setContextMethod, false, EjbGenerator.voidString, "unsetEntityContext");

      if (isEjb10()) {
        lastMethod.addThrowSpecifier(null, false, "RemoteException");
      }
      lastMethod.setModifiers(1);
      lastMethod.getCodeBlock().addStatement(null, false, "entityContext = null");
    }

    // When the base class is already an EJB and this block is skipped, the method returns
    // ejbPostCreate.
    if ((isBmp()) && (getBmpSubClass() == null)) {
      lastMethod = classSource.addMethod(null, false, keyShortName, "ejbFindByPrimaryKey");
      lastMethod.setParameterText(new StringBuffer().append(keyShortName).append(" primKey").toString());

      if (isEjb10()) {
        lastMethod.addThrowSpecifier(null, false, "RemoteException");
      }
      lastMethod.addThrowSpecifier(null, false, "ObjectNotFoundException");
      lastMethod.setModifiers(1);
      lastMethod.getCodeBlock().addComment(null, false, 2, GeneratorMessages.getMessage(24));
      lastMethod.getCodeBlock().addStatement(null, false, "return null");
    }
    return lastMethod;
  }

  /**
   * Adds a getter, and usually a setter, for one field to the bean class, each after the bean
   * method marker, which is then advanced. Key fields get a setter only when an abstract base
   * exists, because generateBody then fills ejbCreate with setX(...) calls for every field, keys
   * included. With an abstract base, matching getter and setter declarations are also added there
   * after the base class method marker.
   */
  public void updateEntityBeanWithAccessors(String fieldShortType, String fieldName, String fieldPackage, boolean primaryKey)
    throws Exception
  {
    if (fieldPackage.length() > 0) {
      getJotInfo().getEjbSrcFile().addImport(new StringBuffer().append(fieldPackage).append(".*").toString());
    }
    String properName = getProperName(fieldName);

    JotMethodSource method = getJotInfo().getEjbJotClassSource().addMethod(getJotInfo().getEjbMethodMarker(), false, fieldShortType, new StringBuffer().append("get").append(properName).toString());

    getJotInfo().setEjbMethodMarker(method);
    method.setModifiers(1);
    method.getCodeBlock().addStatement(null, false, new StringBuffer().append("return ").append(fieldName).toString());

    if ((!primaryKey) || 
      (getJotInfo().getAbstractBaseJotClassSource() != null)) {
      method = getJotInfo().getEjbJotClassSource().addMethod(getJotInfo().getEjbMethodMarker(), false, EjbGenerator.voidString, new StringBuffer().append("set").append(properName).toString());

      getJotInfo().setEjbMethodMarker(method);
      method.setModifiers(1);
      method.addParameter(null, false, fieldShortType, fieldName);
      method.getCodeBlock().addStatement(null, false, new StringBuffer().append("this.").append(fieldName).append(" = ").append(fieldName).toString());
    }

    if (getJotInfo().getAbstractBaseJotClassSource() != null) {
      if (fieldPackage.length() > 0) {
        getJotInfo().getAbstractBaseSrcFile().addImport(new StringBuffer().append(fieldPackage).append(".*").toString());
      }

      method = getJotInfo().getAbstractBaseJotClassSource().addMethodDeclaration(getJotInfo().getBaseClassMethodMarker(), false, fieldShortType, new StringBuffer().append("get").append(properName).toString());

      getJotInfo().setBaseClassMethodMarker(method);
      // Uses the same modifier value that generateSkeleton gives the abstract base class itself.
      method.setModifiers(1025);

      method = getJotInfo().getAbstractBaseJotClassSource().addMethodDeclaration(getJotInfo().getBaseClassMethodMarker(), false, EjbGenerator.voidString, new StringBuffer().append("set").append(properName).toString());

      getJotInfo().setBaseClassMethodMarker(method);
      method.setModifiers(1025);
      method.addParameter(null, false, fieldShortType, fieldName);
    }
  }

  /**
   * Adds one field to the bean class. When the marker is a method, which happens if the class had
   * no fields, the field goes before that method; otherwise it goes after the last field. The new
   * field becomes the marker, so the next column's field follows it.
   */
  public void updateEntityBeanWithField(String fieldName, String fieldShortType, String fieldPackage)
    throws Exception
  {
    boolean before = false;
    if ((getJotInfo().getFieldMarker() != null) && ((getJotInfo().getFieldMarker() instanceof JotMethod))) {
      before = true;
    }
    JotVariableDeclaration field = getJotInfo().getEjbJotClassSource().addField(getJotInfo().getFieldMarker(), before, fieldShortType, fieldName);

    getJotInfo().setFieldMarker(field);
    field.setModifiers(1);
  }

  /**
   * Adds an ejbCreate and ejbPostCreate pair that takes only the key columns and delegates to the
   * full versions. Key values are passed through and other columns get getDefaultValue text. For
   * columns id (int, key), name (String) and qty (int), the result is ejbCreate(int id) { return
   * ejbCreate(id, null, 0); }. The pair goes into the abstract base if one exists, otherwise into
   * the bean. Nothing is added when every field is a key field.
   */
  public void addExtraCreateMethods() {
    if (getTableModel().isAllFieldsPKFields())
    {
      return;
    }

    JotClassSource classSource = getJotInfo().getAbstractBaseJotClassSource() == null ? getJotInfo().getEjbJotClassSource() : getJotInfo().getAbstractBaseJotClassSource();

    // The delegating call gets a "return" prefix under the same rule: everything except EJB 1.0
    // CMP returns the key.
    String returnType = (isEjb10()) && (!isBmp()) ? EjbGenerator.voidString : JotNames.getShortClassName(getTableModel().getPrimaryKeyDesc().getPrimaryKeyClassName());

    JotMethodSource createMethod = classSource.addMethod(getJotInfo().getEjbCreateMethod(), false, returnType, "ejbCreate");

    if (isEjb10()) {
      createMethod.addThrowSpecifier(null, false, "RemoteException");
    }
    JotMethodSource postCreateMethod = classSource.addMethod(getJotInfo().getEjbPostCreateMethod(), false, EjbGenerator.voidString, "ejbPostCreate");

    createMethod.setModifiers(1);
    postCreateMethod.setModifiers(1);

    createMethod.addThrowSpecifier(null, false, EjbGenerator.createException);
    postCreateMethod.addThrowSpecifier(null, false, EjbGenerator.createException);

    if (isEjb10()) {
      postCreateMethod.addThrowSpecifier(null, false, "RemoteException");
    }
    String createCall = "ejbCreate(";

    if ((!isEjb10()) || (isBmp()))
      createCall = new StringBuffer().append("return ").append(createCall).toString();
    String postCreateCall = "ejbPostCreate(";

    JotMarker parameterMarker = null;
    Object postCreateMarker = null;
    DataSetView columnsView = getTableModel().getAvailMapColumnsView();
    columnsView.first();
    boolean first = true;
    while (columnsView.inBounds()) {
      RelationalColumnInfo relationalInfo = getTableModel().getCurrentRci();
      // This is the same column filter used for the home create parameters, so the delegating call
      // passes one argument for each parameter of the full create method.
      if ((relationalInfo == null) || ((!relationalInfo.isOtherMany()) && (relationalInfo.isKnowsAboutOther())))
      {
        if (first) {
          first = false;
        }
        else {
          createCall = new StringBuffer().append(createCall).append(", ").toString();
          postCreateCall = new StringBuffer().append(postCreateCall).append(", ").toString();
        }
        String argument = null;
        // key columns are passed through, all others get their type's default value
        if (columnsView.getBoolean(TableModel.primaryKeyName))
          argument = columnsView.getString(TableModel.fieldNameName);
        else {
          argument = getDefaultValue(columnsView.getString(TableModel.fieldTypeName));
        }
        if (columnsView.getBoolean(TableModel.primaryKeyName)) {
          String parameterType = JotNames.getShortClassName(columnsView.getString(TableModel.fieldTypeName));

          // A key column in a single-valued relation is typed by the other table's remote
          // interface, matching the full create method's parameter type.
          if ((relationalInfo != null) && (!relationalInfo.isOtherMany()))
          {
            parameterType = JotNames.getShortClassName(relationalInfo.getOtherTableModel().getRemoteClassName());
          }

          createMethod.addParameter(parameterMarker, false, parameterType, columnsView.getString(TableModel.fieldNameName));

          postCreateMethod.addParameter(parameterMarker, false, parameterType, columnsView.getString(TableModel.fieldNameName));
        }

        createCall = new StringBuffer().append(createCall).append(argument).toString();
        postCreateCall = new StringBuffer().append(postCreateCall).append(argument).toString();
      }

      columnsView.next();
    }
    // Closing parentheses are added only after all columns, so with no qualifying columns the
    // calls become "ejbCreate()" and "ejbPostCreate()".
    String createStatement = new StringBuffer().append(createCall).append(")").toString();
    String postCreateStatement = new StringBuffer().append(postCreateCall).append(")").toString();

    createMethod.getCodeBlock().addStatement(null, false, createStatement);

    postCreateMethod.getCodeBlock().addStatement(null, false, postCreateStatement);
  }

  /**
   * Gives a body to a method copied into the bean when it is an accessor for one of fieldNames. A
   * getter named get plus the capitalised field, with no parameters, returns the field. A setter
   * with one parameter and a void return assigns it. The first time a field is seen, a public
   * field is added and, for CMP, a cmp-field entry is saved in the descriptor. Other methods fall
   * through to the superclass.
   */
  protected void generateMethodBody(JotMethodSource method, JotParameter[] parameters, String[] fieldNames, HashMap addedFields, JotMarker marker, JotClassSource classSource, String text)
    throws Exception
  {
    String methodName = method.getName();
    boolean isAccessor = false;
    String fieldName = null;
    String fieldType = null;
    String properName = null;
    boolean isGetter = true;

    // The length check requires at least one character after the prefix. For example, "getName" is
    // compared against "Name", built from the field "name".
    if ((methodName.length() > 3) && ((methodName
      .startsWith("get")) || (methodName.startsWith("set")))) {
      for (int j = 0; j < fieldNames.length; j++) {
        fieldName = fieldNames[j];
        properName = new StringBuffer().append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1)).toString();

        if (methodName.substring(3).equals(properName)) {
          if (methodName.startsWith("get")) {
            if (parameters.length == 0) {
              isAccessor = true;
              fieldType = method.getReturnType().getName();
              break;
            }
          }
          else if ((parameters.length == 1) && 
            (method.getReturnType().getName().equals(EjbGenerator.voidString))) {
            isAccessor = true;
            fieldType = parameters[0].getType().getName();
            isGetter = false;
            break;
          }
        }

      }

    }

    if (isAccessor) {
      // addedFields is used only for key presence. It carries over between calls, so a getter and
      // setter pair adds its field and cmp-field only once.
      if (addedFields.get(fieldName) == null) {
        addedFields.put(fieldName, "");
        JotVariableDeclaration field = classSource.addField(marker, false, fieldType, fieldName);

        field.setModifiers(1);

        JotFieldDeclaration fieldDeclaration = (JotFieldDeclaration)field;

        if (!isBmp()) {
          // The descriptor is read and saved again for each new field, so every cmp-field is
          // stored as soon as it is added.
          EjbReference ejbReference = EjbGrpUtils.getEjbDescriptor((EJBGRPFileNode)getEjbGroup(), getBeanName());

          IEjbJar ejbJar = ejbReference.getDescriptorInterface();

          IEntityBean entityBean = ejbReference.getEntityBean();
          entityBean.addCmpField().setFieldName(fieldName);
          EjbGrpUtils.saveEjbJar(ejbJar, getEjbGroup());
        }
      }

      if (isGetter) {
        method.getCodeBlock().addStatement(null, false, new StringBuffer().append("return ").append(fieldName).toString());
      }
      else
      {
        method.getCodeBlock().addStatement(null, false, new StringBuffer().append("this.").append(fieldName).append(" = ").append(parameters[0].getName()).toString());
      }
    }
    else
    {
      super.generateMethodBody(method, parameters, fieldNames, addedFields, marker, classSource, text);
    }
  }

  /**
   * With a table model, this opens the bean, remote and home sources, finds insertion markers and
   * the existing lifecycle methods, then walks each column to add fields, accessors, interface
   * methods, create parameters and descriptor mappings. After the loop it adds relationship
   * finders and the key-only create pair, commits the sources, adds the jdbc resource ref and
   * saves the descriptor. Without a table model, when no remote is generated but a remote node
   * exists, it fills bean methods from that remote interface instead.
   */
  public void generateBody(EjbNodes nodes)
  {
    if (getTableModel() != null) {
      try
      {
        boolean wrappedPK = getPrimaryKeyDesc().isWrappedPK();

        int selectedColumnCount = getTableModel().getSelectedColumns().length;

        // With no selected columns, or no bean file node, the table-model branch does nothing.
        if ((nodes.getBeanNode() != null) && (nodes.getBeanNode() instanceof FileNode) && (selectedColumnCount > 0)) {
          FileNode beanNode = (FileNode)nodes.getBeanNode();
          FileNode remoteNode = (FileNode)nodes.getRemoteNode();
          beanNode.getBuffer();

          remoteNode.getBuffer();
          getJotInfo().setPackageManager(getProject().getJotPackages());
          FileNode homeNode = (FileNode)nodes.getHomeNode();
          homeNode.getBuffer();
          getJotInfo().setEjbSrcFile(getJotInfo().getPackageManager().getSourceFile(beanNode.getUrl()));

          getJotInfo().setRemoteSrcFile(getJotInfo().getPackageManager().getSourceFile(remoteNode.getUrl()));

          getJotInfo().setHomeSrcFile(getJotInfo().getPackageManager().getSourceFile(homeNode.getUrl()));

          // In EJB 2.0 style the bean node holds the CMP class, and the bean class name belongs to
          // the abstract base that is opened further down.
          getJotInfo().setEjbJotClassSource((JotClassSource)getJotInfo().getEjbSrcFile().getClass(getEjb20Style() ? getTableModel().getCmpClassName() : getTableModel().getBeanClassName()));

          getJotInfo().setRemoteJotClassSource((JotClassSource)getJotInfo().getRemoteSrcFile().getClass(getTableModel().getRemoteClassName()));

          getJotInfo().setHomeJotClassSource((JotClassSource)getJotInfo().getHomeSrcFile().getClass(getTableModel().getHomeClassName()));

          JotField[] declaredFields = getJotInfo().getEjbJotClassSource().getDeclaredFields();

          // New fields go after the last declared field, or before the first declared method when
          // the class has no fields.
          if (declaredFields.length > 0) {
            getJotInfo().setFieldMarker((JotMarker)declaredFields[(declaredFields.length - 1)]);
          }
          else {
            JotMethod[] declaredMethods = getJotInfo().getEjbJotClassSource().getDeclaredMethods();

            if ((declaredMethods.length > 0) && ((declaredMethods[0] instanceof JotMarker))) {
              getJotInfo().setFieldMarker((JotMarker)declaredMethods[0]);
            }
          }

          JotMethod[] beanMethods = getJotInfo().getEjbJotClassSource().getMethods();

          // Searching from the end makes the last method that can act as a marker the insertion
          // point, so accessors are added after existing methods.
          for (int j = beanMethods.length - 1; j >= 0; j--) {
            if ((beanMethods[j] instanceof JotMarker)) {
              getJotInfo().setEjbMethodMarker((JotMarker)beanMethods[j]);
              break;
            }
          }

          // The loop does not stop at the first match, so if ejbCreate occurs more than once, the
          // last one and its first statement are used.
          for (int j = 0; j < beanMethods.length; j++) {
            if ((beanMethods[j].getName().equals("ejbCreate")) && ((beanMethods[j] instanceof JotMethodSource))) {
              getJotInfo().setEjbCreateMethod((JotMethodSource)beanMethods[j]);
              JotStatement[] statements = getJotInfo().getEjbCreateMethod().getCodeBlock().getStatements();

              if (statements.length > 0) {
                getJotInfo().setStatementMarker(statements[0]);
              }
            }
          }
          getJotInfo().setEjbPostCreateMethod(findMethod(beanMethods, "ejbPostCreate"));

          getJotInfo().setEjbFindByPrimaryKeyMethod(findMethod(beanMethods, "ejbFindByPrimaryKey"));

          getJotInfo().setEjbLoadMethod(findMethod(beanMethods, "ejbLoad"));

          getJotInfo().setEjbStoreMethod(findMethod(beanMethods, "ejbStore"));

          getJotInfo().setEjbRemoveMethod(findMethod(beanMethods, "ejbRemove"));

          getJotInfo().setSetEntityContextMethod(findMethod(beanMethods, "setEntityContext"));

          JotMethod[] homeMethods = getJotInfo().getHomeJotClassSource().getMethods();

          getJotInfo().setHomeCreateMethod(findMethod(homeMethods, "create"));

          // Any comment attached to the first statement of ejbCreate is removed before parameters
          // and assignments are added to it.
          if (getJotInfo().getEjbCreateMethod() != null) {
            JotStatement[] statements = getJotInfo().getEjbCreateMethod().getCodeBlock().getStatements();
            if (statements.length > 0) {
              JotComment comment = getJotInfo().getEjbCreateMethod().getCodeBlock().getCodeBlock().getComment(statements[0], true);

              if (comment != null) {
                getJotInfo().getEjbCreateMethod().getCodeBlock().removeComment(comment);
              }
            }
          }
          // For EJB 2.0 BMP, the BMP subclass source is opened and its class name is stored as a
          // property on the bean node.
          if ((isBmp()) && (!isEjb10())) {
            FileNode bmpNode = (FileNode)nodes.getBmpNode();
            bmpNode.getBuffer();
            FileNode bmpBeanNode = (FileNode)nodes.getBeanNode();
            getJotInfo().setBmpSrcFile(getJotInfo().getPackageManager().getSourceFile(bmpNode.getUrl()));

            getJotInfo().setBmpJotClassSource((JotClassSource)getJotInfo().getBmpSrcFile().getClass(getTableModel().getBmpClassName()));

            com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_BMP_BEANCLASS.setValue(bmpBeanNode, getTableModel().getBmpClassName());
          }

          if (getEjb20Style()) {
            FileNode ejb20BaseNode = (FileNode)nodes.getEjb20BaseNode();
            ejb20BaseNode.getBuffer();
            getJotInfo().setAbstractBaseSrcFile(getJotInfo().getPackageManager().getSourceFile(ejb20BaseNode.getUrl()));

            getJotInfo().setAbstractBaseJotClassSource((JotClassSource)getJotInfo().getAbstractBaseSrcFile().getClass(getTableModel().getBeanClassName()));

            // Each of the two nodes records the other class's name, linking the CMP class and its
            // abstract base.
            com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_CMP_BASECLASS.setValue(beanNode, getTableModel().getBeanClassName());

            com.borland.jbuilder.wizard.entitymodeler.EntityBeanGenerator.PROPKEY_CMP_BEANCLASS.setValue(ejb20BaseNode, getTableModel().getCmpClassName());
          }

          EjbReference ejbReference = EjbGrpUtils.getEjbDescriptor((EJBGRPFileNode)getEjbGroup(), getBeanName());

          IEjbJar ejbJar = ejbReference.getDescriptorInterface();

          IEntityBean entityBean = ejbReference.getEntityBean();
          for (int k = 0; k < getReferencedTableModels().length; k++)
            addEjbReference(entityBean, getReferencedTableModels()[k]);
          // only set for container managed persistence
          IEntityBean cmpBean = null;
          if (!isBmp()) {
            cmpBean = entityBean;
            // The table name is written in its quoted form.
            entityBean.setTableName(getTableModel().getQuotedTableName());
          }

          // updateCreateMethodInHome leaves the view cursor past the end, so the column loop
          // resets it.
          updateHomeInterface(cmpBean);
          getTableModel().getAvailMapColumnsView().first();
          while (getTableModel().getAvailMapColumnsView().inBounds()) {
            ColumnInfo columnInfo = (ColumnInfo)getTableModel().getAvailMapColumnsView().getObject(TableModel.columnInfoName);

            RelationalColumnInfo relationalInfo = null;
            boolean knowsAboutOther = true;
            if ((columnInfo instanceof RelationalColumnInfo)) {
              relationalInfo = (RelationalColumnInfo)columnInfo;
              knowsAboutOther = relationalInfo.isKnowsAboutOther();
            }
            String fieldName = getTableModel().getAvailMapColumnsView().getString(TableModel.fieldNameName);

            String fieldType = getTableModel().getAvailMapColumnsView().getString(TableModel.fieldTypeName);

            // The many side of a relation keeps the stored column type; only the single-valued
            // side takes the other bean's remote type.
            if ((relationalInfo != null) && (!relationalInfo.isOtherMany())) {
              fieldType = relationalInfo.getOtherTableModel().getRemoteClassName();
            }
            String fieldPackage = JotNames.getPackageFromFullClassName(fieldType);

            String fieldShortType = JotNames.getShortClassName(fieldType);

            String columnName = getTableModel().quoteIdentifierIfNeedBe(getTableModel().getAvailMapColumnsView().getString(TableModel.columnNameName));

            boolean primaryKey = getTableModel().getAvailMapColumnsView().getBoolean(TableModel.primaryKeyName);

            if ((fieldName.length() > 0) && (fieldShortType.length() > 0)) {
              // A relation column that does not know about the other table gets no field,
              // accessors, mapping or ejb-ref name.
              if (knowsAboutOther) {
                mapColumnInDeploymentDescriptor(entityBean, fieldName, columnName, wrappedPK, primaryKey, cmpBean, relationalInfo == null ? true : relationalInfo.isManySideOfRelation());

                updateEntityBeanWithField(fieldName, fieldShortType, fieldPackage);

                updateEntityBeanWithAccessors(fieldShortType, fieldName, fieldPackage, primaryKey);

                updateRemoteInterface(fieldPackage, fieldShortType, fieldName, primaryKey);

                if (getJotInfo().getEjbCreateMethod() != null) {
                  if ((relationalInfo == null) || (!relationalInfo.isOtherMany()))
                  {
                    getJotInfo().setEjbCreateParamMarker(getJotInfo().getEjbCreateMethod().addParameter(getJotInfo().getEjbCreateParamMarker(), false, fieldShortType, fieldName));
                  }

                  if (getJotInfo().getAbstractBaseJotClassSource() == null) {
                    String assignment = new StringBuffer().append("this.").append(fieldName).append(" = ").toString();
                    String statement;

                    // A multi-valued relation field is not a create parameter. It is initialised
                    // instead, for example "this.items = new Vector()", with ".elements()" added
                    // when the table model uses Enumeration for multi-object finders.
                    if ((relationalInfo != null) && (relationalInfo.isOtherMany())) {
                      statement = new StringBuffer().append(assignment).append("new Vector()").toString();

                      if (getTableModel().useEnumerationForMultiObjectFinders()) {
                        statement = new StringBuffer().append(statement).append(".elements()").toString();
                      }
                    }
                    else
                    {
                      statement = new StringBuffer().append(assignment).append(fieldName).toString();
                    }
                    // The first insertion uses JotInfo's first-statement flag. The flag is cleared
                    // after the first column, so later statements follow the statement marker in
                    // column order.
                    getJotInfo().setStatementMarker(getJotInfo().getEjbCreateMethod().getCodeBlock().addStatement(getJotInfo().getStatementMarker(), getJotInfo().isFirstStatement(), statement));

                  }
                  else
                  {
                    // With an abstract base, fields are set through the generated setters, as in
                    // "setName(name)", instead of direct assignment.
                    String setterCall = new StringBuffer().append("set").append(getProperName(fieldName)).append("(").toString();
                    String callWithArgument;

                    if ((relationalInfo != null) && (relationalInfo.isOtherMany())) {
                      callWithArgument = new StringBuffer().append(setterCall).append("new Vector()").toString();
                      if (getTableModel().useEnumerationForMultiObjectFinders()) {
                        callWithArgument = new StringBuffer().append(callWithArgument).append(".elements()").toString();
                      }
                    }
                    else
                    {
                      callWithArgument = new StringBuffer().append(setterCall).append(fieldName).toString();
                    }
                    String statement = new StringBuffer().append(callWithArgument).append(")").toString();
                    getJotInfo().setStatementMarker(getJotInfo().getEjbCreateMethod().getCodeBlock().addStatement(getJotInfo().getStatementMarker(), getJotInfo().isFirstStatement(), statement));
                  }

                  getJotInfo().setFirstStatement(false);
                }
                if ((getJotInfo().getEjbPostCreateMethod() != null) && ((relationalInfo == null) || (!relationalInfo.isOtherMany())))
                {
                  getJotInfo().setEjbPostCreateParamMarker(getJotInfo().getEjbPostCreateMethod().addParameter(getJotInfo().getEjbPostCreateParamMarker(), false, fieldShortType, fieldName));
                }

              }

              // For a CMP relation column, the column-map entry with the same field name takes its
              // ejb-ref name from the relational info's getEjbFindBy value.
              if ((relationalInfo != null) && (!isBmp()) && (knowsAboutOther)) {
                Iterator iterator = entityBean.getColumnMapList().iterator();
                while (iterator.hasNext()) {
                  ICmpField cmpField = (ICmpField)iterator.next();
                  if (cmpField.getFieldName().equals(fieldName)) {
                    cmpField.setEjbRefName(relationalInfo.getEjbFindBy());
                    break;
                  }
                }
              }
            }
            getTableModel().getAvailMapColumnsView().next();
          }

          RelationshipInfo[] relationships = getTableModel().getRelationships();

          // Each relationship adds at most one finder. On the master side, types 3 and 4 add one;
          // on the other side, types 2 and 4 do, each using the relational column for that side.
          for (int m = 0; m < relationships.length; m++) {
            RelationshipInfo relationship = relationships[m];

            if (relationship.getMasterRI() == getTableModel()) {
              if ((relationship.getRelationType() == 3) || (relationship.getRelationType() == 4))
              {
                addFindByOtherTable(cmpBean, TableModel.getRci(relationship, true));
              }
            }
            else if ((relationship.getRelationType() == 2) || (relationship.getRelationType() == 4)) {
              addFindByOtherTable(cmpBean, TableModel.getRci(relationship, false));
            }
          }

          // This runs after the loop because the delegating calls need the full ejbCreate and
          // ejbPostCreate methods, with all their parameters, already in place.
          addExtraCreateMethods();

          if (isBmp()) {
            updateBmpBean(entityBean);
          }
          else {
            entityBean.setPersistenceTypeEnum(EnumPersistenceType.CONTAINER);
          }

          // All generated sources are written before the final descriptor changes.
          getJotInfo().commitAndRelease();

          Collection resourceRefs = ((IResourceRefParent)entityBean).getResourceRefList();
          boolean found = false;
          // A JNDI name "OrderDS" gives "jdbc/OrderDS". A container-authorised
          // javax.sql.DataSource reference is added only when no resource ref with that name
          // exists.
          String resRefName = new StringBuffer().append("jdbc/").append(getDataSourceInfo().getJndiName()).toString();

          if (resourceRefs != null) {
            Iterator iterator = resourceRefs.iterator();
            while (iterator.hasNext()) {
              if (((IResourceRef)iterator.next()).getResRefName().equals(resRefName)) {
                found = true;
                break;
              }
            }
          }
          if (!found) {
            IResourceRef resourceRef = ((IResourceRefParent)entityBean).addResourceRef();
            resourceRef.setResRefName(new StringBuffer().append("jdbc/").append(getDataSourceInfo().getJndiName()).toString());
            resourceRef.setResAuth("Container");
            resourceRef.setResType("javax.sql.DataSource");
            resourceRef.setJndiName(getDataSourceInfo().getJndiName());
          }

          // The descriptor is saved once here, which also stores the table name, mappings and
          // ejb-refs made on entityBean during this pass.
          EjbGrpUtils.saveEjbJar(ejbJar, getEjbGroup());
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if ((!isGenerateRemote()) && (getRemoteNode() != null))
    {
      try
      {
        JotPackages jotPackages = getProject().getJotPackages();
        JotSourceFile remoteSourceFile = jotPackages.getSourceFile(getRemoteNode().getUrl());

        JotSourceFile beanSourceFile = jotPackages.getSourceFile(((FileNode)nodes.getBeanNode()).getUrl());

        getRemoteNode().getBuffer();

        generateRemoteMethodsInBean(EJBInterfaceGenerator.getPublicClass(remoteSourceFile), EJBInterfaceGenerator.getPublicClass(beanSourceFile), getCmpFields());

        // Only the bean source receives generated methods, so it alone is committed; the remote
        // source is only released.
        jotPackages.commit(beanSourceFile);
        jotPackages.release(remoteSourceFile);
        jotPackages.release(beanSourceFile);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates the class files and records their nodes in nodes for generateBody. In order, it writes
   * an optional BMP subclass, an optional abstract base with the lifecycle methods, the bean class
   * and the primary key class. Any public class already in a new file is replaced. The bean
   * extends the abstract base when one is set; otherwise it implements EntityBean and gets the
   * lifecycle methods itself. It also makes sure the project has the app server's client library.
   */
  public void generateSkeleton(EjbNodes nodes) {
    try {
      String beanPackage = JotNames.getPackageFromFullClassName(getBeanClassName());

      String beanShortName = JotNames.getShortClassName(getBeanClassName());

      if (getBmpSubClass() != null) {
        String bmpPackage = JotNames.getPackageFromFullClassName(getBmpSubClass());

        String bmpShortName = JotNames.getShortClassName(getBmpSubClass());

        FileNode bmpNode = BasicClassWizard.createNode(getProject(), bmpPackage, new StringBuffer().append(bmpShortName).append(".java").toString());

        nodes.setBmpNode(bmpNode);
        bmpNode.getBuffer();
        JotPackages bmpPackages = getProject().getJotPackages();
        JotSourceFile bmpSourceFile = bmpPackages.getSourceFile(bmpNode.getUrl());

        if (bmpPackage.length() > 0) {
          bmpSourceFile.setPackage(bmpPackage);
        }
        // The bean class is imported only when it has a package that differs from the subclass's.
        // For EJB 1.0 the subclass does not extend the bean, so no import is needed.
        if ((!isEjb10()) && (beanPackage.length() > 0) && ((bmpPackage.length() == 0) || (!beanPackage.equals(bmpPackage)))) {
          bmpSourceFile.addImport(getBeanClassName());
        }

        JotClassSource existingClass = EJBInterfaceGenerator.getPublicClass(bmpSourceFile);

        if (existingClass != null) {
          bmpSourceFile.removeClass(existingClass);
        }
        JotClassSource bmpClass = bmpSourceFile.addClass(null, false, bmpShortName, false);

        if (!isEjb10())
        {
          bmpClass.setSuperclass(beanShortName);
        }

        bmpClass.setModifiers(1);

        if (isGenerateHeaders()) {
          BasicClassWizard.generateHeaderComments(getProject(), bmpSourceFile);
        }
        bmpPackages.commit(bmpSourceFile);
        bmpPackages.release(bmpSourceFile);
      }

      if (getAbstractBaseClass() != null) {
        String basePackage = JotNames.getPackageFromFullClassName(getAbstractBaseClass());

        String baseShortName = JotNames.getShortClassName(getAbstractBaseClass());

        FileNode baseNode = BasicClassWizard.createNode(getProject(), basePackage, new StringBuffer().append(baseShortName).append(".java").toString());

        nodes.setEjb20BaseNode(baseNode);
        baseNode.getBuffer();

        JotPackages basePackages = getProject().getJotPackages();
        JotSourceFile baseSourceFile = basePackages.getSourceFile(baseNode.getUrl());

        generatePackageAndImports(baseSourceFile, basePackage);

        JotClassSource existingClass = EJBInterfaceGenerator.getPublicClass(baseSourceFile);

        if (existingClass != null) {
          baseSourceFile.removeClass(existingClass);
        }
        JotClassSource baseClass = baseSourceFile.addClass(null, false, baseShortName, false);

        // EntityBean is implemented directly only when the configured base class does not already
        // implement it.
        if (!isBaseAnEjb()) {
          baseClass.addInterface(null, false, "EntityBean");
        }
        if (!getBeanBaseClass().equals(EjbGenerator.javaLangObject))
        {
          baseClass.setSuperclass(JotNames.getShortClassName(getBeanBaseClass()));
        }

        baseClass.setModifiers(1025);

        generateEntityMethods(baseClass, baseSourceFile, null);

        if (isGenerateHeaders()) {
          BasicClassWizard.generateHeaderComments(getProject(), baseSourceFile);
        }
        basePackages.commit(baseSourceFile);
        basePackages.release(baseSourceFile);
      }

      FileNode beanNode = BasicClassWizard.createNode(getProject(), beanPackage, new StringBuffer().append(beanShortName).append(".java").toString());

      nodes.setBeanNode(beanNode);
      beanNode.getBuffer();
      JotPackages beanPackages = getProject().getJotPackages();
      JotSourceFile beanSourceFile = beanPackages.getSourceFile(beanNode.getUrl());

      // With an abstract base, only the package and the base class import are set, and only when
      // the bean has a package; otherwise the usual package and imports are generated.
      if (getAbstractBaseClass() != null) {
        if (beanPackage.length() > 0) {
          beanSourceFile.setPackage(beanPackage);
          beanSourceFile.addImport(getAbstractBaseClass());
        }

      }
      else {
        generatePackageAndImports(beanSourceFile, beanPackage);
      }
      JotClassSource existingClass = EJBInterfaceGenerator.getPublicClass(beanSourceFile);

      if (existingClass != null) {
        beanSourceFile.removeClass(existingClass);
      }
      JotClassSource beanClass = beanSourceFile.addClass(null, false, beanShortName, false);

      if (getAbstractBaseClass() == null) {
        if (!isBaseAnEjb()) {
          beanClass.addInterface(null, false, "EntityBean");
        }
        if (!getBeanBaseClass().equals(EjbGenerator.javaLangObject))
        {
          beanClass.setSuperclass(JotNames.getShortClassName(getBeanBaseClass()));
        }
      }

      else beanClass.setSuperclass(JotNames.getShortClassName(getAbstractBaseClass()));

      beanClass.setModifiers(1);

      // The key class goes into its own file and is skipped if it already exists. It is created
      // before the bean source is committed.
      generatePrimaryKeyClass();

      if (getAbstractBaseClass() == null) {
        generateEntityMethods(beanClass, beanSourceFile, null);
      }

      AppServer appServer = AppServerManager.getAppServer(getProject());
      appServer.ensureProjectContainsAppServerClientLibrary(getProject());

      if (isGenerateHeaders()) {
        BasicClassWizard.generateHeaderComments(getProject(), beanSourceFile);
      }
      beanPackages.commit(beanSourceFile);
      beanPackages.release(beanSourceFile);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the first method with exactly this name that is a JotMethodSource, or null if there is
   * none. Overloads after the first are ignored.
   */
  protected JotMethodSource findMethod(JotMethod[] methods, String name)
  {
    for (int i = 0; i < methods.length; i++) {
      if ((methods[i].getName().equals(name)) && ((methods[i] instanceof JotMethodSource))){
        return (JotMethodSource)methods[i];
      }
    }

    return null;
  }

  /**
   * True when the configured bean base class implements javax.ejb.EntityBean. Lifecycle methods
   * and the EntityBean interface are then left to that base. If the class cannot be loaded, a
   * NoClassDefFoundError is thrown.
   */
  protected boolean isBaseAnEjb() {
    return isInterfaceImplementedByClass(getBeanBaseClass(), entityBeanClass == null ? (entityBeanClass = loadClass("javax.ejb.EntityBean")) : entityBeanClass);
  }

  protected final boolean isEntity()
  {
    return true;
  }

  /**
   * checkProperties runs first, so a missing data source fails before any file is created. The
   * skeleton must run before the interfaces and the body, because it creates the nodes they open.
   */
  protected EjbNodes generateEjb(final EjbNodes nodes, final EJBInterfaceOptions optns) throws Exception {
    checkProperties();
    jotInfo = new JotInfo();
    generateSkeleton(nodes);
    generateInterfaces(nodes, optns);
    generateBody(nodes);
    updateDDDataSource();
    return nodes;
  }

  public void checkProperties() throws Exception
  {
    super.checkProperties();

    // A data source is required only when a table model is set.
    if (getTableModel() == null) return;
    if (getDataSourceInfo() == null)
      throw new Exception(GeneratorMessages.getMessage(3));
  }

  public void init()
  {
    super.init();
    dataSourceInfo = null;
    tableModel = null;
    poolName = null;
    // Empty arrays rather than null keep the reference loop in generateBody working after a reset.
    relationshipInfos = new RelationshipInfo[0];
    referencedTableModels = new TableModel[0];
  }

  public JotInfo getJotInfo()
  {
    return jotInfo;
  }

  /**
   * Returns false in this class. Every EJB 1.0 branch here (Enumeration finders, void CMP
   * ejbCreate, RemoteException throws) depends on it.
   */
  public boolean isEjb10() {
    return false;
  }

  public boolean isGenerateFindAll() {
    return this.generateFindAll;
  }

  public void setGenerateFindAll(boolean generateFindAll) {
    this.generateFindAll = generateFindAll;
  }

  public void setEjb20Style(boolean ejb20Style) {
    this.ejb20Style = ejb20Style;
  }

  public boolean getEjb20Style() {
    return this.ejb20Style;
  }

  public void setReferencedTableModels(TableModel[] referencedTableModels) {
    this.referencedTableModels = referencedTableModels;
  }

  public TableModel[] getReferencedTableModels() {
    return this.referencedTableModels;
  }

  public void setSupportsPoolNames(boolean poolNamesSupported) {
    this.poolNamesSupported = poolNamesSupported;
  }

  public boolean supportsPoolNames() {
    return this.poolNamesSupported;
  }

  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }

  public String getPoolName() {
    return this.poolName;
  }

  public RelationshipInfo[] getRelationshipInfos() {
    return this.relationshipInfos;
  }

  /**
   * As with cmpFields, null is stored as an empty array.
   */
  public void setRelationshipInfos(RelationshipInfo[] relationshipInfos) {
    if (relationshipInfos == null)
      this.relationshipInfos = new RelationshipInfo[0];
    else
      this.relationshipInfos = relationshipInfos;
  }

  public TableModel getTableModel()
  {
    return this.tableModel;
  }

  public void setTableModel(TableModel tableModel) {
    this.tableModel = tableModel;
  }

  public DataSourceInfo getDataSourceInfo()
  {
    return this.dataSourceInfo;
  }

  public void setDataSourceInfo(DataSourceInfo dataSourceInfo) {
    this.dataSourceInfo = dataSourceInfo;
  }

  public void setAbstractBaseClass(String abstractBaseClass) {
    this.abstractBaseClass = abstractBaseClass;
  }

  public String getAbstractBaseClass() {
    return this.abstractBaseClass;
  }

  public abstract int getEntityBeanType();

  /**
   * Called from generateBody once for each qualifying relationship, with the CMP bean or null for
   * BMP.
   */
  public abstract void addFindByOtherTable(IEntityBean bean, RelationalColumnInfo relationalInfo) throws Exception;

  /**
   * Called after the column loop for BMP beans, in place of setting container persistence.
   */
  public abstract void updateBmpBean(IEntityBean bean) throws Exception;

  public abstract void setBmpSubClass(String bmpSubClass);

  public abstract String getBmpSubClass();

  public abstract boolean isBmp();

  public PrimaryKeyDesc getPrimaryKeyDesc()
  {
    return this.primaryKeyDesc;
  }

  public void setPrimaryKeyDesc(PrimaryKeyDesc primaryKeyDesc) {
    this.primaryKeyDesc = primaryKeyDesc;
  }

  /**
   * Only cmpFields and generateSchema get defaults here. The table model, data source and arrays
   * are set by init or the setters, and jotInfo by generateEjb.
   */
  public EntityBeanGenerator() {
    this.cmpFields = new String[0];
    this.generateSchema = true;
  }
}
