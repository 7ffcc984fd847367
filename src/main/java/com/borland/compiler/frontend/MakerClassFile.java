/*
 * Adapts the class-file reader to a make session run by a JavaMaker. It fills package scopes from
 * the maker's class lists, reads class contents only when they are first needed, and resets cached
 * ClassObj entries whose classes changed. openClass reads a class only while its 0x800000 flag is
 * set; resetClass sets that flag again and clears supertypes, scope and pool, so the next open
 * rereads the class. The resolving field is saved and restored around references,
 * completeClass(ClassObj) and load, and it decides whether a read failure is handed to the maker
 * or reported as an error. loadingRefsFor names the one class whose cross-references are recorded
 * while it is read.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.util.Strings;

import java.io.IOException;
import java.util.Enumeration;

public class MakerClassFile extends ClassFile {
    /**
     * True while the maker drives a read through references, completeClass(ClassObj) or load;
     * completeClass(ClassObj, int) then hands IOException messages to the maker instead of
     * reporting them.
     */
    boolean resolving;
    /**
     * Flat name of the class whose cross-references load(Name, true) asked for, or null when none
     * is pending.
     */
    Name loadingRefsFor;
    JavaMaker javaMaker;
    
    /**
     * Rebuilds the package's scope from the maker's class list plus the project classes owned by
     * this package, and returns the flag that listClasses set. An existing scope is kept, and true
     * returned, when the maker reports that the list has not changed. A null or zero-length flat
     * name is treated as the unnamed package.
     */
    public boolean loadDirectory( ClassObj directory ) throws IOException {
        Name flatName = directory.flatname;
        if (flatName == null || flatName.len == 0) flatName = JavaMaker.UnnamedPackage;
        if ( null!=directory.locals && !javaMaker.classListChanged(flatName) )
            return true;
        
        // A one-element array lets listClasses report back whether the list changed.
        boolean[] changedFlag = new boolean[ 1 ];
        changedFlag[ 0 ] = false;
        directory.locals = new Scope( null, directory );
        
        Name[] names = javaMaker.listClasses( flatName, changedFlag );
        if ( null != names ) {
            for (int i = 0; i < names.length; ++i) {
                Name n = names[ i ];
                // A name is entered only if this scope does not declare it yet, so a name listed
                // twice adds a single entry.
                if ( directory.locals.lookup(n).scope != directory.locals )
                    directory.locals.enter(ClassObj.newImport(n,directory));
            }
        }
        
        // Project classes of kind 2 already owned by this package are added as well, so they stay
        // visible even if the maker's list omits them.
        Enumeration e = Proj.cur.classes.elements();
        while ( e.hasMoreElements() ) {
            ClassObj clazz = (ClassObj)e.nextElement();
            if ( clazz.kind != 2 || directory != clazz.owner ) continue;
            if ( directory.locals.lookup(clazz.name).scope != directory.locals )
                directory.locals.enter(ClassObj.newImport(clazz.name,directory));
        }
        
        return changedFlag[ 0 ];
    }
    
    public void cloneClassNotify( ClassObj cOld, ClassObj cNew ) {
        javaMaker.cloneClassNotify( cOld, cNew );
    }
    
    public void outClassNotify( Storage storage, ClassObj clazz, Storage classStore ) {
        javaMaker.outClassNotify( storage, clazz, classStore );
    }
    
    /**
     * An IOException from openClass becomes a message, or "IOException" when it has none; while
     * resolving, the message goes to the maker's incompleteClass, otherwise it is reported at
     * errPos.
     */
    public void completeClass( ClassObj clazz, int errPos ) {
        try {
            openClass( clazz );
        } catch ( IOException e ) {
            String message = e.getMessage();
            if ( null == message ) message = "IOException";
            if ( resolving )
                javaMaker.incompleteClass( clazz.flatname, message );
            else Report.error( errPos, CompilerErrors.cannotAccessGivenClass, clazz, message );
        }
    }
    
    /**
     * Runs clazz.references() with resolving set and restores the previous value in the finally
     * block, even if the call throws.
     */
    public Enumeration references( final ClassObj clazz ) {
        final boolean save = resolving;
        resolving = true;
        try {
            return clazz.references();
        } finally {
            resolving = save;
        }
    }
    
    public void completeClass( final ClassObj clazz ) {
        final boolean save = resolving;
        resolving = true;
        try {
            clazz.complete();
        } finally {
            resolving = save;
        }
    }
    
    /**
     * Load a classfile
     * 
     * Looks in cache of loaded classes first.  If found, resets the class.
     */
    public ClassObj load( Name classname, boolean showXref ) throws LoadError {
        
        // Saved so that a nested load puts the previous cross-reference target back in the finally
        // block.
        final Name save = loadingRefsFor;
        
        if ( showXref ) {
            // A second cross-reference load while one is pending prints both class names to
            // standard output, then replaces the target.
            if ( loadingRefsFor != null ) {
                System.out.println("****mcf159");
                System.out.println("classname = " + classname);
                System.out.println("loadingRefsForName = " + loadingRefsFor);
            }
            loadingRefsFor = classname;
        }
        
        final boolean saveResolving = resolving;
        resolving = true;
        try {
            
            // A cached class is reset and stamped with the current session, so its contents are
            // read again on the next open and refClass does not reset it a second time this
            // session.
            ClassObj clazz = (ClassObj)Proj.cur.classes.get( classname );
            if ( null != clazz ) {
                resetClass( clazz, classname );
                clazz.makerSession = javaMaker.session;
            }

            return load(classname);
        } catch ( IllegalArgumentException iae ) {
            System.out.println("****mcf159");
            System.out.println("my classname = " + classname);
            System.out.println("other classname = " + iae.getMessage() );
            iae.printStackTrace(System.out);
            
            throw new LoadError("mcf159: " + classname + " and " + iae.getMessage());
            
        } finally {
            if ( showXref ) loadingRefsFor = save;
            resolving = saveResolving;
        }
    }
    
    
    /**
     * Loads through the superclass with cross-reference loading off; load(Name, boolean) ends here
     * after its own setup.
     */
    public ClassObj load( Name classname ) throws LoadError {
        return super.load( classname, false );
    }
    
    /**
     * Reads a class's contents from the maker's storage, opening its enclosing class first when
     * the owner's kind is not 1. The flag is cleared and a fresh scope set before the read, so a
     * nested request for the same class returns at once instead of reading it twice.
     */
    public void openClass( ClassObj clazz ) throws IOException {
        Basic.ensure( clazz.kind == 2, "mcf95" );
        if ( null != clazz.owner && 1 != clazz.owner.kind )
            openClass( clazz.owner.enclClass() );
        // 0x800000 marks a class whose contents have not been read yet
        if ( 0 == (clazz.modifiers & 0x800000) )
            return;
        clazz.modifiers &= ~0x800000;
        clazz.locals = new Scope( null, clazz );
        Storage classStore = null;
        try {
            try {
                classStore = javaMaker.classStore( clazz.flatname );
            } catch ( LoadError e ) {
                // A class that the maker cannot supply is removed from the project cache before
                // the LoadError propagates.
                Proj.cur.classes.remove( clazz.flatname );
                throw e;
            }
            // The maker's null store leaves the class marked as read, with an empty scope and no
            // contents.
            if ( classStore == JavaMaker.nullStore )
                return;
            // When the reported length exceeds buf, buf was too small, so a new array holding the
            // whole class replaces it; bp then restarts at 0 for readClass.
            int len = classStore.read( buf );
            if ( len > buf.length )
                buf = classStore.read();
            bp = 0;
            if ( Proj.cur.switches.verbose )
                System.out.println( Strings.format( Messages.getMessage(51), classStore.getPath() ) );
            // Cross-reference loading is switched on only while reading the class named by
            // loadingRefsFor, and switched off again once the maker has been notified.
            if ( ( null != loadingRefsFor ) && loadingRefsFor.equals( clazz.flatname ) ) {
                Proj.cur.switches.loadXref = true;
            }
            readClass( clazz );
            javaMaker.classLoadedNotify( clazz, Proj.cur.switches.loadXref );
            Proj.cur.switches.loadXref = false;
            if ( null != clazz.superclass )
                clazz.superclass.complete();
            for ( int i = 0; i < clazz.interfaces.length; ++i )
                clazz.interfaces[ i ].complete();
        } catch ( CompileAbort ca ) {
            // On CompileAbort the class goes back to the unread state, so a later request reads it
            // from the start.
            resetClass( clazz, clazz.flatname );
            throw ca;
        }
    }
    
    public ClassObj enterClass( Name flatname ) throws LoadError {
        // A null flat name yields null without calling the superclass.
        if ( null == flatname ) return null;
        return super.enterClass( flatname );
    }
    
    /**
     * Returns the cached class, or null if none is cached; it never creates one.
     */
    protected ClassObj refClass( Name flatname ) {
        ClassObj clazz = (ClassObj)Proj.cur.classes.get( flatname );
        
        //  check for stale caches: the first reference to this class in a
        //  new maker session resets it if the class has changed.
        if ( null != clazz && clazz.makerSession < javaMaker.session ) {
            // The stamp is set before the check, so classChanged is asked at most once per class
            // in each session.
            clazz.makerSession = javaMaker.session;
            if ( javaMaker.classChanged( flatname ) ) {
                resetClass( clazz, flatname );
            }
        }
        return clazz;
    }
    
    /**
     * Puts a class back in the unread state: the 0x800000 flag set, every other modifier bit
     * except 0x4000000 dropped, kind 2, no supertypes, the shared empty scope, no pool, and the
     * anonymous and local counters back at 1.
     */
    private void resetClass( ClassObj clazz, Name flatname ) {
        // mark as not yet read, keeping only the 0x4000000 flag
        clazz.modifiers = 0x800000 | ( clazz.modifiers & 0x4000000 );
        clazz.kind = 2;
        clazz.superclass = null;
        clazz.interfaces = new ClassObj[ 0 ];
        clazz.locals = Proj.cur.emptyScope;
        clazz.pool = null;
        clazz.nextanonnum = 1;
        clazz.nextlocalnum = 1;
    }
    
    /**
     * Forces a cached class to be read again on its next open; a name that is not cached is
     * ignored.
     */
    public void redoClass( Name flatName ) {
        ClassObj cObj = (ClassObj)Proj.cur.classes.get( flatName );
        if ( null != cObj ) {
            resetClass( cObj, flatName );
        }
    }
    
    
    public MakerClassFile( JavaMaker javaMaker ) {
        this.javaMaker = javaMaker;
    }

}
