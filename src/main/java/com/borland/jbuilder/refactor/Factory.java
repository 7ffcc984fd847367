/*
 * Offers two groups of static entry points for refactorings. The launchers format a dialog title
 * from message resources and the target's name, then show a RefactorDialog on the active browser
 * holding the matching panel. The create methods build the refactoring, wrap it in a
 * RefactoringWrapper for the project, and turn a RefactoringException raised during construction
 * into an ErrorRefactoring. A normal return therefore never yields null, and a failure surfaces
 * only when the returned object is used.
 */
package com.borland.jbuilder.refactor;

import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.ui.MoveClassPanel;
import com.borland.jbuilder.refactor.ui.RefactorDialog;
import com.borland.jbuilder.refactor.ui.RenameClassPanel;
import com.borland.jbuilder.refactor.ui.RenameFieldPanel;
import com.borland.jbuilder.refactor.ui.RenameMethodPanel;
import com.borland.jbuilder.refactor.ui.RenamePackagePanel;
import com.borland.jbuilder.refactor.ui.RenamePropertyPanel;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

public class Factory
{
    /**
     * Prepended to the class, package or name given to a create method to form the description of
     * an ErrorRefactoring when construction fails.
     */
    static final String errorPrefix = ResourceStrings.getMessage(12);

    /* Methods that launch UI for refactoring */

    public static void moveClass(JBProject proj, String className, String
                                 initialPackageName)
    {
        // Message 13 is formatted with resource message 10 on both sides of the class's short
        // name. Every launcher below follows this pattern with its own message number.
        final String messageTitle = Strings.format(ResourceStrings.getMessage(13),
                ResourceStrings.getMessage(10),
                JavaNames.getShortClassName(className),
                ResourceStrings.getMessage(10));
        // The panel gets the caller's package name as its starting value, and the dialog is
        // parented to the active browser.
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new MoveClassPanel(proj, initialPackageName, className));
        rd.show();
    }

    public static void renamePackage(JBProject proj, String shortClassName)
    {
        // The argument named shortClassName goes into the title as it stands, with no shortening,
        // and is handed to RenamePackagePanel.
        final String messageTitle = Strings.format(ResourceStrings.getMessage(17),
                ResourceStrings.getMessage(10),
                shortClassName,
                ResourceStrings.getMessage(10));
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new RenamePackagePanel(proj, shortClassName));
        rd.show();
    }

    public static void renameLocalField(JBProject proj, String classForField, VarObj field, String initialFieldName, SourceInfo sourceInfo)
    {
        // For a local, the VarObj and the editor's SourceInfo are passed on to the panel. The
        // class-level renameField launcher below passes neither.
        final String messageTitle = Strings.format(ResourceStrings.getMessage(19),
                ResourceStrings.getMessage(10),
                initialFieldName,
                ResourceStrings.getMessage(10));
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new RenameFieldPanel(proj, classForField, field, initialFieldName, sourceInfo));
        rd.show();
    }

    public static void renameProperty(JBProject proj, String classForField, String initialName, String initialGet, String initialSet, String initialIndex, String initialType)
    {
        // The get, set and index names and the type all come from the caller and become the
        // panel's initial values.
        final String messageTitle = Strings.format(ResourceStrings.getMessage(18),
                ResourceStrings.getMessage(10),
                initialName,
                ResourceStrings.getMessage(10));
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new RenamePropertyPanel(proj, classForField, initialName, initialGet, initialSet, initialIndex, initialType));
        rd.show();
    }
    
    public static void renameField(JBProject proj, String classForField, String initialFieldName)
    {
        // Class-level field rename: only the class name and the field name reach the panel.
        final String messageTitle = Strings.format(ResourceStrings.getMessage(15),
                ResourceStrings.getMessage(10),
                initialFieldName,
                ResourceStrings.getMessage(10));
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new RenameFieldPanel(proj, classForField, initialFieldName));
        rd.show();
    }

    public static void renameClass(JBProject proj, String className)
    {
        final String messageTitle = Strings.format(ResourceStrings.getMessage(14),
                ResourceStrings.getMessage(10),
                JavaNames.getShortClassName(className),
                ResourceStrings.getMessage(10));
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new RenameClassPanel(proj, className));
        rd.show();
    }

    public static void renameMethod(JBProject proj, String className, String methodName, String methodSignature)
    {
        // Only the method name appears in the title. The signature is passed to the panel
        // alongside it.
        final String messageTitle = Strings.format(ResourceStrings.getMessage(16),
                ResourceStrings.getMessage(10),
                methodName,
                ResourceStrings.getMessage(10));
        RefactorDialog rd = new RefactorDialog(Browser.getActiveBrowser(),
                messageTitle,
                new RenameMethodPanel(proj, className, methodName, methodSignature));
        rd.show();
    }

    /* Factory methods that ONLY create Refactoring */

    public static Refactoring createRenamePackage(JBProject proj, String oldPackageName, String newPackageName)
    {
        // ref stays null until the wrapper is fully built, so the catch and finally blocks can
        // tell whether construction finished.
        Refactoring ref = null;
        try
        {
            // A RefactoringException thrown while building either the RenamePackage or the wrapper
            // lands in the catch below.
            ref = new RefactoringWrapper(proj, new RenamePackage(proj, oldPackageName, newPackageName));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                // Keeps the exception so the ErrorRefactoring rethrows it on first use. For
                // example, if RenamePackage rejects the names, the caller's later canMakeChanges
                // or doRefactoring throws that same exception.
                ref = new ErrorRefactoring(errorPrefix + oldPackageName, e);
            }
        }
        finally
        {
            // Runs on every path. ref is still null here only if the try ended with an exception
            // other than RefactoringException; that exception still propagates after this block,
            // because finally does not swallow it.
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + oldPackageName);
            }
        }
        return ref;
    }

    public static Refactoring createRenameProperty(JBProject proj, String className, String initialName, String initialGet, String initialSet, String initialIndex, String initialType, String newName)
    {
        Refactoring ref = null;
        try
        {
            // Same build-or-error pattern as createRenamePackage. A failure's description names
            // the class rather than the property.
            ref = new RefactoringWrapper(proj, new RenameProperty(proj, className, initialName, initialGet, initialSet, initialIndex, initialType, newName));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + className, e);
            }
        }
        finally
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + className);
            }
        }
        return ref;
    }
    
    
    /**
     * creates a renameField refactoring for a local in a method
     */
    public static Refactoring createRenameField(JBProject proj, String shortClassName, VarObj fieldObj, String oldName, String newName, SourceInfo sourceInfo)
    {
        Refactoring ref = null;
        try
        {
            // Uses the RenameField constructor that takes the VarObj and SourceInfo. An error
            // description names the class, not the variable.
            ref = new RefactoringWrapper(proj, new RenameField(proj, shortClassName, fieldObj, oldName, newName, sourceInfo));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName, e);
            }
        }
        finally
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName);
            }
        }
        return ref;
    }

    /**
     * creates a renameField refactoring
     */
    public static Refactoring createRenameField(JBProject proj, String shortClassName, String oldName, String newName)
    {
        Refactoring ref = null;
        try
        {
            // Class-level form: only the class and the two names are given, so no SourceInfo is
            // involved.
            ref = new RefactoringWrapper(proj, new RenameField(proj, shortClassName, oldName, newName));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName, e);
            }
        }
        finally
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName);
            }
        }
        return ref;
    }

    /**
     * creates a renameMethod refactoring
     */
    public static Refactoring createRenameMethod(JBProject proj, String shortClassName, String oldName, String newName, String signature, boolean askAboutSubtypes, boolean keepOldMethods)
    {
        Refactoring ref = null;
        try
        {
            // askAboutSubtypes and keepOldMethods are passed straight to RenameMethod. Factory
            // itself does not read them.
            ref = new RefactoringWrapper(proj, new RenameMethod(proj, shortClassName, oldName, newName, signature, askAboutSubtypes, keepOldMethods));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName, e);
            }
        }
        finally
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName);
            }
        }
        return ref;
    }

    /**
     * Creates a refactoring that renames the specified class
     */
    public static Refactoring createRenameClass(JBProject proj, String shortClassName, String newName)
    {
        Refactoring ref = null;
        try
        {
            // For example, if RenameClass throws RefactoringException e for "Foo", this returns
            // ErrorRefactoring(errorPrefix + "Foo", e), whose doRefactoring rethrows e.
            ref = new RefactoringWrapper(proj, new RenameClass(proj, shortClassName, newName));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName, e);
            }
        }
        finally
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName);
            }
        }
        return ref;
    }

    /**
     * Creates a refactoring that moves the whole class
     */
    public static Refactoring createMoveClass(JBProject proj, String shortClassName, String newPackageName)
    {
        Refactoring ref = null;
        try
        {
            // newPackageName is only passed through. A failure's description still names the
            // class, not the target package.
            ref = new RefactoringWrapper(proj, new MoveClass(proj, shortClassName, newPackageName));
        }
        catch (RefactoringException e)
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName, e);
            }
        }
        finally
        {
            if (ref == null)
            {
                ref = new ErrorRefactoring(errorPrefix + shortClassName);
            }
        }
        return ref;

    }

}
