/*
 * Contract the class wizard page relies on for a superclass list and checks, file naming, name
 * suggestion, option validation and writing the new class.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.wizard.WizardHost;

public interface BeanGenerator {
  void generateBean(JBProject project, String packageText, String classNameText, String superclassText);
  boolean validateOptions(WizardHost host);
  String getSuperclassErrorMessage();
  boolean allowSuperclass(JBProject project, String superclassName);
  void addSuperclassListItem(String superclass);
  String[] getSuperclassList();
  String getFilename(String className);
  String suggestName(JBProject project, String basePackage, String classNameRoot);
}
