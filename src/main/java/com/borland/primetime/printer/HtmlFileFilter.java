/*
 * Accepts directories, and files whose lowercased extension is registered, starting with htm and
 * html. It also builds a description for the filter that can list those extensions. The
 * description is computed lazily and cached, and every setter or added extension clears the cache
 * so that the next getDescription rebuilds it.
 */
package com.borland.primetime.printer;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class HtmlFileFilter implements UrlFilter {
  private boolean extensionListInDescription;
  private String cachedDescription;
  private String description;
  /**
   * Keys are lowercased extensions; the stored value only marks that the key is present.
   */
  private Hashtable extensions = null;

  public boolean isExtensionListInDescription() {
    return extensionListInDescription;
  }

  public void setExtensionListInDescription(boolean b) {
    extensionListInDescription = b;
    cachedDescription = null;
  }

  public void setDescription(String description) {
    this.description = description;
    cachedDescription = null;
  }

  public String getDescription() {
    if (cachedDescription == null) {
      if (description != null && !isExtensionListInDescription()) {
        cachedDescription = description;
      } else {
        if (description != null) {
          cachedDescription = description;
        }

        cachedDescription += " (";
        Enumeration extensionsEnum = extensions.keys();
        if (extensionsEnum != null) {
          cachedDescription += ("." + (String) extensionsEnum.nextElement());
          while (extensionsEnum.hasMoreElements()) {
            cachedDescription +=
                ", " + (String) extensionsEnum.nextElement();
          }
        }
        cachedDescription += ")";
      }
    }
    return cachedDescription;
  }

  public void addExtension(String extension) {
    if (extensions == null) {
      extensions = new Hashtable(5);
    }
    // Lowercasing here matches getExtension, so HTML and html count as the same key.
    extensions.put(extension.toLowerCase(), this);
    cachedDescription = null;
  }

  public String getExtension(File file) {
    if (file != null) {
      String filename = file.getName();
      int i = filename.lastIndexOf('.');
      // Requires a dot that is neither first nor last: "Page.HTML" gives "html", while ".htm" and
      // "page." give null.
      if ( (i > 0) && (i < filename.length() - 1)) {
        return filename.substring(i + 1).toLowerCase();
      }
    }
    return null;
  }

  public boolean accept(Url url) {
    if (url != null) {
      File fileObject = url.getFileObject();
      // Directories are accepted whatever their name.
      if (fileObject.isDirectory()) {
        return true;
      }
      String extension = getExtension(fileObject);
      if (extension != null &&
          (extensions.get(getExtension(fileObject)) != null)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Turns the extension list on before adding extensions and setting the description, so the first
   * getDescription shows both.
   */
  public HtmlFileFilter() {
    description = null;
    cachedDescription = null;
    extensionListInDescription = true;
    addExtension("htm");
    addExtension("html");
    setDescription(ResourceMessages.getMessage(107));
  }
}
