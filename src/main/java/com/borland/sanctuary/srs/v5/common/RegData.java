/*
 * Shared constants for the registration exchange: numeric error codes, action names, yes/no
 * values, and the string keys that name request and reply parameters. The class has no state or
 * methods. Every value is a compile-time constant, so Java copies it into each class that reads
 * it, and changing one means recompiling those readers too.
 */
package com.borland.sanctuary.srs.v5.common;

public class RegData {

  /**
   * The error codes are distinct and consecutive, from ERROR_NONE at 0 up to ERROR_UPGRADE_FAILED
   * at 17.
   */
  public static final int ERROR_NONE = 0;
  public static final int ERROR_UNKNOWN = 1;
  public static final int ERROR_DEBUG = 2;
  public static final int ERROR_REQUIRED_DATA_MISSING = 3;
  public static final int ERROR_CANT_CONNECT = 4;
  public static final int ERROR_STREAMING_ERROR = 5;
  public static final int ERROR_NO_INTERNET = 6;
  public static final int ERROR_CANT_FIND_SERVER = 7;
  public static final int ERROR_CONNECTION_DROPPED = 8;
  public static final int ERROR_COMMUNITY_SITE_DOWN = 9;
  public static final int ERROR_INVALID_COMMUNITY_MEMBER = 10;
  public static final int ERROR_INVALID_REQUEST_KEYPAIR = 11;
  public static final int ERROR_REQUEST_KEYPAIR_USAGE_EXCEEDED = 12;
  public static final int ERROR_REQUEST_KEYPAIR_IN_USE_BY_OTHER = 13;
  public static final int ERROR_NEWMEMBER_USERNAME_IN_USE = 14;
  public static final int ERROR_NEWMEMBER_EMAIL_IN_USE = 15;
  public static final int ERROR_NEWMEMBER_DATA_MISSING = 16;
  public static final int ERROR_UPGRADE_FAILED = 17;

  /**
   * Three distinct lower-case action words, each a candidate value for the PARM_ACTION key.
   */
  public static final String ACTION_REGISTER_UNKNOWN = "registerunknown";
  public static final String ACTION_REGISTER_NEW = "registernew";
  public static final String ACTION_REGISTER_EXISTING = "registerexisting";
  /**
   * Lower-case strings for yes/no flags, compared as exact text.
   */
  public static final String ALLOW_NO = "no";
  public static final String ALLOW_YES = "yes";
  public static final String PARM_ACTION = "action";
  //error return
  public static final String PARM_ERROR = "error";
  public static final String PARM_ERROR_IDX = "erridx";
  public static final String PARM_RESULT = "result";
  public static final String PARM_SUCCESS = "success";
  public static final String PARM_MESSAGE = "message";
  public static final String PARM_CODE = "code";
  public static final String PARM_REG_METHOD = "regmethod";
  public static final String PARM_USED_PROXY = "usedproxy";
  /**
   * Most contact keys are NewMember's field names in lower case, e.g. contactByEmail becomes
   * "contactbyemail". The exceptions are companyName, phoneNumber and faxNumber, which become
   * "company", "phone" and "fax", plus stateprovince as "state" and communityNews as
   * "subscribenews".
   */
  public static final String PARM_CONTACT_COMPANY = "company";
  public static final String PARM_CONTACT_PHONE = "phone";
  public static final String PARM_CONTACT_FAX = "fax";
  public static final String PARM_CONTACT_FIRSTNAME = "firstname";
  public static final String PARM_CONTACT_LASTNAME = "lastname";
  public static final String PARM_CONTACT_ALLOWBYEMAIL = "contactbyemail";
  public static final String PARM_CONTACT_ALLOWBYPHONE = "contactbyphone";
  public static final String PARM_CONTACT_ALLOWBYFAX = "contactbyfax";
  public static final String PARM_CONTACT_ALLOWBYPOSTAL = "contactbypostal";
  public static final String PARM_CONTACT_ALLOWCOMMUNITYNEWS = "subscribenews";
  public static final String PARM_CONTACT_PASSPHRASE = "passphrase";
  public static final String PARM_CONTACT_NICKNAME = "nickname";
  public static final String PARM_CONTACT_TITLE = "title";
  public static final String PARM_CONTACT_SALUTATION = "salutation";
  public static final String PARM_CONTACT_ADDRESS1 = "address1";
  public static final String PARM_CONTACT_ADDRESS2 = "address2";
  public static final String PARM_CONTACT_CITY = "city";
  public static final String PARM_CONTACT_STATE = "state";
  public static final String PARM_CONTACT_OTHERLOCATION = "otherlocation";
  public static final String PARM_CONTACT_POSTALCODE = "postalcode";
  public static final String PARM_CONTACT_COUNTRY = "country";
  public static final String PARM_CONTACT_LOCALE = "locale";
  public static final String PARM_CONTACT_ANONYMOUS = "anonymous";
  //what platform etc.
  public static final String PARM_OTHER_PLATFORM_RAW_NAME = "platformraw";
  public static final String PARM_OTHER_PLATFORM_BASE = "platformbase";
  public static final String PARM_OTHER_PLATFORM_MAJOR = "platformmajor";
  public static final String PARM_OTHER_PLATFORM_MINOR = "platformminor";
  public static final String PARM_OTHER_PLATFORM_BUILD = "platformbuild";
  public static final String PARM_OTHER_LOCALIZATION = "localization";
  public static final String PARM_OTHER_REGION = "region";
  public static final String PARM_OTHER_ENCODING = "encoding";
  public static final String PARM_OTHER_CLIENT_ID = "clientid";
  public static final String PARM_OTHER_CLIENT_VERSION = "clientversion";
  public static final String PARM_OTHER_CLIENT_BUILD = "clientbuild";
  public static final String PARM_OTHER_CLIENT_SKU = "clientsku";
  public static final String PARM_OTHER_ISTRIAL = "istrial";
  public static final String PARM_ROUTING_IP = "routeip";
  public static final String PARM_ROUTING_HOST = "routehost";

  public static final String PARM_SERIAL_COUNT = "serialcount";
  public static final String PARM_FORMAT_VER = "formatver";
  /**
   * Unlike the lower-case keys around it, this is a capitalized word sent under the
   * PARM_FORMAT_VER name rather than a key itself.
   */
  public static final String PARM_FORMAT_VER_VALUE = "Durango";
  public static final String PARM_SLIP_COUNT = "slipcount";
  public static final String PARM_SLIP_NUM = "slip";
  public static final String PARM_NODE_LOCK = "nodelock";
  public static final String PARM_SESSION_LOCK = "sessionlock";
  public static final String PARM_SECURE = "sec5";
  /**
   * These are CommunityMember's userName, email and password names in lower case.
   */
  public static final String PARM_MEMBER_USERNAME = "username";
  public static final String PARM_MEMBER_EMAIL = "email";
  public static final String PARM_MEMBER_PASSWORD = "password";
  /**
   * Key names for the two parts of a KeyPair; the auth key's name is "serialkey", not "authkey".
   */
  public static final String PARM_SERIAL_NUMBER = "serialnumber";
  public static final String PARM_AUTH_KEY = "serialkey";
}
