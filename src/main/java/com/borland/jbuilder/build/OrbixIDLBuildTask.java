package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Runs the Orbix IDL compiler on one IDL file and turns its output lines into build messages.
 */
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

    // Non-keyword lines get category 2; keyword lines get 1, or 0 when they contain "IDL Compiler:
    // ".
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

    FileNode n = currProj.findNode(url);
    ArrayList args = new ArrayList();

    String location = CORBAPropertyGroup.PROP_CORBA_ORBIX_PATH.getValue();
    String path = "";
    // A global Orbix path wins, with "idl" appended after a separator. Otherwise the project
    // setting is used, and plain "idl" when that is empty too.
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

    String s;
    s = IDLBuilder.PROPKEY_PACKAGE.getValue(n);
    if (s.length() > 0) {
      // Option and value are passed as one argument.
      args.add("-jP " + s);
    }

    s = IDLBuilder.PROPKEY_ORBIX_CLIENT_ONLY.getValue(n);
    if ("true".equals(s)) {
      args.add("-jc");
    }

    s = IDLBuilder.PROPKEY_ORBIX_NO_COMMENT_FILTERING.getValue(n);
    if ("true".equals(s)) {
      args.add("-C");
    }

    s = IDLBuilder.PROPKEY_ORBIX_OMG_ONLY.getValue(n);
    if ("true".equals(s)) {
      args.add("-jOMG");
    }

    s = IDLBuilder.PROPKEY_ORBIX_PER_OBJECT_FILTERING.getValue(n);
    if ("true".equals(s)) {
      args.add("-F");
    }

    s = IDLBuilder.PROPKEY_ORBIX_PREPROCESS_ONLY.getValue(n);
    if ("true".equals(s)) {
      args.add("-E");
    }

    s = IDLBuilder.PROPKEY_ORBIX_SUPPORT_EQUALS.getValue(n);
    if ("true".equals(s)) {
      args.add("-jQ");
    }

    s = IDLBuilder.PROPKEY_ORBIX_PROTOCOL.getValue(n);
    if (s.equals("IIOPOnly")) {
      args.add("-m IIOPOnly");
    }

    s = IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(n);
    if (s.length() > 0) {
      args.add("-I " + quote(s));
    }

    // Additional options are added unquoted as a single argument.
    s = IDLBuilder.PROPKEY_ADDITIONAL.getValue(n);
    if (s.length() > 0) {
      args.add(s);
    }

    s = IDLBuilder.PROPKEY_SYMBOLS.getValue(n);
    if (s.length() > 0) {
      // Each semicolon-separated symbol becomes its own -D, and empty tokens are skipped. Example:
      // "A;B=1" gives "-D A" and "-D B=1".
      StringTokenizer tk = new StringTokenizer(s, ";", false);
      while (tk.hasMoreTokens()) {
        args.add("-D " + tk.nextToken());
      }
    }

    // Output goes to the project temp directory; the input file is always the last argument.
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
