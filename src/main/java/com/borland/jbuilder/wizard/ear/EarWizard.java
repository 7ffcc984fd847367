package com.borland.jbuilder.wizard.ear;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.wizard.NodePropertyWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.ByteArrayOutputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Wizard that creates an EAR group (.eargrp) in the project: its first page names the group and
 * the EAR file, the module pages registered for EarGrpFileNode follow, and finishing writes the
 * group file with the generated application.xml.
 */
public class EarWizard extends NodePropertyWizard
{
  static final Icon largeIcon = Icons.getIcon(EarWizard.class, "EarWizardLarge.gif");
  static final Icon smallIcon = Icons.getIcon(EarWizard.class, "EarWizard.gif");
  private EarGrpWizardPage grpPage;

  public static final WizardAction WIZARD_NewEar = new JBuilderWizardAction(
      2,
      EarWizardStrings.getString(45),
      EarWizardStrings.getString(46).charAt(0),
      EarWizardStrings.getString(29),
      BrowserIcons.ICON_BLANK,
      smallIcon,
      true,
      EarWizardStrings.getString(54)) {
    // EAR groups exist only with the enterprise features, and only in a JBuilder project.
    public void update(Object context) {
      super.update(context);
      // Only narrows an action that the base update left enabled; it never enables one the base
      // disabled.
      if (isEnabled()) {
        boolean enabled = JBuilderInfo.isEnterpriseEnabled() &&
            Browser.findBrowser(context).getActiveUserProject() instanceof JBProject;
        setEnabled(enabled);
        setConfigured(enabled);
      }
    }

    protected Wizard createWizard() {
      return new EarWizard();
    }
  };

  public static void initOpenTool(byte major, byte minor) {
    // Registers the action once when the open tool loads; the version arguments are not used.
    WizardManager.registerWizardAction(WIZARD_NewEar);
  }

  /**
   * Stores application.xml, generated from the modules of the group, in the group file. With
   * newFile the group file is written with only that descriptor; otherwise it replaces the one
   * stored, in the file's buffer.
   */
  static void updateDescriptors(EarGrpFileNode node, Browser browser, boolean newFile) {
    try {
      // The descriptor is generated in memory first, so a failure while building it leaves the
      // group file unwritten.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      new ApplicationXmlHelper(node).createApplicationXml(out);
      EarDeploymentDescriptor[] dds = new EarDeploymentDescriptor[] {
          new EarDeploymentDescriptor(EarGrpUtils.GENERIC_DESCRIPTOR, System.currentTimeMillis(),
                                      out.toByteArray())};
      if (newFile) {
        EarGrpUtils.createGroupFile(node.getUrl(), dds);
      } else {
        EarGrpUtils.replaceGroupFile(node.getUrl(), EarGrpUtils.mergeWithGroupFile(node.getUrl(), dds));
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(browser,
                                    Strings.format(EarWizardStrings.getString(87), node.getUrl().getFile()),
                                    EarWizardStrings.getString(55), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Once the first page is known, the EAR path it names is stored on each node it binds, before
   * the module pages read their properties.
   */
  public void setNode(Node node) {
    // The EAR path is stored relative to the project path; nodes bound while grpPage is unset get
    // no target path here.
    if (grpPage != null) {
      ArchivePropertyGroup.TARGET_PATH.setValue(node,
          project.getProjectPath().getRelativePath(grpPage.getEarUrl(), 2));
    }
    super.setNode(node);
  }

  protected WizardPage getInitialPage() {
    // The page binds a first node from its constructor, while grpPage is still unset.
    grpPage = new EarGrpWizardPage(this, project);
    return grpPage;
  }

  /**
   * Writes the new group file; commitNode has already added the node to the project.
   */
  protected void nodeWizardFinished() {
    // Passing true writes a fresh group file instead of merging with a stored descriptor.
    updateDescriptors((EarGrpFileNode) node, Browser.getActiveBrowser(), true);
  }

  protected ZipHelpTopic getDefaultHelpTopic() {
    return JBuilderHelp.TOPIC_WEarWizard;
  }

  public EarWizard() {
    setWizardTitle(EarWizardStrings.getString(44));
  }
}
