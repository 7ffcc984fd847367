/*
 * Runs the override-methods wizard against the class in the active Java editor node. invokeWizard
 * reads the active user project and its Jot packages, then adds a single MethodWizardPage1. finish
 * resolves the active file again, finds the class whose short name matches the page's combo
 * choice, writes stubs for the chosen methods and commits the file. The static action is enabled
 * only for Java file nodes in a JBuilder project. The static helpers list a class's abstract
 * methods and stub them without any page.
 */
package com.borland.jbuilder.wizard.method;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class MethodWizard extends BasicWizard {
   /**
    * Class object for MethodWizardPage1, loaded lazily in initOpenTool and then reused.
    */
   static Class pageClass;
   WizardHost host;
   /**
    * Static, so each invokeWizard call replaces it for every instance.
    */
   static JBProject project;
   JotPackages packages;
   MethodWizardPage1 page;
   public static final WizardAction WIZARD_MethodOverride;

   /**
    * Turns a missing class into a NoClassDefFoundError, which callers need not declare.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * Does nothing if the active node is not a Java file, the packages have no source for it, or no
    * class matches the combo's selection. When several source classes share the selected short
    * name, the last one in the file is used.
    */
   protected void finish() throws VetoException {
      ArrayList selected = this.page.getSelectedMethods();
      JotMethod[] methods = (JotMethod[])selected.toArray(new JotMethod[selected.size()]);
      Browser browser = Browser.findBrowser(this);
      Node activeNode = browser.getActiveNode();
      if (activeNode instanceof JavaFileNode) {
         FileNode fileNode = (JavaFileNode)activeNode;
         JotSourceFile sourceFile = this.packages.getSourceFile(fileNode.getUrl());
         if (sourceFile != null) {
            JotClassSource target = null;
            JotClass[] classes = sourceFile.getClasses();

            int i;
            for(i = 0; i < classes.length; ++i) {
               // Only source-backed classes can be cast to JotClassSource and receive stubs.
               if (classes[i] instanceof JotClassSource) {
                  String name = classes[i].getName();
                  // Result is never used.
                  String qualifiedName = String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(sourceFile.getPackage())))).append(".").append(JotNames.getFileBase(JotNames.getFileNameFromPath(sourceFile.getName())))));
                  String shortName = JotNames.getShortClassName(name);
                  if (shortName.equals((String)this.page.classCombo.getSelectedItem())) {
                     target = (JotClassSource)classes[i];
                  }
               }
            }

            if (target != null) {
               // This path always asks for comments in the generated stubs.
               MethodStubGenerator.generateStubs(target, methods, true);
               this.packages.commit(sourceFile);
            }
         }
      }

   }

   /**
    * Returns null when the active node is not a Java file or the packages have no source for it.
    * When checkReread returns true, the file is fetched again through getFile before its classes
    * are read.
    */
   public JotClass[] getImplementClasses() {
      JotClass[] classes = null;
      Browser browser = Browser.findBrowser(this);
      Node activeNode = browser.getActiveNode();
      if (activeNode instanceof JavaFileNode) {
         FileNode fileNode = (JavaFileNode)activeNode;
         JotSourceFile sourceFile = this.packages.getSourceFile(fileNode.getUrl());
         if (sourceFile != null) {
            if (this.packages.checkReread(sourceFile)) {
               sourceFile = (JotSourceFile)this.packages.getFile(fileNode.getUrl());
            }

            classes = sourceFile.getClasses();
         }
      }

      return classes;
   }

   public static void initOpenTool(byte majorVersion, byte minorVersion) {
      WizardManager.registerWizardAction(WIZARD_MethodOverride);
      HelpManager.registerHelpContext(pageClass == null ? (pageClass = loadClass("com.borland.jbuilder.wizard.method.MethodWizardPage1")) : pageClass, JBuilderHelp.TOPIC_WOverMeth);
   }

   /**
    * Builds a throwaway root only so the generator can collect abstract methods; the list follows
    * the map's iteration order.
    */
   public static ArrayList getAbstractMethods(JotClass jotClass) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
      MethodStubGenerator generator = new MethodStubGenerator(root, jotClass);
      HashMap abstractMethods = generator.getAbstractMethods();
      return new ArrayList(abstractMethods.values());
   }

   /**
    * Does nothing when the class has no abstract methods.
    */
   public static void generateAbstractStubs(JotClassSource source, boolean addComments) {
      ArrayList abstractMethods = getAbstractMethods(source);
      if (abstractMethods.size() > 0) {
         MethodStubGenerator.generateStubs(source, (JotMethod[])abstractMethods.toArray(new JotMethod[abstractMethods.size()]), addComments);
      }

   }

   public WizardPage invokeWizard(WizardHost host) {
      this.setWizardTitle(MethodStrings.getString(17));
      project = (JBProject)host.getBrowser().getProjectView().getActiveUserProject();
      this.host = host;
      // packages must be set before the page is built, since both finish and getImplementClasses
      // read it.
      this.packages = project.getJotPackages();
      this.page = new MethodWizardPage1(project, host, this);
      this.addWizardPage(this.page);
      return super.invokeWizard(host);
   }

   static {
      WIZARD_MethodOverride = new JBuilderWizardAction(1, MethodStrings.getString(6), MethodStrings.getString(7).charAt(0), MethodStrings.getString(16), BrowserIcons.ICON_OVERRIDE_WIZARD, null, false) {
         protected Wizard createWizard() {
            return new MethodWizard();
         }

         // Can only narrow the superclass result: the action stays enabled just when the active
         // node is a Java file whose project is a JBProject.
         public void update(Object context) {
            super.update(context);
            if (this.isEnabled()) {
               Browser browser = Browser.findBrowser(context);
               Node activeNode = browser.getActiveNode();
               boolean enabled;
               if (activeNode instanceof JavaFileNode && activeNode.getProject() instanceof JBProject) {
                  enabled = true;
               } else {
                  enabled = false;
               }

               this.setEnabled(enabled);
            }

         }
      };
   }
}
