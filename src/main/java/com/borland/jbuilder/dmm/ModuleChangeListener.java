package com.borland.jbuilder.dmm;

import java.util.EventListener;

/**
 * <code>ModuleChangeListener</code> is the listener for ModuleChangeEvent.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */

public interface ModuleChangeListener extends EventListener {

/**
 * Called once for each description added to or removed from the module.
 */
public void moduleChange(ModuleChangeEvent e);

}
