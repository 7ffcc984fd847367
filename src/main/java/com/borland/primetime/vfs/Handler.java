package com.borland.primetime.vfs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The handler of the "vfs" protocol of the URLs that {@link Url#toURL} makes: such a URL carries
 * the string form of a Url ("vfs:file:///dir/page.html") and is read through {@link VFS}, so that
 * open buffers are read rather than the files. The JDK finds it through the handler packages that
 * Url adds to java.protocol.handler.pkgs.
 */
public class Handler extends URLStreamHandler
{
  protected URLConnection openConnection(URL u) throws IOException {
    return new VfsConnection(u);
  }

  /**
   * The Url a vfs URL stands for.
   */
  static Url toUrl(URL u) throws IOException {
    String file = u.getFile();
    // "vfs://host/file:///..." carries the Url after the authority.
    if (file.startsWith("/") && file.indexOf("://") > 1)
      file = file.substring(1);
    int protocolEnd = file.indexOf("://");
    if (protocolEnd <= 0)
      throw new FileNotFoundException(u.toString());
    int hostEnd = file.indexOf('/', protocolEnd + 3);
    // A Url needs a slash after the host, even when the path is empty.
    if (hostEnd < 0)
      throw new FileNotFoundException(u.toString());
    String protocol = file.substring(0, protocolEnd);
    // A protocol without a filesystem is reported as not found, and no Url is made.
    if (Url.findFilesystem(protocol) == null)
      throw new FileNotFoundException(u.toString());
    return new Url(protocol, file.substring(protocolEnd + 3, hostEnd), file.substring(hostEnd + 1));
  }

  private static class VfsConnection extends URLConnection
  {
    private Url url;

    VfsConnection(URL u) {
      super(u);
    }

    public void connect() throws IOException {
      // Later calls skip the lookup. A missing target fails here, before any stream is opened.
      if (connected)
        return;
      url = toUrl(getURL());
      if (!VFS.exists(url))
        throw new FileNotFoundException(url.getFullName());
      connected = true;
    }

    public InputStream getInputStream() throws IOException {
      connect();
      return VFS.getInputStream(url);
    }

    public long getLastModified() {
      try {
        connect();
        return VFS.getLastModified(url);
      }
      catch (IOException ex) {
        // Zero means unknown, the value URLConnection uses.
        return 0;
      }
    }

    public String getContentType() {
      try {
        connect();
      }
      catch (IOException ex) {
        return null;
      }
      String type = guessContentTypeFromName(url.getName());
      // Same fallback as URLConnection for a type it cannot tell.
      return type != null ? type : "content/unknown";
    }
  }
}
