package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotSourceFile;

import java.lang.reflect.Modifier;

/**
 * General utility methods for the JOT structure.
 */
public class SourceFileUtil
{

    /**
     * Return true if <code>sf</code> declares a public class that is not an
     * interface.
     */
    public static boolean havePublicClassNoInterface( JotSourceFile sf )
    {
        boolean retval = false;
        // Only the first public class is checked, so a file whose first public type is an
        // interface returns false even if a later public class exists.
        JotClass jc = getPublicClass( sf );
        if ( jc != null )
        {
            if ( !jc.isInterface() )
            {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Return true if <code>path</code> is a UNC path, otherwise return false.
     */
    public static boolean isUNC( String path )
    {
        // Only a leading pair of backslashes counts as UNC; a path like "//server/share" does not.
        // A null path throws.
        return path.startsWith( "\\\\" );
    }

    /**
     * Return the public class declared in <code>sf</code>. If no public class
     * is found return <code>null</code>.
     */
    public static JotClassSource getPublicClass( JotSourceFile sf )
    {
        if ( sf == null )
        {
            return null;
        }
        else {
            JotClass possibleClass[] = sf.getClasses();
            for ( int i = 0; i < possibleClass.length; i++ )
            {
                // Declaration order decides which class is returned when more than one is public.
                if ( ( possibleClass[i].getModifiers() & Modifier.PUBLIC ) != 0 )
                {
                    return (JotClassSource) possibleClass[i];
                }
            }
        }
        return null;
    }

    /**
     * Remove all imports and classes from a Source File.
     * @param sourceFile
     *        to be cleared.
     * @return The remains of <code>sourceFile</code>
     */
    public static JotSourceFile clearOut( JotSourceFile sourceFile )
    {
        // The arrays are fetched before anything is removed, so removing items while looping does
        // not disturb the iteration.
        JotImport[] imports = sourceFile.getImports();
        for ( int i = 0; i < imports.length; ++i )
        {
            sourceFile.removeImport( imports[i] );
        }

        JotClass[] classList = sourceFile.getClasses();
        for ( int i = 0; i < classList.length; ++i )
        {
            sourceFile.removeClass( classList[i] );
        }
        // The same object is changed in place and returned; its package declaration and comments
        // are not removed.
        return sourceFile;
    }

}
