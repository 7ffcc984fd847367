/*
 * Encodes a list of strings as one text and decodes it again, for nodes that produce a save
 * string. Each entry is a three-character length field followed by its text. Long entries are
 * split into chunks closed by a zero length. The list ends with an end marker that parseSaveString
 * stops on.
 */
package com.borland.jbuilder.debugger;

import java.util.ArrayList;

public abstract class DebugSaveTreeNode extends DebugTreeNode {



  public abstract String createSaveString();



  /**
   * Indexed by the number of digits in a length, so every field is padded to three characters: 5
   * gives "5  ", 42 gives "42 ", 999 gives "999".
   */
  private static final String[] lengthPadding = {"", "  "," ", ""};

  private static final String chunkTerminator = "0  ";


  private static final String endMarker = " -1";
  private static final int endLength = -1;
  private static final int maxChunkLength = 999;
  private static final int lengthWidth = 3;     // length of the string containing the 'length'



  /** Builds an array of strings given a properly formatted string.
   */
  public static ArrayList parseSaveString( String saveString ){

    ArrayList result = new ArrayList();

    int index = 0;
    try{
      int l = 0;
      String ss;
      boolean fDone = false;
      while( !fDone ){
        l = parseLength( saveString.substring( index, index + lengthWidth ) );
        index += lengthWidth;

        if( l == endLength ){
          break;
        }

        // Only 999 can reach here, since parseLength rejects larger values. Chunks are joined
        // until a zero length, so a 1500-character entry reads 999, then 501, then stops on 0.
        if( l >= maxChunkLength ){
          ss = "";
          while( l > 0 ){
            ss += saveString.substring( index, index + l );
            index += l;
            l = parseLength( saveString.substring( index, index + lengthWidth ) );
            index += lengthWidth;
          }
        }else{
          if ( l == 0 ){
            ss = "";
          }else{
            ss = saveString.substring( index, index + l );
            index += l;
          }
        }

        result.add( ss );

      }
    }catch( Exception ex ){
      // A bad length field or a text cut short, including one with no end marker, discards every
      // entry read so far.
      result.clear();
    }

    return result;
  }



  public static String buildSaveString( String[] stringArray ){

    StringBuffer sb = new StringBuffer();

    for( int i = 0; i< stringArray.length; i++ ){
      appendSaveEntry( stringArray[i], sb );
    }
    sb.append( endMarker );

    return sb.toString();
  }


  public static String buildSaveString( ArrayList list ){
    return buildSaveString( (String[])list.toArray( new String[list.size()] ));
  }


  private static void appendSaveEntry( String entry, StringBuffer sb ){

    // A null entry is written like an empty string, so it reads back as "".
    int len = entry != null ? entry.length(): 0;

    if( len < maxChunkLength ){
      sb.append( formatLength( len ) );
      if( len != 0 ){
        sb.append( entry );
      }
    }else{
      int offsetIndex = 0;
      int chunkLen;
      do {
        chunkLen = len - offsetIndex;
        if( chunkLen > maxChunkLength ){
          chunkLen = maxChunkLength;
        }
        sb.append( formatLength( chunkLen ));
        sb.append( entry.substring( offsetIndex, offsetIndex+chunkLen ));
        offsetIndex += chunkLen;
      }while( offsetIndex < len );

      sb.append( chunkTerminator );

    }
  }


  private static int parseLength( String field )throws Exception {
    int result = Integer.parseInt( field.trim() );

    if( result == endLength ){
      return result;
    }


    if ( result < 0 || result > maxChunkLength )
      throw new Exception();

    return result;

  }


  private static String formatLength( int length ){

    StringBuffer sb = new StringBuffer( lengthWidth );
    sb.append( length );
    int idx = sb.length();
    sb.append( lengthPadding[ idx ]);

    return sb.toString();
  }
}
