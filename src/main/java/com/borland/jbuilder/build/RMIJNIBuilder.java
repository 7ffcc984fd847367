package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * <p>Title: RMIJNIBuilder</p>
 *
 * <p>Description: RMIJNIBuilder is the code generation tool that creates
 * RMI stub and skeleton classes, and JNI stub and header files.</p>
 */


public class RMIJNIBuilder implements CodeGenerator{
  public static final NodeProperty PROPKEY_JNI_ADDITIONAL = new NodeProperty(RMIJNIBuilder.CATEGORY, "OtherJNIOptions", "");
  public static final NodeProperty PROPKEY_GENERATE_JNI = new NodeProperty(RMIJNIBuilder.CATEGORY, "GenerateJNI", String.valueOf(false));
  public static final NodeProperty PROPKEY_RMI_ADDITIONAL = new NodeProperty(RMIJNIBuilder.CATEGORY, "OtherRMIOptions", "");
  public static final NodeProperty PROPKEY_GENERATE_RMI = new NodeProperty(RMIJNIBuilder.CATEGORY, "GenerateRMI", String.valueOf(false));

  public static final String JAVASOFT_JAVAH = "JavaSoft.javah";

  public static final String JAVASOFT_RMIC = "JavaSoft.rmic";

  public static final String PAGE_NAME = BuildResources.getString(133);

  public static final String CATEGORY = "idl";


  /**
   * Returns the property page factory that can generate the property page for
   * the given target.
   *
   * @param target Object
   * @return PropertyPageFactory
   */
  public PropertyPageFactory
  getPageFactory(final Object target) {
    // Only Java source nodes get this page; every other target gets null, meaning no page.
    if (target instanceof JavaFileNode) {
      final Node node = (Node) target;
      return new PropertyPageFactory(RMIJNIPropertyPage.PAGE_NAME){
        public PropertyPage createPropertyPage() {
            return new RMIJNIPropertyPage(target);
        }
      };
    }
    else {
      return null;
    }
  }

  /**
   * If node is marked to be processed, create a rmi/jni build tasks and put it
   * in the build tasks registry.
   *
   * @param buildProcess BuildProcess
   * @param node Node
   */
  public void updateBuildProcess(BuildProcess buildProcess, Node node) {
    if (node instanceof JavaFileNode) {
      // A new task object is created per node and stored under the shared key, so a later node
      // replaces the registered task while every created task stays in the build list.
      if (PROPKEY_GENERATE_RMI.getValue(node).equals("true")) {
        final FileNode file = (JavaFileNode) node;
        ExternalBuildTask rmiBuildTask = new RMIBuildTask();
        buildProcess.putTask(RMIBuildTask.BUILD_TASK_KEY, rmiBuildTask);
        buildProcess.getBuildTaskList().add(rmiBuildTask);
        rmiBuildTask.addBuildSource(file.getUrl());
      }
      // RMI and JNI are checked independently; one file can schedule both tasks.
      if (PROPKEY_GENERATE_JNI.getValue(node).equals("true")) {
        final FileNode file = (JavaFileNode) node;
        ExternalBuildTask jniBuildTask = new JNIBuildTask();
        buildProcess.putTask(JNIBuildTask.BUILD_TASK_KEY, jniBuildTask);
        buildProcess.getBuildTaskList().add(jniBuildTask);
        jniBuildTask.addBuildSource(file.getUrl());
      }
    }
    return;
  }

  /**
   * Entry point the tool loader calls to register this generator; the version bytes are not used.
   */
  public static void initOpenTool(byte major, byte minor) {
    BuilderManager.registerBuilder(new RMIJNIBuilder());
  }
}
