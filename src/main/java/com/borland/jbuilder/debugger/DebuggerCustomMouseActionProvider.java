/*
 * Opens the debugger's expression popup for the expression found in an editor pane when a custom
 * mouse action fires. It does so only if the provider was built enabled and the current debug
 * session is suspended.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.viewer.CustomMouseActionProvider;

import java.awt.event.MouseEvent;

public class DebuggerCustomMouseActionProvider implements CustomMouseActionProvider {
  public void executeCustomMouseAction( MouseEvent event ){
    if ( enabled && event.getSource() instanceof EditorPane ) {
       DebugJavaProcessTracker tracker =
              DebugInfoManager.getCurrentDebugSession();

      if ( tracker != null &&  tracker.debugJavaProcessIsSuspended() )
      {
        EditorPane editorPane = ( EditorPane )event.getSource();
        // Only the pane is passed, not the mouse position, to find the expression.
        String editorExpression = DebuggerActions.getEditorExpression( editorPane );
        tracker.showExpressionPopup( editorPane, editorExpression, null, null, null, true);
      }
    }

  }

  public DebuggerCustomMouseActionProvider( final boolean enabled )
  {
    this.enabled = enabled;
  }

  private boolean enabled;
}
