/*
 * Builds the wizard page that picks a class in the active file and the methods to override in it.
 * On first activation it lays out the controls and fills the class combo with short class names
 * from the wizard. Choosing a combo item rebuilds the method tree for the matching class. Tree
 * selection drives the Finish button, and getSelectedMethods adds every abstract method when the
 * checkbox is ticked. The wizard reads classCombo and getSelectedMethods in finish, so the combo
 * text must be the same short names it compares.
 */
package com.borland.jbuilder.wizard.method;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MethodWizardPage1 extends BasicWizardPage implements TreeSelectionListener {
   static Class pageClass;
   /**
    * Set after the first activation so the layout and combo filling happen only once.
    */
   private boolean populated;
   JCheckBox allAbstractBox;
   JLabel classLabel;
   JComboBox classCombo;
   JScrollPane treeScroll;
   MethodBrowserTree methodTree;
   JLabel availableLabel;

   GridBagLayout layout;
   MethodWizard wizard;
   String className;
   JotClass currentClass;
   WizardHost host;
   JBProject project;
   public static final Icon ICON_METHODWIZARD;

   // Accessor used by the class combo's item listener.
   static void selectClassFor(MethodWizardPage1 page, String name) {
      page.selectClass(name);
   }

   static Class class$(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * With the checkbox ticked, this starts from the generator's abstract-method map and adds each
    * selected method whose key is missing, so a selected abstract method appears once. For
    * example, abstract a and b plus selected b and c yield a, b and c in map order. Unticked, it
    * returns just the selected methods.
    */
   public ArrayList getSelectedMethods() {
      ArrayList methods = new ArrayList();
      ArrayList selectedNodes = this.methodTree.getSelectedNodes();
      if (this.allAbstractBox.isSelected()) {
         HashMap abstractMethods = this.methodTree.stubGenerator.getAbstractMethods();

         for(int i = 0; i < selectedNodes.size(); ++i) {
            MethodNode node = (MethodNode)selectedNodes.get(i);
            if (abstractMethods.get(node.key) == null) {
               abstractMethods.put(node.key, node.method);
            }
         }

         return new ArrayList(abstractMethods.values());
      } else {
         for(int i = 0; i < selectedNodes.size(); ++i) {
            MethodNode node = (MethodNode)selectedNodes.get(i);
            methods.add(node.method);
         }

         return methods;
      }
   }

   private void updateFinishButton() {
      ArrayList selectedNodes = this.methodTree.getSelectedNodes();
      // Finish stays disabled until at least one method node is selected, even with the checkbox
      // ticked.
      this.host.setFinishEnabled(selectedNodes.size() != 0);
   }

   public void valueChanged(TreeSelectionEvent event) {
      this.updateFinishButton();
   }

   /**
    * Compares short names and keeps the last match; with no match the tree keeps its previous
    * class.
    */
   private void selectClass(String name) {
      JotClass[] classes = this.wizard.getImplementClasses();
      JotClass match = null;

      for(int i = 0; i < classes.length; ++i) {
         if (name.equals(JotNames.getShortClassName(classes[i].getName()))) {
            match = classes[i];
         }
      }

      if (match != null) {
         this.methodTree.setClass(match);
      }

   }

   public void activated(WizardHost host) {
      // populated is set right after initialize, so a later exception while filling the combo
      // still prevents a second layout pass. Adding the first item to the empty combo selects it,
      // which fires the item listener and builds the tree for that class.
      if (!this.populated) {
         try {
            this.initialize();
            this.populated = true;
            this.classCombo.removeAllItems();
            JotClass[] classes = this.wizard.getImplementClasses();

            for(int i = 0; i < classes.length; ++i) {
               this.classCombo.addItem(JotNames.getShortClassName(classes[i].getName()));
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      // Runs on every activation so Finish reflects the current tree selection.
      this.updateFinishButton();
      super.activated(host);
   }

   private void initialize() throws Exception {
      this.methodTree = new MethodBrowserTree();
      this.methodTree.addTreeSelectionListener(this);
      this.treeScroll = new JScrollPane(this.methodTree);
      // A zero preferred size leaves the scroll pane's size to the grid weights rather than to the
      // tree's contents.
      this.treeScroll.setPreferredSize(new Dimension(0, 0));
      this.allAbstractBox.setText(MethodStrings.getString(1));
      // Ticked by default, so all abstract methods are included unless the user clears it.
      this.allAbstractBox.setSelected(true);
      this.allAbstractBox.setMnemonic(MethodStrings.getString(0).charAt(0));
      this.classCombo = new JComboBox();
      this.classCombo.addItemListener(new ItemListener() {
         private final MethodWizardPage1 page;

         {
            this.page = MethodWizardPage1.this;
         }

         public void itemStateChanged(ItemEvent event) {
            // 1 is ItemEvent.SELECTED; deselection events are ignored so selectClass runs once per
            // choice.
            if (event.getStateChange() == 1) {
               MethodWizardPage1.selectClassFor(this.page, (String)this.page.classCombo.getSelectedItem());
            }

         }
      });
      this.setPageTitle(MethodStrings.getString(8));
      this.setInstructions(MethodStrings.getString(5));
      this.setLargeIcon(ICON_METHODWIZARD);
      this.classLabel.setText(MethodStrings.getString(10));
      this.classLabel.setLabelFor(this.classCombo);
      this.classLabel.setDisplayedMnemonic(MethodStrings.getString(11).charAt(0));
      this.availableLabel.setText(MethodStrings.getString(2));
      this.availableLabel.setLabelFor(this.methodTree);
      this.availableLabel.setDisplayedMnemonic(MethodStrings.getString(3).charAt(0));
      this.availableLabel.addMouseListener(new MouseAdapter() {
         private final MethodWizardPage1 page;

         {
            this.page = MethodWizardPage1.this;
         }

         public void mousePressed(MouseEvent event) {
            if (event.getClickCount() == 2) {
               // A double-click toggles the page style between 0 and 1.
               this.page.setPageStyle(this.page.getPageStyle() == 0 ? 1 : 0);
            }

         }
      });
      this.setLayout(this.layout);
      this.add(this.classLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 1, 4), 0, 0));
      this.add(this.classCombo, new GridBagConstraints(1, 0, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 6, 0), 0, 0));
      this.add(this.availableLabel, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 1, 0), 0, 0));
      this.add(this.allAbstractBox, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 1, 0), 0, 0));
      // Only the tree's scroll pane has weight, so it takes all extra space below the label row.
      this.add(this.treeScroll, new GridBagConstraints(0, 2, 3, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
   }

   public MethodWizardPage1(Project project, WizardHost host, MethodWizard wizard) {
      // The labels, checkbox and layout are created here because initialize configures them; the
      // combo and tree are created inside initialize.
      this.layout = new GridBagLayout();
      this.availableLabel = new JLabel();
      this.classLabel = new JLabel();
      this.allAbstractBox = new JCheckBox();
      this.currentClass = null;
      this.populated = false;
      this.project = (JBProject)project;
      this.host = host;
      this.wizard = wizard;
   }

   static {
      // Loads the large page icon relative to this class and caches the Class object in pageClass.
      ICON_METHODWIZARD = Icons.getIcon(pageClass == null ? (pageClass = class$("com.borland.jbuilder.wizard.method.MethodWizardPage1")) : pageClass, "MethodWizardLarge.gif");
   }
}
