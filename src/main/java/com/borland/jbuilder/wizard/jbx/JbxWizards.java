/*
 * Declares the icons and actions for six code-generation wizards and registers them with the
 * wizard manager. Each wizard action takes its label, mnemonic and description from WizardStrings,
 * and its createWizard override returns a new wizard instance on every call. initOpenTool is the
 * entry point that registers the actions, and ACTION_NewClass is a plain update action that
 * forwards its event to the class wizard action.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class JbxWizards {

  /**
   * Reused as the first icon argument of every wizard action below.
   */
  public static final Icon ICON_BLANK = BrowserIcons.ICON_BLANK;
  /**
   * Each icon is loaded at class initialization from an image resource resolved relative to this
   * class.
   */
  public static final Icon ICON_FRAMEWIZARD =
      Icons.getIcon(JbxWizards.class, "FrameWizard.gif");
  public static final Icon ICON_CLASSWIZARD =
      Icons.getIcon(JbxWizards.class, "ClassWizard.gif");
  public static final Icon ICON_PANELWIZARD =
      Icons.getIcon(JbxWizards.class, "PanelWizard.gif");
  public static final Icon ICON_INTERFACEWIZARD =
      Icons.getIcon(JbxWizards.class, "InterfaceWizard.gif");
  public static final Icon ICON_JAVABEANWIZARD =
      Icons.getIcon(JbxWizards.class, "BeanWizard.gif");

  public static final Icon ICON_DIALOGWIZARD =
      Icons.getIcon(JbxWizards.class, "DialogWizard.gif");

  /**
   * The mnemonic is the first character of a resource string, so that string must be non-empty or
   * charAt(0) throws and the whole class fails to initialize.
   */
  public static final WizardAction WIZARD_NewJavaBean
      = new JBuilderWizardAction(1,
                                 WizardStrings.getString(103),
                                 WizardStrings.getString(107).charAt(0),
                                 WizardStrings.getString(105),
                                 ICON_BLANK, ICON_JAVABEANWIZARD, true) {
    protected Wizard createWizard() {
      return new BeanWizard();
    }
  };

  /**
   * Declared before WIZARD_NewClass, which works because actionPerformed reads that field only
   * when the action fires, after static initialization has finished.
   */
  public static UpdateAction ACTION_NewClass = new JBuilderUpdateAction(
      0,
      WizardStrings.getString(113),
      WizardStrings.getString(115).charAt(0),
      WizardStrings.getString(114),
      BrowserIcons.ICON_OBJECTS) {
    public void actionPerformed(ActionEvent e) {
      JbxWizards.WIZARD_NewClass.actionPerformed(e);
    }
  };
  /**
   * Fired directly by ACTION_NewClass and also registered in initOpenTool, so its createWizard
   * runs on both paths.
   */
  public static final WizardAction WIZARD_NewClass
      = new JBuilderWizardAction(0,
                                 WizardStrings.getString(116),
                                 WizardStrings.getString(118).charAt(0),
                                 WizardStrings.getString(117),
                                 ICON_BLANK, ICON_CLASSWIZARD, true) {
    protected Wizard createWizard() {
      return new ClassWizard();
    }
  };

  public static final WizardAction WIZARD_NewDialog
      = new JBuilderWizardAction(1,
                                 WizardStrings.getString(52),
                                 WizardStrings.getString(56).charAt(0),
                                 WizardStrings.getString(54),
                                 ICON_BLANK, ICON_DIALOGWIZARD, true) {
    protected Wizard createWizard() {
      return new DialogWizard();
    }
  };

  public static final WizardAction WIZARD_NewFrame
      = new JBuilderWizardAction(1,
                                 WizardStrings.getString(119),
                                 WizardStrings.getString(121).charAt(0),
                                 WizardStrings.getString(120),
                                 ICON_BLANK, ICON_FRAMEWIZARD, true) {
    protected Wizard createWizard() {
      return new FrameWizard();
    }
  };

  public static final WizardAction WIZARD_NewPanel
      = new JBuilderWizardAction(1,
                                 WizardStrings.getString(122),
                                 WizardStrings.getString(124).charAt(0),
                                 WizardStrings.getString(123),
                                 ICON_BLANK, ICON_PANELWIZARD, true) {
    protected Wizard createWizard() {
      return new PanelWizard();
    }
  };

  public static final WizardAction WIZARD_NewInterface
      = new JBuilderWizardAction(1,
                                 WizardStrings.getString(91),
                                 WizardStrings.getString(95).charAt(0),
                                 WizardStrings.getString(93),
                                 ICON_BLANK, ICON_INTERFACEWIZARD, true) {
    protected Wizard createWizard() {
      return new InterfaceWizard();
    }
  };

  /**
   * Registers the six wizard actions with WizardManager, class and interface first;
   * ACTION_NewClass reaches the class wizard only through its own forwarding.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    WizardManager.registerWizardAction(WIZARD_NewClass);
    WizardManager.registerWizardAction(WIZARD_NewInterface);
    WizardManager.registerWizardAction(WIZARD_NewJavaBean);
    WizardManager.registerWizardAction(WIZARD_NewDialog);
    WizardManager.registerWizardAction(WIZARD_NewFrame);
    WizardManager.registerWizardAction(WIZARD_NewPanel);
  }
}
