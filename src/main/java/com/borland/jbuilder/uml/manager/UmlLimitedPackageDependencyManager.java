/*
 * Builds a package dependency diagram for a single package node. buildModel must run first: it
 * releases earlier panes, resolves the package name (an empty name becomes the default package
 * label), creates the model from the node and this manager, and adds the package's dependencies.
 * buildDiagram then wraps one tracked package root pane in a scroll pane with the shared scroll
 * increments.
 */
package com.borland.jbuilder.uml.manager;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.uml.model.ClassFilter;
import com.borland.jbuilder.uml.model.ClassNotInRepository;
import com.borland.jbuilder.uml.model.PackageNotInRepository;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.jbuilder.uml.ui.UmlPackageRootPane;
import com.borland.primetime.node.Node;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class UmlLimitedPackageDependencyManager
    extends UmlManager implements ClassFilter {
  private UmlModel model;
  private PackageNode packageNode;
  private String packageName;
  private UmlPackage umlPackage;

  public UmlLimitedPackageDependencyManager() {
  }

  /**
   * Accepts only a name exactly equal to the package name. packageName is set by buildModel.
   */
  public boolean fullyQualify(String fullClassName) {
    return packageName.equals(fullClassName);
  }

  public JComponent buildDiagram() {
    UmlPackageRootPane rootPane = new UmlPackageRootPane(packageNode, model,
        umlPackage);
    // add this pane to shutdown tracking
    addRootPane(rootPane);
    model.compact();
    JScrollPane scrollPane = new JScrollPane(rootPane);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(UNIT_SCROLL_INCREMENT);
    scrollPane.getVerticalScrollBar().setUnitIncrement(UNIT_SCROLL_INCREMENT);
    return scrollPane;
  }

  public UmlModel buildModel(Node useNode) throws ClassNotInRepository,
      PackageNotInRepository {
    shutdown();
    JBProject diagramProject = (JBProject) useNode.getProject();
    // The node must be a PackageNode, or this cast throws ClassCastException.
    packageNode = (PackageNode) useNode;
    packageName = getPackageName(packageNode);
    model = new UmlModel(useNode, this);
    // The package is looked up by its resolved name, so the default package is requested by its
    // display label.
    umlPackage = model.getPackage(packageName);
    model.addPackageDependencies(umlPackage);
    return model;
  }
}
