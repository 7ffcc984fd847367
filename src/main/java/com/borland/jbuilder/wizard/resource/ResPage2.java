/*
 * Wizard page where the user picks how resource keys are generated: from the string value, from
 * component and property names, or sequentially with a prefix. Once a static flag is set, it also
 * offers how existing RES marks are treated. initialize builds the Swing layout and listeners from
 * the constructor, and deactivated copies the widgets into plain fields that ResWizard reads
 * through its getters. The prefix and the flag are static, so they carry over to later pages in
 * the same JVM. Key presses on the focused page feed magicKeyEvent, which can reveal the RES-mark
 * options panel.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.node.Project;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ResPage2 extends BasicWizardPage {
  /**
   * Collects the lowercased characters of keys pressed on this page; it is emptied each time the
   * page is activated.
   */
  private StringBuffer keyBuffer;
  private static final String magicSequence = "\0\0\0";
  /**
   * Static, so once it is set, every page built afterward starts with the RES-mark options shown
   * and with the use-RES-mark defaults.
   */
  private static boolean magicKeyTyped = false;
  /**
   * One of ResWizard's KEY_METHOD_ constants, set by deactivated.
   */
  private int keyMethod;
  private boolean removeResMarkOnly;
  private boolean removeResMark;
  private boolean resMarkOnly;
  private boolean ignoreResMark;
  private boolean useResMark;
  /**
   * Static, so the last prefix entered is shown again on later pages; it starts as resource string
   * 41.
   */
  private static String prefixString = ResStrings.getResString(41);

  /**
   * These static getters are used by the use-RES-mark listener to relabel the other two check
   * boxes.
   */
  static String getAddResMarkOnlyText() {
    return ResPage2.addResMarkOnlyText;
  }

  static String getIgnoreResMarkText() {
    return ResPage2.ignoreResMarkText;
  }

  static String getRemoveResMarkText() {
    return ResPage2.removeResMarkText;
  }

  static String getRemoveResMarkOnlyText() {
    return ResPage2.removeResMarkOnlyText;
  }

  static char getAddResMarkOnlyMnemonic() {
    return ResPage2.addResMarkOnlyMnemonic;
  }

  static char getIgnoreResMarkMnemonic() {
    return ResPage2.ignoreResMarkMnemonic;
  }

  static char getRemoveResMarkMnemonic() {
    return ResPage2.removeResMarkMnemonic;
  }

  static char getRemoveResMarkOnlyMnemonic() {
    return ResPage2.removeResMarkOnlyMnemonic;
  }

  /**
   * Labels and mnemonics are looked up once when the class loads. Each mnemonic is the first
   * character of its resource string, so an empty string there would make class initialization
   * fail.
   */
  private static final String removeResMarkOnlyText = ResStrings.getResString(
      47);
  private static final String removeResMarkText = ResStrings.getResString(
      46);
  private static final String ignoreResMarkText = ResStrings.getResString(
      24);
  private static final String addResMarkOnlyText = ResStrings.getResString(
      1);
  private static final char removeResMarkOnlyMnemonic = ResStrings.getResString(
      28).charAt(0);
  private static final char removeResMarkMnemonic =
      ResStrings.getResString(27).charAt(0);
  private static final char ignoreResMarkMnemonic =
      ResStrings.getResString(26).charAt(0);
  private static final char addResMarkOnlyMnemonic = ResStrings.getResString(
      2).charAt(0);

  protected void magicKeyEvent(KeyEvent e) {
    // Lowercasing makes the comparison below ignore case.
    char key = Character.toLowerCase(e.getKeyChar());
    keyBuffer.append(key);
    // The options are revealed only when the key just pressed is 's' and the whole buffer equals
    // magicSequence. The flag is set first so that later pages open with the options too.
    if (key == 's' && magicSequence.equals(keyBuffer.toString())) {
      ResPage2.magicKeyTyped = true;
      showResMarkOptions();
    }
  }

  /**
   * Runs each time the page is shown. It reapplies the options if the flag is set, clears the key
   * buffer, and requests focus so the page's own key listener receives presses.
   */
  public void activated(WizardHost host) {
    if (ResPage2.magicKeyTyped) {
      showResMarkOptions();
    }
    keyBuffer.setLength(0);
    requestFocus();
  }

  public void setIgnoreResMark(boolean ignoreResMark) {
    this.ignoreResMark = ignoreResMark;
  }

  public boolean isIgnoreResMark() {
    return this.ignoreResMark;
  }

  public void setRemoveResMarkOnly(boolean removeResMarkOnly) {
    this.removeResMarkOnly = removeResMarkOnly;
  }

  public boolean isRemoveResMarkOnly() {
    return this.removeResMarkOnly;
  }

  public void deactivated() {
    // Each check box feeds two flags: removeResMarkBox sets resMarkOnly and removeResMark, and
    // ignoreResMarkBox sets ignoreResMark and removeResMarkOnly. This matches the two labels the
    // use-RES-mark listener gives each box.
    setUseResMark(useResMarkBox.isSelected());
    setResMarkOnly(removeResMarkBox.isSelected());
    setRemoveResMark(removeResMarkBox.isSelected());
    setIgnoreResMark(ignoreResMarkBox.isSelected());
    setRemoveResMarkOnly(ignoreResMarkBox.isSelected());
    // An empty prefix field falls back to resource string 41, so the stored prefix is never empty.
    prefixString = prefixField.getText();
    if (prefixString.length() == 0) {
      prefixString = ResStrings.getResString(41);
    }

    // The radios share a ButtonGroup, so at most one is selected; the final else maps the
    // sequential button, and any state with none selected, to KEY_METHOD_SEQUENTIAL.
    if (stringValueRadio.isSelected()) {
      setKeyMethod(ResWizard.KEY_METHOD_VALUE);
    }
    else if (componentRadio.isSelected()) {
      setKeyMethod(ResWizard.KEY_METHOD_COMPONENT);
    }
    else {
      setKeyMethod(ResWizard.KEY_METHOD_SEQUENTIAL);
    }
  }

  public String getPrefixString() {
    return prefixString;
  }

  public int getKeyMethod() {
    return keyMethod;
  }

  public void setKeyMethod(int keyMethod) {
    this.keyMethod = keyMethod;
  }

  public boolean isRemoveResMark() {
    return this.removeResMark;
  }

  public void setRemoveResMark(boolean removeResMark) {
    this.removeResMark = removeResMark;
  }

  public boolean isResMarkOnly() {
    return this.resMarkOnly;
  }

  public void setResMarkOnly(boolean resMarkOnly) {
    this.resMarkOnly = resMarkOnly;
  }

  public boolean isUseResMark() {
    return this.useResMark;
  }

  public void setUseResMark(boolean useResMark) {
    this.useResMark = useResMark;
  }

  /**
   * Checking use-RES-mark fires its change listener when the state changes, which relabels the
   * other boxes. The options panel then goes into row 1 under the key panel. validate and repaint
   * are needed because the panel may be added while the page is already on screen.
   */
  private void showResMarkOptions() {
    useResMark = true;
    useResMarkBox.setSelected(useResMark);
    mainPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 10, 0, 10),
                                                       0, 0));
    mainPanel.validate();
    mainPanel.repaint();
  }

  ButtonGroup keyMethodGroup;
  GridBagLayout optionsLayout;
  GridBagLayout keyLayout;
  GridBagLayout pageLayout;
  JTextField prefixField;
  JLabel prefixLabel;
  JCheckBox ignoreResMarkBox;
  JCheckBox useResMarkBox;
  JPanel optionsPanel;
  JCheckBox removeResMarkBox;
  JPanel keyPanel;
  JRadioButton sequentialRadio;
  JRadioButton componentRadio;
  JRadioButton stringValueRadio;
  JPanel mainPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Must run after the constructor has created every widget and layout, since it uses them all;
   * the flag picks which group of booleans gets reset.
   */
  void initialize() throws Exception {
    // Initialize state
    if (magicKeyTyped) {
      useResMark = true;
      resMarkOnly = false;
      ignoreResMark = false;
    }
    else {
      useResMark = false;
      removeResMark = false;
      removeResMarkOnly = false;
    }

    setPageStyle(1);
    setSmallIcon(new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(getClass(), "ResourceWizard.gif")));
    setPageTitle(ResStrings.getResString(61));
    setInstructions(ResStrings.getResString(37) +
                    ResStrings.getResString(38));

    // pageLayout is a GridBagLayout: the key panel goes in row 0, and the options panel in row 1
    // when shown.
    mainPanel.setLayout(pageLayout);

    stringValueRadio.setText(ResStrings.getResString(21));
    stringValueRadio.setMnemonic(ResStrings.getResString(22).
                                 charAt(0));
    // Value-based keys are the default, so the prefix controls start disabled to match.
    stringValueRadio.setSelected(true);

    componentRadio.setText(ResStrings.getResString(17));
    componentRadio.setMnemonic(ResStrings.getResString(18).charAt(0));

    sequentialRadio.setText(ResStrings.getResString(19));
    sequentialRadio.setMnemonic(ResStrings.getResString(20).
                                charAt(0));

    keyPanel.setBorder(BorderFactory.createTitledBorder(ResStrings.getResString(
        54)));
    keyPanel.setLayout(keyLayout);

    prefixLabel.setText(ResStrings.getResString(42));
    prefixLabel.setEnabled(false);
    prefixLabel.setLabelFor(prefixField);
    prefixLabel.setDisplayedMnemonic(ResStrings.getResString(40).
                                     charAt(0));

    prefixField.setEnabled(false);

    // Shows the static prefix, so a prefix typed on an earlier run reappears.
    prefixField.setText(prefixString);

    useResMarkBox.setSelected(useResMark);
    useResMarkBox.setText(ResStrings.getResString(64));
    useResMarkBox.setMnemonic(ResStrings.getResString(65).
                              charAt(0));

    optionsPanel.setLayout(optionsLayout);

    // The initial labels are the use-RES-mark variants; the listener below swaps them when the box
    // is toggled.
    removeResMarkBox.setText(addResMarkOnlyText);
    removeResMarkBox.setSelected(true);

    ignoreResMarkBox.setText(ignoreResMarkText);

    // When selected, the boxes read add RES marks only and ignore existing RES marks; when
    // cleared, they read remove RES marks and remove RES marks only. deactivated reads the same
    // two boxes either way.
    this.useResMarkBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (useResMarkBox.isSelected()) {
          removeResMarkBox.setText(getAddResMarkOnlyText());
          removeResMarkBox.setMnemonic(getAddResMarkOnlyMnemonic());
          ignoreResMarkBox.setText(getIgnoreResMarkText());
          ignoreResMarkBox.setMnemonic(getIgnoreResMarkMnemonic());
        }
        else {
          removeResMarkBox.setText(getRemoveResMarkText());
          removeResMarkBox.setMnemonic(getRemoveResMarkMnemonic());
          ignoreResMarkBox.setText(getRemoveResMarkOnlyText());
          ignoreResMarkBox.setMnemonic(getRemoveResMarkOnlyMnemonic());
        }
      }
    });

    setLayout(new BorderLayout());

    add(mainPanel, BorderLayout.CENTER);

    // Listens on the page itself, which is why activated requests focus; only keyPressed does
    // anything.
    this.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyPressed(KeyEvent e) {
        magicKeyEvent(e);
      }

      public void keyTyped(KeyEvent e) {
      }
    });

    // Grouping makes the three radios mutually exclusive.
    keyMethodGroup.add(this.stringValueRadio);
    keyMethodGroup.add(this.componentRadio);
    keyMethodGroup.add(this.sequentialRadio);

    // The prefix is editable only while sequential keys are chosen.
    this.sequentialRadio.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (sequentialRadio.isSelected()) {
          prefixLabel.setEnabled(true);
          prefixField.setEnabled(true);
        }
        else {
          prefixLabel.setEnabled(false);
          prefixField.setEnabled(false);
        }
      }
    });

    // Add items to panels
    optionsPanel.add(useResMarkBox,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 8, 4, 4), 0, 0));

    // The three option boxes sit side by side in one row, in columns 0 to 2.
    optionsPanel.add(removeResMarkBox,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 8, 4, 4), 0, 0));

    optionsPanel.add(ignoreResMarkBox,
                     new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 8, 4, 4), 0, 0));

    // The radios fill rows 0 to 2, each spanning three columns; the prefix label and field share
    // row 3 in columns 1 and 2, indented under them.
    keyPanel.add(stringValueRadio,
                 new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(4, 8, 4, 4), 0, 0));

    keyPanel.add(componentRadio,
                 new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(4, 8, 4, 4), 0, 0));
    keyPanel.add(sequentialRadio, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                                         GridBagConstraints.
                                                         WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(4, 8, 4, 4),
                                                         0, 0));
    keyPanel.add(this.prefixLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.
                                                          EAST,
                                                          GridBagConstraints.
                                                          NONE,
                                                          new Insets(4, 8, 4, 4),
                                                          0, 0));
    keyPanel.add(this.prefixField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.
                                                          WEST,
                                                          GridBagConstraints.
                                                          HORIZONTAL,
                                                          new Insets(4, 8, 4, 4),
                                                          0, 0));

    mainPanel.add(keyPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.
                                                   HORIZONTAL,
                                                   new Insets(0, 10, 0, 10),
                                                   0, 0));
    // The options panel is added here only if the flag was already set; otherwise
    // showResMarkOptions adds it later.
    if (magicKeyTyped) {
      mainPanel.add(optionsPanel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 10, 0, 10),
                                           0, 0));

    }
  }

  /**
   * The useResMark value set here is overwritten by initialize, which sets it in both of its
   * branches.
   */
  public ResPage2(Project p, WizardHost h, ResWizard w) {
    stringValueRadio = new JRadioButton();
    componentRadio = new JRadioButton();
    sequentialRadio = new JRadioButton();
    keyPanel = new JPanel();
    removeResMarkBox = new JCheckBox();
    optionsPanel = new JPanel();
    useResMarkBox = new JCheckBox();
    ignoreResMarkBox = new JCheckBox();
    prefixLabel = new JLabel();
    prefixField = new JTextField();
    pageLayout = new GridBagLayout();
    keyLayout = new GridBagLayout();
    optionsLayout = new GridBagLayout();
    keyMethodGroup = new ButtonGroup();
    useResMark = true;
    // keyBuffer must exist before any key event or activation reaches the page.
    this.keyBuffer = new StringBuffer();

    try {
      initialize();
    }
    catch (Exception e) {}
  }
}
