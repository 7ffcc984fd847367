/*
 * Plain stand-in for VisiBroker's java2iiop (bin/java2iiop, a commercial program that can't be
 * had). "java2iiop [-VBJclasspath <path>] [options] [-root_dir <dir>] <class>...": it hands the
 * named remote interfaces (those extending java.rmi.Remote) on to the IIOP rmic that the
 * stand-in JDK's rmic -iiop runs (standin.jdk.Rmic, Maven Central's org.glassfish.corba:rmic on
 * the class path), which writes the source of their IIOP stubs (_<Interface>_Stub.java) below
 * -root_dir (the current folder by default); with -list_files each file written is named on a
 * line of its own. An EJB 2.0 local interface (one extending javax.ejb.EJBLocalHome or
 * javax.ejb.EJBLocalObject) is called in the same VM and needs no stub: it is taken and left,
 * and an empty class that tells so (_<Interface>_Local.java) is written and named in the place
 * of its stub, so that a run on local interfaces alone answers as any other; every other
 * interface goes to rmic. rmic's errors (a class not found, not a valid remote interface)
 * fail it with exit status 1. The other options (-strict, -no_tie, -comments, -no_comments,
 * -examples, -package <p>) don't concern the stubs, and are taken and left.
 */
package standin.visibroker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.jdk.Rmic;

public class Java2Iiop {

  public static void main(String[] args) throws Exception {
    String classpath = ".";
    File root = new File(".");
    boolean list = false;
    List classes = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-VBJclasspath") && i + 1 < args.length) {
        classpath = args[++i];
      }
      else if (args[i].startsWith("-VBJclasspath ")) {
        classpath = args[i].substring("-VBJclasspath ".length()).trim();
      }
      else if (args[i].equals("-root_dir") && i + 1 < args.length) {
        root = new File(args[++i]);
      }
      else if (args[i].equals("-package")) {
        i++;
      }
      else if (args[i].equals("-list_files")) {
        list = true;
      }
      else if (!args[i].startsWith("-")) {
        classes.add(args[i]);
      }
    }
    if (classpath.length() > 1 && classpath.startsWith("\"") && classpath.endsWith("\"")) {
      classpath = classpath.substring(1, classpath.length() - 1);
    }
    // rmic writes into a folder of its own, from which the sources go to the root folder
    File out = Files.createTempDirectory("java2iiop").toFile();
    // rmic gets all but the EJB local interfaces; a class not found is left to it to tell of
    ClassLoader loader = Rmic.loader(classpath);
    for (Iterator i = classes.iterator(); i.hasNext(); ) {
      String name = (String)i.next();
      if (isLocal(name, loader)) {
        i.remove();
        int dot = name.lastIndexOf('.');
        String note = "_" + name.substring(dot + 1) + "_Local";
        File source = new File(out, name.substring(0, dot + 1).replace('.', File.separatorChar) + note + ".java");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), ((dot < 0 ? "" : "package " + name.substring(0, dot) + ";\n\n")
            + "/** " + name + " is an EJB local interface, called in the same VM: it has no IIOP stub. */\n"
            + "class " + note + " {\n}\n").getBytes());
      }
    }
    List rmic = new ArrayList();
    String[] options = {"-iiop", "-keepgenerated", "-nowrite", "-alwaysgenerate", "-classpath", classpath, "-d", out.getPath()};
    for (int i = 0; i < options.length; i++) {
      rmic.add(options[i]);
    }
    rmic.addAll(classes);
    boolean ok = classes.isEmpty() || Rmic.iiop(rmic);
    List files = new ArrayList();
    move(out, root, files);
    delete(out);
    for (int i = 0; list && i < files.size(); i++) {
      System.out.println(((File)files.get(i)).getAbsolutePath());
    }
    System.exit(ok ? 0 : 1);
  }

  /** Whether the class is an EJB local home or local interface. */
  private static boolean isLocal(String name, ClassLoader loader) {
    try {
      Class c = Class.forName(name, false, loader);
      return Class.forName("javax.ejb.EJBLocalHome", false, loader).isAssignableFrom(c)
          || Class.forName("javax.ejb.EJBLocalObject", false, loader).isAssignableFrom(c);
    }
    catch (ClassNotFoundException | LinkageError e) {
      return false;
    }
  }

  /** Moves the sources below from to the same places below to. */
  private static void move(File from, File to, List files) throws Exception {
    File[] children = from.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      File target = new File(to, children[i].getName());
      if (children[i].isDirectory()) {
        move(children[i], target, files);
      }
      else if (children[i].getName().endsWith(".java")) {
        to.mkdirs();
        Files.move(children[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        files.add(target);
      }
    }
  }

  private static void delete(File f) {
    File[] children = f.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      delete(children[i]);
    }
    f.delete();
  }
}
