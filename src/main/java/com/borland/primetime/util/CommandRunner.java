/*
 * Starts an external process. On non-Windows platforms it splits quoted commands itself;
 * everything else goes to Runtime.exec as a single string.
 */
package com.borland.primetime.util;

import com.borland.primetime.properties.GlobalBooleanProperty;

import java.io.File;
import java.io.IOException;

public class CommandRunner {

  /**
   * Global setting passed to the tokenizer: when true, a backslash before a quote is kept along
   * with the quote; when false, the backslash is dropped.
   */
  public static final GlobalBooleanProperty ESCAPE_QUOTE = new GlobalBooleanProperty("runtime","escapeQuote", false);

  public static Process exec(String command, String[] envp, File file)
      throws IOException
  {
    String[] aToken = null;

    // Outside Windows, a command containing double quotes is split into
    // arguments here so that quoted arguments are passed as one.
    if (!Platform.WIN32 && command.indexOf("\"") != -1) {
      aToken = CommandTokenizer.tokenize(command, '"', ESCAPE_QUOTE.getBoolean());
    }

    if (aToken != null) {
      return Runtime.getRuntime().exec(aToken, envp, file);
    } else {
      return Runtime.getRuntime().exec(command, envp, file);
    }
  }

  public static Process exec(String command, String[] envp) throws IOException {
    return exec(command, envp, null);
  }

  public static Process exec(String command) throws IOException {
    return exec(command, null, null);
  }

}
