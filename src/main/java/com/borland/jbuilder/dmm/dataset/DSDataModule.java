/*
 * Builds an editable model of a data module class in a project and keeps it in step with the
 * module's source. The constructor first resolves the library types. It then finds the module
 * class in the given source file, or generates one: a plain class, or in entity mode an interface
 * plus a server module class. Finally it wraps each subcomponent in a description object sorted
 * into per-kind lists. The add and remove methods change those lists, register or drop each
 * description with the description manager and notify module change listeners. `commit` writes the
 * sources and saves any generated files, and `release` frees the databases and queries.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.DataFileDesc;
import com.borland.jbuilder.dmm.DataModuleDesc;
import com.borland.jbuilder.dmm.DataSetDesc;
import com.borland.jbuilder.dmm.DatabaseDesc;
import com.borland.jbuilder.dmm.Description;
import com.borland.jbuilder.dmm.ModuleChangeEvent;
import com.borland.jbuilder.dmm.ModuleChangeListener;
import com.borland.jbuilder.dmm.ParameterRowDesc;
import com.borland.jbuilder.dmm.ProcedureDesc;
import com.borland.jbuilder.dmm.QueryDesc;
import com.borland.jbuilder.dmm.StorageDataSetDesc;
import com.borland.jbuilder.dmm.StoreDesc;
import com.borland.jbuilder.dmm.TableDesc;
import com.borland.jbuilder.dmm.TransactionDesc;
import com.borland.jbuilder.dmm.ViewDesc;
import com.borland.jbuilder.dmm.util.DescriptionManager;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DSDataModule extends DSDescription implements DataModuleDesc {
  /**
   * Descriptor interface classes, each loaded lazily by its getter through loadClass the first
   * time that getter runs and reused afterwards.
   */
  static Class databaseDescClass;
  static Class queryDescClass;
  static Class tableDescClass;
  static Class procedureDescClass;
  static Class viewDescClass;
  static Class parameterRowDescClass;
  static Class storeDescClass;
  static Class dataFileDescClass;
  static final String serverModuleSuffix = "ServerModule";
  static final String moduleSuffix = "Module";
  static final String tableDataSetClassName = "com.borland.dx.dataset.TableDataSet";
  static final String storageDataSetClassName = "com.borland.dx.dataset.StorageDataSet";
  static final String queryDataSetClassName = "com.borland.dx.sql.dataset.QueryDataSet";
  static final String procedureDataSetClassName = "com.borland.dx.sql.dataset.ProcedureDataSet";
  static final String parameterRowClassName = "com.borland.dx.dataset.ParameterRow";
  static final String dataSetViewClassName = "com.borland.dx.dataset.DataSetView";
  static final String dataModuleClassName = "com.borland.dx.dataset.DataModule";
  static final String dataFileClassName = "com.borland.dx.dataset.DataFile";
  static final String databaseClassName = "com.borland.dx.sql.dataset.Database";
  static final String columnClassName = "com.borland.dx.dataset.Column";
  static final String dataModuleSimpleName = "DataModule";
  /**
   * Counts fallback names handed out by toValidIdentifier, so successive unusable names become
   * Query0, Query1 and so on within one module instance.
   */
  int queryNameCounter;
  /**
   * The per-kind description lists stay null until addToList first creates them; toTypedArray
   * turns a null list into an empty array.
   */
  List views;
  List tables;
  List stores;
  List procedures;
  List parameterRows;
  List queries;
  List dataFiles;
  List databases;
  private boolean generateHeader;
  private boolean pendingFlag;
  private boolean createEntities;
  /**
   * When non-null, these properties take precedence over the generateHeader and createEntities
   * fields, both on read and on write.
   */
  Properties properties;
  /**
   * A Vector so that add and remove are synchronized; fireModuleChange clones it under the same
   * lock before dispatching.
   */
  Vector moduleChangeListeners;
  /**
   * Maps each Column subcomponent's live instance to its subcomponent; columns get no description
   * of their own, and getSubcomponentForColumn reads this map.
   */
  Map columnSubcomponents = new HashMap();
  /**
   * Set only when the constructor generates a server module; commit saves the buffer at this
   * location.
   */
  Url serverModuleUrl;
  /**
   * Set only when the constructor generates the module source; commit saves the buffer at this
   * location.
   */
  Url moduleFileUrl;
  DescriptionManager descriptionManager;
  /**
   * The source interface the module implements in entity mode; commit writes its file before the
   * module itself.
   */
  JotClassSource dataModuleInterface;
  CmtComponentSource moduleComponent;
  CmtComponents components;
  JBProject project;
  JotClass tableDataSetType;
  JotClass storageDataSetType;
  JotClass queryDataSetType;
  JotClass procedureDataSetType;
  JotClass parameterRowType;
  JotClass dataSetViewType;
  JotClass dataModuleType;
  JotClass dataFileType;
  JotClass databaseType;
  JotClass columnType;

  /**
   * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so the getters that
   * cache descriptor classes need no throws clause.
   */
  static Class loadClass(String className) {
    Object cls;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }

    return (Class)cls;
  }

  // Strips whitespace; falls back to a numbered query name if the result is still not an identifier.
  private String toValidIdentifier(String name)
  {
    // Joins the whitespace-separated tokens, e.g. "Order Lines" becomes "OrderLines"; "2nd query"
    // becomes "2ndquery", which is not an identifier, so it is replaced by "Query" plus the
    // current counter value.
    FastStringBuffer buffer = new FastStringBuffer(name.length());
    StringTokenizer tokenizer = new StringTokenizer(name);
    while (tokenizer.hasMoreTokens()) {
      buffer.append(tokenizer.nextToken());
    }
    name = buffer.toString();
    if (!JotNames.isValidIdentifier(name)) {
      name = "Query".concat(String.valueOf(String.valueOf(this.queryNameCounter++)));
    }
    return name;
  }
  private String toServerModuleName(String moduleName) {
    // The ServerModule test must come first because such names also end in Module; otherwise
    // "XServerModule" would turn into "XServerServerModule".
    if (moduleName.endsWith("ServerModule")) {
      return moduleName;
    }
    // Examples: "OrdersModule" loses "Module" and becomes "OrdersServerModule", and "Orders"
    // becomes "OrdersServerModule" as well.
    if (moduleName.endsWith("Module")) {
      moduleName = moduleName.substring(0, moduleName.length() - "Module".length());
    }
    return String.valueOf(String.valueOf(moduleName)).concat("ServerModule");
  }
  private String getClassNameForUrl(Url url) {
    // Tries each source root in order and uses the first one under which the url has a relative
    // path, turning that path's file base into a dotted class name; returns null when no root
    // contains the url.
    Url[] sourceRoots = project.getPaths().getFullSourcePath();
    String relativePath;
    for (int i = 0; i < sourceRoots.length; i++) {
      relativePath = sourceRoots[i].getRelativePath(url, 1);
      if (relativePath != null) {
        return JotNames.getFileBase(relativePath).replace('/', '.');
      }
    }
    return null;
  }

  /**
   * Building the array with the given element type lets callers cast the result to a typed array
   * such as QueryDesc[]; a null list yields a zero-length array of that type.
   */
  private Object[] toTypedArray(Class elementType, List list) { Object[] array;
    if (list != null)
      array = list.toArray((Object[])Array.newInstance(elementType, list.size()));
    else {
      array = (Object[])Array.newInstance(elementType, 0);
    }
    return array;
  }

  private void removeFromList(List list, DSDescription description) {
    // Callers pass the list that holds the description; listeners are notified only after both the
    // list and the description manager have dropped it.
    list.remove(description);
    descriptionManager.removeDescription(description);
    fireModuleChange(ModuleChangeEvent.DESCRIPTION_REMOVED, description);
  }

  private List addToList(List list, DSDescription description) {
    // The list may be created here, so every caller assigns the returned list back to its field;
    // otherwise the first added description would be lost.
    if (list == null) {
      list = new ArrayList();
    }
    list.add(description);
    // The description is registered under its live instance before listeners hear of the addition.
    descriptionManager.addDescription(description, description.getLiveInstance());
    fireModuleChange(ModuleChangeEvent.DESCRIPTION_ADDED, description);
    return list;
  }

  private void lookupJotClasses() {
    JotPackages packages = components.getPackages();
    // Resolves each library type once; the classification in populateFromSubcomponents and the
    // DataModule subtype checks all rely on these fields.
    dataModuleType = packages.getClass("com.borland.dx.dataset.DataModule", 1);
    databaseType = packages.getClass("com.borland.dx.sql.dataset.Database", 1);
    queryDataSetType = packages.getClass("com.borland.dx.sql.dataset.QueryDataSet", 1);
    storageDataSetType = packages.getClass("com.borland.dx.dataset.StorageDataSet", 1);
    tableDataSetType = packages.getClass("com.borland.dx.dataset.TableDataSet", 1);
    procedureDataSetType = packages.getClass("com.borland.dx.sql.dataset.ProcedureDataSet", 1);
    dataSetViewType = packages.getClass("com.borland.dx.dataset.DataSetView", 1);
    parameterRowType = packages.getClass("com.borland.dx.dataset.ParameterRow", 1);
    columnType = packages.getClass("com.borland.dx.dataset.Column", 1);
    dataFileType = packages.getClass("com.borland.dx.dataset.DataFile", 1);
    columnType = packages.getClass("com.borland.dx.dataset.Column", 1);
    // Any type that cannot be resolved aborts construction with an exception, so later code never
    // runs with only some of the types found.
    if ((dataModuleType == null) || (databaseType == null) || (queryDataSetType == null) || (storageDataSetType == null) || (tableDataSetType == null) || (procedureDataSetType == null) || (dataSetViewType == null) || (parameterRowType == null) || (columnType == null) || (dataFileType == null))
    {
      throw DSImplException.newDefaultException();
    }
  }
  private void populateFromSubcomponents() {
    CmtMethodSource initMethodSource = getInitMethod();
    // Without an init method the module keeps all its lists null and gains no descriptions.
    if (initMethodSource == null) {
      return;
    }
    initMethodSource.getMethodCalls();
    // Each subcomponent other than the module's own "this" subcomponent is classified by the first
    // matching branch below; a type matching none of them is ignored.
    CmtSubcomponent[] subcomponents = moduleComponent.getSubcomponents();

    for (int i = 0; i < subcomponents.length; i++) {
      CmtSubcomponent sub = subcomponents[i];
      if (sub != subcomponent) {
        JotClass type = sub.getComponentType();
        if ((databaseType != null) && (databaseType.isAssignableFrom(type)))
        {
          databases = addToList(databases, new DSDatabase(this, sub));
        }
        else if ((queryDataSetType != null) && (queryDataSetType.isAssignableFrom(type)))
        {
          queries = addToList(queries, new DSQuery(this, sub));
        }
        else if ((tableDataSetType != null) && (tableDataSetType.isAssignableFrom(type)))
        {
          tables = addToList(tables, new DSTable(this, sub));
        }
        else if ((procedureDataSetType != null) && (procedureDataSetType.isAssignableFrom(type)))
        {
          procedures = addToList(procedures, new DSProcedure(this, sub));
        }
        else if ((columnType != null) && (columnType.isAssignableFrom(type)))
        {
          // Columns are only recorded for lookup by their live instance, not added as
          // descriptions.
          columnSubcomponents.put(sub.getLiveInstance(), sub);
        }
        else if ((dataSetViewType != null) && (dataSetViewType.isAssignableFrom(type)))
        {
          views = addToList(views, new DSView(this, sub));
        }
        else if ((parameterRowType != null) && (parameterRowType.isAssignableFrom(type)))
        {
          parameterRows = addToList(parameterRows, new DSParameterRow(this, sub));
        }
        else if ((dataFileType != null) && (dataFileType.isAssignableFrom(type)))
        {
          dataFiles = addToList(dataFiles, new DSDataFile(this, sub));
        }
        else if ((storageDataSetType != null) && (isAssignable(storageDataSetType, type)))
        {
          JotClass entityClass = null;
          // A source type is used directly; otherwise the class is looked up again by name. The
          // entity is added to queries only when a class was found, but entity mode is switched on
          // in either case.
          if ((type instanceof JotClassSource)) {
            entityClass = (JotClassSource)type;
          } else {
            entityClass = components.getPackages().getClass(sub.getComponentType().getName(), 2);
          }
          CmtComponentSource entitySource = null;
          if (entityClass != null) {
            entitySource = (CmtComponentSource)components.getComponent(entityClass, false);
            queries = addToList(queries, new DSQueryEntity(this, sub, entitySource));
          }
          setCreateEntities(true);
        }
      }
    }
    // Master links are applied only after the loop, once every query description in the module
    // exists.
    Object queryList = queries;
    if (queryList != null) {
      Iterator it = ((List)queryList).iterator();
      while (it.hasNext()) {
        DSDataSet dataSet = (DSDataSet)it.next();
        dataSet.applyMasterLink();
      }
    }
  }
  void addHeaderComments(JotSourceFile sourceFile) {
    // Headers are generated only when the header flag, read from the properties if present, is on.
    if (isGenerateHeader()) {
      ProjectUtil.generateHeaderComments(project, sourceFile);
    }
  }
  private CmtComponentSource createModuleClass(JotSourceFile sourceFile, String className, String paramString2) {
    // Example: "com.x.Orders" sets package "com.x" and declares class Orders; an empty or null
    // package leaves the file's package untouched.
    String packageName = JotNames.getPackageFromFullClassName(className);
    String shortName = JotNames.getShortClassName(className);
    if ((packageName != null) && (!packageName.equals(""))) {
      sourceFile.setPackage(packageName);
    }
    addHeaderComments(sourceFile);
    sourceFile.addImport("java.awt.*");
    sourceFile.addImport("java.awt.event.*");
    sourceFile.addImport("com.borland.dx.dataset.*");
    JotClassSource classSource = sourceFile.addClass(null, false, shortName, false);
    // Returns null if either the class or its myDM field cannot be added; the constructor turns
    // that into a format exception.
    if (classSource == null) {
      return null;
    }
    classSource.addInterface(null, false, JotNames.getShortClassName(paramString2));
    classSource.setModifiers(1);
    JotVariableDeclaration instanceField = classSource.addField(null, false, shortName, "myDM");
    if (instanceField == null) {
      return null;
    }
    instanceField.setModifiers(10);
    JotMethodSource getter = classSource.addMethod(null, false, shortName, "getDataModule");
    getter.setModifiers(9);
    JotCodeBlock body = getter.getCodeBlock();
    // Generates a lazy accessor whose body is "if (myDM == null) myDM = new Orders(); return
    // myDM;" for a class named Orders.
    body.addIfStatement(null, false, "myDM == null").getThen().getCodeBlock().addAssignment(null, false, "myDM", String.valueOf(String.valueOf(new StringBuffer("new ").append(shortName).append("()"))));
    body.addReturnStatement(null, false, "myDM");
    // The new class is returned as a component of the project's component model, so callers can
    // add methods and subcomponents to it.
    return (CmtComponentSource)components.getComponent(classSource, false);
  }
  private CmtComponentSource createServerModule(String paramString) {
    JotPackages packages = components.getPackages();
    // Derives the server class name from the module name and records its url, so that commit later
    // saves the new file.
    String serverName = toServerModuleName(paramString);
    serverModuleUrl = DSDescription.sourceUrl(project, serverName);
    JotSourceFile sourceFile = packages.getSourceFile(serverModuleUrl);
    // The server class implements the module interface named by paramString; open and close
    // declare DataSetException, and reset calls close inside a try block whose catch prints the
    // stack trace.
    CmtComponentSource serverModule = createModuleClass(sourceFile, serverName, paramString);
    JotMethodSource method = serverModule.addMethod("void", "open").getJotMethodSource();
    method.setModifiers(1);
    method.addThrowSpecifier(null, false, "DataSetException");
    method = serverModule.addMethod("void", "close").getJotMethodSource();
    method.setModifiers(1);
    method.addThrowSpecifier(null, false, "DataSetException");
    method = serverModule.addMethod("void", "reset").getJotMethodSource();
    method.setModifiers(1);
    JotCodeBlock body = method.getCodeBlock();
    JotTry tryStatement = body.addTryStatement(null, false, "Exception", "e");
    tryStatement.getCodeBlock().addMethodCall(null, false, "close", "");
    tryStatement.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
    return serverModule;
  }
  private JotClassSource createModuleSource(JotSourceFile sourceFile, String className) {
    JotPackages packages = components.getPackages();
    // Records the url for commit; unlike createModuleClass, this source file is committed right
    // away.
    moduleFileUrl = sourceFile.getUrl();
    String packageName = JotNames.getPackageFromFullClassName(className);
    String shortName = JotNames.getShortClassName(className);
    if ((packageName != null) && (!packageName.equals(""))) {
      sourceFile.setPackage(packageName);
    }
    addHeaderComments(sourceFile);
    sourceFile.addImport("com.borland.dx.dataset.*");
    sourceFile.addImport("com.borland.dx.sql.dataset.*");
    JotClassSource classSource = sourceFile.addClass(null, false, shortName, true);
    if (classSource == null) {
      return null;
    }
    // Adds a comment above the class from resource message 6, then gives the class the DataModule
    // interface.
    sourceFile.addComment(classSource, true, 2, ResStrings.getMessage(6));
    classSource.addInterface(null, false, "DataModule");
    classSource.setModifiers(1);
    packages.commit(sourceFile);
    return classSource;
  }
  // For source classes, walks interfaces and superclasses by name; the visited set guards against cycles.
  boolean isAssignableVisited(JotClass superType, JotClass subType, HashSet visited) {
    // The name-based walk is taken when either side is a source class; two non-source classes are
    // compared directly in the else branch.
    if (((superType instanceof JotClassSource)) || ((subType instanceof JotClassSource))) {
      if (visited.contains(subType)) {
        return false;
      }
      visited.add(subType);
      // A match is found by name, so two distinct class objects carrying the same name count as
      // the same type.
      if (superType.getName().equals(subType.getName())) {
        return true;
      }
      JotType[] interfaces = subType.getInterfaces();
      for (int i = 0; i < interfaces.length; i++) {
        // Each type reference is resolved first as a class and then as a source class; references
        // that resolve to neither are skipped.
        JotClass iface = interfaces[i].getJotClass();
        if (iface == null)
          iface = interfaces[i].getJotClassSource();
        if ((iface != null) && (isAssignableVisited(superType, iface, visited)))
        {
          return true;
        }
      }
      JotType superclassType = subType.getSuperclass();
      if (superclassType != null) {
        JotClass superclass = superclassType.getJotClass();
        if (superclass == null)
          superclass = superclassType.getJotClassSource();
        if ((superclass != null) && (isAssignableVisited(superType, superclass, visited)))
        {
          return true;
        }
      }
    } else if (!visited.contains(subType)) {
      // Two non-source classes are compared only once per visited set; a repeat visit answers
      // false.
      visited.add(subType);
      return superType.isAssignableFrom(subType);
    }
    return false;
  }
  String getPackageName() {
    String className = moduleComponent.getName();
    return JotNames.getPackageFromFullClassName(className);
  }
  boolean isAssignable(JotClass superType, JotClass subType) {
    // A fresh visited set for each top-level check keeps separate queries from affecting each
    // other.
    return isAssignableVisited(superType, subType, new HashSet()); } 
  /**
   * Used by the constructor both to reject a module class that is not a DataModule and to pick the
   * module's interface.
   */
  boolean isDataModuleSubtype(JotClass type) { return isAssignable(dataModuleType, type); } 
  CmtSubcomponent getSubcomponentForColumn(Column column) {
    return (CmtSubcomponent)columnSubcomponents.get(column);
  }

  CmtComponentSource getModuleComponent() {
    return moduleComponent;
  }
  CmtComponent getComponentFor(JotClass type) {
    return components.getComponent(type, false);
  }
  void fireModuleChange(int id, Description description) {
    Vector targets;
    // Dispatching from a snapshot lets listeners add or remove themselves during an event without
    // changing the current loop; listeners are called on the caller's thread in registration
    // order.
    synchronized (moduleChangeListeners) {
      targets = (Vector)moduleChangeListeners.clone();
    }
    ModuleChangeEvent event = new ModuleChangeEvent(this, id, description);
    for (int i = 0; i < targets.size(); i++) {
      ModuleChangeListener listener = (ModuleChangeListener)targets.elementAt(i);
      listener.moduleChange(event);
    }
  }
  String getModuleTypeName() { return "DataModule"; } 
  void setGenerateHeader(boolean generate) {
    // Writes both the field and the property, so the value holds whether or not properties are
    // present.
    generateHeader = generate;
    if (properties != null)
      properties.setProperty("generateHeader", String.valueOf(generate));
  }
  boolean isGenerateHeader()
  {
    // With properties present the stored value wins, defaulting to true when the key is absent;
    // Boolean parsing gives true only for "true" in any letter case.
    boolean result = generateHeader;
    if (properties != null)
      result = new Boolean(properties.getProperty("generateHeader", "true")).booleanValue();
    return result;
  }
  void setCreateEntities(boolean create) {
    createEntities = create;
    if (properties != null)
      properties.setProperty("createEntities", String.valueOf(create));
  }
  boolean isCreateEntities()
  {
    // As with the header flag, properties override the field, but here a missing key means false.
    boolean result = createEntities;
    if (properties != null)
      result = new Boolean(properties.getProperty("createEntities", "false")).booleanValue();
    return result;
  }

  public void removeModuleChangeListener(ModuleChangeListener l)
  {
    moduleChangeListeners.removeElement(l);
  }
  public void addModuleChangeListener(ModuleChangeListener l) {
    moduleChangeListeners.addElement(l);
  }
  public void release() throws IOException {
    // Databases are released before queries; the module component itself is released only in
    // entity mode.
    if (databases != null) {
      Iterator it = databases.iterator();
      while (it.hasNext())
        ((DSDatabase)it.next()).release();
    }
    if (queries != null) {
      Iterator it = queries.iterator();
      while (it.hasNext())
        ((DSDescription)it.next()).release();
    }
    if (isCreateEntities()) {
      components.release(moduleComponent);
    }
  }
  public void commit() {
    // Order of writing: the interface's file, then the module component, then each entity's own
    // source file, and finally the saved buffers.
    if (dataModuleInterface != null) {
      components.getPackages().commit((JotSourceFile)dataModuleInterface.getFile());
    }

    moduleComponent.commit(true);

    if (queries != null) {
      Iterator it = queries.iterator();
      while (it.hasNext()) {
        QueryDesc query = (QueryDesc)it.next();
        if ((query instanceof DSQueryEntity)) {
          ((DSQueryEntity)query).commitSourceFile();
        }
      }
    }
    Buffer buffer;
    if (moduleFileUrl != null) {
      // An IOException while saving the module buffer does not stop the server module buffer from
      // being saved.
      try {
        buffer = VFS.getBuffer(moduleFileUrl);
        if (buffer != null)
          buffer.save();
      } catch (IOException ex) {
      }
    }
    if (serverModuleUrl != null)
      try {
        buffer = VFS.getBuffer(serverModuleUrl);
        if (buffer != null)
          buffer.save();
      } catch (IOException ex) {
      }
  }
  public DataFileDesc[] getDataFiles() {
    // Each getter returns a new typed array built from its list, so callers cannot change the list
    // through it.
    return (DataFileDesc[])toTypedArray(dataFileDescClass == null ? (dataFileDescClass = loadClass("com.borland.jbuilder.dmm.DataFileDesc")) : dataFileDescClass, dataFiles);
  }

  public void removeDataFile(DataFileDesc value)
  {
    // The argument must be a DSDataFile from this module; it is passed to the static helper before
    // the list and the manager drop it.
    DSDataFile.initialize((DSDataFile)value);
    removeFromList(dataFiles, (DSDescription)value);
  }
  public DataFileDesc addDataFile(String componentClassName) {
    // When create returns null, nothing is added and null is returned to the caller.
    DSDataFile dataFile = DSDataFile.create(this, componentClassName, null);
    if (dataFile != null)
      dataFiles = addToList(dataFiles, dataFile);
    return dataFile;
  }
  public StoreDesc[] getStores() {
    return (StoreDesc[])toTypedArray(storeDescClass == null ? (storeDescClass = loadClass("com.borland.jbuilder.dmm.StoreDesc")) : storeDescClass, stores);
  }

  public void removeStore(StoreDesc value)
  {
    DSStore.saveStore((DSStore)value);
    removeFromList(stores, (DSDescription)value);
  }
  public StoreDesc addStore(String componentClassName) {
    DSStore store = DSStore.create(this, componentClassName, null);
    if (store != null)
      stores = addToList(stores, store);
    return store;
  }
  public ParameterRowDesc[] getParameterRows() {
    return (ParameterRowDesc[])toTypedArray(parameterRowDescClass == null ? (parameterRowDescClass = loadClass("com.borland.jbuilder.dmm.ParameterRowDesc")) : parameterRowDescClass, parameterRows);
  }

  public void removeParameterRow(ParameterRowDesc value)
  {
    DSParameterRow.removeRow((DSParameterRow)value);
    removeFromList(parameterRows, (DSDescription)value);
  }
  public ParameterRowDesc addParameterRow() {
    DSParameterRow parameterRow = DSParameterRow.create(this, null);
    if (parameterRow != null)
      parameterRows = addToList(parameterRows, parameterRow);
    return parameterRow;
  }
  public TransactionDesc[] getTransactions() {
    // Returns a new empty array on each call.
    return new TransactionDesc[0];
  }

  public void removeTransaction(TransactionDesc value)
  {
  }

  public TransactionDesc addTransaction(StorageDataSetDesc[] dataSets)
  {
    return null;
  }

  public ViewDesc[] getViews()
  {
    return (ViewDesc[])toTypedArray(viewDescClass == null ? (viewDescClass = loadClass("com.borland.jbuilder.dmm.ViewDesc")) : viewDescClass, views);
  }

  public void removeView(ViewDesc value)
  {
    DSDataSet.initDescription((DSView)value);
    removeFromList(views, (DSDescription)value);
  }
  public ViewDesc addView(DataSetDesc masterDataSet) {
    // The master is resolved to this module's own data set description through findDescription
    // before the view is created.
    DSView view = DSView.create(this, (DSDataSet)findDescription(masterDataSet), null);
    if (view != null)
      views = addToList(views, view);
    return view;
  }
  public ProcedureDesc[] getProcedures() {
    return (ProcedureDesc[])toTypedArray(procedureDescClass == null ? (procedureDescClass = loadClass("com.borland.jbuilder.dmm.ProcedureDesc")) : procedureDescClass, procedures);
  }

  public void removeProcedure(ProcedureDesc value)
  {
    DSDataSet.initDescription((DSProcedure)value);
    removeFromList(procedures, (DSDescription)value);
  }
  public ProcedureDesc addProcedure(String componentClassName, DatabaseDesc db, String queryString, ParameterRowDesc paramRow) {
    // Returns null, adding nothing, when the database description does not resolve to one of this
    // module's databases.
    DSProcedure procedure = null;
    DSDatabase database = (DSDatabase)findDescription(db);
    if (database != null) {
      DSParameterRow parameterRow = (DSParameterRow)findDescription(paramRow);
      procedure = DSProcedure.create(this, database, queryString, parameterRow, componentClassName);
      if (procedure != null)
        procedures = addToList(procedures, procedure);
    }
    return procedure;
  }
  public TableDesc[] getTables() {
    return (TableDesc[])toTypedArray(tableDescClass == null ? (tableDescClass = loadClass("com.borland.jbuilder.dmm.TableDesc")) : tableDescClass, tables);
  }

  public void removeTable(TableDesc value)
  {
    DSDataSet.initDescription((DSTable)value);
    removeFromList(tables, (DSDescription)value);
  }
  public TableDesc addTable(DataFileDesc dataFile) {
    DSTable table = DSTable.create(this, (DSDataFile)findDescription(dataFile), null);
    if (table != null)
      tables = addToList(tables, table);
    return table;
  }
  public QueryDesc[] getQueries() {
    return (QueryDesc[])toTypedArray(queryDescClass == null ? (queryDescClass = loadClass("com.borland.jbuilder.dmm.QueryDesc")) : queryDescClass, queries);
  }

  public void removeQuery(QueryDesc value)
  {
    // Cleanup depends on the runtime kind: plain queries and query entities each go through their
    // own static helper before being removed from the list.
    if ((value instanceof DSQuery))
      DSDataSet.initDescription((DSQuery)value);
    else if ((value instanceof DSQueryEntity)) {
      DSQueryEntity.removeEntityFromModule((DSQueryEntity)value);
    }
    removeFromList(queries, (DSDescription)value);
  }

  public QueryDesc addQuery(String paramString1, DatabaseDesc db, String paramString2, ParameterRowDesc paramRow) {
    QueryDesc query = null;
    DSDatabase database = (DSDatabase)findDescription(db);
    if (database != null) {
      DSParameterRow parameterRow = (DSParameterRow)findDescription(paramRow);
      // In entity mode the query name also names the generated entity class. Example: "My Query"
      // is not an identifier and becomes "MyQuery". A valid name equal to the module's or the
      // interface's short name, such as "Orders", gets the suffix and becomes "OrdersEntity". A
      // converted name skips the clash check, because the branches are exclusive.
      if (isCreateEntities()) {
        String entityClassName = paramString1;
        if (!JotNames.isValidIdentifier(paramString1)) {
          entityClassName = toValidIdentifier(paramString1);
        }
        else if ((paramString1.equals(JotNames.getShortClassName(getName()))) || ((dataModuleInterface != null) && (paramString1.equals(JotNames.getShortClassName(dataModuleInterface.getName())))))
        {
          entityClassName = String.valueOf(String.valueOf(entityClassName)).concat("Entity");
        }
        // The original name is still passed unchanged next to the derived class name.
        query = DSQueryEntity.createQueryEntity(this, database, paramString2, parameterRow, paramString1, entityClassName);
      }
      else {
        query = DSQuery.create(this, database, paramString2, parameterRow, paramString1);
      }
      if (query != null)
        queries = addToList(queries, (DSDescription)query);
    }
    return query;
  }
  public DatabaseDesc[] getDatabases() {
    return (DatabaseDesc[])toTypedArray(databaseDescClass == null ? (databaseDescClass = loadClass("com.borland.jbuilder.dmm.DatabaseDesc")) : databaseDescClass, databases);
  }

  public void removeDatabase(DatabaseDesc value)
  {
    DSDatabase.syncSubcomponents((DSDatabase)value);
    removeFromList(databases, (DSDescription)value);
  }
  public DatabaseDesc addDatabase(ConnectionDescriptor connection) {
    DSDatabase database = DSDatabase.create(this, connection, null);
    if (database != null)
      databases = addToList(databases, database);
    return database;
  }
  public void setName(String name) {
  }
  public String getName() {
    // Example: a module component named com.x.OrdersServerModule reports OrdersServerModule.
    return JotNames.getShortClassName(moduleComponent.getName());
  }
  public DSDataModule(JBProject jbProject, JotSourceFile sourceFile, Properties props) {
    // Fields are reset before lookupJotClasses, which must run before any subtype check or
    // subcomponent scan.
    super(null);
    moduleChangeListeners = new Vector();
    createEntities = false;
    pendingFlag = false;
    generateHeader = true;
    queryNameCounter = 0;

    descriptionManager = new DescriptionManager();
    project = jbProject;
    components = jbProject.getComponents();
    properties = props;
    lookupJotClasses();
    // The source file's base name is the starting point; a class named after its server module
    // form wins over one with the plain base name.
    String baseName = JotNames.getFileBase(JotNames.getFileNameFromPath(sourceFile.getName()));

    JotClass moduleClass = sourceFile.getClass(toServerModuleName(baseName));
    if (moduleClass == null) {
      moduleClass = sourceFile.getClass(baseName);
    }
    else
    {
      // Finding an existing server module class is what switches entity mode on for an existing
      // module.
      setCreateEntities(true);
    }

    if (moduleClass != null) {
      // A module class that is an interface or not a DataModule subtype is rejected with a range
      // exception naming the base name.
      if ((moduleClass.isInterface()) || (!isDataModuleSubtype(moduleClass)))
        throw DSImplException.newRangeException(baseName);
      moduleComponent = ((CmtComponentSource)components.getComponent(moduleClass, false));
      if (moduleComponent == null)
        throw DSImplException.newNamedException(baseName);
      if (isCreateEntities()) {
        // The first source interface that is itself a DataModule subtype becomes the module's
        // interface; with none found, dataModuleInterface stays null.
        JotType[] interfaces = moduleClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
          JotClassSource iface = interfaces[i].getJotClassSource();
          if ((iface != null) && (isDataModuleSubtype(iface))) {
            dataModuleInterface = iface;
            break;
          }
        }
      }
    } else {
      String className;
      // With no class in the file, entity mode here comes only from the properties, since the
      // field was just set to false; with null properties a plain module class is generated.
      if (isCreateEntities()) {
        className = getClassNameForUrl(sourceFile.getUrl());
        dataModuleInterface = createModuleSource(sourceFile, className);
        moduleComponent = createServerModule(className);
        if (moduleComponent == null) {
          throw DSImplException.newFormatException(className);
        }
      }
      else {
        className = getClassNameForUrl(sourceFile.getUrl());
        moduleComponent = createModuleClass(sourceFile, className, "DataModule");
        if (moduleComponent == null) {
          throw DSImplException.newFormatException(baseName);
        }
      }
    }
    // Every module must have a "this" subcomponent; it is stored in the inherited field, and
    // populateFromSubcomponents skips it.
    subcomponent = moduleComponent.getSubcomponent("this");
    if (subcomponent == null) {
      throw DSImplException.newMessageException(moduleComponent.getName());
    }

    populateFromSubcomponents();
  }
}
