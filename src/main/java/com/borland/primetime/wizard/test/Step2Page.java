/*
 * Supplies a fixed Swing panel as the second wizard page and keeps the host given on activation,
 * so the panel's buttons can change the host's step count.
 */
package com.borland.primetime.wizard.test;

import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class Step2Page implements WizardPage {
  JPanel panel = new Step2Panel(this, new FlowLayout());
  /**
   * Null until activated is called; read by the panel's buttons only when they are clicked.
   */
  WizardHost wizardHost;

  public JComponent getPageComponent(WizardHost wizardHost) {
    return panel;
  }

  public void activated(WizardHost wizardHost) {
    this.wizardHost = wizardHost;
  }

  public void deactivated() {
  }

}
