/*
 * Shows a small window with one Test button for trying the resource dialogs. The button opens a
 * ResourceDlg that uses this frame as its callback. The callback methods give fixed answers: a
 * constant suggested key, "exists" for any name ending in ".Res", and null for both move methods.
 */
package com.borland.jbuilder.cmt.jb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ResourceDlgTestFrame extends JFrame implements ResourceDlgCallback {

  BorderLayout frameLayout = new BorderLayout();
  JPanel contentPanel = new JPanel();
  JButton testButton = new JButton();
  BorderLayout panelLayout;

  public String moveFromResourceToLiteral() {
    return null;
  }

  public String moveToResource(String str, String resourceName) {
    return null;
  }

  public String suggestResourceKey(String str, boolean literal) {
    return "NewKey";
  }

  /**
   * Only the suffix is checked. For example, "untitled1.Res" counts as existing and "untitled1"
   * does not; a null name throws.
   */
  public boolean isExistingResource(String resourceName) {
    if (resourceName.endsWith(".Res"))
      return true;
    else
      return false;
  }

  /**
   * Shows the create dialog with a preset bundle name ending in .Res, then returns null whatever
   * the dialog did.
   */
  public String createNewResource() {
    CreateResourceDlg crd = new CreateResourceDlg(this, true);
    crd.setBundleName("untitled1.Res");
    crd.setCallback(this);
    crd.setVisible(true);
    return null;
  }

  void openResourceDialog(ActionEvent actionEvent) {
    ResourceDlg dlg = new ResourceDlg(this, true);
    dlg.setCallback(this);
    dlg.setVisible(true);
  }

  private void buildUi() throws Exception {
    this.getContentPane().setLayout(frameLayout);
    this.setSize(new Dimension(400, 300));
    this.setTitle("ResourceDlgTest");
    testButton.setLabel("Test");
    testButton.addActionListener(new FrameActionListener(this));
    contentPanel.setLayout(panelLayout);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(testButton, BorderLayout.CENTER);
  }

  // Construct the frame
  public ResourceDlgTestFrame() {
    // panelLayout is set here, before buildUi gives it to contentPanel. Field initializers run
    // before this body, so the other components already exist.
    panelLayout = new BorderLayout();
    try {
      buildUi();
    } catch (Exception e) {
      // A UI setup failure is printed, and the frame is still constructed.
      e.printStackTrace();
    }
  }
}
