package com.borland.jbuilder.refactor;

import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.symtab.Obj;
import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.java.filter.PackageFilter;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.refactor.editor.MovePackageHelper;
import com.borland.jbuilder.refactor.editor.PackageASTHelper;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.PackageEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Rename Package refactoring class.<br>
 *
 * Perform an AST search in all classes for an occurrence of the class to be
 * affected by a package change refactoring. Determine if a change to the filename is needed, and if so, create a
 * {@link com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor UrlChangeSourceEditor}
 * for the class being moved. If not, create a standard
 * {@link com.borland.jbuilder.refactor.editor.SourceEditor SourceEditor}. Attribute
 * the editor with relevant source changes via an {@link
 * AstFilter} or other process.
 *
 */
public class RenamePackage extends RefactoringWorker {
    AstFilter[] filters;
    private MovePackageHelper movePackageClient;
    private Set pendingClasses;
    private Set affectedClasses;
    private Set affectedPackages;

    // the old package before the attempt to change
    private PackageEntry oldPackage;

    private Url targetUrl;
    private Set pendingFiles;

    /**
     * Create the file Url of a source in the renamed package.
     *
     * @param entry SourceEntry
     * @return Url
     */
    private Url newFileUrl(SourceEntry entry) {
        // the name of the current file
        String oldFileName = entry.getFile().getName();

        // the new package name of the file
        String newRenameClassFileURL;
        String newName = getName2();
        String entryName = entry.getPackage().getName();
        // For example, renaming a.b to x with a source in a.b.c gives x.c: the old prefix is
        // swapped and the sub-path is kept.
        String oldName = oldPackage.getName();

        // entry is within old package
        if (entryName.equals(oldName)) {
                newRenameClassFileURL = newName;
        } else {
            String suffix = entryName.substring(oldName.length());
            newRenameClassFileURL = newName + suffix;
        }

        return BasicClassWizard.makeFileUrl(getProject(), newRenameClassFileURL, oldFileName);
    }

    /**
     * Check whether the source declares any of the classes being moved.
     *
     * @param source SourceEntry to check
     * @return true if the source declares an affected class
     */
    private boolean containsAffectedClass(SourceEntry source) {
        Set toRepackage = getTargetSet();
        for (Iterator it = toRepackage.iterator(); it.hasNext();) {
            ClassEntry se = (ClassEntry) it.next();
            // A source moves only if it declares at least one class in the renamed package or its
            // subpackages.
            if (source.getDeclaredClasses().contains(se)) {
                return true;
            }
        }
        return false;
    }

    //--- Implementation ---------------------------------------------

    /**
     * Attribute the editor with the changes of the package rename.
     *
     * @param sourceEditor SourceEditor
     * @return true if the editor was attributed
     */
    boolean attributeEditor(SourceEditor sourceEditor) {
        SourceEntry source = sourceEditor.getSourceEntry();

        // create a helper for this move purpose
        PackageASTHelper helper = new PackageASTHelper(oldPackage.getName());

        // perform an AST/Symbol search and replace activity
        // using the helper
        if (helper.attribute(getFilters(), sourceEditor, getName2())) {
            return true;
        } else {
            // return false to indicate attribution failed
            return false;
        }
    }

    /**
     * Create a SourceEdit initialized with the proper SourceEntry and possibly a
     * new file name.
     *
     * @param source SourceEntry
     * @return SourceEditor
     */
    SourceEditor createEditor(SourceEntry source) {
        SourceEditor sourceEditor = new SourceEditor(getProject(), source);
        if (containsAffectedClass(source)) {
            sourceEditor = new UrlChangeSourceEditor(getProject(), source,
                                                     newFileUrl(source));
        }
        else {
            sourceEditor = new SourceEditor(getProject(), source);
        }
        if (attributeEditor(sourceEditor)) {
            return sourceEditor;
        } else {
            return null;
        }
    }

    /**
     * Validate the rename by using the class factory to verify the name.
     * @return List of warning messages
     */
    public List validateRefactoring() throws RefactoringException {
        // check for unnamed package (throw if so)
        List old = new ArrayList();
        // An empty new name would mean the unnamed package, which is rejected. The constructor
        // trims the name first, so blanks also count as empty.
        if (getName2().equals("")) {
            throw new RefactoringException(RefactoringConstant.
                                           UNNAMED_PACKAGE_NOT_SUPPORTED);
        }
        // check for a valid identifer (throw if not)
        if (!JotNames.isValidClassName(getName2())) {
            throw new RefactoringException(RefactoringConstant.
                                           INVALID_PACKAGE_NAME);
        }
        String name = getName2();
        PackageEntry sEntry = getRepository().getPackageEntry(name);
        if (sEntry != null && sEntry.exists()) {
            throw new RefactoringException(RefactoringConstant.
                                           PACKAGE_ALREADY_EXIST);
        } else
            if (getName2().startsWith(oldPackage.getName() + ".")) {
            throw new RefactoringException(ResourceStrings.getMessage(66));
        }
        return old;
    }

    /**
     * gets the definitive RefactoringType id for this class.
     */
    public RefactoringType getType() {
        return RefactoringType.RENAME_PACKAGE;
    }

    /**
     * gets the refactoring name for this class.
     */
    protected String getRefactoringName() {
        String oldName = oldPackage.getName();
        String newName = getName2();
        return Strings.format(ResourceStrings.getMessage(65), oldName, newName);
    }

    boolean isPrivate() {
        return false;
    }

    private AstFilter createPackageFilter(PackageEntry entry) {
        Iterator it = entry.getClassEntries().iterator();
        // The package's symbol is found through the owner of any one of its classes. A package
        // without classes gives no filter and leaves a null slot in the filter array.
        if (it.hasNext()) {
            ClassEntry ce = (ClassEntry) it.next();
            Obj owner = FilterHelper.lookupClass(ce.getName()).owner;
            return new PackageFilter(owner);
        }
        return null;
    }

    private AstFilter[] getFilters() {
        if (filters == null) {
            filters = new AstFilter[1];
            AstFilter filter = createPackageFilter(oldPackage);
            if (filter != null)
                filters[0] = filter;
        }
        return filters;
    }

    private Set getAffectedPackages() {
        if (affectedPackages == null) {
            affectedPackages = new HashSet();
            String oldName = oldPackage.getName();
            for (Iterator it = getRepository().getPackageEntries().iterator(); it.hasNext();) {
                PackageEntry pEntry = (PackageEntry) it.next();
                String packName = pEntry.getName();
                // Names too short to hold the old name plus a dot are skipped. The dot check keeps
                // a.bc from matching a.b.
                if (packName.length() < oldName.length() + 1) {
                    continue;
                }
                // only subpackages of the old package are affected
                if (oldName.equals(packName.substring(0, oldName.length()))
                        && packName.charAt(oldName.length()) == '.') {
                    affectedPackages.add(pEntry);
                }
            }
            // The old package itself is always included.
            affectedPackages.add(oldPackage);
        }
        return affectedPackages;
    }

    static class DepNameFilter implements FilenameFilter {
        String prefix;

        public boolean accept(File dir, String name) {
            // This matches cache files that start with the package name and end in "dep2",
            // ignoring case.
            return name.startsWith(prefix) &&
                    name.toLowerCase().endsWith("dep2");
        }

        DepNameFilter(String prefix) {
            this.prefix = prefix;
        }
    }

    private void deletePackageDeps(boolean newPackage) {
        ProjectPathSet paths = getProject().getPaths();
        try {
            // Any failure, including a missing cache directory that makes listFiles return null,
            // is swallowed, so cache cleanup never blocks the refactoring.
            File outFile = new File(paths.getOutPath().getFile(), "package cache");
            String prefix;
            if (newPackage) {
                prefix = getName2();
            } else {
                prefix = oldPackage.getName();
            }
            DepNameFilter filter = new DepNameFilter(prefix);
            File[] fileList = outFile.listFiles(filter);

            for (int i = 0; i < fileList.length; i++) {
                fileList[i].delete();
            }
        } catch (Exception ex) {
        }
    }

    void movePackageFiles(boolean newPackage) {
        JBProject project = getProject();
        ProjectPathSet paths = project.getPaths();
        Url[] sourcePaths = paths.getSourcePath();
        String oldName = oldPackage.getName().replace('.', '/');
        String newName = getName2().replace('.', '/');
        for (int i = 0; i < sourcePaths.length; i++) {
            Url sourcePath = sourcePaths[i];
            // The move is tried under every source root, and one root failing with an IOException
            // does not stop the others.
            File sourceDir = new File(sourcePath.getFile(), oldName);
            File targetDir = new File(sourcePath.getFile(), newName);
            try {
                MovePackageHelper mpt = new MovePackageHelper(project, sourceDir, targetDir);
                mpt.movePackageTree(newPackage);
            } catch (IOException ex) {
            }
        }
        try {
            File outDir;
            // The compiled output directory on the side being left is cleared and removed.
            if (newPackage) {
                outDir = new File(paths.getOutPath().getFile(), newName);
            } else {
                outDir = new File(paths.getOutPath().getFile(), oldName);
            }
            if (outDir.isDirectory()) {
                BuildUtil.clearDirectory(outDir);
                outDir.delete();
            }
        } catch (Exception ex) {
        }
    }

    Set getTargetSet() {
        if (affectedClasses == null) {
            affectedClasses = new HashSet();
            Set packages = getAffectedPackages();
            Iterator it = packages.iterator();
            while (it.hasNext()) {
                PackageEntry pe = (PackageEntry) it.next();
                affectedClasses.addAll(pe.getClassEntries());
            }
        }
        return affectedClasses;
    }

    /**
     * After the editors are undone, the directories move back. The flag tells which name is now
     * current.
     */
    void undoAll(boolean sameNameAfterUndo) throws RefactoringException {
        super.undoAll(sameNameAfterUndo);
        movePackageFiles(!sameNameAfterUndo);
        deletePackageDeps(!sameNameAfterUndo);
    }

    void applyAll() throws RefactoringException {
        // Source edits are applied before the package directories move and stale dependency caches
        // are removed.
        super.applyAll();
        movePackageFiles(false);
        deletePackageDeps(false);
    }

    /**
     * Instantiate a RenamePackage class.
     * @param p the project
     * @param packName the package name
     * @param name2 the refactoring-generated name
     * @throws RefactoringException
     */
    public RenamePackage(JBProject p, String packName, String name2)
                                           throws RefactoringException {
        super(p, name2.trim());
        oldPackage = p.getRepository().getPackageEntry(packName);
    }

}
