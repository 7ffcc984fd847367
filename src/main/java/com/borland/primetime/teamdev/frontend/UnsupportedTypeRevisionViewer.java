/*
 * Placeholder revision viewer for file types that have no viewer: it shows only a centred message
 * and ignores file info, data and node changes.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JLabel;

public class UnsupportedTypeRevisionViewer extends RevisionViewer
{
  BorderLayout layout = new BorderLayout();
  
  public void setFileInfo(String filename, String revision, Date remoteDate)
  {
  }
  
  public void setFileInfo(String filename, String revision)
  {
  }
  
  public void display(byte[] bytes)
  {
  }
  
  /**
   * Ignores later nodes; the node passed to the constructor still reaches the base class.
   */
  public void setNode(FileNode node)
  {
  }
  
  private void initUi() throws Exception
  {
    setLayout(layout);
    add( new JLabel(ResTableStrings.lookup(86),JLabel.CENTER), BorderLayout.CENTER );
  }
  
  public UnsupportedTypeRevisionViewer(FileNode node)
  {
    super(node);
    try
    {
      initUi();
    }
    catch(Exception e) 
    { 
      e.printStackTrace(); 
    }    
  }
  
}
