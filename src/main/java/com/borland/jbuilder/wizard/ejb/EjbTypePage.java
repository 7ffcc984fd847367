/*
 * Implements a wizard page for choosing a bean type from five radio buttons plus a synchronous
 * checkbox. The starting selection comes from EjbBeanState.ejbTypeProperty, and checkPage writes
 * the chosen type code and checkbox state into the EjbBeanState set by setEjbBeanState, which must
 * be set before then. The checkbox is usable only while the default-type radio is selected,
 * re-evaluated on every radio action. The CMP radio is placed only when a CMP 2.0 entity generator
 * factory exists.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EjbTypePage extends BasicWizardPage implements ActionListener {
  JCheckBox synchronousCheck;
  /**
   * Shared with the owning wizard through setEjbBeanState; null until that call.
   */
  private EjbBeanState beanState;
  ButtonGroup typeGroup;
  JRadioButton cmpRadio;
  JRadioButton bmpRadio;
  JRadioButton statefulRadio;
  JRadioButton statelessRadio;
  JRadioButton defaultTypeRadio;
  GridBagLayout layout = new GridBagLayout();

  /**
   * Every radio registers this page as listener, so any type change re-evaluates whether the
   * synchronous option applies.
   */
  public void actionPerformed(ActionEvent ae) {
    synchronousCheck.setEnabled(defaultTypeRadio.isSelected());
  }

  public void checkPage() throws VetoException {
    // Stores the selection before delegating to super.checkPage, so the state holds it whatever
    // the superclass then decides.
    beanState.setBeanType(this.getBeanType());
    beanState.setSynchronous(synchronousCheck.isSelected());
    super.checkPage();
  }

  private void initialize() throws Exception {
    synchronousCheck.setMnemonic(ResourceLookup.getMessage(135).charAt(0));
    defaultTypeRadio.addActionListener(this);
    statelessRadio.addActionListener(this);
    bmpRadio.addActionListener(this);
    cmpRadio.addActionListener(this);
    statefulRadio.addActionListener(this);
    synchronousCheck.setText(ResourceLookup.getMessage(134));
    typeGroup.add(defaultTypeRadio);
    typeGroup.add(statelessRadio);
    typeGroup.add(statefulRadio);
    typeGroup.add(bmpRadio);
    typeGroup.add(cmpRadio);
    // Codes 0, 2, 4 and 5 select stateless, stateful, BMP and CMP; any other value, 1 included,
    // selects the default radio. These are the codes getBeanType returns, so a saved choice is
    // shown again.
    switch (EjbBeanState.ejbTypeProperty.getInteger()) {
      case 0:
        statelessRadio.setSelected(true);
        break;
      case 2:
        statefulRadio.setSelected(true);
        break;
      case 4:
        bmpRadio.setSelected(true);
        break;
      case 5:
        cmpRadio.setSelected(true);
        break;
      default:defaultTypeRadio.setSelected(true);
    }
    // Set explicitly because selecting a radio in code, as above, fires no action event to reach
    // actionPerformed.
    synchronousCheck.setEnabled(defaultTypeRadio.isSelected());

    setPageTitle(ResourceLookup.getMessage(61));
    setInstructions(ResourceLookup.getMessage(60));
    setLayout(layout);
    defaultTypeRadio.setText(ResourceLookup.getMessage(124));
    defaultTypeRadio.setMnemonic(ResourceLookup.getMessage(125).charAt(0));
    statelessRadio.setText(ResourceLookup.getMessage(130));
    statelessRadio.setMnemonic(ResourceLookup.getMessage(131).charAt(0));
    statefulRadio.setText(ResourceLookup.getMessage(18));
    statefulRadio.setMnemonic(ResourceLookup.getMessage(19).charAt(0));
    bmpRadio.setText(ResourceLookup.getMessage(27));
    bmpRadio.setMnemonic(ResourceLookup.getMessage(28).charAt(0));
    cmpRadio.setText(ResourceLookup.getMessage(30));
    cmpRadio.setMnemonic(ResourceLookup.getMessage(31).charAt(0));

    // Grid rows: default 0, synchronous checkbox 1 (indented 16 pixels under the default radio),
    // stateless 2, stateful 3, BMP 4, CMP 5; the filler panel at row 10 takes the vertical weight.
    add(defaultTypeRadio, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
        10, 2,
        new Insets(0, 0, 0, 0), 0, 0));
    add(statelessRadio, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
                                               10, 2,
                                               new Insets(0, 0, 0, 0), 0, 0));
    add(statefulRadio, new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D,
                                              10, 2,
                                              new Insets(0, 0, 0, 0), 0, 0));
    add(bmpRadio, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
                                         10, 2,
                                         new Insets(0, 0, 0, 0), 0, 0));
    add(synchronousCheck, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
        10, 2,
        new Insets(0, 16, 0, 0), 0, 0));

    // Without a CMP 2.0 generator factory the CMP radio is never placed on the page, though it
    // stays in the button group.
    if (EjbGeneratorFactory.getCmp20EntityBeanGeneratorFactory() != null) {
      add(cmpRadio, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D,
                                           10, 2,
                                           new Insets(0, 0, 0, 0), 0, 0));
    }

    add(new JPanel(), new GridBagConstraints(0, 10, 2, 1, 0.0D, 1.0D,
        10, 3, new Insets(0, 0, 0, 0), 0, 0));

    setLargeIcon(EJBInterfacesPage.ICON_EJBINTERFACESWIZARD);
  }

  /**
   * Starts at 1, so with no radio selected the result equals the default type. Example: with the
   * BMP radio selected the chain reaches its fourth test and returns 4.
   */
  int getBeanType() {
    int t = 1;
    if (defaultTypeRadio.isSelected()) {
      t = 1;
    }
    else if (statelessRadio.isSelected()) {
      t = 0;
    }
    else if (statefulRadio.isSelected()) {
      t = 2;
    }
    else if (bmpRadio.isSelected()) {
      t = 4;
    }
    else if (cmpRadio.isSelected()) {
      t = 5;
    }
    return t;
  }

  public EjbBeanState getEjbBeanState() {
    return beanState;
  }

  public void setEjbBeanState(EjbBeanState beanState) {
    this.beanState = beanState;
  }

  public EjbTypePage() {
    // The buttons and group are created before initialize, which wires and places them; an
    // exception there is only printed.
    super();
    defaultTypeRadio = new JRadioButton();
    statelessRadio = new JRadioButton();
    statefulRadio = new JRadioButton();
    bmpRadio = new JRadioButton();
    cmpRadio = new JRadioButton();
    typeGroup = new ButtonGroup();
    synchronousCheck = new JCheckBox();

    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
