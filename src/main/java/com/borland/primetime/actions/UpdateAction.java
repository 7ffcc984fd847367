package com.borland.primetime.actions;

import com.borland.primetime.help.HelpTopic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base action of the IDE. Its texts and icons are Action values: the short text is the menu and
 * button text, the long text the tool tip and status text (SHORT_DESCRIPTION). Menus, tool
 * bars and palettes call update with their source (a Browser, a view...) before showing the
 * action, so that it can set its enabled state and texts for that source.
 */
public class UpdateAction extends AbstractAction implements UpdateableAction {
  /**
   * One shared empty array, for returning no actions without allocating.
   */
  public static final Action[] EMPTY_ARRAY = new Action[0];

  public static final String SHORT_TEXT = "ShortText";
  /**
   * LONG_TEXT is Swing's SHORT_DESCRIPTION, which is the tool tip. DESCRIPTION below is
   * LONG_DESCRIPTION. The names cross over, so keep the keys as they are.
   */
  public static final String LONG_TEXT = Action.SHORT_DESCRIPTION;
  public static final String DESCRIPTION = Action.LONG_DESCRIPTION;
  public static final String SMALL_ICON = Action.SMALL_ICON;
  public static final String LARGE_ICON = "LargeIcon";
  public static final String MNEMONIC = "Mnemonic";
  public static final String DISABLED_REASON = "DisabledReason";
  public static final String ALT_SHORT_TEXT = "AltShortText";
  public static final String CONFIGURED = "Configured";
  public static final String HELP_TOPIC = "HelpTopic";

  /**
   * Raised by every firePropertyChange call on this action.
   */
  private int version;

  /**
   * Sets the enabled state (and texts) for the source about to show the action; nothing by
   * default.
   */
  public void update(Object source) {}

  /**
   * Nothing by default; subclasses do their work here.
   */
  public void actionPerformed(ActionEvent e) {}

  public String getShortText() {
    return (String)getValue(SHORT_TEXT);
  }

  public void setShortText(String text) {
    putValue(SHORT_TEXT, text);
  }

  /**
   * Another short text, for where the action is shown other than as a menu item.
   */
  public String getAltShortText() {
    return (String)getValue(ALT_SHORT_TEXT);
  }

  public void setAltShortText(String text) {
    putValue(ALT_SHORT_TEXT, text);
  }

  /**
   * Marks whether what the action needs is set up.
   */
  public void setConfigured(boolean configured) {
    putValue(CONFIGURED, Boolean.valueOf(configured));
  }

  /**
   * The help topic of the action, such as a menu's.
   */
  public HelpTopic getHelpTopic() {
    return (HelpTopic)getValue(HELP_TOPIC);
  }

  public void setHelpTopic(HelpTopic topic) {
    putValue(HELP_TOPIC, topic);
  }

  public String getLongText() {
    return (String)getValue(LONG_TEXT);
  }

  public void setLongText(String text) {
    putValue(LONG_TEXT, text);
  }

  public Icon getSmallIcon() {
    return (Icon)getValue(SMALL_ICON);
  }

  public void setSmallIcon(Icon icon) {
    putValue(SMALL_ICON, icon);
  }

  public Icon getLargeIcon() {
    return (Icon)getValue(LARGE_ICON);
  }

  public void setLargeIcon(Icon icon) {
    putValue(LARGE_ICON, icon);
  }

  /**
   * The mnemonic character, '\0' for none.
   */
  public char getMnemonic() {
    Object m = getValue(MNEMONIC);
    // An absent or non-Character value reads as '\0'.
    return m instanceof Character ? ((Character)m).charValue() : '\0';
  }

  public void setMnemonic(char mnemonic) {
    // The mnemonic is stored twice: as the character under MNEMONIC, and upper-cased as an Integer
    // under MNEMONIC_KEY for Swing buttons. For example, 'o' stores 'o' and 79 ('O'). '\0' puts
    // null under both keys.
    putValue(MNEMONIC, mnemonic != '\0' ? new Character(mnemonic) : null);
    putValue(Action.MNEMONIC_KEY, mnemonic != '\0' ? new Integer(Character.toUpperCase(mnemonic)) : null);
  }

  /**
   * Why the action is disabled (such as the edition it needs), shown instead of its long text
   * while it is disabled; null for none.
   */
  public String getDisabledReason() {
    return (String)getValue(DISABLED_REASON);
  }

  public void setDisabledReason(String reason) {
    putValue(DISABLED_REASON, reason);
  }

  /**
   * A count of the changes of the action's values and state, so that a widget can tell whether
   * the action changed since it last looked.
   */
  public int getVersion() {
    return version;
  }

  protected void firePropertyChange(String name, Object oldValue, Object newValue) {
    // Counted before the event goes out, so listeners already see the new version. It counts every
    // call, even one whose old and new values are equal and even with no listeners.
    version++;
    super.firePropertyChange(name, oldValue, newValue);
  }

  public String toString() {
    String text = getShortText();
    // With no short text, the default Object text is used.
    return text != null ? text : super.toString();
  }

  public UpdateAction(String shortText, char mnemonic, String longText, Icon smallIcon, Icon largeIcon) {
    // Each setter fires a property change, so a new action starts with a version above zero.
    setShortText(shortText);
    setMnemonic(mnemonic);
    setLongText(longText);
    setSmallIcon(smallIcon);
    setLargeIcon(largeIcon);
  }

  public UpdateAction(String shortText, char mnemonic, String longText, Icon smallIcon, String description) {
    // The (Icon) cast picks the five-argument icon constructor; a bare null would match this one
    // as well. The description goes under LONG_DESCRIPTION.
    this(shortText, mnemonic, longText, smallIcon, (Icon)null);
    putValue(DESCRIPTION, description);
  }

  public UpdateAction(String shortText, char mnemonic, String longText, Icon smallIcon) {
    this(shortText, mnemonic, longText, smallIcon, (Icon)null);
  }

  public UpdateAction(String shortText, char mnemonic, String longText) {
    this(shortText, mnemonic, longText, null, (Icon)null);
  }

  public UpdateAction(String shortText, char mnemonic) {
    this(shortText, mnemonic, null, null, (Icon)null);
  }

  public UpdateAction(String shortText) {
    this(shortText, '\0', null, null, (Icon)null);
  }

  public UpdateAction() {
    this(null, '\0', null, null, (Icon)null);
  }
}
