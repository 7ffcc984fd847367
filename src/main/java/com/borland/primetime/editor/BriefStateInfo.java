/*
 * Per-pane mode state for the Brief keymap that shows the active selection mode's key name in the
 * pane's status bar whenever it changes, and carries a flag for ignoring a key.
 */
package com.borland.primetime.editor;

public
    class BriefStateInfo
    extends ModalKeymap.ModeStateInfo
{

    private EditorPane     editorPane;
    private boolean ignoringKey;

    // Modes
    public static final int ALT_M = 8;
    /**
     * Each mode value is a single bit, but setMode matches only these exact values, so a combined
     * value such as 3 shows a blank.
     */
    public static final int ALT_A = 4;
    public static final int ALT_C = 2;
    public static final int ALT_L = 1;

    public void setMode(int i) {
        // The base class stores the mode before the message is built, so the status text follows a
        // change that has already taken effect.
        super.setMode(i);
        
        String modeMessage;
        switch (i) {
            case ALT_M:
                modeMessage = new String("Alt-M");
                break;
            case ALT_A:
                modeMessage = new String("Alt-A");
                break;
            case ALT_C:
                modeMessage = new String("Alt-C");
                break;
            case ALT_L:
                modeMessage = new String("Alt-L");
                break;
            // Any value that is not listed, including 0, shows a single space in place of a mode
            // name.
            default:
                modeMessage = new String(" ");
                break;
        }
       EditorManager.showStatusMessage( editorPane, modeMessage, false, false);
    }

    public boolean ignoringKey() {
        return ignoringKey;
    }
    public void    setIgnoringKey( boolean ig) {
         ignoringKey = ig;
    }
            
    public
        BriefStateInfo(EditorPane editorPane)
    {
        super(editorPane);
        this.editorPane = editorPane;
        ignoringKey = false;
        // giving a modal selection to this baby.
        hasModalSelection = true;
    }
}
