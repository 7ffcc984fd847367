package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.dm.DMDataModule;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Module element; every constructed module registers itself in a static cache keyed by its package
 * name.
 */
public class IdlModule
    extends IdlObject
{
    private String moduleName;
    private boolean fromIncludeFile = false;

/**
* Maps the full name of each module to the module, so that modules can be
* found without browsing the tree.
*/
    private static Hashtable moduleCache = new Hashtable();

/**
* Method will reset or initialize the module cache.
*/
    public static void resetCache()
    {
        moduleCache.clear();
    }

/**
* Method is used to decompose a dotted package name into nested modules
* that replace this module.
*
* @param packageName
* string containing the dotted package name
*/
    public void rename2Package( String packageName )
    {
    	// Splits "a.b.c" into nested modules a, b and c under the old parent; the last one takes
    	// over this module's cot object and children.
    	IdlObject mapParent = container;
		IdlModule mapModule;

		// This module is detached first, so the new chain takes its place in the parent.
		container.removeChild( this );
    	boolean firstTime = true;
        StringTokenizer st = new StringTokenizer( packageName, "." );
        while( st.hasMoreTokens() )
        {
            packageName = st.nextToken();
            mapModule = new IdlModule( mapParent, null, packageName );
			mapParent.addChild( mapModule );
			mapModule.setFromIncludeFile( getFromIncludeFile() );
			mapModule.cachedPackageName = cachedPackageName;
            if( firstTime )
            {
                // The first module in the chain gets the "included" hint so the top of the chain
                // records where it came from.
                mapModule.addHint( "included", (getFromIncludeFile()) ? TLC.HINTVALUE_TRUE : TLC.HINTVALUE_FALSE );
                firstTime = false;
            }
			mapParent = mapModule;
			
            if( !st.hasMoreTokens() ) // must be last '.' element
            {
    		    mapModule.cotObjectInterface = cotObjectInterface;
                // The last module may also be the first, so its hint is removed before being set
                // again, leaving one value.
                mapModule.removeHint( "included" );
				// Moving children re-keys the cached submodules under the new package path.
				moveChildrenTo( mapModule );

				mapModule.addHint( "included", (getFromIncludeFile()) ? TLC.HINTVALUE_TRUE : TLC.HINTVALUE_FALSE );
            }
        }
    }

	/**
	* Method used to move a module from one hierarchy to another one.
	*
	* @param newParent new module parent to be re-attached
	*/
	public void changeParent( IdlObject newParent )
	{
		// Unregistering must happen while the old container is still set, so the cache keys match
		// the old package names.
		unregister();
		container.removeChild( this );
		newParent.addChild( this );
		container = newParent;
		// The cached package name depends on the parent, so it is cleared before registering under
		// the new name.
		packageNameCache = null;
		register();
	}

	private void moveChildrenTo( IdlModule target )
	{
		// This module still holds the old children while unregistering, so their old keys are
		// removed.
		unregister();
		target.children = children;
		children = new IdlObjectEnumeration();
		IdlObjectEnumeration ich = target.getChildren();
		while( (ich != null) && ich.hasMoreElements() )
		{
			IdlObject io = ich.nextElement();
			io.container = target;
			// Children's package names depend on their container, so the caches are cleared before
			// re-registering.
			io.packageNameCache = null;
			if( io instanceof IdlModule )
				((IdlModule)io).register();
		}
	}

	private void register()
	{
		packageNameCache = null;
		// A later module with the same package name replaces the earlier cache entry.
		moduleCache.put( getObjectValue(), this );
		IdlObjectEnumeration ich = getChildren();
		while( (ich != null) && ich.hasMoreElements() )
		{
			IdlObject io = ich.nextElement();
			if( io instanceof IdlModule )
				((IdlModule)io).register();
		}
	}

	private void unregister()
	{
		if( moduleCache.get( getObjectValue() ) == this )
			moduleCache.remove( getObjectValue() );
		IdlObjectEnumeration ich = getChildren();
		while( (ich != null) && ich.hasMoreElements() )
		{
			IdlObject io = ich.nextElement();
			if( io instanceof IdlModule )
				((IdlModule)io).unregister();
		}
	}

/**
* Method is used to search for a module based on his fully qualified
* name and return the reference to it.
*
* @param fullName string containing the fully qualified name to search
*
* @return reference to the IdlModule object or 'null' if not already defined
*/
    public static IdlModule findModule( String fullName )
    {
        return (IdlModule)moduleCache.get( fullName );
    }

/**
* Method is used to mark if the current module element is defined in an
* included file or not.
*
* @param includedObject boolean that should indicate if element is included or not
*/
    public void setFromIncludeFile( boolean includedObject )
    {
        this.fromIncludeFile = includedObject;
    }

/**
* Method is used to read if the current module element is defined in an
* included file or not.
*
* @return true if the element is from an included file, otherwise false
*/
    public boolean getFromIncludeFile()
    {
        return this.fromIncludeFile;
    }

/**
* Method returns the full qualified name of the module element, which is
* its package name.
*
* @return package name
*/
    public String getFullName()
    {
        return getObjectValue();
    }

/**
* Method returns the package name of the module.
*
* @return package name
*/
    public String getObjectValue()
    {
       return getObjectPackageName();
    }

/**
* Method returns the type of the idl element.
*
* @return "module"
*/
    public String getObjectType()
    {
        return "module";
    }

/**
* Method returns the name of the module.
*
* @return module name
*/
    public String getObjectName()
    {
        return moduleName;
    }

	private static void printStackTrace()
	{
		try
		{
			String s = null;
			s.toString();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

    public IdlModule( IdlObject container, CotObjectInterface cotObjectInterface, String moduleName )
    {
        super( container, cotObjectInterface );
        this.moduleName = moduleName;
		// Registering happens in the constructor, so the package name must be computable from the
		// container at this point.
		moduleCache.put( getObjectValue(), this );
    }

    public IdlModule( IdlObject container, CotObjectInterface cotObjectInterface )
    {
        super( container, cotObjectInterface );
        if (this.cotObjectInterface != null)
        {
            this.moduleName = this.cotObjectInterface.getName();
            // data modules directly under an idl element get a package name depending on the entities directory
            if ((this.cotObjectInterface.getObject() instanceof DMDataModule) &&
            		(this.container != null && this.container instanceof IdlIdl))
            {
            	// Both the platform separator and '/' are checked, so paths with either form are
            	// recognised.
            	String entitiesDir = File.separator + "entities" + File.separator;
            	String pseudoEntitiesDir = "/entities/";
            	String idlFile = this.container.getObjectValue();
            	if(idlFile.indexOf(entitiesDir)>=0 || idlFile.indexOf(pseudoEntitiesDir)>=0)
            	{
	            	if(this.container != null)
	            	{
	            		String dataModuleClassName = this.container.getHintValue("dataModuleClassName");
	            		if(dataModuleClassName != null)
	            		{
	            			// Given "x.app.entities.Foo", the text before ".entities." is "x.app"
	            			// and the package becomes "app"; a name without a dot gives "".
	            			int index = dataModuleClassName.lastIndexOf(".entities.");
	            			if(index>0)
	            			{
	            				String packageName = dataModuleClassName.substring(0,index);
	            				int index2 = packageName.lastIndexOf(".");
	            				if(index2>0)
	            				{
	            					cachedPackageName = packageName.substring(index2+1);
	            				}
	            				else
	            				{
	            					cachedPackageName = "";
	            				}
	            			}
	            		}
	            	}
            	}
            	else {
            		// outside the entities directory the package name is prefixed with '_'
            		cachedPackageName = "_"+moduleName;
            	}            	
            }
        }
		moduleCache.put( getObjectValue(), this );
    }

}
