package com.borland.sanctuary.lm.ui;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;
import com.borland.sanctuary.lm.mgr.SlipManager;
import com.borland.sanctuary.srs.v5.common.Spacial;
import com.borland.sanctuary.srs.v5.server.RegistrarStandIn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The registration wizard driven through its pages, in the dialog the licence check opens it in
 * (no main window, an off-screen owner). It starts on the choice of a serial number or a licence
 * key, as at the IDE's start, or on the registration methods, as from the licence manager's
 * Register. The licence store is a fresh one of the test's own; nothing the wizard is given is a
 * valid serial or key, so every path ends in a refusal or in a request sent out for a key.
 */
public class SanctuaryWizardTest extends TestCase
{
  private SlipManager manager;
  private SanctuaryWizard wizard;
  private WizardDialog dialog;
  /**
   * Each run opens a new off-screen owner frame. All of them are disposed with the dialog.
   */
  private List owners = new ArrayList();

  public SanctuaryWizardTest(String name)
  {
    super(name);
  }

  protected void setUp()
  {
    File root = new File(PropertyManager.getInstallRootUrl().getFileObject().getPath());
    // The store folder is named after the test, so each test starts with a fresh, empty store.
    manager = new SlipManager(new File(System.getProperty("user.home"), "wizard-" + getName()), root, null, 1006);
  }

  protected void tearDown() throws Exception
  {
    // dialog is null when a test failed before opening one.
    if (dialog != null)
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          dialog.dispose();
          for (int i = 0; i < owners.size(); i++)
            ((Frame)owners.get(i)).dispose();
        }
      });
  }

  private void open(boolean skipSerialStep) throws Exception
  {
    // true starts on the registration methods. false starts on the serial or key choice.
    wizard = new SanctuaryWizard(manager, 1006, 0, skipSerialStep);
    open(wizard);
  }

  private void open(final Wizard wizard) throws Exception
  {
    // show() of a modal dialog blocks until it closes, so it runs later and the test waits for the
    // window.
    UiTestSupport.later(new Runnable() {
      public void run() {
        Frame owner = new Frame();
        owners.add(owner);
        // There is no main window, as when the licence check opens the wizard.
        dialog = new WizardDialog(null, owner, wizard);
        dialog.show();
      }
    });
    UiTestSupport.waitForWindow(WizardDialog.class);
  }

  private BasicWizardPage page()
  {
    return (BasicWizardPage)UiTestSupport.find(dialog, BasicWizardPage.class);
  }

  private void assertPage(Class type) throws Exception
  {
    // An empty task on the event thread returns only after the events queued before it. This means
    // the page switch is done before the page is read.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
      }
    });
    assertEquals(type, page().getClass());
  }

  private void click(String text) throws Exception
  {
    UiTestSupport.click(dialog, text);
  }

  private boolean enabled(final String text) throws Exception
  {
    final boolean[] enabled = new boolean[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        AbstractButton button = findButton(dialog, text);
        // A missing button, or one on a page not showing, counts as disabled.
        enabled[0] = button != null && button.isEnabled() && button.isShowing();
      }
    });
    return enabled[0];
  }

  private static AbstractButton findButton(Container c, String text)
  {
    return com.borland.jbuilder.IdeTestSupport.findButton(c, text);
  }

  /** Clicks Next on a page that refuses its input: the message shown, then closed. */
  private String refused() throws Exception
  {
    // The page is taken before Next, so assertSame proves the refusal left it in place.
    final BasicWizardPage page = page();
    UiTestSupport.later(new Runnable() {
      public void run() {
        findButton(dialog, "Next >").doClick();
      }
    });
    Window box = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    String message = String.valueOf(((JOptionPane)UiTestSupport.find(box, JOptionPane.class)).getMessage());
    UiTestSupport.click(box, "OK");
    UiTestSupport.waitForClose(box);
    assertSame(page, page());
    return message;
  }

  private void closed() throws Exception
  {
    UiTestSupport.waitForClose(dialog);
    assertTrue(!dialog.isShowing());
  }

  /** Types into the fields of a type on the current page, in their order; null leaves one as it is. */
  private void type(final Class type, final String[] texts) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        List fields = new ArrayList();
        collect(page(), type, fields);
        for (int i = 0; i < texts.length; i++)
          if (texts[i] != null)
            ((javax.swing.text.JTextComponent)fields.get(i)).setText(texts[i]);
      }
    });
    // the masks of the fields apply later on the event thread
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
      }
    });
  }

  /** The text area of the current page (not one of its labels). */
  private String area()
  {
    List areas = new ArrayList();
    collect(page(), JTextArea.class, areas);
    // This is the first text area in component order.
    return ((JTextArea)areas.get(0)).getText();
  }

  private static void collect(Container c, Class type, List found)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // The class must match exactly, so JPasswordField, a JTextField subclass, is never counted
      // among text fields.
      if (children[i].getClass() == type)
        found.add(children[i]);
      if (children[i] instanceof Container)
        collect((Container)children[i], type, found);
    }
  }

  public void testSerialAndLicenceKeyEntryRefuseWhatIsNotAValidLicence() throws Exception
  {
    // A file that exists but holds no slip. Its refusal differs from a missing path.
    File badSlip = new File(System.getProperty("user.home"), "bad.slip");
    FileWriter w = new FileWriter(badSlip);
    w.write("not a licence key");
    w.close();
    open(false);
    assertPage(ChoicePage.class);
    // Registering later is offered only while evaluation days are left.
    assertNull(findButton(dialog, "I will register later"));
    click("Next >");

    assertPage(SerialPage.class);
    assertTrue(!enabled("Next >"));
    // Next enables once both fields have text, lower case included.
    type(JTextField.class, new String[] {"abcdefghjkmnpqrstuvw", "abcdef"});
    assertTrue(enabled("Next >"));
    assertEquals("The Serial Number or Key you entered is invalid. Please verify and try again.", refused());
    assertEquals(0, manager.getSerialSet().length);

    click("< Back");
    assertPage(ChoicePage.class);
    click("Have License Key");
    click("Next >");
    assertPage(ImportPage.class);
    assertTrue(!enabled("Next >"));
    type(JTextField.class, new String[] {badSlip.getPath() + ".missing"});
    assertEquals("License key import failed.\nInvalid or wrong file path.\nCheck the path again.", refused());
    // The path typed last is the one checked.
    type(JTextField.class, new String[] {badSlip.getPath()});
    assertEquals("License key import failed.\nCorrupted license key file: " + badSlip.getAbsolutePath(), refused());
    click("Paste license key text");
    type(JTextArea.class, new String[] {"%4 not a licence key"});
    // Pasted text gets the short corrupted-key message, without a file path.
    assertEquals("License key import failed.\nCorrupted license key", refused());
    assertEquals(0, manager.getSlipSet().length);

    click("Cancel");
    closed();
    // Cancel leaves both the result and saveData false.
    assertTrue(!wizard.result);
    assertTrue(!wizard.saveData);
  }

  public void testInternetRegistrationThroughTheProxySettingIsRefusedByTheRegistrar() throws Exception
  {
    // Port 0 takes a free loopback port. That port is typed below as the proxy port, so requests
    // reach this server as proxy requests.
    HttpServer registrar = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    final String[] authorization = new String[1];
    registrar.createContext("/srs5/Registrar5", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        // The header is kept for the check made after the run.
        authorization[0] = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
        new RegistrarStandIn().handle(exchange);
      }
    });
    registrar.start();
    // The client sets the JVM's proxy properties from the wizard's setting.
    String[] keys = {"proxySet", "proxyHost", "proxyPort", "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    // The client sets these JVM-wide, so they are restored in finally.
    String[] saved = new String[keys.length];
    for (int i = 0; i < keys.length; i++)
      saved[i] = System.getProperty(keys[i]);
    try {
      open(true);
      assertPage(RegTypePage.class);
      click("Next >");
      assertPage(MemberCheckPage.class);
      click("Next >");

      assertPage(MemberPage.class);
      // null keeps the first field. The second is the email.
      type(JTextField.class, new String[] {null, "ada@example"});
      type(JPasswordField.class, new String[] {"abc"});
      // A three-character password keeps Next disabled, and four enables it.
      assertTrue(!enabled("Next >"));
      type(JPasswordField.class, new String[] {"abcd"});
      assertEquals("The email address you have provided has invalid format.\nPlease enter a valid email address.", refused());
      type(JTextField.class, new String[] {null, "ada@example.com"});
      click("Next >");

      assertPage(ProxyPage.class);
      click("I use a proxy");
      assertTrue(!enabled("Next >"));
      // Next stays disabled until the host and port are given, and again until the user name and
      // password are given.
      type(JTextField.class, new String[] {"localhost", String.valueOf(registrar.getAddress().getPort())});
      click("My proxy requires authentication");
      assertTrue(!enabled("Next >"));
      type(JTextField.class, new String[] {null, null, "proxyuser"});
      type(JPasswordField.class, new String[] {"secret"});
      click("Next >");

      assertPage(SummaryPage.class);
      String summary = area();
      // Passwords show as ten asterisks whatever their length, "abcd" or "secret" alike.
      assertTrue(summary, summary.indexOf("Existing Account: Yes\nLogin name: N/A\nPassword: **********\nEmail: ada@example.com\n") >= 0);
      assertTrue(summary, summary.indexOf("Uses proxy: Yes\nHost: localhost\n") >= 0);
      assertTrue(summary, summary.indexOf("Uses Authentication: Yes\n  Proxy User Name: proxyuser\n  Proxy Password: **********\n") >= 0);
      click("Next >");

      assertPage(ConnectingPage.class);
      // Connecting ends off the test thread, so this polls for up to 100 × 100 ms = 10 s for Next.
      for (int i = 0; i < 100 && !enabled("Next >"); i++)
        Thread.sleep(100);
      click("Next >");
      assertPage(ErrorPage.class);
      String error = area();
      // The registrar's refusal (code 9), in the client's words for it.
      assertEquals("Error Details:\n\nThe Northwind Community site is currently unavailable. (9)", error);
      // Basic authentication is the Base64 of user:password, sent as Proxy-Authorization.
      assertEquals("Basic " + Base64.getEncoder().encodeToString("proxyuser:secret".getBytes()), authorization[0]);
      // Without serials only trying again is offered; it leads back to the registration methods.
      assertTrue(!enabled("Register later"));
      click("Next >");
      assertPage(RegTypePage.class);
      click("Cancel");
      closed();
      assertTrue(!wizard.result);
    }
    finally {
      registrar.stop(0);
      for (int i = 0; i < keys.length; i++)
        if (saved[i] == null)
          System.getProperties().remove(keys[i]);
        else
          System.setProperty(keys[i], saved[i]);
    }
  }

  /** Picks an item of the nth combo box of the current page. */
  private void choose(final int box, final String item) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        List boxes = new ArrayList();
        // The box index counts only exact JComboBox instances, in component order.
        collect(page(), JComboBox.class, boxes);
        ((JComboBox)boxes.get(box)).setSelectedItem(item);
      }
    });
  }

  /** The name=value lines of a data block as mailed, read back as the registrar reads them. */
  private static Properties readBlock(String mailed) throws Exception
  {
    // Each decoded char is taken back to one byte, reversing the char-per-byte encoding.
    String raw = Spacial.newURLDecode(Spacial.cleanse(mailed));
    byte[] bytes = new byte[raw.length()];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte)raw.charAt(i);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
    // The digest is followed by a length and that many bytes of name=value lines. readFully throws
    // if the block is cut short.
    int digest = in.readInt();
    byte[] lines = new byte[in.readInt()];
    in.readFully(lines);
    assertEquals(digest, Spacial.deflux(lines));
    Properties block = new Properties();
    block.load(new ByteArrayInputStream(lines));
    return block;
  }

  public void testNewMemberRegistersByEmailOthersOnTheWebOrByTelephone() throws Exception
  {
    open(true);
    click("Email");
    click("Next >");
    assertPage(MemberCheckPage.class);
    click("I don't have an account");
    click("Next >");

    assertPage(UserPage.class);
    type(JTextField.class, new String[] {"123", "Lovelace", "Analytical Engines"});
    // "123" is refused as a first name.
    assertEquals("Please provide your first name.", refused());
    type(JTextField.class, new String[] {"Ada"});
    click("Next >");

    assertPage(NewMemberPage.class);
    type(JTextField.class, new String[] {"ada", "ada@example.com"});
    // Two different passwords are refused before the page moves on.
    type(JPasswordField.class, new String[] {"abcd", "abce"});
    assertEquals("Passwords don't match.\nEnter passwords again.", refused());
    type(JPasswordField.class, new String[] {"abcd", "abcd"});
    click("Next >");

    assertPage(OptionalInfoPage.class);
    assertTrue(!enabled("Next >"));
    choose(0, "United States");
    // null keeps a field. The second is the telephone, the sixth the postal code.
    type(JTextField.class, new String[] {null, "555 0100", null, null, null, "12345"});
    // a state of the country's list is needed too
    assertTrue(!enabled("Next >"));
    choose(1, "New York");
    click("Next >");

    assertPage(ContactPrefsPage.class);
    click("Next >");
    assertPage(EmailSummaryPage.class);
    String summary = area();
    assertTrue(summary, summary.indexOf("Existing Account: No\nLogin name: ada\nPassword: **********\nEmail: ada@example.com\n") >= 0);
    // The state is shown by its code, not its name.
    assertTrue(summary, summary.indexOf("Telephone: 555 0100\n") >= 0 && summary.indexOf("State/Province: NY\n") >= 0);
    click("Next >");

    assertPage(EmailRegistrationPage.class);
    assertTrue(page().getInstructions().indexOf("register@register.example") >= 0);
    Properties block = readBlock(area());
    assertEquals("registernew", block.getProperty("action"));
    assertEquals("E", block.getProperty("regmethod"));
    assertEquals("Ada", block.getProperty("firstname"));
    assertEquals("US", block.getProperty("country"));
    // The contact page was passed unchanged, so phone contact defaults to yes.
    assertEquals("yes", block.getProperty("contactbyphone"));
    assertEquals("0", block.getProperty("serialcount"));
    // The request is tied to this store by its session id.
    assertEquals(String.valueOf(manager.getSessionId()), block.getProperty("sessionlock"));
    click("Next >");
    assertPage(FinishPage.class);
    click("Finish");
    closed();
    // Email registration brings no licence, so result stays false, yet the user details are saved.
    assertTrue(!wizard.result);
    assertTrue(wizard.saveData);
    assertEquals("Ada", manager.getUserInfo().getFirstName());

    // The same manager is used again, so the member details typed before are still filled in.
    open(true);
    click("Web page");
    click("Next >");
    assertPage(WebRegPage.class);
    assertTrue(page().getInstructions().indexOf("http://register.example\n\nYOUR REGISTRATION KEY IS : "
        + manager.getSessionId()) >= 0);
    // Web registration ends on this page: it offers Finish and no Next.
    assertTrue(enabled("Finish") && !enabled("Next >"));
    click("< Back");
    click("Telephone");
    click("Next >");
    // The second Next passes the member check to the member page. Only the password needs typing
    // again.
    click("Next >");
    assertPage(MemberPage.class);
    type(JPasswordField.class, new String[] {"abcd"});
    click("Next >");
    assertPage(PhoneRegistrationPage.class);
    assertTrue(area().startsWith("\nRegistration Key :" + manager.getSessionId() + "\nFirst name: Ada\n"));
    click("Next >");
    assertPage(FinishPage.class);
    click("Finish");
    closed();
  }

  public void testLicenceTermsMustBeAcceptedToGoOn() throws Exception
  {
    // The terms follow a serial or a licence key that was accepted, so they are shown here
    // without one: the page as the wizard holds it, before its last page.
    File root = new File(System.getProperty("user.home"), "terms");
    root.mkdirs();
    FileWriter w = new FileWriter(new File(root, "license.txt"));
    w.write("THESE ARE THE LICENSE TERMS.");
    w.close();
    // The store is rooted in the folder holding license.txt, which the terms page shows.
    final SanctuaryState state = new SanctuaryState(new SlipManager(root, root, null, 1006), 1006, 0);
    // The wizard holds just these pages.
    open(new BasicWizard() {
      public WizardPage invokeWizard(WizardHost host) {
        addWizardPage(new TermsPage(state));
        addWizardPage(new FinishPage(state));
        return super.invokeWizard(host);
      }
    });
    assertPage(TermsPage.class);
    assertEquals("THESE ARE THE LICENSE TERMS.", ((JEditorPane)UiTestSupport.find(page(), JEditorPane.class)).getText().trim());
    assertTrue(!enabled("Next >"));
    click("I ACCEPT THE LICENSE TERMS");
    assertTrue(enabled("Next >"));
    click("I DO NOT ACCEPT THE LICENSE TERMS");
    assertTrue(!enabled("Next >"));
    click("I ACCEPT THE LICENSE TERMS");
    click("Next >");
    assertPage(FinishPage.class);
    // Accepting the terms and going on sets saveData.
    assertTrue(state.saveData);
  }

  public void testCountryIsTypedWhereTheCountryListIsMissing() throws Exception
  {
    // This folder holds no lists, so the country box takes a typed country.
    File root = new File(System.getProperty("user.home"), "no-lists");
    root.mkdirs();
    final SanctuaryState state = new SanctuaryState(new SlipManager(root, root, null, 1006), 1006, 0);
    open(new BasicWizard() {
      public WizardPage invokeWizard(WizardHost host) {
        addWizardPage(new OptionalInfoPage(state));
        addWizardPage(new FinishPage(state));
        return super.invokeWizard(host);
      }
    });
    assertPage(OptionalInfoPage.class);
    assertTrue(!enabled("Next >"));
    choose(0, "Fiji");
    // With no state list, Next enables without a second box.
    type(JTextField.class, new String[] {null, null, null, null, null, "12345"});
    assertTrue(enabled("Next >"));
    click("Next >");
    assertPage(FinishPage.class);
  }
}
