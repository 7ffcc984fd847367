package com.borland.jbuilder.repository;

import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.ClassStubSource;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

/**
 *  <c>SourceEntry</c> stores a set of <c>ClassEntries</c> for classes defined by the
 *  source file. Also stores the packages imported (either on-demand or singly).
 */
public class SourceEntry extends RepositoryEntry {
    
    private HashSet declaredClasses = new HashSet();
    protected final Url sourceFile;

    private SoftReference stubSourceCache;
    
    private long lastModified;
    private HashSet classDependencies;
    private HashSet importedClasses;
    private HashSet importedPackages;
    private PackageEntry packageEntry;
    
    public boolean isProjectSource()
    {
        Url sourceUrls[] = repository.getSourceUrls();
        for (int i = 0; i < sourceUrls.length; i++) {
            if (sourceUrls[i].isChild(sourceFile))
                return true;
        }
        
        return false;    
    }

    /**
     * set of classes that is referenced from within this source
     * @return the set of class dependencies
     * @see ClassEntry 
     */
    public Set getClassDependencies()
    {
        // The copy wraps the live set, so callers never hold classDependencies itself while
        // parsing keeps adding to it.
        return new DemandClonedSet(classDependencies);
    }
    
    public PackageEntry getPackage()
    {
        // Reparses first if the file's timestamp changed, so the package reflects the current
        // source.
        refresh();
        return packageEntry;
    }
    
    void addClassDependency(ClassEntry usedClass)
    {
        classDependencies.add(usedClass);
        
        // Any new dependency counts as a repository change, so cached views built on the old count
        // go stale.
        repository.bumpModificationCount();
    }
    
    public boolean dependsOn(ClassEntry usedClass)
    {
        return classDependencies.contains(usedClass);
    }
    
    /**
     * returns the <c>Url</c> of the source file
     * @return the <c>Url</c> of the source file
     */
    public Url getFile()
    {
        return sourceFile;
    }
 
    /**
     * returns whether the source file exists
     * @return <c>true</c> if the source file exists; <c>false</c> otherwise
     */    
    public boolean exists()
    {

        return sourceFile != null && VFS.exists(sourceFile);

    }
    
     /**
     * returns the SourceInfo associated with this entry
     * @return the SourceInfo associated to this entry, null if it cannot be read
     * @see com.borland.jbuilder.java.SourceInfo
     */   
    public com.borland.jbuilder.java.SourceInfo getSourceInfo()
    {
        
        // Entries named ".class" have no real source; a stub text is generated from the class file
        // instead.
        if (isStubSource())
            return new SourceInfo(getStubSourceChars());
        else
        {
            try {
                SourceInfo sourceInfo = new SourceInfo(sourceFile, repository.getEncoding());
                sourceInfo.setSourceVersion(repository.getSourceVersion());
                return sourceInfo;
            } catch (Exception e) {
                // Any read or parse failure yields null; parseSourceInfo then leaves the parsed
                // sets empty.
                return null;
            }
        }
    }

    private char[] getStubSourceChars()
    {
        char[] stubChars = null;
        
        // The stub text is held softly, so it may be reclaimed under memory pressure and rebuilt
        // on the next call.
        if (stubSourceCache != null)
        {
            stubChars = (char[]) stubSourceCache.get();
        }

        if (stubChars == null)
        {
            stubChars = new ClassStubSource(sourceFile).toString().toCharArray();
            stubSourceCache = new SoftReference(stubChars);
        }
        
        return stubChars;
    }
    


    void unregister()
    {
        // Parsed sets are emptied before removal so no stale class or import survives in this
        // entry.
        clearParsed();
        repository.removeSourceEntry(this);
    }
    
    /**
     * returns whether the this entry references a stub source
     * @return <c>true</c> if this entry references a stub source; <c>false</c> otherwise
     * @see com.borland.jbuilder.node.ClassStubSource
     */
    public boolean isStubSource()
    {
        // The stub rule rests only on the entry name suffix, not on the content of the file.
        return getName().endsWith(".class");
    }
    

    /**
     * removes the fact the the class defined by this entry is defined by this source.
     * 
     * When a class is deleted, the list of defined classes has to
     * be updated.
     * @param deletedEntry the <c>ClassEntry</c> to be deleted from the list 
     *                     of declared classes
     * @see ClassEntry
     */    
    void forgetDeclaredClass(ClassEntry deletedEntry)
    {        
        declaredClasses.remove(deletedEntry);
    }


    private void clearParsed()
    {
        // classDependencies is kept, since it is filled by the package file readers rather than by
        // parsing.
        declaredClasses.clear();
        importedClasses.clear();
        importedPackages.clear();
    }
    
   /**
    * returns the classes defined by this entry
    * @return the classes defined by this entry
    * @see ClassEntry
    */        
    public Set getDeclaredClasses()
    {
        refresh();
        return declaredClasses;
    }
    
    public Set getImportedPackages()
    {
        refresh();
        return importedPackages;
    }
    
    public void refresh()
    {
        // A stored value of -1 means never parsed; any other mismatch means the file changed on
        // disk.
        long lastModifiedFile = VFS.getLastModified(sourceFile);
        if (lastModified == lastModifiedFile)
            return;
        // With -1 nothing has been parsed yet, so there is nothing to clear.
        if (lastModified != -1)
            clearParsed();
        if (exists())
            parseSourceInfo();
        else
            unregister();
    }
    
    
    private void parseSourceInfo()
    {
        // The timestamp is recorded before parsing, so a failed parse is not retried until the
        // file changes again.
        lastModified = VFS.getLastModified(sourceFile);
        repository.updateLastModifiedSource(lastModified);
        SourceInfo sourceInfo = getSourceInfo();

        if (sourceInfo == null)
            return;
        String packageName = sourceInfo.getPackage();
        packageEntry = repository.getOrCreatePackageEntry(packageName);
        
        SourceInfo.Class[] declaredClassInfos = sourceInfo.getClasses();
        for (int i = 0; i < declaredClassInfos.length; i++)
            declaredClasses.add(repository.getOrCreateClassEntry(declaredClassInfos[i].getName()));
        
        String[] importInfos = sourceInfo.getImports();
        for (int i = 0; i < importInfos.length; i++)
        {
            // For "java.util.*" the length minus 2 drops ".*" and looks up "java.util"; an unknown
            // package is added as null.
            if (importInfos[i].endsWith("*"))
                importedPackages.add(repository.getPackageEntry(importInfos[i].substring(0, importInfos[i].length() - 2)));
            else
                importedClasses.add(repository.getOrCreateClassEntry(importInfos[i]));
        }
    }
    
    void setLastModified(long lastModified)
    {
        this.lastModified = lastModified;
    }
        
    // constructs a source entry 
     SourceEntry(Repository repository, Url sourceFile, String fileName)
    {
        super(repository, fileName);
        importedPackages = new HashSet();
        importedClasses = new HashSet();
        classDependencies = new HashSet();
        // -1 marks the entry as unparsed, so the first refresh parses without clearing.
        lastModified = -1;
        this.stubSourceCache = null;
        this.sourceFile = sourceFile;

    }
}
