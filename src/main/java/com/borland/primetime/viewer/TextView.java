package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.EditorPropertyGroup;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.printer.EditorPrintDialog;
import com.borland.primetime.properties.PropertyManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * One editor on a text viewer's document: the EditorPane in a scroll pane with
 * the gutter at its left and the status line below. A TextViewerComponent holds
 * one TextView, or several after the view was split.
 * <p>
 * The Browser's delegated actions (Undo, Cut, Find...) reach the editor through
 * the table of delegated actions; the view's context menu offers the actions of
 * the editor context providers, GROUP_ExtraContext, clipboard and view actions.
 */
public class TextView extends JPanel implements DelegateHandler
{
  /**
   * Shared by every text view. Adding an action for a delegate that is already mapped replaces the
   * earlier action.
   */
  private static HashMap delegatedActions = new HashMap();
  private static ArrayList mouseActionProviders = new ArrayList();

  /**
   * Extra actions of the editor's context menu, added by other tools.
   */
  public static final ActionGroup GROUP_ExtraContext = new ActionGroup();

  /**
   * The same objects as the EditorActions constants, so both names reach one action.
   */
  public static final Action ACTION_Copy = EditorActions.ACTION_Copy;
  public static final Action ACTION_SearchAgain = EditorActions.ACTION_SearchAgain;
  public static final Action ACTION_SearchIncremental = EditorActions.ACTION_IncrementalSearch;

  /**
   * Splits the view, the new one below.
   */
  public static final UpdateAction ACTION_SplitVertical = new ViewAction("Split Vertically", 'V',
    "Splits the editor view vertically")
  {
    void perform(TextView view)
    {
      view.owner.split(view, true);
    }
  };

  /**
   * Splits the view, the new one on the right.
   */
  public static final UpdateAction ACTION_SplitHorizontal = new ViewAction("Split Horizontally", 'H',
    "Splits the editor view horizontally")
  {
    void perform(TextView view)
    {
      view.owner.split(view, false);
    }
  };

  public static final UpdateAction ACTION_CloseView = new ViewAction("Close View", 'C',
    "Closes the editor view")
  {
    void perform(TextView view)
    {
      view.owner.closeView(view);
    }

    boolean canPerform(TextView view)
    {
      // A view can be closed only while another one remains.
      return view.owner.getViewCount() > 1;
    }
  };

  public static final UpdateAction ACTION_CloseOtherViews = new ViewAction("Close Other Views", 'O',
    "Closes every other view of the editor")
  {
    void perform(TextView view)
    {
      view.owner.closeOtherViews(view);
    }

    boolean canPerform(TextView view)
    {
      return view.owner.getViewCount() > 1;
    }
  };

  public static final UpdateAction ACTION_NextView = new ViewAction("Next View", 'N',
    "Moves to the next view of the editor")
  {
    void perform(TextView view)
    {
      view.owner.nextView(view);
    }

    boolean canPerform(TextView view)
    {
      return view.owner.getViewCount() > 1;
    }
  };

  /**
   * Opens the editor pages of the IDE Options.
   */
  public static final UpdateAction ACTION_EditProperties = new ViewAction("Editor Properties...", 'E',
    "Edits the editor options")
  {
    void perform(TextView view)
    {
      PropertyManager.showPropertyDialog(view.getBrowser(), "Editor Properties", EditorPropertyGroup.PAGE_NAME);
    }
  };

  /**
   * Prints the text of the view, or exports it as HTML.
   */
  public static final UpdateAction ACTION_Print = new ViewAction("Print...", 'P',
    "Prints the file")
  {
    void perform(TextView view)
    {
      Component root = SwingUtilities.getRoot(view);
      EditorPrintDialog dialog = new EditorPrintDialog(root instanceof Frame ? (Frame) root : null,
        "Print", true, view.getEditor());
      dialog.setVisible(true);
    }
  };

  /**
   * This block must stay below ACTION_Print: static initializers run in textual order, and moving
   * it up would map DELEGATE_Print to null.
   */
  static
  {
    addDelegatedAction(Browser.DELEGATE_Undo, EditorActions.ACTION_Undo);
    addDelegatedAction(Browser.DELEGATE_Redo, EditorActions.ACTION_Redo);
    addDelegatedAction(Browser.DELEGATE_Cut, EditorActions.ACTION_Cut);
    addDelegatedAction(Browser.DELEGATE_Copy, EditorActions.ACTION_Copy);
    addDelegatedAction(Browser.DELEGATE_Paste, EditorActions.ACTION_Paste);
    addDelegatedAction(Browser.DELEGATE_Delete, EditorActions.ACTION_DeleteSelection);
    addDelegatedAction(Browser.DELEGATE_SelectAll, EditorActions.ACTION_SelectAll);
    addDelegatedAction(Browser.DELEGATE_SearchFind, EditorActions.ACTION_SearchDialog);
    addDelegatedAction(Browser.DELEGATE_SearchReplace, EditorActions.ACTION_ReplaceDialog);
    addDelegatedAction(Browser.DELEGATE_SearchAgain, EditorActions.ACTION_SearchAgain);
    addDelegatedAction(Browser.DELEGATE_SearchIncremental, EditorActions.ACTION_IncrementalSearch);
    addDelegatedAction(BrowserFile.DELEGATE_Print, ACTION_Print);
  }

  /**
   * Makes the action run for the delegate while a text view has the focus.
   */
  public static void addDelegatedAction(DelegateAction delegate, Action action)
  {
    delegatedActions.put(delegate, action);
  }

  public static Action getDelegatedAction(DelegateAction delegate)
  {
    return (Action) delegatedActions.get(delegate);
  }

  public static void registerCustomMouseActionProvider(CustomMouseActionProvider provider)
  {
    // Null and an already registered provider are ignored, so each provider runs once per mouse
    // event.
    if (provider != null && !mouseActionProviders.contains(provider))
      mouseActionProviders.add(provider);
  }

  private TextViewerComponent owner;
  private AbstractTextNodeViewer viewer;
  private EditorPane editor;
  private Gutter gutter;
  private JScrollPane scroller;
  private TextViewStatus status;

  TextView(TextViewerComponent owner, AbstractTextNodeViewer viewer, Document document)
  {
    super(new BorderLayout());
    this.owner = owner;
    this.viewer = viewer;
    FileNode node = viewer.getFileNode();
    // Only a TextFileNode names an editor kit; any other node gets the editor created from a null
    // kit.
    TextEditorKit kit = node instanceof TextFileNode ?
      EditorManager.getEditorKit(((TextFileNode) node).getEditorKitClass()) : null;
    editor = EditorManager.createEditor(kit);
    editor.setDocument(document);
    // The map lets findView get from the focused editor back to this view; release must unregister
    // it.
    NodeViewMap.register(editor, this);

    scroller = new JScrollPane()
    {
      // The border is set again after every look-and-feel change because super.updateUI installs
      // the default one.
      public void updateUI()
      {
        super.updateUI();
        setBorder(UIManager.getBorder("TextField.border"));
      }
    };
    gutter = new Gutter();
    gutter.setEditor(editor);
    scroller.setRowHeaderView(gutter);
    JViewport viewport = scroller.getViewport();
    // The gutter follows the viewport's scrolling; release removes this listener.
    viewport.addChangeListener(gutter);
    viewport.add(editor);
    add(scroller, BorderLayout.CENTER);

    status = new TextViewStatus(editor);
    status.setFilename(node.getDisplayName());
    add(status, BorderLayout.SOUTH);

    editor.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        // This makes the view the owner's focused view, which getEditor, activate and closeView
        // then use.
        TextView.this.owner.viewFocused(TextView.this);
      }
    });
    editor.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // Custom mouse actions fire on press only, and never for a popup trigger.
        if (e.isPopupTrigger())
          showContextMenu(e);
        else if (isCustomMouseAction(e))
          fireCustomMouseAction(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        if (e.isPopupTrigger())
          showContextMenu(e);
      }
    });
  }

  public EditorPane getEditor()
  {
    return editor;
  }

  public Gutter getGutter()
  {
    return gutter;
  }

  public AbstractTextNodeViewer getNodeViewer()
  {
    return viewer;
  }

  public TextViewStatus getStatus()
  {
    return status;
  }

  Browser getBrowser()
  {
    return viewer.getContext().getBrowser();
  }

  public Action getAction(DelegateAction delegate)
  {
    return getDelegatedAction(delegate);
  }

  void setDocument(Document document)
  {
    editor.setDocument(document);
    gutter.repaint();
  }

  void nodeChanged()
  {
    status.setFilename(viewer.getFileNode().getDisplayName());
  }

  void updateView(boolean modified, boolean readOnly)
  {
    editor.setEditable(!readOnly);
    status.setState(modified, readOnly);
  }

  /**
   * The mask test looks only at Ctrl and Alt. A left click with Ctrl+Alt+Shift counts, but a left
   * click with Ctrl alone does not.
   */
  private static boolean isCustomMouseAction(MouseEvent e)
  {
    return SwingUtilities.isMiddleMouseButton(e) ||
      (SwingUtilities.isLeftMouseButton(e) &&
       (e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
  }

  private void fireCustomMouseAction(MouseEvent e)
  {
    // Providers are called on a copy, so one that registers another provider during the call does
    // not disturb the loop.
    Object[] providers = mouseActionProviders.toArray();
    for (int i = 0; i < providers.length; i++)
      ((CustomMouseActionProvider) providers[i]).executeCustomMouseAction(e);
  }

  /**
   * Shows the context menu of the editor; a click outside the selection moves the
   * caret there first.
   */
  private void showContextMenu(MouseEvent e)
  {
    if (!editor.isPopupEnabled())
      return;
    // Focus and the focused editor are set before the menu is built, so delegated actions and
    // ViewActions that fall back on the focused editor act on this one.
    editor.requestFocus();
    EditorAction.setFocusedEditor(editor);
    int pos = editor.viewToModel(e.getPoint());
    // viewToModel gives a negative value when there is no position. A click inside the selection,
    // ends included, keeps it, so Cut and Copy act on it.
    if (pos >= 0 && (pos < editor.getSelectionStart() || pos > editor.getSelectionEnd()))
      editor.setCaretPosition(pos);
    ActionGroup menu = new ActionGroup();
    ActionGroup context = new ActionGroup();
    EditorManager.getContextActions(context);
    // An empty group is left out rather than shown as an empty section.
    if (context.getActionCount() > 0)
      menu.add(context);
    if (GROUP_ExtraContext.getActionCount() > 0)
      menu.add(GROUP_ExtraContext);
    ActionGroup clipboard = new ActionGroup();
    // These are delegates. The menu resolves them through getAction to the editor actions in the
    // table above.
    clipboard.add(Browser.DELEGATE_Cut);
    clipboard.add(Browser.DELEGATE_Copy);
    clipboard.add(Browser.DELEGATE_Paste);
    menu.add(clipboard);
    ActionGroup views = new ActionGroup();
    views.add(ACTION_SplitVertical);
    views.add(ACTION_SplitHorizontal);
    views.add(ACTION_CloseView);
    views.add(ACTION_CloseOtherViews);
    menu.add(views);
    ActionGroup properties = new ActionGroup();
    properties.add(ACTION_EditProperties);
    menu.add(properties);
    new ActionPopupMenu(this, menu).show(editor, e.getX(), e.getY());
  }

  /**
   * Stops following the editor and leaves the view map.
   */
  void release()
  {
    // This undoes every registration made in the constructor; the view must not be used
    // afterwards.
    NodeViewMap.unregister(editor);
    status.release();
    EditorManager.removePropertyChangeListener(editor);
    editor.removePropertyChangeListener(gutter);
    scroller.getViewport().removeChangeListener(gutter);
    editor.release();
  }

  /**
   * Finds the view an action works on: the source itself or the view above it,
   * else the view of the focused editor.
   */
  static TextView findView(Object source)
  {
    // The search walks up from the source through its parents. A non-component source, or one
    // outside any view, falls back to the focused editor's view, which may be null.
    if (source instanceof Component)
    {
      for (Component c = (Component) source; c != null; c = c.getParent())
      {
        if (c instanceof TextView)
          return (TextView) c;
      }
    }
    return NodeViewMap.getView(EditorAction.getFocusedEditor());
  }

  /**
   * An action on the current text view, disabled when there is none.
   */
  static abstract class ViewAction extends UpdateAction
  {
    /**
     * canPerform is checked in update and again in actionPerformed, so an enabled state that has
     * gone stale does not run the action.
     */
    ViewAction(String shortText, char mnemonic, String longText)
    {
      super(shortText, mnemonic, longText);
    }

    abstract void perform(TextView view);

    boolean canPerform(TextView view)
    {
      return true;
    }

    public void actionPerformed(ActionEvent e)
    {
      TextView view = findView(e.getSource());
      if (view != null && canPerform(view))
        perform(view);
    }

    public void update(Object source)
    {
      TextView view = findView(source);
      setEnabled(view != null && canPerform(view));
    }
  }
}
