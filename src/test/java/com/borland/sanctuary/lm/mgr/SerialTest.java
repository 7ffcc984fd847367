package com.borland.sanctuary.lm.mgr;

import java.io.File;

import junit.framework.TestCase;

/**
 * Serial numbers and their keys: what is refused, and what SerialResolver reads from a serial's
 * digits. No valid serial and key is made here.
 */
public class SerialTest extends TestCase
{
  public SerialTest(String name)
  {
    super(name);
  }

  /**
   * Every refusal throws the one shared Serial.invalid, so the check is assertSame and not a type
   * check.
   */
  private static void assertRefused(String serial, String key)
  {
    try {
      new Serial(serial, key);
      fail(serial + " " + key);
    }
    catch (RuntimeException ex) {
      assertSame(Serial.invalid, ex);
    }
  }

  public void testMalformedSerialsAndKeysThatDoNotMatchAreRefused()
  {
    // A null on either side is refused as invalid, not with some other RuntimeException.
    assertRefused(null, "ABCDEF");
    assertRefused("ABCDEFGHJKMNPQRSTUVW", null);
    // 20 characters, or 23 with the dashes in place
    assertRefused("ABCDEFGHJKMNPQRSTUV", "ABCDEF");
    // This has 23 characters, but the dashes are not in the 4-6-6-4 places.
    assertRefused("ABCD-EFGHJK-MNPQRSTUVW", "ABCDEF");
    assertRefused("ABCDE-FGHJK-MNPQRS-TUV", "ABCDEF");
    // of the 32 letters and digits that can't be mistaken for each other
    assertRefused("ABCDEFGHJKMNPQRSTUV0", "ABCDEF");
    // a key of 6 characters, or 7 with the dash, that matches the serial's checksum
    assertRefused("ABCDEFGHJKMNPQRSTUVW", "ABCDE");
    assertRefused("ABCDEFGHJKMNPQRSTUVW", "ABCD-EF");
    assertRefused("ABCDEFGHJKMNPQRSTUVW", "ABCDEF");
    // Both parts are well formed with their dashes, yet still refused.
    assertRefused("abcd-efghjk-mnpqrs-tuvw", "abc-def");

    // The store keeps no serial it refuses.
    SlipManager manager = new SlipManager(new File(System.getProperty("user.home"), "serials"), null, null, 1006);
    // A refused serial gives null here, not an exception.
    assertNull(manager.getSerial("ABCD-EFGHJK-MNPQRS-TUVW", "ABC-DEF"));
    assertEquals(0, manager.getSerialSet().length);
  }

  public void testResolverReadsTheKindPlatformAndProductsOfASerial()
  {
    // With all digits zero, no kind flag, platform or product bit is set.
    int[] digits = new int[20];
    SerialResolver none = new SerialResolver(digits);
    assertTrue(!none.isTrial() && !none.isUpgrade() && !none.isInternal() && !none.isPreAssigned() && !none.isNonCommercial());
    assertEquals(0, none.getPlatformId());
    assertEquals(0, none.getHostMask());

    digits[6] = 2;
    digits[16] = 16 | 1;
    digits[2] = 1 | 4;
    digits[5] = 8;
    digits[15] = 8;
    digits[0] = 2;
    digits[7] = 4;
    digits[1] = 1;
    SerialResolver all = new SerialResolver(digits);
    assertTrue(all.isTrial() && all.isUpgrade() && all.isInternal() && all.isPreAssigned() && all.isNonCommercial());
    // platform bits from digits 0, 16 and 2: 1 + 2 + 8
    assertEquals(11, all.getPlatformId());
    // product bits from digits 7 and 1: the first product line (1006) and the ninth
    assertEquals(1 | 256, all.getHostMask());

    SlipManager manager = new SlipManager(new File(System.getProperty("user.home"), "serials"), null, null, 1006);
    // The mask lets one serial cover several products: 1006 and 9001 are in it, 15001 is not.
    assertTrue(manager.isProductInHostMask(1006, all.getHostMask()));
    assertTrue(manager.isProductInHostMask(9001, all.getHostMask()));
    assertTrue(!manager.isProductInHostMask(15001, all.getHostMask()));
  }
}
