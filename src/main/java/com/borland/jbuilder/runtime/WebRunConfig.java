/*
 * Supplies a property page factory for a target object, or null, which WebRunPropertyGroup skips.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.properties.PropertyPageFactory;

public interface WebRunConfig
{

    public abstract PropertyPageFactory getPageFactory(Object obj);
}
