package com.borland.jbuilder.viewer;

import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.viewer.HtmlBrowser;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * HTMLViewerActions is a container for the actions of HtmlBrowser viewers backed by an
 * HTMLViewerComponent: the navigation buttons, and copy, find and find again for the browser's
 * delegated actions. An action works on the HtmlBrowser that is the source of its event, else on
 * the focused one.
 */
public class HTMLViewerActions
{
  /**
   * Maps each HtmlBrowser to its HTMLViewerComponent, until releaseViewerComponent removes it.
   */
  private static HashMap viewerComponents = new HashMap();

  /**
   * Maps the browser's delegate actions to the actions here. It is filled once, in the static
   * block.
   */
  private static HashMap delegateActions;

  /**
   * Shared by all viewers: the last one passed to setFocusedViewer, possibly null.
   */
  private static HtmlBrowser focusedViewer;

  /**
   * Each navigation action does nothing when its target has no registered HTMLViewerComponent.
   */
  public static UpdateAction ACTION_Back = new UpdateAction(
      ViewerStrings.lookupString(0),
      ViewerStrings.lookupString(1).charAt(0),
      ViewerStrings.lookupString(2),
      BrowserIcons.ICON_GOBACK) {
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null)
        vc.goBack();
    }
  };

  public static UpdateAction ACTION_Forward = new UpdateAction(
      ViewerStrings.lookupString(9),
      ViewerStrings.lookupString(10).charAt(0),
      ViewerStrings.lookupString(23),
      BrowserIcons.ICON_GOFORWARD) {
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null)
        vc.goForward();
    }
  };

  public static UpdateAction ACTION_Home = new UpdateAction(
      ViewerStrings.lookupString(24),
      ViewerStrings.lookupString(25).charAt(0),
      ViewerStrings.lookupString(26),
      BrowserIcons.ICON_GOHOME) {
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null)
        vc.goHome();
    }
  };

  public static UpdateAction ACTION_Refresh = new UpdateAction(
      ViewerStrings.lookupString(27),
      ViewerStrings.lookupString(32).charAt(0),
      ViewerStrings.lookupString(33),
      BrowserIcons.ICON_REFRESH) {
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null)
        vc.refresh();
    }
  };

  public static UpdateAction ACTION_Stop = new UpdateAction(
      ViewerStrings.lookupString(34),
      ViewerStrings.lookupString(35).charAt(0),
      ViewerStrings.lookupString(70),
      BrowserIcons.ICON_PROGRAMSTOP) {
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null)
        vc.stop();
    }
  };

  /**
   * Not an UpdateAction, so it stays enabled and copies only when text is selected.
   */
  public static Action ACTION_Copy = new AbstractAction(ViewerStrings.lookupString(72)) {
    public void actionPerformed(ActionEvent e) {
      HtmlBrowser vc = getViewerTarget(e);
      if (vc != null) {
        String selection = vc.getSelectedText();
        // A null or empty selection leaves the clipboard as it is.
        if (selection != null && selection.length() > 0)
          Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
              new StringSelection(selection), XMLTransformViewerActions.getClipboardOwner());
      }
    }
  };

  public static Action ACTION_Search = new AbstractAction(ViewerStrings.lookupString(75)) {
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null) {
        // The dialog searches the target viewer's component.
        SearchDialog dialog = new SearchDialog(vc);
        dialog.setVisible(true);
      }
    }
  };

  public static UpdateAction ACTION_SearchAgain = new UpdateAction(
      ViewerStrings.lookupString(84),
      ViewerStrings.lookupString(85).charAt(0),
      ViewerStrings.lookupString(83),
      BrowserIcons.ICON_FINDAGAIN) {
    public void update(Object source) {
      // update has no event, so it always checks the focused viewer, while actionPerformed prefers
      // the event source. With no component the enabled state stays as it was.
      HTMLViewerComponent vc = getViewerComponent(getFocusedViewer());
      if (vc != null)
        setEnabled(vc.canSearchAgain());
    }
    public void actionPerformed(ActionEvent e) {
      HTMLViewerComponent vc = getViewerComponent(getViewerTarget(e));
      if (vc != null)
        vc.searchAgain();
    }
  };

  static {
    // Static initialisers run in textual order, so the actions mapped here are already built.
    delegateActions = new HashMap();
    delegateActions.put(Browser.DELEGATE_Copy, ACTION_Copy);
    delegateActions.put(Browser.DELEGATE_SearchFind, ACTION_Search);
    delegateActions.put(Browser.DELEGATE_SearchAgain, ACTION_SearchAgain);
  }

  /** The action for a delegated browser action, or null. */
  public static Action getAction(DelegateAction delegate) {
    // Delegates other than copy, find and find again give null.
    return (Action)delegateActions.get(delegate);
  }

  public static void setViewerComponent(HtmlBrowser viewer, HTMLViewerComponent vc) {
    // A later call for the same viewer replaces its component. The entry, and both objects, stay
    // reachable until releaseViewerComponent.
    viewerComponents.put(viewer, vc);
  }

  public static void releaseViewerComponent(HtmlBrowser viewer) {
    viewerComponents.remove(viewer);
  }

  public static HTMLViewerComponent getViewerComponent(HtmlBrowser viewer) {
    // A null viewer, or one never registered or already released, gives null.
    return viewer == null ? null : (HTMLViewerComponent)viewerComponents.get(viewer);
  }

  public static HtmlBrowser getFocusedViewer() {
    return focusedViewer;
  }

  public static void setFocusedViewer(HtmlBrowser viewer) {
    // Null clears the focus, so actions without an HtmlBrowser source then do nothing.
    focusedViewer = viewer;
  }

  /** The source of the event when it is an HtmlBrowser, else the focused viewer. */
  protected static HtmlBrowser getViewerTarget(ActionEvent e) {
    // The event source wins over the focused viewer, so a viewer firing its own action acts on
    // itself.
    if (e != null && e.getSource() instanceof HtmlBrowser)
      return (HtmlBrowser)e.getSource();
    // A null event also falls back to the focused viewer.
    return getFocusedViewer();
  }
}
