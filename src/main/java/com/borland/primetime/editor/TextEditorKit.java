package com.borland.primetime.editor;

import com.borland.primetime.node.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit for plain text (text/plain) documents.
 */
public class TextEditorKit extends DefaultEditorKit {
  /**
   * Document property holding the line ending character sequence
   * ("\n", "\r" or "\r\n") detected when reading the content and
   * used when writing it back.
   */
  public static final String EndOfLineStringProperty = "__EndOfLine__";

  protected BasicStyleMap styleMap;
  protected Map registeredKeymaps;
  private static final int CHUNK_SIZE = 32768;
  
  /**
   * precalculate whether to use variable width fonts for efficiency
   * using System Property that defaults to false
   */
  private static boolean useVariableWidthFont = false;
  static {
    // Read once at class load, so changing the system property later does not affect this kit or
    // the views it creates.
    String propValue = System.getProperty("primetime.editor.useVariableWidthFont", "false");
    if (propValue.equals("true")) {
      useVariableWidthFont = true;
    } else {
      useVariableWidthFont = false;
    }
  }
  
  /**
   * access via static private boolean in order to avoid costly System Properties
   * routine
   */
  static boolean isVariableWidthFont() {
    return useVariableWidthFont;
  }

  /**
   * Fetches a set of commands which can be used
   * to manipulate the editor.  This is implemented
   * to return the list of commands of <code>EditorActions</code>.
   *
   * @return the command list
   */
  public Action[] getActions() {
    // A new EditorActions is built on every call, so each caller gets its own set of action
    // instances.
    EditorActions editorActions = new EditorActions();
    return editorActions.getActions();
  }

  /**
   * Determine a document's line ending character sequence based on
   * the global setting, per-document's property, and hard-coded logic.
   */
  private String getLineEndingString(Node node, Document document) {
    String lineEndingString = "\n"; // default to line feed only
    // With no node the project setting is skipped and the "0" branch uses the document property.
    // Any unrecognized code keeps the line feed default.
    String sval = "0";              // document property
    if (node != null)
      sval = EditorPropertyGroup.LINE_ENDING_STYLE.getValue(node.getProject());
    if (sval.equals("0")) { // DOCUMENT PROPERTY
      Object lineEndingProperty = document.getProperty(EndOfLineStringProperty);
      if (lineEndingProperty != null && (lineEndingProperty instanceof String))
        lineEndingString = (String)lineEndingProperty;
    }
    else if (sval.equals("1")) { // SYSTEM DEFAULT
      lineEndingString = System.getProperty("line.separator",lineEndingString);
    }
    else if (sval.equals("2")) { // DOS OPTION
      lineEndingString = "\r\n";
    }
    else if (sval.equals("3")) { // UNIX OPTION
      lineEndingString = "\n"; // this is the default value anyway
    }
    else if (sval.equals("4")) { // MAC OPTION
      lineEndingString = "\r";
    }
    return lineEndingString;
  }

  /**
   * Writes content from document to the given writer, converting line feeds
   * to the line ending sequence in effect for the node or document.
   */
  public void write(Node node, Writer out, Document doc, int pos, int len)
    throws IOException, BadLocationException {
    // handle IndexOutOfBoundsException
    if ( (pos < 0) || (pos+len > doc.getLength())) {
      // Ranges outside the document are rejected before any chunk is read. A negative len passes
      // this check and writes nothing.
      throw new BadLocationException("TextEditorKit.write",pos);
    }

    // The segment may share the document's own array, so its characters are only read here, never
    // changed.
    Segment s = new Segment();
    final int chunkSize = 4096;
    int part = len;
    int goal = pos;
    String lineEndingString = getLineEndingString(node, doc);
    // Conversion works one character at a time because read stores every line ending as a single
    // '\n'. A chunk boundary therefore cannot split a line ending, and no state carries between
    // chunks. For example, with "\r\n" the text "a\nb" is written as "a", "\r\n", "b".
    if (!lineEndingString.equals("\n")) {
      // code to handle special cases when replacing line feed characters
      while (part > 0) {
        int n = Math.min(part, chunkSize);
        doc.getText(goal,n,s);
        final int offset = s.offset;    // cache instance variables
        final char[] array = s.array;
        final int count = offset + s.count;
        int mark = offset;
        // loop to find line feeds, convert to the line ending string
        for (int ichar = offset; ichar < count; ichar++) {
          if (array[ichar] == '\n') { // found line feed
            if (ichar > mark) { // write previous chars
              out.write(array,mark,ichar-mark);
            }
            // write out the corrected line ending string
            out.write(lineEndingString);
            mark = ichar + 1;
          }
        }
        if (count > mark) { // write remaining chars
         out.write(array,mark,count-mark);
        }
        part -= n; goal += n;
      }
    } else {
      // end of line strings is line feed; no line feed conversion required
      while (part > 0) {
        int n = Math.min(part, chunkSize);
        doc.getText(goal,n,s);
        out.write(s.array,s.offset,s.count);
        part -= n; goal += n;
      }
    }
    out.flush();
    // Stored after writing so that a later write with setting "0" reuses the same sequence, for
    // example a "\r\n" chosen through the project setting.
    doc.putProperty(EndOfLineStringProperty,lineEndingString);
  }

  /**
   * Writes content from document to given stream as text
   */
  public void write(Writer out, Document doc, int pos, int len)
    throws IOException, BadLocationException {
    write(null, out, doc, pos, len);
  }

  /**
   * Read content from stream and store into document as text.
   * Note that the actual set of characters found in the stream may be
   * UNICODE, US-ACSII, ISO 8859-1, SHIFT-JIS, or other.  By the time the
   * content has been read and stored into the document the content
   * should be stored as UNICODE.  However, no attempt to convert the
   * charset of the original content to UNICODE will be done at this
   * layer. The Reader allows this information to be encapsulated and
   * the proper encoding converters installed before calling the read
   * method of this class.
   *
   * @param in  The stream to read from
   * @param doc The destination for the insertion.
   * @param pos Unused; the whole document content is replaced.
   * @exception IOException on any I/O error
   * @exception BadLocationException if the document cannot be changed.
   */
  public void read(Node node, Reader in, Document doc, int pos)
    throws IOException, BadLocationException {

    // Every line ending is stored in the document as '\n'. The original style survives only in
    // EndOfLineStringProperty.
    StringBuffer fileBuffer = new StringBuffer(CHUNK_SIZE);

    // crCtr counts every CR and lfCtr every LF, including paired ones. They only choose the line
    // ending: "a\r\nb\r\n" gives 2 and 2 and selects "\r\n", "a\rb" gives 1 and 0 and selects
    // "\r", and any mix of both kinds selects "\r\n".
    int crCtr = 0, lfCtr = 0;
    char lastCharInLastChunk='\0';
    // read into temp buffer; convert carriage returns, CR LF pairs and form feeds to line feeds
    char inBuff[] = new char[CHUNK_SIZE];
    // Conversion is done in place. outpOffset never passes inpOffset, so writing back into inBuff
    // only overwrites characters already examined.
    for (int nRead; (nRead = in.read(inBuff)) != -1; ) {
      int inpOffset=0, outpOffset=0;
      for (; inpOffset<nRead; inpOffset++) {
        char c = inBuff[inpOffset];
        // lastCharInLastChunk survives between reads, so a CR ending one chunk and an LF starting
        // the next still count as one pair.
        if (c=='\n') {
          lfCtr++;
          // skip line feed if CR LF pair
          if (lastCharInLastChunk=='\r') {
            lastCharInLastChunk=c;
            continue;
          }
        }
        // keep track of last char in this chunk for CR LF pairs
        lastCharInLastChunk=c;
        if (c == '\r') {
          crCtr++;
          // CR -> LF
          c = '\n';
        }
        // Form feeds become line feeds but are not counted, so they do not influence the detected
        // line ending and are written back as line endings.
        if (c == '\f') {
          c = '\n';
        }
        inBuff[outpOffset++] = c;
      }
      fileBuffer.append(inBuff,0,outpOffset);
    }

    // set line ending type
    String fileLineEndString =
      (crCtr >0 && lfCtr>0) ? "\r\n" :
      (crCtr >0 && lfCtr==0)? "\r" : "\n";
    doc.putProperty(EndOfLineStringProperty,fileLineEndString);

    /////////////////////////////////
    //
    // transform fileBuffer content to document content without
    // removing and inserting the entire content as separate undo events:
    // find the segment that contains all the differences and
    // replace only that segment
    //
    /////////////////////////////////
    final int originalContentLength = doc.getLength();
    final int fileBufferLength = fileBuffer.length();

    // pos is ignored; the whole document is made equal to the file content.
    if (originalContentLength == 0) {
      // insert entire content: simple speed optimization
      doc.insertString(0, new String(fileBuffer), null);

    } else if (fileBufferLength == 0) {
      // deleting entire content: simple speed optimization
      doc.remove(0,originalContentLength);

    } else {
      // find top common dividing point
      String docContent = doc.getText(0,originalContentLength);
      char[] a1 = new char[originalContentLength];
      docContent.getChars(0,originalContentLength,a1,0);
      char[] a2 = new char[fileBufferLength];
      fileBuffer.getChars(0,fileBufferLength,a2,0);

      int dividingPoint;
      int fromPoint = 0;
      int toPointA1 = a1.length-1;
      int toPointA2 = a2.length-1;
      // bottomDivide starts at the last index of the shorter array and moves with it, stopping at
      // dividingPoint so the common tail never overlaps the common head.
      int bottomDivide;
      for (dividingPoint=fromPoint, bottomDivide = Math.min(toPointA1,toPointA2);
           dividingPoint<=bottomDivide; dividingPoint++) {
        if (a1[dividingPoint] != a2[dividingPoint]) break;
      }

      // find bottom common dividing point
      for (; bottomDivide>dividingPoint; bottomDivide--,toPointA1--,toPointA2--) {
        if (a1[toPointA1] != a2[toPointA2]) break;
      }

      // group the remove and insert into one undo step
      JBUndoManager undoManager = null;
      // Other Document types get the remove and insert as separate edits.
      if (doc instanceof EditorDocument) {
        undoManager = ((EditorDocument)doc).getUndoManager();
        undoManager.startUndoGroup(dividingPoint,dividingPoint);
      }
      // Example: document "abcXdef" and file "abcYYdef" give dividingPoint 3, toPointA1 3 and
      // toPointA2 4, so "X" is removed and "YY" inserted at 3. Identical content leaves both end
      // points below dividingPoint, and nothing changes.
      if (toPointA1>=dividingPoint)
        doc.remove(dividingPoint, toPointA1-dividingPoint+1);
      if (toPointA2>=dividingPoint)
        doc.insertString(dividingPoint,new String(a2,dividingPoint, toPointA2-dividingPoint+1),null);
      if (undoManager!=null) undoManager.endUndoGroup(dividingPoint,dividingPoint);
    }
  }

  /**
   * Reads content from Reader and inserts in document
   */
  public void read(Reader in, Document doc, int pos)
    throws IOException, BadLocationException {
    read(null, in, doc, pos);
  }

  /**
   * Writes content from document to given stream
   * in an OutputStream.
   *
   * @param out  The stream to write to.
   * @param doc  The source for the write.
   * @param pos  The location in the document to fetch the
   *   content from >= 0.
   * @exception IOException on any I/O error.
   * @exception BadLocationException if pos represents an invalid
   *   location within the document.
   */
  public void write(Node node, OutputStream out, Document doc, int pos, int len)
    throws IOException, BadLocationException {
    // The writer uses the platform default encoding. write flushes it but does not close it, so
    // out stays open for the caller.
    write(node, new OutputStreamWriter(out),doc,pos,len);
  }

  /**
   * Writes content from document to given stream
   * in an OutputStream.
   *
   * @param out  The stream to write to.
   * @param doc  The source for the write.
   * @param pos  The location in the document to fetch the
   *   content from >= 0.
   * @exception IOException on any I/O error.
   * @exception BadLocationException if pos represents an invalid
   *   location within the document.
   */
  public void write(OutputStream out, Document doc, int pos, int len)
    throws IOException, BadLocationException {
    write(null, out, doc, pos, len);
  }

  /**
   * Read content from the given stream, using the platform default
   * encoding, and store it into the given document instance.
   *
   * @param in  The stream to read from
   * @param doc The destination for the insertion.
   * @param pos Unused; the whole document content is replaced.
   * @exception IOException on any I/O error
   * @exception BadLocationException if the document cannot be changed.
   */
  public void read(Node node, InputStream in, Document doc, int pos)
    throws IOException, BadLocationException {
    read(node, new InputStreamReader(in),doc,pos);
  }

  /**
   * Read content from the given stream, using the platform default
   * encoding, and store it into the given document instance.
   *
   * @param in  The stream to read from
   * @param doc The destination for the insertion.
   * @param pos Unused; the whole document content is replaced.
   * @exception IOException on any I/O error
   * @exception BadLocationException if the document cannot be changed.
   */
  public void read(InputStream in, Document doc, int pos)
    throws IOException, BadLocationException {
    read(null, in, doc, pos);
  }

  /**
   * Default caret (none)
   */
  public Caret createCaret() {
    return null;
  }

  /**
   * Returns a factory creating an <code>EditorView</code>, or a
   * <code>VariableWidthEditorView</code> when variable width fonts are enabled.
   *
   * @return the factory
   */
  public ViewFactory getViewFactory() {
    return new ViewFactory() {
      public View create(Element elem) {
        // The flag is fixed at class load, so every view from this factory is of the same type.
        return TextEditorKit.isVariableWidthFont() ? new VariableWidthEditorView(elem) : new EditorView(elem);
      }
    };
  }

  /**
   * Create a default document to associate with this
   * type of editor.
   *
   * @return the document
   */
  public Document createDefaultDocument() {
    // Every document created here shares this kit's single style map instance.
    Document doc = new EditorDocument();
    // just have to reset the style table in this document
    ((EditorDocument)doc).setStyleMap(getStyleMap());
    ((EditorDocument)doc).setScanner(createScanner());
    return doc;
  }

  public Scanner createScanner() {
    return EditorDocument.DEFAULT_SCANNER;
  }

  /**
   * Clones this instance of the text editor kit.
   *
   * @return  the new editor kit instance
   */
  public Object clone() {
    // The new kit starts with no registered keymaps and its own new style map.
    return new TextEditorKit();
  }

  /**
   * Return text/plain content type for this editor kit.
   */
  public String getContentType() {
    return "text/plain";
  }

  /**
   * Installs the active keymap for the editor kit
   */
  public void install(JEditorPane pane) {
    // install the keymap registered under the editor manager's keymap name
    String keyMapName = EditorManager.getKeymapName();
    // If no keymap is registered under the current name, the pane keeps the keymap it already has.
    Keymap keyMap = getKeymap(keyMapName);
    if (keyMap != null) {
      pane.setKeymap(keyMap);
    }
  }

  /**
   * Searches for a registered keymap by name.
   */
  public Keymap getKeymap(String keyMapName) {
    return (Keymap)registeredKeymaps.get(keyMapName);
  }

  /**
   * Registers the specified <code>Keymap</code> by name.
   */
  public void registerKeymap(Keymap keymap) {
    // Registering a keymap whose name is already present replaces the earlier one.
    registeredKeymaps.put(keymap.getName(),keymap);
  }

  /**
   * Getter method for the styleMap field passed to EditorDocument for
   * style mapping.
   */
  public BasicStyleMap getStyleMap() {
    return styleMap;
  }

  public TextEditorKit() {
    super();
    registeredKeymaps = new HashMap(2);
    styleMap = new BasicStyleMap();
  }

  /**
   * The version arguments are not used.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // register the text editor kit
    TextEditorKit editorKit = new TextEditorKit();
    EditorManager.registerEditorKit(editorKit);
    // make sure that the static class members are initialized properly
    new EditorPane.HighlightMark();
  }

}
