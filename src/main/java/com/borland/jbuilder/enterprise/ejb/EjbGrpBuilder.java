package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.build.ExternalBuildTask;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.enterprise.StubsBuildTask;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;

/**
 * Code generator that adds Java, stub and group build tasks for an EJB group node and checks that
 * the project's app server supports its EJB spec.
 */
public class EjbGrpBuilder implements CodeGenerator {
  /*
   * The presence in the build process of the PROJECT_BUILD_MARKER indicates that
   * a whole project is being built.
   */
  public static Object PROJECT_BUILD_MARKER = new Object();

  public EjbGrpBuilder() {
  }

  /**
   * Returns a page factory only for EJB group nodes and null for any other node.
   */
  public PropertyPageFactory getPageFactory(Object node) {
    if (node instanceof EJBGRPFileNode) {
      Node ejbNode = (Node) node;
      return new PropertyPageFactory(EjbGrpPropertyPage.PAGE_NAME) {
        private final Object node = ejbNode;

        public PropertyPage createPropertyPage() {
          return new EjbGrpPropertyPage(this.node);
        }
      };
    }
    return null;
  }

  /**
   * Collects the remote and local home nodes of every reference, skipping nulls; returns an empty
   * array when enterprise support is off.
   */
  public static JavaFileNode[] getEjbHomeNodes(EjbReference[] refs) {
    ArrayList list = new ArrayList();

    if (JBuilderInfo.isEnterpriseEnabled()) {
      for (int i = 0; i < refs.length; i++) {
        JavaFileNode home = refs[i].getHomeNode();

        if (home != null)
          list.add(home);

        JavaFileNode local = refs[i].getLocalHomeNode();

        if (local != null)
          list.add(local);
      }
    }

    return (JavaFileNode[]) list.toArray(new JavaFileNode[list.size()]);
  }

  /**
   * Collects the EJB source nodes of all references with duplicates dropped, in first-seen order;
   * empty when enterprise support is off.
   */
  public static JavaFileNode[] getEjbNodes(EjbReference[] refs) {
    ArrayList list = new ArrayList();

    if (JBuilderInfo.isEnterpriseEnabled()) {
      for (int i = 0; i < refs.length; i++) {
        JavaFileNode[] nodes = refs[i].getEjbNodes();

        for (int j = 0; j < nodes.length; j++) {
          if (!list.contains(nodes[j]))
            list.add(nodes[j]);
        }
      }
    }

    return (JavaFileNode[]) list.toArray(new JavaFileNode[list.size()]);
  }

  public void updateBuildProcess(BuildProcess process, Node node) {
    // If this request is to build an entire project,
    // mark it so that this information does not have to be recomputed multiple times.
    if (node instanceof Project) {
      // Returning here keeps the project node itself from getting tasks; group nodes built later
      // in the same process see the marker.
      process.putTask(PROJECT_BUILD_MARKER, PROJECT_BUILD_MARKER);
      return;
    }

    if (!JBuilderInfo.isEnterpriseEnabled() || !(node instanceof EJBGRPFileNode))
      return;

    // check if the App Server Plug-in reports that Enterprise functionality
    // is available; otherwise report it through a dedicated build task
    if (!AppServerManager.isEnterpriseFunctionalityAvailable()) {
      EnterpriseNotSetupBuildTask.addTaskToBuildProcess(process);
      return;
    }

    EJBGRPFileNode ejbNode = (EJBGRPFileNode) node;
    EjbReference[] refs = EjbReference.getEjbReferences(ejbNode);

    // if there are no EJB references, then don't bother with this entry
    if (refs.length == 0)
      return;

    // At this point, we know that this EJB group contains beans.  Make sure
    // that the running App Server Plug-in supports the version of
    // the EJB spec used by this group/module/bean(s).

    AppServer appServer = AppServerManager.getAppServer((JBProject) ((Node) ejbNode).getProject());

    // Spec codes 1 and 2 both accept only the EJB 1.1 descriptor pair and code 3 only the 2.0
    // pair; the loop stops at the first match.
    int[] ejbSpecs = appServer.supportedEjbSpecifications();
    // Only the first reference's descriptor is checked, so all references of a group are taken to
    // share one module.
    DescriptorPair pair = ((IRootXmlObject) refs[0].getDescriptorInterface()).getIModule().getDescriptorPair();
    boolean ok = false;

    for (int i = 0; i < ejbSpecs.length; i++) {
      switch (ejbSpecs[i]) {
        case 1:
          ok = (pair == DescriptorList.PAIR_EJB_1_1);
          break;

        case 2:
          ok = (pair == DescriptorList.PAIR_EJB_1_1);
          break;

        case 3:
          ok = (pair == DescriptorList.PAIR_EJB_2_0);
          break;
      }

      if (ok)
        break;
    }

    // no compatible spec was found - report an error message
    if (!ok) {
      AppServerIncompatibleBuildTask.addTaskToBuildProcess(process, ejbNode);
      return;
    }

    // STEP 1: Make sure that all sources in the JAR are built.

    JavaBuildTask task = (JavaBuildTask) process.getTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK);

    // One Java build task is shared by the whole process; it is created and listed only by the
    // first group that needs it.
    if (task == null) {
      task = new JavaBuildTask();
      process.putTask(JavaBuildTask.SHARED_JAVA_BUILD_TASK, task);
      process.getBuildTaskList().add(task);
    }

    // if the setting to remove the generated class files on a switch of the
    // appserver has been set, then do the house-cleaning here

    String removeGenerated = EjbGrpPropertyPage.PROPKEY_REMOVE_GENERATED_ON_SWITCH.getValue(ejbNode);

    // The property is compared with equals on the returned value, so this relies on it never being
    // null.
    if (removeGenerated.equals("1")) {
      String lastAppServerName = EjbGrpPropertyPage.PROPKEY_LAST_APPSERVER.getValue(ejbNode);

      // Generated files are removed only when a previous server name is recorded and differs from
      // the current one; an empty name counts as no switch.
      if (lastAppServerName != null && lastAppServerName.length() > 0 && !appServer.getName().equals(lastAppServerName)) {
        JavaFileNode[] nodes = getEjbNodes(refs);
        JavaFileNode[] deleted = ExternalBuildTask.deleteAllGeneratedFiles(nodes);

        if (deleted.length > 0)
          ExternalBuildTask.informChildrenChanged(nodes);
      }
    }

    // ANY EJBS?
    JavaFileNode[] ejbs = getEjbNodes(refs);

    if (ejbs.length > 0) {
      // The stubs task is shared the same way as the Java task, so every group adds its beans to
      // one task.
      StubsBuildTask stubTask = (StubsBuildTask) process.getTask(StubsBuildTask.SHARED_STUBS_BUILD_TASK);

      if (stubTask == null) {
        stubTask = new StubsBuildTask();
        process.putTask(StubsBuildTask.SHARED_STUBS_BUILD_TASK, stubTask);
        process.getBuildTaskList().add(stubTask);
      }

      AppServerTargeting appTarget = appServer.getTargeting();

      // The targeting configures the shared stub task before this group is registered with it.
      appTarget.updateBuildTask(stubTask, ejbNode, refs);

      stubTask.addBuildGroups(ejbNode);

      // PERFORM THE ACTUAL STUBS GENERATION
      //
      // always build the bean if the whole project is not being built
      // OR if it is specified by the user property
      if ((process.getTask(PROJECT_BUILD_MARKER) == null) ||
          EjbGrpPropertyPage.PROPKEY_BUILD_WITH_PROJECT.getValue(ejbNode).equals("1")) {
        // Without the project marker, or with build-with-project set to "1", the group task is
        // added; otherwise only stubs and sources are scheduled.
        appTarget.preProcessBuild(ejbNode);

        // Create a build task for this Group.

        EjbGrpBuildTask groupTask = new EjbGrpBuildTask(ejbNode);
        // Every group puts its task under the same key, so a later group replaces the earlier
        // mapping, though each task stays in the task list.
        process.putTask(EjbGrpBuildTask.BUILD_TASK, groupTask);
        process.getBuildTaskList().add(groupTask);
      }

      // add the existing EJB sources to the java build task
      JavaFileNode[] jfNodes = getEjbNodes(refs);

      for (int i = 0; i < jfNodes.length; i++) {
        Url url = jfNodes[i].getUrl();

        // Sources whose files do not exist are skipped so the compiler is not handed missing
        // files.
        if (VFS.exists(url))
          task.addBuildSource(url);
      }
    }
  }

  //------------------------------------------------------------
  // OpenTool initialization routine
  //------------------------------------------------------------
  public static void initOpenTool(byte major, byte minor) {
    // Registration happens only once at startup, so enabling enterprise support later has no
    // effect until restart.
    if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent())
      BuilderManager.registerBuilder(new EjbGrpBuilder());
  }
}
