package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * <p>This class acts as a base class for viewing different types of files
 * from revisions in a version control system. Each type of file
 * develops a subclass to make useful representations of file revisions.
 * A revision viewer is tied to a FileNode.
 *
 */
public abstract class RevisionViewer extends JPanel
{
  /**
   * Package-visible so subclasses can read the node's URL when displaying data.
   */
  FileNode node;
  
  /**
   * Static, so one map would be shared by every viewer instance.
   */
  private static Map cache = new HashMap();
  
  /**
   * Sets file info on the panel.  This includes file name, revision
   * number, and remote modification date.
   */
  public abstract void setFileInfo(String filename, String revision, Date remoteDate);
  
  /**
   * Same as the other method, just with no date
   */
  public abstract void setFileInfo(String filename, String revision);
  
  /**
   * This method is responsible for displaying file data in byte format
   * to the correct component.
   */
  public abstract void display(byte[] bytes);
  
  /**
   * Set a reference to the FileNode whose revisions are shown.
   */
  public void setNode(FileNode node)
  {
    this.node = node;
  }
  
  public RevisionViewer()
  {
    super();
  }
  
  public RevisionViewer(FileNode node)
  {
    super();
    this.node = node;    
  }

  /**
   * Default viewers ignore synchronized scrolling; subclasses that support it override this pair.
   */
  public void setSynchScroll(boolean enabled,SynchScrollState state)
  {
    // Do nothing
  }
  
  /**
   * Null means this viewer has no scroll state to share.
   */
  public SynchScrollState getSynchScrollState()
  {
    return null;
  }
  
}
