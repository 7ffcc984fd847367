package com.borland.jbuilder.dmm;

/**
 * <code>ViewDesc</code> is the JBuilder OpenTools API interface to the View component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface ViewDesc extends DataSetDesc
{

/**
 * Same value as the key in DataSetDesc, now declared on the view.
 */
public final static String STORAGEDATASET_PROPERTY  = "storageDataSet";
public void               setStorageDataSet  (StorageDataSetDesc value);
/**
 * A view reads its data from the storage data set given here.
 */
public StorageDataSetDesc getStorageDataSet  (                       );
}
