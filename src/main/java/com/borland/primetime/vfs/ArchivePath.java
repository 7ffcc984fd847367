/*
 * Parses a "[archive]/entry" file string into the archive path inside the brackets and the entry
 * path after it. Both parts stay null when the string is not in that form.
 */
package com.borland.primetime.vfs;

class ArchivePath {
  private String entryPath;
  private String archivePath;

  String getEntryPath() {
    return entryPath;
  }

  String getArchivePath() {
    return archivePath;
  }

  /**
   * The entry starts two characters after the ']' so that the separator after it is skipped. For
   * "[/p/a.zip]/d/x.txt" this gives archive "/p/a.zip" and entry "d/x.txt". Both "[/p/a.zip]" and
   * "[/p/a.zip]/" give an empty entry.
   */
  private void parse( String file ) {
    if( file.length()==0 || file.charAt( 0 )!='[' ) {
      return;
    }
    int closePos = file.indexOf( ']' );
    if( closePos==-1 ) {
      return;
    }

    archivePath = file.substring( 1, closePos );
    if( file.length()>closePos+2 ) {
      entryPath = file.substring( closePos+2);
    } else {
      entryPath = "";
    }
  }

  ArchivePath( String file ) {
    parse( file );
  }

  ArchivePath( Url url ) {
    parse( url.getFile() );
  }
}
