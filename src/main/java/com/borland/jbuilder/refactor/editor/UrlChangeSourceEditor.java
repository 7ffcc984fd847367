/*
 * Edits a source file and moves it to a new URL. editSource deletes the class files listed for the
 * source's declared classes, writes the edits at the original location, then renames the file to
 * newUrl. undo deletes those class files again, renames the file in the requested direction, and
 * then rewrites the text at its new location. Each rename fetches the source entry for the target
 * URL, so later checks and writes use the moved file.
 */
package com.borland.jbuilder.refactor.editor;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.RefactoringConstant;
import com.borland.jbuilder.refactor.RefactoringException;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public class UrlChangeSourceEditor extends SourceEditor {
    private Url originalUrl;
    private Url newUrl;

    private JBProject project2;

    /**
     * Always false, so addImport skips an import only when it is already listed, never because it
     * shares the source's current package.
     */
    protected boolean isTargetsImport(String importName) {
        return false;
    }

    public void editSource() throws RefactoringException {
        deleteDeclaredClassFiles();
        super.editSource();
        renameSourceFile(true);
    }

    /**
     * Renames before writing, so the superclass reads and writes the file at its current location.
     */
    public void undo(boolean applied) throws RefactoringException {
        deleteDeclaredClassFiles();
        renameSourceFile(applied);
        super.undo(applied);
    }

    /**
     * Deletes the file of each declared class where one is set; an IOException on one file is
     * ignored, and the remaining files are still tried.
     */
    private void deleteDeclaredClassFiles() {
        Set classInfoSet = getSourceEntry().getDeclaredClasses();
        for(Iterator iterator = classInfoSet.iterator() ; iterator.hasNext() ;) {
            ClassEntry classEntry = (ClassEntry) iterator.next();

            Url file = classEntry.getFile();
            try {
                if (file != null) {
                    VFS.delete(file);
                }
            }
            catch (IOException e) {
            }
        }

    }

    /**
     * applied true moves the file from the original URL to the new one and adds the original URL
     * to the VCS delete list; applied false moves it back and removes that URL from the list.
     * Failures are turned into refactoring error codes.
     */
    private void renameSourceFile(boolean applied) throws RefactoringException {
        try {
            Url origin;
            Url target;

            if( applied ) {
                origin = originalUrl;
                target = newUrl;
                VCSDeleteNotifier.addToDeleteList(project2, originalUrl);
            }
            else {
                origin = newUrl;
                target = originalUrl;
                VCSDeleteNotifier.removeFromDeleteList(project2, originalUrl);
            }

            project2.getNode(origin).rename(target);

            // Swaps in the entry for the renamed file, which also refreshes the timestamp that
            // canUndo compares against.
            updateSourceEntry(project2.getRepository().getSourceEntry(target));
        }
        catch(DuplicateNodeException e) {
            throw new RefactoringException(RefactoringConstant.CLASS_NAME_CONFLICT_ERROR);
        }
        catch(ReadOnlyException e) {
            throw new RefactoringException(RefactoringConstant.READ_ONLY_FILE);
        }
        catch(IOException e) {
            throw new RefactoringException(RefactoringConstant.IO_ERROR_DURING_WRITE);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RefactoringException(RefactoringConstant.INTERNAL_ERROR);
        }
    }

    public UrlChangeSourceEditor(JBProject project, SourceEntry source, Url newUrl) {
        super(project, source);
        originalUrl = getUrl();
        this.newUrl = newUrl;
        project2 = project; 
    }
}
