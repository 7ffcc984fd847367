package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

/**
 * Property page hosting the Java insight display settings panel.
 */  
public class JavaInsightDisplayPropertyPage extends PropertyPage {
  /**
   * The panel is created with the page and owns all reading and writing of the display settings.
   */
  private JavaInsightDisplayPropertyPanel panel = new JavaInsightDisplayPropertyPanel();

  /**
   * Creates a new JavaInsightDisplayPropertyPage
   */
  public JavaInsightDisplayPropertyPage() {
    // BorderLayout with the panel at CENTER lets the panel fill the whole page area.
    super(new BorderLayout());
    add(panel, BorderLayout.CENTER);
  }

  /**
   * Get the help topic for this property page.
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_OCodeInsightDisplay;
  }
  
  /**
   * Write properties.
   */
  public void writeProperties() {
    // Both property calls go straight to the panel; this page keeps no state of its own.
    panel.writeProperties();
  }
  
  /**
   * Read properties.
   */
  public void readProperties() {
    panel.readProperties();
  }
}
