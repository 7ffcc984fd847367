/*
 * Plain stand-in for VisiBroker's IDL compiler (bin/idl2java, a commercial program that can't be
 * had). "idl2java [options] <file.idl>...": it hands each IDL file on to the IDL-to-Java compiler
 * of Maven Central's org.glassfish.corba:idlj (on its class path), which writes the portable
 * org.omg stubs, skeletons, ties, helpers and holders, and reports idlj's errors as
 * "file: line: message" (the form the IDE's build reads). The options map onto idlj's:
 * -root_dir -> -td, -I -> -i, -D -> -d, -idl2package -> -pkgTranslate, -no_tie -> -fall
 * instead of -fallTIE, -VBJprop name=value -> a system property, -package p (the package that
 * holds all the file's code) -> -pkgPrefix name p for each module and type the file declares at
 * its top level; idlj has no -U, -strict, -no_comments or -no_examples (it writes no examples),
 * which are taken and left.
 * idlj's skeletons keep their operation table in a generic map; as VisiBroker's idl2java did,
 * the stand-in writes it in the Java of the JDK 1.3 the IDE's compiler reads (a Hashtable).
 */
package standin.visibroker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Idl2Java {

  /** idlj's messages: "file (line n):  text", then the line and a caret. */
  private static final Pattern MESSAGE = Pattern.compile("(.*) \\(line (\\d+)\\):\\s*(.*)");

  public static void main(String[] args) throws Exception {
    List options = new ArrayList();
    List files = new ArrayList();
    String side = "-fallTIE";
    String pkg = null;
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.equals("-root_dir") && i + 1 < args.length) {
        options.add("-td");
        options.add(args[++i]);
      }
      else if (arg.equals("-D") && i + 1 < args.length) {
        options.add("-d");
        options.add(args[++i]);
      }
      else if (arg.startsWith("-I")) {
        options.add("-i");
        options.add(arg.length() > 2 ? arg.substring(2) : args[++i]);
      }
      else if (arg.equals("-idl2package") && i + 2 < args.length) {
        options.add("-pkgTranslate");
        options.add(args[++i]);
        options.add(args[++i]);
      }
      else if (arg.equals("-VBJprop") && i + 1 < args.length) {
        String prop = args[++i];
        int eq = prop.indexOf('=');
        System.setProperty(eq < 0 ? prop : prop.substring(0, eq), eq < 0 ? "" : prop.substring(eq + 1));
      }
      else if (arg.equals("-no_tie")) {
        side = "-fall";
      }
      else if (arg.equals("-package") && i + 1 < args.length) {
        pkg = args[++i];
      }
      else if (arg.equals("-U")) {
        i++;
      }
      else if (!arg.startsWith("-")) {
        files.add(arg);
      }
    }
    if (files.isEmpty()) {
      System.err.println("usage: idl2java [options] <file.idl>...");
      System.exit(1);
    }
    options.add(0, side);
    int rc = 0;
    for (int i = 0; i < files.size(); i++) {
      List idlj = new ArrayList(options);
      List names = pkg == null ? new ArrayList() : topLevelNames((String)files.get(i));
      for (int j = 0; j < names.size(); j++) {
        idlj.add("-pkgPrefix");
        idlj.add(names.get(j));
        idlj.add(pkg);
      }
      idlj.add(files.get(i));
      rc |= compile((String[])idlj.toArray(new String[idlj.size()]));
    }
    int td = options.indexOf("-td");
    Object[] written = Files.walk(new File(td < 0 ? "." : (String)options.get(td + 1)).toPath())
        .filter(p -> p.toString().endsWith(".java")).toArray();
    for (int i = 0; i < written.length; i++)
      untype((Path)written[i]);
    System.exit(rc);
  }

  /** A declaration of a module or type: its kind, then its name (group 1). */
  private static final Pattern DECLARATION = Pattern.compile(
      "\\b(?:module|interface|valuetype|eventtype|struct|union|enum|exception|native)\\s+(\\w+)");

  /**
   * The names of the modules and types an IDL file declares at its top level (outside braces),
   * typedefs' and consts' too; comments and preprocessor lines left out.
   */
  private static List topLevelNames(String file) throws Exception
  {
    String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.ISO_8859_1)
        .replaceAll("(?s)/\\*.*?\\*/|//[^\n]*|(?m)^[ \t]*#[^\n]*", " ");
    StringBuilder top = new StringBuilder();
    int depth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '}')
        depth--;
      else if (c == '{')
        depth++;
      else if (depth == 0)
        top.append(c);
    }
    List names = new ArrayList();
    String[] declarations = top.toString().split(";");
    for (int i = 0; i < declarations.length; i++) {
      String d = declarations[i].trim();
      Matcher m = DECLARATION.matcher(d);
      String name = null;
      if (d.startsWith("typedef"))
        name = d.replaceAll("(\\s*\\[[^\\]]*\\])+$", "").replaceAll("^.*?(\\w+)$", "$1");
      else if (d.startsWith("const"))
        name = d.replaceAll("\\s*=.*", "").replaceAll("^.*?(\\w+)$", "$1");
      else if (m.find())
        name = m.group(1);
      if (name != null && !names.contains(name))
        names.add(name);
    }
    return names;
  }

  /** A skeleton's generic operation table as a Hashtable of Integers. */
  private static void untype(Path file) throws Exception {
    String text = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
    String map = "java.util.Map<String,Integer> _methods = new java.util.HashMap<String,Integer> ();";
    if (text.indexOf(map) < 0)
      return;
    text = text.replace(map, "java.util.Hashtable _methods = new java.util.Hashtable ();")
        .replaceAll("_methods\\.put \\((\"[^\"]*\"), (\\d+)\\);", "_methods.put ($1, new java.lang.Integer ($2));")
        .replace("= _methods.get($method);", "= (java.lang.Integer)_methods.get ($method);");
    Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
  }

  /** Runs idlj on one file; its error lines are told in the build's form. */
  private static int compile(String[] args) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream err = System.err;
    System.setErr(new PrintStream(out, true));
    try {
      Class.forName("com.sun.tools.corba.ee.idl.toJavaPortable.Compile")
          .getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
    }
    finally {
      System.setErr(err);
    }
    int rc = 0;
    String[] lines = out.toString().split("\r?\n");
    for (int i = 0; i < lines.length; i++) {
      Matcher m = MESSAGE.matcher(lines[i]);
      if (m.matches()) {
        System.err.println(m.group(1) + ": " + m.group(2) + ": " + m.group(3));
        if (!m.group(3).startsWith("WARNING"))
          rc = 1;
        i += 2;
      }
      else if (lines[i].length() > 0) {
        System.err.println(lines[i]);
        rc = 1;
      }
    }
    return rc;
  }
}
