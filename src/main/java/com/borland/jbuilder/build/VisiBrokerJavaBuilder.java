/*
 * Hooks VisiBroker code generation into the build for Java source nodes. initOpenTool registers
 * one instance with BuilderManager, and getPageFactory offers VisiBrokerJavaPropertyPage for Java
 * files whose project uses the VisiBroker compiler. updateBuildProcess reads the per-file "idl"
 * properties that page stores to decide which build tasks to add. IIOP stub generation goes
 * through one StubsBuildTask shared by all files, and only when the project's app server targeting
 * is BESTargeting50. IDL generation adds a Java2IDLBuildTask for the file, and both paths run only
 * when enterprise features are enabled.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.enterprise.StubsBuildTask;
import com.borland.jbuilder.enterprise.VisiBrokerBuildElement;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.enterprise.ejb.bes.BESTargeting50;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * VisiBroker for Java extension builder.
 */
public class VisiBrokerJavaBuilder implements CodeGenerator {
  /**
   * Every property sits in the "idl" category, the same string as CATEGORY. The boolean ones hold
   * the text "true" or "false", which the property page writes and updateBuildProcess compares
   * against.
   */
  public static final NodeProperty PROPKEY_IDL_ADDITIONAL = new NodeProperty("idl", "OtherIDLOptions", "");

  public static final NodeProperty PROPKEY_GENERATE_IDL = new NodeProperty("idl", "GenerateIDL", String.valueOf(false));

  public static final NodeProperty PROPKEY_IIOP_ADDITIONAL = new NodeProperty("idl", "OtherIIOPOptions", "");

  public static final NodeProperty PROPKEY_DEPRECATED_SKELETON = new NodeProperty("idl", "DeprecatedSkeleton", String.valueOf(false));

  public static final NodeProperty PROPKEY_GENERATE_COMMENT = new NodeProperty("idl", "GenerateComment", String.valueOf(false));

  public static final NodeProperty PROPKEY_GENERATE_TIE = new NodeProperty("idl", "GenerateTie", String.valueOf(false));

  public static final NodeProperty PROPKEY_GENERATE_EXAMPLE = new NodeProperty("idl", "GenerateExample", String.valueOf(false));

  public static final NodeProperty PROPKEY_STRICT = new NodeProperty("idl", "Strict", String.valueOf(false));

  public static final NodeProperty PROPKEY_GENERATE_IIOP = new NodeProperty("idl", "GenerateIIOP", String.valueOf(false));

  public static final String VISIBROKER_ENTITYBEANCODEGEN = "VisiBroker.EntityBeanCodeGen";

  public static final String VISIBROKER_JAVA2IIOP = "VisiBroker.Java2IIOP";

  public static final String VISIBROKER_JAVA2IDL = "VisiBroker.Java2IDL";

  public static final String PAGE_NAME = BuildResources.getString(BuildResources.IDL_PAGE);

  public static final String CATEGORY = "idl";

  /**
   * Returns null for any object that is not a JavaFileNode, or whose project does not use the
   * VisiBroker compiler, so the page appears only where it applies. The factory is titled with the
   * page's own PAGE_NAME, not this class's PAGE_NAME.
   */
  public PropertyPageFactory getPageFactory(final Object o) {
    if (o instanceof JavaFileNode) {
      JavaFileNode javaFileNode = (JavaFileNode) o;
      if (IDLBuilder.isVisiBrokerCompiler(javaFileNode.getProject())) {
        return new PropertyPageFactory(VisiBrokerJavaPropertyPage.PAGE_NAME) {
          public PropertyPage createPropertyPage() {
            return new VisiBrokerJavaPropertyPage(o);
          }
        };
      }
    }
    return null;
  }

  /**
   * Adds VisiBroker stub build elements and the Java2IDL build task as appropriate for the selected node
   * @param bp BuildProcess
   * @param node JavaFileNode
   */
  public void updateBuildProcess(BuildProcess bp, Node node) {
    // Both the stubs path and the java2idl path sit inside this test, so a non-Java node or a
    // non-enterprise install adds no tasks at all.
    if ((node instanceof JavaFileNode) && JBuilderInfo.isEnterpriseEnabled()) {
      JavaFileNode javaFileNode = (JavaFileNode) node;
      // use the shared stubs build task to run VisiBrokerBuildElement when BES is the target server
      if (AppServerManager.getAppServer((JBProject) javaFileNode.getProject()).getTargeting() instanceof BESTargeting50) {
        // The task is fetched by its shared key so that every Java file in one build feeds the
        // same StubsBuildTask. It is added to the task list only when first created, so it appears
        // there once however many files qualify.
        StubsBuildTask task = (StubsBuildTask) bp.getTask(StubsBuildTask.SHARED_STUBS_BUILD_TASK);
        if (task == null) {
          task = new StubsBuildTask();
          bp.putTask(StubsBuildTask.SHARED_STUBS_BUILD_TASK, task);
          bp.getBuildTaskList().add(task);
        }
        // the EJB reference is only looked up when enterprise functionality is available
        EjbReference ref = AppServerManager.isEnterpriseFunctionalityAvailable() ?
        task.getEjbReference(javaFileNode) : null;
        // IIOP generation requested on the Java file itself
        if ("true".equals(PROPKEY_GENERATE_IIOP.getValue(node))) {
          // A file-level flag wins. With no EJB reference the element is built from the file
          // alone, otherwise it also carries the reference.
          if (ref == null)
            task.addBuildElement(new VisiBrokerBuildElement(javaFileNode));
          else
            task.addBuildElement(new VisiBrokerBuildElement(javaFileNode, ref));
        }
        // IIOP generation requested on the referencing EJB group node
        else if (ref != null) {
          // When the file's own flag is not "true", the flag on the EJB group node that references
          // it is checked instead. Example: file flag "false", reference found, group flag "true"
          // gives one element built with the file, the reference and the group node.
          EJBGRPFileNode ejbFileNode = ref.getNode();
          if ("true".equals(PROPKEY_GENERATE_IIOP.getValue(ejbFileNode)))
            task.addBuildElement(new VisiBrokerBuildElement(javaFileNode, ref, ejbFileNode));
        }
      }
      // java2idl
      if ("true".equals(PROPKEY_GENERATE_IDL.getValue(node))) {
        // A new Java2IDLBuildTask is made for this file, stored under BUILD_TASK_KEY, appended to
        // the task list and given the file's URL as its source. "true".equals yields false when
        // the property value is null.
        ExternalBuildTask task = new Java2IDLBuildTask();
        bp.putTask(Java2IDLBuildTask.BUILD_TASK_KEY, task);
        bp.getBuildTaskList().add(task);
        task.addBuildSource(javaFileNode.getUrl());
      }
    }
  }

  /**
   * Registers itself with JBuilder so that it can participate in the build process.
   * @param major byte
   * @param minor byte
   */
  public static void initOpenTool(byte major, byte minor) {
    // The version bytes are not used. Registration is what lets BuilderManager call getPageFactory
    // and updateBuildProcess.
    BuilderManager.registerBuilder(new VisiBrokerJavaBuilder());
  }
}
