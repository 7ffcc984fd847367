package com.borland.jbuilder.debugger;

import javax.swing.Icon;

/**
 * Contract for a debugger view. DebugTree implements it, using the id for its popup menu and the
 * expand-state calls around rebuilds.
 */
public interface DebugView {

  /**
   * Returns the icon that will be used for the non-collapsed/expanded
   * icon.
   * @returns an Icon to be used with this view
   */
  public Icon getIcon();

  /**
   * Returns the title for the view.
   * @returns a String to be used with this view
   */
  public String getTitle();



  /**
   * Returns a unique id that identifies 'type' of view.
   */
  public int getId();



  /**
   * Sets a basic id.
   */
  public void setId( int id );



  /**
   * Sets the parent frame for this view. The frame can be set to null.
   */
  public void setParentFrame( DebugViewDialog df );



  /**
   * Returns the parent frame for the dialog.
   */
  public DebugViewDialog getParentFrame();



  /**
   * DebugTree always returns true.
   */
  public boolean isScrollable();


  /**
   * In DebugTree a floating view disables the restore-order popup action.
   */
  public boolean isFloating();



  public void setFloating( boolean floating );



  /*
  * This method is called before the tree is destroyed. They should do any
  * cleanup that is needed here. Like disconnect from events, etc.
  */
  public void cleanUp();



  /**
  * This method can be used to apply tree specific settings to this tree.
  * @param resetCaches;   in some cases the settings have changed such that
  *                       we should force the value nodes to fetch the value
  *                       again. So we should rebuild the whole tree.
  */
  public void updateSettings( boolean resetCaches );



  /**
  * This method can be used to record the state of the expand before doing an
  * update. This is useful when you are doing an update of the contents of the tree
  * but don't want to have the update deleting expanded nodes.
  */
  public boolean updateCurrentExpandState();



  /**
   * Records an empty expand state, so the next updateView rebuilds with every node collapsed.
   */
  public void initializeCurrentExpandState();



  /**
  * This method can be used to update a tree node when the members underneath the
  * node might have changed.
  */
  public void updateTreeNode( DebugTreeNode treeNode );



  /**
   * In DebugTree this rebuilds only when an expand state has been recorded.
   */
  public void updateView();

}
