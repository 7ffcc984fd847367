package com.borland.sanctuary.lm.mgr;

import com.borland.sanctuary.lm.util.Data;
import com.borland.sanctuary.srs.v5.common.Spacial;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Slip extends Info {

  /**
   * Holds the checksum, the length and the still-encoded body exactly as read. It is null until a
   * read succeeds.
   */
  protected byte[] rawData;
/**
 * product-specific data of the license slip, keyed by product ID
 */
  protected Hashtable productInfoHash;

/**
* key for maximum number of users within a license slip envelope
*/
  public static final String ENVELOPE_MAXUSERS="constraint.users";

/**
* key for maximum number of installs within a license slip envelope
*/
  public static final String ENVELOPE_MAXINSTALLS="constraint.maxinstalls";

/**
* key for exportability property within a license slip envelope
*/
  public static final String ENVELOPE_EXPORTABLE="export.allowed";

/**
* key for importability property within a license slip envelope
*/
  public static final String ENVELOPE_IMPORTABLE="import.allowed";

/**
* key for silent import property within a license slip envelope
*/
  public static final String ENVELOPE_SILENTIMPORT="import.silent";

/**
* key for machine locking property within a license slip envelope
*/
  public static final String ENVELOPE_NODELOCK="nodelock.physical";

/**
* key for session locking property within a license slip envelope
*/
  public static final String ENVELOPE_SESSIONLOCK="nodelock.session";

/**
* key for serial number of a user's valid license
*/
  public static final String ENVELOPE_LICENSEDSERIAL="licensed.serialno";

/**
* key for company name
*/
  public static final String ENVELOPE_LICENSEDCOMPANY="licensed.company";

/**
* key for individual that is licensed to use this product
*/
  public static final String ENVELOPE_LICENSEDPERSON="licensed.person";


  /**
   * Seed for computeChecksum. Changing it makes every existing slip fail its checksum.
   */
  protected static final int ENCODING_SEED=0xe7f931c2;

  public String toString() {
    return null;
  }
/**
 * creates input stream that contains raw data from file
 * @return raw input stream, or null if this slip isn't exportable
 */
   public InputStream toStream() throws IOException {
     // Returns null, not an empty stream, when the slip is not exportable.
     return isExportable()?new ByteArrayInputStream(rawData): null;
   }

/**
 * @param productId  product ID
 * @return product info object with specified licensing data
 */
   public ProductInfo getProductLicenseById(int productId) {
     // Keys are Integer product IDs. If a slip lists the same ID twice, the later product replaces
     // the earlier one.
     return (ProductInfo)productInfoHash.get(new Integer(productId));
   }

/**
 * @return array of product licenses from the license slip
 */
  public ProductInfo[] getProductLicenses() {
    Vector licenses = new Vector();
    for(Enumeration en=productInfoHash.elements();en.hasMoreElements();) {
      licenses.add(en.nextElement());
    }
    ProductInfo[] result = new ProductInfo[licenses.size()];
    licenses.copyInto(result);
    return result;
  }

/**
 * @return <code>true</code> if this slip will be imported without showing any messages
 */
  public boolean isSilentImport() {
    return getEnvelopeInt(ENVELOPE_SILENTIMPORT)>0;
  }

/**
 * @return <code>true</code> if this slip is exportable
 */
  public boolean isExportable() {
    boolean exportable = getEnvelopeInt(ENVELOPE_EXPORTABLE)>0;
    if(exportable) {
      ProductInfo[] productInfos = getProductLicenses();
      if(productInfos!=null) {
        for(int i=0; i<productInfos.length; i++) {
          // One non-exportable product makes the whole slip non-exportable. A slip with no
          // products keeps the envelope flag.
          if(!productInfos[i].isExportable()) exportable&=false;
        }
      }
    }
    return exportable;
  }

/**
 * @return <code>true</code> if this slip is importable
 */
  public boolean isImportable() {
    return getEnvelopeInt(ENVELOPE_IMPORTABLE)>0;
  }

/**
 * @return <code>true</code> if this slip is installed on the specified physical node
 */
  public boolean isNodeLocked() {
    long nodeId=getNodeLock();
    // Both 0 and -1 mean not locked, and -1 also covers a missing or non-numeric value.
    return !(nodeId==0||nodeId==-1);
  }

/**
 * @return node ID number used to lock this slip, -1 is returned
 * if ths isn't node-locked
 */
  public long getNodeLock() {
    // The value is parsed as an int, so a value outside the int range reads as -1.
    return getEnvelopeInt(ENVELOPE_NODELOCK);
  }

/**
 * @return <code>true</code> if this slip is locked to a session 
 */
  public boolean isSessionLocked() {
    long sessionId=getSessionLock();
    return !(sessionId==0 || sessionId==-1);
  }

/**
 * @return session id used to lock this slip, -1 is returned
 * if ths slip isn't session-locked
 */
  public long getSessionLock() {
    return getEnvelopeInt(ENVELOPE_SESSIONLOCK);
  }

/**
 * @return serial number of the registered license
 */
  String getLicensedSerialNo() {
    return this.getValue(ENVELOPE_LICENSEDSERIAL);
  }

/**
 * @return company name that is linked to the serial number of this slip
 */
  public String getLicensedCompany() {
    return this.getValue(ENVELOPE_LICENSEDCOMPANY);
  }

/**
 * @return name of person to which a serial number of this slip was originally issued
 */
  public String getLicensedPerson() {
    return this.getValue(ENVELOPE_LICENSEDPERSON);
  }

  private int getEnvelopeInt(String key) {
    // A missing key gives null, and new Integer(null) throws NumberFormatException, so a missing
    // key also yields -1.
    String s =getValue(key);
    try {
      return new Integer(s).intValue();
    } catch(NumberFormatException ex) {
      return -1;
    }
  }

/**
 * @return value of license property with specified name within envelope
 */
  public String getEnvelopeValue(String key) {
    return this.getValue(key);
  }

/**
 * @return enumeration of property names within the slip envelope
 */
  public Enumeration getEnvelopeProperties() {
    return this.values.keys();
  }

/**
 * calculates checksum of specified byte sequence and decodes it in place
 * @param bb sequence of bytes
 * @return  checksum of specified byte sequence
 */
  private static int computeChecksum(byte[] bb) {
    int checksum=ENCODING_SEED;
    for(int i=0; i<bb.length; i++) {
      int b=bb[i];
      // The key byte is the top 8 bits of the sum before this byte is mixed in. The buffer is
      // decoded in place, but the sum covers the encoded bytes.
      bb[i]^=(byte)((checksum>>24) & 0xff);
      // b is sign-extended, so bytes of 0x80 and above also flip the upper 24 bits. Masking b with
      // 0xff would change every checksum.
      checksum^=b;
      checksum^=checksum<<8;
      checksum^=checksum<<16;
      checksum^=checksum<<24;
    }
    return checksum;
  }

 /**
  * reads info for a one specific product from the stream
  * @param reader input reader
  * @return  product info
  */
private ProductInfo readProductInfo(BufferedReader reader) throws IOException {
    Hashtable standardAttributes=new Hashtable();
    Hashtable customAttributes=new Hashtable();
    // The standard pairs come before the custom pairs in the stream.
    readPairs(reader, standardAttributes);
    readPairs(reader, customAttributes);
    return new ProductInfo(standardAttributes, customAttributes);
}

/**
 * reads all pairs from stream
 * @param reader input reader
 * @param table Hashtable where read pairs are put to
 */
private void readPairs(BufferedReader reader, Hashtable table) throws IOException {
  // The format is a count line followed by one key line and one value line per pair. Running out
  // of input gives null, and the resulting failure is turned into IOException by parseBody.
  int pairCount=Integer.parseInt(reader.readLine());
  for(int i=0; i<pairCount; i++) {
    String key=reader.readLine();
    String value=reader.readLine();
    table.put(key, value);
  }
}

/**
 * creates product-specific data structures from stream
 *
 * @param in InputStream
 * @exception IOException
 */
private void parseBody(InputStream in) throws IOException {
  // Uses the platform default charset to turn decoded bytes into text.
  BufferedReader reader=new BufferedReader(new InputStreamReader(in));
  try {
    Hashtable values=new Hashtable();
    Hashtable productInfoHash=new Hashtable();
    readPairs(reader, values);
    int productCount=Integer.parseInt(reader.readLine());
    for(int i=0; i<productCount; i++) {
      ProductInfo ai=readProductInfo(reader);
      productInfoHash.put(new Integer(ai.getProductId()), ai);
    }
    // The fields are replaced only after the whole body parses, so a failure keeps the previous
    // values.
    this.values=values;
    this.productInfoHash=productInfoHash;
  } catch(Exception ex) {
    // Any parse failure, including a bad count or a missing line, is reported as a corrupted file.
    throw new IOException(Data.CORRUPTED_FILE);
  }
}

/**
 * reads entire slip from stream
 *
 * @param in InputStream
 * @exception IOException
 */
private void readSlip(InputStream in) throws IOException {
  DataInputStream din = new DataInputStream(in);
  this.rawData=null;
  ByteArrayOutputStream bout = new ByteArrayOutputStream();
  DataOutputStream dout = new DataOutputStream(bout);

  // The header is a big-endian 4-byte checksum and a 4-byte body length. Both are copied to dout
  // so rawData can be rebuilt byte for byte.
  int checksum=din.readInt();
  int length=din.readInt();
  dout.writeInt(checksum);
  dout.writeInt(length);

  // A negative length, or one above 1,000,000 bytes, is rejected before the buffer is allocated.
  if(length>1000000 || length<0) {
    throw new IOException(Data.CORRUPTED_FILE);
  }

  byte[] aBuffer=new byte[length];
  // Throws EOFException if the stream holds fewer bytes than the length says.
  din.readFully(aBuffer);
  din.close();
  // The body must be copied here, before computeChecksum decodes aBuffer in place, so that rawData
  // keeps the encoded form.
  dout.write(aBuffer);
  dout.close();

  if(computeChecksum(aBuffer)!=checksum) {
    throw new IOException(Data.CORRUPTED_FILE);
  }

  // aBuffer now holds decoded text.
  parseBody(new ByteArrayInputStream(aBuffer));
  // Set only after the checksum and the parse both succeed.
  this.rawData=bout.toByteArray();
}


/**
 * Shares product-specific data, raw data and envelope values of the given slip
 */
public void setReferences(Slip slip){
    // The tables and the byte array are shared, not copied, so later changes to either slip show
    // in both.
    this.productInfoHash=slip.productInfoHash;
    this.rawData=slip.rawData;
    this.values=slip.values;
}



/**
 * creates a slip from URL-encoded string
 *
 * @param sn URL-encoded slip data
 * @exception IOException
 */
public Slip(String sn) throws IOException, SlipException {
    try {
     String s=Spacial.newURLDecode(sn);
      // Each char becomes one byte holding its low 8 bits, so only chars 0 to 255 survive
      // unchanged.
      byte[] bb=new byte[s.length()];
      for(int i=0; i<s.length(); i++)bb[i]=(byte)s.charAt(i);
      this.productInfoHash=new Hashtable();
      this.rawData = null;
      readSlip(new ByteArrayInputStream(bb));
    } catch(IllegalArgumentException ex)  {
      throw new SlipException(SlipException.CORRUPTED_LICENSE);
    } catch(StringIndexOutOfBoundsException ex)  {
      throw new SlipException(SlipException.CORRUPTED_LICENSE);
    }
  }

/**
 * creates a slip from input stream
 *
 * @param in IntputStream
 * @exception IOException
 */
public Slip(InputStream in) throws IOException {
   this.productInfoHash=new Hashtable();
   this.rawData = null;
   readSlip(in);
  }

  public Slip() {
    super();
    this.productInfoHash=new Hashtable();
    this.rawData = null;
  }
}
