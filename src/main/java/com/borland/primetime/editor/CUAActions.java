/*
 * Supplies the action list for the CUA keymap, plus an action that swaps a text component's keymap
 * for one registered by name.
 */
package com.borland.primetime.editor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public
    class CUAActions
    extends EditorActions
{

    public final static Action[] customActions = {};

    public static Action[] getActions()
    {
        Action[] defaultActions = EditorActions.getActions();
       // customActions is empty, so the merged list holds the same actions as
       // EditorActions.getActions().
       return TextAction.augmentList(defaultActions, customActions);
    }

    public static
        class SetSubKeymapAction
	extends EditorAction
	implements EditorActions.KeymapSwitchAction
    {
	private String keymapName;

	public void actionPerformed(ActionEvent e) {
	    JTextComponent target = getEditorTarget(e);
	    if (target != null) {
		// The action's own name doubles as the keymap name looked up in EditorManager.
		target.setKeymap(EditorManager.getKeymap(keymapName));
	    }
	}
	
	
	public SetSubKeymapAction(String keymapName) {
	    super(keymapName);
	    this.keymapName = keymapName;
	}
    }

}
