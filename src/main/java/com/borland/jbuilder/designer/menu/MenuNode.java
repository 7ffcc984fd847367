package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node in the tree representing the menu hierarchy. Also mirrors the
 * corresponding component hierarchy available through the CMT.
 **/

class MenuNode extends DefaultMutableTreeNode implements CmtModelNode {

     boolean expanded=false;
     boolean radioAllowed = false;
     CmtSubcomponent subcomponent;
     protected CmtMethodCall addCall; //the .add() call, setting menu/parent relation
     MenuModel model;
     /**
      * Shared countdown limiting how many nodes one dump prints.
      */
     static int dumpBudget=0;

     void dumpNode(int level) {

         // Post-decrement check: a budget of 20 prints 21 nodes. Each call covers its subtree,
         // then its later siblings.
         if (dumpBudget-- >=0) {
           for (int i=0;i<level;i++)
             System.err.print("..");
           System.err.println(" " + level + " " + this + ", label:" + getLabel() + " parent:" + getParentNode());
           if (getFirstChildNode()!=null)
             getFirstChildNode().dumpNode(level+1);
           if (getNextSibling()!=null)
             ((MenuNode)getNextSibling()).dumpNode(level);
         }
     }

       /**
        * @return the label property.
        **/

     String getLabel() {
       String label;

       if (subcomponent!=null) {
         CmtPropertyState pl = subcomponent.getPropertyState("label");
         if (pl!=null) {
           label=(String)pl.getValue();
           return label;
         }
       }
       // Fallback for a node with no subcomponent or no label property. A label property with a
       // null value returns null instead.
       return ResourceStrings.getString(30);
     }

     void dump() {
      dumpBudget=20;
      dumpNode(0);
     }

    /**
     * Removes the .add() call for this node from the jbInit method of the given component source.
     **/

     void removeAddCall(CmtComponentSource source) {
         // Only jbInit is edited. Clearing addCall makes a repeated call do nothing.
         CmtMethodSource ms=(CmtMethodSource)source.getMethod("jbInit");

         if (ms!=null && addCall!=null) {
           ms.removeMethodCall(addCall);
           addCall=null;
         }
     }

     /**
      * Replaces or appends new .add() call
      **/

     void addCallTo(CmtMethodSource ms, CmtMethodCall c, boolean replace) {
       // A non-null c places the call relative to c; otherwise the call is appended. The parent's
       // subcomponent is the receiver, so the node needs a parent.
       addCall=ms.addMethodCall(
                                 c, // addCall at this location
                                 replace,  // replace mode
                                 (c!=null), // insert mode
                                 this.getParentNode().getSubcomponent(),
                                 "add"
                               );
       addCall.addArgument(null, false, subcomponent);
     }

      /**
       * Generates the .add() call for this node next to its siblings' calls.
       **/

     void generateAddCall(CmtComponentSource source) {
       CmtMethodSource ms=(CmtMethodSource)source.getMethod("jbInit");
       MenuNode prev, next;

       if (ms!=null) {
         // Prefers placing after the previous sibling's call, then before the next one's, else
         // appends, so the source order follows the tree order.
         if ((prev=getPreviousSiblingNode())!=null)
           addCallTo(ms, prev.getAddCall(), false); // add a call behind prev's call
         else
         if ((next=(MenuNode)getNextSibling())!=null)
           addCallTo(ms, next.getAddCall(), true); // add a call in front of "next", replace add call
         else
           addCallTo(ms, null, false); // append add call
       }
     }

    /**
      * Finds the .add(this) call in the jbInit method
      **/

    void findAddCall(CmtSubcomponent nodeSub) {
      CmtComponentSource cs;
      int i;

      // Needs this.subcomponent already set, because arguments are compared with it.
      if (nodeSub==null) // root node
        return;
      cs=getComponentSource();
      CmtMethodSource ms=(CmtMethodSource)cs.getMethod("jbInit");

      if (ms!=null) {
        CmtMethodCall methodCalls[]=ms.getMethodCalls();
        for (i=0;i<methodCalls.length;i++) {
          if (methodCalls[i].getSubcomponent()==nodeSub &&
              methodCalls[i].getMethodName().equals("add")) {
            CmtValue[] args=methodCalls[i].getArguments();
            // Takes the first add call on nodeSub whose only argument is this subcomponent. With
            // no match, addCall keeps its old value.
            if (args.length==1 && args[0].getSubcomponent()==subcomponent) {
              addCall=methodCalls[i];
              return;
            }
          }
        }
      }
    }

    /**
     * Generates an .add() call in the jbInit method for this node, its
     * descendants and its following siblings. Each node keeps its added call.
     **/

    void generateAddCalls(CmtComponentSource source) {
       // Preorder: this node, its children, then later siblings. Each new call can then be placed
       // after the previous sibling's freshly stored call.
       generateAddCall(source);
       if (getFirstChildNode()!=null)
         getFirstChildNode().generateAddCalls(source);
       if (getNextSibling()!=null)
         ((MenuNode)getNextSibling()).generateAddCalls(source);
    }

   /**
    * @return Node referencing given subcomponent.
    **/

    MenuNode findNode(CmtSubcomponent subcomponent, boolean lookupClassName) {
      MenuNode node;
      Enumeration e;

      // With lookupClassName, nodes match by subcomponent name. Otherwise they match by identity,
      // where two nulls also match.
      if (lookupClassName && this.subcomponent!=null &&
          subcomponent!=null  && this.subcomponent.getName().equals(subcomponent.getName()))
        return this;
      else
        if (!lookupClassName && subcomponent==getSubcomponent())
          return this;
      // Returns the first match in the subtree, then in the following siblings, or null.
      for (e=children();e.hasMoreElements();) {
        node=((MenuNode)e.nextElement()).findNode(subcomponent,lookupClassName);
        if (node!=null) {
          return node;
        }
      }
      if (getNextSibling()!=null)
        return((MenuNode)getNextSibling()).findNode(subcomponent,lookupClassName);
      else
        return null;
    }

    /**
     * The outer component of the subcomponent is used to obtain its sources.
     *
     * @return the component source of this node's subcomponent.
     **/

    CmtComponentSource getComponentSource() {
      CmtComponentSource source=null;

      try {
        // A null subcomponent or a non-component outer component lands in the catch, and null is
        // returned.
        source=getSubcomponent().getOuterComponent();
      }
      catch (Exception e) {
        System.err.println("UNEXPECTED ERROR: Unable to retrieve the component source for " + this);
        e.printStackTrace();
      }
      return source;
    }

    void commit() {
      model.commit();
    }

    /**
     * @return The root menu node.
     **/

    MenuNode getRootNode() {
      MenuNode node=this;

      try {
        // Climbs while the parent is a MenuNode. Only a node that is its own parent is reported as
        // inconsistent.
        while(node!=null && (node.getParent()!=null)) {
          if (node.getParent()!=null && node.getParent() instanceof MenuNode) {
            if (node==node.getParent()) {
              System.err.println("UNEXPECTED ERROR: INCONSISTENT TREE");
              return null;
            }
            else
              node=(MenuNode)node.getParent();
          }
          else
            return node;
        }
        return node;
      }
      catch (Exception e) {
         System.err.println("UNEXPECTED ERROR: Unable to retrieve the root menu node for " + this);
         e.printStackTrace();
         return null;
      }
    }

    /**
     * @return The first child prepared as MenuNode.
     **/

    MenuNode getFirstChildNode() {
      // DefaultMutableTreeNode.getFirstChild throws when there are no children, hence the leaf
      // check.
      if (isLeaf()) // this node does not have any children
        return null;
      else
        return(MenuNode)super.getFirstChild();
    }

    /**
     * @return The parent prepared as MenuNode.
     **/

    MenuNode getParentNode() {
      // Null for the top node, whose parent is not a MenuNode.
      return (super.getParent() instanceof MenuNode) ? (MenuNode)super.getParent() : null;
    }

   /**
     * @return The previous sibling prepared as MenuNode.
     **/

    MenuNode getPreviousSiblingNode() {
      // Requires a MenuNode parent. Returns null for the first child.
      return (MenuNode)((MenuNode)getParent()).getChildBefore(this);
    }

    /**
     * Menu nodes are always designable.
     **/

    public boolean isDesignable() {
        return true;
    }

    /**
     * Menu nodes have no tag.
     **/

    public String getTag() {
        return null;
    }

     /**
      * @return The node´s subcomponent.
      **/

     public CmtSubcomponent getSubcomponent() {
         return subcomponent;
     }

    /**
     * @return The node´s model
     **/

    public CmtModel getCmtModel() {
        return model;
    }

    /**
     * Overrides the basic toString to display the component name and the
     * label property, if possible.
     **/

    public String toString() {
      String label,cName;
      CmtPropertyState pl;

      if (subcomponent==null)
        return ResourceStrings.getString(31);

      pl=subcomponent.getPropertyState("label");
      cName=subcomponent.getName();
      if (pl!=null && (label=(String)pl.getValue())!=null && !label.equals(""))
        return(cName + " \"" + label + '\"');
      else
        return cName;
    }

    /**
     * Create a new menu node from a subcomponent
     * @param subc the associated subcomponent
     **/

    MenuNode(CmtSubcomponent subc,MenuModel model) {
        super();
        this.subcomponent=subc;
        this.model=model;
        // Called for its effect. subc must not be null.
        subcomponent.getLiveInstance();
    }

    MenuNode(CmtSubcomponent subc, MenuModel model, CmtModelNode cModel) {
        super();
        this.subcomponent=subc;
        this.model=model;
        // Must run after subcomponent is assigned, since findAddCall matches arguments against it.
        if (cModel!=null)
          findAddCall(cModel.getSubcomponent());
        subcomponent.getLiveInstance();
    }

    /**
     * Create a node for an .add() method call
     *
     * @param addCall associated method call
     **/

    MenuNode(CmtMethodCall addCall) {
        super();
        this.addCall=addCall;
    }

    MenuNode(MenuModel model) {
        super();
        this.model=model;
    }

    MenuModel getModel() {
        return model;
    }

    // propagate model-setting to children and successors
    void setModel(MenuModel model) {
        // Also reaches every later sibling and their subtrees.
        Enumeration e;

        this.model=model;
        for (e=children();e.hasMoreElements();) {
          ((MenuNode)e.nextElement()).setModel(model);
        }
        if (getNextSibling()!=null)
          ((MenuNode)getNextSibling()).setModel(model);
    }

    MenuNode () {
        super();
    }

    MenuNode (CmtSubcomponent subc) {
        super();
        this.subcomponent=subc;
        subcomponent.getLiveInstance();
    }

    void setAddCall(CmtMethodCall call) {
        this.addCall=call;
    }

    CmtMethodCall getAddCall() {
        return addCall;
    }

    void setExpanded(boolean ex) {
        expanded=ex;
    }

    void setRadioAllowed(boolean value) {
        radioAllowed=value;
    }

   boolean isExpanded() {
        return expanded;
    }

    boolean isRadioAllowed() {
        return radioAllowed;
    }

    /** Set by MenuModel.add for a Swing node whose live class is a JMenu. */
    boolean swingContainer;

    void setSwingContainer(boolean value) {
        swingContainer=value;
    }

    /**
     * Writes the .add() calls of a node put back into the tree (a paste, a template): its own
     * call, next to its siblings' calls, then those of its descendants.
     **/

    void restoreInSource(CmtComponentSource source) {
        generateAddCall(source);
        if (getFirstChildNode()!=null)
          getFirstChildNode().generateAddCalls(source);
    }

    /**
     * @return The node's ancestor that sits directly under the root (a menu of a menu bar, an item
     * of a popup menu), or the node itself when it is the root or directly under it.
     **/

    MenuNode getTopLevelNode() {
        MenuNode node=this;
        while (node.getParentNode()!=null && node.getParentNode().getParentNode()!=null)
          node=node.getParentNode();
        return node;
    }

    /**
     * Tells the tree model that this node changed (its label, say), so the structure pane shows
     * the new text.
     **/

    void notifyChanged() {
        if (model!=null && model.getGraph()!=null && (getParent()!=null || model.getGraph().getRoot()==this))
          model.getGraph().nodeChanged(this);
    }
}
