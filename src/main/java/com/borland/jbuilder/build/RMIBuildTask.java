package com.borland.jbuilder.build;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

/**
 * RMIBuildTask generates and runs a rmic command line
 */
public class RMIBuildTask extends ExternalBuildTask {
  public RMIBuildTask() {
    super();
    generatedPropertyKey = "JavaSoft.rmic";
    compilingStatusMessage = BuildResources.getString(86);
  }

  /**
   * the key under which the rmic task is stored in the build process
   */
  public static final Object BUILD_TASK_KEY = new Object();

  /**
   *generateArgs is called when it is time to generate the command line to
   *execute rmic
   * @return String[], or null if the file has no class to process
   */
  protected String[] generateArgs(Url inputFile) {
    // The project cast below assumes every project reaching this task is a JBProject.
    FileNode file = currProj.findNode(inputFile);

    ArrayList argsList = new ArrayList();
    JBProject jbProj = (JBProject)currProj;

    String jdkDir = findJavaTool(jbProj);
    String cmd = jdkDir + File.separator + "rmic";
    argsList.add(cmd);
    argsList.add("-keepgenerated");

    // Flag and path go in one argument string, so whatever runs the command line must split or
    // pass it as a shell would.
    String cpArgument = "-classpath " + getClassPathArgument(jbProj);
    argsList.add(cpArgument);

    // The user's extra rmic options are added as a single argument and only when non-empty.
    String additional = RMIJNIBuilder.PROPKEY_RMI_ADDITIONAL.getValue(
        (JavaFileNode)file);
    if (additional.length() > 0) {
      argsList.add(additional);
    }

    argsList.add("-d");

    //then the output directory
    argsList.add(quote(BuildUtil.getTempDir(jbProj)));

    //finally the name of the first class in the file
    JotFile thefile = jbProj.getJotPackages().getFile(inputFile);
    String[] args = null;
    try {
      JotClass classes[] = thefile.getClasses();
      // A file with no classes produces null, so no rmic run happens for it.
      if (classes.length < 1){
        return args;
      }
      String className = classes[0].getName();
      // rmic is run on the file's first class only, and only when the project can resolve that
      // class name to a location.
      Url possibleImplUrl = jbProj.getJotPackages().getUrl(className, 1);
      if (possibleImplUrl != null){
        argsList.add(classes[0].getName());
        args = (String[])argsList.toArray(new String[argsList.size()]);
      }
    }
    finally {
      // The parsed file is released on every path, including the early return above.
      jbProj.getJotPackages().release(thefile);
    }
    return args;
  }
}
