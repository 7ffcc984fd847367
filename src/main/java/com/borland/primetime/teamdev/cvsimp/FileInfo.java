package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.vfs.Url;
import com.fourthpass.runtimejb.a;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds the CVS state of one file: its Url, revision list, CVS timestamp and attribute strings,
 * and a STATUS_ code. Instances order by file path.
 */
public class FileInfo implements Comparable {

	static Class ownClass;
  /**
   * Status codes run from -1 to 9. The constructors and setStatus store any int unchecked, so
   * codes outside this set are kept and shown with the empty icon.
   */
  public static final int STATUS_NEW_ADDED    = 9;
  public static final int STATUS_NEW          = 8;
  public static final int STATUS_HAS_CONFLICTS= 7;
  public static final int STATUS_NEEDS_REMOVE = 6;
  public static final int STATUS_NEEDS_ADD    = 5;
  public static final int STATUS_NEEDS_CHECKOUT = 4;
  public static final int STATUS_NEEDS_MERGE  = 3;
  public static final int STATUS_NEEDS_PATCH  = 2;
  public static final int STATUS_LOCAL_CHANGE = 1;
  public static final int STATUS_UNMODIFIED   = 0;
  public static final int STATUS_UNKNOWN      = -1;
    
  private static Icon mergeConflictIcon;
  private static Icon emptyIcon;
  private static Icon addedIcon;
  private static Icon warningIcon;
  private static Icon editedIcon;
  
  static {
    // Icons load once, at class initialization, in the order below. An Exception here is printed
    // and swallowed. The icon that failed and every one after it stay null, so getStatusIcon can
    // then return null.
    try {
		// ownClass is filled on the first line and reused by the four lines after it.
		editedIcon   = new ImageIcon(a.c(ownClass == null? ownClass = loadClass("com.borland.primetime.teamdev.cvsimp.FileInfo") : ownClass,"images/edited.gif"));
		warningIcon  = new ImageIcon(a.c(ownClass == null? ownClass = loadClass("com.borland.primetime.teamdev.cvsimp.FileInfo") : ownClass, "images/warning.gif"));
		addedIcon    = new ImageIcon(a.c(ownClass == null? ownClass = loadClass("com.borland.primetime.teamdev.cvsimp.FileInfo") : ownClass,"images/glowing_plus.gif"));
		emptyIcon    = new ImageIcon(a.c(ownClass == null? ownClass = loadClass("com.borland.primetime.teamdev.cvsimp.FileInfo") : ownClass,"images/empty.gif"));
		mergeConflictIcon = new ImageIcon(a.c(ownClass == null? ownClass = loadClass("com.borland.primetime.teamdev.cvsimp.FileInfo") : ownClass,"images/mergeConflict.gif"));
    }
    catch (Exception e) {
		e.printStackTrace();
    }
  }

  /**
   * Wraps the checked ClassNotFoundException in an Error. catch (Exception) in the static block
   * does not catch an Error, so a missing class fails initialization of FileInfo itself.
   */
  static Class loadClass(String className) {
	try {
		return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
  }

  RevisionInfo[] revisions;
  private int status;
  private String attributes;
  private String timeStamp;
  private Url url;

  public Icon getStatusIcon() {
    // NEEDS_MERGE and NEEDS_PATCH share the warning icon. NEW, NEW_ADDED, NEEDS_REMOVE,
    // NEEDS_CHECKOUT and UNKNOWN fall to the default and get the empty icon.
    switch(status) {
      case STATUS_UNMODIFIED: return emptyIcon;
      case STATUS_LOCAL_CHANGE: return editedIcon;
      case STATUS_NEEDS_MERGE:
      case STATUS_NEEDS_PATCH: return warningIcon;
      case STATUS_NEEDS_ADD: return addedIcon;
      case STATUS_HAS_CONFLICTS: return mergeConflictIcon;
      default: return emptyIcon;
    }
  }

  /**
   * @returns the CVS status of this file
   */
  public int getStatus() {
    return status;
  }

  /**
   * Sets the CVS status for this file
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * @returns The URL for this file
   */
  public Url getUrl() {
    return url;
  }
  
  public File getFile() {
  	// Needs url to be set. After the no-argument constructor, this and getName, compareTo and
  	// toString throw NullPointerException until setFile is called.
  	return url.getFileObject();
  }

  //-- java.lang.Comparable implementation
  public int compareTo(Object o) {
	// Compares by File.compareTo, which compares abstract pathnames; whether case counts depends
	// on the platform. Any object that is not a FileInfo sorts before this one.
	if (o instanceof FileInfo) {
	  return this.getFile().compareTo(((FileInfo)o).getFile());
	}
	else {
	  return 1;
	}
  }

  /**
   * Returns a String representation of the FileInfo
   * @returns a String representation of the FileInfo
   */
  public String toString() {
    File file = this.getFile();

    return "[" + file.toString() + "," + revisions.toString() + "," + timeStamp + "," + attributes + "]";
  }

  /**
   * Sets the CVS file attributes for this file
   */
  public void setAttributes(String attributes) {
    this.attributes = attributes;
  }

  /**
   * Returns file attributes.
   */
  public String getAttributes() {
    return attributes;
  }

  /**
   * Sets the timeStamp CVS string
   */
  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * @returns the timeStamp string
   */
  public String getTimeStamp() {
    return timeStamp;
  }

  /**
   * Appends, keeping the existing revisions first. For example, 2 existing and 3 added give 5
   * entries, with the added ones at indexes 2 to 4. revisionsToAdd must not be null.
   */
  public void addRevisions(RevisionInfo[] revisionsToAdd) {
    if (revisions != null) {
      RevisionInfo[] existingRevisions = new RevisionInfo[revisions.length];

      System.arraycopy(revisions, 0, existingRevisions, 0, revisions.length);
      revisions = new RevisionInfo[revisionsToAdd.length + revisions.length];
      System.arraycopy(existingRevisions, 0, revisions, 0, existingRevisions.length);
      System.arraycopy(revisionsToAdd, 0, revisions, existingRevisions.length, revisionsToAdd.length);
    }
    else {
      // With nothing stored yet, the caller's array itself is kept, not a copy, so later writes to
      // it show through here.
      revisions = revisionsToAdd;
    }
  }

  /**
   * Sets the revision info for the file
   */
  public void setRevisions(RevisionInfo[] revisions) {
    this.revisions = revisions;
  }

  /**
   * @returns a RevisionInfo array filled with RevisionInfo instances (one per revision)
   */
  public RevisionInfo[] getRevisions() {
    return revisions;
  }

  public RevisionInfo getHeadRevision() {
    // Index 0 is taken as the head. Throws if revisions is null or empty.
    return revisions[0];
  }

  /**
   * Sets the File object for this FileInfo instance
   */
  public void setFile(File file) {
    // Replaces the Url. The revisions, status and other fields are left as they were.
    this.url = new Url(file);
  }
  
  public String getName() {
    return url.getFileObject().getName();
  }

  /**
   * Initialized the FileInfo object with data
   *
   * @param url             Url of the file represented by this FileInfo
   * @param revisions       an array of RevisionInfo instances
   * @param timeStamp       this file's timestamp as a CVS timeStamp
   */
  public FileInfo(Url url, RevisionInfo[] revisions, String timeStamp, String attributes, int cvsFileStatusCode) {
    this.url = url;
    this.revisions = revisions;
    this.timeStamp = timeStamp;
    this.attributes = attributes;
    this.status = cvsFileStatusCode;
  }

  /**
   * Initialized the FileInfo object with data
   *
   * @param file            the File object associated with this FileInfo
   * @param revisions       an array of RevisionInfo instances
   * @param timeStamp       this file's timestamp as a CVS timeStamp
   */
  public FileInfo(File file, RevisionInfo[] revisions, String timeStamp, String attributes, int cvsFileStatusCode) {
    this.url = new Url(file);
    this.revisions = revisions;
    this.timeStamp = timeStamp;
    this.attributes = attributes;
    this.status = cvsFileStatusCode;
  }

  /**
   * Initialized the FileInfo object with data
   *
   * @param filePath        the File object's path
   * @param revisions       an array of RevisionInfo instances
   * @param timeStamp       this file's timestamp as a CVS timeStamp
   */
  public FileInfo(String filePath, RevisionInfo[] revisions, String timeStamp, String attributes, int cvsFileStatusCode) {
    this.url = new Url(new File(filePath));
    this.revisions = revisions;
    this.timeStamp = timeStamp;
    this.attributes = attributes;
    this.status = cvsFileStatusCode;
  }

  /**
   * Creates an empty FileInfo with an unknown status
   */
  public FileInfo() {
    // Only status is set. url, revisions, timeStamp and attributes stay null.
    this.status = STATUS_UNKNOWN;
  }
}
