package com.borland.jbuilder.dmm;

/**
 * <code>TableDesc</code> is the JBuilder OpenTools API interface to the Table component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface TableDesc extends StorageDataSetDesc {}
