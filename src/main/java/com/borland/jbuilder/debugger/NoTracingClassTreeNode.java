/*
 * Holds one class name to be excluded from tracing while debugging, together with an on/off flag.
 * The popup menu offers editing the name through a dialog, which then rebuilds the owning model,
 * toggling the flag, which repaints the node through the model, and the tree's shared delete
 * action. The model field is set only by the second constructor, and the repaint and rebuild steps
 * go through it. The save string is the class name followed by "1" or "0", and createFromString
 * reverses it by asking the model to add the class.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * The TreeNode in the NoTracingClassesTreeModel that represents
 * a class name that should NOT be traced in debugging.
 */
public class NoTracingClassTreeNode extends DebugSaveTreeNode implements Comparable
{

  private String className;
  private boolean enabled = true;
  private NoTracingClassesTreeModel model = null;

  public int compareTo(Object anotherNode)
  {
    // Orders by class name against the other node's toString; when the argument is null, this node
    // ranks before it.
    return (anotherNode == null ? -1 : className.compareTo(anotherNode.toString()));
  }

  public String getDisplayText()
  {
    return this.className;
  }

  public String toString()
  {
    return this.className;
  }

  public ActionGroup getPopupActionGroup(final DebugJavaProcessTracker debugTracker,
                                         final DebugTree theTree)
  {
    ActionGroup entrysubmenu = new ActionGroup();
    ActionGroup entrymenu = new ActionGroup();

    // Edit: a null or empty result from the dialog leaves the name as it is; otherwise the node is
    // renamed and the whole model is rebuilt.
    Action edit = new AbstractAction()
    {
      {
        putValue(Action.SHORT_DESCRIPTION, DebugResources.getResourceString(163));
        putValue(Action.LONG_DESCRIPTION, DebugResources.getResourceString(162));
      }

      public void actionPerformed(ActionEvent e)
      {
        Browser activeBrowser = Browser.getActiveBrowser();
        String newName = EditDisableTracingDialog.showEditDisableTracingDialog(activeBrowser, className);

        //if the input is not null or empty, set and update
        if ((newName != null) && !"".equals(newName))
        {
          className = newName;
          model.rebuildModel();
        }
      }
    };
    entrymenu.add(edit);

    Action toggle = new AbstractAction()
    {
      {
        // The description and the check icon are fixed when the action is built, from the flag as
        // it stands then; the check icon is shown only while the flag is false.
        boolean enabled = isNoTracingClassEnabled();
        putValue(Action.SHORT_DESCRIPTION,
                 DebugResources.getResourceString(159));
        putValue(Action.LONG_DESCRIPTION, enabled
                                          ? DebugResources.getResourceString(158)
                                          : DebugResources.getResourceString(385));

        if (!enabled)
        {
          putValue(Action.SMALL_ICON, BrowserIcons.ICON_CHECKED);
        }
      }

      public void actionPerformed(ActionEvent e)
      {
        setNoTracingClassEnabled(!isNoTracingClassEnabled());
      }
    };

    entrymenu.add(toggle);

    // Reuses the tree's own delete action rather than defining one here.
    Action delete = theTree.getDeleteAction();

    entrymenu.add(delete);

    // The entries go into a group that is nested inside the returned group.
    entrysubmenu.add(entrymenu);

    return entrysubmenu;
  }

  public Icon getIcon()
  {
    Icon icon = null;
    if (this.isNoTracingClassEnabled())
    {
      icon = BrowserIcons.ICON_NOTRACING_CLASSPATTERN_DISABLED;
    }
    else
    {
      icon = BrowserIcons.ICON_NOTRACING_CLASSPATTERN;
    }
    return icon;
  }

  public NoTracingClassesTreeModel getModel()
  {
    return this.model;
  }

  public boolean isNoTracingClassEnabled()
  {
    return enabled;
  }

  /**
   * Every change to the flag also repaints the node through the model.
   */
  public void setNoTracingClassEnabled(boolean isNoTracingClassEnabled)
  {
    this.enabled = isNoTracingClassEnabled;
    updateVisualNode();
  }

  public String getClassName()
  {
    return className;
  }

  public void updateVisualNode()
  {
    // Signals the change and then reloads from this node, so both steps require a model.
    this.getModel().nodeChanged(this);
    this.getModel().reload(this);
  }


  public static void createFromString(String[] items, NoTracingClassesTreeModel model)
  {
    // items[0] is the class name and items[1] the flag, where only "1" means enabled. An empty
    // name adds nothing.
    if (items.length >= getMinItemCount())
    {
      String className = items[0];
      if (!"".equals(className))
      {
        // The model creates and adds the node; setting the flag afterwards also repaints it.
        NoTracingClassTreeNode node = model.addClass(className);
        node.setNoTracingClassEnabled("1".equals(items[1]));
      }
    }
  }

  private static int getMinItemCount()
  {
    return 2;
  }

  public String createSaveString()
  {
    ArrayList items = new ArrayList();
    items.add(this.getClassName());
    // Writes "1" or "0", the format createFromString reads back.
    items.add(isNoTracingClassEnabled() ? "1" : "0");
    return DebugSaveTreeNode.buildSaveString(items);
  }

  public NoTracingClassTreeNode(String className, boolean enabled)
  {
    this.className = className;
    this.enabled = enabled;
  }

  public NoTracingClassTreeNode(String className, NoTracingClassesTreeModel model)
  {
    super();
    this.className = className;
    this.model = model;
    // Marked as a leaf by giving it no child nodes.
    this.setNodes(LazyTreeNode.EMPTY_NODES);
  }
}
