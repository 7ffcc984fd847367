/*
 * Builds a default tree model over a component source's subcomponents. annotate puts every
 * subcomponent that no existing model owns under one root node, attaches that tree to a new
 * CmtTreeModel and adds the model to the source. open and close do nothing, and activate does
 * nothing but return false. initOpenTool registers an instance with DesignerManager.
 */
package com.borland.jbuilder.designer;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class DefaultDesigner
    implements Designer {
  public static final String MODEL_NAME = DesignerStrings.getString(30);

  public DefaultDesigner() {
  }

  public void close(CmtComponentSource source, DesignerViewer viewer) {}

  public boolean activate(CmtComponentSource source, CmtModelNode fromnode, CmtModelNode fromsubnode, DesignerViewer viewer) {
    return false;
  }

  public void open(CmtComponentSource source, DesignerViewer viewer) {}

  public void annotate(CmtComponentSource source, CmtComponents components) {

    CmtModel lmodels[] = source.getModels();

       // Create a Tree Graph
       CmtTreeModel model = new CmtTreeModel(source,null);
       // The root node has a null subcomponent.
       DefaultMutableTreeNode topNode = new ModelTreeNode(model,null);
       DefaultTreeModel treeModel = new DefaultTreeModel(topNode);

       int top = 0;

       // for each subcomponent not owned by another model
       CmtSubcomponent msubcomponents[] = source.getSubcomponents();
       for (int i = 0; i < msubcomponents.length; i++) {
         boolean include = true;
         // A subcomponent owned by any non-null model is left out. For example, with three
         // subcomponents of which one is owned, the root gets two children.
         for (int j=0; j<lmodels.length; j++) {
           if (lmodels[j] == null) continue;
           if (!(lmodels[j] instanceof CmtModel)) continue;
           if (lmodels[j].isSubcomponentOwned(msubcomponents[i])) {
             include = false;
             break;
           }
         }
         if (include) {
           top++;
           MutableTreeNode node = new ModelTreeNode(model,msubcomponents[i]);
           topNode.add(node);
         }
       }

       // The tree is set on the model before the model is passed to the source.
       model.graph = treeModel;
       source.addModel(model,null);
  }



  public String getModelName() {
    return MODEL_NAME;
  }

  public static void initOpenTool(byte byte0, byte byte1) {
    DesignerManager.registerDesigner(new DefaultDesigner());
  }
}
