/*
 * Shows a modal dialog that lists a class's declared methods so the user can pick one for a method
 * breakpoint. showMethodNameDialog clears the static selectedMethod, looks the class up in the
 * project and opens the dialog. The constructor builds the layout, and building the layout fills
 * the list. OK or a double click stores the selected entry's text in the static field and closes
 * the dialog, while Cancel leaves the field empty. Because the result lives in a static field,
 * each call overwrites the previous selection.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Custom dialog used in method breakpoint for user to select a method.
 * Constructors are listed as a single "<init>" entry.
 */
public class MethodNameDialog extends DefaultDialog implements ActionListener
{
  /**
   * Result shared by all instances: "" means nothing was chosen, and it is reset at the start of
   * each showMethodNameDialog call.
   */
  private static String selectedMethod = "";
  private String className;

  private JPanel gridPanel = new JPanel(new GridBagLayout());
  private JList methodList = new JList();
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private JBProject project;
  private JotClass jotClass;
  private ButtonStrip buttonStrip = new ButtonStrip();

  /**
   * Confirm the dialog selection from the caller object.
   *
   * @param dlg - The selected object.
   * @see confirmSelection
   */
  static void confirmSelection(MethodNameDialog dlg)
  {
    // Used by the double-click listener so that it takes the same path as the OK button.
    dlg.confirmSelection();
  }

  /**
   * Get the selected item in the list.
   **/
  private String getSelectedItemText()
  {
    // Only called after hasSelection has confirmed that the selected index is zero or more.
    return methodList.getModel().getElementAt(methodList.getSelectedIndex()).toString();
  }

  /**
   * Check to see if there is any item selected from the list.
   *
   * @return true iff an item is selected from the list.
   */
  private boolean hasSelection()
  {
    // Besides returning false, this shows an information message, so pressing OK with nothing
    // selected prompts the user instead of closing.
    boolean hasSelection = true;
    //no selection
    if (methodList.getSelectedIndex() < 0)
    {
      JOptionPane.showMessageDialog(this,
                                    DebugResources.getResourceString(256),
                                    DebugResources.getResourceString(258),
                                    JOptionPane.INFORMATION_MESSAGE);
      hasSelection = false;
    }
    return (hasSelection);
  }

  /**
   * Show help topic for this dialog.
   */
  public void showHelp()
  {
    JBuilderHelp.TOPIC_DSelectMethod.show(this);
  }

  /**
   * Close the dialog window.
   */
  public void closeDialog()
  {
    setVisible(false);
    dispose();
  }

  public void actionPerformed(ActionEvent ae)
  {
    Object source = ae.getSource();

    if (source == okButton)
    {
      confirmSelection();
    }
    else if (source == cancelButton)
    {
      closeDialog();
    }
    else if (source == helpButton)
    {
      showHelp();
    }
  }

  private void confirmSelection()
  {
    if (hasSelection())
    {
      // Stores the display string, such as "run(int)" or "<init>", not a bare method name.
      selectedMethod = this.getSelectedItemText();
      closeDialog();
    }
  }

  private JPanel createButtonPanel()
  {
    // The buttons are created in the constructor before buildLayout, so they exist by the time
    // this wires them up.
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);

    return buttonStrip;
  }

  /**
   * Builds "name(type1,type2)" from the parameter class names with no spaces, so run with
   * parameters a and b gives "run(a,b)", and a method with none gives "run()".
   */
  private String formatMethodSignature(JotMethod method)
  {
    StringBuffer methodSign = new StringBuffer(method.getName());
    methodSign.append('(');//start of arguments

    JotClass[] argList = method.getParameterTypes();
    if (argList != null && argList.length > 0)
    {
      int argCount = argList.length;
      for (int i = 0; i < argCount; ++i)
      {
        methodSign.append(argList[i].getName());
        methodSign.append(",");
      }
      // Drops the comma left after the last parameter.
      methodSign.deleteCharAt(methodSign.length() - 1);
    }

    methodSign.append(')');//end of arguments
    return methodSign.toString();
  }

  private void populateMethodList()
  {
    methodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    methodList.addMouseListener(new MouseAdapter()
    {
      //double click for choosing item.
      public void mousePressed(MouseEvent e)
      {
        // mousePressed sees a click count of 2 on the second press, so a double click with any
        // button but the right one confirms.
        if (!SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 2)
        {
          MethodNameDialog.confirmSelection(MethodNameDialog.this);
        }
      }
    });

    project.getJotPackages();

    // If no class was supplied, an error is shown and the list stays empty.
    if (jotClass == null)
    {
      JOptionPane.showMessageDialog(this,
                                    Strings.format(DebugResources.getResourceString(93), className),
                                    DebugResources.getResourceString(258),
                                    JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      JotConstructor[] constructors = jotClass.getDeclaredConstructors();
      JotMethod[] methods = jotClass.getDeclaredMethods();

      String[] methodStrings;
      int index;
      // All constructors are collapsed into one "<init>" entry placed first, so the array gets one
      // extra slot and index starts at 1. For example, 2 constructors and 3 methods give 4
      // entries.
      if (constructors.length > 0)
      {
        methodStrings = new String[methods.length + 1];

        //a single <init> entry stands for all constructors
        methodStrings[0] = "<init>";
        index = 1;
      }
      else
      {
        methodStrings = new String[methods.length];
        index = 0;
      }
      int methodCount = methods.length;
      for (int i = 0; i < methodCount; ++i)
      {
        methodStrings[index++] = formatMethodSignature(methods[i]);
      }

      methodList.setListData(methodStrings);
    }
  }

  private JScrollPane createMethodListPane()
  {
    populateMethodList();
    JScrollPane listScroller = new JScrollPane(methodList);
    // 150 by 150 is the preferred size of the scrolled list.
    listScroller.setPreferredSize(new Dimension(150, 150));

    return listScroller;
  }

  void buildLayout() throws Exception
  {
    getContentPane().setLayout(new BorderLayout());

    JPanel midPanel = new JPanel(new BorderLayout());
    midPanel.setBorder(new EmptyBorder(8, 8, 4, 8));
    midPanel.add(createMethodListPane(), BorderLayout.CENTER);

    getContentPane().add(midPanel, BorderLayout.CENTER);

    buttonStrip.setBorder(new EmptyBorder(0, 3, 3, 3));
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
  }

  public MethodNameDialog(Component owner, String className, JBProject project, JotClass type)
  {
    super(owner, DebugResources.getResourceString(258), true);

    // Closing through the window frame disposes the dialog and leaves selectedMethod empty.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // The buttons must exist before buildLayout, because createButtonPanel registers them and
    // attaches listeners.
    this.okButton = buttonStrip.createOkButton(true);
    this.cancelButton = buttonStrip.createCancelButton(true);
    this.helpButton = buttonStrip.createHelpButton(true);

    this.className = className;
    this.project = project;
    this.jotClass = type;
    try
    {
      // A failure while building the layout is printed, and the dialog is still constructed.
      buildLayout();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Show the Method Select dialog by using the method selection dialog.
   *
   * @param owner     the window owner of this dialog.
   * @param className the name of the class whose methods are listed.
   * @param project   the active project to locate the class.
   * @return The selected Method name.
   */
  public static String showMethodNameDialog(Component owner, String className, JBProject project)
  {
    selectedMethod = "";

    // The class is resolved by name through the project's packages, and a null result means it
    // could not be found.
    JotClass type = project.getJotPackages().getClass(className, 0);

    if (type == null)
    {
      JOptionPane.showMessageDialog(owner,
                                    Strings.format(DebugResources.getResourceString(93), className),
                                    DebugResources.getResourceString(258),
                                    JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      MethodNameDialog dlg = new MethodNameDialog(owner, className, project, type);
      // The dialog is modal (true passed to super), so this blocks until closeDialog runs, and
      // only then is selectedMethod read.
      dlg.setVisible(true);
    }
    // Returns "" when the class was not found or the user cancelled.
    return selectedMethod;
  }
}
