package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotSourceElement;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.primetime.util.Streams;

import java.io.IOException;
import java.io.InputStream;

//.....................................................................
//. SrcElement, basic cot element in a source file
//.....................................................................

class SrcElement implements CotSourceElement, CotMarker {

  public static final boolean SHOW_UNMODIFIED = false;
  public static final boolean SHOW_MODIFIED = false;
  public static final boolean SHOW_PARSE = false;
  public static final boolean FULL_PARSE = false;

  /**
  * The value of the system property "line.separator". This is the
  * platform-specific line separator string.
  */

  static String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

  /**
  * User data name/value pairs.
  */

  Object[] userData;

  /**
  * Parent of this element
  */

  SrcElement parent;

  /**
  * Indentation level of this element.
  */

  int indent;

  /**
  * True if this element is modified
  */

  boolean modified;

  /**
  * Offset to the first character of text which is specific to this element.
  */

  int startOffset;

  /**
  * Offset to the character just beyond the last character of text which
  * is specific to this element.
  */

  int endOffset;

  /**
  * Saved text for this node and all descendants.
  */

  String text;

  /**
   * Returns the text between the start and end offsets of this element.
   */

  public String getText() {
    // startOffset and endOffset are positions in text, which may be shared with the enclosing
    // element.
    return text.substring(startOffset, endOffset);
  }

  /**
   * Returns the start offset of this element.
   */

  public int getStartPosition() {
    return startOffset;
  }

  /**
   * Returns the end offset of this element.
   */

  public int getEndPosition() {
    return endOffset;
  }

  SrcFile srcFile;
  /**
   * The file is found once by walking up the parents and then cached. With no SrcFile ancestor
   * this returns null and walks again on every call.
   */
  protected SrcFile getSrcFile() {
    if (srcFile == null) {
      SrcElement element = this;
      while (element != null) {
        if (element instanceof SrcFile) {
          srcFile = (SrcFile)element;
          break;
        }
        element = element.parent;
      }
    }
    return srcFile;
  }

  /**
   * Constructor with parent only.
   */

  SrcElement(SrcElement parent) {
    this.parent = parent;
    text = null;
    // With no text, both offsets start at 0.
    startOffset = endOffset = 0;
  }

  /**
   * Constructor with text.
   */

  SrcElement(SrcElement parent, String text) {
    this(parent);
    this.text = text;
    this.startOffset = 0;
    this.endOffset = text.length();
    // An element built from new text counts as a change, so it and its unmodified parents are
    // flagged.
    setModified();
  }

  SrcElement(SrcElement parent, String text, int start, int end) {
    this(parent);
    this.text = text;
    this.startOffset = start;
    this.endOffset = end;
  }

  /**
   * Constructor which reads text from an input stream
   * The input stream will not be closed.
   */

  SrcElement(SrcElement parent, InputStream stream) throws IOException {
    this(parent);
    read(stream);
  }

  /**
   * Reads text from an input stream into this element
   */

  protected void read(InputStream stream) throws IOException {
    modified = false;
    text = null;
    // Reads until the end of the stream. An empty stream yields an empty
    // string rather than null.
    text = new String(Streams.read(stream));
    startOffset = 0;
    endOffset = text.length();
  }

  /**
   * Mark this element as modified, together with any unmodified parents.
   */

  protected void setModified() {
    // Flags propagate upward and stop at the first parent that is already modified.
    if (!modified) {
      modified = true;
      if ((parent != null) && !parent.isModified())
        parent.setModified();
    }
  }

  /**
   * Parse this element. Return true if parsed the element.
   * The default does nothing and returns true.
   */

  protected boolean parse() {
    return true;			// default
  }

  /**
   * Outputs the textual part of this element
   */

  protected void out(StringBuffer out) {
    out.append(getText());		// default is simple output of getText
  }

  /**
   * Adds an indent level for this element
   */

  public int addIndentLevel() {
    // The new level is one deeper than the inherited level, e.g. 3 when the nearest indented
    // ancestor has 2.
    indent = getIndentLevel() + 1;
    return indent;
  }

  /**
   * Sets an indent level for this element
   */

  public void setIndentLevel(int level) {
    indent = level;
  }

  /**
   * An indent of 0 means unset. The first non-zero ancestor level is copied into this element;
   * with none, 0 is returned and nothing is stored.
   */
  int inheritIndentLevel() {
    SrcElement cur = parent;
    while (cur != null) {
      if (cur.indent != 0) {
        indent = cur.indent;
        return indent;
      }
      cur = cur.parent;
    }
    return 0;
  }

  /**
   * Returns the level of indentation for this element
   */

  public int getIndentLevel() {
    // A level inherited once is kept, so later changes to ancestors no longer affect this element.
    if (indent == 0)
      return inheritIndentLevel();
    else
      return indent;
  }

  /**
   * Returns a String of spaces to indent the element an appropriate amount.
   */

  public String getIndentWhitespace() {
    return CotCodeGen.getIndentWhitespace(getIndentLevel());
  }

  /**
   * Returns the value of a piece of user data associated with an object
   */

  public Object getUserData(Object name) {
    return UserDataCollector.retrieve(userData, name);
  }

  /**
   * Attach name/value pair.
   */

  public void addUserData(Object name, Object value) {
    userData = UserDataCollector.add(userData, name, value);
  }

  /**
   * Set the text for this item, overriding it if it already exists.
   */

  public void setText(String text) {
    this.text = text;
    startOffset = 0;
    endOffset = text.length();
    setModified();
  }

  void noopHook() {
    // intentionally empty
  }

  void noopNamedHook(String name) {
    // intentionally empty
  }

  final void initShortName() {
    String className = getClass().getName();
    // Passes the class name without its package, e.g. "SrcArgument".
    noopNamedHook(className.substring(className.lastIndexOf('.')+1));
  }

  /**
   * Set the modified settings (SrcElement or SrcFile) if true.
   */

  public void setModified(boolean isMod) {
    if (isMod)
      setModified();
  }

  /**
   * Is this item modified?
   */

  public boolean isModified() {
    return modified;
  }

  /**
   * Return the file position of this element, or null if cannot find.
   */

  public CotFilePosition getFilePosition() {
    return null;
  }

  /**
   * Compare this element with another element in the same file.
   * This implementation always returns -1.
   */

  public int getComparableLocation(CotMarker location) {
    return -1;
  } // end of getComparableLocation

  /**
   * Debug special, get the character codes of the text separated by spaces
   */

  public String getCharText() {
    StringBuffer out = new StringBuffer();
    String text = getText();
    for (int i = 0, n = text.length(); i < n; i++) {
      if (i > 0)
        out.append(" ");
      out.append(((int)text.charAt(i))+"");
    }
    return out.toString();
  }

  /**
   * Get the text which will (or should) be displayed.
   * Use for context display. Use toExplanationString() for debugging.
   */

  public String getDisplayText() {
    String text = getText();
    // Text longer than 40 chars keeps its first 19 and last 19 chars around "...", e.g. 50 chars
    // become 41.
    if (text.length() > 40)
      text = text.substring(0, 19) + "..." + text.substring(text.length()-19);
    return text;
  } // end of public getDisplayText

  private static final String SIMPLE_ELEMENT_NAME = "SrcSimpleElement";

  public String toExplanationString() {
    String dn = JotNames.getShortClassName(getClass().getName());
    return (dn + " <" + getDisplayText() + "> " +
            (modified ? "modified" :
              ("!modified, indent=" + indent + ", hash=" + hashCode())));
  } // end of toExplanationString

  public String toString() {
    return toExplanationString();
  }

  /**
   * Answer the parent in which this element is directly held.
   */

  public CotSourceElement getParent() {
    return parent;
  }

} // end of SrcElement
