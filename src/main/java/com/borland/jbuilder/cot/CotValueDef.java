package com.borland.jbuilder.cot;

/**
 * A <b>CotValueDef</b> is the definition of an IDL valuetype.
 * <b>CotValueDef</b>s are listed beneath the file in which they are declared. 
 * 
 *  @see CotType
 */

public
interface CotValueDef  extends  CotContainerDef, CotTypeDef, CotValue 
  {
  //===========================================================================
  //------------------------------------------------------------- STATE MEMBERS
   
  /**
   * Remove a <b>CotStateMember</b> from this valuetype.
   * @param stateMember is the <b>CotStateMember</b> to remove.
   */
  void removeStateMember (CotStateMember stateMember);
     
  /**
   * Add a new <b>CotStateMemberDef</b> to this valuetype.
   * 
   * @param marker is the <b>CotStateMemberDef</b> after which the addition is performed.
   * @param isPrivate is true if the new <b>CotStateMemberDef</b> should be marked "private".
   * @param isPublic is true if the new <b>CotStateMemberDef</b> should be marked "public".
   * @param name is the simple name of the new <b>CotStateMemberDef</b>.
   * @param typeName is the signature of a type.
   * @return a new <b>CotStateMemberDef</b> with the indicated name and type, or null if the
   *        operation fails.
   */
  CotStateMemberDef addStateMember (CotMarker  marker, boolean isPrivate,
    boolean  isPublic, String  name, String  typeName);
   

  //===========================================================================
  //------------------------------------------------------------- OPERATIONS
   
  /**
   * Remove an <b>CotOperation</b> from this valuetype.
   * @param operation is the <b>CotOperation</b> to remove.
   */
  void removeOperation (CotOperation operation);
     
  /**
   * Add a new <b>CotOperationDef</b> to this valuetype.
   * 
   * @param marker is the <b>CotOperationDef</b> after which the addition is performed.
   * @param isPublic is true if the new <b>CotOperationDef</b> should be marked "public".
   * @param name is the simple name of the new <b>CotOperationDef</b>.
   * @param typeName is the signature of a type.
   * @return a new <b>CotOperationDef</b> with the indicated name and type, or null if the
   *        operation fails.
   */
  CotOperationDef addOperation (CotMarker  marker, 
    boolean  isPublic, String  name, String  typeName);
      

  //===========================================================================
  //------------------------------------------------------------- INITIALIZERS
   
  /**
   * Remove an <b>CotInitializer</b> from this valuetype.
   * @param operation is the <b>CotInitializer</b> to remove.
   */
  void removeInitializer (CotInitializer operation);
     
  /**
   * Add a new <b>CotInitializerDef</b> to this valuetype.
   * 
   * @param marker is the <b>CotInitializerDef</b> after which the addition is performed.
   * @param isPublic is true if the new <b>CotInitializerDef</b> should be marked "public".
   * @param name is the simple name of the new <b>CotInitializerDef</b>.
   * @return a new <b>CotInitializerDef</b> with the indicated name, or null if the
   *        operation fails.
   */
  CotInitializerDef addInitializer (CotMarker  marker, 
    boolean  isPublic, String  name);

      
  //===========================================================================
  //------------------------------------------------------------- SUPPORTED
   
  /**
   * Remove a supported <b>CotTypeIdentifier</b> from this valuetype.
   * @param parent is the <b>CotTypeIdentifier</b> to remove.
   */
  void removeSupport (CotTypeIdentifier  parent);
     
  /**
   * Add a new supported <b>CotTypeIdentifier</b> to this valuetype.
   * 
   * @param marker is the <b>CotTypeIdentifier</b> after which the addition is performed.
   * @param isPublic is true if the new <b>CotTypeIdentifier</b> should be marked "public".
   * @param name is the name of the new <b>CotTypeIdentifier</b>.
   * @return a new <b>CotTypeIdentifier</b>, or null if the operation fails.
   */
  CotTypeIdentifier addSupport (CotMarker  marker, boolean  isPublic, String  name);

      
  //===========================================================================
  //------------------------------------------------------------- PARENTS
   
  /**
   * Remove a parent <b>CotTypeIdentifier</b> from this valuetype.
   * @param parent is the <b>CotTypeIdentifier</b> to remove.
   */
  void removeParent (CotTypeIdentifier  parent);
     
  /**
   * Add a new parent <b>CotTypeIdentifier</b> to this valuetype.
   * 
   * @param marker is the <b>CotTypeIdentifier</b> after which the addition is performed.
   * @param isPublic is true if the new <b>CotTypeIdentifier</b> should be marked "public".
   * @param name is the name of the new <b>CotTypeIdentifier</b>.
   * @return a new <b>CotTypeIdentifier</b>, or null if the operation fails.
   */
  CotTypeIdentifier addParent (CotMarker  marker, boolean  isPublic, String  name);

      
  //===========================================================================
  //------------------------------------------------------------- TRUNCATABLE
   
  /**
   * Set or remove the <em>truncatable</em> quality of a valuetype.
   * 
   * @param truncatable is true if the valuetype should be truncatable.
   */
  void setTruncatable (boolean  truncatable);
     
      
  //===========================================================================
  //------------------------------------------------------------- ABSTRACT/CUSTOM
   
  /**
   * Set whether this value is custom marshaled. 
   */  
  void setCustom (boolean custom);
     
  /**
   * Set whether this value is an abstract type.
   */  
  void setAbstract (boolean abstract_);

  //===========================================================================
  //------------------------------------------------------------- FORWARD DECL

  /**
   * Get the companion forward declaration; return null if none.
   */
  CotValueFwdDecl  getForwardDeclaration ();
  }
