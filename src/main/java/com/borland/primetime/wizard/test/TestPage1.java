/*
 * Defines a wizard page with a title, instructions and a bordered "Options" panel that holds five
 * labelled checkboxes in a single column. The constructor creates the checkboxes and grid layout,
 * then calls initialize to configure and assemble them. Any exception from initialize is printed
 * and the constructor still returns, possibly with a partly built page.
 */
package com.borland.primetime.wizard.test;

import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TestPage1 extends BasicWizardPage {
  GridLayout optionsLayout;
  JCheckBox justDoItBox;
  JCheckBox sillyStuffBox;
  JCheckBox coolStuffBox;
  JCheckBox otherStuffBox;
  JCheckBox stuffBox;
  TitledBorder optionsBorder;
  JPanel optionsPanel = new JPanel();
  BorderLayout borderLayout = new BorderLayout();


  /**
   * Depends on the constructor having created the checkboxes and optionsLayout first; optionsPanel
   * and borderLayout are already set by their field initializers, which run before the constructor
   * body.
   */
  void initialize() throws Exception {
    optionsBorder = new TitledBorder("");
    this.setPageTitle("Where do you want to go today?");
    this.setLayout(borderLayout);
    this.setInstructions("Fill out the following fields to enter into a wonderful sweepstakes and have a whole bunch of really crazy fun.");
    optionsPanel.setBorder(optionsBorder);
    // One column with zero rows lets GridLayout add as many rows as there are components, here
    // five rows of one checkbox each.
    optionsLayout.setColumns(1);
    optionsLayout.setRows(0);
    optionsPanel.setLayout(optionsLayout);
    justDoItBox.setText("Just do it");
    sillyStuffBox.setText("Do the really silly stuff");
    coolStuffBox.setText("Do the really cool stuff");
    otherStuffBox.setText("Do the other stuff");
    stuffBox.setText("Do the stuff");
    optionsBorder.setTitle("Options");
    this.add(optionsPanel, BorderLayout.CENTER);
    // GridLayout fills cells in the order components are added, so "Do the stuff" sits at the top
    // and "Just do it" at the bottom.
    optionsPanel.add(stuffBox, null);
    optionsPanel.add(otherStuffBox, null);
    optionsPanel.add(coolStuffBox, null);
    optionsPanel.add(sillyStuffBox, null);
    optionsPanel.add(justDoItBox, null);
  }

   /**
    * The components must be created before initialize is called, because initialize dereferences
    * every checkbox and the grid layout.
    */
   public TestPage1() {
    stuffBox = new JCheckBox();
    otherStuffBox = new JCheckBox();
    coolStuffBox = new JCheckBox();
    sillyStuffBox = new JCheckBox();
    justDoItBox = new JCheckBox();
    optionsLayout = new GridLayout();
    // A failure is only printed, so construction always completes and the caller receives the page
    // anyway.
    try {
      initialize();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  }
