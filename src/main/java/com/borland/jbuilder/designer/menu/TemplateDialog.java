/*
 * Lets the user pick, name or remove menu templates in a modeless dialog and applies the choice to
 * the menu designer. show sets the mode, fills the AWT list with templates of the kind that mode
 * accepts and sets up the controls. The OK button then calls applyTemplate, saveTemplate or
 * deleteTemplate by mode. List selection drives the PreviewPanel, and changes to the Templates
 * collection are written out through saveTemplates. Escape and the window close box hide and
 * dispose the dialog.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// modes: 0 = apply template, 1 = save template, 2 = delete template, 3 = apply template to top level

class TemplateDialog extends Dialog implements WindowListener, MenuDesignerOptions, KeyListener, ItemListener, ActionListener {
  /**
   * Shared template collection; saveTemplate and deleteTemplate change it and then persist it with
   * saveTemplates.
   */
  Templates templates;
	/**
	 * Designer that applyTemplate and createMenu work on; both cast it to
	 * StandaloneMenuDesignerUI, so it must be one.
	 */
	MenuDesignerContainer container;
  JLabel label;
  JTextField nameField;
  /**
   * Shows the selected or edited menu, and getContainer returns it.
   */
  PreviewPanel preview;
  /**
   * Set only by show in mode 1; saveTemplate stores its clone().
   */
  MenuBindable editedMenu;
  /**
   * The constructor creates new buttons and a new list that replace these first instances; only
   * the panels keep theirs.
   */
  JButton cancelButton = new JButton(), okButton = new JButton();
  List templateList = new List();
  JPanel previewHolder = new JPanel(), leftPanel = new JPanel();
	/**
	 * Nothing in this class sets livePreview to false, so updatePreview always refreshes.
	 * previewEditable is passed on to each setMenuContent call.
	 */
	boolean previewEditable, livePreview = true;

	/**
	 * Set by show and read by actionPerformed to choose the OK action.
	 */
	int mode;

  JPanel mainPanel = new JPanel();

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Escape works from any control because the constructor adds this listener to the list, both
   * buttons, the name field and the dialog itself.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  /**
   * The close box does the same as Escape: hide, then dispose.
   */
  public void windowClosing(WindowEvent e) {
    setVisible(false);
    dispose();
  }

  public void windowOpened(WindowEvent e) {
  }

  /**
   * Any selection change in the list refreshes the preview.
   */
  public void itemStateChanged(ItemEvent e) {
    updatePreview();
  }

  public void itemDeselected(ItemEvent e) {
  }

  public void itemSelected(ItemEvent e) {
  }

  /**
   * An AWT List also fires an action on double-click or Enter. That source matches neither button,
   * so it only reaches the final dispose(), which runs for every source.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      switch (mode) {
        case 1:
          saveTemplate();
          break;
        case 0:
        case 3:
          // Mode 0 passes toItem true, and mode 3 passes false.
          applyTemplate(mode == 0);
          setVisible(false);
          dispose();

          break;
        case 2:
          deleteTemplate();
          break;
      }
    }
    else if (e.getSource() == cancelButton) {
      setVisible(false);
    }
    dispose();
  }

  /**
   * Does nothing without a selection. A menu bar template is turned into a new menu by createMenu,
   * after a yes/no confirmation when toItem is true. Any other template is cloned and pasted into
   * the designer.
   */
  void applyTemplate(boolean toItem) {
    setVisible(false);
    if (templateList.getSelectedIndex() != -1) {
      Template t = templates.getTemplate(templateList.getSelectedItem());
      try {
        if (t.menu != null) {
          if (t.menu instanceof EditMenuBar) {
            if (toItem) {
              if (JOptionPane.showConfirmDialog(this, ResourceStrings.getString(25), ResourceStrings.getString(23), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                createMenu(t.menu);
              }
            }
            else {
              createMenu(t.menu);
            }
          }
          else {
            DesignerMenuItem item = (DesignerMenuItem) t.menu.clone();
            // Blank items are removed from the clone before the paste, and insertBlank runs on it
            // after.
            item.removeBlankItems();

            ((StandaloneMenuDesignerUI) container).pasteItem(item);

            item.insertBlank();
          }
        }
      }
      catch (Exception ex) {
      }
    }
    dispose();
  }

  /**
   * The selected name is looked up in templates, and that template is removed from the
   * collection.
   */
  void deleteTemplate() {
    // A list index of -1 means nothing is selected, and the method does nothing.
    int i = templateList.getSelectedIndex();
    if (i != -1) {
      Template selected = templates.getTemplate(templateList.getItem(i));
		  templateList.remove(i);
      int j = templates.indexOf(selected);
      // A negative j skips the removal, but the collection is still saved and the preview cleared.
      if (j >= 0)
        templates.remove(j);
      templates.saveTemplates();
      preview.setMenuContent(null, previewEditable);
    }
  }

  /**
   * Shows the selected template's menu and returns focus to the list. If that template has no
   * menu, the preview keeps its old content. With no selection, the preview is cleared.
   */
  void updatePreview() {
		if (livePreview) {
	    if (templateList.getSelectedIndex() != -1) {
  	    Template t = templates.getTemplate(templateList.getSelectedItem());
    	  if (t.menu != null) {
        	preview.setMenuContent(t.menu, previewEditable);
	      }
  		  templateList.requestFocus();
	    }
  	  else {
    	  preview.setMenuContent(null, previewEditable);
	    }
		}
  }

  /**
   * Takes the first template whose name equals the field text exactly and gives it a clone of
   * editedMenu, or appends a new template with that clone. The collection is then saved. Example:
   * saving as "File" when "File" exists replaces its menu, while "file" adds a second entry
   * because equals is case-sensitive.
   */
  void saveTemplate() {
    String name = nameField.getText();
    Template template = null;
    for (int i = 0; i < templates.size(); i++) {
      Template t = (Template) templates.elementAt(i);
      if (t.name.equals(name)) {
        template = t;
        t.menu = (MenuBindable) editedMenu.clone();
        break;
      }
    }
    if (template == null) {
      templates.addElement(new Template(name, (MenuBindable) (editedMenu.clone())  ));
    }
    templates.saveTemplates();

    setVisible(false);
    dispose();
  }

  /**
   * The cast needs a menu bar template; the clone gets a blank entry and goes to the designer as a
   * new menu.
   */
  void createMenu(MenuBindable menu) {
    EditMenuBar bar = (EditMenuBar) menu.clone();
    bar.insertBlank();
    ((StandaloneMenuDesignerUI) container).newMenu(bar);
  }

  /**
   * Sets mode and preview editability, rebuilds the list, configures the controls for the mode,
   * then shows the dialog and moves focus.
   */
  public void show(int mode, MenuBindable template, boolean editable) {
    this.mode = mode;
	  previewEditable = editable;

  // set mode-dependent controls and title

    templateList.removeAll();
    boolean itemMode = mode == 3;

    for (int i = 0; i < templates.size(); i++) {
      Template t = (Template) templates.elementAt(i);

      boolean barMode = t.menu instanceof EditMenuBar;
      // In mode 3 only EditMenuBar templates are listed, and in every other mode only the rest. A
      // template whose menu is null fails instanceof, so it appears outside mode 3.
      if (itemMode && barMode || !itemMode && !barMode) {
        templateList.add(t.name);
      }
    }

    switch (mode) {
      case 0:
        setTitle(ResourceStrings.getString(54));
        okButton.setText(ResourceStrings.getString(35));
        templateList.setVisible(true);
        label.setVisible(false);
        nameField.setVisible(false);

        preview.setMenuContent(null, editable);

        break;
      case 1:
        setTitle(ResourceStrings.getString(63));
        okButton.setText(ResourceStrings.getString(62));
        templateList.setVisible(false);
        label.setVisible(true);
        nameField.setVisible(true);
        // saveTemplate relies on editedMenu, so mode 1 must set it here.
        editedMenu = template;
				preview.setMenuContent(template, editable);

        // A menu that is not a DesignerMenuItem gets an empty name. An item gets its label plus
        // one of two resource suffixes, chosen by whether it has a popup.
        if (!(template instanceof DesignerMenuItem)) {
          nameField.setText("");
        }
        else {
          DesignerMenuItem item = (DesignerMenuItem) template;
          boolean popup = item.getPopup() != null;
          String toplevel = item.getLabel() + ((popup) ? ResourceStrings.getString(40) : ResourceStrings.getString(39));
					nameField.setText(toplevel);
        }
        break;
      case 2:
        setTitle(ResourceStrings.getString(42));
        okButton.setText(ResourceStrings.getString(41));
        templateList.setVisible(true);
        label.setVisible(false);
        nameField.setVisible(false);
        preview.setMenuContent(null, editable);

        break;
      case 3:
        setTitle(ResourceStrings.getString(54));
        okButton.setText(ResourceStrings.getString(35));
        templateList.setVisible(true);
        label.setVisible(false);
        nameField.setVisible(false);
        preview.setMenuContent(null, editable);
        break;
    }

    // The dialog is modeless, so setVisible(true) returns at once and the focus calls below run
    // while it is shown.
    setVisible(true);

    if (mode == 1) {
      // select clamps the end to the text length, so up to 1000 characters of the suggested name
      // are selected and typing replaces them.
      nameField.select(0, 1000);
      nameField.requestFocus();
    }
    else {
      templateList.requestFocus();
    }
  }

	/**
	 * Returns the preview panel, not the container given to the constructor.
	 */
	public MenuDesignerContainer getContainer() {
		return preview;
	}

	/**
	 * Builds a modeless dialog with a list, label, name field and buttons on the left and the
	 * preview on the right. It is centred on the screen and registers this object as every
	 * listener.
	 */
	TemplateDialog(Templates templates, Frame frame, MenuDesignerContainer container) {
    super(frame, false);
		this.container = container;


    setFont(new Font("Dialog", Font.PLAIN, 10));
    this.templates = templates;
    setLayout(new BorderLayout());
    setResizable(false);
    add(mainPanel, BorderLayout.CENTER);

    templateList = new List();
    okButton = new JButton(ResourceStrings.getString(35));
    cancelButton = new JButton(ResourceStrings.getString(45));
    preview = new PreviewPanel();
    nameField = new JTextField();
    label = new JLabel(ResourceStrings.getString(64));

    mainPanel.setBackground(SystemColor.control);
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(previewHolder, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    leftPanel.setBorder(BorderFactory.createEtchedBorder());
    leftPanel.add(templateList, null);
    leftPanel.add(label, null);
    leftPanel.add(nameField, null);
    leftPanel.add(okButton, null);
    leftPanel.add(cancelButton, null);

    previewHolder.setBorder(BorderFactory.createEtchedBorder());
    previewHolder.setLayout(new BorderLayout(4, 4));
    previewHolder.add(preview, BorderLayout.CENTER);

    // pack runs before centring so getBounds gives the packed size.
    pack();

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: a 400x300 dialog on a 1024x768 screen lands at (312, 234).
    setLocation((screen.width - getBounds().width) / 2,
                (screen.height - getBounds().height) / 2);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    templateList.addActionListener(this);
    templateList.addItemListener(this);

    templateList.addKeyListener(this);
		okButton.addKeyListener(this);
		cancelButton.addKeyListener(this);
		nameField.addKeyListener(this);
    addKeyListener(this);

    addWindowListener(this);
	}
}
