/*
 * Models one IDL source file as a container of parsed elements, loaded from a VFS Url. Callers can
 * query, add and remove declarations, include directives, blank lines and comments, then write the
 * text back. Parsing is lazy: most query and edit methods call parse() first, which runs
 * elementParse to rebuild the element list, the include index and the type resolver. Edits mark
 * the file modified and notify registered CotFileListeners through fire. Line and column lookups
 * use a cached table of newline offsets that setText clears, and stored VFS timestamps let
 * checkReread reload the file after it changes on disk.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotAliasDef;
import com.borland.jbuilder.cot.CotComment;
import com.borland.jbuilder.cot.CotConstDef;
import com.borland.jbuilder.cot.CotDirective;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotEnumDef;
import com.borland.jbuilder.cot.CotExceptionDef;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotFileListener;
import com.borland.jbuilder.cot.CotFiles;
import com.borland.jbuilder.cot.CotInclude;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotInterfaceDef;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotModuleDef;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotSourceFile;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotStructDef;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.CotUnionDef;
import com.borland.jbuilder.cot.CotValueDef;
import com.borland.jbuilder.cot.CotValueFwdDecl;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public
class SrcFile
  extends SrcContainerElement
  implements CotSourceFile
{
  /**
   * Stays null while no listener is registered; it is created on the first add and set back to
   * null when the last one is removed.
   */
  private ArrayList      listeners;
  private int[]          lineStarts;
  /**
   * Both this resolver and includeList are replaced on every elementParse, so they are null until
   * the first parse.
   */
  TypeResolver declarationFinder;
  SrcHintCache hintCache;
  SrcDirectiveIndex includeList;

  CotType        pendingType;

  CotFiles files;
  /**
   * Last-modified time of url as of the last load or commit; checkReread compares it against VFS.
   */
  long timestamp;
  Url url;

  private final static String ELEMENT_TAG = "SrcElement";

  // positions of the newlines in the text, followed by the text length
  private int[]
  lineStarts()
  {
    // Built once per text and kept until setText clears it. For "a\nb" the newline sits at 1 and
    // the length is 3, giving [1, 3].
    if (lineStarts == null)
    {
      int    count = 0;
      int[]  starts = new int[100];

      String text = getText();
      int length = text.length();

      for (int i = 0; i < length; i++)
        if (text.charAt(i) == '\n')
        {
          if (starts.length <= count)
          {
            int[]  save = starts;

            // Capacity doubles from 100 whenever the buffer fills, so the scan stays linear
            // however many lines the text has.
            starts = new int[save.length * 2];
            System.arraycopy(save, 0, starts, 0, save.length);
          }

          starts[count++] = i;
        }

      lineStarts = new int[count + 1];
      System.arraycopy(starts, 0, lineStarts, 0, count);
      lineStarts[count] = length;
    }

    return lineStarts;
  }

CotTypeDef
findTypeDef(CotMarker m, String name)
{
  // Does not call parse(), so declarationFinder must already exist. The result must be a
  // CotTypeDef or null for the cast to succeed.
  return (CotTypeDef)declarationFinder.resolveType(m, name);
}

CotType
findType(CotMarker m, String name)
{
  return declarationFinder.resolveType(m, name);
}

CotTypeDef
insertDeclaration(CotMarker m, boolean before, CotTypeDef type)
{
  // Returns null and changes nothing when type is null or parsing fails; otherwise the type goes
  // on its own line and TYPE_ADDED is fired with it.
  if (type != null && parse())
  {
    insertElementLine(m, before, true, 0, 0, "", "", (SrcContainerElement)type);
    setModified();

    fire(CotFileEvent.TYPE_ADDED, type);

    return type;
  }

  return null;
}

void
load(Url u)
{
  // Any failure, such as an unreadable buffer, is swallowed and the timestamp is left as it was.
  try
  {
    InputStream is = VFS.getBuffer(u).getInputStream();

    read(is);

    is.close();

    setTimestamp(VFS.getLastModified(u));
  }
  catch (Exception e)
  {
  }
}

SrcDirectiveIndex
getIncludeList()
{
  return includeList;
}

SrcHintCache
getHintCache()
{
  // A reparse replaces includeList, and the identity check notices that and rebuilds the cache for
  // the new index.
  if (hintCache == null || hintCache.directives != includeList)
    hintCache = new SrcHintCache(includeList);
  return hintCache;
}

protected void
elementParse()
throws SrcParseException
{
  int      startPos;

  // A fresh index and resolver are created per parse, so they never keep results from earlier
  // text.
  includeList = new SrcDirectiveIndex(this);
  declarationFinder = new TypeResolver(this);

  advanceChar();

  tokenText = readNextToken();
  startPos  = tokenStart;

  while (!tokenText.equals(""))
  {
    tokenType = SrcContainerElement.tokenTypeOf(tokenText);

    // A stray semicolon becomes its own one-character token element.
    if (tokenType == M_SEMI)
      elements.add(new SrcToken(this, text, startPos, startPos + 1));

    else if (tokenType == M_ABSTRACT ||
             tokenType == M_CUSTOM
            )
    {
      // The modifier stays as the current token position, and continue skips the startPos update
      // below, so the declaration built for the following keyword starts at the modifier.
      tokenText = peekToken();
      continue;       // skip read of startPos
    }
    else if ((tokenType & MM_TYPE) != 0)
    {
      SrcElement element = null;
      // After this the declaration runs from startPos to parsePos - 1, which is the span each
      // element below receives.
      skipToSemicolon();

      switch (tokenType)
      {
        case M_CONST:
             element = new SrcConst(this, text, startPos, parsePos - 1);
             break;
        case M_ENUM:
             element = new SrcEnumDecl(this, text, startPos, parsePos - 1);
             break;
        case M_EXCEPTION:
             element = new SrcExceptionDecl(this, text, startPos, parsePos - 1);
             break;
        case M_INTERFACE:
             // The interface, typedef, valuetype and extensible cases run their own parser and
             // leave element null, so nothing is added here for them.
             new SrcInterfaceParser(this, text, startPos, parsePos - 1).parse();
             break;
        case M_MODULE:
             element = new SrcModuleDecl(this, text, startPos, parsePos - 1);
             break;
        case M_STRUCT:
             element = new StructElement(this, text, startPos, parsePos - 1);
             break;
        case M_TYPEDEF:
             new SrcTypedefParser(this, text, startPos, parsePos - 1).parse();
             break;
        case M_UNION:
             element = new SrcUnion(this, text, startPos, parsePos - 1);
             break;
        case M_VALUETYPE:
             new SrcValueTypeParser(this, text, startPos, parsePos - 1).parse();
             break;
        case M_EXTENSIBLE:
             new SrcExtensibleStruct(this, text, startPos, parsePos - 1).parse();
             break;
      }

      if (element != null)
        add(element);
    }
    else
      expectKeyword(null);

    tokenText = readNextToken();
    startPos  = tokenStart;
  }
}

protected
synchronized void
fire(int id, Object data)
{
  // Synchronized so a dispatch does not overlap another fire on this file; when there are no
  // listeners no event is built.
  if (listeners != null)
  {
    CotFileEvent event = new CotFileEvent(this, id, data);

    for (Iterator it = listeners.iterator(); it.hasNext();)
      event.dispatch((CotFileListener)it.next());
  }
}

protected
void
read(InputStream is)
{
  // Clearing the flags and elements makes the next parse() start over on the newly read text.
  // Exceptions from the read are swallowed.
  parseStarted  = false;
  parsed        = false;

  elements = null;

  try
  {
    super.read(is);
  }
  catch (Exception e)
  {
  }
}

public CotDirective
addDirective(CotMarker m, boolean before, String directive)
{
  if (parse())
  {
    // forText returns null for text it cannot turn into a directive, in which case nothing is
    // inserted and null is returned.
    CotDirective clone = SrcDirective.forText(this, directive);

    if (clone != null)
    {
      insertElementLine(m, before, false, 0, 0, "", "", (SrcContainerElement)clone);
      setModified();

      return clone;
    }
  }

  return null;
}

public void
addBlankLine(CotMarker m, boolean before)
{
  if (parse())
  {
    insertElementLine(m, before, false, 0, 0, "", "", new com.borland.jbuilder.cot.src.SrcWhitespace(this, ""));
    setModified();
    fire(CotFileEvent.MISC_CHANGED, null);
  }
}

public CotComment
addComment(CotMarker m, boolean before, int style, String content)
{
  // MISC_CHANGED is fired with whatever comment the container's addComment returned.
  CotComment comment = super.addComment(m, before, style, content);

  setModified();
  fire(CotFileEvent.MISC_CHANGED, comment);

  return comment;
}

public void
removeType(CotType type)
{
  // A typedef with a declarator is removed together with its separator; other types are removed
  // alone. TYPE_REMOVED fires only when a removal actually succeeds.
  if (type instanceof SrcTypedefDecl &&
          ((SrcTypedefDecl)type).firstDeclarator != null)
  {
    if (removeElementWithSeparator((SrcTypedefDecl)type))
    {
      setModified();
      fire(CotFileEvent.TYPE_REMOVED, type);
    }
  }
  else if (removeElement((SrcElement)type))
  {
    setModified();
    fire(CotFileEvent.TYPE_REMOVED, type);
  }
}

public CotAliasDef
addAlias(CotMarker marker,
         boolean   before,
         String    name,
         String    type)
{
  if (parse())
  {
    SrcTypedefDecl alias = new SrcTypedefDecl(this, name, type);

    return (CotAliasDef)insertDeclaration(marker, before, alias);
  }

  return null;
}

public CotUnionDef
addUnion(CotMarker marker,
         boolean   before,
         String    name,
         String    discriminator)
{
  if (parse())
    return (CotUnionDef)insertDeclaration(marker, before,
                                          new SrcUnion(this, name, discriminator));

  return null;
}

public CotStructDef
addStruct(CotMarker marker,
          boolean   before,
          String    name)
{
  if (parse())
    return (CotStructDef)insertDeclaration(marker, before,
                                           new StructElement(this, name));
  return null;
}

public CotEStructFwdDecl
addEStructFwdDecl(CotMarker marker,
         boolean   before,
         String    name)
{
  if (parse())
    return (CotEStructFwdDecl)insertDeclaration(marker, before,
                                           new SrcExtensibleStructFwdDecl(this, name));
  return null;
}


public CotEnumDef
addEnum(CotMarker marker,
        boolean   before,
        String    name)
{
  if (parse())
    return (CotEnumDef)insertDeclaration(marker, before,
                                         new SrcEnumDecl(this, name));
  return null;
}

public CotConstDef
addConst(CotMarker marker,
         boolean before,
         String name,
         String type,
         String value)
{
  if (parse())
    return (CotConstDef)insertDeclaration(marker, before,
                                          new SrcConst(this, name, type, value));
  return null;
}

public CotExceptionDef
addException(CotMarker marker,
             boolean before,
             String name)
{
  if (parse())
    return (CotExceptionDef)insertDeclaration(marker, before,
                                              new SrcExceptionDecl(this, name));
  return null;
}

public CotValueDef
addValue(CotMarker marker,
       boolean   before,
       String    name)
{
  if (parse())
    return (CotValueDef)insertDeclaration(marker, before,
                                        new ValueType(this, name));
  return null;
}

public CotValueFwdDecl
addValueFwdDecl(CotMarker marker,
       boolean   before,
       String name,
       boolean isAbstract)
{
  if (parse())
    return (CotValueFwdDecl)insertDeclaration(marker, before,
                                          new ValueTypeForwardDecl(this, name, isAbstract));
  return null;
}

public CotInterfaceDef
addInterface(CotMarker marker,
             boolean   before,
             String    name)
{
  if (parse())
    return (CotInterfaceDef)insertDeclaration(marker, before,
                                              new SrcInterfaceDecl(this, name));
  return null;
}

public CotInterfaceFwdDecl
addInterfaceFwdDecl(CotMarker marker,
             boolean   before,
             String    name)
{
  if (parse())
    return (CotInterfaceFwdDecl)insertDeclaration(marker, before,
                                              new SrcInterfaceFwdDecl(this, name));
  return null;
}

public CotModuleDef
addModule(CotMarker marker,
          boolean   before,
          String    name)
{
  if (parse())
    return (CotModuleDef)insertDeclaration(marker, before,
                                           new SrcModuleDecl(this, name));
  return null;
}

public CotType
getDeclaredType(String scopedName)
{
  if (parse())
  {
    String name = scopedName;
    // Unscoped names are made fully scoped before all the comparisons.
    if (!CotNames.isFullyScoped(scopedName))
       name = CotNames.appendType("", name);

    CotType t = null;

    // Elements are checked in file order and the first match is returned. A forward declaration
    // yields its defined interface or struct when there is one, otherwise the declaration itself.
    // Forward declarations of other scoped types are skipped. Container declarations match only on
    // their own scoped name, while other scoped types search their nested types before comparing
    // their own name.
    for (SrcElement element : (List<SrcElement>)elements)
      if (element instanceof CotInterfaceFwdDecl)
      {
        CotInterfaceFwdDecl decl = (CotInterfaceFwdDecl)element;

        if (name.equals(decl.getScopedName()))
        {
          CotInterface iface = decl.getInterface();
          return iface != null ? iface : decl;
        }
      }
      else if (element instanceof CotEStructFwdDecl)
      {
        CotEStructFwdDecl decl = (CotEStructFwdDecl)element;

        if (name.equals(decl.getScopedName()))
        {
          CotStruct structDecl = decl.getStruct();
          return structDecl != null ? structDecl : decl;
        }
      }
      else if (element instanceof SrcScopedType)
      {
        SrcScopedType scopedType = (SrcScopedType)element;

        if (scopedType.isForwardDeclaration())
          continue;

        if (scopedType instanceof SrcContainerDecl)
        {
             if (name.equals(((SrcContainerDecl)scopedType).getScopedName()))
          {
            t = scopedType; // it's a compare based on the interface name.
          }
        }
       else
        {
          t = scopedType.findTypeByName(name);
          if (t == null)
          {
            if (name.equals(scopedType.getScopedName()))
            {
              t = scopedType;
            }
          }

        }

        if (t != null)
          return t;
      }
  }

  return null;
}

public CotType[]
getDeclaredTypes()
{
  if (parse())
  {
    ArrayList<CotType> types = new ArrayList<CotType>();

    for (SrcElement element : (List<SrcElement>)elements)
      if (element instanceof SrcContainerDecl)
      {
        // Unlike other scoped types, the nested members of SrcContainerDecl are not collected
        // here. getTypes does collect them.
        types.add((SrcScopedType)element);
      }
      else if (element instanceof SrcScopedType)
      {
        SrcScopedType scopedType = (SrcScopedType)element;

        // The nested types go into the list before the type that contains them.
        scopedType.collectNestedElements(types);
        types.add(scopedType);
      }

    return types.toArray(new CotType[types.size()]);
  }

  return new CotType[0];
}

public final int
getColumn(int position)
{
  // Subtracts the offset of the newline preceding this position's line. On line 1 there is none,
  // so the column is the position plus one.
  int line = getLine(position);
  int column = line > 1 ? position - lineStarts()[line - 2] : position + 1;

  return column > 0 ? column : 1;
}

public final int
getLine(int position)
{
  int[]  starts = lineStarts();
  int   l = 0;
  int   h = starts.length - 1;
  int  mid;

  do
  {
    mid = (l + h) / 2;

    if      (position < starts[mid]) h = mid - 1;
    else if (position > starts[mid]) l = mid + 1;
    else
      return mid + 1;
  }
  while (l <= h);

  return l + 1;
}

public CotInclude[]
getIncludes()
{
  if (parse())
  {
    // The include index is rebuilt by each parse, so parse() must run before it is read.
    List l = includeList.getIncludes();

    return (CotInclude[])l.toArray(new CotInclude[l.size()]);
  }

  return new CotInclude[0];
}

public CotInclude
getInclude(String filename)
{
  if (parse())
    for (Iterator<CotInclude> includes = includeList.getIncludes().iterator(); includes.hasNext();)
    {
      CotInclude include = includes.next();

      if (filename.equals(include.getFilename()))
        return include;
    }

  return null;
}

public void
removeInclude(CotInclude include)
{
  removeDirective(include);
}

public CotInclude
addInclude(CotMarker m,
           boolean   before,
           String    filename,
           boolean   isSystem)
{
  if (parse())
  {
    // System includes get angle brackets and others get quotes, for example #include <orb.idl> or
    // #include "a.idl".
    String open  = isSystem ? "<" : "\"";
    String close = isSystem ? ">" : "\"";
    String directive = "#include " + open + filename + close;

    // With no marker and a non-empty file, the include goes before the first element, at the top
    // of the file.
    if (m == null && elements.size() > 0)
      return (CotInclude)addDirective((CotMarker)elements.get(0), true, directive);

    return (CotInclude)addDirective(m, before, directive);
  }

  return null;
}

public CotFiles getCotFiles()
{
  return files;
}

public boolean checkReread()
{
  // Any difference in the timestamp, not only a newer one, releases this file and reloads it from
  // url.
  long timestamp = VFS.getLastModified(url);

  if (timestamp != getTimestamp())
  {
    release();
    load(url);
    return true;
  }

  return false;
}

public void release()
{
  files.release(this);
}

public void commitAs(String path, boolean useProdMgr)
{
   commitTo(path, useProdMgr);
}

public void commitTo(String path, boolean useProdMgr)
{
  // Writes to the given path even when url is read-only, and does not update the timestamp.
  String   result = out();
  // Encodes with the platform default charset. VFS and IO errors are reported, as commit does.
  byte[] ba = result.getBytes();

  try
  {
    OutputStream os = null;
    // The plain path is wrapped as a File-based Url so that VFS opens the output stream.
    os = VFS.getOutputStream(new Url(new File(path)));

    os.write(ba);
    os.close();
  }
  catch (IOException e)
  {
    // A VFSException is an IOException, so it is reported here too.
    System.err.println("SrcFile.commitTo: " +e);
    e.printStackTrace();
  }
}

public void commit(boolean useProdMgr)
{
  try
  {
    // A read-only file is skipped silently.
    if (isReadOnly())
      return;

    String content = out();

    OutputStream bos;
    bos = VFS.getBuffer(url).getOutputStream();

    // The writer encodes with the platform default charset.
    OutputStreamWriter osw = new OutputStreamWriter(bos);
    osw.write(content);
    osw.close();

    // Storing the new last-modified time keeps checkReread from treating this write as an outside
    // change.
    setTimestamp(VFS.getLastModified(url));
  }
  catch (Exception e)
  {
    System.err.println("SrcFile.commit: " +e);
    e.printStackTrace();
  }
}

public void removeCotFileListener(com.borland.jbuilder.cot.CotFileListener listener)
{
  if (listeners != null)
  {
    listeners.remove(listener);

    // Setting it back to null lets fire skip building events when nobody listens.
    if (listeners.isEmpty())
      listeners = null;
  }
}

public void addCotFileListener(com.borland.jbuilder.cot.CotFileListener listener)
{
  if (listeners == null)
    listeners = new ArrayList(2);
  listeners.add(listener);
}

public CotType getType(String scopedName)
{
  // Unlike getDeclaredType, the name is compared exactly as given, with no scoping added. A
  // container declaration is searched only when the name starts with its scoped name. The first
  // match in file order wins.
  if (parse())
  {
    CotType t = null;

    for (SrcElement element : (List<SrcElement>)elements)
    {
      if (element instanceof CotInterfaceFwdDecl)
      {
        CotInterfaceFwdDecl decl = (CotInterfaceFwdDecl)element;

        if (scopedName.equals(decl.getScopedName()))
        {
          CotInterface iface = decl.getInterface();
          return iface != null ? iface : decl;
        }
      }
      else if (element instanceof CotEStructFwdDecl)
      {
        CotEStructFwdDecl decl = (CotEStructFwdDecl)element;

        if (scopedName.equals(decl.getScopedName()))
        {
          CotStruct structDecl = decl.getStruct();
          return structDecl != null ? structDecl : decl;
        }
      }
      else if (element instanceof SrcContainerDecl)
      {
        SrcContainerDecl iface = (SrcContainerDecl)element;

        if (scopedName.equals(iface.getScopedName()))
        {
          t = iface;
        }
        else if (scopedName.startsWith(iface.getScopedName()))
        {
          t = iface.findTypeByName(scopedName);
        }
      }
      else if (element instanceof SrcScopedType)
      {
        SrcScopedType scopedType = (SrcScopedType)element;

        if (scopedType.isForwardDeclaration())
          continue;

        t = scopedType.findTypeByName(scopedName);
        if (t == null)
        {
          if (scopedName.equals(scopedType.getScopedName()))
          {
            t = scopedType;
          }
        }

      }

      if (t != null)
        return t;
    }
  }

  return null;
}

public CotType[]
getTypes()
{
  if (parse())
  {
    ArrayList<CotType> types = new ArrayList<CotType>();

    for (SrcElement element : (List<SrcElement>) elements)
      if (element instanceof SrcContainerDecl)
      {
        // A container comes before its nested members, while other scoped types come after theirs.
        SrcScopedType s = (SrcScopedType)element;
        types.add(s);
        s.collectNestedElements(types);
      }
      else if (element instanceof SrcScopedType)
      {
        SrcScopedType scopedType = (SrcScopedType)element;

        scopedType.collectNestedElements(types);
        types.add(scopedType);
      }

    return types.toArray(new CotType[types.size()]);
  }

  return new CotType[0];
}

public long getTimestamp()               { return timestamp; }
public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

public Url
getUrl()
{
  return url;
}

public void
setText(String text)
{
  super.setText(text);

  // The newline offsets depend on the text, so the cache is dropped and rebuilt on next use.
  lineStarts = null;
}

public String getName()
{
  // Returns null when the file has no url.
  return url != null ? url.getFileObject().getName() : null;
}

public String
toString()
{
  return getName();
}

public
String
out()
{
  // The buffer is presized to the current text length, so writing back text of similar size needs
  // little regrowth.
  StringBuffer buf = new StringBuffer(super.text.length());
  out(buf);
  return buf.toString();
}

public
boolean
isReadOnly()
{
  return VFS.isReadOnly(url);
}

public SrcFile(CotFiles files, IDLFileNode idlFileNode)
{
  super(null);

  this.files = files;
  this.url = idlFileNode.getUrl();
  // This constructor reads and timestamps the file at once from the node's url.
  load(url);
}

public SrcFile(CotFiles files, Url url, InputStream is)
  throws IOException
{
  super(null, is);

  this.files = files;
  this.url = url;
}

public SrcFile(CotFiles files, Url url, String text)
{
  this(files, text, 0, text.length());
  // url is set after delegating, since the four-argument constructor has no url parameter.
  this.url = url;
}

public SrcFile(CotFiles files, String text, int offset, int length)
{
  super(null, text, offset, length);

  this.files = files;
  this.url = url;
}
}
