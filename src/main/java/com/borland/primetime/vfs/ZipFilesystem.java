/*
 * A read-only filesystem for the "zip" protocol, with a single instance. A URL's file names an
 * archive on disk in square brackets, followed by a path inside it, as in "[/p/a.zip]/d/x.txt".
 * Each query splits that file with ArchivePath, then asks ZipIndex.getZipIndex for the archive's
 * index to answer directory listings, existence, timestamps and reads. Path helpers move between
 * this filesystem and the plain file filesystem: a parent outside the archive, or a relative path
 * that is not bracketed, resolves to a file URL. Any attempt to write or delete throws
 * IOException.
 */
package com.borland.primetime.vfs;

import com.borland.primetime.info.InfoStore;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.util.ZipIndexEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ZipFilesystem extends AbstractFilesystem implements Filesystem {
  static Class objectClass;
  static Class keyClass;

  /**
   * A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception
   * handling.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static final ZipFilesystem FILESYSTEM = new ZipFilesystem();
  public static final String PROTOCOL = "zip";
  /**
   * Returns everything after the first ']', so "[a.zip]/x" becomes "/x". A name with no ']' comes
   * back unchanged.
   */
  public static String stripArchivePrefix( String filename ) {
    int pos = filename.indexOf( "]" );
    if( pos<0 ) return filename;
    return filename.substring( pos+1 );
  }

  /**
   * Against a file-filesystem parent, the child is re-expressed as a file URL with its leading '['
   * dropped, so the base class can compare plain paths. For example, "[/p/a.zip]/x" is compared as
   * "/p/a.zip]/x".
   */
  public String getRelativePath( Url child, Url parent, int prevErrPos ) {
    if( parent.getFilesystem() instanceof FileFilesystem ) {
      child = new Url( FileFilesystem.FILESYSTEM, child.getHost(), child.getFile().substring( 1 ), child.getAnchor() );
    }
    String retval = super.getRelativePath( child, parent, prevErrPos );
    if( retval==null ) return null;
    // A result that still holds a ']' but has lost its opening bracket gets one back, so that
    // getRelativeUrl can see it is archive-relative.
    if( retval.indexOf( ']' )!=-1 && retval.indexOf( '[' )!=0 ) {
      retval = '[' + retval;
    }
    return retval;
  }

  /**
   * A zip URL must have an empty host, and its file must start with '[' and contain a ']'.
   */
  public boolean isValid( com.borland.primetime.vfs.Url url ) {
    if( url.getHost().length()!=0 ) return false;
    if( !super.isValid( url )) {
      return false;
    }
    String filename = url.getFile();
    int closePos = filename.indexOf( ']' );
    if( filename.indexOf( '[' )!=0 || closePos==-1 ) {
      return false;
    }
    return true;
  }

  /**
   * A URL that does not parse as "[archive]entry" is never equal to anything, not even itself.
   */
  public boolean fileEquals( Url url1, Url url2 ) {
    ArchivePath archivePath1 = new ArchivePath( url1 );
    String zip1 = archivePath1.getArchivePath();
    String path1 = archivePath1.getEntryPath();
    if( zip1==null || path1==null ) {
      return false;
    }
    ArchivePath archivePath2 = new ArchivePath( url2 );
    String zip2 = archivePath2.getArchivePath();
    String path2 = archivePath2.getEntryPath();
    if( zip2==null || path2==null ) {
      return false;
    }
    // Entry paths must match exactly. Archive paths are compared as File objects, so they follow
    // the platform's path-equality rules rather than a plain string match.
    if( path1.equals( path2 )) {
      File file1 = new File( zip1 );
      File file2 = new File( zip2 );
      return file1.equals( file2 );
    } else {
      return false;
    }
  }

  /**
   * Built from the same File and String hashes that fileEquals compares, so URLs that are equal
   * always hash alike. A missing part contributes 0 to the XOR.
   */
  public int fileHashCode( Url url ) {
    ArchivePath archivePath = new ArchivePath( url );
    String zip = archivePath.getArchivePath();
    String path = archivePath.getEntryPath();

    int zipHash = (zip==null ? 0 : (new File( zip ).hashCode()));
    int pathHash = (path==null ? 0 : path.hashCode());
    return zipHash ^ pathHash;
  }


  /**
   * A leading '[' marks a path inside an archive. The bracket is dropped and the rest is resolved
   * against base.
   */
  public Url getRelativeUrl( Url base, String path ) {
    if( path.length()>=1 && path.charAt(0)=='['  ) {
      return super.getRelativeUrl( base, path.substring( 1 ));
    }
    // An unbracketed path is tried first as an absolute file-filesystem path with an empty host.
    // Only if that yields null is it resolved relative to base.
    Url result = FileFilesystem.FILESYSTEM.getAbsoluteUrl( "", path );
    if( result != null ) {
      return result;
    }
    return super.getRelativeUrl( base, path );
  }

  /**
   * Returns the archive file, not the entry inside it. The File is cached on the URL, so later
   * calls skip parsing. A malformed URL gives null and caches nothing.
   */
  public File getFileObject( Url url ) {
    File file = (File )url.getFilesystemObject();
    if( file==null ) {
      ArchivePath archivePath = new ArchivePath( url );
      String zip = archivePath.getArchivePath();
      if( zip != null ) {
        file = new File( zip );
        url.setFilesystemObject( file );
      }
    }
    return file;
  }

  public String getName( Url url ) {
    String file = url.getFile();
    String name = super.getName( url );
    // A file ending in ']' names the archive itself. The trailing bracket is cut from the name the
    // base class returns.
    if( file.lastIndexOf( ']' )==file.length()-1 ) {
      name = name.substring( 0, name.length()-1 );
    }
    return name;
  }

  public Url getAbsoluteUrl( String host, String file ) {
    ArchivePath archivePath = new ArchivePath( file );
    String zip = archivePath.getArchivePath();
    if( zip != null ) {
      // Only an absolute archive path can be resolved
      File zipFile = new File( zip );
      if( zipFile.isAbsolute() ) {
        // Backslash separators become '/'. For example, "[C:\p\a.zip]/x" yields "[C:/p/a.zip]/x".
        return new Url( this,
          host,
          '['+zipFile.getAbsolutePath().replace( File.separatorChar, '/' )+']'+'/'+archivePath.getEntryPath(),
          null );
      }
    }
    return null;
  }

  /**
   * Drops the leading '[' and lets File compute the parent. "[/p/a.zip]/x" gives "[/p/a.zip]", and
   * that in turn gives the file URL "/p".
   */
  public Url getParent( Url url ) {
    String parent = new File( url.getFile().substring( 1 ).replace( '/', File.separatorChar )).getParent();
    if( parent==null ) return null;
    // With no ']' left, the parent lies outside the archive, so it becomes a plain file URL.
    if( parent.indexOf( ']' )==-1 ) {
      // The URL is out of the zip file
      return new Url( FileFilesystem.FILESYSTEM, url.getHost(), parent.replace( File.separatorChar, '/' ), null );
    }
    return new Url( this, url.getHost(), "["+parent.replace( File.separatorChar, '/' ), null );
  }

  /**
   * The choice value selects which children are returned: 1 for directories only, 2 for files
   * only, 3 for both. Each child URL is the current file plus '/' plus the entry name, always with
   * an empty host.
   */
  public Url[] getChildren( Url url, RegularExpression[] filters, int choice ) {
    ArchivePath archivePath = new ArchivePath( url );
    String zipPath = archivePath.getArchivePath();
    String entryPath = archivePath.getEntryPath();


    ZipIndex index = ZipIndex.getZipIndex( new File( zipPath ));
    ZipIndexEntry[] entries = index.getChildren( entryPath );

    String currentPath = url.getFile();
    if( !currentPath.endsWith( "/" )) {
      currentPath = currentPath+'/';
    }

    List results = new ArrayList();
    // Without filters, every entry of the requested kind is returned.
    if( filters==null ) {
      for( int i = 0; i<entries.length; i++ ) {
        ZipIndexEntry entry = entries[i];
        if( entry.isDirectory() ) {
          if( choice==3 || choice==1 ) {
            results.add( new Url( this, "", currentPath+entry.getName(), null ) );
          }
        } else {
          if( choice==3 || choice==2 ) {
            results.add( new Url( this, "", currentPath+entry.getName(), null ));
          }
        }
      }
    } else {
      int filterCount = filters.length;
      for( int i = 0; i<entries.length; i++ ) {
        ZipIndexEntry entry = entries[i];
        String fileName = entry.getName();
        if( entry.isDirectory() ) {
          if( choice==3 || choice==1 ) {
            results.add( new Url( this, "", currentPath+fileName, null ));
          }

        } else {
          if( choice==3 || choice==2 ) {
            // Filters apply only to file entries; directories pass whenever the choice allows
            // them. A file is added once, on the first filter that matches it exactly, so
            // overlapping filters do not produce duplicates.
            for( int f = 0; f<filterCount; f++ ) {
              if( filters[f].exactMatch( fileName )) {
                results.add( new Url( this, "", currentPath+fileName, null ));
                break;
              }
            }
          }
        }
      }
    }
    return (Url[] )results.toArray( new Url[ results.size() ] );
  }

  public boolean isDirectory( Url url ) {
    ArchivePath archivePath = new ArchivePath( url );
    String zipPath = archivePath.getArchivePath();
    String entryPath = archivePath.getEntryPath();

    File zipFile = new File( zipPath );
    ZipIndex index = ZipIndex.getZipIndex( zipFile );

    return index.isDirectory( entryPath );
  }

  /**
   * Deletion always fails. The message is resource string 0, formatted with the URL's file.
   */
  public void delete( Url url ) throws IOException {
    throw new IOException( Strings.format(VfsMessages.getMessage( 0 ), url.getFile() ) );
  }

  public boolean exists( Url url ) {
    ArchivePath archivePath = new ArchivePath( url );
    String zipPath = archivePath.getArchivePath();
    String entryPath = archivePath.getEntryPath();

    File zipFile = new File( zipPath );
    ZipIndex index = ZipIndex.getZipIndex( zipFile );
    return index.contains( entryPath );
  }

  /**
   * Only the archive part is made canonical; the entry path is kept as given. If canonicalization
   * throws IOException, the original URL is returned unchanged.
   */
  public Url getCanonicalUrl( Url url ) {
    try {
      ArchivePath archivePath = new ArchivePath( url );
      String canonicalFile = '['+new File( archivePath.getArchivePath() ).getCanonicalPath().replace( File.separatorChar, '/' )+']'+'/'+archivePath.getEntryPath();
      return new Url( url.getProtocol(), url.getHost(), canonicalFile, url.getAnchor() );
    } catch (IOException e) {
    }
    return url;
  }

  public long getLastModified( Url url ) {
    ArchivePath archivePath = new ArchivePath( url );
    String zipPath = archivePath.getArchivePath();
    String entryPath = archivePath.getEntryPath();

    File zipFile = new File( zipPath );
    ZipIndex index = ZipIndex.getZipIndex( zipFile );

    ZipIndexEntry entry = index.getZipIndexEntry(entryPath);
    // When the archive has no such entry, the result is Long.MIN_VALUE rather than an exception.
    if( entry==null ) {
      return Long.MIN_VALUE;
    }
    return index.getLastModified( entry );
  }

  /**
   * This holds for every URL, which matches the output-stream and delete methods that always
   * throw.
   */
  public boolean isReadOnly( Url url ) {
    return true;
  }

  public OutputStream getOutputStream( Url url ) throws IOException {
    throw new IOException( Strings.format(VfsMessages.getMessage( 0 ), url.getFile() ) );
  }

  public OutputStream getOutputStream( Url url, boolean isInBackground ) throws IOException {
    throw new IOException( Strings.format(VfsMessages.getMessage( 0 ), url.getFile() ) );
  }

  /**
   * The whole entry is read into a byte array, so the returned stream needs no closing of the
   * archive.
   */
  public InputStream getInputStream( Url url ) throws IOException {
    ArchivePath archivePath = new ArchivePath( url );
    String zipPath = archivePath.getArchivePath();
    String entryPath = archivePath.getEntryPath();

    File zipFile = new File( zipPath );

    ZipIndex index = ZipIndex.getZipIndex( zipFile );
    byte[] b = index.read( entryPath );
    return new ByteArrayInputStream( b );
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  /**
   * Private, so FILESYSTEM is the only instance.
   */
  private ZipFilesystem() { }

  public static void initOpenTool( byte i, byte b ) {
    try {
      if( Modifier.isFinal( com.fourthpass.runtimejb.RuntimeReflection.findMethod( (keyClass==null ?(keyClass = classForName("com.borland.primetime.info.Key")): keyClass),"equals", new Class[] { (objectClass == null ? ( objectClass = classForName("java.lang.Object")) : objectClass) } ).getModifiers() ) ) {
        InfoStore store = new InfoStore();
        store.equals( "" );
      }
    } catch (RuntimeException e) {
      Url.registerFilesystem( FILESYSTEM );
      return;
    } catch (Exception e) {
      return;
    }
  }
}
