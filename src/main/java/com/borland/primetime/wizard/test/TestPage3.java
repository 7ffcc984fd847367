/*
 * Defines a wizard page whose body is one centred "Component layout area" label filling the centre
 * of a BorderLayout. Unlike TestPage2 it never calls setPageStyle, so it keeps whatever style
 * BasicWizardPage starts with.
 */
package com.borland.primetime.wizard.test;

import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TestPage3 extends BasicWizardPage {
  /**
   * Re-applies dark gray after super.updateUI, so a look-and-feel change keeps the colour.
   */
  JLabel layoutAreaLabel = new JLabel() {
    public void updateUI() {
      super.updateUI();
      setBackground(Color.darkGray);
    }
  };
  BorderLayout borderLayout = new BorderLayout();


  void initialize() throws Exception {
    layoutAreaLabel.setText("Component layout area");
    layoutAreaLabel.setBackground(Color.darkGray);
    layoutAreaLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.setLayout(borderLayout);
    this.add(layoutAreaLabel, BorderLayout.CENTER);
  }

  /**
   * Any exception from initialize is printed and swallowed, so the page is still returned.
   */
  public TestPage3() {
    try {
      initialize();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
