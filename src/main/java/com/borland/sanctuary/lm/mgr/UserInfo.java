/*
 * Holds a user's record as entries in the inherited values container, keyed by the short static
 * key constants, plus a separate integer rights field and two public flags. The three-argument
 * constructor stores the names through setValue, and each getter reads back the entry stored under
 * its matching key.
 */
package com.borland.sanctuary.lm.mgr;

public class UserInfo extends Info {

  /**
   * Kept apart from the keyed entries, so setRights and getRights never touch what the string
   * getters read.
   */
  private int rights;
  public boolean anonymous = false;
  public boolean storePwd = false;

  public static String COMMUNITY_NEWS;
  public static String CONTACT_BY_POSTAL;
  public static String CONTACT_BY_FAX;
  public static String CONTACT_BY_PHONE;
  public static String CONTACT_BY_EMAIL;
  public static String LOCALE;
  public static String COUNTRY;
  public static String POSTALCODE;
  public static String REGION;
  public static String STATE;
  public static String CITY;
  public static String ADDRESS;
  public static String FAX;
  public static String PHONE;
  public static String JOBTITLE;
  public static String MEMBER;
  public static String EMAIL;
  public static String PWD;
  public static String USERID;
  public static String COMPANY;
  public static String LNAME;
  public static String FNAME = "fn";

  static {
    // These keys are assigned in the static initializer, so they are set before any constructor or
    // getter can use them; FNAME alone is set in its declaration.
    LNAME = "ln";
    COMPANY = "co";
    USERID = "uid";
    PWD = "pw";
    EMAIL = "em";
    MEMBER = "mb";
    JOBTITLE = "jt";
    PHONE = "ph";
    FAX = "fx";
    ADDRESS = "ad";
    CITY = "ct";
    STATE = "st";
    REGION = "rg";
    POSTALCODE = "zip";
    COUNTRY = "ctr";
    LOCALE = "lo";
    CONTACT_BY_EMAIL = "cbe";
    CONTACT_BY_PHONE = "cbp";
    CONTACT_BY_FAX = "cbf";
    CONTACT_BY_POSTAL = "cbm";
    COMMUNITY_NEWS = "cnn";
  }

   /**
   * Sets the rights field in the UserInfo block.
   * @param newRights the rights to be set.
   */
  public void setRights(int newRights) {
    rights = newRights;
  }

  /**
   * Returns the the rights field in the UserInfo block.
   * @return rights field in the UserInfo block
   */
  public int getRights() {
    return rights;
  }

  /**
   * Each getter casts the stored entry to String, so an entry of another type under that key
   * throws ClassCastException.
   */
  public String getEmail() { return (String)values.get(EMAIL); }
  public String getPwd() { return (String)values.get(PWD); }
  public String getUserId() { return (String)values.get(USERID); }
  public String getCompany() { return (String)values.get(COMPANY); }
  public String getLastName() { return (String)values.get(LNAME); }
  public String getFirstName() { return (String)values.get(FNAME); }

  public UserInfo(String fname, String lname, String Company){
    super();
    setValue(FNAME, fname);
    setValue(LNAME, lname);
    setValue(COMPANY, Company);
  }

  /**
   * Leaves every entry unset; values are filled later through the inherited setValue.
   */
  public UserInfo() {
  }



  }
