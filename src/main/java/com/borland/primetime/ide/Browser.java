package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.actions.UpdateableAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.ClipPath;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.fourthpass.runtimejb.RuntimeClasses;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class Browser extends JFrame
{
  private static boolean shutdownHookRegistered = false;
  private boolean closing = false;

  static Class classCache;

  public static ActionGroup GROUP_ToolBars;
  public static BrowserAction ACTION_ToolBarHideAll;
  public static BrowserAction ACTION_ToolBarShowAll;

  public static BrowserStateAction STATE_MessagePaneVisible;
  public static BrowserAction ACTION_ToggleCurtain;
  public static ActionGroup GROUP_OpenBrowsers;
  public static ActionGroup GROUP_OpenWindows;
  public static BrowserAction ACTION_BrowserExit;
  public static BrowserAction ACTION_BrowserIconify;
  public static BrowserAction ACTION_BrowserShow;
  public static UpdateAction ACTION_BrowserTileAll;
  public static UpdateAction ACTION_BrowserCascadeAll;
  public static UpdateAction ACTION_BrowserRestoreAll;
  public static UpdateAction ACTION_BrowserMinimizeAll;
  public static UpdateAction ACTION_BrowserNew;


  public static BrowserAction ACTION_EditDefaultProjectProperties;
  public static BrowserAction ACTION_EditProjectProperties;

  public static final ActionGroup GROUP_Reopen;

  /**
   * See BrowserFile.java
   */
  public static BrowserAction ACTION_NodeRevert;
  public static BrowserAction ACTION_NodeCloseAll;
  public static BrowserAction ACTION_NodeClose;
  public static BrowserAction ACTION_ProjectSaveAs;
  public static BrowserAction ACTION_ProjectSave;
  public static BrowserAction ACTION_NodeSaveAll;
  public static BrowserAction ACTION_ProjectNodeRename;
  public static BrowserAction ACTION_PageLayout;
  public static DelegateAction ACTION_Print;
  public static BrowserAction ACTION_NodeRename;
  public static BrowserAction ACTION_NodeSaveAs;
  public static BrowserAction ACTION_NodeSave;
  public static BrowserAction ACTION_ProjectFileOpen;
  public static BrowserAction ACTION_FileOpen;
  public static BrowserAction ACTION_NewFolder;

  public static BrowserAction ACTION_PreviousOpenNode;
  public static BrowserAction ACTION_NextOpenNode;

  public static ActionGroup GROUP_NavigateTo;
  public static BrowserAction ACTION_NavigateForward;
  public static BrowserAction ACTION_NavigateBack;

  public static DelegateAction DELEGATE_Refresh;
  public static DelegateAction DELEGATE_ContextMenu;
  public static DelegateAction DELEGATE_SearchIncremental;
  public static DelegateAction DELEGATE_SearchAgain;
  public static DelegateAction DELEGATE_SearchReplace;
  public static DelegateAction DELEGATE_SearchFind;
  public static DelegateAction DELEGATE_SelectAll;
  public static DelegateAction DELEGATE_Delete;
  public static DelegateAction DELEGATE_Paste;
  public static DelegateAction DELEGATE_Copy;
  public static DelegateAction DELEGATE_Cut;
  public static DelegateAction DELEGATE_Redo;
  public static DelegateAction DELEGATE_Undo;

  public static BrowserStateAction STATE_StatusPaneVisible;
  public static BrowserStateAction STATE_StructurePaneVisible;
  public static BrowserStateAction STATE_ContentPaneVisible;
  public static BrowserStateAction STATE_ProjectPaneVisible;
  public static BrowserStateAction STATE_ToolBarPaneVisible;

  protected UpdateTimer updateTimer;
  private static final ActionListener noOpListener;
  private Url lastClosedUrl;
  private Url lastOpenedUrl;
  private Splitter projectSplitter;
  private Splitter contentSplitter;
  private Splitter mainSplitter;
  private boolean pendingFlag;

  private StatusView statusView;
  private MessageView messageView;
  private ContentManager contentManager;
  private StructureView structureView;
  private ProjectView projectView;
  private BrowserToolBarPane toolBarPane;
  private BrowserMenuBar menuBar;
  static int cascadeOffsetY;
  static int cascadeOffsetX;
  private final WeakReference selfRef;
  private static WeakReference activeBrowserRef;
  private static Vector staticListeners;
  private Vector listeners;
  private final int instanceId;
  private static int instanceCounter;
  private static ArrayList allBrowserRefs;
  private static Stack browserStack;
  private static boolean constructing;
  private ArrayList waitTimers;
  private WaitMessageWindow waitMessageWindow;
  private static ArrayList toolBarGroups;
  private static ArrayList menuGroups;
  private NavigationHistory navigator;
  private static File lastDirectory;
  private static String ideLookAndFeelClassName;
  private static Project defaultProject;
  private static Url defaultProjectUrl;
  private static String browserTitle;

  /**
   * Called in the event the JVM shuts down unconditionally (a la kill).
   * This thread is unregistered when the Browser is closed normally.
   */
  static Thread shutdownHook;
  private static int shutdownCount;

  static int incrementShutdownCount()
  {
    return ++shutdownCount;
  }

  static int getShutdownCount()
  {
    return shutdownCount;
  }

  static ArrayList getWaitTimers( Browser browser )
  {
    return browser.waitTimers;
  }

  static Stack getBrowserStack()
  {
    return browserStack;
  }

  static ArrayList getAllBrowserRefs()
  {
    return allBrowserRefs;
  }

  static WeakReference selfRefOf( Browser browser )
  {
    return browser.selfRef;
  }

  static StructureView structureViewOf( Browser browser )
  {
    return browser.structureView;
  }

  static Splitter mainSplitterOf( Browser browser )
  {
    return browser.mainSplitter;
  }

  static Splitter contentSplitterOf( Browser browser )
  {
    return browser.contentSplitter;
  }

  static Splitter projectSplitterOf( Browser browser )
  {
    return browser.projectSplitter;
  }


  static ActionListener getNoOpListener()
  {
    return noOpListener;
  }

  static
  {
    shutdownCount = 0;
    // Backup path for an abnormal VM exit. The counter check makes the body run at most once, and
    // saving uses doSaveAll(false), so no dialog is shown while the VM is going down. Any failure
    // is printed and swallowed so the hook thread always ends.
    shutdownHook = new Thread()
    {
      public void run()
      {
        // Only the first run saves. The counter is bumped before any work, so a second entry into
        // this hook skips everything.
        if ( Browser.getShutdownCount() == 0 )
        {
          Browser.incrementShutdownCount();
          System.out.println( MessageBundle.getString( 377 ) );
          System.out.println( MessageBundle.getString( 417 ) );
          try
          {
            Browser[] browsers = Browser.getBrowsers();

            for ( int i = 0; i < browsers.length; i++ )
            {
              // Saving with safe == false calls doSave rather than doSaveChecked, so nothing waits
              // for a user answer during shutdown.
              browsers[ i ].doSaveAll( false );
            }
            System.out.println( MessageBundle.getString( 344 ) );
          }
          catch ( Exception e )
          {
            e.printStackTrace();
            System.out.println( MessageBundle.getString( 345 ) );
          }
        }
      }
    };

    browserTitle = MessageBundle.getString( 97 );
    ideLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();

    lastDirectory = new File( System.getProperties().getProperty( "user.home" ) );
    menuGroups = new ArrayList();
    toolBarGroups = new ArrayList();
    browserStack = new Stack();
    allBrowserRefs = new ArrayList();

    instanceCounter = 0;
    staticListeners = new Vector();

    cascadeOffsetX = 20;
    cascadeOffsetY = 20;

    noOpListener = new ActionListener()
    {
      public void actionPerformed( ActionEvent ev )
      {
        // Does nothing
      }
    };

    STATE_ToolBarPaneVisible = new BrowserStateAction( MessageBundle.getString( 406 ), MessageBundle.getString( 408 ).charAt( 0 ),
      MessageBundle.getString( 407 ) )
    {
      public void setState( Browser browser, boolean state )
      {
        browser.setToolBarPaneVisible( state );
      }

      public boolean getState( Browser browser )
      {
        return browser.isToolBarPaneVisible();
      }
    };

    STATE_ProjectPaneVisible = new BrowserStateAction( MessageBundle.getString( 258 ), MessageBundle.getString( 260 ).charAt( 0 ),
      MessageBundle.getString( 259 ) )
    {
      public void setState( Browser browser, boolean state )
      {
        browser.setProjectPaneVisible( state );
      }

      public boolean getState( Browser browser )
      {
        return browser.isProjectPaneVisible();
      }
    };

    STATE_ContentPaneVisible = new BrowserStateAction( MessageBundle.getString( 65 ), MessageBundle.getString( 67 ).charAt( 0 ),
      MessageBundle.getString( 66 ) )
    {
      public void setState( Browser browser, boolean state )
      {
        browser.setContentPaneVisible( state );
      }

      public boolean getState( Browser browser )
      {
        return browser.isContentPaneVisible();
      }
    };

    STATE_StructurePaneVisible = new BrowserStateAction( MessageBundle.getString( 381 ), MessageBundle.getString( 383 ).charAt( 0 ),
      MessageBundle.getString( 382 ) )
    {
      public void setState( Browser browser, boolean state )
      {
        browser.setStructurePaneVisible( state );
      }

      public boolean getState( Browser browser )
      {
        return browser.isStructurePaneVisible();
      }
    };

    STATE_StatusPaneVisible = new BrowserStateAction( MessageBundle.getString( 378 ), MessageBundle.getString( 380 ).charAt( 0 ),
      MessageBundle.getString( 379 ) )
    {
      public void setState( Browser browser, boolean state )
      {
        browser.setStatusPaneVisible( state );
      }

      public boolean getState( Browser browser )
      {
        return browser.isStatusPaneVisible();
      }
    };

    DELEGATE_Undo = new DelegateAction( MessageBundle.getString( 410 ), MessageBundle.getString( 412 ).charAt( 0 ), MessageBundle.getString( 411 ), BrowserIcons.ICON_UNDO, MessageBundle.getString( 413 ) );
    DELEGATE_Redo = new DelegateAction( MessageBundle.getString( 261 ), MessageBundle.getString( 263 ).charAt( 0 ), MessageBundle.getString( 262 ), BrowserIcons.ICON_REDO, MessageBundle.getString( 264 ) );
    DELEGATE_Cut = new DelegateAction( MessageBundle.getString( 90 ), MessageBundle.getString( 92 ).charAt( 0 ), MessageBundle.getString( 91 ), BrowserIcons.ICON_CUT, MessageBundle.getString( 93 ) );
    DELEGATE_Copy = new DelegateAction( MessageBundle.getString( 71 ), MessageBundle.getString( 77 ).charAt( 0 ), MessageBundle.getString( 76 ), BrowserIcons.ICON_COPY, MessageBundle.getString( 78 ) );
    DELEGATE_Paste = new DelegateAction( MessageBundle.getString( 233 ), MessageBundle.getString( 235 ).charAt( 0 ), MessageBundle.getString( 234 ), BrowserIcons.ICON_PASTE, MessageBundle.getString( 236 ) );
    DELEGATE_Delete = new DelegateAction( MessageBundle.getString( 106 ), MessageBundle.getString( 108 ).charAt( 0 ), MessageBundle.getString( 107 ), BrowserIcons.ICON_DELETE );
    DELEGATE_SelectAll = new DelegateAction( MessageBundle.getString( 353 ), MessageBundle.getString( 355 ).charAt( 0 ), MessageBundle.getString( 354 ) );

    DELEGATE_SearchFind = new DelegateAction( MessageBundle.getString( 134 ), MessageBundle.getString( 136 ).charAt( 0 ), MessageBundle.getString( 135 ), BrowserIcons.ICON_FIND,
      MessageBundle.getString( 137 ) );
    DELEGATE_SearchReplace = new DelegateAction( MessageBundle.getString( 308 ), MessageBundle.getString( 310 ).charAt( 0 ), MessageBundle.getString( 309 ), BrowserIcons.ICON_REPLACE,
      MessageBundle.getString( 311 ) );
    DELEGATE_SearchAgain = new DelegateAction( MessageBundle.getString( 349 ), MessageBundle.getString( 351 ).charAt( 0 ), MessageBundle.getString( 350 ), BrowserIcons.ICON_FINDAGAIN,
      MessageBundle.getString( 352 ) );

    DELEGATE_SearchIncremental = new DelegateAction( MessageBundle.getString( 155 ), MessageBundle.getString( 157 ).charAt( 0 ), MessageBundle.getString( 156 ) );
    DELEGATE_ContextMenu = new DelegateAction( MessageBundle.getString( 68 ), MessageBundle.getString( 70 ).charAt( 0 ), MessageBundle.getString( 69 ) );
    DELEGATE_Refresh = new DelegateAction( MessageBundle.getString( 265 ), MessageBundle.getString( 267 ).charAt( 0 ), MessageBundle.getString( 266 ) );

    ACTION_NavigateBack = BrowserNavigate.ACTION_NavigateBack;
    ACTION_NavigateForward = BrowserNavigate.ACTION_NavigateForward;

    GROUP_NavigateTo = BrowserNavigate.GROUP_NavigateTo;

    ACTION_NextOpenNode = BrowserNavigate.ACTION_NextOpenNode;
    ACTION_PreviousOpenNode = BrowserNavigate.ACTION_PreviousOpenNode;

    ACTION_NewFolder = ProjectView.ACTION_NewFolder;
    ACTION_FileOpen = BrowserFile.ACTION_FileOpen;
    ACTION_ProjectFileOpen = BrowserFile.ACTION_ProjectFileOpen;
    ACTION_NodeSave = BrowserFile.ACTION_NodeSave;
    ACTION_NodeSaveAs = BrowserFile.ACTION_NodeSaveAs;
    ACTION_NodeRename = BrowserFile.ACTION_NodeRename;
    ACTION_Print = BrowserFile.DELEGATE_Print;
    ACTION_PageLayout = BrowserFile.ACTION_PageLayout;
    ACTION_ProjectNodeRename = ProjectView.ACTION_ProjectNodeRename;
    ACTION_NodeSaveAll = BrowserFile.ACTION_NodeSaveAll;
    ACTION_ProjectSave = BrowserFile.ACTION_ProjectSave;
    ACTION_ProjectSaveAs = BrowserFile.ACTION_ProjectSaveAs;
    ACTION_NodeClose = BrowserFile.ACTION_NodeClose;
    ACTION_NodeCloseAll = BrowserFile.ACTION_NodeCloseAll;
    ACTION_NodeRevert = BrowserFile.ACTION_NodeRevert;
    GROUP_Reopen = BrowserFile.GROUP_Reopen;

    ACTION_EditProjectProperties = BrowserFile.ACTION_EditProjectProperties;
    ACTION_EditDefaultProjectProperties = BrowserFile.ACTION_EditDefaultProjectProperties;

    ACTION_BrowserNew = BrowserWindow.ACTION_BrowserNew;
    ACTION_BrowserMinimizeAll = BrowserWindow.ACTION_BrowserMinimizeAll;
    ACTION_BrowserRestoreAll = BrowserWindow.ACTION_BrowserRestoreAll;
    ACTION_BrowserCascadeAll = BrowserWindow.ACTION_BrowserCascadeAll;
    ACTION_BrowserTileAll = BrowserWindow.ACTION_BrowserTileAll;
    ACTION_BrowserShow = BrowserWindow.ACTION_BrowserShow;
    ACTION_BrowserIconify = BrowserWindow.ACTION_BrowserIconify;
    ACTION_BrowserExit = BrowserWindow.ACTION_BrowserExit;
    GROUP_OpenWindows = BrowserWindow.GROUP_OpenWindows;
    GROUP_OpenBrowsers = BrowserWindow.GROUP_OpenBrowsers;

    ACTION_ToggleCurtain = BrowserView.ACTION_ToggleCurtain;
    STATE_MessagePaneVisible = BrowserView.STATE_MessagePaneVisible;
    ACTION_ToolBarShowAll = BrowserView.ACTION_ToolBarShowAll;
    ACTION_ToolBarHideAll = BrowserView.ACTION_ToolBarHideAll;
    GROUP_ToolBars = BrowserView.GROUP_ToolBars;
  }

  /**
   * Builds the interface components
   * @throws Exception If trouble is encountered.
   */
  private void buildUi() throws Exception
  {
    messageView = new MessageView( this );
    messageView.setVisible( false );

    structureView = new StructureView( this );
    statusView = new StatusView( this );
    contentManager = new TabbedContentManager( this );
    projectView = new ProjectView( this );

    menuBar = new BrowserMenuBar( this );
    toolBarPane = new BrowserToolBarPane( this );
    toolBarPane.setBorder( new EdgeBorder( 3840 ) );

    KeymapManager.installRegisteredKeymap( this, BrowserPropertyGroup.PROP_KEYMAP.getValue() );

    // Closing is driven by windowClosing -> close() -> dispose() so that listeners can veto it.
    setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
    setTitle( browserTitle );
    setIconImage( Images.getImage(
      ( classCache == null ? ( classCache = Browser.loadClass( "com.borland.primetime.ide.Browser" ) ) : classCache ),
      "image/icon.gif" ) );

    addWindowListener( new WindowAdapter()
    {
      private final Browser browser;

      public void windowDeactivated( WindowEvent ev )
      {
        Node node = browser.getActiveNode();
        if ( node != null )
        {
          NodeViewer viewer = browser.getActiveViewer( node );
          if ( viewer != null )
          {
            viewer.browserDeactivated();
          }
        }
        browser.fireBrowserDeactivated();
      }

      public void windowActivated( WindowEvent ev )
      {
        Node node = browser.getActiveNode();
        if ( node != null )
        {
          NodeViewer viewer = browser.getActiveViewer( node );
          if ( viewer != null )
          {
            viewer.browserActivated();
          }
        }
        browser.fireBrowserActivated();
      }

      /**
       * Forgets the closed Browser. If it was the last one open,
       * writes out the properties and exits the VM.
       */
      public void windowClosed( WindowEvent ev )
      {
        //************************************************************************
        //***** C L E A N U P
        // Get rid of weak reference
        Browser.getBrowserStack().remove( Browser.selfRefOf( browser ) );
        // The references must leave both lists before the count check below, or the stack would
        // never drop to zero and the VM would not exit.
        Browser.getAllBrowserRefs().remove( Browser.selfRefOf( browser ) );

        browser.fireBrowserClosed();

        // An empty stack means this was the last live Browser.
        if ( Browser.getBrowserStack().size() < 1 )
        {
          //************************************************************************
          //***** S A V E   S E T T I N G S                                      ***
          //************************************************************************
          HistoryPropertyGroup.writeProperties();
          // The window position is stored only when the property holds exactly "1". Any other
          // value leaves the stored position as it was.
          boolean lastSize = "1".equals( BrowserPropertyGroup.PROP_LAST_SIZE.getValue() );
          if ( lastSize )
          {
            Rectangle rect = browser.getBounds();
            BrowserPropertyGroup.PROP_POSITION.setValue( BrowserPropertyGroup.textFromRect( rect ) );
          }

          BrowserPropertyGroup.PROP_TOOLBAR_VISIBLE.setBoolean( browser.isToolBarPaneVisible() );
          BrowserPropertyGroup.PROP_PROJECT_VISIBLE.setBoolean( browser.isProjectPaneVisible() );
          BrowserPropertyGroup.PROP_STRUCTURE_VISIBLE.setBoolean( Browser.structureViewOf( browser ).isPaneEnabled() );
          BrowserPropertyGroup.PROP_STATUS_VISIBLE.setBoolean( browser.isStatusPaneVisible() );

          // Splitter sizes are read here so that restoreLayout can give them back to the first
          // Browser of the next session.
          BrowserPropertyGroup.PROP_MESSAGE_HEIGHT.setInteger( Browser.mainSplitterOf( browser ).getSecondFixedSize().height );
          BrowserPropertyGroup.PROP_LEFTPANE_WIDTH.setInteger( Browser.contentSplitterOf( browser ).getFirstFixedSize().width );
          BrowserPropertyGroup.PROP_PROJECT_PROPORTION.setFloat( Browser.projectSplitterOf( browser ).getProportion() );

          // The property files are written only after every browser property above has been set.
          PropertyManager.writeProperties();

          //************************************************************************
          //***** S H U T D O W N   V M                                          ***
          //************************************************************************
          Beans.setDesignTime( false );

          // Normal exit: the backup shutdown hook must not run.
          Runtime.getRuntime().removeShutdownHook( shutdownHook );

          //***** F I N A L :   E X I T   T H E   A P P L I C A T I O N
          System.exit( 0 );
        }
      }

      public void windowClosing( WindowEvent ev )
      {
        try
        {
          // A VetoException from close() means a listener or the user cancelled. The window then
          // stays open because the close operation is DO_NOTHING_ON_CLOSE.
          browser.close();
        }
        catch ( VetoException vx )
        {
          // nothing - just stop
        }
        catch ( Exception ex )
        {
          ex.printStackTrace();
        }
      }

      public void windowOpened( WindowEvent ev )
      {
        browser.fireBrowserOpened();
      }

      {
        this.browser = Browser.this;
      }
    } );

    setJMenuBar( menuBar );
    // The splitters are made in the constructor before buildUi runs, so they can be filled in
    // here.
    getContentPane().add( mainSplitter, BorderLayout.CENTER );
    mainSplitter.setFirstComponent( contentSplitter );
    mainSplitter.setSecondComponent( messageView );
    contentSplitter.setFirstComponent( projectSplitter );
    contentSplitter.setSecondComponent( contentManager );
    projectSplitter.setFirstComponent( projectView );
    projectSplitter.setSecondComponent( structureView );
    // This is done so that the default project will always be loaded.
    Browser.getDefaultProject();

    // Set up focus relationships
    projectView.setNextFocusableComponent( contentManager );
    contentManager.setNextFocusableComponent( messageView );
    messageView.setNextFocusableComponent( structureView );
    structureView.setNextFocusableComponent( projectView );
  }

  void refreshContent()
  {
    contentManager.onContentChanged();
  }

  /**
   * Removes an ActionButton with an UpdateableAction
   * from the list of buttons that are updated periodically.
   *
   * @param button the ActionButton to remove.
   */
  public void removeButton( ActionButton button )
  {
    updateTimer.removeButton( button );
  }

  /**
   * Adds an ActionButton with an UpdateableAction
   * to the list of buttons that are updated periodically.
   *
   * @param button the ActionButton to add.
   */
  public void addButton( ActionButton button )
  {
    updateTimer.addButton( button );
  }

  /**
   * Moves and resizes the frame, validating it when the bounds
   * actually change.
   *
   * @param bounds the new bounds for this component
   */
  public void setBounds( Rectangle bounds )
  {
    // The old bounds are compared before super.setBounds replaces them. validate runs only when
    // something changed.
    boolean needsResize = !( getBounds().equals( bounds ) );
    super.setBounds( bounds );
    if ( needsResize )
    {
      validate();
    }
  }

  /**
   * Restores saved window and splitter geometry, pane visibility,
   * open projects and open files.
   */
  private void restoreLayout()
  {
    // Only the first Browser takes the saved position. Each later one is placed one cascade step
    // below and to the right of the active Browser.
    Browser browser = getActiveBrowser();
    if ( browser == null )
    {
      Rectangle rect = BrowserPropertyGroup.rectFromText( BrowserPropertyGroup.PROP_POSITION.getValue() );
      if ( rect != null )
      {
        // A saved rectangle is kept only if at least 50 pixels of its right and bottom edges can
        // be on screen. For example, x = -500 and width = 520 gives -500 + 520 - 50 = -30, so the
        // rectangle is dropped. Only the left and top are checked.
        int onScreenPixels = 50;
        int screenX = rect.x + rect.width - onScreenPixels;
        if ( screenX < 0 )
        {
          rect = null;
        }
        else
        {
          int screenY = rect.y + rect.height - onScreenPixels;
          if ( screenY < 0 )
          {
            rect = null;
          }
        }
      }
      if ( rect == null )
      {
        System.err.println( MessageBundle.getString( 16 ) );
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        // The fallback frame has a 100 pixel margin on each side. On a 1280x1024 screen that is
        // 1080x824 at (100,100).
        rect = new Rectangle( 100, 100, dim.width - 200, dim.height - 200 );
      }
      setBounds( rect );
    }
    else
    {
      Rectangle bounds = browser.getBounds();
      // With the offsets of 20, a Browser at (100,100) gives its new sibling (120,120) and the
      // same size.
      setBounds( bounds.x + Browser.cascadeOffsetX, bounds.y + Browser.cascadeOffsetY, bounds.width, bounds.height );
    }

    // The 100 values are placeholders for the axis that each splitter does not fix. Only the
    // height, width or proportion read from the properties matters.
    mainSplitter.setSecondFixedSize( new Dimension( 100, BrowserPropertyGroup.PROP_MESSAGE_HEIGHT.getInteger() ) );
    contentSplitter.setFirstFixedSize( new Dimension( BrowserPropertyGroup.PROP_LEFTPANE_WIDTH.getInteger(), 100 ) );
    projectSplitter.setProportion( BrowserPropertyGroup.PROP_PROJECT_PROPORTION.getFloat() );

    setToolBarPaneVisible( BrowserPropertyGroup.PROP_TOOLBAR_VISIBLE.getBoolean() );
    setProjectPaneVisible( BrowserPropertyGroup.PROP_PROJECT_VISIBLE.getBoolean() );
    setStructurePaneVisible( BrowserPropertyGroup.PROP_STRUCTURE_VISIBLE.getBoolean() );
    setStatusPaneVisible( BrowserPropertyGroup.PROP_STATUS_VISIBLE.getBoolean() );

    // Projects whose file no longer exists are skipped. Any exception while checking or opening
    // one is ignored, so the remaining projects still open.
    Project[] projects = HistoryPropertyGroup.getOpenProjects();
    for ( int i = 0; i < projects.length; i++ )
    {
      try
      {
        if ( VFS.exists( projects[ i ].getUrl() ) )
        {
          projectView.setActiveProject( projects[ i ] );
        }
      }
      catch ( Exception ex )
      {
        // ignore - don't open it
      }
    }
    // The active project is set after the open ones, so it is the one left active.
    Project activeProject = HistoryPropertyGroup.getActiveProject();
    if ( activeProject != null )
    {
      try
      {
        if ( VFS.exists( activeProject.getUrl() ) )
        {
          projectView.setActiveProject( activeProject );
        }
      }
      catch ( Exception ex )
      {
        // ignore - don't open it
      }
    }

    // This should happen LAST!
    if ( getBrowserCount() == 1 && HistoryPropertyGroup.isRestoreFiles() )
    {
      Node[] nodes = HistoryPropertyGroup.getOpenFiles();
      for ( int i = 0; i < nodes.length; i++ )
      {
        // Null entries, the node already active, and nodes whose project file is gone are skipped
        // before any opening is tried.
        if ( nodes[ i ] == null || nodes[ i ] == getActiveNode() || !VFS.exists( nodes[ i ].getProject().getUrl() ) )
        {
          continue;
        }
        try
        {
          // make sure we don't try to open a file that doesn't still exist
          if ( !( nodes[ i ] instanceof UrlNode ) || VFS.exists( ((UrlNode) nodes[ i ]).getUrl() ) )
          {
            setActiveNode( nodes[ i ], true );
          }
        }
        catch ( Exception e )
        {
          // ignore - just don't open it
        }
      }
      // Set active file
      Node node = HistoryPropertyGroup.getActiveFile();
      // The remembered active file is opened last so that it ends up as the active node.
      if ( node != null && node != getActiveNode() && VFS.exists( node.getProject().getUrl() ) )
      {
        try
        {
          // make sure we don't try to open a file that doesn't still exist
          if ( !( node instanceof UrlNode ) || VFS.exists( ( (UrlNode) node ).getUrl() ) )
          {
            setActiveNode( node, true );
          }
        }
        catch ( Exception ex )
        {
          // ignore - can't open this right now
        }
      }
    }
  }

  /**
   * Called to close the Browser
   * Throws an Exception if the operation is cancelled.
   *
   * @throws Exception When the operation is cancelled.
   */
  public void close() throws Exception
  {
    // Listeners can veto here with a VetoException before anything has been saved or closed.
    fireBrowserClosing();

    // Save reopen list
    Project[] openProjects = ProjectView.getOpenProjects();
    Node[] openFiles = getOpenNodes();
    HistoryPropertyGroup.setOpenProjects( openProjects );
    // The reopen history is written before the nodes are closed, because closeNodes changes what
    // is open.
    HistoryPropertyGroup.setProjectOpenFiles( openFiles, openFiles.length, this );
    for ( int i = 0; i < openProjects.length; i++ )
    {
      openProjects[ i ].check();
    }

    // Only when the last browser is closed
    if ( getBrowserCount() == 1 )
    {
      HistoryPropertyGroup.setActiveProject( getActiveUserProject() );
      HistoryPropertyGroup.setOpenFiles( Node.EMPTY_ARRAY );
      Node selectedNode = getActiveNode();
      // A file from the default project is not stored as the active file.
      if ( selectedNode != null && selectedNode.getProject().equals( defaultProject ) )
      {
        selectedNode = null;
      }
      HistoryPropertyGroup.setActiveFile( selectedNode );
      // This call runs doSaveChecked, which can throw a VetoException when the user cancels. That
      // aborts the close before any node is closed.
      doSaveAll( true );
      // The default project is saved only if it is dirty
      defaultProject.check();
      if ( defaultProject.isModified() )
      {
        try
        {
          defaultProject.save();
        }
        catch ( IOException e )
        {
        } // ignored
      }
    }

    if ( openFiles.length > 0 )
    {
      try
      {
        // The closing flag stops closeNodes from pushing the files onto the reopen list and stops
        // updateTitle from retitling during teardown. The finally block resets the flag even if
        // closing fails.
        closing = true;
        closeNodes( openFiles, openFiles.length );
      }
      finally
      {
        closing = false;
        updateTitle();
      }
    }

    // dispose() fires windowClosed, which does the final cleanup and may exit the VM.
    dispose();
  }

  public boolean isBrowserClosing()
  {
    return closing;
  }

  /**
   * Constructor. Internal.
   */
  public Browser()
  {
    super();
    // The hook is added at most once per VM, whichever Browser is built first.
    if ( !shutdownHookRegistered )
    {
      Runtime.getRuntime().addShutdownHook( shutdownHook );
      shutdownHookRegistered = true;
    }
    // The first Browser gets id 1.
    instanceId = ++instanceCounter;
    listeners = new Vector();
    selfRef = new WeakReference( this );
    mainSplitter = new Splitter( true, 2 );
    contentSplitter = new Splitter( false, 1 );
    projectSplitter = new Splitter( true, 3 );
    lastOpenedUrl = null;
    lastClosedUrl = null;
    updateTimer = new UpdateTimer( 500 );

    // Building a Browser from within another Browser's construction is rejected. The flag is
    // checked after the fields above are set, but before the Browser is put on either list.
    if ( constructing )
    {
      throw new AssertionException( "HEY! You are recursively constructing Browser objects! Cut it out!" );
    }

    constructing = true;
    // The Browser is on the stack before restoreLayout runs, so getBrowserCount() counts it there.
    getBrowserStack().push( selfRef );
    getAllBrowserRefs().add( selfRef );

    try
    {
      buildUi();
      restoreLayout();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    // Only the very first Browser becomes active here. Later ones become active when their window
    // is activated.
    if ( activeBrowserRef == null )
    {
      activeBrowserRef = selfRef;
    }
    constructing = false;
  }

  public boolean isConstructing()
  {
    return constructing;
  }

  /**
   * Fires browserViewerDeactivating for all listeners, both static and instance based.
   *
   * @param node   fires this node's viewer is deactivating
   * @param viewer the viewer that is deactivating
   * @throws VetoException if the operation is cancelled.
   */

  protected void fireBrowserViewerDeactivating( Node node, NodeViewer viewer ) throws VetoException
  {
    // All fire methods walk the listeners from last to first, so a listener can remove itself
    // during the callback without another being skipped. Instance listeners are called before
    // static ones. A veto from any listener stops the loop, and the rest are not told.
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserViewerDeactivating( this, node, viewer );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserViewerDeactivating( this, node, viewer );
    }
  }

  /**
   * Fires browserViewerActivated for all listeners, both static and instance based.
   */

  protected void fireBrowserViewerActivated( Node node, NodeViewer viewer )
  {
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserViewerActivated( this, node, viewer );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserViewerActivated( this, node, viewer );
    }
  }

  /**
   * Fires browserNodeClosed for all listeners, both static and instance based.
   *
   * @param node fires this node is what closed
   */
  protected void fireBrowserNodeClosed( Node node )
  {
    // The title is updated before the listeners run, so they see the new title.
    updateTitle();
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserNodeClosed( this, node );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserNodeClosed( this, node );
    }
  }

  /**
   * Fires browserNodeActivated for all listeners, both static and instance based.
   *
   * @param node fires this is the node that was activated
   */
  protected void fireBrowserNodeActivated( Node node )
  {
    updateTitle();
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserNodeActivated( this, node );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserNodeActivated( this, node );
    }
  }

  /**
   * Fires browserProjectClosed for all listeners, both static and instance based.
   *
   * @param project Fires this is what has been closed.
   */
  protected void fireBrowserProjectClosed( Project project )
  {
    updateTitle();
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserProjectClosed( this, project );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserProjectClosed( this, project );
    }
    // The content manager is notified after the listeners. The null check covers project events
    // that arrive before buildUi has made it.
    if ( contentManager != null )
    {
      contentManager.onProjectClosed( project );
    }
  }

  /**
   * Fires browserProjectActivated for all listeners, both static and instance based.
   *
   * @param project Fires this is what has been activated.
   */
  protected void fireBrowserProjectActivated( Project project )
  {
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserProjectActivated( this, project );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserProjectActivated( this, project );
    }
    if ( contentManager != null )
    {
      contentManager.onProjectOpened( project );
    }
    // For activation, the title is updated only after the listeners and the content manager have
    // run.
    updateTitle();
  }

  /**
   * Fires browserClosed for all listeners, both static and instance based.
   */
  protected void fireBrowserClosed()
  {
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserClosed( this );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserClosed( this );
    }
  }

  /**
   * Fires browserClosing for all listeners, both static and instance based.
   *
   * @throws VetoException Thrown when the operation is cancelled.
   */
  protected void fireBrowserClosing() throws VetoException
  {
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserClosing( this );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserClosing( this );
    }
  }

  /**
   * Fires browserDeactivated for all listeners, both static and instance based.
   */
  protected void fireBrowserDeactivated()
  {
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserDeactivated( this );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserDeactivated( this );
    }
  }

  /**
   * Fires browserActivated for all static listeners and instance based listeners.
   * This method also puts the browser at the top of the stack and makes it
   * the active browser.
   */
  protected void fireBrowserActivated()
  {
    //	Changes the active browser
    getBrowserStack().remove( selfRef );
    getBrowserStack().push( selfRef );
    activeBrowserRef = selfRef;

    // The returned array is not used.
    getBrowsers();

    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserActivated( this );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserActivated( this );
    }
    Node node = getActiveNode();
    if ( node != null )
    {
      // Lets the active node check its own state each time the window comes to the front.
      node.check();
    }
  }

  /**
   * Fires browserOpened for all listeners, both static and instance based.
   */
  protected void fireBrowserOpened()
  {
    for ( int i = listeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) listeners.get( i )).browserOpened( this );
    }
    for ( int i = staticListeners.size() - 1; i >= 0; i-- )
    {
      (( BrowserListener) staticListeners.get( i )).browserOpened( this );
    }
  }

  /**
   * Removes a BrowserListener from the list of static listeners.
   *
   * @param listener a BrowserListener.
   */
  public static void removeStaticBrowserListener( BrowserListener listener )
  {
    // Static listeners hear events from every Browser. Instance listeners hear only this Browser's
    // events.
    staticListeners.removeElement( listener );
  }

  /**
   * Adds a BrowserListener to the list of static listeners.
   *
   * @param listener a BrowserListener.
   */
  public static void addStaticBrowserListener( BrowserListener listener )
  {
    staticListeners.addElement( listener );
  }

  /**
   * Removes a BrowserListener from the list of instance-based listeners.
   *
   * @param listener a BrowserListener.
   */
  public void removeBrowserListener( BrowserListener listener )
  {
    listeners.removeElement( listener );
  }

  /**
   * Adds a BrowserListener to the list of instance-based listeners.
   *
   * @param listener a BrowserListener.
   */
  public void addBrowserListener( BrowserListener listener )
  {
    listeners.addElement( listener );
  }

  /**
   * Returns the ContentManager in use by the Browser.
   * The ContentManager is required by the Browser to function and
   * can not be changed.
   *
   * @return the current ContentManager.
   */
  public ContentManager getContentManager()
  {
    return contentManager;
  }

  /**
   * Returns the StatusView in use by the Browser.
   * The StatusView is required by the Browser to function and
   * can not be changed.
   *
   * @return the StatusView.
   */
  public StatusView getStatusView()
  {
    return statusView;
  }

  /**
   * Returns the StructureView in use by the Browser.
   * The StructureView is required by the Browser to function and
   * can not be changed.
   *
   * @return the StructureView.
   */
  public StructureView getStructureView()
  {
    return structureView;
  }

  /**
   * Returns the MessageView in use by the Browser.
   * The MessageView is required by the Browser to function and
   * can not be changed.
   *
   * @return the MessageView.
   */
  public MessageView getMessageView()
  {
    return messageView;
  }

  /**
   * Called to update the viewer for the specified Node
   *
   * @param node the Node to update
   */
  public void updateViewers( Node node )
  {
    ContentView contentView = contentManager.findContentView( node );
    if ( contentView != null )
    {
      contentView.refreshViewers();
    }
  }

  public NodeViewer getActiveViewer( Node node )
  {
    ContentView contentView = contentManager.findContentView( node );
    return contentView != null ? contentView.getSelectedViewer() : null;
  }

  public void setActiveViewer( Node node, NodeViewer viewer, boolean giveFocus ) throws
    Exception
  {
    ContentView contentView = contentManager.findContentView( node );
    if ( contentView != null )
    {
      contentView.showViewer( viewer, giveFocus );
      // Showing a viewer also reveals the content pane if it is hidden. The same applies to the
      // node open and navigation methods below.
      if ( !isContentPaneVisible() )
      {
        setContentPaneVisible( true );
      }
    }
  }

  public NodeViewer[] getViewers( Node node )
  {
    ContentView contentView = contentManager.findContentView( node );
    return contentView != null ? contentView.getViewers() : NodeViewer.EMPTY_ARRAY;
  }

  public int getViewerCount( Node node )
  {
    ContentView contentView = contentManager.findContentView( node );
    return contentView != null ? contentView.getViewerCount() : 0;
  }

  public NodeViewer getViewerOfType( Node node, Class nodeViewerClass )
  {
    ContentView contentView = contentManager.findContentView( node );
    return contentView != null ? contentView.getViewer( nodeViewerClass ) : null;

  }

  public static boolean canDisplayNode( Node node )
  {
    return ContentView.hasViewerFor( node );
  }

  // Node actions

  /**
   * Called when the proposed node name is bad.
   */
  public void showBadNodeNameWarning( String badName, String title )
  {
    JOptionPane.showMessageDialog( this, badName, title, JOptionPane.WARNING_MESSAGE );
  }

  /**
   * Called when the proposed file name is bad.
   */
  public void showIllegalFileNameWarning( String fileName )
  {
    JOptionPane.showMessageDialog( this, Strings.format( MessageBundle.getString( 154 ), fileName ), MessageBundle.getString( 153 ), JOptionPane.WARNING_MESSAGE );
  }

  /**
   * Called to check overwrite when saving files under a new name.
   */
  public boolean checkOverwrite( String fileName ) throws VetoException
  {
    // Yes means overwrite and No means choose again. Cancel throws a VetoException to abort the
    // whole operation. Closing the dialog counts as No.
    int opt = JOptionPane.showConfirmDialog( this, Strings.format( MessageBundle.getString( 130 ), fileName ),
      MessageBundle.getString( 228 ),
      JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
    if ( opt == JOptionPane.YES_OPTION )
    {
      return true;
    }
    else if ( opt == JOptionPane.CANCEL_OPTION )
    {
      throw new VetoException( MessageBundle.getString( 415 ) );
    }
    else
    {
      return false;
    }
  }

  /**
   * Make sure file is saved with correct extension.
   */
  public static File checkExtension( UrlNode node, File file )
  {
    // Makes sure the file keeps the node's own extension, unless the user typed some other
    // extension. For a .java node: "A.java" stays as it is, "A.txt" stays as it is, "A" becomes
    // "A.java", and "A." becomes "A..java" because a dot at the end does not count as an
    // extension.
    String fileExt = "." + node.getUrl().getFileExtension();
    String name = file.getName();
    if ( name.endsWith( fileExt ) )
    {
      return file;
    }
    // The first dot is used, so "a.b" and "x.tar.gz" both count as having an extension.
    int ndx = name.indexOf( '.' );
    if ( ndx > -1 )
    {
      // Contains an extension
      if ( ndx < name.length() - 1 )
      {
        return file;
      }
    }
    return new File( file.getAbsolutePath() + fileExt );
  }

  public void doRenameLightweightNode( LightweightNode lightNode )
  {
    if (lightNode.isUserRenamable())
    {
      String newName = null;
      Object result = JOptionPane.showInputDialog( this, Strings.format( MessageBundle.getString( 116 ), lightNode.getDisplayName() ),
        MessageBundle.getString( 293 ), JOptionPane.PLAIN_MESSAGE, null, null, lightNode.getName() );
      if ( result == null )
      {
        return; // cancelled
      }
      // The name is trimmed before it is compared. Only whitespace-only changes count as
      // unchanged, and they end the method here.
      newName = result.toString().trim();
      if ( newName.equals( lightNode.getDisplayName() ) )
      {
        return; // unchanged name - nothing to do
      }
      try
      {
        // allow the node to check if the name is OK
        lightNode.checkRename( newName );
      }
      catch ( VetoException ex )
      {
        // A rejected name shows the reason and asks again. Each retry goes one call deeper.
        showBadNodeNameWarning( ex.getMessage(), MessageBundle.getString( 21 ) );
        // recursive call - they can retry
        doRenameLightweightNode( lightNode );
        return;
      }

      // The old label is kept because setName changes what getDisplayName returns.
      String oldLabel = lightNode.getDisplayName();
      lightNode.setName( newName );
      getStatusView().setText( Strings.format( MessageBundle.getString( 302 ), oldLabel, lightNode.getDisplayName() ) );
    }
  }

  public void doRenameUrlNode( UrlNode urlNode ) throws Exception
  {
    UrlChooser chooser = new UrlChooser( this, urlNode.getUrl() );
    chooser.setMultiSelectionEnabled( false );
    FileType.customizeUrlChooser( chooser );
    chooser.setTitle( Strings.format( MessageBundle.getString( 292 ), urlNode.getDisplayName() ) );
    chooser.setVisible( true );
    chooser.dispose();

    Url url = chooser.getUrl();
    // A cancelled chooser, or a Url with no File behind it, ends the rename with no change.
    File file = url == null ? null : url.getFileObject();
    if ( file == null )
    {
      return;
    }

    file = checkExtension( urlNode, file );
    if ( file.exists() )
    {
      // Declining to overwrite opens the chooser again. Cancelling throws a VetoException out of
      // this method.
      if ( !checkOverwrite( file.getName() ) )
      {
        doRenameUrlNode( urlNode );
        return;
      }
    }

    String oldLabel = urlNode.getLongDisplayName();
    url = new Url( file );
    try
    {
      // Record the old url with version control before renaming.
      VCSDeleteNotifier.addToDeleteList( getActiveProject(), urlNode.getUrl() );

      urlNode.rename( url );
      setLastOpenedUrl( url );
      getStatusView().setText( Strings.format( MessageBundle.getString( 301 ), oldLabel, urlNode.getLongDisplayName() ) );
      updateTitle();
    }
    catch ( InvalidUrlException ex )
    {
      // An invalid name shows a warning and asks again. Other failures are reported in the status
      // bar and rethrown.
      showIllegalFileNameWarning( file.getAbsolutePath() );
      // Bring up the rename again
      doRenameUrlNode( urlNode );
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
      String msg = Strings.format( MessageBundle.getString( 82 ), oldLabel, ex.toString() );
      getStatusView().setText( msg, BrowserPropertyGroup.getErrorTextForegroundColor() );
      throw ex;
    }
  }

  public void doRename( Node node ) throws Exception
  {
    if ( node instanceof UrlNode )
    {
      doRenameUrlNode( (UrlNode) node );
    }
    else if ( node instanceof LightweightNode )
    {
      doRenameLightweightNode( (LightweightNode) node );
    }
  }

  public void doRevert( UrlNode urlNode ) throws Exception
  {
    // Only modified nodes that already exist on disk are reverted. A node that is new or unchanged
    // is left as it is.
    if ( urlNode != null && urlNode.isModified() && !urlNode.isNew() )
    {
      try
      {
        urlNode.revert();
      }
      catch ( Exception ex )
      {
        ex.printStackTrace();
        String msg = Strings.format( MessageBundle.getString( 83 ), urlNode.getDisplayName(), ex.toString() );
        getStatusView().setText( msg, BrowserPropertyGroup.getErrorTextForegroundColor() );
        throw ex;
      }
    }
  }

  /**
   * @see #doRevert(UrlNode)
   */
  public void doRevert( Node[] nodes )
  {
    // count includes nodes that were skipped because they needed no revert. Nodes that are not
    // UrlNodes are not counted at all.
    int count = 0;
    int errCount = 0;
    for ( int i = 0; i < nodes.length; i++ )
    {
      if ( nodes[ i ] instanceof UrlNode )
      {
        try
        {
          doRevert( (UrlNode) nodes[ i ] );
          count++;
        }
        catch ( Exception ex )
        {
          errCount++;
          // reported by doRevert(UrlNode)
        }
      }
    }
    if ( errCount == 0 )
    {
      getStatusView().setText(
        Strings.format( MessageBundle.getString( 319 ), String.valueOf( count ) ) );
    }
    else
    {
      getStatusView().setText(
        Strings.format( MessageBundle.getString( 320 ),
          String.valueOf( count ), String.valueOf( errCount ) ) );
    }
  }

  public void doSaveAs( UrlNode urlNode ) throws Exception
  {
    UrlChooser chooser = new UrlChooser( this, urlNode.getUrl() );
    chooser.setMultiSelectionEnabled( false );
    FileType.customizeUrlChooser( chooser );
    chooser.setTitle( Strings.format( MessageBundle.getString( 332 ), urlNode.getDisplayName() ) );
    chooser.setVisible( true );
    chooser.dispose();

    Url url = chooser.getUrl();
    File file = url == null ? null : url.getFileObject();
    if ( file == null )
    {
      return;
    }

    file = checkExtension( urlNode, file );
    if ( file.exists() )
    {
      // Same retry rule as rename: declining to overwrite asks again, and Cancel vetoes.
      if ( !checkOverwrite( file.getName() ) )
      {
        doSaveAs( urlNode );
        return;
      }
    }

    url = new Url( file );
    try
    {
      urlNode.saveAs( url );
      setLastOpenedUrl( url );
      getStatusView().setText( Strings.format( MessageBundle.getString( 346 ), urlNode.getLongDisplayName() ) );
      updateTitle();
    }
    catch ( InvalidUrlException ex )
    {
      showIllegalFileNameWarning( file.getAbsolutePath() );
      // Bring up the save as again
      doSaveAs( urlNode );
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
      String msg = Strings.format( MessageBundle.getString( 84 ), file.getAbsolutePath(), ex.toString() );
      getStatusView().setText( msg, BrowserPropertyGroup.getErrorTextForegroundColor() );
      throw ex;
    }
  }

  public void doSave( UrlNode urlNode ) throws Exception
  {
    if ( urlNode != null && urlNode.isModified() )
    {
      // A node never saved has no real location yet, so it goes through Save As. During VM
      // shutdown no chooser can be shown, so such a node is left unsaved.
      if ( urlNode.isNew() )
      {
        if ( getShutdownCount() == 0 )
        {
          doSaveAs( urlNode );
        }
      }
      else
      {
        try
        {
          urlNode.save();
        }
        catch ( Exception ex )
        {
          ex.printStackTrace();
          String msg = Strings.format( MessageBundle.getString( 85 ), urlNode.getDisplayName(), ex.toString() );
          getStatusView().setText( msg, BrowserPropertyGroup.getErrorTextForegroundColor() );
          throw ex;
        }
      }
    }
  }

  /**
   * Asks whether a modified node should be saved or reverted.
   * Cancelling throws a VetoException.
   *
   * @param urlNode the node to check.
   */
  public void doSaveChecked( UrlNode urlNode ) throws Exception
  {
    if ( urlNode != null && urlNode.isModified() )
    {
      int opt = JOptionPane.showConfirmDialog( this, Strings.format( MessageBundle.getString( 131 ), urlNode.getDisplayName() ),
        MessageBundle.getString( 334 ),
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
      switch ( opt )
      {
        // Closing the dialog is treated the same as Cancel: the caller's operation is vetoed. No
        // reverts the node's changes.
        case JOptionPane.CLOSED_OPTION:
        case JOptionPane.CANCEL_OPTION:
          throw new VetoException( MessageBundle.getString( 416 ) );
        case JOptionPane.YES_OPTION:
          doSave( urlNode );
          break;
        case JOptionPane.NO_OPTION:
          doRevert( urlNode );
          break;
        default:
      }
    }
  }

  /**
   * Saves every UrlNode in the array and reports the totals in the status bar. A cancel stops at
   * once. Other failures are counted, and if any occurred a VetoException is thrown after the
   * report, so callers abort. Example: 3 saved and 1 failed shows 3 and 1, then vetoes.
   */
  public void doSave( Node[] nodes ) throws VetoException
  {
    int saved = 0;
    int unsaved = 0;
    for ( int i = 0; i < nodes.length; i++ )
    {
      if ( nodes[ i ] instanceof UrlNode )
      {
        try
        {
          doSave( (UrlNode) nodes[ i ] );
          // saved also counts nodes that needed no save, because doSave does nothing for them.
          saved++;
        }
        catch ( VetoException ex )
        {
          // let a cancel through
          throw ex;
        }
        catch ( Exception ex )
        {
          unsaved++;
        }
      }
    }
    if ( unsaved == 0 )
    {
      getStatusView().setText( Strings.format( MessageBundle.getString( 347 ), String.valueOf( saved ) ) );
    }
    else
    {
      getStatusView().setText( Strings.format( MessageBundle.getString( 348 ), String.valueOf( saved ), String.valueOf
        ( unsaved ) ) );
      throw new VetoException();
    }
  }

  /**
   * Lets the user choose which of the modified or new nodes are saved;
   * the others are reverted. Cancelling throws a VetoException.
   */
  public void doSaveChecked( Node[] nodes ) throws VetoException
  {
    // exit early if no nodes
    if ( nodes == null || nodes.length == 0 )
    {
      return;
    }
    // multiple nodes
    ArrayList modNwNodes = new ArrayList();
    for ( int i = 0; i < nodes.length; i++ )
    {
      // Only modified nodes, or UrlNodes that were never saved, are offered. Duplicates and nulls
      // are dropped first.
      if ( nodes[ i ] != null && !modNwNodes.contains( nodes[ i ] ) && (nodes[ i ].isModified() ||
        (( nodes[ i ] instanceof UrlNode) && (( UrlNode) nodes[ i ]).isNew())) )
      {
        modNwNodes.add( nodes[ i ] );
      }
    }

    if ( modNwNodes.size() > 0 )
    {
      nodes = (Node[]) modNwNodes.toArray( Node.EMPTY_ARRAY );
      SaveDialog dialog = new SaveDialog( this, MessageBundle.getString( 335 ),
        nodes, -1, true );
      dialog.show();
      // Dismissing the dialog vetoes before anything is saved or reverted.
      if ( !dialog.isConfirmed() )
      {
        // If the user changes his mind at this point, back away nicely
        throw new VetoException( MessageBundle.getString( 415 ) );
      }

      // Save those selected and revert those which remain "unchecked"
      doSave( dialog.getSelectedNodes() );
      doRevert( dialog.getUnselectedNodes() );
    }
  }

  /**
   * Saves the modified projects and the modified buffers that belong
   * to them or to the default project.
   *
   * @param projects some open Projects with possible dirty nodes.
   */
  public void doSaveAll( Project[] projects, boolean safe ) throws VetoException
  {
    // Collects the modified projects, then the file nodes of every modified buffer that one of the
    // given projects or the default project knows about. The list is kept free of duplicates.
    ArrayList children = new ArrayList();
    for ( int i = 0; i < projects.length; i++ )
    {
      if ( projects[ i ].isModified() && !children.contains( projects[ i ] ) )
      {
        children.add( projects[ i ] );
      }
    }

    // Add nodes to nodes to save
    Buffer[] buffers = Buffer.getModifiedBuffers();

    // One buffer can match a node in several projects. Each match is added, and buffers with no
    // matching project are left out.
    for ( int i = 0; i < buffers.length; i++ )
    {

      for ( int j = 0; j < projects.length; j++ )
      {
        FileNode fileNode = projects[ j ].findNode(
          buffers[ i ].getUrl()
        );
        if ( fileNode != null && !children.contains( fileNode ) )
        {
          children.add( fileNode );
        }
      }

      FileNode fileNode = getDefaultProject().findNode(
        buffers[ i ].getUrl()
      );
      if ( fileNode != null && !children.contains( fileNode ) )
      {
        children.add( fileNode );
      }

    }
    Node[] nodes = (Node[]) children.toArray( new Node[children.size()] );
    // safe == true asks the user first. safe == false saves everything without a dialog.
    if ( safe )
    {
      doSaveChecked( nodes );
    }
    else
    {
      doSave( nodes );
    }
  }

  /**
   * Saves all modified nodes of the open projects.
   *
   * @param safetyFirst user interaction is controlled if <code>true</code>.
   */
  public void doSaveAll( boolean safetyFirst ) throws VetoException
  {
    Project[] projects = ProjectView.getOpenProjects();

    doSaveAll( projects, safetyFirst );
  }

  // Navigation actions

  /**
   * Activates the previous opened node.
   */
  public void previousOpenNode( boolean setFocus ) throws Exception
  {
    contentManager.previousOpenNode( setFocus );
    if ( !isContentPaneVisible() )
    {
      setContentPaneVisible( true );
    }
  }

  /**
   * Activates the next opened node.
   */
  public void nextOpenNode( boolean setFocus ) throws Exception
  {
    contentManager.nextOpenNode( setFocus );
    if ( !isContentPaneVisible() )
    {
      setContentPaneVisible( true );
    }
  }

  /**
   * Closes all the specified nodes.
   * The array is assumed to be non-<code>null</code>, but the elements can be such.
   *
   * @param nodes one or more opened <code>Nodes</code>.
   */

  public void closeNodes( Node[] nodes ) throws Exception
  {
    closeNodes( nodes, 0 );
  }

  public void closeNodes( Node[] nodes, int numProjects ) throws Exception
  {
    WaitCursor cursor = new WaitCursor( this );
    try
    {
      cursor.set();

      // The history is written before the content manager closes the nodes, because it records the
      // still-open state.
      HistoryPropertyGroup.setProjectOpenFiles( nodes, numProjects, this );
      contentManager.closeNodes( nodes );

      // Add the closed nodes to the reopen list unless the browser is closing
      if ( !closing )
      {
        for ( int i = 0; i < nodes.length; i++ )
        {
          if ( nodes[ i ] instanceof UrlNode )
          {
            setLastClosedUrl((( UrlNode) nodes[ i ]).getUrl() );
          }
        }
      }
    }
    finally
    {
      cursor.restore();
    }
  }

  /**
   * Closes the specified node if it is open.
   *
   * @param node the node to close.
   */
  public void closeNode( Node node ) throws Exception
  {
    contentManager.closeNode( node );
    // A single close also drops the node from the navigation history. closeNodes does not do this.
    getNavigator().removeNode( node );
    if ( node instanceof UrlNode )
    {
      setLastClosedUrl((( UrlNode) node).getUrl() );
    }
  }

  /**
   * Gets the active node based on the active content view.
   *
   * @return the active node for the specified content manager.
   */
  public Node getActiveNode()
  {
    return contentManager.getActiveNode();
  }

  /**
   * Opens all or activates the specified nodes.
   *
   * @param nodes      an array of <code>Nodes</code> to display.
   * @param activeNode the active <code>Node</code>.
   */
  public void openNodes( Node[] nodes, Node activeNode ) throws Exception
  {
    contentManager.openNodes( nodes, activeNode );
    if ( !isContentPaneVisible() )
    {
      setContentPaneVisible( true );
    }
  }

  /**
   * Opens the specified node or activates it if already open.
   *
   * @param node  the <code>Node</code> to display.
   * @param setFocus whether or not to set focus to the node's likely input component.
   */
  public void setActiveNode( Node node, boolean setFocus ) throws Exception
  {
    contentManager.openNode( node, setFocus );
    if ( !isContentPaneVisible() )
    {
      setContentPaneVisible( true );
    }
  }

  /**
   * Tells whether the project is open.
   */
  public boolean isOpenNode( Project project )
  {
    return contentManager.containsProject( project );
  }

  /**
   * Tells whether the node is open.
   */
  public boolean isOpenNode( Node node )
  {
    return contentManager.containsNode( node );
  }

  /**
   * Gets the open nodes of the project from all browsers.
   */
  public static Node[] getAllOpenNodes( Project proj )
  {
    ArrayList results = new ArrayList();
    Node[] all = getAllOpenNodes();
    for ( int i = 0; i < all.length; i++ )
    {
      // Projects are compared by identity, so a node is matched only by the exact project
      // instance.
      if ( all[ i ].getProject() == proj && !results.contains( all[ i ] ) )
      {
        results.add( all[ i ] );
      }
    }
    return (Node[]) results.toArray( Node.EMPTY_ARRAY );
  }

  /**
   * Gets all open nodes from all Browsers.
   */
  public static Node[] getAllOpenNodes()
  {
    ArrayList results = new ArrayList();
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      Node[] openNodes = browsers[ i ].getOpenNodes();
      for ( int j = 0; j < openNodes.length; j++ )
      {
        if ( !results.contains( openNodes[ j ] ) )
        {
          results.add( openNodes[ j ] );
        }
      }
    }
    return (Node[]) results.toArray( Node.EMPTY_ARRAY );
  }

  /**
   * Gets the currently open nodes of the project.
   */
  public Node[] getOpenNodes( Project proj )
  {
    ArrayList results = new ArrayList();
    Node[] nodes = getOpenNodes();
    for ( int i = 0; i < nodes.length; i++ )
    {
      if ( nodes[ i ].getProject() == proj && !results.contains( nodes[ i ] ) )
      {
        results.add( nodes[ i ] );
      }
    }
    return (Node[]) results.toArray( Node.EMPTY_ARRAY );
  }

  /**
   * Gets all the open nodes displayed by the content manager.
   *
   * @return the open nodes.
   */
  public Node[] getOpenNodes()
  {
    return contentManager.getNodes();
  }

  /**
   * Returns the number of open nodes.
   */
  public int getOpenNodeCount()
  {
    // This counts content views. It is taken as the number of open nodes.
    return contentManager.getContentViewCount();
  }

  /**
   * Closes the specified project.
   *
   * @param project a Project that is open.
   */
  public void closeProject( Project project ) throws Exception
  {
    projectView.closeProject( project );
  }

  /**
   * Get the active Project in the ProjectView unless it is the default project.
   *
   * @return the active user Project, or <code>null</code>.
   */
  public Project getActiveUserProject()
  {
    Project project = getActiveProject();
    // Returns null both when no project is active and when the active project is the default one.
    if ( project != null && !project.equals( getDefaultProject() ) )
    {
      return project;
    }
    return null;
  }

  /**
   * Get the active Project in the ProjectView.
   *
   * @return the active Project in the ProjectView.
   */
  public Project getActiveProject()
  {
    return projectView.getActiveProject();
  }

  /**
   * Set the active Project in the ProjectView.
   *
   * @param project the Project to activate.
   */
  public void setActiveProject( Project project ) throws Exception
  {
    projectView.setActiveProject( project );
  }

  /**
   * Get the ProjectView attached to this Browser.
   *
   * @return the attached ProjectView.
   */
  public ProjectView getProjectView()
  {
    return projectView;
  }

  /**
   * Stops any pending wait messages and closes the displayed one.
   */
  public void clearWaitMessages()
  {
    // Stops every timer that has not fired yet, then drops the list. Any later delayWaitMessage
    // starts a new list.
    if ( waitTimers != null )
    {
      synchronized ( waitTimers )
      {
        for ( int i = 0; i < waitTimers.size(); i++ )
        {
          (( Timer) waitTimers.get( i )).stop();
        }
      }
      waitTimers = null;
    }
    if ( waitMessageWindow != null )
    {
      waitMessageWindow.dispose();
      waitMessageWindow = null;
    }
  }

  /**
   * This delays the triggering of waitMessage to avoid flicker.
   */
  public void delayWaitMessage( int interval,
                                final String title,
                                final String text )
  {
    if ( waitTimers == null )
    {
      waitTimers = new ArrayList();
    }
    // The message shows only if the delay passes before clearWaitMessages stops the timer, so
    // short operations never show a window. Example: a delay of 500 with a task that ends after
    // 200 ms shows nothing.
    final Timer timer = new Timer( interval, new EmptyActionListener() );
    timer.addActionListener( new ActionListener()
    {
      private final String titleText;
      private final String bodyText;
      private final Timer timerRef;
      private final Browser browser;

      public void actionPerformed( ActionEvent e )
      {
        browser.waitMessage( titleText, bodyText );
        timerRef.stop();
        // The list can already be null if clearWaitMessages ran before this fired.
        if ( Browser.getWaitTimers( browser ) != null )
        {
          Browser.getWaitTimers( browser ).remove( timerRef );
        }
      }

      {
        browser = Browser.this;
        titleText = title;
        bodyText = text;
        timerRef = timer;
      }
    } );

    // Fires only once. The listener also stops the timer and removes it from the list.
    timer.setRepeats( false );
    waitTimers.add( timer );
    timer.start();
  }

  /**
   * Sets the currently displayed wait message, or clears it if both strings are empty.
   */
  public void waitMessage( String title, String text )
  {
    // A non-empty title or a non-empty text shows the window. If both are null or empty, the
    // window is disposed. An existing window is reused and only its strings change.
    if ( ( title != null && !"".equals( title ) ) || ( text != null && !"".equals( text ) ) )
    {
      if ( waitMessageWindow == null )
      {
        waitMessageWindow = new WaitMessageWindow( this, title, text );
      }
      else
      {
        waitMessageWindow.setTitle( title );
        waitMessageWindow.setText( text );
      }
      waitMessageWindow.show();
    }
    else
    {
      if ( waitMessageWindow != null )
      {
        waitMessageWindow.dispose();
        waitMessageWindow = null;
      }
    }
  }

  // Toolbar actions

  public static void removeToolBarGroup( ActionGroup toolGroup )
  {
    // Groups are kept in a static list so that Browsers made later get the same groups. Every live
    // Browser is also updated at once.
    toolBarGroups.remove( toolGroup );
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].toolBarPane.removeGroup( toolGroup );
    }
  }

  public static void addToolBarGroup( int position, ActionGroup toolGroup )
  {
    // The same position index is used in the static list and in each Browser's pane, so they stay
    // in the same order. An index beyond the size throws from ArrayList.add before any Browser is
    // changed.
    toolBarGroups.add( position, toolGroup );
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].toolBarPane.addGroup( position, toolGroup );
    }
    if ( PrimeTime.isVerbose() )
    {
      System.out.println( "  addToolBarGroup: " + toolGroup.getShortText() );
    }
  }

  public static void addToolBarGroup( ActionGroup toolGroup )
  {
    toolBarGroups.add( toolGroup );
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].toolBarPane.addGroup( toolGroup );
    }
    if ( PrimeTime.isVerbose() )
    {
      System.out.println( "  addToolBarGroup: " + toolGroup.getShortText() );
    }
  }

  public static ActionGroup[] getToolBarGroups()
  {
    ActionGroup[] actions = new ActionGroup [toolBarGroups.size() ];
    return (ActionGroup[]) toolBarGroups.toArray( actions );
  }

  public static ActionGroup getToolBarGroup( int index )
  {
    return (ActionGroup) toolBarGroups.get( index );
  }

  public static int getToolBarGroupCount()
  {
    return toolBarGroups.size();
  }

  public BrowserToolBarPane getToolBarPane()
  {
    return toolBarPane;
  }

  // Menu actions

  public static void removeMenuGroup( ActionGroup menuGroup )
  {
    menuGroups.remove( menuGroup );
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].menuBar.removeGroup( menuGroup );
    }
  }

  public static void addMenuGroup( int position, ActionGroup menuGroup )
  {
    // The position rule is the same as for toolbar groups: the static list and each menu bar use
    // the same index.
    menuGroups.add( position, menuGroup );
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].menuBar.addGroup( position, menuGroup );
    }
    if ( PrimeTime.isVerbose() )
    {
      System.out.println( "  addMenuGroup: " + menuGroup.getShortText() );
    }
  }

  public static void addMenuGroup( ActionGroup menuGroup )
  {
    menuGroups.add( menuGroup );
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].menuBar.addGroup( menuGroup );
    }
    if ( PrimeTime.isVerbose() )
    {
      System.out.println( "  addMenuGroup: " + menuGroup.getShortText() );
    }
  }

  public static ActionGroup[] getMenuGroups()
  {
    ActionGroup[] actions = new ActionGroup [menuGroups.size() ];
    return (ActionGroup[]) menuGroups.toArray( actions );
  }

  public static ActionGroup getMenuGroup( int index )
  {
    return (ActionGroup) menuGroups.get( index );
  }

  public static int getMenuGroupCount()
  {
    return menuGroups.size();
  }

  public void navigateTo( Node node ) throws Exception
  {
    getNavigator().pushNode( node );
  }

  public void navigateTo( int steps ) throws Exception
  {
    getNavigator().goToIndex( steps );
  }

  NavigationHistory getNavigator()
  {
    // Built on first use and reused after that.
    if ( navigator == null )
    {
      navigator = new NavigationHistory( this );
    }
    return navigator;
  }

  // View actions

  public boolean isStatusPaneVisible()
  {
    return statusView.isVisible();
  }

  public void setStatusPaneVisible( boolean visible )
  {
    // The status pane is taken out of the layout, not just hidden, so the content does not keep
    // its space. It is added back to SOUTH and its UI is refreshed in case the look and feel
    // changed while it was detached.
    statusView.setVisible( visible );

    if ( visible )
    {
      getContentPane().add( statusView, BorderLayout.SOUTH );
      SwingUtilities.updateComponentTreeUI( statusView );
    }
    else
    {
      getContentPane().remove( statusView );
    }
    getContentPane().doLayout();
  }

  public boolean isMessagePaneVisible()
  {
    return messageView.isVisible();
  }

  public void setMessagePaneVisible( boolean visible )
  {
    // Calls made before buildUi has made the view are ignored. The other pane setters follow the
    // same rule.
    if ( messageView == null )
    {
      return;
    }
    messageView.setVisible( visible );
    mainSplitter.doLayout();
  }

  public void toggleCurtain()
  {
    // Acts as one toggle for both side panes. If either one is visible, both are hidden; otherwise
    // both are shown. Panes that are not enabled are never changed.
    boolean visible = (
      projectView.isVisible() ||
      structureView.isVisible()
      );
    if ( visible )
    {
      if ( projectView.isVisible() && projectView.isPaneEnabled() )
      {
        projectView.setPaneShown( false );
      }
      if ( structureView.isVisible() && structureView.isPaneEnabled() )
      {
        structureView.setPaneShown( false );
      }
    }
    else
    {
      if ( !projectView.isVisible() && projectView.isPaneEnabled() )
      {
        projectView.setPaneShown( true );
      }
      if ( !structureView.isVisible() && structureView.isPaneEnabled() )
      {
        structureView.setPaneShown( true );
      }
    }
    projectSplitter.doLayout();
    contentSplitter.doLayout();
    repaint();
  }

  public boolean isStructurePaneVisible()
  {
    // This reports whether the pane is enabled, not whether it is currently shown, so it can
    // differ from the effect of setStructurePaneVisible.
    return structureView.isPaneEnabled();
  }

  public void setStructurePaneVisible( boolean visible )
  {
    if ( structureView == null )
    {
      return;
    }
    structureView.setVisible( visible );
    contentSplitter.doLayout();
    projectView.doLayout();
    structureView.doLayout();
  }

  public boolean isContentPaneVisible()
  {
    return contentManager.isVisible();
  }

  public void setContentPaneVisible( boolean visible )
  {
    if ( contentManager == null )
    {
      return;
    }
    contentManager.setVisible( visible );
    mainSplitter.doLayout();
    repaint();
  }

  public boolean isProjectPaneVisible()
  {
    return projectView.isVisible();
  }

  public void setProjectPaneVisible( boolean visible )
  {
    if ( projectView == null )
    {
      return;
    }
    projectView.setVisible( visible );
    contentSplitter.doLayout();
    projectView.doLayout();
    structureView.doLayout();
  }

  public boolean isToolBarPaneVisible()
  {
    return toolBarPane.isVisible();
  }

  public void setToolBarPaneVisible( boolean visible )
  {
    if ( toolBarPane == null )
    {
      return;
    }
    // Like the status pane, the toolbar is removed from NORTH when hidden. It gets an UI refresh
    // when it is added back.
    toolBarPane.setVisible( visible );
    if ( visible )
    {
      getContentPane().add( toolBarPane, BorderLayout.NORTH );
      SwingUtilities.updateComponentTreeUI( toolBarPane );
    }
    else
    {
      getContentPane().remove( toolBarPane );
    }
    getContentPane().validate();
  }

  // Project Actions

  /**
   * Opens a Project or a Node under the given Project.
   * A project <code>Url</code> activates that project in the ProjectView;
   * any other <code>Url</code> is opened as a node of the given project,
   * or of the default project when none is given.
   *
   * @param url the node <code>Url</code>.
   */
  public void doOpen( Url url, Project project, boolean sameProject )
  {
    try
    {
      // A project Url is made the active project and the project pane is shown. Any other Url
      // opens as a node.
      if ( Project.isProjectUrl( url ) )
      {
        Project proj = Project.getProject( url );
        getProjectView().setActiveProject( proj );
        if ( !isProjectPaneVisible() )
        {
          setProjectPaneVisible( true );
        }
        setLastOpenedUrl( url );
      }
      else
      {
        if ( project == null )
        {
          project = Browser.getDefaultProject();
        }
        Node node = project.getNode( url );
        setActiveNode( node, true );
        // With sameProject, the node is placed under the selected node if that node is a
        // NodeContainer, or else under the project itself.
        if (sameProject)
        {
          Node parentNode = getProjectView().getSelectedNode();
          if (parentNode != null && parentNode instanceof NodeContainer)
          {
            node.setParent(parentNode);
          }
          else
          {
            node.setParent(project);
          }
        }
        setLastOpenedUrl( url );
        getStatusView().setText( Strings.format( MessageBundle.getString( 226 ), url.getFile() ) );
      }
    }
    catch ( NoViewersException vx )
    {
      getStatusView().setText( Strings.format( MessageBundle.getString( 22 ),
        url.getFileObject().getName() ) );
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  public void doOpen( File file, boolean sameProject )
  {
    doOpen( new Url( file ), null, sameProject );
  }

  public void openFile( boolean sameProject )
  {
    UrlChooser chooser = new UrlChooser( this );
    chooser.setMultiSelectionEnabled( true );
    FileType.customizeUrlChooser( chooser );
    chooser.setTitle( MessageBundle.getString( 132 ) );
    chooser.setVisible( true );
    chooser.dispose();
    Url[] urls = chooser.getUrls();

    if ( urls != null )
    {
      for ( int i = 0; i < urls.length; i++ )
      {
        Url url = urls[ i ];
        // With sameProject, a Url that does not exist yet is opened only after OK, which leads to
        // a new file. Files that already exist open without asking.
        if ( sameProject && !VFS.exists( url ) &&
          JOptionPane.showConfirmDialog( this, MessageBundle.getString( 127 ),
          url.getFile(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE ) != JOptionPane.OK_OPTION )
        {
          getStatusView().setText( Strings.format( MessageBundle.getString( 128 ), url.getFile() ) );
          // null it out again
          url = null;
        }
        if ( url != null )
        {
          doOpen( url, getProjectView().getActiveProject(), sameProject );
        }
      }
    }
  }

  public void openProjectFile()
  {
    // The Project chooser is a Url Chooser
    Url url = chooseProjectFile();
    if ( url != null )
    {
      String fileExt = null;

      String filename = url.getFile();
      int index = filename.lastIndexOf( '.' );
      // index > 0 means a name that starts with a dot has no extension, and a name that ends with
      // a dot has none either. For example, "app.jpx" gives "jpx", while ".jpx" and "app." give
      // null.
      if ( index > 0 && filename.length() > index + 1 )
      {
        fileExt = filename.substring( index + 1 );
      }

      if ( fileExt == null || !Project.isProjectExtension( fileExt ) )
      {
        JOptionPane.showMessageDialog( this, MessageBundle.getString( 15 ), url.getFile(), JOptionPane.ERROR_MESSAGE, null );
        return;
      }
      else
      {
        // A project file that does not exist is opened only after OK.
        if ( !VFS.exists( url ) )
        {
          if ( JOptionPane.showConfirmDialog( this, MessageBundle.getString( 251 ),
            url.getFile(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE ) != JOptionPane.OK_OPTION )
          {
            getStatusView().setText( Strings.format( MessageBundle.getString( 252 ), url.getFile() ) );
            // return without opening
            return;
          }
        }
        // sameProject is false because this url will be a project
        doOpen( url, getProjectView().getActiveProject(), false );
      }
    }
  }

  public Url chooseProjectFile()
  {
    UrlChooser chooser = new UrlChooser( this );
    chooser.setMultiSelectionEnabled( false );
    FileType.customizeUrlChooser( chooser, false, true );
    chooser.setTitle( MessageBundle.getString( 253 ) );
    chooser.setVisible( true );
    chooser.dispose();

    return chooser.getUrl();
  }

  /**
   * Remembers the nearest existing directory of the given file.
   */
  public static void setLastDirectory( File file )
  {
    // Walks up to the nearest path that exists as a directory. If none exists, the previous
    // directory is kept.
    while ( file != null && !file.isDirectory() )
    {
      file = file.getParentFile();
    }
    if ( file != null )
    {
      lastDirectory = file;
    }
  }

  /**
   * @return the last remembered directory.
   */
  public static File getLastDirectory()
  {
    return lastDirectory;
  }

  /**
   * Set the last url opened in the browser and remove it from the reopen list.
   */
  public void setLastOpenedUrl( Url url )
  {
    lastOpenedUrl = url;
    // Opening a Url takes it off the reopen list. Closing one puts it back through
    // setLastClosedUrl.
    HistoryPropertyGroup.removeReopenUrl( url );
    setLastDirectory( url.getFileObject() );
  }

  public Url getLastOpenedUrl()
  {
    return lastOpenedUrl;
  }

  /**
   * Set the last url closed in the browser and push it onto the reopen list.
   */
  public void setLastClosedUrl( Url url )
  {
    lastClosedUrl = url;
    HistoryPropertyGroup.pushReopenUrl( url );
  }

  /**
   * @return The last url closed in the browser.
   */
  public Url getLastClosedUrl()
  {
    return lastClosedUrl;
  }

  public static String getIDELookAndFeelClassName()
  {
    return ideLookAndFeelClassName;
  }

  public static void setIDELookAndFeelClassName( String className )
  {
    try
    {
      LookAndFeel lookAndFeel = (LookAndFeel) RuntimeClasses.forName( className ).newInstance();
      UIManager.setLookAndFeel( lookAndFeel );
      // Removes the ComboBox action map entry after the look and feel is installed. The stored
      // class name changes only if the switch succeeds.
      UIManager.put( "ComboBox.actionMap", null );
      ideLookAndFeelClassName = className;
      Browser[] browsers = getBrowsers();
      for ( int i = 0; i < browsers.length; i++ )
      {
        SwingUtilities.updateComponentTreeUI( browsers[ i ] );
      }
    }
    catch ( Exception e )
    {
      Browser browser = getActiveBrowser();
      if ( browser != null )
      {
        String msg = Strings.format( MessageBundle.getString( 87 ), className, e.toString() );
        browser.getStatusView().setText( msg, BrowserPropertyGroup.getErrorTextForegroundColor() );
      }
    }
  }

  /**
   * Loaded on first use, and synchronized so that only one instance is made. defaultProjectUrl
   * must be set before the first call.
   */
  public static synchronized Project getDefaultProject()
  {
    if ( defaultProject == null )
    {
      Url url = getDefaultProjectUrl();
      try
      {
        defaultProject = Project.getProject( url );
      }
      catch ( InvalidUrlException ex )
      {
        // This should never happen
        throw new AssertionException();
      }
    }
    return defaultProject;
  }

  public static Url getDefaultProjectUrl()
  {
    return defaultProjectUrl;
  }

  public static void setDefaultProjectUrl( Url url )
  {
    defaultProjectUrl = url;
  }

  // Browser title followed by the active node's (or project's) name, clipped to chars when positive
  String buildTitle( int chars )
  {
    Node node = getActiveNode();
    if ( node == null )
    {
      node = getActiveProject();
    }

    String title;
    if ( node != null )
    {
      title = new StringBuffer( getBrowserTitle() ).append( " - " ).append(
        chars <= 0 ? node.getLongDisplayName() :
        ClipPath.clipMenuItemPath( node.getLongDisplayName(), chars ) ).toString();
    }
    else
    {
      title = getBrowserTitle();
    }
    return title;
  }

  /**
   * Updates the frame title; skipped while the browser is closing.
   */
  public void updateTitle()
  {
    if ( !closing )
    {
      setTitle( buildTitle( -1 ) );
    }
  }

  public static String getBrowserTitle()
  {
    return browserTitle;
  }

  public static void setBrowserTitle( String title )
  {
    browserTitle = title;
    Browser[] browsers = getBrowsers();
    for ( int i = 0; i < browsers.length; i++ )
    {
      browsers[ i ].updateTitle();
    }
  }

  public static Browser findBrowser( Object object )
  {
    // Walks up the component parents to the enclosing Browser. A component with no Browser above
    // it, or anything that is not a component, falls back to the active Browser.
    return object instanceof Browser ? (Browser) object :
      object instanceof Component ? findBrowser(
        (( Component) object).getParent() ) : getActiveBrowser();
  }

  public static void registerNodeViewerFactory( NodeViewerFactory factory, boolean temporary )
  {
    ContentView.registerViewerFactory( factory, temporary );
  }

  public static void registerNodeViewerFactory( NodeViewerFactory factory )
  {
    ContentView.registerViewerFactory( factory, false );
  }

  /**
   * @return the active browser from which an event or action originates.
   */
  public static Browser getActiveBrowser()
  {
    // Can return null even when the reference is set, once the Browser has been collected.
    return activeBrowserRef != null ? (Browser) activeBrowserRef.get() : null;
  }

  /**
   * @return all live browsers in the order they were created.
   */
  public static synchronized Browser[] getBrowsersNonZ()
  {
    // Collected Browsers are skipped, and the live ones are packed to the front. For example,
    // three references with the middle one cleared give an array of two.
    int allSize = getAllBrowserRefs().size();
    int i = 0;
    int cnt = 0;

    Browser[] allBrowsers = new Browser[allSize];

    for ( i = 0; i < allSize; i++ )
    {
      allBrowsers[ cnt ] = (Browser) ( (WeakReference) getAllBrowserRefs().get( i ) ).get();
      if ( allBrowsers[ cnt ] != null )
      {
        cnt += 1;
      }
    }

    Browser[] ret = new Browser[cnt];
    System.arraycopy( allBrowsers, 0, ret, 0, cnt );
    return ret;
  }

  /**
   * Browsers are always found on the Stack.
   *
   * @return all live browsers, most recently activated first.
   */
  public static synchronized Browser[] getBrowsers()
  {
    // Reads the stack from its top, so the most recently activated Browser comes first.
    // getBrowserCount() counts stack entries, including any that have already been collected.
    int allSize = getBrowserStack().size();
    int i = 0;
    int cnt = 0;

    Browser[] allBrowsers = new Browser[allSize];

    for ( i = allSize - 1; i >= 0; i-- )
    {
      allBrowsers[ cnt ] = (Browser) ( (WeakReference) getBrowserStack().get( i ) ).get();
      if ( allBrowsers[ cnt ] != null )
      {
        cnt += 1;
      }
    }

    Browser[] ret = new Browser[cnt];
    System.arraycopy( allBrowsers, 0, ret, 0, cnt );
    return ret;
  }

  public static int getBrowserCount()
  {
    return getBrowserStack().size();
  }

  static Class loadClass( String name )
  {
    try
    {
      // Any missing class is turned into a NoClassDefFoundError, so callers need no checked
      // handling.
      return Class.forName( name );
    }
    catch ( ClassNotFoundException ex )
    {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

  /**
   * Runs every 500 ms while any button is registered. It starts on the first add and stops when
   * the last button is removed.
   */
  protected class UpdateTimer extends Timer
  {
    private final Browser owner;
    private ArrayList buttons;

    static ArrayList getButtonsOf( UpdateTimer timer )
    {
      return timer.buttons;
    }

    static Browser getOwnerOf( UpdateTimer timer )
    {
      return timer.owner;
    }

    public int getButtonCount()
    {
      return buttons.size();
    }

    public void clearButtons()
    {
      buttons.clear();
      stop();
    }

    /**
     * Removes an ActionButton with an UpdateableAction
     * from the list of buttons that are updated periodically.
     *
     * @param button the ActionButton to remove.
     */
    public void removeButton( ActionButton button )
    {
      buttons.remove( button );
      if ( buttons.size() == 0 )
      {
        stop();
      }
    }

    /**
     * Adds an ActionButton with an UpdateableAction
     * to the list of buttons that are updated periodically.
     *
     * @param button the ActionButton to add.
     */
    public void addButton( ActionButton button )
    {
      buttons.add( button );
      if ( !isRunning() )
      {
        start();
      }
    }

    public UpdateTimer( int delay )
    {
      // The no-op listener only satisfies the Timer constructor. The real work is done by the
      // Updater added below.
      super( delay, Browser.getNoOpListener() );
      owner = Browser.this;

      buttons = new ArrayList();
      addActionListener( new Updater() );
    }

    protected class Updater implements ActionListener
    {
      private final UpdateTimer timer;

      public void actionPerformed( ActionEvent ev )
      {
        // Only the active Browser's timer updates its buttons. Timers of inactive Browsers do
        // nothing on each tick.
        if ( Browser.getActiveBrowser() != UpdateTimer.getOwnerOf( timer ) )
        {
          return;
        }

        // When events are waiting in the queue, the tick is skipped so that button updates do not
        // delay user input.
        if ( Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null )
        {
          return;
        }

        synchronized ( UpdateTimer.getButtonsOf( timer ) )
        {
          for ( int i = 0; i < UpdateTimer.getButtonsOf( timer ).size(); i++ )
          {
            ActionButton button = (ActionButton) UpdateTimer.getButtonsOf( timer ).get( i );
            Action action = button.getAction();
            // Only buttons that are showing are updated. A StateAction is repainted because its
            // checked state can change without a property event.
            if ( button.isShowing() && action instanceof UpdateableAction )
            {
              (( UpdateableAction) action).update( button.getSource() );
              if ( action instanceof StateAction )
              {
                button.repaint(); // show the updated state
              }
            }
          }
        }
      }

      protected Updater()
      {
        this.timer = UpdateTimer.this;
      }
    }
  }
}
