/*
 * Drives the registration wizard. invokeWizard builds every page around one shared SanctuaryState
 * and registers only the starting pages; next() then chooses each following page from the current
 * page and the state, adding pages just before they are shown. The user adds serials, imports a
 * slip or registers later, accepts terms, picks internet, e-mail, web or phone registration, and
 * gives member details before reaching a connecting, summary, error or finish page.
 * skipSerialStep, fixed at construction, leaves out the opening choice and serial pages, and
 * finish copies the state's outcome flags into public fields.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;
import com.borland.sanctuary.lm.mgr.SlipManager;
import com.fourthpass.runtimejb.ResourceStrings;

public class SanctuaryWizard extends BasicWizard {
  private ErrorPage errorPage;
  private FinishPage finishPage;
  private WebRegPage webRegPage;
  private EmailRegistrationPage emailRegistrationPage;
  private PhoneRegistrationPage phoneRegistrationPage;
  private ConnectingPage connectingPage;
  private EmailSummaryPage emailSummaryPage;
  private SummaryPage summaryPage;
  private ProxyPage proxyPage;
  private ContactPrefsPage contactPrefsPage;
  private OptionalInfoPage optionalInfoPage;
  private NewMemberPage newMemberPage;
  private MemberPage memberPage;
  private MemberCheckPage memberCheckPage;
  private UserPage userPage;
  private RegTypePage regTypePage;
  private RegisterLater registerLaterPage;
  private ImportPage importPage;
  private TermsPage termsPage;
  private SerialPage serialPage;
  private ChoicePage choicePage;
  private SanctuaryState sanctuaryState;
  private boolean skipSerialStep = false;
  public boolean result = false;
  public boolean saveData = false;

  public static final boolean TEST_MODE = false;

  /**
   * Routes on page identity, and any other page falls back to BasicWizard's order. Choice values
   * follow the REGISTER_SERIAL, REGISTER_IMPORT and REGISTER_LATER codes; any other value returns
   * null.
   */
  public WizardPage next(WizardPage page, WizardHost host) throws VetoException {
    WizardPage nextPage = null;
    int i;
    if (page == choicePage) {
      i = choicePage.readSelection();
      switch (i) {
      case 1:
        nextPage = serialPage;
        break;
      case 2:
        nextPage = importPage;
        break;
      case 3:
        nextPage = registerLaterPage;
      }
    }
    else if (page == serialPage) {
      // checkPage runs before the route is chosen; addMore keeps the user on the serial page to
      // enter another serial.
      serialPage.checkPage();

      if (serialPage.addMore())
        nextPage = serialPage;
      else
        nextPage = termsPage;
    }
    else if (page == importPage) {
      importPage.checkPage();
      nextPage = termsPage;
    }
    else if (page == termsPage)
    {
      // After serial entry the user picks a registration method. Otherwise, while products still
      // need a license, the choice page comes back; once none remain, the finish page follows.
      if ((choicePage != null) && (choicePage.readSelection() == 1)) {
        nextPage = regTypePage;
      }
      else if (sanctuaryState.hasProductLabels()) {
        // With skipSerialStep the choice and serial pages were never added at start, so they are
        // added now. Without it, the old choice page is swapped for a new one built on the current
        // state.
        if (skipSerialStep) {
          addWizardPage(choicePage);
          addWizardPage(serialPage);
        }
        else {
          removeWizardPage(choicePage);
          choicePage = new ChoicePage(sanctuaryState);
          addWizardPage(choicePage);
        }
        nextPage = choicePage;
      }
      else {
        nextPage = finishPage;
      }
    }
    else if (page == regTypePage) {
      // Values 4 to 7 match REGISTER_BY_INTERNET, EMAIL, WEB and PHONE.
      i = regTypePage.selectedRegistrationMethod();
      // without pre-assigned serials, internet and e-mail registration continue with the member check
      switch (i) {
      // With pre-assigned serials, internet registration goes straight to proxy settings and skips
      // the member pages.
      case 4:
        if (sanctuaryState.hasPreAssignedSerials()) {
          addWizardPage(proxyPage);
          return proxyPage;
        }

      case 5:
        if (sanctuaryState.hasPreAssignedSerials()) {
          addWizardPage(emailSummaryPage);
          return emailSummaryPage;
        }
        break;

      case 6:
        addWizardPage(webRegPage);
        return webRegPage;

      case 7:
        break;
      default:
        return errorPage;
      }

      // Reached by phone (7) and by internet or e-mail without pre-assigned serials. Only phone
      // with pre-assigned serials goes straight to the phone page; every other case starts the
      // member check.
      if (sanctuaryState.hasPreAssignedSerials()) {
        addWizardPage(phoneRegistrationPage);
        nextPage = phoneRegistrationPage;
      }
      else {
        addWizardPage(memberCheckPage);
        nextPage = memberCheckPage;
      }

    }
    else if (page == memberCheckPage) {
      if (memberCheckPage.isNewMember()) {
        addWizardPage(userPage);
        nextPage = userPage;
      }
      else {
        addWizardPage(memberPage);
        nextPage = memberPage;
      }

    }
    else if ((page == memberPage) || (page == contactPrefsPage))
    {
      // Only the member page has input to check here; contactPrefsPage ends the new-member path,
      // so both share the method routing below.
      if (page == memberPage) {
        memberPage.checkPage();

      }

      // Uses the method stored in the state; web (6) and unknown codes lead to the error page.
      i = sanctuaryState.getRegistrationMethod();
      switch (i) {
      case 4:
        addWizardPage(proxyPage);
        nextPage = proxyPage;
        break;
      case 5:
        addWizardPage(emailSummaryPage);
        nextPage = emailSummaryPage;
        break;
      case 6:
      default:
        nextPage = errorPage;
        break;
      case 7:
        addWizardPage(phoneRegistrationPage);
        nextPage = phoneRegistrationPage;
      }

    }
    else if (page == userPage) {
      userPage.checkPage();
      addWizardPage(newMemberPage);
      nextPage = newMemberPage;

    }
    else if (page == newMemberPage) {
      newMemberPage.checkPage();
      addWizardPage(optionalInfoPage);
      nextPage = optionalInfoPage;

    }
    else if (page == optionalInfoPage) {
      addWizardPage(contactPrefsPage);
      nextPage = contactPrefsPage;

    }
    else if (page == proxyPage) {
      addWizardPage(summaryPage);
      nextPage = summaryPage;

    }
    else if (page == summaryPage) {
      addWizardPage(connectingPage);
      nextPage = connectingPage;

    }
    else if (page == connectingPage) {
      // On success, if products still need a license, the choice and serial pages are offered
      // again. The choice page is rebuilt first unless the serial step is skipped.
      if (sanctuaryState.registered) {
        if (sanctuaryState.hasProductLabels()) {
          if (!skipSerialStep) {
            removeWizardPage(choicePage);
            choicePage = new ChoicePage(sanctuaryState);
            removeWizardPage(serialPage);
          }
          addWizardPage(choicePage);
          addWizardPage(serialPage);
          nextPage = choicePage;
        }
        else {
          nextPage = finishPage;
        }
      } else {
        // The error page is replaced with a fresh instance built on the state after the failed
        // attempt.
        removeWizardPage(errorPage);
        errorPage = new ErrorPage(sanctuaryState);
        addWizardPage(errorPage);
        nextPage = errorPage;
      }
    }
    else if (page == emailSummaryPage) {
      addWizardPage(emailRegistrationPage);
      nextPage = emailRegistrationPage;

    }
    else if (page == emailRegistrationPage) {
      nextPage = finishPage;

    }
    else if (page == phoneRegistrationPage) {
      nextPage = finishPage;

    }
    else if (page == errorPage) {
      // A retry returns to the method choice when the serial step is skipped, and to the opening
      // choice page otherwise.
      if (errorPage.tryAgain()) {
        if (skipSerialStep) {
          nextPage = regTypePage;
        }
        else
          nextPage = choicePage;
      }
      else {
        nextPage = registerLaterPage;
      }
    }
    else {
      nextPage = super.next(page, host);
    }
    return nextPage;
  }

  /**
   * Copies the outcome into public fields that are read after the wizard closes.
   */
  protected void finish() throws VetoException {
    result = sanctuaryState.registered;
    saveData = sanctuaryState.saveData;
  }

  /**
   * Every page shares the one SanctuaryState. Only the pages added here are known to the wizard at
   * start; next() adds the rest when they are first reached.
   */
  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(SanctuaryState.wizardTitle);

    choicePage = new ChoicePage(sanctuaryState);
    serialPage = new SerialPage(sanctuaryState);
    importPage = new ImportPage(sanctuaryState);
    termsPage = new TermsPage(sanctuaryState);
    registerLaterPage = new RegisterLater(sanctuaryState);
    regTypePage = new RegTypePage(sanctuaryState);
    userPage = new UserPage(sanctuaryState);
    memberCheckPage = new MemberCheckPage(sanctuaryState);
    memberPage = new MemberPage(sanctuaryState);
    newMemberPage = new NewMemberPage(sanctuaryState);
    optionalInfoPage = new OptionalInfoPage(sanctuaryState);
    contactPrefsPage = new ContactPrefsPage(sanctuaryState);
    proxyPage = new ProxyPage(sanctuaryState);
    summaryPage = new SummaryPage(sanctuaryState);
    emailSummaryPage = new EmailSummaryPage(sanctuaryState);
    connectingPage = new ConnectingPage(sanctuaryState);
    phoneRegistrationPage = new PhoneRegistrationPage(sanctuaryState);
    emailRegistrationPage = new EmailRegistrationPage(sanctuaryState);
    webRegPage = new WebRegPage(sanctuaryState);
    finishPage = new FinishPage(sanctuaryState);
    errorPage = new ErrorPage(sanctuaryState);

    if (!skipSerialStep) {
      addWizardPage(choicePage);
      addWizardPage(serialPage);
    }

    addWizardPage(regTypePage);
    addWizardPage(importPage);
    addWizardPage(termsPage);
    addWizardPage(registerLaterPage);
    addWizardPage(errorPage);
    addWizardPage(finishPage);
    addWizardPage(memberCheckPage);

    ((WizardDialog)host).setTotalSteps(100);
    // Finish stays disabled at start, and cancel is enabled.
    host.setFinishEnabled(false);
    host.setCancelEnabled(true);

    return super.invokeWizard(host);
  }

  /**
   * skipSerialStep is read by invokeWizard and next(), so it must be set here before invokeWizard
   * runs.
   */
  public SanctuaryWizard(SlipManager manager, int productId, int productSku, boolean skipSerialStep) {
    sanctuaryState = new SanctuaryState(manager, productId, productSku);
    this.skipSerialStep = skipSerialStep;
  }

  /**
   * Initializes resource strings for the given name; any exception it throws is ignored.
   */
  public static void uiSetup(String name) {
    try {
      ResourceStrings.init(name);
    }
    catch (Exception e) {
    }
  }
}
