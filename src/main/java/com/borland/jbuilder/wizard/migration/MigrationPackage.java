package com.borland.jbuilder.wizard.migration;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Renames packages, classes or methods across a source tree. Affected files are moved, the
 * originals are kept under a backup tree that mirrors the source tree, and references are
 * rewritten in every file whose name matches a type filter.
 */
public class MigrationPackage {

 /**
 * Migration type: names are rewritten but nothing is moved.
 *
 */

  protected static final int NO_MOVE = 5;

 /**
 * Migration type for a method rename.
 *
 */
  protected static final int METHOD = 4;

 /**
 * Migration type for a class move.
 *
 */
  protected static final int CLASS= 3;

 /**
 * Migration type for a package move.
 *
 */
  protected static final int PACKAGE = 2;

 /**
 * Error type for migration target and source names.
 *
 */
  protected static final int ERR_PKG = 1;

 /**
 * Error type for migration target and source names.
 *
 */
  protected static final int ERR_ROOT = 0;

 /**
 * Option code for user response during overwrite confirmation.
 *
 */
  protected static final int ID_CANCEL = 3;
 /**
 * Option code for user response during overwrite confirmation.
 *
 */
  protected static final int ID_NO = 2;
 /**
 * Option code for user response during overwrite confirmation.
 *
 */
  protected static final int ID_ALL = 1;
 /**
 * Option code for user response during overwrite confirmation.
 *
 */
  protected static final int ID_YES = 0;

  /**
   * Dialog button labels. They are passed as {Yes, All, No, Cancel}, so the index showOptionDialog
   * returns equals ID_YES through ID_CANCEL. Closing the dialog returns -1, which matches no case:
   * the file stays in place and the run goes on.
   */
  protected final String Cancel;
  protected final String No;
  protected final String All;
  protected final String Yes;


  /**
   * Reference to this migration's wizard page, used to read the option settings.
   */
  private MigrationWizardPage1 wizardPage = null;

  /**
   * User interface for this migration.
   */
  private StatusDlg statusDlg = null;

  /**
   * Migration options.
   */
  private MigrationData migrationData = null;

  /**
   * Destination paths already used, to catch a source that is itself a destination.
   */
  private Vector destinations = null;

  /**
   * Backup paths already used, to catch a source that is itself a backup.
   */
  private Vector backupPaths = null;

  /**
   * Writer for the rewritten temp source file.
   */
  private PrintWriter tempWriter;

  /**
   * Output for tracking migrated items, used when log dump enabled.
   */
  private PrintWriter logWriter;

  /**
   * Temporarily holds source file during reference rewrites.
   */
  private File tempFile;

  /**
   * Migration results log file.
   */
  private File logFile;

  /**
   * Backup for class/package being migrated.
   */
  private File backupLocation;

  /**
   * Target for class/package being migrated.
   */
  private File newLocation;

  /**
   * Source for class/package being migrated.
   */
  private File oldLocation;

  /**
   * Source for class being migrated.
   */
  private File oldSourceFile;

  /**
   * Records how many references were updated.
   */
  private int replacementCount;

  /**
   * Records how many files were moved or rewritten.
   */
  private int migratedCount;

  /**
   * Indicates a class move that stays within the same package.
   */
  private boolean samePackage;

  /**
   * Set while the import of the moved class still has to be added to the current file.
   */
  private boolean importPending;

  /**
   * Set when the user declined a move; original import lines are then kept as well.
   */
  private boolean skipAll;

  /**
   * Flag for user-controlled operation termination.
   */
  private boolean aborted;

  /**
   * Flag for mode of current refactoring.
   */
  private boolean methodMode;

  /**
   * Flag for mode of current refactoring.
   */
  private boolean classMode;

  /**
   * Flag for asking before an existing destination is overwritten.
   */
  private boolean overwriteExisting;

  /**
   * Flag for confirming each file move during migration.
   */
  private boolean confirmOverwrite;

  /**
   * Flag for user-requested log results.
   */
  private boolean logEnabled;

  /**
   * Old method name when we're doing methods.
   */
  private String oldMethodName;

  /**
   * Old package name when we're doing classes or packages.
   */
  private String oldPackageName;

  /**
   * Old class full name when we're doing classes.
   */
  private String oldClassFullName;

  /**
   * New class full name when we're doing classes.
   */
  private String newClassFullName;

  /**
   * User-specified backup directory.
   */
  private String backupDir;

  /**
   * User-specified top of the migration directory.
   */
  private String sourceDir;

  /**
   * New method name when we're doing methods.
   */
  private String newMethodName;

  /**
   * New package name when we're doing classes or packages.
   */
  private String newPackageName;

  /**
   * Indexed by ERR_ROOT and ERR_PKG.
   */
  protected final String[] InputError = {ResStrings.getResourceString(11),
                                ResStrings.getResourceString(10)};

  private void logMessage(final String message) {

    // The write runs later on the Swing event thread, so the dialog is only touched from that
    // thread and messages keep their call order.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

        if (logEnabled) {
          logWriter.println(message);

        } else {
          System.out.println(message);
        }
        getStatusDlg().addMessage(message);

      }

    });

  }

  private void closeLog() {

    final PrintWriter writer = logWriter;
    // Queued behind the pending log messages, so they reach the file before it is closed.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

        if (writer != null) {
          writer.close();
        }

      }

    });

  }

  private void openLog() {

    if (logEnabled) {

      try {

        logFile = new File(migrationData.getLogFileName());
        // Autoflush makes each println reach the file at once. If the file cannot be opened, the
        // error is printed and messages go to the console instead.
        logWriter = new PrintWriter(new FileOutputStream(logFile), true);

      } catch (IOException ex) {
        ex.printStackTrace();
        logEnabled = false;
      }

    }

  }

  /**
   * Logs the file and reference counts and the final status, then tells the status dialog the run
   * is over.
   */
  private void reportSummary(boolean wasAborted) {

    logMessage(ResStrings.getResourceString(43) + migratedCount);
    logMessage(ResStrings.getResourceString(44) + replacementCount);

    if (wasAborted) {
      logMessage(ResStrings.getResourceString(63));
    } else {
      logMessage(ResStrings.getResourceString(18));
    }

    if (getStatusDlg() != null) {
      getStatusDlg().finished();
    }

  }

  /**
   * Moves the class into its new package. Every line whose trimmed text starts with "package"
   * becomes the new package line plus a wildcard import of the old package, so the class still
   * resolves its former neighbours. An existing copy of that import is dropped.
   */
  private void rewriteImports(File newFile) {

    String oldImport = new StringBuffer("import ").append(oldPackageName).append(".*;").toString();
    String srcLine = null;
    boolean skipNewLine = false;

    try {

      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(newFile)));

      tempFile = new File(newFile.getPath() + ".temp");
      tempWriter = new PrintWriter(new FileOutputStream(tempFile), true);

      while ((srcLine = reader.readLine()) != null) {

        if (srcLine.trim().startsWith("package")) {

          // The embedded "\n" plus println leaves one blank line after the package line.
          tempWriter.println(new StringBuffer("package ").append(newPackageName).append(";\n"));
          tempWriter.println(oldImport);
          // The next empty source line is dropped, so the blank line after the package statement
          // is not doubled.
          skipNewLine = true;
          continue;
        }

        if (srcLine.trim().equals(oldImport)) {
          continue;
        }

        if ((skipNewLine == true) && (srcLine.length() == 0)) {
          skipNewLine = false;
          continue;
        }

        tempWriter.println(srcLine);

      }

      reader.close();
      tempWriter.close();
      // The target is deleted first because whether renameTo can replace an existing file depends
      // on the platform.
      newFile.delete();
      tempFile.renameTo(newFile);
      ++migratedCount;
      logMessage(Strings.format(ResStrings.getResourceString(27), new String[] {newFile.getAbsolutePath()}));

    } catch (IOException ex) {
      ex.printStackTrace();

    } catch (Exception ex) {
      ex.printStackTrace();

    } finally {
      // After a successful rename the temp file is already gone; this only removes it when the
      // rewrite failed.
      tempFile.delete();
    }

  }

  /**
   * Copies reader to writer line by line, rewriting matches of the old name, and closes both.
   * Returns true if any line was rewritten or an import inserted. Any exception makes it false, so
   * the caller keeps the original file.
   */
  private boolean replaceReferences(BufferedReader reader, PrintWriter writer) {

    boolean replaced = false;
    String srcLine = new String();
    String newLine = new String();
    String oldImport = new String();
    String oldName = methodMode ? oldMethodName : (classMode ? oldClassFullName : oldPackageName);
    String newName = methodMode ? newMethodName : (classMode ? newClassFullName : newPackageName);

    // Within the same package only the simple class names are compared.

    if (classMode && samePackage) {

      // Example: "a.b.Foo" to "a.b.Bar" compares "Foo" with "Bar".
      int updateIndex = -1;

      updateIndex = oldName.lastIndexOf('.');
      if (updateIndex != -1) {
        oldName = oldName.substring(updateIndex + 1);
      }

      updateIndex = newName.lastIndexOf('.');
      if (updateIndex != -1) {
        newName = newName.substring(updateIndex + 1);
      }

    }

    int oldNameLen = oldName.length();
    int newNameLen = newName.length();
    // Offset of the old name inside the new one, or -1. Example: old "Foo", new "MyFoo" gives 2. A
    // line with "MyFoo" at 10 has "Foo" at 12, and 12 - 2 = 10, so that line is not rewritten
    // again.
    int changeCount = newName.indexOf(oldName);
    int changeOffset = 0;
    boolean skipUntilBlank = false;

    try {

      while ((srcLine = reader.readLine()) != null) {
        // An empty newLine means the original line is written unchanged.
        newLine = new String();

        //--- does this line reference the old name?

        if ((changeOffset = srcLine.indexOf(oldName)) != -1) {

          /***
         * When the new name contains the old one, a line already holding the new name
         * at the matching position is left alone.
         */
          if ((changeCount != -1) && srcLine.indexOf(newName) == (changeOffset - changeCount)) {
            newLine = new String();

          } else if (changeOffset + oldNameLen == srcLine.length()) {
            // A match that ends the line has no following character to test, which also keeps
            // charAt below in range.
            newLine = srcLine.substring(0, changeOffset) + newName;
            ++replacementCount;

          /***
         * Comment lines ending in .jpr or .html are left alone.
         */
          } else if (srcLine.startsWith("#") && (srcLine.endsWith(".jpr") || srcLine.endsWith(".html"))) {
            newLine = new String();

          /***
         * Only whole names are replaced: skip matches followed by a letter or digit.
         */
          } else if (Character.isLetterOrDigit(srcLine.charAt(changeOffset + oldNameLen))) {
            // In same-package mode this test applies as well, so "Foo" inside "FooBar" is kept.
            newLine = new String();

          } else {

            newLine = srcLine.substring(0, changeOffset) + newName + srcLine.substring(changeOffset + oldNameLen, srcLine.length());
            ++replacementCount;

            // After the user declined a move, the original import line is kept and the rewritten
            // one follows it.
            if ((srcLine.indexOf("import") != -1) && skipAll) {
              writer.println(srcLine);
            }

            // The search resumes past the inserted new name, so a new name that contains the old
            // one is not matched again. Example: "Foo" to "FooX" in "Foo a; Foo b" gives "FooX a;
            // FooX b" and stops.
            while ((changeOffset = newLine.indexOf(oldName, changeOffset + newNameLen)) != -1) {

              if (changeOffset + oldNameLen == newLine.length()) {
                newLine = newLine.substring(0, changeOffset) + newName;

              } else {

                /***
             * Only whole names are replaced.
             */
                if (Character.isLetterOrDigit(newLine.charAt(changeOffset + oldNameLen)) == false) {
                  newLine = newLine.substring(0, changeOffset) + newName + newLine.substring(changeOffset + oldNameLen, newLine.length());
                }

              }

              ++replacementCount;

            }

          }

          /***
        * Drop a rewritten line that duplicates the import already added.
        */
          if (classMode && (oldImport.length() > 0) && newLine.trim().equals(oldImport)) {
            skipUntilBlank = true;
          }

        } else {
          newLine = new String();
        }

        /***
        * Drop an original line that duplicates the import already added.
        */
        if (classMode && (oldImport.length() > 0) && srcLine.trim().equals(oldImport)) {
          skipUntilBlank = true;
        }

        // The flag drops only the current line; it is cleared as soon as it is read.
        if (skipUntilBlank) {
          skipUntilBlank = false;

        } else {

          // A rewritten line replaces the original; otherwise the original is copied through.
          if (newLine.trim().length() > 0) {
            writer.println(newLine);
            replaced = true;

          } else {
            writer.println(srcLine);
          }

        }

        /***
        * Insert the import of the moved class right after the package statement.
        */

        if (classMode && (importPending && srcLine.trim().startsWith("package "))) {
          // From here on oldImport holds the inserted line, so a later identical import in this
          // file is dropped. Clearing importPending limits the insert to once per file.
          oldImport = new StringBuffer("import ").append(newClassFullName).append(";").toString();
          writer.println("");
          writer.println(oldImport);
          replacementCount++;
          importPending = false;
          replaced = true;
        }

      }

      reader.close();
      writer.close();

    } catch (IOException ex) {
      ex.printStackTrace();
      replaced = false;

    } catch (Exception ex) {
      ex.printStackTrace();
      replaced = false;
    }

    return (replaced);

  }

  /**
   * Rewrites one file through a ".temp" sibling. Only when something changed is the original moved
   * into the backup tree, or deleted when its backup already exists, and the temp file renamed
   * into its place.
   */
  private void migrateFile(File origFile) {

    try {

      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(origFile)));

      tempFile = new File(origFile.getPath() + ".temp");
      tempWriter = new PrintWriter(new FileOutputStream(tempFile), true);

      if (replaceReferences(reader, tempWriter)) {

        if (destinationExists(origFile.getAbsolutePath())) {

          /***
         * A backup already exists, so the original is dropped.
         */
          origFile.delete();

        } else {

          File backupFile = new File(toBackupPath(origFile.getAbsolutePath()));
          File backupDir = new File(backupFile.getParent());
          if (backupDir.exists() == false) {
            // The backup tree may lack this subdirectory.
            backupDir.mkdirs();
          }
          if (origFile.renameTo(backupFile) == false) {
            // Without a backup the original stays in place and the rewrite is dropped.
            return;
          }

        }

        if (tempFile.renameTo(origFile)) {
          migratedCount++;
          logMessage(Strings.format(ResStrings.getResourceString(27), new String[] {origFile.getAbsolutePath()}));
        }

      }

      // Thread.interrupted clears the flag. A cancel becomes aborted, which ends the directory
      // loops.
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }

    } catch (IOException ex) {
      ex.printStackTrace();

    } catch (InterruptedException ie) {
      aborted = true;

    } finally {
      tempFile.delete();
    }

  }

  /**
   * Returns -1 when the file needs no rewrite. Read failures also give -1, so such files are
   * skipped.
   */
  private int findReferenceIndex(File file) {

    int refIndex = -1;

    try {

      // The whole file is read in one call into a buffer sized by its byte length.
      char[] fileChars = new char[(int)file.length()];
      BufferedReader reader = new BufferedReader(new FileReader(file));
      reader.read(fileChars);
      reader.close();

      String fileContents = new String(fileChars);

      // The moved class file itself goes to the old-package test below.
      if (classMode && file.equals(newLocation) == false) {

        // Simple class name: "a.b.Foo" with package "a.b" gives "Foo".
        String className = oldClassFullName.substring(oldPackageName.length() + 1);

        if (samePackage) {
          refIndex = fileContents.indexOf(className);

        } else {

          // A file elsewhere needs the new import only if it names both the old package and the
          // class. The result is reduced to 0 or -1.
          importPending = (fileContents.indexOf(oldPackageName) != -1) & ((refIndex = fileContents.indexOf(className)) != -1);
          refIndex = importPending ? 0 : -1;

        }

      } else if (methodMode) {
        refIndex = fileContents.indexOf(oldMethodName);

      } else {
        refIndex = fileContents.indexOf(oldPackageName);
      }

    } catch (Exception ex) {}

    return (refIndex);

  }

  /**
   * Walks sourcePath recursively. Each file whose name ends with a type filter and that references
   * the old name is rewritten.
   */
  private void migrateDirectory(String sourcePath) throws IOException {

    try {

      String[] filters = migrationData.getTypeList();

      for (int filterIndex = 0; filterIndex < filters.length; filterIndex++) {

        /***
         * Strip a leading wildcard so the filter becomes a plain suffix.
         */
        if (filters[filterIndex].startsWith("*")) {
          // "*.java" becomes ".java" for the endsWith test. This changes the array returned by
          // getTypeList.
          filters[filterIndex] = filters[filterIndex].substring(1, filters[filterIndex].length());
        }

      }

      File migrateDir = new File(sourcePath);

      if (migrateDir.isDirectory()) {

        String[] migrateDirListing = migrateDir.list();

        for (int migrateItem = 0; (migrateItem < migrateDirListing.length) && (aborted == false); migrateItem++) {

          File migrateFile = new File(sourcePath, migrateDirListing[migrateItem]);

          // The backup location and the old location of this entry are not descended into.
          if (migrateFile.isDirectory() && (migrateFile.equals(backupLocation) == false)
              && (migrateFile.getPath().equals(oldLocation.getPath()) == false)) {

            migrateDirectory(migrateFile.getPath());

          } else if (migrateFile.isFile()) {

            boolean foundMatchingExtension = false;

            for (int filterIndex = 0; filterIndex < filters.length; filterIndex++) {

              if (migrateDirListing[migrateItem].endsWith(filters[filterIndex])) {
                foundMatchingExtension = true;
                break;
              }

            }

            if (foundMatchingExtension && (findReferenceIndex(migrateFile) != -1)) {
              migrateFile(migrateFile);
            }

          }

        }

      }

      if (Thread.interrupted()) {
        throw new InterruptedException();
      }

    } catch (InterruptedException ie) {
      aborted = true;
    }

  }

  /**
   * Maps the file's backup path from the new package back to the old one and reports whether that
   * backup exists. Example with "/": sourceDir "/src/", backupDir "/bak/", "a.old" to "a.new":
   * "/src/a/new/X.java" becomes "/bak/a/new/X.java", then "/bak/a/old/X.java".
   */
  private boolean destinationExists(String filePath) {

    String className = toFilePath(newPackageName);
    String backupPath = toBackupPath(filePath);
    int packageRenameOffset = -1;

    /***
     * Maps the file's backup path from the new package back to the old package
     * and checks whether that backup already exists.
     */
    if ((packageRenameOffset = backupPath.indexOf(className)) != -1) {
      backupPath = backupPath.substring(0, packageRenameOffset) +
                   toFilePath(oldPackageName) +
                   backupPath.substring(packageRenameOffset+className.length(), backupPath.length());
    }

    File backupFile = new File(backupPath);
    return (backupFile.exists());

  }

  /**
   * Replaces the first occurrence of sourceDir with backupDir; a path without sourceDir comes back
   * unchanged. Example: "/src/a/B.java" becomes "/bak/a/B.java".
   */
  private String toBackupPath(String refPath) {

    int backupIndex = -1;

    if ((backupIndex = refPath.indexOf(sourceDir)) != -1) {
      refPath = refPath.substring(0, backupIndex) +
                backupDir +
                refPath.substring(backupIndex+sourceDir.length(), refPath.length());
    }

    return (refPath);

  }

  private String toFilePath(String packageName) {
    // Example: "a.b.C" becomes "a/b/C" on Unix.
    return (packageName.replace('.', File.separatorChar));
  }

  /**
   * Copies oldFile to newFile in one buffer sized by available(), then renames the original into
   * the backup. With no backupFile the original stays in place.
   */
  private void copyFileWithBackup(File oldFile, File newFile, File backupFile) {

    byte[] fileBytes = null;
    FileInputStream inputStream = null;
    BufferedInputStream bufferedIn = null;
    BufferedOutputStream bufferedOut = null;
    int fileSize = -1;

    try {

      logMessage(Strings.format(ResStrings.getResourceString(36),
                                new String[] {oldFile.getPath(), newFile.getPath()}));

      inputStream = new FileInputStream(oldFile);
      fileSize = inputStream.available();
      fileBytes = new byte[fileSize];

      bufferedIn = new BufferedInputStream(inputStream);
      bufferedOut = new BufferedOutputStream(new FileOutputStream(newFile));

      bufferedIn.read(fileBytes, 0, fileSize);
      bufferedOut.write(fileBytes, 0, fileSize);
      bufferedIn.close();
      bufferedOut.close();

      if (backupFile != null) {
        if (backupFile.exists()) {
          // An old backup is removed first so the rename into the backup can take its place.
          backupFile.delete();
        }
        oldFile.renameTo(backupFile);
      }

    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Moves one file after whatever confirmations the options ask for. Cancel sets aborted. No sets
   * skipAll, which later keeps original import lines. All stops asking the same question again.
   */
  private void confirmAndMoveFile(File oldFile, File newFile, File backupFile) {

    try {

      if (confirmOverwrite == true) {

        int answerID = JOptionPane.showOptionDialog(statusDlg,
            Strings.format(ResStrings.getResourceString(33),
            new String[] {oldFile.getAbsolutePath(), newFile.getAbsolutePath()}),
            ResStrings.getResourceString(61), JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, null,
            new String[] {Yes, All, No, Cancel}, Yes);

        // in reverse order for fallthru
        switch (answerID) {
          case ID_CANCEL:

            aborted = true;
            return;

          case ID_NO:

            skipAll = true;
            return;

          case ID_ALL:

            // No more move confirmations for the rest of the run; control falls into Yes.
            confirmOverwrite = false;

          // fallthru

          case ID_YES:

            // When overwriteExisting is set, the user is asked before an existing target is
            // replaced. All clears it, so later targets are replaced without asking.
            if (newFile.exists() && overwriteExisting) {

              answerID = JOptionPane.showOptionDialog(statusDlg,
                  Strings.format(ResStrings.getResourceString(64),
                      new String[] { newFile.getAbsolutePath() }),
                  ResStrings.getResourceString(61), JOptionPane.DEFAULT_OPTION,
                  JOptionPane.QUESTION_MESSAGE, null,
                  new String[] {Yes, All, No, Cancel}, Yes);

              // in reverse order for fallthru
              switch (answerID) {
                case ID_CANCEL:
                  aborted = true;
                  return;

                case ID_NO:
                  skipAll = true;
                  return;

                case ID_ALL:
                  overwriteExisting = false;

                // fallthru

                case ID_YES:
                  copyFileWithBackup(oldFile, newFile, backupFile);

              }

            } else {
              copyFileWithBackup(oldFile, newFile, backupFile);

            }

        }

      } else { //--- no confirmation selected

        if (newFile.exists() && overwriteExisting) {

          int answerID = JOptionPane.showOptionDialog(statusDlg,
              Strings.format(ResStrings.getResourceString(64),
                  new String[] { newFile.getAbsolutePath() }),
              ResStrings.getResourceString(61), JOptionPane.DEFAULT_OPTION,
              JOptionPane.QUESTION_MESSAGE, null,
              new String[] {Yes, All, No, Cancel}, Yes);
          switch (answerID) {
            case ID_CANCEL:
              aborted = true;
              return;

            case ID_NO:
              skipAll = true;
              return;

            case ID_ALL:
              overwriteExisting = false;

            // fallthru

            case ID_YES:
              copyFileWithBackup(oldFile, newFile, backupFile);

          }

        } else {
          copyFileWithBackup(oldFile, newFile, backupFile);

        }

      }

    } catch (SecurityException ex) {
      ex.printStackTrace();

    }

  }

  /**
   * Moves a package tree file by file, creating matching directories under newDir and backupDir.
   * Each new and backup path is recorded first, so a later entry whose source is one of them is
   * refused with a log message.
   */
  private void moveDirectoryTree(File oldDir, File newDir, File backupDir) {

    boolean backupEnabled = backupDir != null;
    String oldPath = oldDir.getAbsolutePath();
    String backupPath = (backupEnabled) ? backupDir.getAbsolutePath() : new String();
    String newPath = newDir.getAbsolutePath();

    destinations.addElement(newPath);
    if (backupEnabled) backupPaths.addElement(backupPath);

    if (destinations.contains(oldPath)) {

      //--- alert user that the source is already a destination

      logMessage(Strings.format(ResStrings.getResourceString(32),
                  ResStrings.getResourceString(17), oldPath));

    } else if (backupEnabled && backupPaths.contains(oldPath)) {

      //--- alert user also when the source is a backup location

      logMessage(Strings.format(ResStrings.getResourceString(32),
                  ResStrings.getResourceString(5), oldPath));

    } else {

      try {

        if (oldDir.isDirectory()) {

          String[] oldDirListing = oldDir.list();

          for (int oldDirIndex = 0; (oldDirIndex < oldDirListing.length) && (aborted == false); oldDirIndex++) {

            File oldFile = new File(oldDir, oldDirListing[oldDirIndex]);
            File newFile = new File(newDir, oldDirListing[oldDirIndex]);
            File backupFile = (backupEnabled) ? new File(backupDir, oldDirListing[oldDirIndex]) : null;

            if (oldFile.isDirectory() == true) {

              // the subdirectory is the destination itself
              if (oldFile.getAbsolutePath().intern() == newDir.getAbsolutePath().intern()) {
                newFile.delete();
                if (backupEnabled) backupFile.delete();
              } else {

                if (newFile.exists() == false) {
                  // mkdir is enough here because the parent was created before this recursion.
                  newFile.mkdir();
                }

                if (backupEnabled && (backupFile.exists() == false)) {
                  backupFile.mkdir();
                }

                moveDirectoryTree(oldFile, newFile, backupFile);
              }

            } else if (oldFile.isFile()) {
              confirmAndMoveFile(oldFile, newFile, backupFile);
            }

          }

        }

        if (Thread.interrupted()) {
          throw new InterruptedException();
        }

      } catch (InterruptedException ie) {
        aborted = true;

      }

    }

  }

  /**
   * Prepare old and new locations before move procedure.
   */
  private void prepareTargetDirs() {

    if (classMode) {

      oldLocation = oldSourceFile;
      // Paths are joined by plain concatenation; initOptions makes sourceDir and backupDir end
      // with a separator. Example: "/src/" and "a.b.Foo" give "/src/a/b/Foo.java".
      newLocation = new File(sourceDir + toFilePath(newClassFullName) + ".java");
      backupLocation = new File(backupDir + toFilePath(oldClassFullName) + ".java");

      // Parent directories are created now so the later copy and backup rename have somewhere to
      // go.
      File newLocationDir = new File(newLocation.getParent());
      if (newLocationDir.exists() == false) {
        newLocationDir.mkdirs();
      }

      File backupLocationDir = new File(backupLocation.getParent());
      if (backupLocationDir.exists() == false) {
        backupLocationDir.mkdirs();
      }

    } else {

      // For a package, the location is the directory itself.
      newLocation = new File(sourceDir + toFilePath(newPackageName));
      backupLocation = new File(backupDir + toFilePath(oldPackageName));
      if (newLocation.exists() == false) {
        newLocation.mkdirs();
      }
      if (backupLocation.exists() == false) {
        backupLocation.mkdirs();
      }

    }

  }

  /**
   * Determine migration type.
   */
  private int checkTargetState() {

    // Returns a migration type, or an error code and sets aborted. NO_MOVE means the old class or
    // package is not on disk, so only references get rewritten.
    int migrationState;
    int errorType;

    // parseNames sets the mode flags and splits the names, so it must run before the modes are
    // read below.
    if ((errorType = parseNames()) != -1) {
      migrationState = errorType;
      aborted = true;

    } else {

      oldLocation = new File(sourceDir);
      if (oldLocation.exists() && oldLocation.isDirectory()) {

        if (classMode) {
          oldSourceFile = new File(sourceDir + toFilePath(oldClassFullName) + ".java");
          newLocation = new File(sourceDir + toFilePath(newClassFullName) + ".java");
          migrationState = (oldSourceFile.exists()) ? CLASS : NO_MOVE;

        } else if (methodMode) {
          migrationState = METHOD;

        } else {

          oldLocation = new File(sourceDir + toFilePath(oldPackageName));
          migrationState = (oldLocation.exists()) ? PACKAGE : NO_MOVE;

        }

      } else {

        aborted = true;
        migrationState = ERR_ROOT;
      }

    }

    return (migrationState);

  }

  /**
   * Splits the old and new names into package, class or method parts.
   */
  private int parseNames() {

    // Splits the raw names by the form of the old name. "a.b.*" is a package, giving "a.b".
    // "foo()" is a method, giving "foo". "a.b.Foo" is a class, giving package "a.b" with the full
    // name kept. A name without a dot gets package "". The new name is parsed in the old name's
    // form. It always returns -1.
    int result = -1;
    samePackage = false;

    //--- a trailing .* marks a package, () a method, anything else a class

    if (oldPackageName.endsWith(".*")) {

      oldPackageName = oldPackageName.substring(0, oldPackageName.lastIndexOf('.'));

      if (newPackageName.endsWith(".*")) {
        // For packages the new name may omit ".*".
        newPackageName = newPackageName.substring(0, newPackageName.lastIndexOf('.'));
      }

      oldClassFullName = new String();
      newClassFullName = new String();
      methodMode = false;
      classMode = false;

    } else if (oldPackageName.endsWith("()")) {

      oldMethodName = oldPackageName.substring(0, oldPackageName.lastIndexOf('('));
      // The new name may omit "()".
      int paren = newPackageName.lastIndexOf('(');
      newMethodName = (paren == -1) ? newPackageName : newPackageName.substring(0, paren);
      methodMode = true;
      classMode = false;

    } else {

      oldClassFullName = oldPackageName;
      int lastDot = oldClassFullName.lastIndexOf('.');
      oldPackageName = (lastDot == -1) ? "" : oldClassFullName.substring(0, lastDot);

      newClassFullName = newPackageName;
      lastDot = newClassFullName.lastIndexOf('.');
      newPackageName = (lastDot == -1) ? "" : newClassFullName.substring(0, lastDot);

      methodMode = false;
      classMode = true;

      if (newPackageName.equals(oldPackageName)) {
        samePackage = true;
      }

    }

    return (result);

  }

  /**
   * Perform a migration and backup of the selected item(s).
   */
  private void migrateEntry() {

    // Runs one old/new pair: the move comes first, then references are rewritten across the whole
    // source tree.
    try {

      switch (checkTargetState()) {

        case ERR_ROOT:
          JOptionPane.showMessageDialog(statusDlg, InputError[ERR_ROOT], ResStrings.getResourceString(61), JOptionPane.OK_OPTION);
          break;

        case PACKAGE:
          prepareTargetDirs();
          moveDirectoryTree(oldLocation, newLocation, backupLocation);
          logMessage(ResStrings.getResourceString(77));
          migrateDirectory(sourceDir);
          if (aborted == false) {
            logMessage(Strings.format(ResStrings.getResourceString(62),
                                      new String[] {oldPackageName, newPackageName}));
          }
          break;

        case CLASS:
          prepareTargetDirs();
          confirmAndMoveFile(oldLocation, newLocation, backupLocation);
          // The moved class gets its new package line before the tree scan, once it has been moved.
          if (oldLocation.exists() == false) {
            rewriteImports(newLocation);
          }
          logMessage(ResStrings.getResourceString(77));
          migrateDirectory(sourceDir);
          if (aborted == false) {
            logMessage(Strings.format(ResStrings.getResourceString(62),
                                      new String[] {oldClassFullName, newClassFullName}));
          }
          break;

        case METHOD:
          migrateDirectory(sourceDir);
          break;

        case NO_MOVE:
          // NO_MOVE still creates the target and backup directories.
          prepareTargetDirs();
          migrateDirectory(sourceDir);
          if (aborted == false) {

            if (classMode) {
              logMessage(Strings.format(ResStrings.getResourceString(62),
                                                   new String[] {oldClassFullName, newClassFullName}));
            } else {
              logMessage(Strings.format(ResStrings.getResourceString(62),
                                                   new String[] {oldPackageName, newPackageName}));
            }

          }
          break;

      }

    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Reads the options and resets the per-run counters and flags.
   */
  private void initOptions() {

    sourceDir = migrationData.getSourceDirectory();
    backupDir = migrationData.getBackupDirectory();
    logEnabled = wizardPage.logFileCheck.isSelected() && !wizardPage.logFileField.getText().equals("");
    confirmOverwrite = wizardPage.deprecatedBox.isSelected();
    overwriteExisting = wizardPage.includeSwingBox.isSelected();

    // A trailing separator is required because later paths are built by concatenation.
    if (sourceDir.endsWith(File.separator) == false) {
      sourceDir = sourceDir + File.separator;
    }

    if (backupDir.endsWith(File.separator) == false) {
      backupDir = backupDir + File.separator;
    }

    // '/' becomes the platform separator so toBackupPath can find sourceDir inside absolute paths.
    sourceDir = sourceDir.replace('/', File.separator.charAt(0));
    backupDir = backupDir.replace('/', File.separator.charAt(0));

    migratedCount = 0;
    replacementCount = 0;

    aborted = false;
    skipAll = false;

  }

  protected StatusDlg getStatusDlg() {
    return statusDlg;
  }

  protected void setStatusDlg(StatusDlg _dialog) {
    statusDlg = _dialog;
  }

  /**
   * Runs the migration for every old/new name pair.
   *
   * @param data migration options
   * @return the result message
   */
  protected Object doRename(MigrationData data) {

    migrationData = data;
    String migrationResult = ResStrings.getResourceString(18);

    backupPaths = new Vector();
    destinations = new Vector();
    initOptions();

    try {

      openLog();
      String[] oldNames = migrationData.getOldList();
      String[] newNames = migrationData.getNewList();

      // The old and new lists are parallel. The loop stops at the first abort.
      for (int nameIndex = 0; (nameIndex < oldNames.length) && (aborted == false); nameIndex++) {
        oldPackageName = oldNames[nameIndex];
        newPackageName = newNames[nameIndex];
        migrateEntry();
      }

      reportSummary(aborted);
      closeLog();

      //------------ close open nodes whose files no longer exist

      Browser browser = Browser.getActiveBrowser();
      // Editors still open on files that were moved away are closed, then the project tree is
      // refreshed.
      Node[] openNodes = browser.getOpenNodes(browser.getActiveProject());

      for (int i = 0; i < openNodes.length; i++)
        if (openNodes[i] instanceof FileNode)
          if (!((FileNode)openNodes[i]).getUrl().getFileObject().exists())
            try {
              browser.closeNode(openNodes[i]);
            } catch (Exception e) {} // don't care if exceptions

      browser.getProjectView().refreshTree();

      // A pending interrupt turns the result into the cancel message and drops the status dialog.
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }

    } catch (InterruptedException ie) {
      aborted = true;
      if (getStatusDlg() != null) {
        getStatusDlg().dispose();
        setStatusDlg(null);
      }
      migrationResult = ResStrings.getResourceString(31);
    }

    //--- clean up local refs

    backupPaths.removeAllElements();
    backupPaths = null;

    destinations.removeAllElements();
    destinations = null;

    return (migrationResult);

  }

  public MigrationPackage(MigrationWizardPage1 page) {
    super();
    wizardPage = page;
    // Button labels are resolved once, in the order the confirmation dialogs expect.
    Yes = ResStrings.getResourceString(92);
    All = ResStrings.getResourceString(4);
    No = ResStrings.getResourceString(45);
    Cancel = ResStrings.getResourceString(8);
  }

}
