/*
 * Plain stand-in for weblogic.version of the BEA WebLogic Server jars (commercial, can't be had).
 * The release it names is the stand-in's: the system property weblogic.standin.version, else
 * "6.1.0.0" (the IDE reads the first three characters to tell 5.1 from 6.x).
 */
package weblogic;

public class version {

  public static String getReleaseBuildVersion() {
    return System.getProperty("weblogic.standin.version", "6.1.0.0");
  }

  public static void main(String[] args) {
    System.out.println(getReleaseBuildVersion());
  }
}
