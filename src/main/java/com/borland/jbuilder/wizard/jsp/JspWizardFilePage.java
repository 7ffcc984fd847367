/*
 * Base class for the JSP wizard pages that edit file names. It keeps the shared JspState and
 * re-runs the subclass's update on every edit to a watched text document. It ties listener
 * registration to page activation and deactivation. It also gives subclasses name validators, an
 * overwrite check that vetoes leaving the page, and the default colour palette.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class JspWizardFilePage extends BasicWizardPage implements DocumentListener {
  protected JspState jspState;

  /**
   * All three document events lead to update, so any insert, removal or attribute change re-checks
   * the page.
   */
  public void changedUpdate(DocumentEvent e) {update();}
  public void removeUpdate(DocumentEvent e) {update();}
  public void insertUpdate(DocumentEvent e) {update();}

  /**
   * Eight-entry default custom palette, used when the project has no saved colour list.
   */
  protected Color[] sampleColors = new Color[] {Color.orange,
    new Color(255,255,192), Color.lightGray, Color.lightGray, Color.lightGray, Color.lightGray, Color.lightGray, Color.lightGray};

  /**
   * Together with JSP_CATEGORY, this names the project property that holds the encoded custom
   * colours, so the colour combos on different pages load and save the same palette.
   */
  public static final String USER_COLORS = "userColors";
  public static final String JSP_CATEGORY = "jsp";

  public void deactivated() {
    unregisterListeners();
  }

   /**
    * Controls are filled and validated before the listeners are attached, so setting their text
    * here does not trigger update through the listeners. Because deactivated detaches them,
    * reactivating a page does not add a listener twice.
    */
   public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);

    wizardHost.setFinishEnabled(true);
    initControls();
    update();
    registerListeners();
  }

  protected abstract void unregisterListeners();
  protected abstract void registerListeners();
  protected abstract void update();
  protected abstract void initControls();

  /**
   * Returns the name unchanged when it is valid and null when it is not. An empty string is
   * accepted.
   */
  protected String validPackage(String p)
  {
    if (p.length() == 0 || com.borland.jbuilder.wizard.common.ClassNameUtil.validClass(p))
      return p;
    else
      return null;
  }

  /**
   * Rejects any name that carries a package part, so only a simple class name passes.
   */
  protected String validClass(String c)
  {
    if (!com.borland.jbuilder.wizard.common.ClassNameUtil.hasPackage(c) && com.borland.jbuilder.wizard.common.ClassNameUtil.validClass(c))
      return c;
    else
      return null;
  }

  /**
   * Vetoes leaving the page when OverWriteCheck.check returns false for the file at this path.
   */
  protected void overwriteCheck(String filePath) throws VetoException {
    Url url = new Url(new File(filePath));
    if (!com.borland.jbuilder.wizard.common.OverWriteCheck.check(this.wizardHost, url))
      throw new VetoException();
  }

  public static final Icon ICON_JSPWIZARD = Icons.getIcon(JspWizardPage1.class, "JspWizardLarge.gif");

  public JspWizardFilePage(JspState state) {
    jspState = state;
  }

}
