/*
 * A single method lets an implementor return a Swing Action built from the given Browser and
 * SelectionManager.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.ide.Browser;

import javax.swing.Action;

public interface EjbModelerContextActionProvider
{
    Action getContextAction(Browser browser, SelectionManager selectMgr);
}
