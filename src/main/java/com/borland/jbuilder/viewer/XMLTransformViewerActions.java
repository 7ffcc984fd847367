/*
 * Static actions for HtmlBrowser viewers, each working on the HTMLViewerComponent registered for
 * that viewer in a shared static map. An action picks its viewer from the event source when that
 * source is an HtmlBrowser, and otherwise from the focused viewer set through setFocusedViewer.
 * When neither is available, the action does nothing. Most actions call the mapped component
 * directly, so setViewerComponent must run for a viewer before its actions fire, and
 * releaseViewerComponent removes it again. A second map links three Browser delegate actions to
 * actions from HTMLViewerActions, and getAction looks them up.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.viewer.HtmlBrowser;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * XMLTransformViewerActions is a container for actions on HtmlBrowser viewers
 * backed by an HTMLViewerComponent.
 */

public class XMLTransformViewerActions
{
  /**
   * Filled and emptied only through setViewerComponent and releaseViewerComponent. The static
   * block creates it after the field initializers, which is safe because the actions read it only
   * when they run.
   */
  private static HashMap viewerComponents;

  /**
   * One owner is shared by every copy, and its lostOwnership does nothing, so losing the clipboard
   * needs no cleanup.
   */
  private static ClipboardOwner clipboardObserver = new ClipboardObserver();

  public static UpdateAction ACTION_AddStyleSheets = new JBuilderUpdateAction(
        KeyEvent.VK_UNDEFINED,
        ViewerStrings.lookupString(124),
        ViewerStrings.lookupString(126).charAt(0),
        ViewerStrings.lookupString(125),
        BrowserIcons.ICON_XML_STYLE_PROPS) {
          public void actionPerformed(ActionEvent actionEvent)
          {
            HtmlBrowser vc = getViewerTarget(actionEvent);
            if (vc!=null) { //viewer can be null when no browser views open
              // Needs a component registered for this viewer, since the lookup result is used
              // without a null check.
              getViewerComponent(vc).showConfigDialog();
            }
          }
        };

  public static UpdateAction ACTION_SetTraceOptions = new JBuilderUpdateAction(
        KeyEvent.VK_UNDEFINED,
        ViewerStrings.lookupString(127),
        ViewerStrings.lookupString(128).charAt(0),
        ViewerStrings.lookupString(89),
        BrowserIcons.ICON_XSL_TRACE) {
          public void actionPerformed(ActionEvent actionEvent)
          {
            HtmlBrowser vc = getViewerTarget(actionEvent);
            if (vc!=null) getViewerComponent(vc).showTraceOptions();
          }
        };
  public static StateAction ACTION_DefaultStyleToggle = new StateAction(
        ViewerStrings.lookupString(16),
        ViewerStrings.lookupString(17).charAt(0),
        ViewerStrings.lookupString(99),
        BrowserIcons.ICON_XML_DEFAULT_STYLE_ENABLE) {
          // With no viewer to ask, the state reports the default style as enabled.
          public boolean getState(Object viewerTarget) {
            HtmlBrowser vc = getViewerTarget(viewerTarget);
            return vc != null ? getViewerComponent(vc).isDefaultStyleEnabled() : true;
          }
          public void setState(Object viewerTarget, boolean state) {
            HtmlBrowser vc = getViewerTarget(viewerTarget);
            if (vc!=null) {
              HTMLViewerComponent viewer = getViewerComponent(vc);
              // The flag is stored first, and transformAndLoad then re-renders the content with
              // the new setting.
              viewer.setDefaultStyleEnabled(state);
              viewer.transformAndLoad();
            }
          }
        };

  public static UpdateAction ACTION_Refresh = new JBuilderUpdateAction(
    KeyEvent.VK_UNDEFINED,
    ViewerStrings.lookupString(77),
    ViewerStrings.lookupString(78).charAt(0),
    ViewerStrings.lookupString(79),
    BrowserIcons.ICON_REFRESH) {
      public void actionPerformed(ActionEvent actionEvent)
      {
        HtmlBrowser vc = getViewerTarget(actionEvent);
        if (vc!=null) getViewerComponent(vc).reselectStyle();
      }
  };

  public static AbstractAction ACTION_Copy =  new javax.swing.AbstractAction("copy") {
    public void actionPerformed(ActionEvent e) {
      HtmlBrowser vc = getViewerTarget(e);
      if (vc!=null) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null or empty selection leaves the clipboard untouched.
        String selection = vc.getSelectedText();
        if (selection!=null && selection.length()>0){
          clipboard.setContents(new StringSelection(selection),getClipboardOwner());
        }
      }
    }
  };

  public static AbstractAction ACTION_Search = new javax.swing.AbstractAction("search") {
    public void actionPerformed(ActionEvent e) {
      HtmlBrowser vc = getViewerTarget(e);
      if (vc!=null) {
        HTMLViewerComponent xmlv = getViewerComponent(vc);
        SearchDialog dialog = new SearchDialog(xmlv);
        dialog.setVisible(true);
      }
    }
  };

  public static UpdateAction ACTION_SearchAgain = new JBuilderUpdateAction(
      KeyEvent.VK_UNDEFINED,
      ViewerStrings.lookupString(84),
      ViewerStrings.lookupString(85).charAt(0),
      ViewerStrings.lookupString(83))
  {
    // Looks only at the focused viewer, not the source. If there is no viewer or no registered
    // component, the enabled state is left as it was.
    public void update(Object source) {
      HtmlBrowser vc = getFocusedViewer();
      if (vc!=null) {
        HTMLViewerComponent xmlv = getViewerComponent(vc);
        if (xmlv!=null) {
          // Enabled exactly when the component reports that a previous search can be repeated.
          setEnabled((xmlv.canSearchAgain()) ? true : false);
        }
      }
    }
    public void actionPerformed(ActionEvent actionEvent)
    {
      HtmlBrowser vc = getViewerTarget(actionEvent);
      if (vc!=null) getViewerComponent(vc).searchAgain();
    }
  };

  protected static class ClipboardObserver implements ClipboardOwner {
    public void lostOwnership(Clipboard cb, Transferable t) {
    }
  };

  /**
   * Maps a Browser delegate action to the action that handles it for these viewers.
   */
  private static HashMap delegateActions;

  static ClipboardOwner getClipboardOwner() {
    return clipboardObserver;
  }

  public static void releaseViewerComponent(HtmlBrowser viewer) {
    viewerComponents.remove(viewer);
  }

  public static HTMLViewerComponent getViewerComponent(HtmlBrowser viewer) {
    return (HTMLViewerComponent)viewerComponents.get(viewer);
  }

  public static void setViewerComponent(HtmlBrowser viewer, HTMLViewerComponent vc) {
    viewerComponents.put(viewer, vc);
  }

  /**
   * Returns null for any delegate other than the three mapped in the static block.
   */
  public static Action getAction(DelegateAction delegate) {
    return (Action)delegateActions.get(delegate);
  }

  static {
    delegateActions = new HashMap();
    delegateActions.put(Browser.DELEGATE_Copy, HTMLViewerActions.ACTION_Copy);
    delegateActions.put(Browser.DELEGATE_SearchFind, HTMLViewerActions.ACTION_Search);
    delegateActions.put(Browser.DELEGATE_SearchAgain, HTMLViewerActions.ACTION_SearchAgain);

    viewerComponents = new HashMap();
  }

  /** object used by method {@link #getFocusedViewer} */
  private static HtmlBrowser focusedViewer;

  /**
    @return the target if it is an HtmlBrowser, otherwise the value of <code>focusedViewer</code>
    */
  protected static final HtmlBrowser getViewerTarget(Object target) {
    // The Object overload lets the state action resolve its viewer target. The ActionEvent
    // overload below is chosen whenever the argument's static type is ActionEvent.
    return (target instanceof HtmlBrowser) ? (HtmlBrowser)target : getFocusedViewer();
  }

  /**
    @return the value of <code>focusedViewer</code>
    */
  public static final HtmlBrowser getFocusedViewer() {
    return focusedViewer;
  }

  /**
    sets value of private member <code>focusedViewer</code>
    @param viewer the HtmlBrowser
    */
  public static final void setFocusedViewer(HtmlBrowser viewer) {
    focusedViewer = viewer;
  }

  protected static final HtmlBrowser getViewerTarget(ActionEvent e) {
    // A null event, or a source that is not an HtmlBrowser, falls back to the focused viewer,
    // which may itself be null.
    if (e != null) {
      Object source = e.getSource();
      if (source instanceof HtmlBrowser) {
        return (HtmlBrowser)source;
      }
    }
    return getFocusedViewer();
  }
}
