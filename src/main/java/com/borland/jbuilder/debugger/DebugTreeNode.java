/*
 * Base for nodes shown in the debugger trees, with defaults that subclasses override: display and
 * path text come from toString, there are no popup actions, and nodes are removable. A style flag
 * is read by DebugTree's renderer to draw faded nodes in gray. createValueNode picks the node
 * class for a debugger value.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ui.LazyTreeNode;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.Value;

import javax.swing.Icon;

public abstract class DebugTreeNode extends LazyTreeNode {


  public DebugTreeNode() {
    // Content-node creation starts off; callers turn it on with setMakeContentNodes.
    makeContentNodes = false;
  }



  public boolean isRemovable() {

    return true;
  }



  public void setMakeContentNodes( boolean b ) {

    makeContentNodes = b;
  }



  public boolean isMakeContentNodes() {

    return makeContentNodes;
  }



  public void setContentNode( boolean b ) {

    contentNode = b;
  }



  public boolean isContentNode() {

    return contentNode;
  }



  public String getStringForPath() {

    // DebugTree matches these strings against saved expand and selection paths, so they must stay
    // the same across a rebuild for expansion to be restored.
    return toString();
  }



  public String getDisplayText() {

    String text;
    try {
      text = toString();
    }
    catch ( Exception e ) {
      text = e.toString();
    }

    return text;
  }



  public void setExcludeNullValue( boolean b ) {

    // default is no op
  }



  public void setDisplayInHex( boolean b ) {
    // default is no op
  }



  public void setArrayDisplayRange( int low, int high ) {

    // this is the default do nothing. However, some tree nodes can

    // display array elements so they might need to override this.

  }



  public ActionGroup getPopupActionGroup( DebugJavaProcessTracker tracker,
                                         DebugTree jdiTree ) {

    return null;
  }



  public abstract Icon getIcon();



  /**
   * Called when the node is selected in the tree.

   */

  public void nodeSelected( DebugJavaProcessTracker tracker ) {

  }



  /**
  *
  * called to set the basic node style.  Such as faded.
  */

  public void setStyle( final int style ) {
    this.style = style;
  }



  public int getStyle() {
    return this.style;
  }



  private int style;

  private boolean makeContentNodes;

  private boolean contentNode = false;

  /**
   * Bit flag tested with & against the style; NONE means no flags are set.
   */
  public static final int FADED = 0x0000001;

  public static final int NONE = 0x0000000;



  public static DebugTreeNode createValueNode( Variable varible,
                                              Value value,
                                              WatchDescriptor watchDescriptor,
                                              WatchTreeNode watchTreeNode ) {
    // A null value still gets a reference node, which is given a null reference.
    if ( value == null )
      return new ReferenceTreeNode( varible, ( ObjectReference )value, watchDescriptor );
    if ( value instanceof ObjectReference ) {
      // With a watch parent, the node becomes the watch variant tied to that watch node.
      if ( watchTreeNode == null )
        return new ReferenceTreeNode( varible, ( ObjectReference )value, watchDescriptor );
      else
        return new WatchReferenceTreeNode( varible, ( ObjectReference )value, watchDescriptor, watchTreeNode );
    }
    else if ( value instanceof PrimitiveValue )
      return new PrimitiveTreeNode( varible, ( PrimitiveValue )value, watchDescriptor );

    else return new ErrorTreeNode( varible, value.toString() );
  }


};
