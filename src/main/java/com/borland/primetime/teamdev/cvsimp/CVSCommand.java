/*
 * Runs cvs command lines through Runner, prefixing each with the path of the cvs executable, which
 * is chosen once when the class loads.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.runner.Runner;

import java.io.File;

public class CVSCommand extends Runner {
  public static String cvscmd;
  static {
    // Uses bin/cvs under the install root, adding .exe on Windows; if no file exists there, the
    // bare name is used.
    cvscmd = PropertyManager.getInstallRootUrl().getRelativeUrl("bin").getFullName() + File.separator + "cvs" + (Platform.WIN32 ? ".exe" : "");
    if (!new File(cvscmd).exists()) cvscmd = "cvs";
  }

  public void run(String cmd) {
    super.run(cvscmd + " " + cmd);
  }
}
