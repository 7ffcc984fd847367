/*
 * Acts as the root build entry for a project. It owns the name-keyed registries of class, source
 * and package entries, the output, class and source paths, and the package cache files. Targets
 * are gathered through addAllPackages or the addTarget methods. make or rebuild then checks the
 * output directory, shifts entry states and calls compile. compile drives every target to
 * COMPLETE, flushes queued signature updates and saves package caches, repeating while
 * requestRebuild has set the flag. The lookup methods create entries on demand, so each name maps
 * to one shared entry that all callers see.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.DeepError;
import com.borland.compiler.frontend.JavaCompiler;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.IdeEnv;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.NullStore;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Switches;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ProjectEntry extends BuildEntry {
    /**
     * DefinitionEntries queued through addPendingSignature; compile processes them after each
     * makeAll pass.
     */
    private List pendingSignatures;
    /**
     * Source entries registered through addBufferEntry; loadSourceEntries lists them ahead of
     * same-named files on disk.
     */
    private List bufferEntries;
    /**
     * Set by requestRebuild; while true after a pass, compile runs another full pass.
     */
    private boolean rebuildRequested;
    /**
     * Non-null only while the outermost compileSourceEntry call is running; it holds every source
     * entry that joined that one compiler run.
     */
    private Set activeCompileJobs;
    
    /**
     * Keyed by Name of the flat class name.
     */
    private HashMap classEntries;
    /**
     * Keyed by Name of the source path; getSourceEntry(Storage) uses the canonical path.
     */
    HashMap sourceEntries;
    public final NullStore nullStore;
    public final PackageEntry errorPackage;
    public final PackageEntry javaLangPackage;
    public final PackageEntry unnamedPackage;
    /**
     * Must exist before any packageEntryFor call, which is why the constructor creates it first.
     */
    private HashMap packageEntries;
    /**
     * A TreeSet without a comparator, so every target entry must be mutually comparable.
     */
    private final Set targetEntries;
    
    final JavaCompiler compiler;
    /**
     * Chooses deflated or raw reads and writes of package caches; the constructor sets it false.
     */
    boolean binaryCacheFormat;
    boolean ready;
    
    Switches switches;
    private Storage outDir;
    private Storage[] classPath;
    /**
     * Canonical paths parallel to sourcePath by index, filled by setSourcePath.
     */
    private String[] sourcePathNames;
    private Storage[] sourcePath;

    /**
     * Cleared at the start of make and rebuild; set when the IDE refuses to load a package cache,
     * which also stops compile's rebuild loop.
     */
    public boolean buildCanceled;
    public final Proj proj;
    public final IdeEnv ide;
    
    private Log log;
    
    /**
     * Counts every compileSourceEntry call, including calls that only joined a running compile.
     */
    public int numCompiles = 0;
    
    /**
     * Largest number of source entries compiled together in one compiler run so far.
     */
    public int maxSize = 0;
    
    public void addAllPackages(Storage list[]) 
	{
    	// A null list adds nothing.
    	if(list == null) return;
    	
    	for (int i = 0; i < list.length; i++){
    		// Roots are scanned with a null package, so .java files directly in a root add no
    		// target package.
    		scanStorage(list[i],null);
    	}
	}
    
    /**
     * Walks a storage tree and adds as a target each dotted package that contains at least one
     * .java file. For example, root/org/demo/A.java leads to scanStorage(root, null), then
     * scanStorage(org, "org"), then scanStorage(demo, "org.demo"), which calls
     * addTargetPackage("org.demo"). An IOException ends only the current level silently; targets
     * added earlier stay.
     */
    private void scanStorage(Storage storage, String pkg)
    {
    	boolean addedAny = false;

    	try {
    		String[] names = storage.list();
    		
    		if (names == null) {
    		    return;
    		}
    		
    		for (int i = 0; i < names.length; i++){
    			String name = names[i];
    			
    			if(name.endsWith(".java")){
    				// addedAny ensures a package is added once, on its first .java file, however
    				// many it holds.
    				if( !addedAny){
    					addedAny = true;
    					if ( pkg != null ){
    						addTargetPackage(pkg);
    					}
    				}
    			}
    			else{
    				// we assume all dirs with valid java identifier names are packages
    				if( isJavaIdentifier(name)){
    					// Names that are not directories are expected to give a null dir and are
    					// skipped.
    					Storage dir = storage.openDir(name);
    					String subpkg = name;
    					if( pkg != null){
    						StringBuffer buf = new StringBuffer();
		    				buf.append(pkg);
    						buf.append('.');
    						buf.append(name);
    						subpkg = buf.toString();
    					}
    					if(dir != null){
    						scanStorage(dir,subpkg);
    					}
    				}
    			}
    		}
    		
    	} catch (IOException ex) {
    		
    	}
    }
    
    /**
     * The first character must be a valid identifier start and the rest valid identifier parts, so
     * "1x" and "META-INF" fail, while "util" passes.
     */
    private static boolean isJavaIdentifier(String identifier){
    	if( identifier == null){
    		return false;
    	}

    	char[] chars = identifier.toCharArray();
    	int n = chars.length;

		for (int i = 0; i < n; i++){
            if (i == 0) {
            	if(!Character.isJavaIdentifierStart(chars[0])){
            		return false;
            	}
            }
            else{
          		if( !Character.isJavaIdentifierPart( chars[i] )){
          			return false;
          		}
          	}
		}

		return true;
	}
    
    
    
    /**
     * These two sentinels are compared by identity in isOutputDirValid; setOutDir(String) installs
     * them when the directory cannot be created or is not writable.
     */
    public static final Storage readOnlyOutDir = new NullStore();
    public static final Storage invalidOutDir = new NullStore();
    
    protected void clearAll(){
        targetEntries.clear();
        classEntries.clear();
        sourceEntries.clear();
        packageEntries.clear();
        pendingSignatures.clear();
        // Clears the global current project and report source as well as this object's registries.
        Proj.cur = null;
        Report.useSource(null);
    }
    
    /**
     * Sets Proj.cur to this project and points Report at this log before any compiling. state
     * becomes COMPLETE only when every pass finishes without throwing. DeepError and NestedError,
     * including the NestedError that loadPackageCache throws on cancellation, end the build with
     * no further report here.
     */
    protected void compile() {
        try {
            this.proj.switches.genXref = true;
            Report.init(log);
            Proj.cur = this.proj;
            this.makeAll(this.targetEntries, COMPLETE);
            this.updatePendingSignatures();
            this.updatePackages();
            // Each extra pass demotes COMPLETE entries to LIST, so makeAll drives them through the
            // build again.
            while (this.rebuildRequested && !this.buildCanceled) {
            	this.rebuildRequested = false;
                this.replaceStatesAll(COMPLETE, LIST);
                this.makeAll(this.targetEntries, COMPLETE);
                this.updatePendingSignatures();
                this.updatePackages();
            }
            this.state = COMPLETE;
        }
        catch (DeepError ex) { }
        catch (NestedError ex) { }
        catch (OutOfMemoryError ex3) {
            // Errors reported here are tied to no source file, so the current source is detached
            // first.
            Report.useSource(null);
            Report.error(0, CompilerErrors.outOfMemory);
        }
        catch (Throwable t) {
            t.printStackTrace();
            Report.useSource(null);
            Report.error(0, CompilerErrors.internalCompilerError, t);
        }
        finally {
            // Runs whether or not the build threw, so the deprecation summary is always reported
            // when deprecated use was recorded.
            if (this.proj.switches.deprecated) {
                Report.useSource(null);
                if (this.proj.switches.deprecation) {
                    Report.warning(0, CompilerErrors.hasDeprecatedWarning);
                }
                else {
                    Report.warning(0, CompilerErrors.useDeprecationWarning);
                }
            }
        }
    }
    
    private void updatePendingSignatures() {
        // The loop walks a snapshot, so updateSignature can add to pendingSignatures without
        // disturbing the iteration.
        final List toUpdate = new ArrayList(this.pendingSignatures);
        final Iterator it = toUpdate.iterator();
        while (it.hasNext()) {
            ((DefinitionEntry)it.next()).updateSignature();
            it.remove();
        }
    }
    
    void addPendingSignature(final DefinitionEntry element) {
        this.pendingSignatures.add(element);
    }
    
    /**
     * Writes every known package's cache after each build pass.
     */
    private void updatePackages() {
        final Iterator it = this.packageEntries.values().iterator();
        while (it.hasNext()) {
            ((PackageEntry)it.next()).saveCache();
        }
    }
    
    private void markEmptyPackages() {
        final Iterator it = this.packageEntries.values().iterator();
        while (it.hasNext()) {
            final PackageEntry entry = (PackageEntry)it.next();
            if (entry.state == COMPLETE && entry.hasTypes() && !this.hasCachedPackage(entry)) {
                entry.state = CHANGED;
            }
        }
    }
    
    /**
     * Moves only entries whose state equals fromState; all other entries keep their state.
     */
    private void replaceStates(final Collection entries, final int fromState, final int toState) {
        final Iterator it = entries.iterator();
        while (it.hasNext()) {
            final BuildEntry entry = (BuildEntry)it.next();
            if (entry.state == fromState) {
                entry.state = toState;
            }
        }
    }
    
    /**
     * State changes are applied to all four collections, so an entry shared between a map and the
     * target set is visited twice; a second visit does nothing, since its state no longer matches
     * fromState.
     */
    private void replaceStatesAll(final int fromState, final int toState) {
        this.replaceStates(this.classEntries.values(), fromState, toState);
        this.replaceStates(this.sourceEntries.values(), fromState, toState);
        this.replaceStates(this.packageEntries.values(), fromState, toState);
        this.replaceStates(this.targetEntries, fromState, toState);
    }
    
    /**
     * Drives every target to CHANGED so that the following compile treats them as needing work.
     */
    protected void prepareRebuild() {
        this.makeAll(this.targetEntries, CHANGED);
        this.state = CHANGED;
    }
    
    protected void validate() {
        this.state = INVALID;
    }
    
    /**
     * The project counts as CHANGED as soon as any target reports a change.
     */
    protected void check() {
        if (this.anyChanged(this.targetEntries)) {
            this.state = CHANGED;
            return;
        }
        this.state = COMPLETE;
    }
    
    protected void list() {
        this.makeAll(this.targetEntries, LIST);
        this.state = LIST;
    }
    
    /**
     * Loading drives the targets only to LIST, yet records LOADED for the project itself.
     */
    protected void load() {
        this.makeAll(this.targetEntries, LIST);
        this.state = LOADED;
    }
    
    /**
     * At project level a signature change is reported for every target state.
     */
    boolean isSignatureChanged(final int targetState) {
        return true;
    }
    
    protected int currentCacheSignature() {
        return -1;
    }
    
    /**
     * Differs from make only in first forcing all targets to CHANGED. In both, COMPLETE entries
     * drop to LOADED and entries in S_ERROR become CHANGED, so earlier failures are compiled
     * again.
     */
    public void rebuild() {
        if (this.isOutputDirValid()) {
            this.buildCanceled = false;
            this.prepareRebuild();
            this.replaceStatesAll(COMPLETE, LOADED);
            this.replaceStatesAll(S_ERROR, CHANGED);
            this.compile();
        }
    }
    
    public void make() {
        if (this.isOutputDirValid()) {
            this.buildCanceled = false;
            this.replaceStatesAll(COMPLETE, LOADED);
            this.replaceStatesAll(S_ERROR, CHANGED);
            this.compile();
        }
    }
    
    /**
     * The checks use identity against the two sentinels and null. Any match reports the error to
     * the log and makes make or rebuild do nothing.
     */
    private boolean isOutputDirValid() {
        ErrorInfo error = null;
        if (this.outDir == invalidOutDir) {
            error = CompilerErrors.invalidOutputDirectory;
        }
        else if (this.outDir == null) {
            error = CompilerErrors.missingOutputDirectory;
        }
        else if (this.outDir == readOnlyOutDir) {
            error = CompilerErrors.readOnlyOutputDirectory;
        }
        if (error == null) {
            return true;
        }
        Report.init(this.log);
        Report.error(0, error);
        return false;
    }
    
    public void addBufferEntry(final SourceEntry entry) {
        this.bufferEntries.add(entry);
    }
    
    public void clearBufferEntries() {
        this.bufferEntries.clear();
    }
    
    public void addTargetPackage(final String packageName) {
        final PackageEntry packageEntry = this.packageEntryFor(packageName);
        this.targetEntries.add(packageEntry);
    }
    
    public void addTargetClass(final String className) {
        final ClassEntry classEntry = this.getClassEntry(className);
        this.targetEntries.add(classEntry);
    }
    
    /**
     * The given storage replaces the source file of an existing entry with the same canonical
     * path. The method returns true in every case.
     */
    public boolean addTargetSource(Storage source) {
    	SourceEntry sourceEntry = getSourceEntry(source);
    	sourceEntry.setSourceFile(source);
    	this.targetEntries.add(sourceEntry);
        return true;
    }
    
    /**
     * Returns false, and adds nothing, when the named file does not exist.
     */
    public boolean addTargetSource(final String sourceName) {
    	final PlainFile sourceFile = new PlainFile(new File(sourceName));
        if (!sourceFile.exists()) {
            return false;
        }
        return this.addTargetSource(sourceFile);
    }
    
    /**
     * Creates the package entry if it is unknown; nothing is dumped when no cache file can be
     * read.
     */
    public void dumpDependencyFile(final String packageName) {
    	PackageEntry packageEntry = this.packageEntryFor(packageName);
        final InflateReader reader = this.loadPackageCache(packageEntry);
        if (reader != null) {
        	PackageEntry.dump(reader);
        }
    }
    
    /**
     * Links the class entry to the source entry found by the source's canonical path, then
     * notifies the IDE. A NullPointerException in either step is printed with both files and is
     * not rethrown.
     */
    void recordClassOutput(final Storage classFile, final ClassObj classObj, final Storage sourceFile) {
        final ClassEntry classEntry = this.getClassEntry(classObj);
        try {
        	classEntry.populate(classFile, classObj, this.getSourceEntry(sourceFile.getCanonicalPath()));
            ide.outClassNotify(null, classFile, sourceFile);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
            System.out.println("classFile: " + classFile);
            System.out.println("sourceFile: " + sourceFile);
        }
    }
    
    void requestRebuild() {
        this.rebuildRequested = true;
    }
    
    /**
     * The outermost call opens the job set and runs compiler.compile. Any call made while that
     * compile is still running only joins the set through compileAlso. For example, if A starts
     * and B and C are requested during its run, one compile covers all three. numCompiles rises by
     * 3, maxSize becomes at least 3, and updateState runs on A, B and C even if compile throws.
     */
    void compileSourceEntry(final SourceEntry entry) {
        ++this.numCompiles;
        final Storage sourceFile = entry.getSourceFile();
        if (this.activeCompileJobs == null) {
            this.activeCompileJobs = new HashSet();
            this.activeCompileJobs.add(entry);
            try {
                this.compiler.compile(sourceFile, this.outDir, this.log);
            }
            finally {
                if (!this.proj.switches.quiet) {
                    System.out.println("Compile Job Size = " + this.activeCompileJobs.size());
                }
                if(this.activeCompileJobs.size() > maxSize){
                	maxSize = this.activeCompileJobs.size();
                }
                for (final SourceEntry sourceEntry : (Set<SourceEntry>) this.activeCompileJobs) {
                    sourceEntry.updateState();
                }
                // Reset so the next call starts a fresh compiler run.
                this.activeCompileJobs = null;
            }
        }
        else {
            this.activeCompileJobs.add(entry);
            this.compiler.compileAlso(sourceFile);
        }
    }
    
    /**
     * Removes the package cache and, except for the unnamed package, the package's output
     * directory. File.delete only succeeds on an empty directory.
     */
    void deletePackageOutput(final PackageEntry packageEntry) {
    	deleteOutputFile(packageEntry, this.packageCacheFileName(packageEntry));
        if (packageEntry != this.unnamedPackage) {
            deleteOutputFile(packageEntry, packageDirName(packageEntry));
        }
    }
    
    private void deleteOutputFile(final PackageEntry entry, final String relativePath) {
        final Storage file = this.outDir.open(relativePath);
        // Assumes the output directory hands out PlainFile storages.
        if (file != null) {
            ((PlainFile)file).file.delete();
        }
    }
    
    /**
     * Writes to outDir/package cache/<name>, creating the folder first. On any exception a partly
     * written file is deleted, so a later loadPackageCache does not read it.
     */
    void writePackageOutput(final PackageEntry packageEntry, final DeflateWriter writer) {
        String fileName = this.packageCacheFileName(packageEntry);
        File cacheFile = null;
        try {
            cacheFile = new File(this.outDir.toString(), fileName);
            cacheFile.getParentFile().mkdirs();
            final PlainFile storage = new PlainFile(cacheFile);
            if (this.binaryCacheFormat) {
                writer.writeDeflatedTo(storage);
            }
            else {
                writer.flushTo(storage);
            }
        }
        catch (Exception ex) {
            if (cacheFile != null && cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }
    
    /**
     * Returns null when there is no cache file or reading fails. When the IDE refuses the load,
     * the build is marked canceled and a NestedError unwinds to compile.
     */
    InflateReader loadPackageCache(final PackageEntry packageEntry) {
        final String fileName = this.packageCacheFileName(packageEntry);
        try {
            final Storage cacheFile = this.outDir.open(fileName);
            InflateReader reader = null;
            if (cacheFile != null) {
                if (!this.ide.authorizePackageLoading(null, packageEntry.getName())) {
                    this.buildCanceled = true;
                    throw new NestedError("Build Canceled");
                }
                reader = new InflateReader();
                if (this.binaryCacheFormat) {
                    reader.readInflatedFrom(cacheFile);
                }
                else {
                    reader.readRawFrom(cacheFile);
                }
                cacheFile.close();
            }
            return reader;
        }
        catch (IOException e) {
        	return null;
        }
    }
    
    private boolean hasCachedPackage(final PackageEntry packageEntry) {
        final String fileName = this.packageCacheFileName(packageEntry);
        try {
            final Storage cacheFile = this.outDir.open(fileName);
            if (cacheFile == null) {
                return false;
            }
            cacheFile.close();
            boolean b = true;
            return false;
        }
        catch (Throwable e) {
            return false;
        }
    }
    
    /**
     * The name is the folder "package cache" joined with DependencyFile's file name for the
     * package.
     */
    private String packageCacheFileName(final PackageEntry packageEntry) {
        final StringBuffer buffer = new StringBuffer("package cache");
        buffer.append(File.separator);
        buffer.append(DependencyFile.getFileName(packageEntry.getName()));
        return buffer.toString();
    }
    
    /**
     * For example, "java.util" becomes "java/util" where the separator is '/'.
     */
    private String toPathString(final String flatname) {
        return flatname.replace('.', File.separatorChar);
    }
    
    // null for the unnamed package
    private String packageDirName(final PackageEntry packageEntry) {
        String path = null;
        if (packageEntry != null && packageEntry != this.unnamedPackage) {
            path = this.toPathString(packageEntry.getName());
        }
        return path;
    }
    
    /**
     * Searches the class path in order and returns the first match. For example, "a.b.C" is looked
     * up as a/b/C.class, and the storage is closed before it is returned.
     */
    Storage findClassFile(final String className) {
        final String relativePath = this.toPathString(className) + ".class";
        for (int i = 0; i < this.classPath.length; ++i) {
            final Storage classFile = this.classPath[i].open(relativePath);
            if (classFile != null) {
                classFile.close();
                return classFile;
            }
        }
        return null;
    }
    
    /**
     * Builds entries for every .class file in the package's directory on each class path root. An
     * earlier root wins for a file name seen again, since later duplicates are skipped. For
     * example, Foo.class in package p gives entry "p.Foo"; the 6 removed characters are ".class".
     * loaded is true only for files found in the output directory.
     */
    Collection loadClassEntries(final PackageEntry packageEntry) {
        final HashMap entries = new HashMap();
        final String pkgPath = packageDirName(packageEntry);
        String pkgPrefix;
        if(packageEntry == this.unnamedPackage){
        	pkgPrefix = "";
        }else{
        	pkgPrefix = packageEntry.getName() + '.';
        }
        for (int i = 0; i < this.classPath.length; ++i) {
            final Storage entryDir = this.classPath[i];
            final boolean entryDirIsOutputDirectory = entryDir.equals(this.outDir);
            Storage packageDir;
            if(pkgPath == null){
            	packageDir = entryDir;
            }
            else{
            	packageDir = entryDir.openDir(pkgPath);
            }
            if (packageDir != null) {
                try {
                    final String[] list = packageDir.list();
                    if (list == null) {
                        continue;
                    }
                    // Records that the package exists as a directory even when it holds no class
                    // files.
                    packageEntry.foundDirectory = true;
                    for (int j = 0; j < list.length; ++j) {
                        final String fileName = list[j];
                        if (fileName.endsWith(".class") && !entries.containsKey(list[j])) {
                            final String baseName = fileName.substring(0, fileName.length() - 6);
                            final ClassEntry entry = this.getClassEntry(pkgPrefix + baseName);
                            entry.setStorage(packageDir.open(fileName));
                            entry.loaded = entryDirIsOutputDirectory;
                            entries.put(list[j], entry);
                        }
                    }
                }
                catch (IOException ex) {
                }
            }
        }
        return entries.values();
    }
    
    /**
     * Collects the package's sources from each source root, keyed by simple file name. Buffer
     * entries are added first, so a same-named disk file is skipped. With prefix /src/a/b/, buffer
     * entry /src/a/b/X.java is kept as "X.java", while /src/a/b/c/Y.java is left out because a
     * separator follows the prefix.
     */
    Collection loadSourceEntries(final PackageEntry packageEntry) {
        final HashMap entries = new HashMap();
        final String pkgPath = packageDirName(packageEntry);
        for (int i = 0; i < this.sourcePath.length; ++i) {
            // For the unnamed package pkgPath is null, so the prefix is the source path root
            // alone.
            final String prefix = this.sourcePathNames[i] + File.separatorChar
                    + (pkgPath == null ? "" : pkgPath + File.separatorChar);
            final int plen = prefix.length();
            final Iterator bufferIter = this.bufferEntries.iterator();
            while (bufferIter.hasNext()) {
                final SourceEntry bufferEntry = (SourceEntry) bufferIter.next();
                final String name = bufferEntry.getName();
                if (name.startsWith(prefix) && name.indexOf(File.separatorChar, plen) == -1) {
                    entries.put(name.substring(plen), bufferEntry);
                }
            }
            final Storage entryDir = this.sourcePath[i];
            final Storage packageDir = (pkgPath == null) ? entryDir : entryDir.openDir(pkgPath);
            if (packageDir != null) {
                try {
                    final String[] list = packageDir.list();
                    if (list == null) {
                        continue;
                    }
                    packageEntry.foundDirectory = true;
                    for (int j = 0; j < list.length; ++j) {
                        if (list[j].endsWith(".java") && !entries.containsKey(list[j])) {
                        	// Entries are looked up by canonical path, so one file reached through
                        	// different paths shares an entry.
                        	final SourceEntry entry = this.getSourceEntry(packageDir.open(list[j]).getCanonicalPath());
                        	entry.setPackageName(packageEntry.getName());
                        	entry.setPackageEntry(packageEntry);
                            entries.put(list[j], entry);
                        }
                    }
                }
                catch (IOException ex) {
                }
            }
        }
        return entries.values();
    }
    
    public ClassEntry getClassEntry(final Obj classObj) {
        return this.getClassEntry(classObj.flatName());
    }
    
    public ClassEntry getClassEntry(final NamedEntry entry) {
    	return this.getClassEntry(entry.name);
    }
    
    /**
     * Every overload funnels into the Name-keyed lookup, which creates missing entries.
     */
    public ClassEntry getClassEntry(final String shortName) {
        return this.getClassEntry(Name.fromString(shortName));
    }
    
    public ClassEntry getClassEntry(final Name key) {
        ClassEntry entry = (ClassEntry)this.classEntries.get(key);
        if (entry == null) {
            // Entries are created on demand and never replaced, so each name always maps to a
            // single shared ClassEntry.
            entry = new ClassEntry(this, key.toString());
            this.classEntries.put(entry.name, entry);
        }
        return entry;
    }
    
    /**
     * Returns true for a known entry whose file is not a PlainFile or which is a target. Otherwise
     * it returns true when the name starts with any source root's canonical path.
     */
    boolean isTargetSource(final String fileName) {
        final Name key = Name.fromString(fileName);
        final SourceEntry entry = (SourceEntry) this.sourceEntries.get(key);
        if (entry != null && (!(entry.getSourceFile() instanceof PlainFile) || this.targetEntries.contains(entry))) {
            return true;
        }
        final String[] paths = this.sourcePathNames;
        for (int i = 0; i < paths.length; ++i) {
            if (fileName.startsWith(paths[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The key is the string as given, not canonicalized, and a new entry gets a PlainFile for that
     * path.
     */
    public SourceEntry getSourceEntry(final String fileName) {
        final Name key = Name.fromString(fileName);
        SourceEntry entry = (SourceEntry) this.sourceEntries.get(key);
        if (entry == null) {
            entry = new SourceEntry(this, fileName);
        	entry.setSourceFile(new PlainFile(new File(fileName)));
            this.sourceEntries.put(key, entry);
        }
        return entry;
    }
    
    /**
     * An existing entry keeps its own source file; the given storage is used only when the entry
     * is created.
     */
    public SourceEntry getSourceEntry(final Storage file) {
        final String fileName = file.getCanonicalPath();
        final Name key = Name.fromString(fileName);
        SourceEntry entry = (SourceEntry) this.sourceEntries.get(key);
        if (entry == null) {
            entry = new SourceEntry(this, fileName);
            entry.setSourceFile(file);
            this.sourceEntries.put(key, entry);
        }
        return entry;
    }
    
    PackageEntry packageOfObj(final Obj obj) {
        return this.packageOfName(obj.name);
    }
    
    PackageEntry packageOfName(final Name name) {
        // A null name maps to the unnamed package.
        if (name == null) {
            return this.unnamedPackage;
        }
        PackageEntry entry = (PackageEntry) this.packageEntries.get(name);
        if (entry == null) {
            entry = new PackageEntry(this, name.toString());
            this.packageEntries.put(entry.name, entry);
        }
        return entry;
    }
    
    PackageEntry packageEntryFor(final String packageName) {
        if (packageName == null) {
            return this.unnamedPackage;
        }
        return this.packageOfName(Name.fromString(packageName));
    }
    
    PackageEntry packageOfEntry(NamedEntry e) {
        return this.packageOfName(e.name);
    }
    
    void removePackageEntry(final PackageEntry entry) {
        this.packageEntries.remove(entry.name);
    }

    public Proj getProject() {
        return this.proj;
    }
    
    public String getEncoding() {
        return this.proj.encoding;
    }
    
    public void setEncoding(final String encoding) {
        this.proj.encoding = encoding;
    }
    
    public Log getLog() {
        return this.log;
    }
    
    public void setLog(final Log logger) {
        this.log = logger;
    }
    
    /**
     * Creates a missing directory with mkdir, which makes only the last level. If that fails the
     * invalid sentinel is installed; if the directory is not writable the read-only sentinel is
     * installed. Either one later blocks make and rebuild.
     */
    public void setOutDir(final String fileName) {
        final File file = new File(fileName);
        if (!file.exists()) {
            if (file.mkdir()) {
                this.setOutDir(new PlainFile(file));
            }
            else {
                this.setOutDir(invalidOutDir);
            }
        }
        else if (!file.canWrite()) {
            this.setOutDir(readOnlyOutDir);
        }
        else {
            this.setOutDir(new PlainFile(file));
        }
    }
    
    public Storage getOutDir() {
        return this.outDir;
    }
    
    public void setOutDir(final Storage file) {
        this.outDir = file;
    }
    
    public Storage[] getSourcePath() {
        return this.sourcePath;
    }
    
    /**
     * Mirrors the path into the Proj and recomputes sourcePathNames; a null path clears both.
     */
    public void setSourcePath(final Storage[] pathElements) {
        this.sourcePath = pathElements;
        this.proj.sourcePath = pathElements;
        if (pathElements == null) {
            this.sourcePathNames = null;
            return;
        }
        final String[] result = new String[pathElements.length];
        for (int i = 0; i < pathElements.length; ++i) {
            result[i] = pathElements[i].getCanonicalPath();
        }
        this.sourcePathNames = result;
    }
    
    public Storage[] getClassPath() {
        return this.classPath;
    }
    
    public void setClassPath(final Storage[] pathElements) {
        this.classPath = pathElements;
        this.proj.classPath = pathElements;
    }
    
    public void resetTargets() {
        this.targetEntries.clear();
    }
    
    /**
     * packageEntries must exist before the three packageEntryFor calls. The unnamed package is
     * registered under ".", and the error package is activated at once. quiet follows
     * BuildOutput.verbose, and project refers back to this entry.
     */
    public ProjectEntry(String projName, IdeEnv env, JavaCompiler compiler) {
        super(null, projName);
        this.ready = false;
        this.binaryCacheFormat = false;
        this.packageEntries = new HashMap();
        this.unnamedPackage = this.packageEntryFor(".");
        this.javaLangPackage = this.packageEntryFor("java.lang");
        this.errorPackage = this.packageEntryFor("$error").activate();
        this.nullStore = new NullStore();
        this.sourceEntries = new HashMap();
        this.classEntries = new HashMap();
        this.bufferEntries = new ArrayList();
        this.pendingSignatures = new ArrayList();
        this.ide = env;
        this.compiler = compiler;
        final CompilerClassFile staticEntry = new CompilerClassFile(this);
        this.proj = new Proj(staticEntry);
        this.switches = this.proj.switches;
        this.targetEntries = new TreeSet();
        this.proj.switches.quiet = !BuildOutput.verbose;
        this.project = this;
    }
}
