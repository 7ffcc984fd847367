package com.borland.primetime.insight;

import com.borland.primetime.node.FileNode;

/**
 * Supplies Insight implementations for a particular file type.
 * <P>
 * Implementations are registered with InsightManager.  When an Insight is requested for a node,
 * isSupported is called with that node and, if it returns true, getInsight is called next.
 *
 * @see InsightManager
 */
public interface InsightFactory {
   /**
    * Asked for each registered factory in registration order; true alone does not select this
    * factory if getInsight then returns null.
    */
   boolean isSupported(FileNode node);

   /**
    * Called only after isSupported returned true for the same node; a null result lets the manager
    * try the next factory.
    */
   Insight getInsight(FileNode node);

   InsightFeature[] getFeatures();

   /**
    * This class contains all of the data necessary to
    * describe a feature provided by a factory.
    */
   public static class InsightFeature {
      /**
       * Package-private and set only by the constructor, so code outside this package can only
       * read them.
       */
      String featureName;
      String featureDisplayName;
      int featureId;
      String shortDescription;
      String helpUrl;

      public String getHelpUrl() {
         return helpUrl;
      }

      public String getShortDescription() {
         return shortDescription;
      }

      public int getFeatureId() {
         return featureId;
      }

      public String getFeatureDisplayName() {
         return featureDisplayName;
      }

      public String getFeatureName() {
         return featureName;
      }

      /**
       * @param featureId          The identifier for the feature
       * @param featureName        The internal name you wish to use for the feature
       * @param featureDisplayName The human readable name of the feature
       * @param shortDescription   A short description of the feature
       * @param helpUrl            A uri that leads to help docs relating to the feature
       */
      public InsightFeature(int featureId,
                            String featureName,
                            String featureDisplayName,
                            String shortDescription,
                            String helpUrl) {
         this.featureName = featureName;
         this.featureDisplayName = featureDisplayName;
         this.featureId = featureId;
         this.shortDescription = shortDescription;
         this.helpUrl = helpUrl;
      }
   }
}
