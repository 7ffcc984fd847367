/*
 * Plain stand-in for the JDK's javah (bin/javah of the stand-in JDK home; JDK 10 and later carry
 * none, their javac -h writes the headers from sources). "javah [-jni] [-classpath path] [-d dir
 * | -o file] [-force] [-verbose] <class>...": it reads each named class file from the class path
 * and writes its JNI header as javac -h does: a #define of each static final field of a
 * primitive constant value, and a prototype of each native method, with the names JNI mangles
 * (overloaded methods with their argument signature). Classes not found are errors ("Error:
 * ..."), with exit status 1.
 */
package standin.jdk;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Javah {

  private static final int STATIC = 0x0008, FINAL = 0x0010, NATIVE = 0x0100;

  public static void main(String[] args) throws Exception {
    String classpath = System.getenv("CLASSPATH") != null ? System.getenv("CLASSPATH") : ".";
    File dir = new File(".");
    File single = null;
    boolean verbose = false;
    List classes = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if ((arg.equals("-classpath") || arg.equals("-cp")) && i + 1 < args.length)
        classpath = args[++i];
      else if (arg.equals("-d") && i + 1 < args.length)
        dir = new File(args[++i]);
      else if (arg.equals("-o") && i + 1 < args.length)
        single = new File(args[++i]);
      else if (arg.equals("-bootclasspath") && i + 1 < args.length)
        i++;
      else if (arg.equals("-verbose"))
        verbose = true;
      else if (arg.equals("-jni") || arg.equals("-force"))
        ;
      else if (arg.startsWith("-"))
        fail("Error: unknown option: " + arg);
      else
        classes.add(arg);
    }
    if (classes.isEmpty())
      fail("Error: No classes were specified on the command line.");
    List urls = new ArrayList();
    for (StringTokenizer t = new StringTokenizer(classpath, File.pathSeparator); t.hasMoreTokens(); )
      urls.add(new File(t.nextToken()).toURI().toURL());
    ClassLoader loader = new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]), ClassLoader.getPlatformClassLoader());
    StringBuffer all = new StringBuffer();
    for (int i = 0; i < classes.size(); i++) {
      String name = (String)classes.get(i);
      InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class");
      if (in == null)
        fail("Error: Could not find class file for '" + name + "'.");
      String header;
      try {
        header = header(new DataInputStream(in), loader);
      }
      finally {
        in.close();
      }
      if (single != null) {
        all.append(header);
        continue;
      }
      File file = new File(dir, mangle(name.replace('$', '.'), STUB) + ".h");
      dir.mkdirs();
      if (verbose)
        System.out.println("[Creating file " + file + "]");
      Files.write(file.toPath(), header.getBytes(StandardCharsets.UTF_8));
    }
    if (single != null) {
      if (verbose)
        System.out.println("[Creating file " + single + "]");
      Files.write(single.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void fail(String message) {
    System.err.println(message);
    System.exit(1);
  }

  /** The header of the class file. */
  private static String header(DataInputStream in, ClassLoader loader) throws IOException {
    if (in.readInt() != 0xCAFEBABE)
      throw new IOException("not a class file");
    in.readUnsignedShort();
    in.readUnsignedShort();
    // the constant pool: the texts, and the values of the constants
    int count = in.readUnsignedShort();
    Object[] pool = new Object[count];
    int[] classIndex = new int[count];
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      switch (tag) {
        case 1: pool[i] = in.readUTF(); break;
        case 3: pool[i] = Integer.valueOf(in.readInt()); break;
        case 4: pool[i] = Float.valueOf(in.readFloat()); break;
        case 5: pool[i] = Long.valueOf(in.readLong()); i++; break;
        case 6: pool[i] = Double.valueOf(in.readDouble()); i++; break;
        case 7: classIndex[i] = in.readUnsignedShort(); break;
        case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
        case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
        default: in.readInt(); break;   // field, method and interface refs, name and type, dynamic
      }
    }
    in.readUnsignedShort();
    String name = ((String)pool[classIndex[in.readUnsignedShort()]]).replace('/', '.');
    in.readUnsignedShort();
    int interfaces = in.readUnsignedShort();
    for (int i = 0; i < interfaces; i++)
      in.readUnsignedShort();
    String cname = mangle(name.replace('$', '.'), STUB);

    StringWriter text = new StringWriter();
    PrintWriter out = new PrintWriter(text);
    out.print("/* DO NOT EDIT THIS FILE - it is machine generated */\n#include <jni.h>\n");
    out.print("/* Header for class " + cname + " */\n\n");
    out.print("#ifndef _Included_" + cname + "\n#define _Included_" + cname + "\n");
    out.print("#ifdef __cplusplus\nextern \"C\" {\n#endif\n");

    int fields = in.readUnsignedShort();
    for (int i = 0; i < fields; i++) {
      int access = in.readUnsignedShort();
      String field = (String)pool[in.readUnsignedShort()];
      String type = (String)pool[in.readUnsignedShort()];
      Object value = null;
      int attributes = in.readUnsignedShort();
      for (int j = 0; j < attributes; j++) {
        String attribute = (String)pool[in.readUnsignedShort()];
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        if (attribute.equals("ConstantValue"))
          value = pool[((data[0] & 0xFF) << 8) | (data[1] & 0xFF)];
      }
      if ((access & (STATIC | FINAL)) == (STATIC | FINAL) && value != null && type.length() == 1) {
        String define = cname + "_" + mangle(field, STUB);
        out.print("#undef " + define + "\n#define " + define + " " + constant(type.charAt(0), value) + "\n");
      }
    }

    // the native methods, in the order of the class file
    List natives = new ArrayList();
    int methods = in.readUnsignedShort();
    for (int i = 0; i < methods; i++) {
      int access = in.readUnsignedShort();
      String method = (String)pool[in.readUnsignedShort()];
      String descriptor = (String)pool[in.readUnsignedShort()];
      int attributes = in.readUnsignedShort();
      for (int j = 0; j < attributes; j++) {
        in.readUnsignedShort();
        in.skipBytes(in.readInt());
      }
      if ((access & NATIVE) != 0)
        natives.add(new Object[] {method, descriptor, Boolean.valueOf((access & STATIC) != 0)});
    }
    for (int i = 0; i < natives.size(); i++) {
      Object[] m = (Object[])natives.get(i);
      String method = (String)m[0];
      String descriptor = (String)m[1];
      boolean overloaded = false;
      for (int j = 0; j < natives.size(); j++)
        overloaded |= j != i && method.equals(((Object[])natives.get(j))[0]);
      String function = "Java_" + mangle(name, JNI) + "_" + mangle(method, JNI);
      String params = descriptor.substring(1, descriptor.indexOf(')'));
      if (overloaded)
        function += "__" + mangle(params, SIGNATURE);
      out.print("/*\n * Class:     " + cname + "\n * Method:    " + mangle(method, STUB) + "\n * Signature: " + descriptor + "\n */\n");
      out.print("JNIEXPORT " + jni(descriptor.substring(descriptor.indexOf(')') + 1), loader) + " JNICALL " + function + "\n");
      out.print("  (JNIEnv *, " + (((Boolean)m[2]).booleanValue() ? "jclass" : "jobject"));
      for (int at = 0; at < params.length(); ) {
        int end = at;
        while (params.charAt(end) == '[')
          end++;
        end = params.charAt(end) == 'L' ? params.indexOf(';', end) + 1 : end + 1;
        out.print(", " + jni(params.substring(at, end), loader));
        at = end;
      }
      out.print(");\n\n");
    }
    out.print("#ifdef __cplusplus\n}\n#endif\n#endif\n");
    out.flush();
    return text.toString();
  }

  /** The value of a constant field as C writes it. */
  private static String constant(char type, Object value) {
    switch (type) {
      case 'J': return value + "LL";
      case 'F': {
        float f = ((Float)value).floatValue();
        return Float.isInfinite(f) ? (f < 0 ? "-" : "") + "Inff" : value + "f";
      }
      case 'D': {
        double d = ((Double)value).doubleValue();
        return Double.isInfinite(d) ? (d < 0 ? "-" : "") + "InfD" : String.valueOf(value);
      }
      default: return value + "L";   // boolean, byte, char, short and int are ints in the class file
    }
  }

  /** The JNI C type of a field descriptor. */
  private static String jni(String descriptor, ClassLoader loader) {
    switch (descriptor.charAt(0)) {
      case 'V': return "void";
      case 'Z': return "jboolean";
      case 'B': return "jbyte";
      case 'C': return "jchar";
      case 'S': return "jshort";
      case 'I': return "jint";
      case 'J': return "jlong";
      case 'F': return "jfloat";
      case 'D': return "jdouble";
      case '[':
        return descriptor.length() == 2 ? jni(descriptor.substring(1), loader) + "Array" : "jobjectArray";
      default:
        String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
        if (name.equals("java.lang.String"))
          return "jstring";
        if (name.equals("java.lang.Class"))
          return "jclass";
        try {
          if (Throwable.class.isAssignableFrom(Class.forName(name, false, loader)))
            return "jthrowable";
        }
        catch (ClassNotFoundException | LinkageError e) {
        }
        return "jobject";
    }
  }

  private static final int STUB = 0, JNI = 1, SIGNATURE = 2;

  /**
   * A name as JNI mangles it: letters and digits stay, '.' or '/' becomes '_', '_' "_1", and
   * any other character "_0" and its four hex digits; in an argument signature ';' becomes "_2"
   * and '[' "_3". The names of the header's file, macros and comments (STUB) keep '_'.
   */
  private static String mangle(String name, int mode) {
    boolean signature = mode == SIGNATURE;
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c == '.' || c == '/')
        b.append('_');
      else if (c == '_')
        b.append(mode == STUB ? "_" : "_1");
      else if (signature && c == ';')
        b.append("_2");
      else if (signature && c == '[')
        b.append("_3");
      else if (c < 128 && Character.isLetterOrDigit(c))
        b.append(c);
      else {
        String hex = Integer.toHexString(c);
        b.append("_0").append("0000".substring(hex.length())).append(hex);
      }
    }
    return b.toString();
  }
}
