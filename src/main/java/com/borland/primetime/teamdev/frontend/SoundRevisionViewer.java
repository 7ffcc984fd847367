/*
 * Revision viewer for sound files. The revision bytes are written to a temporary file with the
 * node's extension, loaded into a SoundPlayer and played when the single full-panel button is
 * pressed; the button shows the file name.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.JButton;

public class SoundRevisionViewer extends RevisionViewer
{
  SoundPlayer player = new SoundPlayer();
  // Shows the file name; pressing it plays the loaded revision.
  JButton playButton = new JButton(BrowserIcons.ICON_FILESOUND);
  
  public void setFileInfo(String filename, String revision, Date remoteDate)
  {
    playButton.setText(filename);
  }
  
  public void setFileInfo(String filename, String revision)
  {
    playButton.setText(filename);
  }
  
  public void display(byte[] bytes)
  {
    // Null bytes leave the clip loaded earlier and the label unchanged.
    if( bytes == null ) return;
    try
    {
      // The temp name keeps the node's extension, e.g. a revision of x.wav goes to jbclip followed
      // by generated digits and .wav.
      File tmp = File.createTempFile("jbclip","."+node.getUrl().getFileExtension());
      OutputStream os = new BufferedOutputStream( new FileOutputStream( tmp ));
      os.write( bytes );
      os.close();
      player.loadSoundClip(tmp.toURI().toURL());
      playButton.setText( node.getUrl().getName() );       
    }
    catch(Exception e)
    {
      // Write or load failures are only printed.
      e.printStackTrace();
    }
  }
  
  private void initUi() throws Exception
  {
    setLayout( new BorderLayout() );
    add( playButton, BorderLayout.CENTER);
    playButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        player.playSound();
      }
    });
  }
  
  /**
   * The node must be given, because display reads its URL to name the temp file and the button.
   */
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
