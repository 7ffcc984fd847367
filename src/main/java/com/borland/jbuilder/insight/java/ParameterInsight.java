package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.build.UrlStorage;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TrackingKeymap;
import com.borland.primetime.editor.emacs.EmacsActions;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

//
// Parameter insight: shows method parameter popups for an editor pane
//

public class ParameterInsight
    implements FocusListener, KeyListener, CaretListener, JavaInsightConstants
{

    // Class to represent a single invocation of the parameter insight UI.
    // It could be nested (inside a method call) hence the linked list structure
    class Invocation
    {
        /**
         * Parent links the invocation this one is nested in; popping restores that parent's popup.
         */
        Invocation(Invocation parent, ParameterPopup popup, int startOffset, MemberListModel candidates)
        {
            this.parent = parent;
            this.popup = popup;
            this.startOffset = startOffset;
            this.candidates = candidates;
        }

        int startOffset;
        MemberListModel candidates;
        ParameterPopup popup;
        Invocation parent;
    }

    // stuff to implement parameter insight actions
    public static EditorAction ACTION_ParameterInsight = new EditorAction("ParameterInsight")
    {
        public void actionPerformed(ActionEvent e)
        {
            EditorPane pane = getEditorTarget(e);
            if(pane != null)
            {
                // Only Java file nodes get parameter insight; any other active node is ignored.
                Node node = Browser.findBrowser(pane).getActiveNode();
                if(node != null && (node instanceof JavaFileNode))
                {
                    JavaInsight ji = JavaInsight.getInstance((JavaFileNode) node);
                    ji.invokeParameterInsight(pane, 0, null);
                }
            }
        }
    };

    // Top of the parameter insight window stack
    private Invocation topInvocation;

    private JavaInsightHelper insightHelper;
    private EditorPane editPane;
    private JavaInsight javaInsight;

    private static String timingsKey = "ParameterInsight:Timings";
    private static String loggerName = "ParameterInsight";

    static Class keyListenerClass;
    static void popInvocationOf(ParameterInsight p)
    {
        // Static bridge so the popup's mouse listener, holding only an owner reference, can pop
        // the top invocation.
        p.popInvocation();
    }

    static Class loadClass(String className)
    {
        // A missing class is turned into an error rather than a checked exception, because it is
        // used inside a listener lookup.
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

    ///////////////////////////////////////////////////////////////////
    //
    // FocusListener implementation

    public EditorPane getEditPane()
    {
        return editPane;
    }

    public void releaseEditPane()
    {
        // All popups go first, which also removes the listeners from the pane, while editPane is
        // still set.
        hideAllPopups();
        editPane = null;
    }


    public void focusLost(FocusEvent fe)
    {
        // Temporary losses, such as focus passing to a popup window, keep the popups open.
        if(!fe.isTemporary())
        {
            hideAllPopups();
        }
    }

    public void focusGained(FocusEvent fe)
    {
    }

    public void hideAllPopups()
    {
        while(topInvocation != null)
            popInvocation();
    }

    private void popInvocation()
    {
        if(topInvocation == null) return;
        // The listener was added to the popup's list, so it must be taken off here before the
        // invocation is dropped.
        topInvocation.popup.setVisible(false);
        topInvocation.popup.removeKeyListener(this);

        topInvocation = topInvocation.parent;
        if(topInvocation != null)
        {
            // The outer popup was hidden when the nested one opened, so it is shown again and its
            // parameter index recomputed for the current caret.
            topInvocation.popup.setVisible(true);
            updateCurrentParam();
        }
        else
        {
            // The stack is empty, so the pane listeners added on the first invocation are removed.
            editPane.removeCaretListener(this);
            editPane.removeKeyListener(this);
            editPane.removeFocusListener(this);
        }
    }


    /**
     * Counts the arguments typed between startOffset and endOffset; returns -1 when the caret is
     * before the start or the text cannot be read.
     */
    public int getCurrentParam(int startOffset, int endOffset)
    {
        // The UI result is discarded; only the call is made.
        editPane.getUI();
        if(endOffset < startOffset) return -1;
        try
        {
            String text = editPane.getText(startOffset, endOffset - startOffset);
            text = text.trim();
            return insightHelper.countArgs(text.toCharArray());
        }
        catch (Exception ex)
        {
            return -1;
        }
    }

    public void updateCurrentParam()
    {
        if(topInvocation == null) return;
        editPane.getUI();
        int sel = editPane.getCaret().getDot();
        int start = topInvocation.startOffset;
        ParameterPopup p = topInvocation.popup;

        int cparam = getCurrentParam(start, sel);
        // A caret before the opening of the call, or unreadable text, closes this popup and falls
        // back to the outer one.
        if(cparam < 0) popInvocation();
        else
        {
            p.setCurrentParam(cparam);
        }
    }

    public void caretUpdate(CaretEvent e)
    {
        updateCurrentParam();
    }

    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Handles key presses from the edit pane and from the popup: a backspace is
     * passed on to the editor's keymap action, while escape or a stroke bound to
     * the Emacs keyboard-quit action closes the topmost popup.
     */
    public void keyPressed(KeyEvent e)
    {
        boolean isHandled = false; // did I handle this?
        switch(e.getKeyCode())
        {

        // Pass a backspace on to the action bound to it in the editor's keymap

        case KeyEvent.VK_BACK_SPACE:
            // An already consumed backspace is skipped, so the editor does not delete twice.
            if(!e.isConsumed())
            {
                KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, e.getModifiers());
                ActionListener bsAction = editPane.getKeymap().getAction(stroke);
                if(bsAction != null)
                {
                    String actionCommand = String.valueOf(e.getKeyCode());

                    // The popup may hold focus, so the backspace is run against the editor pane
                    // directly to keep editing working.
                    bsAction.actionPerformed(new ActionEvent(editPane, ActionEvent.ACTION_FIRST, actionCommand, e.getModifiers()));
                    isHandled = true;
                    e.consume();
                }
            }
            break;

        case KeyEvent.VK_ESCAPE:
            e.consume();
            isHandled = true;
            // Only the top popup closes; an outer invocation, if any, becomes visible again.
            popInvocation();

            // Briefly wait for the matching escape key event and drop it from the queue
            try
            {
                EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
                AWTEvent evt = q.peekEvent();
                int count = 0;
                // Polls at most three times with a yield between, so a missing follow-up event
                // cannot stall the handler.
                while(evt == null && (count < 3))
                {
                    Thread.yield();
                    evt = q.peekEvent();
                    count++;
                }
                if(evt != null && evt instanceof KeyEvent)
                {
                    KeyEvent ke = (KeyEvent) evt;
                    // Only a following Escape character event is removed; any other event stays
                    // queued.
                    if(ke.getKeyChar() == KeyEvent.VK_ESCAPE)
                    {
                        evt = q.getNextEvent();
                    }
                }
            }
            catch (Exception ex)
            {
                break;
            }
            break;

        } // end switch

        // If not handled, see if this stroke generates an "escape" action.
        // If so, treat as escape.

        if(!isHandled)
        {
            // Keys not handled above are checked against the editor keymap, so a rebound quit key
            // also closes the popup.
            KeyStroke stroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
            Action escAction = editPane.getKeymap().getAction(stroke);
            if(escAction instanceof TrackingKeymap.TrackingAction)
                escAction = ((TrackingKeymap.TrackingAction) escAction).getAction();
            if(escAction instanceof EmacsActions.KeyboardQuitAction)
            {
                e.consume();
                popInvocation();
            }
        }

    }

    public void keyTyped(KeyEvent e)
    {
        // Typed keys that reach the popup instead of the editor are replayed into the editor so
        // typing keeps going into the source.
        if(!(e.getSource() instanceof EditorPane))
        {
            char keyChar = e.getKeyChar();
            String actionCommand = null;
            if(keyChar != KeyEvent.CHAR_UNDEFINED)
                actionCommand = String.valueOf(e.getKeyChar());

            ActionEvent actionevent = new ActionEvent(editPane, ActionEvent.ACTION_FIRST, actionCommand, 0);
            // The keymap's default action inserts the typed character into the pane.
            editPane.getKeymap().getDefaultAction().actionPerformed(actionevent);

            // now send to real listeners. avoid recursion through us again
            editPane.removeKeyListener(this);
            EventListener listeners[] = editPane.getListeners(keyListenerClass == null ? (keyListenerClass = loadClass("java.awt.event.KeyListener")) : keyListenerClass);
            // The listeners below see the event as coming from the editor pane; this listener is
            // removed first so it is not called again.
            e.setSource(editPane);
            for(int i = 0; i < listeners.length; i++)
                ((KeyListener) listeners[i]).keyTyped(e);
            editPane.addKeyListener(this);

            // Consumed so the popup's list does not also act on the character.
            e.consume();
        }
    }
    ///////////////////////////////////////////////////////////////////

    /**
     * Shows the parameter popup for the method call around the caret.
     * @param editorpane EditorPane
     * @param jbp JBProject used to look up parameter names
     * @param option int
     */
    public Object invoke(EditorPane editorpane, JBProject jbp, int option)
    {
        editPane = editorpane;
        try
        {
            // Get the current caret position and convert to line and column
            int pos = editorpane.getCaretPosition();
            int line = editorpane.getLineNumber(pos);
            // Column is one-based: a caret at the start of the line gives 1.
            int col = pos - editorpane.calcCaretPosition(line, 1) + 1;

            // invoke.
            long begTime = System.currentTimeMillis();
            MemberListModel lm = new MemberListModel();
            Object ret = insightHelper.invoke(lm, 1 /* new start */, line, col, 0, null);
            // A null or -1 result means no method call was found around the caret.
            if(ret == null || (((Integer) ret).intValue() == -1)) return null;

            String text;

            // get the offset out of what we received
            int offset = ((Integer) ret).intValue();
            // The offset packs line and column: the line in the high bits and the column in the
            // low ten bits. For example 5 * 1024 + 12 = 5132 gives line 5, column 12.
            line = offset >> 10;
            col = offset & 0x3ff;

            int start;
            start = editorpane.calcCaretPosition(line, col);

            if(lm.getSize() > 0)
            {

                // Skip past the 'method name' in the insight string
                text = editorpane.getTextLine(line);
                if(text == null) return null;
                char[] buf = text.toCharArray();
                // Scans forward from the method name to the opening paren; if none is found, i
                // ends at the line length.
                int i = col - 1;
                while(i < buf.length && buf[i] != '(') i++;
                // Offset of the character after the paren: with the name at col 5 and the paren at
                // index 10, firstParamPos = start + 7.
                int firstParamPos = start + (i + 2 /* skip paren and one more to get the param after the paren */ - col);

                // Don't open if this is our current top.
                if(topInvocation != null && firstParamPos == topInvocation.startOffset)
                    return null;

                // fill in type detail...
                lm.sortMembers();
                lm.eliminateDuplicates(!JavaInsightSettings.getInstance().PARAMS_INCLUDE_DEPRECATED.getBoolean());
                // Stops early once the list no longer needs parameter names, so classes are only
                // looked up while some member lacks them.
                for(int ii = 0; lm.needsMethodsNamed() && ii < lm.getSize(); ii++)
                {
                    MemberItem mi = lm.getMemberAt(ii);
                    if(mi.getParametersNamed()) continue;

                    try
                    {
                        String className = mi.getOwnerClassName();

                        // Strip off any inner class suffixes
                        int innerIdx = className.indexOf('$');
                        // Inner classes live in the outer class's source, so the lookup uses the
                        // name before the first dollar sign.
                        if(innerIdx >= 0)
                            className = className.substring(0, innerIdx);

                        // Take the class name, look for it in the set of indexed classes
                        Url ownerUrl = jbp.getJotPackages().getUrl(className, 2);

                        // We found it? If yes, then build a JavaInsightHelper to get the arg name info.

                        if(ownerUrl != null)
                        {
                            UrlStorage urlClass = new UrlStorage(ownerUrl);
                            long begtime = System.currentTimeMillis();
                            JavaInsightHelper helper = new JavaInsightHelper(urlClass, insightHelper);
                            helper.fillParameterNames(lm, mi.getOwnerClassName(), mi.getName());
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure for one member is printed and the loop goes on to the next.
                        e.printStackTrace();
                    }
                }

                // Hide outer's popup if one is showing
                if(topInvocation != null) topInvocation.popup.setVisible(false);

                ParameterPopup popup = new ParameterPopup(editorpane, javaInsight);

                // Figure out where it should appear on the screen, and make it so!
                Rectangle rc = editorpane.getUI().modelToView(editorpane, firstParamPos);
                Point topLeft = new Point(rc.x, rc.y);
                SwingUtilities.convertPointToScreen(topLeft, editorpane);
                Rectangle bottomRect = new Rectangle(topLeft.x, topLeft.y, 0, editorpane.getFontHeight());

                // set the current param, since we already know it

                int cparam = getCurrentParam(firstParamPos, editorpane.getCaret().getDot());
                // A negative count means the caret is outside the argument text, so the popup is
                // never shown or pushed.
                if(cparam >= 0)
                {
                    popup.setCurrentParam(cparam);
                    popup.setListModel(lm);
                    // It's our erstwhile host, the class name
                    String label = insightHelper.getHost().getClassName();
                    popup.setContextName("  " + label + "  ");
                    // Pane listeners are added only when the stack was empty; popInvocation
                    // removes them when it empties again.
                    if(topInvocation == null)
                    {
                        // this is our first invocation. hook up listeners
                        editorpane.addCaretListener(this);
                        editorpane.addKeyListener(this);
                        editorpane.addFocusListener(this);
                    }
                    topInvocation = new Invocation(topInvocation, popup, firstParamPos, lm);
                    popup.addMouseListener(new MouseAdapter()
                        {
                            public void mousePressed(MouseEvent e)
                            {
                                popInvocationOf(owner);
                            }

                            private ParameterInsight owner = ParameterInsight.this;
                        }
                    );
                    popup.addKeyListener(this);
                    popup.show(bottomRect);
                }
            }
            else
            {
                if(JavaInsightSettings.getInstance().SHOW_ERROR_MESSAGES.getBoolean())
                {
                    if(lm.getMessage() != null)
                        EditorManager.showStatusMessage(editorpane, lm.getMessage(), false, true);
                    insightHelper.reportStructurePaneErrors(editorpane);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        return null;
    }
    ///////////////////////////////////////////////////////////////////

    static String describePosition(EditorPane e, int pos)
    {
        int lineno = e.getLineNumber(pos);
        // Column is one-based, matching the conversion in invoke.
        int col = pos + 1 - e.calcCaretPosition(lineno, 1);
        return ("[" + lineno + ", " + col + "]");
    }


    ParameterInsight(JavaInsight insight, JavaInsightHelper helper)
    {
        insightHelper = helper;
        javaInsight = insight;
    }

}
