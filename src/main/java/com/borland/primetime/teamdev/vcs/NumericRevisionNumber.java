/*
 * Holds a major.minor revision with an optional branch.branchRevision pair, parsed from text with
 * a regular expression. Parts that are never set stay -1. By precedence (2) it sorts between
 * string and integer revisions, and doComparison orders numbers of this class part by part.
 */
package com.borland.primetime.teamdev.vcs;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

public class NumericRevisionNumber extends AbstractRevisionNumber {

  int major = -1,
      minor = -1,
      branch = -1,
      branchRevision = -1;

  /**
   * Compares major, then minor, then, only if this number has a branch above 0, branch and
   * branchRevision; e.g. 1.2 against 1.3 gives -1. The cast throws ClassCastException for other
   * kinds.
   */
  public int doComparison(AbstractRevisionNumber arn) {
    int c = 0;
    NumericRevisionNumber number = (NumericRevisionNumber) arn;
    if ( major < number.major) {
      c = -1;
    } else if ( major > number.major) {
      c = 1;
    }

    if( c == 0) {
      if ( minor < number.minor) {
        c = -1;
      } else if (minor > number.minor) {
        c = 1;
      }
    }

    if( ( c == 0) && ( branch > 0)) { // branch parts are only compared when this number has a branch
      if( branch < number.branch) {
        c = -1;
      } else if ( branch > number.branch) {
        c = 1;
      }

      if( c == 0) {
        if ( branchRevision < number.branchRevision ) {
          c = -1;
        } else if ( branchRevision > number.branchRevision ) {
          c = 1;
        }
      }
    }

    return c;
  };

  public int getPrecedence() { return 2; }

  public String getRevisionString() {
    if ( branch == -1 ) {
      return String.valueOf( new StringBuffer( String.valueOf( major ) ).append( "." ).append( minor ) );
    } else {
      return String.valueOf( new StringBuffer( String.valueOf( major ) ).append( "." ).append( minor ).append( "." ).append( branch ).append( "." ).append( branchRevision ) );
    }
  }

  public NumericRevisionNumber( int i , int j) {
    major = i;
    minor = j;
	}

  public NumericRevisionNumber(String revisionString) {
    RE re;
    REMatch match;
    try {
      re = new RE("^(\\d+)\\.(\\d+)(\\.(\\d+)\\.(\\d+))?");

      if((match = re.getMatch(revisionString)) != null) {
        major = Integer.parseInt(match.toString(1));
        minor = Integer.parseInt(match.toString(2));
        // Groups 4 and 5 are read only when group 4 is non-empty.
        if( !match.toString(4).equals("") ) {
          branch = Integer.parseInt(match.toString(4));
          branchRevision = Integer.parseInt(match.toString(5));
        }
      } else {
        // Text without a major.minor prefix is read as a bare major number. A parse failure is
        // printed and leaves unread parts at -1.
        major = Integer.parseInt(revisionString);
        minor = 0;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

	public NumericRevisionNumber() {
	}

}
