/*
 * Editor panel for a message-driven bean that moves values between Swing widgets and an
 * EmtMessageDrivenBean. updateEmtPeer binds a bean and fills every widget from it, commit writes
 * the widgets back into the bound bean, and enableDisableEditors enables or disables the
 * acknowledge-mode and durability editors and refills the connection-factory and destination-name
 * suggestion lists from the active project's JNDI definitions. All three share the bound bean and
 * the inherited holdCommits flag, which is raised while widgets are being loaded or written so
 * that a nested commit does nothing. The constructor builds, lays out and registers listeners on
 * the widgets.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.enterprise.xml.api.enum_.EnumDestinationType;
import com.borland.enterprise.xml.api.enum_.EnumSubscriptionDurability;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.JndiDefinitionsUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.primetime.ui.PassFilteredEntryTextField;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MessageDrivenBeanEditorUI extends EnterpriseJavaBeanEditorUI {

  /* UI accessors */

  protected JComboBox connectionFactoryNameComboBox;
  protected JLabel connectionFactoryNameLabel;
  protected JTextField maxPoolSizeTextField;
  protected JLabel maxPoolSizeLabel;
  protected JTextField initialPoolSizeTextField;
  protected JLabel initialPoolSizeLabel;
  protected JComboBox durabilityComboBox;
  protected JLabel durabilityLabel;
  protected JComboBox destinationTypeComboBox;
  protected JLabel destinationTypeLabel;
  protected JComboBox destinationNameComboBox;
  protected JLabel destinationNameLabel;
  protected JTextField messageSelectorTextField;
  protected JLabel messageSelectorLabel;
  protected JComboBox acknowledgeModeComboBox;
  protected JLabel acknowledgeModeLabel;
  protected JComboBox transactionTypeComboBox;
  protected JLabel transactionTypeLabel;

  /**
   * Stays null until updateEmtPeer runs. commit checks for null, but enableDisableEditors reads
   * the bean's names without a check, so updateEmtPeer must run before enableDisableEditors is
   * called.
   */
  protected EmtMessageDrivenBean emtMessageDrivenBean = null;

  /**
   * Runs the superclass commit first, then writes back only when a bean is bound and no write-back
   * is in progress. holdCommits is raised for the whole block, so a nested commit call made while
   * the widgets change (for example, when enableDisableEditors swaps combo models) skips the
   * write-back.
   */
  protected void commit() {
    super.commit();

    if (!holdCommits && emtMessageDrivenBean != null) {
      holdCommits = true;

      /* Write all editor configurations back to the current EmtBean */

      emtMessageDrivenBean.setTransactionType((String) transactionTypeComboBox.getSelectedItem());

      // Only the exact item "Bean" counts as bean-managed; it stores a null acknowledge mode, and
      // every other transaction type stores the selected mode.
      if (transactionTypeComboBox.getSelectedItem().equals("Bean")) {
        emtMessageDrivenBean.setAcknowledgeMode(null);
      } else {
        emtMessageDrivenBean.setAcknowledgeMode((String) acknowledgeModeComboBox.getSelectedItem());
      }

      emtMessageDrivenBean.setMessageSelector(EjbModelerEditorUI.emptyStringToNull(messageSelectorTextField.getText()));

      emtMessageDrivenBean.setMessageDrivenDestinationName(EjbModelerEditorUI.emptyStringToNull((String) destinationNameComboBox
          .getSelectedItem()));

      if (destinationTypeComboBox.getSelectedItem().equals(EjbModelerEditorUI.QUEUE_DESTINATION_SELECTION)) {
        // Queue destinations carry no subscription durability.
        emtMessageDrivenBean.setDestination(EnumDestinationType.QUEUE, null);
      } else {
        // Any durability selection other than the durable constant is stored as NONDURABLE.
        if (durabilityComboBox.getSelectedItem().equals(EjbModelerEditorUI.DURABLE_DURABILITY_SELECTION)) {
          emtMessageDrivenBean.setDestination(EnumDestinationType.TOPIC, EnumSubscriptionDurability.DURABLE);
        } else {
          emtMessageDrivenBean.setDestination(EnumDestinationType.TOPIC, EnumSubscriptionDurability.NONDURABLE);
        }
      }

      // An empty pool size is stored as 0. The field filters typed characters to
      // LEGAL_INTEGER_CHARS, but a value too large for an int still makes parseInt throw
      // NumberFormatException; that is only printed, and the bean keeps its previous size.
      if (initialPoolSizeTextField.getText().equals("")) {
        emtMessageDrivenBean.setPoolInitSizeValue(0);
      } else {
        try {
          emtMessageDrivenBean.setPoolInitSizeValue(Integer.parseInt(initialPoolSizeTextField.getText()));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      // Same rules as the initial pool size: "" stores 0, "25" stores 25, and an out-of-range
      // value leaves the previous maximum in place.
      if (maxPoolSizeTextField.getText().equals("")) {
        emtMessageDrivenBean.setPoolMaxSizeValue(0);
      } else {
        try {
          emtMessageDrivenBean.setPoolMaxSizeValue(Integer.parseInt(maxPoolSizeTextField.getText()));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      // The connection factory and destination names must be written to the bean before
      // enableDisableEditors runs, because that method replaces both combo models and then selects
      // the names it reads back from the bean.
      emtMessageDrivenBean.setConnectionFactoryName(EjbModelerEditorUI.emptyStringToNull((String) connectionFactoryNameComboBox
          .getSelectedItem()));

      // Refreshes enablement and suggestion lists in case the transaction or destination type just
      // changed.
      enableDisableEditors();

      holdCommits = false;
    }
  }

  /**
   * Chooses the connection-factory class from two selections: "Bean" with a queue gives
   * QueueConnectionFactory, "Bean" with a topic gives TopicConnectionFactory, and any other
   * transaction type gives the XA queue or XA topic variant. The destination-name list is then
   * chosen from the destination type alone.
   */
  public void enableDisableEditors() {
    super.enableDisableEditors();

    DefaultComboBoxModel cfm;

    // Any transaction type other than "Bean", including an empty one, takes the container-managed
    // branch.
    if (transactionTypeComboBox.getSelectedItem().equals("Bean")) {
      /*
       * If BMT then 'Acknowledge Mode' must be disabled, and 'Connection
       * Factory Name' should be filled in with a suggestion of progress.message
       * connection factories
       */

      // acknowledge mode
      this.acknowledgeModeLabel.disable();
      // Component.disable() is the deprecated form of setEnabled(false); only the label is
      // repainted afterwards.
      this.acknowledgeModeComboBox.disable();
      this.acknowledgeModeLabel.repaint();

      // connection factory name
      if (destinationTypeComboBox.getSelectedItem().equals(EjbModelerEditorUI.QUEUE_DESTINATION_SELECTION)) {
        // The returned names become the whole suggestion list for the connection-factory combo.
        String[] array = JndiDefinitionsUtil.getJndiObjectNames(this.ejbModelerRootPane.getBrowser().getActiveProject(),
            "progress.message.jclient.QueueConnectionFactory");
        cfm = new DefaultComboBoxModel(array);
      } else {
        String[] array = JndiDefinitionsUtil.getJndiObjectNames(this.ejbModelerRootPane.getBrowser().getActiveProject(),
            "progress.message.jclient.TopicConnectionFactory");
        cfm = new DefaultComboBoxModel(array);
      }
    } else {
      /*
       * If CMT then 'Acknowledge Mode' must be enabled, and 'Connection Factory
       * Name' should be filled in with a suggestion of progress.message.xa
       * connection factories
       */

      // acknowledge mode
      this.acknowledgeModeLabel.enable();
      this.acknowledgeModeComboBox.enable();
      this.acknowledgeModeLabel.repaint();

      // connection factory name
      if (destinationTypeComboBox.getSelectedItem().equals(EjbModelerEditorUI.QUEUE_DESTINATION_SELECTION)) {
        String[] array = JndiDefinitionsUtil.getJndiObjectNames(this.ejbModelerRootPane.getBrowser().getActiveProject(),
            "progress.message.jclient.xa.XAQueueConnectionFactory");
        cfm = new DefaultComboBoxModel(array);
      } else {
        String[] array = JndiDefinitionsUtil.getJndiObjectNames(this.ejbModelerRootPane.getBrowser().getActiveProject(),
            "progress.message.jclient.xa.XATopicConnectionFactory");
        cfm = new DefaultComboBoxModel(array);
      }
    }

    // A new DefaultComboBoxModel built from a non-empty array selects its first entry. Selecting
    // the bean's stored name afterwards keeps the saved value, and because the combo is editable,
    // a name that is not in the list is still shown.
    connectionFactoryNameComboBox.setModel(cfm);
    connectionFactoryNameComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(this.emtMessageDrivenBean
        .getConnectionFactoryName()));

    DefaultComboBoxModel dcm;

    // Any destination type that is not the queue selection is treated as a topic and re-enables
    // durability.
    if (destinationTypeComboBox.getSelectedItem().equals(EjbModelerEditorUI.QUEUE_DESTINATION_SELECTION)) {
      // disable editing Durability since only Topics are durable
      durabilityLabel.disable();
      durabilityComboBox.disable();
      durabilityLabel.repaint();

      String[] array = JndiDefinitionsUtil.getJndiObjectNames(this.ejbModelerRootPane.getBrowser().getActiveProject(),
          "progress.message.jclient.Queue");
      dcm = new DefaultComboBoxModel(array);
    } else {
      // enable editing Durability
      durabilityLabel.enable();
      durabilityComboBox.enable();
      durabilityLabel.repaint();

      String[] array = JndiDefinitionsUtil.getJndiObjectNames(this.ejbModelerRootPane.getBrowser().getActiveProject(),
          "progress.message.jclient.Topic");
      dcm = new DefaultComboBoxModel(array);
    }

    // As with the connection factory, the new model is installed first and the bean's stored
    // destination name is selected afterwards; an editable combo keeps a name even when it is not
    // in the list.
    destinationNameComboBox.setModel(dcm);
    destinationNameComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(this.emtMessageDrivenBean
        .getMessageDrivenDestinationName()));
  }

  /** Update the UI to reflect the new bean's attributes */
  public void updateEmtPeer(EmtMessageDrivenBean mdb) {
    // The bean is bound before anything else, because enableDisableEditors reads it later in this
    // method.
    this.emtMessageDrivenBean = mdb;

    super.updateEmtPeer(mdb);
    // holdCommits is raised after the superclass update, so the setSelectedItem and setText calls
    // below do not write half-loaded values back into the bean.
    holdCommits = true;

    /* Load up all editor configurations from the current EmtBean */

    transactionTypeComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(mdb.getTransactionType()));
    acknowledgeModeComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(mdb.getAcknowledgeMode()));
    messageSelectorTextField.setText(EjbModelerEditorUI.nullToEmptyString(mdb.getMessageSelector()));
    destinationNameComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(mdb.getMessageDrivenDestinationName()));
    // The destination name was set above, but enableDisableEditors later replaces that combo's
    // model and selects the bean's name again.
    destinationTypeComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(emtMessageDrivenBean.getDestinationType()));
    durabilityComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(emtMessageDrivenBean.getSubscriptionDurability()));

    // Pool sizes are shown as decimal text, so a stored 0 appears as "0"; commit, by contrast,
    // turns an empty field into 0.
    initialPoolSizeTextField.setText(Integer.toString(mdb.getPoolInitSizeValue()));
    maxPoolSizeTextField.setText(Integer.toString(mdb.getPoolMaxSizeValue()));
    connectionFactoryNameComboBox.setSelectedItem(EjbModelerEditorUI.nullToEmptyString(emtMessageDrivenBean
        .getConnectionFactoryName()));

    // Runs only after every widget is loaded, because it reads the transaction-type and
    // destination-type selections.
    enableDisableEditors();

    // The flag is lowered only after the refresh, so events raised by the model swaps cannot
    // commit.
    requestFocus();

    holdCommits = false;
  }

  /** Editor component layout logic */
  public MessageDrivenBeanEditorUI(EjbModelerRootPane ejbModelerRootPane) {
    super(ejbModelerRootPane);

    transactionTypeLabel = new JLabel();
    // These four combos get fixed option arrays; the destination-name and connection-factory
    // combos start empty and are filled by enableDisableEditors.
    transactionTypeComboBox = new JComboBox(EjbModelerEditorUI.transactionTypeStrings);

    acknowledgeModeLabel = new JLabel();
    acknowledgeModeComboBox = new JComboBox(EjbModelerEditorUI.acknowledgeModeStrings);

    messageSelectorLabel = new JLabel();
    messageSelectorTextField = new JTextField();

    destinationNameLabel = new JLabel();
    destinationNameComboBox = new JComboBox();

    destinationTypeLabel = new JLabel();
    destinationTypeComboBox = new JComboBox(EjbModelerEditorUI.destinationStrings);

    durabilityLabel = new JLabel();
    durabilityComboBox = new JComboBox(EjbModelerEditorUI.durabilityStrings);

    initialPoolSizeLabel = new JLabel();
    // Both pool-size fields accept only characters from LEGAL_INTEGER_CHARS, which commit relies
    // on before calling Integer.parseInt.
    initialPoolSizeTextField = new PassFilteredEntryTextField("", EjbModelerEditorUI.LEGAL_INTEGER_CHARS);

    maxPoolSizeLabel = new JLabel();
    maxPoolSizeTextField = new PassFilteredEntryTextField("", EjbModelerEditorUI.LEGAL_INTEGER_CHARS);

    connectionFactoryNameLabel = new JLabel();
    connectionFactoryNameComboBox = new JComboBox();

    // Label texts come from MessageCatalog by numeric key; each label is paired with its editor
    // through addEditorPair.
    transactionTypeLabel.setText(MessageCatalog.getString(92));
    EjbModelerEditorUI.applyPreferences(transactionTypeLabel);
    EjbModelerEditorUI.applyPreferences(transactionTypeComboBox);
    addEditorPair(transactionTypeLabel, transactionTypeComboBox);

    acknowledgeModeLabel.setText(MessageCatalog.getString(1));
    EjbModelerEditorUI.applyPreferences(acknowledgeModeLabel);
    EjbModelerEditorUI.applyPreferences(acknowledgeModeComboBox);
    addEditorPair(acknowledgeModeLabel, acknowledgeModeComboBox);

    messageSelectorLabel.setText(MessageCatalog.getString(64));
    EjbModelerEditorUI.applyPreferences(messageSelectorLabel);
    EjbModelerEditorUI.applyPreferences(messageSelectorTextField);
    addEditorPair(messageSelectorLabel, messageSelectorTextField);

    destinationNameLabel.setText(MessageCatalog.getString(21));
    EjbModelerEditorUI.applyPreferences(destinationNameLabel);
    EjbModelerEditorUI.applyPreferences(destinationNameComboBox);
    // Editable, so the user can type a destination name that is missing from the JNDI suggestions.
    destinationNameComboBox.setEditable(true);
    addEditorPair(destinationNameLabel, destinationNameComboBox);

    destinationTypeLabel.setText(MessageCatalog.getString(22));
    EjbModelerEditorUI.applyPreferences(destinationTypeLabel);
    EjbModelerEditorUI.applyPreferences(destinationTypeComboBox);
    addEditorPair(destinationTypeLabel, destinationTypeComboBox);

    durabilityLabel.setText(MessageCatalog.getString(23));
    EjbModelerEditorUI.applyPreferences(durabilityLabel);
    EjbModelerEditorUI.applyPreferences(durabilityComboBox);
    addEditorPair(durabilityLabel, durabilityComboBox);

    initialPoolSizeLabel.setText(MessageCatalog.getString(42));
    EjbModelerEditorUI.applyPreferences(initialPoolSizeLabel);
    EjbModelerEditorUI.applyPreferences(initialPoolSizeTextField);
    addEditorPair(initialPoolSizeLabel, initialPoolSizeTextField);

    maxPoolSizeLabel.setText(MessageCatalog.getString(63));
    EjbModelerEditorUI.applyPreferences(maxPoolSizeLabel);
    EjbModelerEditorUI.applyPreferences(maxPoolSizeTextField);
    addEditorPair(maxPoolSizeLabel, maxPoolSizeTextField);

    connectionFactoryNameLabel.setText(MessageCatalog.getString(18));
    EjbModelerEditorUI.applyPreferences(connectionFactoryNameLabel);
    EjbModelerEditorUI.applyPreferences(connectionFactoryNameComboBox);
    // Editable for the same reason as the destination-name combo.
    connectionFactoryNameComboBox.setEditable(true);
    addEditorPair(connectionFactoryNameLabel, connectionFactoryNameComboBox);
    addPackageInheritanceEditors();

    JndiDefinitionsUtil.getJndiObjects(ejbModelerRootPane.getBrowser().getActiveProject(),
        "progress.message.jclient.QueueConnectionFactory");

    // Every widget reports to this panel. The text fields also get focus listeners, while the
    // combo boxes get only action and key listeners.
    transactionTypeComboBox.addActionListener(this);
    transactionTypeComboBox.addKeyListener(this);
    acknowledgeModeComboBox.addActionListener(this);
    acknowledgeModeComboBox.addKeyListener(this);
    messageSelectorTextField.addActionListener(this);
    messageSelectorTextField.addFocusListener(this);
    messageSelectorTextField.addKeyListener(this);
    destinationNameComboBox.addActionListener(this);
    destinationNameComboBox.addKeyListener(this);
    destinationTypeComboBox.addActionListener(this);
    destinationTypeComboBox.addKeyListener(this);
    durabilityComboBox.addActionListener(this);
    durabilityComboBox.addKeyListener(this);
    initialPoolSizeTextField.addActionListener(this);
    initialPoolSizeTextField.addFocusListener(this);
    initialPoolSizeTextField.addKeyListener(this);
    maxPoolSizeTextField.addActionListener(this);
    maxPoolSizeTextField.addFocusListener(this);
    maxPoolSizeTextField.addKeyListener(this);
    connectionFactoryNameComboBox.addActionListener(this);
    connectionFactoryNameComboBox.addKeyListener(this);
  }
}
