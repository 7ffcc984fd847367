/*
 * Holds a community member's user name, email and password in public fields; each is an empty
 * string unless the three-argument constructor sets it.
 */
package com.borland.sanctuary.srs.v5.common;

public class CommunityMember {
  public String userName = "";
  public String email = "";
  public String password = "";

  public CommunityMember(String userName, String email, String password) {
    this.userName = userName;
    this.email = email;
    this.password = password;
  }

  public CommunityMember() {
  }
}
