/*
 * Builds a read-only property page that shows the output of cleartool -version. The constructor
 * lays out a label above a scrolling text area, then runs the command through CCRunner and appends
 * each stdout line. readProperties and writeProperties do nothing because the page has nothing to
 * edit.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CCPropertyPage extends PropertyPage {
  public void readProperties() {}

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCCConfigure;
  }

  public void writeProperties() {}

  //--------------------------------------------------------------------------------------
  private void buildLayout() {
    setLayout(new BorderLayout());

    JLabel label = new JLabel(ClearCaseMessages.getMessage(30));
    JTextArea text = new JTextArea();
    text.setEditable(false);
    JScrollPane scrPane = new JScrollPane();
    scrPane.getViewport().add(text);

    add(label, BorderLayout.NORTH);
    add(scrPane, BorderLayout.CENTER);

    // This blocks until the command ends, and the page is built on whatever thread constructs it.
    // A failed -version run shows no dialog, because its ErrorHandler treats every failure as
    // handled.
    String[] out = CCRunner.runAndWait("-version", "", this);
    for (String s : out) {
      text.append(s + "\n");
    }
  }

  //--------------------------------------------------------------------------------------
  public CCPropertyPage() {
    buildLayout();
  }
}
