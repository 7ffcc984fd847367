package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

/**
 * Property page hosting the Java insight settings panel.
 */  
public class JavaInsightPropertyPage extends PropertyPage {
  /**
   * The panel owns reading and writing of the Java insight settings; this page only forwards calls
   * to it.
   */
  private JavaInsightPropertyPanel panel = new JavaInsightPropertyPanel();

  /**
   * Creates a new JavaInsightPropertyPage
   */
  public JavaInsightPropertyPage() {
    // The panel sits at CENTER so it fills the page.
    super(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }

  /**
   * Get the help topic for this property page.
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_OCodeInsight;
  }
  
  /**
   * Write properties.
   */
  public void writeProperties() {
    // Pure delegation; this page adds no validation before the panel writes.
    panel.writeProperties();
  }
  
  /**
   * Read properties.
   */
  public void readProperties() {
    panel.readProperties();
  }
}
