package com.borland.jbuilder.wizard.xml.common;

import com.borland.primetime.node.FileType;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Component;
import java.io.File;

public class Utils {
  private Utils() {};

  public static String getURIRepresentation(String path) {
    String retVal = path;
    if (File.separatorChar != '/') {
      retVal = retVal.replace(File.separatorChar, '/');
    }
    if (retVal.startsWith("/")) {
      retVal = "file://"+retVal;
    }
    else {
      retVal = "file:///"+retVal;
    }
    return retVal;
  }
  
	public static String getBasename(String fileName) {
		String retstr;
		// Cuts at the last dot, so "a.b.xml" gives "a.b"; a dot in a directory name is cut too
		// when the file has no extension.
		int index=fileName.lastIndexOf('.', fileName.length());
		if(index==-1) {
			retstr=fileName;
		} else {
			retstr=fileName.substring(0, index);
		}
		return retstr;
	}

  /**
    * This method displays a file chooser.
    * @param requestorName  the parent component of the chooser
    * @param fileTypeNames an array of file type identifiers
    * @param aTitle  the title of the prompt
    * @param defaultValue  the value to use if there's no embedded path
    * @param embeddedPath  a file path to start the chooser in, if given
    *
    * @return Url  the Url chosen in the dialog
    */
	public static Url promptForUrl(Component requestorName, String[] fileTypeNames,
                                     String aTitle, Url defaultValue,
                                     String embeddedPath) {

    Url aURL = null;
    if (embeddedPath != null && embeddedPath.trim().length() > 0 ) {
      try {
        // An invalid embedded path falls back silently to defaultValue.
        aURL = new Url(new File(embeddedPath));
      }
      catch (Exception showNextUrlTry) {
        aURL = null;
      }
    }
    if (aURL == null) {
      aURL = defaultValue;
    }
		UrlChooser dlg=new UrlChooser(requestorName, aURL);
    dlg.setMultiSelectionEnabled(false);
    UrlFilter[] filters = FileType.getUrlFilters(true, false);
    for (int i = 0; i < filters.length; ++i) {
      for (int k = 0; k<fileTypeNames.length; k++) {
        // A filter is added for every requested type whose description appears in it, so a filter
        // matching two types is added twice.
        if (filters[i].getDescription().indexOf(
  								FileType.getFileType(fileTypeNames[k]).getDescription()) > -1) {
 	        dlg.addUrlFilter(filters[i]);
        }
      }
    }
    for (int i = 0; i < filters.length; ++i) {
      // Filters whose description contains "All" are added after the typed ones.
      if (filters[i].getDescription().indexOf("All") > -1) {
        dlg.addUrlFilter(filters[i]);
      }
    }

    dlg.setTitle(aTitle);
    dlg.setVisible(true);
    dlg.dispose();
    return dlg.getUrl();
  }

}
