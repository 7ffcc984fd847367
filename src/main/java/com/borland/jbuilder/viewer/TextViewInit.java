/*
 * Builds, when the class is initialized, static actions that switch the syntax scanner and style
 * map of a TextView's document to those of one editor kit, plus an action that browses the symbol
 * under the cursor. Each scanner action resolves its kit class by name on first use and caches it
 * in a shared static field. It then asks EditorManager for the kit instance and installs that
 * kit's style map and a new scanner on the document. Static initializers run in textual order, so
 * every action field exists before the closing static block adds the scanner actions to
 * GROUP_Scanner. initOpenTool then adds the browse action and that group to TextView's extra
 * context group.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.insight.java.JavaInsightActions;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class TextViewInit
{
  /**
   * Kit classes shared by the scanner actions, each null until its action first runs and then
   * reused on later runs.
   */
  static Class textEditorKitClass;
  static Class cppEditorKitClass;
  static Class javaEditorKitClass;
  static Class htmlEditorKitClass;
  static Class sqlEditorKitClass;
  static Class idlEditorKitClass;

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so a
   * missing kit escapes the calling actionPerformed as an Error instead of being handled there.
   */
  static Class loadEditorKitClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Calling this static method initializes the class, which builds the action fields and
   * GROUP_Scanner; the browse action and the scanner group join the editor's context menu.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    // The browse action is added before the scanner group, so it goes in ahead of the group.
    TextView.GROUP_ExtraContext.add(ACTION_BrowseSymbol);
    TextView.GROUP_ExtraContext.add(GROUP_Scanner);
  }

  /**
   * Restores plain-text highlighting. The mnemonic is the first character of a looked-up string,
   * so an empty string there would throw while the class is being initialized and leave every
   * action in this class unusable.
   */
  public static AbstractAction ACTION_NullScanner = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(67),
      ViewerStrings.lookupString(69).charAt(0),
      ViewerStrings.lookupString(68))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        // Events from any other source are ignored, so the action changes nothing unless a
        // TextView fires it.
        if (actionEvent.getSource() instanceof TextView) {
          TextView view = (TextView)actionEvent.getSource();
          // The editor's document must be an EditorDocument, or the cast throws
          // ClassCastException.
          EditorDocument doc = (EditorDocument)view.getEditor().getDocument();

          if (textEditorKitClass==null) textEditorKitClass = loadEditorKitClass("com.borland.primetime.editor.TextEditorKit");
          TextEditorKit teek = EditorManager.getEditorKit(textEditorKitClass);
          // Both the style map and the scanner come from the same kit instance, so the document's
          // token styles and its scanner switch together.
          doc.setStyleMap(teek.getStyleMap());
          doc.setScanner(teek.createScanner());
        }
      }
  };

  /**
   * Same steps as the plain-text action, using the SQL kit.
   */
  public static AbstractAction ACTION_SQLScanner = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(80),
      ViewerStrings.lookupString(82).charAt(0),
      ViewerStrings.lookupString(81))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        if (actionEvent.getSource() instanceof TextView) {
          TextView view = (TextView)actionEvent.getSource();
          EditorDocument doc = (EditorDocument)view.getEditor().getDocument();

          if (sqlEditorKitClass==null) sqlEditorKitClass = loadEditorKitClass("com.borland.jbuilder.editor.SQLEditorKit");
          TextEditorKit sqlek = EditorManager.getEditorKit(sqlEditorKitClass);
          doc.setStyleMap(sqlek.getStyleMap());
          doc.setScanner(sqlek.createScanner());
        }
      }
  };

  /**
   * Same steps, using the HTML kit.
   */
  public static AbstractAction ACTION_HTMLScanner = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(28),
      ViewerStrings.lookupString(30).charAt(0),
      ViewerStrings.lookupString(29))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        if (actionEvent.getSource() instanceof TextView) {
          TextView view = (TextView)actionEvent.getSource();
          EditorDocument doc = (EditorDocument)view.getEditor().getDocument();

          if (htmlEditorKitClass==null) htmlEditorKitClass = loadEditorKitClass("com.borland.jbuilder.editor.HTMLEditorKit");
          TextEditorKit heek = EditorManager.getEditorKit(htmlEditorKitClass);
          doc.setStyleMap(heek.getStyleMap());
          doc.setScanner(heek.createScanner());
        }
      }
  };

  /**
   * Same steps, using the IDL kit.
   */
  public static AbstractAction ACTION_IDLScanner = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(36),
      ViewerStrings.lookupString(38).charAt(0),
      ViewerStrings.lookupString(37))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        if (actionEvent.getSource() instanceof TextView) {
          TextView view = (TextView)actionEvent.getSource();
          EditorDocument doc = (EditorDocument)view.getEditor().getDocument();

          if (idlEditorKitClass==null) idlEditorKitClass = loadEditorKitClass("com.borland.jbuilder.editor.IDLCorbaEditorKit");
          TextEditorKit ieek = EditorManager.getEditorKit(idlEditorKitClass);
          doc.setStyleMap(ieek.getStyleMap());
          doc.setScanner(ieek.createScanner());
        }
      }
  };

  /**
   * Same steps, using the C++ kit.
   */
  public static AbstractAction ACTION_CPPScanner = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(6),
      ViewerStrings.lookupString(8).charAt(0),
      ViewerStrings.lookupString(7))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        if (actionEvent.getSource() instanceof TextView) {
          TextView view = (TextView)actionEvent.getSource();
          EditorDocument doc = (EditorDocument)view.getEditor().getDocument();

          if (cppEditorKitClass==null) cppEditorKitClass = loadEditorKitClass("com.borland.jbuilder.editor.CPPEditorKit");
          TextEditorKit ceek = EditorManager.getEditorKit(cppEditorKitClass);
          doc.setStyleMap(ceek.getStyleMap());
          doc.setScanner(ceek.createScanner());
        }
      }
  };

  /**
   * Same steps, using the Java kit.
   */
  public static AbstractAction ACTION_JavaScanner = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(41),
      ViewerStrings.lookupString(43).charAt(0),
      ViewerStrings.lookupString(42))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        if (actionEvent.getSource() instanceof TextView) {
          TextView view = (TextView)actionEvent.getSource();
          EditorDocument doc = (EditorDocument)view.getEditor().getDocument();

          if (javaEditorKitClass==null) javaEditorKitClass = loadEditorKitClass("com.borland.jbuilder.editor.JavaEditorKit");
          TextEditorKit jeek = EditorManager.getEditorKit(javaEditorKitClass);
          doc.setStyleMap(jeek.getStyleMap());
          doc.setScanner(jeek.createScanner());
        }
      }
  };

  /**
   * Does no lookup of its own and forwards the unchanged event to the Java insight invoke-symbol
   * action.
   */
  public static AbstractAction ACTION_BrowseSymbol = new JBuilderUpdateAction(KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(3),
      ViewerStrings.lookupString(5).charAt(0),
      ViewerStrings.lookupString(4))
  {
      public void actionPerformed(ActionEvent actionEvent)
      {
        JavaInsightActions.ACTION_InsightInvokeSymbol.actionPerformed(actionEvent);
      }
      // The superclass decides first, and this method can only narrow its result. If the action is
      // disabled it stays disabled, and for an argument that is not a TextView the superclass
      // result stands. For a TextView, the action is enabled for Java source and class file nodes,
      // and for JSP nodes only when the enterprise check passes. Any other node, including a null
      // node, disables it. For example, a JSP node with enterprise off goes to the final else and
      // is disabled.
      public void update(Object arg) {
        super.update(arg);
        if (isEnabled()) {
          if (arg instanceof TextView)
          {
            TextView view = (TextView)arg;
            FileNode node = NodeViewMap.getNode(view.getEditor());
            if (node instanceof JavaFileNode)
            {
              setEnabled(true);
            }
            else if (node instanceof ClassFileNode)
            {
              setEnabled(true);
            }
            else if (node instanceof JspFileNode && JBuilderInfo.isEnterpriseEnabled())
            {
              setEnabled(true);
            }
            else
            {
              setEnabled(false);
            }
          }
        }
      }
  };

  /**
   * Assigned once in the static block, holding the scanner actions.
   */
  public static final ActionGroup GROUP_Scanner;
  static {
    // This block follows every action field, so all six actions are non-null when they are added
    // below.
    String groupName = ViewerStrings.lookupString(87);
    char groupAccelerator = ViewerStrings.lookupString(88).charAt(0);
    GROUP_Scanner = new ActionGroup(groupName, groupAccelerator, true);
    // The group receives the actions in the order of these add calls.
    GROUP_Scanner.add(ACTION_NullScanner);
    GROUP_Scanner.add(ACTION_JavaScanner);
    GROUP_Scanner.add(ACTION_HTMLScanner);
    GROUP_Scanner.add(ACTION_SQLScanner);
    GROUP_Scanner.add(ACTION_CPPScanner);
    GROUP_Scanner.add(ACTION_IDLScanner);
  }



}
