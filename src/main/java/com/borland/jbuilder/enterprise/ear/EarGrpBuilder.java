package com.borland.jbuilder.enterprise.ear;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.jbuilder.wizard.archive.ArchiveBuilder;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.jbuilder.wizard.ear.EarArchiver;
import com.borland.jbuilder.wizard.ear.EarPropertyPage;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuildTask;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

/**
 * Accomplishes the following tasks for an EAR group file:
 * <ul>
 *  <li>archiving</li>
 *  <li>property page support</li>
 * </ul>
 */
public class EarGrpBuilder implements CodeGenerator {

  /**
   * Number of times an archive task re-queues itself behind the other build tasks before it
   * actually archives.
   */
  public static int DEFER_COUNT=9;

  /**
   * Returns (only) the EarPropertyPage factory
   * @see EarPropertyPage
   */
  public PropertyPageFactory getPageFactory(final Object nodes) {
    if (nodes instanceof EarGrpFileNode) {
      final EarGrpFileNode node = (EarGrpFileNode)nodes;
      return new PropertyPageFactory(EarMessages.getMessage(5),
                                     EarMessages.getMessage(4)) {
        public PropertyPage createPropertyPage() {
          return new EarPropertyPage(node);
        }
      };
    }
    return null;
  }

  // Marker put into the build process when a whole project is built
  private Object taskMarker = new Object();

  private static class EarArchiveBuildTask implements BuildTask {
    private EarGrpFileNode node;
    private int remainingDefers; // times the task re-queues itself before archiving

    public EarArchiveBuildTask(EarGrpFileNode node) {
      this.remainingDefers = EarGrpBuilder.DEFER_COUNT;
      this.node = node;
    }

    public boolean build(BuildProcess buildProcess, Project project, boolean force) {
      // Each re-queue uses up one defer; with the default of 9, archiving happens on the tenth
      // call.
      if (remainingDefers-- > 0) {
        buildProcess.getBuildTaskList().add(this);
        return true;
      }
      buildProcess.fireBuildStatus(Strings.format(EarMessages.getMessage(1), node.getDisplayName()), false);
      try {
        if (!EarGrpBuilder.updateDeploymentDescriptors(node, project, buildProcess)) {
          return false;
        }

        // Unsupported EJB 2.0 content is reported as a warning, and archiving still continues.
        if (!EarGrpBuilder.checkEjb20Compliance(node, project)) {
          buildProcess.fireBuildProblem(node.getUrl(), false,
                                        Strings.format(EarMessages.getMessage(0), AppServerManager.getAppServer(project).getFullName()),
                                        -1, -1, null);
        }

        EarArchiver earArchiver = new EarArchiver();
        earArchiver.write(node);

        // Hook the result back up to the EarGrpFileNode
        Node earFileNode = node.getProject().getNode(node.getEarUrl());
        if (earFileNode != null) {
          earFileNode.setParent(node);
        }
        node.getProject().fireChildrenChanged(node);

        // And re-check the buffers of all the archive file nodes
        Node[] children = node.getDisplayChildren();
        for (int i = 0; i < children.length; i++) {
          if (children[i] instanceof JarFileNode)
            ((JarFileNode)children[i]).getBuffer().check();
        }
      }
      catch (Exception ex) {
        // Only archive build exceptions carry a URL; other failures are reported without one.
        Url url = null;
        if (ex instanceof ArchiveBuilder.ArchiveBuildException)
          url = ((ArchiveBuilder.ArchiveBuildException)ex).getUrl();

        buildProcess.fireBuildProblem(url, true, ex.getMessage(), -1, -1, null);
        return false;
      }
      return true;
    }
  }


  /**
   * Updates the deployment descriptors of the given EAR group file for
   * the project's app server and reports the messages to the build process.
   *
   * @param node The EarGrpFileNode for a given group file
   * @return true unless a problem was encountered with the update
   */
  protected static boolean updateDeploymentDescriptors(EarGrpFileNode node, Project project, BuildProcess buildProcess) throws Exception {
    AppServerTargeting deployment = AppServerManager.getAppServer(project).getTargeting();
    Url earUrl = node.getUrl();
    EarDeploymentDescriptor[] gdds = EarGrpUtils.extractDescriptors(earUrl);
    BuildReport report = new BuildReport();
    // A null result from extraction or targeting is recorded as an error, so isBuildSuccessful
    // returns false.
    if (gdds != null)
      gdds = deployment.updateDeploymentDescriptors(gdds, node, report);
    if (gdds == null) {
      String msg = Strings.format(EarMessages.getMessage(2), earUrl.getFile());
      report.addBuildError(new BuildMessage(msg, 2));
    }

    if (buildProcess != null) {
      BuildMessage[] msgs = report.getAllMessages();
      if (msgs != null) {
        for (int i = 0; i < msgs.length; i++) {
          if (msgs[i].isError() || msgs[i].isWarning()) {
            buildProcess.fireBuildProblem(earUrl, msgs[i].isError(),
                                          msgs[i].getMessage(), msgs[i].getLineNumber(), msgs[i].getColumnNumber(), null);
          }
          else {
            // Messages that are neither errors nor warnings are reported as plain build messages,
            // prefixed with the EAR file name.
            String message = Strings.format(EarMessages.getMessage(3), node.getEarUrl().getFileObject().getName(), msgs[i].getMessage());
            buildProcess.fireBuildMessage(earUrl.getFile(), message);
          }
        }
      }
    }
    return report.isBuildSuccessful();
  }

  protected static boolean checkEjb20Compliance(Node node, Project project) {
    // Returns false if the node contains EJB 2.0 content the app server does not support
    if (EarArchiver.containsEjb20(node)) {
      int[] ejbSpecs = AppServerManager.getAppServer(project).supportedEjbSpecifications();
      boolean supports20 = false;
      for (int i = 0; i < ejbSpecs.length; i++) {
        // Specification code 3 is the value this check treats as EJB 2.0 support.
        if (ejbSpecs[i] == 3) {
          supports20 = true;
          break;
        }
      }
      return supports20;
    }
    return true;
  }

  public void updateBuildProcess(BuildProcess process, Node node) {
    if (node instanceof Project) {
      // A project build leaves a marker in the process, so later group nodes can tell they are
      // part of a whole-project build.
      process.putTask(taskMarker, taskMarker);
    }
    else if (node instanceof EarGrpFileNode)
    {
      // Is the default taskMarker installed?
      boolean perProject = (process.getTask(taskMarker) != null);
      // When the whole project is built, skip groups not set to build with the project.
      if (perProject && "0".equals(ArchivePropertyGroup.BUILD_WITH_PROJECT.getValue(node))) {
        return;
      }
      // Dropping through, that means build this node!
      EarArchiveBuildTask archive = new EarArchiveBuildTask((EarGrpFileNode)node);
      process.getBuildTaskList().add(archive);
    }
  }

  private EarGrpBuilder() {
  }

  /**
   * When loaded at OpenTools startup time, if JBE is enabled, install builders.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      BuilderManager.registerBuilder(new EarGrpBuilder());
    }
  }
}
