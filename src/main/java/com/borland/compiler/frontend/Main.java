/*
 * Command-line driver for the compiler. It expands the arguments, parses options into the shared
 * Proj.cur project state and the JavaCompiler, and collects source files that exist, then either
 * prints usage or runs one compile. Before compiling, every storage on the class, source and
 * current-directory paths is wrapped in a SmartDir, which reaches the compiler through a static
 * field set just before. Afterwards it reports deprecation use, restores the compiler's original
 * paths, prints error and warning counts and exits with status 1 if any error was logged.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.storage.SystemLog;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Switches;
import com.borland.compiler.util.ArgumentExpander;
import com.borland.compiler.util.LocalConvert;
import com.borland.compiler.util.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Main implements Constants
{
	/** The usage information */
	private static String usageLines[] = new String[] {
		Messages.getMessage(10),
		Messages.getMessage(36),
		Messages.getMessage(11),
		Messages.getMessage(73),
		Messages.getMessage(12),
		Messages.getMessage(21),
		Messages.getMessage(22),
		"",
		Messages.getMessage(23),
		Messages.getMessage(24),
		Messages.getMessage(25),
		Messages.getMessage(26),
		Messages.getMessage(27),
		Messages.getMessage(28),
		Messages.getMessage(13),
		Messages.getMessage(14),
		Messages.getMessage(15),
		Messages.getMessage(16),
		Messages.getMessage(17),
		Messages.getMessage(18),
		Messages.getMessage(19),
		Messages.getMessage(20),
	};

	/**
	 * Proj.cur must exist before parsing, because most options write straight into it or its
	 * switches; any Throwable is announced with a message and rethrown unchanged.
	 */
	public static void main(String args[]) throws Throwable {
		try {
			long starttime = System.currentTimeMillis();

			// Parsing works on the expanded array, so files and options that come out of the
			// expansion are treated like those typed directly.
			args = new ArgumentExpander(args).expand();

			JavaCompiler jc = new JavaCompiler();

			Proj.cur = new Proj(new StdClassFile());

			Storage classPath[] = jc.classPath();
			// Kept so the compiler's class path can be put back after compiling replaces it with
			// wrapped storages.
			Storage origClassPath[] = classPath;
			String sourcePath = null;
			String cp = null;
			Storage currentDir = jc.currentDir();
			PlainFile outputDir = null;

			String error = null;
			// Sized to the argument count, since at most every argument is a file; it is trimmed
			// to nfiles before compiling.
			PlainFile files[] = new PlainFile[args.length];
			int nfiles = 0;

			int i = 0;
		// Options that take a value advance i with ++i, so the i++ at the end of the loop moves
		// past the value. Any error stops parsing at once and leads to the usage text.
		compOptions:
			while (i < args.length) {
				String arg = args[i];
				if (arg.equals("-classpath")){
					if (i+1 < args.length)
						cp = args[++i];
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if (arg.equals("-sourcepath")){
					if (i+1 < args.length)
						sourcePath = args[++i];
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if (arg.equals("-bootclasspath")){
					if (i+1 < args.length)
						Proj.cur.bootClassPath = args[++i];
					else {
						error = missingArgumentError(arg);
						nfiles = 0;
						break compOptions;
					}
				}
				else if (arg.equals("-extdirs")){
					if (i+1 < args.length)
						Proj.cur.extDirs = args[++i];
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if (arg.equals("-target")){
					if (i+1 < args.length){
						// A null return means the version is accepted; args[i] below is the same
						// value just checked.
						error = checkTargetVersion(args[++i]);
						if (error != null)
							break compOptions;
						Proj.cur.target = args[i];
					}
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if (arg.equals("-source")){
					if (i+1 < args.length){
						error = checkSourceVersion(args[++i]);
						if (error != null)
							break compOptions;
						Proj.cur.sourceVersion = args[i];
					}
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if (arg.equals("-encoding")){
					if (i+1 < args.length)
						Proj.cur.encoding = LocalConvert.getEncoding(args[++i]);
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if (arg.equals("-d")) {
					// The directory is created if absent, then it must be writable. i is advanced
					// separately because args[i+1] was read without a pre-increment.
					if (i+1 < args.length){
						File f = new File(args[i+1]);
						if (!f.exists())
							f.mkdir();
						if (f.canWrite())
							outputDir = new PlainFile(f);
						else {
							error = Strings.format(Messages.getMessage(61), args[i+1]);
							break compOptions;
						}
						++i;
					}
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if(CodeStubs.enabled && arg.equals("-n")){
					if (i+1 < args.length)
						Proj.cur.nativeOutdir = Name.fromString(args[++i]);
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if(arg.equals("-exclude")){
					if (i+1 < args.length) {
						Name ec[] = parseNameList(args[++i]);
						if (ec != null)
							for (int j = 0; j < ec.length; j++)
								Proj.cur.switches.excludeClasses.put(ec[j], ec[j]);
					}
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if(arg.equals("-omit")){
					if (i+1 < args.length)
						Proj.cur.omitTags = parseNameList(args[++i]);
					else {
						error = missingArgumentError(arg);
						break compOptions;
					}
				}
				else if(arg.equals("-verbose"))
					Proj.cur.switches.verbose = true;
				else if(arg.equals("-quiet"))
					Proj.cur.switches.quiet = true;
				else if(arg.equals("-nowarn"))
					Proj.cur.switches.nowarn = true;
				else if(arg.equals("-obfuscate")) {
					Proj.cur.switches.debugInfo = false;
					Proj.cur.switches.obfuscate = true;
					Proj.cur.switches.lineInfo = false;
					Proj.cur.switches.sourceFileInfo = false;
				}
				else if(arg.equals("-deprecation"))
					Proj.cur.switches.deprecation = true;
				else if(CodeStubs.enabled && arg.equals("-native"))
					Proj.cur.switches.nativ = true;
				else if(CodeStubs.enabled && arg.equals("-include"))
					Switches.genInclude = true;
				else if(CodeStubs.enabled && arg.equals("-unsafe"))
					Proj.cur.switches.unsafeOpts = true;
				else if(CodeStubs.enabled && arg.equals("-nothread"))
					Proj.cur.switches.threadSafe = false;
				else if(arg.equals("-g")) {
					Proj.cur.switches.debugInfo = true;
					Proj.cur.switches.lineInfo = true;
					Proj.cur.switches.sourceFileInfo = true;
				}
				else if(arg.equals("-g:none")) {
					Proj.cur.switches.debugInfo = false;
					Proj.cur.switches.lineInfo = false;
					Proj.cur.switches.sourceFileInfo = false;
				}
				else if(arg.startsWith("-g:")){
					// A list first clears all three debug flags and then enables only the named
					// kinds, so "-g:lines" leaves variable and source-file info off. Names are
					// compared by reference, and any other name is an unknown-option error.
					Name gc[] = parseNameList(arg.substring(3));
					Proj.cur.switches.debugInfo = false;
					Proj.cur.switches.lineInfo = false;
					Proj.cur.switches.sourceFileInfo = false;
					if (gc != null)
						for (int j = 0; j < gc.length; j++)
							if (gc[j] == Basic.linesS)
								Proj.cur.switches.lineInfo = true;
							else if (gc[j] == Basic.varsS)
								Proj.cur.switches.debugInfo = true;
							else if (gc[j] == Basic.sourceS)
								Proj.cur.switches.sourceFileInfo = true;
							else {
								error = unknownOptionError(arg);
								break compOptions;
							}
				}
				else if(arg.equals("-printtree")) {
					Proj.cur.switches.printTree = true;
					try {
						// If the trace file cannot be opened, tracing goes to standard output
						// instead.
						SymbolWriter.traceStream =
							new PrintStream(
								new FileOutputStream(new File("dump.xxx")));
					}
					catch (IOException e) {
						SymbolWriter.traceStream = System.out;
					}
				}
				else if(CodeStubs.enabled && arg.equals("-dumpNodes"))
					Proj.cur.switches.dumpNodes = true;
				else if(CodeStubs.enabled && arg.equals("-dumpAST"))
					Proj.cur.switches.dumpAST = true;
				else if(CodeStubs.enabled && arg.equals("-dumpOPT"))
					Proj.cur.switches.dumpOPT = true;
				else if(CodeStubs.enabled && arg.equals("-dumpTC"))
					Proj.cur.switches.dumpTC = true;
				else if(CodeStubs.enabled && arg.equals("-dumpCG"))
					Proj.cur.switches.dumpCG = true;
				else if(CodeStubs.enabled && arg.equals("-checkvmt"))
					Proj.cur.switches.checkVMT = true;
				else if(CodeStubs.enabled && arg.equals("-jni"))
					Proj.cur.switches.jni = true;
				else if(CodeStubs.enabled && arg.equals("-S"))
					Proj.cur.switches.outputAsm = true;
				else if(arg.equals("-printsearch"))
					Proj.cur.switches.printSearch = true;
				else if(arg.equals("-O"))
					Proj.cur.switches.optimize = true;
				else if(arg.equals("-prompt"))
					SystemLog.promptOnError = true;
				else if(!arg.startsWith("-")){
					// Any argument without a leading dash is taken as a source file and must
					// already exist.
					PlainFile f = new PlainFile(new File(arg));
					if (f.exists())
						files[nfiles++] = f;
					else {
						error = Strings.format(Messages.getMessage(66), arg);
						break compOptions;
					}
				}
				else {
					error = unknownOptionError(arg);
					break compOptions;
				}
				i++;
			}

			// With no files the usage is printed even when there was no error; with an error the
			// message comes first.
			if (nfiles == 0 || error != null) {
				if (error != null) {
					System.out.println("bcj: "+error);
					System.out.println();
				}
				for (i = 0; i < usageLines.length; i++)
					System.out.println(usageLines[i]);
			}
			else {
				PlainFile filesToCompile[] = new PlainFile[nfiles];
				System.arraycopy(files, 0, filesToCompile, 0, nfiles);

				// Priority is -classpath, then a system property, then java.class.path. Each
				// fallback runs only when the previous step left classPath null, so the fallbacks
				// are reached only if jc.classPath() was null and no -classpath was given.
				if (cp != null)
					classPath = ClassFile.makeClassPath(cp);
				if (classPath == null)
					classPath = ClassFile.makeClassPath(System.getProperty("borland.copyenv.CLASSPATH"));
				if (classPath == null)
					classPath = ClassFile.makeClassPath(System.getProperty("java.class.path"));

				// Set before any SmartDir is created for the compiler.
				com.borland.compiler.frontend.SmartDir.compiler = jc;
				jc.classPath(wrapStorages(classPath));
				jc.currentDir(wrapStorage(currentDir));
				//set the source path to the class path if undefined
				if (sourcePath == null)
					jc.sourcePath(jc.classPath());
				else
					jc.sourcePath(wrapStorages(ClassFile.makePath(sourcePath)));

				SystemLog log = new SystemLog(Proj.cur.encoding);

				if (Proj.cur.switches.verbose)
					System.out.println(Strings.format(Messages.getMessage(44), Proj.cur.encoding));

				// Cleared before compiling, so a true value afterwards reflects only this compile.
				Proj.cur.switches.deprecated = false;

				jc.compile(filesToCompile, outputDir, log);

				if (Proj.cur.switches.deprecated){
					// Called with null before the warning, which is issued at position 0.
					Report.useSource(null);
					if (Proj.cur.switches.deprecation)
						Report.warning(0, CompilerErrors.hasDeprecatedWarning);
					else
						Report.warning(0, CompilerErrors.useDeprecationWarning);
				}

				// The unwrapped originals are restored, leaving the compiler's paths as they were
				// before this run.
				jc.classPath(origClassPath);
				jc.currentDir(currentDir);

				if (Proj.cur.switches.verbose)
					System.out.println(Strings.format(Messages.getMessage(70), String.valueOf(System.currentTimeMillis()-starttime)));

				printCount(Messages.getMessage(45), Messages.getMessage(47), log.nerrors());
				printCount(Messages.getMessage(76), Messages.getMessage(77), log.nwarnings());

				// A non-zero exit status is used only when errors were logged; warnings alone exit
				// normally.
				if (log.nerrors() > 0)
					System.exit(1);
			}
		}
		catch (Throwable thr) {
			System.out.println(Messages.getMessage(50));
			throw thr;
		}
	}

	private static String unknownOptionError(String arg){
		return Strings.format(Messages.getMessage(72), arg);
	}

	private static String missingArgumentError(String arg){
		return Strings.format(Messages.getMessage(59), arg);
	}

	/**
	 * Accepts exactly "1.2", "1.3" or "1.4"; the literal-first equals also handles a null version.
	 * It returns null when valid, else a formatted message.
	 */
	private static String checkSourceVersion(String version){
		if ("1.2".equals(version) || "1.3".equals(version) || "1.4".equals(version))
			return null;
		else
			return Strings.format(Messages.getMessage(67), version);
	}

	/**
	 * Accepts exactly "1.1", "1.2" or "1.3", returning null when valid.
	 */
	private static String checkTargetVersion(String version){
		if ("1.1".equals(version) || "1.2".equals(version) || "1.3".equals(version))
			return null;
		else
			return Strings.format(Messages.getMessage(69), version);
	}

	/**
	 * Parse a list of names separated by commas into a Name array
	 */
	private static Name [] parseNameList(String list){
		// first marks the start of the current name and last scans to the next comma. Empty names
		// between commas are skipped, and an empty list returns null.
		int first = 0, last = 0, len = list.length();
		Name res[] = null;

		do {
			while (last < len && list.charAt(last) != ',')
				last++;

			// Trace "lines,,vars" (length 11): last stops at 5, appends "lines", first=6. The
			// comma at 6 gives first==last, so it is skipped and first=7. last runs to 11, appends
			// "vars", first=12, and the loop ends.
			if (first == last++)
				first++;
			else {
				res = Basic.append(res, Name.fromString(list.substring(first, last-1)));
				first = last;
			}
		}
		while (first < len);

		return res;
	}

	/**
	 * Put a SmartDir wrapper around each Storage in an array.
	 */
	static Storage[] wrapStorages(Storage[] storages){
		// The result keeps the input order and length, one wrapper per storage.
		Storage result[] = new Storage[storages.length];

		for (int i = 0; i < storages.length; i++)
			result[i] = wrapStorage(storages[i]);

		return result;
	}

	/**
		 * Put a SmartDir wrapper around a Storage.
		 */
	static Storage wrapStorage(Storage st){
		return new com.borland.compiler.frontend.SmartDir(st);
	}

	/**
	 * Print out count of items on stdout if necessary.
	 */
	static void printCount(String singular, String plural, int count){
		// Nothing is printed for zero. A count of 1 uses the singular word and any other count the
		// plural, e.g. "3 " followed by the plural.
		if (count != 0)
			System.out.println(""+count+" "+(count == 1 ? singular : plural));
	}
}
