/*
 * Holds the shared state and helper logic behind the registration wizard pages. It wraps a
 * SlipManager for serials, product info, user info and slip import, and it builds the online
 * registration request. The constructor stores the manager and product ids, then loads the
 * unregistered serial set, the temporary product info set and an optional reg.properties file from
 * the manager's root directory. serialSet and productInfoSet are public caches that many methods
 * reload from the manager before reading them. registered is set after a slip import succeeds and
 * is read by the wizard, while doRegister fills the lastError fields when it fails.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.jbuilder.wizard.common.DeltaIcon;
import com.borland.primetime.util.Icons;
import com.borland.sanctuary.lm.mgr.ProductInfo;
import com.borland.sanctuary.lm.mgr.Serial;
import com.borland.sanctuary.lm.mgr.Slip;
import com.borland.sanctuary.lm.mgr.SlipException;
import com.borland.sanctuary.lm.mgr.SlipManager;
import com.borland.sanctuary.lm.mgr.UserInfo;
import com.borland.sanctuary.lm.util.Data;
import com.borland.sanctuary.srs.v5.client.OnlineRegistration;
import com.borland.sanctuary.srs.v5.common.CommunityMember;
import com.borland.sanctuary.srs.v5.common.KeyPair;
import com.borland.sanctuary.srs.v5.common.NewMember;
import com.borland.sanctuary.srs.v5.common.OtherData;
import com.borland.sanctuary.srs.v5.common.ProxyInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;

public class SanctuaryState {
  /**
   * Replaced from the manager's temporary product info by the constructor, getLicenseFile and
   * getProductLabels; each call discards the previous array.
   */
  public ProductInfo[] productInfoSet = null;
  /**
   * Cache of the manager's unregistered serials, reassigned by refreshSerialSet, validateSerial
   * and hasPreAssignedSerials.
   */
  public Serial[] serialSet = null;
  /**
   * This field and the three below hold error details copied from OnlineRegistration when
   * doRegister fails; each attempt first resets them to -1, 0 and empty strings.
   */
  public int lastErrorIndex;
  public int lastErrorCode;
  public String lastDebugInfo;
  public String lastError;
  /**
   * Set to true after importSlipCode or importSlipFile succeeds; SanctuaryWizard.finish copies it
   * into its result.
   */
  public boolean registered;
  public boolean isMember;
  public boolean saveData;
  /**
   * doRegister and buildSummary treat an empty hostname as no proxy, so hostname must be non-null
   * before either of them runs.
   */
  public ProxyInfo dataProxy;
  public KeyPair dataKey;
  public Properties regProps;
  /**
   * Holds one of the REGISTER_* codes and starts as internet registration.
   */
  private int registrationMethod = REGISTER_BY_INTERNET;
  private int productSku;
  private int productId;
  private SlipManager slipManager;
  /**
   * Filled lazily by the icon initializers below, so the class is looked up by name only once.
   */
  static Class cachedClass;

  public static final int REGISTER_SERIAL = 1;
  public static final int REGISTER_IMPORT = 2;
  public static final int REGISTER_LATER = 3;
  public static final int REGISTER_BY_INTERNET = 4;
  public static final int REGISTER_BY_EMAIL = 5;
  public static final int REGISTER_BY_WEB = 6;
  public static final int REGISTER_BY_PHONE = 7;
  public static final int REGISTER_BY_SLIP = 8;
  public static final int REGISTER_PASTE = 9;
  public static final int VALID_SERIAL = 0;
  public static final int ERROR_INTERNAL = 1;
  public static final int ERROR_CONNECTING = 2;
  public static final int ERROR_PROXY = 3;
  public static final int ERROR_INVALID_LIC = 4;
  public static final int ERROR_INVALID_SERIAL = 5; // a non-existant serial added
  public static final int ERROR_ALREADY_REG = 7; // a valid serial already registered
  public static final int ERROR_MISSING_DATA = 8;

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError, so the lookup can run inside
   * static field initializers, which cannot throw checked exceptions.
   */
  static Class loadSystemClass(String str) {
    try {
      return Class.forName(str);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Both icons are resolved relative to this class; the large one is also wrapped in a DeltaIcon.
   */
  static final Icon wizardIcon = Icons.getIcon(cachedClass == null ? (cachedClass = loadSystemClass("com.borland.sanctuary.lm.ui.SanctuaryState")) : cachedClass, "SanctuaryWizard.gif");
  static final Icon wizardLargeIcon = new DeltaIcon(Icons.getIcon(cachedClass == null ? (cachedClass = loadSystemClass("com.borland.sanctuary.lm.ui.SanctuaryState")) : cachedClass, "SanctuaryWizardLarge.gif"), 30);

  static String wizardTitle;
  static {
    // Read once when the class loads; invokeWizard uses it as the wizard title.
    wizardTitle = StringTable.getString(157);
  }

  /**
   * Returns true only when there is at least one unregistered serial and every one of them is
   * pre-assigned, so an empty set gives false. It also refreshes serialSet.
   */
  boolean hasPreAssignedSerials() {
    serialSet = refreshSerialSet();
    if (serialSet.length == 0) {
      return false;
    }
    for (int i = 0; i < serialSet.length; i++) {
      if (!serialSet[i].isPreAssigned()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Picks the license page from the temporary product info set. Product 1006 returns the default
   * page at once; any other entry overwrites str, so the last entry wins. For example, ids 15001
   * then 16001 give webservices1_license.html, and a null or empty set keeps license.html.
   */
  String getLicenseFile() {
    String str = "license.html";
    productInfoSet = slipManager.getTempProductInfoSet(productId, productSku);
    if ((productInfoSet != null) && (productInfoSet.length > 0)) {
      for (int i = 0; i < productInfoSet.length; i++) {
        switch (productInfoSet[i].getProductId()) {
        case 1006:
          return "license.html";
        case 15001:
          str = "mobileset1_license.html";
          break;
        case 15002:
          str = "mobileset2_license.html";
          break;
        case 16001:
          str = "webservices1_license.html";
          break;
        default:
          // Other products build the name from their id label, so a label X gives X_license.html.
          str = productInfoSet[i].getProductIdLabel() + "_license.html";
        }
      }
    }
    return str;
  }

  /**
   * Uses the email property from reg.properties when that file was loaded and has the key;
   * otherwise it returns a built-in default.
   */
  String getSupportEmail() {
    String str = null;
    if (regProps != null) {
      str = regProps.getProperty("email");
    }
    if (str == null) {
      str = "register@register.example";
    }
    return str;
  }

  /**
   * Same fallback as getSupportEmail, applied to the url property.
   */
  String getRegistrationUrl() {
    String str = null;
    if (regProps != null) {
      str = regProps.getProperty("url");
    }
    if (str == null) {
      str = "http://register.example";
    }
    return str;
  }

  /**
   * Replaces regProps with the contents of reg.properties in the manager's root directory. A
   * missing file or any read error leaves regProps null, which sends getSupportEmail and
   * getRegistrationUrl to their defaults.
   */
  void loadRegProps() {
    BufferedInputStream bufferedStream = null;
    FileInputStream fileStream = null;
    try {
      File propsFile = new File(slipManager.getRootDir(), "reg.properties");
      if ((propsFile != null) && (propsFile.exists())) {
        regProps = new Properties();
        fileStream = new FileInputStream(propsFile);
        bufferedStream = new BufferedInputStream(fileStream);
        regProps.load(bufferedStream);
      }
      else {
        regProps = null;
      }
    }
    catch (FileNotFoundException ex) {
      regProps = null;
    }
    catch (IOException ex1) {
      regProps = null;
    }
  }

  /**
   * Removes the serial in the manager first, then reloads serialSet so the cache no longer lists
   * it.
   */
  void removeSerial(String serial) {
    slipManager.removeSerial(serial);
    refreshSerialSet();
  }

  Serial[] refreshSerialSet() {
    serialSet = slipManager.getUnregisteredSerialSet();
    return serialSet;
  }

  /**
   * Evaluation may go on only while the product has days left, and a naggy product also needs at
   * least one unregistered serial. Null product info gives false. For example, 5 days left, naggy
   * and no serials gives false.
   */
  boolean canContinueEvaluation() {
    refreshSerialSet();
    ProductInfo productInfo = slipManager.getProductInfo(productId, productSku);
    boolean bool = false;
    if ((productInfo != null) && (productInfo.getDaysLeft() > 0)) {
      if (productInfo.isNaggy()) {
        bool = serialSet.length > 0;
      }
      else {
        bool = true;
      }
    }
    return bool;
  }

  boolean hasProductLabels() {
    return getProductLabels().size() > 0;
  }

  /**
   * Collects "idLabel skuLabel" strings. The current product is added first when it is naggy or
   * out of days, then each temporary product whose id differs from productId. An empty result
   * makes hasProductLabels false, and the wizard then goes to its finish page.
   */
  Vector getProductLabels() {
    Vector labels = new Vector();
    ProductInfo productInfo = slipManager.getProductInfo(productId, productSku);
    if ((productInfo != null) && ((productInfo.isNaggy()) || (productInfo.getDaysLeft() <= 0))) {
      String str = String.valueOf(new StringBuffer(String.valueOf(productInfo.getProductIdLabel())).append(" ").append(productInfo.getSkuLabel()));
      labels.addElement(str);
    }
    productInfoSet = slipManager.getTempProductInfoSet(productId, productSku);
    if ((productInfoSet != null) && (productInfoSet.length > 0)) {
      for (int i = 0; i < productInfoSet.length; i++) {
        if (productInfoSet[i].getProductId() == productId) {
          continue;
        }
        String str = String.valueOf(new StringBuffer(String.valueOf(productInfoSet[i].getProductIdLabel())).append(" ").append(productInfoSet[i].getSkuLabel()));
        labels.addElement(str);
      }
    }
    return labels;
  }

  /**
   * Returns Data.NA for null, empty or whitespace-only values, so the summary never shows a blank
   * field.
   */
  String valueOrNotAvailable(String value) {
    if ((value != null) && (value.trim().length() > 0)) {
      return value;
    }
    return Data.NA;
  }

  /**
   * Builds the plain-text summary in this order: serials; name and company; membership and account
   * data; profile and contact preferences (new members only); method-specific lines; then OS name
   * and default locale. method takes the REGISTER_* codes.
   */
  String buildSummary(int method, boolean showPassword) {
    StringBuffer buffer = new StringBuffer();
    String str = "";
    refreshSerialSet();
    for (int i = 0; i < serialSet.length; i++) {
      buffer.append(StringTable.getString(163)).append(serialSet[i].getSerial()).append('\n');
    }
    buffer.append('\n');
    // Phone registration (7) also lists the session code.
    if (method == 7) {
      buffer.append(StringTable.getString(152)).append(getSessionCode()).append('\n');
    }
    buffer.append(Data.FirstName).append(valueOrNotAvailable(getUserInfo().getFirstName())).append('\n');
    buffer.append(Data.LastName).append(valueOrNotAvailable(getUserInfo().getLastName())).append('\n');
    buffer.append(Data.Company).append(valueOrNotAvailable(getUserInfo().getCompany())).append('\n');
    buffer.append('\n');
    str = isMember ? Data.Yes : Data.No;
    buffer.append(StringTable.getString(40)).append(str).append('\n');
    buffer.append(Data.UserId).append(valueOrNotAvailable(getUserInfo().getUserId())).append('\n');

    String value = getUserInfo().getPwd();
    // The account password is masked unless showPassword is set.
    buffer.append(Data.Password).append(showPassword ? value : "**********").append('\n');

    buffer.append(Data.Email).append(valueOrNotAvailable(getUserInfo().getEmail())).append('\n');
    buffer.append('\n');
    if (!isMember) {
      buffer.append(Data.JobTitle).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.JOBTITLE))).append('\n');
      buffer.append(Data.Phone).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.PHONE))).append('\n');
      buffer.append(Data.Fax).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.FAX))).append('\n');
      buffer.append(Data.Address).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.ADDRESS))).append('\n');
      buffer.append(Data.City).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.CITY))).append('\n');
      buffer.append(Data.State).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.STATE))).append('\n');
      buffer.append(Data.Region).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.REGION))).append('\n');
      buffer.append(Data.PostalCode).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.POSTALCODE))).append('\n');
      buffer.append(Data.Country).append(valueOrNotAvailable(getUserInfo().getValue(UserInfo.COUNTRY))).append('\n');
      buffer.append('\n');

      buffer.append(StringTable.getString(17)).append('\n');

      str = getUserInfo().getBooleanValue(UserInfo.CONTACT_BY_EMAIL) ? Data.Yes : Data.No;
      buffer.append(Data.titleEmail).append(str).append('\n');

      str = getUserInfo().getBooleanValue(UserInfo.CONTACT_BY_PHONE) ? Data.Yes : Data.No;
      buffer.append(Data.titlePhone).append(str).append('\n');

      str = getUserInfo().getBooleanValue(UserInfo.CONTACT_BY_FAX) ? Data.Yes : Data.No;
      buffer.append(Data.titleFax).append(str).append('\n');

      str = getUserInfo().getBooleanValue(UserInfo.CONTACT_BY_POSTAL) ? Data.Yes : Data.No;
      buffer.append(Data.titlePostal).append(str).append('\n');

      str = getUserInfo().getBooleanValue(UserInfo.COMMUNITY_NEWS) ? Data.Yes : Data.No;
      buffer.append(Data.titleCommunityNews).append(str).append('\n');

      buffer.append('\n');
    }
    // Internet registration (4) lists the proxy settings, which needs dataProxy.hostname to be
    // non-null.
    if (method == 4) {
      int i = !dataProxy.hostname.equals("") ? 1 : 0;

      buffer.append(Data.UseProxy).append(i != 0 ? Data.Yes : Data.No).append('\n');
      if (i != 0) {
        // The host and port lines each end with the first character of a string table entry rather
        // than a newline.
        buffer.append(Data.ProxyHost).append(dataProxy.hostname).append(StringTable.getString(139).charAt(0));
        buffer.append(Data.ProxyPort).append(dataProxy.port).append(StringTable.getString(141).charAt(0));
        value = dataProxy.username;
        int j = (value != null) && (!value.equals("")) ? 1 : 0;
        buffer.append(StringTable.getString(182)).append(j != 0 ? Data.Yes : Data.No).append('\n');
        if (j != 0) {
          buffer.append(StringTable.getString(145)).append(dataProxy.username).append('\n');
          // The proxy password is always masked, whatever showPassword says.
          buffer.append(StringTable.getString(140)).append("**********").append('\n');
        }
      }
      buffer.append('\n');
    }
    buffer.append(StringTable.getString(116)).append(System.getProperty("os.name")).append('\n');
    buffer.append(StringTable.getString(70)).append(Locale.getDefault().getDisplayName()).append('\n');
    return buffer.toString();
  }

  File getRootDir() {
    return slipManager.getRootDir();
  }

  /**
   * The state is marked registered only if importSlip returns without throwing a SlipException.
   */
  void importSlipCode(String slipCode) throws SlipException {
    slipManager.importSlip(slipCode, false);
    registered = true;
  }

  void importSlipFile(File slipFile) throws SlipException {
    slipManager.importSlip(slipFile, false);
    registered = true;
  }

  boolean isValidEmail(String email) {
    int i = email.indexOf("@");
    int j = email.indexOf(".", i);
    int k = email.indexOf(",");
    int m = email.indexOf(" ");
    int n = email.lastIndexOf(".") + 1;
    int i1 = email.length();
    if ((i > 0) && (j > i + 1) && (k == -1) && (m == -1) && (i1 - n >= 2) && (i1 - n <= 3)) {
      return true;
    }
    return false;
  }

  /**
   * Checks in order: a missing serial or value gives ERROR_MISSING_DATA, a serial unknown to the
   * manager gives ERROR_INVALID_SERIAL, and an already registered one gives ERROR_ALREADY_REG.
   * Only a valid new serial refreshes serialSet and returns VALID_SERIAL.
   */
  int validateSerial(String serial, String value) {
    if ((serial == null) || (serial.equals("")) || (value == null) || (value.equals(""))) {
      return ERROR_MISSING_DATA;
    }

    Serial found = slipManager.getSerial(serial, value);
    if (found == null) {
      return ERROR_INVALID_SERIAL;
    }
    if (slipManager.isRegistered(found)) {
      return ERROR_ALREADY_REG;
    }
    serialSet = slipManager.getUnregisteredSerialSet();
    return VALID_SERIAL;
  }

  /**
   * True when the user id or the e-mail is non-empty.
   */
  boolean hasUserIdOrEmail() {
    String userId = getUserInfo().getUserId();
    String email = getUserInfo().getEmail();

    if (((userId != null) && (!userId.equals(""))) || ((email != null) && (!email.equals("")))) {
      return true;
    }
    return false;
  }

  boolean hasFirstName() {
    String str = getUserInfo().getFirstName();
    if ((str != null) && (!str.equals(""))) {
      return true;
    }
    return false;
  }

  void setUserInfo(UserInfo userInfo) {
    slipManager.setUserInfo(userInfo);
  }

  UserInfo getUserInfo() {
    return slipManager.getUserInfo();
  }

  /**
   * Keeps this field and the MEMBER value in UserInfo in step; the summary and request building
   * read the field.
   */
  public void setExistingMember(boolean isMember) {
    this.isMember = isMember;
    getUserInfo().setValue(UserInfo.MEMBER, isMember);
  }

  public void setRegistrationMethod(int method) {
    registrationMethod = method;
  }

  public int getRegistrationMethod() {
    return registrationMethod;
  }

  /**
   * Existing members send only user id, e-mail and password. New members also send the profile
   * values and contact preferences stored in UserInfo.
   */
  private CommunityMember buildMemberInfo() {
    UserInfo userInfo = getUserInfo();
    if (isMember) {
      return new CommunityMember(userInfo.getUserId(), userInfo.getEmail(), userInfo.getPwd());
    }
    NewMember newMember = new NewMember(userInfo.getUserId(), userInfo.getEmail(), userInfo.getPwd(), userInfo.getFirstName(), userInfo.getLastName());

    newMember.address1 = userInfo.getValue(UserInfo.ADDRESS);
    newMember.city = userInfo.getValue(UserInfo.CITY);
    newMember.companyName = userInfo.getValue(UserInfo.COMPANY);
    newMember.contactByEmail = userInfo.getBooleanValue(UserInfo.CONTACT_BY_EMAIL);
    newMember.contactByFax = userInfo.getBooleanValue(UserInfo.CONTACT_BY_FAX);
    newMember.contactByPhone = userInfo.getBooleanValue(UserInfo.CONTACT_BY_PHONE);
    newMember.contactByPostal = userInfo.getBooleanValue(UserInfo.CONTACT_BY_POSTAL);
    newMember.country = userInfo.getValue(UserInfo.COUNTRY);
    newMember.faxNumber = userInfo.getValue(UserInfo.FAX);
    // The region value is sent as otherlocation.
    newMember.otherlocation = userInfo.getValue(UserInfo.REGION);
    newMember.phoneNumber = userInfo.getValue(UserInfo.PHONE);
    newMember.postalcode = userInfo.getValue(UserInfo.POSTALCODE);
    newMember.stateprovince = userInfo.getValue(UserInfo.STATE);
    newMember.title = userInfo.getValue(UserInfo.JOBTITLE);
    newMember.communityNews = userInfo.getBooleanValue(UserInfo.COMMUNITY_NEWS);

    return newMember;
  }

  public int getSessionCode() {
    return slipManager.getSessionId();
  }

  public void shutDown() {}

  /**
   * Sends the unregistered serials and member data online, then imports each returned slip. A null
   * data block or a failed registration copies the error details from OnlineRegistration and
   * returns false. A SlipException during import also returns false but leaves the error fields at
   * their reset values. This method does not set registered itself.
   */
  public boolean doRegister() {
    ProxyInfo proxyInfo = null;
    lastErrorCode = 0;
    lastError = "";
    lastDebugInfo = "";
    lastErrorIndex = -1;
    // An empty hostname means the connection uses no proxy (null ProxyInfo).
    if (!dataProxy.hostname.equals("")) {
      proxyInfo = dataProxy;
    }
    OnlineRegistration registration = new OnlineRegistration();
    registration.setProxyInfo(proxyInfo);

    String dataBlock = getDataBlock(registration);
    if ((dataBlock != null) && (registration.DirectInternetRegistration(dataBlock))) {
      try {
        Slip[] slips = registration.getSlips();
        if (slips != null) {
          for (int i = 0; i < slips.length; i++) {
            slipManager.importSlip(slips[i]);
          }
        }
        return true;
      }
      catch (SlipException ex) {
        System.out.println("Registration failed.");
        System.out.println("error = " + String.valueOf(String.valueOf(registration.getLastErrorCode())));
        System.out.println("msg = " + String.valueOf(String.valueOf(registration.getLastErrorMessage())));
        return false;
      }
    }
    lastError = registration.getLastErrorMessage();
    lastErrorCode = registration.getLastErrorCode();
    lastDebugInfo = registration.getLastDebugMessage();
    lastErrorIndex = registration.getLastErrorIndex();

    System.out.println("Registration failed.");
    System.out.println("error = " + String.valueOf(String.valueOf(registration.getLastErrorCode())));
    System.out.println("msg = " + String.valueOf(String.valueOf(registration.getLastErrorMessage())));

    return false;
  }

  /**
   * Sets the registration type (1 for members, 0 for new members), the session code as lock, the
   * member info and client data. It then builds a data block of the given type from the freshly
   * reloaded unregistered serials.
   */
  public String getDataBlock(OnlineRegistration registration, String blockType) {
    OtherData otherData = new OtherData();
    otherData.clientID = "JBuilder";
    otherData.clientVersion = "6";
    registration.setRegistrationType(isMember ? 1 : 0);
    registration.setSessionLock(getSessionCode());
    registration.setMemberInfo(isMember ? buildMemberInfo() : (NewMember)buildMemberInfo());
    registration.setOtherData(otherData);

    refreshSerialSet();
    // at most ten serials are sent in one data block
    int i = Math.min(serialSet.length, 10);
    // For example, 12 unregistered serials send only the first 10 key pairs, and zero serials send
    // an empty array.
    KeyPair[] keyPairs = new KeyPair[i];
    for (int j = 0; j < i; j++) {
      keyPairs[j] = new KeyPair(serialSet[j].getSerial(), serialSet[j].getValue());
    }
    return registration.CreateDataBlock(keyPairs, blockType);
  }

  /**
   * Uses block type "I"; this is the form doRegister calls.
   */
  public String getDataBlock(OnlineRegistration registration) {
    return getDataBlock(registration, "I");
  }

  /**
   * slipManager must be assigned before refreshSerialSet and loadRegProps run, because both read
   * it.
   */
  public SanctuaryState(SlipManager manager, int productId, int productSku) {
    registered = false;
    saveData = false;
    lastError = "";
    lastDebugInfo = "";
    lastErrorCode = 0;
    lastErrorIndex = -1;

    slipManager = manager;
    this.productId = productId;
    this.productSku = productSku;
    dataProxy = new ProxyInfo();
    isMember = false;
    refreshSerialSet();
    productInfoSet = manager.getTempProductInfoSet(productId, productSku);
    loadRegProps();
  }
}
