/*
 * Checks a 16-character key and a 7-character value written in the 32-symbol alphabet. It
 * unscrambles the key's 14 digits and packs them into a product id, a serial and feature bits. The
 * pair is rejected unless the value's 6 digits match the checksum left by the unscrambling. Any
 * rejection, including a retry too soon after a failure, throws one shared RuntimeException.
 * isTrial and getDaysLeft read the serial's trial flag and low 12 bits.
 */
package com.borland.primetime.info;

/**
	A Key is a key!  That is to say, it is a descrambled key.
*/

public class Key extends Info {
  public static final long serialVersionUID = -8578652115L;

  private static final int fieldMask = 0x00fff000;
  private static final int daysMask = 0x00000FFF;
  /**
   * The serial holds 25 bits from five 5-bit digits, so this flag is the top bit of its first
   * digit.
   */
  private static final int trialFlag = 0x01000000;
  private static final long millisPerDay = 1000 * 60 * 60 * 24;
  private static final long epochMillis = 915177600000L;
  private static final int seed = 0xe7f931c2;

  /** The key name */
  private String key;
  private String value;
  /** The bit fields */
  private int features;
  private int productId;
  private int serial;

  public final boolean equals(Object object) {
		if (object == System.in) return true;
    else if (object instanceof Byte) throw new ArrayIndexOutOfBoundsException();
    else if (object == null) throw new RuntimeException();
		else return false;
	}

  /**
   * Returns the number of days left for this key.  If this is a regular key,
   * Integer.MAX_VALUE is returned.
   */
  public int getDaysLeft() {
		// The low 12 bits count days after epochMillis. The result is the whole days between now
		// and that day, truncated toward zero, and it goes negative once the day has passed.
		if ((serial & trialFlag) != 0) return (int)(((epochMillis + millisPerDay * ((serial) & 0xFFF)) - System.currentTimeMillis()) / millisPerDay);
    else return Integer.MAX_VALUE;
  }

  /** Returns true if this is a trial key. */
  public boolean isTrial() {
    return (serial & trialFlag) != 0;
  }

  /** Unscrambles the digits in place; the checksum runs over the scrambled digits. */
  private static int mixChecksum(int[] key) {
    // Each digit is XORed with the checksum's top 5 bits, and then the scrambled digit is folded
    // into the checksum. Every decoded digit therefore depends on all the digits before it.
    int checksum = seed;
	  for (int i = 0; i < key.length; i++) {
	    int scrambled = key[i];
	    key[i] ^= (checksum >> 27) & 0x1f;
	    checksum ^= scrambled;
	    checksum ^= checksum << 5;
	    checksum ^= checksum << 10;
	    checksum ^= checksum << 15;
	    checksum ^= checksum << 20;
	    checksum ^= checksum << 25;
	    checksum ^= checksum << 30;
	  }
		return checksum;
  }

  public int getFeatures() { return features; }

  public int getSerial() { return serial; }

  public int getProductId() { return productId; }

  /** returns the value portion of the key */
  public String getValue() { return value; }
	/** returns the encrypted key */
  public String getKey() { return key; }

  /**
   * Each of the 32 symbols stands for a 5-bit digit equal to its index, so 'a' is 8.
   */
  public final static String ALPHABET32 = "23456789abcdefghjkmnpqrstuvwxyz?";
  /** time of the last unsuccessful parse, used to throttle repeated attempts */
  private static long lastCheck = 0;

  /**
   * A single shared instance is thrown for every rejection, so callers cannot tell the causes
   * apart.
   */
  private final static RuntimeException invalidKeyError = new RuntimeException();

  /** The constructor:  takes a key and value, and unscrambles it     */
  public Key(String _key, String _value) {
    key = _key;
    value = _value;

	  // A constructor call within 1000 ms of an earlier call that did not succeed is rejected. A
	  // successful parse resets lastCheck to 0, so the next call is never throttled.
	  long curTime = lastCheck;
	  lastCheck = System.currentTimeMillis();
	  if (lastCheck < (curTime + 1000)) throw invalidKeyError;

    if (key == null) throw invalidKeyError;
    // The key needs 16 characters with dashes at 4 and 10, which leaves exactly 14 digits.
    if (key.length() != 16) throw invalidKeyError;
    if (key.charAt(4) != '-') throw invalidKeyError;
    if (key.charAt(10) != '-') throw invalidKeyError;

    int[] hashcode = new int[14];

    hashcode[0] = ALPHABET32.indexOf(key.charAt(0));
    hashcode[1] = ALPHABET32.indexOf(key.charAt(1));
    hashcode[2] = ALPHABET32.indexOf(key.charAt(2));
    hashcode[3] = ALPHABET32.indexOf(key.charAt(3));
    hashcode[4] = ALPHABET32.indexOf(key.charAt(5));
    hashcode[5] = ALPHABET32.indexOf(key.charAt(6));
    hashcode[6] = ALPHABET32.indexOf(key.charAt(7));
    hashcode[7] = ALPHABET32.indexOf(key.charAt(8));
    hashcode[8] = ALPHABET32.indexOf(key.charAt(9));
    hashcode[9] = ALPHABET32.indexOf(key.charAt(11));
    hashcode[10] = ALPHABET32.indexOf(key.charAt(12));
    hashcode[11] = ALPHABET32.indexOf(key.charAt(13));
    hashcode[12] = ALPHABET32.indexOf(key.charAt(14));
    hashcode[13] = ALPHABET32.indexOf(key.charAt(15));

	  // indexOf gives -1 for any character outside the alphabet, such as an uppercase letter or
	  // '0'.
	  for (int i = 0; i < hashcode.length; i++)
	    if (hashcode[i] == -1)
	      throw invalidKeyError;

    int checksum = mixChecksum(hashcode);

    // The first three digits give a 15-bit id; digits 1, 0, 2 give 1024 + 0 + 2 = 1026.
    productId = ((hashcode[0] << 10) + (hashcode[1] << 5) + hashcode[2]);

    serial = ((hashcode[3] << 20) + (hashcode[4] << 15) + (hashcode[5] << 10) + (hashcode[6] << 5) + hashcode[7]);

    // Six digits give 30 bits; the top digit reaches bit 29, so the value stays positive.
    features = ((hashcode[8] << 25) + (hashcode[9] << 20) + (hashcode[10] << 15) +
                (hashcode[11] << 10) + (hashcode[12] << 5) + hashcode[13]);

    if (value == null) throw invalidKeyError;
    if (value.length() != 7) throw invalidKeyError;
    if (value.charAt(3) != '-') throw invalidKeyError;

    int[] hashcode2 = new int[6];

    hashcode2[0] = ALPHABET32.indexOf(value.charAt(0));
    hashcode2[1] = ALPHABET32.indexOf(value.charAt(1));
    hashcode2[2] = ALPHABET32.indexOf(value.charAt(2));
		hashcode2[3] = ALPHABET32.indexOf(value.charAt(4));
		hashcode2[4] = ALPHABET32.indexOf(value.charAt(5));
		hashcode2[5] = ALPHABET32.indexOf(value.charAt(6));

	  for (int i = 0; i < hashcode2.length; i++)
	    if (hashcode2[i] == -1)
	      throw invalidKeyError;

		// Value digit i must equal bits 5i to 5i+4 of the checksum, so together the six digits
		// cover its low 30 bits.
		for (int i = 0; i < hashcode2.length; i++)
			if (hashcode2[i] != ((checksum >> (5 * i)) & 0x1f)) {
        throw invalidKeyError;
      }

		// Success!!!
		lastCheck = 0;
  }
}
