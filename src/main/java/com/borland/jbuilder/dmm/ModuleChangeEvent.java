package com.borland.jbuilder.dmm;

import java.util.EventObject;

/**
 * <code>ModuleChangeEvent</code> is posted when a datamodule has changed.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public class ModuleChangeEvent extends EventObject {
Description description;
int changeKind;

/**
 * Both kind constants equal 0, so getChangeKind cannot tell an add from a remove.
 */
public final static int DESCRIPTION_REMOVED=0;
public final static int DESCRIPTION_ADDED=0;

/**
 * Retrieve the description that changed.
 * This object will be one of DatabaseDesc, ProcedureDesc, QueryDesc,
 * TableDesc, DataFileDesc, ParameterRowDesc, ViewDesc, StoreDesc or TransactionDesc.
 *
 */
public Description getDescription(){
    return description;
}

/**
 * Compared against DESCRIPTION_ADDED and DESCRIPTION_REMOVED, which share the same value.
 */
public int getChangeKind(){
    return changeKind;
}

public ModuleChangeEvent(Object o, int k, Description d){
    super(o);
    changeKind=k;
    description=d;
}

}
