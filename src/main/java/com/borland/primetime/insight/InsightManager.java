package com.borland.primetime.insight;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides the API to register a class that implement Insight for a particular file type.
 *
 * @see InsightFactory
 * @see InsightManager#registerInsight
 * @see InsightManager#getInsight
 */
public class InsightManager {
   /**
    * Factories in registration order; the first that supports a node and returns a non-null
    * Insight wins.
    */
   private ArrayList factories;
   /**
    * Created on the first getInstance call.
    */
   private static InsightManager instance = null;

   /**
    * Register an InsightFactory implementation.
    *
    * @param factory An InsightFactory that knows how to create Insight implementations based on a node.
    * @see InsightFactory
    */
   public void registerInsight(InsightFactory factory) {
      // No duplicate check: a factory registered twice is asked twice.
      factories.add(factory);
   }

   /**
    * Get the first Insight implementation that matches the node specified.
    *
    * @param node the node (file) to match with the InsightFactory implementations
    * @return an Insight implementation, or a no-op Insight if none matches
    */
   public Insight getInsight(FileNode node) {
      Insight insight = null;

      // A null node skips every factory and yields the no-op Insight.
      if (node != null) {
         for (Iterator it = factories.iterator(); it.hasNext();) {
            InsightFactory factory = (InsightFactory) it.next();

            if (factory.isSupported(node)) {
               insight = factory.getInsight(node);
            }

            // only want one implementation of this feature for now
            if (insight != null) { return insight; }
         }
      }

      // Callers never get null: a null or unmatched node gets the shared NullInsight.
      return NullInsight.getInstance();
   }

   private InsightManager() {
      factories = new ArrayList();
   }

   /**
    * Get the single instance of this class
    *
    * @return the InsightManager
    */
   public static InsightManager getInstance() {
      if (instance == null) {
         instance = new InsightManager();
      }

      return instance;
   }

   /**
    * Used when no matching Insight can be found for a file type
    */
   private static class NullInsight implements Insight {
      /**
       * One instance serves every unmatched lookup, since NullInsight keeps no per-pane state.
       */
      private static Insight instance = null;

      /**
       * Does nothing.
       *
       * @see com.borland.primetime.editor.EditorPane
       */
      public Object activate(EditorPane pane, Context context, Object params) {
         return null;
      }

      /**
       * Does nothing.
       *
       * @see com.borland.primetime.editor.EditorPane
       */
      public void release(EditorPane pane) {
      }

      /**
       * Does nothing.
       *
       * @param pane   an EditorPane
       * @param mode   a type associated with the file type
       * @param type   the feature requested
       * @param params state info about the pane
       * @return always null
       * @see com.borland.primetime.editor.EditorPane
       */
      public Object invoke(EditorPane pane, int mode, int type, Object params) {
         return null;
      }

      /***
       * Set the text file node on the implementation.  Ignored by the NullInsight.
       *
       * @param node the file node
       */
      public void setTextFileNode(FileNode node) {
         return;
      }

      public static Insight getInstance() {
         if (instance == null) {
            instance = new NullInsight(null);
         }

         return instance;
      }

      /**
       * The node is ignored; getInstance passes null.
       */
      private NullInsight(FileNode node) {
      }
   }
}
