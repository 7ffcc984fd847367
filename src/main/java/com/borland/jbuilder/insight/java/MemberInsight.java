package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.editor.JSPEditorKit;
import com.borland.jbuilder.node.JBClassManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TrackingKeymap;
import com.borland.primetime.editor.emacs.EmacsActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

public class MemberInsight
  implements PropertyChangeListener, FocusListener, KeyListener,
             CaretListener, JavaInsightConstants {

  private static String insightName = "MemberInsight";

  /**
   * EditorAction for invoking Member Insight
   */
  public static EditorAction ACTION_MemberInsight = new EditorAction(insightName) {
    public void actionPerformed(ActionEvent e) {
      EditorPane editorPane = getEditorTarget(e);
      if (editorPane == null) return;

      Browser browser = Browser.findBrowser(editorPane);
      Node n = browser.getActiveNode();
      if( n != null && n instanceof JavaFileNode ) {
        NodeViewer viewer = browser.getActiveViewer(n);
        JavaInsight insight = null;
        // Only a text viewer can supply an insight object. Otherwise a new one is created, and
        // that path casts the viewer to TextNodeViewer without a check.
        if( viewer instanceof TextNodeViewer ) {
          insight = (JavaInsight) ((TextNodeViewer)viewer).getInsight((JavaFileNode)n);
        }
        if( insight == null ) {
          insight = JavaInsight.getInstance((JavaFileNode)n);
          insight.activate(editorPane, ((TextNodeViewer)viewer).getContext(), null);
        }
        insight.invokeMemberInsight(editorPane, 0, null);
      }
    }
  };


  private EditorPane editorPane;
  private JavaInsightHelper helper;
  private JavaInsight insight;

  private MemberPopup popup;      // Popup List instance
  private boolean keyPressed;     // Set once a key is pressed after the popup was invoked
  /**
   * Members shown in the popup
   */
  private MemberListModel memberList = new MemberListModel();
  /**
   * Offset of the start of the caret's line
   */
  private int lineStartOffset;
  /**
   * Start of the word being completed, used by caretUpdate and
   * acceptCurrentSelection to locate the replacement position
   */
  private int wordStartOffset;
  /**
   * Is the editor a JSP editor
   */
  private boolean isJspEditor;
  /**
   * Is the new command being typed
   */
  private boolean isNewContext;
  /**
   * Is the extends command being typed
   */
  private boolean isExtendsContext;
  /**
   * Is the implements command being typed
   */
  private boolean isImplementsContext;
  /**
   * Is the import command being typed
   */
  private boolean isImportContext;
  /**
   * Is package command being typed
   */
  private boolean isPackageContext;
  /**
   * Popup FocusListener
   */
  private FocusListener popupFocusListener;
  /**
   * List of local and package classes
   */
  private Vector classNames;
  /**
   * List of imports used to detect changes
   */
  private Vector lastImports;
  /**
   * Project reference for class/source lookup
   */
  private JBProject project;
  private boolean autoInsert;
  private Font font;

  /**
   * Listen for changes to LookAndFeel.
   */
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equalsIgnoreCase("lookandfeel")) {
      if (isPopupVisible())
        hidePopup();

      // Dropping the popup makes invoke create a new one under the new look and feel.
      popup = null;
    }
  }

  /**
   * Hide popup if focus is lost.
   */
  public void focusLost(FocusEvent e) {
    // Temporary focus loss, such as the popup itself taking focus, keeps the popup open.
    if (!e.isTemporary())
      hidePopup();
  }

  public void focusGained(FocusEvent e) {
  }

  /**
   * This method synchronizes the popup memberList selection with the
   * word under the caret for each caret movement in the editPane.
   */
  public void caretUpdate(CaretEvent e) {
    try {
      if ((memberList == null) || (memberList.size() <= 0))
        return;

      TextUI ui = editorPane.getUI();
      Caret caret = editorPane.getCaret();

      // Reject if we move out of range
      if (e.getDot() < wordStartOffset) {
        hidePopup();
        return;
      }

      // Caret movement in popup range
      String name = editorPane.getText(wordStartOffset,
          e.getDot() - wordStartOffset).trim();

      // Any character that cannot be part of an identifier, except trailing blanks removed by
      // trim, ends the completion.
      boolean isValid = true;
      for (int i = 0; i < name.length(); i++) {
        if (!Character.isJavaIdentifierPart(name.charAt(i))) {
          isValid = false;
          break;
        }
      }

      // Do the necessary selection
      int selected = findMemberIndex( -1, name);
      if (isValid)
        popup.setSelectedIndex(selected);
      else
        hidePopup();
    } catch (BadLocationException ble) {
      ble.printStackTrace();
    }
  }


  public void keyReleased(KeyEvent event) {}

  /**
   * Key Pressed - Detect cursor keys that shouldn't alter the text of
   * the editor. Pass unprocessed keys to the popup.
   */
  public void keyPressed(KeyEvent event) {
    keyPressed = true;

    if (!handleNavigationKey(event))
      handleControlKey(event);
  }

  /**
   * Process controling keys.
   *
   * @return true if key processed
   */
  private boolean handleControlKey(KeyEvent event) {
    boolean consumeKey = true;

    switch (event.getKeyCode()) {
      case KeyEvent.VK_BACK_SPACE:
        // When an earlier listener has already run backspace, running the editor's backspace again
        // would delete two characters.
        if (event.isConsumed())
          break;

        KeyStroke stroke = KeyStroke.getKeyStroke(event.VK_BACK_SPACE,
                                                  event.getModifiers());
        ActionListener bsAction =  editorPane.getKeymap().getAction(stroke);

        // Run the editor's own backspace action
        if (bsAction != null) {
          ActionEvent backEvent = null;
          String keyString = String.valueOf(event.getKeyCode());
          backEvent = new ActionEvent(editorPane,
                                      ActionEvent.ACTION_PERFORMED,
                                      keyString,
                                      event.getModifiers());

          bsAction.actionPerformed(backEvent);
        }
        break;
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_TAB:
        acceptCurrentSelection();
        break;
      case KeyEvent.VK_ESCAPE:
        hidePopup();
        //
        // Wait briefly for the next queued event and drop it if it is
        // the ESC key event.
        //
        try {
          EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
          AWTEvent nextEvent = q.peekEvent();

          int limit = 3;
          int i = 0;
          while (nextEvent == null && i < limit) {
            Thread.yield();
            nextEvent = q.peekEvent();
            i++;
          }

          if (nextEvent != null &&
              nextEvent instanceof KeyEvent &&
              ((KeyEvent)nextEvent).getKeyChar() == KeyEvent.VK_ESCAPE) {
            q.getNextEvent();
          }
        } catch (Exception e) {}
        break;

      default:
        consumeKey = false;
    }
    if (consumeKey)
      event.consume();

    return consumeKey;
  }



  /**
   * Process Navigation Keys
   */
  private boolean handleNavigationKey(KeyEvent event) {
    boolean consumeKey = true;

    // Let's find the KeyStroke for the KeyEvent
    KeyStroke stroke = KeyStroke.getKeyStroke(event.getKeyCode(),
                                              event.getModifiers());

    // Now get the action associated with that KeyStroke
    Action action = editorPane.getKeymap().getAction(stroke);

    // Unwrap the action if it is a tracking action
    if (action instanceof TrackingKeymap.TrackingAction) {
      action = ((TrackingKeymap.TrackingAction)action).getAction();
    }
    // A key with no editor action is not consumed, and the popup's own list handling then gets a
    // chance at it.
    if (action == null) {
      consumeKey = false;
    }else
    if (action instanceof EditorActions.DownAction) {
      popup.nextActionPerformed();
    }else
    if (action instanceof EditorActions.UpAction) {
      popup.previousActionPerformed();
    }else
    if (action instanceof EditorActions.PageUpAction) {
      popup.pageUpActionPerformed();
    }else
    if (action instanceof EditorActions.PageDownAction) {
      popup.pageDownActionPerformed();
    }else
    if (action instanceof EditorActions.BeginLineAction) {
      popup.homeActionPerformed();
    }else
    if (action instanceof EditorActions.EndLineAction) {
      popup.endActionPerformed();
    }else
    if (action instanceof EmacsActions.BeginBufferAction) {
      popup.homeActionPerformed();
    }else
    if (action instanceof EmacsActions.EndBufferAction) {
      popup.endActionPerformed();
    }else
    if (action instanceof EmacsActions.KeyboardQuitAction) {
      hidePopup();
    }else {
      consumeKey = false;
    }

    if (consumeKey) {
      event.consume();
    } else {
      consumeKey = popup.captureKeyEvent(event);
    }
    return consumeKey;
  }

  /**
   * Key Typed - Accept the selection on a delimiter character and then push
   * any remaining events into the editorPane's input queue.
   */
  public void keyTyped(KeyEvent event) {
    // With an input method active, key-typed events that arrive before any key press after the
    // popup opened are dropped, so the text that opened the popup is not typed twice.
    if (!keyPressed && EditorManager.isInternationalInputMethods()) {
      event.consume();
      return;
    }

    char ch = event.getKeyChar();

    // Make sure the event hasn't been consumed
    if (!event.isConsumed()) {
      // Intercept
      if (!(event.isAltDown() || event.isControlDown() || event.isAltGraphDown() || event.isMetaDown())) {
        if (isPopupVisible()) {
          switch (ch) {
            case '+':
            case '<':
            case ']':
            case '!':
            case '=':
            case '^':
            case '{':
            case '&':
            case '>':
            case '|':
            case '}':
            case '*':
            case '[':
            case ',':
            case ';':
            case '(':
            case '-':
            case ':':
            case ')':
            case '.':
            case '?':
            case '/':
            case '%':
            case ' ':
              event.consume();
              acceptCurrentSelection(ch);
              break;
            default:
              break;
          }
        }
      }
    }

    // Now, go through any remaining keyTyped events
    if (!(event.getSource() instanceof EditorPane) && !event.isConsumed()) {
      String actionKey = null;
      if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
        actionKey = String.valueOf(event.getKeyChar());
      };
      ActionEvent translatedEvent =
          new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED,
                          actionKey, 0);

      editorPane.getKeymap().getDefaultAction().actionPerformed(translatedEvent);

      // Since default action will notify
      // the listeners of keyTyped events, we need to
      // remove & re-add them to avoid duplicate key processing.
      editorPane.removeKeyListener(this);
      EventListener[] listeners =
          editorPane.getListeners((keyListenerClass == null) ? (keyListenerClass = classForName("java.awt.event.KeyListener")) : keyListenerClass);
      // Set the new source
      event.setSource(editorPane);
      // Now deliver the event to keyTypedListeners directly
      for (int i = 0; i < listeners.length; i++) {
        ((KeyListener)listeners[i]).keyTyped(event);
      }
      editorPane.addKeyListener(this);
    }
  }

  /**
   * Causes "item" to be inserted into the editPane.
   *
   * @param terminator the character that terminated the selection, or 0
   */
  public void acceptCurrentSelection(MemberItem item, int terminator) {
    if (!editorPane.isEditable()) {
      editorPane.getToolkit().beep();
      hidePopup();
      return;
    }

    // Group undo for Accept
    editorPane.startUndoGroup();

    try {
      hidePopup();

      // Retrieve the document so we can alter it directly
      Document doc = editorPane.getDocument();

      // Null item means just insert the delimiter character
      if (item == null) {
        if (terminator != 0)
          doc.insertString(editorPane.getCaretPosition(), String.valueOf((char)terminator), null);
      } else {
        // Convert positions to line index
        int line = editorPane.getLineNumber(wordStartOffset);
        // pos and bufferPos are column offsets on the caret's line. The whole edit assumes the
        // word starts on the same line as lineStartOffset.
        int pos = editorPane.getCaretPosition() - lineStartOffset;
        int bufferPos = wordStartOffset - lineStartOffset;
        char[] array = editorPane.getTextLine(line).toCharArray();

        // Advance the selection pointer past the entire identifier
        int selectPos = pos;
        // selectPos moves to the end of the identifier under the caret, so text typed after the
        // caret can be replaced as well.
        for( ; selectPos < array.length && Character.isJavaIdentifierPart(array[selectPos]); selectPos++);

        // Remove possible prepended part
        if (terminator == 0 || isImportContext)
          doc.remove(wordStartOffset, selectPos - bufferPos);
        else
          doc.remove(wordStartOffset, pos - bufferPos);

        doc.insertString(wordStartOffset, item.getName(), null);

        // Reload the word buffer
        bufferPos += item.getName().length();
        array = editorPane.getTextLine(line).toCharArray();

        // Check for method tab completion. Look to see if the parens are already there.
        if (item.isMethod()) {
          // Search up for the parend
          int parenPos = bufferPos;
          for( ; parenPos < array.length && isBlankChar(array[parenPos]); parenPos++);
          // The caret stays inside the parentheses when the method takes parameters, or when the
          // next list entry is an overload of the same name.
          boolean isNext = (item.getParameters()[0].length > 0 ||
              (popup.getSelectedIndex() != popup.getModel().getSize() - 1 &&
               popup.getElementAt(popup.getSelectedIndex() + 1).getName().equals(item.getName())));
          if (parenPos >= array.length || array[parenPos] != '(') {
            // Append the parens after the inserted name.
            parenPos = bufferPos;
            // A void method gets "();" only when no ';' follows already and the trigger was Tab,
            // Enter or a parenthesis. Other delimiters get just "()".
            if (item.getType().equals("void") && (parenPos >= array.length || array[parenPos] != ';') &&
              (terminator == 0 || terminator == '(' || terminator == ')')) {
              doc.insertString(lineStartOffset + bufferPos, "();", null);
            } else {
              doc.insertString(lineStartOffset + bufferPos, "()", null);
            }
            array = editorPane.getTextLine(line).toCharArray();
          }

          // Search for closing paren
          int closingParenPos = parenPos + 1;
          for( ; closingParenPos < array.length && isBlankChar(array[closingParenPos]); closingParenPos++);

          // Check if caret is within the parens
          if (terminator == '(' ||
              (terminator == 0 && (isNext ||
                                   closingParenPos == array.length ||
                                   array[closingParenPos] != ')'))) {
            bufferPos = parenPos;
            terminator = '(';
          } else {
            bufferPos = closingParenPos + 1;
            // 41 is ')'. Typing '(' or ')' has already been handled by the inserted parentheses,
            // so it must not be inserted a second time.
            if (terminator == 41 || terminator == '(') {
              terminator = 0;
            } else if (item.getType().equals("void") &&
                       (terminator == 0 || terminator == ';')) {
              terminator = ';';
            }
          }
        } else if (!isPackageContext && (item.isPackage() || (isImportContext &&  item.isClass()))) {
          // Package names end in '.' so a new lookup can start right away. A class in an import,
          // or "*", ends in ';'. JSP editors get no ';'.
          terminator = (item.isPackage() && !item.getName().equals("*")) ? '.' : (isJspEditor ? 0 : ';');
        } else if (item.getType().equals("void") && terminator == 0) {
          terminator = ';';
        }

        // Find terminator position and insert missing terminator
        if (terminator != 0) {
          int terminatorPos = bufferPos;
          for( ; terminatorPos < array.length && isBlankChar(array[terminatorPos]); terminatorPos++);
          // The terminator is only inserted when the next non-blank character is not already that
          // terminator. Otherwise the caret just moves past the existing one.
          if (terminatorPos >= array.length || array[terminatorPos] != terminator) {
            doc.insertString(lineStartOffset + bufferPos, String.valueOf((char)terminator), null);
            bufferPos++;
          } else {
            bufferPos = terminatorPos + 1;
          }
        }

        // Set the selection
        editorPane.getCaret().setDot(lineStartOffset + bufferPos);

        // Start auto-parameter hint popup.
        if (terminator == '(') {
          insight.startAutoPopupTimer(editorPane, 1, 0);
        }else
        if (terminator == '.') {
          insight.startAutoPopupTimer(editorPane, 2, 0);
        }
      }
    } catch (BadLocationException ble) {
      ble.printStackTrace();
    }

    // Done with group undo
    editorPane.endUndoGroup();
  }

  /**
   * Convenience method for accepting the currently selected item from the list.
   * @param terminator the character that terminated the selection
   */
  public void acceptCurrentSelection(int terminator) {
    acceptCurrentSelection(popup.getSelectedItem(), terminator);
  }

  /**
   * Accepts the currently selected item from the popup list.
   */
  public void acceptCurrentSelection() {
    acceptCurrentSelection(0);
  }

  /**
   * Adds the classes of the imports, java.lang and the current package to
   * the member list. Returns the number of names added.
   */
  private int loadImportedClassNames() {
    PathSet classPath = project.getPaths();
    JBClassManager classManager = new JBClassManager(project);
    System.currentTimeMillis();
    boolean importEngaged = false, packageEngaged = false;
    int count = 0;

    // Find out if we've already looked up the stuff
    if ( lastImports.isEmpty() || !memberList.getImports().equals(lastImports)) {
      // Save off the vector
      lastImports = new Vector(memberList.getImports()); // Make sure the Vector is an actual copy.

      // Clear the list
      classNames.clear();
      Enumeration imports = memberList.getImports().elements();
      // java.lang and the current package are always searched
      while (imports.hasMoreElements() || (!importEngaged) || (!packageEngaged)) {
        // The next packageName to be searched
        String packageName;

        if (imports.hasMoreElements()) {
          packageName = (String)imports.nextElement();

          if (packageName.equals("java.lang.*"))
            importEngaged = true;
          else
          if (packageName.equals(memberList.getPackage() + ".*"))
            packageEngaged = true;
        } else if (!importEngaged) {
          packageName = "java.lang.*";
          importEngaged = true;
        } else {
          packageName = memberList.getPackage() + ".*";
          packageEngaged = true;
        }

        String name = packageName.substring(packageName.lastIndexOf('.') + 1);

        // A single class import only adds its simple name
        if (!name.equals("*") && !name.equals("<bogus>")) {
          classNames.addElement(name);
          count++;
          continue;
        }

        // Assume the existence of: import package.*;
        // Insert all classes that are within that package
        if (packageName.lastIndexOf('.') != -1) {
          packageName = packageName.substring(0, packageName.lastIndexOf('.'));

          // Get all classes from this package
          Set membersNames = project.getPackageContent(classPath.getFullClassPath(), packageName, 2);
          boolean sameAsPack = packageName.equals(memberList.getPackage());
          String unqualName = "";
          // unqualName is the host class name with its package and dot removed, so its nested
          // classes can be found by the "Outer$" file prefix.
          if( memberList.getEnvClass() != null && memberList.getPackage() != null )
            unqualName = memberList.getEnvClass().substring(memberList.getPackage().length()+1);

          collectClassNames(membersNames, classNames, sameAsPack,unqualName);

          // Add the classes found on the source path as well
          collectClassNames(project.getPackageContent(classPath.getSourcePath(), packageName, 2),
                            classNames, sameAsPack,unqualName);
        }
      }
    }

    // Now add the class names to the members list
    Enumeration e = classNames.elements();
    while (e.hasMoreElements()) {
      String className = (String)e.nextElement();
      memberList.addElement(16, className, "class", null, null, false, 0);
      count++;
    }

    return count;
  }

  /**
   * Adds the names of the java and class files in urls to names. Nested
   * classes are only added for the outer class outerName of the current package.
   * Returns the number of names added.
   */
  private static int collectClassNames(Set urls, Vector names, boolean sameAsPackage, String outerName) {
    int count = 0;
    Iterator it = urls.iterator();
    while (it.hasNext()) {
      Url url = (Url)it.next();
      if (!url.getFileExtension().equalsIgnoreCase("java") &&
          !url.getFileExtension().equalsIgnoreCase("class"))
        continue;

      String name = url.getName();
      int extIdx = name.lastIndexOf('.');
      if (extIdx > 0)
        name = name.substring(0, extIdx);

      // Names without '$' are top-level classes. Nested class files are only listed for the host
      // class in its own package, and names such as anonymous "Outer$1" are skipped because they
      // do not start like an identifier.
      if (name.indexOf('$') < 0) {
        names.addElement(name);
        count++;
        continue;
      }

      if (sameAsPackage && outerName != null && name.startsWith(outerName + "$")) {
        String innerName = name.substring(outerName.length() + 1);
        if (innerName.length() > 0 && Character.isJavaIdentifierStart(innerName.charAt(0))) {
          names.addElement(innerName);
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Answers if the character is a blank or tab
   */
  private boolean isBlankChar(char c) {
    return (c == ' ' || c == '\t');
  }

  /**
   * Adds the packages and classes found under the package prefix of
   * currentText on the class path and source path to list. Returns the
   * number of items added.
   */
  private int collectPackageMembers(MemberListModel list, String currentText) {
    // Can't handle context of the form : ".."
    if (currentText.indexOf("..") != -1)
      return 0;

    int memberCount = 0;

    int lastDot = currentText.lastIndexOf('.');

    // Never look up anything that starts with a '.'
    if (lastDot == 0)
      return 0;

    // Pull off the existing context. Use that to find the package.
    String targetPackage;
    if (lastDot > 0)
      targetPackage = currentText.substring(0, lastDot).trim();
    else
      targetPackage = "";

    PathSet classPath = project.getPaths();
    project.getPackageNodes(targetPackage);
    Set fileNodes = project.getPackageContent(classPath.getFullClassPath(), targetPackage, 3);
    Set sourceFiles = project.getPackageContent(classPath.getFullSourcePath(), targetPackage, 3);
    fileNodes.addAll(sourceFiles);

    Iterator it = fileNodes.iterator();

    while (it.hasNext()) {
      Url url = (Url)it.next();
      // Add the package
      if (VFS.isDirectory(url)) {
        String urlStr = url.getFile();
        if (urlStr.endsWith("/"))
          urlStr = urlStr.substring(0, urlStr.length() - 1);

        int slash = urlStr.lastIndexOf('/');
        if (slash != -1) {
          String packName = urlStr.substring(slash + 1);

          // Skip CVS directories
          if ( packName.equals("CVS") &&
               VFS.exists(url.getRelativeUrl("Entries")) )
            continue;

          if (isJavaIdentifier(packName)) {
            list.addElement(32, packName, "package", null, null, false, 0);
            memberCount++;
          }
        }
        continue;
      }

      //
      // Must be a file. Add java files and class files that are not nested classes.
      //
      Class jblClass = FileNode.findFileNodeClass(url, false);
      if ((javaFileNodeClass==null?(javaFileNodeClass=classForName("com.borland.jbuilder.node.JavaFileNode")):javaFileNodeClass).isAssignableFrom(jblClass) ||
          ((classFileNodeClass==null?(classFileNodeClass=classForName("com.borland.jbuilder.node.ClassFileNode")):classFileNodeClass).isAssignableFrom(jblClass) &&
           url.getFile().indexOf('$') == -1)) {
        String jblName = url.getName();
        // The name is cut at the first dot, so "A.java" becomes "A".
        int fileExtIdx = jblName.indexOf('.');
        if (fileExtIdx >= 0) {
          jblName = jblName.substring(0, fileExtIdx);
        }
        if (isJavaIdentifier(jblName)) {
          list.addElement(16, jblName, "class", null, null, false, 0);
          memberCount++;
        }
      }
    }

    // Add the star package name for imports
    if (targetPackage.length() > 0 && isImportContext) {
      list.addElement(32, "*", "package", null, null, false, 0);
      memberCount++;
    }
    return memberCount;
  }

  /**
   * Currently checks to make sure the package name is a java id.
   */
  private static boolean isJavaIdentifier(String name) {
    if (name.length() < 1)
      return false;
    if (!Character.isJavaIdentifierStart(name.charAt(0)))
      return false;

    for (int i = 0; i < name.length(); i++)
      if (!Character.isJavaIdentifierPart(name.charAt(i)))
        return false;

    return true;
  }

  /**
   * Binary search of the member list for the prefix find. Returns the index
   * of the match, or a negative value near the insertion point.
   */
  private int binarySearchMember(String find) {
    if ( (memberList.getSize() == 0) ||
        ( find == null) ||
        ( find.length() == 0) )
      return -1;

    String lIn = find.toUpperCase();
    String currentStr = null;
    int lo = 0;
    int currentIndex = 0;
    int hi = memberList.getSize() - 1;
    int comparison = 0;
    int mismatchIndex = lIn.length();

    // With a collator the loop returns as soon as lo and hi meet, so a narrowed single candidate
    // is returned even if it does not match. findMemberIndex later checks the prefix again.
    while (lo <= hi) {
      currentIndex = (lo + hi) / 2;

      // Use the collator if available.
      if (InsightSort.collator != null) {
        if (lo == hi) {
          return currentIndex;
        }
        currentStr = memberList.getMemberAt(currentIndex).getName();
        // Each candidate is cut to the length of the search word, so a member counts as equal when
        // the word is a prefix of it. For example, "toStr" matches "toString".
        if (currentStr.length() > mismatchIndex)
          currentStr = currentStr.substring(0, mismatchIndex);

        comparison = InsightSort.collator.compare(currentStr, lIn);

        // Backtrack up to the first occurrence
        if (comparison == 0) {
          // After a hit, the search steps backwards to the first entry with the same prefix, so
          // overloads and longer names sharing the prefix are offered from their first entry.
          currentIndex--;

          while ((comparison == 0) && (currentIndex >= lo)) {
            currentStr = memberList.getMemberAt(currentIndex).getName();
            if (currentStr.length() > mismatchIndex)
              currentStr = currentStr.substring(0, mismatchIndex);
            comparison = InsightSort.collator.compare(currentStr, lIn);
            currentIndex--;
          }

          // The loop goes one step past the last entry checked. It lands one before the first
          // mismatch, so stepping back 2 reaches the first match. If the walk ran out at lo while
          // still matching, stepping back 1 lands on lo itself.
          if (comparison !=0)
            currentIndex += 2;
          else
            currentIndex += 1;

          comparison = 0;
        }
      } else {
        currentStr = memberList.getMemberAt(currentIndex).getComparableString();
        comparison = currentStr.compareTo(lIn);
      }

      if (comparison < 0) {
        lo = currentIndex + 1;
      } else if (comparison > 0) {
        hi = currentIndex - 1;
      } else {
        return currentIndex;
      }
    }
    if (comparison > 0) {
      // Snag the nearest significant match
      if (currentStr.startsWith(lIn))
        return currentIndex;
      // The result is the negated insertion point. Index 0 gives -1, because -0 would read as a
      // real hit.
      return (currentIndex == 0) ? -1 : -currentIndex;
    }

    // The next entry may still start with the prefix
    if ( (currentIndex < (memberList.getSize() - 1)) &&
        (memberList.getMemberAt(++currentIndex).getComparableString().startsWith(lIn))
        ){
      return currentIndex;
    } else  return -(currentIndex + 1);
  }

  /**
   * This method finds the best match for the filter string
   * within the currently displayed list of members. First
   * a binary search is made and then a linear search for the member
   * that matches the most characters of find exactly.
   *
   * @param currentIndex the index to start the locate from. -1 to use binarySearch
   * @param find the string to locate
   */
  private int findMemberIndex (int currentIndex, String find) {

    if (currentIndex == -1)
      currentIndex = binarySearchMember(find);

    int foundIndex = currentIndex;
    int maxFound = find.length();
    int matchingChars = 0;
    String lIn = find.toUpperCase();
    if (currentIndex >= 0) {
      int n;
      // This looks only at the run of entries that match case-insensitively from currentIndex. It
      // keeps the entry whose case-sensitive prefix agrees with the word for the most characters,
      // and stops once every character of the word matches.
      for (n = currentIndex, matchingChars = 0;
           matchingChars < maxFound &&
           n < memberList.getSize() &&
           memberList.getMemberAt(n).getComparableString().startsWith(lIn); n++) {
        String currItem = memberList.getMemberAt(n).getName();
        int i = 0;
        while (i < maxFound &&
               i < currItem.length() &&
               currItem.charAt(i) == find.charAt(i)) {
          i++;
        }
        if (i > matchingChars) {
          matchingChars = i;
          foundIndex = currentIndex = n;
        }
      }
    }
    return foundIndex;
  }


  /**
   * Answers if the popup is showing
   */
  boolean isPopupVisible() {
    return ((popup != null) && (popup.isVisible()));
  }

  /**
   * Hides the popup and removes the listeners.
   */
  void hidePopup() {
    if (popup != null) {
      popup.setVisible(false);
      popup.removeKeyListener(this);
      popup.removeFocusListener(popupFocusListener);
      popupFocusListener = null;
    }

    // Remove all potential listeners
    editorPane.removeCaretListener(this);
    editorPane.removeKeyListener(this);
    editorPane.removeFocusListener(this);
  }

  /**
   * Positions the popup and adds the listeners.
   */
  void showPopupAt(Rectangle bounds) {
    // Add all potential listeners
    editorPane.addCaretListener(this);
    editorPane.addKeyListener(this);

    popup.setPosition(bounds);

    editorPane.addFocusListener(this);
    // Always put key listener on the popup
    popup.addKeyListener(this);

    // A follow-focus behavior for popups
    popupFocusListener = new FocusListener() {
      public void focusLost(FocusEvent event) {}
      public void focusGained(FocusEvent event) {
        editPaneOf(MemberInsight.this).requestFocus();
      }
    };
    popup.addFocusListener(popupFocusListener);
  }

  /**
   * Returns a reference to the MemberList instance
   */
  MemberListModel getMemberList() {
    return memberList;
  }

  /**
   * Accessor for editorPane.
   */
  static EditorPane editPaneOf(MemberInsight memInsight) {
    return memInsight.editorPane;
  }

  /**
   * Accessor
   */
  public EditorPane getEditPane() {
    return editorPane;
  }

  /**
   * Release the editor pane pointer
   */
  public void releaseEditPane() {
    hidePopup();
    editorPane = null;
  }

  static void flushInputMethodEvents() {
    // Drop the next queued input method event, if any
    try {
      EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
      AWTEvent nextEvent = q.peekEvent();
      int i = 0;
      int limit = 3;
      while (nextEvent == null && i < limit) {
        Thread.yield();
        nextEvent = q.peekEvent();
        i++;
      }
      if (nextEvent != null && nextEvent instanceof InputMethodEvent) {
        nextEvent = q.getNextEvent();
      }
    } catch (Exception e) {}
  }

  /**
   * This is a member match method which will either tab-complete or auto-complete a match
   * if a member match is exact.
   */
  private boolean autoCompleteMatch (String currentWord, int currentIndex, String preProcessedText,
                                     boolean anyCase) {
    if ( (currentIndex < 0) || !JavaInsightSettings.getInstance().AUTO_COMPLETE_MEMBERS.getBoolean())
      return false;

    String selectedText = memberList.getMemberAt(currentIndex).getName();
    String inputTextUpperCase = currentWord.toUpperCase();
    String preProcessedTextUC2 = preProcessedText.toUpperCase();

    int preProcessedLength = preProcessedText.length();
    if (selectedText.equals(preProcessedText) && !anyCase) {
      return false;
    } else {
      // We need to keep track of the last selected text/category so that
      // the same member is not counted more than once.
      int lastCategory = -1;
      String possibleMember = "";

      int matchCount = 0;
      boolean isExactMemberMatch = false;
      int multipleMatchIndex = -1;
      int listSize = memberList.size();
      int preProcessedMatchCount = 0;
      int preProcessedIndex = -1;
      for (int i = currentIndex; i < listSize; i++) {
        String currItem = memberList.getMemberAt(i).getName();
        String uppercaseItem = currItem.toUpperCase();
        int currCategory = memberList.getMemberAt(i).getCategory();

        if (currItem.equals(preProcessedText)) {
          multipleMatchIndex = i;
          matchCount ++;
          isExactMemberMatch = true;
          if (!anyCase) // anyCase is only set on tab-completes.
            break;
        } else if (uppercaseItem.startsWith(preProcessedTextUC2)) {
          // First make sure this isn't a category duplicate
          if (!possibleMember.equals(currItem) ||
              lastCategory != currCategory) {
            possibleMember = currItem;
            lastCategory = currCategory;
            multipleMatchIndex = i;
            matchCount ++;

            // Do we have the starting word of another match
            if ((preProcessedLength > 1) && (uppercaseItem.equals(preProcessedTextUC2))) {
              preProcessedIndex = i;
              preProcessedMatchCount++;
            }
          }
        } else if (!uppercaseItem.startsWith(inputTextUpperCase))
          break;
      }
      if (isExactMemberMatch && !anyCase)
        return false;

      // Check multiple match states
      if ((preProcessedMatchCount == 1) &&
          (matchCount == 1) &&
          (preProcessedIndex >= 0) && !anyCase) {
        popup.setSelectedIndex(preProcessedIndex);
        acceptCurrentSelection(memberList.getMemberAt(preProcessedIndex), 0);
        // After an auto-insert, a queued input method event for the same keystroke would type text
        // again, so it is dropped.
        flushInputMethodEvents();
        return true;
      } else if ((matchCount == 1) && (multipleMatchIndex >= 0)) {
        popup.setSelectedIndex(multipleMatchIndex);
        acceptCurrentSelection(memberList.getMemberAt(multipleMatchIndex), 0);
        flushInputMethodEvents();
        return true;
      }
    }
    return false;
  }

  /**
   * Auto-completes the word at the caret.
   */
  boolean autoCompleteAtCaret() {
    int pos = editorPane.getCaretPosition();
    int line = editorPane.getLineNumber(pos);
    lineStartOffset = editorPane.calcCaretPosition(line, 1);
    int relPos = pos - lineStartOffset;
    int relativeIndex = relPos;
    int lineEnd = relPos;
    char[] array = editorPane.getTextLine(line).toCharArray();

    // navigate back
    while (relPos > 0 && Character.isJavaIdentifierPart(array[relPos - 1]))
      relPos--;

    // Find the end
    while (lineEnd < array.length && Character.isJavaIdentifierPart(array[lineEnd]))
      lineEnd++;

    wordStartOffset = lineStartOffset + relPos;
    int wordEndOffset = lineStartOffset + lineEnd;

    String currentWord = new String(array, relPos, relativeIndex - relPos).trim();

    return autoCompleteMatch (currentWord,
                              binarySearchMember(currentWord),
                              new String(array, relPos, lineEnd - relPos),
                              true);
  }

  /**
   * Auto-completes the word if it matches a single member.
   */
  private boolean autoComplete (String currentWord, int currentIndex, String preProcessedText) {
    return autoCompleteMatch (currentWord, currentIndex, preProcessedText, false);
  }

  /**
   * Helper method that supplies list info to the ui and shows the popup.
   */
  public Object invoke (EditorPane editorPane, int invokeType) {
    this.editorPane = editorPane;
    // Invoking while the popup is showing does nothing except update editorPane.
    if( popup==null||!popup.isVisible() ) {
      keyPressed = false;        // Initialize for flushing editor keypress events
      JavaInsightSettings settings;
      int dot;
      int line;                 // Line index
      int lineOffset;
      char[] array;             // Character array for a text line
      String text = "";         // Text on a line
      String word = "";         // [qualified.]word
      String _package;

      WaitCursor waitCursor = new WaitCursor(editorPane);
      waitCursor.set();

      isJspEditor = (editorPane.getEditorKit() instanceof JSPEditorKit);

      try {
        // Initialize the internal structures
        memberList = new MemberListModel();

        // Line number that the caret is on
        dot = editorPane.getCaretPosition();

        // Convert dot into line & dot->lineOffset offsets
        line = editorPane.getLineNumber(dot);
        lineStartOffset = editorPane.calcCaretPosition(line, 1);
        lineOffset = dot - lineStartOffset;

        // Locate the radix of the current name/abbreviation
        text = editorPane.getTextLine(line);
        array = text.toCharArray();

        int startIndex = lineOffset;
        int endIndex = lineOffset;
        while (startIndex > 0 && Character.isJavaIdentifierPart(array[startIndex - 1]))
          startIndex--;

        int qualifiedStart = startIndex;
        // qualifiedStart goes back over the whole dotted name, so "java.util.Li" starts at "java".
        while (qualifiedStart > 0 && (array[qualifiedStart - 1] == '.' || Character.isJavaIdentifierPart(array[qualifiedStart - 1])))
          qualifiedStart--;

        // Track back to check if we're in a special syntax mode
        int parseStart = qualifiedStart;
        // In JSP the '=' and '"' of an attribute are skipped as if they were blanks, so
        // expressions inside attributes are still found.
        while (parseStart > 0 && (isBlankChar(array[parseStart - 1]) ||
                                    (isJspEditor && (array[parseStart - 1] == '=' || array[parseStart - 1] == '"'))))
          parseStart--;

        // Walk over continuing words
        int tokenStart = parseStart;
        while (tokenStart > 0 && (array[tokenStart - 1] == '.' || Character.isJavaIdentifierPart(array[tokenStart - 1])))
          tokenStart--;

        String tmpText = text.substring(tokenStart, parseStart);
        // When no keyword sits before the name on this line, the last word of the previous line is
        // used, as long as that word is not inside a // comment.
        if (tmpText.equals("") && line > 1) {
          // If there's no text then scan up a line
          char[] prevArray = editorPane.getTextLine(line - 1).trim().toCharArray();

          // Scan for the last word
          tokenStart = prevArray.length;
          while (tokenStart > 0 && Character.isJavaIdentifierPart(prevArray[tokenStart - 1]))
            tokenStart--;

          tmpText = new String(prevArray, tokenStart, prevArray.length - tokenStart);
          // A word inside a line comment does not count
          int index = tokenStart - 2;
          while (index >= 0) {
            if (prevArray[index] == '/' && prevArray[index + 1] == '/') {
              tmpText = new String("");
              break;
            }
            index--;
          }
        }


        isNewContext = tmpText.equals("new");
        isExtendsContext = tmpText.equals("extends");
        isImplementsContext = tmpText.equals("implements");
        isImportContext = tmpText.equals("import");
        isPackageContext = tmpText.equals("package");

        // Walk over remaining identifier character
        while (endIndex < array.length && Character.isJavaIdentifierPart(array[endIndex]))
          endIndex++;

        wordStartOffset = lineStartOffset + startIndex;
        int wordEndOffset = lineStartOffset + endIndex;

        int i = startIndex - 1;
        boolean isBlankBeforeCaret = (i >= 0 && isBlankChar(array[i]));
        // Find the first nonspace character before the word
        while (i >= 0 && isBlankChar(array[i])) {
          i--;
        }

        boolean isDotBeforeCaret = (i >= 0 && array[i] == '.');
        // An automatic invocation after a blank only continues for import, package, new, extends
        // or implements contexts, and only when their matching setting is on.
        if ((invokeType & 2) != 0 && isBlankBeforeCaret) {
          settings = JavaInsightSettings.getInstance();
          if ( isImportContext || isNewContext || isExtendsContext || isImplementsContext) {
            if( (isImportContext || isPackageContext) && !settings.AUTO_MEMBERS_IMPORT.getBoolean() ||
              (isNewContext || isExtendsContext || isImplementsContext) && !settings.AUTO_MEMBERS_NEW.getBoolean() ) {
              waitCursor.restore();
              return null;
            }
          }else {
            // No imports and not in new context, whitespace before cursor. Return immediately
            // without popping up list.
            waitCursor.restore();
            return null;
          }
        }

        long systemTime = System.currentTimeMillis();

        // Check for the following contexts:
        // 1) PACKAGE name member select (e.g., "java.lang.");
        // 2) import package.name. (e.g., "java.lang.method();";
        // 3) Obj. normal member select (e.g. "p.");
        if (isImportContext || isPackageContext) {
          String pkgName = text.substring(qualifiedStart, lineOffset).trim();
          collectPackageMembers(memberList, pkgName);
        }

        // Collect package members via either the new or impl clause
        else if (isNewContext || isImplementsContext || isExtendsContext) {
          helper.invoke(memberList, 8, line,
                        lineOffset + 1,
                        0, null);
          String pkgName = text.substring(qualifiedStart, lineOffset).trim();
          // Show the class names for an unqualified name
          if (pkgName.indexOf('.') < 0)
            loadImportedClassNames();

          collectPackageMembers(memberList, pkgName);
        } else {
          helper.setScannerCharacters(new int[]{dot},
                                      new char[] {';'});
          helper.invoke(memberList, 2, line,
                        lineOffset + 1, // Increment lineOffset by one after insertion has happened
                        0, null);
          // Text after a dot with no resolvable member select gives no completions here.
          if (isDotBeforeCaret && !memberList.isSelect())
            memberList.clear();  // caret after a dot but no member select

          settings = JavaInsightSettings.getInstance();
          if (settings.MEMBERS_INCLUDE_CLASSES.getBoolean()) {
            String pkgName = text.substring(qualifiedStart, lineOffset).trim();
            collectPackageMembers(memberList, pkgName);
            if (pkgName.indexOf('.') < 0 && !isDotBeforeCaret) {
              _package = memberList.getPackage();
              if (_package != null && _package.length() > 0)
                collectPackageMembers(memberList, _package);
              loadImportedClassNames();
            }
          }
        }

        if (memberList.getSize() <= 0 || wordStartOffset < 0) {
          flushInputMethodEvents();
          if (JavaInsightSettings.getInstance().SHOW_ERROR_MESSAGES.getBoolean()) {
            if (memberList.getMessage() != null) {
              EditorManager.showStatusMessage(editorPane, memberList.getMessage(),
                                              false, true);
            }
            helper.reportStructurePaneErrors(editorPane);
          }

          return null;
        }

        // Create the popup if necessary
        if (popup == null)
          popup = new MemberPopup(editorPane, this);

        systemTime = System.currentTimeMillis();
        // Sorting must happen before binarySearchMember and the duplicate removal, because both
        // depend on the sorted order.
        memberList.sortMembers(); // Can't do binary searches on an unsorted list...

        // Remove duplicates
        systemTime = System.currentTimeMillis();
        memberList.eliminateDuplicates(!JavaInsightSettings.getInstance().MEMBERS_INCLUDE_DEPRECATED.getBoolean());

        // Find the best possible match for the word
        systemTime = System.currentTimeMillis();
        word = new String(array, startIndex, lineOffset - startIndex).trim();

        int scopeIndex = binarySearchMember(word);
        String wordWithAddedSpaces = new String(array, startIndex, endIndex - startIndex);

        // Check if there are properties for auto-complete or auto-insert.
        if (scopeIndex >= 0 && autoComplete(word, scopeIndex,wordWithAddedSpaces)) {
          waitCursor.restore();
          return null;
        } else {
          scopeIndex = findMemberIndex(scopeIndex, word);

          // Position the popup over the text from wordStartOffset to wordEndOffset
          TextUI ui = editorPane.getUI();
          Rectangle bounds1 = ui.modelToView(editorPane, wordStartOffset); // Start character in insight
          Rectangle bounds2 = ui.modelToView(editorPane, wordEndOffset);   // Ending character in insight

          Point p = new Point(bounds1.x, bounds1.y);
          SwingUtilities.convertPointToScreen(p, editorPane);
          Rectangle bounds = new Rectangle(p.x, p.y, bounds2.x - bounds1.x, editorPane.getFontHeight());

          // Create tree model
          popup.setListModel(memberList);

          if( !isExtendsContext &&
              !isImplementsContext &&
              !isImportContext &&
              !isPackageContext )
            popup.setContextName(helper.getHost().getClassName());
          else
            popup.setContextName("");

          popup.setHostFont(editorPane.getFont());

          waitCursor.restore();

          showPopupAt(bounds);

          // Select the best match once the popup is showing
          SwingUtilities.invokeLater(new MemberInsightSelectLater(popup, scopeIndex));

          popup.setVisible(true);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        waitCursor.restore();
      }
    }
    return null;
  }


  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class here is turned into an error, since these names are expected to always be
      // present at run time.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static Class keyListenerClass;
  static Class javaFileNodeClass;
  static Class classFileNodeClass;

  private static String timingsKey, findKey, autoCompleteKey, itemsKey;
  static {
    itemsKey = insightName + ":Items";
    autoCompleteKey = insightName + ":AutoComplete";
    findKey = insightName + ":Find";
    timingsKey = insightName + ":Timings";
  }

  /**
   * Default Constructor
   */
  MemberInsight(JavaInsight insight, JavaInsightHelper helper, JBProject project) {
    super();
    this.helper = helper;
    this.insight = insight;
    this.project = project;

    // Populate the lastImport vector
    this.lastImports = new Vector();

    this.classNames = new Vector(40);

    // Registers for look-and-feel changes so the popup can be rebuilt. This listener is never
    // removed here.
    UIManager.addPropertyChangeListener(this);
  }
}
