/*
 * Plain stand-in for the WebLogic JSP compiler (weblogic.jspc), part of a commercial server that
 * can't be had. "jspc [options] <jsp files>": it translates each JSP below -docroot to the Java
 * source of its servlet, class jsp_servlet._<dir>._<name> (or -package's) under -d, by handing on
 * to Jasper 4.0.4's JspC, and hands that source to the compiler class of -compilerclass, built
 * and called as jspc builds and calls it: new C(OutputStream, String), compile(String[] args).
 * A JSP error is printed as "Error: [jspc] <uri>(line <n>): <message>". Other options
 * (-keepgenerated, -classpath <path>, -compiler <path>, ...) are accepted and ignored.
 */
package weblogic;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jasper.JspC;
import org.apache.jasper.logging.Logger;

public class jspc {

  private static final String[] VALUED = {"-classpath", "-compiler", "-encoding", "-webapp", "-J"};
  /** A Jasper error: "...Exception: /a.jsp(line,column) message", lines counted from 0. */
  private static final Pattern JASPER_ERROR = Pattern.compile("Exception: /\\S*\\((\\d+),\\d+\\) (.*)");

  public static void main(String[] args) throws Exception {
    String dir = ".", docroot = ".", compilerClass = null, prefix = "jsp_servlet";
    List files = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-d"))
        dir = args[++i];
      else if (args[i].equals("-docroot"))
        docroot = args[++i];
      else if (args[i].equals("-compilerclass"))
        compilerClass = args[++i];
      else if (args[i].equals("-package"))
        prefix = args[++i];
      else if (args[i].startsWith("-")) {
        for (int j = 0; j < VALUED.length; j++) {
          if (args[i].equals(VALUED[j])) {
            i++;
            break;
          }
        }
      }
      else
        files.add(args[i]);
    }
    boolean ok = true;
    // Jasper's log, where it reports the JSPs' errors.
    StringWriter log = new StringWriter();
    Logger.setDefaultSink(log);
    String root = new File(docroot).getCanonicalPath();
    for (int f = 0; f < files.size(); f++) {
      File jsp = new File((String)files.get(f)).getCanonicalFile();
      String uri = jsp.getPath().substring(root.length()).replace(File.separatorChar, '/');
      // "/Dir/Page.jsp" gives the package jsp_servlet._dir and the class _page.
      String pkg = prefix;
      String[] parts = uri.substring(1).split("/");
      for (int i = 0; i < parts.length - 1; i++)
        pkg += "._" + parts[i].toLowerCase();
      String name = parts[parts.length - 1];
      String cls = '_' + name.substring(0, name.lastIndexOf('.')).toLowerCase();
      System.out.println("[jspc] translating " + uri + " to " + pkg + '.' + cls);
      File java = new File(dir, pkg.replace('.', File.separatorChar) + File.separatorChar + cls + ".java");
      java.getParentFile().mkdirs();
      log.getBuffer().setLength(0);
      // Jasper takes the JSP's folder into the package: its root is that folder.
      boolean translated = new JspC(new String[] {"-d", dir, "-p", pkg, "-c", cls, "-uriroot", jsp.getParent()}, System.out).
          parseFile(System.out, "/" + name, null, null);
      // Jasper's log is written by a thread of its own.
      Matcher m = JASPER_ERROR.matcher("");
      for (long end = System.currentTimeMillis() + 5000; !translated && !m.reset(log.toString()).find() && System.currentTimeMillis() < end; )
        Thread.sleep(50);
      if (!translated && m.find(0)) {
        System.out.println("Error: [jspc] " + uri + "(line " + (Integer.parseInt(m.group(1)) + 1) + "): " + m.group(2));
        java.delete();
        ok = false;
      }
      else if (!translated || !java.isFile()) {
        System.out.println("Error: " + uri + " was not translated: " + log);
        ok = false;
      }
      else if (compilerClass != null) {
        Object javac = Class.forName(compilerClass).getConstructor(new Class[] {OutputStream.class, String.class}).
            newInstance(new Object[] {System.out, "javac"});
        // The source is compiled with this JVM's own class path, whereas WebLogic's jspc compiles
        // with the class path given by -classpath.
        Object compiled = javac.getClass().getMethod("compile", new Class[] {String[].class}).invoke(javac, new Object[] {
            new String[] {"-classpath", System.getProperty("java.class.path"), "-d", dir, java.getPath()}});
        if (!Boolean.TRUE.equals(compiled)) {
          System.out.println("Error: compilation of " + java + " failed");
          ok = false;
        }
      }
    }
    System.exit(ok ? 0 : 1);
  }
}
