/*
 * Shows a debuggee object reference as a lazily expanded node in the debugger tree and supplies
 * its popup and clipboard actions. createNodes builds the children on demand: one node per array
 * element within a selectable window, or a class node followed by the instance fields for other
 * objects. Display state (array window, hex, null filtering) lives in per-node fields that the
 * separate action classes read and write through the static access and assign helpers, after which
 * they call resetNodes and updateTreeNode so the children are rebuilt. applyValue writes a new
 * reference into the underlying variable and refreshes the views, and lastReference is one static
 * slot, shared by every node, that the paste action applies.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Strings;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class ReferenceTreeNode extends DebugTreeNode implements DelegateHandler {
    private ObjectReference objectReference;
    private Variable variable;
    private WatchDescriptor watchDescriptor;
    /**
     * Start index of the array window shown as children, inclusive.
     */
    private int arrayRangeStart = 0;
    /**
     * End of the array window, exclusive; the default 50 shows elements 0 through 49, and
     * createArrayNodes clamps it to the array length.
     */
    private int arrayRangeEnd = 50;
    private boolean displayInHex = false;
    /**
     * When set, createArrayNodes skips null elements and packs the remaining nodes together.
     */
    private boolean excludeNullValue = false;
    /**
     * Static, so one slot is shared by all nodes; the paste action applies whatever it holds,
     * which may be null.
     */
    private static ObjectReference lastReference;

    public ReferenceTreeNode(Variable var, ObjectReference ref,
                             WatchDescriptor wd) {
        variable = var;
        objectReference = ref;
        watchDescriptor = wd;
        // A null reference has no children, so the node gets an empty child list up front and
        // cannot expand.
        if (objectReference == null) {
            setNodes(LazyTreeNode.EMPTY_NODES);
        }
    }

    // Accessors used by the action classes that operate on this node.
    static Variable accessVariable(ReferenceTreeNode node) {
        return node.variable;
    }

    static ObjectReference accessObjectReference(ReferenceTreeNode node) {
        return node.objectReference;
    }

    static WatchDescriptor accessWatchDescriptor(ReferenceTreeNode node) {
        return node.watchDescriptor;
    }

    static int accessArrayRangeStart(ReferenceTreeNode node) {
        return node.arrayRangeStart;
    }

    static int assignArrayRangeStart(ReferenceTreeNode node, int start) {
        node.arrayRangeStart = start;
        return start;
    }

    static int accessArrayRangeEnd(ReferenceTreeNode node) {
        return node.arrayRangeEnd;
    }

    static int assignArrayRangeEnd(ReferenceTreeNode node, int end) {
        node.arrayRangeEnd = end;
        return end;
    }

    static boolean accessDisplayInHex(ReferenceTreeNode node) {
        return node.displayInHex;
    }

    static boolean assignDisplayInHex(ReferenceTreeNode node, boolean hex) {
        node.displayInHex = hex;
        return hex;
    }

    static boolean accessExcludeNullValue(ReferenceTreeNode node) {
        return node.excludeNullValue;
    }

    static boolean assignExcludeNullValue(ReferenceTreeNode node, boolean exclude) {
        node.excludeNullValue = exclude;
        return exclude;
    }

    /**
     * Lets the action classes call the private applyValue.
     */
    static void accessApplyValue(ReferenceTreeNode node, DebugJavaProcessTracker dbjavatracker, DebugTree dbtree,
                                 ObjectReference ref) {
        node.applyValue(dbjavatracker, dbtree, ref);
    }

    static ObjectReference accessLastReference() {
        return lastReference;
    }

    static ObjectReference assignLastReference(ObjectReference ref) {
        lastReference = ref;
        return ref;
    }

    public static String parseString(String s) throws Exception {
        char achar[] = s.toCharArray();
        int i;
        char ac1[];
        int k1;
        // The text counts as a literal only if it has at least two characters and starts and ends
        // with a double quote; otherwise the loop body never runs and the exception is thrown.
        boolean flag1 = achar.length > 1 && achar[0] == '"' && achar[achar.length - 1] == '"';
        String s1 = flag1 ? DebugResources.getResourceString(235) : DebugResources.getResourceString(412);
        // Output is written back into the input array; each escape consumes at least as many
        // characters as it produces, so the write index i never passes the read index j.
        ac1 = achar;
        i = 0;
        k1 = achar.length;
        // k1 indexes the closing quote, so the loop reads only the characters between the quotes.
        k1--;
        for (int j = 1; j < k1 && flag1; j++) {
            // An unescaped quote before the end is rejected, and the message switches to the one
            // used for text that is not a literal.
            if (achar[j] == '"') {
                flag1 = false;
                s1 = DebugResources.getResourceString(412);
            } else if (achar[j] == '\\') {
                // A backslash directly before the closing quote has nothing to escape and fails
                // the parse.
                if (++j < k1) {
                    switch (achar[j]) {
                        case 98: // 'b'
                            ac1[i++] = '\b';
                            break;

                        case 102: // 'f'
                            ac1[i++] = '\f';
                            break;

                        case 110: // 'n'
                            ac1[i++] = '\n';
                            break;

                        case 114: // 'r'
                            ac1[i++] = '\r';
                            break;

                        case 116: // 't'
                            ac1[i++] = '\t';
                            break;

                        case 34: // '"'
                        case 39: // '\''
                        case 92: // '\\'
                            ac1[i++] = achar[j];
                            break;

                        case 117: // 'u'
                            flag1 = false;
                            // Needs four hex digits strictly before the closing quote; a bad or
                            // missing digit leaves flag1 false, which ends the loop and throws.
                            if (j + 4 < k1)
                                try {
                                    ac1[i++] = (char) Integer.parseInt(new String(achar, j + 1, 4), 16);
                                    j += 4;
                                    flag1 = true;
                                }
                                catch (Exception exception) {
                                }
                            break;

                        // Any other escape character is read as the first of exactly three octal
                        // digits, so the quoted text "\0" fails because only one digit precedes
                        // the closing quote.
                        default:
                            flag1 = false;
                            if (j + 2 < k1)
                                try {
                                    ac1[i++] = (char) Integer.parseInt(new String(achar, j, 3), 8);
                                    j += 2;
                                    flag1 = true;
                                }
                                catch (Exception exception1) {
                                }
                            break;
                    }
                } else {
                    flag1 = false;
                }
            } else {
                ac1[i++] = achar[j];
            }
        }

        // flag1 is still true only if every character and escape was accepted.
        if (!flag1) {
            throw new Exception(s1);
        } else {
            return new String(ac1, 0, i);
        }
    }

    /**
     * Creates a human readable string representing the specified <code>ObjectReference</code>.
     *
     * @param objectreference The <code>ObjectReference</code> that needs to be represented
     *                        as a string.
     */
    public static String toString(ObjectReference objectreference) {
        if (objectreference == null) {
            return "null";
        }
        // Produces, for example, "int[5]" for an array, the quoted text for a string, "<class
        // java.lang.String>" for a class object and "{java.util.ArrayList@1a2b}" otherwise, where
        // the hex part is the hash code of the local ObjectReference mirror.
        try {
            if (objectreference instanceof ArrayReference) {
                ArrayReference arrayreference = (ArrayReference) objectreference;
                return (((ArrayType) arrayreference.type()).componentTypeName() + '[' + arrayreference.length() + ']');
            }
            if (objectreference instanceof StringReference) {
                return (('"' + ((StringReference) objectreference).value() + '"'));
            }
            if (objectreference instanceof ClassObjectReference) {
                ClassObjectReference classobjectreference = (ClassObjectReference) objectreference;
                return ("<class " + classobjectreference.reflectedType().name() + '>');
            }
            return ('{' + objectreference.type().name() + '@' + Integer.toHexString(objectreference.hashCode()) + '}');
        } catch (VMDisconnectedException e) {
            DebugJavaProcessTracker dbjavatracker = DebugJavaProcessTracker.findTracker(objectreference.virtualMachine());
            DebugJavaProcess d = dbjavatracker.getDebugJavaProcess();
            if (d != null) {
                d.handleVMDisconnectEvent();
            }
        }

        return "";
    }

    @Override
    public String toString() {
        // Gives text such as "<description> = int[5]"; with no variable only the value is shown.
        String prefix = (variable == null ? "" : variable.getDescription() + " = ");
        String abridgedString = prefix + toString(objectReference);

        return abridgedString;
    }

    @Override
    public TreeNode[] createNodes() {
        // Arrays are checked first because an ArrayReference is also an ObjectReference.
        if (objectReference instanceof ArrayReference)
            return createArrayNodes((ArrayReference) objectReference);
        if (objectReference != null)
            return createObjectNodes();
        else
            return LazyTreeNode.EMPTY_NODES;
    }

    @Override
    public String getStringForPath() {
        return (variable == null ? "" : variable.getDescription());
    }

    @Override
    public ActionGroup getPopupActionGroup(DebugJavaProcessTracker dbjavatracker, DebugTree dbtree) {
        // Cut, copy and paste sit in their own nested group; getAction below returns the concrete
        // action for each of these delegates.
        ActionGroup au = new ActionGroup();
        au.add(Browser.DELEGATE_Cut);
        au.add(Browser.DELEGATE_Copy);
        au.add(Browser.DELEGATE_Paste);

        ActionGroup au1 = new ActionGroup();
        au1.add(au);
        // A WatchReferenceVariable already watches a reference, so only other variables get the
        // watch-variable entry.
        if (variable != null && !(variable instanceof WatchReferenceVariable)) {
            String watchLabel = Strings.format(DebugResources.getResourceString(127), variable.getKind());
            au1.add(new ReferenceTreeNodeWatchVariableAction(this, dbjavatracker, 1, watchLabel, '\0',
                    DebugResources.getResourceString(126), BrowserIcons.ICON_ADDWATCH));
        }
        // Watching the reference wraps the current object in a new WatchReferenceVariable, apart
        // from the variable that holds it.
        if (objectReference != null) {
            final Variable wv = new WatchReferenceVariable(objectReference);
            String watchLabel = Strings.format(DebugResources.getResourceString(127), wv.getKind());
            au1.add(new ReferenceTreeNodeWatchReferenceAction(this, dbjavatracker, wv, 1, watchLabel, '\0',
                    DebugResources.getResourceString(126), BrowserIcons.ICON_ADDWATCH));
        }

        // The breakpoint action casts the variable to FieldVariable, so it is offered only for
        // fields.
        if (variable instanceof FieldVariable) {
            String breakpointLabel = Strings.format(DebugResources.getResourceString(129), variable.getKind());
            au1.add(new ReferenceTreeNodeFieldBreakpointAction(this, dbjavatracker, 1, breakpointLabel, '\0',
                    DebugResources.getResourceString(128), BrowserIcons.ICON_ADDBREAKPOINT));
        }
        // Editing needs a declared type, which the edit action passes to the evaluator along with
        // the user's expression.
        if (variable != null && variable.getType() != null) {
            au1.add(new ReferenceTreeNodeEditReferenceAction(this, dbjavatracker, dbtree, 1,
                    DebugResources.getResourceString(102), '\0', DebugResources.getResourceString(101)));
        }
        if (objectReference instanceof ArrayReference) {
            au1.add(new ReferenceTreeNodeArrayDisplayRangeAction(this, dbjavatracker, dbtree));
            // The first element decides the element-dependent entries: hex display when its type
            // supports it, null filtering when it is a reference or null. For an empty array
            // getValue(0) throws and the exception is swallowed, leaving only the range entry.
            try {
                Value value = ((ArrayReference) objectReference).getValue(0);
                if (value != null && PrimitiveTreeNode.canDisplayInHex(value.type())) {
                    au1.add(new ReferenceTreeNodeArrayDisplayInHexAction(this, dbjavatracker, dbtree));
                }

                if (isReferenceValue(value)) {
                    String excludeNullLabel = (excludeNullValue ? DebugResources.getResourceString(363) :
                            DebugResources.getResourceString(229));
                    au1.add(new ReferenceTreeNodeExcludeNullAction(this, dbjavatracker, dbtree, 1, excludeNullLabel, '\0',
                            DebugResources.getResourceString(364)));
                }

            } catch (Exception ex) {

            }

        }
        return au1;
    }

    @Override
    public Icon getIcon() {
        if (objectReference instanceof ArrayReference) {
            return BrowserIcons.ICON_ARRAY;
        }
        if (objectReference != null) {
            return BrowserIcons.ICON_OBJECTS;
        } else {
            return BrowserIcons.ICON_NULL;
        }
    }

    @Override
    public Action getAction(DelegateAction act) {
        // Cut needs both a variable and a non-null reference; copy is always offered; paste needs
        // a variable to write into. Other delegates get null.
        if (variable != null && objectReference != null && act == Browser.DELEGATE_Cut)
            return new ReferenceTreeNodeCutAction(this, 1, "", '\0', DebugResources.getResourceString(133));
        if (act == Browser.DELEGATE_Copy) {
            return new ReferenceTreeNodeCopyAction(this, 1, "", '\0', DebugResources.getResourceString(124));
        }
        if (variable != null && act == Browser.DELEGATE_Paste) {
            return new ReferenceTreeNodePasteAction(this, 1, "", '\0', DebugResources.getResourceString(273));
        } else {
            return null;
        }
    }

    // True for array elements that are references or null.
    private boolean isReferenceValue(Value value) {
        return ((value instanceof ObjectReference) || (value == null));
    }

    private void applyValue(DebugJavaProcessTracker dbjavatracker, DebugTree dbtree, ObjectReference ref) {

        // setValue returns null on success or an error message; on failure the node keeps its old
        // reference and the message goes to the status line.
        String error = variable.setValue(ref);
        if (error == null) {
            // The node's reference changes only after the debuggee accepted the value; then the
            // tree node, the other views and the evaluator's tooltip cache are refreshed so no
            // stale value is shown.
            objectReference = ref;
            dbjavatracker.updateTreeNode(ReferenceTreeNode.this, dbtree);
            dbjavatracker.forceUpdateViews();
            dbjavatracker.getDebugJavaProcess().getJavaEvaluator().clearTooltipCache();
            dbjavatracker.setStatus("");
        } else {
            dbjavatracker.setStatus(error);
        }
    }

    public void setExcludeNullValue(boolean b) {
        excludeNullValue = b;
    }

    public void setDisplayInHex(boolean b) {
        displayInHex = b;
    }

    public void setArrayDisplayRange(int i, int j) {
        // Ignored for non-array nodes; the range action follows a change with resetNodes so the
        // children are rebuilt.
        if (objectReference instanceof ArrayReference) {
            arrayRangeStart = i;
            arrayRangeEnd = j;
        }
    }

    /**
     * Builds children for the window from arrayRangeStart up to min(arrayRangeEnd, length), adding
     * a leading "..." node when the window does not start at 0 and a trailing one when it stops
     * before the end. For a 100-element array with the default window: j = 50, k = 0, l = 1,
     * giving 50 element nodes plus one trailing boundary node.
     */
    public TreeNode[] createArrayNodes(ArrayReference arrayreference) {
        int i = arrayreference.length();
        int j = i;
        int k;
        int l;
        int l1 = 0;
        j = (arrayRangeEnd > j ? i : arrayRangeEnd);
        k = (arrayRangeStart == 0 ? 0 : 1);
        l = (j == i ? 0 : 1);
        // A start at or beyond the clamped end yields no children at all, not even boundary nodes.
        if (arrayRangeStart >= j)
            return new TreeNode[0];
        List values = null;
        // Values are fetched in one call; if that fails, each element is read separately through
        // its variable below.
        try {
            values = arrayreference.getValues(arrayRangeStart, j - arrayRangeStart);
        } catch (Exception e) {
            // do nothing
        }
        // Sized for every element in the window; when nulls are skipped the array is packed
        // afterwards.
        TreeNode[] nodes = new TreeNode[j - arrayRangeStart + k + l];
        for (int j1 = 0; j1 < j - arrayRangeStart; j1++) {
            Variable var = new ArrayComponentVariable(arrayreference, j1 + arrayRangeStart);
            Value v = (values == null ? var.getValue() : (Value) values.get(j1));

            if (!excludeNullValue || v != null) {
                // Each child gets a watch descriptor derived from this one with the index
                // appended, such as "arr[12]", and inherits the hex setting.
                nodes[l1 + k] = createValueNode(var, v, watchDescriptor.duplicate(watchDescriptor.getExpr() + '[' + (j1 + arrayRangeStart) + ']'), null);
                ((DebugTreeNode) nodes[l1 + k]).setDisplayInHex(displayInHex);
                l1++;
            }
        }

        // Example: a 10-element window with 4 nulls excluded and k = l = 1 leaves l1 = 6, so an
        // 8-slot array receives the 6 element nodes from index k, and the boundary nodes fill the
        // ends afterwards.
        if (l1 + k + l < nodes.length) {
            TreeNode packed[];
            packed = new TreeNode[l1 + k + l];
            System.arraycopy(nodes, k, packed, k, l1);
            nodes = packed;
        }
        if (k == 1)
            nodes[0] = new ArrayBoundaryTreeNode(true);
        if (l == 1)
            nodes[nodes.length - 1] =
                    new ArrayBoundaryTreeNode(false);
        return nodes;
    }

    /**
     * Lists the non-static visible fields after a leading class node, those declared by the
     * object's runtime type first and inherited ones after, each group ordered by case-insensitive
     * name.
     */
    public TreeNode[] createObjectNodes() {
        Type type = objectReference.type();

        List fields = objectReference.referenceType().visibleFields();

        int nbrFields = fields.size();
        ArrayList<Field> sl = new ArrayList<Field>();
        for (int i = 0; i < nbrFields; i++) {
            Field f = (Field) fields.get(i);
            if (!f.isStatic()) {
                sl.add(f);
            }
        }

        Collections.sort(sl, new ReferenceTreeNodeFieldComparator(type));

        Map values = null;
        try {
            // One batched fetch; on failure each field is read through its FieldVariable instead.
            values = objectReference.getValues(sl);
        } catch (Exception e) {
            // do nothing
        }
        TreeNode[] nodes = new TreeNode[sl.size() + 1];
        nodes[0] = new ClassTreeNode((ReferenceType) objectReference.type());
        for (int j = 1; j < nodes.length; j++) {
            Field field = sl.get(j - 1);
            Variable var = new FieldVariable(objectReference, field);
            // Child watch expressions append the field name, for example "obj.count".
            DebugTreeNode dbt = createValueNode(var, values == null ? var.getValue() : (Value) values.get(field), watchDescriptor.duplicate(watchDescriptor.getExpr() + '.' + field.name()), null);
            // Inherited fields get style 1, setting them apart from fields declared by the runtime
            // type.
            if (!field.declaringType().equals(type)) {
                dbt.setStyle(1);
            }
            nodes[j] = dbt;
        }

        return nodes;
    }

    /**
     * Leaf node shown as "..." before or after a partial array window; upper selects the up or
     * down icon.
     */
    private class ArrayBoundaryTreeNode extends DebugTreeNode {
        private boolean upper;

        public Icon getIcon() {
            return (upper ? BrowserIcons.ICON_ARRAY_BOUNDARY_UP : BrowserIcons.ICON_ARRAY_BOUNDARY_DOWN);
        }

        public String toString() {
            return "...";
        }

        public ArrayBoundaryTreeNode(boolean isUpper) {
            upper = isUpper;
            setNodes(LazyTreeNode.EMPTY_NODES);
        }
    }

}
