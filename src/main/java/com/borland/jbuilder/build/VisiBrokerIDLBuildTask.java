/*
 * Runs the idl2java compiler as an external build step for one IDL file. generateArgs turns the
 * file node's IDL build properties, the compiler path and the project temp dir into a command
 * line. parseErrorLine turns each line of tool output into a BuildMessage with a line number when
 * it can find one. The constructor sets this object as its own ParseError handler and fills in the
 * property key and invocation message used by ExternalBuildTask.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class VisiBrokerIDLBuildTask extends ExternalBuildTask implements ParseError {

  //---------------------------------------------------------------------
  // BUILD_TASK_KEY
  //---------------------------------------------------------------------
  public final static Object BUILD_TASK_KEY = new Object();

  //---------------------------------------------------------------------
  // VisiBrokerIDLBuildTask() - Constructor
  //---------------------------------------------------------------------
  public VisiBrokerIDLBuildTask () {
    // The task parses its own tool output through parseErrorLine.
    this.parseError = this;
    this.generatedPropertyKey = "VisiBroker.IDL2Java";
    this.invocationErrorMessage = INVOCATION_MESSAGE_CORBA;
  }

  //---------------------------------------------------------------------
  // ParseError interface methods...
  //---------------------------------------------------------------------
  public BuildMessage parseErrorLine (String line, boolean isErr) {
    // A value of -1 means no line or column was found, and it stays -1 for lines without a
    // "<text>: <digits>:" part.
    int lnNumber = -1;
    int newLineNum = -1;
    int charNum = -1;

    //--- Get the line output from the compiler...
    String outLine = line;

    //--- Get the position of the first colon encountered...
    int col1 = outLine.indexOf(':');

    //--- Strip off the data up to each colon until the rest fits the
    //--- || <string>: digit: || format or the line becomes too short...
    while (true) { 
      // Each pass tests whether the text after the current colon is a space, then a digit, then a
      // later colon. For example, "C:\x\a.idl: 12: err" fails at the drive colon, moves past it,
      // and then matches at ": 12:".
      boolean ok = true;
      int col2 = -1;

      if (col1 == -1) {
        ok = false;
      } else if (outLine.length() > col1 + 3) {
        if (outLine.charAt(col1 + 1) == ' ') {
          if ((outLine.charAt(col1 + 2) >= '0') && (outLine.charAt(col1 + 2) <= '9')) {
            //--- Check for an end to the line number field...
            col2 = outLine.indexOf(':', col1 + 1);
            if (col2 == -1) {
              ok = false;
            }	
          } else {
            ok = false;
          }	
        } else {
          ok = false;
        }	
      } else {
        ok = false;
      }	

      if (ok) {
        // Only the first character was checked as a digit, so text like "12a" fails parseInt and
        // leaves the line number at -1.
        String costText = outLine.substring(col1 + 2, col2);
        try { 
          newLineNum = Integer.parseInt(costText);
          // The tool gives no column, so column 1 is used whenever a line number parses.
          charNum = 1;
        } catch (NumberFormatException e) {
          newLineNum = -1;
        }
        // Stops at the first matching pattern even when its number fails to parse.
        break;
      } else {
        // Drops the text through the colon and the next character; Math.min guards short strings,
        // and when col1 is -1 one character is dropped, so each pass shortens the line.
        outLine = outLine.substring(Math.min(col1 + 2, outLine.length()));
        // Stops once four or fewer characters remain, since no full pattern can fit.
        if (outLine.length() <= 4) {
          break;
        } else {
          col1 = outLine.indexOf(':');
        }
      }
    }
    lnNumber = newLineNum;

    // Lines from the error stream get kind 1 and other lines get kind 2.
    return new BuildMessage(line, isErr ? 1 : 2, lnNumber, charNum);
  }

  //-----------------------------------------------------------------------
  // generateArgs( Url url )
  //-----------------------------------------------------------------------
  protected String[] generateArgs(Url url) {
    // Per-file options are read from the project node for this Url, so each IDL file can have its
    // own settings.
    FileNode n = currProj.findNode(url);
    JBProject proj = (JBProject) currProj;
    ArrayList list = new ArrayList();

    String tmp = IDLBuilder.PROPKEY_COMPILER.getValue(proj);
    String path = CORBAPropertyGroup.getPath(tmp);
    // An empty project-level compiler setting falls back to the global VisiBroker path.
    if( tmp.length() == 0 )
      path  = CORBAPropertyGroup.PROP_CORBA_VISIBROKER_PATH.getValue();
    // Adds a trailing separator so "idl2java" joins correctly, e.g. "C:\vb\bin" becomes
    // "C:\vb\bin\idl2java"; an empty path leaves the bare command name.
    if( path.length() > 0 && ! path.endsWith(File.separator)){
      path += File.separator;
    }
    list.add( path + "idl2java" );

    if (IDLBuilder.PROPKEY_STRICT_IDL.getValue(n).equals("true"))
      list.add("-strict");

    // The example, tie and comment options add their flag only when the property is "false";
    // strict adds its flag only when it is "true".
    if (IDLBuilder.PROPKEY_GENERATE_EXAMPLE.getValue(n).equals("false"))
      list.add("-no_examples");

    if (IDLBuilder.PROPKEY_GENERATE_TIE.getValue(n).equals("false"))
      list.add("-no_tie");

    if (IDLBuilder.PROPKEY_GENERATE_COMMENT.getValue(n).equals("false"))
      list.add("-no_comments");

    if ((tmp = IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(n)).length() > 0)
      list.add("-I" + quote(tmp).trim());

    if ((tmp = IDLBuilder.PROPKEY_PACKAGE.getValue(n)).length() > 0)
      list.add("-package " + tmp);

    if ((tmp = IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.getValue(n)).length() > 0)
      list.add("-idl2package " + tmp + " " + IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.getValue(n));

    if ((tmp = IDLBuilder.PROPKEY_SYMBOLS.getValue(n)).length() > 0) {
      // Symbols are stored ';'-separated, so "A;B=1" produces the two elements "-D A" and "-D
      // B=1".
      StringTokenizer tok = new StringTokenizer(tmp, ";", false);
      while (tok.hasMoreTokens())
        list.add("-D " + tok.nextToken());
    }

    //--- Add the VisiBroker -root_dir argument...
    list.add("-root_dir");
    // Generated output is rooted in the project's temp directory.
    list.add(quote(BuildUtil.getTempDir((JBProject) currProj)).trim());

    //-- -VBJprop
    AppServer appServer = AppServerManager.getAppServer(AppServerManager.getEnterpriseFunctionalityNeccessaryAppServerName());

    // The -VBJprop license setting is added only when the selected app server is a BESAppServer50.
    if (appServer instanceof BESAppServer50) {
      try {
        InetAddress inetAddress = java.net.InetAddress.getLocalHost();
        String hostName = inetAddress.getHostName();

        // set licenseDir
        String licenseDir = appServer.getHomeDirectory().getFile();

        if (!licenseDir.endsWith("/"))
          licenseDir += '/';
        StringBuffer lcbuf = new StringBuffer();
        lcbuf.append(licenseDir);
        lcbuf.append("var/servers/");
        lcbuf.append(hostName);
        lcbuf.append("/adm");
        licenseDir = lcbuf.toString();
        licenseDir = licenseDir.replace('/', File.separatorChar);

        StringBuffer vbJProp = new StringBuffer();

        vbJProp.append("borland.enterprise.licenseDir=");
        vbJProp.append(licenseDir);
        list.add("-VBJprop");
        list.add(quote(vbJProp.toString()));
      } catch (Exception exc) {
        // Any failure, such as a host lookup error, prints a stack trace and skips -VBJprop, and
        // the build continues with the other arguments.
        exc.printStackTrace();
      }
    }

    tmp = IDLBuilder.PROPKEY_ADDITIONAL.getValue(n);
    if (tmp.length() > 0)
      list.add(tmp);

    //--- Add the name of the IDL file we want to generate stubs and skeletons for.
    list.add(quote(url.getFileObject().getPath()).trim());

    // The IDL file path is added last, after all options.
    return (String[]) list.toArray(new String[list.size()]);
  }
}
