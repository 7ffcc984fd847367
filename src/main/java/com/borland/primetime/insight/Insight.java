package com.borland.primetime.insight;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Context;

/**
 * <p>This is the interface that any Insight service must implement.</p>
  */
public interface Insight {
   /**
    * Do whatever startup tasks are appropriate.
    *
    * @param p the editor pane
    */
   Object activate(EditorPane p, final Context context, Object params);

   /**
    * Performs the feature selected by type on the pane; the no-op Insight used for unmatched nodes
    * always returns null here.
    */
   Object invoke(EditorPane pane, int mode, int type, Object params);

    /**
    * Cleanup any resources associated with this insight
    *
    * @param pane the editor pane
    */
   void release(EditorPane pane);
}
