package com.borland.jbuilder.node;

import com.borland.jbuilder.xml.XmlPropertyGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.Icon;

/**
 * File node for XML text, also used as the base of the XSD, XSL and XSP nodes, which change only
 * the icon and extension.
 */
public class XMLFileNode extends TextFileNode implements WebViewable {
  /**
   * Loads the class specified by the argument.
   * @param name The class to load
   */
  static Class classForName(String name) {
    try {
      // A class that cannot be found is rethrown as an Error, so callers see it without declaring
      // a checked exception.
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Utility method to read the encoding of a file from an XML header
   *
   * @param contents byte[] to interrogate
   * @return encoding
   */
  public static String getEncoding(byte[] contents) {
    // Input shorter than two bytes, input with no encoding attribute, and any exception all return
    // this default.
    String ret = "UTF-8";
	  Reader reader = null;
    try {
      // check to see if we possibly have a UTF-16 encoded file with a BOM
      if( contents.length < 2 ) return ret;
      // Only the first two bytes are tested: FE FF or FF FE means UTF-16 whatever follows, so no
      // header is parsed for such files.
      if( (contents[0] == (byte)0xFE) || (contents[0] == (byte)0xFF) ) {
        if( ((contents[0] == (byte)0xFE) && (contents[1] == (byte)0xFF)) ||
            ((contents[0] == (byte)0xFF) && (contents[1] == (byte)0xFE))
          ) {
          return "UTF-16";
        }
      }
      // now check the header
      ByteArrayInputStream bis = new ByteArrayInputStream(contents);
      reader = new InputStreamReader(bis);
			// Each byte read is masked to its low eight bits, so a -1 from end of input becomes
			// 0xFF and never equals (char)-1; a file made only of whitespace ends at 0xFF because
			// that is not whitespace.
			char current = (char)(reader.read()&0x000000FF);
      // skip whitespaces
			for(;(current != (char)-1)&&(Character.isWhitespace(current));current = (char)(reader.read()&0x000000FF) );
			// check for start of XML processing instruction
			if((current == '<')&&(reader.read()=='?'))
      {
        // get the xml processing instruction
				current = ' ';
				// Collects characters up to and including the first '>', or up to end of input;
				// for <?xml version="1.0" encoding="ISO-8859-1"?> it holds everything after "<?",
				// ending in "?>".
				StringBuffer xmlPI = new StringBuffer(100);
        // gather all the header PI information
				for(;(current != (char)-1)&&(current != '>'); ){
					int read = reader.read();
					// stop at the end of the input
					if (read == -1) break;
					current = (char)(read&0x000000FF);
          xmlPI.append(current);
				}
        String xmlPIString = xmlPI.toString();
        // look for the encoding attribute
        int encodingIdx = xmlPIString.indexOf("encoding");
        if(encodingIdx != -1) {
          // skip past encoding
          encodingIdx+=8;
          // skip whitespaces..
          for(;(encodingIdx < xmlPIString.length())&&(Character.isWhitespace(xmlPIString.charAt(encodingIdx)));encodingIdx++);
          // check for equals
          if((encodingIdx < xmlPIString.length())&&(xmlPIString.charAt(encodingIdx)=='=')){
            // skip the =
            encodingIdx++;
            // skip the whitespaces again
            for(;(encodingIdx < xmlPIString.length())&&(Character.isWhitespace(xmlPIString.charAt(encodingIdx)));encodingIdx++);
            // verify we have a delimitter
            if((encodingIdx < xmlPIString.length())&&((xmlPIString.charAt(encodingIdx)=='\"')||(xmlPIString.charAt(encodingIdx)=='\''))){
              // save delimitter
              char encDelim = xmlPIString.charAt(encodingIdx++);
              // gather encoding
              int gatherStart = encodingIdx;
              // With no closing delimiter before the end of the header, no encoding is returned
              // and the default applies.
              for(;(encodingIdx < xmlPIString.length())&&(xmlPIString.charAt(encodingIdx) != encDelim);encodingIdx++);
              if(encodingIdx < xmlPIString.length()){
                String encoding = xmlPIString.substring(gatherStart,encodingIdx);
                reader.close();
                // The reader is closed only on this path; every other return leaves it open.
                return CharsetName.getCanonicalEncoding( encoding );
              }
            }
          }
        }
      }
    } catch (Exception ignore) {
      ignore.printStackTrace();
      // on any exception fall back to the default
    }
    return ret;
  }

  /**
   * A buffer that cannot be read falls back to UTF-8, as the byte form does.
   */
  public static String getEncoding( Url theUrl ) {
    try {
      Buffer buf = VFS.getBuffer(theUrl);
      return getEncoding(buf.getContent());
    } catch( Exception e ) {
      e.printStackTrace();
      return "UTF-8";
    }
  }

  public String getEncoding() {
    return getEncoding(this.getUrl());
  }

  /**
   * The structure class is looked up by name once and cached in a static field shared by every
   * node; if it cannot be loaded, the superclass's class is used.
   */
  public Class getTextStructureClass() {
    try {
      return
        ((textStructureClass != null) ? textStructureClass :
          (textStructureClass =
            classForName("com.borland.jbuilder.node.xml.XMLStructure")));
    } catch (Throwable t) {
      return super.getTextStructureClass();
    }
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  /**
   * Unlike the structure class, a failed lookup here is not caught and escapes as
   * NoClassDefFoundError.
   */
  public Class getEditorKitClass() {
    return
      ((editorKitClass != null) ? editorKitClass :
       (editorKitClass =
          classForName("com.borland.jbuilder.editor.XMLEditorKit")));
  }

  /**
   * We need to be able to specify if this file is web-viewable.
   */
  private boolean webViewable = false;

  /**
   * @return true if this file is web-viewable
   */
  public boolean isWebViewable(){
    return webViewable;
  }

  /**
   * Sets whether or not this XML file is web-viewable
   */
  public void setWebViewable(boolean val){
    webViewable = val;
  }

  /**
   * Mark that a transformed view is available.
   */
  private boolean transformedViewAvailable = false;

  /**
   * Sets the flag that indicates that a transformed view is available.
   */
  public void setTransformedViewAvailable(boolean val) {
    transformedViewAvailable = val;
  }

  /**
   * @return TRUE if a transformed view is available
   */
  public boolean isTransformedViewAvailable() {
    return transformedViewAvailable;
  }

  /**
   * @return TRUE if default style should be applied
   */
  public boolean isDefaultStyleEnabled() {
    // Gives true only when the stored property value is exactly "true"; an absent value or any
    // other text gives false.
    return String.valueOf(true).equals(
      XmlPropertyGroup.CONTEXT_APPLY_DEFAULT_STYLE.getValue());
  }

  /**
   * @return TRUE if XML Browser View should be displayed
   */
  public boolean isBrowserViewEnabled() {
    return String.valueOf(true).equals(
      XmlPropertyGroup.CONTEXT_ENABLE_BROWSER_VIEW.getValue());
  }


  public XMLFileNode(Project prj, Node dir, Url url)
      throws DuplicateNodeException {
    super(prj, dir, url);
  }

  private static final String nodeCategory = ResourceTable.lookupString(57);
  public static final Icon ICON = BrowserIcons.ICON_FILE_XML;
  public static final String EXTENSION = "xml";
  static Class selfClass = null;
  static Class editorKitClass = null;
  static Class textStructureClass = null;

  /**
   * Registers this class under four extensions: xml, xmi, mapxmi and dbxmi, all with the same
   * category and icon; selfClass is resolved on the first call and reused.
   */
  public static void initOpenTool(final byte majorVersion,
                                  final byte minorVersion) {
    FileNode.registerFileNodeClass(
      EXTENSION, nodeCategory,
      (selfClass != null) ? selfClass :
      (selfClass = classForName("com.borland.jbuilder.node.XMLFileNode")),
      ICON);
    FileNode.registerFileNodeClass(
      "xmi", nodeCategory,
      (selfClass != null) ? selfClass :
      (selfClass = classForName("com.borland.jbuilder.node.XMLFileNode")),
      ICON);
    FileNode.registerFileNodeClass(
      "mapxmi", nodeCategory,
      (selfClass != null) ? selfClass :
      (selfClass = classForName("com.borland.jbuilder.node.XMLFileNode")),
      ICON);
    FileNode.registerFileNodeClass(
      "dbxmi", nodeCategory,
      (selfClass != null) ? selfClass :
      (selfClass = classForName("com.borland.jbuilder.node.XMLFileNode")),
      ICON);
  }
}
