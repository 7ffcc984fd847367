/*
 * Describes a subcomponent that lives inside a designer node rather than as a field of its own.
 * Its component comes from the node's findComponent and its property states from the node's
 * newPropertyState. Setters for scope, name and live class ignore their input, and the name always
 * reads "<noname>". The live instance is kept here and is not dropped on release.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethod;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.cmt.jb.JbProperty;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.jot.JotClass;

// Subcomponent embedded in a tree node; scope, init method, outer component
// and live class are taken from the subcomponent of its designer node.

public class DmEmbeddedSubcomponent extends JbSubcomponent {
   /**
    * Set by the constructor. owner is set separately, by the DmDesignerNode constructor that
    * receives this subcomponent.
    */
   DmDesignerNode designerNode;
   DmDesignerNode owner;
   CmtMethod method;
   CmtPropertyState propertyState;
   Object target;
   public static final String NAME_PROP = "name";

   protected JbPropertyState newPropertyState(JbProperty property) {
      return designerNode.newPropertyState(property, this);
   }
   /**
    * Does nothing, so the live instance stays held.
    */
   public void releaseLiveInstance() {
   }

   public Object getLiveInstance() {
      return liveInstance;
   }

   /**
    * Passes the instance to the superclass and also stores it in the field that getLiveInstance
    * returns.
    */
   public void setLiveInstance(Object instance) {
      super.setLiveInstance(instance);
      liveInstance = instance;
   }

   public void setScope(int scope) {
   }

   public int getScope() {
      return designerNode.subcomponent.getScope();
   }

   public CmtMethodSource getInitMethod() {
      return designerNode.subcomponent.getInitMethod();
   }

   public CmtComponentSource getOuterComponent() {
      return designerNode.subcomponent.getOuterComponent();
   }

   public CmtComponent getComponent() {
      return designerNode.findComponent();
   }
   
   public void setLiveClass(String liveClass) {
   }

   public JotClass getLiveClass() {
      return designerNode.subcomponent.getLiveClass();
   }

   public void setName(String name) {
   }   

   public String getName() {
      return "<noname>";
   }

   /**
    * Takes the outer component from the parent's subcomponent and the method from the parent's
    * designer model, so both must be reachable. value is kept as target.
    */
   public DmEmbeddedSubcomponent(JbComponent component, Object value, DmDesignerNode parent) {
      super(
           (JbComponent)parent.subcomponent.getOuterComponent(),
           component,
           null,
           (JbMethod)parent.getDesignerModel().getMethodSource(),
           1
      );
      target = value;
      designerNode = parent;
   }
}
