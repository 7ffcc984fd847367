package com.borland.primetime.ide;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;

/**
 *  Class representing a message displayed in a Message View tree.
 */
public class Message {

  protected ActionListener messageAction;
  protected ActionListener selectAction;
  /**
   * Created on first use and cached, so later calls reuse the first event. Its source stays the
   * first browser passed in, even if a later call passes a different one.
   */
  protected ActionEvent actionEvent = null;
  protected Action helpAction;
  protected Action contextAction;
  protected String text;
  protected Icon icon;
  protected String toolTipText;
  protected Font font;
  protected Color foreground;
  protected Color background;
  protected TreeCellRenderer renderer;
  protected boolean lazyFetchChildren;

  /**
   * Returns the cell text and may be null, for example when made with the no-argument constructor.
   */
  public String toString() {
    return text;
  }

  /**
   * Executes the messageAction Action.
   * @param browser the <CODE>Browser</CODE> associated with the Action invokation
   */
  public void messageAction(Browser browser) {
    // Does nothing when no message action is set.
    if (messageAction != null) {
      if (actionEvent == null) {
        actionEvent = new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, text);
      }
      messageAction.actionPerformed(actionEvent);
    }
  }

  /**
   *  Executes the selectAction for this Message.
   * @param browser the <CODE>Browser</CODE> associated with the Action invokation
   */
  public void selectAction(Browser browser) {
    // Shares the cached event with messageAction, so both listeners see the same source and
    // command text.
    if (selectAction != null) {
      if (actionEvent == null) {
        actionEvent = new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, text);
      }
      selectAction.actionPerformed(actionEvent);
    }
  }

  /**
   *  Allows child messages to be added to a Message. Does nothing by default.
   * @param browser the Browser associated to the Tree to add the messages with.
   */
  public void fetchChildren(Browser browser) {
  }

  /**
   *  Returns <CODE>true</CODE> if the Message should call <CODE>fetchChildren</CODE> only when
   *  needed, <CODE>false</CODE> if <CODE>fetchChildren</CODE> should always be called.
   * @return boolean
   */
  public boolean isLazyFetchChildren() {
    return lazyFetchChildren;
  }

  /**
   *  Controls when your <CODE>fetchChildren</CODE> method will be called for this Message.
   *  If set to <CODE>true</CODE>, <CODE>fetchChildren</CODE> will be called
   *  only when needed. The default is <CODE>false</CODE>.
   * @param b <code>fetchChildren</code> call policy
   */
  public void setLazyFetchChildren(boolean b) {
    lazyFetchChildren = b;
  }

  /**
   *  Returns the <CODE>Action</CODE> to run when the user requests help for this Message.
   * @return helpAction
   */
  public Action getHelpAction() {
    return helpAction;
  }

  /**
   *  Sets the <CODE>Action</CODE> to run when the user requests help for this Message.
   * @param a helpAction
   */
  public void setHelpAction(Action a) {
    helpAction = a;
  }

  /**
   *  Returns the message <CODE>ActionListener</CODE>.
   * @return ActionListener
   */
  public ActionListener getMessageAction() {
    return messageAction;
  }

  /**
   *  Sets the message <CODE>ActionListener</CODE>.
   * @param a the <code>ActionListener</code> to set
   */
  public void setMessageAction(ActionListener a) {
    messageAction = a;
  }

  /**
   *  Returns the <CODE>ActionListener</CODE> to invoke when the Message is selected.
   * @return ActionListener
   */
  public ActionListener getSelectAction() {
    return selectAction;
  }

  /**
   *  Sets the <CODE>ActionListener</CODE> to invoke when the Message is selected.
   *  You can only specify one select handler.
   * @param selectAction
   */
  public void setSelectAction(ActionListener selectAction) {
    this.selectAction = selectAction;
  }

  /**
   *  Returns the context <CODE>Action</CODE>.
   * @return Action
   */
  public Action getContextAction() {
    return contextAction;
  }

  /**
   *  Sets the context <CODE>Action</CODE> for the Message.
   * @param a the action to set
   */
  public void setContextAction(Action a) {
    contextAction = a;
  }

  /**
   *  Returns the cell renderer.
   */
  public TreeCellRenderer getCellRenderer() {
    return renderer;
  }

  /**
   *  Sets the cell renderer.
   * @param r the cell renderer
   */
  public void setCellRenderer(TreeCellRenderer r) {
    renderer = r;
  }

  /**
   *  Returns the tooltip text.
   * @return tooltiptext
   */
  public String getToolTipText() {
    return toolTipText;
  }

  /**
   *  Sets the tool tip text.
   * @param tip the tooltip text
   */
  public void setToolTipText(String tip) {
    toolTipText = tip;
  }

  /**
   *  Returns the font.
   * @return font
   */
  public Font getFont() {
    return font;
  }

  /**
   *  Sets the font.
   * @param f the font to use
   */
  public void setFont(Font f) {
    font = f;
  }

  /**
   *  Returns the foreground color.
   * @return the <code>color</code>
   */
  public Color getForeground() {
    return foreground;
  }

  /**
   *  Sets the foreground color.
   * @param c the foreground color
   */
  public void setForeground(Color c) {
    foreground = c;
  }

  /**
   *  Returns the background color.
   * @return color
   */
  public Color getBackground() {
    return background;
  }

  /**
   *  Sets the background color.
   * @param c the background color
   */
  public void setBackground(Color c) {
    background = c;
  }

  /**
   *  Returns the cell icon.
   * @return Icon
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   *  Sets the cell icon.
   * @param i the icon to set
   */
  public void setIcon(Icon i) {
    icon = i;
  }

  /**
   *  Gets the cell text.
   * @return String
   */
  public String getText() {
    return text;
  }

  /**
   *  Sets the cell text.
   * @param t the cell text
   */
  public void setText(String t) {
    text = t;
  }

  /**
   *  Constructs a message with custom text, custom icon, custom tool tip and an ActionListener
   *  to perform.
   * @param text the cell text
   * @param icon the cell icon
   * @param toolTipText the tooltip text
   * @param messageAction the <code>ActionListener</code> to perform
   */
  public Message(String text, Icon icon, String toolTipText,
                 ActionListener messageAction) {
    // The constructors chain down to Message(String). Each one assigns only the fields it adds on
    // top of the one it calls.
    this(text, icon, toolTipText);
    this.messageAction = messageAction;
  }

  /**
   *  Constructs a message with custom text, custom icon and an <CODE>ActionListener</CODE>
   *  to perform.
   * @param text the cell text
   * @param icon the cell icon
   * @param messageAction the <code>ActionListener</code> to perform
   */
  public Message(String text, Icon icon, ActionListener messageAction) {
    this(text, icon);
    this.messageAction = messageAction;
  }

  /**
   *  Constructs a message with custom text and <CODE>ActionListener</CODE> to perform.
   * @param text the cell text
   * @param messageAction a <code>ActionListener</code> to perform
   */
  public Message(String text, ActionListener messageAction) {
    this(text);
    this.messageAction = messageAction;
  }

  /**
   *  Constructs a message with custom text, custom icon and custom tool tip.
   * @param text the cell text
   * @param icon the cell icon
   * @param toolTipText the cell tooltip text
   */
  public Message(String text, Icon icon, String toolTipText) {
    this(text, icon);
    this.toolTipText = toolTipText;
  }

  /**
   *  Constructs a message with custom text and custom icon.
   * @param text the cell text
   * @param icon the cell icon
   */
  public Message(String text, Icon icon) {
    this(text);
    this.icon = icon;
  }

  /**
   *  Constructs a message with custom text.
   * @param text the cell text
   */
  public Message(String text) {
    this.text = text;
  }

  /**
   * Every field stays null and lazyFetchChildren stays false until the setters are called.
   */
  public Message() {
  }

}
