/*
 * Provides the shared editor panel for an enterprise bean in the EJB modeler, mirroring the bean's
 * name and local/remote interface choice and writing user edits back to it. updateEmtPeer loads a
 * bean into the fields with commits held off, and commit later pushes the field values into the
 * bean and asks the modeler manager for an immediate commit when anything changed. Subclasses opt
 * in to extra rows through addPackageInheritanceEditors and addInterfaceSelector, which set flags
 * that commit reads. Two inner dialog panels edit the bean's class and package names and its
 * parent classes against the same emtEjb reference, and their results are committed and reloaded
 * through updateEmtPeer.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EditorAdderPanel;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.ui.ValidClassNameTextField;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class EnterpriseJavaBeanEditorUI extends EjbModelerEditorUI {

  /**
   * Set by addPackageInheritanceEditors so callers can tell whether the inheritance row was added.
   */
  protected boolean hasPackageInheritanceEditors = false;
  /**
   * Set by addInterfaceSelector; commit reads the combo box only when this is true, so a subclass
   * that never adds the selector leaves the bean's interfaces untouched.
   */
  protected boolean hasInterfaceSelector = false;

  /**
   * The bean being edited; it stays null until updateEmtPeer runs, and commit does nothing while
   * it is null.
   */
  protected EmtEnterpriseJavaBean emtEjb = null;

  JLabel beanNameLabel = new JLabel();
  ValidClassNameTextField beanNameField = new ValidClassNameTextField(false,
      false, true);
  JLabel packageInheritanceLabel = new JLabel();
  JButton inheritanceButton = new JButton(MessageCatalog.get(13));
  JLabel interfaceLabel = new JLabel();
  JComboBox interfaceSelector = new JComboBox(interfaceStrings);

  /**
   * holdCommits is raised before the field text and combo selection are set, so the events those
   * changes raise cannot write half-loaded values back into the bean, and it is lowered only after
   * everything is loaded.
   */
  public void updateEmtPeer(EmtEnterpriseJavaBean emtEjb) {
    this.emtEjb = emtEjb;
    holdCommits = true;
    beanNameField.setInitialText(emtEjb.getName());
    // Both interfaces map to the combined choice, local alone to the local choice, and every other
    // case, including a bean with neither, falls to the remote choice.
    if(emtEjb.hasLocalInterface() && emtEjb.hasRemoteInterface())
      interfaceSelector.setSelectedItem(LOCAL_REMOTE_SELECTION);
    else if(emtEjb.hasLocalInterface())
      interfaceSelector.setSelectedItem(LOCAL_SELECTION);
    else interfaceSelector.setSelectedItem(REMOTE_SELECTION);
    enableDisableEditors();
    holdCommits = false;
  }

  /**
   * Focus and selection are given only while the name field is enabled, so after
   * enableDisableEditors has locked the editor nothing is focused.
   */
  public void selectDefaultEditorField() {
    if(beanNameField.isEnabled()) {
      beanNameField.requestFocus();
      beanNameField.selectAll();
    }
  }

  /**
   * Editors are only ever disabled here, when running inside the deployment-descriptor editor;
   * nothing in this method enables them again.
   */
  public void enableDisableEditors() {
    if(EbuUtil.runningInDdEditor()) {
      beanNameLabel.disable();
      beanNameField.disable();
      inheritanceButton.setEnabled(false);
      interfaceLabel.disable();
      interfaceSelector.disable();
    }
  }

  /**
   * Only the section title and the bean-name row are built here; the inheritance and interface
   * rows are added later by subclasses that call the add methods.
   */
  public EnterpriseJavaBeanEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);
    addTitledSeparator(MessageCatalog.get(6));

    // Entity bean name
    beanNameLabel.setText(MessageCatalog.get(4));
    applyPreferences(beanNameLabel);
    applyPreferences(beanNameField);
    addEditorPair(beanNameLabel, beanNameField);
    // The editor itself receives action, focus and key events from the name field.
    beanNameField.addActionListener(this);
    beanNameField.addFocusListener(this);
    beanNameField.addKeyListener(this);
  }

  /**
   * The label text is empty, so the row shows only the button, which opens the class-definition
   * dialog.
   */
  protected void addPackageInheritanceEditors() {
     packageInheritanceLabel.setText("");
    applyPreferences(packageInheritanceLabel);
    applyPreferences(inheritanceButton);
    addEditorPair(packageInheritanceLabel, inheritanceButton);
    inheritanceButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        popClassDefinitionDialog();
      }
    });
    hasPackageInheritanceEditors = true;
  }

  /**
   * The selector reports to this editor through action and key listeners, and the flag below makes
   * commit start honouring its selection.
   */
  protected void addInterfaceSelector() {
    interfaceLabel.setText(MessageCatalog.get(44));
    applyPreferences(interfaceLabel);
    applyPreferences(interfaceSelector);
    addEditorPair(interfaceLabel, interfaceSelector);
    interfaceSelector.addActionListener(this);
    interfaceSelector.addKeyListener(this);
    hasInterfaceSelector = true;
  }

  /**
   * The whole body runs with holdCommits raised, so model events caused by setName or the
   * interface changes cannot re-enter commit; a caller that set holdCommits itself, as
   * updateEmtPeer does, suppresses it entirely.
   */
  protected void commit() {
    super.commit();
    if(!holdCommits && emtEjb != null) {
      boolean immediatelyCommitBean = false;
      holdCommits = true; // don't allow recursive commits
      // validateText is called before the comparison so that an invalid name is reported to the
      // user even though the rename is still attempted.
      beanNameField.validateText(ejbModelerRootPane.getBrowser(), beanNameLabel.getText()); // display errors
      // A rename is tried only when the text differs from the bean's name; on InvalidNameException
      // the message is shown and the field is reset to the bean's current name, and the commit
      // flag is set after the attempt whether or not the rename went through.
      if(!emtEjb.getName().equals(beanNameField.getText())) {
        try{emtEjb.setName(beanNameField.getText());}
        catch(InvalidNameException ine) {
          JOptionPane.showMessageDialog(this.browser, ine.getMessage(), MessageCatalog.get(45), JOptionPane.ERROR_MESSAGE);
          // Restore old name value editor text field
          beanNameField.setText(emtEjb.getName());
        }
        catch(Exception e) {e.printStackTrace();}
        immediatelyCommitBean = true;
      }
      
      // Interface changes are skipped inside the deployment-descriptor editor, matching the
      // disabled selector there.
      if(hasInterfaceSelector &&!EbuUtil.runningInDdEditor()) {
        String selectedItem = (String)interfaceSelector.getSelectedItem();
        // Each branch acts only when the bean's four interface flags do not already match the
        // choice; for example, choosing remote on a bean that has remote, home and local
        // interfaces finds the local one present, so hasOnlyRemoteInterface is called and a commit
        // is scheduled.
        if(selectedItem.equals(REMOTE_SELECTION)) {
          if(!emtEjb.hasRemoteInterface() ||
            !emtEjb.hasHomeInterface() ||
            emtEjb.hasLocalInterface() ||
            emtEjb.hasLocalHomeInterface()) {
            emtEjb.hasOnlyRemoteInterface();
            immediatelyCommitBean = true;
          }
        } else if(selectedItem.equals(LOCAL_SELECTION)) {
          if(emtEjb.hasRemoteInterface() ||
            emtEjb.hasHomeInterface() ||
            !emtEjb.hasLocalInterface() ||
            !emtEjb.hasLocalHomeInterface()) {
              emtEjb.hasOnlyLocalInterface();
            immediatelyCommitBean = true;
          }

        } else if(selectedItem.equals(LOCAL_REMOTE_SELECTION)) {
          if(!emtEjb.hasRemoteInterface() ||
            !emtEjb.hasHomeInterface() ||
            !emtEjb.hasLocalInterface() ||
            !emtEjb.hasLocalHomeInterface()) {
            emtEjb.hasBothLocalAndRemoteInterfaces();
            immediatelyCommitBean = true;
          }
        }
      }
      // The manager commit runs once at the end, however many of the rename and interface steps
      // changed the bean.
      if(immediatelyCommitBean)
        ejbModelerRootPane.getEjbModelerManager().immediatelyCommitBean(
            emtEjb,
            false);
      holdCommits = false;
    }
  }

   /**
    * The panel is passed twice, as content and as validator, so its validateDialog can keep the
    * dialog open on bad input; after OK the changes are applied, committed and reloaded into this
    * editor's fields through updateEmtPeer.
    */
   protected void popClassDefinitionDialog() {
    SelectClassesPanel dialogPanel = new SelectClassesPanel(this);
    if(DefaultDialog.showModalDialog(ejbModelerRootPane.getBrowser(),
                                     MessageCatalog.get(12),
                                     dialogPanel,
                                     JBuilderHelp.TOPIC_D_EjbModeler_DefineClasses,
                                     dialogPanel)) {
      dialogPanel.applyChanges();
      ejbModelerRootPane.getEjbModelerManager().immediatelyCommitBean(emtEjb, false);
      updateEmtPeer(emtEjb);
    }
  }

  /**
   * Unlike the class dialog, no validator is passed, so OK always accepts; saveChanges, the commit
   * and the reload then run in that order.
   */
  protected void popInheritanceDefinitionDialog() {
    DefineInheritancePanel dialogPanel = new DefineInheritancePanel(this);
    if(DefaultDialog.showModalDialog(ejbModelerRootPane.getBrowser(),
                                     MessageCatalog.get(41),
                                     dialogPanel,
                                     JBuilderHelp.TOPIC_D_EjbModeler_DefineInheritance)) {
      dialogPanel.saveChanges();
      ejbModelerRootPane.getEjbModelerManager().immediatelyCommitBean(emtEjb, false);
      updateEmtPeer(emtEjb);
    }
  }

  /**
   * Edits the parent classes of the bean and its interfaces, reading them from emtEjb when built
   * and writing them back only in saveChanges.
   */
  public class DefineInheritancePanel extends EditorAdderPanel {

    EnterpriseJavaBeanEditorUI editor;

    JLabel beanParentLabel = new JLabel();
    JTextField beanParentField = new ValidClassNameTextField(false, false, false);
    JButton beanParentButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    JLabel homeParentLabel = new JLabel();
    JTextField homeParentField = new ValidClassNameTextField(false, false, false);
    JButton homeParentButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    JLabel localHomeParentLabel = new JLabel();
    JTextField localHomeParentField = new ValidClassNameTextField(false, false, false);
    JButton localHomeParentButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    JLabel remoteParentLabel = new JLabel();
    JTextField remoteParentField = new ValidClassNameTextField(false, false, false);
    JButton remoteParentButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    JLabel localParentLabel = new JLabel();
    JTextField localParentField = new ValidClassNameTextField(false, false, false);
    JButton localParentButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

    /**
     * Neither read nor written by the code shown here.
     */
    int status = 0;

    /**
     * Any exception while building the layout is swallowed, so a failed build still yields a panel
     * whose fields are filled from the bean.
     */
    public DefineInheritancePanel(EnterpriseJavaBeanEditorUI editor) {
      this.editor = editor;
      try{buildUi();}
      catch(Exception e) {}
      // Null parent classes appear as empty fields, and saveChanges turns empty text back into
      // null, so untouched empty rows round-trip unchanged.
      beanParentField.setText(nullToEmptyString(emtEjb.getBeanParentClass()));
      homeParentField.setText(nullToEmptyString(emtEjb.getHomeParentClass()));
      localHomeParentField.setText(nullToEmptyString(emtEjb.getLocalHomeParentClass()));
      remoteParentField.setText(nullToEmptyString(emtEjb.getRemoteParentClass()));
      localParentField.setText(nullToEmptyString(emtEjb.getLocalParentClass()));
      // The preferred width is raised to at least 500 pixels and the computed height is kept.
      this.setPreferredSize(new Dimension(Math.max(500,(int)this.getPreferredSize().getWidth()),
                                          (int)this.getPreferredSize().getHeight()));
     }
    void buildUi()  throws Exception {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));

      beanParentLabel.setText(MessageCatalog.get(27));
      beanParentLabel.setDisplayedMnemonic(MessageCatalog.get(28).charAt(0));
      beanParentLabel.setLabelFor(beanParentField);

      // The browse button works only when the project is a JBProject, and beeps otherwise; a null
      // result from the class browser leaves the field as it was.
      beanParentButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if(project instanceof JBProject) {
            String value = PackageBrowserTree.browseClass((JBProject)project, browser, MessageCatalog.get(9), beanParentField.getText());
            if(value != null) beanParentField.setText(value);
          }
          else java.awt.Toolkit.getDefaultToolkit().beep();
        }
      });

      homeParentLabel.setText(MessageCatalog.get(36));
      homeParentLabel.setDisplayedMnemonic(MessageCatalog.get(37).charAt(0));
      homeParentLabel.setLabelFor(homeParentField);

      homeParentButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if(project instanceof JBProject) {
            String value = PackageBrowserTree.browseClass((JBProject)project, browser, MessageCatalog.get(9), homeParentField.getText());
            if(value != null) homeParentField.setText(value);
          }
          else java.awt.Toolkit.getDefaultToolkit().beep();
        }
      });

      localHomeParentLabel.setText(MessageCatalog.get(53));
      localHomeParentLabel.setDisplayedMnemonic(MessageCatalog.get(54).charAt(0));
      localHomeParentLabel.setLabelFor(localHomeParentField);
      localHomeParentButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if(project instanceof JBProject) {
            String value = PackageBrowserTree.browseClass((JBProject)project, browser, MessageCatalog.get(9), localHomeParentField.getText());
            if(value != null) localHomeParentField.setText(value);
          }
          else java.awt.Toolkit.getDefaultToolkit().beep();
        }
      });

      remoteParentLabel.setText(MessageCatalog.get(81));
      remoteParentLabel.setDisplayedMnemonic(MessageCatalog.get(82).charAt(0));
      remoteParentLabel.setLabelFor(remoteParentField);
      remoteParentButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if(project instanceof JBProject) {
            String value = PackageBrowserTree.browseClass((JBProject)project, browser, MessageCatalog.get(9), remoteParentField.getText());
            if(value != null) remoteParentField.setText(value);
          }
          else java.awt.Toolkit.getDefaultToolkit().beep();
        }
      });

      localParentLabel.setText(MessageCatalog.get(58));
      localParentLabel.setDisplayedMnemonic(MessageCatalog.get(59).charAt(0));
      localParentLabel.setLabelFor(localParentField);
      localParentButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if(project instanceof JBProject) {
            String value = PackageBrowserTree.browseClass((JBProject)project, browser, MessageCatalog.get(9), localParentField.getText());
            if(value != null) localParentField.setText(value);
          }
          else java.awt.Toolkit.getDefaultToolkit().beep();
        }
      });

      // The bean parent row is always shown, while the home, local home, remote and local parent
      // rows are added only for entity and session bean editors.
      addEditorPairPlusButton(beanParentLabel, beanParentField, beanParentButton);
      if(editor instanceof EntityBeanEditorUI || editor instanceof SessionBeanEditorUI) {

        addEditorPairPlusButton(homeParentLabel,
                                      homeParentField,
                                      homeParentButton);
        addEditorPairPlusButton(localHomeParentLabel,
                                      localHomeParentField,
                                      localHomeParentButton);
        addEditorPairPlusButton(remoteParentLabel,
                                      remoteParentField,
                                      remoteParentButton);
        addEditorPairPlusButton(localParentLabel,
                                      localParentField,
                                      localParentButton);
      }

      // The wedge panel is added last, after every editor row.
      addWedgePanel();
    }
    /**
     * Every field is saved, including rows that were never added to the layout, whose text is
     * still what the constructor loaded.
     */
    public void saveChanges() {
      emtEjb.setBeanParentClass(emptyStringToNull(beanParentField.getText()));
      emtEjb.setHomeParentClass(emptyStringToNull(homeParentField.getText()));
      emtEjb.setLocalHomeParentClass(emptyStringToNull(localHomeParentField.getText()));
      emtEjb.setRemoteParentClass(emptyStringToNull(remoteParentField.getText()));
      emtEjb.setLocalParentClass(emptyStringToNull(localParentField.getText()));
    }
  }

  /**
   * Edits the package, name and fully qualified class names of the bean and its interfaces, and
   * keeps the class names in step while the user types a new name or package.
   */
  public class SelectClassesPanel  extends EditorAdderPanel implements DialogValidator {
    EnterpriseJavaBeanEditorUI editor;

    /**
     * Hold the package and name as last propagated, so each keystroke replaces exactly the text
     * written by the previous one.
     */
    String previousPackage;
    String previousName;

    /**
     * Start positions, inside each class-name field, of the text that name or package edits will
     * replace; -1 means no match, and that field is left alone.
     */
    private int pkOffset = -1, localOffset = -1, remoteOffset = -1, localHomeOffset = -1, homeOffset = -1, beanOffset = -1;
    ValidClassNameTextField pkClassField = new ValidClassNameTextField(false, false, false);
    JLabel pkLabel = new JLabel();
    ValidClassNameTextField localField = new ValidClassNameTextField(false, false, false);
    JLabel localLabel = new JLabel();
    ValidClassNameTextField remoteField = new ValidClassNameTextField(false, false, false);
    JLabel remoteLabel = new JLabel();
    ValidClassNameTextField localHomeField = new ValidClassNameTextField(false, false, false);
    JLabel localHomeLabel = new JLabel();
    ValidClassNameTextField homeField = new ValidClassNameTextField(false, false, false);
    JLabel homeLabel = new JLabel();
    ValidClassNameTextField beanField = new ValidClassNameTextField(false, false, false);
    JLabel beanLabel = new JLabel();
    ValidClassNameTextField packageField = new ValidClassNameTextField(false, false, false);
    JLabel packageLabel = new JLabel();
    ValidClassNameTextField nameField = new ValidClassNameTextField(false, false, true);
    JLabel nameLabel = new JLabel();

    /**
     * Neither read nor written by the code shown here.
     */
    private int mode = 0;

    /**
     * setInitialText records the loaded values so that restoreOriginalContent can return to them
     * after a failed validation.
     */
    public SelectClassesPanel(EnterpriseJavaBeanEditorUI editor) {
      this.editor = editor;
      try{buildUi();}
      catch(Exception e) {}

      packageField.setInitialText(emtEjb.getBeanPkg());
      nameField.setInitialText(emtEjb.getName());
      beanField.setInitialText(qualify(emtEjb.getBeanPkg(), emtEjb.getBeanClass()));
      homeField.setInitialText(qualify(emtEjb.getHomePkg(), emtEjb.getHomeClass()));
      localHomeField.setInitialText(qualify(emtEjb.getLocalHomePkg(), emtEjb.getLocalHomeClass()));
      remoteField.setInitialText(qualify(emtEjb.getRemotePkg(), emtEjb.getRemoteClass()));
      localField.setInitialText(qualify(emtEjb.getLocalPkg(), emtEjb.getLocalClass()));
      pkClassField.setInitialText(qualify(emtEjb.getPkPkg(), emtEjb.getPkClass()));

      // The propagation baselines start at the bean's current name and package, which are also the
      // values shown in the fields.
      previousName = emtEjb.getName();
      previousPackage = emtEjb.getBeanPkg();

      // Rows for interfaces the bean lacks are disabled but keep their text, so validation and
      // applyChanges still see it.
      if(!emtEjb.hasHomeInterface()) {
        homeLabel.disable();
        homeField.disable();
      }
      if(!emtEjb.hasLocalHomeInterface()) {
        localHomeLabel.disable();
        localHomeField.disable();
      }
      if(!emtEjb.hasLocalInterface()) {
        localLabel.disable();
        localField.disable();
      }
      if(!emtEjb.hasRemoteInterface()) {
        remoteLabel.disable();
        remoteField.disable();
      }
      // For an entity bean whose primary key isField, the primary key class row is disabled.
      if(emtEjb instanceof EmtEntityBean) {
        if(((EmtEntityBean)emtEjb).getPrimaryKey().isField()) {
          pkLabel.disable();
          pkClassField.disable();
        }
      }
      // Each insertion or removal in the name field rewrites the other class names at the offsets
      // captured when the field gained focus; attribute-only changes are ignored.
      nameField.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          propagateName();
        }
        public void removeUpdate(DocumentEvent e) {
          propagateName();
        }
        public void changedUpdate(DocumentEvent e) {
        }
      });
      // Offsets are captured on focus gain, before any typing, because propagation needs the
      // position of the old name in each field.
      nameField.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
          computeNameOffsets(nameField.getText());
        }
      });
      // Package edits are propagated the same way, using the offsets captured when the package
      // field gains focus.
      packageField.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          propagatePackage();
        }
        public void removeUpdate(DocumentEvent e) {
          propagatePackage();
        }
        public void changedUpdate(DocumentEvent e) {
        }
      });
      packageField.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
          computePackageOffsets(packageField.getText());
        }
      });

      this.setPreferredSize(new Dimension(Math.max(500,(int)this.getPreferredSize().getWidth()),
                                          (int)this.getPreferredSize().getHeight()));
    }
    /**
     * Labels get their text and mnemonic from the message catalog, and the rows are added
     * afterwards in display order: package, name, bean, the four interface rows for entity and
     * session editors, and the primary key row for entity editors only.
     */
    void buildUi()  throws Exception {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));

      beanLabel.setText(MessageCatalog.get(24));
      beanLabel.setDisplayedMnemonic(MessageCatalog.get(25).charAt(0));
      beanLabel.setLabelFor(beanField);

      homeLabel.setText(MessageCatalog.get(34));
      homeLabel.setDisplayedMnemonic(MessageCatalog.get(35).charAt(0));
      homeLabel.setLabelFor(homeField);

      localHomeLabel.setText(MessageCatalog.get(51));
      localHomeLabel.setDisplayedMnemonic(MessageCatalog.get(52).charAt(0));
      localHomeLabel.setLabelFor(localHomeField);

      remoteLabel.setText(MessageCatalog.get(79));
      remoteLabel.setDisplayedMnemonic(MessageCatalog.get(80).charAt(0));
      remoteLabel.setLabelFor(remoteField);

      localLabel.setText(MessageCatalog.get(56));
      localLabel.setDisplayedMnemonic(MessageCatalog.get(57).charAt(0));
      localLabel.setLabelFor(localField);
      pkLabel.setText(MessageCatalog.get(73));
      pkLabel.setDisplayedMnemonic(MessageCatalog.get(74).charAt(0));
      pkLabel.setLabelFor(pkClassField);

      packageLabel.setText(MessageCatalog.get(19));
      packageLabel.setDisplayedMnemonic(MessageCatalog.get(20).charAt(0));
      packageLabel.setLabelFor(packageField);


      nameLabel.setText(MessageCatalog.get(4));
      nameLabel.setDisplayedMnemonic(MessageCatalog.get(5).charAt(0));
      nameLabel.setLabelFor(nameField);

      addEditorPair(packageLabel, packageField);
      addEditorPair(nameLabel, nameField);
      addEditorPair(beanLabel, beanField);
      if(editor instanceof EntityBeanEditorUI || editor instanceof SessionBeanEditorUI) {
        addEditorPair(homeLabel, homeField);
        addEditorPair(localHomeLabel, localHomeField);
        addEditorPair(remoteLabel, remoteField);
        addEditorPair(localLabel, localField);
      }
      if(editor instanceof EntityBeanEditorUI)
        addEditorPair(pkLabel, pkClassField);

      addWedgePanel();
    }
    /**
     * Resets every field to the text loaded in the constructor; validateDialog calls it after a
     * structural error.
     */
    public void restoreOriginalContent() {
      packageField.restoreInitialText();
      nameField.restoreInitialText();
      beanField.restoreInitialText();
      homeField.restoreInitialText();
      localHomeField.restoreInitialText();
      remoteField.restoreInitialText();
      localField.restoreInitialText();
      pkClassField.restoreInitialText();
    }
    /**
     * Fields are checked in display order and the first invalid one shows its error and stops
     * validation; valid class names are collected for the package and duplicate checks that
     * follow.
     */
    public boolean validateDialog() {
      ArrayList l = new ArrayList(7);
      if(!packageField.isValidText()) {
        packageField.validateText(ejbModelerRootPane.getBrowser(), packageLabel.getText());
        return false;
      } else
        if(!nameField.isValidText()) {
         nameField.validateText(ejbModelerRootPane.getBrowser(), nameLabel.getText());
         return false;
      } else
        if(!beanField.isValidText()) {
        beanField.validateText(ejbModelerRootPane.getBrowser(), beanLabel.getText());
        return false;
      } else
        l.add(beanField.getText());
      // The interface rows are checked only for entity and session editors, and the primary key
      // only for entity editors, matching the rows buildUi adds.
      if(editor instanceof EntityBeanEditorUI || editor instanceof SessionBeanEditorUI) {
        if(!homeField.isValidText()) {
          homeField.validateText(ejbModelerRootPane.getBrowser(), homeLabel.getText());
          return false;
        } else l.add(homeField.getText());
        if(!localHomeField.isValidText()) {
          localHomeField.validateText(ejbModelerRootPane.getBrowser(), localHomeLabel.getText());
          return false;
        } else l.add(localHomeField.getText());
        if(!remoteField.isValidText()) {
          remoteField.validateText(ejbModelerRootPane.getBrowser(), remoteLabel.getText());
          return false;
        } else l.add(remoteField.getText());
        if(!localField.isValidText()) {
          localField.validateText(ejbModelerRootPane.getBrowser(), localLabel.getText());
          return false;
        } else l.add(localField.getText());
      }
      if(editor instanceof EntityBeanEditorUI) {
        if(!pkClassField.isValidText()) {
          pkClassField.validateText(ejbModelerRootPane.getBrowser(), pkLabel.getText());
          return false;
        } else l.add(pkClassField.getText());
      }

      // Every collected class name must contain a dot, meaning it is in a package; for example
      // "OrderBean" alone fails and all fields are restored.
      for(int i= 0; i<l.size(); i++)
        if(((String)l.get(i)).indexOf(".") < 0){
          String text = MessageCatalog.get(72);
          JOptionPane.showMessageDialog(ejbModelerRootPane.getBrowser(), text, MessageCatalog.get(71), JOptionPane.ERROR_MESSAGE);
          restoreOriginalContent();
          return false;
        }
      // Pairwise comparison rejects any two collected names that are equal, for instance home and
      // remote both set to "com.acme.Order", and restores all fields.
      for(int i= 0; i<l.size(); i++)
        for(int j = i + 1; j<l.size(); j++)
          if(((String)l.get(i)).equals((String)l.get(j))) {
            String text = MessageCatalog.get(11);
            JOptionPane.showMessageDialog(ejbModelerRootPane.getBrowser(), text, MessageCatalog.get(10), JOptionPane.ERROR_MESSAGE);
            restoreOriginalContent();
            return false;
          }
      return true;
    }
    /**
     * Packages are written first, with empty packages stored as null, then simple class names,
     * then the bean name.
     */
    void applyChanges() {
      emtEjb.setBeanPkg(emptyStringToNull(packageOf(beanField.getText())));
      emtEjb.setHomePkg(emptyStringToNull(packageOf(homeField.getText())));
      emtEjb.setLocalHomePkg(emptyStringToNull(packageOf(localHomeField.getText())));
      emtEjb.setRemotePkg(emptyStringToNull(packageOf(remoteField.getText())));
      emtEjb.setLocalPkg(emptyStringToNull(packageOf(localField.getText())));
      emtEjb.setPkPkg(emptyStringToNull(packageOf(pkClassField.getText())));

      emtEjb.setHomeClass(classOf(homeField.getText()));
      emtEjb.setLocalHomeClass(classOf(localHomeField.getText()));
      emtEjb.setRemoteClass(classOf(remoteField.getText()));
      emtEjb.setLocalClass(classOf(localField.getText()));
      emtEjb.setPkClass(classOf(pkClassField.getText()));
      emtEjb.setBeanClass(classOf(beanField.getText()));
      // If the name is rejected, the message is shown, the field is reset and the method returns
      // before fire(1120), while the package and class changes above are already applied to the
      // bean.
      try{emtEjb.setName(nameField.getText());}
        catch(InvalidNameException ine) {
          JOptionPane.showMessageDialog(browser, ine.getMessage(), MessageCatalog.get(45), JOptionPane.ERROR_MESSAGE);
          // Restore old name value editor text field
          nameField.setText(emtEjb.getName());
          return;
        }
      catch(Exception e) {e.printStackTrace();}
      emtEjb.fire(1120);
    }
    /**
     * Splits at the last dot, so "com.acme.OrderBean" gives "com.acme" and a name without a dot
     * gives the empty string.
     */
    private String packageOf(String className) {
      int index = className.lastIndexOf(".");
      if(index > -1) return className.substring(0, index);
      else return "";
    }
    /**
     * Returns the text after the last dot, or the whole text when there is no dot, so
     * "com.acme.OrderBean" gives "OrderBean".
     */
    private String classOf(String className) {
      int index = className.lastIndexOf(".");
      if(index > -1) return className.substring(index + 1);
      else return className;
    }
    /**
     * A null or empty package returns the bare class name, so qualify("", "Order") is "Order" with
     * no leading dot.
     */
    private String qualify(String pkg, String className) {
      if(pkg == null || pkg.equals("")) return className;
      else return pkg + "." + className;
    }
    /**
     * The package part of the field is edited at the offset: the old package's length is cut and
     * the new package inserted, with the cut end clamped to the package length; for example
     * "com.acme" at offset 0 becoming "com.acmex" turns "com.acme.OrderBean" into
     * "com.acmex.OrderBean".
     */
    private void replacePackageAt(String proposedPkg, String previousPkg, int offset, JTextField field) {
      if(offset == -1)
        return;
      else {
        String qualifiedName = field.getText();
        String pkg = packageOf(qualifiedName);
        String name = classOf(qualifiedName);
        pkg = pkg.substring(0, offset) +
          proposedPkg + pkg.substring(Math.min(offset + previousPkg.length(), pkg.length()));
        field.setText(qualify(pkg, name));
      }
    }
    /**
     * Replaces the old name's length of characters at the offset with the new name; for
     * "com.acme.OrderBean" with offset 9, renaming "Order" to "Orders" gives
     * "com.acme.OrdersBean", and text before the offset is unchanged so the same offset stays
     * valid for the next keystroke.
     */
    private void replaceAt(String proposedName, String name, int offset, JTextField field) {
      String fullName = field.getText();
      if(offset > -1)
        field.setText(fullName.substring(0, offset) + proposedName + fullName.substring(offset + name.length()));
    }
    /**
     * A trailing dot is stripped first, so typing "com.acme." compares equal to "com.acme" and
     * changes nothing until the next segment is typed.
     */
    private void propagatePackage() {
      String proposedPkg = packageField.getText();
      if(proposedPkg.endsWith("."))
        proposedPkg = proposedPkg.substring(0, proposedPkg.length() - 1);
      if(!proposedPkg.equals(previousPackage)) {
        replacePackageAt(proposedPkg, previousPackage, beanOffset, beanField);
        replacePackageAt(proposedPkg, previousPackage, homeOffset, homeField);
        replacePackageAt(proposedPkg, previousPackage, localHomeOffset, localHomeField);
        replacePackageAt(proposedPkg, previousPackage, remoteOffset, remoteField);
        replacePackageAt(proposedPkg, previousPackage, localOffset, localField);
        replacePackageAt(proposedPkg, previousPackage, pkOffset, pkClassField);
        // The baseline advances only after all fields are updated, so every field is rewritten
        // from the same old package.
        previousPackage = proposedPkg;
      }
    }

    /**
     * With an empty name, each offset points just past the package part, at the start of the
     * simple class name, so text typed into the name field is inserted there; otherwise the search
     * for the name starts at the package's length, so for "com.acme.OrderBean" and "Order" the
     * offset is 9.
     */
    private void computeNameOffsets(String name) {
      if(name.equals("")) {
        beanOffset = packageOf(beanField.getText()).length() + 1;
        homeOffset = packageOf(homeField.getText()).length() + 1;
        localHomeOffset = packageOf(localHomeField.getText()).length() + 1;
        remoteOffset = packageOf(remoteField.getText()).length() + 1;
        localOffset = packageOf(localField.getText()).length() + 1;
        pkOffset = packageOf(pkClassField.getText()).length() + 1;
      }
      else {
        beanOffset = beanField.getText().indexOf(name, packageOf(beanField.getText()).length());
        homeOffset = homeField.getText().indexOf(name, packageOf(homeField.getText()).length() + 1);
        localHomeOffset = localHomeField.getText().indexOf(name, packageOf(localHomeField.getText()).length());
        remoteOffset = remoteField.getText().indexOf(name, packageOf(remoteField.getText()).length());
        localOffset = localField.getText().indexOf(name, packageOf(localField.getText()).length());
        pkOffset = pkClassField.getText().indexOf(name, packageOf(pkClassField.getText()).length());
      }
    }
    /**
     * Finds the first occurrence of the package text anywhere in each field, giving -1 where it
     * does not occur.
     */
    private void computePackageOffsets(String pkg) {
      beanOffset = beanField.getText().indexOf(pkg);
      homeOffset = homeField.getText().indexOf(pkg);
      localHomeOffset = localHomeField.getText().indexOf(pkg);
      remoteOffset = remoteField.getText().indexOf(pkg);
      localOffset = localField.getText().indexOf(pkg);
      pkOffset = pkClassField.getText().indexOf(pkg);
    }
    /**
     * The class-name fields carry no document listeners in this panel, so these rewrites do not
     * trigger further propagation.
     */
    private void propagateName() {
     String proposedName = nameField.getText();
     if(!proposedName.equals(previousName)) {
       replaceAt(proposedName, previousName, beanOffset, beanField);
       replaceAt(proposedName, previousName, homeOffset, homeField);
       replaceAt(proposedName, previousName, localHomeOffset, localHomeField);
       replaceAt(proposedName, previousName, remoteOffset, remoteField);
       replaceAt(proposedName, previousName, localOffset, localField);
       replaceAt(proposedName, previousName, pkOffset, pkClassField);
       previousName = proposedName;
     }
    }
  }
}
