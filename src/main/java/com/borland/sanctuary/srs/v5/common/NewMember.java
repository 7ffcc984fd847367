/*
 * Extends CommunityMember with optional contact, address and consent details for a new
 * registration, all in public fields. Both constructors set every String field to an empty string
 * and every boolean to false. A fresh instance therefore holds no nulls in these fields unless a
 * caller passes or assigns one. The five-argument form then overwrites the first and last name
 * with its arguments.
 */
package com.borland.sanctuary.srs.v5.common;

public class NewMember extends CommunityMember {
  /**
   * Neither constructor touches this; it stays false until set directly.
   */
  public boolean anonymous = false;

  public boolean communityNews;
  public boolean contactByPostal;
  public String locale;
  public String country;
  public String postalcode;
  public String otherlocation;
  public String stateprovince;
  public String city;
  public String address2;
  public String address1;
  public String salutation;
  public String title;
  public String nickname;
  public String passphrase;
  public boolean contactByFax;
  public boolean contactByPhone;
  public boolean contactByEmail;
  public String lastName;
  public String firstName;
  public String faxNumber;
  public String phoneNumber;
  public String companyName;

  public NewMember(String userName, String email, String password,
                   String firstName, String lastName)
  {
    // The super call stores the credentials. The blanking below runs before the two name arguments
    // are copied in, so the firstName and lastName empties set here are always replaced.
    super(userName, email, password);
    this.companyName = "";
    this.phoneNumber = "";
    this.faxNumber = "";
    this.firstName = "";
    this.lastName = "";
    this.contactByEmail = false;
    this.contactByPhone = false;
    this.contactByFax = false;
    this.passphrase = "";
    this.nickname = "";
    this.title = "";
    this.salutation = "";
    this.address1 = "";
    this.address2 = "";
    this.city = "";
    this.stateprovince = "";
    this.otherlocation = "";
    this.postalcode = "";
    this.country = "";
    this.locale = "";
    this.contactByPostal = false;
    this.communityNews = false;

    this.firstName = firstName;
    this.lastName = lastName;
  }

  /**
   * Leaves userName, email and password at CommunityMember's empty-string defaults.
   */
  public NewMember() {
    this.companyName = "";
    this.phoneNumber = "";
    this.faxNumber = "";
    this.firstName = "";
    this.lastName = "";
    this.contactByEmail = false;
    this.contactByPhone = false;
    this.contactByFax = false;
    this.passphrase = "";
    this.nickname = "";
    this.title = "";
    this.salutation = "";
    this.address1 = "";
    this.address2 = "";
    this.city = "";
    this.stateprovince = "";
    this.otherlocation = "";
    this.postalcode = "";
    this.country = "";
    this.locale = "";
    this.contactByPostal = false;
    this.communityNews = false;
  }
}
