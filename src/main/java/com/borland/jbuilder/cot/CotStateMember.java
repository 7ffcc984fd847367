package com.borland.jbuilder.cot;

/**
 * A <b>CotStateMember</b> represents a data state member of a <em>valuetype</em>.
 * 
 * A <b>CotValue</b> contains a number of <b>CotStateMember</b>s.
 * 
 *  @see CotValue
 */

public
interface CotStateMember extends  CotMember
   {
    /**
     * @return true if this is a private state member
     */
    public boolean isPrivate ();
    }
