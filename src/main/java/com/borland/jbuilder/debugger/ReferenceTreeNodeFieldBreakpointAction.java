/*
 * Creates a field breakpoint on the field behind a node's FieldVariable. The cast holds because
 * ReferenceTreeNode adds this action only for FieldVariable nodes.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class ReferenceTreeNodeFieldBreakpointAction extends JBuilderUpdateAction {
    private final ReferenceTreeNode node;
    private final DebugJavaProcessTracker dbjavatracker;

    public void actionPerformed(ActionEvent e) {
        dbjavatracker.createFieldBreakpoint(((FieldVariable) ReferenceTreeNode.accessVariable(node)).getField());
    }

    /**
     * Stays enabled only if the base update left it enabled and the tracker reports that field
     * breakpoints can be created.
     */
    public void update(Object obj) {
        super.update(obj);
        if (isEnabled())
            setEnabled(dbjavatracker.canCreateFieldBreakpoints());
    }

    ReferenceTreeNodeFieldBreakpointAction(ReferenceTreeNode refnode, DebugJavaProcessTracker dbjavatracker, int flag, String shortText, char mnemonic, String longText, Icon icon) {
        super(flag, shortText, mnemonic, longText, icon);
        node = refnode;
        this.dbjavatracker = dbjavatracker;
    }
}
