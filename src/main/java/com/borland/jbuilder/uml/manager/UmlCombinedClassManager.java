/*
 * Builds a UML view with one diagram per class of a node's model, shown as bottom tabs when there
 * are several. buildModel must run first: it resets the diagnostic counters, releases earlier
 * panes, creates the model from the node and this manager, loads the model's classes and adds each
 * class's package. buildDiagram then reloads the classes, creates a tracked root pane per class
 * inside a scroll pane, and drops the model and class objects, keeping only the class names for
 * tab labels. When the statistics system property is "1", each step prints timings and instance
 * counts.
 */
package com.borland.jbuilder.uml.manager;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.uml.model.ClassFilter;
import com.borland.jbuilder.uml.model.ClassNotInRepository;
import com.borland.jbuilder.uml.model.PackageNotInRepository;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.jbuilder.uml.ui.UmlCombinedRootPane;
import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.primetime.node.Node;

import java.util.ArrayList;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class UmlCombinedClassManager extends UmlManager implements ClassFilter {
  /**
   * Holds the start time while buildDiagram runs, and afterwards its duration in milliseconds.
   */
  private long diagramElapsedMillis;
  /**
   * Holds the start time while buildModel runs, and afterwards its duration in milliseconds.
   */
  private long modelElapsedMillis;
  private JTabbedPane tabbedPane;
  /**
   * Parallel to classNames: the entry at index i is the class object for the name at index i.
   */
  private UmlMetaClass[] metaClasses;
  private String[] classNames;
  /**
   * Set by buildModel and cleared at the end of buildDiagram, so each buildDiagram call needs a
   * fresh buildModel before it.
   */
  private UmlModel model;
  private Node node;
  /**
   * Read once, at class load. It is true only when the property is exactly "1"; the default "0"
   * turns statistics off.
   */
  private static boolean collectStatistics = System.getProperties().getProperty(
      "com.borland.jbuilder.uml.statistics", "0").equals("1");

  public UmlCombinedClassManager() {
  }

  /**
   * Any exception from looking up a class propagates, so buildModel fails on the first class that
   * cannot be found.
   */
  private void loadMetaClasses() throws ClassNotInRepository, PackageNotInRepository {
    // retrieve (aka get) the component classes of the model
    classNames = model.getClassNames();

    metaClasses = new UmlMetaClass[classNames.length];
    for (int i = 0; i < classNames.length; i++) {
      metaClasses[i] = model.getClass(classNames[i]);
    }
  }

  /**
   * Exact, case-sensitive linear scan of the loaded class names. classNames must already have been
   * loaded by buildModel.
   */
  public boolean fullyQualify(String fullClassName) {
    boolean result = false;
    for (int i = 0; i < classNames.length; i++) {
      if (classNames[i].equals(fullClassName)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Counts only relationship entries, by type code: 100 counts as an association, 101 as a
   * dependency, 102 as a generalization, and other codes are ignored. The "relationship instances"
   * line is the sum of those three counts. A null node prints an empty name.
   */
  private void printStatistics() {
    //store info on the relationships
    int totalGeneralizations = 0;
    int totalAssociations = 0;
    int totalDependencies = 0;
    for (int i = 0; i < model.size(); i++) {
      if (model.get(i) instanceof UmlMetaRelationship) {
        switch(((UmlObject) model.get(i)).getType()) {
        case 100:
          totalAssociations++;
          break;
        case 101:
          totalDependencies++;
          break;
        case 102:
          totalGeneralizations++;
          break;
        }
      }
    }
    System.out.println("\nUML Statistics for ".concat(String.valueOf((node != null) ? node.getDisplayName() : "")));
    System.out.println(String.valueOf((new StringBuffer("elapsed time buildModel() ")).append(modelElapsedMillis).append(" ms")));
    System.out.println(String.valueOf((new StringBuffer("elapsed time buildDiagram() ")).append(diagramElapsedMillis).append(" ms")));
    System.out.println("model entries ".concat(String.valueOf(model.size())));
    System.out.println(String.valueOf((new StringBuffer("   relationship instances ")).append(totalGeneralizations + totalAssociations + totalDependencies)));
    System.out.println("   total generalizations ".concat(String.valueOf(totalGeneralizations)));
    System.out.println("   total associations ".concat(String.valueOf(totalAssociations)));
    System.out.println("   total dependencies ".concat(String.valueOf(totalDependencies)));
    System.out.println("   reverse associations ".concat(String.valueOf(UmlModel.NUMBER_REVERSE_ASSOCIATIONS)));
    System.out.println("   reverse dependencies ".concat(String.valueOf(UmlModel.NUMBER_REVERSE_DEPENDENCIES)));
    System.out.println("UmlObject instances ".concat(String.valueOf(UmlObject.NUMBER_UML_OBJECTS)));
    System.out.println("UmlComponent instances ".concat(String.valueOf(UmlComponent.NUMBER_UML_COMPONENTS)));
    System.out.println("   UmlClassComponent instances ".concat(String.valueOf(UmlComponent.NUMBER_UML_CLASS_COMPONENTS)));
    System.out.println("   UmlInterfaceComponent instances ".concat(String.valueOf(UmlComponent.NUMBER_UML_INTERFACE_COMPONENTS)));
    System.out.println("   UmlPackageComponent instances ".concat(String.valueOf(UmlComponent.NUMBER_UML_PACKAGE_COMPONENTS)));
    System.out.println("   UmlEditableTextComponent instances ".concat(String.valueOf(UmlComponent.NUMBER_UML_EDITABLE_TEXT_COMPONENTS)));
    System.out.println("   UmlTextComponent instances ".concat(String.valueOf(UmlComponent.NUMBER_UML_NONEDITABLE_TEXT_COMPONENTS)));
  }

  /**
   * Zeroes the global static counters so that the printed figures cover only the current build.
   */
  private void resetStatistics() {
    UmlObject.NUMBER_UML_OBJECTS = 0;
    UmlModel.NUMBER_REVERSE_ASSOCIATIONS = 0;
    UmlModel.NUMBER_REVERSE_DEPENDENCIES = 0;
    UmlComponent.NUMBER_UML_COMPONENTS = 0;
    UmlComponent.NUMBER_UML_CLASS_COMPONENTS = 0;
    UmlComponent.NUMBER_UML_INTERFACE_COMPONENTS = 0;
    UmlComponent.NUMBER_UML_PACKAGE_COMPONENTS = 0;
    UmlComponent.NUMBER_UML_EDITABLE_TEXT_COMPONENTS = 0;
    UmlComponent.NUMBER_UML_NONEDITABLE_TEXT_COMPONENTS = 0;
  }

  public JComponent buildDiagram() {
    // Holds the start time here; it becomes the elapsed time once every pane has been created.
    diagramElapsedMillis = System.currentTimeMillis();
    ArrayList panes = new ArrayList();
    try {
      loadMetaClasses();
    } catch (Exception ex) {}
    // Runs after the class objects are fetched, before any pane reads the model.
    model.compact();

    // Every pane in this view is created with attribute enumeration on.
    boolean enumerateAttributes = true;
    for (int i = 0; i < metaClasses.length; i++) {
      UmlCombinedRootPane rootPane = new UmlCombinedRootPane(node, model, metaClasses[i], enumerateAttributes);
      // add this pane to shutdown tracking
      addRootPane(rootPane);
      // Each pane sits in its own scroll pane, and both scroll bars use the shared unit increment.
      JScrollPane scrollPane = new JScrollPane(rootPane);
      scrollPane.getHorizontalScrollBar().setUnitIncrement(
          UNIT_SCROLL_INCREMENT);
      scrollPane.getVerticalScrollBar().setUnitIncrement(UNIT_SCROLL_INCREMENT);
      panes.add(scrollPane);
    }

    diagramElapsedMillis = System.currentTimeMillis() - diagramElapsedMillis;
    if (collectStatistics) {
      printStatistics();
    }
    // save on memory resources
    metaClasses = null;
    // classNames is kept, because the tab labels below still read it.
    model = null;

    // Panes are shown only when the enterprise check passes. Otherwise the array is empty and a
    // blank JPanel is returned, though the panes were still created and tracked.
    JComponent[] containers = (JBuilderInfo.isEnterpriseEnabled()) ? (JComponent[]) panes
        .toArray(new JComponent[panes.size()])
        : new JComponent[0];
    if (containers.length > 1) {
      tabbedPane = new JTabbedPane();
      // The replaced selection model loads a pane's content just before its tab becomes selected,
      // so content is built lazily, one tab at a time.
      tabbedPane.setModel(new DefaultSingleSelectionModel() {
        public void setSelectedIndex(int index) {
          // load components in containers whenever the tab is selected
          UmlCombinedRootPane rootPane = (UmlCombinedRootPane) ((JScrollPane) tabbedPane.getComponentAt(
              index)).getViewport().getView();
          rootPane.doLoad();
          super.setSelectedIndex(index);
        }
      });
      tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
      // containers[i] was built from metaClasses[i], which came from classNames[i], so each label
      // matches its diagram.
      for (int i = 0; i < containers.length; i++) {
        String label = makeTabName(classNames[i]);
        tabbedPane.addTab(label, null, containers[i], label);
      }
      return tabbedPane;
    }
    else {
      // A single diagram has no tab whose selection would load it.
      if (containers.length > 0)
        ((UmlCombinedRootPane) getRootPanes()[0]).doLoad();
      return (containers.length > 0) ? containers[0] : new JPanel();
    }
  }

  /**
   * Timing starts before shutdown, so releasing the old panes counts toward the model time.
   */
  public UmlModel buildModel(Node useNode) throws ClassNotInRepository,
      PackageNotInRepository {
    // diagnostic tool: reset the collected statistics
    if (collectStatistics) {
      resetStatistics();
    }
    modelElapsedMillis = System.currentTimeMillis();
    // Releases the panes of any earlier diagram before the node and model are replaced.
    shutdown();
    this.node = useNode;
    JBProject diagramProject = (JBProject) useNode.getProject();

    // The model is created from the node and this manager, which supplies fullyQualify over the
    // loaded class names.
    model = new UmlModel(useNode, this);
    loadMetaClasses();

    // add any missing package object
    for (int i = 0; i < classNames.length; i++) {
      UmlPackage pack = metaClasses[i].getPackage();
      if (!model.contains(pack)) {
        model.add(pack);
      }
    }
    modelElapsedMillis = System.currentTimeMillis() - modelElapsedMillis;
    if (collectStatistics) {
      printStatistics();
    }
    return model;
  }

}
