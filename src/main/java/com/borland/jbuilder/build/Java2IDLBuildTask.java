package com.borland.jbuilder.build;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The Java2IDLBuildTask is an external build task that runs the java2idl
 * utility from the file system.
 */
public class Java2IDLBuildTask extends ExternalBuildTask {

  /**
   * Key for all Java2IDL build tasks.
   */
  public static final Object BUILD_TASK_KEY = new Object();

  /**
   * Builds the command line arguments for java2idl.
   * @param sourceUrl the Url of the java source file to use as input.
   */
  protected String[] generateArgs(Url sourceUrl) {

    FileNode javaNode = currProj.findNode(sourceUrl);
    JBProject jbProj = (JBProject) currProj;

    ArrayList args = new ArrayList();

    // When no compiler is set, the VisiBroker path is used instead of the path looked up for the
    // name.
    String compilerName = IDLBuilder.PROPKEY_COMPILER.getValue(jbProj);
    String compilerPath = CORBAPropertyGroup.getPath(compilerName);
    if(compilerName.length() == 0)
      compilerPath = CORBAPropertyGroup.PROP_CORBA_VISIBROKER_PATH.getValue();
    // A trailing separator is added so the tool name can be appended directly; an empty path
    // leaves a bare "java2idl" to be found on the shell PATH.
    if (compilerPath.length() > 0 && !compilerPath.endsWith(File.separator))
      compilerPath += File.separator;

    args.add(compilerPath + "java2idl");

    // pass in the classpath for java2idl.
    args.add("-VBJclasspath "
             + ExternalBuildTask.getClassPathArgument(jbProj));

    // set the name of the output file
    // the file name is the source file's name with ".java" replaced by ".idl"
    String fileName = sourceUrl.getName();
    // Only the ".java" suffix is removed, so "Foo.java" becomes "Foo" and writes "Foo.idl" in the
    // project temp dir.
    if (fileName.endsWith(".java")) {
      fileName = fileName.substring(0, fileName.indexOf(".java"));
    }
    args.add("-o");
    args.add(ExternalBuildTask.quote(BuildUtil.getTempDir(jbProj) +
                                     java.io.File.separator + fileName + ".idl"));

    // pass the license directory of the local server to java2idl
    AppServer bes = AppServerManager.getAppServer(AppServerManager.getEnterpriseFunctionalityNeccessaryAppServerName());
    // The license-directory property is only passed for a BES 5.0 server. A failure to resolve the
    // host or the home directory is printed, and the license argument is left out.
    if (bes instanceof BESAppServer50) {
      try {
        String host = InetAddress.getLocalHost().getHostName();
        String bas = bes.getHomeDirectory().getFile();
        if (!bas.endsWith("/"))
          bas += '/';
        StringBuffer buffer = new StringBuffer();
        buffer.append(bas);
        buffer.append("var/servers/");
        buffer.append(host);
        buffer.append("/adm");
        String adm = buffer.toString();
        // The path is built with '/' and converted at the end; e.g. home "/bes" on host "h" gives
        // "/bes/var/servers/h/adm" before conversion.
        adm = adm.replace('/', File.separatorChar);

        StringBuffer buffer1 = new StringBuffer();
        buffer1.append("borland.enterprise.licenseDir");
        buffer1.append("=");
        buffer1.append(adm);

        String jvmproperty = buffer1.toString();

        args.add("-VBJprop");
        args.add(quote(jvmproperty));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    String addString = VisiBrokerJavaBuilder.PROPKEY_IDL_ADDITIONAL.getValue(
        (JavaFileNode) javaNode);

    if (addString.length() > 0)
      args.add(addString);

    // Only the first class declared in the file is passed as the input type; a file with no
    // classes adds no class argument.
    JotFile jot = jbProj.getJotPackages().getFile(sourceUrl);
    try {
      JotClass[] jclass = jot.getClasses();
      if (jclass.length >= 1)
        args.add(jclass[0].getName());
    }
    finally {
      // The parsed file is released even when getClasses throws.
      jbProj.getJotPackages().release(jot);
    }

    String[] strArgs = (String[]) args.toArray(new String[args.size()]);

    return strArgs;
  }



  public Java2IDLBuildTask() {
    super();
    extension = "idl";
    generatedPropertyKey = "VisiBroker.Java2IDL";
    compilingStatusMessage = BuildResources.getString(41);
  }

}
