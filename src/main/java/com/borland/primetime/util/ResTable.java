package com.borland.primetime.util;

/**
 * Messages of the util package, looked up by index through ResourceStrings and MessageTable.
 * Positions no class of the package reads are left empty.
 */
public class ResTable extends StringArrayResourceBundle
{
  static private final String messages[] = {
    "",
    "The central directory of the archive is damaged",
    "The archive has no central directory",
    "", "", "",
    "Archive entries cannot be written",
    "", "", "", "", "", "", "", "", "", "",
    "Not a directory",
    "{0} is not an absolute path",
    "A character does not fit in the output buffer",
    "{0} was not found in the archive",
    "", "", "", "", "", "", "", "", "",
    "The stream is closed",
    "", "", "",
    "A damaged entry was found in the archive",
    "Encrypted archive entries cannot be read",
    "An archive cannot be read as a single file",
  };

  public ResTable() {
    strings = messages;
  }
}
