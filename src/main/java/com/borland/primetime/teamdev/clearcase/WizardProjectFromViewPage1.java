/*
 * Builds a wizard page that collects a ClearCase VOB, a view, a Windows drive and an auto-save
 * choice. The constructor runs initialize, which builds labels and a grid-bag layout from indexed
 * messages in ClearCaseMessages, or shows only instructions when ClearCase is disabled. Each call
 * to activated queries CCaseOperations for VOB and view lists, fills the two combos and, on
 * Windows, presets the drive from the first view. Callers read the choices back through the
 * getters after the page has been activated.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.Platform;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WizardProjectFromViewPage1 extends BasicWizardPage {
  private JTextField driveField = new JTextField();
  private JLabel driveLabel = new JLabel();
  private JCheckBox autoSaveBox = new JCheckBox();
  private JPanel panel = new JPanel();
  private JComboBox viewCombo = new JComboBox();
  private JComboBox vobCombo = new JComboBox();
  private JLabel viewLabel = new JLabel();
  private JLabel vobLabel = new JLabel();

  /**
   * Exceptions from initialize are only printed, so the page is still created, possibly with a
   * partly built panel.
   */
  public WizardProjectFromViewPage1() {
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace() ;
    }
  }

  public boolean isAutoSaveEnabled() {
    return autoSaveBox.isSelected() ;
  }

  public String getView() {
    // Returns null while the combo is empty, for example when ClearCase is disabled and activated
    // filled nothing.
    return (String) viewCombo.getSelectedItem() ;
  }

  public String getVob() {
    return (String) vobCombo.getSelectedItem() ;
  }

  public String getDrive() {
    return driveField.getText() ;
  }

  public void activated(WizardHost host) {
    super.activated(host) ;

    // With ClearCase disabled nothing is queried, matching initialize, which added no components
    // in that case.
    if(!ClearCase.isEnabled()) return ;

    CCaseOperations.CCStorageElement[] vobs = CCaseOperations.getVobList() ;
    CCaseOperations.CCStorageElement[] views = CCaseOperations.getViewList() ;
    if(Platform.WIN32) {
      // Guards against an empty view list before reading views[0]; the drive mapped to the first
      // view replaces the M: default, and if none is found the field becomes editable so the user
      // can type one.
      if(views.length > 0) {
        File file = CCaseOperations.getWindowsViewDrive(views[0].name) ;
        if(file != null)
          driveField.setText(file.getPath()) ;
        else
          driveField.setEditable(true) ;
      }
    }
    // Items are appended to whatever the combos already hold.
    for(int i = 0, l = vobs.length ; i < l ; i++)
      vobCombo.addItem(vobs[i].name) ;
    for(int i = 0, l = views.length ; i < l ; i++)
      viewCombo.addItem(views[i].name) ;
  }

  void initialize(){
    int grid = 0 ;
    setLargeIcon(WizardProjectFromView.largeIcon) ;
    setPageTitle(ClearCaseMessages.getMessage(131)) ;

    if(!ClearCase.isEnabled()){
      setInstructions(ClearCaseMessages.getMessage(104)) ;
      return ;
    }

    setInstructions(ClearCaseMessages.getMessage(49) +
                    ClearCaseMessages.getMessage(50) +
                    ClearCaseMessages.getMessage(51)) ;

    Insets insets = new Insets(2, 2, 2, 2) ;

    //*- initialize the components
    vobLabel.setText(ClearCaseMessages.getMessage(141)) ;
    viewLabel.setText(ClearCaseMessages.getMessage(143)) ;
    autoSaveBox.setText(ClearCaseMessages.getMessage(16)) ;
    driveLabel.setText(ClearCaseMessages.getMessage(142)) ;
    // Read-only default; on Windows, activated may replace it or make the field editable.
    driveField.setText("M:") ;
    driveField.setEditable(false) ;

    //*- set any other properties to the components
    autoSaveBox.setToolTipText(ClearCaseMessages.getMessage(17)) ;
    autoSaveBox.setSelected(true) ;

    //*- assemble the panel
    panel.setLayout(new GridBagLayout()) ;
    panel.add(vobLabel, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0)) ;
    panel.add(vobCombo, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0)) ;
    panel.add(viewLabel, new GridBagConstraints(6, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0)) ;
    panel.add(viewCombo, new GridBagConstraints(6, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0)) ;
    // grid is the row of the filler panel: 5 normally, or 6 on Windows.
    grid = 5 ;
    if(Platform.WIN32) {
      grid++ ;
      panel.add(driveLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 2)) ;
      panel.add(driveField, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 2)) ;
    }
    // A y weight of 1.0 with the NORTHWEST anchor keeps the check box at the top of the extra
    // vertical space.
    panel.add(autoSaveBox, new GridBagConstraints(1, 5, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0)) ;
    // filler panel that takes up the remaining space
    panel.add(new JPanel(), new GridBagConstraints(0, grid, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0)) ;

    setLayout(new BorderLayout()) ;
    add(panel, BorderLayout.CENTER) ;
  }
}
