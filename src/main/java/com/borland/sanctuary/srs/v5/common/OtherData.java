/*
 * Gathers details about the running host and client for a request. The constructor reads the OS
 * name and version, language, region and file encoding from JVM system properties, and it fills in
 * a fixed client id and version. clientSKU and clientBuild are left null for callers to set. The
 * CLIENT_ constants name the id and SKU strings.
 */
package com.borland.sanctuary.srs.v5.common;

public class OtherData {
  public String platformRawName = ""; //win (9x, nt, etc), solaris etc.
  public String platformBaseName;
  public String platformMajorVersion;
  public String platformMinorVersion;
  public String platformBuildNumber;
  public String localization;
  public String region;
  public String encoding;
  public String clientID;//jb, k etc.
  public String clientVersion;
  public String clientBuild;
  public String clientSKU;
  public boolean isTrial = false;

  public OtherData() {
    // Same text as CLIENT_JBUILDER.
    this.clientID = "JBuilder";
    this.clientVersion = "6.0";
    this.platformRawName = System.getProperty("os.name"); //win (9x, nt, etc), solaris etc.
    // The base name starts as a plain copy of the raw name.
    this.platformBaseName = this.platformRawName;
    {
      String javaVerStr = System.getProperty("os.version");
      // Splits os.version at its first dot, e.g. "10.15.7" gives major "10" and minor "15.7". A
      // version with no dot makes indexOf return -1, and then substring throws
      // StringIndexOutOfBoundsException.
      this.platformMajorVersion = javaVerStr.substring(0, javaVerStr.indexOf('.'));
      this.platformMinorVersion = javaVerStr.substring(javaVerStr.indexOf('.') + 1, javaVerStr.length());
    }
    this.platformBuildNumber = "";
    this.localization = System.getProperty("user.language");
    // System.getProperty returns null for an unset property, so region can end up null.
    this.region = System.getProperty("user.region");
    this.encoding = System.getProperty("file.encoding");
  }

  public static final String CLIENT_JBUILDER = "JBuilder";
  public static final String CLIENT_DELPHI = "Delphi";
  public static final String CLIENT_KYLIX = "Kylix";

  public static final String CLIENT_SKU_PERSONAL = "Personal";
  public static final String CLIENT_SKU_PROFESSIONAL = "Professional";
  public static final String CLIENT_SKU_FOUNDATION = "Foundation";
  public static final String CLIENT_SKU_ENTERPRISE = "Enterprise";
  public static final String CLIENT_SKU_STANDARD = "Standard";

}
