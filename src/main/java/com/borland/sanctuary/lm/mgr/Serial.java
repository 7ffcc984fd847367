/*
 * Validates a serial number against its check code and exposes license flags packed into the
 * serial. The constructor normalizes both strings and maps each serial character to a 5-bit value
 * through a 32-character alphabet. It then masks those values in place with Checksum, hands them
 * to SerialResolver for decoding, and requires each check code character to equal the matching
 * slice of the checksum. Any failure throws the shared invalid exception.
 */
package com.borland.sanctuary.lm.mgr;

public class Serial {
  public static final long serialVersionUID = -8578652115L;
  private SerialResolver sr;
  public int[] serialVals;
  private String checkCode;

  public final boolean equals(Object parm1) {
		if (parm1 == System.in)
			return true;
		if (parm1 instanceof Byte)
			throw new ArrayIndexOutOfBoundsException();
		if (parm1 == null)
			throw new RuntimeException();
    return false;
  }

	public String getValue(){
		return checkCode;
	}

  public String getSerial() {
    return formattedSerial;
  }

  public boolean isNonCommercial() {
    return sr.isNonCommercial();
  }

  public int getPlatformId() {
    return sr.getPlatformId();
  }

  public boolean isPreAssigned() {
    return sr.isPreAssigned();
  }

  public boolean isInternal() {
    return sr.isInternal();
  }

  public boolean isUpgrade() {
    return sr.isUpgrade();
  }

  public boolean isTrial() {
    return sr.isTrial();
  }

  public int getHostMask() {
    return sr.getHostMask();
  }

  private String serialNo;
  private String checkCodeStr;
  private String formattedSerial;
  private static final int CHECK_LENGTH = 6;
  private static final int SERIAL_LENGTH = 20;
  private static final String BASE_STRING = "ABC2DE34FGHJKM5NPQRST6U7VWX8YZ?9";
  public static final RuntimeException invalid = (RuntimeException) (new RuntimeException());

  public Serial(String aSerialNumber, String aCheckCode) {
    if(aSerialNumber == null) throw invalid;
    if(aCheckCode == null) throw invalid;

    // Uppercasing comes before the stored copies, so getSerial and getValue return the uppercased
    // input with any dashes kept.
    aSerialNumber = aSerialNumber.toUpperCase();
    aCheckCode = aCheckCode.toUpperCase();
    this.serialNo = aSerialNumber;
    this.checkCodeStr = aCheckCode;
    formattedSerial = aSerialNumber;
    checkCode = aCheckCode;

    switch (serialNo.length()) {
    case 20:
      break;
    // A 23-character form needs dashes at 4, 11 and 18; deleting the highest index first keeps the
    // lower positions valid and leaves 20 characters.
    case 23:
      if(serialNo.charAt(4) != '-') throw invalid;
      if(serialNo.charAt(11) != '-') throw invalid;
      if(serialNo.charAt(18) != '-') throw invalid;
      StringBuffer sb = new StringBuffer(serialNo);
      sb.deleteCharAt(18);
      sb.deleteCharAt(11);
      sb.deleteCharAt(4);
      this.serialNo = new String(sb);
      break;
    default:
      throw invalid;
    }

    int[] sa = new int[SERIAL_LENGTH];

    for (int i = 0; i < SERIAL_LENGTH; i++) {
      // Each digit is its position in the alphabet, 0 to 31, so it fits in 5 bits; a character
      // outside the alphabet gives -1 and rejects the serial.
      sa[i] = BASE_STRING.indexOf(serialNo.charAt(i));
      if(sa[i] == -1) throw invalid;
    }

    this.serialVals = sa;

    // masks the digits in place; the resolver reads the masked values
    int v = Checksum.computeChecksum(sa);

    sr = new SerialResolver(serialVals);
    if(sr == null) throw invalid;

    switch (this.checkCodeStr.length()) {
    case 6:
      break;
    case 7:
      if(checkCodeStr.charAt(3) != '-') throw invalid;
      StringBuffer sb = new StringBuffer(checkCodeStr);
      sb.deleteCharAt(3);
      checkCodeStr = new String(sb);
      break;
    default:
      throw invalid;
    }

    // Check character i must equal bits 5i to 5i+4 of the checksum, so six characters cover bits 0
    // to 29.
    for (int i = 0; i < 6; i++) {
      int n = BASE_STRING.indexOf(checkCodeStr.charAt(i));
      if(n == -1) throw invalid;
      int m = (v >> (i * 5)) & 0x1f;
      if(n != m) throw invalid;
    }

  }
}
