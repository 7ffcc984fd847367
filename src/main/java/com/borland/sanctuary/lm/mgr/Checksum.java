package com.borland.sanctuary.lm.mgr;

/**
 * Calculates check sum of serial number digits
 */
public class Checksum {
  /**
   * Calculates checksum, masking the digits in place
   * @param buffer serial number digits
   * @return checksum of the digits
   */
  static int computeChecksum(int buffer[]) {
    // The starting value and the shift steps are part of the check-code format, so changing any of
    // them rejects every existing serial.
    int checkSum = 0xb93ac32c;
    for (int i = 0; i < buffer.length; i++) {
      int b = buffer[i];
      // The mask is the top five bits of the running sum taken before this digit is mixed in, so
      // it stays in the 0..31 digit range.
      byte mask = (byte) ((checkSum >> 27) & 31);
      buffer[i] ^= mask;
      // The unmasked digit is mixed in, not the masked one left in the buffer.
      checkSum ^= b;

      checkSum ^= checkSum << 5;
      checkSum ^= checkSum << 10;
      checkSum ^= checkSum << 15;
      checkSum ^= checkSum << 20;
      checkSum ^= checkSum << 25;
      checkSum ^= checkSum << 30;
    }
    return checkSum;
  }
}
