/*
 * Builds an encoded registration request from serial/auth key pairs plus the member, platform and
 * routing details set beforehand, posts it to the registration server over HTTP, and unpacks the
 * reply into an error code, message, index and license slips. Callers first use the setters, then
 * call CreateDataBlock to get the RegData string, then pass that string to
 * DirectInternetRegistration, and finally read the getters. Both main methods are synchronized and
 * begin with resetLastCall, so the last-call fields describe only the latest call. Request fields
 * collect in two parallel vectors before they are serialized, and proxy settings travel through
 * JVM-wide system properties.
 */
package com.borland.sanctuary.srs.v5.client;

import com.borland.sanctuary.lm.mgr.Slip;
import com.borland.sanctuary.srs.v5.common.CommunityMember;
import com.borland.sanctuary.srs.v5.common.KeyPair;
import com.borland.sanctuary.srs.v5.common.NewMember;
import com.borland.sanctuary.srs.v5.common.OtherData;
import com.borland.sanctuary.srs.v5.common.ProxyInfo;
import com.borland.sanctuary.srs.v5.common.Spacial;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
  * This is the client half of the Online software registration protocol.
  * Anyone needing to register software electronically should use this
  * and its related classes to accomplish this task.
  */
public class OnlineRegistration {
   /** Holder for request parameters */
   private Vector paramNames, paramValues;
   /** Error messages that can be generated */
   private static final String[] messageTexts = {
      formatMessage(ResourceStrings.lookupString(9), new Integer(0)),
      formatMessage(ResourceStrings.lookupString(13), new Integer(1)),
      formatMessage(ResourceStrings.lookupString(14), new Integer(2)),
      formatMessage(ResourceStrings.lookupString(5), new Integer(3)),
      formatMessage(ResourceStrings.lookupString(0), new Integer(4)),
      formatMessage(ResourceStrings.lookupString(6), new Integer(5)),
      formatMessage(ResourceStrings.lookupString(10), new Integer(6)),
      formatMessage(ResourceStrings.lookupString(1), new Integer(7)),
      formatMessage(ResourceStrings.lookupString(3), new Integer(8)),
      formatMessage(ResourceStrings.lookupString(2), new Integer(9)),
      formatMessage(ResourceStrings.lookupString(7), new Integer(10)),
      formatMessage(ResourceStrings.lookupString(8), new Integer(11)),
      formatMessage(ResourceStrings.lookupString(16), new Integer(12)),
		formatMessage(ResourceStrings.lookupString(12), new Integer(13)),
      formatMessage(ResourceStrings.lookupString(17), new Integer(14)),
      formatMessage(ResourceStrings.lookupString(4), new Integer(15)),
      formatMessage(ResourceStrings.lookupString(11), new Integer(16)),
      formatMessage(ResourceStrings.lookupString(15), new Integer(17))
   };

   /** Location of the registration server */
   protected static String CONTEXT_URL = "/srs5/Registrar5";
   /**
    * Host and port of the server; both this and CONTEXT_URL are static and not final, so any
    * change affects every instance, and getSURL joins them after PROTOCOL_PREFIX.
    */
   protected static String MAIN_SERVER = "license.registrar.example:8080";
   private final static String PROTOCOL_PREFIX = "http://";

   protected boolean serversidereg;
   protected String lastLocalizedMsg;

   /**
    * Code 0 means success. The client sets 1 for unusable replies, 3 for missing or wrong member
    * info, 4 for connection or other unexpected failures and 5 for stream errors. Any other value
    * comes straight from the server's error field. lastErrorIndex stays -1 unless the server sends
    * erridx.
    */
   protected int lastErrorCode, lastErrorIndex;
   protected String lastErrorMsg;
   /**
    * Filled only by a DirectInternetRegistration call that succeeds; otherwise it stays null after
    * the reset.
    */
   protected Slip[] resultSlips;

   /**
    * Both locks are sent as decimal strings and default to 0.
    */
   private long nodeLock, sessionLock;
   private boolean allowNullMembers;
   /**
    * Puts every last-call field back to its no-error state so that results from an earlier call
    * cannot leak into the next one.
    */
   public void resetLastCall() {
      lastErrorCode = 0;
      lastErrorMsg = "";
      lastErrorIndex = -1;
      lastLocalizedMsg = "";
      resultSlips = null;
   }

   public String getLastDebugMessage() {
      return lastErrorMsg;
   }

   /**
    * Negative codes give null. Codes above 17 fall outside messageTexts and throw
    * ArrayIndexOutOfBoundsException.
    */
   public static String getMessageFromCode(int inMsg) {
      if (inMsg >= 0) {
         return messageTexts[inMsg];
      } else { return null; }
   }


   /**
    * A non-empty lastLocalizedMsg takes precedence over the table text for lastErrorCode, and a
    * negative code gives null.
    */
   public String getLastErrorMessage() {
      if (lastErrorCode >=0 ) {
         if (!lastLocalizedMsg.equals(""))
            return lastLocalizedMsg;
         else
            return messageTexts[lastErrorCode];
      } else { return null; }
   }

   public int getLastErrorIndex() {
      return lastErrorIndex;
   }

   public int getLastErrorCode() {
      return lastErrorCode;
   }

   public void setAllowNullMembersOn() {
      allowNullMembers = true;
   }

   public void setNodeLock(long inLock) {
      nodeLock = inLock;
   }

   public void setSessionLock(long inLock) {
      sessionLock = inLock;
   }

   public void setMemberInfo(CommunityMember inMember) {
      memberInfo = inMember;
   }

   public void setOtherData(OtherData inOther) {
      otherData = inOther;
   }

   public void setProxyInfo(ProxyInfo inProxy) {
      proxyInfo = inProxy;
   }

   public void setSourceHost(String inSource) {
      sourceHost = inSource;
   }

   public void setSourceIP(String inIP){
      sourceIP = inIP;
   }

   private ProxyInfo proxyInfo;
   private OtherData otherData;
   private CommunityMember memberInfo;
   private String sourceIP, sourceHost;

   /**
    * With this default, CreateDataBlock rejects any member that is not a NewMember, including a
    * null one. Null members therefore pass only after setRegistrationType changes the type.
    */
   private int registrationType = Registration.REGTYPE_NEWMEMBER;

   public void setRegistrationType(int inType) {
      registrationType = inType;
   }

   /**
    * Joins prefix, host:port and context path into the full POST address that
    * DirectInternetRegistration opens.
    */
   protected static String getSURL() {
      return PROTOCOL_PREFIX + MAIN_SERVER + CONTEXT_URL;
   }


   /**
    * Starts with no member, platform, proxy or route data, both locks at 0, null members allowed
    * and the last-call fields in their reset state.
    */
   public OnlineRegistration() {
      proxyInfo = null;
      otherData = null;
      memberInfo = null;
      sourceIP = sourceHost = null;
      sessionLock = nodeLock = 0;
      allowNullMembers = true;

      resultSlips = null;
      lastErrorCode = 0;
      lastErrorMsg = "";
      lastErrorIndex = -1;
      lastLocalizedMsg = "";
      serversidereg = false;
      paramNames = new Vector();
      paramValues = new Vector();
      // The banner is printed only when the static server address points at a localhost port.
      if (MAIN_SERVER.startsWith("localhost:")) {
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("*** SANCTUARY IS SET FOR LOCAL DEBUG MODE ONLY ***");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
         System.out.println("**************************************************");
      }
   }

   public Slip[] getSlips() { return resultSlips; }

      /**
      * This creates the RegData
      * @param inSerialKeys Arrary of KeyPair holding the authkey/serial pairs to
      * be registered in this request
      * @param inMethod Method of registration to be performed.
      * @return A properly formatted RegData ready for internet transfer.
      */
   public synchronized String CreateDataBlock(KeyPair[] inSerialKeys, String inMethod) {
      // The reset comes first, so a validation failure below leaves only its own code and message
      // behind.
      resetLastCall();
      if (memberInfo == null && !allowNullMembers) {
         lastErrorCode = 3;
         lastErrorMsg = "Member Info was not set.";
         return null;
      }
      // This check runs even when allowNullMembers is true, because null is never an instance of
      // NewMember.
      if (registrationType == Registration.REGTYPE_NEWMEMBER && !(memberInfo instanceof NewMember) ) {
         lastErrorCode = 3;
         lastErrorMsg = "Member Info set to wrong datatype, should be instance of NewMember.";
         return null;
      }
      // The vectors are cleared on each call, so repeated calls never carry fields over from an
      // earlier request.
      clearParams();
      addParam("formatver", "Durango");
      // With two key pairs, for example, this writes serialcount=2 and then serialnumber(0),
      // serialkey(0), serialnumber(1) and serialkey(1), in that order.
      addParam("serialcount", String.valueOf(inSerialKeys.length));
      for (int x=0;x<inSerialKeys.length;x++) {
         addParam("serialnumber(" + String.valueOf(x) + ")", inSerialKeys[x].getSerial());
         addParam("serialkey(" + String.valueOf(x) + ")", inSerialKeys[x].getAuthKey());
      }
      addParam("sessionlock", String.valueOf(sessionLock));
      addParam("nodelock", String.valueOf(nodeLock));

      // The action is chosen by the member's type: null gives registerunknown, a NewMember gives
      // registernew, and any other CommunityMember gives registerexisting.
      if (memberInfo == null)
         addParam("action", "registerunknown");
      else {
         if (memberInfo instanceof NewMember)
            addParam("action", "registernew");
         else
            addParam("action", "registerexisting");
      }
      // Fields that are null are still added. The concatenation when writing turns them into the
      // literal text "null".
      if (memberInfo != null) {
         addParam("username", memberInfo.userName);
         addParam("email", memberInfo.email);
         addParam("password", memberInfo.password);
         if (memberInfo instanceof NewMember) {
            NewMember im = (NewMember)memberInfo;
            addParam("anonymous", booleanToYesNo(im.anonymous));
            addParam("company", im.companyName);
            addParam("phone", im.phoneNumber);
            addParam("fax", im.faxNumber);
            addParam("firstname", im.firstName);
            addParam("lastname", im.lastName);
            addParam("contactbyemail", booleanToYesNo(im.contactByEmail));
            addParam("contactbyphone", booleanToYesNo(im.contactByPhone));
            addParam("contactbyfax", booleanToYesNo(im.contactByFax));
            addParam("contactbypostal", booleanToYesNo(im.contactByPostal));
            addParam("subscribenews", booleanToYesNo(im.communityNews));
            addParam("passphrase", im.passphrase);
            addParam("nickname", im.nickname);
            addParam("title", im.title);
            addParam("salutation", im.salutation);
            addParam("address1", im.address1);
            addParam("address2", im.address2);
            addParam("city", im.city);
            addParam("state", im.stateprovince);
            addParam("otherlocation", im.otherlocation);
            addParam("postalcode", im.postalcode);
            addParam("country", im.country);
            addParam("locale", im.locale);
         }
      }
      addParam("regmethod", inMethod);
      if (otherData != null) {
         addParam("platformraw",otherData.platformRawName);
         addParam("platformbase", otherData.platformBaseName);
         addParam("platformmajor", otherData.platformMajorVersion);
         addParam("platformminor", otherData.platformMinorVersion);
         addParam("platformbuild", otherData.platformBuildNumber);
         addParam("localization", otherData.localization);
         addParam("region", otherData.region);
         addParam("encoding", otherData.localization);
         addParam("clientid",otherData.clientID);
         addParam("clientversion", otherData.clientVersion);
         addParam("clientbuild", otherData.clientBuild);
         addParam("clientsku", otherData.clientSKU);
         addParam("istrial", booleanToYesNo(otherData.isTrial));
      }
      // Only the presence of proxy settings is reported; none of their details are sent.
      addParam("usedproxy", booleanToYesNo(proxyInfo != null));
      // A route IP given with the Internet method only records a warning in lastErrorMsg.
      // lastErrorCode stays 0 and the route fields are still sent.
      if (sourceIP != null) {
         if (inMethod.equals(Registration.REGMETHOD_INET))
            lastErrorMsg = "Warning: Registration set routeip/routehost when that normally is not set for Internet registrations.";
         addParam("routeip", sourceIP);
         if (sourceHost != null)
            addParam("routehost", sourceHost);
      }


      char[] enflux = null;
      try {
         ByteArrayOutputStream boa = new ByteArrayOutputStream();
         BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(boa));
         for (int x=0;x<paramNames.size();x++) {
            // Each pair is written as one name=value line, followed by the platform line separator
            // and encoded with the platform default charset.
            bw.write((String)paramNames.elementAt(x) + "=" + (String)paramValues.elementAt(x));
            bw.newLine();
         }
         bw.flush();
         byte[] temp = boa.toByteArray();
         // The int that Spacial.enflux returns for the serialized bytes is stored ahead of them.
         // The reply is read back in the same layout, and its check value is compared with
         // Spacial.deflux.
         int enfluxsize = Spacial.enflux(temp);
         int size = temp.length;
         ByteArrayOutputStream boa2 = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(boa2);
         // The block layout is a 4-byte check value, then a 4-byte big-endian length, then the
         // bytes themselves.
         dos.writeInt(enfluxsize); dos.writeInt(size); dos.write(temp);
         dos.flush(); temp = boa2.toByteArray();
         // Each byte becomes one char, so the string keeps one char per byte. Negative bytes
         // sign-extend, but the cast back to byte when a reply is read keeps only the low 8 bits.
         enflux = new char[temp.length];
         for (int i=0;i<temp.length;i++) {
            enflux[i] = (char) temp[i];
         }
      } catch (IOException ioe) {
         lastErrorCode = 5; lastErrorMsg = ioe.getMessage();
         return null;
      }
      // The one-char-per-byte string is URL-encoded by Spacial.newURLEncode, which gives the
      // RegData that DirectInternetRegistration expects.
      return Spacial.newURLEncode(new String(enflux));
   }

   /**
    * A shortcut that builds the block using the Internet registration method.
    */
   public String CreateDataBlock(KeyPair[] inSerialKeys) {
      return CreateDataBlock(inSerialKeys, Registration.REGMETHOD_INET);
   }

   /**
    * Posts RegData as the form field sec5, reads sec5 back from the reply, checks its layout and
    * check value, and then reads formatver, error, message, erridx, slipcount and slip(n) from it.
    * The result is true only when the server reports error 0 and every slip parses.
    */
   public synchronized boolean DirectInternetRegistration(String inRegData)
   {
      resetLastCall();
      String check = "sec5=" + inRegData;
      try {
         URL urlextend = new URL(OnlineRegistration.getSURL());
         HttpURLConnection urlc = (HttpURLConnection) urlextend.openConnection();

         urlc.setRequestMethod("POST");
         urlc.setDoOutput(true);
         urlc.setDoInput(true);
		   urlc.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
		   // The length is the char count of the form body.
		   urlc.setRequestProperty("Content-length", String.valueOf(check.length()));

         OutputStream os = null;
         // Without proxy info, proxySet is switched off for the whole JVM before the direct stream
         // is opened.
         if(proxyInfo == null)
         {
            System.getProperties().put("proxySet","false");
            os = OnlineRegistration.getOutputStreamOrNull(urlc);
         }
         else
            os = openAuthenticatedProxyStream(urlc);
         // A null stream means every connection attempt failed. The IOException thrown here is
         // caught at the end of the method and becomes code 4.
         if (os == null) {
            throw(new IOException("All attempts to connect failed."));
         }
         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
         writer.write(check, 0, check.length());
         writer.close();

         String name, value, line = "";
         BufferedReader in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
         boolean valuefound = false;
         String rawdata = null;

         // Each response line is a name=value pair; only "sec5" is used
         do {
            // Lines without '=' are skipped. If sec5 appears more than once, the last value wins.
            line = in.readLine();
            if (line != null) {
               int equalPos = line.indexOf((int)'=');
               if (equalPos >= 0) {
                  name = line.substring(0, equalPos);
                  value = line.substring(equalPos+1);
                  if (name.equals("sec5")) {
                     valuefound = true;
                     rawdata = value;
                  }
               }
            }
         } while (line != null);
         in.close();

         if (valuefound) {
            rawdata = Spacial.newURLDecode(rawdata);
            // Each decoded char is cut back to one byte, which reverses the byte-to-char widening
            // done in CreateDataBlock.
            byte[] enfluxdata = new byte[rawdata.length()];
            for (int i=0;i<rawdata.length();i++) {
               enfluxdata[i] = (byte) rawdata.charAt(i);
            }
            DataInputStream dis;
            int enfluxsize;
            byte[] decoded = null;
            java.util.Properties props = new java.util.Properties();
            try {
               dis = new DataInputStream(new ByteArrayInputStream(enfluxdata));
               // The first int is the check value and the second is the payload length, which
               // sizes the buffer. readFully throws EOFException if fewer bytes arrive, and that
               // becomes code 5.
               enfluxsize = dis.readInt();
               decoded = new byte[dis.readInt()];
               dis.readFully(decoded);
               dis.close();
               // check data integrity via deflux
               if (Spacial.deflux(decoded) != enfluxsize) {
                  lastErrorCode = 1; lastErrorMsg = "Decoding failure on returned data.";
                  return false;
               }
               // break up into name=value pairs
               ByteArrayInputStream membacker = new ByteArrayInputStream(decoded);
               BufferedReader breader = new BufferedReader(new InputStreamReader(membacker));
               // Properties.load on a byte stream reads ISO-8859-1 and accepts the name=value
               // lines written by the server.
               props.load(membacker);
            } catch (IOException ioe) {
               lastErrorCode = 5; lastErrorMsg = ioe.getMessage();
               return false;
            }

            // at this point, the data is final, all that's left is to return what we've found
            rawdata = props.getProperty("formatver");
            // Replies whose formatver is not Durango are rejected as code 1.
            if (rawdata == null || !rawdata.equals("Durango")) {
               lastErrorCode = 1; lastErrorMsg = "Server returned data in invalid format.";
               return false;
            }

            rawdata = props.getProperty("error");
            String temp = props.getProperty("message");
            String tempidx = props.getProperty("erridx");
            if (rawdata == null) {
               lastErrorCode = 1; lastErrorMsg = "Server returned no response code.";
               return false;
            }
            // A missing erridx is treated as -1, which matches the reset value of lastErrorIndex.
            if (tempidx == null) { tempidx = "-1"; }
            try {
                   // Integer.decode also accepts hex and octal prefixes, so "0x10" gives code 16.
                   // Any parse failure becomes code 1.
                   int errorc = Integer.decode(rawdata).intValue();
                   int erroridx  = Integer.decode(tempidx).intValue();
                   lastErrorCode = errorc;
                   lastErrorMsg = temp;
                   lastErrorIndex = erroridx;
                   if (lastErrorMsg == null) { lastErrorMsg = ""; }
                   // A non-zero server code is kept as lastErrorCode along with its message and
                   // index, and the method returns false before reading any slips.
                   if (lastErrorCode != 0) { return false; }
            } catch (Exception nfe) {
               lastErrorCode = 1; lastErrorMsg = "Server returned invalid response code.";
               return false;
            }

            // if there are slips, return them
            int slipcount;
            try {
               // A missing slipcount makes Integer.decode fail, and a negative count fails when
               // the array is created. Both failures, and any exception from the Slip constructor,
               // land in the catch below as an invalid slip count.
               slipcount = Integer.decode(props.getProperty("slipcount")).intValue();
               resultSlips = new Slip[slipcount];
               for (int x=0;x<slipcount;x++) {
                  String slip = props.getProperty("slip(" + String.valueOf(x) + ")");
                  // All indexes from 0 to slipcount-1 must be present. A gap stops the method, and
                  // resultSlips is left partly filled.
                  if (slip == null) {
                     lastErrorCode = 1; lastErrorMsg = "Server response did not include an expected slip.";
                     return false;
                  }
                  resultSlips[x] = new Slip(slip);
               }
            } catch (Exception nfe) {
               lastErrorCode = 1; lastErrorMsg = "Server returned invalid slip count.";
               return false;
            }

            return true;
         } else {
            lastErrorCode = 1; lastErrorMsg = "Server returned unrecognizable RegData.";
            return false;
         }
      } catch (Exception e) {
         // Any other failure, including connection errors and the null-stream IOException, is
         // reported as code 4 with the exception's message.
         lastErrorCode = 4; lastErrorMsg = e.getMessage();
         return false;
      }
   }

   /**
    * Sets the proxy host and port JVM-wide for the plain, http and https property families. It
    * then opens the stream and sends Basic credentials when a username is given. If no stream is
    * obtained, it tries once more with the bare encoded credentials.
    */
   private OutputStream openAuthenticatedProxyStream(HttpURLConnection inConn)
   {
      OutputStream ret = null;
      String auth = "";
      // An empty username means no Proxy-Authorization header is sent.
      if(proxyInfo.username.length() > 0)
      {
         String user = proxyInfo.username + ":" + proxyInfo.password;
         // The user:password bytes come from the platform default charset.
         auth = java.util.Base64.getEncoder().encodeToString(user.getBytes());
      }

      System.getProperties().put("proxyHost", proxyInfo.hostname);
      System.getProperties().put("proxyPort", proxyInfo.port);
      System.getProperties().put("http.proxyHost", proxyInfo.hostname);
      System.getProperties().put("http.proxyPort", proxyInfo.port);
      System.getProperties().put("https.proxyHost", proxyInfo.hostname);
      System.getProperties().put("https.proxyPort", proxyInfo.port);
      if(!auth.equals(""))
         inConn.setRequestProperty("Proxy-Authorization", "Basic " + auth);

      ret = OnlineRegistration.openProxyStream(inConn);

      if(ret == null && ret == null)
      {
         if(!auth.equals(""))
         {
            // The retry happens only when credentials exist. It sends the Base64 value without the
            // Basic prefix.
            inConn.setRequestProperty("Proxy-Authorization", auth);
            ret = OnlineRegistration.openProxyStream(inConn);
         }
      }
      return ret;
   }


   /**
    * Switches proxySet off for the whole JVM and then returns the connection's output stream, or
    * null if it fails.
    */
   private static OutputStream openDirectStream(HttpURLConnection inConn) {
      OutputStream os = null;
      System.getProperties().put("proxySet", "false");
      os = getOutputStreamOrNull(inConn);
      return os;
   }

   /**
    * Switches proxySet on for the whole JVM and then returns the connection's output stream, or
    * null if it fails.
    */
   private static OutputStream openProxyStream(HttpURLConnection inConn) {
      OutputStream os = null;
      System.getProperties().put("proxySet", "true");
      os = getOutputStreamOrNull(inConn);
      return os;
   }

   /**
    * Converts an IOException into a printed message and a null return, and callers treat null as a
    * failed attempt.
    */
   private static OutputStream getOutputStreamOrNull(HttpURLConnection inConn) {
      OutputStream os;
      try { os = inConn.getOutputStream(); }
      catch (IOException ex) { System.out.println(ex.getMessage()); os = null; }
      return os;
   }

   /**
    * Names and values always go in together, so matching indexes in the two vectors form one pair.
    */
   private void addParam(String inParamName, String inParamValue) {
      paramNames.add(inParamName);
      paramValues.add(inParamValue);
   }

   private void clearParams() {
      paramNames.clear();
      paramValues.clear();
   }

   /**
    * The protocol encodes booleans as the words yes and no.
    */
   private String booleanToYesNo(boolean inFlag) {
      if (inFlag) return("yes"); else return("no");
   }

   /**
    * Replaces {0} in a resource string with the given value. The message table uses each entry's
    * own index, so entry 3, for example, is resource string 5 with {0} replaced by 3.
    */
   private final static String formatMessage(String inMessage, Object inParam) {
      return java.text.MessageFormat.format(inMessage, inParam);
   }
}
