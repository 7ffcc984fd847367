package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Strings;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;

/**
 * Loads a menu saved by Saver (a "menuBar" block, or "popupMenu" followed by a block) into the
 * standalone designer. Without a path the user picks the file.
 */
class Loader implements MenuDesignerOptions {

  /**
   * All of the work happens in the constructor. A cancelled dialog, a missing file or a bad file
   * ends it early, and nothing is loaded.
   */
  Loader(Frame frame, MenuDesignerCommands commands, MenuBindable current, String path) {
    if (path == null) {
      OpenFileDialog d = new OpenFileDialog(frame, ResourceStrings.getString(55));
      d.setFile(commands.getDocpath());
      d.setVisible(true);
      // A cancelled dialog leaves the directory or the file null. The method then returns and the
      // document path stays as it was.
      if (d.getDirectory() == null || d.getFile() == null)
        return;
      path = d.getDirectory() + d.getFile();
    }
    File file = new File(path);
    if (!file.exists()) {
      commands.messageBox(ResourceStrings.getString(27), Strings.format(ResourceStrings.getString(70), new String[] {path}), 0);
      return;
    }
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try {
        StreamTokenizer st = new StreamTokenizer(reader);
        // Lines starting at '#' are skipped, so a saved file may carry comments.
        st.commentChar('#');
        // The first token must be a word naming the menu kind. Anything else is reported with the
        // current line number.
        if (st.nextToken() != StreamTokenizer.TT_WORD)
          throw new Exception(Strings.format(ResourceStrings.getString(48), new Integer[] {new Integer(st.lineno())}));
        if (st.sval.equals(ResourceStrings.getString(57))) {
          EditMenuBar bar = new EditMenuBar(commands.getTopContainer());
          bar.load(st, commands.getTopContainer());
          commands.newMenu(bar);
        }
        else if (st.sval.equals(ResourceStrings.getString(60))) {
          MenuBindable popup = commands.newPopup();
          popup.load(st, commands.getTopContainer());
          popup.setPositions();
        }
        else
          throw new Exception(Strings.format(ResourceStrings.getString(48), new Integer[] {new Integer(st.lineno())}));
        // The document path changes only after a load that threw nothing, so a failed load keeps
        // the old path.
        commands.setDocPath(file.getAbsolutePath());
      }
      finally {
        reader.close();
      }
    }
    catch (Exception e) {
      // Every failure, including a malformed file, is shown in a message box and is not passed to
      // the caller.
      commands.messageBox(ResourceStrings.getString(27), e.getMessage(), 0);
    }
  }
}
