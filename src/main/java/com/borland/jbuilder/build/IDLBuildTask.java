/*
 * Builds the command line for running an external IDL compiler on one source file. The project's
 * compiler property selects the executable name, its directory and the output-directory option.
 * Generated code goes to the project's temporary directory.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

public class IDLBuildTask extends ExternalBuildTask {
  public static final Object BUILD_TASK_KEY = new Object();

  public IDLBuildTask(String projectName) {
    super(projectName);
    invocationErrorMessage = ExternalBuildTask.INVOCATION_MESSAGE_CORBA;
  }

  /**
   * Argument order: compiler executable with its path, output option, quoted temp directory,
   * optional extra options, and the quoted IDL file path.
   */
  protected String[] generateArgs(Url sourceUrl) {
    FileNode bfn = currProj.findNode(sourceUrl);
    JBProject project = (JBProject) currProj;
    ArrayList list = new ArrayList();

    String compiler = IDLBuilder.PROPKEY_COMPILER.getValue(project);
    String path = CORBAPropertyGroup.getPath(compiler);
    String idl = CORBAPropertyGroup.getIDLCompiler(compiler);
    String output = CORBAPropertyGroup.getOutDirOption(compiler);

    // if there's a path to the compiler, make sure it ends with a separator.
    if (path.length() > 0 && !path.endsWith(File.separator)) {
      path = path + File.separator;
    }
    // add the path, and then the compiler
    list.add(path + idl);
    // add the output directory
    list.add(output);
    String atemp = BuildUtil.getTempDir(project);
    list.add(ExternalBuildTask.quote(atemp));


    // Extra options come from the source file's node rather than the project and are passed as a
    // single unsplit argument.
    String additional = IDLBuilder.PROPKEY_ADDITIONAL.getValue(bfn);
    if (additional.length() > 0) {
      list.add(additional);
    }
    // now add the source file
    String idlfile = sourceUrl.getFileObject().getPath();
    list.add(ExternalBuildTask.quote(idlfile));

    String[] strings = new String[list.size()];
    strings = (String[]) list.toArray(strings);
    return strings;
  }
}
