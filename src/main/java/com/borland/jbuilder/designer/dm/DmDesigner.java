package com.borland.jbuilder.designer.dm;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.designer.Designer;
import com.borland.jbuilder.designer.DesignerViewer;

import javax.swing.tree.DefaultTreeModel;

/**
 * The designer of a class's DataExpress components: a "Data Access" model whose tree holds the
 * databases, data sets (with their columns), parameter rows and data modules of the class, and
 * the column designer (DmDataSetView) as its design view.
 */
public class DmDesigner implements Designer {

  static final String modelName = ResourceStrings.getText(25);

  public DmDesigner() {
  }

  public String getModelName() {
    return modelName;
  }

  public void open(CmtComponentSource source, DesignerViewer viewer) {
    // Only one column designer per viewer: opening again keeps the existing view and toolbar.
    if (viewer.getDesignView(this) == null) {
      DmDataSetView view = new DmDataSetView(viewer, this);
      viewer.setDesignView(this, view);
      viewer.setDesignToolbar(this, view.toolBar.toolBar);
    }
  }

  public void close(CmtComponentSource source, DesignerViewer viewer) {
    Object view = viewer.getDesignView(this);
    // The instanceof test also covers a viewer with no view, so a second close does nothing.
    if (view instanceof DmDataSetView) {
      ((DmDataSetView) view).release();
      viewer.setDesignView(this, null);
      viewer.setDesignToolbar(this, null);
    }
  }

  /** Shows the columns of the data set of node (or of the column subnode) in the column designer. */
  public boolean activate(CmtComponentSource source, CmtModelNode node, CmtModelNode subnode, DesignerViewer viewer) {
    DmColumnNode column = (subnode instanceof DmColumnNode) ? (DmColumnNode) subnode : null;
    DmColumnDesignerNode dataSet = null;
    // A column subnode whose parent is a data set comes first, then a data set subnode, then the
    // node itself.
    if (column != null && column.getParent() instanceof DmColumnDesignerNode)
      dataSet = (DmColumnDesignerNode) column.getParent();
    else if (subnode instanceof DmColumnDesignerNode)
      dataSet = (DmColumnDesignerNode) subnode;
    else if (node instanceof DmColumnDesignerNode)
      dataSet = (DmColumnDesignerNode) node;
    if (dataSet == null)
      return false;
    // The model is attached before the view lookup, so it follows this source even when no view is
    // open and false is returned.
    if (dataSet.getDesignerModel() != null)
      dataSet.getDesignerModel().attachSource(source, viewer);
    DmDataSetView view = (DmDataSetView) viewer.getDesignView(this);
    if (view == null)
      return false;
    view.setTarget(dataSet, column);
    return true;
  }

  /**
   * Adds the "Data Access" model of the source: a node per designable DataExpress subcomponent,
   * and under each data set the columns its setColumns and addColumn calls give it.
   */
  public void annotate(CmtComponentSource source, CmtComponents components) {
    DmDesignerNode root = new DmDesignerNode(null, null, modelName);
    DefaultTreeModel graph = new DefaultTreeModel(root);
    // The model needs the root first, so the root is made without one and given it right after.
    root.treeModel = graph;
    DmDesignerModel model = new DmDesignerModel(source, graph, components, this);
    root.designerModel = model;
    // A failure while building is only printed; the model is still added, possibly with a partial
    // tree.
    try {
      root.buildChildren(source, components, graph);
      root.applyMethodCalls();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    source.addModel(model, null);
  }
}
