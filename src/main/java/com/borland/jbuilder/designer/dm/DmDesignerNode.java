/*
 * Builds and updates the tree of nodes for a data-module designer. buildChildren hands each
 * non-embedded subcomponent of a component source to createNode, which picks a node kind by
 * testing the subcomponent's class against the designer model's class references and records each
 * new node in the model's node map. Column subcomponents get no node; they are registered by live
 * instance instead. Once createNode has set the root's structureChanged flag, applyMethodCalls
 * replays setColumns and addColumn calls on the live column designers and hangs column nodes under
 * them. Nodes find their model by walking up to the nearest ancestor that holds one.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnDesigner;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtHasSubcomponents;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.cmt.jb.JbMethodCall;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.primetime.util.FastStringBuffer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

// This class is the base class for the tree nodes.

public class DmDesignerNode
   extends DefaultMutableTreeNode
   implements CmtHasSubcomponents, CmtModelNode {
   static Class nodeClass;
   boolean designable = false;
   /**
    * Only the root's flag is read: createNode sets it on the root whenever it makes a node, and
    * applyMethodCalls does nothing until it is set.
    */
   boolean structureChanged;
   /**
    * Walks from this node through its parents to the first node with a model and caches that model
    * here, caching null when no ancestor has one. For example, a fresh node under a parent holding
    * model M returns M and keeps it. Each parent on the way is cast to DmDesignerNode.
    */
   DmDesignerModel getDesignerModel() {
      DmDesignerNode node;
      for (node = this; node != null && node.designerModel == null; node = (DmDesignerNode)node.getParent());
      designerModel = (node == null) ? null : node.designerModel;
      return designerModel;
   }
   DefaultTreeModel treeModel;
   String label;
   DmDesignerModel designerModel;
   CmtSubcomponent subcomponent;
   /**
    * Shown by toString when the node has no subcomponent.
    */
   static final String defaultLabel = ResourceStrings.getText(25);

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
    * same message.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * Embedded subcomponents are always owned. Any other subcomponent is owned only when its
    * component type is known and the designer model treats that class name as designable, so a
    * null type gives false.
    */
   public boolean ownThisSubcomponent(CmtSubcomponent source) {
      boolean retval;
      if (source instanceof DmEmbeddedSubcomponent) {
         retval = true;
      } else {
         JotClass jc = source.getComponentType();
         if (jc == null) {
            retval = false;
         } else {
            DmDesignerModel dm = getDesignerModel();
            retval = DmDesignerModel.isDesignableClassName(getDesignerModel().components, source.getComponentType().getName());
         }
      }
      return retval;
   }

   /**
    * Adds a public method to the outer component's class source that returns the subcomponent's
    * field. Its return type is the component's type name and its name comes from getterName.
    * Nothing is added when the outer type is null.
    */
   void addGetterMethod() {
      DmDesignerModel designerModel = getDesignerModel();

      JotClassSource mom = (JotClassSource)subcomponent.getOuterComponent().getType();
      if (mom == null) {
         return;
      }
      JotMethodSource jotMethod = mom.addMethod(null, false, subcomponent.getComponent().getType().getName(), getterName());
      jotMethod.setModifiers(Modifier.PUBLIC);
      jotMethod.getCodeBlock().addStatement(null, false, "return " + subcomponent.getName());
   }

   /**
    * Upper-cases the first character and prefixes "get", so a subcomponent named "queryDataSet1"
    * gives "getQueryDataSet1".
    */
   String getterName() {
      FastStringBuffer fs = new FastStringBuffer(subcomponent.getName());
      fs.setCharAt(0, Character.toUpperCase(fs.charAt(0)));
      return "get".concat(String.valueOf(String.valueOf(fs.toString())));
   }

   /**
    * Reports this node to the designer model's graph through nodeChanged.
    */
   void notifyChanged() {
      getDesignerModel().getGraph().nodeChanged(this); 
   }

   /**
    * The node itself counts, so a DmDataModuleNode is in a data module.
    */
   boolean isInDataModule() {
      for (TreeNode node = this; node != null; node = node.getParent()) {
         if (node instanceof DmDataModuleNode) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Tests the direct children first, each against both matchers with the same key, and then
    * searches each child's subtree depth-first in order, returning the first hit. A null or leaf
    * root gives null. Every child must be a DmDesignerNode.
    */
   static DmDesignerNode findChild(Object key, DefaultMutableTreeNode relativeRoot, NodeMatcher selector1, NodeMatcher selector2) {
      if (relativeRoot == null || relativeRoot.isLeaf()) {
         return null;
      }
      DmDesignerNode foundNode = null;
      Enumeration dataSetEnum = relativeRoot.children();

      while (dataSetEnum.hasMoreElements()) {
         foundNode = (DmDesignerNode)dataSetEnum.nextElement();
         if (selector1.isTrue(foundNode, key) && selector2.isTrue(foundNode, key)) {
            return foundNode;
         }
      }
      // The second pass runs only after no direct child matched, so a match near the root wins
      // over one deeper down.
      dataSetEnum = relativeRoot.children();

      while (dataSetEnum.hasMoreElements()) {
         foundNode = findChild(key, (DmDesignerNode) dataSetEnum.nextElement(), selector1, selector2);
         if (foundNode != null) {
            break;
         }
      }
      // A non-leaf root has at least one child, so the second loop always overwrites foundNode; a
      // miss returns null, not the last child the first loop tested.
      return foundNode;
   }

   // Applies an addColumn call to the column designer node it is sent to,
   // adding a column node for the new column where none exists yet.
   boolean applyAddColumn(JotMethodCall mc) {

      String methodName = mc.getMethodName();

      if (methodName == null || methodName.length() == 0) {
         return false;
      }
      if (!methodName.equals("addColumn")) {
         return false;
      }
      String subCompName;
      // Look at the object that is receiving this message.
      subCompName = mc.getObjectName();
      if (subCompName == null || subCompName.length() == 0) {
         return false;
      }
      // The receiver is looked up by name from the root and must be a column designer node.
      DmDesignerNode node = DmColumnDesignerNode.findNodeByName(subCompName, (DmDesignerNode)getDesignerModel().getRoot(), new NameMatcher());
      if (node == null || !(node instanceof DmColumnDesignerNode)) {
         return false;
      }
      // Wrapping the call against the model's method source and the receiver's subcomponent lets
      // its arguments be evaluated and its reflection method be resolved.
      JbMethodCall jbmc = new JbMethodCall((JbMethod)getDesignerModel().getMethodSource(), node.subcomponent, mc);

      // loadLiveClass may give null; when no method is found, the call is not applied.
      Method method = firstMethod(jbmc.getReflectionMethod(node.loadLiveClass()));

      if (method == null) {
         return false;
      }
      Object subComp = null, addedColumn = null;
      Class[] paramTypes = jbmc.getParameterTypes();
      // Exactly one parameter, and its value must be a Column.
      if (paramTypes == null || paramTypes.length != 1) {
         return false;
      }
      Object[] paramValues = jbmc.getParameterValues();

      if (paramValues == null || paramValues.length != 1 || !(paramValues[0] instanceof Column)) {
         return false;
      }
      Column newCol = (Column)paramValues[0];

      if (newCol == null) {
         return true;
      }
      // The column is marked persistent before the live receiver is given it.
      newCol.setPersist(true);
      jbmc.invoke(node.subcomponent.getLiveInstance(), true);
      CmtSubcomponent csc = null, colSC = null;
      DmDesignerModel dm = getDesignerModel();
      CmtSubcomponent[] colSCS = dm.source.getSubcomponents();

      // Searches the model source's subcomponents for the one whose component is the model's
      // column component and whose live instance is this very Column object. csc stays null when
      // there is none.
      for (int i = 0; i < colSCS.length; i++) {
         colSC = colSCS[i];
         if (colSCS[i].getComponent() == dm.getColumnComponent()) {
            if (newCol == colSCS[i].getLiveInstance()) {
               csc = colSC;
               break;
            }
            colSC = null;
         }
      }

      // A column node already under the receiver is reused. Otherwise a new node wrapping the
      // column is appended with node.add, which changes the tree directly without tree-model
      // events.
      DmColumnNode colNode = (DmColumnNode)DmColumnNode.findNodeByColumn(newCol, node, new ColumnNameMatcher());

      if (colNode == null) {
         colNode = new DmColumnNode(treeModel, new DmColumnSubcomponent(newCol, node));
         node.add(colNode);
      }
      // Links the node to the column's own subcomponent when one was found.
      if (csc != null) {
         colNode.attachSubcomponent(csc);
      }
      return true;
   }

   // Applies a setColumns call to the column designer node of its subcomponent,
   // inserting a column node for each registered column.
   boolean applySetColumns(JbMethodCall mc) {

      String methodName = mc.getMethodName();

      if (methodName == null || methodName.length() == 0) {
         return false;
      }
      if (!methodName.equals("setColumns")) {
         return false;
      }
      // Look at the object that is receiving this message.
      DmDesignerNode node = (DmDesignerNode)designerModel.nodeMap.get(mc.getSubcomponent());
      if (node == null || !(node instanceof DmColumnDesignerNode)) {
         System.err.println(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(mc.getSubcomponent().getName())))).append(" is not DmDesingerNode, it is a  ").append(node))));

         return false;
      }
      Method method = firstMethod(mc.getReflectionMethod(node.loadLiveClass()));

      if (method == null) {
         return false;
      }
      Object subComp = null;
      DmColumnNode newNode = null;
      Class[] paramTypes = mc.getParameterTypes();
      if (paramTypes == null || paramTypes.length != 1) {
         return false;
      }
      // The call is invoked and recorded on the receiver before its argument is checked, so the
      // live instance has received it even when this method then returns false.
      mc.invoke(node.subcomponent.getLiveInstance(), true);
      ((DmColumnDesignerNode)node).setSetColumnsCall(mc.getJotMethodCall());
      Object[] paramValues = mc.getParameterValues();

      if (paramValues == null || paramValues.length != 1 || !(paramValues[0]instanceof Column[])) {
         return false;
      }
      Column[] argColumns = (Column[])paramValues[0];

      // An empty or null column array counts as applied.
      if (argColumns == null || argColumns.length == 0) {
         return true;
      }
      int i;
      Column currentColumn;
      CmtSubcomponent colSC;
      DmDesignerModel dm = getDesignerModel();

      // A null live instance leaves the loop adding no columns and making no nodes.
      ColumnDesigner dataSet = (ColumnDesigner)node.subcomponent.getLiveInstance();
      for (i = 0; i < argColumns.length; i++) {
         currentColumn = argColumns[i];
         // Skips columns that createNode did not register by live instance.
         colSC = (CmtSubcomponent)dm.subcomponentsByObject.get(currentColumn);
         if (colSC != null) {
         } else {
            continue;
         }
         try {
            // hasColumn returns null when the data set has no column of that name, so only columns
            // it lacks are added. An exception is printed and the loop goes on.
            if (dataSet != null && dataSet.hasColumn(currentColumn.getColumnName()) == null) {
               dataSet.addColumn(currentColumn);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (dataSet != null) {
            newNode = new DmColumnNode(treeModel, new DmColumnSubcomponent(currentColumn, node));
            // Each node goes in at index 0, so columns [a, b] end up as children b, a.
            node.getDesignerModel().graph.insertNodeInto(newNode, node, 0);
            // Removing the registration makes a later replay of the same column skip it, so no
            // second node is made.
            dm.subcomponentsByObject.remove(currentColumn);
         } else {
            newNode = null;
         }
         if (newNode != null) {
            newNode.attachSubcomponent(colSC);
         }
      }
      return true;
   }

   /**
    * For each subcomponent in the node map, each recorded call is tried as setColumns first and
    * then as addColumn. Both return false at once for any other method name, so at most one of
    * them acts on a call.
    */
   void applyMethodCalls() {
      if (!((DmDesignerNode)getDesignerModel().getRoot()).structureChanged) {
         return;
      }
      // Applies the setColumns and addColumn calls of every subcomponent in the node map.
      Set keys = designerModel.nodeMap.keySet();
      Iterator iter = keys.iterator();
      JbMethodCall[] mcs = null;
      int i;
      while (iter.hasNext()) {
         CmtSubcomponent sub = (CmtSubcomponent)iter.next();
         // The method calls must be a JbMethodCall array.
         mcs = (JbMethodCall[])sub.getMethodCalls();
         for (i = 0; i < mcs.length; i++) {
            if (applySetColumns(mcs[i])) {
            } else if (applyAddColumn(mcs[i].getJotMethodCall())) {
            }
         }
      }
   }

   /**
    * Loads the component's class by name through the designer model's component packages. This
    * yields null when there is no subcomponent or type, or when loading throws, since the
    * exception is dropped.
    */
   private Class loadLiveClass() {
      if (subcomponent == null) {
         return null;
      }
      JotClass jc = subcomponent.getComponent().getType();
      if (jc == null) {
         return null;
      }
      Class retval = null;
      try {
         retval = getDesignerModel().components.getPackages().loadClass(jc.getName());
      } catch (Exception e) {
      }
      return retval;
   }

   /**
    * DmEmbeddedSubcomponent.newPropertyState delegates here; this version gives no state.
    */
   DmPropertyState newPropertyState(CmtProperty property, DmEmbeddedSubcomponent sub) {
      return null;
   }

   String getDescription() {
      return null;
   }

   /** The first of the methods a call may reach, or null. */
   static Method firstMethod(java.util.ArrayList methods) {
      return (methods == null || methods.isEmpty()) ? null : (Method)methods.get(0);
   }

   /**
    * A node is locked, and cannot be deleted, when it has no subcomponent of its own or its source
    * is read-only.
    */
   boolean isLocked() {
      return subcomponent == null || subcomponent.getOuterComponent() == null
         || subcomponent.getOuterComponent().isReadOnly();
   }
   /**
    * DmEmbeddedSubcomponent.getComponent returns this value.
    */
   CmtComponent findComponent() {
      return null;
   }

   /**
    * Inserting through the tree model puts the child at the end of the parent and fires the
    * model's insertion event.
    */
   static DmDesignerNode addChildNode(DmDesignerNode parent, DefaultTreeModel tree, CmtSubcomponent source) {
      DmDesignerNode child = new DmDesignerNode(tree, source);

      tree.insertNodeInto(child, parent, parent.getChildCount());
      return child;
   }

   /**
    * Returns null when the source has no subcomponents, otherwise the given tree. Each node made
    * is stored in the node map of this node's designerModel field under its subcomponent.
    */
   DefaultTreeModel buildChildren(CmtComponentSource componentSource, CmtComponents components, DefaultTreeModel theTree) {
      long start;

      start = System.currentTimeMillis();
      CmtSubcomponent[] subcomponents = componentSource.getSubcomponents();
      if (subcomponents.length == 0) {
         return null;
      }
      for (int i = 0; i < subcomponents.length; i++) {
         if (subcomponents[i] instanceof DmEmbeddedSubcomponent) {
            continue;
         }

         DmDesignerNode child = createNode(componentSource, components, theTree, this, subcomponents[i]);
         if (child != null) {
            designerModel.nodeMap.put(subcomponents[i], child);
         }
      }
      return theTree;
   }

   /**
    * Returns null for null arguments, a subcomponent without a component, array or primitive
    * types, and non-designable classes. Designable classes are tested in a fixed order (database,
    * storage data set, parameter row, data module, column), and the first match wins. A class
    * reference that is null is skipped, and any other designable class gets a plain node.
    */
   static DmDesignerNode createNode(CmtComponentSource componentSource, CmtComponents components, DefaultTreeModel theTree, DmDesignerNode parent, CmtSubcomponent child) {
      if (components == null || theTree == null || parent == null || child == null) {
         return null;
      }
      if (child.getComponent() == null) {
         return null;
      }
      JotClass cls = child.getComponentType();

      if (cls.isArray()) {
         return null;
      }
      if (cls.isPrimitive()) {
         return null;
      }
      DmDesignerNode childNode = null;
      if (DmDesignerModel.isDesignableJotClass(components, cls)) {
         if (DmDesignerModel.databaseJotClass != null && DmDesignerModel.databaseJotClass.isAssignableFrom(cls)) {
            childNode = DmDatabaseNode.addDatabaseNode(parent, theTree, child);
         } else if (DmDesignerModel.storageDataSetJotClass != null && DmDesignerModel.storageDataSetJotClass.isAssignableFrom(cls)) {
            childNode = DmDataSetNode.addNode(parent, theTree, child);
         } else if (DmDesignerModel.parameterRowJotClass != null && DmDesignerModel.parameterRowJotClass.isAssignableFrom(cls)) {
            childNode = DmColumnDesignerNode.addNode(parent, theTree, child);
         } else if (DmDesignerModel.dataModuleJotClass != null && DmDesignerModel.dataModuleJotClass.isAssignableFrom(cls)) {
            // A data module of the outer component's own type, or named "this", is the module
            // being designed, so it gets no node.
            if (child.getComponentType() != null && child.getComponentType().getName().equals(child.getOuterComponent().getType().getName())) {
               return null;
            }
            if (child.getName().equals("this")) {
               return null;
            }
            childNode = DmDataModuleNode.addDataModuleNode(parent, theTree, child);
         } else if (DmDesignerModel.columnJotClass != null && DmDesignerModel.columnJotClass.isAssignableFrom(cls)) {
            // Columns get no node; their live instance is registered so applySetColumns can find
            // their subcomponent.
            Object o = child.getLiveInstance();
            if (o != null) {
               parent.designerModel.registerSubcomponent(o, child);
            }
            return null;
         } else {
            childNode = addChildNode(parent, theTree, child);
         }
      }
      if (childNode != null) {
         ((DmDesignerNode)theTree.getRoot()).structureChanged = true;
         childNode.designerModel = parent.getDesignerModel();
      }
      return childNode;
   }
   public String toString() {
      StringBuffer retval = new StringBuffer();

      if (subcomponent == null) {
         retval.append(defaultLabel);
      } else {
         retval.append(subcomponent.getName());

      }
      return retval.toString();
   }

   public String getTag() {
      return null;
   }


   public void setIsDesignable(boolean b) {
      designable = b;
   }

   public boolean isDesignable() {
      return designable;
   }

   public CmtSubcomponent getSubcomponent() {
      return subcomponent;
   }

   public CmtModel getCmtModel() {
      return getDesignerModel();
   }

   DmDesignerNode(DefaultTreeModel treeModel, CmtSubcomponent source) {
      // The label is "null" when there is no source.
      this(treeModel, source, source == null ? "null" : source.getName());
   }

   DmDesignerNode(DefaultTreeModel treeModel, CmtSubcomponent source, String label) {
      super();
      subcomponent = source;
      this.label = label;
      this.treeModel = treeModel;
      // Links the embedded subcomponent back to the node built on it.
      if (source instanceof DmEmbeddedSubcomponent) {
         ((DmEmbeddedSubcomponent)source).owner = this;
      }
   }
}
