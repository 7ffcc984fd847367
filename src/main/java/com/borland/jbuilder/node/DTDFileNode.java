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

  static Class classForName(String paramString) {
    try {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  public String getEncoding() {
    try {
      Url localUrl = getUrl();
      byte[] arrayOfByte = VFS.getBuffer(localUrl).getContent();
      String str1;
      // Fewer than two bytes cannot hold a byte order mark, so UTF-8 is assumed.
      if (arrayOfByte.length < 2) {
        str1 = "UTF-8";
        return str1;
      }
      // The else branch is taken only when the first two bytes are FE FF or FF FE, the UTF-16 byte
      // order marks.
      if (((arrayOfByte[0] != -2) && (arrayOfByte[0] != -1)) ||
          ((arrayOfByte[0] != -2) || (arrayOfByte[1] != -1)) && ((arrayOfByte[0] != -1) || (arrayOfByte[1] != -2))) {
        InputStream localInputStream = VFS.getInputStream(localUrl);
        Object localObject = new InputStreamReader(localInputStream);
        char c = (char) (((Reader) localObject).read() & 0xFF);
        while ((c != 65535) && (Character.isWhitespace(c))) {
          c = (char) (((Reader) localObject).read() & 0xFF);
        }
        // A declaration must start with "<?". The '?' is consumed by this check.
        if ((c == '<') && (((Reader) localObject).read() == '?')) {
          StringBuffer localStringBuffer = new StringBuffer(100);
          // Collects characters up to and including the closing '>'.
          while ((c != 65535) && (c != '>')) {
            int r = ((Reader) localObject).read();
            c = (r == -1) ? (char) 65535 : (char) (r & 0xFF);
            localStringBuffer.append(c);
          }
          String str2 = localStringBuffer.toString();
          int i = str2.indexOf("encoding");
          if (i != -1) {
            // Skips past the 8 characters of "encoding" and any whitespace that follows.
            for (i += 8; (i < str2.length()) && (Character.isWhitespace(str2.charAt(i))); i++) {
            }
            if ((i < str2.length()) && (str2.charAt(i) == '=')) {
              for (i++; (i < str2.length()) && (Character.isWhitespace(str2.charAt(i))); i++) {
              }
              if ((i < str2.length()) && ((str2.charAt(i) == '"') || (str2.charAt(i) == '\''))) {
                char c2 = str2.charAt(i);
                // j marks the first character after the opening quote, and i stops at the matching
                // closing quote.
                int j = ++i;
                for (; (i < str2.length()) && (str2.charAt(i) != c2); i++) {
                }
                // An encoding name is returned only when a closing quote is found.
                if (i < str2.length()) {
                  String str3 = str2.substring(j, i);
                  ((Reader) localObject).close();
                  return CharsetName.getCanonicalEncoding(str3);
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
    // Every other case falls back to UTF-8, including a missing declaration and exceptions.
    return "UTF-8";
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public Class getEditorKitClass() {
    // The class is resolved once and cached. An unknown name raises NoClassDefFoundError.
    return editorKitClass7 == null ? (editorKitClass7 = classForName("com.borland.jbuilder.editor.DTDEditorKit")) : editorKitClass7;
  }

  public DTDFileNode(Project paramProject, Node paramNode, Url paramUrl) throws DuplicateNodeException {
    super(paramProject, paramNode, paramUrl);
  }

  /**
   * Registers the "dtd" file extension with this node class and icon.
   */
  public static void initOpenTool(byte paramByte1, byte paramByte2) {
    FileNode.registerFileNodeClass("dtd", ResourceTable.lookupString(8),
                                   fileNodeClass2 == null ? (fileNodeClass2 = classForName("com.borland.jbuilder.node.DTDFileNode")) : fileNodeClass2,
                                   ICON);
  }
}
