/*
 * Adds a single project-view action that opens the data modeler dialog on a selected Java file.
 * initOpenTool registers a context provider that offers the action group only when exactly one
 * JavaFileNode is selected and its DataModelerConfig.CONTEXT_OPEN value is "true". The action
 * repeats the single-selection check itself and opens the dialog on that file's path.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.design.datamodeler.DataModelerConfig;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.datamodeler.DataModelerDialog;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import javax.swing.Action;

public class OpenWithDataModelerAction {
  public static BrowserAction ACTION_ProjectViewOpen =
    new JBuilderBrowserAction(1,
			       BuildResources.getString(169),
			       BuildResources.getString(171).charAt(0),
			       BuildResources.getString(170)) {
    public void actionPerformed(Browser browser) {

    	Node[] nodes = browser.getProjectView().getSelectedNodes();

        // Does nothing unless exactly one node is selected.
        if (nodes == null || nodes.length != 1) {
            return;
        }

        // The cast assumes the node is a JavaFileNode, the only type for which the provider offers
        // this action.
        JavaFileNode jfn = (JavaFileNode)nodes[0];
        Url url = jfn.getUrl();

        try {
            DataModelerDialog dmDialog =
                new DataModelerDialog(browser, url.getFileObject().toString(), false, false, null);
        } catch (Exception ex) {
            // Any failure while opening the dialog is printed and not passed to the caller.
            ex.printStackTrace();
        }
    }
	};


  /** actual action object given to whoever requests an action */
  public static ActionGroup ACTION_ProjectViewGroup = new ActionGroup();

  static {
	// Filled once when the class loads, so every request gets the same group holding this one
	// action.
	ACTION_ProjectViewGroup.add(ACTION_ProjectViewOpen);
  }

  /** Registers the context action provider for the project view. */
  public static void initOpenTool(byte a,byte b) {
	ProjectView.registerContextActionProvider(new ContextActionProvider() {
	  public Action getContextAction(Browser browser, Node[] nodes) {
          if (nodes == null || nodes.length != 1) {
              return null;
          }

          if (!(nodes[0] instanceof JavaFileNode)) {
              return null;
          }

          Object ret = DataModelerConfig.CONTEXT_OPEN.getValue(nodes[0]);

          if (ret != null) {
              // The value is compared as a string, so only the text "true" shows the action.
              if (String.valueOf(true).equals(ret))
				  return ACTION_ProjectViewGroup;
          }
          
		  return null;
	  }
	});
  }

}
