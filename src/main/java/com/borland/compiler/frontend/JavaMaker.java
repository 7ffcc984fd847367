/*
 * Keeps a dependency graph of packages, source files and class entries, so a build recompiles only
 * sources whose classes are outdated or whose imported members changed. Each package's data is
 * cached in a binary file under a dependency cache directory of the output storage; savePackage
 * writes it and loadPackageFile reads it, both through one growable byte buffer. makeThem runs
 * update passes that scan packages, check classes through isClassOutdated and updateClass, and
 * compile through compileClass and compileAll. Finished classes come back through outClassNotify
 * and finishClass. Passes repeat while compiles ran, and the whole make restarts when an abort set
 * retryRequested.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.ClassGraph;
import com.borland.compiler.interfaces.IdeEnv;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.interfaces.SymTags;
import com.borland.compiler.storage.NullStore;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.storage.SilentLog;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.LoadError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.ObjRef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Host;
import com.borland.compiler.util.LocalConvert;
import com.borland.compiler.util.Stack;
import com.borland.compiler.util.Strings;
import com.borland.compiler.util.Vector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * One instance owns the graph tables, the session counter and the shared buffer, and its methods
 * use them without any locking.
 */
public class JavaMaker implements SymTags, ClassGraph
{
   //
   // Environment
   //
   IdeEnv env;
   /**
    * Receives compiler diagnostics; makeThem and markDirty require it to be set, and any error
    * counted after a compile makes compileAll abort the build.
    */
   Log log;
   /**
    * Root storage for class output and for the dependency cache directory; it may also hold one of
    * the sentinel stores below, which makeThem refuses to build into.
    */
   Storage outputDir;
   /**
    * Searched in order by scanPackage for .java files of a package; verbose output in makeThem
    * treats it as identical to the class path only when it is the very same array.
    */
   Storage[] sourcePath;
   /**
    * Searched in order, and the first entry holding a class file wins, both in findClassFile and
    * in scanPackage through registerClassFile.
    */
   Storage[] classPath;
   /**
    * Parses sources for dependency data and compiles them; the constructor casts the given
    * FrontEnd to this type, so the FrontEnd passed in must be a JavaCompiler.
    */
   JavaCompiler compiler;
   /**
    * Loads class objects for digesting and enumerates their constant-pool references; it is built
    * with this maker as its argument.
    */
   MakerClassFile classFile;
   public Proj proj;
   /**
    * Canonical source path strings without a trailing separator, parallel to sourcePath;
    * warnBadSourcePath compares source locations against them.
    */
   String[] sourcePathNames;

   /**
    * Three distinct NullStore instances told apart only by identity: the first two mark an output
    * directory that is read-only or could not be created, and nullStore marks a class whose
    * compile has started but has not yet produced output.
    */
   public static final Storage readOnlyOutDir = new NullStore();
   public static final Storage invalidOutDir = new NullStore();
   public static final Storage nullStore = new NullStore();

   //
   //dependency graph algorithm variables
   //

   //compilers internal state and object state flags
   public int startSession;
   /**
    * A class entry's level is read relative to this counter: session means isClassOutdated checked
    * it, session+1 that updateClass visited it or its compile began, session+2 that fresh output
    * arrived, session+3 that it is up to date. Example: in session 8 a level of 11 is up to date,
    * and any level below 8 belongs to an earlier pass.
    */
   public int session;
   public boolean loading;                              //we are loading a class file
   public boolean compiling;                            //we are compiling
   Stack pendingClasses;                                //finished classes pending a finishClass() call
   boolean recompileRequested;                          //a compile ran, so the update pass is repeated
   boolean retryRequested;                              //a compile abort requested a restart
   boolean forceRebuild;                                //rebuild classes from source during the first pass

   //state value definitions (class entries) "level" variable
   final int kindFour = 4;
   final int kindThree = 3;
   final int kindTwo = 2;
   final int kindOne = 1;

   //REASON codes (class entries) "flags" variables
   static final int REASON_ABORTED = 9;                 //assumed changed in bad compile
   static final int REASON_IMPORT_CHANGE = 8;           //a ref changed in a class we import
   static final int REASON_INTERFACE_CHANGE = 7;        //an interface has changed
   static final int REASON_SUPER_CHANGE = 6;            //our superclass has changed
   static final int REASON_CLASS_DATE_CHANGE = 5;       //class time stamp changed
   static final int REASON_SOURCE_DATE_CHANGE = 4;      //source date stamp changed
   static final int REASON_SOURCE_NAME_CHANGE = 3;      //source name in class file changed
   static final int REASON_NO_CLASS = 2;                //we don't have a class file yet
   static final int REASON_FIRST_BUILD = 1;             //the package is not stable
   static final int REASON_REBUILD = 0;                 //rebuild all, ignore stability
   static final int REASON_NONE = -1;                   //no reason for compiling class
   static final int REASON_FIRST_BUILD_NO_SOURCE = -2;  //the package is not stable
   static final int REASON_CLASS_DATE_CHANGE_NO_SOURCE = -3;
   static final int REASON_STABLE = -4;                 //no reason for compiling class

   //statistics
   public int maxCompileCount = -1;

   //number of sources being compiled
   int compileDepth = 0;

   //
   // Name and misc definitions
   //
   public static final boolean excludeJavaSun = false;

   /**
    * Subdirectory of the output storage that holds one dependency file per package.
    */
   public static final String DepCacheDirNameString = "dependency cache";
   public static final Name InnerClassSeparator = Name.fromString("$");
   public static final char InnerClassSeparatorChar = '$';
   public static final String InnerClassSeparatorString = "$";

   /**
    * The unnamed package has no directory of its own, so scanPackage lists the path roots
    * themselves for it, and its dependency file gets the fixed name below.
    */
   public static final Name UnnamedPackage = Name.fromString(".");
   public static final String UnnamedPackageString = ".";
   public static final String UnnamedPackageFileNameString = "UnnamedPackage.dependency";

   public static final Name PackageSeparator = Name.fromString(".");
   public static final char PackageSeparatorChar = '.';
   public static final String PackageSeparatorString = ".";
   /**
    * Appended to the dotted package name to form the dependency file name; for example, package
    * a.b is stored as a.b.dependency.
    */
   public static final String PackageFileExtString = ".dependency";

   //
   //symbol tables
   //
   Hashtable packages;
   /**
    * Source entries keyed by the normalized canonical path, so one file has one entry across all
    * packages and sessions.
    */
   Hashtable sourceEntries;
   /**
    * Class entries keyed by class name; getClassNode creates them on demand, and the shown code
    * removes them only by dropping the whole table in closeGraph.
    */
   Hashtable classNodes;

   //
   // Debug
   //
   public static final boolean debug = false;

   /**
    * Prints a class entry for debugging; size holds the class file date and depth the combined
    * digest, as computeDigests and outClassNotify fill them.
    */
   public void dumpClassNode(ClassEntry node){
      System.out.println("  state: " + node.level);
      System.out.println("  store: " + node.storage);
      System.out.println("  source: " + node.sourceRef);
      System.out.println("  defsCached: " + node.checked);
      System.out.println("  impsCached: " + node.fromSource);
      System.out.println("  refsCached: " + node.resolved);
      dumpClassInfo(node);
      System.out.flush();
   }

   /**
    * An unknown name still gets an entry through getClassNode, so dumping can add a node to the
    * graph.
    */
   public void dumpClassNode(Name name){
      ClassEntry node = (ClassEntry)classNodes.get(name);
      if (node == null){
         System.out.println(name + " not in graph");
         node = getClassNode(name);
      }
      dumpClassNode(node);
   }

   public void dumpClassNode(String name){
      dumpClassNode(Name.fromString(name));
   }

   /**
    * Member digests print only once checked is set, and the import list only when fromSource is
    * set, because readClassEntry leaves those tables null otherwise.
    */
   public void dumpClassInfo(ClassEntry c){
      System.out.println("  name: " + c.name);
      System.out.println("  date (+offset): " + c.size);
      System.out.println("  fprint: " + c.depth);
      System.out.println("  sourceName: " + c.fullName);
      System.out.println("  sourceDate (+offset): " + c.timestamp);
      if (c.checked) {
         System.out.println("  vardefs:");
         dumpSymInfo(c.fields.elements(), "    ");
         System.out.println("  fundefs:");
         dumpSymInfo(c.methods.elements(), "    ");
      }
      if (c.fromSource) {
         System.out.println("  superclass:\n    " + c.pkg);
         System.out.println("  interfaces: ");
         Vector v = c.pending;
         for (Enumeration e = v.elements(); e.hasMoreElements();){
            System.out.println("    " + (PackageEntry)e.nextElement());
         }
         System.out.println("  imps:");
         Hashtable h = c.members;
         for (Enumeration e = h.elements(); e.hasMoreElements();){
            PackageEntry p = (PackageEntry)e.nextElement();
            System.out.println("    name: " + p.name);
            System.out.println("    date: " + p.stamp);
            System.out.println("    fprint: " + p.count);
            // The per-import field and method reference tables exist only for resolved entries,
            // and even then they may be null when a table was empty.
            if (c.resolved) {
               System.out.println("    varrefs:");
               if (p.subPackages != null)
                  dumpSymInfo(p.subPackages.elements(), "      ");
               System.out.println("    funrefs:");
               if (p.classes != null)
                  dumpSymInfo(p.classes.elements(), "      ");
            }
            System.out.println();
         }
      }
   }

   public void dumpSymInfo(java.util.Enumeration elems, String indent){
      if (!elems.hasMoreElements()){
         System.out.println(indent + "<none>");
      }
      else {
         while (elems.hasMoreElements()){
            MemberSignature s = (MemberSignature)elems.nextElement();
            System.out.println(indent + "name: " + s.name);
            System.out.println(indent + "fprint: " + s.fingerprint);
         }
      }
   }

   /**
    * Both name arrays are printed last element first.
    */
   public void dumpSourceInfo(SourceFileInfo s){
      System.out.println("  name: " + s.name);
      System.out.println("  date: " + s.date);
      if (s.classDefs.length > 0){
         System.out.println("  classDefs:");
         for (int i=s.classDefs.length;--i>=0;){
            System.out.println("    " + s.classDefs[i]);
         }
      }
      else {
         System.out.println("  no classDefs");
      }
      if (s.packageRefs.length > 0){
         System.out.println("  packageRefs:");
         for (int i=s.packageRefs.length;--i>=0;){
            System.out.println("    " + s.packageRefs[i]);
         }
      }
      else {
         System.out.println("  no packageRefs");
      }
   }

   public void dumpPackage(PackageNode p){
      System.out.println("package: " + p.name + (p.stable ? " stable" : " not stable"));
      if (!p.stableInfoValid || !p.sourcesValid){
         // A forced reload replaces the cached node and rereads the dependency file as unstable,
         // so dumping can change the package's state.
         p = loadPackage(p.name, true);
      }
      System.out.println("p.dateOffset: " + p.dateOffset);
      System.out.println("sources:");
      for (Enumeration e = p.sources();e.hasMoreElements();){
         dumpSourceInfo((SourceFileInfo)e.nextElement());
         System.out.println();
      }
      System.out.println("classes:");
      for (Enumeration e=p.classes();e.hasMoreElements();){
         dumpClassInfo((ClassEntry)e.nextElement());
         System.out.println();
      }
      System.out.flush();
   }

   public void dumpPackage(Name pkgname){
      PackageNode p = getPackage(pkgname);
      dumpPackage(p);
   }

   public void dumpPackage(String pkgname){
      dumpPackage(Name.fromString((pkgname)));
   }

   /**
    * True once the class reached session+3 in the current pass; a level set in any earlier pass is
    * at most session-1, because passes step by four.
    */
   public boolean isUpToDate(Object p){
      return ((ClassEntry)p).level >= session+3;
   }

   public int nodeState(Object p){
      return ((ClassEntry)p).level;
   }

   public String nodeName(Object p){
      return ((ClassEntry)p).nameString;
   }

   /**
    * Builds a snapshot array of every class entry; the lookup by name returns the same entry that
    * is already in the table.
    */
   public Object[] nodes(){
      ClassEntry[] v = new ClassEntry[classNodes.size()];
      int i = 0;
      for (Enumeration e=classNodes.elements(); e.hasMoreElements();){
         v[i++] = getClassNode(((ClassEntry)e.nextElement()).name);
      }
      return v;
   }

   /**
    * Waits for one byte from standard input and checks through Basic.ensure that it is a carriage
    * return; a read failure is ignored.
    */
   public static void prompt(String message){
      System.out.print(message + " >");
      System.out.flush();
      try {
         Basic.ensure(System.in.read()=='\r',"jmk3007");}
      catch (java.io.IOException ex){
      }
      System.out.println();
   }

   /**
    * Both excluded overloads return false for every name, so these print overloads always write
    * the message and flush.
    */
   public static void print(PackageNode p, String message){
      if (!excluded(p.dottedName)){
         System.out.println(message);
         System.out.flush();
      }
   }

   public static void print(ClassEntry c, String message){
      if (!excluded(c.nameString)){
         System.out.println(message);
         System.out.flush();
      }
   }

   public static void print(Name n, String message){
      if (!excluded(n)){
         System.out.println(message);
         System.out.flush();
      }
   }

   public static void print(String message){
      System.out.println(message);
      System.out.flush();
   }

   public static boolean excluded(String name){
      return false;
   }

   public static boolean excluded(Name n){
      return false;
   }

   //
   // Package saving routines
   //
   private void savePackage(PackageNode p){
      // Writes the whole package in one store.write call and requires a complete package.
      // needsSave is cleared before writing, so after a failed write later calls skip the package
      // until needsSave is set again.
      Basic.ensure(p.complete, "jmk3087");
      if (!p.needsSave) return;
      p.needsSave = false;

      try {
         // Get storage
         Storage store = packageStorage(p);
         // Verbose mode names the target file and whether the package is written as stable.
         if (proj.switches.verbose)
            System.out.println(Strings.format(Messages.getMessage(79), store, p.stable ? Messages.getMessage(68) : Messages.getMessage(57)));
         // A null storage goes through the same IOException path as a failed write.
         if (store == null) throw new IOException(Messages.getMessage(37));

         // Initialize buffer
         bufferPos = 0;

         // Write Format Version
         writeByte(FORMAT_VERSION);

         // Write package name
         writeName(p.name);

         // Write package stable flag
         writeByte(p.stable ? (byte)1 : (byte)0);

         // Write package date offset
         writeLong(Host.nowTimeStamp());

         // Write package source info
         Basic.ensure(p.stableInfoValid && p.sourcesValid, "jmk2940");
         // After the version byte, the package name, the stable byte and the current time, the
         // file holds a 16-bit source count with its entries, then a 16-bit class count with its
         // entries. loadPackageFile reads the same order and compares the stored time with the
         // file's date.
         writeShort(p.sourceCount());
         for (Enumeration e=p.sources();e.hasMoreElements();){
            writeSourceEntry((SourceFileInfo)e.nextElement());
         }
         // Write class info
         writeShort(p.classCount());
         for (Enumeration e=p.classes();e.hasMoreElements();){
            writeClassEntry((ClassEntry)e.nextElement());
         }
         // Write the buffer
         store.write(buffer, 0, bufferPos);
      }
      catch (IOException handled){
         // Any failure is reported as a write error for this package's dependency file and ends
         // the build with CompileAbort; a null exception message becomes an empty string.
         String message = handled.getMessage();
         if (message == null) message = "";
         Report.useSource(null);
         Report.error(0, CompilerErrors.writeError, CompilerErrors.substitute(CompilerErrors.depFileForPackage, p.dottedName), message);
         throw new CompileAbort();
      }
   }

   private Storage packageStorage(PackageNode p) throws IOException {
      // Creates or reuses the cache directory under outputDir, then the package's file inside it;
      // the unnamed package uses the fixed file name.
      Storage depStore = outputDir.createDir(DepCacheDirNameString);
      String fileName;
      if (p.name.equals(UnnamedPackage)) fileName = UnnamedPackageFileNameString;
      else fileName = p.name + PackageFileExtString;
      return depStore.create(fileName);
   }

   /**
    * Source record: name, date, then the class definition names and the referenced package names,
    * each list preceded by its 16-bit count.
    */
   private void writeSourceEntry(SourceFileInfo s){
      writeName(s.name);
      writeLong(s.date);
      int classDefCount = 0;
      int packageRefCount = 0;
      // parseSource leaves a zero date and null lists after a failed parse, so both counts are
      // written as zero rather than reading the arrays.
      if (s.date != 0) {
         classDefCount = s.classDefs.length;
         packageRefCount = s.packageRefs.length;
      }
      writeShort(classDefCount);
      for (int i = 0; i < classDefCount; i++)
         writeName(s.classDefs[i]);
      writeShort(packageRefCount);
      for (int i = 0; i < packageRefCount; i++)
         writeName(s.packageRefs[i]);
   }

   /**
    * Class record: name, class date, digest, source name, source date, then the import list.
    * Entries whose import list is not loaded write only a zero count.
    */
   private void writeClassEntry(ClassEntry c){
      writeName(c.name);
      writeLong(c.size);
      writeInt(c.depth);
      writeName(c.fullName);
      writeLong(c.timestamp);
      // write import entries
      if (!c.fromSource){
         writeShort(0);
      }
      else {
         // Import list header: entry count, interface count and the resolved byte, followed by one
         // record per import.
         writeShort(c.members.size());
         writeShort(c.pending.size());
         writeByte(c.resolved ? (byte)1 : (byte)0);
         Hashtable h = c.members;
         for (Enumeration e=h.elements();e.hasMoreElements();){
            PackageEntry d = (PackageEntry)e.nextElement();
            // Bit 1 marks the superclass entry and bit 2 an interface entry; readImportEntry
            // rebuilds pkg and pending from these bits.
            byte flags = 0;
            if (c.pkg == d)
               flags = 1;
            if (c.pending.contains(d))
               flags += 2;
            writeImportEntry(c, d, flags);
         }
      }
   }

   /**
    * Import record: name, flags, recorded class date and digest. The two member tables follow only
    * for resolved classes, each written as a 16-bit count (zero when the table is absent) and its
    * signatures.
    */
   private void writeImportEntry(ClassEntry c, PackageEntry d, byte flags){
      writeName(d.name);
      writeByte(flags);
      writeLong(d.stamp);
      writeInt(d.count);
      if (c.resolved){
         int count = 0;
         if (d.subPackages != null)
            count = d.subPackages.size();
         if (count > 0){
            writeShort(count);
            Hashtable h = d.subPackages;
            for (Enumeration e=h.elements();e.hasMoreElements();)
               writeMemberEntry((MemberSignature)e.nextElement());
         }
         else {
            writeShort(0);
         }
         count = 0;
         if (d.classes != null)
            count = d.classes.size();
         if (count > 0){
            writeShort(count);
            Hashtable h = d.classes;
            for (Enumeration e=h.elements();e.hasMoreElements();)
               writeMemberEntry((MemberSignature)e.nextElement());
         }
         else {
            writeShort(0);
         }
      }
   }

   /**
    * Member signature: the name, then its 32-bit fingerprint.
    */
   private void writeMemberEntry(MemberSignature s){
      writeName(s.name);
      writeInt(s.fingerprint);
   }

   /**
    * Names are stored as a 16-bit byte length followed by their UTF bytes; null is stored as
    * length zero, which readName turns back into null.
    */
   private void writeName(Name name){
      if (name != null){
         byte[] utf = name.toUTF();
         writeShort(utf.length);
         writeBytes(utf, 0, utf.length);
      }
      else {
         writeShort(0);
      }
   }

   /**
    * Splits the long into two ints, high half first; for example, 0x0000000100000002 is written as
    * 00 00 00 01 00 00 00 02.
    */
   private void writeLong(long data){
      writeInt((int)(data >> 32));
      writeInt((int)(data & 0xFFFFFFFF));
   }

   /**
    * Big-endian, high byte first; the buffer grows first when fewer than four bytes remain.
    */
   private void writeInt(int i){
      // Grow buffer if necessary
      if (bufferPos + 4 > buffer.length)
         growBuffer();
      // Write
      buffer[bufferPos++] = (byte)((i >> 24) & 0xFF);
      buffer[bufferPos++] = (byte)((i >> 16) & 0xFF);
      buffer[bufferPos++] = (byte)((i >> 8) & 0xFF);
      buffer[bufferPos++] = (byte)(i & 0xFF);
   }

   /**
    * Only the low 16 bits are written, so values from 0 to 65535 round-trip through readShort.
    */
   private void writeShort(int i){
      // Grow buffer if necessary
      if (bufferPos + 2 > buffer.length)
         growBuffer();
      // Write
      buffer[bufferPos++] = (byte)((i >> 8) & 0xFF);
      buffer[bufferPos++] = (byte)(i & 0xFF);
   }

   /**
    * May double more than once: with a 64 KB buffer, 60 KB written and 100 KB to add, it grows to
    * 128 KB, which is still short of 160 KB, and then to 256 KB.
    */
   private void writeBytes(byte[] buf, int off, int len){
      // Grow buffer if necessary
      while (bufferPos + len > buffer.length)
         growBuffer();
      // Write
      System.arraycopy(buf, off, buffer, bufferPos, len);
      bufferPos += len;
   }

   /**
    * One byte needs one free slot, so the buffer grows only when it is exactly full.
    */
   private void writeByte(byte b){
      // Grow buffer if necessary
      if (bufferPos == buffer.length)
         growBuffer();
      // Write
      buffer[bufferPos++] = b;
   }

   /**
    * Doubles the capacity and keeps the written prefix; the larger buffer stays in use for later
    * reads and writes.
    */
   private void growBuffer(){
      byte[] newBuffer = new byte[2 * buffer.length];
      System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
      buffer = newBuffer;
   }

   //
   // Package read routines
   //
   private boolean loadPackageFile(PackageNode p, Storage store, boolean forceUpdate){
      // Fills the node from a dependency file and returns true on success. An IDE refusal returns
      // false silently, and any exception returns false after a warning; loadPackage then treats
      // the package as unstable with nothing cached.
      try {
         // Get IDE authorization
         if (!env.authorizePackageLoading(this, p.dottedName)) return false;

         // Read the package file
         if (store.read(buffer) > buffer.length)
            buffer = store.read();
         // If the first read's result exceeds the buffer length, the contents are read again
         // through store.read(), whose returned array becomes the shared buffer before the store
         // is closed.
         store.close();

         // Each load starts reading at the beginning of the shared buffer.
         bufferPos = 0;

         // Read Format Version Byte
         byte formatVersion = readByte();
         if (formatVersion != FORMAT_VERSION) throw new IOException(Messages.getMessage(9));

         // Read Package Name
         Name name = readName();
         // The names are compared by identity, so the stored name must yield the very same Name
         // object as the package's own name.
         if (name != p.name) throw new IOException(Strings.format(Messages.getMessage(42), name));

         // Read Package Stable Flag
         boolean stable = readByte() != 0;
         if (proj.switches.verbose)
            System.out.println(Strings.format(Messages.getMessage(5), store, stable ? (forceUpdate ? Messages.getMessage(78) : Messages.getMessage(68)) : Messages.getMessage(57)));
         // A forced update still reads the data but leaves the package unstable. For a stable
         // package, the import details count as valid only with checkStable on, and its source
         // data counts as not valid.
         p.stable = stable && !forceUpdate;
         p.stableInfoValid = !p.stable || proj.switches.checkStable;
         p.sourcesValid = !p.stable;

         // Read Package Date Offset
         long storedDate = readLong();
         // Every nonzero date read below is shifted by this offset, which is derived from the gap
         // between the file's modification date and the time written into it at save.
         p.dateOffset = Host.timeStampOffset(store.modDate() - storedDate);

         // Read Source File Info
         int numSources = readShort();
         // Counts are unsigned 16-bit values, and each entry read is added to the package by
         // readSourceEntry or readClassEntry.
         for (; --numSources >= 0; ) readSourceEntry(p);

         // Read Class File Info
         int numClasses = readShort();
         for (; --numClasses >= 0; ) readClassEntry(p);

         return true;
      }
      catch (Exception handled){
         // Any exception, including a read past the end of the buffer, becomes a bad-package-file
         // warning; the previous report source is restored afterwards.
         String message = handled.getMessage();
         if (message == null) message = "corrupted file";
         Storage oldCompileSource = Report.useSource(null);
         Report.warning(0, CompilerErrors.badPackageFileWarning, p.dottedName, message);
         Report.useSource(oldCompileSource);
         return false;
      }
   }

   /**
    * Zero dates stay zero so they keep meaning that no date is known; other dates get the
    * package's date offset.
    */
   private SourceFileInfo readSourceEntry(PackageNode p){
      SourceFileInfo s = new SourceFileInfo();
      s.name = readName();
      s.date = readLong();
      if (s.date != 0)
         s.date += p.dateOffset;
      int count = readShort();
      s.classDefs = new Name[count];
      for (int i = 0; i < count; i++)
         s.classDefs[i] = readName();
      count = readShort();
      s.packageRefs = new Name[count];
      for (int i = 0; i < count; i++)
         s.packageRefs[i] = readName();
      s.packageName = p.name;
      p.addSource(s);
      return s;
   }

   /**
    * Reuses the graph's entry for this name and overwrites its cached data. Level 0 puts it below
    * every pass that makeThem or markDirty starts, since both raise the session before use, so the
    * class is checked again.
    */
   private ClassEntry readClassEntry(PackageNode p){
      ClassEntry c = getClassNode(readName());
      // defaults
      c.level = 0;
      long d = readLong();
      if (d != 0)
         d += p.dateOffset;
      c.size = d;                // non-zero for cached classes
      c.depth = readInt();
      // Read Other Information
      c.fullName = readName();
      d = readLong();
      if (d != 0)
         d += p.dateOffset;
      c.timestamp = d;
      // Member digests are always recomputed later from the class object, so the member tables are
      // cleared and checked is reset here.
      c.checked = false;
      c.fields = null;
      c.methods = null;
      c.pkg = null;
      int count = readShort();
      // Read import entries
      if (count > 0){
         // Import lists are kept only when the package's stable information is valid. Otherwise
         // the records are skipped, which keeps the buffer aligned, and loadImports rebuilds the
         // list from the class file when it is needed.
         if (p.stableInfoValid){
            c.fromSource = true;
            c.pending = new Vector(readShort());
            boolean resolved = readByte() != 0;
            // Reference tables are read whenever they were written, to stay aligned, but the class
            // counts as resolved only when the package's source data is valid.
            c.resolved = resolved && p.sourcesValid;
            // The capacity keeps the entries under the 0.75 load factor; for example, 6 imports
            // give (int)(6 / .75) + 2 = 10 slots.
            Hashtable h = new Hashtable((int)(count / .75f)+2, .75f);
            c.members = h;
            while (--count >= 0){
               PackageEntry entry = readImportEntry(c, resolved);
               h.put(entry.name, entry);
               // Import dates get the same offset as other dates, and zero stays zero.
               if (entry.stamp != 0)
                  entry.stamp += p.dateOffset;
            }
         }
         else {
            readShort();
            boolean resolved = readByte() != 0;
            while(--count >= 0){
               skipClassEntry(c,resolved);
            }
            c.fromSource = false;
            c.resolved = false;
            c.pending = null;
            c.members = null;
         }
      }
      else {
         c.fromSource = false;
         c.resolved = false;
         c.pending = null;
         c.members = null;
      }
      p.addClass(c);
      return c;
   }

   /**
    * Consumes one import record without keeping it, following the same field order as
    * readImportEntry.
    */
   private void skipClassEntry(ClassEntry c, boolean resolved){
      skipName();
      byte flags = readByte();
      long stamp = readLong();
      int count = readInt();
      if (resolved){
         count = readShort();
         for (; --count >= 0; ) skipMemberEntry();
         count = readShort();
         for (; --count >= 0; ) skipMemberEntry();
      }
   }

   /**
    * Rebuilds one import record. Its flag bits attach it to the importing class as superclass or
    * interface, and the reference tables are filled only when the record carries them.
    */
   private PackageEntry readImportEntry(ClassEntry src, boolean resolved){
      PackageEntry entry = new PackageEntry();
      entry.name = readName();
      byte flags = readByte();
      // The flag bits set by writeClassEntry restore the superclass pointer and the interface
      // list, which point into this same import table.
      if ((flags & 1) == 1)
         src.pkg = entry;
      if ((flags & 2) == 2)
         src.pending.addElement(entry);
      entry.stamp = readLong();
      entry.count = readInt();
      if (resolved){
         int count = readShort();
         if (count > 0){
            Hashtable members = new Hashtable((int)(count / .75f)+2, .75f);
            entry.subPackages = members;
            while (--count >= 0){
               MemberSignature s = readMemberEntry();
               members.put(s.name, s);
            }
         }
         count = readShort();
         if (count > 0){
            Hashtable members = new Hashtable((int)(count / .75f)+2, .75f);
            entry.classes = members;
            while (--count >= 0){
               MemberSignature s = readMemberEntry();
               members.put(s.name, s);
            }
         }
      }
      return entry;
   }

   /**
    * Skips a member signature: its name and its 32-bit fingerprint.
    */
   private void skipMemberEntry(){
      skipName();
      readInt();
   }

   private MemberSignature readMemberEntry(){
      MemberSignature s = new MemberSignature();
      s.name = readName();
      s.fingerprint = readInt();
      return s;
   }

   /**
    * Moves past a name by its stored length without decoding it.
    */
   private void skipName(){
      int size = readShort();
      bufferPos += size;
   }

   /**
    * Length zero gives null, as written by writeName; otherwise the UTF bytes are decoded straight
    * from the shared buffer.
    */
   private Name readName(){
      int size = readShort();
      if (size == 0) return null;
      Name n = Name.fromUTF(buffer, bufferPos, size);
      bufferPos += size;
      return n;
   }

   /**
    * The low half is masked because it can be negative as an int; for example, a low int of -1
    * adds 4294967295, not -1, so 0x00000001FFFFFFFF reads back correctly.
    */
   private long readLong(){
      return ((long)readInt() << 32) + (readInt() & 0xFFFFFFFFL);
   }

   /**
    * Each byte is masked with 0xFF to stop sign extension; for example, bytes 80 00 00 01 give
    * -2147483647.
    */
   private int readInt(){
      int i = ((buffer[bufferPos] & 0xFF) << 24)
              + ((buffer[bufferPos + 1] & 0xFF) << 16)
              + ((buffer[bufferPos + 2] & 0xFF) << 8)
              + (buffer[bufferPos + 3] & 0xFF);
      bufferPos += 4;
      return i;
   }

   /**
    * Returns an unsigned value from 0 to 65535; for example, bytes FF FF give 65535.
    */
   private int readShort(){
      int s = ((buffer[bufferPos] & 0xFF) << 8)
              + (buffer[bufferPos + 1] & 0xFF);
      bufferPos += 2;
      return s;
   }

   private byte readByte(){
      return buffer[bufferPos++];
   }

   // Buffer for reading and writing package dependency files
   private byte[] buffer;
   /**
    * Starting size of the shared buffer; writes grow it by doubling, and large reads may replace
    * it.
    */
   private static final int INITIAL_BUFFER_SIZE = 64 * 1024;
   /**
    * Next byte to read or write. It is reset to zero at the start of each load and save, so one
    * load or save must finish before another starts.
    */
   private int bufferPos;
   /**
    * loadPackageFile rejects any file whose first byte differs from this value.
    */
   private static final byte FORMAT_VERSION = 4;
   
   //
   // API
   //

   //
   // Project level API
   //
   static final int magicNumber = 7775;

   // Set the Proj object which will be used.
   public void setProject(Proj p){
      proj = p;
   }

   // Return the Proj object being maintained
   public Proj getProject(){
      return proj;
   }

   // Set the Log class which receives compiler messages.
   public void curLog(Log l){
      // The short-named accessors here each delegate to the matching get or set method further
      // down.
      setCurLog(l);
   }

   // Return the Log which receives compiler messages.
   public Log curLog(){
      return getCurLog();
   }

   // Set the root path to the output directory.
   public void outDir(String dirName){
      setOutDir(dirName);
   }

   // Set the root path to the output directory.
   public void outDir(Storage store){
      setOutDir(store);
   }

   // Return the path to the output directory.
   public Storage outDir(){
      return getOutDir();
   }

   // This is a search path for finding files of type <packagePath>{/<lax filename}.java.
   public void sourcePath(Storage paths[]){
      setSourcePath(paths);
   }

   // This is a search path for finding files of type <packagePath>{/<lax filename}.java.
   public Storage[] sourcePath(){
      return getSourcePath();
   }

   // This is a search path for finding files of type <package path>{/<exact case filename>}.class.
   public void classPath(Storage paths[]){
      setClassPath(paths);
   }

   // This is a search path for finding files of type <package path>{/<exact case filename>}.class.
   public Storage[] classPath(){
      return getClassPath();
   }

   // Set the character encoding to be used for encoding/decoding source files.
   public void setEncoding(String encoding){
      // Stores in the project the encoding name as resolved by LocalConvert.getEncoding.
      proj.encoding = LocalConvert.getEncoding(encoding);
   }

   // Return the character encoding used for encoding/decoding source files.
   public String getEncoding(){
      return proj.encoding;
   }

   // Set the Log class which receives compiler messages.
   public void setCurLog(Log l){
      log = l;
   }

   // Return the Log which receives compiler messages.
   public Log getCurLog(){
      return log;
   }

   // Set the root path to the output directory, creating it if it does not exist.
   public void setOutDir(String dirName){
      // Resolves a directory name to the output storage, or to a sentinel that makeThem reports
      // before any work starts.
      File f = new File(dirName);
      if (!f.exists()){
         // A missing directory is created one level deep with mkdir; if that fails, the invalid
         // sentinel is stored.
         if (f.mkdir())
            outputDir = new PlainFile(f);
         else
            outputDir = invalidOutDir;
      }
      else if (!f.canWrite()){
         // An existing directory that cannot be written gets the read-only sentinel.
         outputDir = readOnlyOutDir;
      }
      else
         outputDir = new PlainFile(f);
   }

   // Set the root path to the output directory.
   public void setOutDir(Storage store){
      outputDir = store;
   }

   // Return the path to the output directory.
   public Storage getOutDir(){
      return outputDir;
   }

   // This is a search path for finding files of type <packagePath>{/<lax filename}.java.
   public void setSourcePath(Storage[] paths){
      // Keeps one canonical path per entry without a trailing separator, so warnBadSourcePath can
      // append the package path and file name to it.
      sourcePath = paths;
      sourcePathNames = null;
      if (paths != null){
         sourcePathNames = new String[paths.length];
         for (int i = 0; i < paths.length; i++){
            String p = paths[i].getCanonicalPath();
            if (p != null){
               int len = p.length();
               // For example, /src/ becomes /src; a null canonical path is stored as null.
               if (len > 0 && p.charAt(len - 1) == File.separatorChar)
                  p = p.substring(0, len - 1);
            }
            sourcePathNames[i] = p;
         }
      }
   }

   // This is a search path for finding files of type <packagePath>{/<lax filename}.java.
   public Storage[] getSourcePath(){
      return sourcePath;
   }

   // This is a search path for finding files of type <package path>{/<exact case filename>}.class.
   public void setClassPath(Storage[] paths){
      // Also updates the project's class path when a project is set.
      classPath = paths;
      if (proj != null)
         proj.classPath = paths;
   }

   // This is a search path for finding files of type <package path>{/<exact case filename>}.class.
   public Storage[] getClassPath(){
      return classPath;
   }

   //
   // Class-level API
   //

   //
   // CompileAbort Code
   //
   private void failImportCheck(ClassEntry node, String reason){
      // Handles a class whose imports could not be checked. It locks the package so updateClass
      // skips it, resets the class, warns, saves a found and complete unstable package as stable,
      // then requests a restart of the make and aborts.
      PackageNode p = loadPackage(node.packageName, false);
      p.locked = true;
      // The package was just locked, so markUnstable only resets the class here and cannot abort.
      markClassUnstable(node);
      Report.useSource(null);
      Report.warning(0, CompilerErrors.cannotCheckClassWarning, node.nameString, CompilerErrors.substitute(CompilerErrors.importProblem, reason), p);
      // The package is written as stable before the abort, so this saved state is on disk when the
      // make restarts.
      if (!p.stable && p.found && p.complete){
         p.stable = true;
         savePackage(p);
      }
      retryRequested = true;
      throw new CompileAbort();
   }

   //
   // IncompleteClassException Code
   //
   public void incompleteClass(Name className, String message){
      // Public counterpart used when a class cannot be completed. It also removes the class from
      // its package and throws IncompleteClassException carrying the message instead of
      // CompileAbort; updateClass catches that and calls failImportCheck.
      ClassEntry node = getClassNode(className);
      PackageNode p = loadPackage(node.packageName, false);
      p.removeClass(node.name);
      p.locked = true;
      markClassUnstable(node);
      Report.useSource(null);
      Report.warning(0, CompilerErrors.cannotCheckClassWarning, node, message, p);
      if (!p.stable && p.found && p.complete){
         p.stable = true;
         savePackage(p);
      }
      retryRequested = true;
      throw new IncompleteClassException(message);
   }

   //
   // Class Notification Code
   //
   public void classLoadedNotify(ClassObj clazz, boolean publicClass){
      // Keeps a clone of the loaded class on its entry. For a non-public load the clone's constant
      // pool is dropped, so a later loadClassObj that needs a pool loads the class again.
      Basic.ensure((clazz.modifiers & 0x800000) == 0, "jmk2304");
      ClassEntry node = getClassNode(clazz.flatname);
      node.classObj = clazz.cloneClass();
      if (!publicClass)
         node.classObj.pool = null;
      return;
   }

   /**
    * Stores the duplicate itself as the entry's class object, without cloning it.
    */
   public void cloneClassNotify(ClassObj objClass, ClassObj dupClass){
      ClassEntry node = getClassNode(dupClass.flatname);
      node.classObj = dupClass;
      return;
   }

   /**
    * Called for each class file written by the compiler: records its storage, dates and source,
    * then queues it for finishClass.
    */
   public void outClassNotify(Storage store, ClassObj objClass, Storage source){
      ClassEntry node = getClassNode(objClass.flatname);

      // Mark the class as freshly compiled
      node.level = session + kindTwo;
      Basic.ensure(objClass.pool != null, "jmk2271");
      node.classObj = objClass;

      // Update root class fields
      node.storage = store;
      // Recording the new class file's date, and below the source's name and date, lets the next
      // isClassOutdated check find no change.
      node.size = store.modDate();
      // The source is looked up by the same normalized canonical path that parseSource used, and
      // it must be that very storage.
      SourceFileInfo s = getSourceEntry(Name.fromString(normalizeDriveLetter(source.getCanonicalPath())));
      Basic.ensure(s.storage == source, "jmk2278");
      node.fullName = s.name;
      node.timestamp = s.date;
      node.sourceRef = s;
      // Scan later
      pendingClasses.push(node);
      // Notify IDE
      env.outClassNotify(this, store, source);
   }

   //
   // Symbol access functions
   //
   private PackageNode loadPackage(Name name, boolean forceUpdate){
      // Returns the package node, reading its dependency file when no usable cached node exists;
      // forceUpdate makes the package unstable and unlocked.
      PackageNode p = (PackageNode)packages.get(name);
      // The cached node is reused when no forced update is asked or all its information is valid,
      // and also its stable information is valid or checkStable is off. For example, a forced
      // update of a node whose sources are not valid builds a fresh node.
      if (p != null && (!forceUpdate || p.stableInfoValid && p.sourcesValid) && (p.stableInfoValid || !proj.switches.checkStable)){
         if (forceUpdate){
            p.stable = p.locked = false;
         }
      }
      else {
         // A fresh node replaces any cached one in the table before the dependency file is read.
         p = new PackageNode(name);
         packages.put(name, p);
         Storage store = openPackageDependency(p.dottedName);
         // With no file, or one that cannot be read, the package starts unstable with nothing
         // cached, its information counted as valid and assumedStable set.
         if (store == null || !loadPackageFile(p, store, forceUpdate)){
            p.stable = p.locked = false;
            p.stableInfoValid = p.sourcesValid = true;
            p.assumedStable = true;
            p.assumedWarned = false;
         }
      }
      return p;
   }

   private PackageNode getPackage(Name name){
      return loadPackage(name, false);
   }

   /**
    * Creates an entry on first use; its short name is the part after the last separator, so with /
    * as separator /src/a/A.java gives A.java.
    */
   private SourceFileInfo getSourceEntry(Name nameWithPath){
      SourceFileInfo s = (SourceFileInfo)sourceEntries.get(nameWithPath);
      if (s == null){
         s = new SourceFileInfo();
         String nameString = nameWithPath.toString();
         int lastSep = nameString.lastIndexOf(File.separatorChar);
         s.name = lastSep < 0 ? nameWithPath : Name.fromString(nameString.substring(lastSep + 1));
         s.canonicalPath = nameString;
         sourceEntries.put(nameWithPath, s);
      }
      return s;
   }

   /**
    * Never returns null: an unknown name gets a new entry that stays in the table.
    */
   private ClassEntry getClassNode(Name className){
      ClassEntry node = (ClassEntry)classNodes.get(className);
      if (node == null){
         node = new ClassEntry(className);
         classNodes.put(className, node);
      }
      return node;
   }

   //
   // Storage access functions
   //
   private Storage openPackageDependency(String packageName){
      // Create Path
      String fileName;
      // Default package is a special case
      if (packageName.equals(UnnamedPackageString)) fileName = UnnamedPackageFileNameString;
      else fileName = packageName + PackageFileExtString;
      // Path relative to the output storage; for example, package a.b gives dependency
      // cache/a.b.dependency.
      String path = DepCacheDirNameString + File.separator + fileName;
      if (proj.switches.printSearch)
         System.out.println(Strings.format(Messages.getMessage(53), path));
      // Try to open the file
      Storage store = outputDir.open(path);
      // The store is closed right after a successful open; loadPackageFile reads it later.
      if (store != null) store.close();
      return store;
   }

   /**
    * Maps a dotted class name to a relative path, for example a.b.C to a/b/C.class, and returns
    * the first class path entry that opens it.
    */
   private Storage findClassFile(String path){
      // Create path
      String pathString = path.replace('.', File.separatorChar) + ".class";
      if (proj.switches.printSearch)
         System.out.println(Strings.format(Messages.getMessage(52), pathString));
      // Try to find one
      Storage store = null;
      // The loop stops at the first entry that opens the file, so earlier class path entries take
      // precedence.
      for (int i = 0; i < classPath.length && store == null; i++){
         if (proj.switches.printSearch)
            System.out.println(Strings.format(Messages.getMessage(1), classPath[i]));
         store = classPath[i].open(pathString);
      }
      // Close the storage if necessary
      if (store != null) store.close();
      // Return Storage
      return store;
   }

   //
   // Automatic Compilation Code
   //
   private void notifyUpToDateClasses(){
      // Only classes that reached exactly session+3 in the current pass are reported.
      for (Enumeration classes = classNodes.elements();classes.hasMoreElements();){
         ClassEntry node = (ClassEntry)classes.nextElement();
         if (node.level == session + kindThree)
            env.notifyClassUpToDate(this, node.nameString);
      }
   }

   /**
    * Marks a found, complete, unstable package stable and saves it once every class in it is up to
    * date; a single class below session+3 leaves it unstable.
    */
   private void completePackage(PackageNode p){
      Basic.ensure(!p.stable, "jmk2074");
      if (p.found && p.complete){
         for (Enumeration e = p.classes(); e.hasMoreElements();){
            // For example, in session 8 one class still at level 9 returns here, and the package
            // stays unstable for this pass.
            if (((ClassEntry)e.nextElement()).level < session + kindThree)
               return;
         }
         p.stable = true;
         savePackage(p);
         // For a package that was assumed stable, the member reference tables are dropped from
         // memory after saving, and without checkStable the import lists too, since loads of
         // stable packages do not keep them either.
         if (p.assumedStable){
            if (!proj.switches.checkStable){
               p.stableInfoValid = false;
            }
            p.sourcesValid = false;
            for (Enumeration e = p.classes(); e.hasMoreElements();){
               ClassEntry c = (ClassEntry)e.nextElement();
               c.resolved = false;
               if (!proj.switches.checkStable){
                  c.fromSource = false;
                  c.pkg = null;
                  c.pending = null;
                  c.members = null;
               }
               else {
                  for (Enumeration f = c.members.elements();f.hasMoreElements();){
                     PackageEntry pkg = (PackageEntry)f.nextElement();
                     pkg.subPackages = null;
                     pkg.classes = null;
                  }
               }
            }
         }
      }
   }

   /**
    * On an aborted attempt only the compile markers are cleared; otherwise per-session data is
    * released and every unstable package is either removed or offered to completePackage.
    */
   private void finishSession(boolean abort){
      if (abort){
         // Forget the storages of classes whose compile did not finish
         for (Enumeration e = classNodes.elements(); e.hasMoreElements();){
            ClassEntry node = (ClassEntry)e.nextElement();
            // A class still marked nullStore began compiling without output, so its storage is
            // forgotten and found again by the next scan.
            if (node.storage == nullStore)
               node.storage = null;
         }
      }
      else {
         // Throw away all unnecessary stuff
         for (Enumeration e = classNodes.elements(); e.hasMoreElements();){
            ClassEntry node = (ClassEntry)e.nextElement();
            node.classObj = null;
            node.storage = null;
            node.sourceRef = null;
         }
         // Throw away all the source storage objects
         for (Enumeration e = sourceEntries.elements(); e.hasMoreElements();){
            SourceFileInfo it = (SourceFileInfo)e.nextElement();
            it.storage = null;
         }

         // Mark packages as stable
         for (Enumeration e = packages.elements(); e.hasMoreElements();){
            PackageNode p = (PackageNode)e.nextElement();
            // Packages never found on disk are dropped from the table; makeThem's empty-package
            // warning checks for that.
            if (!p.stable){
               if (!p.found){
                  packages.remove(p.name);
               }
               else {
                  // Mark the package stable if necessary
                  completePackage(p);
               }
            }
         }
      }
   }

   // Resets the class; if its package was stable and unlocked and the class has a
   // class file or source, the package is reloaded as unstable and the compile is
   // aborted so that it can be retried.
   private void markUnstable(ClassEntry c, PackageEntry ref, MemberSignature sig) {
      c.reset();
      PackageNode p = (PackageNode)packages.get(c.packageName);
      // The forced reload replaces the package node with an unstable one, so after the restart
      // that retryRequested triggers, the class is checked against a package that is not stable.
      if (p != null && p.stable && !p.locked){
         if (c.storage != null || c.sourceRef != null){
            loadPackage(c.packageName, true);
            String reason = reasonMessage(c, ref, sig);
            Report.useSource(null);
            Report.warning(0, CompilerErrors.markingUnstableWarning,reason,p);
            retryRequested = true;
            throw new CompileAbort();
         }
      }
   }

   private void markClassUnstable(ClassEntry c){
      markUnstable(c, null, null);
   }
   //
   // Stable Dependency Code
   //
   private void computeDigests(
   ClassEntry node){
      // Combine the digests of the superclass and interfaces
      PackageNode p = getPackage(node.packageName);
      // Computes each member's fingerprint and the class's combined digest, stored in depth. The
      // inherited part is gathered only for an unlocked, unstable package and a class not being
      // compiled, computing the superclass and interface digests first, recursively.
      int digest = 0;
      boolean storesFound = false;
      ClassEntry pkgNode = null;

      // storesFound stays true only if the class and all of its superclass and interface entries
      // have a storage other than nullStore; otherwise the stored depth is left unchanged.
      if (!p.locked && !p.isStable(this)){
         if (node.storage != nullStore){
            storesFound = true;

            if (!node.fromSource)
               loadImports(node);

            // The superclass digest seeds the value, and each interface digest is XORed in; for
            // example, superclass 5 with interfaces 3 and 6 gives 5 ^ 3 ^ 6 = 0.
            if (node.pkg != null){
               pkgNode = getClassNode(node.pkg.name);
               if (pkgNode.storage != nullStore){
                  if (!pkgNode.checked)
                     computeDigests(pkgNode);
               }
               else
                  storesFound = false;
               digest = pkgNode.depth;
            }
            for (Enumeration e=node.pending.elements(); e.hasMoreElements(); ){
               pkgNode = getClassNode(((PackageEntry)e.nextElement()).name);
               if (pkgNode.storage != nullStore){
                  if (!pkgNode.checked)
                     computeDigests(pkgNode);
               }
               else
                  storesFound = false;
               digest ^= pkgNode.depth;
            }
         }
      }

      // Fresh tables receive this class's field and method signatures; the class object is loaded
      // without its constant pool, since only its members are read.
      Hashtable fields = new Hashtable(31);
      Hashtable methods = new Hashtable(31);

      // Load system table up
      ClassObj rootClass = loadClassObj(node, false);

      // Fingerprint the fields and the methods without the 0x40000 modifier
      int accumulator = 0;
      int fingerprint;
      MemberSignature theField;
      for (Enumeration e = rootClass.members();e.hasMoreElements();){
         Obj memberSym = (Obj)e.nextElement();
         // Members of kind 4 go to the fields table, and members of kind 8 count only without
         // modifier bit 0x40000 and go to the methods table.
         if (memberSym.kind == 4 || memberSym.kind == 8 && (memberSym.modifiers & 0x40000) == 0){
            int nameFingerprint = memberSym.name.fingerprint();
            int typeFingerprint = memberSym.typ.signature().fingerprint();
            int modifiers = (memberSym.modifiers & 0x1e5f);
            // Each step multiplies by 1664525 and adds the next part, in int arithmetic that wraps
            // on overflow: name, type signature, member modifiers masked with 0x1e5f, then class
            // modifiers masked the same way. For example, name 1 and type 2 give 1664527 after the
            // second step.
            fingerprint = nameFingerprint;
            fingerprint = fingerprint * 1664525 + typeFingerprint;
            fingerprint = fingerprint * 1664525 + modifiers;
            int classModifiers = (rootClass.modifiers & 0x1e5f);
            fingerprint = fingerprint * 1664525 + classModifiers;
            if (memberSym.kind == 4){
               theField = new MemberSignature();
               theField.name = memberSym.name;
               Typ type = memberSym.typ;
               // A constant's value also enters its fingerprint, taken by type tag as an int
               // value, float bits, double bits, a long or a string's fingerprint, so changing
               // only the value changes the signature.
               if (type.isConstant()){
                  long data = 0;
                  switch (type.tag){
                  case 2:
                  case 4:
                  case 5:
                  case 6:
                  case 10:
                     data = ((ConstTyp)type).intValue();
                     break;
                  case 8:
                     data = Float.floatToIntBits(((ConstTyp)type).floatValue());
                     break;
                  case 9:
                     data = Double.doubleToLongBits(((ConstTyp)type).doubleValue());
                     break;
                  case 7:
                     data = ((ConstTyp)type).longValue();
                     break;
                  case 11:
                       if (type instanceof StringConst){
                          data = Name.fromString(((StringConst)type).value).fingerprint();
                       }
                     break;
                  default:
                     break;
                  }
                  // The value is added as its low and then its high 32 bits; for example, a
                  // constant 7 adds 7 and then 0.
                  fingerprint = fingerprint * 1664525 + (int)data;
                  fingerprint = fingerprint * 1664525 + (int)(data >> 32);
               }
               theField.fingerprint = fingerprint;
               fields.put(theField.name, theField);
            }
            else {
               // Thrown exception types add the XOR of their flat-name fingerprints, so their
               // order does not matter.
               Enumeration exploder = memberSym.typ.thrownExceptions();
               int typExpFps = 0;
               while (exploder.hasMoreElements()){
                  Typ e_typ = (Typ)exploder.nextElement();
                  Obj defining = (Obj)e_typ.defining();
                  typExpFps = typExpFps ^ ((ClassObj)defining).flatName().fingerprint();
               }
               fingerprint = fingerprint * 1664525 + typExpFps;
               // Methods with the same name share one signature whose fingerprint is the XOR of
               // theirs, so adding, removing or changing any of them changes it.
               MemberSignature theMethod = (MemberSignature)methods.get(memberSym.name);
               if (theMethod == null){
                  theMethod = new MemberSignature();
                  theMethod.name = memberSym.name;
                  theMethod.fingerprint = fingerprint;
                  methods.put(theMethod.name, theMethod);
               }
               else {
                  theMethod.fingerprint ^= fingerprint;
               }
            }
            // The accumulator XORs every member fingerprint, so it does not depend on member
            // order.
            accumulator = (accumulator ^ fingerprint);
         }
      }
      // Combine member and inherited digests
      if (storesFound)
         node.depth = accumulator + digest * 1664525;
      // When storesFound holds, depth becomes accumulator + digest * 1664525; for example,
      // accumulator 10 and digest 1 give 1664535. The tables and checked are set in every case.
      node.fields = fields;
      node.methods = methods;
      node.checked = true;

      // With both the import list and the references known, the class object is released;
      // loadClassObj loads it again if needed.
      if (node.resolved && node.fromSource)
         node.classObj = null;
   }

   /**
    * Fills each import's field and method tables with the names this class references, without
    * fingerprints; findMissingRef needs only names. Requires the import list.
    */
   private void recordReferences(ClassEntry node){
      Basic.ensure(node.fromSource, "jmk1817");

      // Create and initialize nodes for references in the import list
      for (Enumeration e = node.members.elements();e.hasMoreElements();){
         PackageEntry s = (PackageEntry)e.nextElement();
         ClassEntry c = getClassNode(s.name);
         // The target's digests are computed here only to size the two tables from its member
         // counts.
         if (!c.checked) computeDigests(c);
         int mask = c.fields.size();
         // For example, a target with 3 fields gets (int)(3 / .75 + 2) = 6 slots.
         s.subPackages = new Hashtable((int)(((float)mask / .75f)+2), .75f);
         mask = c.methods.size();
         s.classes = new Hashtable((int)(((float)mask / .75f)+2), .75f);
      }

      // Load the class object including a constant pool
      ClassObj rootObj = loadClassObj(node, true);
      for (Enumeration e = classFile.references(rootObj); e.hasMoreElements();){
         ObjRef ref = (ObjRef)e.nextElement();
         Obj obj = (Obj)ref.symbol();
         PackageEntry s;
         int kind = obj.kind;
         if (kind == 4 || kind == 8 && (obj.modifiers & 0x40000) == 0){
            // References are grouped by the member's real owner, which must be an entry of the
            // import list.
            s = (PackageEntry)node.members.get(obj.realOwner().flatName());
         }
         else {
            continue;
         }
         if (s != null){
            MemberSignature t = new MemberSignature();
            t.name = obj.name;
            if (kind == 4){
               s.subPackages.put(t.name, t);
            }
            else {
               s.classes.put(t.name, t);
            }
         }
         else {
            // A reference not in the import list must belong to this class itself; a mismatch
            // prints both names before the ensure check.
            if (obj.realOwner().flatName() != node.name){
               print("****jmk1852");
               print(obj.realOwner().flatName() + " != " + node.name);
               print("obj = " + obj.flatName());
            }
            Basic.ensure(obj.realOwner().flatName() == node.name, "jmk1852");
            // a member of this class itself
         }
      }
      // resolved is set even if no reference matched, so an empty reference list is still a
      // complete one.
      node.resolved = true;
      if (node.checked)
         node.classObj = null;
   }

   /**
    * Like recordReferences, but skips members with modifier bits 0x40002, creates tables only for
    * targets that have members, and stores each referenced member's current fingerprint, so
    * findChangedRef can compare against it later. Requires the import list and valid package
    * source data.
    */
   private void recordFilteredReferences(ClassEntry node){
      Basic.ensure(node.fromSource, "jmk1760");
      Basic.ensure(getPackage(node.packageName).sourcesValid, "jmk1761");
      // Visit import list
      for (Enumeration e = node.members.elements();e.hasMoreElements();){
         PackageEntry pkg = (PackageEntry)e.nextElement();
         ClassEntry cn = getClassNode(pkg.name);
         if (!cn.checked) computeDigests(cn);
         int fields = cn.fields.size();
         if (fields > 0)
            pkg.subPackages = new Hashtable((int)(((float)fields / .75f)+2), .75f);
         fields = cn.methods.size();
         if (fields > 0)
            pkg.classes = new Hashtable((int)(((float)fields / .75f)+2), .75f);
      }

      // Load the class object including constant pool
      ClassObj root = loadClassObj(node, true);
      MemberSignature searchSig = null;
      for (Enumeration e = classFile.references(root); e.hasMoreElements();){
         ObjRef ref = (ObjRef)e.nextElement();
         Obj obj = (Obj)ref.symbol();
         PackageEntry packageRef;
         int kind = obj.kind;
         if ((kind == 4 || kind == 8) && (obj.modifiers & 0x40002) == 0){
            packageRef = (PackageEntry)node.members.get(obj.realOwner().flatName());
         }
         else {
            continue;
         }
         if (packageRef != null){
            ClassEntry targetNode = getClassNode(packageRef.name);
            searchSig = new MemberSignature();
            searchSig.name = obj.name;
            MemberSignature memSig;
            if (kind == 4){
               memSig = (MemberSignature)targetNode.fields.get(searchSig.name);
               packageRef.subPackages.put(searchSig.name, searchSig);
            }
            else {
               memSig = (MemberSignature)targetNode.methods.get(searchSig.name);
               packageRef.classes.put(searchSig.name, searchSig);
            }
            // The fingerprint copied is the target's current one, from the tables computeDigests
            // built for it.
            searchSig.fingerprint = memSig.fingerprint;
         }
         else {
            Basic.ensure(obj.realOwner().flatName() == node.name, "jmk1802");
         }
      }
      node.resolved = true;
      if (node.checked && node.fromSource)
         node.classObj = null;
   }

   private void loadImports(
   ClassEntry node){
      // Builds the import list from the class file's constant-pool references: one entry per
      // distinct owner of a kind 4 or qualifying kind 8 member, and one per referenced kind 2
      // symbol under its own name. Requires valid stable information for the package.
      Basic.ensure(getPackage(node.packageName).stableInfoValid, "jmk1723");

      // Collect references to imported classes in the import list hashtable
      ClassObj classObj = loadClassObj(node, true);
      Hashtable imports = new Hashtable(31);
      PackageEntry pkg;
      for (Enumeration exploder = classFile.references(classObj); exploder.hasMoreElements(); ){
         ObjRef objRef = (ObjRef)exploder.nextElement();
         Obj observedObj = (Obj)objRef.symbol();
         int kind = observedObj.kind;
         if (kind == 4 || kind == 8 && (observedObj.modifiers & 0x40000) == 0){
            // Record a reference
            pkg = new PackageEntry();
            pkg.name = observedObj.realOwner().flatName();
            imports.put(pkg.name, pkg);
         }
         else if (kind == 2){
            // Record a reference
            pkg = new PackageEntry();
            pkg.name = observedObj.flatName();
            imports.put(pkg.name, pkg);
         }
      }

      // A class never imports itself, so references to its own members add no entry.
      imports.remove(node.name);

      // Store the pointer to our superclass, if present
      ClassObj superClass = (ClassObj)classObj.superclass();
      // The superclass and interface entries are taken from this same table, which writeClassEntry
      // later encodes as flag bits.
      if (superClass != null)
         node.pkg = (PackageEntry)imports.get(superClass.flatName());

      // Store the pointers to our interfaces, if present
      Vector pending = new Vector(3);
      java.util.Enumeration exploder = classObj.interfaces();
      while (exploder.hasMoreElements()){
         pending.addElement((PackageEntry)imports.get(((ClassObj)exploder.nextElement()).flatName()));
      }

      node.pending = pending;
      node.members = imports;

      // Initialize the node
      node.fromSource = true;

      // The class object is released only when references and digests are both known.
      if (node.resolved && node.checked)
         node.classObj = null;
   }

   /**
    * Completes a class compiled in this session: records the fingerprints and dates
    * of the classes it imports and its filtered references, then marks it up to date.
    */
   private void finishClass(ClassEntry node){
   // Only classes whose output arrived in this pass, at level session+2, get their imports
   // recorded; any other level goes straight to up to date.
   if (node.level == session + kindTwo){
         // Make sure we have our imports
         if (!node.fromSource){
            loadImports(node);
         }

         // Record the fingerprint and date of each imported class
         boolean hasMissingClasses = false;
         // Each import records the imported class's current digest and class date, so a later
         // updateClass can skip it when neither changed.
         for (Enumeration e = node.members.elements(); e.hasMoreElements(); ){
            PackageEntry s = (PackageEntry)e.nextElement();
            ClassEntry c = getClassNode(s.name);
            // An import still marked nullStore was not produced by the compile, which is only
            // accepted when errors were logged.
            if (c.storage == nullStore){
               Basic.ensure(log.nerrors() != 0, "jmk1693");
               hasMissingClasses = true;
            }
            else {
               if (!c.checked)
                  computeDigests(c);
               s.count = c.depth;
               s.stamp = c.size;
               PackageNode p = getPackage(node.packageName);
               p.needsSave = true;
            }
         }

         // With a missing import the class stays at session+2, below up to date, so
         // completePackage will not mark its package stable.
         if (hasMissingClasses) return;

         // Records all references, to ensure the reference list is full
         if (!node.resolved)
            recordFilteredReferences(node);
      }

      // Mark the node up to date
      node.level = session + kindThree;
   }

   //
   // Compiler access functions
   //
   private void compileAll(Storage[] classesToCompile){
      // Runs one compiler call over the given sources, then finishes every class it produced. Must
      // not be nested: a compile already running queues sources through compileAlso instead.
      Basic.ensure(!compiling,"jmk1647");
      Basic.ensure(pendingClasses == null, "jmk1648");
      pendingClasses = new Stack();
      compiling = true;

      int oldCompileDepth = compileDepth;
      // compileDepth counts the sources in flight, and maxCompileCount keeps its peak; for
      // example, 3 sources on top of a depth of 1 give 4.
      compileDepth += classesToCompile.length;
      if (compileDepth > maxCompileCount)
         maxCompileCount = compileDepth;

      // Set before compiling so that makeThem runs another pass and refreshPackage does not
      // complete packages in this one.
      recompileRequested = true;
      try {
         // During this call outClassNotify pushes finished classes onto pendingClasses, and
         // compileClass adds further sources with compileAlso while compiling is set.
         compiler.compile(classesToCompile, outputDir, log);
      }
      finally {
         // The depth is restored even if the compiler throws; compiling and pendingClasses are
         // reset by makeThem's finally block in that case.
         compileDepth = oldCompileDepth;
      }
      // compiling is cleared before finishClass runs, because finishClass may load class files and
      // loadClassObj forbids that while compiling.
      compiling = false;
      Stack completedClasses = pendingClasses;
      pendingClasses = null;
      // Classes are finished in reverse order of output, the last one pushed first.
      while (!completedClasses.empty())
         finishClass((ClassEntry)completedClasses.pop());

      // Any error logged during the compile ends the attempt, after the finished classes were
      // recorded.
      if (log.nerrors() != 0)
         throw new CompileAbort();
   }

   /**
    * Recompiles the source that defines the class, for the reason in its flags. Outside a compile
    * it compiles at once and returns the new class storage; inside one it queues the source and
    * returns the nullStore marker.
    */
   private Storage compileClass(ClassEntry node, PackageEntry ref, MemberSignature sig){
      // Requires cross-reference generation on and loading of it off, which makeThem sets on every
      // attempt.
      Basic.ensure(!proj.switches.loadXref && proj.switches.genXref, "jmk1602");
      SourceFileInfo s = node.sourceRef;

      // Produce a reason
      String explanation = reasonMessage(node, ref, sig);

      // Abort unless we can find the source
      Basic.ensure(s == null || s.storage != null, "jmk1605");
      // A class without a known source cannot be rebuilt, so the make stops with the reason
      // attached to the error.
      if (s == null){
         if (!compiling)
            Report.useSource(null);
         Report.error(0, CompilerErrors.cannotAccessClass, CompilerErrors.classString.getMessage(), node.nameString,
                      CompilerErrors.substitute(CompilerErrors.noSourceFound, explanation));
         throw new CompileAbort();
      }

      // Get IDE permission: 1 aborts, 2 skips the compile
      int result = env.authorizeCompile(this, s.storage, explanation);
      if (result==1){
         throw new CompileAbort();
      }
      else if (result==2){
         // Skipping returns whatever storage the class already has, which may be null.
         return node.storage;
      }

      // If the compile is ok, continue...
      for (int i = s.classDefs.length; --i >= 0; ) {
         // Every class defined by the same source is compiled with it: each gets the same reason,
         // is reset (which may abort the make), is marked nullStore and is set to session+1.
         ClassEntry c = getClassNode(s.classDefs[i]);
         Basic.ensure(c.storage != nullStore, "jmk1619");
         c.flags = node.flags;
         markUnstable(c, ref, sig);
         c.storage = nullStore;
         c.level = session + kindOne;
         Basic.ensure(c.sourceRef.storage == s.storage, "jmk1624");
      }
      // Inside a running compile the source is only queued, and the nullStore marker tells the
      // caller that no storage exists yet.
      if (compiling){
         compileDepth++;
         if (compileDepth > maxCompileCount)
            maxCompileCount = compileDepth;
         compiler.compileAlso(s.storage);
         return nullStore;
      }
      else {
         compileAll(new Storage[]{s.storage});
      }
      // outClassNotify replaces nullStore with the real output, so a remaining nullStore means the
      // compile did not produce this class.
      Storage locatedStorage = node.storage;
      if (locatedStorage == nullStore){
         Report.useSource(s.storage);
         Report.error(0, CompilerErrors.cannotAccessClass, CompilerErrors.classString.getMessage(), node.nameString, CompilerErrors.noExpectedClass.getMessage());
         throw new CompileAbort();
      }
      return locatedStorage;
   }

   private Storage getClassStorage(ClassEntry c){
      return compileClass(c, null, null);
   }

   /**
    * Builds the message for the class's reason flag; the import-change text needs both pe and sm,
    * the super and interface texts need pe, and the source texts need the class's source storage.
    */
   private String reasonMessage(ClassEntry child, PackageEntry pe, MemberSignature sm){
      String reason;
      try {
         switch (child.flags){
            case REASON_IMPORT_CHANGE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonImportChange, pe.name.toString(), sm.name.toString(), child.nameString);
                  break;
            case REASON_INTERFACE_CHANGE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonInterfaceChange, pe.name.toString(), child.nameString);
                  break;
            case REASON_SUPER_CHANGE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonSuperChange, pe.name.toString(), child.nameString);
                  break;
            case REASON_CLASS_DATE_CHANGE_NO_SOURCE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonClassDateChangeNoSource, child.nameString);
                  break;
            case REASON_CLASS_DATE_CHANGE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonClassDateChange, child.nameString);
                  break;
            case REASON_SOURCE_DATE_CHANGE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonSourceDateChange, child.sourceRef.storage.getCanonicalPath());
                  break;
            case REASON_SOURCE_NAME_CHANGE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonSourceNameChange, child.sourceRef.storage.getCanonicalPath());
                  break;
             case REASON_NO_CLASS:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonNoClass, child.nameString);
                  break;
            case REASON_FIRST_BUILD:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonFirstBuild, child.nameString);
                  break;
            case REASON_REBUILD:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonRebuild, child.nameString);
                  break;
            case REASON_FIRST_BUILD_NO_SOURCE:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonFirstBuildNoSource, child.nameString);
                  break;
            case REASON_ABORTED:
                  reason = CompilerErrors.substitute(CompilerErrors.reasonAborted, child.nameString);
                  break;
            default:
                Basic.ensure(false, "jmk1583");
                reason = null;
         }
      }
      catch (Exception caught){
         // Any exception while building the text, such as a missing reference or source storage,
         // falls back to the class-date-change message.
         reason = CompilerErrors.substitute(CompilerErrors.reasonClassDateChange, child.nameString);
      }
      return reason;
   }

   /**
    * Return the class object of the node, loading it (with its constant pool
    * when loadPool is set) if it is not already available.
    */
   private ClassObj loadClassObj(ClassEntry node, boolean loadPool){
      // Reuses the entry's class object when possible and otherwise loads it through classFile;
      // the result comes from node.classObj, which the load must set.
      ClassObj classObj = node.classObj;
      if (classObj == null){
         // Load it from file
      }
      else {
         // An existing object is completed and returned when no pool is needed or it already has
         // one.
         classFile.completeClass(classObj);
         if (!loadPool || classObj.pool != null) return classObj;
      }
      // Loading from file is not allowed while the compiler runs; the loading flag is saved and
      // restored so nested loads keep the outer value.
      Basic.ensure(!compiling, "jmk1534");
      boolean previousLoading = loading;
      loading = true;
      try {
         // The load must leave node.classObj set, with a pool when one was asked for, as the check
         // after the catch requires.
         classFile.load(node.name, loadPool);
      }
      catch (java.io.IOException thrownIOE){
         String explanation = thrownIOE.getMessage();
         if (explanation==null)
            explanation = "IOException";
         // incompleteClass always throws, so the code after this catch runs only after a
         // successful load.
         incompleteClass(node.name,explanation);
      }
      finally {
         loading = previousLoading;
      }
      Basic.ensure(!loadPool || node.classObj != null && node.classObj.pool != null, "jmk1547");
      return node.classObj;
   }
   //
   // Main algorithm routines
   //

   /**
    * Return the first member referenced by child through pe that no longer exists
    * in parent, or null if all referenced members still exist.
    */
   private MemberSignature findMissingRef(ClassEntry child, PackageEntry pe, ClassEntry parent){
      // Fix up entries in the import list for this class
      if (!child.resolved)
         recordReferences(child);

      // Calculate the parent's digests
      if (!parent.checked)
         computeDigests(parent);

      // Visit Variable references
      if (pe.subPackages != null)
         for (Enumeration e = pe.subPackages.elements();e.hasMoreElements();){
            // The tables were filled by recordReferences with names only, so only presence by name
            // is tested; the first missing field, then the first missing method, is returned.
            MemberSignature memberSig = (MemberSignature)e.nextElement();
            if (parent.fields.get(memberSig.name) == null)
               return memberSig;
         }

      // Visit Function references
      if (pe.classes != null)
         for (Enumeration e = pe.classes.elements();e.hasMoreElements();){
            MemberSignature memberSig = (MemberSignature)e.nextElement();
            if (parent.methods.get(memberSig.name) == null)
               return memberSig;
         }
      // Null means every referenced name still exists, though types or values may have changed.
      return null;
   }

   /**
    * Returns the first referenced field, then method, that is gone from the parent or whose
    * fingerprint differs from the one recordFilteredReferences stored; requires resolved
    * references.
    */
   private MemberSignature findChangedRef(ClassEntry child, PackageEntry pe, ClassEntry parent){
      Basic.ensure(child.resolved, "jmk1449");

      // Calculate the parent's digests
      if (!parent.checked)
         computeDigests(parent);

      // Visit Variable references
      if (pe.subPackages != null)
         for (Enumeration e = pe.subPackages.elements();e.hasMoreElements();){
            MemberSignature memberSig = (MemberSignature)e.nextElement();
            MemberSignature changedMemberSig = (MemberSignature)parent.fields.get(memberSig.name);
            if (changedMemberSig == null || changedMemberSig.fingerprint != memberSig.fingerprint)
               return memberSig;
         }

      // Visit Function references
      if (pe.classes != null)
         for (Enumeration e = pe.classes.elements();e.hasMoreElements();){
            MemberSignature memberSig = (MemberSignature)e.nextElement();
            MemberSignature changedMemberSig = (MemberSignature)parent.methods.get(memberSig.name);
            if (changedMemberSig == null || changedMemberSig.fingerprint != memberSig.fingerprint)
               return memberSig;
         }
      return null;
   }

   /**
    * Bring a class up to date: compile it if it is outdated, otherwise update the
    * classes it imports and recompile it when its superclass, an interface or a
    * referenced member has changed.
    */
   private void updateClass(ClassEntry node, PackageNode p){
      Basic.ensure(!compiling && !loading, "jmk1261");
      // Runs at most once per class per pass, because the level is raised before any recursion,
      // and never for a locked package.
      if (node.level < session + kindOne && !p.locked){
         // Outdated classes with a non-negative reason are compiled and nothing else is checked;
         // negative reasons keep the class file and go on to the import checks.
         if (isClassOutdated(node, p) && node.flags >= 0){
            try {
               classStorageFor(node, p);
            }
            catch (LoadError e){
               incompleteClass(node.name, e.getMessage());
            }
            return;
         }

         // Marking the visit before recursing stops cycles among imports from looping.
         node.level = session + kindOne;

         // Classes of stable packages skip the import checks and stay at session+1.
         if (p.isStable(this))
            return;

         try {
            // The import list comes from the class file if the dependency file did not supply it.
            if (!node.fromSource)
               loadImports(node);

            // Visit all classes that we reference
            for (Enumeration e = node.members.elements(); e.hasMoreElements(); ){
               PackageEntry pe = (PackageEntry)e.nextElement();
               ClassEntry parent = getClassNode(pe.name);
               // Imports not yet visited are updated first, so their digests and dates are current
               // before this class compares against them.
               if (parent.level < session + kindOne){
                  PackageNode pUp = getPackage(parent.packageName);
                  // With makeStable on, another package that was explicitly requested or assumed
                  // stable is refreshed as a whole, except the unnamed package; otherwise only the
                  // imported class is updated.
                  if (proj.switches.makeStable && pUp != p && (pUp.explicitRequest || pUp.assumedStable) && !pUp.name.equals(UnnamedPackage)){
                     refreshPackage(pUp);
                  }
                  else {
                     updateClass(parent, pUp);
                  }
               }
            }

            Basic.ensure(!compiling && !loading, "jmk1307");

            // Only classes with a recorded source name are checked
            if (node.fullName != null) {
               PackageEntry pe;
               ClassEntry parent;

               // check our superclass for incompatibility
               if (node.pkg != null) {
                  // pe.stamp is the superclass's class date recorded when this class was last
                  // finished; for example, a stamp of 1000 against a current 1200 triggers a
                  // digest comparison, and only a different digest forces a recompile.
                  pe = node.pkg;        // the package entry
                  parent = getClassNode(pe.name);
                  if (pe.stamp != parent.size) {
                     if (!parent.checked) computeDigests(parent);
                     if (pe.count != parent.depth) {

                     // Our superclass has changed.
                        node.flags = REASON_SUPER_CHANGE;
                        compileClass(node, pe, null);
                        return;
                     }
                  }
               }

               // check our interfaces for incompatibility
               for (Enumeration e = node.pending.elements(); e.hasMoreElements(); ){
                  pe = (PackageEntry)e.nextElement();  // the package entry
                  parent = getClassNode(pe.name);
                  // Interface entries with a zero stamp skip this check; the per-import loop below
                  // still covers them.
                  if (pe.stamp != 0 && pe.stamp != parent.size) {
                     if (!parent.checked)
                        computeDigests(parent);
                     if (pe.count != parent.depth) {

                        // This interface has changed.
                           node.flags = REASON_INTERFACE_CHANGE;
                        compileClass(node, pe, null);
                        return;
                     }
                  }
               }

               // Find all new or updated references
               for (Enumeration e = node.members.elements(); e.hasMoreElements(); ){
                  pe = (PackageEntry)e.nextElement();  // the package entry
                  parent = getClassNode(pe.name);
                  // Loads the parent's package before its digest may be computed.
                  getPackage(parent.packageName);
                  // No need for a fingerprint check if the stamps are unchanged
                  if (pe.stamp != 0 && pe.stamp == parent.size) continue;

                  // The class time stamp has changed; check the digest
                  if (!parent.checked) computeDigests(parent);

                  // No need for a member check if the fingerprints are still ok.
                  if (pe.stamp == 0 || pe.count != parent.depth) {
                     // The checksum has changed, we need a member-by-member check
                     if (node.fullName == null  || ! (node.resolved || node.sourceRef != null)) {
                        // Reached when the class has neither recorded references nor a known
                        // source: only a missing name can be found, and if one is missing the
                        // class is compiled for an import change.
                        MemberSignature sig = findMissingRef(node, pe, parent);
                        if (sig != null) {
                           node.flags = REASON_IMPORT_CHANGE;
                           compileClass(node, pe, sig);
                           return;
                        }
                        else {
                           // no missing references found
                           if (node.fullName != null){
                              // Nothing referenced is gone, but without a source a changed member
                              // cannot be handled, so a warning is given and the parent's new
                              // digest is accepted below.
                              Report.useSource(null);
                              Report.warning(0,CompilerErrors.missingSourceWarning,node);
                           }
                           else if (p.assumedStable && !p.assumedWarned && !node.needsLoad()){
                              p.assumedWarned = true;
                              Report.useSource(null);
                              Report.warning(0,CompilerErrors.assumingStableWarning,p,node);
                           }
                        }
                     }
                     else { // importer with recorded references or a source
                        // A class with a source but no recorded references is recompiled with the
                        // aborted reason. If its package was loaded as stable without source data,
                        // the package is first reloaded unstable and the make restarts instead.
                        if (!node.resolved){
                           if (p.stable && !p.sourcesValid){
                              Basic.ensure(proj.switches.checkStable, "jmk1363");
                              loadPackage(node.packageName, true);
                              retryRequested = true;
                              throw new CompileAbort();
                           }
                           node.flags = REASON_ABORTED;
                           getClassStorage(node);
                           return;
                        }
                        else {
                           // With recorded fingerprints, any referenced member that is gone or
                           // changed triggers a recompile for an import change.
                           MemberSignature sig = findChangedRef(node, pe, parent);
                           if (sig != null){
                              node.flags = REASON_IMPORT_CHANGE;
                              compileClass(node, pe, sig);
                              return;
                           }
                        }
                     }
                     // The import now records the parent's current digest and date, so the next
                     // check can stop at the stamp comparison.
                     pe.count = parent.depth;
                     pe.stamp = parent.size;
                  }
                  else {
                     // Fingerprint unchanged; only the time stamp moved
                     pe.stamp = parent.size;
                  }
               }
            }
            // Reached only when no recompile was needed; with the level still at session+1,
            // finishClass only marks the class up to date.
            finishClass(node);
         }
         catch (IncompleteClassException e){
            // Imports that cannot be loaded lock the package and restart the make.
            failImportCheck(node, e.getMessage());
         }
      }
   }

   /**
    * Update the named class unless it was already visited in this pass.
    */
   private void classUpdateByName(Name className){
      ClassEntry node = getClassNode(className);
      if (node.level < session + 1){
         PackageNode p = getPackage(node.packageName);
         updateClass(node,p);
      }
   }

   //
   // Class Storage access/update API
   //

   /**
    * Return the class storage of the node, compiling its source when needed.
    * @param node the class to locate
    * @param p    the package of the class
    */
   private Storage classStorageFor(ClassEntry node, PackageNode p) throws LoadError {
      // Requires isClassOutdated to have run for this class in the current pass.
      Basic.ensure(node.level >= session, "jmk1206");

      // A class that is being compiled returns the marker, not a real storage.
      if (node.storage == nullStore)
         return nullStore;

      // No reason to compile: use the existing class file, or look it up in a stable package
      if (node.flags < 0){
         // A negative reason keeps the existing class file whenever one was found.
         if (node.storage != null){
            return node.storage;
         }
         // In a stable package the class file is looked up on the class path, and its absence is
         // an error.
         if (p.isStable(this)){
            node.storage = findClassFile(node.nameString);
            if (node.storage != null)
               return node.storage;
            throw new LoadError(CompilerErrors.substitute(CompilerErrors.notFoundInStablePackage, node.nameString));
         }
         // A class without a file gets REASON_NO_CLASS and is compiled from its source if it has
         // one. Without a source, a present but outdated file needs a recompile, and a class with
         // neither is not found; both throw LoadError.
         node.flags = REASON_NO_CLASS;
      }

      // Compile it if we have a source
      if (node.sourceRef != null)
         return getClassStorage(node);

      // Otherwise complain
      if (node.storage != null)
         throw new LoadError(CompilerErrors.substitute(CompilerErrors.needToRecompile, node.nameString));
      else
         throw new LoadError(CompilerErrors.substitute(CompilerErrors.classOrSourceNotFound, node.nameString));
   }

   /**
    * Return the class storage for the named class, compiling it if it is outdated.
    */
   public Storage classStore(Name className) throws LoadError {
      // Public lookup: checks the class for this pass and returns its storage, compiling it first
      // if needed. It returns nullStore while the class is being compiled and throws LoadError
      // when no usable file or source exists.
      ClassEntry node = getClassNode(className);
      PackageNode p = getPackage(node.packageName);
      // see if class is up-to-date
      isClassOutdated(node, p);
      // return class store for class
      return classStorageFor(node, p);
   }

   /**
    * Check once per session whether the class must be recompiled, setting its
    * reason flag. Classes in stable packages are never outdated.
    */
   private boolean isClassOutdated(ClassEntry node, PackageNode p){
      // Decides once per pass whether the class needs recompiling and sets its reason flag;
      // marking a class unstable here may abort the make for a restart.
      if (node.level >= session){
         return false;
      }
      else {
         // Setting the level first makes later calls in this pass return false at once, so callers
         // rely on the flags set here.
         node.level = session;
         if (!p.isStable(this)){
            // may need to drop deleted, moved or renamed items
            scanPackage(p);

            // A class for which needsLoad holds is never outdated here.
            if (node.needsLoad()){
               node.flags = REASON_NONE;
               return false;
            }

            // no class file yet, so we need to compile
            if (node.storage == null){
               // Scanning registered no class file for it.
               node.flags = REASON_NO_CLASS;
               markClassUnstable(node);
               return true;
            }

            if (node.sourceRef != null){

               // makeAll rebuilds every class that has a source, as long as the package is not
               // flagged stable.
               if (forceRebuild && !p.stable){
                  node.flags = REASON_REBUILD;
                  node.storage = null;
                  markClassUnstable(node);
                  return true;
               }

               // Without a recorded source name there is nothing to compare, so the class is
               // rebuilt when p.stable is clear; when it is set the class falls through to the
               // date check.
               if (node.fullName==null){
                  if (!p.stable){
                     node.flags = REASON_FIRST_BUILD;
                     node.storage = null;
                     markClassUnstable(node);
                     return true;
                  }
               }
               else {
                  // Do the source and class names still agree?
                  if (node.sourceRef.name != node.fullName){
                     node.flags = REASON_SOURCE_NAME_CHANGE;
                     node.storage = null;
                     markClassUnstable(node);
                     return true;
                  }
                  // For example, a source dated 1200 against a recorded 1000 gives
                  // REASON_SOURCE_DATE_CHANGE.
                  if (node.sourceRef.date != node.timestamp){
                     // Our source file has changed, and the class must be recompiled
                     node.flags = REASON_SOURCE_DATE_CHANGE;
                     node.storage = null;
                     markClassUnstable(node);
                     return true;
                  }
               }
            }
            // Every path that reaches here has a class storage, because the null case returned
            // above.
            long classDate = node.storage.modDate();
            // The class file's current date is compared with the date recorded at its last compile
            // or load.
            if (classDate != node.size){
               if (node.sourceRef != null){
                  // A recorded date of zero means none was known, so a class with a source counts
                  // as a first build.
                  if (node.size == 0){
                     node.flags = REASON_FIRST_BUILD;
                  }
                  else {
                     node.flags = REASON_CLASS_DATE_CHANGE;
                  }
                  node.storage = null;
                  markClassUnstable(node);
                  return true;
               }
               else if (node.size == 0){
                  // Without a source the file cannot be rebuilt: its new date is accepted, its
                  // source data is cleared, and the negative reason makes updateClass keep the
                  // file and check its imports instead.
                  node.flags = REASON_FIRST_BUILD_NO_SOURCE;
                  markClassUnstable(node);
                  node.size = classDate;
                  node.fullName = null;
                  node.timestamp = 0;
                  return true;
               }
               else {
                  node.flags = REASON_CLASS_DATE_CHANGE_NO_SOURCE;
                  markClassUnstable(node);
                  node.size = classDate;
                  node.fullName = null;
                  node.timestamp = 0;
                  return true;
               }
            }
         }

         // Reached when every check passed or the package is stable.
         node.flags = REASON_NONE;
         return false;
      }
   }

   /**
    * Return whether the class is outdated; while compiling, also redo
    * imported classes that changed.
    */
   public boolean classChanged(Name className){
      // Compiler callback that reports whether a class is outdated, at most once per pass.
      ClassEntry node = getClassNode(className);
      // see if class has been visited in the current update
      if (node.level >= session)
         return false;
       PackageNode p = getPackage(node.packageName);
      // classes of a stable package never change
      if (p.isStable(this)){
         // Stable classes are marked checked with REASON_STABLE, so classStorageFor looks them up
         // on the class path.
         node.level = session;
         node.flags = REASON_STABLE;
         return false;
      }

      boolean outOfDate = isClassOutdated(node, p);

      // A class for which needsLoad holds is reported unchanged with no reason.
      if (node.needsLoad()){
            node.level = session;
            node.flags = REASON_NONE;
         return false;
      }

      // During a compile, an up-to-date class with an import list also visits each import, and any
      // import found outdated is passed to classFile.redoClass; the level check above ends the
      // recursion.
      if (!outOfDate && node.storage != nullStore && compiling){
         if (!node.fromSource)
            return outOfDate;
         for (Enumeration return_vals = node.members.elements();return_vals.hasMoreElements();){
            PackageEntry s = (PackageEntry)return_vals.nextElement();
            Name class_name = s.name;
            // If any changed, do reset
            boolean refresh = classChanged(class_name);
            if (refresh){
               classFile.redoClass(class_name);
            }
         }
      }
      return outOfDate;
   }

   /**
    * Bring all sources and classes of an unstable package up to date once per pass,
    * and mark the package stable when possible.
    */
   private void refreshPackage(PackageNode p){
      // Brings an unstable package up to date once per pass, then completes it if no compile ran
      // in this pass.
      if (p.isStable(this))
         return;
      // The scan may itself mark the package stable, so stability is tested again.
      scanPackage(p);
      if (p.isStable(this))
         return;

      // visitedAt uses the same offset as a visited class, so the package is refreshed once per
      // pass.
      if (p.visitedAt >= session + kindOne)
         return;
      p.visitedAt = session + kindOne;

      // Packages referenced by the sources are refreshed before this package's own classes, so
      // imports from them are current.
      for (Enumeration e=p.sources();e.hasMoreElements();){
         SourceFileInfo s = (SourceFileInfo)e.nextElement();
         refreshPackageRefs(s);
      }

      for (Enumeration e=p.sources();e.hasMoreElements();){
         SourceFileInfo s = (SourceFileInfo)e.nextElement();
         refreshSourceClasses(s);
      }

      // This final sweep covers classes that have only a class file; classes already visited
      // return at once in updateClass because of their level.
      for (Enumeration e=p.classes();e.hasMoreElements();){
         ClassEntry c = (ClassEntry)e.nextElement();
         updateClass(c,p);
      }

      // A compile in this pass means another pass will follow, and completion waits for that pass.
      if (!p.stable && !recompileRequested){
         completePackage(p);
      }
   }

   /**
    * Update the classes defined in a source file.
    */
   private void refreshSourceClasses(SourceFileInfo sourceInfo){
      // Requires a source parsed or touched in this make.
      Basic.ensure(sourceInfo.stamp >= startSession, "jmk972");

      for (int k = sourceInfo.classDefs.length; --k >= 0; ){
         classUpdateByName(sourceInfo.classDefs[k]);
      }
   }

   /**
    * Refresh the other packages referenced by a source file that were explicitly
    * requested or are assumed stable.
    */
   private void refreshPackageRefs(SourceFileInfo sourceInfo){
      // Requires a source parsed or touched in this make; only other packages that were explicitly
      // requested or assumed stable are refreshed, and the unnamed package never is.
      Basic.ensure(sourceInfo.stamp >= startSession, "jmk954");

      // Load packages referenced in the source file
      PackageNode pkgNode = getPackage(sourceInfo.packageName);
      for (int k = sourceInfo.packageRefs.length; --k >= 0; ){
         PackageNode pRef = getPackage(sourceInfo.packageRefs[k]);
         // For example, a source in a.b that references c.d refreshes c.d only if c.d was
         // requested or assumed stable.
         if (pRef != pkgNode && (pRef.explicitRequest || pRef.assumedStable) && !pRef.name.equals(UnnamedPackage))
            refreshPackage(pRef);
      }
   }

   //
   // Access directory Storages which might hold package members
   //
   /**
    * Return the names of the classes of a package found on the source and class paths.
    */
   public Name[] listClasses(Name packageName, boolean[] stableFlag){
      // stableFlag[0] receives scanPackage's result: true for a stable package or one found on a
      // path.
      PackageNode p = getPackage(packageName);

      // Scan the package
      stableFlag[0] = scanPackage(p);

      // Create Return Value;
      Name[] names = new Name[p.classCount()];

      int namePos = 0;
      for (Enumeration e = p.classes();e.hasMoreElements();)
         names[namePos++] = ((ClassEntry)e.nextElement()).simpleName;
      // classListChanged compares this mark with the package's scan mark.
      p.listedAt = startSession;
      return names;
   }

   /**
    * returns "true" if the package was scanned again since its classes were last listed
    */
   public boolean classListChanged(Name packageName){
      // For example, a listing at session 8 followed by a scan at session 12 returns true.
      PackageNode p = getPackage(packageName);
      scanPackage(p);
      return p.listedAt < p.scannedAt;
   }

   /**
    * Prune from the package, its classes and source entries, those
    * elements which do not have disk presence.
    * @returns true if the package actually has a presence on the disk.
    */
   private boolean scanPackage(PackageNode p){
      // Runs at most once per make for an unstable package. Sources are parsed before class files
      // are registered, which is the order registerSourceClass and registerClassFile expect.
      int i;
      Storage dir, store;
      boolean isUnnamed;

      // If we're stable, we don't need to scan
      if (p.isStable(this))
         return true;

      // Scan only once per session
      if (p.scannedAt >= startSession){
         // A package already scanned in this make reuses the earlier result.
         return p.hasDirectory;
      }

      // The scan mark is set before scanning, so parsing a source here cannot start a second scan
      // of the same package.
      p.scannedAt = startSession;

      p.hasDirectory = false;

      // Default package is a special case
      String path = null;
      isUnnamed = false;
      // The unnamed package lists each path root itself; other packages open the dotted name
      // converted to a relative directory.
      if (p.name.equals(UnnamedPackage))
         isUnnamed = true;
      else
         path = p.dottedName.replace('.', File.separatorChar);

      // Scan the path on the source path
      for (i = 0; i < sourcePath.length; i++){
         // Each source path entry's package directory is listed, and every .java file in it is
         // parsed with this package as the expected one, reporting parse errors.
         dir = sourcePath[i];
         if (!isUnnamed)
            dir = dir.openDir(path);
         if (dir != null){
            try {
               // An IOException while listing means the package is not in this entry and is
               // ignored.
               String[] files = dir.list();
               if (files != null){
                  p.hasDirectory = true;
                  for (int j = 0; j < files.length; j++){
                     String name = files[j];
                     if (name.endsWith(".java")){
                        store = dir.open(name);
                        if (store != null){
                           parseSource(store, p, false, true);
                        }
                     }
                  }
               }
            }
            catch (IOException handled){
               // the package is not here
            }
         }
      }

      // Scan the path on the class path
      for (i=0; i<classPath.length; i++){
         dir = classPath[i];
         // Class files in the output directory get loaded set; the test uses equals on the
         // storages.
         boolean isOutput = dir.equals(outputDir);
         if (!isUnnamed)
            dir = dir.openDir(path);
         if (dir != null){
            try {
               String[] files = dir.list();
               if (files != null){
                  p.hasDirectory = true;
                  for (int j = 0; j < files.length; j++){
                     String name = files[j];
                     if (name.endsWith(".class")){
                        store = dir.open(name);
                        if (store != null){
                           // For example, A.class in package a.b gives a.b.A, while in the unnamed
                           // package it stays A.
                           Name className = Name.fromString(name.substring(0, name.length() - 6));                             // less .class
                           if (!isUnnamed) {
                              className = p.name.append(PackageSeparator).append(className);                            // qualified with PackageSeparators
                           }
                           ClassEntry node = registerClassFile(className, p, store);
                           // A null result means an earlier class path entry already supplied this
                           // class.
                           if (node != null)
                                node.loaded = isOutput;
                        }
                     }
                  }
               }
            }
            catch (IOException handled){
               // the package is not here.
            }
         }
      }

      // Synchronize source lists
      for (Enumeration e = p.sources();e.hasMoreElements();){
         SourceFileInfo s = (SourceFileInfo)e.nextElement();
         // Sources not touched in this make are no longer on the paths, so they are dropped.
         if (s.stamp < startSession){
            p.removeSource(s.name);
         }
      }

      // Drop classes no longer present, deleting or reporting them when syncing output
      for (Enumeration e = p.classes(); e.hasMoreElements();){
         ClassEntry c = (ClassEntry)e.nextElement();
         // A class for which isReady holds gets the no-source warning and is removed, or with
         // syncOutdir its file is deleted; the cast requires a PlainFile storage.
         if (c.isReady()){
            if (Proj.cur.switches.syncOutdir){
               ((PlainFile)c.storage).file.delete();
               p.removeClass(c.name);
            }
            else {
               Report.useSource(null);
               Report.warning(0, CompilerErrors.classfileNoSourceWarning, c.storage);
               p.removeClass(c.name);
            }
         }
         else {
            // Other classes not registered in this make are dropped.
            if (c.order < startSession)
               p.removeClass(c.name);
         }
      }

      // A package found on disk that is not complete is marked stable
      if (p.hasDirectory && !p.complete){
         // Such a package is taken as stable with all of its information counted as valid.
         p.stable = true;
         p.assumedStable = false;
         p.stableInfoValid = true;
         p.sourcesValid = true;
         for (Enumeration e = p.classes(); e.hasMoreElements();){
            ClassEntry c = (ClassEntry)e.nextElement();
            if (c.isReady()){
               if (Proj.cur.switches.syncOutdir){
                  ((PlainFile)c.storage).file.delete();
                  p.removeClass(c.name);
               }
               else {
                  Report.useSource(null);
                  Report.warning(0, CompilerErrors.classfileNoSourceWarning, c.storage);
               }
            }
         }
      }

      // Return the result
      return p.hasDirectory;
   }

   /**
    * Link a class defined in a source file to that source; a class defined
    * by two sources is an error.
    */
   private ClassEntry registerSourceClass(Name className, PackageNode p, SourceFileInfo s){
      // Links a class to its defining source. The first registration in a make claims the entry
      // for this package; a second source for the same class aborts.
      ClassEntry node = getClassNode(className);

      // The first registration in this make adds the class to the package and clears any old
      // storage; a class file found later in the scan sets it again.
      if (node.order < startSession){
         node.order = session;
         node.storage = null;
         p.addClass(node);
      }
      else if (node.sourceRef != null){
         // A class defined by two sources aborts the make, naming both files.
         Report.useSource(s.storage);
         Report.error(0, CompilerErrors.duplicateClassDefined, node.nameString, s.canonicalPath, node.sourceRef.canonicalPath);
         throw new CompileAbort();
      }
      node.sourceRef = s;
      return node;
   }

   private ClassEntry registerClassFile(Name className, PackageNode p, Storage store){
      // Attaches a class file to its class entry, unless an earlier class path entry already
      // supplied one in this make.
      ClassEntry node = getClassNode(className);

      // The first registration in this make clears any old source link, because no source defined
      // the class earlier in this scan.
      if (node.order < startSession){
         node.order = session;
         node.sourceRef = null;
         p.addClass(node);
      }
      else if (node.storage != null){
         return null;                                                   // superfluous
      }
      // Otherwise the file is attached, keeping the source link made earlier in this make.
      node.storage = store;
      return node;
   }

   /**
    * Parse a source file to extract class definition AST information.
    *    Package is extracted from the source file when pkg is null; pkg, if present MUST be correct.
    *    A previously parsed file is not reparsed, if the modification date is the same.
   */
   private SourceFileInfo parseSource(Storage source, PackageNode pkgRef, boolean pkgUpdate, boolean isLax){
      // Requires that the expected package, if given, is not stable.
      Basic.ensure(pkgRef == null || !pkgRef.isStable(this), "jmk648");

      // The storage must have a canonical path
      String fullPath = source.getCanonicalPath();
      // Without a canonical path the file cannot be keyed, so the make aborts.
      if (fullPath == null){
         Report.useSource(null);
         Report.error(0, CompilerErrors.cannotReadSource, source);
         throw new CompileAbort();
      }
      // Drive letters are lower-cased so that one file always maps to one entry.
      SourceFileInfo sourceEntry = getSourceEntry(Name.fromString(normalizeDriveLetter(fullPath)));

      // Each file is handled once per make; later calls return the same entry unchanged.
      if (sourceEntry.stamp < startSession){
         sourceEntry.storage=source;
         long dateStamp = source.modDate();
         Name sourceNameOnly = sourceEntry.name;
         SourceFileInfo oldEntry = null;

         // An unchanged date keeps the earlier parse results.
         if (sourceEntry.date != dateStamp){
            if (pkgRef != null){
               // A source with the same short name already in the expected package is checked
               // before parsing.
               oldEntry = pkgRef.sourceNamed(sourceNameOnly);
               if (oldEntry != null){
                  // A same-named file already handled in this make wins; for example, A.java found
                  // again in a later source path entry is ignored and null is returned.
                  if (oldEntry.stamp >= startSession){
                     // a source of that name was already seen in this session
                     return null;
                  }
                  // transfer information from the old source to the new entry
                  if (oldEntry.date == dateStamp) {
                     // A same-named source with the same date lends its parse results, so the file
                     // is not parsed again.
                     sourceEntry.packageName = oldEntry.packageName;
                     sourceEntry.packageRefs = oldEntry.packageRefs;
                     sourceEntry.classDefs = oldEntry.classDefs;
                     sourceEntry.name = sourceNameOnly;
                     sourceEntry.date = dateStamp;
                  }
               }
               else {
                  // No source of that name is in the package yet; setting oldEntry skips the
                  // duplicate lookup after parsing.
                  oldEntry = sourceEntry;
               }
            }
            if (sourceEntry.date != dateStamp) {
               // Parse the source
               if (!env.authorizeParsing(this, source))
                  throw new CompileAbort();
               // The AST collects only the package name, the package references and the class
               // definitions.
               JavaMakerAST ast = new JavaMakerAST();
               // With isLax set, parse errors go to the real log and abort; otherwise they go to a
               // silent log and the results are kept.
               Log xlog = isLax ? log : new SilentLog();
               if (!proj.switches.quiet)
                  System.out.println(Strings.format(Messages.getMessage(65), source));
               compiler.parse(source, ast, xlog);
               // Parsing can redirect reports, so the report log is reset to the real one.
               Report.init(log);
               // After a failed parse the entry's date and data are cleared, so the next make
               // parses the file again.
               if (xlog == log && xlog.nerrors() != 0){
                  sourceEntry.date = 0L;
                  sourceEntry.storage = null;         // unknown source
                  sourceEntry.packageName = null;
                  sourceEntry.packageRefs = null;
                  sourceEntry.classDefs = null;
                  throw new CompileAbort();
               }
               int classCount = ast.classDefs.size();
               // A source that defines no class and parsed without errors only gets a warning.
               if (classCount == 0 && xlog.nerrors() == 0){
                  Report.useSource(null);
                  Report.warning(0, CompilerErrors.emptySourceWarning, source);
               }
               sourceEntry.packageName = ast.packageName;
               sourceEntry.packageRefs = new Name[ast.packageRefs.size()];
               ast.packageRefs.copyInto(sourceEntry.packageRefs);
               sourceEntry.classDefs = new Name[classCount];
               ast.classDefs.copyInto(sourceEntry.classDefs);
               sourceEntry.name = sourceNameOnly;
               sourceEntry.date = dateStamp;
           }
         }

         // Make sure we are visiting the correct package
         PackageNode sourcePackage = loadPackage(sourceEntry.packageName, pkgUpdate);
         // The declared package must be the expected one by identity; a match that differs only in
         // case gets its own error.
         if (pkgRef != null && sourcePackage.name != pkgRef.name){
            Report.useSource(sourceEntry.storage);
            if (sourcePackage.dottedName.equalsIgnoreCase(pkgRef.dottedName))
               Report.error(0, CompilerErrors.wrongPackageCase, sourcePackage, sourceEntry, pkgRef);
            else
               Report.error(0, CompilerErrors.wrongPackage, sourcePackage, sourceEntry, pkgRef);
            throw new CompileAbort();
         }
         // With no expected package, a same-named source already handled in this make in the
         // declared package wins, and null is returned.
         if (oldEntry == null) {
            oldEntry = sourcePackage.sourceNamed(sourceNameOnly);
            if (oldEntry != null){
               if (oldEntry.stamp >= startSession) // just parsed
                  return null;
            }
         }
         // show that we touched the source;
         sourceEntry.stamp = session;            // show up to date

         // register the source
         sourcePackage.addSource(sourceEntry);         // record in package

         // register this sourceEntry with all defined classes
         for (int k=sourceEntry.classDefs.length; --k>=0; ) {
            // Each defined class is linked to this source, which aborts the make if another source
            // already defines the class in this make.
            Name className = sourceEntry.classDefs[k];
            registerSourceClass(className,sourcePackage,sourceEntry);
         }
      }
      return sourceEntry;
   }

   /**
    * If the path starts with a drive prefix such as "C:", make the drive letter lower case.
    */
   private String normalizeDriveLetter(String name){
      // For example, C:\src\A.java becomes c:\src\A.java; other paths are returned unchanged.
      if (name != null && name.length() > 1 && name.charAt(1) == ':'){
         name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
      }
      return name;
   }

   /**
    * Warn when a source that is not in the given list is not found at its package
    * location under any source path entry.
    */
   private void warnBadSourcePath(SourceFileInfo sourceEntry, PackageNode p, Storage[] sourceCompilePath){
      // Warns when a source that is not in the given list does not sit at its package location
      // under any source path entry; the comparison ignores case.
      boolean found = false;
      if (sourceCompilePath != null)
         for (int j = 0; j < sourceCompilePath.length; j++){
            if (sourceEntry.storage == sourceCompilePath[j]){
               // file matches path exactly
            found = true;
            break;
         }
      }
      // For example, X.java in package a.b expects the path entry followed by /a/b/X.java.
      if (!found){
         String sourceName;
         if (p.name.equals(UnnamedPackage)){
            sourceName = File.separator + sourceEntry.name;
         }
         else {
            sourceName = File.separator + p.dottedName.replace('.', File.separatorChar) + File.separator + sourceEntry.name;
         }
         int k;
            for (k = 0; k < sourcePathNames.length; k++){
               if (sourceEntry.canonicalPath.equalsIgnoreCase(sourcePathNames[k] + sourceName))
                  break;
            }
         // The loop ran to its end without a match, so no source path entry holds this file at its
         // package location.
         if (k == sourcePathNames.length) // The source directory is not on the source path
         {
            Report.useSource(null);
            Report.warning(0, CompilerErrors.badSourcePathWarning, sourceEntry, sourceName);
         }
      }
   }

   //
   // Compile Expression API
   //
   public String compileExpression(String pkg, String cls, String expr, Storage store, int offset, Storage output){
      // Initialize ClassFile and CompilePath
      Basic.ensure(classPath != null, "jmk584");
      // Swaps in a StdClassFile and the current paths for the expression compile, then puts the
      // previous class file reader back.
      ClassFile oldClassFile = Proj.cur.classfile;
      Proj.cur.classfile = new StdClassFile();
      Proj.cur.classPath = classPath;
      Proj.cur.sourcePath = sourcePath;
      if (proj != null)
         Proj.cur.encoding = proj.encoding;
      // Do the compile
      String exprFile = compiler.compileExpression(pkg, cls, expr, store, offset, output);
      // The Name built here is discarded, so only the call's own effect remains.
      Name.fromString(pkg + "." + cls);
      // Finished
      Proj.cur.classfile = oldClassFile;
      // Returns whatever the compiler returned for the expression.
      return exprFile;
   }

   //
   // System access functions
   //
   /**
    * Mark the given sources and packages dirty, save the packages that can be
    * saved and release all data structures.
    */
   public void closeGraph(Storage[] sources, String[] packageNames){
      // Marks the given sources and packages dirty first, so their packages are reloaded as
      // unstable before the final save.
      markDirty(sources, packageNames);
      // Save closed packages
      for (Enumeration e = packages.elements(); e.hasMoreElements();){
         PackageNode p = (PackageNode)e.nextElement();
         // A failed save is swallowed here so that closing always continues.
         if (!p.stable && p.found && p.complete){
            try {
               savePackage(p);
            }
            catch (CompileAbort caught){
            }
         }
      }
      // Destroy all data structures
      packages = null;
      // After this, the instance cannot be used until the tables, the project and the paths are
      // set up again.
      classNodes = null;
      sourceEntries = null;
      classPath = null;
      sourcePath = null;
      outputDir = null;
      log = null;
      proj.classes = null;
      proj.packages = null;
      proj.compiled = null;
      proj = null;
      // Later reports go to a silent log.
      Report.init(new SilentLog());
   }

   /**
    * Start a new session, parse the given sources and reload their packages and
    * the given packages as unstable.
    */
   public void markDirty(Storage[] sourceList, String[] packageList){
      // With nothing given, the session is not advanced.
      if ((sourceList == null || sourceList.length <= 0) && (packageList == null || packageList.length <= 0)){
         return;
      }

      forceRebuild = false;
      Basic.ensure(log != null, "jmk520");
      Basic.ensure(proj != null, "jmk521");
      Basic.ensure(!compiling, "jmk522");
      Basic.ensure(!loading, "jmk523");
      Proj.cur = proj;

      // A new session begins, so every source and package touched here counts as current.
      session += kindFour;
      startSession = session;

      try {
         if (sourceList != null){
            for (int i = 0; i < sourceList.length; i++){
               // Sources are parsed non-lax, so parse errors go to a silent log, and the declared
               // package of each is reloaded as unstable.
               SourceFileInfo it = parseSource(sourceList[i], null, true, false);
               if (it != null) loadPackage(it.packageName, true);
            }
         }
         if (packageList != null){
            for (int i = 0; i < packageList.length; i++){
               loadPackage(Name.fromString(packageList[i]), true);
            }
         }
      }
      catch (DeepError e){
      }
      catch (CompileAbort ca){
      }
      catch (IncompleteClassException ice){
      }
      catch (OutOfMemoryError caught){
         // Running out of memory is reported as an error; other aborts end the marking silently.
         Report.useSource(null);
         Report.error(0, CompilerErrors.outOfMemory);
      }
      catch (Throwable caught){
         // Report an internal compiler fault
         caught.printStackTrace();
         // Any other exception prints a stack trace and fails an internal ensure check.
         Basic.ensure(false, "jmk549");
      }
      // Proj.cur is set only while marking runs.
      Proj.cur = null;
   }

   //
   // Entry points
   //

   /**
    * same as makeThem, when src, cls and pkg are null
    */
   public void compileSources(Storage[] src, Storage[] sourcesToLoad, String[] packagesToLoad){
      // The sources go in as compileList, so makeThem compiles them in one call and skips the
      // update passes.
      makeThem(null, null, null, src, sourcesToLoad, packagesToLoad, false);
   }

   /**
    * same as makeThem, when src and cls are null.
    */
   public void makePackages(String[] packages, Storage[] sourcesToLoad, String[] packagesToLoad, boolean makeAll){
      // The packages are marked as explicitly requested and refreshed in each pass.
      makeThem(null, null, packages, null, sourcesToLoad, packagesToLoad, makeAll);
   }

   /**
    * same as makeThem, when pkg and src are null.
    */
   public void makeClasses(String[] classes, Storage[] sourcesToLoad, String[] packagesToLoad, boolean makeAll){
      // Each named class is updated in each pass with its package reloaded as unstable.
      makeThem(null, classes, null, null, sourcesToLoad, packagesToLoad, makeAll);
   }

   /**
    * same as makeThem, when cls and pkg are null.
    */
   public void makeSources(Storage[] src, Storage[] sourcesToLoad, String[] packagesToLoad, boolean makeAll){
      // The sources are parsed, their packages reloaded as unstable, and their classes updated in
      // each pass.
      makeThem(src, null, null, null, sourcesToLoad, packagesToLoad, makeAll);
   }

   //
   // The big compile routine
   //
   public void makeThem(Storage src[], String cls[], String pkg[], Storage compileList[], Storage sourcesToLoad[], String packagesToLoad[], boolean makeAll){
      // The requested sources, classes and packages are resolved only on the first attempt and
      // kept in these arrays across retries.
      int src_len = 0;
      SourceFileInfo stableSrcs[] = null;
      ClassEntry[] stableClassNodes = null;
      PackageNode stableClassPackageNodes[] = null;
      int stable_cls_len = 0;
      PackageNode stablePackageNodes[] = null;
      int stable_pkg_len = 0;

      // The no- switches are turned into their positive forms at the start of each make.
      proj.switches.makeStable = !proj.switches.noMakeStable;
      proj.switches.checkStable = !proj.switches.noCheckStable;

      if (proj.switches.verbose){
         System.out.println(Strings.format(Messages.getMessage(44), proj.encoding));

         System.out.println(Messages.getMessage(0));
         for (int i = 0; i < classPath.length; i++){
            System.out.println("    " + classPath[i].getCanonicalPath());
         }
         System.out.println(Messages.getMessage(6));
         // The source path is printed as the class path only when both are the same array.
         if (sourcePath == classPath){
            System.out.println(Messages.getMessage(64));
         }
         else {
            for (int i = 0; i < sourcePath.length; i++){
               System.out.println("    " + sourcePath[i].getCanonicalPath());
            }
         }
         System.out.println(Messages.getMessage(60));
         System.out.println("    " + (outputDir == null ? Messages.getMessage(43) : outputDir.getCanonicalPath()) + "\n");
      }

      // The make's starting session; entries touched since then count as current for the whole
      // make, including retries.
      session += kindFour;
      startSession = session;
      retryRequested = false;
      // Each iteration is one attempt; a CompileAbort that sets retryRequested starts another.
      do {
         Basic.ensure(log != null, "jmk340");
         Basic.ensure(proj != null, "jmk341");
         Basic.ensure(!compiling, "jmk342");
         Basic.ensure(!loading, "jmk343");
         Report.init(log);
         // Sentinel output directories end the make with an error before anything is touched.
         if (outputDir == invalidOutDir){
            Report.useSource(null);
            Report.error(0, CompilerErrors.invalidOutputDirectory);
            return;
         }
         else if (outputDir == null){
            Report.useSource(null);
            Report.error(0, CompilerErrors.missingOutputDirectory);
            return;
         }
         else if (outputDir == readOnlyOutDir){
            Report.useSource(null);
            Report.error(0, CompilerErrors.readOnlyOutputDirectory);
            return;
         }
         Proj.cur = proj;
         // Switches are reset on every attempt; compileClass requires genXref on and loadXref off.
         proj.switches.deprecated = false;
         proj.switches.loadXref = false;
         proj.switches.genXref = true;
         proj.switches.genLineNumbers = false;

         try {
            try {
               // makeAll affects the setup parsing as well as the first update pass.
               forceRebuild = makeAll;

               // Set up the requested sources, classes and packages; skipped on a retry
               if (!retryRequested){
                  // Requested sources are parsed lax, their packages reloaded as unstable, and
                  // each is checked against the source path.
                  if (src != null){
                     src_len = src.length;
                     stableSrcs = new SourceFileInfo[src_len];
                     for (int i = 0; i < src_len; i++){
                        SourceFileInfo it = parseSource(src[i], null, true, true);
                        // A null result means a same-named source already won, and that slot stays
                        // null.
                        if (it == null) continue;
                        PackageNode p = loadPackage(it.packageName, true);
                        stableSrcs[i] = it;
                        warnBadSourcePath(it,p,sourcesToLoad);
                     }
                  }
                  if (cls != null){
                     stable_cls_len = cls.length;
                     stableClassNodes = new ClassEntry[stable_cls_len];
                     stableClassPackageNodes = new PackageNode[stable_cls_len];
                     for (int i = 0; i < stable_cls_len; i++){
                        ClassEntry it = getClassNode(Name.fromString(cls[i]));
                        stableClassNodes[i] = it;
                        PackageNode it_pkg = loadPackage(it.packageName, true);
                        stableClassPackageNodes[i] = it_pkg;
                     }
                  }
                  if (pkg != null){
                     stable_pkg_len = pkg.length;
                     stablePackageNodes = new PackageNode[stable_pkg_len];
                     for (int i = 0; i < stable_pkg_len; i++){
                        PackageNode p = loadPackage(Name.fromString(pkg[i]), true);
                        stablePackageNodes[i] = p;
                        // explicitRequest makes updateClass and refreshPackageRefs refresh this
                        // package as a whole.
                        p.explicitRequest = true;
                     }
                  }

                  if (compileList != null)
                     for (int i = 0; i < compileList.length; i++){
                        parseSource(compileList[i], null, true, true);
                     }

                  // Loading the extra sources and packages below runs with forceRebuild off.
                  forceRebuild = false;

                  // Load the graph entry points from source
                  if (sourcesToLoad != null)
                     for (int i = 0; i < sourcesToLoad.length; i++){
                        parseSource(sourcesToLoad[i], null, false, false);
                     }

                  // Load the graph entry points from classes
                  if (packagesToLoad != null)
                     for (int i = 0; i < packagesToLoad.length; i++){
                        loadPackage(Name.fromString(packagesToLoad[i]), true);
                     }

                  // Compile all the source files in compileList and finish
                  if (compileList != null){
                     // A compile list is compiled in one call and ends the make; the finally block
                     // still runs.
                     compileAll(compileList);
                     return;
                  }
                  // Undoing the step lets the first pass run with session equal to startSession;
                  // for example, starting from 0, session is 4 for setup, drops to 0, and the
                  // first pass raises it back to 4.
                  session -= kindFour;
               }
               else {
                  // A retry skips setup and continues from the current session, so its first pass
                  // uses a fresh, higher session number.
                  retryRequested = false;
               }

               do {
                  // makeAll applies to the first pass only, because it is cleared at the end of
                  // the pass.
                  forceRebuild = makeAll;
                  recompileRequested = false;
                  // Each pass gets new levels; for example, passes run with session 4, 8, 12 and
                  // so on.
                  session += kindFour;

                  // grab everybody's dependent source list
                  for (int i = 0; i < src_len; i++){
                     if (stableSrcs[i] != null)
                        this.refreshPackageRefs(stableSrcs[i]);
                  }

                  // update the classes of each source
                  for (int i = 0; i < src_len; i++){
                     if (stableSrcs[i] != null)
                        this.refreshSourceClasses(stableSrcs[i]);
                  }

                  // Update all requested classes
                  for (int i = 0; i < stable_cls_len; i++){
                     updateClass(stableClassNodes[i], stableClassPackageNodes[i]);
                  }

                  // Update all requested packages
                  for (int i = 0; i < stable_pkg_len; i++){
                     refreshPackage(stablePackageNodes[i]);
                  }

                  // compileAll sets recompileRequested, so passes repeat until one runs no
                  // compile.
                  makeAll = false;
                  // repeat while compiles ran in this pass
               } while (recompileRequested);
            }
            catch (DeepError e){
            }
            catch (CompileAbort ce){
            }
            catch (IncompleteClassException ice){
            }
            catch (OutOfMemoryError caught){
               // Running out of memory is reported as an error; the other caught aborts end the
               // attempt silently.
               Report.useSource(null);
               Report.error(0, CompilerErrors.outOfMemory);
            }
            catch (Throwable caught){
               // Report an internal compiler fault
               caught.printStackTrace();
               // Any other exception is reported as an internal compiler error with a stack trace.
               Report.error(0, CompilerErrors.internalCompilerError, caught);
            }
         }
         finally {
            // Use of deprecated APIs gives one summary warning, whose text depends on whether
            // deprecation details were asked for.
            if (proj.switches.deprecated){
               Report.useSource(null);
               if (proj.switches.deprecation)
                  Report.warning(0, CompilerErrors.hasDeprecatedWarning);
               else
                  Report.warning(0, CompilerErrors.useDeprecationWarning);
            }
            // On a retry only the compile markers are cleared; otherwise per-session data is
            // released and packages are completed or dropped.
            finishSession(retryRequested);
            if (!retryRequested){
               for (int i = 0; i < stable_pkg_len; i++){
                  // A requested package scanned in this make but dropped by finishSession was
                  // never found, so it is reported as empty.
                  if (stablePackageNodes[i].scannedAt >= startSession &&
                       packages.get(stablePackageNodes[i].name) == null){
                     Report.useSource(null);
                     Report.warning(0,CompilerErrors.emptyPackageWarning,stablePackageNodes[i].dottedName);
                  }
               }
               // Up-to-date notices are sent only when the make does not restart.
               notifyUpToDateClasses();
            }
            // Resets the compile state even when an exception left a compile unfinished.
            compiling = false;
            pendingClasses = null;
            Proj.cur = null;
         }
      } while (retryRequested);
   }

   public static ClassGraph newGraph(IdeEnv env, FrontEnd compiler){
      // Factory for the ClassGraph interface; the FrontEnd must be a JavaCompiler, as the
      // constructor casts it.
      return new JavaMaker(env, compiler);
   }

   //
   // Construction
   //
   public JavaMaker(IdeEnv env, FrontEnd compiler){
      // The graph starts empty at session 0, and each make or markDirty raises the session before
      // use.
      this.env = env;
      this.compiler = (JavaCompiler)compiler;
      classFile = new MakerClassFile(this);
      proj = new Proj(classFile);
      classNodes = new Hashtable(997);
      sourceEntries = new Hashtable(997);
      packages = new Hashtable(101);
      session = 0;
      // The shared buffer starts at 64 KB and grows as needed.
      buffer = new byte[INITIAL_BUFFER_SIZE];
      // Quiet mode suppresses parseSource's per-file parsing message.
      proj.switches.quiet = true;
   }
}
