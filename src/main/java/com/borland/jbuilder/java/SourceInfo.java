/*
 * Reads Java source text into a char buffer, parses it into a TopLevel AST with a JotParser, and
 * answers questions about it: package, imports, classes, members, line and column positions, and
 * doc comments. Most queries call parseUnit first, which builds the scanner and parser once under
 * the shared lock and caches the unit and the doc-comment table. getDefinition instead parses a
 * single declaration and only works before the whole unit has been parsed. The nested Class, Field
 * and Method wrappers each hold one AST node and pass position and comment lookups back to their
 * owning SourceInfo. They also build HTML documentation and check doc comments, while attribute
 * runs the compiler's semantic passes once over the unit.
 */
package com.borland.jbuilder.java;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Array;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.FilterVisitor;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.MakeAST;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.frontend.TopLevel;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.ByteArrayStore;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.storage.Position;
import com.borland.compiler.storage.SilentLog;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.util.Hashtable;
import com.borland.jbuilder.jot.src.JotParser;
import com.borland.jbuilder.jot.src.JotScanner;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SourceInfo {

  /**
   * Holds Proj's Class object once the lock initializer has loaded it; it is only read and written
   * by that initializer.
   */
  static java.lang.Class projClass;  // Initialize Proj without forcing errors at startup

  /**
   * The lock is Proj's Class object, loaded with Class.forName, which also initializes Proj. Every
   * instance synchronizes on this single object because parser setup and attribution write static
   * state: Proj.cur and the Report log and source.
   */
  public static final Object lock = (projClass == null) ?
                                    (projClass = loadClass("com.borland.compiler.symtab.Proj"))
                                    : projClass;

  /**
   * Receives parse and attribution errors; if it is still null when the parser is built, a
   * SilentLog is put in its place, so hasErrors always has a log to count.
   */
  private Log log;
  private char[] buffer;
  private JotParser parser;
  private JotScanner scanner;
  private Storage storage;
  /**
   * Maps AST nodes to their doc comment text. It is copied from the parser after parseUnit, so it
   * stays null, and every comment lookup returns null, until the unit has been parsed.
   */
  private Hashtable docComments;
  /**
   * Stays null until parseUnit succeeds; getDefinition only works while it is null.
   */
  private TopLevel unit = null;
  /**
   * Set after the first attribute call even when attribution fails, so attribution never runs
   * twice for one instance.
   */
  private boolean attributed;
  /**
   * Bounds of the region of buffer that the scanner reads; the stream constructors set them to 0
   * and buffer.length.
   */
  int start, end;
  /**
   * Handed to the scanner when the parser is first created, so changing it later has no effect on
   * parsing.
   */
  private String sourceVersion = "1.2";

  private static final int htmlWidth = 50; // column wrap

  /**
   * Static bridges that let the nested wrapper classes reach the owner's private helpers through
   * an explicit SourceInfo reference.
   */
  static int countTags(SourceInfo si, AST[] list, int tag) {
    return si.countTags(list, tag);
  }

  static String commentOf(SourceInfo si, AST ast) {
    return si.docCommentOf(ast);
  }

  static String qualifiedName(AST ast) {
    return nameOfAst(ast);
  }

  static String typeName(AST ast) {
    return typeNameOf(ast);
  }

  /**
   * Wraps the checked ClassNotFoundException in an Error so that this method can be used from a
   * static field initializer.
   */
  static java.lang.Class loadClass(String name) {
    try {
      return java.lang.Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * This is a simple test/debug main showing how SourceInfo can be used.  It
   * takes any number of .java filenames.  For each file, it shows some basic
   * information including:
   * - filename
   * - package, imports and errors
   * - each class, method and field
   * - the definition and documentation of each class, method and field
   */
  public static void main(String[] args) {
    // Each argument is handled on its own: an IOException for one file prints its message and the
    // loop goes on to the next file.
    for (int a = 0; a < args.length; a++) {
      System.out.println("File: " + args[a]);
      try {
        File java = new File(args[a]);
        SourceInfo si = new SourceInfo(java);
        System.out.println("  Errors : " + si.hasErrors());
        System.out.println("  Package : " + si.getPackage());
        String[] imports = si.getImports();
        System.out.println("  Imports:");
        for (int i = 0; i < imports.length; i++) {
          System.out.println("    " + imports[i]);
        }
        // getClasses walks the whole tree, so nested classes are listed too, each followed by its
        // own direct methods and fields.
        Class[] c = si.getClasses();
        System.out.println("  Classes:");
        for (int i = 0; i < c.length; i++) {
          printClass(c[i]);
          Method[] methods = c[i].getMethods();
          System.out.println("  Methods:");
          for (int j = 0; j < methods.length; j++) {
            printMethod(methods[j]);
          }
          Field[] fields = c[i].getFields();
          System.out.println("  Fields:");
          for (int j = 0; j < fields.length; j++) {
            printField(fields[j]);
          }
        }
      } catch (IOException ex) {
        System.out.println("  " + ex.getLocalizedMessage());
      }
    }
  }

  private static void printDefinitionOf(String method) {
    // Parses the string as one declaration; nothing is printed when it is not a method, field or
    // class declaration.
    Definition def = (new SourceInfo(method)).getDefinition();
    if (def != null) {
      printDefinition(def);
    }
  }

  private static void printDefinition(Definition def) {
    if (def != null) {
      if (def instanceof Method) {
        printMethod((Method)def);
      } else if (def instanceof Field) {
        printField((Field)def);
      } else if (def instanceof Class) {
        printClass((Class)def);
      }
    }
  }

  private static void printClass(Class c) {
    System.out.println("    " + c.toString());
    c.validateDocComment();
    System.out.println(c.getHtmlDoc());
    String superName = c.getSuperName();
    if (superName != null) {
      System.out.println("      extends " + superName);
    }
    String[] interfaces = c.getInterfaces();
    if (interfaces.length > 0) {
      System.out.println("      implements");
      for (int i = 0; i < interfaces.length; i++) {
        System.out.println("        " + interfaces[i]);
      }
    }
  }

  private static void printMethod(Method m) {
    System.out.println("    " + m.getType() + " " + m.getName());
    m.validateDocComment();
    System.out.println(m.getHtmlDoc());
    String[] names = m.getParameterNames();
    String[] types = m.getParameterTypes();
    for (int i = 0; i < names.length; i++) {
      System.out.println("      " + types[i] + " " + names[i]);
    }
  }

  private static void printField(Field f) {
    f.validateDocComment();
    System.out.println(f.getHtmlDoc());
    System.out.println("    " + f.getType() + " " + f.getName());
  }

//////////////////
// public methods
//////////////////

// Class lookup
  public Class lookupClass(String className) {
    Class[] classes = getClasses();
    for (int i = 0; i < classes.length; i++) {
      if (className.equals(classes[i].getName())) {
        return classes[i];
      }
    }
    return null;
  }

  public Class[] getClasses() {
    // A whole-tree search, so classes at any depth are returned in visit order, and each call
    // builds new wrappers.
    AST[] def = findAll(16); // class definitions
    Class[] result = new Class[def.length];
    for (int i = 0; i < def.length; i++) {
      result[i] = new Class(def[i]);
    }
    return result;
  }

  public Class[] getTopLevelClasses() {
    parseUnit();
    // Counts first so the array has exactly the right size, then fills it. For example, defs of
    // package, import, import, class give an array of length 1.
    Class[] result = new Class[countTags(unit.defs, 16)];
    int count = 0;
    for (int i = 0; i < unit.defs.length; i++) {
      if (unit.defs[i].tag == 16) {
        result[count++] = new Class(unit.defs[i]);
      }
    }
    return result;
  }

// Imports and Packages
  public String[] getImports() {
    parseUnit();
    // Same count-then-fill pattern as getTopLevelClasses: a unit with three imports yields three
    // fully qualified names in source order.
    String[] result = new String[countTags(unit.defs, 26)]; // import declarations
    int count = 0;
    for (int i = 0; i < unit.defs.length; i++) {
      if (unit.defs[i].tag == 26) {
        result[count++] = nameOfAst(unit.defs[i]);
      }
    }
    return result;
  }

  public String getPackage() {
    parseUnit();
    for (int i = 0; i < unit.defs.length; i++) {
      // Returns the first package declaration found, or null when the unit has none.
      if (unit.defs[i].tag == 25) { // package declaration
        return nameOfAst(unit.defs[i]);
      }
    }
    return null;
  }

// AST utilities
  private static String typeNameOf(AST t) {
    // A missing type node is how a method with no return type appears, so it is reported as void.
    if (t == null) {
      return "void";
    }
    if (t instanceof Array) {
      // Recurses through nested arrays; for example Array(Array(Ident String)) becomes
      // "String[][]".
      return typeNameOf(((Array)t).elemtyp) + "[]";
    }
    if ((t instanceof Ident) || (t instanceof Select)) {
      return ((IdRef)t).name.toString();
    }
    // Node kinds other than arrays and identifier references yield a resource message rather than
    // a type name.
    return ResourceMessages.message(12);
  }

  private static String nameOfAst(AST t) {
    if (t == null) {
      return "void";
    }
    // The ClassDef test comes before the general Def test so that classes report their flat name,
    // not their simple name.
    if (t instanceof com.borland.compiler.frontend.Package) {
      return ((com.borland.compiler.frontend.Package)t).pid.fullName().toString();
    }
    if (t instanceof Import) {
      return ((Import)t).pid.fullName().toString();
    }
    if (t instanceof ClassDef) {
      return ((ClassDef)t).flatname.toString();
    }
    if (t instanceof Def) {
      return ((Def)t).name.toString();
    }
    if ((t instanceof Ident) || (t instanceof Select)) {
      return ((IdRef)t).name.toString();
    }
    return ResourceMessages.message(12);
  }

  private String docCommentOf(AST ast) {
    // Looks the node up by the same AST object the parser stored; returns null before parsing or
    // when the node has no comment.
    return (docComments != null) ? (String)docComments.get(ast) : null;
  }

  private int countTags(AST[] list, int tag) {
    int count = 0;
    for (int i = 0; i < list.length; i++) {
      if (list[i].tag == tag) {
        count++;
      }
    }
    return count;
  }

// Definitions
  public Definition getDefinition() {
    // Once parseUnit has filled unit, this returns null; otherwise it parses just one definition
    // from the start of the buffer.
    if (unit == null) { // only available before the whole unit has been parsed
      synchronized(lock) {
        initParser();
        // Passing <init> as the class name means a constructor parsed here reports <init> as its
        // name.
        return definitionOf(parser.def(), "<init>"); // magic name for constructors
      }
    } else {
      return null;
    }
  }

  /**
   * Chooses the wrapper from the node's tag: method nodes become Method, variable nodes Field,
   * class nodes Class; any other kind, or null, gives null.
   */
  Definition definitionOf(Def ast, String clazz) {
    if (ast == null) {
      return null;
    }
    if (ast.tag == 65) { // method definition
      return new Method(clazz, ast);
    }
    if (ast.tag == 3) { // variable definition
      return new Field(ast);
    }
    if (ast.tag == 16) { // class definition
      return new Class(ast);
    }
    return null;
  }

// Positions
  public String getLineContent(int line) {
    // Parsing is forced first because the scanner, which keeps the line table, is only created
    // then.
    parseUnit();
    return scanner.getLine(line);
  }

  public int getColumn(int pos) {
    return Position.column(getPosition(pos));
  }

  public int getLine(int pos) {
    return Position.line(getPosition(pos));
  }

  /**
   * Converts a buffer offset through the scanner into the packed position that Position.line and
   * Position.column decode.
   */
  public int getPosition(int pos) {
    parseUnit();
    return scanner.getLinePos(pos);
  }

  /**
   * getBufferPos returns an offset in the sourcefile buffer char[] nearest a
   * line / column pair.
   * @see SourceInfo.getBuffer()
   */
  public int getBufferPos(int line, int column) {
    parseUnit();
    // The reverse of getPosition: packs line and column with Position.pos, and the scanner maps
    // that back to the nearest offset in getBuffer.
    return scanner.getBufferPos(Position.pos(line, column));
  }

//////////////
// Searching
//////////////

  /**
   * Search this AST for all nodes that have a particular tag.
   */
  public AST[] findAll(int tag) {
    return applyFilter(new TagFilter(tag));
  }

  /**
   * Filter this AST by the passed filter.
   */
  public AST[] applyFilter(AstFilter f) {
    // Returns null only when parsing produced no unit; otherwise the visitor collects every
    // matching node in the whole unit.
    parseUnit();
    if (unit != null) {
      return new FilterVisitor(f).filter(unit).shrink();
    }
    return null;
  }

// Analysis
  public void attribute() {
    // The flag check is made again inside the lock's body only through this outer test, so
    // attribution runs at most once per instance.
    if (!attributed) {
      synchronized (lock) {
        parseUnit();
        if (unit != null) {
          // Clears the current project's compiled table before entering this unit; Proj.cur exists
          // here because parseUnit went through initParser.
          Proj.cur.compiled.clear();
          // Report is global, so it is pointed at this instance's log and storage again in case
          // another instance changed it since parsing.
          Report.init(log);
          Report.useSource(storage);

          // Runs enter, then enterFields, then attrNoFlow, in that order; errors go to the log set
          // just above.
          unit.enter();
          unit.enterFields(null);
          unit.attrNoFlow();
        } else {
          System.err.println("attribution failure");
        }
        attributed = true;
      }
    }
  }

/////////////
// Accessors
// /////////

  public boolean hasErrors() {
    parseUnit();
    // Parsing first guarantees a log exists and holds the parse errors; after attribute it also
    // counts attribution errors.
    return log.nerrors() > 0;
  }

  public TopLevel getAst() /* raw ast access */ {
    parseUnit();
    return unit;
  }

  public char[] getBuffer() {
    // Returns the internal array itself, not a copy; offsets from getBufferPos index into it.
    return buffer;
  }

/////////////
// Mutators
/////////////

  public void setLog(Log log) {
    // Set before the first query so that parse errors land here; a log set later is still used by
    // attribute and hasErrors.
    this.log = log;
  }

  public void setSourceVersion(String version) {
    // Only takes effect if called before any query creates the parser.
    sourceVersion = version;
  }

/////////////
// Helpers
/////////////

  private void parseUnit() {
    // The null check happens outside the lock, so the lock is only taken when parsing is still
    // needed.
    if (unit == null) {
      synchronized(lock) {
        initParser();
        ASTS result = parser.compilationUnit();
        if (result != null) {
          unit = new TopLevel(result, storage);
        } else {
          unit = null;
        }
        // The parser's comment table is copied after parsing so doc comments can be looked up by
        // AST node.
        docComments = parser.docComments;
      }
    }
  }

  private void initParser() {
    if (parser == null) {
      // A default project reading standard class files is created only if no project exists yet;
      // it is shared by every instance.
      if (Proj.cur == null) {
        Proj.cur = new Proj(new StdClassFile());
      }
      if (log == null) {
        log = new SilentLog();
      }
      // Report must point at this log and storage before the scanner and parser exist, so errors
      // raised while parsing reach this instance's log.
      Report.init(log);
      Report.useSource(storage);
      // The scanner reads only buffer[start..end), so positions it reports are offsets into the
      // whole array.
      scanner = new JotScanner(buffer, start, end);
      scanner.setSourceVersion(sourceVersion);
      parser = new JotParser(scanner, new MakeAST());
      // Doc comments are kept in a fresh table per parser so parseUnit can publish them as
      // docComments.
      parser.keepDocComments = true;
      parser.docComments = new Hashtable();
    }
  }

  /**
   * Reads in 512-char chunks until read returns -1; for example 1200 chars arrive as 512, 512 and
   * 176, and an empty stream gives a zero-length array.
   */
  private char[] readAll(InputStreamReader in) throws IOException {
    CharArrayWriter w = new CharArrayWriter();
    char[] buf = new char[512];
    int count;
    do {
      count = in.read(buf);
      if (count != -1) {
        w.write(buf, 0, count);
      }
    } while (count != -1);
    return w.toCharArray();
  }

  /**
   * Reads the entire stream and closes it. storage is left null here and is set by each public
   * constructor afterwards; the log is left null and defaults later.
   */
  private SourceInfo(InputStreamReader in) throws IOException {
    attributed = false;
    buffer = readAll(in);
    in.close();
    start = 0;
    end = buffer.length;
  }

  private SourceInfo(InputStream in) throws IOException {
    // The reader uses the platform default charset, since no encoding is given.
    this(new InputStreamReader(in));
    in.close();
  }

  private SourceInfo(InputStream in, String enc) throws UnsupportedEncodingException, IOException {
    // The encoding name is canonicalized before the reader is created; an encoding the platform
    // does not support raises UnsupportedEncodingException.
    this(new InputStreamReader(in, CharsetName.getCanonicalEncoding(enc)));
  }

  public SourceInfo(Url url, String enc) throws UnsupportedEncodingException, IOException {
    this(VFS.getInputStream(url), enc);
    // StorageFactory builds a zip entry or archive storage for zip-filesystem URLs and a
    // UrlStorage for any other URL.
    storage = StorageFactory.make(url);
  }

  public SourceInfo(Url url) throws IOException {
    this(VFS.getInputStream(url));
    storage = StorageFactory.make(url);
  }

  public SourceInfo(File java, String enc) throws IOException {
    this(new FileInputStream(java), enc);
    storage = new PlainFile(java);
  }

  public SourceInfo(File java) throws IOException {
    this(new FileInputStream(java));
    storage = new PlainFile(java);
  }

  /**
   * This constructor inits SourceInfo with a portion of an existing char
   * array, bounded by start and end.
   * @see getBufferPos
   */

  public SourceInfo(char[] sourceBuffer, int start, int end, Log log) {
    attributed = false;
    this.log = log;
    this.buffer = sourceBuffer;
    this.start = start;
    this.end = end;
    this.storage = new ByteArrayStore(null, "<SourceInfo node>" );
  }

  public SourceInfo(char[] sourceBuffer) {
    this(sourceBuffer, 0, sourceBuffer.length, null);
  }

  public SourceInfo(String sourceText) {
    this(sourceText.toCharArray());
  }

///////////////////////
// Nested Definitions
///////////////////////

  private static class TagFilter extends AstFilter {
    private int tag;

    /**
     * Matches nodes whose tag equals the one given to the constructor; findAll relies on this.
     */
    public boolean _case(AST t) {
      return tag == t.tag;
    }

    TagFilter(int tag) {
      this.tag = tag;
    }
  }

  /**
   * Common view of a class, method or field. validateDocComment is a template: subclasses override
   * the protected overload to add checks and call super.
   */
  public abstract class Definition {
    public abstract AST getAst();
    public abstract String getName();
    public abstract int getColumn();
    public abstract int getLine();
    public abstract int getPosition();
    public abstract String getDocComment();
    public abstract String getHtmlDoc();
    public abstract String getModifiers();
    public abstract int getVisibility();
    public abstract int getFlags();

/**
 * @return true if the comment is valid,
 */

    protected boolean validateDocComment(JavaDocValidator validator) {
      return validator.checkTagArguments();
    }

    /**
     * A missing comment counts as valid; otherwise a validator is built from the text and placed
     * one past the definition's position.
     */
    public boolean validateDocComment() {
      String comment = getDocComment();
      if (comment != null) {
        JavaDocValidator validator = new JavaDocValidator(comment);
        validator.setPosition(getPosition() + 1);
        return validateDocComment(validator);
      } else {
        return true; // no comment, so no errors
      }
    }
  }

  /**
   * Wraps a Def node; owner is captured at construction so positions and comments are resolved
   * against the SourceInfo that created it.
   */
  public abstract class Member extends Definition {
    private final SourceInfo owner;
    protected final Def ast;

    public String toString() {
      // Adds the space only when there are modifiers, giving for example "private static count" or
      // just "count".
      StringBuffer buffer = new StringBuffer(getModifiers());
      if (buffer.length() > 0) {
        buffer.append(' ');
      }
      buffer.append(getName());
      return buffer.toString();
    }

    public abstract String getModifiers();
    public abstract String getType();

    public String getName() {
      return ast.name.toString();
    }

    public int getColumn() {
      return owner.getColumn(ast.pos);
    }

    public int getLine() {
      return owner.getLine(ast.pos);
    }

    public int getPosition() {
      return owner.getPosition(ast.pos);
    }

    public String getDocComment() {
      return commentOf(owner, ast);
    }

    public boolean isFinal() {
      return Modifiers.isFinal(ast.mods);
    }

    public boolean isStatic() {
      return Modifiers.isStatic(ast.mods);
    }

    public int getVisibility() {
      return Modifiers.getVisibility(ast.mods);
    }

    public int getFlags() {
      return ast.mods;
    }

    public AST getAst() {
      return ast;
    }

    public Member(AST ast) {
      this.owner = SourceInfo.this;
      // The cast means only Def nodes can be wrapped; any other node raises ClassCastException.
      this.ast = (Def)ast;
    }
  }

////////////////
// Definitions
////////////////

  public class Class extends Definition {
    private final SourceInfo owner;
    private ClassDef classDef;

// Members
    public Field lookupField(String name, String type) {
      // Only direct members of the class body are searched. The first variable whose name and type
      // text both match is returned, where the type is spelled the way typeName spells it, such as
      // "String[]".
      AST[] array = classDef.body.stats;
      for (int i = 0; i < array.length; i++) {
        if (array[i].tag == 3) {
          VarDef varDef = (VarDef)array[i];
          if (name.equals(qualifiedName(varDef)) &&
              type.equals(typeName(varDef.dcltyp))) {
            return owner.new Field(varDef);
          }
        }
      }
      return null;
    }

    public Method lookupMethod(String name, String[] params) {
      AST[] array = classDef.body.stats;
      // constructors are named <init>
      if (name.equals(getShortName())) {
        name = "<init>";
      }
      for (int i = 0; i < array.length; i++) {
        if (array[i].tag == 65) {
          FunDef def = (FunDef)array[i];
          if (name.equals(qualifiedName(def)) &&
              paramsMatch(def.params, params)) {
            // Passing the short class name lets a constructor wrapper report the class name from
            // getName.
            return owner.new Method(getShortName(), def);
          }
        }
      }
      return null;
    }

    private boolean paramsMatch(VarDef[] actual, String[] expected) {
      // Both count and order must agree. For example, expected {"String", "int[]"} fails against
      // declared (int[] a, String b) at the first position.
      if (actual.length != expected.length) {
        return false;
      }
      for (int i = 0; i < actual.length; i++) {
        if (!expected[i].equals(typeName(actual[i].dcltyp))) {
          return false;
        }
      }
      return true;
    }

    public Method[] getMethods() {
      AST[] stats = classDef.body.stats;
      // Count-then-fill over direct body members only; constructors are included, and nested
      // classes' methods are not.
      Method[] result = new Method[countTags(owner, stats, 65)];
      int count = 0;
      for (int i = 0; i < stats.length; i++) {
        if (stats[i].tag == 65) {
          result[count++] = owner.new Method(getShortName(), stats[i]);
        }
      }
      return result;
    }

    public Field[] getFields() {
      AST[] stats = classDef.body.stats;
      Field[] result = new Field[countTags(owner, stats, 3)];
      int count = 0;
      for (int i = 0; i < stats.length; i++) {
        if (stats[i].tag == 3) {
          result[count++] = owner.new Field(stats[i]);
        }
      }
      return result;
    }

// The rest

    public String[] getInterfaces() {
      // Gives an empty array when the class implements nothing; names come in declaration order.
      String[] interfaces = new String[classDef.implementing.length];
      for (int i = 0; i < interfaces.length; i++) {
        interfaces[i] = qualifiedName(classDef.implementing[i]);
      }
      return interfaces;
    }

    public String getSuperName() {
      // Null means the class has no extends clause; no implicit superclass is supplied.
      return (classDef.extending != null) ? qualifiedName(classDef.extending) : null;
    }

    public String toString() {
      StringBuffer buffer = new StringBuffer();
      if (isInterface()) {
        buffer.append("interface ");
      } else {
        buffer.append("class ");
      }
      buffer.append(getName());
      return buffer.toString();
    }

    public String getName() {
      return qualifiedName(classDef);
    }

    public String getShortName() {
      return JavaNames.getShortClassName(getName());
    }

    public int getColumn() {
      return owner.getColumn(classDef.pos);
    }

    public int getLine() {
      return owner.getLine(classDef.pos);
    }

    public int getPosition() {
      return owner.getPosition(classDef.pos);
    }

    public String getHtmlDoc() {
      // Writes a heading, then the class signature, then the doc comment; Field and Method pages
      // leave out the heading.
      JavaDocHtmlBuffer buffer = new JavaDocHtmlBuffer(htmlWidth);
      buffer.beginHtml();
      buffer.appendHeading(this);
      buffer.append(this);
      buffer.append(new JavaDoc(getDocComment()), false);
      buffer.endHtml();
      return buffer.getBuffer();
    }

    public String getDocComment() {
      return commentOf(owner, classDef);
    }

    public String getModifiers() {
      // Masking keeps only flags meaningful for classes before they are turned into text.
      return Modifiers.asString(classDef.mods & Modifiers.ClassMask);
    }

    public boolean isAnonymous() {
      // True when the short name begins with an ASCII digit.
      char first = getShortName().charAt(0);
      return first >= '0' && first <= '9';
    }

    public boolean isAbstract() {
      return Modifiers.isAbstract(classDef.mods);
    }

    public boolean isInterface() {
      return Modifiers.isInterface(classDef.mods);
    }

    public boolean isFinal() {
      return Modifiers.isFinal(classDef.mods);
    }

    public boolean isPublic() {
      return Modifiers.isPublic(classDef.mods);
    }

    public int getVisibility() {
      return Modifiers.getVisibility(classDef.mods);
    }

    public int getFlags() {
      return classDef.mods;
    }

    public AST getAst() {
      return classDef;
    }

    /**
     * Private, so only code in SourceInfo creates Class wrappers; the node must be a ClassDef.
     */
    private Class(AST ast) {
      this.owner = SourceInfo.this;
      classDef = (ClassDef)ast;
    }
  }

  public final class Field extends Member {
    public String getModifiers() {
      // Masked to field modifiers before being turned into text.
      return Modifiers.asString(ast.mods & Modifiers.FieldMask);
    }

    public String getHtmlDoc() {
      JavaDocHtmlBuffer buffer = new JavaDocHtmlBuffer(htmlWidth);
      buffer.beginHtml();
      buffer.append(this);
      buffer.append(new JavaDoc(getDocComment()), false);
      buffer.endHtml();
      return buffer.getBuffer();
    }

    public boolean isTransient() {
      return Modifiers.isTransient(ast.mods);
    }

    public boolean isVolatile() {
      return Modifiers.isVolatile(ast.mods);
    }

    public String getType() {
      // The declared type of the variable node is used; an array field such as String[] names
      // reads "String[]".
      return typeName(((VarDef)ast).dcltyp);
    }

    public Field(AST ast) {
      super(ast);
    }
  }

  public final class Method extends Member {
    /**
     * The short name of the enclosing class, returned by getName when this method is a
     * constructor.
     */
    private String ownerName;

    public String getModifiers() {
      // Masked to method modifiers before being turned into text.
      return Modifiers.asString(ast.mods & Modifiers.MethodMask);
    }

    public String getHtmlDoc() {
      JavaDocHtmlBuffer buffer = new JavaDocHtmlBuffer(htmlWidth);
      buffer.beginHtml();
      buffer.append(this);
      buffer.append(new JavaDoc(getDocComment()), false);
      buffer.endHtml();
      return buffer.getBuffer();
    }

    public boolean isStrictfp() {
      return Modifiers.isStrictfp(ast.mods);
    }

    public boolean isAbstract() {
      return Modifiers.isAbstract(ast.mods);
    }

    public boolean isNative() {
      return Modifiers.isNative(ast.mods);
    }

    public boolean isSynchronized() {
      return Modifiers.isSynchronized(ast.mods);
    }

    /**
     * Checks the parameters, exceptions and (for non-constructors) the return
     * type documented in the comment against the actual method.
     */

    protected boolean validateDocComment(JavaDocValidator validator) {
      // Parameter and throws checks always run; the return check runs only for non-constructors.
      // The result comes from isValid after all checks, not from the super call's return value.
      validator.checkParameters(getParameterNames());
      validator.checkThrows(getExceptions());
      if (!isConstructor()) {
        validator.checkReturn(getReturnType());
      }
      super.validateDocComment(validator);
      return validator.isValid();
    }

    public String[] getExceptions() {
      FunDef def = (FunDef)ast;
      AST[] exceptions = def.thrownlist;
      // One entry per declared throws type, in source order; empty when there is no throws clause.
      String[] result = new String[exceptions.length];
      for (int i = 0; i < exceptions.length; i++) {
        result[i] = qualifiedName(exceptions[i]);
      }
      return result;
    }

    public String[] getParameterTypes() {
      VarDef[] params = ((FunDef)ast).params;
      String[] result = new String[params.length];
      for (int i = 0; i < params.length; i++) {
        result[i] = typeName(params[i].dcltyp);
      }
      return result;
    }

    public String[] getParameterNames() {
      VarDef[] params = ((FunDef)ast).params;
      String[] result = new String[params.length];
      for (int i = 0; i < params.length; i++) {
        result[i] = qualifiedName(params[i]);
      }
      return result;
    }

    public String getType() {
      return getReturnType();
    }

    public String getReturnType() {
      FunDef f = (FunDef)ast;
      if (isConstructor()) {
        // Constructors report an empty return type; a method whose type node is missing reports
        // "void" through typeNameOf.
        return "";
      } else {
        return typeName(f.dcltyp);
      }
    }

    public String getName() {
      if (isConstructor()) {
        return ownerName;
      } else {
        return super.getName();
      }
    }

    public boolean isConstructor() {
      // Compares by reference with Basic.initS, so it relies on the parser storing that exact name
      // object for constructors.
      return ((FunDef)ast).name == Basic.initS;
    }

    public Method(String className, AST astNode) {
      super(astNode);
      ownerName = className;
    }
  }
}
