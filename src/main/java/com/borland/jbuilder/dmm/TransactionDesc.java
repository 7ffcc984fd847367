package com.borland.jbuilder.dmm;

/**
 * <code>TransactionDesc</code> is the JBuilder OpenTools API interface to the Transaction component.
 * All attribute manipulation should be done here.
 *
 */
public interface TransactionDesc extends Description
{
/**
 * The key for the member data sets.
 */
public final static String DATASETS_PROPERTY  = "dataSets";

/**
 * Returns the StorageDataSetDesc members of this Transaction
 */
public StorageDataSetDesc[]       getDataSets( )    ;
}
