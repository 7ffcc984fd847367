/*
 * Builds an in-memory UML model for the classes behind one IDE node, using the project's class
 * repository, as a growing list of packages, classes, primitives and relationship objects. The
 * constructor records the node, repository and filter, then resolves the class names from a class
 * file, from parsed source, or from a guess based on the node's path. Callers then use getClass or
 * getPackage, which resolve related classes recursively, while addRelations adds association,
 * dependency and generalization links and merges opposite pairs into two-way links. Lookups scan
 * the list by name before creating anything, and packageCache holds packages that have been
 * created but not yet added. compact drops the repository, filter, cache and source data, so it
 * belongs after the model is complete, because getClass and getPackage read those fields.
 */
package com.borland.jbuilder.uml.model;

import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.ClassInfo;
import com.borland.jbuilder.java.Modifiers;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.MemberEntry;
import com.borland.jbuilder.repository.PackageEntry;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.repository.RepositoryEntry;
import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * UmlModel is a collection of all the UML objects that make up a group of
 * classes.
 */
public class UmlModel
    extends ArrayList {
  /**
   * Latched to true by findClassEntry once any resolved entry is a project class, and never reset.
   * isRepositoryOutOfDate reads it.
   */
  private boolean hasProjectClass;

  /**
   * Cache for getClassNames. It is filled there on first use or supplied through setClassNames,
   * and once it is non-null it is returned as is.
   */
  private String[] classNames;
  /**
   * Filled only when getClassNames parses source. getClass searches it by class name so that
   * repository members can be paired with source methods and fields. compact clears it.
   */
  private SourceInfo.Class[] sourceClasses;

  /**
   * Packages created by getPackage(PackageEntry), keyed by package name, so repeated requests made
   * before a package is added to the list return the same instance.
   */
  private HashMap packageCache = new HashMap();

  /**
   * When this is null, every class and package is expanded fully. Otherwise fullyQualify decides,
   * per name, whether getClass and getPackage fill in relations and members.
   */
  private ClassFilter classFilter;
  private Repository repository;
  private Node node;

  /**
   * Per-kind cap on related classes for a single class. A larger set is dropped and reported with
   * showMessage unless thresholdDisabled is set.
   */
  private static int maxRelations = 3000;

  /**
   * Static counters that addRelations increments each time it creates a reversed dependency or
   * association. They are shared by every model and never reset here.
   */
  public static int NUMBER_REVERSE_DEPENDENCIES;
  public static int NUMBER_REVERSE_ASSOCIATIONS;

  /**
   * True only when the system property is exactly "1". When the property is unset, the default "0"
   * keeps the maxRelations threshold active.
   */
  private static boolean thresholdDisabled = System.getProperties().getProperty(
      "jbuilder.uml.model.disable.threshold", "0").equals("1");

  /**
   *
   * filter classes based on the regular expressions set up in the preferences.
   * examples:
   * <code><ul>
   *  <li>java.lang.Object</li>
   *  <li>.*Event$</li>
   *  <li>javax.swing.JButton</li>
   *  <li>.*\.castor\..*</li>
   * </ul></code>
   */
  public boolean isFiltered(UmlObject object) {
    // Don't try to filter if no object is defined
    if (object == null) {
      return false;
    }

    // Don't filter if the preference isn't enabled
    if (!UmlPropertyGroup.LOCAL_ENABLE_CLASS_FILTERS.getBoolean(node)) {
      return false;
    }

    // The project contains the dynamic and static class filters
    JBProject project = (JBProject)node.getProject();

    // If there are no filters defined, then our job is easy
    String[] filters = UmlPropertyGroup.CLASS_FILTERS.getValues(project);
    if (filters == null) {
      return false;
    }

    // Patterns are matched against the full class name. For example, the filter "java.lang.Object"
    // matches only the class named exactly that, while ".*Event$" matches any name ending in
    // Event.
    String value = object.getName();

    for (int i = 0; i < filters.length; i++) {
      // A fresh RegularExpression is compiled for every filter on every call. The first pattern
      // that matches ends the loop.
      RegularExpression re = new RegularExpression(filters[i], true);

      if (re.exactMatch(value)) {
        return true;
      }
    }

    return false;
  }

  /**
   * add a set of relations to an object. Take extra care not to add duplicates
   * (ala selfreferential classes)
   *
   * @param metaclass The class the relations belong to
   * @param objects An array of objects to be added to a classes relations
   * @param type The type of relations to add (100 association, 101 dependency,
   * 102 generalization)
   * @param reciprocalOK Reverse the direction of the relation
   */
  private void addRelations(UmlMetaClass metaclass, UmlObject[] objects,
                            int type, boolean reciprocalOK) {
    // Each object must be a UmlMetaClass or the cast throws. A relatee that the class filters
    // exclude produces no relationship.
    for (int i = 0; i < objects.length; i++) {
      // Ensure the specified object is an UmlMetaClass
      UmlMetaClass relatee = (UmlMetaClass) objects[i];

      // This will hold the relationship
      UmlMetaRelationship relationship = null;

      switch (type) {
        case 100: // association
          // Don't include the relationship if it's excluded by a filter on
          // the relatee (one-way relationship)
          // This check is done regardless of reciprocalOK
          if (!isFiltered(relatee)) {
            // Flip the order if need be (two way relationship)
            if (reciprocalOK) {
              // A reciprocal relation makes the relatee the source and this class the target, and
              // passes false where the forward case passes true.
              relationship = new UmlMetaAssociation(relatee, metaclass, false);
              NUMBER_REVERSE_ASSOCIATIONS++;
            }
            // Otherwise, just add the association
            else {
              relationship = new UmlMetaAssociation(metaclass, relatee, true);
            }

          }
          break;

        case 101: // dependency
          // Don't include the relationship if it's excluded by a filter on
          // the relatee (one-way relationship)
          // This check is done regardless of reciprocalOK
          if (!isFiltered(relatee)) {
            // Flip the order if need be (two way relationship)
            if (reciprocalOK) {
              relationship = new UmlMetaDependency(relatee, metaclass, false);
              NUMBER_REVERSE_DEPENDENCIES++;
            }
            // Otherwise, just add the dependency
            else {
              relationship = new UmlMetaDependency(metaclass, relatee, true);
            }
          }
          break;

        case 102: // generalization
          // Don't include the relationship if it's excluded by a filter on
          // the relatee (one-way relationship)
          if (!isFiltered(relatee)) {
            // Flip direction if need be
            if (reciprocalOK) {
              relationship = new UmlMetaGeneralization(relatee, metaclass,
                  false);
            }
            // Otherwise, just add the generalization
            else {
              relationship = new UmlMetaGeneralization(metaclass, relatee,
                  true);
            }
          }
          break;

        default:
          // An unknown type prints a stack trace and leaves relationship null, so nothing is added
          // for this object.
          Thread.dumpStack();
      }

      // Don't add a duplicate relationship
      if (relationship != null && this.contains(relationship)) {
        relationship = null;
      }

      // Add the rel to the model only once
      if (relationship != null) {
        // Look for an existing relationship that is the opposite
        for (int j = 0; j < size(); j++) {
          // Skip non-relationship objects
          if (!(get(j) instanceof UmlMetaRelationship)) {
            continue;
          }

          UmlMetaRelationship temp = (UmlMetaRelationship) get(j);
          // When an opposite link already exists, for example A's association to B present when
          // B's mirror arrives, the existing link is flagged two-way and the new one is discarded.
          if (relationship.isTwoWay(temp)) {
            // If found, we don't have to add a new one
            temp.setTwoWay(true);
            relationship = null;
            break;
          }
        }

        if (relationship != null) {
          add(relationship);
        }
      }
    }
  }

  public void addPackageDependencies(UmlPackage inPackage) {
    // Maps each related package to a state, DEPENDS, USED_BY or BOTH, which decides the direction
    // of the single package-level dependency added for it.
    HashMap packageStates = new HashMap();
    // These markers are plain objects compared by identity, so only these three instances count as
    // states.
    Object DEPENDS = new Object();
    Object USED_BY = new Object();
    Object BOTH = new Object();
    if (UmlPropertyGroup.showDependencies(node)) {
      UmlObject dependencies[] = inPackage.getDependencies();
      for (int i = 0; i < dependencies.length; i++) {
        UmlMetaClass metaclass = (UmlMetaClass) dependencies[i];
        if (isFiltered(metaclass)) {
          continue;
        }
        UmlPackage dependencyPackage = metaclass.getPackage();
        // Dependencies run first, so at this point any package simply becomes DEPENDS.
        packageStates.put(dependencyPackage, DEPENDS);
        // The class also becomes a member of its own package as a side effect.
        dependencyPackage.addMember(metaclass);
      }

    }
    if (UmlPropertyGroup.showReverseDependencies(node)) {
      UmlObject reverseDependencies[] = inPackage.getReverseDependencies();
      for (int j = 0; j < reverseDependencies.length; j++) {
        UmlMetaClass dependent = (UmlMetaClass) reverseDependencies[j];
        if (isFiltered(dependent)) {
          continue;
        }
        UmlPackage dependentPackage = dependent.getPackage();
        Object state = packageStates.get(dependentPackage);
        if (state == null) {
          packageStates.put(dependentPackage, USED_BY);
        } else if (state == DEPENDS) {
          // A package seen in both passes becomes BOTH. A package seen only in the reverse pass
          // stays USED_BY.
          packageStates.put(dependentPackage, BOTH);
        }
        dependentPackage.addMember(dependent);
      }

    }
    Iterator iterator = packageStates.keySet().iterator();
    do {
      if (!iterator.hasNext()) {
        break;
      }
      UmlPackage otherPackage = (UmlPackage) iterator.next();
      Object state = packageStates.get(otherPackage);
      UmlMetaDependency dependency = null;
      // DEPENDS and BOTH both draw inPackage to otherPackage. Only USED_BY is reversed, and BOTH
      // also marks the link two-way. One dependency is added per package, and the packages
      // themselves are not added here.
      if (state != USED_BY) {
        dependency = new UmlMetaDependency(inPackage, otherPackage, true);
      } else {
        dependency = new UmlMetaDependency(otherPackage, inPackage, false);
      }
      dependency.setTwoWay(state == BOTH);
      add(dependency);
    } while (true);
  }

  public UmlObject[] findObjectTypes(String names[]) {
    ArrayList types = new ArrayList();
    for (int i = 0; i < names.length; i++) {
      // An entry can be null when findObjectType can't resolve the name.
      types.add(findObjectType(names[i]));
    }

    return (UmlObject[]) types.toArray(new UmlObject[types.size()]);
  }

  public UmlObject findObjectType(String s) {
    // Any model object with an equal name counts, whatever its kind.
    for (int i = 0; i < size(); i++) {
      UmlObject object = (UmlObject) get(i);
      if (object.getName().equals(s)) {
        return object;
      }
    }

    if (JotNames.isPrimitive(s)) {
      UmlPrimitive primitive = new UmlPrimitive(node, s, 0);
      add(primitive);
      return primitive;
    }

    // This only probes the repository. A name the repository doesn't know, even after the retry
    // inside findClassEntry, becomes a UmlPrimitive placeholder so the caller still gets an
    // object.
    try {
       findClassEntry(s);
    } catch (Exception dex) {
      UmlPrimitive primitive = new UmlPrimitive(node, s, 0);
      add(primitive);
      return primitive;
    }

    try {
      // This can still return null, for example when isEnterpriseEnabled returns false.
      return getClass(s);
    } catch (Exception dex) {
      return null;
    }
  }

  public UmlInterface findInterface(String name) {
    // This is a linear scan by exact name, and the first match wins. findClass and findPackage
    // work the same way.
    for (int i = 0; i < size(); i++) {
      UmlObject object = (UmlObject) get(i);
      if (object.isInterface() && object.getName().equals(name)) {
        return (UmlInterface) object;
      }
    }

    return null;
  }

  public UmlMetaClass findClass(String name) {
    for (int i = 0; i < size(); i++) {
      UmlObject object = (UmlObject) get(i);
      if (object.isMetaClass() && object.getName().equals(name)) {
        return (UmlMetaClass) object;
      }
    }

    return null;
  }

  public UmlPackage findPackage(String name) {
    for (int i = 0; i < size(); i++) {
      UmlObject object = (UmlObject) get(i);
      if (object.isPackage() && object.getName().equals(name)) {
        return (UmlPackage) object;
      }
    }

    return null;
  }

  public UmlMetaClass getClass(String s)
      throws ClassNotInRepository, PackageNotInRepository {


    // Both a null name and a disabled feature yield null rather than an exception.
    if (s == null || !JBuilderInfo.isEnterpriseEnabled()) {
      return null;
    }

    // An existing class, abstract class or interface with this name is reused, so each name maps
    // to at most one metaclass.
    for (int i = 0; i < this.size(); i++) {
      UmlObject object = (UmlObject) this.get(i);
      if ((object.isClass() || object.isAbstractClass() ||
           object.isInterface()) &&
          object.getName().equals(s)) {
        return (UmlMetaClass) object;
      }
    }

    // Throws ClassNotInRepository when the repository can't supply the name. The null branch below
    // runs only when the entry's proxy is null.
    ClassEntry classEntry = findClassEntry(s);
    UmlMetaClass metaclass;
    if (classEntry == null) {
      UmlPackage classPackage = this.getPackage(UmlManager.getPackageName(s));
      metaclass = new UmlClass(classPackage, s, 0);
      this.add(metaclass);
    } else {
      UmlPackage classPackage = this.getPackage(classEntry.getPackage());
      int i = classEntry.getModifiers();
      // The interface test comes before the abstract test because interfaces also carry the
      // abstract modifier flag.
      if (Modifiers.isInterface(i)) {
        metaclass = new UmlInterface(classPackage, s, i);
      } else if (Modifiers.isAbstract(i)) {
        metaclass = new UmlAbstractClass(classPackage, s, i);
      } else {
        metaclass = new UmlClass(classPackage, s, i);
      }
      // The metaclass is added before its relations are expanded. The recursive getClass calls
      // below then find it at the scan above, which stops mutually referencing classes from
      // recursing forever.
      this.add(metaclass);

      // If we have a class-filter registered, and it indicates that we should
      // provide the fully qualified version of classes (package and all)
      // Then do so
      if (this.classFilter == null || classFilter.fullyQualify(s)) {
        String s2 = s;
        int k = s.lastIndexOf('.');
        if (k > -1 && s.length() > k + 1) {
          s2 = s.substring(k + 1);
        }

        // In this method, superClasses holds the dependency entries and subClasses holds the
        // reverse-dependency entries. Both are trimmed below when autoTrim is on.
        Collection superClasses = classEntry.getDependencies();
        Collection subClasses = classEntry.getReverseDependencies();

        // When this is on, classes already shown as superclass, interface, subclass or association
        // are removed from the dependency sets so that they aren't also drawn as dependencies.
        boolean autoTrim = UmlPropertyGroup.trimDependencies(this.node);

        Collection associations = classEntry.getAssociations();
        Collection reverseAssociations = classEntry.getReverseAssociations();
        Collection extendingClassEntries = classEntry.getExtendingClasses(false);
        Collection implementingClassEntries = classEntry.getImplementingClasses(false);

        Collection generated = new ArrayList();

        JBProject project = (JBProject) this.node.getProject();
        // When generated source is hidden, meaning the setting is "0", each generated file's class
        // is removed from all six relation collections before anything is drawn.
        if (node instanceof UrlNode && UmlPropertyGroup.SHOW_GENERATED_SOURCE.
            getValue(project).equals("0")) {

          Url[] generatedFiles = ExternalBuildTask.getAllGeneratedFiles(
              (UrlNode) node);

          if (generatedFiles.length > 0) {
            for (int i2 = 0; i2 < generatedFiles.length; i2++) {
              // The class name comes from the node path of each generated file, resolved through
              // getClassName.
              ClassEntry entry = findClassEntry(getClassName(project,
                  generatedFiles[i2]));

              generated.add(entry);
              superClasses.remove(entry);
              subClasses.remove(entry);
              associations.remove(entry);
              reverseAssociations.remove(entry);
              extendingClassEntries.remove(entry);
              implementingClassEntries.remove(entry);
            }
          }
        }

        RepositoryEntry superClassEntry = classEntry.getSuperClass();
        if (superClassEntry != null) {
          if (autoTrim) {
            superClasses.remove(superClassEntry);
          }

          UmlMetaClass superClass = this.getClass(superClassEntry.getName());
          if (superClass != null) {
            // An interface never receives java.lang.Object as its superclass, and java.lang.Object
            // is also skipped in its inheritance path.
            if (!classEntry.isInterface() ||
                !superClass.getName().equals("java.lang.Object")) {
              metaclass.setSuperClass(superClass);
            }
            ArrayList inheritancePath = new ArrayList();
            for (Iterator iterator1 = classEntry.getInheritancePath().iterator();
                 iterator1.hasNext(); ) {
              ClassEntry pathEntry = (ClassEntry) iterator1.next();
              if (classEntry.isInterface() &&
                  pathEntry.getName().equals("java.lang.Object")) {
                continue;
              }
              // Inserting each entry at index 0 reverses the order the repository returns the path
              // in.
              inheritancePath.add(0, this.getClass(pathEntry.getName()));
            }
            metaclass.setInheritancePath(inheritancePath);
          }
        }

        Collection interfaces = classEntry.getInterfaces(false);
        if (interfaces != null) {
          Iterator iIter = interfaces.iterator();
          while (iIter.hasNext()) {
            ClassEntry interfaceEntry = (ClassEntry) iIter.next();
            UmlMetaClass umlinterfaceobj = this.getClass(interfaceEntry.
                getName());
            // Entries that don't resolve to a UmlInterface are printed to standard output and
            // skipped.
            if (umlinterfaceobj instanceof UmlInterface) {
              UmlInterface umlinterface = (UmlInterface) umlinterfaceobj;
              metaclass.addInterface(umlinterface);
              this.add(umlinterface);
              if (autoTrim) {
                superClasses.remove(interfaceEntry);
              }
            } else {
              System.out.println("Not marked as an interface " +
                  interfaceEntry.getName());
            }
          }
        }

        Collection extendingClasses = classEntry.getExtendingClasses(false);
        if (extendingClasses != null) {
          Iterator iIter = extendingClasses.iterator();
          while (iIter.hasNext()) {
            ClassEntry extendingEntry = (ClassEntry) iIter.next();
            metaclass.addExtendingClass(this.getClass(extendingEntry.getName()));
            if (autoTrim) {
              subClasses.remove(extendingEntry);
            }
          }
        }

        Collection implementingClasses = classEntry.getImplementingClasses(false);
        if (implementingClasses != null) {
          Iterator iIter = implementingClasses.iterator();
          while (iIter.hasNext()) {
            ClassEntry implementingEntry = (ClassEntry) iIter.next();
            metaclass.addImplementingClass(this.getClass(implementingEntry.getName()));
            if (autoTrim) {
              subClasses.remove(implementingEntry);
            }
          }
        }

        Collection associationClasses = classEntry.getAssociations();
        if (associationClasses != null) {
          Iterator iIter = associationClasses.iterator();
          while (iIter.hasNext()) {
            ClassEntry associationEntry = (ClassEntry) iIter.next();
            metaclass.addAssociation(this.getClass(associationEntry.getName()));
            if (autoTrim) {
              superClasses.remove(associationEntry);
            }
          }
        }

        Collection reverseAssociations2 = classEntry.getReverseAssociations();
        if (reverseAssociations2 != null) {
          Iterator iIter = reverseAssociations2.iterator();
          while (iIter.hasNext()) {
            ClassEntry associationEntry = (ClassEntry) iIter.next();
            metaclass.addReverseAssociation(this.getClass(associationEntry.getName()));
            if (autoTrim) {
              subClasses.remove(associationEntry);
            }
          }
        }

        // This list is not trimmed. It feeds metaclass.getDependencies, which is used when
        // autoTrim is off.
        Collection d = classEntry.getDependencies();
        if (d != null) {
          Iterator iIter = d.iterator();
          while (iIter.hasNext()) {
            ClassEntry dependencyEntry = (ClassEntry) iIter.next();
            if (classEntry.isInterface() &&
                dependencyEntry.getName().equals("java.lang.Object")) {
              continue;
            }
            metaclass.addDependency(this.getClass(dependencyEntry.getName()));
          }
        }

        Collection r = classEntry.getReverseDependencies();
        if (r != null) {
          Iterator iIter = r.iterator();
          while (iIter.hasNext()) {
            ClassEntry entry = (ClassEntry) iIter.next();

            metaclass.addReverseDependency(this.getClass(entry.getName()));
          }
        }

        // Superclass and interface links point from this class outward. Extending and implementing
        // classes are passed as reciprocal, so their links point from the subclass to this class.
        if (metaclass.getSuperClass() != null) {
          addRelations(metaclass, new UmlObject[] {metaclass.getSuperClass()},
                       102, false);
        }
        addRelations(metaclass, metaclass.getInterfaces(),
                     102, false);
        addRelations(metaclass, this.toClassArray(extendingClassEntries),
                     102, true);
        addRelations(metaclass, this.toClassArray(implementingClassEntries),
                     102, true);

        // Add in any sub-relations
        if (UmlPropertyGroup.showAssociations(node)) {
          // With the threshold active, 3001 associations exceed maxRelations (3000), so the set is
          // emptied, the message is shown, and no associations are drawn.
          if (!thresholdDisabled && associations.size() > maxRelations) {
            associations.clear();
            showMessage(Strings.format(UmlResources.getString(0), s));
          }

          addRelations(metaclass, this.toClassArray(associations),
                       100, false);
        }

        // Add in any super-relations
        if (UmlPropertyGroup.showReverseAssociations(this.node)) {
          if (!thresholdDisabled && reverseAssociations.size() > maxRelations) {
            reverseAssociations.clear();
            showMessage(Strings.format(UmlResources.getString(2), s));
          }

          addRelations(metaclass, this.toClassArray(reverseAssociations),
                       100,
                       true);
        }

        // Add in any dep-relations
        if (UmlPropertyGroup.showDependencies(node)) {
          // With autoTrim on, the trimmed entries are used, minus the classes that share this
          // class's outer name. Otherwise every recorded dependency is used.
          UmlObject[] objects = autoTrim ?
              getNonInnerClasses(metaclass, superClasses) : metaclass.getDependencies();
          if (!thresholdDisabled && objects.length > maxRelations) {
            objects = new UmlObject[0];
            showMessage(Strings.format(UmlResources.getString(1), s));
          }
          addRelations(metaclass, objects, 101, false);
        }

        // Add in any super-deps
        if (UmlPropertyGroup.showReverseDependencies(node)) {

          UmlObject[] objects = autoTrim ?
              getNonInnerClasses(metaclass, subClasses) : metaclass.getReverseDependencies();
          if (!thresholdDisabled && objects.length > maxRelations) {
            objects = new UmlObject[0];
            showMessage(Strings.format(UmlResources.getString(3), s));
          }
          addRelations(metaclass, objects, 101, true);
        }

        // Find the method signatures of this class (may be non-null if there
        // is source available)
        SourceInfo.Class sourceClass = null;
        // Source details exist only for classes whose names getClassNames found in the parsed
        // source.
        if (sourceClasses != null) {
          for (int k1 = 0; k1 < sourceClasses.length; k1++) {
            if (sourceClasses[k1].getName().equals(s)) {
              sourceClass = sourceClasses[k1];
              break;
            }
          }
        }

        MemberEntry methodEntries[] = classEntry.getMethods();
        ArrayList methods = new ArrayList();
        if (sourceClass != null && methodEntries != null) {
          for (int l1 = 0; l1 < methodEntries.length; l1++) {
            // findMethod and lookupMethod can yield null, and later loops skip any element that
            // isn't a SourceInfo.Method.
            methods.add(findMethod(sourceClass, methodEntries[l1]));
          }

        }

        MemberEntry fieldEntries[] = classEntry.getFields();
        ArrayList fields = new ArrayList();
        if (sourceClass != null && fieldEntries != null) {
          for (int i2 = 0; i2 < fieldEntries.length; i2++) {
            fields.add(findField(sourceClass, fieldEntries[i2]));
          }

        }

        if (sourceClass != null) {
          SourceInfo.Method sourceMethods[] = sourceClass.getMethods();
          if (sourceMethods != null) {
            // Source methods not already matched by source position are appended, so methods found
            // only in source still become operations.
            for (int j2 = 0; j2 < sourceMethods.length; j2++) {
              boolean found = false;
              for (int j3 = 0; j3 < methods.size(); j3++) {
                if (!(methods.get(j3) instanceof SourceInfo.Method)) {
                  continue;
                }
                SourceInfo.Method method = (SourceInfo.Method) methods.get(j3);
                if (method.getPosition() == sourceMethods[j2].getPosition()) {
                  found = true;
                  break;
                }
              }

              if (!found) {
                methods.add(sourceMethods[j2]);
              }
            }

            for (int k2 = 0; k2 < methods.size(); k2++) {
              if (!(methods.get(k2) instanceof SourceInfo.Method)) {
                continue;
              }
              MemberEntry methodEntry = null;
              // The repository entry is chosen by the same index k2. Methods appended beyond
              // methodEntries.length get a null entry.
              if (methodEntries != null && methodEntries.length > k2) {
                methodEntry = methodEntries[k2];
              }
              new UmlOperation(this, metaclass, ( (SourceInfo.Method) methods.get(k2)),
                               methodEntry);
            }

          }
          SourceInfo.Field sourceFields[] = sourceClass.getFields();
          if (sourceFields != null) {
            // Fields follow the same position-matching and index-pairing rules as methods above.
            for (int k2 = 0; k2 < sourceFields.length; k2++) {
              boolean found = false;
              for (int k3 = 0; k3 < fields.size(); k3++) {
                if (!(fields.get(k3) instanceof SourceInfo.Field)) {
                  continue;
                }
                SourceInfo.Field field = (SourceInfo.Field) fields.get(k3);
                if (field.getPosition() == sourceFields[k2].getPosition()) {
                  found = true;
                  break;
                }
              }

              if (!found) {
                fields.add(sourceFields[k2]);
              }
            }

            for (int l2 = 0; l2 < fields.size(); l2++) {
              if (!(fields.get(l2) instanceof SourceInfo.Field)) {
                continue;
              }
              MemberEntry fieldEntry = null;
              if (fieldEntries != null && fieldEntries.length > l2) {
                fieldEntry = fieldEntries[l2];
              }
              new UmlField(this, metaclass, ( (SourceInfo.Field) fields.get(l2)),
                           fieldEntry);
            }

          }
        } else {
          // Without source, operations and fields are built from repository entries alone.
          if (methodEntries != null) {
            for (int i1 = 0; i1 < methodEntries.length; i1++) {
              new UmlOperation(this, metaclass, methodEntries[i1]);
            }

          }
          if (fieldEntries != null) {
            for (int j1 = 0; j1 < fieldEntries.length; j1++) {
              new UmlField(this, metaclass, fieldEntries[j1]);
            }

          }
        }

        // This runs only after every operation and field has been created for the class.
        metaclass.findProperties();
      }
    }
    return metaclass;
  }

  private SourceInfo.Field findField(SourceInfo.Class sourceClass, MemberEntry memberEntry) {
    // The repository signature is converted to a type name and shortened, and the field is then
    // looked up by its name plus that short type.
    String type = JotNames.signatureToType(memberEntry.getSignature());
    String shortType = UmlComponent.shorten(type);
    return sourceClass.lookupField(memberEntry.getName(), shortType);
  }

  private SourceInfo.Method findMethod(SourceInfo.Class sourceClass, MemberEntry memberEntry) {
    String signature = memberEntry.getSignature();
    // position of the closing ')' of the parameter list
    int i = signature.indexOf(41);
    // For the JVM descriptor "(Ljava/lang/String;I)V", i is 20 and the length is 22. The substring
    // "(Ljava/lang/String;I)" supplies the two parameter types to shorten. A signature with
    // nothing after ')' returns null.
    if (signature.length() > i + 1) {
      String types[] = JotNames.signatureToTypes(signature.substring(0, i + 1));
      String shortTypes[] = new String[types.length];
      for (int j = 0; j < shortTypes.length; j++) {
        shortTypes[j] = UmlComponent.shorten(types[j]);
      }

      return sourceClass.lookupMethod(memberEntry.getName(), shortTypes);
    }

    return null;
  }

  private UmlObject[] toClassArray(Collection classes) {
    ArrayList result = new ArrayList();
    Iterator iIter1 = classes.iterator();
    while (iIter1.hasNext()) {
      ClassEntry superClassEntry = (ClassEntry) iIter1.next();

      // Entries whose getClass call throws are silently dropped. The rest are sorted using
      // UmlObject's natural order.
      try {
        result.add(this.getClass(superClassEntry.getName()));
      } catch (Exception d) {
        // fallthrough
      }
    }

    Collections.sort(result);

    return (UmlObject[]) result.toArray(new UmlObject[result.size()]);
  }

  /**
   * remove any classes that might be inner classes for this metaclass that are
   * reported to be dependencies by the Enterprise API. This creates phantom links
   * that don't map back to anything real.
   *
   * @param metaclass Reference Metaclass
   * @param classes Set of Classes
   * @return UmlObject[] Array of the classes that are not inner classes of this object
   */
  private UmlObject[] getNonInnerClasses(UmlMetaClass metaclass,
      Collection classes) {

    ArrayList result = new ArrayList();

    String uName = metaclass.getName();
    // The name is cut at its first '$', so "a.Outer$Inner" compares as "a.Outer".
    int ind = uName.indexOf('$');

    if (ind > -1) {
      uName = uName.substring(0, ind);
    }

    Iterator iIter1 = classes.iterator();
    while (iIter1.hasNext()) {
      ClassEntry superClassEntry = (ClassEntry) iIter1.next();
      String gName = superClassEntry.getName();
      int ind1 = gName.indexOf('$');
      boolean isEqual = true;
      // isEqual is true when the entry is not related through the same outer class. For metaclass
      // "a.Outer$Inner", the entries "a.Outer" and "a.Outer$Helper" are dropped while "a.Other" is
      // kept.
      if (ind1 == -1) {
        isEqual = !uName.equals(gName);
      }
      else {
        isEqual = !uName.equals(gName.substring(0, ind1));
      }

      if (isEqual) {
        try {
          result.add(this.getClass(gName));
        } catch (Exception d) {
          // fall through
        }
      }
    }

    Collections.sort(result);
    return (UmlObject[]) result.toArray(new UmlObject[result.size()]);

  }

  public UmlPackage getPackage(String s)
      throws ClassNotInRepository, PackageNotInRepository {


    // If we are not enabled, then fail silently
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      return null;
    }

    // Throws PackageNotInRepository for unknown names.
    PackageEntry packageEntry = findPackageEntry(s);
    UmlPackage uMLPackage = getPackage(packageEntry);
    if (this.classFilter == null || classFilter.fullyQualify(s)) {
      // Only fully qualified packages are added to the model and expanded. The others are returned
      // bare.
      this.add(uMLPackage);
      Collection classes = packageEntry.getClassEntries();
      if (classes != null) {
        Iterator iIter = classes.iterator();
        while (iIter.hasNext()) {
          ClassEntry classEntry = (ClassEntry) iIter.next();
          // Every class in the package is resolved through getClass, which builds each class's
          // full relations, so this can be expensive for large packages.
          uMLPackage.addMember(this.getClass(classEntry.getName()));
        }
      }
      classes = packageEntry.computeUsedClasses();
      if (classes != null) {
        Iterator iIter2 = classes.iterator();
        while (iIter2.hasNext()) {
          ClassEntry classEntry = (ClassEntry) iIter2.next();
          // Classes in this same package are skipped, so only cross-package use counts as a
          // dependency.
          if (!classEntry.getPackage().equals(packageEntry)) {
            uMLPackage.addDependency(this.getClass(classEntry.getName()));
          }
        }
      }
      classes = packageEntry.computeUsingClasses();
      if (classes != null) {
        Iterator iIter2 = classes.iterator();
        while (iIter2.hasNext()) {
          ClassEntry classEntry = (ClassEntry) iIter2.next();
          if (!classEntry.getPackage().equals(packageEntry)) {
            uMLPackage.addReverseDependency(this.getClass(classEntry.getName()));
          }
        }

      }
    }
    return uMLPackage;
  }

  public UmlPackage getPackage(PackageEntry packageEntry) {
    String environment = packageEntry.getName();
    // An empty name or "." maps to the default package name.
    if (environment.length() == 0 || environment.equals(".")) {
      environment = UmlManager.DEFAULT_PACKAGE_NAME;
    }

    for (int i = 0; i < size(); i++) {
      UmlObject object = (UmlObject) get(i);
      if (object.isPackage() && object.getName().equals(environment)) {
        return (UmlPackage) object;
      }
    }

    // This does not add the package to the model. Callers such as getPackage(String) do that, and
    // until then the cache keeps the instance unique.
    UmlPackage newPackage = (UmlPackage) packageCache.get(environment);
    if (newPackage == null) {
      newPackage = new UmlPackage(node, environment);
      packageCache.put(environment, newPackage);
    }

    return newPackage;
  }

  private ClassEntry findClassEntry(String name) throws ClassNotInRepository {

    ClassEntry entry = repository.getClassEntry(name);
    if (entry == null) {
      // On a miss, the project may put the class on its full path. If it reports success, the
      // lookup retries once, and a failure of that retry falls through to the exception below.
      if ( ( (JBProject) node.getProject()).getPaths().putClassOnFullPath(name)) {

        try {
          return findClassEntry(name);
        }
        catch (Exception d) {
        }
      }

      throw new ClassNotInRepository(name);
    }

    if (entry != null) {
      hasProjectClass |= entry.isProjectClass();
      // The entry's proxy is returned rather than the entry itself.
      return entry.getProxy();
    }

    return null;

  }

  private PackageEntry findPackageEntry(String name)
      throws PackageNotInRepository {

    // The default package name maps to the repository's unnamed package. Every other name is
    // looked up directly.
    PackageEntry entry = name.equals(UmlManager.DEFAULT_PACKAGE_NAME) ?
        repository.unnamedPackage : repository.getPackageEntry(name);

    if (entry == null) {
      throw new PackageNotInRepository(name);
    }

    return entry;
  }

  public UmlObject[] getObjects(int i) {
    ArrayList objects = new ArrayList();
    for (int j = 0; j < size(); j++) {
      UmlObject object = (UmlObject) get(j);
      // Keeps objects whose getType equals i and returns them sorted.
      if (object.getType() == i) {
        objects.add(object);
      }
    }

    Collections.sort(objects);
    return (UmlObject[]) objects.toArray(new UmlObject[objects.size()]);
  }

  public void compact() {
    this.repository = null;
    this.classFilter = null;
    packageCache.clear();
    this.sourceClasses = null;
  }

  public void setClassNames(String[] names) {
    classNames = names;
  }

  public String[] getClassNames() {
    // The cached or injected names are returned without any further lookup.
    if (classNames != null) {
      return classNames;
    }

    if (node instanceof ClassFileNode) {
      try {
        // A class file yields its own name first, followed by its inner classes. With two inner
        // classes, for example, the array has three slots.
        ClassInfo info = new ClassInfo( ( (ClassFileNode) node).getBuffer().getInputStream());
        String[] innerClasses = info.getInnerClasses();
        classNames = new String[innerClasses.length + 1];

        classNames[0] = info.getName();
        for (int i = 0; i < innerClasses.length; i++) {
          classNames[i + 1] = innerClasses[i];
        }
      } catch (Exception d) {
        // A read failure leaves classNames null, so the guess below takes over.
        d.printStackTrace();
      }
    } else {
      SourceInfo info = UmlManager.getSourceInfo(node);

      if (info != null) {
        // This is the only place sourceClasses is set, which is why the constructor calls this
        // method before any getClass call.
        sourceClasses = info.getClasses();
        classNames = new String[sourceClasses.length];
        for (int i = 0; i < sourceClasses.length; i++) {
          classNames[i] = sourceClasses[i].getName();
        }
      }
    }

    // If we have nothing because of a class file that isn't on the build path
    // then use getClassName on the node to see if we can generate a name
    if (classNames == null || classNames.length == 0) {
      // The single element can itself be null when getClassName can't guess a name.
      classNames = new String[] {getClassName(node)};
    }

    return classNames;
  }

  /**
   * guess the class name for this node.
   */
  public static String getClassName(Node node) {

    JBProject project = (JBProject)node.getProject();

    // In the case of a zipfilesystem file, we may need to just use the name
    // of the file to determine what the class's full name should be
    if ((node instanceof UrlNode) &&
        ((UrlNode)node).getUrl().getFilesystem() == ZipFilesystem.FILESYSTEM) {

      // Get the name of the node and then cut off the extension
      String name = ( (UrlNode) node).getUrl().getFile();

      // The ".java" suffix is tried before ".class". Only the last occurrence is cut.
      int i = name.lastIndexOf(".java");
      if (i > -1) {
        name = name.substring(0, i);
      } else {
        i = name.lastIndexOf(".class");
        if (i > -1) {
          name = name.substring(0, i);
        }
      }

      // Check for the first form that jbuilder-pref jars come in.
      String pattern = "src.jar]/src/";
      i = name.indexOf(pattern);
      // For ".../src.jar]/src/java/lang/String.java", the suffix is cut and the text after the
      // pattern becomes "java.lang.String".
      if (i > -1 && name.length() > i + pattern.length()) {
        return name.substring(i + pattern.length()).replace('/', '.');
      }

      // Otherwise perhaps it's a .jar in a directory that follows this pattern
      pattern = "]/";
      // This uses the first "]/" in the name. Anything after it becomes the dotted class name.
      i = name.indexOf(pattern);
      if (i > -1 && name.length() > i + pattern.length()) {
        return name.substring(i + pattern.length()).replace('/', '.');
      }

      // Otherwise, we can't determine the class's full name.
      return null;
    }

    Url output = project.getPaths().getOutPath();

    if (node instanceof JavaFileNode) {
      // check for generated java files
      String gen = output.getFileObject().getPath() + File.separatorChar +
          "Generated Source";

      Url genUrl = new Url(new File(gen));

      String rel = genUrl.getRelativePath( ( (JavaFileNode) node).getUrl(), 1);

      if (rel != null) {
        // Relative paths are URL-encoded, so they are decoded before becoming names, for example
        // "%20" back to a space.
        rel = Url.URL_ENCODING.decode(rel);
        int ind = rel.lastIndexOf(".java");
        String className;
        // An index of 0 or less keeps the whole path. The same rule applies in the loops below.
        if (ind > 0) {
          className = rel.substring(0, ind);
        }
        else {
          className = rel;
        }
        return className.replace('/', '.');
      }
    }

    // check within the source path or the output path
    if (node instanceof UrlNode) {
      // Java files are checked against each source root, and other URL nodes only against the
      // output path. For source root /p/src, the file /p/src/a/b/C.java yields "a.b.C".
      Url urls[] = node instanceof JavaFileNode ? project.getPaths().getSourcePath() :
          new Url[] {output};

      for (int i = 0; i < urls.length; i++) {
        String rel = urls[i].getRelativePath( ( (UrlNode) node).getUrl(), 1);

        if (rel != null) {
          rel = Url.URL_ENCODING.decode(rel);
          int ind = node instanceof JavaFileNode ? rel.lastIndexOf(".java") :
              rel.lastIndexOf(".class");

          String className = ind >0 ? rel.substring(0, ind) : rel;
          return className.replace('/', '.');
        }
      }

      // check within required
      PathSet[] sets = project.getPaths().getRequired();
      for (int j = 0; j < sets.length; j++) {
        urls = sets[j].getClassPath();
        for (int i = 0; i < urls.length; i++) {
          String rel = urls[i].getRelativePath( ( (UrlNode) node).getUrl(), 1);

          if (rel != null) {
            rel = Url.URL_ENCODING.decode(rel);
            int ind = node instanceof JavaFileNode ? rel.lastIndexOf(".java") :
                rel.lastIndexOf(".class");

            String className = ind > 0 ? rel.substring(0, ind) : rel;
            return className.replace('/', '.');
          }
        }
      }
    }

    // Nodes that aren't URL nodes, and URLs outside every known root, end here.
    return null;
  }

  public static String getClassName(JBProject project, Url url) {
    // The project maps the URL to its node, and the name is then guessed as for any node.
    return getClassName(project.getNode(url));
  }

  public boolean isRepositoryOutOfDate() {
    // This is true only when a project class has been resolved, compact has not cleared the
    // repository, and the guessed latest source time is newer than the latest class time.
    return hasProjectClass &&
        repository != null &&
        repository.guessLastModifiedSource() >
        repository.guessLastModifiedClass();
  }

  private void showMessage(String message) {
    // The modal error dialog, parented to the active browser, blocks until it is dismissed, so
    // getClass pauses whenever a threshold is exceeded.
    JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                  message, UmlResources.getString(4),
                                  JOptionPane.ERROR_MESSAGE, null);

  }

  public Node getNode() {
    return node;
  }

  public UmlModel(Node node, ClassFilter classFilter) {
    this.node = node;
    this.repository = ( (JBProject) node.getProject()).getRepository();
    this.classFilter = classFilter;

    // Class names, and for source nodes sourceClasses, are resolved here so that they are ready
    // before any getClass call.
    getClassNames();
  }
}
