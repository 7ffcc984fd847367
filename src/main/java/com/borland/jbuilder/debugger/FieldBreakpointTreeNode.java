/*
 * Represents a JDI field watchpoint as a breakpoint tree node that is bound to the virtual machine
 * owning its Field. The constructor calls connect. That creates an access watchpoint request and a
 * modification watchpoint request for each kind the VM supports, attaches a DebugEventDelegate
 * that reports hits to the DebugJavaProcess as formatted text, and enables them. The popup menu
 * adds two check-style actions that toggle each request separately and recompute the node's own
 * enabled flag from both. disconnect deletes the requests from the field's EventRequestManager and
 * cleanUp drops the references, while isConnected only asks whether either reference is still set.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.util.Strings;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.event.AccessWatchpointEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.ModificationWatchpointEvent;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ModificationWatchpointRequest;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class FieldBreakpointTreeNode extends BreakpointTreeNode {
    /**
     * The watched field; its virtualMachine() is the single owner that every isOwnedBy check
     * compares against.
     */
    private Field field;

    /**
     * Stays null when the VM cannot watch field modification, and is reset to null by cleanUp.
     */
    private ModificationWatchpointRequest modificationRequest;
    /**
     * Static accessors that the anonymous actions and delegates below use, passing
     * FieldBreakpointTreeNode.this, to reach this node's private state.
     */
    static ModificationWatchpointRequest getModificationRequest(FieldBreakpointTreeNode node) {
        return node.modificationRequest;
    }

    /**
     * Stays null when the VM cannot watch field access, and is reset to null by cleanUp.
     */
    private AccessWatchpointRequest accessRequest;
    static AccessWatchpointRequest getAccessRequest(FieldBreakpointTreeNode node) {
        return node.accessRequest;
    }

    static Field getField(FieldBreakpointTreeNode node) {
        return node.field;
    }

    static boolean isNodeOwnedBy(FieldBreakpointTreeNode node, VirtualMachine machine) {
        return node.isOwnedBy(machine);
    }

    static String describeAccess(FieldBreakpointTreeNode node, Value value) {
        return node.formatAccess(value);
    }

    static String describeModification(FieldBreakpointTreeNode node, Value value) {
        return node.formatModification(value);
    }

    /**
     * Label such as "pkg.Foo.count" followed by whatever the superclass appends; formatAccess and
     * formatModification embed this label in their messages.
     */
    public String toString() {
        return field.declaringType().name() + '.' + field.name() +
            super.toString();
    }

    public ActionGroup getPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
        ActionGroup ag = super.getPopupActionGroup(tracker, tree);

        // Access-watch toggle; its enabled state and check icon are computed once in the init
        // block, when the menu is built.
        ag.add(new AbstractAction() {
                { // init block
                    putValue(SHORT_DESCRIPTION,
                             DebugResources.getResourceString(47));
                    putValue(LONG_DESCRIPTION,
                             DebugResources.getResourceString(46));

                    // Greyed out when the node belongs to another VM or no access request exists;
                    // the check icon is shown only while the request is currently enabled.
                    if (isNodeOwnedBy(FieldBreakpointTreeNode.this, getVirtualMachine()) &&
                        getAccessRequest(FieldBreakpointTreeNode.this) != null) {

                        if (getAccessRequest(FieldBreakpointTreeNode.this).isEnabled()) {
                            this.putValue(SMALL_ICON, BrowserIcons.ICON_CHECKED);
                        }
                    }
                    else {
                        setEnabled(false);
                    }
                }

                // Ownership and the request are checked again at click time, since cleanUp may
                // have nulled the request after the menu was built.
                public void actionPerformed(ActionEvent e) {
                    if (isNodeOwnedBy(FieldBreakpointTreeNode.this, getVirtualMachine()) &&
                        getAccessRequest(FieldBreakpointTreeNode.this) != null) {
                        getAccessRequest(FieldBreakpointTreeNode.this).setEnabled(
                            !getAccessRequest(FieldBreakpointTreeNode.this).isEnabled());
                        // The node stays enabled while either request is enabled; for example,
                        // turning access off while modification is on leaves the node enabled.
                        FieldBreakpointTreeNode.this.setEnabled(getAccessRequest(FieldBreakpointTreeNode.this).isEnabled() ||
                                   (getModificationRequest(FieldBreakpointTreeNode.this) != null &&
                                    getModificationRequest(FieldBreakpointTreeNode.this).isEnabled()));
                        updateVisualBreakpoint();
                    }
                }
            }
        );
        // Modification-watch toggle, built the same way as the access action but driven by
        // modificationRequest.
        ag.add(new AbstractAction() {
                { // init block
                    putValue(SHORT_DESCRIPTION,
                             DebugResources.getResourceString(49));
                    putValue(LONG_DESCRIPTION,
                             DebugResources.getResourceString(48));

                    if (isNodeOwnedBy(FieldBreakpointTreeNode.this, getVirtualMachine()) &&
                        getModificationRequest(FieldBreakpointTreeNode.this) != null) {

                        if (getModificationRequest(FieldBreakpointTreeNode.this).isEnabled()) {
                            this.putValue(SMALL_ICON, BrowserIcons.ICON_CHECKED);
                        }
                    }
                    else {
                        setEnabled(false);
                    }
                }

                public void actionPerformed(ActionEvent e) {
                    if (isNodeOwnedBy(FieldBreakpointTreeNode.this, getVirtualMachine()) &&
                        getModificationRequest(FieldBreakpointTreeNode.this) != null) {

                        getModificationRequest(FieldBreakpointTreeNode.this).setEnabled(
                            !getModificationRequest(FieldBreakpointTreeNode.this).isEnabled());
                    }
                    // Recomputes the node flag as modification enabled OR access enabled, then
                    // refreshes the visual breakpoint.
                    FieldBreakpointTreeNode.this.setEnabled(getModificationRequest(FieldBreakpointTreeNode.this).isEnabled() ||
                               (getAccessRequest(FieldBreakpointTreeNode.this) != null &&
                                getAccessRequest(FieldBreakpointTreeNode.this).isEnabled()));
                    updateVisualBreakpoint();
                }
            }
        );
        return ag;
    }

    /**
     * Connects at once to the field's own VM, so isOwnedBy passes and the requests are created
     * during construction.
     */
    public FieldBreakpointTreeNode(Field field, BreakpointTreeModel model) {
        super(model);
        this.field = field;
        connect(field.virtualMachine());
    }

    /**
     * Ownership is checked before the enabled flag, so a node from another process shows the
     * per-process disabled icon even when it is enabled.
     */
    public Icon getIcon() {
        if (!isOwnedBy(getVirtualMachine())) {
            return BrowserIcons.ICON_BREAKPOINT_DISABLED_FOR_PROCESS;
        }
        if (isEnabled()) {
            return BrowserIcons.ICON_FIELD_BREAKPOINT;
        }
        else {
            return BrowserIcons.ICON_BREAKPOINTDISABLED;
        }
    }

    public boolean canUseInternalClassName() {
        return false;
    }

    public boolean isEnableable(VirtualMachine machine) {
        return isOwnedBy(machine);
    }

    /**
     * Field breakpoints contribute no saved items: the count is 0 and createSaveString returns
     * null.
     */
    public static int getSaveItemCount() {
        return 0;
    }

    public String createSaveString() {
        return null;
    }

    public boolean hasAllNecessaryInfo() {
        return true;
    }

    public void reset() {
    }

    /**
     * Acts only for the owning VM; it just drops the references and the pass count, so deleting
     * the requests on the VM side is left to disconnect.
     */
    public void cleanUp(VirtualMachine machine) {
        if (isOwnedBy(machine)) {
            accessRequest = null;
            modificationRequest = null;
            removePassCount(machine);
        }
    }

    /**
     * Requests are deleted through the field's own VM, not the machine argument. cleanUp then runs
     * for the field's VM whether or not anything was connected.
     */
    public void disconnect(VirtualMachine machine) {
        if (isConnected(machine)) {
            EventRequestManager manager =
                field.virtualMachine().eventRequestManager();

            if (accessRequest != null) {
                manager.deleteEventRequest(accessRequest);
            }

            if (modificationRequest != null) {
                manager.deleteEventRequest(modificationRequest);
            }
        }
        cleanUp(field.virtualMachine());
    }

    /**
     * Ignored for any VM other than the field's. The pass count is reset before the requests are
     * created.
     */
    public void connect(VirtualMachine machine) {
        if (isOwnedBy(machine)) {
            resetPassCount(machine);
            EventRequestManager manager = machine.eventRequestManager();

            // Each request is created only when the VM reports the matching capability, so either
            // request may stay null.
            if (machine.canWatchFieldAccess()) {
                accessRequest = manager.createAccessWatchpointRequest(field);
                // The handler is attached to the request as a property under
                // DebugEventDelegate.KEY.
                accessRequest.putProperty(DebugEventDelegate.KEY, new DebugEventDelegate() {
                        public void handleDebugEvent(DebugJavaProcess process, Event event) {
                            AccessWatchpointEvent e = (AccessWatchpointEvent) event;

                            // An access hit reports the field's value as it is at the moment of
                            // the read.
                            process.handleBreakpointOccurred(
                                FieldBreakpointTreeNode.this,
                                FieldBreakpointTreeNode.describeAccess(
                                    FieldBreakpointTreeNode.this,
                                    e.valueCurrent()));
                        }
                    }
                );
                accessRequest.setEnabled(true);
            }
            if (machine.canWatchFieldModification()) {
                modificationRequest = manager.createModificationWatchpointRequest(field);
                modificationRequest.putProperty(DebugEventDelegate.KEY, new DebugEventDelegate() {
                        public void handleDebugEvent(DebugJavaProcess process, Event event) {
                            ModificationWatchpointEvent e = (ModificationWatchpointEvent) event;

                            // valueCurrent is the field's value before the write and valueToBe is
                            // the value about to be written.
                            Value oldVal = e.valueCurrent();
                            Value newVal = e.valueToBe();
                            boolean restoreOldValue = false;

                            // temporarily apply the new value so a condition or expression sees it
                            if (!getCondition().equals("") || !getExpressionToEvaluate().equals("")) {
                                // If writing the new value fails, restoreOldValue stays false, so
                                // no restore is attempted and the condition sees the old value.
                                try {
                                    e.object().setValue(field, newVal);
                                    restoreOldValue = true;
                                }
                                catch (Exception x) {}
                            }
                            // The modification message always shows the new value, even when it
                            // was not applied.
                            process.handleBreakpointOccurred(FieldBreakpointTreeNode.this, FieldBreakpointTreeNode.describeModification(FieldBreakpointTreeNode.this, newVal));
                            // Puts the old value back so the target is left as it was before this
                            // handler ran.
                            if (restoreOldValue) {
                                try {
                                    e.object().setValue(field, oldVal);
                                }
                                catch (Exception x) {}
                            }
                        }
                    }
                );
                modificationRequest.setEnabled(true);
            }
            // A field breakpoint node has no children.
            setNodes(LazyTreeNode.EMPTY_NODES);
        }
    }

    /**
     * The machine argument is not used; the node counts as connected while either request
     * reference exists.
     */
    public boolean isConnected(VirtualMachine machine) {
        return ((accessRequest != null) || (modificationRequest != null));
    }

    public void delete(VirtualMachine machine) {
        disconnect(machine);
    }

    public boolean isBreakpointEnabled() {
        return isEnabled();
    }

    /**
     * Only the owning VM is affected. Unlike the popup toggles, this sets the node flag and both
     * existing requests to the same value.
     */
    public void setBreakpointEnabled(VirtualMachine machine, boolean enabled) {
        if (isOwnedBy(machine)) {
            setEnabled(enabled);
            if (isConnected(machine)) {
                if (accessRequest != null) {
                    accessRequest.setEnabled(enabled);
                }
                if (modificationRequest != null) {
                    modificationRequest.setEnabled(enabled);
                }
            }
            updateVisualBreakpoint();
        }
    }

    /**
     * A null value takes the ReferenceTreeNode path through the cast, objects also use
     * ReferenceTreeNode, primitives use PrimitiveTreeNode, void becomes "void", and any other kind
     * becomes an empty string.
     */
    private String valueToText(Value val) {
        if ((val == null) || (val instanceof ObjectReference)) {
            return ReferenceTreeNode.toString((ObjectReference)val);
        }
        else if (val instanceof PrimitiveValue) {
            return PrimitiveTreeNode.toString(val, false);
        }
        else if (val instanceof VoidValue) {
            return "void";
        }
        else {
            return "";
        }
    }

    /**
     * Identity comparison of VM mirrors.
     */
    private boolean isOwnedBy(VirtualMachine machine) {
        return field.virtualMachine() == machine;
    }

    /**
     * Fills message template 214 with the node label and the text of the new value; formatAccess
     * does the same with template 213.
     */
    private String formatModification(Value newVal) {
        return Strings.format(DebugResources.getResourceString(214),
                                toString(), valueToText(newVal));
    }

    private String formatAccess(Value val) {
        return Strings.format(DebugResources.getResourceString(213),
                                toString(), valueToText(val));
    }

    /**
     * The same label as toString but without the superclass suffix.
     */
    public String getFieldName() {
        return field.declaringType().name() + '.' + field.name();
    }
}
