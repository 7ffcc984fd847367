package com.borland.primetime.wizard;

import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Page panel whose own layout holds the icon, title, instructions and a content panel; components
 * and layouts applied by subclasses are redirected into contentPanel.
 */
public class BasicWizardPage extends JPanel implements WizardPage{
  static Class iconClass;
  MessageLabel instructionsLabel;
  MessageLabel titleLabel;

  /**
   * Regular page style with the large icon along the left side.
   */
  final public static int STYLE_REGULAR = 0;
  /**
   * Complex page style with the small icon at the top left and a full-width content panel.
   */
  final public static int STYLE_COMPLEX  = 1;

  protected WizardHost wizardHost;
  protected Icon smallIcon;
  protected Icon largeIcon;
  protected int style;
  private boolean inLayout;
  JPanel contentPanel;
  GridBagLayout gridLayout;

  JPanel iconPanel = new JPanel() {
    // Captures the outer page so the paint and size code read its current style and icons.
    private final BasicWizardPage wizardPage = BasicWizardPage.this;
    /**
     * Paints the appropriate image at the origin of the panel, using the graphics context provided.
     * @param g the Graphics to use for drawing.
     */
    public void paintComponent(Graphics g) {
      // Regular style paints the large icon, complex style the small one; nothing is painted when
      // that icon is null.
      Icon icon = wizardPage.style == STYLE_REGULAR ? wizardPage.largeIcon : wizardPage.smallIcon;
      if (icon != null) icon.paintIcon(this, g, 0, 0);
    }
    // Minimum size equals preferred so GridBagLayout never shrinks the icon below its full size.
    public Dimension getMinimumSize() {
      return getPreferredSize();
    }
    public Dimension getPreferredSize() {
      // With no icon the panel takes 0 by 0 and gives no space to the icon column.
      Dimension d = new Dimension(0,0);
      Icon icon = wizardPage.style == STYLE_REGULAR ? wizardPage.largeIcon : wizardPage.smallIcon;
      if (icon != null) {
        d.width = icon.getIconWidth();
        d.height = icon.getIconHeight();
      }
      return d;
    }
  };

  /**
   * Wraps the checked ClassNotFoundException as an Error so it can be used in field initialisers
   * and expressions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private void rebuildLayout() {
    // inLayout makes addImpl pass these adds to the page itself instead of into contentPanel.
    inLayout = true;
    GridBagLayout gbl = gridLayout;
    // super.setLayout is called because the overridden setLayout would apply the layout to
    // contentPanel.
    super.setLayout(gbl);
    super.removeAll();
    switch (style) {
      case STYLE_REGULAR:
      // The icon spans rows 0 to 2 in column 0, so title, instructions and content all sit to its
      // right.
      super.add(iconPanel,
               new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        super.add(titleLabel, new GridBagConstraints(1, 0, 1, 1, 1., 0., GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 10, 0, 0), 0, 0));
        super.add(instructionsLabel, new GridBagConstraints(1, 1, 1, 1, 1., 0., GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(6, 10, 0, 0), 0, 0));
        super.add(contentPanel, new GridBagConstraints(1, 2, 1, 1, 1., 1., GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(10,10,0,0), 0, 0));
        break;
      case STYLE_COMPLEX:
      // The icon spans only rows 0 and 1, leaving row 2 free for the content to span both columns.
      super.add(iconPanel,
        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        super.add(titleLabel, new GridBagConstraints(1, 0, 1, 1, 1., 0., GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 10, 0, 0), 0, 0));
        super.add(instructionsLabel, new GridBagConstraints(1, 1, 1, 1, 1., 0., GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(6, 10, 0, 0), 0, 0));
        super.add(contentPanel, new GridBagConstraints(0, 2, 2, 1, 1., 1., GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(10,0,0,0), 0, 0));
        break;
      // Only styles 0 and 1 are accepted by setPageStyle, so this branch leaves the page empty
      // only if style is set another way.
      default:
        // do nothing
        break;
    }
    // Reset before validate so any later add from outside goes to contentPanel again.
    inLayout = false;
    validate();
    repaint();
  }

  private void jbInit() throws Exception {
    titleLabel.setText("Set the 'pageTitle' property to change this text");
    instructionsLabel.setText("Set the 'instructions' property to change this text");
    // iconClass is resolved on first use and cached in the static field for all pages.
    setLargeIcon(Icons.getIcon(iconClass == null ? (iconClass = classForName("com.borland.primetime.wizard.BasicWizardPage")) : iconClass,
      "SanctuaryWizard.gif"));
    setSmallIcon(Icons.getIcon(iconClass == null ? (iconClass = classForName("com.borland.primetime.wizard.BasicWizardPage")) : iconClass,
      "SanctuaryWizard.gif"));
    // Must run last, after the labels and icons exist, because it adds them to the page.
    rebuildLayout();
  }

  /**
   * Overriding addImpl() is needed so that components added to the page end up in the content panel.
   * @param comp The component to be added
   * @param constraints An object expressing the layout constraints
   * @param index The new component is added at this index position
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    // Only pass 'add' methods along while the page layout is being rebuilt.  Otherwise,
    // add the component to the contentPanel.
    if (inLayout) {
      // While rebuildLayout runs, components go into the page's own grid.
      super.addImpl(comp, constraints, index);
    }
    else {
      // The index is passed along unchanged, so it must be valid for contentPanel, not for the
      // page.
      contentPanel.add(comp, constraints, index);
      contentPanel.validate();
    }
  }

  /**
   * We can get the layout mangager from the contentPanel after initialization so that
   * calls to <i>layout.getComponent()</i> will work.  During pre-initialization (when
   * <i>contentPanel</i>) is still <i>null</i>, the page's own layout is returned.
   * @return LayoutManager The current layout
   */
  public LayoutManager getLayout() {
    // contentPanel is null while the JPanel superclass constructor runs, before this class's
    // fields are assigned.
    if (contentPanel != null) {
      return contentPanel.getLayout();
    }
    else {
      return super.getLayout();
    }
  }

  /**
   * Set the layout on contentPanel after initialization.  When initialization
   * is underway (when <i>contentPanel</i> is <i>null</i>) make layout.setLayout()
   * call the super version.  This makes the base page act as a container
   * that contains another panel (constentPanel) which acts as the true user
   * content panel.
   * @param layout The new layout
   */
  public void setLayout(LayoutManager layout) {
    if (contentPanel != null) {
      contentPanel.setLayout(layout);
    }
    else {
      super.setLayout(layout);
    }
  }

  /**
   * gridLayout, contentPanel and both labels must exist before jbInit, which lays them out.
   */
  public BasicWizardPage() {
    gridLayout = new GridBagLayout();
    contentPanel = new JPanel();
    // The title label is built with the same argument that ChoicePage uses for its bold product
    // labels, and the instructions label with 0.
    titleLabel = new MessageLabel(1);
    instructionsLabel = new MessageLabel(0);
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure is only printed, leaving a partly built page.
      e.printStackTrace();
    }
  }

  public void checkPage() throws VetoException {}

  public void deactivated() {
  }

  public void activated(WizardHost wizardHost) {
    this.wizardHost = wizardHost;
  }

  public JComponent getPageComponent(WizardHost wizardHost) {
    this.wizardHost = wizardHost;
    return this;
  }

  /**
   * Returns a reference the wizard host that instantiated this wizard step page.
   * @return a reference to a WizardHost
   */
  public WizardHost getWizardHost() {
    return wizardHost;
  }

  /**
   * Returns the current instructions set for this page.  The instruction is displayed immediately
   * below the page title (if one is set) and immediately above the content area for the page.
   * @return a string representing the current instructions set for this page
   */
  public String getInstructions() {
    return instructionsLabel.getText();
  }

  /**
   * Sets the current instructions for this page.  The instruction is displayed immediately
   * below the page title (if one is set) and immediately above the content area for the page.
   * @param instructions the string being used as the current wizard instructions
   */
  public void setInstructions(String instructions) {
    instructionsLabel.setText(instructions);
    validate();
    repaint();
  }

  /**
   * Returns the current page title currently set for this page.  The page title is displayed
   * immediately above the instructions (if any).
   * @return a string representing the current page title for this wizard step.  May be <b>null</b>.
   */
  public String getPageTitle() {
    return titleLabel.getText();
  }

  /**
   * Sets the page title that will be displayed immediately above the instructions (if any).
   * @param pageTitle the string being used as the page title.
   */
  public void setPageTitle(String pageTitle) {
    titleLabel.setText(pageTitle);
    validate();
    repaint();
  }

  /**
   * Returns the small icon in use (if any).  The small icon is used with the STYLE_COMPLEX
   * display style.
   * @return the small icon currently set for this page
   */
  public Icon getSmallIcon() {
    return smallIcon;
  }

  /**
   * Sets the small icon used with the STYLE_COMPLEX display style.
   * @param newSmallIcon the small icon to use with this page
   * @see #setLargeIcon
   */
  public void setSmallIcon(Icon newSmallIcon) {
    smallIcon = newSmallIcon;
    if (style == STYLE_COMPLEX) {
      iconPanel.invalidate();
      validate();
      repaint();
    }
  }

  /**
   * Returns the large icon in use (if any).  The large icon is used with the STYLE_REGULAR
   * display style.
   * @return the large icon currently set for this page
   */
  public Icon getLargeIcon() {
    return largeIcon;
  }

  /**
   * Sets the large icon used with the STYLE_REGULAR display style.
   * @param newLargeIcon the large icon to use with this page
   * @see #setSmallIcon
   */
  public void setLargeIcon(Icon newLargeIcon) {
    largeIcon = newLargeIcon;
    if (style == STYLE_REGULAR) {
      iconPanel.invalidate();
      validate();
      repaint();
    }
  }

  /**
   * Returns the page layout style currently set for this wizard step page.  Possible values
   * are STYLE_REGULAR and STYLE_COMPLEX.
   * @return an integer indicating what style is being used
   * @see #STYLE_REGULAR
   * @see #STYLE_COMPLEX
   */
  public int getPageStyle() {
    return style;
  }

  /**
   * Sets the page layout style for this page.  The choices are as follows:
   * <table width="75%">
   *  <tr><td width="50%">STYLE_REGULAR</td>
   *      <td>A regular page layout with the large icon along the left side,
   *          title and instructions at the top, and wizard panel below.</td></tr>
   *  <tr><td width="50%">STYLE_COMPLEX</td>
   *      <td>A page layout with the small icon at the top left beside
   *          title and instructions, and a full-width wizard panel below.</td></tr>
   * </table>
   * The default is STYLE_REGULAR.
   * @param newPageStyle the integer representing one of the style setting listed above
   * @see #STYLE_COMPLEX
   * @see #STYLE_REGULAR
   * @throws java.lang.IllegalArgumentException
   */
  public void setPageStyle(int newPageStyle) {
    // Only STYLE_REGULAR (0) and STYLE_COMPLEX (1) are accepted.
    if (newPageStyle < 0 || newPageStyle > 1) {
      throw new IllegalArgumentException();
    }
    // The layout is only rebuilt when the style actually changes, because rebuilding removes and
    // re-adds every page component.
    if (style != newPageStyle) {
      style = newPageStyle;
      rebuildLayout();
    }
  }
}
