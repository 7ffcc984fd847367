/*
 * Describes a dataset component in a data module as typed property accessors plus string constants
 * holding each property's name. It extends RowDesc, so looking up and counting columns come from
 * there, while column editing is left to StorageDataSetDesc. ViewDesc extends it directly, and
 * StorageDataSetDesc adds storage, provider and resolver settings. Master-detail links are
 * expressed by a master DataSetDesc together with master and detail column name arrays.
 */
package com.borland.jbuilder.dmm;

import com.borland.dx.dataset.SortDescriptor;

/**
 * <code>DataSetDesc</code> is the JBuilder OpenTools API interface to the DataSet component.
 * All DataSet attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface DataSetDesc extends RowDesc
{
/**
 * Most values equal the matching accessor name with a lowercase first letter, so "fetchAsNeeded"
 * pairs with setFetchAsNeeded and isFetchAsNeeded.
 */
public final static String FETCHASNEEDED_PROPERTY       = "fetchAsNeeded";
public final static String ENABLEUPDATE_PROPERTY        = "enableUpdate";
public final static String ENABLEINSERT_PROPERTY        = "enableInsert";
public final static String ENABLEDELETE_PROPERTY        = "enableDelete";
public final static String EDITABLE_PROPERTY            = "editable";
public final static String DISPLAYERRORS_PROPERTY       = "displayErrors";
public final static String CASCADEUPDATES_PROPERTY      = "cascadeUpdates";
public final static String CASCADEDELETES_PROPERTY      = "cascadeDeletes";
public final static String TABLENAME_PROPERTY           = "tableName";
public final static String SORT_PROPERTY                = "sort";
public final static String SCHEMANAME_PROPERTY          = "schemaName";
public final static String MASTERDATASET_PROPERTY       = "masterDataSet";
/**
 * Unlike its neighbours, the value here is "masterLinkColumns" while the accessors are
 * setMasterColumns and getMasterColumns; the detail key below likewise reads "detailLinkColumns".
 */
public final static String MASTERCOLUMNS_PROPERTY       = "masterLinkColumns";
public final static String DETAILCOLUMNS_PROPERTY       = "detailLinkColumns";
/**
 * No accessor for this key is declared in this interface; ViewDesc declares the same key together
 * with setStorageDataSet and getStorageDataSet.
 */
public final static String STORAGEDATASET_PROPERTY      = "storageDataSet";

public void           setFetchAsNeeded   (boolean  value)               ;
public boolean        isFetchAsNeeded    ()                             ;

public void           setCascadeUpdates  (boolean  value)               ;
public boolean        isCascadeUpdates   ()                             ;

public void           setCascadeDeletes  (boolean  value)               ;
public boolean        isCascadeDeletes   ()                             ;

/**
 * Column names on the detail side of a master-detail link, given alongside setMasterColumns and
 * setMasterDataSet.
 */
public void           setDetailColumns   (String[] value)         ;
public String[]       getDetailColumns   ()                             ;

public void           setMasterColumns   (String[] value)         ;
public String[]       getMasterColumns   ()                             ;

/**
 * Takes any DataSetDesc, so a view as well as a storage dataset can be given as master, since
 * ViewDesc also extends DataSetDesc.
 */
public void           setMasterDataSet   (DataSetDesc value)            ;
public DataSetDesc    getMasterDataSet   ()                             ;

public void           setSort            (SortDescriptor value)         ;
public SortDescriptor getSort            ()                             ;

public void           setSchemaName      (String   value)               ;
public String         getSchemaName      ()                             ;

public void           setEnableUpdate    (boolean  value)               ;
public boolean        isEnableUpdate     ()                             ;

public void           setEnableInsert    (boolean  value)               ;
public boolean        isEnableInsert     ()                             ;

public void           setEnableDelete    (boolean  value)               ;
public boolean        isEnableDelete     ()                             ;

public void           setEditable        (boolean  value)               ;
public boolean        isEditable         ()                             ;

public void           setDisplayErrors   (boolean  value)               ;
public boolean        isDisplayErrors    ()                             ;

public void           setTableName       (String   value)               ;
public String         getTableName       ()                             ;

}
