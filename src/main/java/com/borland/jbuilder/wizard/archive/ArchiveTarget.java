/*
 * Abstract sink for archive entries that can carry a jar Manifest; subclasses supply the two
 * writeFile methods that store bytes or a stream under a target path. close serializes the
 * manifest, if one is set, as META-INF/MANIFEST.MF through the byte-array writeFile. writeFile for
 * a Url streams a VFS source through the stream variant.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

public abstract class ArchiveTarget
{
  private Manifest manifest;
  
  public ArchiveTarget()
  {
    
  }
  
  public Manifest getManifest()
  {
    return manifest;
  }
  
  public void setManifest(Manifest manifest)
  {
    this.manifest = manifest;
  }
  
  /**
   * An IOException while serializing or writing the manifest is swallowed, so close does not
   * report it. With no manifest set, nothing is written.
   */
  public void close() throws IOException
  {
    try
    {
      if(manifest != null) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manifest.write(out);
        out.close();
        writeFile("META-INF/MANIFEST.MF", out.toByteArray());
      }
    }
    catch(IOException ioe) {
      // failures writing the manifest are ignored
    }
  }
      
  public abstract void writeFile(String tartgetPath, InputStream in) throws IOException;
  
  public abstract void writeFile(String tartgetPath, byte[] contents) throws IOException;
  
  /**
   * The stream is closed in finally, so it is released even when the subclass write throws.
   */
  public void writeFile(String targetPath, Url source) throws IOException
  {
    InputStream in = VFS.getInputStream(source);
    try
    {
      writeFile(targetPath, in);
    }
    finally
    {
      in.close();
    }
  }
  
}
