/*
 * Keeps the tree of nodes behind a data-module designer in step with a component source. Nodes are
 * added and removed through the source and mirrored in a DefaultTreeModel. Shared static caches
 * hold JotClass descriptions and loaded Class objects for the dataset library types;
 * makeOurJotClasses fills them, the constructor and failed type checks call it, and
 * clearJotClasses wipes them when a model closes. Instance getters lazily cache the jbInit method,
 * its code block and the DataSet and Column components. Whether the outer class is a data module
 * is worked out once and then decides both how new datasets are named and whether they get
 * getters.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.datastore.DataStoreConnection;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnDesigner;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.OpenListener;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Store;
import com.borland.dx.sql.dataset.Database;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.cls.ClsClass;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DmDesignerModel implements CmtModel {
  /**
   * Set once isDataModuleOwner has found an outer component; after that dataModuleOwned is
   * returned without being worked out again.
   */
  boolean subcomponentChecked;
  boolean dataModuleOwned;
  DmDesigner designer;
  JotCodeBlock codeBlock;
  CmtMethodSource methodSource;
  CmtComponent dataSetComponent;
  CmtComponent columnComponent;
  /**
   * Outer component of the edited class, found lazily through the "this" subcomponent and set back
   * to null by close.
   */
  CmtComponent outerComponent;
  DefaultTreeModel graph;
  CmtComponents components;
  CmtComponentSource source;
  HashMap nodeMap;
  /**
   * Filled only by registerSubcomponent; a second put with an equal key replaces the earlier
   * subcomponent.
   */
  HashMap subcomponentsByObject = new HashMap();
  /**
   * These static caches are shared by every model instance. The JotClass fields come from the
   * project's package lookup and the Class fields from loading the classes. Each stays null until
   * makeOurJotClasses fills it and goes back to null in clearJotClasses.
   */
  static JotClass storeJotClass;
  static JotClass providerJotClass;
  static JotClass parameterRowJotClass;
  static JotClass dataFileJotClass;
  static JotClass resolverJotClass;
  static JotClass columnJotClass;
  static JotClass storageDataSetJotClass;
  static JotClass dataSetJotClass;
  static JotClass databaseJotClass;
  static JotClass dataModuleJotClass;
  static JotClass designableJotClass;
  static Class dataModuleClass;
  static Class databaseClass;
  static Class dataSetClass;
  static Class storageDataSetClass;
  static Class parameterRowClass;
  static Class columnClass;
  static Class resolverClass;
  static Class dataFileClass;
  static Class storeClass;
  static Class providerClass;
  static Class designableClass;
  /**
   * makeOurJotClasses repeats these names as literals instead of reading these constants, so
   * renaming a type means changing both places.
   */
  static final String dataModuleClassName = "com.borland.dx.dataset.DataModule";
  static final String dataSetClassName = "com.borland.dx.dataset.DataSet";
  static final String storageDataSetClassName = "com.borland.dx.dataset.StorageDataSet";
  static final String columnClassName = "com.borland.dx.dataset.Column";
  static final String resolverClassName = "com.borland.dx.dataset.Resolver";
  static final String dataFileClassName = "com.borland.dx.dataset.DataFile";
  static final String parameterRowClassName = "com.borland.dx.dataset.ParameterRow";
  static final String providerClassName = "com.borland.dx.dataset.Provider";
  static final String storeClassName = "com.borland.dx.dataset.Store";
  static final String databaseClassName = "com.borland.dx.sql.dataset.Database";
  static final String designableClassName = "com.borland.dx.dataset.Designable";
  static Class jbComponentClass;
  static Class cmtComponentClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * callers need no try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Does all teardown on the event-dispatch thread. Live instances are closed first, then the
   * static caches are cleared and the cached references dropped. Because clearJotClasses is
   * static, closing one model also empties the caches of every other open model until
   * makeOurJotClasses runs again.
   */
  public void close() {
    Runnable task = new Runnable() {
      public void run() {
        DmDesignerModel.this.closeLiveInstances();
        DmDesignerModel.clearJotClasses();
        DmDesignerModel.this.source = null;
        DmDesignerModel.this.outerComponent = null;
        DmDesignerModel.this.columnComponent = null;
        DmDesignerModel.this.dataSetComponent = null;
        DmDesignerModel.this.methodSource = null;
        DmDesignerModel.this.codeBlock = null;
      }
    };

    // Any Exception or Error from the task or from waiting for it is swallowed, so close never
    // throws.
    try {
      // On a thread whose name starts with "AWT" the task runs directly, because invokeAndWait
      // called from the dispatch thread itself throws. Any other thread blocks here until the task
      // has finished.
      if (Thread.currentThread().getName().startsWith("AWT")) {
        task.run();
      } else {
        SwingUtilities.invokeAndWait(task);
      }
    } catch (Exception e) {
      // empty
    } catch (Error e) {
      /* empty */
    }
  }

  /**
   * Swaps in a new source and takes the registry from the viewer's project. Values already cached
   * from the previous source, such as methodSource and outerComponent, are left as they are.
   */
  void attachSource(CmtComponentSource componentSource, DesignerViewer viewer) {
    source = componentSource;
    components = viewer.getProject().getComponents();
  }

  /**
   * Makes two passes over the root's direct children only. Every dataset node is closed before any
   * database connection is closed, and a failure on one instance is swallowed so the rest still
   * close.
   */
  void closeLiveInstances() {
    DefaultMutableTreeNode root = (DmDesignerNode) getRoot();
    Enumeration children = root.children();

    while (children.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
      if (node != null && node instanceof DmDataSetNode) {
        Object liveInstance = ((DmDataSetNode) node).getSubcomponent().getLiveInstance();
        if (liveInstance != null && liveInstance instanceof DataSet) {
          DataSet dataSet = (DataSet) liveInstance;
          StorageDataSet storageDataSet = dataSet.getStorageDataSet();
          // The storage dataset and its store are read before close so the store can still be
          // reached afterwards.
          Store store = storageDataSet == null ? null : storageDataSet.getStore();

          try {
            // The node itself was registered as the dataset's open listener, so it is detached
            // before the dataset is closed.
            dataSet.removeOpenListener((OpenListener) node);
            dataSet.close();
            // Only a store that is a DataStoreConnection is closed here; other store kinds are
            // left open.
            if (store != null && store instanceof DataStoreConnection) {
              ((DataStoreConnection) store).close();
            }
          } catch (Exception e) {
            // empty
          }
        }
      }
    }

    children = root.children();

    while (children.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
      if (node != null && node instanceof DmDatabaseNode) {
        Object liveInstance = ((DmDatabaseNode) node).getSubcomponent().getLiveInstance();
        if (liveInstance != null && liveInstance instanceof Database) {
          Database database = (Database) liveInstance;

          try {
            database.closeConnection();
          } catch (Exception e) {
            // empty
          }
        }
      }
    }
  }

  /**
   * Returns null unless the outer class is a data module and className resolves to a DataSet
   * subtype. The name is the lower-cased simple name plus the first free number from 1 to 9998. A
   * number is free when no subcomponent already has that name (case ignored) and neither the outer
   * type nor any superclass declares the matching getter. If every number is taken, null is
   * returned.
   */
  String uniqueSubcomponentName(String className) {
    if (!isDataModuleOwner((CmtSubcomponent) null)) {
      return null;
    } else {
      JotClass jotClass = null;

      try {
        jotClass = components.getPackages().getClass(className, 0);
      } catch (Exception e) {
        // empty
      }

      if (jotClass != null && dataSetJotClass.isAssignableFrom(jotClass)) {
        JotClass outerType = outerComponent.getType();
        // lastIndexOf returns -1 when there is no dot, so the whole name is then used. For example
        // "com.borland.dx.sql.dataset.QueryDataSet" gives baseName "queryDataSet" and getterPrefix
        // "getQueryDataSet".
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        String baseName = simpleName.substring(0, 1).toLowerCase()
            + simpleName.substring(1);
        String getterPrefix = "get" + baseName.substring(0, 1).toUpperCase()
       + baseName.substring(1);
        int index = 1;

        // Trace: if "queryDataSet1" already exists, index becomes 2. If getQueryDataSet2 is
        // declared on a superclass, index becomes 3, and "queryDataSet3" is returned when neither
        // check hits.
        while (index < 9999) {
          String getterName = getterPrefix + Integer.toString(index);
          CmtSubcomponent[] subcomponents = source.getSubcomponents();
          if (subcomponents != null) {
            String candidate = baseName + Integer.toString(index);

            int j;
            // Stops at the first case-insensitive match, so j below the length means the candidate
            // name is taken.
            for (j = 0; j < subcomponents.length && !candidate.equalsIgnoreCase(subcomponents[j].getName()); j++)
              	// empty
            ;

            if (j < subcomponents.length) {
              index++;
              continue;
            }
          }

          JotClass ownerClass = outerType;

          // walk up the superclasses looking for an existing getter of that name
          while (ownerClass != null && ownerClass.getMethods(getterName).length == 0) {
            JotType superclass = ownerClass.getSuperclass();
            if (superclass != null) {
              try {
                ownerClass = components.getPackages().getClass(superclass.getName(), 0);
              } catch (Exception e) {
                ownerClass = null;
              }
            } else {
              ownerClass = null;
              break;
            }
          }

          if (ownerClass == null) {
            return baseName + Integer.toString(index);
          }

          index++;
        }

        return null;
      } else {
        return null;
      }
    }
  }

  /**
   * With a null argument the "this" subcomponent of the source is used. If no outer component can
   * be found, false is returned without setting the flag, so a later call tries again. Once found,
   * the data-module answer is cached for the life of the model.
   */
  boolean isDataModuleOwner(CmtSubcomponent subcomponent) {
    if (!subcomponentChecked) {
      if (outerComponent == null) {
        if (subcomponent == null && source != null) {
          subcomponent = source.getSubcomponent("this");
        }

        outerComponent = subcomponent == null ? null : subcomponent.getOuterComponent();
        if (outerComponent == null) {
          return false;
        }
      }

      subcomponentChecked = true;
      dataModuleOwned = isDataModuleComponent(outerComponent, components);
    }

    return dataModuleOwned;
  }

  /**
   * The component must also be a CmtComponentSource, because it is cast to one for the lookup.
   */
  static boolean isDataModuleComponent(CmtComponent component,
                                       CmtComponents components) {
    return getDataModuleJotClass(component.getType(), components,
                                 (CmtComponentSource) component) != null;
  }

  /**
   * Returns the class it was given, not the matching ancestor, when that class relates to
   * DataModule. It returns null for a null class or while the DataModule description is not
   * cached. A compiled class is tested directly with isAssignableFrom. A source class instead has
   * its superclass chain walked, checking only the interfaces each level declares, until the
   * superclass is null or the name starts with java.lang.Object.
   */
  public static JotClass getDataModuleJotClass(JotClass jotClass,
                                               CmtComponents components,
                                               CmtComponentSource source) {
    if (jotClass == null) {
      return null;
    } else if (dataModuleJotClass == null) {
      return null;
    } else if (!(jotClass instanceof JotClassSource)) {
      if (dataModuleJotClass.isAssignableFrom(jotClass)) {
        return jotClass;
      } else {
        return null;
      }
    } else {
      for (JotClass current = jotClass; current != null;) {
        JotType[] interfaces = current.getInterfaces();

        for (int k = 0; k < interfaces.length; k++) {
          JotClass interfaceClass = interfaces[k].getJotClass();
          if (interfaceClass != null && dataModuleJotClass.isAssignableFrom(interfaceClass)) {
            return jotClass;
          }
        }

        JotType superclass = current.getSuperclass();
        if (superclass == null) {
          current = null;
        } else if (current.getName().startsWith("java.lang.Object")) {
          current = null;
        } else {
          current = superclass.getJotClass();
        }
      }

      return null;
    }
  }

  /**
   * The source must be a JbComponent. The lookup with argument 2 runs only when searchSource is
   * set. The lookup with argument 1 runs only if the first found no class at all; a class that was
   * found but is not a data module does not trigger it.
   */
  public static JotClass getDataModuleJotClass(String className,
                                               CmtComponents components,
                                               CmtComponentSource source,
                                               boolean searchSource) {
    JotClass candidate = searchSource?((JbComponent) source).getClass(className, 2):null;
    JotClass result = candidate == null?null:getDataModuleJotClass(candidate, components,
            source);
    if (result == null && candidate == null) {
      candidate = ((JbComponent) source).getClass(className, 1);
      result = getDataModuleJotClass(candidate, components, source);
    }

    return result;
  }

  /**
   * Built from the jbInit method source. When there is no such method, null is returned and
   * nothing is cached, so the next call tries again.
   */
  JotCodeBlock getCodeBlock() {
    if (codeBlock == null) {
      if (getMethodSource() == null) {
        return null;
      }

      codeBlock = methodSource.getCodeBlock();
    }

    return codeBlock;
  }

  /**
   * Looks up the method named "jbInit" on the source. A null result is not cached, so each call
   * repeats the lookup until the method exists.
   */
  CmtMethodSource getMethodSource() {
    if (methodSource == null) {
      methodSource = (CmtMethodSource) source.getMethod("jbInit");
    }

    return methodSource;
  }

  /**
   * Needs dataSetJotClass to be filled by makeOurJotClasses. The result is cached per model, but
   * the JotClass it was found with is shared.
   */
  CmtComponent getDataSetComponent() {
    if (dataSetComponent == null) {
      dataSetComponent = components.getComponent(dataSetJotClass);
    }

    return dataSetComponent;
  }

  /**
   * Found the same way as the dataset component, but keyed on columnJotClass.
   */
  CmtComponent getColumnComponent() {
    if (columnComponent == null) {
      columnComponent = components.getComponent(columnJotClass);
    }

    return columnComponent;
  }

  /**
   * These static getters return the loaded Class, or null when makeOurJotClasses could not load it
   * or the caches have been cleared.
   */
  static Class getDesignableClass() {
    return designableClass;
  }

  static Class getStoreClass() {
    return storeClass;
  }

  static Class getProviderClass() {
    return providerClass;
  }

  static Class getParameterRowClass() {
    return parameterRowClass;
  }

  static Class getDataModuleClass() {
    return dataModuleClass;
  }

  static Class getResolverClass() {
    return resolverClass;
  }

  static Class getDataFileClass() {
    return dataFileClass;
  }

  static Class getDatabaseClass() {
    return databaseClass;
  }

  static Class getDataSetClass() {
    return dataSetClass;
  }

  static Class getColumnClass() {
    return columnClass;
  }

  /**
   * A question about Store while storeClass is unloaded forces a cache refill first. The class is
   * then loaded through the project packages and tested against Designable. Any exception,
   * including a missing Designable class, gives false.
   */
  static boolean isDesignableClassName(CmtComponents components, String className) {
    boolean forceLoad = storeClass == null && className.equals("com.borland.dx.dataset.Store");
    if (forceLoad) {
      makeOurJotClasses(components, forceLoad);
    }

    try {
      Class loaded = components.getPackages().loadClass(className);
      if (getDesignableClass().isAssignableFrom(loaded)) {
        return true;
      }
    } catch (Exception e) {
      // empty
    }

    return false;
  }

  /**
   * A compiled ClsClass passes if it is assignable to Designable. Any other JotClass passes only
   * if getDataModuleJotClass accepts it. A null class never passes.
   */
  static boolean isDesignableJotClass(CmtComponents components, JotClass jotClass) {
    if (jotClass == null) {
      return false;
    } else {
      return jotClass instanceof ClsClass
         ? designableJotClass != null
         && designableJotClass.isAssignableFrom(jotClass)
         : getDataModuleJotClass(jotClass, components, (CmtComponentSource) null)
         != null;
    }
  }

  /**
   * Rejects a null subcomponent, one without a component, and "this", which stands for the edited
   * class itself. A type that passes the name check but fails the JotClass check forces a cache
   * refill, and true is still returned.
   */
  boolean isDesignableSubcomponent(CmtSubcomponent subcomponent) {
    JotClass componentType;
    String typeName;
    if ((subcomponent == null ? null : subcomponent.getComponent()) == null) {
      return false;
    } else {
      if (subcomponent.getName().equals("this")) {
        return false;
      }

      componentType = subcomponent.getComponentType();
      typeName = componentType.getName();
      if (isDesignableClassName(components, typeName)) {
        if (!isDesignableJotClass(components, componentType)) {
          makeOurJotClasses(components, true);
        }

        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Does work only when forced or while columnJotClass is null, which serves as the "not loaded
   * yet" marker. Each field is set only if it is still null, so a forced call fills gaps but never
   * replaces an entry that is already loaded. A class that fails to load leaves its field null.
   */
  public static void makeOurJotClasses(CmtComponents components, boolean force) {
    if (force || columnJotClass == null) {
      System.currentTimeMillis();
      if (dataModuleJotClass == null) {
        dataModuleJotClass = components.getPackages().getClass("com.borland.dx.dataset.DataModule", 1);
      }

      if (databaseJotClass == null) {
        databaseJotClass = components.getPackages().getClass("com.borland.dx.sql.dataset.Database", 1);
      }

      if (dataSetJotClass == null) {
        dataSetJotClass = components.getPackages().getClass("com.borland.dx.dataset.DataSet", 1);
      }

      if (storageDataSetJotClass == null) {
        storageDataSetJotClass = components.getPackages().getClass("com.borland.dx.dataset.StorageDataSet", 1);
      }

      if (parameterRowJotClass == null) {
        parameterRowJotClass = components.getPackages().getClass("com.borland.dx.dataset.ParameterRow", 1);
      }

      if (columnJotClass == null) {
        columnJotClass = components.getPackages().getClass("com.borland.dx.dataset.Column", 1);
      }

      if (resolverJotClass == null) {
        resolverJotClass = components.getPackages().getClass("com.borland.dx.dataset.Resolver", 1);
      }

      if (dataFileJotClass == null) {
        dataFileJotClass = components.getPackages().getClass("com.borland.dx.dataset.DataFile", 1);
      }

      if (providerJotClass == null) {
        providerJotClass = components.getPackages().getClass("com.borland.dx.dataset.Provider", 1);
      }

      if (storeJotClass == null) {
        storeJotClass = components.getPackages().getClass("com.borland.dx.dataset.Store", 1);
      }

      if (designableJotClass == null) {
        designableJotClass = components.getPackages().getClass("com.borland.dx.dataset.Designable", 1);
      }

      if (dataModuleClass == null) {
        try {
          dataModuleClass = components.getPackages().loadClass("com.borland.dx.dataset.DataModule");
        } catch (Exception e) {
          // empty
        }
      }

      if (databaseClass == null) {
        try {
          databaseClass = components.getPackages().loadClass("com.borland.dx.sql.dataset.Database");
        } catch (Exception e) {
          // empty
        }
      }

      if (dataSetClass == null) {
        try {
          dataSetClass = components.getPackages().loadClass("com.borland.dx.dataset.DataSet");
        } catch (Exception e) {
          // empty
        }
      }

      if (storageDataSetClass == null) {
        try {
          storageDataSetClass = components.getPackages().loadClass("com.borland.dx.dataset.StorageDataSet");
        } catch (Exception e) {
          // empty
        }
      }

      if (parameterRowClass == null) {
        try {
          parameterRowClass = components.getPackages().loadClass("com.borland.dx.dataset.ParameterRow");
        } catch (Exception e) {
          // empty
        }
      }

      if (columnClass == null) {
        try {
          columnClass = components.getPackages().loadClass("com.borland.dx.dataset.Column");
        } catch (Exception e) {
          // empty
        }
      }

      if (resolverClass == null) {
        try {
          resolverClass = components.getPackages().loadClass("com.borland.dx.dataset.Resolver");
        } catch (Exception e) {
          // empty
        }
      }

      if (dataFileClass == null) {
        try {
          dataFileClass = components.getPackages().loadClass("com.borland.dx.dataset.DataFile");
        } catch (Exception e) {
          // empty
        }
      }

      if (providerClass == null) {
        try {
          providerClass = components.getPackages().loadClass("com.borland.dx.dataset.Provider");
        } catch (Exception e) {
          // empty
        }
      }

      if (designableClass == null) {
        try {
          designableClass = components.getPackages().loadClass("com.borland.dx.dataset.Designable");
        } catch (Exception e) {
          // empty
        }
      }

      if (storeClass == null) {
        try {
          storeClass = components.getPackages().loadClass("com.borland.dx.dataset.Store");
        } catch (Exception e) {
          // empty
        }
      }
    }
  }

  /**
   * Stores under the given key whatever object the caller uses to find the subcomponent later.
   */
  void registerSubcomponent(Object key, CmtSubcomponent subcomponent) {
    subcomponentsByObject.put(key, subcomponent);
  }

  public boolean isMultiInstance() {
    return false;
  }

  public String getName() {
    return DmDesigner.modelName;
  }

  /**
   * Does nothing without a graph, a subcomponent or a DmDesignerNode. A column node is removed by
   * switching off persistence, dropping the column by name from the parent's live ColumnDesigner,
   * taking the node out of the tree, removing the subcomponent and refreshing the column
   * designer's columns call. Any other node is removed from the tree and then from the source,
   * unless it is locked and is not the data module node.
   */
  public void remove(CmtModelNode node) {
    CmtSubcomponent subcomponent = node.getSubcomponent();
    if (graph != null && subcomponent != null && node instanceof DmDesignerNode) {
      if (node instanceof DmColumnNode) {
        DmColumnSubcomponent embeddedColumn = (DmColumnSubcomponent) ((DmDesignerNode) node).subcomponent;
        // A column still waiting to be inserted is left alone completely.
        if (((DmColumnNode) node).pendingInsert) {
          return;
        }

        DmColumnDesignerNode columnDesignerNode = (DmColumnDesignerNode) ((DmEmbeddedSubcomponent) embeddedColumn).designerNode;
        embeddedColumn.setPersist(false);
        ColumnDesigner columnDesigner = (ColumnDesigner) ((DmDesignerNode) node.getParent()).subcomponent.getLiveInstance();

        try {
          columnDesigner.dropColumn(((Column) embeddedColumn.column).getColumnName());
        } catch (Exception e) {
          // empty
        }

        graph.removeNodeFromParent((DefaultMutableTreeNode) node);
        DmColumnNode columnNode = (DmColumnNode) node;
        // When the node carries a separate column subcomponent, that one is removed from the
        // source instead of the node's own.
        if (columnNode.columnSubcomponent != null && columnNode.columnSubcomponent != subcomponent) {
          source.removeSubcomponent(columnNode.columnSubcomponent);
        } else {
          source.removeSubcomponent(subcomponent);
        }

        columnDesignerNode.updateColumnsCall();
        return;
      }

      if (!(node instanceof DmDataModuleNode)
          && ((DmDesignerNode) node).isLocked()) {
        return;
      }

      // The column designer's generated method is removed before its node and subcomponent are.
      if (node instanceof DmColumnDesignerNode) {
        ((DmColumnDesignerNode) node).removeMethodSource();
      }

      if (!(node instanceof DmDesignerNode)) {
        return;
      }

      graph.removeNodeFromParent((DefaultMutableTreeNode) node);
      source.removeSubcomponent(subcomponent);
    }
  }

  public CmtModelNode move(CmtModelNode node, CmtModelNode target,
                           CmtModelNode before) {
    return null;
  }

  /**
   * Passes no sibling and no existing subcomponent, so a new subcomponent of className is always
   * created.
   */
  CmtModelNode addNodeAt(CmtModelNode parent, String className, Point location,
                         Dimension size) {
    return addNodeInternal(parent, className, (CmtModelNode) null,
                           (CmtSubcomponent) null);
  }

  public CmtModelNode add(CmtModelNode parent, String className,
                          CmtModelNode sibling, CmtSubcomponent subcomponent) {
    // A sibling equal to the parent is treated as no sibling.
    CmtModelNode before = sibling == parent ? null : sibling;
    return addNodeInternal(parent, className, before, subcomponent);
  }

  /**
   * Returns null when there is no graph, when the parent is not a DmDesignerNode, or when the
   * parent has a subcomponent of its own. So only a parent without a subcomponent accepts
   * children. An existing subcomponent must pass isDesignableSubcomponent. Otherwise a designable
   * class name is required, and a new subcomponent is added under a name from
   * uniqueSubcomponentName.
   */
  DmDesignerNode addNodeInternal(CmtModelNode parent, String className,
                                 CmtModelNode sibling, CmtSubcomponent subcomponent) {
    if (graph == null) {
      return null;
    } else if (parent != null && parent instanceof DmDesignerNode) {
      if (sibling != null) {
        Object previous = null;
      }

      if (((DmDesignerNode) parent).getSubcomponent() != null) {
        return null;
      } else {
        if (subcomponent == null) {
          if (!isDesignableClassName(components, className)) {
            return null;
          }

          String newName = uniqueSubcomponentName(className);
          subcomponent = source.addSubcomponent(className, newName, 1);
          // If the new subcomponent's type fails the JotClass check, the caches are refilled with
          // force before the node is built.
          if (!isDesignableJotClass(components, subcomponent.getComponentType())) {
            makeOurJotClasses(components, true);
          }
        } else if (!isDesignableSubcomponent(subcomponent)) {
          return null;
        }

        // createNode may return null, in which case nothing is linked and null is passed back.
        DmDesignerNode created = DmDesignerNode.createNode(source, components, graph,
                                                 (DmDesignerNode) parent,
                                                 subcomponent);
        if (created != null) {
          created.designerModel = this;
          // In a data module the new subcomponent gets a public getter, once the node has been
          // created and linked back to this model.
          if (isDataModuleOwner(subcomponent)) {
            created.addGetterMethod();
          }
        }

        return created;
      }
    } else {
      return null;
    }
  }

  /**
   * Copies the node's direct children in order into a new array, so later tree changes do not
   * affect it. Every child must implement CmtModelNode or the array copy fails.
   */
  public CmtModelNode[] getChildren(CmtModelNode node) {
    ArrayList list = new ArrayList();
    Enumeration children = ((DefaultMutableTreeNode) node).children();
    int index = 1;

    while (children.hasMoreElements()) {
      list.add(children.nextElement());
    }

    return (CmtModelNode[]) list.toArray(new CmtModelNode[ list.size()]);
  }

  /**
   * The tree root must implement CmtModelNode because of the cast.
   */
  public CmtModelNode getRoot() {
    return (CmtModelNode) graph.getRoot();
  }

  /**
   * The subcomponent whose type name equals the outer component's type, which is the edited class
   * itself, is always owned. Any other subcomponent is owned only if its type is designable.
   */
  public boolean isSubcomponentOwned(CmtSubcomponent subcomponent) {
    boolean sameType = subcomponent.getComponentType().getName().equals(subcomponent.
        getOuterComponent().getType().getName());
    Object component = subcomponent.getComponent();
    return sameType
        ? true
        : isDesignableJotClass(components, subcomponent.getComponentType());
  }

  /**
   * Resets all eleven JotClass and eleven Class caches. Because columnJotClass becomes null, the
   * next unforced makeOurJotClasses reloads everything.
   */
  static void clearJotClasses() {
    dataModuleJotClass = null;
    databaseJotClass = null;
    dataSetJotClass = null;
    storageDataSetJotClass = null;
    columnJotClass = null;
    resolverJotClass = null;
    dataFileJotClass = null;
    parameterRowJotClass = null;
    providerJotClass = null;
    storeJotClass = null;
    designableJotClass = null;
    dataModuleClass = null;
    databaseClass = null;
    dataSetClass = null;
    storageDataSetClass = null;
    columnClass = null;
    resolverClass = null;
    dataFileClass = null;
    parameterRowClass = null;
    providerClass = null;
    storeClass = null;
    designableClass = null;
  }

  /**
   * The source doubles as the model's component.
   */
  public CmtComponent getComponent() {
    return source;
  }

  public DefaultTreeModel getGraph() {
    return graph;
  }

  /**
   * The unforced cache fill loads types only while columnJotClass is null, which is true for the
   * first model and after any close.
   */
  DmDesignerModel(CmtComponentSource source, DefaultTreeModel graph,
                  CmtComponents components, DmDesigner designer) {
    nodeMap = new HashMap();
    this.source = source;
    this.components = components;
    this.graph = graph;
    this.designer = designer;
    makeOurJotClasses(components, false);
  }
}
