package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.ui.SearchTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base tree for debugger views. Each tree renders its own cells through one renderer shared by all
 * instances. Expand state and selection are kept as string paths from getStringForPath, without
 * the root, so they survive rebuilding the nodes.
 */
public abstract class DebugTree extends SearchTree implements  DebugView,
                                                    DelegateHandler,
                                                    TreeCellRenderer {

  static {
    // The shared renderer holds UI defaults, so a fresh one is made whenever UIManager properties
    // change, such as on a look-and-feel switch.
    UIManager.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        defaultTreeCellRenderer = new DefaultTreeCellRenderer();
      }
    });
  }

  public Icon getIcon() {
    return (BrowserIcons.ICON_BLANK);
  }

  public String getTitle() {
    return ("");
  }

  public int getId() {
    return id;
  }

  public void setId( int id ) {
    this.id = id;
  }

  public void setParentFrame( DebugViewDialog df ) {
    parentFrame = df;
  }

  public DebugViewDialog getParentFrame() {
    return parentFrame;
  }

  public boolean isScrollable() {
    return true;
  }

  public boolean isFloating() {
    return floating;
  }

  public void setFloating( boolean floating ) {
    this.floating = floating;
  }



  /*
  * This method is called before the tree is destroyed. They should do any
  * cleanup that is needed here. Like disconnect from events, etc.
  */
  public void cleanUp() {

    removeTreeSelectionListener( treeSelectionListener );
    removeMouseListener( mouseListener );
    // This replaces the renderer shared by every DebugTree, not only this one.
    defaultTreeCellRenderer = new DefaultTreeCellRenderer();
    // After this, rebuild and updateTreeNode cannot be used because treeModel is null.
    setModel( null );
    treeSelectionListener = null;
    mouseListener = null;
    tracker = null;
    treeModel = null;
  }

  /**
  * This method can be used to apply tree specific settings to this tree.
  * @param resetCaches;   in some cases the settings have changed such that
  *                       we should force the value nodes to fetch the value
  *                       again. So we should rebuild the whole tree.
  */
  public void updateSettings( boolean resetCaches ) {

  }

  /**
  * This method can be used to record the state of the expand before doing an
  * update. This is useful when you are doing an update of the contents of the tree
  * but don't want to have the update deleting expanded nodes.
  */
  public boolean updateCurrentExpandState() {
    boolean currentExpandStateWasNull = false;
    // Only the first call before an updateTree records; later calls keep the older state. The
    // result tells the caller whether this call recorded it.
    if ( currentExpandState == null ) {
      currentExpandStateWasNull = true;
      currentExpandState = getExpandState();
    }

    return currentExpandStateWasNull;
  }

  public void initializeCurrentExpandState() {
    // An empty list still makes the next updateTree rebuild, but with every node collapsed.
    currentExpandState = new ArrayList();
  }

  /**
  * This method can be used to update a tree node when the members underneath the
  * node might have changed.
  */
  public void updateTreeNode( DebugTreeNode treeNode ) {
    List saveExpandState = getExpandState();
    // The structure change drops expansion below the node, so it is captured before and reapplied
    // after.
    treeModel.nodeStructureChanged( treeNode );
    setExpandState( saveExpandState );
  }



  public void updateView() {
    updateTree();
  }


  /**
  * This method is a callback for DelegateHandler.  It is used to return
  * the custom action for the given tool bar button.  If we return a non-null
  * action here, the tool bar button will become associated with the action.
  */
  public Action getAction( DelegateAction action ) {
    Action act = null;
    // Node actions are offered only when exactly one node is selected.
    if ( getSelectionCount() == 1 ) {
      Object foo = getLastSelectedPathComponent();
      if ( foo instanceof DelegateHandler ) {
        final Action handlerAction = ( ( DelegateHandler )foo ).getAction( action );
        // The wrapper forwards update and version to the node action while the toolbar holds it;
        // handlers that are not TreeNodes pass through unwrapped.
        if ( handlerAction != null && foo instanceof TreeNode ) {
          act = new UpdateAction() {
            public void actionPerformed( java.awt.event.ActionEvent e ) {

              handlerAction.actionPerformed( e );

            }
            public boolean isEnabled() {
              return handlerAction.isEnabled();
            }

            public void update( Object o ) {
              if ( handlerAction instanceof UpdateAction ) {
                ( ( UpdateAction )handlerAction ).update( o );
                setLongText( ( ( UpdateAction )handlerAction ).getLongText() );
              }
            }

            public int getVersion() {
              return ( handlerAction instanceof UpdateAction ) ? ( ( UpdateAction )handlerAction ).getVersion() : super.getVersion();
            }
          };
          // The wrapper starts with the node action's current enabled state.
          act.setEnabled( handlerAction.isEnabled() );
        }
        else {
          act = handlerAction;
        }
      }
    }
    return act;
  }

  public void mouseDoubleClicked( MouseEvent e ) {
    // default does nothing
  }



  /**
  * This method is used to provide a toolTip for the tree.
  */
  public String getToolTipText( MouseEvent event ) {
    // Null means no tool tip, over empty space or a row that is not a DebugTreeNode.
    String text = null;
    TreePath tp = getPathForLocation( event.getX(), event.getY() );
    if ( tp != null ) {
      Object node = tp.getLastPathComponent();
      if ( node instanceof DebugTreeNode ) {
        Rectangle rect = getPathBounds( tp );
        int row = getRowForPath( tp );
        Component cellComp =
                getCellRenderer().getTreeCellRendererComponent
                ( this,
                  node,
                  isRowSelected( row ),
                  isExpanded( row ),
                  getModel().isLeaf( node ),
                  row,
                  true );
        text = ( ( DebugTreeNode )node ).getDisplayText();
      }
    }
    return text;
  }



  /**
   * This method is a callback from TreeCellRenderer.  it's returned value will control the
   * cell used to render this tree's node.
   */
  public Component getTreeCellRendererComponent( JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus ) {
    if ( value instanceof DebugTreeNode ) {
      DebugTreeNode node = ( DebugTreeNode )value;
      // The display text is passed instead of the node so the label shows getDisplayText rather
      // than toString.
      defaultTreeCellRenderer.getTreeCellRendererComponent( tree,
                                                            node.getDisplayText(),
                                                            selected,
                                                            expanded,
                                                            leaf,
                                                            row,
                                                            hasFocus );
      // Set after the delegate call, which assigns its own leaf or folder icon.
      defaultTreeCellRenderer.setIcon( node.getIcon() );
      // The delegate call resets the foreground every time, so gray applies only to this cell.
      if ( ( node.getStyle() & DebugTreeNode.FADED ) != DebugTreeNode.NONE ) {
        defaultTreeCellRenderer.setForeground( Color.gray );
      }

    }
    else {
      defaultTreeCellRenderer.getTreeCellRendererComponent( tree,
                                                            value,
                                                            selected,
                                                            expanded,
                                                            leaf,
                                                            row,
                                                            hasFocus );
    }
    return defaultTreeCellRenderer;
  }



  /**
  * This method takes in an object path (and array of strings) and tries to select
  * the node by path.
  * @param ojjPath - ojbect path to select for
  */
  public void setCurrentSelectionPath( String ojjPath[] ) {
    // A path that matches no node leaves the selection unchanged.
    if( ojjPath != null ) {
      Object[] models =
              findPathObjects( root, ojjPath, 0 );
      if ( models != null ){
        final TreePath treePath = new TreePath( models );
        setSelectionPath( treePath );
      }
    }
  }



  /**
  * Returns the selection path in an array of strings. If the selection path
  * is null, we return null.
  */
  public String [] getCurrentSelectionPath() {
    TreePath selectionPath = getSelectionPath();
    int pathLength;
    String[] retPath = null;
    if ( selectionPath != null ) {
      pathLength = selectionPath.getPathCount();
      // Null when nothing or only the root is selected. Every component below the root must be a
      // DebugTreeNode.
      if ( pathLength > 1 ) {
        retPath = new String[pathLength - 1];
        for ( int i =1 ; i < pathLength; i++ ) {
          String stringVal =
                  ( ( DebugTreeNode )selectionPath.getPathComponent( i ) ).getStringForPath();
          retPath[ i - 1] = stringVal;
        }
      }
    }

    return retPath;
  }



  /*
  * This method rebuilds the tree and restores the recorded
  * expand state, if one was recorded.
  *
  */
  public void updateTree() {

    // Does nothing unless an expand state was recorded first; the state is consumed, so each
    // record serves one rebuild.
    if ( currentExpandState != null ) {
      rebuild();
      setExpandState( currentExpandState );
      currentExpandState = null;
    }

  }


  /**
   * Depth-first match of pieces[index..] against children by getStringForPath. Returns nodeIn at
   * results[index] followed by the matched nodes, pieces.length + 1 entries in all, or null.
   * Example: {"a","b"} from the root gives {root, a, b}. Among siblings with the same string, the
   * first whose subtree matches wins. pieces must not be empty.
   */
  protected Object[] findPathObjects( Object nodeIn, String[] pieces, int index ) {

    // Uses the stored treeModel, which only becomes the JTree's model when rebuild runs.
    int childCount = treeModel.getChildCount( nodeIn );
    for ( int i = 0; i < childCount; i++ ) {
      final DebugTreeNode node = ( DebugTreeNode )treeModel.getChild( nodeIn, i );
      if ( pieces[index].equals( node.getStringForPath() ) ) {
        Object[] results;
        if ( pieces.length > index + 1 ) {
          results = findPathObjects( node, pieces, index + 1 );
        } else {
          // The array is sized at the deepest match and filled in on the way back up.
          results = new Object[index + 2];
          results[index + 1] = node;
        }
        if ( results != null ) {
          results[index] = nodeIn;
          return results;
        }
      }
    }
    return null;
  }



  /**
  *take in an expansion state and expand nodes based on the values of the
  * state.
  */
  public void setExpandState( final List expandState ) {

    // Paths whose nodes are gone after a rebuild are skipped silently.
    if ( expandState == null ) return;

    final TreePath rootPath = new TreePath( getModel().getRoot() );

    Iterator it = expandState.iterator();
    String path[] = null;
    while ( it.hasNext() ) {
      path = ( String[] )it.next();
      Object[] models =
              findPathObjects( rootPath.getLastPathComponent(), path, 0 );
      if ( models != null ) {
        final TreePath treePath = new TreePath( models );
        // expandPath also expands ancestors, so the order of the saved paths does not matter.
        expandPath( treePath );
      }
    }
  }



  /**
  * returns an expansion state in an ArrayList of string arrays.
  * Each array is an array of strings which contain the "path" to
  * the expanded node (all strings, no objects) and can be used to
  * expand the tree again later (via a call to setExpandState) after
  * rebuilding the tree.
  */
  public List getExpandState() {

    int pathCount;
    final TreePath rootPath = new TreePath( getModel().getRoot() );

    ArrayList retList = new ArrayList();

    // Any exception returns the paths gathered so far.
    try {
      Enumeration enumer = getExpandedDescendants( rootPath );
      // JTree returns null when the root path is not expanded, meaning nothing is expanded.
      if ( enumer == null ) {
        return retList;
      }

      while ( enumer.hasMoreElements() ) {
        TreePath treePath = ( TreePath )enumer.nextElement();

        pathCount = treePath.getPathCount();
        if ( pathCount > 1 ) {
          String[] path = new String[pathCount - 1];

          // start at 1; ignore root node.. not needed and not easy to deal with
          for ( int i = 1; i < pathCount; i++ ) {
            String stringVal =
                    ( ( DebugTreeNode )treePath.getPathComponent( i ) ).getStringForPath();
            path[ i - 1] = stringVal;
          }

          retList.add( path );
        }
      }
    }
    catch ( Exception e ) {}

    return retList;
  }



  public ActionGroup getMultiSelectPopupActionGroup( DebugJavaProcessTracker tracker,
                                                    DebugTree jdiTree ) {
    return null;
  }



  /**
   * This method should be overriden by subclasses to indicate if node
   * updates to this and any of its sub trees should automatically cause
   * a call to the DebugTree object to update (or rebuild) it's tree.
   */
  public boolean needToUpdateNodesThroughTree() {
    return false;
  }



  private class DebugTreeMouseListener extends MouseAdapter {

    private final DebugTree tree;

    DebugTreeMouseListener() {
      tree = DebugTree.this;
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both are
     * checked.
     */
    public void mouseReleased( MouseEvent e ) {

      tree.checkPopup( e );
    }

    public void mousePressed( MouseEvent e ) {

      tree.checkPopup( e );
    }

    public void mouseClicked( MouseEvent e ) {

      // A double click goes to mouseDoubleClicked and never opens a popup.
      if ( e.getClickCount() == 2 ) {

        tree.mouseDoubleClicked( e );
      }
      else {

        tree.checkPopup( e );
      }
    }



  }



  private boolean isMultiSelection() {
    // The constructor sets single selection, so this is true only if a subclass changes the mode.
    return getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION
            &&
            getSelectionModel().getSelectionCount() > 1;
  }



  protected void checkPopup( MouseEvent e ) {
    if ( e.isPopupTrigger() ) {

      ActionGroup popupGroup = null;

      TreePath treePath = getPathForLocation( e.getX(), e.getY() );
      Object selectedObject =
              ( treePath == null ) ? null : treePath.getLastPathComponent();

      boolean isMultiSelection = isMultiSelection();

      // Empty space gives the tree's own menu, a multi-selection the multi-select menu, a single
      // node that node's menu; a null or empty group shows nothing.
      if ( selectedObject == null ) {
        // no selection
        popupGroup = getPopupActionGroup();
      }

      else if ( isMultiSelection ) {
        popupGroup = getMultiSelectPopupActionGroup( tracker, this );
      }

      else if ( selectedObject instanceof DebugTreeNode ) {
        popupGroup =
                ( ( DebugTreeNode )selectedObject ).getPopupActionGroup( tracker, this );
      }

      if ( popupGroup != null && popupGroup.getActionCount() > 0 ) {
        if ( selectedObject instanceof DebugTreeNode && !isMultiSelection ) {
          // invoking a popup on a specific node should change the selection to that node
          setSelectionPath( treePath );
        }
        ActionPopupMenu popup =
                new ActionPopupMenu( Browser.getActiveBrowser(),
                                    popupGroup );
        popup.show( ( Component )e.getSource(), e.getX(), e.getY() );
      }
      // The trigger is consumed even when no menu is shown.
      e.consume();
    }
  }



  public ActionGroup getPopupActionGroup() {
    ActionGroup retActions = null;
    // Views left with the default id of -1 get no tree-level popup.
    if ( this.getId() > -1 ) {
      retActions = new ActionGroup();

      retActions.add( new JBuilderUpdateAction( 1,
                                               DebugResources.getResourceString( 222 ),
                                               ( char )0,
                                               DebugResources.getResourceString( 221 ),
                                               BrowserIcons.ICON_CHECKED ) {
        public void actionPerformed( ActionEvent e ) {
          tracker.changeViewFloatingStatus( DebugTree.this );
        }
        public void update( Object source ) {
          super.update( source );
          putValue( Action.SMALL_ICON,
                   isFloating() ? BrowserIcons.ICON_CHECKED : null );
        }
      } );

      retActions.add( new JBuilderUpdateAction( 1,
                                               DebugResources.getResourceString( 337 ),
                                               ( char )0,
                                               DebugResources.getResourceString( 335 ) ) {
        public void actionPerformed( ActionEvent e ) {
          tracker.restoreViewOrder();
        }
        public void update( Object source ) {
          super.update( source );
          // This only disables: a floating view cannot restore the order, and a disabled action is
          // never re-enabled here.
          if ( isEnabled() ) {
            setEnabled( !isFloating() );
          }
        }
      } );
    }

    return retActions;
  }



  /**
  * The specialied delete subclass will implement this api.
  */
  public void deleteItem( DebugTreeNode node ) {}



  public void initializeDeleteAction() {
    // default implementation is none
  }



  public AbstractAction getDeleteAction() {
    return deleteAction;
  }



  public DebugTreeNode getSelectedNode() {
    Object selected = getLastSelectedPathComponent();

    if ( selected instanceof DebugTreeNode )
      return ( DebugTreeNode )selected;

    return null;
  }



  public void rebuild() {
    // Installs the stored model and resets the nodes; the structure change collapses everything,
    // which updateTree restores.
    setModel( treeModel );
    root.resetNodes();
    treeModel.nodeStructureChanged( root );
  }



  private void deleteNode( DebugTreeNode node ) {
    if ( node == null || node.isRemovable() == false ) return;

    // The neighbour is picked before deleting because rows shift afterwards: the next row, or the
    // previous one when the node is last.
    int row = getRowForPath( getSelectionPath() );
    TreePath tp =
            getPathForRow( row < getRowCount() - 1 ? row + 1 : row - 1 );

    deleteItem( node );

    if ( tp != null ) {
      setSelectionPath( tp );
    }
  }



  private void deletePaths( TreePath[] tps ) {
    int count = tps.length;
    // Selection moves to the row after the last path, or before the first when the last path is
    // the bottom row. Nodes that are not removable are skipped.
    int row = getRowForPath( tps[count - 1] );
    TreePath tp =
            getPathForRow( row < getRowCount() - 1 ? row + 1 : getRowForPath( tps[0] ) - 1 );

    for ( int i = 0; i < count; ++i ) {
      DebugTreeNode node = ( DebugTreeNode )tps[i].getLastPathComponent();
      if ( node == null || node.isRemovable() == false ) continue;

      deleteItem( node );
    }

    if ( tp != null ) {
      setSelectionPath( tp );
    }
  }



  public void assignDeleteAction() {

    deleteAction = new AbstractAction() {

      private final DebugTree tree;

      {

        tree = DebugTree.this;

        putValue( AbstractAction.SHORT_DESCRIPTION,
                 DebugResources.getResourceString( 320 ) );
        KeyStroke accel = KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 );
        putValue( "Accelerator", accel );
      }

      public void actionPerformed( ActionEvent e ) {
        // Exactly one selection goes through deleteNode; any other count deletes every selected
        // path.
        if ( tree.getSelectionModel().getSelectionCount() == 1 )
          tree.deleteNode( tree.getSelectedNode() );
        else {
          TreePath[] tp = tree.getSelectionModel().getSelectionPaths();
          if ( tp != null && tp.length > 0 )
            tree.deletePaths( tp );
        }
      }
    };

    // WHEN_IN_FOCUSED_WINDOW makes Delete fire whenever the tree's window has focus, even if the
    // tree itself does not.
    registerKeyboardAction( deleteAction, KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), WHEN_IN_FOCUSED_WINDOW );
    // Runs from the DebugTree constructor, before subclass field initializers, so overrides must
    // not rely on subclass fields.
    initializeDeleteAction();
  }



  // Sets model....
  public void setDebugTreeModel( TreeModel m ) {
    // The model must be a DefaultTreeModel with a LazyTreeNode root; it reaches the JTree only on
    // the next rebuild.
    root = ( LazyTreeNode )m.getRoot();
    treeModel = ( DefaultTreeModel )m;
  }



  public void setRoot( LazyTreeNode exprTree ) {
    root = exprTree;
    // As with setDebugTreeModel, the new model reaches the JTree only on the next rebuild.
    treeModel = new DefaultTreeModel( exprTree );
  }



  public void setTracker( DebugJavaProcessTracker tracker ) {
    this.tracker = tracker;
  }



  /**
   * Shared by all DebugTree instances and replaced on UI changes and in cleanUp.
   */
  protected static DefaultTreeCellRenderer defaultTreeCellRenderer = new DefaultTreeCellRenderer();
  protected DebugTreeMouseListener mouseListener;
  protected TreeSelectionListener treeSelectionListener;
  protected AbstractAction deleteAction;
  protected DefaultTreeModel treeModel;
  protected DebugJavaProcessTracker tracker;
  protected LazyTreeNode root;
  protected List currentExpandState = null;
  private DebugViewDialog parentFrame = null;
  private int id = -1;
  private boolean floating = false;



  public DebugTree() {
    this( -1 );
  }



  public DebugTree( int id ) {

    super();


    setRoot( new LazyTreeNode() );
    setRootVisible( false );
    setShowsRootHandles( true );
    // This object renders the cells itself, see getTreeCellRendererComponent.
    setCellRenderer( this );

    // a non-null tool tip text registers the tree with the tool tip
    // manager so that getToolTipText( MouseEvent ) is used

    setToolTipText( " " );

    this.id = id;

    //
    // make sure only one item on the tree can be selected at a time.
    //

    getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

    mouseListener = new DebugTreeMouseListener();
    addMouseListener( mouseListener );

    treeSelectionListener = new TreeSelectionListener() {

      private final DebugTree tree;

      {

        tree = DebugTree.this;
      }

      public void valueChanged( TreeSelectionEvent tse ) {

        // tracker can still be null here if setTracker has not been called.
        Object val = tree.getLastSelectedPathComponent();
        if ( val instanceof DebugTreeNode ) {

          ( ( DebugTreeNode )val ).nodeSelected( tree.tracker );
        }

      }
    };

    addTreeSelectionListener( treeSelectionListener );

    assignDeleteAction();
  }


}
