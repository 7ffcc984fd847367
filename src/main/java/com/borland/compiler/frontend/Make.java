/*
 * Runs the command-line make driver. It expands the arguments, then reads them once from left to
 * right, setting project switches and collecting source files, class names and package names. It
 * then gives a JavaMaker its class path, source path and output directory. The maker either builds
 * the collected inputs or prints a dependency listing for one name. Parsing stops at the first bad
 * option, and an error or an unsuitable mix of inputs prints the usage text instead. Errors and
 * warnings are counted by the SystemLog handed to the maker, and any error ends the process with
 * status 1.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.storage.SystemLog;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.util.ArgumentExpander;
import com.borland.compiler.util.LocalConvert;
import com.borland.compiler.util.Strings;

import java.io.File;

public class Make implements Constants {
  /**
   * Filled once by the static initializer at the end of the class and printed whenever the
   * arguments are rejected.
   */
  private static String[] usageLines;

  public static void main(String[] args) throws Throwable {
    try {
      long startTime = System.currentTimeMillis();
      // All later parsing reads this expanded array, never the raw args.
      String[] expandedArgs = (new ArgumentExpander(args)).expand();
      MakeIdeEnv ideEnv = new MakeIdeEnv();
      JavaCompiler compiler = new JavaCompiler();
      JavaMaker maker = new JavaMaker(ideEnv, compiler);
      Proj proj = maker.proj;
      // Quiet output is off by default and only the -quiet flag turns it back on.
      proj.switches.quiet = false;
      Storage[] classPath = null;
      Storage[] sourcePath = null;
      String classPathString = null;
      PlainFile outDir = null;
      // Each collector is sized to the full argument count, so it cannot overflow even if every
      // argument lands in it; the arrays are trimmed to their counts once parsing ends.
      PlainFile[] sourceFiles = new PlainFile[expandedArgs.length];
      String[] classNames = new String[expandedArgs.length];
      String[] packageNames = new String[expandedArgs.length];
      int sourceCount = 0;
      int classCount = 0;
      int packageCount = 0;
      String error = null;
      // 0: plain arguments are source files, 1: class names, 2: package names
      int argMode = 0;
      boolean rebuild = false;
      // When set, the run prints a dependency listing via dumpPackage instead of building
      // anything.
      Name dependencyName = null;

      int index = 0;
      // The label lets the inner -g: loop abandon parsing of all arguments, not just the current
      // one.
      argLoop:
      while (index < expandedArgs.length) {
        String arg = expandedArgs[index];
        // Options that take a value use two slots, so index moves by 2; a missing value records an
        // error and stops parsing.
        if (arg.equals("-classpath")) {
          if (index + 1 < expandedArgs.length) {
            classPathString = expandedArgs[index + 1];
            index += 2;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-bootclasspath")) {
          if (index + 1 < expandedArgs.length) {
            Proj.cur.bootClassPath = expandedArgs[index + 1];
            index += 2;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-extdirs")) {
          if (index + 1 < expandedArgs.length) {
            proj.extDirs = expandedArgs[index + 1];
            index += 2;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-target")) {
          // The value is checked before it is stored, so a rejected target leaves Proj.cur.target
          // unchanged and stops parsing.
          if (index + 1 >= expandedArgs.length) {
            error = missingValueError(arg);
          } else {
            error = checkTargetVersion(expandedArgs[index + 1]);
            if (error == null) {
              Proj.cur.target = expandedArgs[index + 1];
              index += 2;
              continue;
            }
          }
          break;
        } else if (arg.equals("-source")) {
          if (index + 1 >= expandedArgs.length) {
            error = missingValueError(arg);
          } else {
            error = checkSourceVersion(expandedArgs[index + 1]);
            if (error == null) {
              Proj.cur.sourceVersion = expandedArgs[index + 1];
              index += 2;
              continue;
            }
          }
          break;
        } else if (arg.equals("-sourcepath")) {
          if (index + 1 < expandedArgs.length) {
            // The source path is built right away, while the class path string is kept raw until
            // parsing ends so the fallbacks below can apply.
            sourcePath = ClassFile.makePath(expandedArgs[index + 1]);
            index += 2;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-encoding")) {
          if (index + 1 < expandedArgs.length) {
            proj.encoding = LocalConvert.getEncoding(expandedArgs[index + 1]);
            index += 2;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-d")) {
          if (index + 1 >= expandedArgs.length) {
            error = missingValueError(arg);
          } else {
            // mkdir creates only the last directory level. If it fails, canWrite is false and the
            // formatted error names the given path.
            File dir = new File(expandedArgs[index + 1]);
            if (!dir.exists()) {
              dir.mkdir();
            }

            if (dir.canWrite()) {
              outDir = new PlainFile(dir);
              index += 2;
              continue;
            }

            error = Strings.format(Messages.getMessage(61), expandedArgs[index + 1]);
            ++index;
          }
          break;
        } else if (arg.equals("-exclude")) {
          if (index + 1 < expandedArgs.length) {
            // The pre-increment moves index onto the value, and the increment after the loop moves
            // past it, so this option also uses two slots.
            Name[] excluded = parseNameList(expandedArgs[++index]);

            for(int j = 0; j < excluded.length; ++j) {
              System.out.println("Exclude class: " + String.valueOf(excluded[j]));
              // Each name is both key and value, so a name given twice is stored once.
              proj.switches.excludeClasses.put(excluded[j], excluded[j]);
            }

            ++index;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-omit")) {
          if (index + 1 < expandedArgs.length) {
            Proj.cur.omitTags = parseNameList(expandedArgs[++index]);
            ++index;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-printdependency")) {
          if (index + 1 < expandedArgs.length) {
            dependencyName = Name.fromString(expandedArgs[index + 1]);
            index += 2;
            continue;
          }

          error = missingValueError(arg);
          break;
        } else if (arg.equals("-s")) {
          // The mode lasts until another -s, -c or -p, so "A.java -c p.B q.C" reads A.java as a
          // source file and both later names as classes.
          argMode = 0;
        } else if (arg.equals("-c")) {
          argMode = 1;
        } else if (arg.equals("-p")) {
          argMode = 2;
        } else if (arg.equals("-rebuild")) {
          rebuild = true;
        } else if (arg.equals("-nocompile")) {
          proj.switches.noCompile = true;
        } else if (arg.equals("-nocheckstable")) {
          proj.switches.noCheckStable = true;
        } else if (arg.equals("-nomakestable")) {
          proj.switches.noMakeStable = true;
        } else if (arg.equals("-verbose")) {
          proj.switches.verbose = true;
        } else if (arg.equals("-quiet")) {
          proj.switches.quiet = true;
        } else if (arg.equals("-nowarn")) {
          proj.switches.nowarn = true;
        } else if (arg.equals("-obfuscate")) {
          proj.switches.obfuscate = true;
          Proj.cur.switches.lineInfo = false;
          Proj.cur.switches.sourceFileInfo = false;
        } else if (arg.equals("-deprecation")) {
          proj.switches.deprecation = true;
        } else if (arg.equals("-native")) {
          Proj.cur.switches.nativ = true;
        } else if (arg.equals("-unsafe")) {
          proj.switches.unsafeOpts = true;
        } else if (arg.equals("-g")) {
          // -g turns on all three debug switches and -g:none turns them all off.
          proj.switches.debugInfo = true;
          Proj.cur.switches.lineInfo = true;
          Proj.cur.switches.sourceFileInfo = true;
        } else if (arg.equals("-g:none")) {
          proj.switches.debugInfo = false;
          Proj.cur.switches.lineInfo = false;
          Proj.cur.switches.sourceFileInfo = false;
        } else if (arg.startsWith("-g:")) {
          // All three switches are cleared first and then only the listed kinds are turned on. For
          // example, "-g:lines,source" leaves debugInfo false and sets lineInfo and
          // sourceFileInfo. "-g:foo" ends parsing with an unknown-option error.
          Name[] debugKinds = parseNameList(arg.substring(3));
          Proj.cur.switches.debugInfo = false;
          Proj.cur.switches.lineInfo = false;
          Proj.cur.switches.sourceFileInfo = false;
          if (debugKinds != null) {
            for(int j = 0; j < debugKinds.length; ++j) {
              // These are reference comparisons, so a kind matches only when Name.fromString
              // yields the very same Name object as Basic.linesS, varsS or sourceS.
              if (debugKinds[j] == Basic.linesS) {
                Proj.cur.switches.lineInfo = true;
              } else if (debugKinds[j] == Basic.varsS) {
                Proj.cur.switches.debugInfo = true;
              } else {
                if (debugKinds[j] != Basic.sourceS) {
                  error = unknownOptionError(arg);
                  break argLoop;
                }

                Proj.cur.switches.sourceFileInfo = true;
              }
            }
          }
        } else if (arg.equals("-sync")) {
          proj.switches.syncOutdir = true;
        } else if (arg.equals("-printtree")) {
          Proj.cur.switches.printTree = true;
        } else if (arg.equals("-checkvmt")) {
          Proj.cur.switches.checkVMT = true;
        } else if (arg.equals("-printsearch")) {
          proj.switches.printSearch = true;
        } else if (arg.equals("-O")) {
          proj.switches.optimize = true;
        } else if (arg.equals("-prompt")) {
          SystemLog.promptOnError = true;
        } else {
          // Every dash argument not matched above is an unknown option, which ends parsing.
          if (arg.startsWith("-")) {
            error = unknownOptionError(arg);
            break;
          }

          if (argMode == 0) {
            // Source files must exist when parsed; the first missing one stops parsing with an
            // error naming it.
            PlainFile sourceFile = new PlainFile(new File(arg));
            if (!sourceFile.exists()) {
              error = Strings.format(Messages.getMessage(66), arg);
              break;
            }

            sourceFiles[sourceCount++] = sourceFile;
          } else if (argMode == 1) {
            classNames[classCount++] = arg;
          } else {
            packageNames[packageCount++] = arg;
          }
        }

        // Flags and plain arguments use one slot; options with values have already moved index by
        // 2 and skipped this step with continue.
        ++index;
      }

      // The inner test compares two booleans, so usage is shown when there are no inputs and no
      // -printdependency, and also when both are given. For example, "bmj A.java" with no
      // dependency name gives false == false, which is false here, so the build runs.
      if (error != null || sourceCount + classCount + packageCount == 0 == (dependencyName == null)) {
        if (error != null) {
          System.out.println("bmj: " + String.valueOf(error));
          System.out.println();
        }

        for(int j = 0; j < usageLines.length; ++j) {
          System.out.println(usageLines[j]);
        }
      } else {
        // Exact-size copies of the filled part of each collector are what the maker receives.
        PlainFile[] files = new PlainFile[sourceCount];
        String[] classes = new String[classCount];
        String[] packages = new String[packageCount];
        System.arraycopy(sourceFiles, 0, files, 0, sourceCount);
        System.arraycopy(classNames, 0, classes, 0, classCount);
        System.arraycopy(packageNames, 0, packages, 0, packageCount);
        // Class path lookup order: -classpath, then the borland.copyenv.CLASSPATH property, then
        // java.class.path. Each fallback runs only while classPath is still null.
        if (classPathString != null) {
          classPath = ClassFile.makeClassPath(classPathString);
        }

        if (classPath == null) {
          classPath = ClassFile.makeClassPath(System.getProperty("borland.copyenv.CLASSPATH"));
        }

        if (classPath == null) {
          classPath = ClassFile.makeClassPath(System.getProperty("java.class.path"));
        }

        // Without -sourcepath, sources are searched on the same path as classes.
        if (sourcePath == null) {
          sourcePath = classPath;
        }

        maker.setClassPath(classPath);
        maker.setSourcePath(sourcePath);
        maker.setOutDir(outDir);
        // The log is created after parsing, so an -encoding given anywhere on the line applies to
        // it.
        SystemLog log = new SystemLog(proj.encoding);
        maker.setCurLog(log);
        if (dependencyName != null) {
          maker.dumpPackage(dependencyName);
        } else {
          maker.makeThem(files, classes, packages, null, null, null, rebuild);
          // closeGraph runs only after a build, not after a dependency dump.
          maker.closeGraph(null, null);
        }

        if (proj.switches.verbose) {
          System.out.println(Strings.format(Messages.getMessage(70), String.valueOf(System.currentTimeMillis() - startTime)));
        }

        if (System.getProperty("debug.bmj") != null) {
          System.out.println("maxCompileCount = " + String.valueOf(maker.maxCompileCount));
        }

        printResultCount(Messages.getMessage(45), Messages.getMessage(47), log.nerrors());
        printResultCount(Messages.getMessage(76), Messages.getMessage(77), log.nwarnings());
        // A successful run returns normally, and a run with any logged error exits with status 1.
        if (log.nerrors() > 0) {
          System.exit(1);
        }
      }
    } catch (Throwable e) {
      // A message is printed before the throwable is rethrown, so the failure still reaches the
      // caller.
      System.out.println(Messages.getMessage(50));
      throw e;
    }
  }

  private static String unknownOptionError(String option) {
    return Strings.format(Messages.getMessage(72), option);
  }

  private static String missingValueError(String option) {
    return Strings.format(Messages.getMessage(59), option);
  }

  private static String checkSourceVersion(String version) {
    // Returns null for an accepted version, 1.2, 1.3 or 1.4; any other text, including an empty
    // value, gives the formatted error.
    return !"1.2".equals(version) && !"1.3".equals(version) && !"1.4".equals(version) ? Strings.format(Messages.getMessage(67), version) : null;
  }

  private static String checkTargetVersion(String version) {
    // Same contract as checkSourceVersion, but the accepted targets are 1.1, 1.2 and 1.3.
    return !"1.1".equals(version) && !"1.2".equals(version) && !"1.3".equals(version) ? Strings.format(Messages.getMessage(69), version) : null;
  }

  /**
   * Splits comma-separated text into Names, skipping empty entries. For example, "a,,b" yields [a,
   * b] and "a," yields [a]. Empty text returns null, not an empty array, because the array only
   * grows through Basic.append, starting from null.
   */
  private static Name[] parseNameList(String text) {
    int start = 0;
    int end = 0;
    int length = text.length();
    Name[] names = null;

    while(start < length) {
      // end stops at the next comma or at the end of the text.
      while(end < length && text.charAt(end) != ',') {
        ++end;
      }

      // start == end means an empty entry. In both branches end++ moves past the comma, so the
      // entry's text ends at end - 1.
      if (start == end++) {
        ++start;
      } else {
        names = Basic.append(names, Name.fromString(text.substring(start, end - 1)));
        start = end;
      }
    }

    return names;
  }

  /**
   * Prints nothing for zero. Otherwise it prints the count, a space and the singular word for
   * exactly 1, or the plural word for any other count, so 3 gives "3 " followed by the plural.
   */
  static void printResultCount(String singular, String plural, int count) {
    if (count != 0) {
      System.out.println(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(count))).append(" ").append(count == 1 ? singular : plural)));
    }

  }

  static {
    // The usage text has 27 fixed lines in print order, taken from the message table.
    String[] lines = new String[27];
    lines[0] = Messages.getMessage(29);
    lines[1] = Messages.getMessage(36);
    lines[2] = Messages.getMessage(30);
    lines[3] = Messages.getMessage(73);
    lines[4] = Messages.getMessage(12);
    lines[5] = Messages.getMessage(21);
    lines[6] = Messages.getMessage(22);
    // This line prints as a blank line that separates the two groups of usage lines.
    lines[7] = "";
    lines[8] = Messages.getMessage(23);
    lines[9] = Messages.getMessage(24);
    lines[10] = Messages.getMessage(25);
    lines[11] = Messages.getMessage(26);
    lines[12] = Messages.getMessage(27);
    lines[13] = Messages.getMessage(28);
    lines[14] = Messages.getMessage(13);
    lines[15] = Messages.getMessage(14);
    lines[16] = Messages.getMessage(15);
    lines[17] = Messages.getMessage(16);
    lines[18] = Messages.getMessage(17);
    lines[19] = Messages.getMessage(18);
    lines[20] = Messages.getMessage(19);
    lines[21] = Messages.getMessage(20);
    lines[22] = Messages.getMessage(31);
    lines[23] = Messages.getMessage(32);
    lines[24] = Messages.getMessage(33);
    lines[25] = Messages.getMessage(34);
    lines[26] = Messages.getMessage(35);
    usageLines = lines;
  }
}
