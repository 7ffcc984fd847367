/*
 * Floats a debug view in its own non-modal dialog, owned by the active browser and titled with the
 * tracker's message category title and the view's title. The view gets the keymap chosen in the
 * browser properties. On window closing, the listener resets the view's keyboard actions and tells
 * the tracker the view's floating status changed. The dialog is then disposed by its default close
 * operation.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.DefaultKeymap;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.KeymapManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.text.Keymap;

class DebugViewDialog
    extends JDialog {

  private DebugView debugView;
  private DebugJavaProcessTracker tracker;
  private static final Keymap emptyKeymap = new DefaultKeymap("Empty", null);

  /**
   * The static accessors let the anonymous window listener read the private fields through the
   * captured dialog reference.
   */
  static DebugJavaProcessTracker getTracker(DebugViewDialog _jd) {
    return _jd.tracker;
  }

  static DebugView getView(DebugViewDialog _jd) {
    return _jd.debugView;
  }

  public DebugView getDebugView() {
    return debugView;
  }

  public DebugViewDialog(DebugJavaProcessTracker _tracker,
                         DebugView _debugView) {
    super(Browser.getActiveBrowser(),
          _tracker.getMessageCategory().getTitle() + " - " +
          _debugView.getTitle(),
          false);
    KeymapManager.installRegisteredKeymap((JComponent) _debugView,
                                          BrowserPropertyGroup.PROP_KEYMAP.
                                          getValue());
    setDefaultCloseOperation(DebugViewDialog.DISPOSE_ON_CLOSE);

    tracker = _tracker;
    debugView = _debugView;

    addWindowListener(new WindowAdapter() {
      private final DebugViewDialog dialog = DebugViewDialog.this;

      public void windowClosing(WindowEvent evt) {
        ( (JComponent) getView(dialog)).resetKeyboardActions();
        // Swing runs window listeners before the default close operation, so this runs before the
        // dialog is disposed.
        getTracker(dialog).changeViewFloatingStatus(getView(dialog));
      }
    });

  }

  public static final int TOP_INCREMENT = 0x32;
  public static final int LEFT_INCREMENT = 0x32;
  public static final int CONTENT_HEIGHT = 200;
  public static final int CONTENT_WIDTH = 350;

}
