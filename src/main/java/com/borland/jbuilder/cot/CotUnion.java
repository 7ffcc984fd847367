package com.borland.jbuilder.cot;

/**
 * A <b>CotUnion</b> is a typed aggregate of heterogeneous objects. A union has no inheritance.
 */

public
interface CotUnion  extends  CotType 
   {
   /**
    * The keyword "default" can be discriminator with any type.
    */
   public static final String DEFAULT = "default";

   //===========================================================================
   //------------------------------------------------------------- MEMBERS

   /**
    * Get the member corresponding to the given discriminator, or null if failure.
    */
   CotUnionMember getMemberByDiscriminator (String discriminator);
    
   /**
    * Get the list of discriminator expressions.
    */
   CotExpression [] getDiscriminators ();
    
   //===========================================================================
   //------------------------------------------------------------- SWITCH TYPE

   /**
    * Get the discriminator type of the union.
    */
   CotTypeIdentifier getDiscriminatorType ();
   }
