package com.borland.jbuilder.wizard.method;

import com.borland.jbuilder.jot.JotClass;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for one inherited class or interface; its children are the MethodNodes it declares.
 */
class ClassNode extends DefaultMutableTreeNode {
   JotClass jotClass;

   ClassNode(JotClass jotClass) {
      // The user object is the class name, which the tree displays; jotClass keeps the class
      // itself.
      super(jotClass.getName());
      this.jotClass = jotClass;
   }
}
