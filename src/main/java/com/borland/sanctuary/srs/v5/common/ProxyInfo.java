/*
 * Plain holder for proxy host, port, user name and password. The port is kept as a String, and the
 * no-argument constructor leaves every field empty.
 */
package com.borland.sanctuary.srs.v5.common;

public class ProxyInfo {
  public String hostname = "";
  public String port = "";
  public String username = "";
  public String password = "";

  public ProxyInfo(String hostname, String port,
                   String username, String password) {
    this.hostname = hostname;
    this.port = port;
    this.username = username;
    this.password = password;
  }

  public ProxyInfo() {
  }
}
