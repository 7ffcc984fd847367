package com.borland.jbuilder.refactor;

import com.borland.compiler.frontend.AstFilter;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.ClassFilter;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.ModifyASTHelper;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.RepositoryEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Rename Class refactoring class.<br>
 *
 * Perform an AST search in all classes for an occurrence of the class to be
 * renamed. Determine if a change to the filename is needed, and if so, create a
 * {@link com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor UrlChangeSourceEditor}
 * for the class being renamed. If not, create a standard
 * {@link com.borland.jbuilder.refactor.editor.SourceEditor SourceEditor}. Attribute
 * the editor with relevant source changes via an {@link
 * AstFilter} or other process.
 *
 */
public class RenameClass extends ClassTargetRefactoringWorker {

    private AstFilter classFilter;
    private boolean privateFlag;
    private boolean privateChecked;

    // local reference to a ClassEntry of the class being rename
    private ClassEntry classEntry;

    /**
     * Create the file Url for a class rename.
     *
     * @param entry SourceEntry
     * @return Url
     */
    private Url newFileUrl(SourceEntry entry) {
        // create the directory url of the current file
        Url dirUrl = entry.getFile().getParent();
        // The new name is used as the file's base name, so the file stays named after the class,
        // for example Foo renamed to Bar becomes Bar.java in the same directory.
        String newFileName = getName2();

        // create a new file url using the old dir Url
        Url newRenameClassFileURL =
            new Url( new File(dirUrl.getFileObject(), newFileName +".java"));

        return newRenameClassFileURL;
    }

    /**
     * Attribute the editor with the changes of the class rename.
     *
     * @param sourceEditor SourceEditor
     * @return true if the editor was attributed
     */
    boolean attributeEditor(SourceEditor sourceEditor) {
        // create a helper for this rename purpose
        ModifyASTHelper modifyHelper=new ModifyASTHelper();

        // perform an AST/Symbol search and replace activity
        // using the helper
        if (modifyHelper.attribute(new AstFilter[] {getClassFilter()},
                           sourceEditor,
                           JavaNames.getShortClassName(getName2()))) {
            return true;
        }
        else {
            // return false to indicate attribution failed
            return false;
        }
    }

    /**
     * Create a SourceEdit initialized with the proper SourceEntry and
     * possibly a new file name
     *
     * @param entry SourceEntry
     * @return SourceEditor
     */
    SourceEditor createEditor(SourceEntry entry) {
        SourceEditor sourceEditor;
        // check to see if the SourceEntry is the one for the class to
        // be renamed. If so, check to see if a file name change is needed
        // from the new class name
        if ((entry == getTargetClass().getSource()) &&
            isFileNamedAfterClass()) {
            // Only the target's own source, and only when that file is named after the class, gets
            // an editor that also moves the file; other sources keep their Url.
            sourceEditor = new UrlChangeSourceEditor(getProject(), entry,
                                                  newFileUrl(entry));
        } else { // else create a normal SourceEditor
            sourceEditor = new SourceEditor(getProject(), entry);
        }
        // attribute the SourceEdit
        if (attributeEditor( sourceEditor)) {
            return sourceEditor;
        }
        else {
            // A null editor tells the caller that this source has nothing to change.
            return null;
        }
    }

    private AstFilter getClassFilter() {
        // check to see if variable has alread been initialized
        if (this.classFilter == null) {
            // The filter is built once from the class's current name and cached, so it keeps
            // matching references to the old name for every editor created later.
            this.classFilter = new ClassFilter(getTargetClass().getName());
        }
        // return the AstFilter
        return this.classFilter;
    }

    /**
     * True only when the file's name is exactly the short class name plus ".java", so a class in
     * Other.java never triggers a file rename.
     */
    private boolean isFileNamedAfterClass() {
        boolean yes = false;

        // obtain the Url of the class which is being renamed
        Url tUrl = getTargetClass().getSource().getFile();

        // Compare the name of the Url for the class to the
        // standard predicate of className + ".java"
        // to see if the file is named after the class
        if ( (getTargetClass().getShortName() +".java").equals( tUrl.getName())) {
            yes = true;
        }

        return yes;
    }

    /**
     * Classes declared in sources that depend on the target would clash with a class of the new
     * short name, so any such match aborts the refactoring. Anonymous classes are skipped because
     * they have no short name to clash with.
     */
    private void checkNameConflicts() throws RefactoringException {
        // Check the classes declared in dependent sources for a
        // short name equal to the new class name
        if (!isPrivate()) {
            Iterator it = getTargetClass().getSourceDependencies().iterator();
            while (it.hasNext()) {
                SourceEntry se = (SourceEntry) it.next();
                for (ClassEntry ce : (Set<ClassEntry>) se.getDeclaredClasses()) {
                    if (!ce.isAnonymous()) {
                        String sn = JavaNames.getShortClassName(ce.getName());
                        if (sn.equals(getName2())) {
                            throw new RefactoringException(
                                RefactoringConstant.CLASS_NAME_CONFLICT_ERROR);
                        }
                    }
                }
            }
        }
    }

    //--- Implementation ----------------------------------------------

    /**
     * Validate the rename by using the class factory to verify the name.
     *
     * @throws RefactoringException
     * @return List of warning messages
     */
    public List validateRefactoring() throws RefactoringException {
        List badMsgs = new ArrayList();
        String fileName;
        // The name used for the lookup is fully qualified, except in the unnamed package where the
        // bare new name is used.
        if (getTargetClass().getPackage() == getRepository().unnamedPackage) {
            fileName = getName2();
        } else
            fileName = joinPackageName(
                getTargetClass().getPackage().getName(), getName2());
        // check for a valid identifer (throw if not)
        if (!JotNames.isValidClassName(fileName))
                throw new RefactoringException(RefactoringConstant.
                                             INVALID_JAVA_CLASS_NAME_IDENTIFER);
        // An existing class with the qualified new name is a hard error, not a warning.
        ClassEntry sEntry = getRepository().getClassEntry(fileName);
        if (sEntry != null && sEntry.exists())
            throw new RefactoringException(RefactoringConstant.
                    CLASS_NAME_CONFLICT_ERROR);
        checkNameConflicts();
        // Supertypes and subtypes sharing the target's current short name only produce warnings
        // and do not stop the rename.
        if (!isPrivate()) {
            Set inheritanceSet = Util.getEntireInheritanceSet(getTargetClass(), true);
            for (ClassEntry actEntry : (Set<ClassEntry>) inheritanceSet) {
                if (actEntry != getTargetClass() &&
                    actEntry.getShortName().equals(getTargetClass().getShortName())) {
                    badMsgs.add(new RefactorMessage(RefactoringConstant.
                                             CLASS_NAME_CONFLICT_WARNING.
                                             getMessage(), actEntry));
                }
            }
        }
        return badMsgs;
    }

    private String joinPackageName(String packageName, String simpleClassName) {
        // An empty package name yields the bare class name, which avoids a leading dot.
        return (packageName.equals("")) ? simpleClassName :
            packageName + "." + simpleClassName;
    }

    /**
     * gets the definitive RefactoringType id for this class.
     */
    public RefactoringType getType() {
        return RefactoringType.RENAME_CLASS;
    }

    /**
     * gets the refactoring name for this class.
     */
    protected String getRefactoringName() {
        // A '$' in either name is shown as '.', so a nested class appears in dotted form in the
        // description.
        String oldName = JavaNames.getClassName(getTargetClass().getName());
        String newName = getName2();
        RepositoryEntry pack = getTargetClass().getPackage();
        String packName = (pack == getRepository().unnamedPackage) ? "default" :
            pack.getName();
        return Strings.format(ResourceStrings.getMessage(55),
                              oldName.replace('$', '.'),
                              newName.replace('$','.'),
                              packName);
    }

    /**
     * Check if the class is declared private.
     *
     * @return boolean
     */
    boolean isPrivate() {
        // The modifier lookup runs only once; if the class is not found in the source info, the
        // result stays false and is cached as false.
        if (! privateChecked) {
            SourceInfo.Class cClass = getTargetClass().getSource().
                getSourceInfo().lookupClass(getTargetClass().getName());
            if (cClass != null) {
                // This is a substring match on the modifier text, not a keyword parse.
                privateFlag = cClass.getModifiers().
                    indexOf("private") > -1;
            }
            privateChecked = true;
        }
        return privateFlag;
    }

    //--- Construction ------------------------------------------------

    /**
     * Create a RenameClass to prepare for a refactoring proper.
     *
     * @param p Project
     * @param className the (full) name of the class that the refactoring will
     *   deal with
     * @param name2 refactoring oriented name, e.g. new name
     * @throws RefactoringException
     */
    RenameClass(JBProject p, String className, String name2) throws
        RefactoringException {
        super(p, className, name2);
    }

}
