package com.borland.jbuilder.cot;

/**
 * A <b>CotStateMemberDef</b> represents a data state member of a valuetype.
 * 
 * A <b>CotValue</b> contains a number of <b>CotStateMemberDef</b>s.
 * 
 *  @see CotValue
 */

public
interface CotStateMemberDef extends  CotMemberDef, CotStateMember
   {
    /**
     * @param private1 is true if this should be a private state member
     */
    public void setPrivate (boolean private1);
    }
