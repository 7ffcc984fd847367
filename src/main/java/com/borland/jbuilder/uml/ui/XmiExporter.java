/*
 * Turns the diagram held by a UmlRootPane into an XMI document that uses UML 1.3 metamodel element
 * names. generate builds a whole XmlElement tree in memory, header first and then content, and
 * only afterwards hands it to XmiWriter for printing. The center component of the first UmlLines
 * decides the content. A class yields a Model holding that class, the classes at the other end of
 * its relationships and the classes used in its signatures. A package yields a Package holding
 * related packages and its own member classes; data types, dependencies, associations and
 * generalizations follow either way. Every cross-reference goes through getId, which gives each
 * object one stable xmi.id for the life of the exporter, so an element and the references to it
 * agree whatever order they are written in.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlMember;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.jbuilder.uml.model.UmlPrimitive;

import java.io.OutputStream;
import java.io.PrintStream;
import java.rmi.server.UID;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the state for exporting one root pane; its id maps are never cleared, so calling generate
 * again reuses the same ids for the same objects.
 */
class XmiExporter {
  private UmlRootPane rootPane;
  /**
   * Line groups of the pane: element 0 supplies the center component that decides what is
   * exported, and every group contributes its inheritance, association and dependency lists.
   */
  private UmlLines [] lines;

//
// XMI numbering
//
  private HashMap objectIds;
  /**
   * Reverse of objectIds, mapping id to object; getId checks it so that an id already taken is
   * never handed out again, and both maps compare keys with equals and hashCode.
   */
  private HashMap idObjects;
  /**
   * Counter for generated ids; it starts at 1, so the first id issued is element1.
   */
  private long nextId = 1;
  /**
   * Returns the object an id was issued for, or null if getId never issued that id.
   */
  private Object lookupElement(String id) {
    return idObjects.get(id);
  }
  /**
   * Memoizes one id per object. The first call issues element followed by the counter (element1,
   * element2, ...) and records it in both maps, and later calls return the recorded id. Objects
   * that are equal by equals share an id, which is why callers pass a fresh new Object() when they
   * need an id no other element has.
   */
  private String getId(Object element) {
    String id = (String)objectIds.get(element);
    if (id == null) {
      // Skips any candidate already present in idObjects, so getId never gives two different
      // objects the same id.
      do
        id = "element" + (nextId++);
      while (idObjects.get(id) != null);
      objectIds.put(element, id);
      idObjects.put(id, element);
    }
    return id;
  }

  /**
   * Adds a child whose label is the comment text; XmiWriter prints an element that has only a
   * label as an XML comment.
   */
  private void addComment(XmlElement element, String comment) {
    new XmlElement(element, comment);
  }
  /**
   * Attribute values carry their own double quotes because XmiWriter writes each stored attribute
   * string after the tag name exactly as it is.
   */
  private void addValueAttribute(XmlElement element, String value) {
    element.addAttribute("xmi.value", "\"" + value + "\"");
  }
  private void addBooleanValue(XmlElement element, boolean value) {
    element.addAttribute("xmi.value", (value) ? "\"true\"" : "\"false\"");
  }
  /**
   * Builds a new java.rmi.server.UID on each call, so the uuid differs on every export.
   */
  private void addUuid(XmlElement element) {
    element.addAttribute("xmi.uuid", "\"" + new UID().toString() + "\"");
  }
  /**
   * Goes through getId, so referencing an object before its own element is written reserves the id
   * that addId will later reuse for that element.
   */
  private void addIdRef(XmlElement element, Object ref) {
    element.addAttribute("xmi.idref", "\"" + getId(ref)  + "\"");
  }
  private void addId(XmlElement element, Object idObject) {
    element.addAttribute("xmi.id", "\"" + getId(idObject) + "\"");
  }

  /**
   * Anything that is neither public nor private is reported as protected.
   */
  private String visibilityOf(UmlMember m) {
    if (m.isVisibilityPublic())
      return "public";
    if (m.isVisibilityPrivate())
      return "private";
    return "protected";
  }

  /**
   * Exporter name and version text for the XMI header, read once from the resource table.
   */
  private static final String exporter = ResourceStrings.resourceString(4);
  private static final String exporterVersion = ResourceStrings.resourceString(5);
  /**
   * Writes one Generalization whose child is the relationship's source and whose parent is its
   * target; the relationship object keys the id, so the same line always gets the same xmi.id.
   */
  private void writeGeneralization(XmlElement parent, UmlMetaRelationship line) {
    XmlElement generalization = new XmlElement(parent, "Foundation.Core.Generalization");
    addId(generalization, line);
    XmlElement e1 = new XmlElement(generalization, "Foundation.Core.ModelElement.namespace");
    addIdRef(new XmlElement(e1, "Foundation.Core.Namespace"), model);
    XmlElement e2 = new XmlElement(generalization, "Foundation.Core.Generalization.child");
    addComment(e2, "child " + line.getSource().getName());
    addIdRef(new XmlElement(e2, "Foundation.Core.GeneralizableElement"), line.getSource());
    XmlElement e3 = new XmlElement(generalization, "Foundation.Core.Generalization.parent");
    addComment(e3, "parent " + line.getTarget().getName());
    addIdRef(new XmlElement(e3, "Foundation.Core.GeneralizableElement"), line.getTarget());
  }

  /**
   * idObject only keys the dependency's own xmi.id; client and supplier are referenced through
   * their memoized ids, so their elements may be written before or after this one.
   */
  private void writeDependency(XmlElement parent, Object idObject, UmlObject clientObject, UmlObject supplierObject) {
    XmlElement dependency = new XmlElement(parent, "Foundation.Core.Dependency");
    addId(dependency, idObject);
    XmlElement e1 = new XmlElement(dependency, "Foundation.Core.ModelElement.namespace");
    addIdRef(new XmlElement(e1, "Foundation.Core.Namespace"), model);
    XmlElement e2 = new XmlElement(dependency, "Foundation.Core.ModelElement.clientDependency");
    addComment(e2, "clientDependency " + clientObject.getName());
    addIdRef(new XmlElement(e2, "Foundation.Core.Classifier"), clientObject);
    XmlElement e3 = new XmlElement(dependency, "Foundation.Core.ModelElement.supplierDependency");
    addComment(e3, "supplierDependency " + supplierObject.getName());
    addIdRef(new XmlElement(e3, "Foundation.Core.Classifier"), supplierObject);
  }
  /**
   * A two-way line becomes two dependencies, one per direction, each keyed by a fresh Object so
   * that the two receive distinct ids.
   */
  private void writeDependencyRelation(XmlElement parent, UmlMetaRelationship line) {
    writeDependency(parent, new Object(), line.getSource(), line.getTarget());
    if (line.isTwoWay())
      writeDependency(parent, new Object(), line.getTarget(), line.getSource());
  }

  /**
   * Both association ends reference the association through associationKey, and addId on the
   * association runs first, so through getId's memoization the ends point at the same id the
   * association element carries. Each end is keyed by its own new Object, so the two ends never
   * share an id.
   */
  private void writeAssociation(XmlElement parent, Object associationKey, UmlObject source, UmlObject target) {
    XmlElement association = new XmlElement(parent, "Foundation.Core.Association");
    addId(association, associationKey);
    XmlElement e0 = new XmlElement(association, "Foundation.Core.ModelElement.namespace");
    addIdRef(new XmlElement(e0, "Foundation.Core.Namespace"), model);
    XmlElement e1 = new XmlElement(association, "Foundation.Core.Association.connection");
    XmlElement e2 = new XmlElement(e1, "Foundation.Core.AssociationEnd");
    addId(e2, new Object());
    XmlElement e3 = new XmlElement(e2, "Foundation.Core.AssociationEnd.association");
    addIdRef(new XmlElement(e3, "Foundation.Core.Association"), associationKey);
    XmlElement e4 = new XmlElement(e2, "Foundation.Core.AssociationEnd.type");
    addComment(e4, "association " + source.getName());
    XmlElement classifier1 = new XmlElement(e4, "Foundation.Core.Classifier");
    addIdRef(classifier1, source);
    XmlElement e5 = new XmlElement(e1, "Foundation.Core.AssociationEnd");
    addId(e5, new Object());
    XmlElement e6 = new XmlElement(e5, "Foundation.Core.AssociationEnd.association");
    addIdRef(new XmlElement(e6, "Foundation.Core.Association"), associationKey);
    XmlElement e8 = new XmlElement(e5, "Foundation.Core.AssociationEnd.type");
    addComment(e8, "association " + target.getName());
    addIdRef(new XmlElement(e8, "Foundation.Core.Classifier"), target);
  }

  /**
   * As with dependencies, a two-way line yields two associations with source and target swapped,
   * not one association with two navigable ends.
   */
  private void writeAssociationRelation(XmlElement parent, UmlMetaRelationship line) {
    writeAssociation(parent, new Object(), line.getSource(), line.getTarget());
    if (line.isTwoWay())
      writeAssociation(parent, new Object(), line.getTarget(), line.getSource());
  }

  /**
   * Each UmlLines holds a list of lists of UmlComponent, or null, which is skipped; the
   * relationship of every component becomes one Generalization, in list order.
   */
  private void writeInheritances(XmlElement parent) {
    for (int i = 0; i < lines.length; i++) {
      ArrayList inheritance = lines[i].getInheritance();
      if (inheritance != null)
        for (int j = 0; j < inheritance.size(); j++) {
          ArrayList list = (ArrayList)inheritance.get(j);
          for (int k = 0; k < list.size(); k++)
            writeGeneralization(parent, ((UmlComponent)list.get(k)).getRelationship());
        }
    }
  }
  /**
   * Same nested walk as writeInheritances, over the association lists; two-way lines produce two
   * Association elements.
   */
  private void writeAssociations(XmlElement parent) {
    for (int i = 0; i < lines.length; i++) {
      ArrayList inheritance = lines[i].getAssociations();
      if (inheritance != null)
        for (int j = 0; j < inheritance.size(); j++) {
          ArrayList list = (ArrayList)inheritance.get(j);
          for (int k = 0; k < list.size(); k++)
            writeAssociationRelation(parent, ((UmlComponent)list.get(k)).getRelationship());
        }
    }
  }
  /**
   * Same nested walk over the dependency lists; two-way lines produce two Dependency elements.
   */
  private void writeDependencies(XmlElement parent) {
    for (int i = 0; i < lines.length; i++) {
      ArrayList inheritance = lines[i].getDependencies();
      if (inheritance != null)
        for (int j = 0; j < inheritance.size(); j++) {
          ArrayList list = (ArrayList)inheritance.get(j);
          for (int k = 0; k < list.size(); k++)
            writeDependencyRelation(parent, ((UmlComponent)list.get(k)).getRelationship());
        }
    }
  }

  /**
   * Only UmlPrimitive entries of the model become DataType elements; getId gives them the ids that
   * attribute, return and parameter types later point to through xmi.idref.
   */
  private void writeDataTypes(XmlElement parent) {
    for (int i = 0; i < model.size(); i++) {
      if (model.get(i) instanceof UmlPrimitive) {
        UmlObject u = (UmlObject)model.get(i);
        String id = getId(u);
        XmlElement dataType = new XmlElement(parent, "Foundation.Core.DataType");
        dataType.addAttribute("xmi.id", "\"" + id + "\"");
        addComment(dataType, u.getName());
        new XmlElement(dataType, "Foundation.Core.ModelElement.name", u.getName());
        XmlElement  e1 = new XmlElement(dataType, "Foundation.Core.ModelElement.namespace");
        addIdRef(new XmlElement(e1, "Foundation.Core.Namespace"), model);
      }
    }
  }

  /**
   * Writes one Operation per entry, each owned by metaClass. isQuery is always false, and
   * concurrency comes from the class's isSynchronized flag rather than the operation's, so every
   * operation of a synchronized class is marked guarded.
   */
  private void writeOperations(XmlElement parent, UmlMetaClass metaClass, UmlOperation[] operations) {
    for (int i = 0; i < operations.length; i++) {
      XmlElement element = new XmlElement(parent, "Foundation.Core.Operation");
      addId(element, operations[i]);
      addComment(element, "operation " + operations[i].getName());
      new XmlElement(element, "Foundation.Core.ModelElement.name", operations[i].getName());
      addValueAttribute(new XmlElement(element, "Foundation.Core.ModelElement.visibility"), visibilityOf(operations[i]));
      // Static members map to classifier scope and all others to instance scope.
      addValueAttribute(new XmlElement(element, "Foundation.Core.Feature.ownerScope"), (operations[i].isStatic()) ? "classifier" : "instance");
      addBooleanValue(new XmlElement(element, "Foundation.Core.BehavioralFeature.isQuery"), false);
      addValueAttribute(new XmlElement(element, "Foundation.Core.Operation.concurrency"), (metaClass.isSynchronized()) ? "guarded" : "sequential");
      addValueAttribute(new XmlElement(element, "Foundation.Core.Operation.isAbstract"), (operations[i].isAbstract()) ? "true" : "false");
      XmlElement owner = new XmlElement(element, "Foundation.Core.Feature.owner");
      addIdRef(new XmlElement(owner, "Foundation.Core.Classifier"), metaClass);
//
// Operation Parameter(s)
//
      XmlElement e1 = new XmlElement(element, "Foundation.Core.BehavioralFeature.parameter");
      // The return type is written as its own Parameter of kind return in a first parameter block;
      // the in parameters, if there are any, follow in a second block.
      XmlElement e2 = new XmlElement(e1, "Foundation.Core.Parameter");
      addId(e2, new Object());
      addValueAttribute(new XmlElement(e2, "Foundation.Core.Parameter.kind"), "return");
      XmlElement e5 = new XmlElement(e2, "Foundation.Core.Parameter.type");
      addComment(e5, "return " + operations[i].getTypeObject().getName());
      XmlElement e6 = new XmlElement(e5, "Foundation.Core.DataType");
      // The reference uses getId of the type object, so it matches whatever element is written for
      // that object, such as a DataType from writeDataTypes.
      e6.addAttribute("xmi.idref", "\"" + getId(operations[i].getTypeObject()) + "\"");

      UmlObject [] operationParameters = operations[i].getParameterObjects();
      // Names are read with the same index as the parameter objects, so getParameterNames must
      // have at least as many entries as getParameterObjects or the loop throws
      // ArrayIndexOutOfBoundsException.
      String [] operationNames = operations[i].getParameterNames();
      // With no parameters, the second parameter block is left out entirely.
      if (operationParameters.length > 0) {
        XmlElement pl = new XmlElement(element, "Foundation.Core.BehavioralFeature.parameter");
        for (int j = 0; j < operationParameters.length; j++) {
          XmlElement e3 = new XmlElement(pl, "Foundation.Core.Parameter");
          addId(e3, new Object());
          new XmlElement(e3, "Foundation.Core.ModelElement.name", operationNames[j]);
          addValueAttribute(new XmlElement(e3, "Foundation.Core.Parameter.kind"), "in");
          XmlElement e4 = new XmlElement(e3, "Foundation.Core.Parameter.type");
          addComment(e4, operationParameters[j].getName() + " " + operationNames[j]);
          XmlElement e7 = new XmlElement(e4, "Foundation.Core.DataType");
          e7.addAttribute("xmi.idref", "\"" + getId(operationParameters[j]) + "\"");
        }
      }
    }
  }

  /**
   * Writes one Attribute per field, owned by metaClass; final fields become frozen and all others
   * changeable, and the type reference uses the type object's id as in writeOperations.
   */
  private void writeAttributes(XmlElement parent, UmlMetaClass metaClass, UmlField[] attributes) {
    for (int i = 0; i < attributes.length; i++) {
      XmlElement element = new XmlElement(parent, "Foundation.Core.Attribute");
      addId(element, attributes[i]);
      addComment(element, "attribute " + attributes[i].getName());
      new XmlElement(element, "Foundation.Core.ModelElement.name", attributes[i].getName());
      addValueAttribute(new XmlElement(element, "Foundation.Core.ModelElement.visibility"), visibilityOf(attributes[i]));
      addValueAttribute(new XmlElement(element, "Foundation.Core.Feature.ownerScope"), (attributes[i].isStatic()) ? "classifier" : "instance");
      addValueAttribute(new XmlElement(element, "Foundation.Core.StructuralFeature.changeability"), (attributes[i].isFinal()) ? "frozen" : "changeable");
      XmlElement owner = new XmlElement(element, "Foundation.Core.Feature.owner");
      addIdRef(new XmlElement(owner, "Foundation.Core.Classifier"), metaClass);
      XmlElement e1 = new XmlElement(element, "Foundation.Core.StructuralFeature.type");
      XmlElement e2 = new XmlElement(e1, "Foundation.Core.Classifier");
      e2.addAttribute("xmi.idref", "\"" + getId(attributes[i].getTypeObject()) + "\"");
    }
  }

  /**
   * The feature block is created only if getFields or getOperations is non-empty, even when the
   * select methods return the separated lists; a class with neither gets no Classifier.feature
   * child. Inside the block, attributes come first, then operations, then properties, which are
   * empty unless SEPARATE_PROPERTY_ATTRIBUTES is on.
   */
  private void writeClass(XmlElement parent, UmlMetaClass metaClass) {
    XmlElement element1 = new XmlElement(parent, "Foundation.Core.Class");
    addId(element1, metaClass);
    addComment(element1, "class " + metaClass.getName());
    new XmlElement(element1, "Foundation.Core.ModelElement.name", metaClass.getName());
    addValueAttribute(new XmlElement(element1, "Foundation.Core.GeneralizableElement.isAbstract"), (metaClass.isAbstract()) ? "true" : "false");
    addBooleanValue(new XmlElement(element1, "Foundation.Core.Class.isActive"), false);
    XmlElement  e1 = new XmlElement(element1, "Foundation.Core.ModelElement.namespace");
    addIdRef(new XmlElement(e1, "Foundation.Core.Namespace"), model);
    if (metaClass.getFields().length > 0 || metaClass.getOperations().length > 0) {
      XmlElement classifier = new XmlElement(element1, "Foundation.Core.Classifier.feature");
      writeAttributes(classifier, metaClass, selectFields(metaClass));
      writeOperations(classifier, metaClass, selectOperations(metaClass));
      writeAttributes(classifier, metaClass, selectProperties(metaClass));
    }
  }

  /**
   * A package is written with only its name and namespace; writeContent writes its classes
   * separately.
   */
  private void writePackage(XmlElement parent, UmlPackage pack) {
    XmlElement element1 = new XmlElement(parent, "Foundation.Core.Package");
    addId(element1, pack);
    addComment(element1, "package " + pack.getName());
    new XmlElement(element1, "Foundation.Core.ModelElement.name", pack.getName());
    XmlElement  e1 = new XmlElement(element1, "Foundation.Core.ModelElement.namespace");
    addIdRef(new XmlElement(e1, "Foundation.Core.Namespace"), model);
  }

  /**
   * With SEPARATE_PROPERTY_ATTRIBUTES on, getAttributes, getMethods and getProperties are exported
   * as three lists; with it off, getFields and getOperations are exported and the properties list
   * is empty.
   */
  private UmlOperation[] selectOperations(UmlMetaClass metaClass) {
    if (UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getBoolean())
      return metaClass.getMethods();
    else
      return metaClass.getOperations();
  }
  private UmlField[] selectProperties(UmlMetaClass metaClass) {
    if (UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getBoolean())
      return metaClass.getProperties();
    return new UmlField[0];
  }
  private UmlField[] selectFields(UmlMetaClass metaClass) {
    if (UmlPropertyGroup.SEPARATE_PROPERTY_ATTRIBUTES.getBoolean())
      return metaClass.getAttributes();
    return metaClass.getFields();
  }
  /**
   * For each relationship in the nested lists, adds the end that is not cls: the target when the
   * source equals cls, otherwise the source. A line from cls to B adds B, and a line from A to cls
   * adds A. Objects already in the list are skipped, each newly added one has its id reserved, and
   * a null list adds nothing.
   */
  private void collectRelated(ArrayList classes, UmlObject cls, ArrayList list) {
    if (list == null)
      return;
    for (int i = 0; i < list.size(); i++) {
      ArrayList listi = (ArrayList)list.get(i);
      for (int j = 0; j < listi.size(); j++) {
        UmlComponent component = (UmlComponent)listi.get(j);
        UmlMetaRelationship  line = component.getRelationship();
        if (line.getSource().equals(cls)) {
          if (!classes.contains(line.getTarget())) {
            classes.add(line.getTarget());
            getId(line.getTarget());
          }
        }
        else {
          if (!classes.contains(line.getSource())) {
            classes.add(line.getSource());
            getId(line.getSource());
          }
        }
      }
    }
  }
  /**
   * Gathers classes for a Model export: the center class first, then the other ends of every
   * relationship, then class-typed attribute, return and parameter types of the center class only.
   * The list keeps first-seen order without duplicates, and writeContent writes the classes in
   * that order. It requires a non-empty lines array and a UmlMetaClass center, which writeContent
   * checks before calling.
   */
  private ArrayList collectClasses() {
    ArrayList classes = new ArrayList();
    UmlComponent center = lines[0].getCenterComponent();
    UmlMetaClass cls = (UmlMetaClass)center.getUmlObject();
    classes.add(cls);
    getId(cls);
    for (int i = 0; i < lines.length; i++) {
      UmlLines  l = lines[i];
      collectRelated(classes, cls, l.getDependencies());
      collectRelated(classes, cls, l.getAssociations());
      collectRelated(classes, cls, l.getInheritance());
    }
    // This type scan reads getAttributes and getOperations directly, independent of the select
    // methods.
    UmlField[] attributes = cls.getAttributes();
    for (int i = 0; i < attributes.length; i++) {
      UmlObject at = attributes[i].getTypeObject();
      if (at instanceof UmlMetaClass && !classes.contains(at)) {
        classes.add(at);
        getId(at);
      }
    }
    UmlOperation[] operations = cls.getOperations();
    for (int i = 0; i < operations.length; i++) {
      UmlObject o = operations[i].getTypeObject();
      if (o instanceof UmlMetaClass && !classes.contains(o)) {
        classes.add(o);
        getId(o);
      }
      UmlObject [] parameters = operations[i].getParameterObjects();
      for (int j = 0; j < parameters.length; j++) {
        if (parameters[j] instanceof UmlMetaClass && !classes.contains((parameters[j]))) {
          classes.add(parameters[j]);
          getId(parameters[j]);
        }
      }
    }
    return classes;
  }

  /**
   * Gathers packages for a Package export: the center package, then the other end of each
   * relationship, without duplicates and in first-seen order.
   */
  private ArrayList collectPackages() {
    ArrayList packages = new ArrayList();
    UmlComponent center = lines[0].getCenterComponent();
    UmlPackage pkg = (UmlPackage)center.getUmlObject();
    packages.add(pkg);
    getId(pkg);
    for (int i = 0; i < lines.length; i++) {
      UmlLines  l = lines[i];
      collectRelated(packages, pkg, l.getDependencies());
      collectRelated(packages, pkg, l.getAssociations());
      collectRelated(packages, pkg, l.getInheritance());
    }
    return packages;
  }
  /**
   * Does nothing when there are no lines. The center object of the first line group picks the
   * layout: a class gives a Model whose owned elements are the collected classes, and a package
   * gives a Package holding the related packages and the classes among its members. Any other
   * center writes no content. The model object keys the id of the outer Model or Package, which is
   * the namespace every element references.
   */
  private void writeContent(XmlElement parent) {
    if (lines.length > 0) {
      UmlObject centerObject = lines[0].getCenterComponent().getUmlObject();
      XmlElement root = null;
      if (centerObject instanceof UmlMetaClass) {
        XmlElement content = new XmlElement(parent, "XMI.content");
        XmlElement documentation = new XmlElement(content, "Model_Management.Model");
        addId(documentation, model);
        new XmlElement(documentation, "Foundation.Core.ModelElement.name", model.getNode().getDisplayName());
        root = new XmlElement(documentation, "Foundation.Core.Namespace.ownedElement");
        ArrayList classes = collectClasses();
        for (int i = 0; i < classes.size(); i++)
          writeClass(root, (UmlMetaClass)classes.get(i));
      }
      else if (centerObject instanceof UmlPackage) {
        XmlElement content = new XmlElement(parent, "XMI.content");
        XmlElement documentation = new XmlElement(content, "Model_Management.Package");
        addId(documentation, model);
        new XmlElement(documentation, "Foundation.Core.ModelElement.name", model.getNode().getDisplayName());
        root = new XmlElement(documentation, "Foundation.Core.Namespace.ownedElement");
        ArrayList packages = collectPackages();
        for (int i = 0; i < packages.size(); i++)
          writePackage(root, (UmlPackage)packages.get(i));
        // Only UmlMetaClass members are written; members of any other kind are skipped.
        UmlObject [] contents = ((UmlPackage)centerObject).getMembers();
        for (int i = 0; i < contents.length; i++)
          if (contents[i] instanceof UmlMetaClass)
            writeClass(root, (UmlMetaClass)contents[i]);
      }
      // Data types, dependencies, associations and generalizations are appended after the classes
      // or packages, in that order; ids are memoized, so references among all of these match
      // whatever the order.
      if (root != null) {
        writeDataTypes(root);
        writeDependencies(root);
        writeAssociations(root);
        writeInheritances(root);
      }
    }
  }
  /**
   * The header names the exporter from the resource strings and declares the uml metamodel at
   * version 1.3.
   */
  private void writeHeader(XmlElement parent) {
    XmlElement  header = new XmlElement(parent, "XMI.header");
    XmlElement metamodel;
    XmlElement root = new XmlElement(header, "XMI.documentation");
    new XmlElement(root, "XMI.exporter", exporter);
    new XmlElement(root, "XMI.exporterVersion", exporterVersion);
    metamodel = new XmlElement(header, "XMI.metamodel");
    metamodel.addAttribute("xmi.name", "\"uml\"");
    metamodel.addAttribute("xmi.version", "\"1.3\"");
  }
  private UmlModel model;
  private static final String encoding = "UTF-8";
  /**
   * Builds the whole element tree before any output, so a failure while walking the model writes
   * nothing to the stream. Printing goes through XmiWriter, whose constructor emits the XML
   * declaration naming UTF-8. Once printing starts, the stream is closed in the finally block, so
   * the caller cannot write to it afterwards.
   */
  public boolean generate(OutputStream outputStream) throws Exception {
    boolean doNotGenerate = false;
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
    df.format(new Date());
    XmlElement root = new XmlElement(null, "XMI");
    root.addAttribute("xmi.version", "\"1.0\"");
    writeHeader(root);
    writeContent(root);
    try {
      XmiWriter xmiWriter = new XmiWriter(new PrintStream(outputStream), encoding);
      if (doNotGenerate){
        xmiWriter.println("<!DOCTYPE XMI SYSTEM \"file://c:/uml13_dtd.txt\">");
      }
      xmiWriter.print(root);
    }
    finally {
      outputStream.close();
    }
    return doNotGenerate;
  }

  /**
   * Reads the model and the line array once; generate uses these references rather than asking the
   * pane again.
   */
  public XmiExporter(UmlRootPane rootPane) {
    idObjects = new HashMap();
    objectIds = new HashMap();
    this.rootPane = rootPane;
    this.model = rootPane.getModel();
    this.lines = rootPane.getUmlLines();
  }
}
