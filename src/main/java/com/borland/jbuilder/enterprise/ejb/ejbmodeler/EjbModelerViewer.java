/*
 * Lets the modeler mark its buffer as modified and reach its manager.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.primetime.vfs.ReadOnlyException;

public interface EjbModelerViewer{
    public void setBufferModified() throws ReadOnlyException;
    public AbstractEjbModelerManager getEjbModelerManager();
}
