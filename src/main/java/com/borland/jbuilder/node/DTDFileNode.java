/*
 * Project file node for .dtd files that supplies the DTD icon and editor kit and works out the
 * character encoding from the file's bytes. initOpenTool registers the node class for the dtd
 * extension. classForName loads the node class and the editor kit class by name on first use, and
 * they are cached in static fields.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.Icon;

public class DTDFileNode extends TextFileNode {
  static Class fileNodeClass2;
  static Class editorKitClass7;
  public static final Icon ICON = BrowserIcons.ICON_FILE_DTD;

  /**
   * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
   * need no checked-exception handling.
   */
  static Class classForName(String paramString) {
    try {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  /**
   * Detects the encoding from the file's current buffer. A UTF-16 byte-order mark gives UTF-16;
   * otherwise the encoding attribute of a leading <? declaration is used. In other cases the
   * result is UTF-8, including files shorter than two bytes and any exception.
   */
  public String getEncoding() {
    try {
      Url url = getUrl();
      byte[] content = VFS.getBuffer(url).getContent();
      String encoding;
      if (content.length < 2) {
        encoding = "UTF-8";
        return encoding;
      }
      // The else branch is taken only when the first two bytes are FE FF or FF FE, the two UTF-16
      // byte-order marks.
      if (((content[0] != -2) && (content[0] != -1)) ||
          ((content[0] != -2) || (content[1] != -1)) && ((content[0] != -1) || (content[1] != -2))) {
        InputStream inputStream = VFS.getInputStream(url);
        Object reader = new InputStreamReader(inputStream);
        // Leading whitespace is skipped before looking for the <? that opens a declaration.
        char c = (char) (((Reader) reader).read() & 0xFF);
        while ((c != 65535) && (Character.isWhitespace(c))) {
          c = (char) (((Reader) reader).read() & 0xFF);
        }
        if ((c == '<') && (((Reader) reader).read() == '?')) {
          // Collects everything after <? up to and including the first >.
          StringBuffer buffer = new StringBuffer(100);
          while ((c != 65535) && (c != '>')) {
            int r = ((Reader) reader).read();
            c = (r == -1) ? (char) 65535 : (char) (r & 0xFF);
            buffer.append(c);
          }
          String declaration = buffer.toString();
          // Finds encoding, skips whitespace, requires =, skips whitespace again and takes the
          // text between a matching pair of single or double quotes. For <?xml version="1.0"
          // encoding="ISO-8859-1"?> the name is ISO-8859-1, which is then mapped to its canonical
          // form. A missing or unterminated value falls through to UTF-8.
          int i = declaration.indexOf("encoding");
          if (i != -1) {
            for (i += 8; (i < declaration.length()) && (Character.isWhitespace(declaration.charAt(i))); i++) {
            }
            if ((i < declaration.length()) && (declaration.charAt(i) == '=')) {
              for (i++; (i < declaration.length()) && (Character.isWhitespace(declaration.charAt(i))); i++) {
              }
              if ((i < declaration.length()) && ((declaration.charAt(i) == '"') || (declaration.charAt(i) == '\''))) {
                char quote = declaration.charAt(i);
                int j = ++i;
                for (; (i < declaration.length()) && (declaration.charAt(i) != quote); i++) {
                }
                if (i < declaration.length()) {
                  String encodingName = declaration.substring(j, i);
                  ((Reader) reader).close();
                  return CharsetName.getCanonicalEncoding(encodingName);
                }
              }
            }
          }
        }
      }
      else {
        return "UTF-16";
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    return "UTF-8";
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  /**
   * The editor kit class is resolved by name on the first call and cached afterwards.
   */
  public Class getEditorKitClass() {
    return editorKitClass7 == null ? (editorKitClass7 = classForName("com.borland.jbuilder.editor.DTDEditorKit")) : editorKitClass7;
  }

  public DTDFileNode(Project paramProject, Node paramNode, Url paramUrl) throws DuplicateNodeException {
    super(paramProject, paramNode, paramUrl);
  }

  /**
   * Registers this node class for the dtd extension with a localized description and the DTD icon.
   */
  public static void initOpenTool(byte paramByte1, byte paramByte2) {
    FileNode.registerFileNodeClass("dtd", ResourceTable.lookupString(8),
                                   fileNodeClass2 == null ? (fileNodeClass2 = classForName("com.borland.jbuilder.node.DTDFileNode")) : fileNodeClass2,
                                   ICON);
  }
}
