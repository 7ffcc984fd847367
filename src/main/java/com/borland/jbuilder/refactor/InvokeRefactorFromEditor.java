/*
 * Adds Rename and Move entries to the editor's context menu and routes the chosen one to a
 * refactoring dialog. initOpenTool puts both actions in GROUP_Refactoring and registers a provider
 * that offers that group for any editor pane. Each action resolves the symbol under the cursor
 * through the shared EditorPosition.POPUP_EditorPosition and refuses when the code needs compiling
 * or has errors. Otherwise it hands the symbol to a Worker, which picks a FilterInfo subclass by
 * symbol kind, and that subclass calls a Factory launcher. The update methods decide enablement
 * from the editable-node check, isRenameEnabled or isMoveEnabled, and the product edition.
 */
package com.borland.jbuilder.refactor;

import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.VarObj;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.EditorPosition;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorContextActionProvider;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class InvokeRefactorFromEditor
{
    /**
     * Filled only by initOpenTool; until then the context provider hands out an empty group.
     */
    public static final ActionGroup GROUP_Refactoring = new ActionGroup();

    /**
     * Returns the same group for every pane, so whether an entry is usable is left to each
     * action's update method.
     */
    static EditorContextActionProvider contextActionProvider = new EditorContextActionProvider()
    {
        public int getPriority()
        {
            return 22;
        }

        public Action getContextAction(EditorPane editorPane)
        {
            return GROUP_Refactoring;
        }
    };


    /**
     * The label, the mnemonic (the first character of resource message 64) and a further message
     * all come from resources.
     */
    public static AbstractAction ACTION_Rename = new JBuilderUpdateAction(1,
            ResourceStrings.getMessage(54),
            ResourceStrings.getMessage(64).charAt(0),
            ResourceStrings.getMessage(56),
            RefactoringIcons.ICON_REFACTORING)
    {
        public void actionPerformed(final ActionEvent evt)
        {
            // The shared popup position is refreshed from this event first, so the later
            // requiresCompiling, hasErrors and getObj calls all read the symbol for this
            // invocation.
            EditorPosition ep = EditorPosition.POPUP_EditorPosition;
            ep.actionPerformed(evt);
            // Both checks must pass. Otherwise an error titled with message 57 and carrying
            // Util.CLASS_DOESNT_EXIST_COMPILE_MSG is shown instead of a dialog.
            if (!ep.requiresCompiling() && !ep.hasErrors())
            {
                Project proj = NodeViewMap.getNode(ep.getEditorPane(evt)).getProject();
                Worker worker = new Worker((JBProject) proj, ep);
                // false selects rename. createFilterInfo must run before run, which calls
                // doRefactoring on the filterInfo it sets.
                worker.createFilterInfo(ep.getObj(), false);
                worker.run();
            }
            else
            {
                Util.showError(ep.getEditorPane(evt), ResourceStrings.getMessage(57), Util.CLASS_DOESNT_EXIST_COMPILE_MSG);
            }
        }

        /**
         * this is called by the framework.
         * enables the action only for editable Java nodes in the enterprise or pro edition
         */
        public void update(Object obj)
        {
            // The superclass update runs first and may already disable the action; only a
            // still-enabled TextView gets the symbol-specific check.
            super.update(obj);
            if (isEnabled() && obj instanceof TextView)
            {
                EditorPane ep = ((TextView) obj).getEditor();
                Node node = NodeViewMap.getNode(ep);
                EditorPosition position = EditorPosition.POPUP_EditorPosition;
                // The node must be editable Java, and isRenameEnabled must accept the symbol that
                // findSelectedObj locates in this pane.
                boolean useable = Util.checkIfEditableJavaNode(node) && isRenameEnabled(position.findSelectedObj(ep), (JBProject) node.getProject());
                // Even a renamable symbol leaves the action disabled unless the enterprise or pro
                // edition is enabled.
                setEnabled(useable && (JBuilderInfo.isEnterpriseEnabled() || JBuilderInfo.isProEnabled()));
            }
        }
    };
    public static AbstractAction ACTION_Move = new JBuilderUpdateAction(1,
            ResourceStrings.getMessage(31),
            ResourceStrings.getMessage(35).charAt(0),
            ResourceStrings.getMessage(33),
            RefactoringIcons.ICON_REFACTORING)
    {
        public void actionPerformed(final ActionEvent evt)
        {
            EditorPosition ep = EditorPosition.POPUP_EditorPosition;
            ep.actionPerformed(evt);
            if (!ep.requiresCompiling() && !ep.hasErrors())
            {
                Project proj = NodeViewMap.getNode(ep.getEditorPane(evt)).getProject();
                Worker worker = new Worker((JBProject) proj, ep);
                // true selects move. The flag only matters when the Worker builds a
                // ClassFilterInfo; member symbols go to method or field handling.
                worker.createFilterInfo(ep.getObj(), true);
                worker.run();
            }
            else
            {
                Util.showError(ep.getEditorPane(evt), ResourceStrings.getMessage(27), Util.CLASS_DOESNT_EXIST_COMPILE_MSG);
            }
        }

        /**
         * this is called by the framework.
         * enables the action only for editable Java nodes in the enterprise or pro edition
         */
        public void update(Object obj)
        {
            super.update(obj);
            if (isEnabled() && obj instanceof TextView)
            {
                EditorPane ep = ((TextView) obj).getEditor();
                Node node = NodeViewMap.getNode(ep);
                EditorPosition position = EditorPosition.POPUP_EditorPosition;
                // Same as for Rename, but isMoveEnabled accepts only editable classes.
                boolean useable = Util.checkIfEditableJavaNode(node) && isMoveEnabled(position.findSelectedObj(ep), (JBProject) node.getProject());
                setEnabled(useable && (JBuilderInfo.isEnterpriseEnabled() || JBuilderInfo.isProEnabled()));
            }
        }
    };

    /**
     * isObjOK compares against this by reference, so only a Name identical to this object counts
     * as the error marker.
     */
    private final static Name errorName = Name.fromString("<error>");

    /**
     * Rejects a null symbol, a nameless one, and one whose name is the error marker.
     * isRenameEnabled and isMoveEnabled start with this check, which also ends their recursion
     * when an owner chain runs out.
     */
    public static boolean isObjOK(Obj obj)
    {
        //sometimes the name is null. This prevents a NullPointerException
        if (obj == null)
        {
            return false;
        }
        if (obj.name == null)
        {
            return false;
        }
        if (obj.name == errorName)
        {
            return false;
        }
        return true;
    }

    /**
     * Walks outward until it reaches a case it can decide. A class is checked for an editable
     * source node, a class member defers to its class, and a variable whose owner is not a class
     * is allowed at once. Anything else repeats with its owner; for example, a symbol owned by a
     * method of class C recurses to the method, whose owner C is then checked.
     */
    public static boolean isRenameEnabled(Obj obj, JBProject proj)
    {
        if (isObjOK(obj))
        {
            if (obj instanceof ClassObj)
            {
                return Util.checkIfEditableJavaNode((ClassObj) obj, proj);
            }
            else if (obj.owner instanceof ClassObj)
            {
                return Util.checkIfEditableJavaNode((ClassObj) obj.owner, proj);
            }
            else if (obj instanceof VarObj)
            {
                return true;
            }
            else
            {
                return isRenameEnabled(obj.owner, proj);
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Only a class whose node is editable can be moved. Members, variables and any other symbol
     * give false.
     */
    public static boolean isMoveEnabled(Obj obj, JBProject proj)
    {
        if (isObjOK(obj))
        {
            if (obj instanceof ClassObj)
            {
                return Util.checkIfEditableJavaNode((ClassObj) obj, proj);
            }
            else if (obj.owner instanceof ClassObj)
            {
                // class members cannot be moved
                return false;
            }
            else if (obj instanceof VarObj)
            {
                return false;
            }
            else
            {
                return false;//not a class, field or method
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * The version bytes are not read here. Rename is added before Move, then the provider is
     * registered with the editor manager.
     */
    public static void initOpenTool(byte majorVersion, byte minorVersion)
    {
        GROUP_Refactoring.add(ACTION_Rename);
        GROUP_Refactoring.add(ACTION_Move);

        EditorManager.registerContextActionProvider(contextActionProvider);
    }

    /**
     * for supplying the filter info and starting the appropriate refactoring
     */
    static class Worker
    {
        /**
         * Set by createFilterInfo; it is null until then, and run dereferences it.
         */
        private FilterInfo filterInfo;
        private Project project;
        private EditorPosition position;//for fields

        void run()
        {
            filterInfo.doRefactoring();
        }

        /**
         * Follows the same branches as isRenameEnabled. Constructors map to their class, other
         * methods to MethodFilterInfo, and class fields to a non-local FieldFilterInfo. Other
         * variables get a local FieldFilterInfo with the editor's SourceInfo, and anything else
         * retries with its owner. The move flag reaches only ClassFilterInfo.
         */
        void createFilterInfo(Obj obj, boolean move)
        {
            if (obj instanceof ClassObj)
            {
                filterInfo = new ClassFilterInfo((JBProject) project, obj, move);
            }
            else if (obj.owner instanceof ClassObj)
            {
                //handle class members
                if (obj instanceof FunObj)
                {
                    // A constructor is handled as its class, so renaming or moving it acts on the
                    // class itself.
                    if (((FunObj) obj).isConstructor())
                    {
                        filterInfo = new ClassFilterInfo((JBProject) project, obj, move);
                    }
                    else
                    {
                        filterInfo = new MethodFilterInfo((JBProject) project, (FunObj) obj);
                    }
                }
                else if (obj instanceof VarObj)
                {
                    filterInfo = new FieldFilterInfo((JBProject) project, (VarObj) obj, false, null);
                }
            }
            else if (obj instanceof VarObj)
            {
                //we're probably in a method, so we need the SourceInfo to do refactoring
                filterInfo = new FieldFilterInfo((JBProject) project, (VarObj) obj, true, position.getSourceInfo());
            }
            else
            {
                createFilterInfo(obj.owner, move);
            }
        }

        Worker(JBProject proj, EditorPosition pos)
        {
            project = proj;
            position = pos;
        }
    }


    /**
     * Holds the project and the full class name that a subclass's doRefactoring passes to the
     * matching Factory launcher.
     */
    private static abstract class FilterInfo
    {
        private String longClassName;
        private JBProject proj;

        public abstract void doRefactoring();

        public String getLongClassName()
        {
            return longClassName;
        }

        public void setLongClassName(String className)
        {
            longClassName = className;
        }

        protected JBProject getProject()
        {
            return proj;
        }

        FilterInfo(JBProject proj)
        {
            this.proj = proj;
        }
    }

    private static class ClassFilterInfo extends FilterInfo
    {
        boolean move;

        public void doRefactoring()
        {
            if (move)
            {
                // The class's current package, taken from its full name, becomes the initial
                // package in the move panel.
                Factory.moveClass(getProject(), getLongClassName(), JavaNames.getPackage(getLongClassName()));
            }
            else
            {
                Factory.renameClass(getProject(), getLongClassName());
            }
        }

        ClassFilterInfo(JBProject proj, Obj obj, boolean move)
        {
            super(proj);
            this.move = move;

            // For a constructor, the owner's flat name is used instead of the constructor's own.
            if (obj instanceof FunObj)
            {
                //a constructor stands for its class
                setLongClassName(((obj.owner.flatName()).toString()));
            }
            else
            {
                setLongClassName(((obj.flatName()).toString()));
            }

        }
    }

    private static class FieldFilterInfo extends FilterInfo
    {
        private VarObj field;
        private boolean local;
        private SourceInfo sourceInfo;

        public void doRefactoring()
        {
            if (local)
            {
                // sourceInfo is handed to the dialog and then cleared, so this object drops its
                // reference after one use.
                Factory.renameLocalField(getProject(), getLongClassName(), field, field.name.toString(), sourceInfo);
                sourceInfo = null;
            }
            else
            {
                Factory.renameField(getProject(), getLongClassName(), field.name.toString());
            }

        }

        FieldFilterInfo(JBProject proj, VarObj obj, boolean local, SourceInfo lInfo)
        {
            super(proj);
            this.local = local;
            field = obj;
            Obj owner = field.owner;
            sourceInfo = lInfo;
            // Climbs past methods or other enclosing symbols to the first ClassObj ancestor. For a
            // local inside method m of class C, this visits m and then stops at C.
            while (!(owner instanceof ClassObj))
            {
                owner = owner.owner;
            }
            setLongClassName(((owner.flatName()).toString()));
        }
    }

    private static class MethodFilterInfo extends FilterInfo
    {
        private FunObj method;

        public void doRefactoring()
        {
            // FilterHelper.typeToSig turns the method's type into the signature string passed with
            // the name.
            Factory.renameMethod(getProject(), getLongClassName(), method.name.toString(), FilterHelper.typeToSig(method.typ));
        }

        MethodFilterInfo(JBProject proj, FunObj obj)
        {
            super(proj);
            method = obj;
            setLongClassName(((method.owner.flatName()).toString()));
        }
    }


}
