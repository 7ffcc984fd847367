package com.borland.jbuilder.wizard.migration;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * One set of migration settings, kept in a .properties file: its name and description, the
 * source, backup and log paths, the file types to scan and the old/new package or class name
 * pairs ("old.N", "new.N").
 */
class MigrationData {
  private static final String NAME = "name";
  private static final String DESCRIPTION = "description";
  private static final String SOURCE_DIRECTORY = "sourceDirectory";
  private static final String BACKUP_DIRECTORY = "backupDirectory";
  private static final String LOG_FILE = "logFile";
  private static final String FILE_TYPES = "fileTypes";
  private static final String OLD = "old.";
  private static final String NEW = "new.";

  private Url fileUrl;
  /**
   * The setters set this and only saveAs clears it. Name and description mark it on every call;
   * the other setters mark it only when the value changes.
   */
  private boolean dirty;
  private String name;
  private String description;
  private String sourceDirectory = "";
  private String backupDirectory = "";
  private String logFileName = "";
  private String fileTypes = "";
  private String[] oldList = new String[0];
  private String[] newList = new String[0];

  /**
   * The sample settings, not yet stored in a file.
   */
  MigrationData() {
    name = ResStrings.getResourceString(69);
    description = ResStrings.getResourceString(66) + ResStrings.getResourceString(67) +
        ResStrings.getResourceString(68);
  }

  /**
   * Reads the settings stored at url.
   */
  MigrationData(Url url) throws IOException {
    Properties props = new Properties();
    InputStream in = VFS.getInputStream(url);
    try {
      props.load(in);
    }
    finally {
      // The stream is closed even when load throws.
      in.close();
    }
    fileUrl = url;
    name = props.getProperty(NAME, url.getName());
    description = props.getProperty(DESCRIPTION, ResStrings.getResourceString(46));
    sourceDirectory = props.getProperty(SOURCE_DIRECTORY, "");
    backupDirectory = props.getProperty(BACKUP_DIRECTORY, "");
    logFileName = props.getProperty(LOG_FILE, "");
    fileTypes = props.getProperty(FILE_TYPES, "");
    ArrayList olds = new ArrayList();
    ArrayList news = new ArrayList();
    // Pairs are read from old.0 upward and stop at the first missing index, so with old.0 and
    // old.2 only old.0 is read. A missing new.N becomes "".
    for (int i = 0; props.getProperty(OLD + i) != null; i++) {
      olds.add(props.getProperty(OLD + i));
      news.add(props.getProperty(NEW + i, ""));
    }
    oldList = (String[]) olds.toArray(new String[olds.size()]);
    newList = (String[]) news.toArray(new String[news.size()]);
  }

  /**
   * Writes the settings to the file at pathname, which becomes their file.
   */
  void saveAs(String pathname) throws IOException {
    Properties props = new Properties();
    props.setProperty(NAME, name);
    props.setProperty(DESCRIPTION, description);
    props.setProperty(SOURCE_DIRECTORY, sourceDirectory);
    props.setProperty(BACKUP_DIRECTORY, backupDirectory);
    props.setProperty(LOG_FILE, logFileName);
    props.setProperty(FILE_TYPES, fileTypes);
    for (int i = 0; i < oldList.length; i++) {
      props.setProperty(OLD + i, oldList[i]);
      // A shorter newList is padded with "" so every old entry has a partner.
      props.setProperty(NEW + i, i < newList.length ? newList[i] : "");
    }
    // This writes through java.io, so pathname must be a local file path.
    File file = new File(pathname);
    OutputStream out = new FileOutputStream(file);
    try {
      props.store(out, ResStrings.getResourceString(58));
    }
    finally {
      out.close();
    }
    // The file URL and the dirty flag change only after a successful write; a failure leaves both
    // as they were.
    fileUrl = new Url(file);
    dirty = false;
  }

  Url getFileUrl() { return fileUrl; }
  boolean isDirty() { return dirty; }

  String getName() { return name; }
  void setName(String name) { this.name = name; dirty = true; }
  String getDescription() { return description; }
  void setDescription(String description) { this.description = description; dirty = true; }

  String getSourceDirectory() { return sourceDirectory; }
  /**
   * The setters need a non-null argument, since they call equals on it.
   */
  void setSourceDirectory(String dir) { dirty |= !dir.equals(sourceDirectory); sourceDirectory = dir; }
  String getBackupDirectory() { return backupDirectory; }
  void setBackupDirectory(String dir) { dirty |= !dir.equals(backupDirectory); backupDirectory = dir; }
  String getLogFileName() { return logFileName; }
  void setLogFileName(String file) { dirty |= !file.equals(logFileName); logFileName = file; }
  String getFileTypesAsText() { return fileTypes; }
  void setFileTypesAsText(String types) { dirty |= !types.equals(fileTypes); fileTypes = types; }

  /**
   * The file types, such as "*.java", written with ';', ',' or blanks between them.
   */
  String[] getTypeList() {
    // For example, "*.java; *.jsp,*.xml" gives three types, and empty text gives an empty array.
    StringTokenizer tokens = new StringTokenizer(fileTypes, ";, \t");
    String[] types = new String[tokens.countTokens()];
    for (int i = 0; i < types.length; i++) {
      types[i] = tokens.nextToken();
    }
    return types;
  }

  String[] getOldList() { return oldList; }
  /**
   * The array is compared by content but stored as given, so later changes to it go unnoticed by
   * dirty.
   */
  void setOldList(String[] list) { dirty |= !java.util.Arrays.equals(list, oldList); oldList = list; }
  String[] getNewList() { return newList; }
  void setNewList(String[] list) { dirty |= !java.util.Arrays.equals(list, newList); newList = list; }
}
