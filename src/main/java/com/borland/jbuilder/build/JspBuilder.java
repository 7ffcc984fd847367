/*
 * Decides which nodes lead to JSP compilation and feeds them into the single JspBuildTask of a
 * build process. updateBuildProcess handles a lone JSP file, a project, a web context or a
 * directory. Contexts and directories are walked recursively through buildDirectory, and every
 * selected JSP goes through getOrCreateJspTask. Project and context nodes put a lock marker into
 * the build process, and once it is there a JSP is added only if the project's own CHECK_ENABLED
 * is also true. It also supplies the property page factory and registers itself only when the Pro
 * edition flag is set.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.Iterator;
import java.util.List;

public class JspBuilder implements CodeGenerator {
  /**
   * Defaults to true, so nodes and projects are checked unless turned off.
   */
  public static final NodeBooleanProperty CHECK_ENABLED = new NodeBooleanProperty("jspc", "checkEnabled", true);
  public static final String CATEGORY = "jspc";
  /**
   * Used as both key and value, so its presence in the build process marks a project-wide or
   * context build.
   */
  private static final Object lock = new Object();		// just so it can be put into BuildProcess

  /**
   * Requires a JspFileNode whose display name ends in ".jsp", so other JspFileNode names are
   * rejected.
   */
  private boolean isJspFile(Object node) {
    if (!(node instanceof JspFileNode)) return false;
    String name = ((Node)node).getDisplayName();
    return name.endsWith(".jsp");
  }

  /**
   * Without the lock, as when building a single file, the project flag is ignored. With the lock,
   * both the file flag and the project flag must be true.
   */
  private boolean needsBuild(BuildProcess bp, Node node) {
      return isJspFile(node) &&
          CHECK_ENABLED.getBoolean(node) &&
          (CHECK_ENABLED.getBoolean(node.getProject()) || !bp.containsTaskKey(lock));
  }

  /**
   * A project or a single JSP gets a one-node page, which shows the checkbox and edits that node's
   * flag. A Node array gets the radio page only if every element is a JSP, and anything else
   * returns null.
   */
  public PropertyPageFactory getPageFactory(final Object nodeArray) {
    if(JBuilderInfo.isProEnabled()) {
      if(nodeArray instanceof Project || isJspFile(nodeArray)) {
        return new PropertyPageFactory(JspBuildPropertyPage.PAGE_NAME) {
          public PropertyPage createPropertyPage() {
            return new JspBuildPropertyPage(new Node[] {(Node) nodeArray});
          }
        };
      } else if (nodeArray instanceof Node[]) {
        final Node[] n = (Node[]) nodeArray;
        for (int i = 0; i < n.length; i++)
          if (!isJspFile(n[i])) return null;
        return new PropertyPageFactory(JspBuildPropertyPage.PAGE_NAME) {
          public PropertyPage createPropertyPage() {
            return new JspBuildPropertyPage(n);
          }
        };
      }
    }
    return null;
  }

  /**
   * Returns how many JSPs were queued in this directory and all of its subdirectories, counted
   * recursively.
   */
  private int buildDirectory(BuildProcess bp, AbstractDirectoryNode directoryNode) {
    int cnt = 0;
    List files = directoryNode.getFiles();
    for (Iterator it = files.iterator(); it.hasNext();) {
      Node jspNode = (Node) it.next();
      if (needsBuild(bp, jspNode)) {
        addJspSource(bp, (JspFileNode)jspNode);
        ++cnt;
      }
    }
    List subdirs = directoryNode.getSubdirectories();
    for (Iterator it = subdirs.iterator(); it.hasNext();) {
      AbstractDirectoryNode subdirNode = (AbstractDirectoryNode) it.next();
      cnt += buildDirectory(bp, subdirNode);
    }
    return cnt;
  }

  // return number of JSP files built
  private int buildWebContext(BuildProcess bp, WebContextNode context) {
    return buildDirectory(bp, context.getDocRootNode());
  }

  private void addJspSource(BuildProcess buildProcess, JspFileNode jsp) {
    JspBuildTask task = getOrCreateJspTask(buildProcess, (Node) jsp);
    task.addBuildSource(jsp.getUrl());
  }

  /**
   * Creates the task for the node's project on first use and both stores it under BUILD_TASK_KEY
   * and adds it to the task list, so later calls reuse it.
   */
  private JspBuildTask getOrCreateJspTask(BuildProcess buildProcess, Node node) {
    JspBuildTask jspTask = (JspBuildTask) buildProcess.getTask(JspBuildTask.BUILD_TASK_KEY);
    if (jspTask == null) {
      jspTask = new JspBuildTask((JBProject) node.getProject());
      buildProcess.putTask(JspBuildTask.BUILD_TASK_KEY, jspTask);
      buildProcess.getBuildTaskList().add(jspTask);
    }
    return jspTask;
  }

  public void updateBuildProcess(BuildProcess buildProcess, Node node) {
    if(JBuilderInfo.isProEnabled() == false)
      return;
    if (needsBuild(buildProcess, node)) {
      addJspSource(buildProcess, (JspFileNode)node);
    } else if(node instanceof Project) {
      // The marker is set but no files are added here. It only changes how needsBuild treats the
      // JSPs that follow.
      buildProcess.putTask(lock, lock); // just one per project
    } else if (node instanceof WebContextNode) { // build JSP files in context
      // The lock is set before walking, so each JSP in the context also needs the project flag.
      buildProcess.putTask(lock, lock); // just one per project
      WebContextNode context = (WebContextNode)node;
      buildWebContext(buildProcess, context);
      JspBuildTask jspTask = getOrCreateJspTask(buildProcess, node);
      jspTask.addWebApp(context);
    } else if (node instanceof AbstractDirectoryNode && !(node instanceof WebContextNode.WebInfDirectoryNode)) {
      AbstractDirectoryNode directoryNode = (AbstractDirectoryNode)node;
      ContextDescriptor descriptor = WebContextNode.matchContext(directoryNode.getProject(), directoryNode.getDirectory());
      if (descriptor != null) {
        WebContextNode context = WebContextNode.getNode(directoryNode.getProject(), descriptor.getContextName());
        if (context != null && buildDirectory(buildProcess, directoryNode) > 0) {
          JspBuildTask jspTask = getOrCreateJspTask(buildProcess, node);
          jspTask.addWebApp(context); // for deployment
        }
      }
    }
  }

  /**
   * Instances are created only through initOpenTool.
   */
  private JspBuilder() {
  }

  public static void initOpenTool(byte major, byte minor) {
    if(JBuilderInfo.isProEnabled())
      BuilderManager.registerBuilder(new JspBuilder());
  }
}
