/*
 * Shows executable-line icons in editor gutters and remembers each document it has marked, so the
 * marks can be removed for one Url or for all documents. Showing converts 1-based lines to 0-based
 * marks. Both collections change together under the list's lock. When marking fails because a line
 * lies past the document's end, the user is prompted or warned.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Line mark for executable lines in the debugger
 */

public class ExecutableLineMark extends GutterMark {
  public int getDisplayPriority() {
     return 100;
  }

  private HashMap documentsByUrl;
  /**
   * Documents that currently carry these marks; also the lock object that guards both collections.
   */
  private ArrayList markedDocuments;

  public ExecutableLineMark() {
    super(true, GutterIcons.ICON_EXECLINE);
    markedDocuments = new ArrayList();
    documentsByUrl = new HashMap();
  }


  /**
   * Drops the Url's entry first, then removes the marks only if the document is still in the
   * marked list.
   */
  public void removeExecutableLines( Url url ) {
    synchronized( markedDocuments ) {
      EditorDocument doc;
      int idx;

      doc = (EditorDocument) documentsByUrl.remove( url );
      if( doc != null ) {
        idx = markedDocuments.indexOf( doc );
        if( idx != -1 ) {
          doc.removeLightweightLineMarks( this );
          markedDocuments.remove( idx );
        }
      }
    }
  }

  /**
   * Removes the marks from every recorded document before emptying the list and the map.
   */
  public void clearExecutableLines() {
    int sz, i;

    synchronized( markedDocuments ) {
      sz = markedDocuments.size();
      if( sz > 0 ) {
        for(i=0; i<sz; i++) {
          EditorDocument doc;

          doc = (EditorDocument) markedDocuments.get( i );
          doc.removeLightweightLineMarks( this );
        }
        markedDocuments.clear();
        documentsByUrl.clear();
      }
    }
  }

  public void showExecutableLines(EditorPane insightPane, Url url, int[]lineData) {
    int lineLen;

    lineLen = lineData.length;
    if (lineLen >0) {
      EditorDocument doc = (EditorDocument)insightPane.getDocument();
      try {
        int i;

        for(i=0; i<lineLen; i++) {
          // Decrements the caller's array in place, so [1, 5] becomes [0, 4] and stays that way
          // after the call.
          lineData[ i ]--;
        }

        synchronized( markedDocuments ) {
          try {
            doc.setLightweightLineMarks( lineData, this, insightPane );
          }
          finally {
            // Runs even when marking throws, so a failing document is still recorded; a document
            // already listed keeps its first Url mapping.
            if (!markedDocuments.contains( doc )) {
              markedDocuments.add( doc );
              documentsByUrl.put( url, doc );
            }
          }
        }
      }
      catch (Exception e) {
        int lineCount;
        boolean match;

        lineCount = doc.getDefaultRootElement().getElementCount();
        match = false;
        for(int i=0; i<lineLen && match==false; i++) {
          if( lineData[i] >=lineCount ) {
            match = true;
          }
        }

        if( match==true ) {
          boolean compileFirst;
          // display a different message if the reason we caught
          // an exception is because the specified compiler output
          // doesn't match up with the contents of the source file.
          DebugJavaProcessTracker tracker = DebugJavaProcessTracker.getCurrent();
          JBProject proj = tracker.getProject();
          // Only the exact value "1" enables the restart prompt; a null value gives false.
          compileFirst = "1".equals(RunPropertyGroup.COMPILE_ON_DEBUG.getValue(proj));
          if( compileFirst ) {
            if( JOptionPane.showConfirmDialog( Browser.getActiveBrowser(), DebugResources.getResourceString(216), DebugResources.getResourceString(217), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
              tracker.setRestartDebugSession(true);
              tracker.reset();
            }
          }
          else {
            JOptionPane.showMessageDialog( Browser.getActiveBrowser(), DebugResources.getResourceString(218), DebugResources.getResourceString(219), JOptionPane.WARNING_MESSAGE );
          }
        }
        else {
          e.printStackTrace();
        }
      }
    }
  }
}
