/*
 * Plain stand-in for VisiBroker's java2iiop (bin/java2iiop, a commercial program that can't be
 * had). "java2iiop [-VBJclasspath <path>] [options] [-root_dir <dir>] <class>...": it hands the
 * named remote interfaces (those extending java.rmi.Remote) on to the IIOP rmic that the
 * stand-in JDK's rmic -iiop runs (standin.jdk.Rmic, Maven Central's org.glassfish.corba:rmic on
 * the class path), which writes the source of their IIOP stubs (_<Interface>_Stub.java) below
 * -root_dir (the current folder by default); with -list_files each file written is named on a
 * line of its own. A local interface (an EJB 2.0 local home or local interface, not remote) is
 * called in the same VM and needs no stub: it is taken and left, without error. rmic's errors
 * (a class not found, not a valid remote interface) fail it with exit status 1. The other
 * options (-strict, -no_tie, -comments, -no_comments, -examples, -package <p>) don't concern
 * the stubs, and are taken and left.
 */
package standin.visibroker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.Remote;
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
    // rmic gets the remote interfaces only; a class not found is left to it to tell of
    ClassLoader loader = Rmic.loader(classpath);
    for (Iterator i = classes.iterator(); i.hasNext(); ) {
      try {
        if (!Remote.class.isAssignableFrom(Class.forName((String)i.next(), false, loader))) {
          i.remove();
        }
      }
      catch (ClassNotFoundException | LinkageError e) {
      }
    }
    // rmic writes into a folder of its own, from which the stubs go to the root folder
    File out = Files.createTempDirectory("java2iiop").toFile();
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
