package com.borland.sanctuary.lm.mgr;

import java.util.Hashtable;

import junit.framework.TestCase;

/**
 * The terms and editions a product licence record reads: days left by term type, and a clock set
 * back that gains no days. The records are read only here, never stored or used as a licence.
 */
public class ProductInfoTest extends TestCase
{
  /**
   * 24L makes every product long: 30 * DAY is 2,592,000,000 ms, past the int limit of
   * 2,147,483,647.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;

  public ProductInfoTest(String name)
  {
    super(name);
  }

  /**
   * Builds a record from flat name, value pairs, so each array must have even length. An odd one
   * throws on its last name.
   */
  private static ProductInfo product(String[] standard, String[] custom)
  {
    Hashtable std = new Hashtable();
    for (int i = 0; i < standard.length; i += 2)
      std.put(standard[i], standard[i + 1]);
    Hashtable cust = new Hashtable();
    for (int i = 0; i < custom.length; i += 2)
      cust.put(custom[i], custom[i + 1]);
    return new ProductInfo(std, cust);
  }

  public void testDaysLeftByTermAndEditionLabels()
  {
    long now = System.currentTimeMillis();
    ProductInfo perpetual = product(new String[] {"productid", "1006", "productsku", "1", "productsku_label", "Professional",
        "termtype", "0"}, new String[0]);
    // Term type 0 has no end, so it reports Integer.MAX_VALUE days rather than a count.
    assertEquals(Integer.MAX_VALUE, perpetual.getDaysLeft());
    assertTrue(!perpetual.isTerm() && !perpetual.isTrial());
    assertEquals(1, perpetual.getSkuId());
    assertEquals("Professional", perpetual.getSkuLabel());
    // The standard attributes can't be changed afterwards.
    perpetual.setCustomAttribute("productsku", "2");
    assertEquals(1, perpetual.getSkuId());

    ProductInfo dated = product(new String[] {"termtype", "1", "xpdate", String.valueOf(now + 10 * DAY + DAY / 2)}, new String[0]);
    assertTrue(dated.isTerm());
    // 10.5 days ahead reads as 10, because the part day is dropped.
    assertEquals(10, dated.getDaysLeft());
    // An expiry already past gives 0, never a negative count.
    assertEquals(0, product(new String[] {"termtype", "1", "xpdate", String.valueOf(now - DAY)}, new String[0]).getDaysLeft());

    // Thirty days from the first use, which was five and a half days ago.
    ProductInfo fromInstall = product(new String[] {"termtype", "2", "xpdays", String.valueOf(30 * DAY)},
        new String[] {"fu", String.valueOf(now - 5 * DAY - DAY / 2)});
    // 30 - 5.5 = 24.5 days, read as 24.
    assertEquals(24, fromInstall.getDaysLeft());
    // With no first use recorded, type 3 reports the whole 30 days.
    assertEquals(30, product(new String[] {"termtype", "3", "xpdays", String.valueOf(30 * DAY)}, new String[0]).getDaysLeft());

    // A last use recorded in the future means the clock was set back: the days count from then.
    ProductInfo setBack = product(new String[] {"termtype", "1", "xpdate", String.valueOf(now + 10 * DAY + DAY / 2)},
        new String[] {"lu", String.valueOf(now + 20 * DAY)});
    // The usage flag is refreshed before counting. From a last use 20 days ahead, 10.5 - 20 is
    // below zero and reads as 0.
    setBack.refreshUsageFlag();
    assertEquals(0, setBack.getDaysLeft());

    ProductInfo beta = product(new String[] {"beta", "1", "productsku", "x"}, new String[0]);
    assertTrue(beta.isTrial() && beta.isNonCommercial());
    // A sku that is not a number reads as -1.
    assertEquals(-1, beta.getSkuId());
  }
}
