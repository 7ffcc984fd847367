package com.borland.jbuilder.cot;

/**
 * A <b>CotStruct</b> represents a normal struct or an <em>extensible</em> struct.  
 *
 *  @see CotStructDef
 */

public
interface CotStruct  extends  CotType
   {
   //===========================================================================
   //------------------------------------------------------------- PARENT

   /**
    * Get the list of parents of this struct. 
    * @return the list of parent struct signatures.
    */
   CotTypeIdentifier [] getParents ();
   
   /**
    * Is the type extensible.
    * @return true if the struct is extensible.
    */
   boolean isExtensible ();
   }
