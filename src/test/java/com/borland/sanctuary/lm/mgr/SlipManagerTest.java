package com.borland.sanctuary.lm.mgr;

import com.borland.sanctuary.srs.v5.common.Spacial;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import junit.framework.TestCase;

/**
 * The licence store ~/.borland/borland.lic under the test home, as the licence check loads it,
 * and the licence slips it takes in. The store the IDE's check wrote is put back afterwards.
 */
public class SlipManagerTest extends TestCase
{
  /**
   * This is the user's real store path. The tests overwrite it, so setUp keeps its bytes.
   */
  private File store = new File(System.getProperty("user.home"), ".borland/borland.lic");
  private File root = new File(System.getProperty("user.home"), "slips");
  private byte[] kept;
  private String userName = System.getProperty("user.name");

  public SlipManagerTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // If no store existed, tearDown deletes the one the test wrote rather than restoring it.
    kept = store.isFile() ? read(store) : null;
    root.mkdirs();
  }

  protected void tearDown() throws Exception
  {
    // One test changes user.name. It must be put back, or later loads read the store as another
    // user.
    System.setProperty("user.name", userName);
    if (kept != null)
      write(store, kept);
    else
      store.delete();
    // Only plain files are removed. setUp made root, so listFiles gives an array here.
    File[] files = root.listFiles();
    for (int i = 0; i < files.length; i++)
      files[i].delete();
  }

  private static byte[] read(File f) throws Exception
  {
    FileInputStream in = new FileInputStream(f);
    byte[] bytes = new byte[(int)f.length()];
    // read may fill less than asked, so it loops until the array is full.
    for (int n = 0; n < bytes.length; )
      n += in.read(bytes, n, bytes.length - n);
    in.close();
    return bytes;
  }

  private static void write(File f, byte[] bytes) throws Exception
  {
    FileOutputStream out = new FileOutputStream(f);
    out.write(bytes);
    out.close();
  }

  private SlipManager load() throws Exception
  {
    // root is both the slip folder and the defaults folder, so a file written there is read by the
    // next load.
    SlipManager manager = new SlipManager(null, root, root, 1006);
    manager.load();
    return manager;
  }

  public void testStoreKeepsTheUserAndRefusesAnAlteredOrForeignFile() throws Exception
  {
    SlipManager manager = load();
    manager.setUserInfo(new UserInfo("Ada", "Lovelace", "Analytical Engines"));
    int session = manager.getSessionId();
    manager.save();

    SlipManager again = load();
    assertEquals("Ada", again.getUserInfo().getFirstName());
    assertEquals("Analytical Engines", again.getUserInfo().getCompany());
    assertEquals(session, again.getSessionId());
    assertEquals(0, again.getProductInfoSet().length);

    byte[] good = read(store);
    byte[] altered = (byte[])good.clone();
    // Flipping one bit of the last byte is enough to fail the check. The message names the store's
    // path.
    altered[altered.length - 1] ^= 1;
    write(store, altered);
    try {
      load();
      fail();
    }
    catch (SlipException ex) {
      assertEquals("Corrupted license file: " + store.getAbsolutePath(), ex.getMessage());
    }

    // The store belongs to the user whose home holds it.
    write(store, good);
    // Under another user.name the store reads as an unknown format. This is a RuntimeException,
    // not a SlipException.
    System.setProperty("user.name", "someone-else");
    try {
      load();
      fail();
    }
    catch (RuntimeException ex) {
      assertEquals("Unknown license file format", ex.getMessage());
    }
  }

  private static void assertRefused(SlipManager manager, String slip, String message)
  {
    try {
      manager.importSlip(slip, false);
      fail(slip);
    }
    catch (SlipException ex) {
      assertEquals(message, ex.getMessage());
    }
  }

  public void testSlipsThatAreNotWholeAreRefused() throws Exception
  {
    SlipManager manager = load();
    assertRefused(manager, null, "Missing license key");
    // pasted text that is not an encoded slip, or one cut short
    assertRefused(manager, "not%2 a slip", "Corrupted license key");
    assertRefused(manager, "slip%4", "Corrupted license key");
    // a slip whose digest does not match its content
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The layout is an int digest, an int length, then the content. 12345 does not match "slip".
    out.writeInt(12345);
    out.writeInt(4);
    out.writeBytes("slip");
    out.close();
    char[] chars = new char[bytes.size()];
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char)(bytes.toByteArray()[i] & 0xff);
    assertRefused(manager, Spacial.newURLEncode(new String(chars)), "Corrupted license key");
    try {
      manager.importSlip(new File(root, "missing.slip"), false);
      fail();
    }
    catch (SlipException ex) {
      assertEquals("Missing license file", ex.getMessage());
    }
    // Nothing refused above was kept.
    assertEquals(0, manager.getSlipSet().length);

    // The slips of the installation's defaults folder are taken in at each load.
    File bad = new File(root, "bad.slip");
    // The whole load fails on one bad slip in the defaults folder, and the message names that
    // file.
    write(bad, bytes.toByteArray());
    try {
      load();
      fail();
    }
    catch (SlipException ex) {
      assertEquals("Corrupted license key file: " + bad.getAbsolutePath(), ex.getMessage());
    }
  }
}
