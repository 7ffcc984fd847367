/*
 * Declares string constants, implicitly public, static and final as interface fields, each holding
 * an action name that starts with "emacs-". Code can use these fields instead of repeating the
 * literal names.
 */
package com.borland.primetime.editor.emacs;

public interface EmacsActionNames {
    /**
     * Every value in this interface is distinct, so any constant added here should keep its string
     * unique.
     */
    String countLinesPageAction = "emacs-count-lines-page";
    String indentRegionAction = "emacs-indent-region";

    String upcaseRegionAction = "emacs-upcase-region";
    String downcaseRegionAction = "emacs-downcase-region";
    String capitalizeWordAction = "emacs-capitalize-word";
    String upcaseWordAction = "emacs-upcase-word";
    String downcaseWordAction = "emacs-downcase-word";
    String deleteBlankLinesAction = "emacs-delete-blank-lines";
    String deleteHorizontalSpaceAction = "emacs-delete-horizontal-space";
    String clipboardKillRegionAction = "emacs-clipboard-kill-region";
    String clipboardKillRingSaveAction = "emacs-clipboard-kill-ring-save";
    String clipboardYankAction = "emacs-clipboard-yank";
    String overwriteModeAction = "emacs-overwrite-mode";

    /**
     * A value need not match its field name, so search by the string value when tracing an action.
     */
    String yankPopAction = "emacs-yank-pop";
    String yankAction = "emacs-yank";
    String killRingSaveAction = "emacs-kill-ring-save";
    String killRegionAction = "emacs-kill-region";
    String killLineAction = "emacs-kill-line";
    String backwardKillWordAction = "emacs-backward-kill-word";
    String killWordAction = "emacs-kill-word";
    String backToIndentationAction = "emacs-back-to-indentation";
    String endBufferAction = "emacs-end-buffer";
    String beginBufferAction = "emacs-begin-buffer";
    String markWholeBufferAction = "emacs-mark-buffer";
    String markPageAction = "emacs-mark-page";
    String exchangePointAndMarkAction = "emacs-exchange-point-mark";
    String setMarkAction = "emacs-set-mark";
    /**
     * The field says quit while its value says clear, so one cannot be derived from the other.
     */
    String keyboardQuitAction = "emacs-keyboard-clear";


// multiple stroke action names

    String setEscKeyAction = "emacs-set-escape";
    String setControlXAction = "emacs-set-control-x";
    /**
     * This name is separate from setEscKeyAction above, with its own distinct string.
     */
    String defaultEscAction = "emacs-default-escape";
}
