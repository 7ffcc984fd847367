/*
 * Dialog that evaluates a debugger expression typed into an editable combo box and, when the
 * evaluator reports the resulting variable as modifiable, lets the user assign it a new value. The
 * Evaluate and Modify buttons route through actionPerformed to evaluate and modify, which call the
 * process's IEvalModifyEvaluator and pass the outcome to showResult. showResult swaps the scroll
 * pane's view between a plain text area and an ExpressionTree, depending on whether a Variable
 * came back. The Variable from the last evaluation is kept in a field and is the target of the
 * next modify. Expression history is loaded from the caller's list when the panel is built and
 * written back to it on close, while window bounds and the collapsed state of the tree's top row
 * carry over to later dialogs.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.debugger.evaluator.IEvalModifyEvaluator;
import com.borland.jbuilder.debugger.evaluator.VariableHolder;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class EvaluateModifyDialog extends DefaultDialog implements FocusListener, TreeExpansionListener, ActionListener {
  /**
   * Listeners told when a modeless dialog closes; add and remove keep it null whenever no listener
   * is registered.
   */
  private ArrayList modelessListeners;
  /**
   * Upper bound on the number of combo entries written back to the history list by saveHistory.
   */
  private static final int MAX_HISTORY_SIZE = 15;
  private static final int MAX_ROW_COUNT = 5;
  /**
   * Expression selected when a dialog last closed; shared by all instances, so a dialog opened
   * with an empty expression starts from it.
   */
  private static String lastExpression = "";
  /**
   * Whether the first child of the tree root was collapsed; static so the choice carries from one
   * result tree, and one dialog, to the next.
   */
  private static boolean rootCollapsed = false;
  /**
   * Variable produced by the last evaluate, or null; modify writes to it and isModifiable asks the
   * evaluator about it.
   */
  private Variable variable;
  private DebugJavaProcessTracker tracker;
  /**
   * Caller-owned history list; when null, history is neither loaded into the combo nor saved back.
   */
  private ArrayList history;

  private JButton helpButton;
  private JButton closeButton;
  private JButton modifyButton;
  private JButton evaluateButton;
  private ButtonStrip buttonStrip;
  private JTextArea valueEditor;
  private JLabel valueLabel;
  private ExpressionTree expressionTree;
  /**
   * Its viewport shows either resultText or expressionTree, never both; showResult and
   * removeExpressionTree do the swapping.
   */
  JScrollPane scrollPane;
  private JTextArea resultText;
  private JLabel treeLabel;
  private JComboBox expressionCombo;
  private JLabel expressionLabel;
  private JPanel inputPanel = new JPanel(new GridBagLayout());

  public void focusLost(FocusEvent event) {
  }

  public void focusGained(FocusEvent event) {
    //When the result pane gains focus, pass it on to the expression tree
    //and select its first row if nothing is selected yet
    Component component = scrollPane.getViewport().getView();
    if (component instanceof ExpressionTree) {
      ExpressionTree tree = (ExpressionTree)component;
      tree.requestFocus();
      TreePath treePath = tree.getSelectionPath();
      if (treePath == null)
        tree.setSelectionRow(0);
    }

    // Makes Tab leave the result view for the value editor when editing is enabled, otherwise for
    // the Evaluate button.
    if (component instanceof JComponent) {
      ((JComponent)component).setNextFocusableComponent(valueEditor.isEnabled() ? valueEditor : evaluateButton);
    }
  }

  //Keep track of the collapsed state of the top node in the
  //expression tree in this static variable
  public void treeCollapsed(TreeExpansionEvent evt) {
    TreePath path = evt.getPath();

    if ( path != null) {
      Object root = expressionTree.getModel().getRoot();
      Object newExpandedNode = path.getLastPathComponent();
      // Only the root's first child, the row that showResult re-collapses, changes the flag;
      // collapsing deeper nodes leaves it alone.
      if ( newExpandedNode.equals( expressionTree.getModel().getChild( root, 0)) ) {
        this.rootCollapsed = true;
      }
    }
  }

  public void treeExpanded(TreeExpansionEvent evt) {
    TreePath path = evt.getPath();

    if ( path != null) {
      Object root = expressionTree.getModel().getRoot();
      Object newExpandedNode = path.getLastPathComponent();
      // Mirror of treeCollapsed: expanding that same first child clears the flag, and deeper nodes
      // are ignored.
      if ( newExpandedNode.equals( expressionTree.getModel().getChild( root, 0)) ) {
        this.rootCollapsed = false;
      }
    }
  }

  // send message to all dialog listeners
  protected synchronized void fireDialogClosed() {
    if (modelessListeners == null) {
      return;
    }
    // Iterates over a copy so a listener may remove itself inside dialogClosed without disturbing
    // the loop.
    ArrayList list = (ArrayList)modelessListeners.clone();
    for (Iterator it = list.iterator(); it.hasNext(); ) {
      ((ModelessDialogListener)it.next()).dialogClosed(this);
    }
  }

  public synchronized void removeModelessDialogListener(ModelessDialogListener li) {
    if (modelessListeners == null)
      return;
    modelessListeners.remove(li);
    // Dropping an empty list back to null lets fireDialogClosed return early.
    if (modelessListeners.size() == 0) {
      modelessListeners = null;
    }
  }

  public synchronized void addModelessDialogListener(ModelessDialogListener li) {
    if (modelessListeners == null) {
      modelessListeners = new ArrayList();
    }
    modelessListeners.add(li);
  }
  /**
   * Rewrites the caller's history list from the combo, newest first because new expressions are
   * inserted at index 0; for example, 20 combo items save only the first 15.
   */
  private void saveHistory() {
    if (history != null) {
      int count = expressionCombo.getItemCount();
      count = Math.min(count, MAX_HISTORY_SIZE);
      history.clear();
      for (int i = 0; i < count; i++)
        history.add(expressionCombo.getItemAt(i));
    }
  }
  private void addExpressionToCombo() {
    // Reads the editor's text rather than the selected item, so text that was typed but not yet
    // committed is what gets recorded.
    String expression = (String)expressionCombo.getEditor().getItem();
    int comboIndex = 0;
    int items = expressionCombo.getItemCount();

    boolean exists = false;
    // A duplicate expression is reselected rather than added again, so the history holds each
    // string once. New entries are inserted at the top.
    for (int i = 0; !exists && i < items; i++) {
      if (expression.equals((String)expressionCombo.getItemAt(i))) {
        exists = true;
        comboIndex = i;
      }
    }
    if (exists == false) {
      expressionCombo.insertItemAt(expression, 0);
      comboIndex = 0;
    }
    // Selecting the entry keeps the combo selection in step with the editor text that evaluate
    // reads next.
    expressionCombo.setSelectedIndex(comboIndex);
  }

  /**
   * Asks the evaluator whether the variable from the last evaluation can be assigned; evaluate
   * uses the answer to enable or disable editing.
   */
  private boolean isModifiable() {
    DebugJavaProcess process = tracker.getDebugJavaProcess();
    return process.getEvalModifyEvaluator().canModify(variable);
  }

  private void setEditingEnabled(boolean enabled) {
    // Modify also needs JBuilderInfo.isProEnabled(), so the value field can be enabled while the
    // button stays disabled.
    modifyButton.setEnabled(enabled && JBuilderInfo.isProEnabled());
    valueLabel.setEnabled(enabled);
    valueEditor.setEnabled(enabled);
  }

  public void modify() {
    DebugJavaProcess process    = tracker.getDebugJavaProcess();
    // The value editor's text is the new value handed to the evaluator.
    String           expression = valueEditor.getText();
    IEvalModifyEvaluator evaluator = process.getEvalModifyEvaluator();
    
    // in a modeless dialog, don't rely on the user having performed an evaluate
    if (!isModal() && !evaluator.canModify(variable)) {
      // evaluate(true) takes the target variable from the combo's current expression but keeps the
      // value the user typed.
      evaluate(true);
      if (!evaluator.canModify(variable)) {
          // evaluation failed
        expression = "";
      }
    }
    
    // On a null return the variable is re-read through modifyValue, shown as a tree, and the
    // tracker's views are forced to update; a non-null string is shown as plain text with no tree.
    String newValue = evaluator.modify(expression, process.getSuspendedThread(), variable);
    if (newValue == null) {
        String valueAsString = evaluator.modifyValue(variable);
        showResult(expression, valueAsString, variable);
        tracker.forceUpdateViews();
    }
    else {
        showResult(expression, newValue, null);
    }
  }

  /**
   * Also detaches this dialog's expansion listener, so a discarded tree no longer updates
   * rootCollapsed.
   */
  private void removeExpressionTree() {
    scrollPane.getViewport().remove(expressionTree);
    expressionTree.removeTreeExpansionListener(this);
    expressionTree = null;
  }

  /**
   * Given a Variable, builds a fresh ExpressionTree in place of the text area or the old tree;
   * given null, writes the text into resultText and puts the text area back only if a tree had
   * replaced it.
   */
  private void showResult(String expression, String results, Variable varResult) {
    if (varResult != null) {
      if (expressionTree != null)
        removeExpressionTree();
      else
        scrollPane.getViewport().remove(resultText);
      expressionTree = new ExpressionTree(tracker, expression, varResult, false);
      expressionTree.addTreeExpansionListener(this);
      expressionTree.addFocusListener(this);
      // ensure the root of the tree is collapsed after eval/modify iff it was before
      if (rootCollapsed)  {
        expressionTree.collapseRow(0);
      }
      scrollPane.getViewport().add(expressionTree);
    }
    else {
      resultText.setText(results);
      if (expressionTree != null) {
        removeExpressionTree();
        scrollPane.getViewport().add(resultText);
      }
    }
  }

  public void evaluate(boolean isModification) {
    String expression = (String)expressionCombo.getEditor().getItem();

    if (expression.equals(""))
      return; //Empty string is not a valid expression

    DebugJavaProcess process = tracker.getDebugJavaProcess();
    // The evaluator returns the result text and puts any resulting Variable in the holder; when
    // none comes back, variable is null and showResult shows the text.
    VariableHolder varHolder = new VariableHolder();
    String results = process.getEvalModifyEvaluator().evaluate(expression, process.getSuspendedThread(), varHolder);

    variable = varHolder.getVariable();

    showResult(expression, results, variable);

    //clear the value field only if we've done a straight evaluation
    if (isModification == false) {
      valueEditor.setText("");
    }

    // Tab from the combo goes to the value editor or the Evaluate button when text is shown, or
    // into the scroll pane when a tree is shown, where focusGained passes focus on to the tree.
    Component component = scrollPane.getViewport().getView();
    if (component instanceof JTextArea)
      expressionCombo.setNextFocusableComponent( valueEditor.isEnabled() ? valueEditor : evaluateButton);
    else
      expressionCombo.setNextFocusableComponent(scrollPane);

    // Editability is recomputed after every evaluation, so the value field and the Modify button
    // follow the latest variable.
    setEditingEnabled(isModifiable());
  }

  public void showHelp() {
    JBuilderHelp.TOPIC_DEvalModify.show(this);
  }

  public void closeDialog() {
    // History and bounds are stored before dispose; lastExpression takes the selected combo item
    // so the next dialog opened without an expression starts from it.
    saveHistory();
    savePosition();

    setVisible(false);
    lastExpression = (String)expressionCombo.getSelectedItem();
    if (expressionTree != null)
      expressionTree.removeTreeExpansionListener(this);
    // inform modeless dialog listeners that window closed
    if (!isModal()) {
      fireDialogClosed();
    }
    dispose();
  }

  /**
   * Evaluate first records the expression in the combo history, then evaluates it with the value
   * field cleared.
   */
  public void actionPerformed(ActionEvent actionEvent) {
    Object source = actionEvent.getSource();
    if (source == closeButton)
      closeDialog();
    else if (source == helpButton)
      showHelp();
    else if (source == evaluateButton) {
      addExpressionToCombo();
      evaluate(false);
    }
    else if (source == modifyButton) {
      modify();
    }
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Closing from the window frame runs the same closeDialog path as the Close button, so
    // history, position and listeners are handled alike.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      closeDialog();
  }

  /**
   * Evaluate becomes the default button that Enter in the combo editor clicks, and Close the
   * cancel button; the buttons already sit on buttonStrip, created by the constructor.
   */
  private JPanel createButtonPanel() {
    setDefaultButton(evaluateButton);
    setCancelButton(closeButton);
    setHelpButton(helpButton);
    evaluateButton.addActionListener(this);
    modifyButton.addActionListener(this);
    closeButton.addActionListener(this);
    helpButton.addActionListener(this);
    return buttonStrip;
  }

  private JPanel createInputPanel() {
    inputPanel.setPreferredSize(new Dimension(425, 275));

    // Seeds the combo from the caller's history list, in the newest-first order that saveHistory
    // wrote.
    if (history != null) {
      int historySize = history.size();
      historySize = Math.min(historySize, MAX_HISTORY_SIZE);
      expressionCombo.setModel(new DefaultComboBoxModel<String>((String[])(history.toArray(new String[historySize]))));
    }

    expressionCombo.setEditable(true);
    expressionCombo.setMaximumRowCount(MAX_ROW_COUNT);
    Component editor = expressionCombo.getEditor().getEditorComponent();
    // Enter in the combo's text field clicks the default button (Evaluate) at once and consumes
    // the key; Escape closes the dialog only when the drop-down is not showing, leaving an open
    // popup to handle it.
    editor.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        JRootPane rp = EvaluateModifyDialog.this.getRootPane();
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          rp.getDefaultButton().doClick(0);
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE &&
                 EvaluateModifyDialog.this.getExpressionCombo().isPopupVisible() == false)  {
          closeDialog();
        }
      }
    });

    resultText.setEditable(false);
    resultText.setLineWrap(true);
    valueEditor.setLineWrap(true);
    scrollPane.setPreferredSize(new Dimension (50,60));
    // With this listener, focusing the pane passes focus on to the result tree whenever one is
    // shown.
    scrollPane.addFocusListener(this);

    JScrollPane scroller = new JScrollPane(valueEditor);
    scroller.setPreferredSize(new Dimension (50, 40));

    // Editing starts disabled until an evaluation yields a modifiable variable.
    setEditingEnabled(false);

    // Each label's mnemonic is the first character of its resource string.
    expressionLabel.setDisplayedMnemonic(DebugResources.getResourceString(206).charAt(0));
    expressionLabel.setLabelFor(expressionCombo);

    treeLabel.setDisplayedMnemonic(DebugResources.getResourceString(339).charAt(0));
    treeLabel.setLabelFor(scrollPane);
    valueLabel.setDisplayedMnemonic(DebugResources.getResourceString(263).charAt(0));
    valueLabel.setLabelFor(valueEditor);

    int row = 0;
    inputPanel.add(expressionLabel, new GridBagConstraints(0,row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4,8,1,8),0,0));
    row++;

    inputPanel.add(expressionCombo, new GridBagConstraints(0,row,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,8,4,8),0,0));
    row++;

    inputPanel.add(treeLabel, new GridBagConstraints(0,row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,8,1,8),0,0));
    row++;

    // A weighty of 3.0 against 0.0 for every other row gives the result pane all the extra height
    // when the dialog grows.
    inputPanel.add(scrollPane, new GridBagConstraints(0,row,1,1,1.0,3.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,8,4,8),0,0));

    row+=3;
    inputPanel.add(valueLabel, new GridBagConstraints(0,row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,8,1,8),0,0));
    row++;

    inputPanel.add(scroller, new GridBagConstraints(0,row,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,8,8,8),0,0));
    return inputPanel;
  }

  private void buildLayout() throws Exception {
    this.getContentPane().setLayout(new GridBagLayout());
    this.getContentPane().add(createInputPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The negative top inset pulls the button strip 4 pixels up toward the input panel.
    this.getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(-4, 0, 0, 3), 0, 0));
  }

  public void enable(boolean enable) {
    super.setEnabled(enable);
  }

  /**
   * A non-empty expression is put in the editor and evaluated at once; an empty one only selects
   * lastExpression without evaluating. In both cases the text is selected so typing replaces it.
   */
  public void setInitialExpression(String expression) {
    if (!expression.equals("")) {
      expressionCombo.getEditor().setItem(expression);
      expressionCombo.setSelectedItem(expression);
      evaluate(false);
    }
    else
      expressionCombo.setSelectedItem(lastExpression);

    expressionCombo.getEditor().selectAll();
    expressionCombo.requestFocus();
  }

  /**
   * Stores the bounds as text through BrowserPropertyGroup.textFromRect; restorePosition parses it
   * back with rectFromText.
   */
  private void savePosition() {
    Rectangle rect = getBounds();
    DebugPropertyGroup.EVALUATE_MODIFY_DIALOG_POSITION.setValue(BrowserPropertyGroup.textFromRect(rect));
  }

  private void restorePosition() {
    String position = DebugPropertyGroup.EVALUATE_MODIFY_DIALOG_POSITION.getValue();
    if (position!= null) {
      Rectangle rect = BrowserPropertyGroup.rectFromText(position);
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      // Saved bounds apply only if the whole rectangle fits on the screen; for example, x=1800
      // with width 425 on a 1920-wide screen fails (2225 > 1920), so the packed size and default
      // placement remain.
      if ((rect.x >= 0 && rect.x+rect.width <= d.width) &&
          (rect.y >= 0 && rect.y+rect.height <= d.height))
        setBounds(rect);
    }
  }

  public EvaluateModifyDialog(Component parent, ArrayList history, boolean isModal, DebugJavaProcessTracker tracker, String expression) {
    // On Mac the dialog is modal whatever isModal says.
    super(parent, DebugResources.getResourceString(200), Platform.MAC ? true : isModal);
    expressionLabel = new JLabel(DebugResources.getResourceString(205));
    expressionCombo = new JComboBox();
    treeLabel = new JLabel(DebugResources.getResourceString(338));
    resultText = new JTextArea("", 1000, 50);
    scrollPane = new JScrollPane(resultText);
    expressionTree = null;
    valueLabel = new JLabel(DebugResources.getResourceString(262));
    valueEditor = new JTextArea("", 1000, 50);
    buttonStrip = new ButtonStrip();
    evaluateButton = buttonStrip.createButton(DebugResources.getResourceString(195), DebugResources.getResourceString(196).charAt(0), true);
    modifyButton = buttonStrip.createButton(DebugResources.getResourceString(260), DebugResources.getResourceString(261).charAt(0), true);
    closeButton = buttonStrip.createButton(DebugResources.getResourceString(121), true);
    helpButton = buttonStrip.createHelpButton(true);
    // Order matters: layout must exist before setInitialExpression may evaluate, and pack sizes
    // the dialog before restorePosition may override its bounds.
    try {
      this.history = history;
      this.tracker = tracker;
      variable = null;
      buildLayout();
      setInitialExpression(expression);
      pack();
      restorePosition();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * For a modal dialog, setVisible blocks until the dialog closes, so the dialog is returned only
   * after it has been dismissed.
   */
  public static EvaluateModifyDialog showEvaluateModifyDialog(Component parent, ArrayList history, boolean isModal, DebugJavaProcessTracker tracker, String expression) {
    EvaluateModifyDialog dlg = new EvaluateModifyDialog(parent, history, isModal, tracker, expression);
    dlg.setVisible(true);
    return dlg;
  }

  JComboBox getExpressionCombo() {
    return expressionCombo;
  }
}
