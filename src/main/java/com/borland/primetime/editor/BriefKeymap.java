/*
 * Brief keymap that gives each editor pane a BriefStateInfo as its mode state.
 */
package com.borland.primetime.editor;

import javax.swing.text.Keymap;

public
    class BriefKeymap
    extends ModalKeymap
{
    /**
     * Static, so all instances share one copy mode, and each constructor call resets it to 0.
     */
    private static int copyMode = 0;

	public BriefKeymap(String nm,
		Keymap parent) 
	{
	    super( nm, parent);
	    copyMode = 0;
	}

    public ModeStateInfo createStateInfo(EditorPane editorPane) 
    {
        return new BriefStateInfo(editorPane);
    }
    
    public int getCopyMode() {
        return copyMode;
    }
    public void setCopyMode( int val) {
        copyMode = val;
    }
}
