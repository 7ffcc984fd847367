package com.borland.jbuilder.cot;

/**
 * A <b>CotUnionMember</b> is a member of a union that is selected by a discriminator.
 */
public
interface CotUnionMember extends CotMember
   {
   /**
    * Get the discriminator for this member in the union.
    */
   CotExpression getDiscriminator ();
   }
