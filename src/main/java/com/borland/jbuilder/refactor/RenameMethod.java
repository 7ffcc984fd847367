package com.borland.jbuilder.refactor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.MethodRenameFilter;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.ModifyASTHelper;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rename Method refactoring.<br>
 *
 * Perform an AST search in all classes for an occurrence of the method to be
 * renamed and attribute a
 * {@link com.borland.jbuilder.refactor.editor.SourceEditor SourceEditor}
 * with relevant source changes via an {@link
 * AstFilter}. Optionally a delegate method with the old name is added.
 *
 */
public class RenameMethod extends ClassTargetRefactoringWorker {
    /**
     * Subtypes are searched by default unless the constructor says otherwise.
     */
    private boolean searchSubtypes = true;
    private boolean addDelegate = false;
    private AstFilter methodFilter;
    private Set targetSet;
    private String paramTypes;
    private String oldName;
    private boolean privateFlag;
    private boolean privateChecked;

    /**
     * getFilter
     *
     * @return AstFilter
     */
    private AstFilter getMethodFilter() {
        if (this.methodFilter == null) {
            Set potentialMethods = new HashSet();

            // The method filter is built once from the target set, so it only matches the method
            // in the classes chosen by getTargetSet.
            Set objContainer =
                Util.getObjTargetSet(getTargetSet());
            this.methodFilter =
                new MethodRenameFilter(oldName, paramTypes, objContainer);

        }
        return this.methodFilter;
    }

    /**
     * Builds a forward method with addDelegate logic.<br>
     *
     * @param method Method
     * @param fwdMethodName String
     * @return String
     */
    private String buildDelegate(SourceInfo.Method method,
                                 String fwdMethodName) {
        String modifiers = method.getModifiers();
        // The delegate has a body, so "abstract" is removed from the copied modifiers.
        modifiers = Util.removeFirstOccurrence(modifiers, "abstract");
        String result = method.getReturnType();
        String[] params = method.getParameterNames();
        int i = 0;

        // create statement body containing call to real method
        FastStringBuffer b = new FastStringBuffer();

        // add "return" keyword on non-void methods
        if (!result.equals("void")) {
            b.append("return ");
        }

        // add method name and opening
        // parenthesis for parameter list
        b.append(getName2());
        b.append("(");

        // generate parameter list
        for (i = 0; i < params.length; i++) {
            b.append(params[i]);
            if (i < params.length - 1) {
                b.append(", ");
            }
        }

        // end method call statement
        b.append(");");

        // create an array with single element containing statements to
        // set MethodBody
        String[] statements = new String[] {b.toString()};

        // create a new method to become delegate
        FastStringBuffer buf = Util.buildMethodSource(2, modifiers, oldName,
            result, method.getParameterTypes(),
            params,
            method.getExceptions(),
            statements);

        // insert code comment at beginning of method text
        buf.insert(0, ResourceStrings.getMessage(8));

        return buf.toString();
    }

    /**
     * Adds delegate method ("wrapper" method which invokes real method).
     * Delegate is inserted after the original method.
     * If target class is an interface, do nothing.
     *
     * @param editor SourceEditor
     */
    private void addDelegateInsert(SourceEditor editor) {
        // The method is looked up by its old name and parameter types, since this source has not
        // yet been rewritten.
        SourceInfo info = editor.getSourceInfo();

        // need to use real old name to find method
        SourceInfo.Method method = Util.getMethod(info, getTargetClass().getName(), oldName,
            paramTypes);
        // Interfaces get no delegate. The delegate's text is inserted at the end position of the
        // original method.
        if (!getTargetClass().isInterface()) { // make sure not interface
            AST ast = method.getAst();

            // build method text for delegate
            String methodStr = buildDelegate(method, getName2());

            editor.addInsertInfo(ast.endpos, methodStr,
                                 ResourceStrings.getMessage(9));

        }
    }

    /**
     * validateRefactoring
     *
     * @return List of warning messages
     */
    public List validateRefactoring() throws RefactoringException {
        List badMsgs = new ArrayList();
        // check for a valid identifer (throw if not)
        if (!JotNames.isValidIdentifier(getName2())) {
            throw new RefactoringException(RefactoringConstant.
                                           INVALID_JAVA_IDENTIFER);
        }
        // A method with the same new name and parameter types in the target class is a hard error.
        // The same signature elsewhere in the hierarchy only produces a warning, and that check is
        // skipped for a private method.
        if (!Util.doesMethodExist(getTargetClass(), getName2(), paramTypes)) {
            if (!isPrivate()) {
                Set inheritanceSet = Util.getEntireInheritanceSet(getTargetClass(), false);
                for (ClassEntry actEntry : (Set<ClassEntry>) inheritanceSet) {
                    if (Util.doesMethodExist(actEntry, getName2(), paramTypes)) {
                        badMsgs.add(new RefactorMessage(getName2()+
                            ResourceStrings.getMessage(62), actEntry));
                    }
                }
            }
        }
        else {
            throw new RefactoringException(RefactoringConstant.METHOD_NAME_CONFLICT);
        }
        return badMsgs;
    }

    boolean isPrivate() {
        if (! privateChecked) {
            SourceInfo.Method method = Util.getMethod(getTargetClass().getSource().getSourceInfo(),
                                                      getTargetClass().getName(), oldName, paramTypes);

            if (method != null) {
                privateFlag = method.getModifiers().indexOf("private") > -1;
            }
            privateChecked = true;
        }
        return privateFlag;
    }

    /**
     * Add in class to get targets
     *
     * @return Set containing classes to add in as target
     */
    Set getTargetSet() {
        // A private method can only be referenced from its own class, so it is the only target.
        // Otherwise the set comes from the method's type hierarchy.
        if (targetSet == null) {
            ClassEntry ce = getTargetClass();
            if (isPrivate()) {
                targetSet = new HashSet();
                targetSet.add(ce);
            } else {
                targetSet = Util.getMethodTypeSet(ce, oldName, paramTypes,
                                                  searchSubtypes);
            }
        }
        return targetSet;
    }


    /**
     * attributeEditor
     *
     * @param editor SourceEditor
     * @return true if the editor was attributed
     */
    boolean attributeEditor(SourceEditor editor) {
        // create a helper for this rename purpose
        ModifyASTHelper helper = new ModifyASTHelper();

        // perform an AST/Symbol search and replace activity
        // using the helper
            if (helper.attribute(new AstFilter[] {getMethodFilter()},
                               editor, getName2())) {
            // add delegate method?
                if (this.addDelegate && (editor.getSourceEntry() == getTargetClass().getSource())) {
                    addDelegateInsert(editor);
                }
                return true;
            }
            else {
                return false;
            }
    }

    /**
     * Create a SourceEdit initialized with the proper SourceEntry.
     *
     * @param entry SourceEntry
     * @return SourceEditor
     */
    SourceEditor createEditor(SourceEntry entry) {
        SourceEditor sourceEditor = new SourceEditor(getProject(), entry);
        if (attributeEditor(sourceEditor)) {
            return sourceEditor;
        }
        else {
            return null;
        }
    }

    /**
     * gets the definitive RefactoringType id for this class.
     */
    public RefactoringType getType() {
        return RefactoringType.RENAME_METHOD;
    }

    /**
     * gets the refactoring name for this class.
     */
    protected String getRefactoringName() {
        return Strings.format(ResourceStrings.getMessage(63),
                              oldName,
                              getName2(),
                              getTargetClass().getName());
    }

    /**
     * Constructs a RenameMethod Refactoring
     *
     * @param p the project
     * @param className the full class name of the refactoring's target
     * @param oldName the (simple) name of the method to be refactored
     * @param paramTypes encoded parameter type list
     * @param name2 the refactored name
     * @param searchForType whether subtypes are searched for the method
     * @param addDelegate whether a delegate method with the old name is added
     * @throws RefactoringException
     */
    public RenameMethod(JBProject p, String className, String oldName,
                        String paramTypes,
                        String name2, boolean searchForType, boolean addDelegate) throws
        RefactoringException {
        super(p, className, name2);
        this.addDelegate = addDelegate;
        this.searchSubtypes = searchForType;
        this.oldName = oldName;
        this.paramTypes = paramTypes;
    }

}
