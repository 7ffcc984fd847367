/*
 * Registers one property accessor for each of six data-set related classes with the inherited
 * accessor manager. The Class objects are looked up by name once and cached in static fields
 * shared by all instances. Every constructor call still registers all six accessors. The master
 * and detail accessors receive this manager, while the subcomponent-hint and memory-store
 * accessors receive the given registry.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cot.dm.accessors.PropertyAccessorManager;

public class DMPropertyAccessorManager extends PropertyAccessorManager{
    static Class queryDescriptorClass = null;
    static Class masterLinkDescriptorClass = null;
    static Class databaseClass = null;
    static Class dataSetClass = null;
    static Class readRowClass = null;
    static Class storeClass = null;
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so a missing class
     * aborts construction with an error rather than a checked exception.
     */
    static Class loadClass( String name ) {
		try {
        	return Class.forName( name );
        } catch ( ClassNotFoundException e ) {
        	throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    public DMPropertyAccessorManager( ElementRegistry file ) {
    	// If the static field is still null, the class is loaded and stored there in the same
    	// expression; later constructions reuse it.
    	addAccessor( queryDescriptorClass != null ? queryDescriptorClass :
        	( queryDescriptorClass = loadClass( "com.borland.dx.sql.dataset.QueryDescriptor" )),
            new MasterPropertyAccessor( this ) );

        addAccessor( masterLinkDescriptorClass != null ? masterLinkDescriptorClass :
        	(masterLinkDescriptorClass = loadClass( "com.borland.dx.dataset.MasterLinkDescriptor" )),
        	new DetailPropertyAccessor( this ) );
        
        addAccessor ( databaseClass != null ? databaseClass :
        	( databaseClass = loadClass( "com.borland.dx.sql.dataset.Database" )),
        	new SubcomponentHintAccessor( file ));
        	
		addAccessor( dataSetClass != null ? dataSetClass :
			( dataSetClass = loadClass( "com.borland.dx.dataset.DataSet" )),
			new SubcomponentHintAccessor( file ));
		
		addAccessor( readRowClass != null ? readRowClass :
			( readRowClass = loadClass( "com.borland.dx.dataset.ReadRow" )),
			new SubcomponentHintAccessor( file ));
		
		addAccessor( storeClass != null ? storeClass :
			( storeClass = loadClass( "com.borland.dx.dataset.Store" )),
			new MemoryStoreSkippingAccessor(file) );
    }

 

}
