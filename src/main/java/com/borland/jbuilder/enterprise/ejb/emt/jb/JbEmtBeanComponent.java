package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;

/**
 * Base for bean parts that track which interfaces they belong to; an immutable part ignores any
 * change to those flags, its name or its parent.
 */
public abstract class JbEmtBeanComponent extends JbEmtNode {
   
   boolean immutable; //is immutable or not
   boolean localHome;  //is in local home bean or not
   boolean local; //is in local bean of not
   boolean home;  //is in home bean or not
   boolean remote; //is in remote bean or not
   boolean bean = false; //is this in the bean (method only)

   /** fire event announcing a change in one of the in...() states*/
   public abstract void fire();

   /**makes this Method or methodInterface immutable - you cannot change the methodHook to something else
     *@param on to set to immutable or not
    */
   public void isImmutable(boolean on) {
      // The flag itself can always be changed, even while immutable, so a part can be unlocked
      // again.
      if (on != immutable) {
         immutable = on;
         fire();
      }
   }
   
   /**queries immutability
     *@returns immutability state
    */
   public boolean isImmutable() { return immutable; }
   
   /**make sure this Method or methodInterface is in the local home bean
     *@param on to set to true or false
    */
   public void inLocalHome(boolean on) {
      if (!isImmutable()) {
         // An event fires only when the value really changes; repeated calls with the same value
         // are silent.
         if (on != localHome) {
            localHome = on;
            fire();
         } 
      }
   }

   /**make sure this Method or methodInterface is in the local bean
     *@param on to set to true or false
    */
   public void inLocal(boolean on) {
      if (!isImmutable()) {
         if (on != local) {
            local = on; 
            fire();
         }
      }
   }

   /**make sure this Method or methodInterface is in the home bean
     *@param on to set to true or false
    */
   public void inHome(boolean on) {
      if (!isImmutable()) {
         if (on != home) {
            home = on;
            fire();
         }
      }
   }

   /**make sure this Method or methodInterface is in the remote bean
     *@param on to set to true or false
    */
   public void inRemote(boolean on) {
      if (!isImmutable()) {
         if (on != remote) {
            remote = on;
            fire();
         }
      }
   }
   /**make sure this Method or methodInterface is in the bean
     * @param on to set to true or false
    */
   public void inBean(boolean on) {
      if (!isImmutable()) {
         if (on != bean) {
           bean = on;
           fire();
         }
      }   
   }
   

   /**ask if this Method or methodInterface is in the localhome bean
     */
   public boolean inLocalHome() { return localHome; }

   /**ask if this Method or methodInterface is in the local bean
     */
   public boolean inLocal() { return local; }
   
   
   /**ask if this Method or methodInterface is in the home bean
     */
   public boolean inHome() { return home; }
   
   /**ask if this Method or methodInterface is in the remote bean
     */
   public boolean inRemote() { return remote; }

   /**ask if this Method or methodInterface is in the bean
     */
   public boolean inBean() { return bean; }
   
   /**no change if immutable
     * @param newParentNode set the parent node to this node if we're not immutable 
    */
   public void setParent(EmtNode newParentNode) {
      if (! immutable) {
         super.setParent(newParentNode);
      }
   }
   
   /**sets the name of this node (no change if immutable, null, empty or unchanged)
     * @throws InvalidNameException if the name is not valid
     */
   public void setName(String newName) throws InvalidNameException {
      if (! immutable) {
         // Null or empty names are ignored rather than refused, and super.setName runs only for a
         // real change, so its validation and events happen only then.
         if (newName == null || newName.equals("")) {
            // null or empty names are ignored
         } else {
            if (newName.equals(name)) {
               // unchanged name, nothing to do
            } else {
               super.setName(newName);
            }
        }
      }
   }
   

   //constructors
   
   /**constructor
     * @param newBemName the new name
     * @param newParentNode the parent node
     */
    public JbEmtBeanComponent(
      String newBemName,
      EmtNode newParentNode)
      throws EmtException {
       // The flags are set after the super constructor, so any value read during it is reset to
       // false here.
       super(newBemName,newParentNode);
       
       //initalize states to default values
       remote = false;
       home = false;
       local = false;
       localHome = false;
       immutable = false; 
        
   }

}
