/*
 * Forms the base of a lazily parsed source tree in which each element keeps a character array,
 * start and end offsets into it, a tag whose upper sixteen bits give its kind, and a state. In
 * text state the whole array is the element's text; parsed and expanded elements share their
 * owner's array and cover only their slice; modified elements rebuild their text through
 * appendText. ensureParsed turns a text element into a parsed one on first use, and setState
 * pushes any edit up the parent chain by marking ancestors modified. Indentation and the source
 * file are found by climbing to ancestors and are then cached.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Apply;
import com.borland.compiler.frontend.Array;
import com.borland.compiler.frontend.Assignop;
import com.borland.compiler.frontend.Binop;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.MakeAST;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.frontend.Subscript;
import com.borland.compiler.frontend.Typeop;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.util.Convert;
import com.borland.compiler.util.LocalConvert;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceElement;
import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.primetime.util.CharToByteJava;
import com.borland.primetime.util.FastStringBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import java.nio.charset.MalformedInputException;

abstract class SrcSimpleElement implements JotSourceElement, SrcTokenTags, Constants, JotMarker
{
  /**
   * Turns a missing class into NoClassDefFoundError carrying the same message, so callers need not
   * handle a checked exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void addContinuedBraceOffset()
  {
    indentLevel = JotCodeGen.addContinuedBraceOffset(getIndentLevel());
  }

  public void addBraceOffset()
  {
    indentLevel = JotCodeGen.addBraceOffset(getIndentLevel());
  }

  public void addBasicOffset()
  {
    indentLevel = JotCodeGen.addBasicOffset(getIndentLevel());
  }

  public void setIndentLevel(int level)
  {
    indentLevel = level;
  }

  /**
   * Takes the level of the nearest ancestor with a nonzero level and caches it in this element
   * too; returns 0, leaving indentLevel unchanged, when no ancestor has one.
   */
  protected int getParentIndentLevel()
  {
    int level = 0;
    for(SrcSimpleElement ancestor = parent; ancestor != null; ancestor = ancestor.parent)
    {
      if(ancestor.indentLevel != 0)
      {
        indentLevel = ancestor.indentLevel;
        level = indentLevel;
        break;
      }
    }

    return level;
  }

  public int getIndentLevel()
  {
    // Zero means unset, so an element whose real level is 0 climbs its ancestors again on every
    // call.
    if(indentLevel == 0)
    {
      indentLevel = getParentIndentLevel();
    }
    return indentLevel;
  }

  public JotSourceElement getParent()
  {
    return parent;
  }

  static final AST findChildByTag(ASTS asts, int childTag)
  {
    if(asts == null)
    {
      return null;
    }
    // Scans the shrunk array in order; the first child with the tag wins, and null comes back when
    // none matches or asts is null.
    AST children[] = asts.shrink();
    for(int j = 0; j < children.length; j++)
    {
      if(children[j].tag == childTag)
      {
        return children[j];
      }
    }

    return null;
  }

  static final AST findChildByClass(ASTS asts, Class nodeClass)
  {
    if(asts == null)
    {
      return null;
    }
    AST children[] = asts.shrink();
    for(int i = 0; i < children.length; i++)
    {
      // Matches the exact runtime class, so an instance of a subclass of nodeClass is not found.
      if(children[i].getClass() == nodeClass)
      {
        return children[i];
      }
    }

    return null;
  }

  final void require(boolean condition, String message)
    throws JotParseException
  {
    if(!condition)
    {
      throw new JotParseException(message);
    }
  }

  static JotParser createParser(SrcFile file, SrcSimpleElement element, char buffer[], int start, int end)
  {
    // Returns null when the file yields no scanner for the range start..end of buffer.
    JotScanner scanner = file.createScanner(buffer, start, end);
    if(scanner != null)
    {
      return new JotParser(scanner, new MakeAST(new LazyEnclosing(element)));
    } else
    {
      return null;
    }
  }

  static JotParser createParser(SrcSimpleElement element, char buffer[])
  {
    return createParser(element.getFile(), element, buffer, 0, buffer.length);
  }

  public Object getUserData(Object key)
  {
    return UserDataCollector.retrieve(userData, key);
  }

  public void addUserData(Object key, Object value)
  {
    // The returned array replaces userData, so each addition must be stored back.
    userData = UserDataCollector.add(userData, key, value);
  }

  public int getEndPosition()
  {
    return endPosition;
  }

  public int getStartPosition()
  {
    return startPosition;
  }

  public int getComparableLocation(JotMarker marker)
  {
    return -1;
  }

  public String toExplanationString()
  {
    try
    {
      // Produces text such as "SrcReturn, state=<parsed>, indent= 0 12/40 <return x;>" using the
      // short class name; any exception falls back to the bare class name.
      return new StringBuffer(String.valueOf(String.valueOf(JotNames.getShortClassName(getClass().getName())))).append(", state=").append(stateName(state)).append(", indent= ").append(indentLevel).append(" ").append(startPosition).append("/").append(endPosition).append(" <").append(getDisplayText()).append(">").toString();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return new StringBuffer("SrcSimpleElement ").append(String.valueOf(String.valueOf(getClass().getName()))).toString();
  }

  public String toString()
  {
    return toExplanationString();
  }

  public String getCharText()
  {
    FastStringBuffer buffer = new FastStringBuffer();
    String text = getText();
    // Lists each character's code separated by spaces; for example, "ab" gives "97 98".
    for(int i = 0; i < text.length(); i++)
    {
      if(i != 0)
      {
        buffer.append(" ");
      }
      buffer.append(String.valueOf(String.valueOf((int)text.charAt(i))).concat(""));
    }

    return buffer.toString();
  }

  public String getDisplayText()
  {
    String text = computeText();
    // Text longer than 30 characters is cut to its first 30 plus "...", so 40 characters display
    // as 33.
    if(text.length() > 30)
    {
      return new StringBuffer(String.valueOf(String.valueOf(text.substring(0, 30)))).append("...").toString();
    } else
    {
      return text;
    }
  }

  final void touch()
  {
  }

  final void setName2(String s)
  {
  }

  final void initName()
  {
    String className = getClass().getName();
    setName2(className.substring(className.lastIndexOf('.') + 1));
  }

  void markModified()
  {
    setState(JNS_MODIFIED);
  }

  public void setModified(boolean modified)
  {
    // Passing false does nothing; this method never clears the modified state.
    if(modified)
    {
      markModified();
    }
  }

  public void scanText()
  {
  }

  void setState(int newState)
  {
    int j = state;
    // Returning early when the state is unchanged also ends the upward walk at the first ancestor
    // that is already modified.
    if(state == newState)
    {
      return;
    }
    state = newState;
    // Only edits propagate: entering text or modified state makes the parent scan its text and
    // become modified, and that repeats up toward the root.
    if((newState == JNS_MODIFIED || newState == JNS_TEXT) && parent != null)
    {
      parent.scanText();
      parent.setState(JNS_MODIFIED);
    }
  }

  static String stateName(int stateCode)
  {
    switch(stateCode)
    {
      case JNS_TEXT:
        return "<text>";

      case JNS_PARSED:
        return "<parsed>";

      case JNS_EXPANDED:
        return "<expanded>";

      case JNS_MODIFIED:
        return "<modified>";
    }
    return null;
  }

  public boolean isModified()
  {
    return state == JNS_MODIFIED;
  }

  public void setText(String newText)
  {
    try
    {
      if(state == JNS_TEXT || state == JNS_PARSED || state == JNS_EXPANDED)
      {
        // The parent cuts its text into tokens while this element still holds its old range.
        if(parent != null)
        {
          parent.scanText();
        }
        setChars(newText);
        startPosition = 0;
        endPosition = newText.length();
        setState(JNS_TEXT);
        if(parent != null)
        {
          parent.markModified();
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  String textSlice(int start, int length)
  {
    // Returns "(invalid indices)" when start plus length runs past the array, and "(null)" when
    // there is no text.
    if(chars != null)
    {
      if(start + length > chars.length)
      {
        return "(invalid indices)";
      } else
      {
        return new String(chars, start, length);
      }
    } else
    {
      return "(null)";
    }
  }

  String computeText()
  {
    if(chars == null)
    {
      return "(null)";
    }
    // Parsed and expanded elements read their slice of the shared array, and text elements the
    // whole array; a modified element assembles its text through appendText, and an unknown state
    // gives null.
    switch(state)
    {
      case JNS_PARSED:
      case JNS_EXPANDED:
        return new String(chars, startPosition, endPosition - startPosition);

      case JNS_TEXT:
        return new String(chars, 0, chars.length);

      case JNS_MODIFIED:
        FastStringBuffer buffer = new FastStringBuffer();
        appendText(buffer);
        return buffer.toString();
    }
    return null;
  }

  public String getText()
  {
    return computeText();
  }

  void appendText(FastStringBuffer buffer)
  {
    switch(state)
    {
      case JNS_PARSED:
      case JNS_EXPANDED:
        // The slice is written only when the offsets are ordered and inside the array. Modified
        // and unknown states write nothing here.
        if(endPosition >= startPosition && chars.length >= endPosition)
        {
          buffer.append(chars, startPosition, endPosition - startPosition);
        }
        break;

      case JNS_TEXT:
        buffer.append(chars, 0, chars.length);
        break;
    }
  }

  void parse(JotParser parser)
    throws JotParseException
  {
  }

  boolean ensureParsed()
  {
    // Any state other than text counts as parsed. The parser runs over this element's range but
    // uses the parent as the enclosing element; if no parser can be made, the method returns true
    // and the state stays text.
    if(state == JNS_TEXT)
    {
      // parsing is serialized on the compiler's Proj class
      synchronized(projClass == null ? (projClass = classForName("com.borland.compiler.symtab.Proj")) : projClass)
      {
        JotParser parser = createParser(getFile(), parent, chars, startPosition, endPosition);
        if(parser == null)
        {
          return true;
        }
        parse(parser);
        setState(JNS_PARSED);
        return true;
      }
    } else
    {
      return true;
    }
  }

  SrcClassSource getRoot()
  {
    // Delegates up the chain, so an element with no parent yields null.
    return parent != null ? parent.getRoot() : null;
  }

  SrcFile getFile()
  {
    // The file is found once from the ancestors and then cached.
    if(sourceFile == null && parent != null)
    {
      sourceFile = parent.getFile();
    }
    return sourceFile;
  }

  void read(InputStream input)
  {
    String encoding = LocalConvert.getEncoding(getFile().getPackageManager().getEncoding());
    try
    {
      // The stream is sized with available() and read in one call; the decoded text then becomes a
      // text-state element covering all of it.
      int length = input.available();
      byte bytes[] = new byte[length];
      if(length > 0)
      {
        input.read(bytes);
      }
      String text = decode(bytes, 0, length, encoding);
      startPosition = 0;
      endPosition = text.length();
      setChars(text);
      setState(JNS_TEXT);
    }
    catch(IOException e)
    {
      // A failed read leaves the element in unknown state and raises an Error.
      state = JNS_UNKNOWN;
      e.printStackTrace();
      throw new Error("SrcSimpleElement: ".concat(String.valueOf(String.valueOf(e))));
    }
  }

  static int getStartPos(AST node)
  {
    if(node == null)
    {
      return 0;
    }
    // Compound nodes begin at their leftmost part rather than at node.pos; for example, in a.b + c
    // the PLUS case follows the Select down to a and returns a's position.
    switch(node.tag)
    {
      case PLUS:
      case MINUS:
      case TIMES:
      case DIV:
      case MOD:
      case OR:
      case AND:
      case EQ:
      case NE:
      case LT:
      case GT:
      case LE:
      case GE:
      case BITOR:
      case BITXOR:
      case BITAND:
      case SL:
      case SR:
      case LSR:
        return getStartPos(((Binop)node).left);

      case ASSIGN:
      case ABITOR:
      case ABITXOR:
      case ABITAND:
      case ASL:
      case ASR:
      case ALSR:
      case APLUS:
      case AMINUS:
      case ATIMES:
      case ADIV:
      case AMOD:
        return getStartPos(((Assignop)node).left);

      case VARDEF:
        // Nested array types are unwrapped to the innermost element type, so int[][] x starts at
        // int.
        if(((VarDef)node).dcltyp instanceof Array)
        {
          Array array;
          for(array = (Array)((VarDef)node).dcltyp; array.elemtyp instanceof Array; array = (Array)array.elemtyp);
          return getStartPos(array.elemtyp);
        }
        return getStartPos(((VarDef)node).dcltyp);

      case SELECT:
        return getStartPos(((Select)node).struc);

      case ARRAYTYPE:
        return getStartPos(((Array)node).elemtyp);

      case APPLY:
        return getStartPos(((Apply)node).fn);

      case SUBSCRIPT:
        return getStartPos(((Subscript)node).struc);

      case TYPETEST:
        return getStartPos(((Typeop)node).expr);
    }
    return node.pos;
  }

  static String decode(byte bytes[], int offset, int length, String encoding)
    throws UnsupportedEncodingException, MalformedInputException
  {
    int count = 0;
    char decoded[] = new char[length + 1];
    if(encoding != null)
    {
      // Bytes the encoding cannot map come out as replacement characters.
      return new String(bytes, offset, length, encoding);
    } else
    {
      // Without an encoding, each byte is cast to one char; for example, 0x41 becomes 'A'.
      for(int l = 0; l < length; l++)
      {
        decoded[l] = (char)bytes[l + offset];
      }

      count = length;
    }
    return new String(decoded, 0, count);
  }

  static String decodeSource(byte bytes[], int offset, int length)
  {
    // Clamps an overlong range to the array end; for example, offset 4 and length 8 on 10 bytes
    // gives length 6. An offset past the end leaves length negative and returns an empty string.
    if(offset + length > bytes.length)
    {
      length = bytes.length - offset;
      System.err.println("-- bufLen reset to ".concat(String.valueOf(String.valueOf(length))));
    }
    if(length < 0)
    {
      return "";
    }
    return Convert.source2string(bytes, offset, length);
  }

  static boolean isValid(char ac[])
  {
    return true;
  }

  static byte[] toBytes(String text)
  {
    CharToByteJava converter = new CharToByteJava();
    int length = text.length();
    // The buffer is sized for the worst case and then trimmed to the converted byte count; if
    // conversion throws, the full untrimmed buffer is returned.
    byte bytes[] = new byte[length * converter.getMaxBytesPerChar()];
    FastStringBuffer buffer = new FastStringBuffer(text);
    int k = 0;
    try
    {
      int byteCount = converter.convert(buffer.getValue(), 0, length, bytes, 0, bytes.length);
      byte trimmed[] = new byte[byteCount];
      System.arraycopy(bytes, 0, trimmed, 0, byteCount);
      bytes = trimmed;
    }
    catch(Exception e) { }
    return bytes;
  }

  void setChars(String text)
  {
    chars = text.toCharArray();
  }

  public int getTag()
  {
    return tag;
  }

  public int getKind()
  {
    // Keeps the upper sixteen bits; for example, tag 0x00030005 has kind 0x00030000.
    return tag & 0xffff0000;
  }

  SrcSimpleElement(int elementTag, SrcSimpleElement owner, InputStream input)
  {
    this(elementTag, owner);
    // read looks up the encoding through getFile, so owner must lead to a source file.
    read(input);
  }

  SrcSimpleElement(int elementTag, SrcSimpleElement owner, String text)
  {
    tag = elementTag;
    parent = owner;
    setChars(text);
    startPosition = 0;
    endPosition = chars.length;
    state = JNS_TEXT;
  }

  SrcSimpleElement(int elementTag, SrcSimpleElement owner, char text[], int start, int end)
  {
    tag = elementTag;
    parent = owner;
    chars = text;
    startPosition = start;
    endPosition = end;
    state = JNS_PARSED;
    // A child sharing the same array object as its owner is clamped to the owner's range; for
    // example, owner 10..50 and child 5..60 become 10..50.
    if(owner != null && owner.chars == text && (startPosition < owner.startPosition || endPosition > owner.endPosition))
    {
      if(startPosition < owner.startPosition)
      {
        startPosition = owner.startPosition;
      }
      if(endPosition > owner.endPosition)
      {
        endPosition = owner.endPosition;
      }
    }
  }

  SrcSimpleElement(int elementTag, SrcSimpleElement owner, char text[], AST node)
  {
    tag = elementTag;
    parent = owner;
    chars = text;
    // The range runs from the leftmost source position found by getStartPos to the node's end
    // position.
    startPosition = getStartPos(node);
    endPosition = node.endpos;
    state = JNS_PARSED;
  }

  SrcSimpleElement(int elementTag, SrcSimpleElement owner, AST node)
  {
    this(elementTag, owner, owner.chars, node);
  }

  SrcSimpleElement(int elementTag, SrcSimpleElement owner)
  {
    tag = elementTag;
    parent = owner;
    chars = null;
    state = JNS_UNKNOWN;
    initialized = false;
  }

  /**
   * Holds the class used as the parse lock, loaded on first use.
   */
  static Class projClass;
  public static final String ENCODING_PROPERTY = "Encoding";
  /**
   * State codes for the state field, ordered from unknown 0 to modified 4.
   */
  public static final int JNS_MODIFIED = 4;
  public static final int JNS_EXPANDED = 3;
  public static final int JNS_PARSED = 2;
  public static final int JNS_TEXT = 1;
  public static final int JNS_UNKNOWN = 0;
  public static final boolean SHOW_PARSE_TIME = false;
  public static final boolean SHOW_UNMODIFIED = false;
  public static final boolean SHOW_MODIFIED = false;
  public static final boolean SHOW_PARSE = false;
  public static final boolean EAGER_EXPAND = false;
  public static final boolean FULL_PARSE = false;
  static final String simpleElementName = "SrcSimpleEl";
  /**
   * Zero means not yet known, and the level is then resolved from ancestors.
   */
  int indentLevel;
  Object userData[];
  int endPosition;
  int startPosition;
  /**
   * May be shared with the owner, with startPosition and endPosition marking this element's slice.
   */
  char chars[];
  SrcFile sourceFile;
  SrcSimpleElement parent;
  boolean initialized;
  int state;
  int tag;

}
