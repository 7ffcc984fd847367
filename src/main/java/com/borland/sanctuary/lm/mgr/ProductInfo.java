package com.borland.sanctuary.lm.mgr;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Product-specific information from license slip
 * Contains licensing information for a specific product and platform
 * Should be a child of Slip only, so no public constructors are provided
 */
public class ProductInfo {

  /**
   * Starts true in the constructor. When true, getDaysLeft counts from the current clock and
   * stampLastUse writes a stamp; when false, both rely on the stored last-use stamp.
   */
  private boolean usageTracked;

  public static final int TERM_TYPE_INFINITE     = 0;
  public static final int TERM_TYPE_EXACTDATE    = 1;
  public static final int TERM_TYPE_DAYSFROMINSTALL   = 2;
  public static final int TERM_TYPE_DAYSFROMREGISTER   = 3;
/**
 * milliseconds per day
 */
  private static final long MILLIS_PER_DAY=1000L*60*60*24;

  private static final long CUTOFF_DATE=915177600000L;

  /**
   * These stamps live in the custom attributes so they travel with the slip, and
   * setCustomAttribute ignores them if a standard attribute has the same name.
   */
  private static final String LAST_USE_KEY="lu";
  private static final String FIRST_USE_KEY="fu";

/**
 * Declaration of standard attributes
 */
  public static final String ATTR_ISBETA="beta";
  public static final String ATTR_HOSTBITS="hostbits";
  public static final String ATTR_INTERNALUSE="internaluse";
  public static final String ATTR_UPGRADE="upgrade";
  public static final String ATTR_EXPORTABLE="exportable";

  public static final String ATTR_NAGGY="naggy";

  public static final String ATTR_TRIAL="trial";
  public static final String ATTR_TEMPORARY="templicense";
  public static final String ATTR_KEY="key";
  public static final String ATTR_SERIALNO="serialno";
  public static final String ATTR_LABELPOSTFIX="_label";

  public static final String ATTR_NONCOMMERCIAL = "noncommercial";
///expiration period in milliseconds for day-count terms
  public static final String ATTR_EXP_DAYS = "xpdays";
///expiration date in milliseconds for exact-date terms
  public static final String ATTR_EXP_DATE = "xpdate";
///product term type ID: 0,1, 2or 3,
  public static final String ATTR_TERMTYPE = "termtype";
///platform ID
  public static final String ATTR_PLATFORM = "platform";
///product SKU ID
  public static final String ATTR_PRODUCTSKU = "productsku";
///product ID
  public static final String ATTR_PRODUCTID = "productid";


  /**
   * Neither table is ever null after construction. The getters below return the live tables, so
   * changes made by callers are seen here.
   */
  protected Hashtable stdAttributes, customAttributes;

  public String toString() {
	  throw new ArrayIndexOutOfBoundsException();
  }

  public Hashtable getStdHash() {
    return this.stdAttributes;
  }

  public Hashtable getCustomHash() {
    return this.customAttributes;
  }

  int getStdCount() {
    return this.stdAttributes.size();
  }

  int getCustomCount() {
    return this.customAttributes.size();
  }

  String getStdAttribute(String key) {
    return (String) stdAttributes.get(key);
  }

  Enumeration getStdKeys() {
    return this.stdAttributes.keys();
  }

  Enumeration getCustomKeys() {
    return this.customAttributes.keys();
  }

/**
 * @param key name/key of custom (non-standard) attribute
 * @return value of the specified custom attribute
 */
  public String getCustomAttributeValue(String key) {
    return customAttributes.get(key)==null? null :(String) customAttributes.get(key);
  }

/**
 * sets a custom attribute with specified name and value
 * If attribute name depicts on standard attribure then nothing happen. No overwrite
 * If value is null, the attribute is deleted
 *
 * @param key name/key of custom (non-standard) attribute
 * @param value value of custom attribute to be set
 */
  public void setCustomAttribute(String key, String value) {
    // Standard attributes win, so a custom key that clashes with one can be neither set nor
    // removed.
    if(this.stdAttributes.containsKey(key)) {
  		return;
  	}
    if(value==null) {
      this.customAttributes.remove(key);
    } else {
      this.customAttributes.put(key, value);
    }
  }

/**
 * @return  encoded product activation
 */
  String getKey() {
    return (String) getStdValue(ATTR_KEY);
  }

/**
 * @return product serial number in slip
 */
  String getSerialNo() {
    return (String) getStdValue(ATTR_SERIALNO);
  }

/**
 * @return <code>true</code> if this product license is exportable, otherwise <code>false</code>
 */
boolean isExportable() {
  return getStdInt(ATTR_EXPORTABLE)>0;
}

/**
 * @return <code>true</code> if this product license is naggy, otherwise <code>false</code>
 */
public boolean isNaggy() {
  return getStdInt(ATTR_NAGGY)>0;
}

/**
 * @return <code>true</code> if this product license is temporary, otherwise <code>false</code>
 */
boolean isTempLicense() {
  return getStdInt(ATTR_TEMPORARY)>0;
}

/**
 * determines is product usage is currently tracked
 */
void refreshUsageFlag() {
  // Tracking stays on while the stored last use is earlier than one day after now, and a missing
  // stamp (-1) always passes. A stamp more than a day ahead of the clock turns tracking off.
  usageTracked=System.currentTimeMillis()+MILLIS_PER_DAY>getLastUse();
}

/**
 * @return  number of days left until expiration
 */
public int getDaysLeft() {
  long now=System.currentTimeMillis();
  // When untracked, elapsed time is measured up to the stored stamp instead of the current clock.
  long lastUse=usageTracked?now:getLastUse();
  // An infinite term, and any unknown or missing term type, leaves Integer.MAX_VALUE.
  int daysLeft = Integer.MAX_VALUE;
  switch(getTermTypeId()) {
    case TERM_TYPE_EXACTDATE:
      // Partial days are truncated. For example, an expiry 10.5 days after lastUse gives 10. A
      // missing date (-1) yields a negative count, which the clamp below turns into 0.
      daysLeft=(int)((getExpDate()-lastUse)/MILLIS_PER_DAY);
      break;
    case TERM_TYPE_DAYSFROMINSTALL:
    case TERM_TYPE_DAYSFROMREGISTER:
      // Before first use the full period counts. For example, xpdays of 2592000000 ms gives 30
      // days.
      if(getFirstUse()==-1) daysLeft=(int)(getExpDays()/MILLIS_PER_DAY);
      else daysLeft=(int)((getExpDays()-lastUse+getFirstUse())/MILLIS_PER_DAY);
      break;
  }
  // The result is never negative.
  return Math.max(0,daysLeft);
}

/**
 * @return  time of the last usage of this license
 */
private long getLastUse() {
  String s = getCustomAttributeValue(LAST_USE_KEY);
  // A missing or non-numeric stamp reads as -1.
  if(s==null) return -1;
  try {
    return new Long(s).longValue();
  } catch(NumberFormatException ex) {
    return -1;
  }
}

/**
 * updates license usage in a slip
 * does nothing if usage is not currently tracked
 */
void stampLastUse() {
  // Writes the current time only while usage is tracked.
  if(usageTracked) setCustomAttribute(LAST_USE_KEY, new Long(System.currentTimeMillis()).toString());
}

/**
 * @return  time of the first usage of this license
 */
private long getFirstUse() {
  String s = getCustomAttributeValue(FIRST_USE_KEY);
  if(s==null) return -1;
  try {
    return new Long(s).longValue();
  } catch(NumberFormatException ex) {
    return -1;
  }
}

/**
 * sets the first usage to current time of no usage data yet exists
 */
void stampFirstUse() {
  // Only the first call stores a stamp, and later calls keep the original time.
  if(this.getCustomAttributeValue(FIRST_USE_KEY)==null)setCustomAttribute(FIRST_USE_KEY, new Long(System.currentTimeMillis()).toString());
}

/**
* @return expiration date in milliseconds since January 1, 1970, 00:00:00 GMT,
* or -1 if it is missing or malformed
*/
  public long getExpDate() {
    return getStdLong(ATTR_EXP_DATE);
  }

/**
 * @return expiration period in milliseconds, or -1 if it is missing or malformed
*/
  public long getExpDays() {
    return getStdLong(ATTR_EXP_DAYS);
  }

/**
 * @return non-commercial label as a localizable string
 */
  public String getNonCommercialLabel() {
    return getLabel(ATTR_NONCOMMERCIAL);
  }

/**
 * @return <code>true</code> if this product license is a beta version license,
 * otherwise <code>false</code> is returned
 */
public boolean isBeta() {
  return getStdInt(ATTR_ISBETA)>0;
}

/**
 * @return <code>true</code> if this product license is a non-commercial license,
 * otherwise <code>false</code> is returned
 */
public boolean isNonCommercial() {
  // A beta license always counts as non-commercial, whatever the noncommercial attribute says.
  if(isBeta())return true;
  return getStdInt(ATTR_NONCOMMERCIAL)>0;
}

/**
 * @return <code>true</code> if this product license is upgrade license,
 * otherwise <code>false</code> is returned
 */
public boolean isUpgrade() {
  return getStdInt(ATTR_UPGRADE)>0;
}

/**
 * @return <code>true</code> if this product license is internal license,
 * otherwise <code>false</code> is returned
 */
public boolean isInternalOnly() {
  return getStdInt(ATTR_INTERNALUSE)>0;
}

/**
 * @return localizable string that describes product license type
 */
  public String getTermTypeLabel() {
    return getLabel(ATTR_TERMTYPE);
  }

  public int getTermTypeId() {
    return getStdInt(ATTR_TERMTYPE);
  }
/**
 * @return <code>true</code> if this product license is trial license,
 * otherwise <code>false</code> is returned
 */
public boolean isTrial() {
  // A beta license always counts as a trial.
  if(isBeta())return true;
  return getStdInt(ATTR_TRIAL)>0;
}

/**
 * @return <code>true</code> if this product license is a term license,
 * otherwise <code>false</code> is returned
 */
public boolean isTerm() {
  // Any term type above 0 counts as a term license, while a missing type (-1) and infinite (0) do
  // not.
  return getStdInt(ATTR_TERMTYPE)>0;
}

/**
 * @return host bit number associated with this product license
 */
public int getHostBits() {
  return getStdInt(ATTR_HOSTBITS);
}

/**
 * @return  localizable string describing a platform for this product license
 */
public String getPlatformName() {
  return getLabel(ATTR_PLATFORM);
}

/**
 * @return  platform ID for this product license
 */
public int getPlatformId() {
  return getStdInt(ATTR_PLATFORM);
}

/**
 * @return  localizable string describing a SKU ID for this product license
 */
public String getSkuLabel() {
  return getLabel(ATTR_PRODUCTSKU);
}

/**
 * @return  product SKU for this product license
 */
public int getSkuId() {
  return getStdInt(ATTR_PRODUCTSKU);
}

/**
 * @return  localizable string describing a name of this product license
 */
public String getProductIdLabel() {
  return getLabel(ATTR_PRODUCTID);
}

/**
 * @return  product ID for this product license
 */
public int getProductId() {
  return getStdInt(ATTR_PRODUCTID);
}

/**
 * @param key name/key of the label
 * @return  localized label
 */
private String getLabel(String key) {
  // Labels are standard attributes whose key has the "_label" suffix, for example
  // "platform_label".
  return getStdValue(key+ATTR_LABELPOSTFIX);
}

/**
 * @param key name of standard attribute
 * @return value of  standard attribute with specified name
 */
private String getStdValue(String key) {
  return(String) stdAttributes.get(key);
}

/**
 * @param key name of standard attribute
 * @return value of  standard attribute with specified name
 */
private long getStdLong(String key) {
  String s = (String)stdAttributes.get(key);
  if(s==null) return -1;
  try {
    return new Long(s).longValue();
  } catch(NumberFormatException ex) {
    return -1;
  }
}


/**
 * @param key name of standard attribute
 * @return value of  standard attribute with specified name
 */
private int getStdInt(String key) {
  String s = (String) stdAttributes.get(key);
  // A missing, empty or non-numeric value gives -1, so every "> 0" flag check above reads false
  // for it.
  if(s==null || s.equals("")) return -1;
  try {
    return new Integer(s).intValue();
  } catch(NumberFormatException ex) {
    return -1;
  }
}

/**
 * Null tables are replaced by empty ones, and non-null tables are kept by reference rather than
 * copied.
 */
protected ProductInfo(Hashtable stdAttributes, Hashtable customAttributes) {
  if(stdAttributes!=null) {
    this.stdAttributes = stdAttributes;
  } else {
    this.stdAttributes = new Hashtable();
  }
  if(customAttributes!=null) {
    this.customAttributes = customAttributes;
  } else {
    this.customAttributes = new Hashtable();
  }
  this.usageTracked=true;
}
}
