/*
 * Finds the classes that a set of class files depends on, transitively, skipping names under java.
 * and sun. prefixes. Classes are queued in pending, and their dotted names are kept in sortedNames
 * and loadedNames. processAll pops them first-in first-out and looks each unseen dependency up in
 * packages. Found ones are queued so they are scanned in turn, and the rest are listed in
 * missingClasses.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.cls.ClsClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class DependencyResolver {

  class Comp implements Comparator {

    public boolean equals(Object obj) {
      return false;
    }

    public int compare(Object o1, Object o2) {
      return o1.toString().compareTo(o2.toString());
    }
  }

  private ArrayList missingClasses;

  ArrayList getMissingClasses() {
    return missingClasses;
  }

  private ArrayList items = new ArrayList();

  ArrayList getItems() {
    return items;
  }

  synchronized void addItem(Object item) {
    if(!items.contains(item))
      items.add(item);
  }

  private JotPackages packages;
  private ArrayList pending;
  private ArrayList sortedNames;
  private ArrayList loadedNames;
  private static final String DEPENDENCY_LIST_KEY = "depList";

  /**
   * Sorts the stored list in place on every call and returns that same list.
   */
  ArrayList getSortedNames() {
    Collections.sort(sortedNames, new Comp());
    return sortedNames;
  }

  synchronized void addClass(ClassFileReader classFile) {
    addClassIfNew(classFile, false);
  }

  synchronized void addClassIfNew(ClassFileReader classFile,
                                  boolean compareNames) {

    String className = classFile.getClassName().replace('/','.');

    // With compareNames false the file is queued unconditionally, even if seen before or under
    // java. or sun.; with true it is queued only when new and outside those prefixes.
    if(!compareNames ||
       (!loadedNames.contains(className) &&
        (!className.startsWith("java.") &&
         !className.startsWith("sun.")))) {
      pending.add(classFile);
      sortedNames.add(className);
      loadedNames.add(className);
    }
  }

  void processNext(ProgressDialog progressDialog) {
    ClassFileReader classFile = (ClassFileReader)pending.get(0);
    pending.remove(0);

    progressDialog.setProcessingValue(classFile.getClassName().replace('/','.'));
    ClassNameSet dependencies = classFile.getDependencyList();
    String[] depArr = dependencies.toSortedArray();

    for(int j = 0; j < depArr.length; j++) {
      String depName = depArr[j];
      depName = depName.replace('/', '.');

      if((!depName.startsWith("java.") &&
          !depName.startsWith("sun.")) &&
         !loadedNames.contains(depName)) {

        JotClass jotClass = packages.getClass(depName, 1);

        if(jotClass != null) {
          // addClass records the name in loadedNames at once, so a dependency met again later is
          // not queued a second time.
          addClass(new ClassFileReader( (ClsClass)jotClass));
        }
        else {

          if(missingClasses == null)
            missingClasses = new ArrayList();

          if(!missingClasses.contains(depName))
            missingClasses.add(depName);
        }
      }
    }
  }

  void processAll(ProgressDialog progressDialog) {
    // Set to null here and recreated only when a name is missing, so after a run with nothing
    // missing getMissingClasses returns null, not the empty list the constructor made.
    missingClasses = null;

    while(!pending.isEmpty()) {
      processNext(progressDialog);
    }
  }

  DependencyResolver(JotPackages packages) {

    pending = new ArrayList();
    sortedNames = new ArrayList();
    loadedNames = new ArrayList();
    missingClasses = new ArrayList();

    this.packages = packages;
  }
}
