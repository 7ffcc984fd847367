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
  int queryNameCounter;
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
  Properties properties;
  Vector moduleChangeListeners;
  Map columnSubcomponents = new HashMap();
  Url serverModuleUrl;
  Url moduleFileUrl;
  DescriptionManager descriptionManager;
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

  static Class loadClass(String paramString) {
    Object localObject;
    try {
      localObject = Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }

    return (Class)localObject;
  }

  // Strips whitespace; falls back to a numbered query name if the result is still not an identifier.
  private String toValidIdentifier(String paramString)
  {
    FastStringBuffer localFastStringBuffer = new FastStringBuffer(paramString.length());
    StringTokenizer localStringTokenizer = new StringTokenizer(paramString);
    while (localStringTokenizer.hasMoreTokens()) {
      localFastStringBuffer.append(localStringTokenizer.nextToken());
    }
    // Tokens are concatenated with no separator, so "order total" becomes "ordertotal"; the
    // identifier check runs on that joined text.
    paramString = localFastStringBuffer.toString();
    if (!JotNames.isValidIdentifier(paramString)) {
      // Each fallback name bumps the counter, so two invalid names in one module become "Query0"
      // and "Query1". An all-whitespace input also lands here.
      paramString = "Query".concat(String.valueOf(String.valueOf(this.queryNameCounter++)));
    }
    return paramString;
  }
  /**
   * Name ending in "ServerModule" is kept as is. Otherwise a trailing "Module" is swapped for
   * "ServerModule": "OrdersModule" gives "OrdersServerModule" and "Orders" gives
   * "OrdersServerModule" too.
   */
  private String toServerModuleName(String paramString) {
    if (paramString.endsWith("ServerModule")) {
      return paramString;
    }
    if (paramString.endsWith("Module")) {
      paramString = paramString.substring(0, paramString.length() - "Module".length());
    }
    return String.valueOf(String.valueOf(paramString)).concat("ServerModule");
  }
  /**
   * Returns the dotted class name of a source file relative to the first source root that contains
   * it, or null if no root does. For example, "src/a/b/C.java" under root "src" gives "a.b.C".
   */
  private String getClassNameForUrl(Url paramUrl) {
    Url[] arrayOfUrl = project.getPaths().getFullSourcePath();
    String str;
    for (int i = 0; i < arrayOfUrl.length; i++) {
      str = arrayOfUrl[i].getRelativePath(paramUrl, 1);
      if (str != null) {
        return JotNames.getFileBase(str).replace('/', '.');
      }
    }
    return null;
  }

  /**
   * Never returns null. A list that has never been created yields an empty array of the requested
   * element type, so callers can cast the result to the typed array.
   */
  private Object[] toTypedArray(Class paramClass, List paramList) { Object[] localObject;
    if (paramList != null)
      localObject = paramList.toArray((Object[])Array.newInstance(paramClass, paramList.size()));
    else {
      localObject = (Object[])Array.newInstance(paramClass, 0);
    }
    return localObject;
  }

  /**
   * The list must already exist. Removing from a kind that was never added throws a
   * NullPointerException, because the list is created lazily in addToList.
   */
  private void removeFromList(List paramList, DSDescription paramDSDescription) {
    paramList.remove(paramDSDescription);
    descriptionManager.removeDescription(paramDSDescription);
    fireModuleChange(ModuleChangeEvent.DESCRIPTION_REMOVED, paramDSDescription);
  }

  /**
   * Lists start as null and are created on the first add, so callers must store the returned list
   * back into the field. Each add also registers the live instance and notifies listeners.
   */
  private List addToList(List paramList, DSDescription paramDSDescription) {
    if (paramList == null) {
      paramList = new ArrayList();
    }
    paramList.add(paramDSDescription);
    descriptionManager.addDescription(paramDSDescription, paramDSDescription.getLiveInstance());
    fireModuleChange(ModuleChangeEvent.DESCRIPTION_ADDED, paramDSDescription);
    return paramList;
  }

  private void lookupJotClasses() {
    JotPackages localJotPackages = components.getPackages();
    dataModuleType = localJotPackages.getClass("com.borland.dx.dataset.DataModule", 1);
    databaseType = localJotPackages.getClass("com.borland.dx.sql.dataset.Database", 1);
    queryDataSetType = localJotPackages.getClass("com.borland.dx.sql.dataset.QueryDataSet", 1);
    storageDataSetType = localJotPackages.getClass("com.borland.dx.dataset.StorageDataSet", 1);
    tableDataSetType = localJotPackages.getClass("com.borland.dx.dataset.TableDataSet", 1);
    procedureDataSetType = localJotPackages.getClass("com.borland.dx.sql.dataset.ProcedureDataSet", 1);
    dataSetViewType = localJotPackages.getClass("com.borland.dx.dataset.DataSetView", 1);
    parameterRowType = localJotPackages.getClass("com.borland.dx.dataset.ParameterRow", 1);
    columnType = localJotPackages.getClass("com.borland.dx.dataset.Column", 1);
    dataFileType = localJotPackages.getClass("com.borland.dx.dataset.DataFile", 1);
    // Column is looked up twice; the second lookup has the same result.
    columnType = localJotPackages.getClass("com.borland.dx.dataset.Column", 1);
    // If any library type cannot be resolved, construction stops here, so every type field is
    // non-null after this method returns.
    if ((dataModuleType == null) || (databaseType == null) || (queryDataSetType == null) || (storageDataSetType == null) || (tableDataSetType == null) || (procedureDataSetType == null) || (dataSetViewType == null) || (parameterRowType == null) || (columnType == null) || (dataFileType == null))
    {
      throw DSImplException.newDefaultException();
    }
  }
  /**
   * Builds the description lists from the subcomponents the module already has. The branches are
   * tried in order, so a type matching several checks is filed under the first one: Database, then
   * QueryDataSet, TableDataSet, ProcedureDataSet, Column, DataSetView, ParameterRow, DataFile, and
   * StorageDataSet last.
   */
  private void populateFromSubcomponents() {
    CmtMethodSource localCmtMethodSource = getInitMethod();
    if (localCmtMethodSource == null) {
      return;
    }
    // The result of this call is discarded.
    localCmtMethodSource.getMethodCalls();
    CmtSubcomponent[] arrayOfCmtSubcomponent = moduleComponent.getSubcomponents();

    for (int i = 0; i < arrayOfCmtSubcomponent.length; i++) {
      CmtSubcomponent localCmtSubcomponent = arrayOfCmtSubcomponent[i];
      // The module's own "this" subcomponent is skipped, so the module is never listed as a child
      // of itself.
      if (localCmtSubcomponent != subcomponent) {
        JotClass localJotClass = localCmtSubcomponent.getComponentType();
        if ((databaseType != null) && (databaseType.isAssignableFrom(localJotClass)))
        {
          databases = addToList(databases, new DSDatabase(this, localCmtSubcomponent));
        }
        else if ((queryDataSetType != null) && (queryDataSetType.isAssignableFrom(localJotClass)))
        {
          queries = addToList(queries, new DSQuery(this, localCmtSubcomponent));
        }
        else if ((tableDataSetType != null) && (tableDataSetType.isAssignableFrom(localJotClass)))
        {
          tables = addToList(tables, new DSTable(this, localCmtSubcomponent));
        }
        else if ((procedureDataSetType != null) && (procedureDataSetType.isAssignableFrom(localJotClass)))
        {
          procedures = addToList(procedures, new DSProcedure(this, localCmtSubcomponent));
        }
        else if ((columnType != null) && (columnType.isAssignableFrom(localJotClass)))
        {
          // Columns get no description of their own. They are indexed by live instance so
          // getSubcomponentForColumn can map a Column back to its subcomponent.
          columnSubcomponents.put(localCmtSubcomponent.getLiveInstance(), localCmtSubcomponent);
        }
        else if ((dataSetViewType != null) && (dataSetViewType.isAssignableFrom(localJotClass)))
        {
          views = addToList(views, new DSView(this, localCmtSubcomponent));
        }
        else if ((parameterRowType != null) && (parameterRowType.isAssignableFrom(localJotClass)))
        {
          parameterRows = addToList(parameterRows, new DSParameterRow(this, localCmtSubcomponent));
        }
        else if ((dataFileType != null) && (dataFileType.isAssignableFrom(localJotClass)))
        {
          dataFiles = addToList(dataFiles, new DSDataFile(this, localCmtSubcomponent));
        }
        else if ((storageDataSetType != null) && (isAssignable(storageDataSetType, localJotClass)))
        {
          JotClass localObject = null;
          if ((localJotClass instanceof JotClassSource)) {
            localObject = (JotClassSource)localJotClass;
          } else {
            localObject = components.getPackages().getClass(localCmtSubcomponent.getComponentType().getName(), 2);
          }
          CmtComponentSource localCmtComponentSource = null;
          if (localObject != null) {
            localCmtComponentSource = (CmtComponentSource)components.getComponent(localObject, false);
            queries = addToList(queries, new DSQueryEntity(this, localCmtSubcomponent, localCmtComponentSource));
          }
          // Seeing any StorageDataSet-derived subcomponent switches the module into entity mode,
          // even when no class source was found and nothing was added.
          setCreateEntities(true);
        }
      }
    }
    // Master links are applied only after every subcomponent is loaded, so a query can link to a
    // master that comes later in the list.
    Object localObject = queries;
    if (localObject != null) {
      Iterator localIterator = ((List)localObject).iterator();
      while (localIterator.hasNext()) {
        DSDataSet localDSDataSet = (DSDataSet)localIterator.next();
        localDSDataSet.applyMasterLink();
      }
    }
  }
  void addHeaderComments(JotSourceFile paramJotSourceFile) {
    if (isGenerateHeader()) {
      ProjectUtil.generateHeaderComments(project, paramJotSourceFile);
    }
  }
  /**
   * Generates a public class that implements the interface paramString2 by short name. It has a
   * static field "myDM" and a static lazy getDataModule() accessor. Returns null if the class or
   * field cannot be added.
   */
  private CmtComponentSource createModuleClass(JotSourceFile paramJotSourceFile, String paramString1, String paramString2) {
    String str1 = JotNames.getPackageFromFullClassName(paramString1);
    String str2 = JotNames.getShortClassName(paramString1);
    if ((str1 != null) && (!str1.equals(""))) {
      paramJotSourceFile.setPackage(str1);
    }
    addHeaderComments(paramJotSourceFile);
    paramJotSourceFile.addImport("java.awt.*");
    paramJotSourceFile.addImport("java.awt.event.*");
    paramJotSourceFile.addImport("com.borland.dx.dataset.*");
    JotClassSource localJotClassSource = paramJotSourceFile.addClass(null, false, str2, false);
    if (localJotClassSource == null) {
      return null;
    }
    localJotClassSource.addInterface(null, false, JotNames.getShortClassName(paramString2));
    // Modifier values follow java.lang.reflect.Modifier: 1 is public.
    localJotClassSource.setModifiers(1);
    JotVariableDeclaration localJotVariableDeclaration = localJotClassSource.addField(null, false, str2, "myDM");
    if (localJotVariableDeclaration == null) {
      return null;
    }
    // 10 is private|static.
    localJotVariableDeclaration.setModifiers(10);
    JotMethodSource localJotMethodSource = localJotClassSource.addMethod(null, false, str2, "getDataModule");
    // 9 is public|static.
    localJotMethodSource.setModifiers(9);
    JotCodeBlock localJotCodeBlock = localJotMethodSource.getCodeBlock();
    localJotCodeBlock.addIfStatement(null, false, "myDM == null").getThen().getCodeBlock().addAssignment(null, false, "myDM", String.valueOf(String.valueOf(new StringBuffer("new ").append(str2).append("()"))));
    localJotCodeBlock.addReturnStatement(null, false, "myDM");
    return (CmtComponentSource)components.getComponent(localJotClassSource, false);
  }
  /**
   * Must be called after createModuleSource: it implements the interface named paramString, and it
   * sets serverModuleUrl so commit() later saves this file.
   */
  private CmtComponentSource createServerModule(String paramString) {
    JotPackages localJotPackages = components.getPackages();
    String str = toServerModuleName(paramString);
    serverModuleUrl = DSDescription.sourceUrl(project, str);
    JotSourceFile localJotSourceFile = localJotPackages.getSourceFile(serverModuleUrl);
    // createModuleClass can return null, but the addMethod call below is made without a null
    // check.
    CmtComponentSource localCmtComponentSource = createModuleClass(localJotSourceFile, str, paramString);
    JotMethodSource localJotMethodSource = localCmtComponentSource.addMethod("void", "open").getJotMethodSource();
    localJotMethodSource.setModifiers(1);
    localJotMethodSource.addThrowSpecifier(null, false, "DataSetException");
    localJotMethodSource = localCmtComponentSource.addMethod("void", "close").getJotMethodSource();
    localJotMethodSource.setModifiers(1);
    localJotMethodSource.addThrowSpecifier(null, false, "DataSetException");
    localJotMethodSource = localCmtComponentSource.addMethod("void", "reset").getJotMethodSource();
    localJotMethodSource.setModifiers(1);
    JotCodeBlock localJotCodeBlock = localJotMethodSource.getCodeBlock();
    // The generated reset() calls close() and prints any exception instead of throwing it, unlike
    // open() and close(), which declare DataSetException.
    JotTry localJotTry = localJotCodeBlock.addTryStatement(null, false, "Exception", "e");
    localJotTry.getCodeBlock().addMethodCall(null, false, "close", "");
    localJotTry.getCatches()[0].getCodeBlock().addMethodCall(null, false, "e.printStackTrace", "");
    return localCmtComponentSource;
  }
  /**
   * Creates the module as an interface (the final addClass argument) extending DataModule. It
   * records moduleFileUrl for commit() and commits the source file at once.
   */
  private JotClassSource createModuleSource(JotSourceFile paramJotSourceFile, String paramString) {
    JotPackages localJotPackages = components.getPackages();
    moduleFileUrl = paramJotSourceFile.getUrl();
    String str1 = JotNames.getPackageFromFullClassName(paramString);
    String str2 = JotNames.getShortClassName(paramString);
    if ((str1 != null) && (!str1.equals(""))) {
      paramJotSourceFile.setPackage(str1);
    }
    addHeaderComments(paramJotSourceFile);
    paramJotSourceFile.addImport("com.borland.dx.dataset.*");
    paramJotSourceFile.addImport("com.borland.dx.sql.dataset.*");
    JotClassSource localJotClassSource = paramJotSourceFile.addClass(null, false, str2, true);
    if (localJotClassSource == null) {
      return null;
    }
    paramJotSourceFile.addComment(localJotClassSource, true, 2, ResStrings.getMessage(6));
    localJotClassSource.addInterface(null, false, "DataModule");
    localJotClassSource.setModifiers(1);
    localJotPackages.commit(paramJotSourceFile);
    return localJotClassSource;
  }
  // For source classes, walks interfaces and superclasses by name; the visited set guards against cycles.
  boolean isAssignableVisited(JotClass paramJotClass1, JotClass paramJotClass2, HashSet paramHashSet) {
    if (((paramJotClass1 instanceof JotClassSource)) || ((paramJotClass2 instanceof JotClassSource))) {
      if (paramHashSet.contains(paramJotClass2)) {
        return false;
      }
      paramHashSet.add(paramJotClass2);
      // Marking before the name comparison means a second path to a class that has already been
      // seen returns false rather than looping.
      if (paramJotClass1.getName().equals(paramJotClass2.getName())) {
        return true;
      }
      JotType[] arrayOfJotType = paramJotClass2.getInterfaces();
      for (int i = 0; i < arrayOfJotType.length; i++) {
        JotClass localJotClass2 = arrayOfJotType[i].getJotClass();
        // Types without a compiled class are resolved through their source form.
        if (localJotClass2 == null)
          localJotClass2 = arrayOfJotType[i].getJotClassSource();
        if ((localJotClass2 != null) && (isAssignableVisited(paramJotClass1, localJotClass2, paramHashSet)))
        {
          return true;
        }
      }
      JotType localJotType = paramJotClass2.getSuperclass();
      if (localJotType != null) {
        JotClass localJotClass1 = localJotType.getJotClass();
        if (localJotClass1 == null)
          localJotClass1 = localJotType.getJotClassSource();
        if ((localJotClass1 != null) && (isAssignableVisited(paramJotClass1, localJotClass1, paramHashSet)))
        {
          return true;
        }
      }
    } else if (!paramHashSet.contains(paramJotClass2)) {
      paramHashSet.add(paramJotClass2);
      return paramJotClass1.isAssignableFrom(paramJotClass2);
    }
    return false;
  }
  String getPackageName() {
    String str = moduleComponent.getName();
    return JotNames.getPackageFromFullClassName(str);
  }
  boolean isAssignable(JotClass paramJotClass1, JotClass paramJotClass2) {
    // A fresh visited set per call, so separate checks never share state.
    return isAssignableVisited(paramJotClass1, paramJotClass2, new HashSet()); } 
  boolean isDataModuleSubtype(JotClass paramJotClass) { return isAssignable(dataModuleType, paramJotClass); } 
  CmtSubcomponent getSubcomponentForColumn(Column paramColumn) {
    return (CmtSubcomponent)columnSubcomponents.get(paramColumn);
  }

  CmtComponentSource getModuleComponent() {
    return moduleComponent;
  }
  CmtComponent getComponentFor(JotClass paramJotClass) {
    return components.getComponent(paramJotClass, false);
  }
  /**
   * Listeners are copied under the vector's lock, so a listener may add or remove listeners during
   * dispatch without disturbing this loop. The event is delivered on the caller's thread.
   */
  void fireModuleChange(int paramInt, Description paramDescription) {
    Vector localVector;
    synchronized (moduleChangeListeners) {
      localVector = (Vector)moduleChangeListeners.clone();
    }
    ModuleChangeEvent localModuleChangeEvent = new ModuleChangeEvent(this, paramInt, paramDescription);
    for (int i = 0; i < localVector.size(); i++) {
      ModuleChangeListener localModuleChangeListener = (ModuleChangeListener)localVector.elementAt(i);
      localModuleChangeListener.moduleChange(localModuleChangeEvent);
    }
  }
  String getModuleTypeName() { return "DataModule"; } 
  /**
   * Sets the field and, if a Properties object is present, the stored property too. Reads prefer
   * the property, so with properties present the field value is ignored.
   */
  void setGenerateHeader(boolean paramBoolean) {
    generateHeader = paramBoolean;
    if (properties != null)
      properties.setProperty("generateHeader", String.valueOf(paramBoolean));
  }
  boolean isGenerateHeader()
  {
    boolean bool = generateHeader;
    if (properties != null)
      bool = new Boolean(properties.getProperty("generateHeader", "true")).booleanValue();
    return bool;
  }
  void setCreateEntities(boolean paramBoolean) {
    createEntities = paramBoolean;
    if (properties != null)
      properties.setProperty("createEntities", String.valueOf(paramBoolean));
  }
  boolean isCreateEntities()
  {
    boolean bool = createEntities;
    if (properties != null)
      bool = new Boolean(properties.getProperty("createEntities", "false")).booleanValue();
    return bool;
  }

  public void removeModuleChangeListener(ModuleChangeListener paramModuleChangeListener)
  {
    moduleChangeListeners.removeElement(paramModuleChangeListener);
  }
  public void addModuleChangeListener(ModuleChangeListener paramModuleChangeListener) {
    moduleChangeListeners.addElement(paramModuleChangeListener);
  }
  /**
   * Only databases and queries are released here. The module component itself is released only in
   * entity mode.
   */
  public void release() throws IOException {
    if (databases != null) {
      Iterator localIterator = databases.iterator();
      while (localIterator.hasNext())
        ((DSDatabase)localIterator.next()).release();
    }
    if (queries != null) {
      Iterator localIterator1 = queries.iterator();
      while (localIterator1.hasNext())
        ((DSDescription)localIterator1.next()).release();
    }
    if (isCreateEntities()) {
      components.release(moduleComponent);
    }
  }
  /**
   * Order of steps: the interface source is committed first, then the module component. Entity
   * classes are committed after that, and the buffers are saved last, so the saved files hold the
   * committed code. Save failures are ignored.
   */
  public void commit() {
    if (dataModuleInterface != null) {
      components.getPackages().commit((JotSourceFile)dataModuleInterface.getFile());
    }

    moduleComponent.commit(true);

    if (queries != null) {
      Iterator localIterator = queries.iterator();
      while (localIterator.hasNext()) {
        QueryDesc localQueryDesc = (QueryDesc)localIterator.next();
        if ((localQueryDesc instanceof DSQueryEntity)) {
          ((DSQueryEntity)localQueryDesc).commitSourceFile();
        }
      }
    }
    Buffer localBuffer;
    if (moduleFileUrl != null) {
      try {
        localBuffer = VFS.getBuffer(moduleFileUrl);
        if (localBuffer != null)
          localBuffer.save();
      } catch (IOException localIOException) {
      }
    }
    if (serverModuleUrl != null)
      try {
        localBuffer = VFS.getBuffer(serverModuleUrl);
        if (localBuffer != null)
          localBuffer.save();
      } catch (IOException localIOException1) {
      }
  }
  public DataFileDesc[] getDataFiles() {
    return (DataFileDesc[])toTypedArray(dataFileDescClass == null ? (dataFileDescClass = loadClass("com.borland.jbuilder.dmm.DataFileDesc")) : dataFileDescClass, dataFiles);
  }

  public void removeDataFile(DataFileDesc paramDataFileDesc)
  {
    // Each remove first resets or synchronises the description's generated code, then drops it
    // from the list and notifies listeners.
    DSDataFile.initialize((DSDataFile)paramDataFileDesc);
    removeFromList(dataFiles, (DSDescription)paramDataFileDesc);
  }
  public DataFileDesc addDataFile(String paramString) {
    DSDataFile localDSDataFile = DSDataFile.create(this, paramString, null);
    if (localDSDataFile != null)
      dataFiles = addToList(dataFiles, localDSDataFile);
    return localDSDataFile;
  }
  public StoreDesc[] getStores() {
    return (StoreDesc[])toTypedArray(storeDescClass == null ? (storeDescClass = loadClass("com.borland.jbuilder.dmm.StoreDesc")) : storeDescClass, stores);
  }

  public void removeStore(StoreDesc paramStoreDesc)
  {
    DSStore.saveStore((DSStore)paramStoreDesc);
    removeFromList(stores, (DSDescription)paramStoreDesc);
  }
  public StoreDesc addStore(String paramString) {
    DSStore localDSStore = DSStore.create(this, paramString, null);
    if (localDSStore != null)
      stores = addToList(stores, localDSStore);
    return localDSStore;
  }
  public ParameterRowDesc[] getParameterRows() {
    return (ParameterRowDesc[])toTypedArray(parameterRowDescClass == null ? (parameterRowDescClass = loadClass("com.borland.jbuilder.dmm.ParameterRowDesc")) : parameterRowDescClass, parameterRows);
  }

  public void removeParameterRow(ParameterRowDesc paramParameterRowDesc)
  {
    DSParameterRow.removeRow((DSParameterRow)paramParameterRowDesc);
    removeFromList(parameterRows, (DSDescription)paramParameterRowDesc);
  }
  public ParameterRowDesc addParameterRow() {
    DSParameterRow localDSParameterRow = DSParameterRow.create(this, null);
    if (localDSParameterRow != null)
      parameterRows = addToList(parameterRows, localDSParameterRow);
    return localDSParameterRow;
  }
  /**
   * Transactions are not supported: this always returns an empty array, removal does nothing, and
   * add returns null.
   */
  public TransactionDesc[] getTransactions() {
    return new TransactionDesc[0];
  }

  public void removeTransaction(TransactionDesc paramTransactionDesc)
  {
  }

  public TransactionDesc addTransaction(StorageDataSetDesc[] paramArrayOfStorageDataSetDesc)
  {
    return null;
  }

  public ViewDesc[] getViews()
  {
    return (ViewDesc[])toTypedArray(viewDescClass == null ? (viewDescClass = loadClass("com.borland.jbuilder.dmm.ViewDesc")) : viewDescClass, views);
  }

  public void removeView(ViewDesc paramViewDesc)
  {
    DSDataSet.initDescription((DSView)paramViewDesc);
    removeFromList(views, (DSDescription)paramViewDesc);
  }
  public ViewDesc addView(DataSetDesc paramDataSetDesc) {
    DSView localDSView = DSView.create(this, (DSDataSet)findDescription(paramDataSetDesc), null);
    if (localDSView != null)
      views = addToList(views, localDSView);
    return localDSView;
  }
  public ProcedureDesc[] getProcedures() {
    return (ProcedureDesc[])toTypedArray(procedureDescClass == null ? (procedureDescClass = loadClass("com.borland.jbuilder.dmm.ProcedureDesc")) : procedureDescClass, procedures);
  }

  public void removeProcedure(ProcedureDesc paramProcedureDesc)
  {
    DSDataSet.initDescription((DSProcedure)paramProcedureDesc);
    removeFromList(procedures, (DSDescription)paramProcedureDesc);
  }
  /**
   * Returns null, and adds nothing, when the database cannot be resolved. The parameter row is
   * optional and may resolve to null.
   */
  public ProcedureDesc addProcedure(String paramString1, DatabaseDesc paramDatabaseDesc, String paramString2, ParameterRowDesc paramParameterRowDesc) {
    DSProcedure localDSProcedure = null;
    DSDatabase localDSDatabase = (DSDatabase)findDescription(paramDatabaseDesc);
    if (localDSDatabase != null) {
      DSParameterRow localDSParameterRow = (DSParameterRow)findDescription(paramParameterRowDesc);
      localDSProcedure = DSProcedure.create(this, localDSDatabase, paramString2, localDSParameterRow, paramString1);
      if (localDSProcedure != null)
        procedures = addToList(procedures, localDSProcedure);
    }
    return localDSProcedure;
  }
  public TableDesc[] getTables() {
    return (TableDesc[])toTypedArray(tableDescClass == null ? (tableDescClass = loadClass("com.borland.jbuilder.dmm.TableDesc")) : tableDescClass, tables);
  }

  public void removeTable(TableDesc paramTableDesc)
  {
    DSDataSet.initDescription((DSTable)paramTableDesc);
    removeFromList(tables, (DSDescription)paramTableDesc);
  }
  public TableDesc addTable(DataFileDesc paramDataFileDesc) {
    DSTable localDSTable = DSTable.create(this, (DSDataFile)findDescription(paramDataFileDesc), null);
    if (localDSTable != null)
      tables = addToList(tables, localDSTable);
    return localDSTable;
  }
  public QueryDesc[] getQueries() {
    return (QueryDesc[])toTypedArray(queryDescClass == null ? (queryDescClass = loadClass("com.borland.jbuilder.dmm.QueryDesc")) : queryDescClass, queries);
  }

  public void removeQuery(QueryDesc paramQueryDesc)
  {
    if ((paramQueryDesc instanceof DSQuery))
      DSDataSet.initDescription((DSQuery)paramQueryDesc);
    else if ((paramQueryDesc instanceof DSQueryEntity)) {
      DSQueryEntity.removeEntityFromModule((DSQueryEntity)paramQueryDesc);
    }
    removeFromList(queries, (DSDescription)paramQueryDesc);
  }

  /**
   * Returns null when the database cannot be resolved. In entity mode, the entity class name must
   * be a valid identifier that does not clash with the module or its interface. For example, a
   * query named like the module "Orders" gets the class name "OrdersEntity", while the display
   * name stays paramString1.
   */
  public QueryDesc addQuery(String paramString1, DatabaseDesc paramDatabaseDesc, String paramString2, ParameterRowDesc paramParameterRowDesc) {
    QueryDesc localObject = null;
    DSDatabase localDSDatabase = (DSDatabase)findDescription(paramDatabaseDesc);
    if (localDSDatabase != null) {
      DSParameterRow localDSParameterRow = (DSParameterRow)findDescription(paramParameterRowDesc);
      if (isCreateEntities()) {
        String str = paramString1;
        if (!JotNames.isValidIdentifier(paramString1)) {
          str = toValidIdentifier(paramString1);
        }
        else if ((paramString1.equals(JotNames.getShortClassName(getName()))) || ((dataModuleInterface != null) && (paramString1.equals(JotNames.getShortClassName(dataModuleInterface.getName())))))
        {
          str = String.valueOf(String.valueOf(str)).concat("Entity");
        }
        localObject = DSQueryEntity.createQueryEntity(this, localDSDatabase, paramString2, localDSParameterRow, paramString1, str);
      }
      else {
        localObject = DSQuery.create(this, localDSDatabase, paramString2, localDSParameterRow, paramString1);
      }
      if (localObject != null)
        queries = addToList(queries, (DSDescription)localObject);
    }
    return localObject;
  }
  public DatabaseDesc[] getDatabases() {
    return (DatabaseDesc[])toTypedArray(databaseDescClass == null ? (databaseDescClass = loadClass("com.borland.jbuilder.dmm.DatabaseDesc")) : databaseDescClass, databases);
  }

  public void removeDatabase(DatabaseDesc paramDatabaseDesc)
  {
    DSDatabase.syncSubcomponents((DSDatabase)paramDatabaseDesc);
    removeFromList(databases, (DSDescription)paramDatabaseDesc);
  }
  public DatabaseDesc addDatabase(ConnectionDescriptor paramConnectionDescriptor) {
    DSDatabase localDSDatabase = DSDatabase.create(this, paramConnectionDescriptor, null);
    if (localDSDatabase != null)
      databases = addToList(databases, localDSDatabase);
    return localDSDatabase;
  }
  /**
   * The name comes from the module class and cannot be changed, so this does nothing.
   */
  public void setName(String paramString) {
  }
  public String getName() {
    return JotNames.getShortClassName(moduleComponent.getName());
  }
  /**
   * Looks first for "<base>ServerModule" in the file; finding it turns on entity mode. Otherwise
   * it looks for a class named after the file. If neither exists, a new module is generated, as an
   * interface plus server class in entity mode or as a plain DataModule class otherwise.
   */
  public DSDataModule(JBProject paramJBProject, JotSourceFile paramJotSourceFile, Properties paramProperties) {
    super(null);
    moduleChangeListeners = new Vector();
    createEntities = false;
    pendingFlag = false;
    generateHeader = true;
    queryNameCounter = 0;

    descriptionManager = new DescriptionManager();
    project = paramJBProject;
    components = paramJBProject.getComponents();
    properties = paramProperties;
    // Must run before the isDataModuleSubtype checks, which depend on dataModuleType.
    lookupJotClasses();
    String str1 = JotNames.getFileBase(JotNames.getFileNameFromPath(paramJotSourceFile.getName()));

    JotClass localJotClass = paramJotSourceFile.getClass(toServerModuleName(str1));
    if (localJotClass == null) {
      localJotClass = paramJotSourceFile.getClass(str1);
    }
    else
    {
      setCreateEntities(true);
    }

    if (localJotClass != null) {
      // An existing class must be a concrete subtype of DataModule. The first interface with
      // DataModule in its ancestry becomes dataModuleInterface.
      if ((localJotClass.isInterface()) || (!isDataModuleSubtype(localJotClass)))
        throw DSImplException.newRangeException(str1);
      moduleComponent = ((CmtComponentSource)components.getComponent(localJotClass, false));
      if (moduleComponent == null)
        throw DSImplException.newNamedException(str1);
      if (isCreateEntities()) {
        JotType[] arrayOfJotType = localJotClass.getInterfaces();
        for (int i = 0; i < arrayOfJotType.length; i++) {
          JotClassSource localJotClassSource = arrayOfJotType[i].getJotClassSource();
          if ((localJotClassSource != null) && (isDataModuleSubtype(localJotClassSource))) {
            dataModuleInterface = localJotClassSource;
            break;
          }
        }
      }
    } else {
      String str2;
      if (isCreateEntities()) {
        // This may be null when the file lies outside every source root.
        str2 = getClassNameForUrl(paramJotSourceFile.getUrl());
        dataModuleInterface = createModuleSource(paramJotSourceFile, str2);
        moduleComponent = createServerModule(str2);
        if (moduleComponent == null) {
          throw DSImplException.newFormatException(str2);
        }
      }
      else {
        str2 = getClassNameForUrl(paramJotSourceFile.getUrl());
        moduleComponent = createModuleClass(paramJotSourceFile, str2, "DataModule");
        if (moduleComponent == null) {
          throw DSImplException.newFormatException(str1);
        }
      }
    }
    // Every module needs a "this" subcomponent. It is excluded when children are collected, so it
    // must be set before populateFromSubcomponents runs.
    subcomponent = moduleComponent.getSubcomponent("this");
    if (subcomponent == null) {
      throw DSImplException.newMessageException(moduleComponent.getName());
    }

    populateFromSubcomponents();
  }
}
