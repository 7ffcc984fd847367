/*
 * Plain stand-in for the JDK's rmic (bin/rmic of the stand-in JDK home; JDK 15 and later carry
 * none). "rmic [options] <class>...": each named class, found on -classpath, must be a remote
 * object implementation (a class implementing remote interfaces, each of whose methods throws
 * java.rmi.RemoteException); for it the stand-in writes the source of its stub in the form of
 * rmic -v1.2, a final java.rmi.server.RemoteStub that implements the remote interfaces and calls
 * ref.invoke with each method and its RMI method hash, and compiles it into -d (the source
 * stays there with -keepgenerated). Errors are told in rmic's form ("error: ...", then "N
 * error(s)"), with exit status 1. With -iiop everything is handed on to the rmic of Maven
 * Central's org.glassfish.corba:rmic (on the stand-in's class path), which writes IIOP stubs
 * and ties; the org.omg classes it reads its input against are added to its -classpath.
 */
package standin.jdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Rmic {

  private final List errors = new ArrayList();

  public static void main(String[] args) throws Exception {
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-iiop")) {
        iiop(args);
        return;
      }
    }
    String classpath = System.getenv("CLASSPATH") != null ? System.getenv("CLASSPATH") : ".";
    File dest = new File(".");
    boolean keep = false;
    List classes = new ArrayList();
    Rmic rmic = new Rmic();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if ((arg.equals("-classpath") || arg.equals("-d")) && i + 1 < args.length) {
        if (arg.equals("-d"))
          dest = new File(args[++i]);
        else
          classpath = args[++i];
      }
      else if (arg.equals("-keep") || arg.equals("-keepgenerated")) {
        keep = true;
      }
      else if (arg.equals("-v1.2") || arg.equals("-vcompat") || arg.equals("-g") || arg.equals("-nowarn")
               || arg.equals("-verbose") || arg.equals("-depend") || arg.startsWith("-J")) {
        // the 1.2 stub serves both; the rest concern the compiler and the JVM
      }
      else if (arg.startsWith("-")) {
        rmic.errors.add("Invalid option: " + arg);
      }
      else {
        classes.add(arg);
      }
    }
    if (!dest.isDirectory())
      rmic.errors.add("The " + dest + " directory does not exist.");
    ClassLoader loader = loader(classpath);
    List sources = new ArrayList();
    for (int i = 0; rmic.errors.isEmpty() && i < classes.size(); i++) {
      File source = rmic.stub((String)classes.get(i), loader, dest);
      if (source != null)
        sources.add(source);
    }
    if (rmic.errors.isEmpty() && !sources.isEmpty())
      rmic.compile(sources, classpath, dest);
    if (!keep) {
      for (int i = 0; i < sources.size(); i++)
        ((File)sources.get(i)).delete();
    }
    for (int i = 0; i < rmic.errors.size(); i++)
      System.err.println("error: " + rmic.errors.get(i));
    if (!rmic.errors.isEmpty()) {
      System.err.println(rmic.errors.size() + (rmic.errors.size() == 1 ? " error" : " errors"));
      System.exit(1);
    }
  }

  /** A loader of the classes on the class path (its folders and jars), over the platform's. */
  public static ClassLoader loader(String classpath) throws Exception {
    List urls = new ArrayList();
    for (StringTokenizer t = new StringTokenizer(classpath, File.pathSeparator); t.hasMoreTokens(); )
      urls.add(new File(t.nextToken()).toURI().toURL());
    return new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]), ClassLoader.getPlatformClassLoader());
  }

  private static void iiop(String[] args) throws Exception {
    System.exit(iiop(new ArrayList(Arrays.asList(args))) ? 0 : 1);
  }

  /**
   * Runs the served rmic on the arguments (-iiop and the rest), with the org.omg classes on its
   * input class path; its messages go to System.err. True if it succeeds.
   */
  public static boolean iiop(List list) throws Exception {
    String omg = new File(Class.forName("org.omg.CORBA.Object").getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    int at = list.indexOf("-classpath");
    if (at >= 0 && at + 1 < list.size()) {
      list.set(at + 1, list.get(at + 1) + File.pathSeparator + omg);
    }
    else {
      list.add(0, "-classpath");
      list.add(1, (System.getenv("CLASSPATH") != null ? System.getenv("CLASSPATH") : ".") + File.pathSeparator + omg);
    }
    Object main = Class.forName("org.glassfish.rmic.Main").getConstructor(new Class[] {java.io.OutputStream.class, String.class})
        .newInstance(new Object[] {System.err, "rmic"});
    Boolean ok = (Boolean)main.getClass().getMethod("compile", new Class[] {String[].class})
        .invoke(main, new Object[] {list.toArray(new String[list.size()])});
    return ok.booleanValue();
  }

  /** Writes the stub source of the remote implementation named; null after an error. */
  private File stub(String name, ClassLoader loader, File dest) throws Exception {
    Class impl;
    try {
      impl = Class.forName(name, false, loader);
    }
    catch (ClassNotFoundException | LinkageError e) {
      errors.add("Class " + name + " not found.");
      return null;
    }
    if (impl.isInterface()) {
      errors.add(name + " is an interface; stubs are needed only for remote object classes.");
      return null;
    }
    if (!Remote.class.isAssignableFrom(impl)) {
      errors.add("Class " + name + " does not implement an interface that extends java.rmi.Remote; only remote objects need stubs and skeletons.");
      return null;
    }
    // the remote interfaces the class and its superclasses implement, and their methods by
    // name and descriptor, in that order (as rmic sorts them)
    List remotes = new ArrayList();
    for (Class c = impl; c != null; c = c.getSuperclass()) {
      Class[] interfaces = c.getInterfaces();
      for (int i = 0; i < interfaces.length; i++)
        if (Remote.class.isAssignableFrom(interfaces[i]) && interfaces[i] != Remote.class && !remotes.contains(interfaces[i]))
          remotes.add(interfaces[i]);
    }
    Map methods = new TreeMap();
    for (int i = 0; i < remotes.size(); i++) {
      Method[] m = ((Class)remotes.get(i)).getMethods();
      for (int j = 0; j < m.length; j++) {
        if (!throwsRemoteException(m[j])) {
          errors.add(((Class)remotes.get(i)).getName() + " is not a valid remote interface: method " + signature(m[j])
                     + " must throw java.rmi.RemoteException.");
          continue;
        }
        String key = m[j].getName() + descriptor(m[j]);
        Object[] known = (Object[])methods.get(key);
        if (known == null)
          methods.put(key, new Object[] {m[j], m[j].getExceptionTypes()});
        else
          known[1] = common((Class[])known[1], m[j].getExceptionTypes());
      }
    }
    if (!errors.isEmpty())
      return null;

    String pkg = impl.getPackage() != null ? impl.getPackage().getName() : "";
    String stubName = impl.getName().substring(pkg.length() == 0 ? 0 : pkg.length() + 1) + "_Stub";
    StringWriter text = new StringWriter();
    PrintWriter out = new PrintWriter(text);
    out.println("// Stub class generated by rmic, do not edit.");
    out.println("// Contents subject to change without notice.");
    out.println();
    if (pkg.length() > 0) {
      out.println("package " + pkg + ";");
      out.println();
    }
    out.println("public final class " + stubName);
    out.println("    extends java.rmi.server.RemoteStub");
    out.print("    implements ");
    for (int i = 0; i < remotes.size(); i++)
      out.print(type((Class)remotes.get(i)) + ", ");
    out.println("java.rmi.Remote");
    out.println("{");
    out.println("    private static final long serialVersionUID = 2;");
    out.println("    ");
    List list = new ArrayList(methods.values());
    for (int i = 0; i < list.size(); i++)
      out.println("    private static java.lang.reflect.Method $method_" + method(list, i).getName() + "_" + i + ";");
    out.println("    ");
    out.println("    static {");
    out.println("\ttry {");
    for (int i = 0; i < list.size(); i++) {
      Method m = method(list, i);
      out.print("\t    $method_" + m.getName() + "_" + i + " = " + type(m.getDeclaringClass()) + ".class.getMethod(\""
                + m.getName() + "\", new java.lang.Class[] {");
      Class[] params = m.getParameterTypes();
      for (int j = 0; j < params.length; j++)
        out.print((j > 0 ? ", " : "") + type(params[j]) + ".class");
      out.println("});");
    }
    out.println("\t} catch (java.lang.NoSuchMethodException e) {");
    out.println("\t    throw new java.lang.NoSuchMethodError(");
    out.println("\t\t\"stub class initialization failed\");");
    out.println("\t}");
    out.println("    }");
    out.println("    ");
    out.println("    // constructors");
    out.println("    public " + stubName + "(java.rmi.server.RemoteRef ref) {");
    out.println("\tsuper(ref);");
    out.println("    }");
    out.println("    ");
    out.println("    // methods from remote interfaces");
    for (int i = 0; i < list.size(); i++) {
      Method m = method(list, i);
      Class[] params = m.getParameterTypes();
      Class[] exceptions = (Class[])((Object[])list.get(i))[1];
      out.println("    ");
      StringBuffer simple = new StringBuffer();
      for (int j = 0; j < params.length; j++)
        simple.append(j > 0 ? ", " : "").append(params[j].getSimpleName());
      out.println("    // implementation of " + m.getName() + "(" + simple + ")");
      out.print("    public " + type(m.getReturnType()) + " " + m.getName() + "(");
      String[] names = new String[params.length];
      for (int j = 0; j < params.length; j++) {
        String base = params[j].getSimpleName();
        for (; base.endsWith("[]"); base = base.substring(0, base.length() - 2))
          base = "arrayOf_" + base;
        names[j] = "$param_" + base + "_" + (j + 1);
        out.print((j > 0 ? ", " : "") + type(params[j]) + " " + names[j]);
      }
      out.println(")");
      out.print("\tthrows ");
      for (int j = 0; j < exceptions.length; j++)
        out.print((j > 0 ? ", " : "") + type(exceptions[j]));
      out.println();
      out.println("    {");
      // the exceptions passed on as they are: RuntimeException, and the declared checked ones
      // that no other covers; one that covers every checked exception leaves nothing to wrap
      boolean wrap = true;
      List catches = new ArrayList();
      catches.add(RuntimeException.class);
      for (int j = 0; j < exceptions.length; j++) {
        if (exceptions[j].isAssignableFrom(Exception.class))
          wrap = false;
        if (!Exception.class.isAssignableFrom(exceptions[j]) || covered(catches, exceptions[j]))
          continue;
        for (Iterator k = catches.iterator(); k.hasNext(); )
          if (exceptions[j].isAssignableFrom((Class)k.next()))
            k.remove();
        catches.add(exceptions[j]);
      }
      String indent = wrap ? "\t    " : "\t";
      if (wrap)
        out.println("\ttry {");
      StringBuffer call = new StringBuffer("ref.invoke(this, $method_" + m.getName() + "_" + i + ", ");
      if (params.length == 0) {
        call.append("null");
      }
      else {
        call.append("new java.lang.Object[] {");
        for (int j = 0; j < params.length; j++)
          call.append(j > 0 ? ", " : "").append(wrap(params[j], names[j]));
        call.append("}");
      }
      call.append(", ").append(hash(m.getName() + descriptor(m))).append("L)");
      if (m.getReturnType() == void.class) {
        out.println(indent + call + ";");
      }
      else {
        out.println(indent + "Object $result = " + call + ";");
        out.println(indent + "return " + unwrap(m.getReturnType(), "$result") + ";");
      }
      if (wrap) {
        for (int j = 0; j < catches.size(); j++) {
          out.println("\t} catch (" + type((Class)catches.get(j)) + " e) {");
          out.println("\t    throw e;");
        }
        out.println("\t} catch (java.lang.Exception e) {");
        out.println("\t    throw new java.rmi.UnexpectedException(\"undeclared checked exception\", e);");
        out.println("\t}");
      }
      out.println("    }");
    }
    out.println("}");
    out.flush();
    File dir = pkg.length() == 0 ? dest : new File(dest, pkg.replace('.', File.separatorChar));
    dir.mkdirs();
    File file = new File(dir, stubName + ".java");
    Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    return file;
  }

  private static Method method(List methods, int i) {
    return (Method)((Object[])methods.get(i))[0];
  }

  /** A class of the list is the exception or one it extends. */
  private static boolean covered(List classes, Class exception) {
    for (int i = 0; i < classes.size(); i++)
      if (((Class)classes.get(i)).isAssignableFrom(exception))
        return true;
    return false;
  }

  /** RemoteException, or a class it extends, among the method's exceptions. */
  private static boolean throwsRemoteException(Method m) {
    Class[] exceptions = m.getExceptionTypes();
    for (int i = 0; i < exceptions.length; i++)
      if (exceptions[i].isAssignableFrom(RemoteException.class))
        return true;
    return false;
  }

  /**
   * The exceptions a stub method may throw when two interfaces declare it: those of each list
   * that the other allows, without one that another of them covers.
   */
  private static Class[] common(Class[] a, Class[] b) {
    List all = new ArrayList();
    for (int pass = 0; pass < 2; pass++) {
      Class[] from = pass == 0 ? a : b;
      Class[] other = pass == 0 ? b : a;
      for (int i = 0; i < from.length; i++)
        for (int j = 0; j < other.length; j++)
          if (other[j].isAssignableFrom(from[i]) && !all.contains(from[i]))
            all.add(from[i]);
    }
    for (Iterator i = all.iterator(); i.hasNext(); ) {
      Class c = (Class)i.next();
      for (int j = 0; j < all.size(); j++)
        if (all.get(j) != c && ((Class)all.get(j)).isAssignableFrom(c)) {
          i.remove();
          break;
        }
    }
    return (Class[])all.toArray(new Class[all.size()]);
  }

  /** The type as the Java source names it. */
  private static String type(Class c) {
    return c.isArray() ? type(c.getComponentType()) + "[]" : c.getName().replace('$', '.');
  }

  private static String signature(Method m) {
    StringBuffer b = new StringBuffer(m.getName()).append('(');
    Class[] params = m.getParameterTypes();
    for (int i = 0; i < params.length; i++)
      b.append(i > 0 ? ", " : "").append(type(params[i]));
    return b.append(')').toString();
  }

  private static String wrap(Class type, String name) {
    if (!type.isPrimitive())
      return name;
    if (type == boolean.class)
      return "(" + name + " ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE)";
    return "new " + box(type) + "(" + name + ")";
  }

  private static String unwrap(Class type, String name) {
    if (!type.isPrimitive())
      return "((" + type(type) + ") " + name + ")";
    return "((" + box(type) + ") " + name + ")." + type.getName() + "Value()";
  }

  private static String box(Class type) {
    if (type == int.class)
      return "java.lang.Integer";
    if (type == char.class)
      return "java.lang.Character";
    String name = type.getName();
    return "java.lang." + Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  /** The method's descriptor, as the class file writes it. */
  private static String descriptor(Method m) {
    StringBuffer b = new StringBuffer("(");
    Class[] params = m.getParameterTypes();
    for (int i = 0; i < params.length; i++)
      b.append(descriptor(params[i]));
    return b.append(')').append(descriptor(m.getReturnType())).toString();
  }

  private static String descriptor(Class c) {
    if (c.isArray())
      return "[" + descriptor(c.getComponentType());
    if (!c.isPrimitive())
      return "L" + c.getName().replace('.', '/') + ";";
    String[] names = {"void", "V", "boolean", "Z", "byte", "B", "char", "C", "short", "S", "int", "I", "long", "J", "float", "F", "double", "D"};
    for (int i = 0; ; i += 2)
      if (names[i].equals(c.getName()))
        return names[i + 1];
  }

  /**
   * The method hash of the RMI stub protocol: the first eight bytes of the SHA-1 digest of the
   * method's name and descriptor (written as DataOutput.writeUTF writes a string), read as a
   * little-endian long.
   */
  static long hash(String nameAndDescriptor) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeUTF(nameAndDescriptor);
    out.flush();
    byte[] digest = MessageDigest.getInstance("SHA").digest(bytes.toByteArray());
    long hash = 0;
    for (int i = 0; i < Math.min(8, digest.length); i++)
      hash += ((long)(digest[i] & 0xFF)) << (i * 8);
    return hash;
  }

  /** Compiles the stubs into dest, against the class path; javac's messages only if it fails. */
  private void compile(List sources, String classpath, File dest) {
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    List args = new ArrayList(Arrays.asList(new String[] {"--release", "8", "-nowarn", "-XDsuppressNotes",
                                                          "-classpath", classpath, "-d", dest.getPath()}));
    for (int i = 0; i < sources.size(); i++)
      args.add(((File)sources.get(i)).getPath());
    ByteArrayOutputStream messages = new ByteArrayOutputStream();
    if (javac.run(null, messages, messages, (String[])args.toArray(new String[args.size()])) != 0)
      errors.add(new String(messages.toByteArray()).trim());
  }
}
