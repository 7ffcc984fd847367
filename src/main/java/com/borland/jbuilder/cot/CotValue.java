package com.borland.jbuilder.cot;

/**
 * A <b>CotValue</b> represents an IDL valuetype.
 */

public
interface CotValue extends  CotContainer, CotType
   {
   //===========================================================================
   //------------------------------------------------------------- STATE MEMBERS
    
   /**
    * Get a <b>CotStateMember</b> contained in this container. Return null if failure.
    * 
    * @return a <b>CotStateMember</b> with the given name.
    * @param name is the simple name of the <b>CotStateMember</b> to be found.
    */
   CotStateMember getStateMember (String name);
    
   /**
    * Get all the <b>CotStateMember</b>s contained in this container.
    * 
    * @return a list of <b>CotStateMember</b>s.
    */
   CotStateMember [] getStateMembers ();
    
   /**
    * Get a <b>CotStateMember</b> declared in this container. Return null if failure.
    * 
    * @return a <b>CotStateMember</b> with the given name.
    * @param name is the simple name of the <b>CotStateMember</b> to be found.
    */
   CotStateMember getDeclaredStateMember (String name);
    
   /**
    * Get all the <b>CotStateMember</b>s declared in this container.
    * 
    * @return a list of <b>CotStateMember</b>s.
    */
   CotStateMember [] getDeclaredStateMembers ();
    
   //===========================================================================
   //------------------------------------------------------------- OPERATIONS
    
   /**
    * Get an <b>CotOperation</b> contained in this container. Return null if failure.
    * 
    * @return an <b>CotOperation</b> with the given name.
    * @param name is the simple name of the <b>CotOperation</b> to be found.
    */
   CotOperation getOperation (String name);
    
   /**
    * Get all the <b>CotOperation</b>s contained in this container.
    * 
    * @return a list of <b>CotOperation</b>s.
    */
   CotOperation [] getOperations ();
    
   /**
    * Get an <b>CotOperation</b> declared in this container. Return null if failure.
    * 
    * @return an <b>CotOperation</b> with the given name.
    * @param name is the simple name of the <b>CotOperation</b> to be found.
    */
   CotOperation getDeclaredOperation (String name);
    
   /**
    * Get all the <b>CotOperation</b>s declared in this container.
    * 
    * @return a list of <b>CotOperation</b>s.
    */
   CotOperation [] getDeclaredOperations ();
    
   //===========================================================================
   //------------------------------------------------------------- INITIALIZERS
    
   /**
    * Get an <b>CotInitializer</b> contained in this container. Return null if failure.
    * 
    * @return an <b>CotInitializer</b> with the given name.
    * @param name is the simple name of the <b>CotInitializer</b> to be found.
    */
   CotInitializer getInitializer (String name);
    
   /**
    * Get all the <b>CotInitializer</b>s contained in this container.
    * 
    * @return a list of <b>CotInitializer</b>s.
    */
   CotInitializer [] getInitializers ();
    
   /**
    * Get an <b>CotInitializer</b> declared in this container. Return null if failure.
    * 
    * @return an <b>CotInitializer</b> with the given name.
    * @param name is the simple name of the <b>CotInitializer</b> to be found.
    */
   CotInitializer getDeclaredInitializer (String name);
    
   /**
    * Get all the <b>CotInitializer</b>s declared in this container.
    * 
    * @return a list of <b>CotInitializer</b>s.
    */
   CotInitializer [] getDeclaredInitializers ();
    
   //===========================================================================
   //------------------------------------------------------------- TYPES
    
   /**
    * Get an <b>CotType</b> contained in this container. Return null if failure.
    * 
    * @return an <b>CotType</b> with the given name.
    * @param name is the simple name of the <b>CotType</b> to be found.
    */
   CotType getType (String name);
    
   /**
    * Get all the <b>CotType</b>s contained in this container.
    * 
    * @return a list of <b>CotType</b>s.
    */
   CotType [] getTypes ();
    
   //===========================================================================
   //------------------------------------------------------------- HIERARCHY
    
   /**
    * Get all the <em>supports</em> specified in this valuetype.
    */
   CotTypeIdentifier [] getSupports ();
    
   /**
    * Get the immediate parentage of this valuetype.
    */
   CotTypeIdentifier [] getParents ();
    
   /**
    * Does this value support truncation. 
    */  
   boolean isTruncatable ();
    
   //===========================================================================
   //------------------------------------------------------------- ABSTRACT/CUSTOM
    
   /**
    * Is this value custom marshaled.
    */
   boolean isCustom ();
    
   /**
    * Is this value an abstract type? 
    */  
   boolean isAbstract ();
   }
