/*
 * Base panel for the UML viewers. It supplies the print and context-sensitive help actions through
 * the delegate-action lookup and shows a one-time warning when the repository is out of date. It
 * also shows help prompts on the event thread, and the too-broad prompt appears only once until it
 * is reset. The UmlDelegation passed in receives print requests and supplies the current
 * selection.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.uml.model.UmlMember;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;
import com.borland.jbuilder.uml.ui.UmlPanel;
import com.borland.jbuilder.viewer.JavadocUtils;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.help.HelpManagerActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.Toolkit;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UmlViewerPanel extends UmlPanel implements DelegateHandler
{
  /**
   * Opens Javadoc for the UML object selected in the active viewer, or for the active node when
   * nothing is selected. It beeps instead when there is no active node, the viewer is not a
   * UmlDelegation, or no documentation URL is found. Members add a "#" anchor with their short
   * name, and operations add their parameter types joined by ", ", so types int and String give
   * "(int, String)".
   */
  public static final BrowserAction ACTION_ContextSensitiveHelp = new JBuilderBrowserAction(0)
  {
      public void actionPerformed(Browser browser)
      {
        Node node = browser.getActiveNode();
        if (node == null)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        NodeViewer viewer = browser.getActiveViewer(node);
        if (!(viewer instanceof UmlDelegation))
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        UmlObject object = ((UmlDelegation)viewer).getSelection();
        if (object != null)
          node = object.getMyNode();
        Url url = JavadocUtils.findDocUrl(node);
        if (url == null)
        {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        StringBuffer topic = new StringBuffer();
        topic.append(url.toURL().toString());
        if (object instanceof UmlMember)
        {
          topic.append('#').append(JavaNames.getShortClassName(object.getName()));
          if (object instanceof UmlOperation)
          {
            String[] paramTypes = ((UmlOperation)object).getParameterTypes(true);
            topic.append('(');
            for (int i = 0; i < paramTypes.length; ++i)
            {
              if (i > 0)
                topic.append(", ");
              topic.append(paramTypes[i]);
            }
            topic.append(')');
          }
        }
        JBuilderHelp.createTopic(JBuilderHelp.BOOK_JavaRef, topic.toString()).show(new JDialog(browser));
      }
    };

  /**
   * Prevents a second warning from being queued while one is pending or open. It is cleared after
   * the modal dialog closes, so later out-of-date models warn again.
   */
  private boolean repositoryWarningShown;
  /**
   * Stays nonzero after the first too-broad prompt until resetPromptCount is called.
   */
  private int promptCount;
  protected UmlDelegation umlDelegate;

  UmlViewerPanel(LayoutManager layoutMgr, Node source, UmlDelegation delegate)
  {
    super(layoutMgr, source);
    umlDelegate = delegate;
  }

  UmlViewerPanel(Node source, UmlDelegation delegate)
  {
    this(new BorderLayout(), source, delegate);
  }

  public Action getAction(DelegateAction action)
  {
    if (action == BrowserFile.DELEGATE_Print)
    {
      return printAction;
    }
    else if (action == HelpManagerActions.DELEGATE_Help)
    {
      return ACTION_ContextSensitiveHelp;
    }
    return null;
  }

  /**
   * This runs as a field initializer before the constructor body, but umlDelegate is read only
   * when the action runs or updates.
   */
  private BrowserAction printAction = new JBuilderBrowserAction(0,
    UmlStrings.getString(UmlStrings.PRINT_ACTION_TEXT),
    UmlStrings.getString(UmlStrings.PRINT_ACTION_MNEMONIC).charAt(0),
    UmlStrings.getString(UmlStrings.PRINT_ACTION_DESCRIPTION),
    BrowserIcons.ICON_PRINT)
  {
    public void actionPerformed(Browser ide)
    {
      umlDelegate.print();
    }

    public void update(Browser browser)
    {
      // Enabled only if the superclass left it enabled and a delegate exists. The menu text names
      // the active node when there is one.
      super.update(browser);
      if (isEnabled())
      {
        setEnabled(umlDelegate != null);
      }

      Node node = browser.getActiveNode();
      if (node != null)
      {
        setShortText(Strings.format(UmlStrings.getString(UmlStrings.PRINT_ACTION_NODE_FORMAT),
                                    node.getDisplayName()));
        setAltShortText(Strings.format(UmlStrings.getString(UmlStrings.PRINT_ACTION_NODE_LONG_FORMAT),
                                       node.getDisplayName()));
      }
      else
      {
        setShortText(UmlStrings.getString(UmlStrings.PRINT_ACTION_TEXT));
        setAltShortText(UmlStrings.getString(UmlStrings.PRINT_ACTION_TEXT));
      }
    }
  };

  void warnIfRepositoryOutOfDate(final UmlModel model)
  {
    if (model.isRepositoryOutOfDate() && !repositoryWarningShown)
    {
      repositoryWarningShown = true;
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          String prompt = UmlStrings.getString(UmlStrings.REPOSITORY_PROMPT);
          JOptionPane.showMessageDialog(Browser.getActiveBrowser(), prompt,
                                        UmlStrings.getString(UmlStrings.WARNING_DIALOG_TITLE),
                                        JOptionPane.WARNING_MESSAGE);
          repositoryWarningShown = false;
        }
      });
    }
  }

  void showHelpForNode(String helpPath)
  {
    if (Browser.getActiveBrowser().getActiveNode() instanceof ClassFileNode)
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
           BrowserInfoDialog dialog = new BrowserInfoDialog(Browser.getActiveBrowser(), 
             UmlStrings.getString(UmlStrings.HELP_PROMPT_CLASS_FILE));
           dialog.show();
      }});
    }
    else if (promptCount == 0)
    {
      promptCount++;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          BrowserMessageDialog dialog = new BrowserMessageDialog(Browser.getActiveBrowser(), 
            UmlStrings.getString(UmlStrings.HELP_PROMPT_TOO_BROAD));
          dialog.show();
      }});
    }
  }

  void resetPromptCount()
  {
    promptCount = 0;
  }

}
