package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.SoundPlayer;

import java.awt.BorderLayout;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

public class SoundRevisionViewer extends RevisionViewer
{
  SoundPlayer player = new SoundPlayer();
  
  public void setFileInfo(String filename, String revision, Date remoteDate)
  {
    player.setName(filename);
  }
  
  public void setFileInfo(String filename, String revision)
  {
    player.setName(filename);
  }
  
  public void display(byte[] bytes)
  {
    // A null revision body leaves the player as it is.
    if( bytes == null ) return;
    try
    {
      // The temp file keeps the node's extension, for example ".wav", so the player can tell the
      // format.
      File tmp = File.createTempFile("jbclip","."+node.getUrl().getFileExtension());
      OutputStream os = new BufferedOutputStream( new FileOutputStream( tmp ));
      os.write( bytes );
      os.close();
      player.addSound( tmp.getAbsolutePath());
      player.open();
      // Overrides the name set by setFileInfo with the node's own file name.
      player.setName( node.getUrl().getName() );       
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void initUi() throws Exception
  {
    setLayout( new BorderLayout() );
    add( player, BorderLayout.CENTER);
  }
  
  public SoundRevisionViewer(FileNode node)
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
