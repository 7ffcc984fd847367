/*
 * Editable model of one Java source file: it reads text from a URL or stream, parses it into a
 * compilation unit and builds children for the package declaration, the imports and each top-level
 * class or interface. Edits that add or remove imports and classes or change the package rewrite
 * the child list, mark the file modified and notify registered listeners with an event code. Short
 * class names resolve first against classes declared here and then through the package manager.
 * Parsing is lazy: most public methods call ensureParsed first and return null or empty results
 * when it fails.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.JavaCompiler;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.storage.ByteArrayStore;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.Proj;
import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotFileEvent;
import com.borland.jbuilder.jot.JotFileListener;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.util.FastStringBuffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SrcFile extends SourceNode implements JotSourceFile
{

  Url url;
  JotPackages packages;
  JotMarker defaultMarker;
  JotType objectType;
  PackageDecl packageDecl;
  /**
   * Compilation unit from the last parse; buildChildren turns its top-level trees into children.
   */
  ASTS unit;
  private Proj project;
  private JotScanner scanner;
  /**
   * Static, so one compiler is shared by all files and each initSearch call replaces it.
   */
  private static JavaCompiler compiler;
  private ArrayList listeners;
  private static final SrcFilter classFilter = new KindMatcher(Jk_Class);
  private static final SrcFilter importFilter = new TagMatcher(24);
  static final String label = "SrcFile";
  long timestamp;

  void parse(JotParser parser) throws JotParseException {
    unit = parser.compilationUnit();
  }

  /**
   * Tag 25 is the package declaration, 26 an import and 16 a class; any other top-level tag aborts
   * with a JotParseException. A class whose modifiers have bit 512 set becomes an interface node.
   */
  void buildChildren() throws JotParseException {
    AST[] trees = unit.shrink();
    for(AST node : trees)
    {
      switch(node.tag) {
        case 25:
          // Kept in packageDecl as well, since getPackage, setPackage and addImport read it
          // directly.
          add(packageDecl = new PackageDecl(this, node));
          packageDecl.ensureParsed();
          break;
        case 26:
          add(new SrcImport(this, node));
          break;
        case 16:
          if((((ClassDef)node).mods & 512) != 0)
            add(new SrcInterface(this, node));
          else {
            ClassSource newClass = new ClassSource(this, node);
            add(newClass); // add to file before parsing
            newClass.ensureParsed();
          }
          break;
        default:
          throw new JotParseException(label);
      }
    }
  }

  /**
   * One scanner and project are kept per file and reused. The first call builds a project whose
   * encoding comes from the package manager, installs a fresh JotLog and a byte store in Report,
   * and creates the scanner. Later calls only install a fresh JotLog, so error counts start from
   * zero, and point the scanner at the new buffer. The source version is refreshed on every call
   * in case the package manager's setting changed.
   */
  JotScanner createScanner(char buf[], int offset, int count) {
    try{
      if(scanner == null) {
        project = new Proj(new StdClassFile());
        project.encoding = null;
        String packageEncoding = ((JBPackages)packages).getEncoding();
        project.encoding = CompilerEncodings.propertyToCompilerEncoding(packageEncoding);
        Report.init(new JotLog());
        Report.useSource(new ByteArrayStore(null, "<jot node>"));
        scanner = new JotScanner(buf, offset, count);
        scanner.setSourceVersion(((JBPackages)packages).getSourceVersion());
      }else{
        Report.init(new JotLog());
        scanner.reset(buf, offset, count);
        scanner.setSourceVersion(((JBPackages)packages).getSourceVersion());
      }
    }catch(IOException e) {}

    // Proj.cur is static and shared by all files, so it is set to this file's project on every
    // call before scanning.
    Proj.cur = project;
    return scanner;
  }

  /**
   * Parses first, then installs a new shared compiler on the given class path and initialises
   * whichever project Proj.cur currently holds. Failures during initialisation are only printed.
   */
  public void initSearch(String classPath) {
    ensureParsed();
    compiler = new JavaCompiler();
    compiler.classPath(ClassFile.makeClassPath(classPath));
    try{
      Proj.cur.init();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  public JotPackages getPackageManager() {
    return packages;
  }

  /**
   * A file with no URL, built from text alone, is treated as writable.
   */
  public boolean isReadOnly() {
    return url == null ? false : VFS.isReadOnly(url);
  }

  /**
   * Declared classes are tried first; the local check is skipped when qualifying the name because
   * it has just missed, and the package manager is then asked with mode 2.
   */
  JotClassSource findClassSource(String name) {
    JotClassSource node = (JotClassSource)getClass(name);
    if(node != null)
      return node;
    name = getFullClassName(name, false);
    return (JotClassSource)packages.getClass(name, 2);
  }

  JotClass findClass(String name) {
    long ms = System.currentTimeMillis();
    JotClass node = getClass(name);
    if(node != null)
      return node;
    name = getFullClassName(name, false);
    JotClass result = packages.getClass(name, 1);
    return result;
  }

  /**
   * A name containing a dot is returned unchanged as already qualified. Otherwise a class declared
   * in this file wins when checkLocal is set, and failing that the package manager chooses the
   * package the short name belongs to.
   */
  public String getFullClassName(String className, boolean checkLocal) {
    long ms = System.currentTimeMillis();
    if(className.indexOf('.') >= 0)
      return className;
    if(checkLocal) {
      JotClass jotClass = getClass(className);
      if(jotClass != null)
        return jotClass.getName();
    }
    return JotNames.getClassName(packages.getPackage(this, className, 0), className);
  }

  public String getFullClassName(String className) {
    return getFullClassName(className, true);
  }

  /**
   * Created on first use and cached for later calls.
   */
  JotType getObjectType() {
    if(objectType == null)
      objectType = new SrcTypeRef("java.lang.Object", this);
    return objectType;
  }

  public String toString() {
    return getName();
  }

  /**
   * Each fire overload builds one event and dispatches it to every listener in registration order;
   * only the overload without a node passes the code into the event.
   */
  protected synchronized void fire(int code, JotClassSource node) {
    if(listeners != null) {
      JotFileEvent event = new JotFileEvent(this, node);
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext())
      {
        JotFileListener listener = (JotFileListener)iterator.next();
        event.dispatch(listener);
      }
    }
  }

  protected synchronized void fire(int code, JotImport node) {
    if(listeners != null) {
      JotFileEvent event = new JotFileEvent(this, node);
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext())
      {
        JotFileListener listener = (JotFileListener)iterator.next();
        event.dispatch(listener);
      }
    }
  }

  protected synchronized void fire(int code) {
    if(listeners != null) {
      JotFileEvent event = new JotFileEvent(this, code);
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext())
      {
        JotFileListener listener = (JotFileListener)iterator.next();
        event.dispatch(listener);
      }
    }
  }

  /**
   * The list is dropped when empty, so fire does nothing until a listener is added again.
   */
  public void removeJotFileListener(JotFileListener listener) {
    if(listeners != null) {
      listeners.remove(listener);
      if(listeners.isEmpty())
        listeners = null;
    }
  }

  public void addJotFileListener(JotFileListener listener) {
    if(listeners == null)
      listeners = new ArrayList(2);
    listeners.add(listener);
  }

  public String out() {
    // Sized from the current text length as a starting capacity; appendText writes the text of the
    // whole tree.
    FastStringBuffer buffer = new FastStringBuffer(super.chars.length);
    appendText(buffer);
    return buffer.toString();
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long millis) {
    timestamp = millis;
  }

  /**
   * Sends event 1004 but does not mark the file modified.
   */
  public void addBlankLine(JotMarker marker, boolean after) {
    insertBlankLine(marker, after, 0, 0);
    fire(1004);
  }

  public JotComment addComment(JotMarker marker, boolean after, int mode, String text) {
    TextUtil result = createComment(mode, text);
    insertNode(marker, after, 0, 0, result);
    markModified();
    fire(1004);
    return result;
  }

  /**
   * The class is matched by identity in the child list; a class not held by this file is ignored
   * and no event is sent.
   */
  public void removeClass(JotClass node) {
    scanText();
    ListIterator iter = children.listIterator();
    while(iter.hasNext()) {
      if(iter.next() == node) {
        iter.remove();
        // drop the blank lines left in front of the removed class
        while(iter.hasPrevious() && ((SrcSimpleElement)iter.previous()).tag == 60)
          iter.remove();
        markModified();
        fire(1003, (JotClassSource)node);
        break;
      }
    }
  }

  /**
   * When no marker is given and after is true, the class goes in front of defaultMarker if one is
   * set. The blank line goes on the marker's side of the new class, so for an insert after a
   * marker it separates the two. Listeners get 1004 from the blank line, then 1003, and only then
   * is the new class parsed. Returns null when the file cannot be parsed.
   */
  public JotClassSource addClass(JotMarker marker, boolean after, String name, boolean isInterface) {
    JotClassSource result;
    if(ensureParsed()) {
      scanText();
      if(marker == null && after && defaultMarker != null) {
        marker = defaultMarker;
        after = false;
      }
      SrcClassSource src = isInterface ? new SrcInterface(this, name) : new ClassSource(this, name);
      insertNode(marker, after, 0, 0, src);
      addBlankLine(src, !after);
      markModified();
      fire(1003, src);
      src.ensureParsed();
      result = src;
    }else
      result = null;

    return result;
  }

  public JotClass getClass(String className) {
    if(ensureParsed()) {
      // File separators become dots so a path-like name also matches.
      className = className.replace(File.separatorChar, '.');
      String packageName = JotNames.getPackageFromFullClassName(className);
      // An unqualified name is always searched; a qualified one only when its package is this
      // file's, so "q.Foo" finds nothing in package p, and any qualified name finds nothing in a
      // file with no package.
      if(packageName.equals("") || packageName.equals(getPackage())) {
        String simpleClassName = JotNames.getShortClassName(className);
        Iterator iter = new SrcFilterIterator(super.children.iterator(), classFilter);
        while(iter.hasNext()) {
          SrcClassSource cls = (SrcClassSource)iter.next();
          String nextClassName = JotNames.getShortClassName(cls.getName());
          if(simpleClassName.equals(nextClassName))
            return cls;
        }
      }
    }
    return null;
  }

  public JotClass[] getClasses() {
    if(ensureParsed()) {
      List result = new SrcFilteredList(super.children, classFilter);
      return (JotClass[])result.toArray(new JotClass[result.size()]);
    }
    return new JotClass[0];
  }

  public void removeImport(JotImport node) {
    if(ensureParsed()) {
      scanText();
      if(removeNode((SrcSimpleElement)node)) {
        markModified();
        fire(1002, node);
      }
    }
  }

  /**
   * Names directly in java.lang are skipped and give null: in "java.lang.String" the last dot is
   * at index 9, while "java.lang.reflect.Method" has its last dot later and is added. Also null
   * for names without a dot and for names in this file's own package. An existing import that
   * covers the name is returned instead of adding a duplicate, except that a star request returns
   * an existing one only if it is itself a star import.
   */
  public JotImport addImport(String className) {
    JotImport result;
    if(!className.startsWith("java.lang.") || className.lastIndexOf('.') != 9) {
      boolean star = className.charAt(className.length() - 1) == '*';
      if(ensureParsed()) {
        scanText();
        String thisPackage = getPackage();
        int index = className.lastIndexOf('.');
        if(index == -1)
          return null;
        if(thisPackage != null && className.substring(0, index).equals(thisPackage))
          return null;
        result = getImport(className);
        if(result != null && (!star || result.getClassName().equals("*")))
          return result;
      }
      // Before a star import is added, each existing import that refersTo the star name is
      // removed, so the new one replaces them.
      if(star) {
        JotImport impor = getImport(className);
        while(impor != null) {
          removeImport(impor);
          impor = getImport(className);
        }
      }
      SrcImport newImport = new SrcImport(this, className);
      JotMarker lastImport = null;
      Iterator iter = new SrcFilterIterator(super.children.iterator(), importFilter);
      while(iter.hasNext()) {
        lastImport = (JotMarker)iter.next();
      }
      // Placement: after the last import; else after the package declaration plus a blank line;
      // else at insertionIndex, or 0 when it reports -1, followed by a line break.
      if(lastImport != null)
        insertNode(lastImport, false, 0, 0, newImport);
      else if(packageDecl != null) {
        insertNode(packageDecl, false, 0, 0, newImport);
        addBlankLine(packageDecl, false);
      }else {
        int offset = insertionIndex();
        if(offset == -1)
          offset = 0;
        ListIterator listIter = super.children.listIterator(offset);
        listIter.add(newImport);
        listIter.add(new LineBreakToken(this, "\n"));
      }
      markModified();
      fire(1002, newImport);
      result = newImport;
    }else
      result = null;

    return result;
  }

  /**
   * Returns the first import in file order whose refersTo accepts the name.
   */
  public JotImport getImport(String className) {
    if(ensureParsed()) {
      Iterator iter = new SrcFilterIterator(super.children.iterator(), importFilter);
      while(iter.hasNext()) {
        SrcImport imp = (SrcImport)iter.next();
        if(imp.refersTo(className))
          return imp;
      }
    }
    return null;
  }

  public JotImport[] getImports() {
    if(ensureParsed()) {
      List result = new SrcFilteredList(super.children, importFilter);
      return (JotImport[])result.toArray(new JotImport[result.size()]);
    }
    return new JotImport[0];
  }

  /**
   * null removes the declaration and a non-null name renames it or inserts a new one at the front.
   * The file is marked modified and listeners get 1001 even when nothing changed.
   */
  public void setPackage(String className) {
    if(ensureParsed()) {
      scanText();
      if(packageDecl != null) {
        if(className != null)
          packageDecl.setName(className);
        else if(removeNode(packageDecl))
          packageDecl = null;
      }else if(className != null) {
        packageDecl = new PackageDecl(this, className);
        super.children.add(0, packageDecl);
      }
      markModified();
      if(packageDecl != null)
        packageDecl.ensureParsed();
      fire(1001);
    }
  }

  public String getPackage() {
    String result;
    if(ensureParsed()) {
      result = packageDecl == null ? null : packageDecl.getName();
    }else
      result = null;
    return result;
  }

  public Url getUrl() {
    return url;
  }

  /**
   * Path of the URL's file object, or null for a file built from text alone.
   */
  public String getName() {
    return url == null ? null : url.getFileObject().getPath();
  }

  SrcFile asSrcFile() {
    return this;
  }

  /**
   * Read errors are ignored, leaving whatever read produced; the timestamp is set only when
   * reading and closing both succeed.
   */
  void readStream(InputStream istream) {
    try{
      read(istream);
      istream.close();
      setTimestamp(VFS.getLastModified(url));
    }catch(IOException e) {}
  }

  void readUrl(Url url) {
    try{
      InputStream istream = VFS.getBuffer(url).getInputStream();
      readStream(istream);
    }catch(IOException ex) {}
  }

  public void read(InputStream istream) {
    // The child list is discarded first so children from the previous text are not kept.
    super.children = null;
    super.read(istream);
  }

  /**
   * Reloads from the URL and sends 1003, the same code used when a class is added or removed.
   */
  public void reRead() {
    readUrl(url);
    fire(1003);
  }

  /**
   * Reads the file's buffer at once, so the text is loaded when the constructor returns.
   */
  public SrcFile(JotPackages packages, JavaFileNode node) {
    super(20, null);
    this.packages = packages;
    url = node.getUrl();
    readUrl(url);
  }

  public SrcFile(JotPackages packages, Url url, InputStream istream) {
    super(20, null);
    this.packages = packages;
    this.url = url;
    // Read once the package manager is known, since reading asks it for the encoding.
    read(istream);
  }

  /**
   * Text-only file with no URL: getName is null, isReadOnly is false and there is nothing to
   * reload from.
   */
  public SrcFile(JotPackages packages, String chars) {
    super(20, null, chars);
    this.packages = packages;
  }


}
