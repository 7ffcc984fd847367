/*
 * Supplies the compiler's user-interface strings as one flat array for the
 * StringArrayResourceBundle superclass; the constructor stores the array in the inherited strings
 * field, and lookups go through the superclass. Entries cover progress lines, the command-line
 * usage text of the compiler and make tools, and short words and phrases used in messages. {0} and
 * {1} mark positional arguments, a different syntax from the %1 markers that Report.subst fills.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.util.StringArrayResourceBundle;

/**
 * This class, and its superclasses, contains the string resources
 * used by the compiler's user interface.
 */
public class ResTable extends StringArrayResourceBundle {
    /**
     * Entries are positional, so inserting or removing one shifts every later index and would
     * change the text any lookup by position returns. Usage lines are consecutive, with each
     * option padded to a fixed column so that printing them in order gives an aligned table; new
     * option lines should keep that padding.
     */
    private static final String[] messages = new String[] {
  "  classpath:",
  " in {0}",
  "  checking {0}",
  " or ",
  "  parsing {0}",
  "  reading {0} ({1})",
  "  sourcepath:",
  "arrayTypeCode ",
  "bad constant: {0}",
  "bad format version",
  "Acme Compiler 1.4.001 for Java",
  "Usage: bcj [OPTIONS] [SOURCE FILES]",
  "  -g                        Generate all debugging info",
  "  -deprecation              Output source locations where deprecated APIs are used",
  "  -classpath <path>         Specify where to find user class files",
  "  -bootclasspath <path>     Override location of bootstrap class files",
  "  -extdirs <dirs>           Override location of installed extensions",
  "  -sourcepath <path>        Specify where to find input source files",
  "  -target <release>         Generate class files for specific VM version",
  "  -exclude <classname>      Exclude use of class from compile",
  "  -source <release>         Accept source files for specific Java version",
  "  -g:none                   Generate no debugging info",
  "  -g:{lines,vars,source}    Generate only some debugging info",
  "  -verbose                  Output messages about what the compiler is doing",
  "  -quiet                    Generate no messages",
  "  -nowarn                   Generate no warning messages",
  "  -obfuscate                Obfuscate private symbols",
  "  -encoding <encoding>      Specify character encoding used by source files",
  "  -d <directory>            Specify the output directory",
  "Acme Make 1.4.001 for Java",
  "Usage: bmj [OPTIONS] {source.java} {[-s] {source.java} | -p {package} | -c {class}}",
  "  -rebuild                  Rebuild all class files",
  "  -nocompile                No compilation of class files",
  "  -nocheckstable            No checking of stable packages",
  "  -nomakestable             Only compile changed classes in a package",
  "  -sync                     Synchronize source and output directory",
  "Copyright (c) 1997-2001 Acme Ltd. All Rights Reserved.",
  "cannot create",
  "class",
  "compiler initialization error",
  "  compiling ",
  "constructor",
  "contains wrong package {0}",
  "default: *.class -> source dir, *.dependency -> current dir",
  "[encoding {0}]",
  "error",
  "error writing to outStream: {0}",
  "errors",
  "[flattening class {0}]",
  "identifier",
  "\n\nCompiler internal error.",
  "[loading {0}]",
  "looking for class {0}",
  "looking for package dependency file {0}",
  "method",
  "{0}ms]",
  "  {0} needs to be compiled, reason: {1}",
  "not stable",
  "operator",
  "option {0} requires an argument",
  "  outdir:",
  "Output Directory {0} is not writeable.",
  "package",
  "[parsing {0} ",
  "    same as classpath",
  "  scanning {0}",
  "Source {0} does not exist.",
  "Source version {0} is unknown to the compiler.",
  "stable",
  "Target {0} is unknown to the compiler.",
  "[total {0}ms]",
  "unexpected type: {0}",
  "unrecognized option: {0}",
  "valid options include:",
  "value",
  "variable",
  "warning",
  "warnings",
  "was stable",
  "  writing {0}({1})",
    };


    public ResTable() {
        // Assigns the shared static array by reference, so every instance exposes the same strings
        // without copying.
        strings = messages;
    }

}
