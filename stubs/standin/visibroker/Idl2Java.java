/*
 * Plain stand-in for VisiBroker's IDL compiler (bin/idl2java, a commercial program that can't be
 * had). "idl2java [options] <file.idl>...": it checks that each IDL file can be read and that its
 * braces balance, reporting errors as "file: line: message" (the form the IDE's build reads), and
 * generates no Java code (a warning says so).
 */
package standin.visibroker;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class Idl2Java {

  public static void main(String[] args) {
    int rc = 0;
    int files = 0;
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.equals("-root_dir") || arg.equals("-package") || arg.equals("-D") || arg.equals("-U")
          || arg.equals("-VBJprop")) {
        i++;
        continue;
      }
      if (arg.startsWith("-")) {
        continue;
      }
      files++;
      rc |= check(new File(arg));
    }
    if (files == 0) {
      System.err.println("usage: idl2java [options] <file.idl>...");
      System.exit(1);
    }
    System.err.println("idl2java (stand-in): no VisiBroker IDL compiler here, no Java code generated");
    System.exit(rc);
  }

  private static int check(File file) {
    List lines;
    try {
      lines = Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }
    catch (Exception e) {
      System.err.println(file.getPath() + ": cannot read: " + e.getMessage());
      return 1;
    }
    int depth = 0;
    boolean comment = false;
    for (int n = 0; n < lines.size(); n++) {
      String line = (String)lines.get(n);
      for (int c = 0; c < line.length(); c++) {
        if (comment) {
          if (line.startsWith("*/", c)) {
            comment = false;
            c++;
          }
        }
        else if (line.startsWith("//", c)) {
          break;
        }
        else if (line.startsWith("/*", c)) {
          comment = true;
          c++;
        }
        else if (line.charAt(c) == '{') {
          depth++;
        }
        else if (line.charAt(c) == '}') {
          if (--depth < 0) {
            System.err.println(file.getPath() + ": " + (n + 1) + ": unmatched '}'");
            return 1;
          }
        }
      }
    }
    if (depth != 0) {
      System.err.println(file.getPath() + ": " + lines.size() + ": missing '}'");
      return 1;
    }
    return 0;
  }
}
