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
 * The kind constants have distinct values, so getChangeKind tells an add from a remove.
 */
public final static int DESCRIPTION_REMOVED=0;
public final static int DESCRIPTION_ADDED=1;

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
 * Compared against DESCRIPTION_ADDED and DESCRIPTION_REMOVED.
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
