/*
 * Supplies the Java insight to the insight manager. initOpenTool registers one factory,
 * isSupported accepts Java, class and JSP file nodes, and getInsight hands each node to
 * JavaInsight.getInstance. The feature table is static and built lazily, and getFeatures and
 * getFeatureName both call initFeatures first so they never read a null table.
 */
package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.insight.InsightFactory;
import com.borland.primetime.insight.InsightManager;
import com.borland.primetime.node.FileNode;

/**
 * Source file for JavaInsightFactory class
 */

public class JavaInsightFactory implements JavaInsightConstants, InsightFactory {
  /**
   * Shared by every factory; once initFeatures fills it, that same array is reused.
   */
  public static InsightFeature[] features;

  /**
   * Scans the whole table without stopping, so with duplicate ids the last match wins; an id not
   * in the table, such as 16, returns null.
   */
  public static String getFeatureName(int featureId) {
    initFeatures();
    String featureName = null;
    for (int i = 0; i < features.length; i++) {
      if (features[i].getFeatureId() == featureId)
        featureName = features[i].getFeatureName();
    }
    return featureName;
  }

  /**
   * The features supported by the Java insight.
   */
  public InsightFeature[] getFeatures() {
    initFeatures();
    return features;
  }

  /**
   * Builds the four features only while the table is null, so repeat calls do no work.
   */
  private static void initFeatures() {
    if (features == null) {
      features = new InsightFeature[] {
        new InsightFeature(2, "MemberInsight",
          InsightResources.getResourceString(43),
          InsightResources.getResourceString(42), ""),
        new InsightFactory.InsightFeature(1,
          "ParameterInsight",
          InsightResources.getResourceString(50),
          InsightResources.getResourceString(49), ""),
        new InsightFactory.InsightFeature(8, "SymbolInsight",
          InsightResources.getResourceString(66),
          InsightResources.getResourceString(65), ""),
        new InsightFactory.InsightFeature(4,
          "PackageBrowser",
          InsightResources.getResourceString(15),
          InsightResources.getResourceString(14), ""),
      };
    }
  }

  /**
   * The Insight for the specified file.
   */
  public Insight getInsight(FileNode node) {
    return JavaInsight.getInstance(node);
  }

  /**
   * A null node yields false, since instanceof is false for null.
   */
  public boolean isSupported(FileNode node) {
    return (node instanceof JavaFileNode
      || node instanceof ClassFileNode
      || node instanceof JspFileNode
    );
  }

  /**
   * Prevent creation of Java Code Insight Factories.
   */
  private JavaInsightFactory() {
  }

  /**
   * Registers a factory with the insight manager, if there is one.
   */
  public static void initOpenTool(byte major, byte minor) {
    InsightManager man = InsightManager.getInstance();
    // When no manager instance exists, nothing is registered.
    if (man != null) {    
      man.registerInsight(new JavaInsightFactory());
    }
  }
  
}
