/*
 * Runs the Orbix IDL compiler on an IDL file and turns its output lines into build messages.
 * generateArgs builds the command line from global, project and per-file IDL settings, in a fixed
 * order that ends with the output option, the temp directory and the IDL file path. The
 * constructor sets this object as its own parser, so parseErrorLine handles each output line. A
 * line number is taken only from lines that begin with digits followed by a colon, and the message
 * category depends on the keyword flag and on the text in the line.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class OrbixIDLBuildTask extends ExternalBuildTask implements ParseError {

  public static final Object BUILD_TASK_KEY = new Object();

  public BuildMessage parseErrorLine(String theLine, boolean keyword) {
    int linenum = -1;
    int column = -1;

    // line messages start with ###:
    //     000: Unknown
    if (theLine.length() > 3) {
      char c = theLine.charAt(0);
      if ('0' <= c && c <= '9') {
        int x = theLine.indexOf(':');
        if (x != -1) {
          String ln = theLine.substring(0, x);
          try {
            linenum = Integer.parseInt(ln);
            column = 1;
          }
          catch (NumberFormatException e) {
            linenum = -1;
          }
        }
      }
    }

    // Category 2 without the keyword flag, 1 with it, and 0 when the line also contains "IDL
    // Compiler: ".
    int cat = 2;
    if (keyword) {
      // Orbix couldn't possibly produce error catagories, so we fake it...
      cat = 1;

      if (theLine.indexOf("IDL Compiler: ") != -1) {
        cat = 0;
      }
    }
    return new BuildMessage(theLine, cat, linenum, column);
  }

  protected String[] generateArgs(Url url) {

    // currProj must already be set, because the per-file properties below are read from the node
    // it returns.
    FileNode n = currProj.findNode(url);
    ArrayList args = new ArrayList();

    String location = CORBAPropertyGroup.PROP_CORBA_ORBIX_PATH.getValue();
    String path = "";
    // A global Orbix location takes priority and gets a separator before "idl": "/opt/orbix"
    // becomes "/opt/orbix/idl". Otherwise the project setting is used, and if that is empty too, a
    // bare "idl".
    if (location.length() > 0) {
      if (!location.endsWith(File.separator)) {
        location += File.separator;
      }
      path = location + "idl";
    }
    else {
      path = IDLBuilder.PROPKEY_ORBIX_PATH.getValue(currProj);
      if (path.length() == 0) {
        path = "idl";
      }
    }
    args.add(path);

    String value;
    value = IDLBuilder.PROPKEY_PACKAGE.getValue(n);
    if (value.length() > 0) {
      // An option and its value are added as one argument, such as "-jP com.acme".
      args.add("-jP " + value);
    }

    value = IDLBuilder.PROPKEY_ORBIX_CLIENT_ONLY.getValue(n);
    if ("true".equals(value)) {
      args.add("-jc");
    }

    value = IDLBuilder.PROPKEY_ORBIX_NO_COMMENT_FILTERING.getValue(n);
    if ("true".equals(value)) {
      args.add("-C");
    }

    value = IDLBuilder.PROPKEY_ORBIX_OMG_ONLY.getValue(n);
    if ("true".equals(value)) {
      args.add("-jOMG");
    }

    value = IDLBuilder.PROPKEY_ORBIX_PER_OBJECT_FILTERING.getValue(n);
    if ("true".equals(value)) {
      args.add("-F");
    }

    value = IDLBuilder.PROPKEY_ORBIX_PREPROCESS_ONLY.getValue(n);
    if ("true".equals(value)) {
      args.add("-E");
    }

    value = IDLBuilder.PROPKEY_ORBIX_SUPPORT_EQUALS.getValue(n);
    if ("true".equals(value)) {
      args.add("-jQ");
    }

    value = IDLBuilder.PROPKEY_ORBIX_PROTOCOL.getValue(n);
    // Only the value "IIOPOnly" adds a protocol option; any other value adds nothing.
    if (value.equals("IIOPOnly")) {
      args.add("-m IIOPOnly");
    }

    value = IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(n);
    if (value.length() > 0) {
      args.add("-I " + quote(value));
    }

    value = IDLBuilder.PROPKEY_ADDITIONAL.getValue(n);
    if (value.length() > 0) {
      args.add(value);
    }

    value = IDLBuilder.PROPKEY_SYMBOLS.getValue(n);
    if (value.length() > 0) {
      // Each symbol separated by ";" gets its own option: "A;B=1" adds "-D A" and "-D B=1", and
      // empty pieces are skipped.
      StringTokenizer tk = new StringTokenizer(value, ";", false);
      while (tk.hasMoreTokens()) {
        args.add("-D " + tk.nextToken());
      }
    }

    // The output option must come directly before the quoted temp directory, and the IDL file path
    // stays last.
    args.add("-jO");
    args.add(quote(BuildUtil.getTempDir( (JBProject) currProj)));

    args.add(quote(url.getFileObject().getPath()));

    String[] result = new String[args.size()];
    args.toArray(result);
    return result;
  }

  public OrbixIDLBuildTask() {
    parseError = this;
    generatedPropertyKey = "Orbix.IDL";
    invocationErrorMessage = INVOCATION_MESSAGE_CORBA;
  }
}
