package com.borland.jbuilder.refactor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.java.SourceContext;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.AbstractVarFilter;
import com.borland.jbuilder.java.filter.FieldFilter;
import com.borland.jbuilder.java.filter.FieldRenameFilter;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.java.filter.LocalVarFilter;
import com.borland.jbuilder.java.filter.PositionInclusionFilter;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.FieldASTHelper;
import com.borland.jbuilder.refactor.editor.ModifyASTHelper;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>Description: Rename Field Refactoring</p>
 */
public class RenameField extends ClassTargetRefactoringWorker {

    private AbstractVarFilter variableFilter;

    // name of the field being renamed
    private String fieldName;

    // variable object being renamed (might be known)
    private VarObj variable;
    private boolean privateFlag;
    private boolean privateChecked;
    private SourceInfo sourceInfoOverride;

    /**
     * getFilter
     *
     * @return AstFilter
     */
    private AstFilter getFilter() throws RefactoringException {
        // The filter is built once. Without a known VarObj, the field is looked up by class and
        // name, and the filter carries the new name itself.
        if (variableFilter == null) {
            if (variable == null) {
                try {
                    variableFilter = new FieldRenameFilter(FilterHelper.
                        lookupVar(getTargetClass().getName(),
                                  fieldName));
                }
                catch (ClassCastException ex) {
                    throw new RefactoringException(Strings.format(
                        ResourceStrings.getMessage(59),
                        fieldName,
                        getTargetClass().getName()));
                }

                ((FieldRenameFilter) variableFilter).setNewName(getName2());
            }
            else {
                // With a known VarObj, locals and fields need different filters.
                if (variable.isLocal()) {
                    variableFilter = new LocalVarFilter(variable);
                }
                else {
                    variableFilter = new FieldFilter(variable);
                }
           }
        }

        return variableFilter;
    }

    /**
     * Check if the field is private. A field renamed with a supplied
     * source info is always treated as private.
     *
     * @return boolean
     */
    boolean isPrivate() {
        if (! this.privateChecked) {
            // A supplied source info makes the field count as private, so the inheritance warning
            // search is skipped.
            if (sourceInfoOverride == null) {
                SourceInfo.Field field = Util.getField(
                    getTargetClass().getSource().getSourceInfo(), getTargetClass().getName(), fieldName);
                if (field != null) {
                    this.privateFlag = field.getModifiers().
                        indexOf("private") > -1;
                }
            } else {
                privateFlag = true;
            }
            this.privateChecked = true;
        }
        return this.privateFlag;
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

        // if local field that is shadowing an existing field,
        // don't do name conflict search (valid)
        if (variable != null || !Util.doesFieldNameExist(getTargetClass(), getName2())) {
            if (!isPrivate()) {
                Set inheritanceSet = Util.getEntireInheritanceSet(getTargetClass(), false);
                for (ClassEntry actEntry : (Set<ClassEntry>) inheritanceSet) {
                    if (Util.doesFieldNameExist(actEntry, getName2())) {
                        badMsgs.add(new RefactorMessage(ResourceStrings.
                            getMessage(58), actEntry));
                    }
                }
            }
            // refactoring is valid so get Editors and warnings for source
            getEditors();
            // turn the editor warnings into RefactorMessages
            badMsgs.addAll(getWarningMessages());
            return badMsgs;
        }
        // field being renamed has same name as an existing field
        else {
            throw new RefactoringException(Strings.format(ResourceStrings.
                getMessage(11), getName2()));
        }
    }

    /**
     * gets the definitive RefactoringType id for this class.
     */
    public RefactoringType getType() {
        return RefactoringType.RENAME_FIELD;
    }

    /**
     * gets the refactoring name for this class.
     */
    protected String getRefactoringName() {
        if ((variable != null) && variable.isLocal()) {
            return Strings.format(ResourceStrings.getMessage(61),
                                  getTargetClass().getName(), fieldName, getName2());
        }
        return Strings.format(ResourceStrings.getMessage(60),
                              getTargetClass().getName(), fieldName, getName2());
    }

    /**
     * This collects the ASTs that lie within the method containing the given position. The source
     * is attributed first, so identifiers carry their resolved objects when the filter runs.
     */
    private AST[] findContextAsts(SourceEditor editor,
                                           int position) {
        SourceInfo info = editor.getSourceInfo();
        int line = info.getLine(position);
        int col = info.getColumn(position);

        SourceContext context = new SourceContext(info, line, col);
        AST contextAST = context.getContextMethod().getAst();
        PositionInclusionFilter inclusionFilter =
                new PositionInclusionFilter(contextAST.pos, contextAST.endpos);

        // attribute the source before applying the filter
        info.attribute();
        return info.applyFilter(inclusionFilter);
    }

    private void warnLocalShadowing(SourceEditor editor, AST[] idRefs)
        throws RefactoringException {
        // The value 4 is compared against the kind of a resolved symbol to pick out variables.
        final int VAR = 4;

        for (int i = 0; i < idRefs.length; i++) {
            IdRef ident = (IdRef) idRefs[i];
            // This warns on plain identifiers in the method that are other locals already using
            // the new name, since they would collide with the renamed local.
            if ( (ident.obj != null) &&
                 (ident.obj.kind == VAR) &&
                 (ident instanceof Ident) &&
                 (ident.obj instanceof VarObj) &&
                 ( ( (VarObj) ident.obj).isLocal()) &&
                 (ident.name.toString().equals(getName2()))) {

                editor.addWarningInfo(
                    ident.pos, ident.endpos,
                    ResourceStrings.getMessage(28));

            }
        }
    }

    /**
     * Add a prefix to the identifier to avoid name shadowing.
     */
    private void addShadowInserts(SourceEditor editor, AST[] idRefs) {
        final int VAR = 4;
        for (int i = 0; i < idRefs.length; i++) {
            IdRef ident = (IdRef) idRefs[i];
            if ( ( (ident.obj != null) &&
                   (ident.obj.kind == VAR ||
                    (ident.obj.owner != null && ident.obj.owner.kind == VAR))) &&
                 (ident.name.toString().equals(getName2())) &&
                 !(ident instanceof Select)) {
                // check for static identifiers
                String identifierRefix = "this.";
                // Bit 8 is tested against the symbol's modifiers to choose the class-name prefix
                // over "this.".
                if ( (ident.obj.modifiers() & 8) == 8) {
                    identifierRefix = ident.obj.owner.name.toString() + '.';
                }
                editor.addInsertInfo(ident.pos, identifierRefix,
                                     Strings.format(
                                         "Add \"{0}\" to field with name conflict",
                                         identifierRefix));
            }
        }
    }

    /**
     * attributeEditor
     *
     * @param editor SourceEditor
     * @return true if the editor was attributed
     */
    boolean attributeEditor(SourceEditor editor) throws RefactoringException {
        // the method to attribute the editor depends on whether
        // we're compiler object or string based
        if (variable == null) {
            // create a non-compiler AST helper
            FieldASTHelper helper = new FieldASTHelper();
            // perform an AST/Symbol search and replace activity
            // using the helper
            if (helper.attribute(new AstFilter[] {getFilter()},
                               editor, getName2())) {
                return true;
            }
        }
        else {
            // create a helper for this rename purpose
            ModifyASTHelper helper = new ModifyASTHelper();
            // perform an AST/Symbol search and replace activity
            // using the helper
            if (helper.attribute(new AstFilter[] {getFilter()},
                               editor, getName2(), this.sourceInfoOverride)) {
                // For a renamed local, the method body is checked for clashes. Prefixes are added
                // only when a field of the new name exists.
                if (variable.isLocal()) {
                    AST[] vars = findContextAsts(editor, variable.pos);
                    warnLocalShadowing(editor, vars);
                    if (Util.doesFieldNameExist(getTargetClass(), getName2())) {
                       addShadowInserts(editor, vars);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Create a SourceEditor initialized with the proper SourceEntry
     *
     * @param entry SourceEntry
     * @return SourceEditor
     */
    SourceEditor createEditor(SourceEntry entry) throws RefactoringException {
        SourceEditor sourceEditor = new SourceEditor(getProject(), entry);
        if (attributeEditor(sourceEditor)) {
            return sourceEditor;
        }
        return null;
    }

    /**
     * Create a RenameField to prepare for a refactoring proper.
     * Constructor to be used if compiler represenatation is known.
     *
     * @param p Project
     * @param className the (full) name of the class that the refactoring will
     *   deal with
     * @param varObj VarObj
     * @param oldName old name of the field or local being refactored,
     *    used for the Refactoring Description.
     * @param name2 refactoring oriented name, e.g. new name
     * @param sourceInfoOverride SourceInfo used when attributing the editor
     * @throws RefactoringException
     */
    RenameField(JBProject p, String className, VarObj varObj,
                String oldName, String name2, SourceInfo sourceInfoOverride) throws RefactoringException {
        super(p, className, name2);
        this.fieldName = oldName;
        this.variable = varObj;
        this.sourceInfoOverride = sourceInfoOverride;
    }

    /**
     * Create a RenameField to prepare for a refactoring proper.
     * Constructor to be used if compiler represenatation is not known.
     *
     * @param p Project
     * @param className the (full) name of the class that the refactoring will
     *   deal with
     * @param oldName the name of the field being refactored
     * @param name2 refactoring oriented name, e.g. new name
     * @throws RefactoringException
     */
    RenameField(JBProject p, String className, String oldName, String name2)
        throws RefactoringException {
        super(p, className, name2);
        this.fieldName = oldName;
    }
}
